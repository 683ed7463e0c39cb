/*
 * Serializable request holder for one page of chat-message history. It pairs a starting message ID
 * and a page size with a continuation flag and an optional list of specific message IDs. Each
 * field stands alone, and no method here validates or derives anything.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import java.io.Serializable;
import java.util.List;

public class GetHistoryReqBean implements Serializable {
    private static final long serialVersionUID = 2219383427482775725L;
    private long messageId; //用户本地存储的最小的消息ID, 如果本地全是缺失消息 ,只传入absentIds 参数，此值传值 0
    private int msgCount; // 根据自己的情况，自定义历史消息请求的消息条数
    private boolean isContinuous; //是否是连续拉取的(下拉拉取更多用true，首次进入消息列表拉取和一键拉取用false)
    private List<String> absentIds; //根据自己情况，查找出本地存储的，前100条消息里面缺失的消息ID；最多传十个，其他的自己在本地拉去一次

    public boolean isContinuous() {
        return isContinuous;
    }

    public void setContinuous(boolean continuous) {
        isContinuous = continuous;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public List<String> getAbsentIds() {
        return absentIds;
    }

    /**
     * The list reference is kept as given, not copied, so later changes to the caller's list also
     * change this request; no size limit is applied here.
     */
    public void setAbsentIds(List<String> absentIds) {
        this.absentIds = absentIds;
    }
}
