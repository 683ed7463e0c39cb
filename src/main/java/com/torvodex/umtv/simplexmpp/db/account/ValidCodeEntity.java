package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;
import java.util.Date;

/**
 * greenDAO entity of table "VALID_CODE_ENTITY"; ValidCodeEntityDao says each column.
 */
public class ValidCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String validCode;
    private Date expireTime;
    /** The signature the server hands out with the code; not stored. */
    private String sign;

    public ValidCodeEntity() {
    }

    public ValidCodeEntity(String validCode, Date expireTime) {
        this.validCode = validCode;
        this.expireTime = expireTime;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
