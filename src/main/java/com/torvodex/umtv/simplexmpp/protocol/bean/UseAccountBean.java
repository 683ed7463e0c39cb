/*
 * Holds no logic; getters return what the setters stored, and unset fields read as null or 0.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import java.io.Serializable;

/**
 * An account that can pay for calls and SMS (own or an organisation's), with its display tag.
 */
public class UseAccountBean implements Serializable {

    private String accountId;
    private String accountName;
    /**
     * accountType is free text; this class checks it against no fixed set of values.
     */
    private String accountType;
    /**
     * tag is a plain int that defaults to 0 when never set.
     */
    private int tag;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
