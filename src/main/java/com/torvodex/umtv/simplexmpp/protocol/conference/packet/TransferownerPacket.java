/*
 * Builds a set IQ with action "transferowner" that sends a room's member items to the given
 * address to hand over ownership. It writes its own child element opening, adding a type attribute
 * next to action and orgid, then the same items, roomjid and operator content as the manager
 * packet. The type attribute is a separate string from the IQ stanza type.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 转让群主 
 */
public class TransferownerPacket extends ConferenceIQ {

    public static final String ACTION = "transferowner";
    private String roomJid;
    private List<Item> items = new ArrayList<Item>();
    private String operator;
    /**
     * Written as the type attribute of the child element and defaults to "0". It is not the IQ
     * stanza type.
     */
    private String type = "0";

    /**
     * @param items 成员列表
     * @param roomJid 会议号
     * @param orgId 区域码
     */
    private TransferownerPacket(String roomJid, String operator, String orgId, String to, List<Item> items) {
        super(ACTION, orgId);
        // Uses the IQ.Type overload; setType(String) below only changes the type attribute.
        setType(IQ.Type.set);
        this.setTo(to);
        this.roomJid = roomJid;
        this.operator = operator;
        if (items != null) {
            this.items = items;
        }
    }
    public TransferownerPacket(String roomJid, String orgId, String to, List<Item> items) {
        // Passes null for operator, so an operator element is sent only once setOperator is
        // called.
        this(roomJid, null, orgId , to , items);
    }


    @Override
    public String getChildXml() {

        XmlStringBuilder buf = new XmlStringBuilder();
        // Items come first, in list order, and null is checked because setItems accepts null.
        if (items != null) {
            for (Item item : items) {
                buf.append(item.toXML().toString());
            }
        }
        if (roomJid != null) {
            buf.element("roomjid", roomJid);
        }
        if (operator != null) {
            buf.element("operator", operator);
        }
        return buf.toString();
    }

    /**
     * Each of action, orgid and type is added only when non-empty, and rightAngleBracket then
     * closes the opening tag before the child XML is appended. With the defaults and orgId "o1",
     * the element opens with action transferowner, orgid o1 and type 0.
     */
    @Override
    protected IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQ.IQChildElementXmlStringBuilder xml) {
        if(!TextUtils.isEmpty(action)) {
            xml.attribute("action", action);
        }
        if(!TextUtils.isEmpty(orgId)) {
            xml.attribute("orgid", orgId);
        }
        if(!TextUtils.isEmpty(type)) {
            xml.attribute("type", type);
        }
        xml.rightAngleBracket();
        xml.append(getChildXml());
        return xml ;
    }
    /**
     * getType still returns the IQ stanza type, so this getter exposes the attribute string.
     */
    public String getTypes() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }


}
