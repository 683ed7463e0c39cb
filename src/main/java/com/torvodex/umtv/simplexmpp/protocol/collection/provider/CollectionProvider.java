/*
 * Parses an incoming collection IQ. Only an oper attribute equal to report yields a packet: a
 * ReportInfoPacket with empty fields, since no child content is read into it. Any other oper
 * returns null without advancing the parser.
 */
package com.torvodex.umtv.simplexmpp.protocol.collection.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.collection.packet.CollectionPacket;
import com.torvodex.umtv.simplexmpp.protocol.collection.packet.ReportInfoPacket;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CollectionProvider extends IQProvider<CollectionPacket> {

    @Override
    public CollectionPacket parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        CollectionPacket packet = null;
        String oper = parser.getAttributeValue("", "oper");
        if (TextUtils.equals(oper, CollectionPacket.oper)) {
            // Child elements are not read into fields; the loop below only moves the parser
            // forward.
            packet = new ReportInfoPacket("","","","");
            boolean done = false;
            // skip to the closing collection element
            while (!done) {
                int eventType = parser.next();
                // Stops at the first end tag named collection, leaving the parser on the element's
                // closing tag.
                if (eventType == XmlPullParser.END_TAG) {
                    if (CollectionPacket.ELEMENT.equals(parser.getName())) {
                        done = true;
                    }
                }
            }
        }
        return packet;
    }
}
