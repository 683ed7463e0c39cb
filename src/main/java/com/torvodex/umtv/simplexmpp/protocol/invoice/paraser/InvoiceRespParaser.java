/*
 * Sets the contract shared by the invoice response parsers: turn the element the pull parser is on
 * into an InvoiceIQ.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.paraser;

import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 发票信息返回的抽象类
 */
public abstract class InvoiceRespParaser {
    public abstract InvoiceIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException;

}
