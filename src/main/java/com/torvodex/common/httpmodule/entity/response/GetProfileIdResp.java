package com.torvodex.common.httpmodule.entity.response;

/**
 * Reply naming the profile of a phone.
 */
public class GetProfileIdResp {

}
