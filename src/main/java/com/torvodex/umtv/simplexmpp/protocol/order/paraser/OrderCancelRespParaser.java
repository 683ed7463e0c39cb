/*
 * Turns a cancel-order reply, read from an XmlPullParser, into an OrderCancelPacket. Attributes
 * action, text and code come from the tag the parser sits on when parase is called. The loop then
 * pulls events until the closing item tag and stores any orderid text on the packet. The
 * OrderCancelResponse attached at the end carries no parsed data.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderCancelPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderIQ;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCancelResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderCancelRespParaser extends OrderRespParaser {

    public OrderCancelRespParaser() {

    }

    @Override
    public OrderIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {

        OrderCancelPacket cancelPacket = new OrderCancelPacket();

        String action = parser.getAttributeValue("", "action");
        cancelPacket.setAction(action);

        OrderCancelResponse orderResponse = new OrderCancelResponse();


        String text = parser.getAttributeValue("", "text");
        String code = parser.getAttributeValue("", "code");

        cancelPacket.text = text;
        cancelPacket.code = code;

        String orderId = null;


        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (TextUtils.equals(name, "orderinfo")) {

                } else if (TextUtils.equals(name, "orderid")) {
                    orderId = parser.nextText();
                    cancelPacket.setOrderId(orderId);
                }
            }
            // getEventType is checked rather than eventType because nextText leaves the parser on
            // the element's end tag. That end tag is orderid, never item, so the loop keeps going.
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if (TextUtils.equals(name, "item")) {
                    done = true;
                }
            }
        }

        cancelPacket.setResponse(orderResponse);

        return cancelPacket;

    }


}
