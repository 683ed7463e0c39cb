/*
 * Holds one item of a group notification as four strings with plain getters and setters; it does
 * no parsing or checking itself.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.packet;

/**
 * One {@code <item>} of a group notification: its action code (type), action text, organisation
 * and department.
 */
public class NoticeItem {

    /**
     * The action code is kept as text, so two codes compare by their characters, not as numbers.
     */
    private String type;
    private String actionText;
    private String orgId;
    private String departmentInfoID;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDepartmentInfoID() {
        return departmentInfoID;
    }

    public void setDepartmentInfoID(String departmentInfoID) {
        this.departmentInfoID = departmentInfoID;
    }
}
