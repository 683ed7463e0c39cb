/*
 * Reads product IQ replies for Smack by dispatching on the action attribute to a parser registered
 * in ProductParaserManager.
 */
package com.torvodex.umtv.simplexmpp.protocol.product.provider;

import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductIQ;
import com.torvodex.umtv.simplexmpp.protocol.product.paraser.ProductRespParaser;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Smack provider for product IQs: the parser registered for the action attribute reads the reply.
 */
public class ProductPrivider extends IQProvider<ProductIQ> {

    @Override
    public ProductIQ parse(XmlPullParser parser, int initialDepth) throws IOException,
            XmlPullParserException, SmackException {
        // The attribute is read with an empty namespace from the element the parser is on when
        // parse is called.
        String action = parser.getAttributeValue("", "action");
        ProductRespParaser paraser = ProductParaserManager.getParaser(action);
        if (paraser != null) {
            return paraser.parase(parser);
        }
        // If no parser is registered for the action, the reply becomes a bare ProductIQ holding
        // only the action.
        return new ProductIQ(action);
    }
}
