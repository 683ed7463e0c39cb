/*
 * Extends ErrorModel with a list of ClassMemberInfo read from the JSON data key, along with the
 * classId, hash and etag strings that arrive beside it. The list is null when data is missing. The
 * getter returns the list itself, so changes made through it alter this response.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;

import java.util.List;

public class GetMoosClassMembsResp extends ErrorModel {
    @SerializedName(value = "classId")
    private String classId;
    @SerializedName(value = "hash")
    private String hash;
    @SerializedName(value = "etag")
    private String etag;
    @SerializedName(value = "data")
    private List<ClassMemberInfo> classMemberInfos;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public List<ClassMemberInfo> getClassMemberInfos() {
        return classMemberInfos;
    }

    public void setClassMemberInfos(List<ClassMemberInfo> classMemberInfos) {
        this.classMemberInfos = classMemberInfos;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    /**
     * Prints the list through its own toString, so each element shows as ClassMemberInfo renders
     * itself.
     */
    @Override
    public String toString() {
        return "GetMoosClassMembsResp{" +
                "classId='" + classId + '\'' +
                ", hash='" + hash + '\'' +
                ", etag='" + etag + '\'' +
                ", classMemberInfos=" + classMemberInfos +
                '}';
    }
}
