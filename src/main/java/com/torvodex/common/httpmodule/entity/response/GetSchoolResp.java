/*
 * Extends ErrorModel with one MoosInfo read from the JSON data key, the single-item counterpart of
 * GetMoosSchoolsResp.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;

public class GetSchoolResp extends ErrorModel {
    @SerializedName(value = "data")
    private MoosInfo moosInfo;

    public MoosInfo getMoosInfo() {
        return moosInfo;
    }

    public void setMoosInfo(MoosInfo moosInfo) {
        this.moosInfo = moosInfo;
    }
}
