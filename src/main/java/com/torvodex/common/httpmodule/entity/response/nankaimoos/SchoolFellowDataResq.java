/*
 * Holds one page of schoolfellows, which Gson reads from the JSON field "data", and keeps the
 * total page count as a string.
 */
package com.torvodex.common.httpmodule.entity.response.nankaimoos;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A page of schoolfellows.
 */
public class SchoolFellowDataResq {

    private String totalPage;
    @SerializedName("data")
    private List<SchoolFellowPersonResq> personResq;

    public String getTotalPage() {
        return totalPage;
    }

    public List<SchoolFellowPersonResq> getPersonResq() {
        return personResq;
    }
}
