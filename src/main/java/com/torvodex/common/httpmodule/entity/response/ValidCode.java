/*
 * Holds a token and its expiry. The token is read from either the validToken or the validCode JSON
 * key and written back as validToken. expireTime is treated as a millisecond offset from the
 * moment of each call, which getExpireData turns into a Date and isOk tests. tokenType, which
 * starts as "0", sign and jid have no annotations.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

public class ValidCode {
    @SerializedName(value = "validToken", alternate = {"validCode"})
    private String validCode;

    private String tokenType = "0";

    private String sign;

    private String jid;

    @SerializedName(value = "expireTime")
    private String expireTime;

    public ValidCode() {
    }

    public ValidCode(String validCode, String expireTime) {
        this.validCode = validCode;
        this.expireTime = expireTime;
    }

    public String getValidToken() {
        return validCode;
    }

    public void setValidToken(String validToken) {
        this.validCode = validToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    /**
     * Returns the current time plus the offset, so "60000" gives a Date one minute after the call.
     * If expireTime is null or not a number, parseLong throws and the method returns the current
     * time instead.
     */
    public Date getExpireData() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(new Date().getTime() + Long.parseLong(this.expireTime));
            return calendar.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * A null or empty value gives false at once. Otherwise "3600000" gives true, while "0" or "-5"
     * gives false because the sum is not later than the clock read after it. A value that cannot
     * be parsed also gives false.
     */
    public boolean isOk() {
        if (expireTime == null || expireTime.length() == 0) {
            return false;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(new Date().getTime() + Long.parseLong(this.expireTime));
            return calendar.getTime().getTime() > System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints only the token and expireTime; tokenType, sign and jid are left out.
        return "ValidCode{" +
                "validToken='" + validCode + '\'' +
                ", expireTime='" + expireTime + '\'' +
                '}';
    }
}
