/*
 * Request body of four strings, operProfileId, name, classMemberId and profileId, each serialized
 * under its own field name. No value is checked or defaulted, so unset fields stay null.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * MOOS 班级修改成员请求实体
 */
public class ModifyMemberWithClassReq {

    @SerializedName("operProfileId")
    private String operProfileId;

    @SerializedName("name")
    private String name;

    @SerializedName("classMemberId")
    private String classMemberId;

    @SerializedName("profileId")
    private String profileId;

    /**
     * All four parameters are strings in field order, so passing operProfileId and profileId the
     * wrong way round compiles and sends swapped values.
     */
    public ModifyMemberWithClassReq(String operProfileId, String name, String classMemberId, String profileId) {
        this.operProfileId = operProfileId;
        this.name = name;
        this.classMemberId = classMemberId;
        this.profileId = profileId;
    }

    public String getOperProfileId() {
        return operProfileId;
    }

    public void setOperProfileId(String operProfileId) {
        this.operProfileId = operProfileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassMemberId() {
        return classMemberId;
    }

    public void setClassMemberId(String classMemberId) {
        this.classMemberId = classMemberId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
