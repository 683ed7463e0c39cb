/*
 * Smack IQ provider that reads a history-query result into a QueryHistoryMsgPacket. It turns each
 * <item> into an Item holding the item's jid attribute and text content, and stops at the closing
 * </query> tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.provider;

import com.torvodex.umtv.simplexmpp.protocol.chat.packet.QueryHistoryMsgPacket;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryHistoryMsgProvider extends IQProvider<QueryHistoryMsgPacket> {

    @Override
    public QueryHistoryMsgPacket parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {

        QueryHistoryMsgPacket queryHistoryMsgPacket = new QueryHistoryMsgPacket("", null);
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String elementName = parser.getName();
                if ("query".equals(elementName)) {
                } else if ("item".equals(elementName)) {
                    // The jid must be read before nextText, which moves the parser past the start
                    // tag. nextText also requires the item content to be text only, so an embedded
                    // message must arrive escaped rather than as child elements.
                    String jid = parser.getAttributeValue("", "jid");
                    String message = parser.nextText();

                    QueryHistoryMsgPacket.Item item = new QueryHistoryMsgPacket.Item();
                    item.setMessage(message);
                    item.setJid(jid);

                    queryHistoryMsgPacket.getItems().add(item);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("query".equals(parser.getName())) {
                    done = true;
                }
            }
        }
        return queryHistoryMsgPacket;
    }
}
