/*
 * Groups two enums naming the QR-login command types and the notification types, as plain
 * constants.
 */
package com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm;

/**
 * 扫码登录相关枚举
 */
public class QrLoginEnum {

    public enum QrCommandType {
        WaitAuth,
        AuthPass,
        AuthReject,
        Logout
    }

    public enum QrNotifyType {
        WaitAuth,
        AuthReject,
        LoginSuccess,
        LoginFailed,
        Logout
    }

}
