/*
 * Same paged list-of-Topic response as TopicMember, plus a defaultPageSize field.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.APIResult;

import java.util.List;

public class TopicPage extends APIResult<List<Topic>> {

    @Expose
    private int defaultPageSize = 10;
    @SerializedName(value = "pageVo")
    private PageVo pagVo;

    public PageVo getPagVo() {
        return pagVo;
    }

    public void setPagVo(PageVo pagVo) {
        this.pagVo = pagVo;
    }
}
