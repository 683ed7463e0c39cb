/*
 * Builds a "user-select" command item that carries the operator, the meeting ID and the JID of the
 * user being acted on as public params. The one-argument constructor fills only oper-id. Operator
 * and meeting_id are added later by their setters, each of which re-runs productItem over all
 * non-empty fields.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.commands;

import android.text.TextUtils;

public class SelectUserCommand extends CommandItem {

    /** 视频会议呼叫命令 **/
    public static final String COMMAND_NAME = "user-select";
    /** 会议操作用户名称 **/
    private String operator;
    /** 会议ID **/
    private String meetingId;
    /** 被操作用户的JID **/
    private String operId;

    /**
     * Calling setName before productItem has no effect on the params, since productItem reads only
     * the three fields.
     */
    public SelectUserCommand(String operId) {
        super();
        this.operId = operId;
        setName(COMMAND_NAME);
        productItem();
    }
    public SelectUserCommand() {
        setName(COMMAND_NAME);
    }

    private void productItem(){

        if(!TextUtils.isEmpty(operator)){
            this.addParams("operator", new Params(Params.PTYPE_PUB, "operator",operator));
        }
        if(!TextUtils.isEmpty(meetingId)){
            this.addParams("meeting_id", new Params(Params.PTYPE_PUB, "meeting_id",meetingId));
        }
        if(!TextUtils.isEmpty(operId)){
            this.addParams("oper-id", new Params(Params.PTYPE_PUB, "oper-id",operId));
        }
    }
    public String getOperator() {
        return operator;
    }
    public String getMeetingId() {
        return meetingId;
    }
    public String getOperId() {
        return operId;
    }
    public void setOperator(String operator) {
        this.operator = operator;
        productItem();
    }
    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
        productItem();
    }
    public void setOperId(String operId) {
        this.operId = operId;
        productItem();
    }

}
