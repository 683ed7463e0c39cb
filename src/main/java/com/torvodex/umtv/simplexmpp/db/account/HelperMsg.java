/*
 * Holds one message row of the help channel conversation table in memory, and HelperMsgDao reads
 * and writes every field through the getters, setters and the full constructor. Two instances
 * count as the same message when their conversationId and packetId match, whatever their database
 * id or other fields hold. Sets and maps of messages therefore deduplicate by that pair alone.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 帮助频道会话表
 */
public class HelperMsg implements Serializable {

    /**
     * Changing this value makes previously serialized HelperMsg objects fail to deserialize.
     */
    private static final long serialVersionUID = 2497827419381529276L;
    /**
     * Null until the row is inserted, when HelperMsgDao.updateKeyAfterInsert copies the new row id
     * here; HelperMsgDao.hasKey treats a non-null id as a stored message.
     */
    private Long id;
    private String packetId;
    private String fromUser;//发消息的用户name
    private String toUser;
    private String conversationId;
    private boolean isListen;
    private int srcType;//窗口号
    private boolean isHasAt;//是否有@
    private String msgType;
    private int type;//消息类型
    private String content;
    private long sequence;
    private int sndRcvState; // 发送接收状态
    private double sendFailedId;
    private int failedCode;// 发送失败原因
    private int unReadCount;//未读消息数量
    private Date date;
    private int downloadStatus;// 下载状态

    /**
     * Parameters follow the table's column order used by HelperMsgDao.readEntity, not the field
     * declaration order. Several neighbouring parameters share a type (fromUser and toUser,
     * srcType and type), so swapped arguments still compile.
     */
    public HelperMsg(Long id, String packetId, String fromUser, String toUser, String conversationId, int srcType,
            String msgType, long sequence, int type, String content, boolean isHasAt, int sndRcvState,
            boolean isListen, int downloadStatus, double sendFailedId, int failedCode, int unReadCount, Date date) {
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
     * Leaves every reference field null, every number 0 and both flags false.
     */
    public HelperMsg() {
    }
    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        HelperMsg entity = (HelperMsg) obj;

        // TextUtils.equals treats two nulls as equal, so two messages that both lack a
        // conversationId and a packetId compare equal.
        if (TextUtils.equals(entity.conversationId, conversationId) && TextUtils.equals(entity.packetId, packetId)) {
            return true;
        }

        return false;
    }

    /**
     * Combines the same two fields that equals compares, so equal messages always share a hash;
     * with conversationId "a" and packetId null the result is 31 * 97 + 0 = 3007.
     */
    @Override
    public int hashCode() {
        int result = conversationId == null ? 0 : conversationId.hashCode();
        return 31 * result + (packetId == null ? 0 : packetId.hashCode());
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPacketId() {
        return this.packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getFromUser() {
        return this.fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return this.toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getSrcType() {
        return this.srcType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public long getSequence() {
        return this.sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * HelperMsgDao calls getIsHasAt and setIsHasAt by these exact names, so renaming them needs
     * the same change there.
     */
    public boolean getIsHasAt() {
        return this.isHasAt;
    }

    public void setIsHasAt(boolean isHasAt) {
        this.isHasAt = isHasAt;
    }

    public int getSndRcvState() {
        return this.sndRcvState;
    }

    public void setSndRcvState(int sndRcvState) {
        this.sndRcvState = sndRcvState;
    }

    public boolean getIsListen() {
        return this.isListen;
    }

    public void setIsListen(boolean isListen) {
        this.isListen = isListen;
    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public double getSendFailedId() {
        return this.sendFailedId;
    }

    public void setSendFailedId(double sendFailedId) {
        this.sendFailedId = sendFailedId;
    }

    public int getFailedCode() {
        return this.failedCode;
    }

    public void setFailedCode(int failedCode) {
        this.failedCode = failedCode;
    }

    public int getUnReadCount() {
        return this.unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it also changes this
     * message.
     */
    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }




}
