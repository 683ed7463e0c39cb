/*
 * Response whose APIResult payload type is List<MineComment>, plus paging data read from the
 * pageVo key into the pageVo field.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.APIResult;

import java.util.List;

/**
 * 话题回复list
 **/

public class MineCommentPage extends APIResult<List<MineComment>> {

    @SerializedName(value = "pageVo")
    private PageVo pageVo;

    public PageVo getPageVo() {
        return pageVo;
    }

    public void setPageVo(PageVo pageVo) {
        this.pageVo = pageVo;
    }
}
