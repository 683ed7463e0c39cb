/*
 * Builds the set IQ with action create that asks for a new conference. The public constructor
 * leaves subject and roomJid null, so they reach the request only through the setters. getChildXml
 * writes subject, roomjid and operator when they are non-null, then each item's own XML.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 创建会议
 */
public class CreateConferencePacket extends ConferenceIQ {

    public static final String ACTION = "create";

    private String roomJid;
    private String subject;
    private List<Item> items = new ArrayList<Item>();
    private String operator;

    /**
     * Keeps the empty list when items is null, so getItems returns a list unless setItems later
     * stores null.
     */
    private CreateConferencePacket(String subject, String roomJid, String orgId, String to, List<Item> items) {
        super(ACTION, orgId);
        this.setType(Type.set);
        this.setTo(to);
        this.subject = subject;
        this.roomJid = roomJid;
        if (items != null)
            this.items = items;
    }

    /**
     * CreateMultiGroupPacket builds on this constructor too.
     */
    public CreateConferencePacket(String orgId, String to, List<Item> items){
        this(null, null, orgId, to, items);
    }

    @Override
    public String getChildXml() {
        XmlStringBuilder xml = new XmlStringBuilder();

        if (subject != null) {
            xml.element("subject", subject);
        }

        if (roomJid != null) {
            xml.element("roomjid", roomJid);
        }

        if(operator != null){
            xml.element("operator", operator);
        }

        // setItems can store null, so this check keeps serialization from failing on a missing
        // list.
        if (items != null) {
            for (Item item : items) {
                xml.append(item.toXML().toString());
            }
        }

        return xml.toString();
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
