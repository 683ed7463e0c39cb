/*
 * Extends ErrorModel with one AccountTempInfo read from the JSON data key.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;

public class GetAccountResp extends ErrorModel {

    @SerializedName(value = "data")
    private AccountTempInfo accountinfo;

    public AccountTempInfo getAccountinfo() {
        return accountinfo;
    }

    /**
     * The getter is getAccountinfo while this setter is setAccountInfo; the two differ in
     * capitalization.
     */
    public void setAccountInfo(AccountTempInfo accountTempInfo) {
        this.accountinfo = accountTempInfo;
    }
}
