/*
 * An APIResult carrying a list of CircleUser as its data, plus read-only paging in pageVo.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

import com.torvodex.common.httpmodule.entity.APIResult;
import java.util.List;

/**
 * A page of circle members.
 */
public class CircleUserPage extends APIResult<List<CircleUser>> {

    private PageVo pageVo;

    public PageVo getPageVo() {
        return pageVo;
    }
}
