package com.torvodex.common.httpmodule.entity.request;

/**
 * Body of registerUser.
 */
public class RegisterUserReq {

}
