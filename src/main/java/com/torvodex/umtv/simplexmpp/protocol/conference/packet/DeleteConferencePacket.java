/*
 * Builds the set IQ with action destroy for a room, sent to the given address with the orgId as an
 * attribute. The body holds roomjid and operator, each only when it is non-null. Operator can be
 * set only through its setter.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 删除或者是会议的解散
 */
public class DeleteConferencePacket extends ConferenceIQ {


    public static final String ACTION = "destroy";

    private String roomJid;
    private String operator;

    public DeleteConferencePacket(String roomJid,String orgId,String to) {
        super(ACTION, orgId);
        this.setType(Type.set);
        this.setTo(to);
        this.setRoomJid(roomJid);
    }

    @Override
    public String getChildXml() {
        XmlStringBuilder xml = new XmlStringBuilder();

        if (roomJid != null) {
            xml.element("roomjid", roomJid);
        }
        if (operator != null) {
            xml.element("operator", operator);
        }
        return xml.toString();
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
