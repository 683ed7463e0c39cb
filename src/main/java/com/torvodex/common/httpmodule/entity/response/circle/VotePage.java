/*
 * Paged response whose APIResult data is a list of Vote, with paging details under "pageVo".
 */
package com.torvodex.common.httpmodule.entity.response.circle;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.APIResult;

import java.util.List;

public class VotePage extends APIResult<List<Vote>> {

    @SerializedName(value = "pageVo")
    private PageVo pageVo;

    /**
     * getVotes and setVotes are aliases for getData and setData, so both names reach the same
     * list.
     */
    public List<Vote> getVotes() {
        return getData();
    }

    public void setVotes(List<Vote> votes) {
        setData(votes);
    }

    public PageVo getPageVo() {
        return pageVo;
    }

    public void setPageVo(PageVo pageVo) {
        this.pageVo = pageVo;
    }

    /**
     * Reads the inherited data field directly and labels it votes.
     */
    @Override
    public String toString() {
        return "VotePage{" +
                "votes=" + data +
                ", pageVo=" + pageVo +
                '}';
    }
}
