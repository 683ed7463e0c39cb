/*
 * Smack IQ provider that PresenceAPI registers for presence replies. It builds an empty
 * PresencePacket and copies only the type, to and from attributes of the element the parser is
 * positioned on, so no child content is read into the packet.
 */
package com.torvodex.umtv.simplexmpp.protocol.presence.provider;

import com.torvodex.umtv.simplexmpp.protocol.presence.packet.PresencePacket;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PresenceProvider extends IQProvider<PresencePacket> {
    @Override
    public PresencePacket parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        PresencePacket packet = new PresencePacket();
        String type = parser.getAttributeValue("", "type");
        String to = parser.getAttributeValue("", "to");
        String from = parser.getAttributeValue("", "from");
        packet.setType(IQ.Type.fromString(type));
        packet.setTo(to);
        packet.setFrom(from);
        return packet;
    }
}
