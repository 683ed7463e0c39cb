/*
 * Extends ErrorModel with the search result, which Gson reads from the JSON field "data" into a
 * SchoolFellowDataResq.
 */
package com.torvodex.common.httpmodule.entity.response.nankaimoos;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;

/**
 * Reply of the schoolfellow search.
 */
public class SchoolFellowResq extends ErrorModel {

    @SerializedName("data")
    private SchoolFellowDataResq resq;

    public SchoolFellowDataResq getResq() {
        return resq;
    }
}
