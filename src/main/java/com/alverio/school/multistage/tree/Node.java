/*
 * Holds one entry of the organization tree: a department or contact with display data, selection
 * and expansion flags, a parent link and a child list. Depth, leaf status, ancestry and visibility
 * are all derived by walking the parent chain. Identity is the curId string, and equals, addNode,
 * removeNode and isParent rely on it. Nodes are built from NodeResource objects and then linked in
 * TreeListView.buildNodes.
 */
package com.alverio.school.multistage.tree;

import com.alverio.school.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Node implements Serializable {

    /**
     * Null marks a root for isRoot; getLevel, isParent and isParentCollapsed all walk up this
     * chain.
     */
    private Node parent = null;//用parent的属性做层级Level
    private String title;
    private int actived;//是否已激活
    private boolean isChecked = false;//checkbox是否选中
    private boolean isExpand = false;//是否展开成员树
    private String parentId = null, curId = null;
    private String iconUrl = "";

    private String profileId = "";

    private String JID = "";

    private String OrgId = "";
    private int sex = -1;
    /**
     * Children are kept in insertion order. getChildrens returns this list itself, so changes a
     * caller makes to it alter the tree.
     */
    private List<Node> childrens = new ArrayList<Node>();
    private boolean hasCheckBox = true;

    private int members = 0;//部门下的成员个数

    private int moosFlag = -1;

    /**
     * @param title 名称
     * @param jid   jid
     */
    public Node(String title, int actived, String parentId, String curId, String iconUrl,
                String profileId, String jid, String OrgId, int members, int sex, boolean isChecked) {
        // Parent and children are not set here; buildNodes links them after all nodes exist.
        this.title = title;
        this.actived = actived;
        this.parentId = parentId;
        this.iconUrl = iconUrl;
        this.curId = curId;
        this.profileId = profileId;
        this.JID = jid;
        this.OrgId = OrgId;
        this.sex = sex;
        this.members = members;
        this.isChecked = isChecked;
    }

    public Node() {

    }

    public boolean hasCheckBox() {
        return hasCheckBox;
    }

    public void setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildrens() {
        return childrens;
    }

    public boolean isRoot() {

        return (parent == null) ? true : false;

    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isExplaned() {
        return isExpand;
    }

    public void setExplaned(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addNode(Node node) {
        // contains uses equals, so a second node with the same curId is ignored even when it is a
        // different object.
        if (!childrens.contains(node)) {
            this.childrens.add(node);
        }
    }

    public void addNodeAll(List<Node> nodes) {
        // This replaces the whole child list without setting the new children's parent, so their
        // level and ancestry are unchanged.
        childrens.clear();
        childrens.addAll(nodes);
    }

    public void removeNode(Node node) {
        // Removes the first child that is equal by curId, not necessarily the same object.
        if (childrens.contains(node)) {
            childrens.remove(node);
        }
    }

    public void removeNode(int index) {
        childrens.remove(index);
    }

    public void clears() {
        this.childrens.clear();
    }

    /**
     * Returns true if any ancestor equals node by curId. For example, with C under B under A,
     * C.isParent(A) is true and A.isParent(C) is false.
     */
    public boolean isParent(Node node) {
        if (parent == null) {
            return false;
        }
        if (parent.equals(node)) {
            return true;
        }

        return parent.isParent(node);
    }

    public void setCurId(String id) {
        this.curId = id;
    }

    /**
     * 获取层级
     */
    public int getLevel() {
        // Recursive: a root is 0, its child 1, a grandchild 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * Returns true when any ancestor is not expanded; the node's own flag does not count. For
     * example, with A expanded, B collapsed and C under B, C gives true.
     */
    public boolean isParentCollapsed() {
        if (parent == null) {
            return false;
        }

        if (!parent.isExplaned()) {
            return true;
        } else {
            return parent.isParentCollapsed();
        }
    }

    public boolean isLeaf() {
        // A node is a leaf only if it has no children, a non-blank curId and a curId starting with
        // "-". For example, "-17" with no children is a leaf; "17" never is. The blank check comes
        // first, so substring is only reached for non-blank ids.
        return (this.childrens.size() < 1 && !AppUtil.isBlank(curId) && "-".equals(curId
                .substring(0, 1))) ? true : false;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public String getCurId() {
        return curId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getJID() {
        return JID;
    }

    public void setJID(String jID) {
        JID = jID;
    }

    public String getOrgId() {
        return OrgId;
    }

    public void setOrgId(String orgId) {
        OrgId = orgId;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }

    public int getActived() {
        return actived;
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
        if (o instanceof Node) {
            Node node = (Node) o;
            // Equality is by curId only; title, flags and parent are ignored.
            return getCurId().equals(node.getCurId());
        }
        // For a non-Node argument this is Object's identity check, which is false here because o
        // != this.
        return super.equals(o);
    }
}
