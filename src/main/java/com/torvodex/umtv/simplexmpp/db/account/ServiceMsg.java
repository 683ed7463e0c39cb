/*
 * Holds one service-conversation message as a plain Serializable value. It carries identifiers,
 * sender and receiver, ordering and timestamp, content, the read, mention, send/receive, download
 * and failure state fields, and an unread count. Values arrive only through the full constructor
 * or the setters, and nothing is validated or derived, so primitives that are never set keep Java
 * defaults such as 0 and false. Equality and hashing use only conversationId and packetId. Two
 * instances with different database ids, content or dates therefore still match when those two
 * strings agree.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * service conversation chat model
 */
public class ServiceMsg implements Serializable {
    /**
     * Java serialization checks this value when reading a stream, so changing it makes previously
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 401886054972154840L;
    /**
     * 各类id
     */
    private Long id;                            // database _id
    /**
     * Together with conversationId, this is the only data equals and hashCode look at.
     */
    private String packetId;                    // packetId
    private String fromUser;                    // 发送者ID
    private String toUser;                      // 接收者jid
    private String conversationId;              // 会话id
    private int srcType;                        // 消息来源类型
    private String msgType;                     // msgType
    private long sequence;                      // 消息的顺序 sequence
    /**
     * 各类时间
     */
    private Date date;                          // 消息时间
    private int type;                           // 消息类型

    /**
     * 聊天内容
     */
    private String content;
    /**
     * 是否被@到
     */
    private boolean isHasAt;
    /**
     * 消息的状态 sndrcvState
     */
    private int sndRcvState;
    /**
     * isListen(消息是否已读,是否收听)
     */
    private boolean isListen;
    /**
     * 下载的状态
     */
    private int downloadStatus;
    /**
     * 发送失败的消息id
     */
    private double sendFailedId;

    /**
     * 发送失败的errorcode
     */
    private int failedCode;
    /**
     * 未读消息
     */
    private int unReadCount;

    /**
     * Arguments follow a different order from the field declarations: type, content and the state
     * fields come before unReadCount, and date is last. Callers passing values by position must
     * follow this signature, not the field list.
     */
    public ServiceMsg(Long id, String packetId, String fromUser, String toUser, String conversationId, int srcType, String msgType, long sequence
            , int type, String content, boolean isHasAt, int sndRcvState, boolean isListen, int downloadStatus, double sendFailedId, int failedCode
            , int unReadCount, Date date) {
        this.id = id;
        this.packetId = packetId;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.conversationId = conversationId;
        this.srcType = srcType;
        this.msgType = msgType;
        this.sequence = sequence;
        this.type = type;
        this.content = content;
        this.isHasAt = isHasAt;
        this.sndRcvState = sndRcvState;
        this.isListen = isListen;
        this.downloadStatus = downloadStatus;
        this.sendFailedId = sendFailedId;
        this.failedCode = failedCode;
        this.unReadCount = unReadCount;
        this.date = date;
    }

    /**
     * Leaves every reference field null and every primitive 0 or false, to be filled through the
     * setters.
     */
    public ServiceMsg() {
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        ServiceMsg msg = (ServiceMsg) o;
        // TextUtils.equals treats two nulls as equal, so two messages that both lack
        // conversationId and packetId compare equal. id, content, date and the state fields play
        // no part.
        return TextUtils.equals(msg.conversationId, this.conversationId) && TextUtils.equals(msg.packetId, this.packetId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal messages always hash alike. A null field
        // contributes 0: with both null the result is 31 * 0 + 0 = 0, and with only conversationId
        // null it is packetId's own hash.
        int result = conversationId != null ? conversationId.hashCode() : 0;
        return 31 * result + (packetId != null ? packetId.hashCode() : 0);
    }

    //getter setter
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getConversationId() { return conversationId; }

    public void setConversationId(String conversationId) { this.conversationId = conversationId; }

    public int getSrcType() { return srcType; }

    public void setSrcType(int srcType) { this.srcType = srcType; }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) { this.sequence = sequence; }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getIsHasAt() {
        return isHasAt;
    }

    public void setIsHasAt(boolean isHasAt) {
        this.isHasAt = isHasAt;
    }

    public int getSndRcvState() {
        return sndRcvState;
    }

    public void setSndRcvState(int sndRcvState) {
        this.sndRcvState = sndRcvState;
    }

    public boolean getIsListen() {
        return isListen;
    }

    public void setIsListen(boolean isListen) {
        this.isListen = isListen;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public double getSendFailedId() {
        return sendFailedId;
    }

    public void setSendFailedId(double sendFailedId) {
        this.sendFailedId = sendFailedId;
    }

    public int getFailedCode() {
        return failedCode;
    }

    public void setFailedCode(int failedCode) {
        this.failedCode = failedCode;
    }

    public int getUnReadCount() { return unReadCount; }

    public void setUnReadCount(int unReadCount) { this.unReadCount = unReadCount; }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
