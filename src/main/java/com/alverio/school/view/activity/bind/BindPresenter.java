/*
 * Runs the network and login steps for BindActivity and reports each result back through that
 * activity's update methods. requestVerificationCode checks the input and asks for a code.
 * bindMobile confirms the code and then binds the account. loginByPhoneCode tears down the current
 * session and logs in again with the returned code; the login result arrives as Handler messages
 * whose status codes map to updateLoginSuccess or updateLoginFail. release clears the activity
 * reference, and the asynchronous callbacks check it before use.
 */
package com.alverio.school.view.activity.bind;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.util.AppDataManager;
import com.alverio.school.util.LoginHelper;
import com.alverio.school.util.RxSchedulers;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.SignValueManager;
import com.torvodex.common.httpmodule.entity.request.BindMobileReq;
import com.torvodex.common.httpmodule.entity.request.ConfirmVCReq;
import com.torvodex.common.httpmodule.entity.request.VCCodeReq;
import com.torvodex.common.httpmodule.entity.response.BindMobileResp;
import com.torvodex.common.httpmodule.entity.response.VCCodeResp;
import com.torvodex.common.httpmodule.service.LoginService;
import com.torvodex.common.httpmodule.utils.ServiceException;
import com.torvodex.umtv.simplexmpp.protocol.LoginManager;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import org.apache.log4j.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BindPresenter {
    Logger log = Logger.getLogger(BindPresenter.class);

    BindActivity activity;
    LoginService loginService;

    public BindPresenter(final BindActivity activity) {
        this.activity = activity;
        this.loginService = HttpManager.createLoginService();
        // 登录状态回调：3014 为登录成功，其余列出的状态为登录失败
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 3009:
                    case 3011:
                    case 3015:
                    case 3016:
                    case 3017:
                    case 3018:
                    case 3019:
                    case 3020:
                        if (activity != null) {
                            activity.updateLoginFail();
                        }
                        break;
                    case 3014:
                        if (activity != null) {
                            activity.updateLoginSuccess();
                        }
                        break;
                }
                // Returning false lets the Handler's own handleMessage run after this callback;
                // codes not listed are ignored.
                return false;
            }
        });
    }

    private Handler handler;



    /**
     * 请求获得验证码
     */
    public void requestVerificationCode( final  String phone, int action_type) {
        String toast = "";
        // Checks run in order and the first failure wins: no network, then empty input, then a
        // malformed phone number or email for the current mode.
        if (MainApplication.deviceCode == 0) {
            toast = getStringRes(R.string.no_net_notice_false);
        } else if (AppUtil.isBlank(phone)) {
            if(action_type == 1) {
                toast = getStringRes(R.string.login_phone_no);
            }
            else if(action_type == 2) {
                toast = getStringRes(R.string.login_email_no);
            }
        } else {
            if(action_type == 1) {
                if (!AppUtil.isValidPhone(phone)) {
                    toast = getStringRes(R.string.login_phone_wrong);
                }
            }
            else if(action_type == 2) {
                if (!AppUtil.isValidEmail(phone)) {
                    toast = getStringRes(R.string.login_email_wrong);
                }
            }
        }
        // Any failure skips the request and goes to updateCodeError, which re-enables the code
        // button.
        if (!TextUtils.isEmpty(toast)) {
            activity.updateCodeError(toast);
            return;
        }
        log.info("获取验证码 ：请求");
        // The same request type carries either a phone number or an email address.
        loginService.getVerificationCode(new VCCodeReq(phone))
                .compose(RxSchedulers.<VCCodeResp>transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VCCodeResp>() {
                    @Override
                    public void call(VCCodeResp o) {
                        log.info("获取验证码 ：成功");
                        if (activity != null) {
                            activity.updateCodeSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable ex) {
                        log.info("获取验证码 ：异常 " + ex.getMessage());
                    }
                });
    }

    public void bindMobile(final String phone, final String vcCode,final String openId) {
        log.info("bindMobile 微信手机号绑定 ： 请求");
        // Two calls are chained: the code is confirmed first, and only a true answer leads to the
        // bind request.
        loginService.sendVerificationCode(new ConfirmVCReq(phone, vcCode))
                .compose(RxSchedulers.<Boolean>transformer())
                .flatMap(new Func1<Boolean, Observable<BindMobileResp>>() {
                    @Override
                    public Observable<BindMobileResp> call(Boolean aBoolean) {
                        if (aBoolean) {
                            return loginService.bindingMobile(new BindMobileReq(phone,openId))
                                    .compose(RxSchedulers.<BindMobileResp>transformer());
                        } else {
                            // A false answer becomes an error whose message the activity shows
                            // through updateSubmitFail, the same path that network failures take.
                            return Observable.error(new ServiceException("-1", "对不起，验证码错误"));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BindMobileResp>() {
                    @Override
                    public void call(BindMobileResp resp) {
                        log.info("bindMobile 微信手机号绑定 ： 成功 "+resp);
                        //绑定成功，重新进行登录
                        if (activity != null) {
                            // Removes the stored WeChat open id before logging in again.
                            PrefsUtil.removeWechatOpenId(activity);
                            activity.updateSubmitSuccess(resp.getMobile(),resp.getLoginCode());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable ex) {
                        log.info("bindMobile 微信手机号绑定 ： 异常 " + ex.getMessage());
                        if (activity != null) {
                            activity.updateSubmitFail(ex.getMessage());
                        }
                    }
                });
    }

    public void loginByPhoneCode(final String mobile, final String verfiCode) {
        // Wrapping the activity in an Observable lets the teardown below run on an I/O thread; a
        // released (null) activity is filtered out and nothing happens.
        Observable.just(activity).filter(new Func1<BindActivity,Boolean>() {
            @Override
            public Boolean call(BindActivity activity) {
                return activity!=null;
            }
        }).doOnNext(new Action1<BindActivity>() {
            @Override
            public void call(BindActivity activity) {
                // Drops the current login, local data, preferences and session, stops push and
                // sync work and finishes open activities. It then waits five seconds before the
                // new login starts on the main thread.
                AppDataManager.initConnection();
                LoginManager.getInstance().logout();
                AppDataManager.initDaos();
                AppDataManager.resetPreferences(activity);
                AppDataManager.clearSession();
                AppUtil.sendPushToken(false);
                MainApplication.debugMode = false;
                SignValueManager.getInstance().destroy();
                MoosSyncManager.getInstance().cancelAll();
                //登录注销在销毁页面
                MainApplication.finishAllActivities();
                MainApplication.finishIndexActivities();
                SystemClock.sleep(5000L);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BindActivity>() {
            @Override
            public void call(BindActivity activity) {
                // The handler receives the login status codes mapped in the constructor.
                LoginHelper.loginWithType(mobile, verfiCode, XmppManager.LoginType.phone_code, activity,handler);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any error thrown during teardown ends in the login failure path.
                if (activity != null) {
                    activity.updateLoginFail();
                }
            }
        });
    }

    /**
     * Returns an empty string once release has cleared the activity.
     */
    private String getStringRes(int id) {
        if (activity == null) {
            return "";
        } else {
            return activity.getString(id);
        }
    }

    /**
     * Called from the activity's onDestroy; later callbacks that check for null then skip their
     * updates.
     */
    public void release() {
        activity = null;
    }
}
