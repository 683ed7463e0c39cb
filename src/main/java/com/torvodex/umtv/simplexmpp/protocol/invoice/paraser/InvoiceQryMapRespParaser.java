/*
 * Parses an invoice query response into an InvoiceQryMapPacket. Status attributes come from the
 * current start tag; child tags then either set packet fields (addressid, invoicesetid, isdefault)
 * or fill an Invoice created at the item start tag. Reading ends at the first item end tag, which
 * also stores the invoice on the packet, or at the end tag of the starting element if no item
 * closes first.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.Invoice;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceIQ;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceQryMapPacket;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InvoiceQryMapRespParaser extends InvoiceRespParaser {

    @Override
    public InvoiceIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean done = false;
        // Depth of the starting element; an end tag at this same depth is that element closing,
        // e.g. a root at depth 2 stops the loop when its own end tag reports depth 2.
        int depth = parser.getDepth();
        InvoiceQryMapPacket result = new InvoiceQryMapPacket("");
        Invoice invoice = null;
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
                        "item")) {
                    // Invoice fields below need this object, so orgid and the other invoice tags
                    // must appear inside an item.
                    invoice = new Invoice();
                }  else if (TextUtils.equals(name,
                        "addressid")) {
                    result.setAddressid(parser.nextText());
                } else if (TextUtils.equals(name,
                        "invoicesetid")) {
                    result.setInvoicesetid(parser.nextText());
                } else if (TextUtils.equals(name,
                        "orgid")) {
                    invoice.setOrgId(parser.nextText());
                } else if (TextUtils.equals(name,
                        "invoicetitle")) {
                    invoice.setInvoiceTitle(parser.nextText());
                } else if (TextUtils.equals(name,
                        "type")) {
                    invoice.setType(parser.nextText());
                } else if (TextUtils.equals(name,
                        "recipients")) {
                    invoice.setRecipients(parser.nextText());
                } else if (TextUtils.equals(name,
                        "phone")) {
                    invoice.setPhone(parser.nextText());
                } else if (TextUtils.equals(name,
                        "address")) {
                    invoice.setAddress(parser.nextText());
                } else if (TextUtils.equals(name,
                        "area")) {
                    invoice.setArea(parser.nextText());
                }  else if (TextUtils.equals(name,
                        "isdefault")) {
                    // Like addressid and invoicesetid, isdefault goes on the packet and can appear
                    // outside an item.
                    result.setIsdefault(parser.nextText());
                }

            }

            if (parser.getEventType() == XmlPullParser.END_TAG) {
                String name = parser.getName();

                // The first item end tag finishes parsing, so later items are ignored; if the
                // starting element closes with no item, the packet's invoice is never set.
                if (TextUtils.equals(name, "item")) {
                    result.setInvoice(invoice);
                    done = true;
                } else if (parser.getDepth() == depth) {
                    done = true;
                }
            }
        }
        return result;
    }

}
