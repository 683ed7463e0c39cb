/*
 * Paged response whose payload, held by APIResult, is a list of Topic, with paging details under
 * the JSON key "pageVo".
 */
package com.torvodex.common.httpmodule.entity.response.circle;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.APIResult;

import java.util.List;

public class TopicMember extends APIResult<List<Topic>> {

    /**
     * The field is named pagVo, but Gson reads and writes it as "pageVo".
     */
    @SerializedName(value = "pageVo")
    private PageVo pagVo;

    public PageVo getPagVo() {
        return pagVo;
    }

    public void setPagVo(PageVo pagVo) {
        this.pagVo = pagVo;
    }
}
