package com.torvodex.common.httpmodule.entity.response;

/**
 * Reply telling whether a WeChat account is bound.
 */
public class WXIsBind {

}
