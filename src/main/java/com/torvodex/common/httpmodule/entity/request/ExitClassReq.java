/*
 * Single-field JSON body that identifies the class member by classMemberId. The value is stored as
 * given, with no null or empty check.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * MOOS 退出班级请求实体
 */
public class ExitClassReq {

    @SerializedName("classMemberId")
    private String classMemberId;

    public ExitClassReq(String classMemberId) {
        this.classMemberId = classMemberId;
    }

    public String getClassMemberId() {
        return classMemberId;
    }

    public void setClassMemberId(String classMemberId) {
        this.classMemberId = classMemberId;
    }



}
