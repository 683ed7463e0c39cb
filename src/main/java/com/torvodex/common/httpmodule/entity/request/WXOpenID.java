package com.torvodex.common.httpmodule.entity.request;

/**
 * Body carrying a WeChat open id.
 */
public class WXOpenID {

}
