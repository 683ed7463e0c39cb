package com.torvodex.common.httpmodule.entity.response.nankaimoos;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;
import java.util.List;

/**
 * The advertisements of a location, with the etag of this list.
 */
public class AdverListByLocResq extends ErrorModel {

    private String etag;
    @SerializedName("data")
    private List<AdDataResq> adDataResqs;

    public String getEtag() {
        return etag;
    }

    public List<AdDataResq> getAdDataResqs() {
        return adDataResqs;
    }
}
