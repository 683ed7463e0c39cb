/*
 * Builds a "message-recall" command item that names the message to recall by id, sender and
 * receiver JIDs, send time, operator and sequence number, each sent as a public param. The
 * six-argument constructor and each setter call productItem, which re-adds a param for each
 * non-empty field under a fixed key.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.commands;

import android.text.TextUtils;

public class MsgRecallCommand extends CommandItem {

    /** 撤回消息命令 **/
    public static final String COMMAND_NAME = "message-recall";
    /** 消息ID **/
    private String id;
    /** 发送方JID **/
    private String fromJid;
    /** 接收方JID **/
    private String toJid;
    /** 消息发送时间 **/
    private String startTime;
    /** 操作人 **/
    private String operator;
    /** 消息顺序号 **/
    private String sequence;
    /**
     * Starts with no params; each setter adds them as fields are set.
     */
    public MsgRecallCommand() {
        setName(COMMAND_NAME);
    }

    public MsgRecallCommand(String id, String fromJid, String toJid, String startTime,
            String operator,String sequence) {
        super();
        this.id = id;
        this.fromJid = fromJid;
        this.toJid = toJid;
        this.startTime = startTime;
        this.operator = operator;
        this.sequence = sequence;
        productItem();
        setName(COMMAND_NAME);
    }

    private void productItem(){
        if(!TextUtils.isEmpty(id)){
            this.addParams("id", new Params(Params.PTYPE_PUB, "id", id));
        }
        if(!TextUtils.isEmpty(fromJid)){
            this.addParams("from-jid", new Params(Params.PTYPE_PUB, "from-jid", fromJid));
        }
        if(!TextUtils.isEmpty(toJid)){
            this.addParams("to-jid", new Params(Params.PTYPE_PUB, "to-jid", toJid));
        }
        if(!TextUtils.isEmpty(startTime)){
            this.addParams("start-time", new Params(Params.PTYPE_PUB, "start-time", startTime));
        }
        if(!TextUtils.isEmpty(operator)){
            this.addParams("operator", new Params(Params.PTYPE_PUB, "operator", operator));
        }
        if(!TextUtils.isEmpty(sequence)){
            this.addParams("sequence", new Params(Params.PTYPE_PUB, "sequence", sequence));
        }
    }
    /**
     * Overriding both accessors routes every getId and setId on this object to the field above.
     * The parent's id, and with it the item's id attribute, stays empty.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
        productItem();
    }

    public String getFromJid() {
        return fromJid;
    }

    public void setFromJid(String fromJid) {
        this.fromJid = fromJid;
        productItem();
    }

    public String getToJid() {
        return toJid;
    }

    public void setToJid(String toJid) {
        this.toJid = toJid;
        productItem();
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        productItem();
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
        productItem();
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
        productItem();
    }

}
