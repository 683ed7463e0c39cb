/*
 * Smack IQ provider typed for ChatListEntityPacket whose parse reads nothing from the parser and
 * returns null for every stanza it handles.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.provider;

import com.torvodex.umtv.simplexmpp.protocol.chat.packet.ChatListEntityPacket;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChatFileReplyProvider extends IQProvider<ChatListEntityPacket> {

    @Override
    public ChatListEntityPacket parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        return null;
    }
}
