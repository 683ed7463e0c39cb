/*
 * Extracts a service ID from each history-query result item by parsing the item's message text as
 * XML, and collects the IDs in a HistoryServiceResponse. Unlike the sibling parsers, it returns
 * null rather than a failed response when the list is null or empty.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.paraser;

import com.torvodex.umtv.simplexmpp.protocol.chat.packet.QueryHistoryMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryServiceResponse;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HistoryServiceParaser extends HistoryRespParaser {
    @Override
    public Object paraseResponseData(List<QueryHistoryMsgPacket.Item> list) {
        if (list == null || list.size() == 0) return null;
        HistoryServiceResponse response = new HistoryServiceResponse();
        for (QueryHistoryMsgPacket.Item item : list) {
            HistoryServiceResponse.Item parasedItem = paraseItemToService(item);
            // Items whose XML has no serviceID element, or fails to parse, return null and are
            // left out.
            if (parasedItem != null) {
                response.getItems().add(parasedItem);
            }
        }
        return response;
    }

    private HistoryServiceResponse.Item paraseItemToService(QueryHistoryMsgPacket.Item item) {
        HistoryServiceResponse.Item message = null;
        try {
            XmlPullParser parser = PacketParserUtils.newXmppParser();
            parser.setInput(new StringReader(item.getMessage()));

            boolean done = false;
            // Scanning stops at the first serviceID start tag or at the end of the document. So
            // for "<service><serviceID>42</serviceID></service>" the item gets ID 42, and any
            // later serviceID is ignored.
            while (!done) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    String elementName = parser.getName();
                    if ("service".equals(elementName)) {
                        continue;
                    } else if ("serviceID".equals(elementName)) {
                        message = new HistoryServiceResponse.Item();
                        message.setServiceID(parser.nextText());
                        done = true;
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    done = true;
                }

            }
        } catch (XmlPullParserException e) {
            // Parse and read errors are printed, and the method returns whatever was built so far:
            // null, or an item whose ID was never set if reading the serviceID text failed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return message;
    }
}
