/*
 * Same layout as the class audit request but keyed by memberApplyId: a boolean auditResult, the
 * application id and the auditor, sent under those names.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class SendMoosJoinSchoolReq {


    @SerializedName("auditResult")
    private boolean auditResult;

    @SerializedName("memberApplyId")
    private String  memberApplyId;

    @SerializedName("auditor")
    private String  auditor;


    /**
     * Takes the decision first, then the application id, then the auditor; the two trailing
     * strings can be swapped without a compile error.
     */
    public SendMoosJoinSchoolReq(boolean auditResult, String memberApplyId, String auditor) {
        this.memberApplyId = memberApplyId;
        this.auditResult = auditResult;
        this.auditor = auditor;
    }

    public boolean isAuditResult() {
        return auditResult;
    }

    public void setAuditResult(boolean auditResult) {
        this.auditResult = auditResult;
    }

    public String getMemberApplyId() {
        return memberApplyId;
    }

    public void setMemberApplyId(String memberApplyId) {
        this.memberApplyId = memberApplyId;
    }

    public String getAuditor() {
        return auditor;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }
}
