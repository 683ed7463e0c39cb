/*
 * Response whose APIResult payload type is List<Circle>, plus paging data read from the JSON key
 * pageVo into the field pagVo.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.APIResult;

import java.util.List;

/**
 * 我加入的圈子
 **/
public class CircleMember extends APIResult<List<Circle>> {

    @SerializedName(value = "pageVo")
    private PageVo pagVo;

    public PageVo getPagVo() {
        return pagVo;
    }

    public void setPagVo(PageVo pagVo) {
        this.pagVo = pagVo;
    }
}
