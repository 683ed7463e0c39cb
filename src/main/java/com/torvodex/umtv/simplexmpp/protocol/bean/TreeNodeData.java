/*
 * Unlike the other beans here it isn't Serializable; level and type are fixed at construction,
 * while the remaining fields are filled by setters.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

/**
 * A row of the organisation tree: a department (type 1, can be expanded) or a member (type 0)
 * at a depth (level) below its parent department.
 */
public class TreeNodeData {

    private final int level;
    private final int type;
    private String id;
    private String parentId;
    private String name;
    private String avatar;
    private PersonInfo personInfo;
    /**
     * Starts false, so a new department row is collapsed until setExpanded(true).
     */
    private boolean expanded;

    /**
     * The data object only decides the type and isn't kept: new TreeNodeData(2, department) gives
     * type 1, while a PersonInfo, any other object or null gives type 0; id, name and the rest
     * stay null until set.
     */
    public TreeNodeData(int level, Object data) {
        this.level = level;
        this.type = data instanceof DepartmentInfo ? 1 : 0;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
