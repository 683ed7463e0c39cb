/*
 * Holds one member's setting for one group: the group JID and a notice value, which starts at -1,
 * the same unset marker GroupConfigEntity uses.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference;

import java.io.Serializable;

public class MembGroupConfigEntity implements Serializable {
    private static final long serialVersionUID = 4389263948628848233L;

    private String groupJId;
    // 免打扰
    private int notice = -1;

    public String getGroupJId() {
        return groupJId;
    }

    public void setGroupJId(String groupJId) {
        this.groupJId = groupJId;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }
}
