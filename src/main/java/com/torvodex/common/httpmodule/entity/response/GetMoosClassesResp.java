package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;
import java.util.List;

/**
 * The classes of a school, with the hash and etag of this reply.
 */
public class GetMoosClassesResp extends ErrorModel {

    private String hash;
    private String etag;
    @SerializedName("data")
    private List<ClassInfo> classInfos;

    public String getHash() {
        return hash;
    }

    public String getEtag() {
        return etag;
    }

    public List<ClassInfo> getClassInfos() {
        return classInfos;
    }
}
