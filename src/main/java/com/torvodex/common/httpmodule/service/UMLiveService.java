package com.torvodex.common.httpmodule.service;

import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.AddCloudFileReq;
import com.torvodex.common.httpmodule.entity.request.CheckVersionReq;
import com.torvodex.common.httpmodule.entity.request.ConfirmVCReq;
import com.torvodex.common.httpmodule.entity.request.ModifyUserReq;
import com.torvodex.common.httpmodule.entity.request.RegisterUserReq;
import com.torvodex.common.httpmodule.entity.request.RestPwdReq;
import com.torvodex.common.httpmodule.entity.request.RouteReq;
import com.torvodex.common.httpmodule.entity.request.VCCodeReq;
import com.torvodex.common.httpmodule.entity.request.ValidCodeReq;
import com.torvodex.common.httpmodule.entity.request.VisitTokenReq;
import com.torvodex.common.httpmodule.entity.response.CheckVersionResp;
import com.torvodex.common.httpmodule.entity.response.CloudFileIdResp;
import com.torvodex.common.httpmodule.entity.response.GetProfileIdResp;
import com.torvodex.common.httpmodule.entity.response.PubKeyResp;
import com.torvodex.common.httpmodule.entity.response.PublicBucketToken;
import com.torvodex.common.httpmodule.entity.response.RouteMessage;
import com.torvodex.common.httpmodule.entity.response.UserInfo;
import com.torvodex.common.httpmodule.entity.response.VCCodeResp;
import com.torvodex.common.httpmodule.entity.response.ValidCode;
import com.torvodex.common.httpmodule.entity.response.VisitToken;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * api接口service
 */

public interface UMLiveService {
    // 获取server公钥
    @GET("/StarGateWay/Login/getPublicKey.do")
    Observable<APIResult<PubKeyResp>> getPubKey();

    // 获取appserver验证码
    @POST("/StarGateWay/Login/getValidCode.do")
    Observable<APIResult<ValidCode>> getValidCode(@Body ValidCodeReq req);

    // 访问登录gate
    @POST("/StarGateWay/Login/getVisitToken.do")
    Observable<APIResult<VisitToken>> getVisitToken(@Body VisitTokenReq req);

    // 用户点击登录或注册
    @POST("/StarGateWay/Login/route")
    Observable<RouteMessage> route(@Query("loginId") String loginId, @Query("visitToken") String visitToken, @Query("sign") String sign, @Query("validCode") String validCode, @Body RouteReq req);

    // 获取用户信息
    @POST("/Moos/account/getUser.do")
    Observable<APIResult<UserInfo>> userInfo(@Query("loginId") String loginId, @Query("sign") String sign, @Query("validCode") String validCode, @Body GetProfileIdResp resp);

    // 注册输入验证码
    @POST("/Moos/account/getVC.do")
    Observable<APIResult<VCCodeResp>> getVC(@Body VCCodeReq req);

    // 注册用户
    @POST("/Moos/account/registerUser.do")
    Observable<APIResult> registerUser(@Body RegisterUserReq registerUserReq);

    //根据手机查到用户注册信息
    @GET("/Moos/account/getUserName.do")
    Observable<APIResult<GetProfileIdResp>> getUserName(@Query("mobile") String mobile);

    // 重置密码
    @POST("/Moos/account/resetPwd.do")
    Observable<APIResult> resetPwd(@Body RestPwdReq restPwdReq);

    // 确认验证码
    @POST("/Moos/account/confirmVC.do")
    Observable<APIResult> confirmVC(@Body ConfirmVCReq confirmVCReq);

    // 修改注册用户
    @POST("/Moos/account/modifyUser.do")
    Observable<APIResult> modifyUser(@Query("loginId") String loginId, @Query("sign") String sign, @Query("validCode") String validCode, @Body ModifyUserReq modifyUserReq);

    // 完善用户资料
    @POST("/Moos/account/improveUser.do")
    Observable<APIResult> improveUser(@Query("loginId") String loginId, @Query("sign") String sign, @Query("validCode") String validCode, @Body ModifyUserReq modifyUserReq);

    // 文件下载
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    // 获取上传公共桶token(混合方式)
    @GET("/Moos/aliServerEX/getPublicBucketToken.do")
    Observable<APIResult<PublicBucketToken>> getPublicBucketToken(@Query("loginId") String loginId, @Query("sign") String sign, @Query("validCode") String validCode);

    // 添加网盘文件(混合方式)
    @POST("/Moos/rsEX/addCloudFile.do")
    Observable<APIResult<CloudFileIdResp>> addCloudFile(@Query("loginId") String loginId, @Query("sign") String sign, @Query("validCode") String validCode, @Body AddCloudFileReq req);

    // 检查版本更新
    @POST("/StarGateWay/Version/checkVersion.do")
    Observable<APIResult<CheckVersionResp>> checkVersion(@Body CheckVersionReq checkVersionReq);
}
