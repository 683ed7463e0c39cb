/*
 * Wraps one work-line comment together with the PersonInfo of its author and of the person it
 * replies to, all set through the constructor and replaceable through setters. Identity is the
 * comment id alone, so equals-based collections treat beans for the same comment as duplicates.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;

import java.io.Serializable;

public class WorklineDetailCmtBean implements Serializable {

    private PersonInfo fromPersonInfo;// 发评论人的personInfo
    private PersonInfo toPersonInfo;// 回复人的personInfo
    private WorkLineComment workLineComment;// 评论的bean

    public WorklineDetailCmtBean(PersonInfo fromPersonInfo, PersonInfo toPersonInfo, WorkLineComment workLineComment) {
        this.fromPersonInfo = fromPersonInfo;
        this.toPersonInfo = toPersonInfo;
        this.workLineComment = workLineComment;
    }

    public PersonInfo getFromPersonInfo() {
        return fromPersonInfo;
    }

    public void setFromPersonInfo(PersonInfo fromPersonInfo) {
        this.fromPersonInfo = fromPersonInfo;
    }

    public PersonInfo getToPersonInfo() {
        return toPersonInfo;
    }

    public void setToPersonInfo(PersonInfo toPersonInfo) {
        this.toPersonInfo = toPersonInfo;
    }

    public WorkLineComment getWorkLineComment() {
        return workLineComment;
    }

    public void setWorkLineComment(WorkLineComment workLineComment) {
        this.workLineComment = workLineComment;
    }

    /**
     * Compares only comment ids through TextUtils.equals, so two beans whose ids are both null
     * also count as equal, and the people are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        WorklineDetailCmtBean tmpWmb = (WorklineDetailCmtBean) o;
        if (TextUtils.equals(tmpWmb.getWorkLineComment().getCommentId(), getWorkLineComment().getCommentId())) {
            return true;
        }

        return false;
    }

    /**
     * Consistent with equals: equal id text gives equal String hashes, and a null id maps to 0.
     */
    @Override
    public int hashCode() {
        CharSequence commentId = getWorkLineComment().getCommentId();
        return commentId == null ? 0 : commentId.toString().hashCode();
    }
}
