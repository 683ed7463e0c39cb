/*
 * Turns an invoice create response into an InvoiceCreatePacket: action, text and code are taken
 * from the tag under the parser at call time, and the loop then reads events up to the closing
 * item tag, saving the invoiceid text.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceCreatePacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InvoiceCreateRespParaser extends InvoiceRespParaser {

    @Override
    public InvoiceIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean done = false;
        InvoiceCreatePacket result = new InvoiceCreatePacket(null, "", "");
        // These reads need the parser still on the response start tag; a missing attribute gives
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
                        "invoiceid")) {
                    result.setInvoiceId(parser.nextText());
                }
            }

            // Uses getEventType() because nextText() leaves the parser on the invoiceid end tag,
            // not on the event returned above.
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
