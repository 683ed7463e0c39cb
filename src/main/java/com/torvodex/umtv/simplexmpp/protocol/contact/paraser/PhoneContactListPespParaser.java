/*
 * Replaces a parsed contact IQ with a fresh PhoneContactListPacket of type get.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact.paraser;

import com.torvodex.umtv.simplexmpp.protocol.contact.packet.ContactIQ;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.PhoneContactListPacket;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通讯录IQ回调解析类
 * 每个回调都要解析成需要的格式回调给上层使用
 */

public class PhoneContactListPespParaser extends ContactRespParaser {

    @Override
    public ContactIQ parase(ContactIQ iq) throws XmlPullParserException, IOException {
        // Only dataid and lastAnchor carry over, so the items, action and synType of the incoming
        // IQ are dropped.
        ContactIQ contactIQ = new PhoneContactListPacket(IQ.Type.get,"","0","");
        contactIQ.setDataid(iq.getDataid());
        contactIQ.setLastAnchor(iq.getLastAnchor());
        return contactIQ;
    }
}
