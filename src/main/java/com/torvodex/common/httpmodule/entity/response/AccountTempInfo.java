package com.torvodex.common.httpmodule.entity.response;

/**
 * Account a WeChat code stands for.
 */
public class AccountTempInfo {

}
