/*
 * Request body for an audit decision: a boolean auditResult, the applyJoinClassId it applies to,
 * and the auditor, each sent under its field name. auditResult has no default, so it is false
 * unless set.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class SendMoosJoinClassReq {


    @SerializedName("auditResult")
    private boolean auditResult;
    @SerializedName("applyJoinClassId")
    private String  applyJoinClassId;

    @SerializedName("auditor")
    private String  auditor;


    /**
     * Parameters arrive as decision, id, then auditor; the body assigns them in a different order,
     * which has no effect.
     */
    public SendMoosJoinClassReq(boolean auditResult, String applyJoinClassId, String auditor) {
        this.applyJoinClassId = applyJoinClassId;
        this.auditResult = auditResult;
        this.auditor = auditor;
    }

    public boolean isAuditResult() {
        return auditResult;
    }

    public void setAuditResult(boolean auditResult) {
        this.auditResult = auditResult;
    }

    public String getApplyJoinClassId() {
        return applyJoinClassId;
    }

    public void setApplyJoinClassId(String applyJoinClassId) {
        this.applyJoinClassId = applyJoinClassId;
    }

    public String getAuditor() {
        return auditor;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

}
