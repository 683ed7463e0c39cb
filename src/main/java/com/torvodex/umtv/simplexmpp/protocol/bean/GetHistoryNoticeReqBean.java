/*
 * Serializable request holder for one page of notice history. The caller sets the sequence to page
 * back from, the page size, the continuation flag and a notice ID, then hands the object on whole.
 * Nothing here checks values or how they combine, so zero or negative counts pass through
 * unchanged.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import java.io.Serializable;

public class GetHistoryNoticeReqBean implements Serializable {
    private static final long serialVersionUID = 1282976554690825189L;

    private long sequence; //用户本地存储的最小的公告sequence

    private int noticeCount; // 根据自己的情况，自定义公告历史消息请求的消息条数,最好是一行显示的个数+1

    private boolean isContinuous; //是否是连续拉取的(下拉拉取更多用true，首次进入消息列表拉取和一键拉取用false)

    private String noticeId;

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    /**
     * The bean property is named continuous, so reflection-based tools see isContinuous() and
     * setContinuous() rather than a property called isContinuous.
     */
    public boolean isContinuous() {
        return isContinuous;
    }

    public void setContinuous(boolean continuous) {
        isContinuous = continuous;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

}
