/*
 * Reads a contact IQ from the XML pull stream into a ContactIQ, then lets a parser registered for
 * its action reshape the result. Attributes come from the opening element. The loop then walks
 * child events until the closing "x" tag, gathering one Item per "item" element with its "h" text
 * and "r" rows, plus a lastAnchor.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.contact.packet.ContactIQ;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.contact.paraser.ContactRespParaser;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通讯录xml解析工具，把通讯录xml解析成对象
 */

public class ContactProvider extends IQProvider<ContactIQ> {

    @Override
    public ContactIQ parse(XmlPullParser parser, int i) throws XmlPullParserException, IOException, SmackException {
        boolean done = false;
        ContactIQ item = new ContactIQ("", "", "", "0", "");
        // Attributes are read with an empty namespace; a missing attribute yields null, which is
        // stored as is.
        String action = parser.getAttributeValue("", "action");
        String dataid = parser.getAttributeValue("", "dataid");
        String synType = parser.getAttributeValue("", "synType");

        String version = parser.getAttributeValue("", "version");
        item.setAction(action);
        item.setDataid(dataid);
        item.setSynType(synType);
        // An empty or absent version leaves whatever the constructor set.
        if(!TextUtils.isEmpty(version)){
            item.setVersion(version);
        }


        Item tempItem = null;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // The "x" start tag itself needs no handling; only its closing tag matters.
                if (TextUtils.equals(name, "x")) {
                } else if (TextUtils.equals(name, "item")) {
                    tempItem = new Item();
                } else if (TextUtils.equals(name, "h")) {
                    // nextText consumes input through the matching end tag, so the "h", "r" and
                    // "lastAnchor" end tags never reach the END_TAG branch; text found outside an
                    // item is discarded.
                    String text = parser.nextText();
                    if (tempItem != null)
                        tempItem.setH(text);
                } else if (TextUtils.equals(name, "r")) {
                    String text = parser.nextText();
                    if (tempItem != null)
                        tempItem.getR().add(text);
                } else if (TextUtils.equals(name, "lastAnchor")) {
                    item.setLastAnchor(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String name = parser.getName();
                // Each item is appended at its closing tag; one still open at the closing "x" is appended there.
                if (TextUtils.equals(name, "item")) {
                    if (tempItem != null)
                        item.getItems().add(tempItem);
                    tempItem = null;
                } else if (TextUtils.equals(name, "x")) {
                    done = true;
                    if (tempItem != null)
                        item.getItems().add(tempItem);
                }
            }


        }

        // With no parser registered for the action, the raw ContactIQ is returned; otherwise the
        // parser's result replaces it.
        ContactRespParaser paraser = ContactParaserManager.getParaser(action);
        if(paraser != null){
            return paraser.parase(item);
        }
        return item;
    }
}
