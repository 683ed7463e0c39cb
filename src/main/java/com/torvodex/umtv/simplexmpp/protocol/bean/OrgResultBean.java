/*
 * Pairs an organization ID with its OrgInfo and OrgApplyInfo. Only the ID takes part in equality
 * and hashing, so two results for the same organization match even when one lacks the info
 * objects. orgId starts as an empty string and both info objects start as null.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.OrgApplyInfo;

public class OrgResultBean {
    String orgId = "";
    OrgInfo orgInfo = null;
    OrgApplyInfo orgApplyInfo = null;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    public OrgApplyInfo getOrgApplyInfo() {
        return orgApplyInfo;
    }

    public void setOrgApplyInfo(OrgApplyInfo orgApplyInfo) {
        this.orgApplyInfo = orgApplyInfo;
    }


    @Override
    public boolean equals(Object v) {
        boolean retVal = false;

        if (v == this) {
            return true;
        }

        if (v instanceof OrgResultBean) {
            OrgResultBean ptr = (OrgResultBean) v;
            // TextUtils.equals treats two nulls as equal, so beans whose orgId was set to null
            // match each other, while null against "" does not match.
            retVal = TextUtils.equals(this.getOrgId(), ptr.getOrgId());
        } else {
            return super.equals(v);
        }

        return retVal;
    }

    @Override
    public int hashCode() {
        String id = getOrgId();
        // Hashes the field that equals compares; null hashes to 0, and so does the default "".
        return id == null ? 0 : id.hashCode();
    }
}
