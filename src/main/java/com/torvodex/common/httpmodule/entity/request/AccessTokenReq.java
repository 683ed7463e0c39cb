/*
 * Request body carrying an authorization code, serialized by Gson under the keys code and
 * returnResult. returnResult starts true, so callers need only pass the code.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class AccessTokenReq {
    @SerializedName("code")
    private String code;

    /**
     * Sent as true unless setReturnResult changes it.
     */
    @SerializedName("returnResult")
    private boolean returnResult = true;

    public AccessTokenReq(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isReturnResult() {
        return returnResult;
    }

    public void setReturnResult(boolean returnResult) {
        this.returnResult = returnResult;
    }

    @Override
    public String toString() {
        return "AccessTokenReq{" +
                "code='" + code + '\'' +
                ", returnResult=" + returnResult +
                '}';
    }
}
