/*
 * Contract for turning one product reply, starting at its ecommerce element, into a ProductIQ;
 * ProductAPI registers one such parser per action.
 */
package com.torvodex.umtv.simplexmpp.protocol.product.paraser;

import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ProductRespParaser {
    public abstract ProductIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException;
}
