/*
 * Holds the data that one conversation list row shows, as plain fields with getters and setters
 * and no logic beyond two derived accessors. The unread count has two accessor pairs that share
 * one field, and getIsHelper derives its answer from jid rather than from a stored flag. Every
 * field is a String or a primitive, so serializing the entity writes all of its state with no
 * nested objects to consider.
 */
package com.torvodex.umtv.simplexmpp.protocol.entity;

import com.torvodex.umtv.simplexmpp.Constants;

import java.io.Serializable;

/**
 * One row of the conversation list: who the conversation is with (jid, name, icon, type), its
 * last message, unread count, @-reminder, draft and pin state.
 */
public class ChatEntity implements Serializable {

    private String conversationId;
    /**
     * conversationType is text while type and msgType are ints; the class keeps whatever codes the
     * caller sets and checks none of them.
     */
    private String conversationType;
    private String jid;
    private String name;
    private String iconUrl;
    private String groupType;
    private String orgId;
    /**
     * sex is an int with no range check; an unset value reads 0.
     */
    private int sex;
    private String phone;
    private int type;
    private int msgType;
    private String lastMsg;
    private String lastMsgName;
    /**
     * lastTime is a String, so sorting rows by it with compareTo orders by characters, not by
     * numeric time; for example "9" sorts after "10".
     */
    private String lastTime;
    private String draft;
    /**
     * Backs both getUnReadCount/setUnReadCount and getUnReadCount2/setUnReadCount2; for example,
     * setUnReadCount2(3) followed by getUnReadCount() returns 3.
     */
    private int unReadCount;
    private String remindContent;
    private String remindFromName;
    /**
     * remindSequence and topTime are longs and read 0 until set, while remindContent and
     * remindFromName read null until set.
     */
    private long remindSequence;
    private String fromGroupMembJid;
    private int meetingAttendance;
    private String meetingResource;
    /**
     * membCount is stored as given and is not derived from any member list here.
     */
    private int membCount;
    /**
     * top is an int and topTime a separate long; nothing links them, so setting one leaves the
     * other as it was.
     */
    private int top;
    private long topTime;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getLastMsgName() {
        return lastMsgName;
    }

    public void setLastMsgName(String lastMsgName) {
        this.lastMsgName = lastMsgName;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public String getRemindFromName() {
        return remindFromName;
    }

    public void setRemindFromName(String remindFromName) {
        this.remindFromName = remindFromName;
    }

    public long getRemindSequence() {
        return remindSequence;
    }

    public void setRemindSequence(long remindSequence) {
        this.remindSequence = remindSequence;
    }

    public String getFromGroupMembJid() {
        return fromGroupMembJid;
    }

    public void setFromGroupMembJid(String fromGroupMembJid) {
        this.fromGroupMembJid = fromGroupMembJid;
    }

    public int getMeetingAttendance() {
        return meetingAttendance;
    }

    public void setMeetingAttendance(int meetingAttendance) {
        this.meetingAttendance = meetingAttendance;
    }

    public String getMeetingResource() {
        return meetingResource;
    }

    public void setMeetingResource(String meetingResource) {
        this.meetingResource = meetingResource;
    }

    public int getMembCount() {
        return membCount;
    }

    public void setMembCount(int membCount) {
        this.membCount = membCount;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    /**
     * The same count as getUnReadCount.
     */
    public int getUnReadCount2() {
        return unReadCount;
    }

    /**
     * Writes the same field as setUnReadCount, so the last call through either pair wins.
     */
    public void setUnReadCount2(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * Whether this is the conversation with the help account.
     */
    public boolean getIsHelper() {
        // The constant is the receiver of equals, so a null jid gives false instead of a
        // NullPointerException; only a jid equal to the helper constant gives true.
        return Constants.HELPER_CHAT.equals(jid);
    }
}
