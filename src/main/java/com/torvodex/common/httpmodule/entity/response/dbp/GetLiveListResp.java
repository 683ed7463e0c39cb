/*
 * Standalone live-list response that maps statusCode, info, the "pageVo" paging block and the
 * "data" list itself rather than through APIResult, and can write itself back to JSON.
 */
package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLiveListResp {

    @SerializedName(value = "statusCode")
    private String statusCode;
    @SerializedName(value = "info")
    private String info;
    @SerializedName(value = "pageVo")
    private PageingInfo pageingInfo;
    /**
     * The JSON key "data" fills this list, which stays null when the key is absent.
     */
    @SerializedName(value = "data")
    private List<HttpLiveInfo> httpLiveInfos;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getStatusCode(){
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public List<HttpLiveInfo> getHttpLiveInfos() {
        return httpLiveInfos;
    }

    public void setHttpLiveInfos(List<HttpLiveInfo> httpLiveInfos) {
        this.httpLiveInfos = httpLiveInfos;
    }

    public PageingInfo getPageingInfo() {
        return pageingInfo;
    }

    public void setPageingInfo(PageingInfo pageingInfo) {
        this.pageingInfo = pageingInfo;
    }

    /**
     * Builds a fresh default Gson on each call, so the output uses the SerializedName keys
     * (statusCode, info, pageVo, data) and, by Gson's default, leaves out null fields.
     */
    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
