/*
 * Holds no logic: getters return what the setters stored.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import java.io.Serializable;

/**
 * A recent contact: a person or a group (type) the user talked with.
 */
public class RecentContactBean implements Serializable {

    /**
     * type is a plain int and nothing here keeps it in step with personInfo and groupInfo, so
     * both, one or neither may be set; callers pick by type.
     */
    private int type;
    private PersonInfo personInfo;
    private GroupInfo groupInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }
}
