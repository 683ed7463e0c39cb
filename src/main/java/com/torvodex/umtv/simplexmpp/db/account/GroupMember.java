/*
 * Holds one group-membership row: group jid, member jid, a separate groupMembJid, an affiliation
 * and a nickname, each a plain String with its own getter and setter. Instances are Serializable.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "GROUP_MEMBER"; GroupMemberDao says each column.
 */
public class GroupMember implements Serializable {

    /**
     * Fixed at 1 so the serialized version stays the same across recompiles.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String groupJid;
    private String memberJid;
    /**
     * Stored on its own, apart from groupJid and memberJid; nothing here builds it from them or
     * keeps it in step when either of their setters runs.
     */
    private String groupMembJid;
    private String affiliation;
    private String nickName;

    public GroupMember() {
    }

    /**
     * The five arguments after id are all Strings, so the compiler does not check their order,
     * which must follow the field order.
     */
    public GroupMember(Long id, String groupJid, String memberJid, String groupMembJid, String affiliation, String nickName) {
        this.id = id;
        this.groupJid = groupJid;
        this.memberJid = memberJid;
        this.groupMembJid = groupMembJid;
        this.affiliation = affiliation;
        this.nickName = nickName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupJid() {
        return groupJid;
    }

    public void setGroupJid(String groupJid) {
        this.groupJid = groupJid;
    }

    public String getMemberJid() {
        return memberJid;
    }

    public void setMemberJid(String memberJid) {
        this.memberJid = memberJid;
    }

    public String getGroupMembJid() {
        return groupMembJid;
    }

    public void setGroupMembJid(String groupMembJid) {
        this.groupMembJid = groupMembJid;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
