package com.torvodex.umtv.simplexmpp.protocol.profile.response;

import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

/**
 * The user name (account) of a profile (get-user-name).
 */
public class AccountResponse extends BaseResponse {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
