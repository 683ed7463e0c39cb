/*
 * Plain data for one organization entry as received from the server, which TreeListView.buildNodes
 * copies field by field into a Node. The fields are protected, so code in this package reads them
 * without getters.
 */
package com.alverio.school.multistage.tree;

import java.io.Serializable;

public class NodeResource implements Serializable {

    protected String parentId, title, curId, iconUrl, profileId;

    protected String JID;

    protected String OrgId;

    protected int sex = -1;

    protected int actived;

    protected boolean isSelect = false;

    protected int moosFlag = -1;

    private int members = 0;//部门下的成员个数


    /**
     * The argument order differs from Node's constructor: here parentId and curId come before
     * title. moosFlag is not an argument and stays -1 until setMoosFlag is called.
     */
    public NodeResource(String parentId, String curId, String title, int actived, String iconUrl,
                        String profileId, String jid, String OrgId, int members, int sex, boolean isSelect) {
        this.parentId = parentId;
        this.title = title;
        this.actived = actived;
        this.curId = curId;
        this.iconUrl = iconUrl;
        this.profileId = profileId;

        this.JID = jid;
        this.OrgId = OrgId;
        this.members = members;
        this.sex = sex;
        // buildNodes turns isSelect into the Node's isChecked.
        this.isSelect = isSelect;
    }

    public String getProfileId() {
        return profileId;
    }

    public int getSex() {
        return sex;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCurId() {
        return curId;
    }


    public String getOrgId() {
        return OrgId;
    }

    public int getMembers() {
        return members;
    }

    public int getMoosFlag() {
        return moosFlag;
    }

    public void setMoosFlag(int moosFlag) {
        this.moosFlag = moosFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o instanceof NodeResource) {
            NodeResource node = (NodeResource) o;
            // Two resources are equal when both curIds are null or they are equal strings; no
            // other field is compared.
            return getCurId() == null ? node.getCurId() == null : getCurId().equals(node.getCurId());
        }
        return super.equals(o);
    }

}
