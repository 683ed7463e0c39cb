/*
 * Same shape as the exit request: one string sent under classMemberId, kept exactly as it was
 * passed to the constructor or setter.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * MOOS 查询班级成员请求实体
 */
public class GetClassMemberReq {

    @SerializedName("classMemberId")
    private String classMemberId;

    public GetClassMemberReq(String classMemberId) {
        this.classMemberId = classMemberId;
    }

    public String getClassMemberId() {
        return classMemberId;
    }

    public void setClassMemberId(String classMemberId) {
        this.classMemberId = classMemberId;
    }

}
