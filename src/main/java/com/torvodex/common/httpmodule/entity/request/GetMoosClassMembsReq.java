/*
 * Request body pairing a classId with an etag string, serialized under those key names. Both
 * values are stored as passed, with no null check.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class GetMoosClassMembsReq {

    @SerializedName("classId")
    private String classId;

    @SerializedName("etag")
    private String etag;

    public GetMoosClassMembsReq(String classId, String etag) {
        this.classId = classId;
        this.etag = etag;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

}
