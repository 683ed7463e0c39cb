/*
 * Builds an OrderCreatePacket from a create-order reply. Attributes action, text and code come
 * from the tag the parser is on. The orderinfo child is parsed into an OrderBean held by an
 * OrderCreateResponse. Parsing runs event by event until the end tag named item.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderCreatePacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderIQ;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCreateResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderCreateRespParaser extends OrderRespParaser {

    public OrderCreateRespParaser() {

    }


    @Override
    public OrderIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {

        OrderCreatePacket orderCreate = new OrderCreatePacket();

        String action = parser.getAttributeValue("", "action");
        orderCreate.setAction(action);

        OrderCreateResponse orderResponse = new OrderCreateResponse();


        String text = parser.getAttributeValue("", "text");
        String code = parser.getAttributeValue("", "code");

        orderCreate.text = text;
        orderCreate.code = code;

        OrderBean order = null;


        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // Each orderinfo start tag begins a new bean. The orderid, paystatus and
                // createtime branches write into it, so they rely on sitting inside an orderinfo
                // element.
                if (TextUtils.equals(name, "orderinfo")) {
                    order = new OrderBean();
                } else if (TextUtils.equals(name, "orderid")) {
                    order.setOrderId(parser.nextText());
                } else if (TextUtils.equals(name, "paystatus")) {
                    // paystatus must be integer text such as "1"; other text makes parseInt throw
                    // NumberFormatException out of parase.
                    order.setPayStatus(Integer.parseInt(parser.nextText()));
                }else if (TextUtils.equals(name, "createtime")) {
                    order.setCreateDate(parser.nextText());
                }
            }
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                String name = parser.getName();
                // The bean is attached only when orderinfo closes. If several orderinfo elements
                // appear, the last one closed is kept; with none, the response never gets an
                // order.
                if (TextUtils.equals(name, "orderinfo")) {
                    orderResponse.setOrder(order);
                } else if(TextUtils.equals(name, "item")) {
                    done = true;
                }
            }
        }

        orderCreate.setResponse(orderResponse);

        return orderCreate;

    }


}
