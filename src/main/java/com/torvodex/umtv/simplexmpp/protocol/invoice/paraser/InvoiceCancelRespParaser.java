/*
 * Turns an invoice cancel response into an InvoiceCancelPacket: status attributes come from the
 * tag the parser is on when called, then events are read until the closing item tag, with any
 * invoiceid text stored on the packet.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceCancelPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InvoiceCancelRespParaser extends InvoiceRespParaser {

    @Override
    public InvoiceIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean done = false;
        InvoiceCancelPacket result = new InvoiceCancelPacket("", "");
        // Reads from the current start tag, so this must run before the parser advances; absent
        // attributes yield null.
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
                        "invoiceid")) {
                    result.setInvoiceId(parser.nextText());
                }
            }

            // Checks the current event, not eventType, since nextText() has already moved the
            // parser to the invoiceid end tag.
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
