/*
 * Turns an order-count reply into an OrderCountPacket whose OrderCountResponse holds the parsed
 * count. Action, text and code are read as attributes of the tag the parser is on at entry, then
 * events are pulled until the end tag named item.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderCountPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderIQ;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCountResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderCountRespParaser extends OrderRespParaser {

    public OrderCountRespParaser() {

    }

    @Override
    public OrderIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {

        OrderCountPacket countPacket = new OrderCountPacket();

        String action = parser.getAttributeValue("", "action");
        countPacket.setAction(action);

        OrderCountResponse orderResponse = new OrderCountResponse();


        String text = parser.getAttributeValue("", "text");
        String code = parser.getAttributeValue("", "code");

        countPacket.text = text;
        countPacket.code = code;

        int count = 0;


        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (TextUtils.equals(name, "item")) {

                } else if(TextUtils.equals(name, "ordercount")) {
                    // parseInt turns "12" into 12 but throws NumberFormatException for text such
                    // as "" or "3.0". Without an ordercount tag setCount is never called and the
                    // local zero goes unused.
                    count = Integer.parseInt(parser.nextText());
                    orderResponse.setCount(count);
                }
            }
            // Reads the current event, which after nextText is the end tag of ordercount rather
            // than the event next returned.
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if (TextUtils.equals(name, "item")) {
                    done = true;
                }
            }
        }

        countPacket.setResponse(orderResponse);

        return countPacket;

    }


}
