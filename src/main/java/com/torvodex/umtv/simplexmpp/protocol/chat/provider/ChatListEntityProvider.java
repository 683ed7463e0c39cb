/*
 * Smack IQ provider that reads a chat-list sync stanza into a ChatListEntityPacket. The action,
 * dataid and synType attributes come from the element the parser is on when parse is called. The
 * child h, r and lastAnchor elements fill an item and the anchor. The packet is marked as an IQ
 * result, and it is the input the chat-list response parser consumes.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.chat.packet.ChatListEntityPacket;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChatListEntityProvider extends IQProvider<ChatListEntityPacket>{

    @Override
    public ChatListEntityPacket parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        ChatListEntityPacket packet = new ChatListEntityPacket("","","","","");
        String action = parser.getAttributeValue("", "action");
        String dataid = parser.getAttributeValue("", "dataid");
        String synType = parser.getAttributeValue("", "synType");
        packet.setAction(action);
        packet.setDataid(dataid);
        packet.setSynType(synType);
        packet.setType(IQ.Type.result);

        ChatListEntityPacket.Item item = null;
        boolean done = false;
        // Reading ends at the first </x> end tag. Each <item> start replaces the current item, and
        // the item is appended to the packet only at that end tag.
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String elementName = parser.getName();
                if (TextUtils.equals(elementName,"x")) {
                    continue;
                } else if (TextUtils.equals(elementName,"item")) {
                    item = new ChatListEntityPacket.Item();
                } else if (TextUtils.equals(elementName,"h")) {
                    String h = parser.nextText();
                    // h and r text that arrives before any <item> start is read and discarded,
                    // since there is no item yet to hold it.
                    if(item!=null){
                        item.setH(h);
                    }
                } else if (TextUtils.equals(elementName,"r")) {
                    String r = parser.nextText();
                    if(item!=null){
                        item.getR().add(r);
                    }
                } else if (TextUtils.equals(elementName,"lastAnchor")) {
                        // lastAnchor is set on the packet whether or not an item exists.
                        packet.setLastAnchor(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String elementName = parser.getName();
                if (TextUtils.equals(elementName,"x")) {
                    done = true;
                    if(item!=null){
                        packet.getItems().add(item);
                    }
                }
            }
        }
        return packet;
    }
}
