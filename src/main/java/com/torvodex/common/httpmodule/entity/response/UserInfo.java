package com.torvodex.common.httpmodule.entity.response;

/**
 * Reply of userInfo.
 */
public class UserInfo {

}
