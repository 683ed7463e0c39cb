/*
 * Negotiate-action contact IQ sent to the contact service address from ServiceDomain, with the IQ
 * type chosen by the caller. Its child content is the concatenated toXml of each entry in the
 * inherited items list, placed before lastAnchor.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 描述: 通讯录协商IQ包
 */

public class PhoneContactListPacket extends ContactIQ {

    public static final String ACTION_NEGOTIATE = "negotiate";

    public PhoneContactListPacket(IQ.Type type, String dataid, String lastAnchor, String version) {
        // No items are taken here; they must be set through setItems before the packet is
        // serialized.
        super(ACTION_NEGOTIATE, dataid, "", lastAnchor, version);
        this.dataid = dataid;
        this.version = version;
        setType(type);
        setTo(ServiceDomain.getServiceContact());
    }

    @Override
    public String getChildXml() {
        XmlStringBuilder xml = new XmlStringBuilder();
        if (items != null && items.size() > 0) {
            for (Item item : items) {
                String s = item.toXml();
                if (!TextUtils.isEmpty(s)) {
                    xml.append(s);
                }
            }
        }
        return xml.toString();
    }
}
