/*
 * Error payload read from JSON: a status code and a message, plus an optional title that only the
 * constructor sets. isSuccess reports whether the code equals 200.
 */
package com.torvodex.common.httpmodule.entity;

import com.google.gson.annotations.SerializedName;

public class ErrorModel
{
    private static int SUCCESS=200;

    /**
     * Starts at -1, so a model whose JSON lacks statusCode reports isSuccess as false.
     */
    @SerializedName("statusCode")
    private int mStatusCode = -1;

    /**
     * Has no SerializedName, so Gson matches it to the JSON key "mTitle"; no getter reads it.
     */
    private String mTitle;

    @SerializedName("message")
    private String mMessage;

    public ErrorModel(){}

    public ErrorModel(int statusCode, String message){
        this.mStatusCode = statusCode;
        this.mMessage = message;
    }

    public ErrorModel(int statusCode, String title, String message){
        this.mStatusCode = statusCode;
        this.mTitle = title;
        this.mMessage = message;
    }

    public String getMessage(){
        // Never returns null, so callers can display the text directly.
        if(mMessage == null){
            return "";
        }else{
            return mMessage;
        }
    }

    public int getStatusCode() {
        return this.mStatusCode;
    }

    public boolean isSuccess(){
        return SUCCESS==getStatusCode();
    }

}
