/*
 * Serializable picker state for one department: its ID, its organization ID and how many of its
 * people are selected. Only deptId decides equals and hashCode. The same department ID under two
 * different orgId values therefore counts as one entry, and peoples is ignored.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import java.io.Serializable;

public class SelectDeptBean implements Serializable {
    private String deptId = "";
    private int peoples = 0;//当前在选人界面此组织下的人数
    private String orgId = "";

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public int getPeoples() {
        return peoples;
    }

    public void setPeoples(int peoples) {
        this.peoples = peoples;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public boolean equals(Object v) {
        if (v == this) {
            return true;
        }

        if (v instanceof SelectDeptBean) {
            SelectDeptBean ptr = (SelectDeptBean) v;

            return getDeptId().equals(ptr.getDeptId());
        } else {
            return super.equals(v);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals on deptId; null hashes to 0, as does the default empty string.
        return deptId == null ? 0 : deptId.hashCode();
    }
}
