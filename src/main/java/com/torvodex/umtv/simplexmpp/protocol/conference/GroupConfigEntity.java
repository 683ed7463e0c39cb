/*
 * Carries the group settings that ConferenceConfigPacket turns into XML. A null string or an int
 * left at -1 is left out of the request, so a caller sets only the fields it wants to change.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference;

import java.io.Serializable;

public class GroupConfigEntity implements Serializable {
    private static final long serialVersionUID = 4927800507780419276L;


    /**
     * Room JID, written as roomjid for both get and set requests.
     */
    private String groupJId;
    /**
     * Written as the subject element on set requests only.
     */
    private String subject;
    private String avatar;
    /**
     * 会议邀请设置，-1 表示未设置
     */
    private int invite = -1;
    /**
     * 会议隐私设置，-1 表示未设置
     */
    private int privacy = -1;
    /**
     * 会议邀请审核设置，-1 表示未设置
     */
    private int needaudit = -1;

    public String getGroupJId() {
        return groupJId;
    }

    public void setGroupJId(String groupJId) {
        this.groupJId = groupJId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public int getNeedaudit() {
        return needaudit;
    }

    public void setNeedaudit(int needaudit) {
        this.needaudit = needaudit;
    }

    /**
     * Static accessor for the serialization id; it is not tied to any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
