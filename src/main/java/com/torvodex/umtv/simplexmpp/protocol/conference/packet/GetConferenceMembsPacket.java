/*
 * Builds the querymems request for one room's members. The constructor sets no IQ type, so it
 * stays at Smack's default of get. The body carries roomjid and etag when they are non-null, then
 * the XML of each entry in items.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 获取指定会议的成员
 */
public class GetConferenceMembsPacket extends ConferenceIQ {

    public static final String ACTION = "querymems";

    private String roomJid;
    /**
     * Sent as the etag element; null leaves it out.
     */
    private String etag;
    private List<Item> items = new ArrayList<Item>();

    public GetConferenceMembsPacket() {
        super("x", "conference.star");
    }

    public GetConferenceMembsPacket(String to, String roomJid, String orgId, String etag){
        super(ACTION, orgId);
        this.roomJid = roomJid;
        this.etag = etag;
        this.setTo(to);
    }

    @Override
    public String getChildXml() {
        XmlStringBuilder xml = new XmlStringBuilder();
        if(roomJid != null){
            xml.element("roomjid", roomJid);
        }
        if(etag != null){
            xml.element("etag", etag);
        }
        // setItems may store null, so the list is checked before the loop; an empty list adds
        // nothing.
        if(items != null){
            for(Item item : items){
                xml.append(item.toXML().toString());
            }
        }
        return xml.toString();
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
