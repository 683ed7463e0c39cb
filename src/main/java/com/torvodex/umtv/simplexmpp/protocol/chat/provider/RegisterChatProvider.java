/*
 * Smack IQ provider that reads a publish stanza into a RegisterChatPacket, stopping at the closing
 * </publish> tag. The packet holds an org id and a list of items, each with a from attribute plus
 * jid and action child values.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.provider;

import com.torvodex.umtv.simplexmpp.protocol.chat.packet.RegisterChatPacket;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RegisterChatProvider extends IQProvider<RegisterChatPacket>{

    @Override
    public RegisterChatPacket parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        RegisterChatPacket packet = new RegisterChatPacket("","",null);
        // The org id is first taken from the element the parser starts on. It is then replaced by
        // the orgid attribute of any <publish> start tag, and set to null if that tag lacks the
        // attribute.
        packet.setOrgId(parser.getAttributeValue("", "orgid"));

        RegisterChatPacket.Item item = null;
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String elementName = parser.getName();
                if ("publish".equals(elementName)) {
                    packet.setOrgId(parser.getAttributeValue("", "orgid"));
                } else if ("jid".equals(elementName)) {
                    String jid = parser.nextText();
                    // jid and action texts that come before the first <item> are read and dropped.
                    // Later ones go to the latest item.
                    if(item!=null){
                        item.setJid(jid);
                    }
                } else if ("action".equals(elementName)) {
                    int action = DataParseUtil.parseInt(parser.nextText());
                    if(item!=null){
                        item.setAction(action);
                    }
                } else if ("item".equals(elementName)) {
                    String from = parser.getAttributeValue("", "from");
                    item = new RegisterChatPacket.Item();
                    item.setFrom(from);
                    // The item is added to the list as soon as it starts, so the jid and action
                    // set afterwards land on the same object in the list.
                    packet.getItems().add(item);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("publish".equals(parser.getName())) {
                    done = true;
                }
            }
        }
        return packet;
    }
}
