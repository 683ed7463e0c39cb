/*
 * Holds one group row: its jid, name, two name sort keys, icon URL, type, org id, member count and
 * a notice flag, each behind a plain getter and setter. The sort keys are stored as given, not
 * derived from name, so a setName call leaves them unchanged. Instances are Serializable.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "GROUP_INFO"; GroupInfoDao says each column.
 */
public class GroupInfo implements Serializable {

    /**
     * Kept at 1 so serialized copies keep the same version across recompiles.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String jid;
    private String name;
    private String nameSortKey1;
    private String nameSortKey2;
    private String iconUrl;
    private String type;
    private String orgId;
    /**
     * A stored count only: it is not tied to any member list, so it changes only through
     * setMemberCount or the constructor.
     */
    private int memberCount;
    private boolean isMsgNotice;

    public GroupInfo() {
    }

    /**
     * Arguments follow field order, and the seven arguments after id are all Strings, so a call
     * that shifts one still compiles.
     */
    public GroupInfo(Long id, String jid, String name, String nameSortKey1, String nameSortKey2, String iconUrl, String type, String orgId, int memberCount, boolean isMsgNotice) {
        this.id = id;
        this.jid = jid;
        this.name = name;
        this.nameSortKey1 = nameSortKey1;
        this.nameSortKey2 = nameSortKey2;
        this.iconUrl = iconUrl;
        this.type = type;
        this.orgId = orgId;
        this.memberCount = memberCount;
        this.isMsgNotice = isMsgNotice;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getNameSortKey1() {
        return nameSortKey1;
    }

    public void setNameSortKey1(String nameSortKey1) {
        this.nameSortKey1 = nameSortKey1;
    }

    public String getNameSortKey2() {
        return nameSortKey2;
    }

    public void setNameSortKey2(String nameSortKey2) {
        this.nameSortKey2 = nameSortKey2;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Named getIsMsgNotice rather than isMsgNotice; it returns false for an instance made with the
     * empty constructor.
     */
    public boolean getIsMsgNotice() {
        return isMsgNotice;
    }

    public void setIsMsgNotice(boolean isMsgNotice) {
        this.isMsgNotice = isMsgNotice;
    }
}
