/*
 * Serializable request holder for one page of system-message history. It holds a message ID, a
 * sequence, a page size and a continuation flag, with plain getters and setters and no validation.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import java.io.Serializable;

public class GetHistorySysMsgReqBean implements Serializable {
    private static final long serialVersionUID = 3307104368872895865L;

    private String msgId;     // 如果是第一次连接，此items中不需要内容，直接返回最近时间需要拉取的系统消息

    private long sequence; // 该消息类型中本地存储的最新的一条消息 标志ID

    private int sysMsgCount; // 根据自己的情况，自定义系统消息请求的消息条数

    /**
     * Defaults to false and is exposed as the bean property continuous through isContinuous() and
     * setContinuous().
     */
    private boolean isContinuous;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getSysMsgCount() {
        return sysMsgCount;
    }

    public void setSysMsgCount(int sysMsgCount) {
        this.sysMsgCount = sysMsgCount;
    }

    public boolean isContinuous() {
        return isContinuous;
    }

    public void setContinuous(boolean continuous) {
        isContinuous = continuous;
    }
}
