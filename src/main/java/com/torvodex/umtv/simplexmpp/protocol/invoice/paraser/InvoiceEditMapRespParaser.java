/*
 * Builds an InvoiceEditMapPacket from an edit response: action, text and code are read from the
 * current start tag, then child elements are scanned until the closing item tag, with addressid
 * and invoicesetid text copied onto the packet.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceEditMapPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InvoiceEditMapRespParaser extends InvoiceRespParaser {

    @Override
    public InvoiceIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean done = false;
        InvoiceEditMapPacket result = new InvoiceEditMapPacket();
        // Must run while the parser is on the response start tag; unset attributes come back as
        // null.
        result.setAction(parser.getAttributeValue("", "action"));
        String text = parser.getAttributeValue("", "text");
        String code = parser.getAttributeValue("", "code");
        result.text = text;
        result.code = code;

        while (!done) {

            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (TextUtils.equals(name,
                        "addressid")) {
                    result.setAddressId(parser.nextText());
                }  else if (TextUtils.equals(name,
                        "invoicesetid")) {
                    result.setInvoiceSetId(parser.nextText());
                }
            }

            // Uses getEventType() so the state left by nextText() is seen; the loop stops at the
            // first item end tag, so only ids met before it are kept.
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                String name = parser.getName();

                if (TextUtils.equals(name, "item")) {

                    done = true;
                }
            }
        }
        return result;
    }

}
