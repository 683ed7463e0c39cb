/*
 * Starts a WeChat authorization request through the WeChat SDK, and separately trades the
 * resulting code for account data on the app's own server. sendWeChatAuthRequest registers the app
 * ID and sends a SendAuth request for the snsapi_userinfo scope. getAccessToken posts the code
 * through the login service on an IO thread and handles the reply on the Android main thread. A
 * non-null reply stores its open ID in the shared static openId before the caller's callback runs.
 * Errors are logged and passed to onFailure, and a null callback is skipped in both cases.
 */
package com.alverio.school.protocol.auth;

import com.alverio.school.MainApplication;
import com.alverio.school.util.RxSchedulers;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.request.AccessTokenReq;
import com.torvodex.common.httpmodule.entity.response.AccessTokenResp;

import org.apache.log4j.Logger;

import rx.functions.Action1;

/**
 * 微信登录业务逻辑
 */
public class WeChatLogin {
	static Logger logger = Logger.getLogger(WeChatLogin.class);

	/**
	 * Open ID from the last non-null getAccessToken reply; stays an empty string until one
	 * arrives.
	 */
	public static String openId="";


	public static void sendWeChatAuthRequest() {
		IWXAPI api = WXAPIFactory.createWXAPI(MainApplication.getContext(), "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The current time in milliseconds, so requests made in different milliseconds carry
		// different state values.
		req.state = String.valueOf(System.currentTimeMillis());
		api.sendReq(req);
	}

	public interface AccessTokenCallback<T> {
		void onSuccess(T t);
		void onFailure(Throwable throwable);
	}
	/**
	 * 根据微信code到服务器得到账号信息
	 **/
	public static void getAccessToken(String code, boolean returnResult,
									  final AccessTokenCallback<AccessTokenResp> callback) {
		logger.info("getAccountByCode 根据微信code到服务器得到账号信息 code " + code
				+ "returnResult " + returnResult);
		// The service call runs on the io scheduler and both Action1 handlers run on the main
		// thread; the shared transformer is applied before these two.
		HttpManager.createLoginService().getAccessTokenByWX(new AccessTokenReq(code))
				.compose(RxSchedulers.transformer())
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Action1<AccessTokenResp>() {
					@Override public void call(AccessTokenResp accessTokenResp) {
						handleResponse(accessTokenResp);
					}

					public void handleResponse(AccessTokenResp accessTokenResp) {
						// A null reply is logged as an empty string and still reaches onSuccess as
						// null.
						String result = accessTokenResp != null ? accessTokenResp.toString() : "";
						logger.info("getAccountByCode 根据微信code到服务器得到账号信息 info result:  "+result);
						if(accessTokenResp!=null){
							// Only a non-null reply overwrites openId; a null one keeps the
							// previous value.
							openId=accessTokenResp.getOpenId();
						}
						if (callback != null) {
						    callback.onSuccess(accessTokenResp);
						}
					}
				}, new Action1<Throwable>() {

					@Override public void call(Throwable throwable) {
						handleError(throwable);
					}

					public void handleError(Throwable throwable) {
						logger.info("getAccountByCode 根据微信code到服务器得到账号信息 异常  "+throwable.getMessage());
						if (callback != null) {
							callback.onFailure(throwable);
						}
					}
				});

	}
}
