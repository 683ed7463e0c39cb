/*
 * Builds a "meeting-invite" command item that carries the inviting operator, a context, and the
 * meeting's ID, subject, URL, password and host password as public params. The seven-argument
 * constructor and each setter run productItem. It re-adds a param for every non-empty field under
 * a fixed key, so setting a field again replaces its earlier param.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.commands;

import android.text.TextUtils;

public class MeetingInviteCommand extends CommandItem{
    /** 会议邀请命令 **/
    public static final String COMMAND_NAME = "meeting-invite";

    /** 邀请者名称 **/
    private String operator;
    /** 会议上下文 **/
    private String context;
    /** 会议主持人密码 **/
    private String hostPassword;
    /** 会议ID **/
    private String meetingId;
    /** 会议标题 **/
    private String meetingSubject;
    /** 会议URL **/
    private String meetingUrl;
    /** 会议密码 **/
    private String password;

    /**
     * Fields are assigned before productItem because it reads them. A null or empty argument gets
     * no param, so a null password and host password leave at most five params.
     */
    public MeetingInviteCommand(String operator, String context,
            String hostPassword, String meetingId, String meetingSubject,
            String meetingUrl, String password) {
        super();
        this.operator = operator;
        this.context = context;
        this.hostPassword = hostPassword;
        this.meetingId = meetingId;
        this.meetingSubject = meetingSubject;
        this.meetingUrl = meetingUrl;
        this.password = password;
        productItem();
        setName(COMMAND_NAME);
    }
    /**
     * Starts with no params, adding them only as the setters are called.
     */
    public MeetingInviteCommand() {
        setName(COMMAND_NAME);
    }

    /**
     * Each map key equals the param's name attribute, which keeps the key and the written name in
     * step. Keys mix underscores ("meeting_id", "host_password") with plain words and must be
     * matched exactly.
     */
    private void productItem(){
        if(!TextUtils.isEmpty(operator)){
            this.addParams("operator", new Params(Params.PTYPE_PUB, "operator", operator));
        }
        if(!TextUtils.isEmpty(context)){
            this.addParams("context", new Params(Params.PTYPE_PUB, "context", context));
        }
        if(!TextUtils.isEmpty(hostPassword)){
            this.addParams("host_password", new Params(Params.PTYPE_PUB, "host_password", hostPassword));
        }
        if(!TextUtils.isEmpty(meetingId)){
            this.addParams("meeting_id", new Params(Params.PTYPE_PUB, "meeting_id", meetingId));
        }
        if(!TextUtils.isEmpty(meetingSubject)){
            this.addParams("meeting_subject", new Params(Params.PTYPE_PUB, "meeting_subject", meetingSubject));
        }
        if(!TextUtils.isEmpty(meetingUrl)){
            this.addParams("meeting_url", new Params(Params.PTYPE_PUB, "meeting_url", meetingUrl));
        }
        if(!TextUtils.isEmpty(password)){
            this.addParams("password", new Params(Params.PTYPE_PUB, "password", password));
        }
    }

    public String getOperator() {
        return operator;
    }

    /**
     * Re-running productItem rebuilds every non-empty param, not only this one. Since each put
     * replaces the same key, the map still holds one param per field.
     */
    public void setOperator(String operator) {
        this.operator = operator;
        productItem();
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
        productItem();
    }

    public String getHostPassword() {
        return hostPassword;
    }

    public void setHostPassword(String hostPassword) {
        this.hostPassword = hostPassword;
        productItem();

    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
        productItem();

    }

    public String getMeetingSubject() {
        return meetingSubject;
    }

    public void setMeetingSubject(String meetingSubject) {
        this.meetingSubject = meetingSubject;
        productItem();

    }

    public String getMeetingUrl() {
        return meetingUrl;
    }

    public void setMeetingUrl(String meetingUrl) {
        this.meetingUrl = meetingUrl;
        productItem();

    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        productItem();
    }



}
