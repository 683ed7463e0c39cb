package com.torvodex.common.httpmodule.service;

import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.AccessTokenReq;
import com.torvodex.common.httpmodule.entity.request.BindMobileReq;
import com.torvodex.common.httpmodule.entity.request.ConfirmVCReq;
import com.torvodex.common.httpmodule.entity.request.VCCodeReq;
import com.torvodex.common.httpmodule.entity.request.WXOpenID;
import com.torvodex.common.httpmodule.entity.response.AccessTokenResp;
import com.torvodex.common.httpmodule.entity.response.AccountTempInfo;
import com.torvodex.common.httpmodule.entity.response.BindMobileResp;
import com.torvodex.common.httpmodule.entity.response.VCCodeResp;
import com.torvodex.common.httpmodule.entity.response.WXIsBind;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 登陆相关api.
 */

public interface LoginService {

    /**
     * 绑定手机号码.
     *
     * @param bindMobileReq
     * @return
     */
    @POST("/Moos/account/bind.do")
    Observable<APIResult<BindMobileResp>> bindingMobile(@Body BindMobileReq bindMobileReq);

    /**
     * 微信公共号code登录.
     *
     * @param vcCodeReq
     * @return
     */
    @POST("/Moos/wxgzh/getAccessToken.do")
    Observable<APIResult<AccountTempInfo>> getAccountByCode(@Body VCCodeReq vcCodeReq);

    /**
     * 微信网页登录.
     *
     * @param accessTokenReq
     * @return
     */
    @POST("/Moos/wxgzh/getAccessToken.do")
    Observable<APIResult<AccessTokenResp>> getAccessTokenByWX(@Body AccessTokenReq accessTokenReq);

    /**
     * 公共号注册获取手机验证码API.
     *
     * @param vcCodeReq
     * @return
     */
    @POST("/Moos/wxgzh/getVC.do")
    Observable<APIResult<VCCodeResp>> getVerificationCode(@Body VCCodeReq vcCodeReq);

    /**
     * 微信openID验证手机号与code是否匹配.
     *
     * @param wxOpenID
     * @return
     */
    @POST("/Moos/wxgzh/isMobileBinded.do")
    Observable<APIResult<WXIsBind>> isMobileBinded(@Body WXOpenID wxOpenID);

    /**
     * 验证手机验证码
     *
     * @param confirmVCReq
     * @return
     */
    @POST("/Moos/wxgzh/confirmVC.do")
    Observable<APIResult<Boolean>> sendVerificationCode(@Body ConfirmVCReq confirmVCReq);

}
