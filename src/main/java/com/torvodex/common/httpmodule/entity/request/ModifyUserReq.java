package com.torvodex.common.httpmodule.entity.request;

/**
 * Body of modifyUser and improveUser.
 */
public class ModifyUserReq {

}
