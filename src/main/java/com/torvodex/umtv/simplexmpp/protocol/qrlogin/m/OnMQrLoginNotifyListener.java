package com.torvodex.umtv.simplexmpp.protocol.qrlogin.m;

/**
 * 扫码登录响应接口
 */
public interface OnMQrLoginNotifyListener {
    /**
     * 等待认证通知
     */
    void onWaitAuthNotify(String deviceJid);

    /**
     * 登录拒绝通知
     */
    void onAuthRejectNotify();

    /**
     * 登录成功通知
     */
    void onLoginSuccessNotify();

    /**
     * 登录失败通知
     */
    void onLoginFailedNotify();

    /**
     * 大屏登出通知
     */
    void onLogoutNotify();
}
