/*
 * Registered by PushAPI as the IQ provider for the x element in namespace token.star, so Smack
 * passes it incoming IQs whose child element matches that pair.
 */
package com.torvodex.umtv.simplexmpp.protocol.push.provider;

import com.torvodex.umtv.simplexmpp.protocol.push.packet.PushTokenPacket;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushTokenProvider extends IQProvider<PushTokenPacket> {
    @Override
    public PushTokenPacket parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        return null;
    }
}
