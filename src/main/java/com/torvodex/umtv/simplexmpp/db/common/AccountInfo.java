/*
 * Stores one saved login account as a serializable bean: key, user name, auth info, login type,
 * jid, profile id and three boolean flags. Beyond the plain accessors it adds getPhone, which
 * reuses the user name. It also adds isUseAbleToLogin, which checks that both the user name and
 * the auth info are non-empty.
 */
package com.torvodex.umtv.simplexmpp.db.common;

import java.io.Serializable;

/**
 * greenDAO entity of table "ACCOUNT_INFO"; AccountInfoDao says each column.
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String userName;
    private String authInfo;
    private String loginType;
    private String jid;
    private String profileId;
    /**
     * The three flags are primitive booleans, so they default to false and cannot be null; their
     * getters use a getIs prefix rather than is.
     */
    private boolean isCurrentAccount;
    private boolean isRecent;
    private boolean isFirstLogin;

    public AccountInfo() {
    }

    public AccountInfo(Long id, String userName, String authInfo, String loginType, String jid, String profileId, boolean isCurrentAccount, boolean isRecent, boolean isFirstLogin) {
        this.id = id;
        this.userName = userName;
        this.authInfo = authInfo;
        this.loginType = loginType;
        this.jid = jid;
        this.profileId = profileId;
        this.isCurrentAccount = isCurrentAccount;
        this.isRecent = isRecent;
        this.isFirstLogin = isFirstLogin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public boolean getIsCurrentAccount() {
        return isCurrentAccount;
    }

    public void setIsCurrentAccount(boolean isCurrentAccount) {
        this.isCurrentAccount = isCurrentAccount;
    }

    public boolean getIsRecent() {
        return isRecent;
    }

    public void setIsRecent(boolean isRecent) {
        this.isRecent = isRecent;
    }

    public boolean getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    /** The login name of a phone account is its phone number. */
    public String getPhone() {
        // Returns userName itself, so setUserName also changes what this returns, and it is null
        // whenever userName is.
        return userName;
    }

    /** A stored account can sign in again when it keeps both its login name and its auth info. */
    public boolean isUseAbleToLogin() {
        // Each string must be non-null and non-empty: userName "alice" with authInfo "" yields
        // false, while a whitespace-only value such as " " counts as non-empty and passes.
        return userName != null && userName.length() > 0 && authInfo != null && authInfo.length() > 0;
    }
}
