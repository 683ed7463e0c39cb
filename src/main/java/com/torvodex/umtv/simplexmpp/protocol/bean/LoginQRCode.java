/*
 * Carries the device, token type, barSign and barCode of a QR-code login step; unlike most of the
 * beans beside it, it is not Serializable.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

public class LoginQRCode {
    private String device; // 设备(Android/iOS)
    private String tokenType;//手机APP登录方式
    private String barSign;//上一步获取的barSign
    private String barCode;//上一步获取的barCode

    /**
     * This constructor does not set tokenType, so it stays null until setTokenType is called.
     */
    public LoginQRCode(String device, String barSign, String barCode) {
        this.device = device;
        this.barSign = barSign;
        this.barCode = barCode;
    }


    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getBarSign() {
        return barSign;
    }

    public void setBarSign(String barSign) {
        this.barSign = barSign;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }


    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
