/*
 * Maps the JSON data value onto isResult, which stays false when data is absent.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;

public class ConfirmVCResp {
    @SerializedName(value = "data")
    public boolean isResult;
}
