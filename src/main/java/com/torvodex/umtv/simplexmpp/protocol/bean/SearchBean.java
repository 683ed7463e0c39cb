/*
 * Serializable wrapper for one search result notification. tag tells which kind it is, and it
 * carries a chat-search bean and a notice-search bean, each null until set. Nothing ties the value
 * of tag to which bean is filled.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import java.io.Serializable;

public class SearchBean implements Serializable {
    private static final long serialVersionUID = -1831986498725658574L;

    // 1 发起会话类型界面通知，0 代表更新搜索栏
    private int tag = 0;

    private SearchChatBean searchChatBean;

    private SearchNoticeBean searchNoticeBean;


    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public SearchChatBean getSearchChatBean() {
        return searchChatBean;
    }

    public void setSearchChatBean(SearchChatBean searchChatBean) {
        this.searchChatBean = searchChatBean;
    }

    public SearchNoticeBean getSearchNoticeBean() {
        return searchNoticeBean;
    }

    public void setSearchNoticeBean(SearchNoticeBean searchNoticeBean) {
        this.searchNoticeBean = searchNoticeBean;
    }
}
