/*
 * Base type for the order reply parsers; each subclass turns XML from the parser's current
 * position into an OrderIQ packet.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.paraser;

import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class OrderRespParaser {

    public OrderRespParaser() {

    }


    public abstract OrderIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException;

}
