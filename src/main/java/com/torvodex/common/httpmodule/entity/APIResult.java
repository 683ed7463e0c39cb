package com.torvodex.common.httpmodule.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A reply of the HTTP API: the status code and message of ErrorModel, and the data of the call.
 */
public class APIResult<T> extends ErrorModel {

    @SerializedName("data")
    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
