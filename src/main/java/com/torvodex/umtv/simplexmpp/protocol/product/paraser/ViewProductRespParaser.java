/*
 * Parses a viewProduct reply into a ViewProductPacket built with an empty argument, copying only
 * the action attribute of the current element. The parser is not advanced, so no child content is
 * read.
 */
package com.torvodex.umtv.simplexmpp.protocol.product.paraser;

import com.torvodex.umtv.simplexmpp.protocol.product.packet.ViewProductPacket;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ViewProductRespParaser extends ProductRespParaser {
    @Override
    public ProductIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {
        ViewProductPacket packet = new ViewProductPacket("");

        String action = parser.getAttributeValue("", "action");
        packet.setAction(action);
        return packet;
    }
}
