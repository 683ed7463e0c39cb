package com.torvodex.common.httpmodule.entity.response;

/**
 * Reply of getPubKey.
 */
public class PubKeyResp {

}
