/*
 * Extends ErrorModel with a list of MoosInfo from the JSON data key plus hash and etag strings. It
 * reads the same way as GetMoosClassMembsResp but has no classId.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;

import java.util.List;

public class GetMoosSchoolsResp extends ErrorModel {

    @SerializedName(value = "hash")
    private String hash;
    @SerializedName(value = "etag")
    private String etag;
    @SerializedName(value = "data")
    private List<MoosInfo> moosInfos;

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

    public List<MoosInfo> getMoosInfos() {
        return moosInfos;
    }

    public void setMoosInfos(List<MoosInfo> moosInfos) {
        this.moosInfos = moosInfos;
    }

    /**
     * Includes hash, etag and the whole list, each element rendered by MoosInfo's own toString.
     */
    @Override
    public String toString() {
        return "GetMoosSchoolsResp{" +
                "hash='" + hash + '\'' +
                ", etag='" + etag + '\'' +
                ", moosInfos=" + moosInfos +
                '}';
    }
}
