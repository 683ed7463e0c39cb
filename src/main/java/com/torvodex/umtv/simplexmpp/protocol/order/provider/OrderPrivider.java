/*
 * Turns an incoming order IQ into an object by reading its action attribute and looking up the
 * parser registered for that action in the parser manager. When one is registered it does all of
 * the parsing; otherwise the result is a bare OrderIQ that holds only the action.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.provider;

import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderIQ;
import com.torvodex.umtv.simplexmpp.protocol.order.paraser.OrderRespParaser;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderPrivider extends IQProvider<OrderIQ> {

    @Override
    public OrderIQ parse(XmlPullParser parser, int initialDepth) throws IOException,
            XmlPullParserException, SmackException {
        OrderIQ orderIQ = new OrderIQ("");
        String action = parser.getAttributeValue("", "action");
        orderIQ.setAction(action);

        OrderRespParaser paraser = OrderParaserManager.getParaser(action);
        if (paraser != null) {
            // The registered parser's result is returned in place of orderIQ.
            return paraser.parase(parser);
        }

        return orderIQ;
    }
}
