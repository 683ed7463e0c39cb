/*
 * Parses an invoice list response into an InvoiceListPacket holding an InvoiceListResponse. Root
 * attributes give the packet's status fields and the response's etag, maxId and oper. Each item
 * element starts a fresh Invoice whose child elements fill its fields, with orderinfo tags
 * gathered into an order list; at the item's end tag the invoice is filed by its flag attribute.
 * Reading stops at the ecommerce end tag, after which the three invoice lists are attached to the
 * response and the response to the packet.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.Invoice;
import com.torvodex.umtv.simplexmpp.db.account.OrderItems;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceIQ;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceListPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.response.InvoiceListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InvoiceListRespParaser extends InvoiceRespParaser {
    @Override
    public InvoiceIQ parase(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        boolean done = false;
        InvoiceListPacket result = new InvoiceListPacket();
        // All root attributes are read before the first next(), because they come from the start
        // tag the parser is on now; missing ones stay null.
        String action = parser.getAttributeValue("", "action");
        String text = parser.getAttributeValue("", "text");
        String code = parser.getAttributeValue("", "code");
        String opt = parser.getAttributeValue("", "opt");
        String oper = parser.getAttributeValue("", "oper");
        String maxId = parser.getAttributeValue("", "maxId");
        String etag = parser.getAttributeValue("", "etag");

        result.text = text;
        result.code = code;
        result.action = action;
        result.setOpt(opt);

        Invoice invoice = null;
        List<Invoice> newInvoices = null;
        List<Invoice> modifyInvoices = null;
        List<Invoice> showInvoices = null;
        List<OrderItems> orderBeens = null;
        InvoiceListResponse response = null;

        // Holds the flag of the item being parsed; it is overwritten at each item start tag.
        String flag = "";
        newInvoices = new ArrayList<Invoice>();
        modifyInvoices = new ArrayList<Invoice>();
        showInvoices = new ArrayList<Invoice>();
        response = new InvoiceListResponse();
        response.setEtag(etag);
        response.setMaxId(maxId);
        response.setOper(oper);

        // Unlike the single-item parsers, the loop runs past item end tags and stops only at the
        // ecommerce end tag, so every item in the response is collected.
        while (!done) {
            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (TextUtils.equals(name,
                        "item")) {
                    // A new Invoice per item, and the order list is reset to null so an item
                    // without orderitems gets a null list rather than the previous item's.
                    flag = parser.getAttributeValue("", "flag");
                    invoice = new Invoice();
                    orderBeens = null;
                } else
                    if (TextUtils.equals(name,
                        "invoiceid")) {
                    // This and the other field branches write to the invoice made at the item
                    // start tag, so they expect to be nested inside an item.
                    invoice.setInvoiceId(parser.nextText());
                }  else if (TextUtils.equals(name,
                        "orderitems")) {
                    // Starts the list that following orderinfo tags append to; a second orderitems
                    // in the same item would replace it.
                    orderBeens = new ArrayList<OrderItems>();
                }  else if (TextUtils.equals(name,
                        "orderinfo")) {
                    OrderItems mOrderBeen = new OrderItems();
                    mOrderBeen.setOrdername(parser.getAttributeValue("", "ordername"));
                    // Only an attribute named exactly gernalfee supplies the fee.
                    mOrderBeen.setGeneralfee(parser.getAttributeValue("", "gernalfee"));
                    mOrderBeen.setOrderid(parser.getAttributeValue("", "orderid"));
                    mOrderBeen.setCdate(parser.getAttributeValue("", "cdate"));
                    // Copies the invoice id seen so far, so the order carries the id only if
                    // invoiceid came before orderitems in the item.
                    mOrderBeen.setInvoiceId(invoice.getInvoiceId());
                    // Needs an enclosing orderitems in this item, since the list is null until
                    // that tag is met.
                    orderBeens.add(mOrderBeen);
                }  else if (TextUtils.equals(name,
                        "type")) {
                    invoice.setType(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "invoicetitle")) {
                    invoice.setInvoiceTitle(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "invoicetypeid")) {
                    invoice.setInvoiceTypeId(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "invoicetypename")) {
                    invoice.setInvoiceTypeName(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "status")) {
                    // An empty status leaves the invoice's status untouched; otherwise the text is
                    // parsed as an int, e.g. "2" becomes 2, and non-numeric text throws
                    // NumberFormatException out of parase.
                    String statusString = parser.nextText();
                    if (!TextUtils.isEmpty(statusString)) {
                        int status = Integer.parseInt(statusString);
                        invoice.setStatus(status);
                    }

                }   else if (TextUtils.equals(name,
                        "etag")) {
                    invoice.setEtag(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "invoicemoney")) {
                    invoice.setInvoiceMoney(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "creator")) {
                    invoice.setCreator(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "creatorfulljid")) {
                    invoice.setCreatorFullJid(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "creatorname")) {
                    invoice.setCreatorName(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "orgid")) {
                    invoice.setOrgId(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "orgname")) {
                    invoice.setOrgName(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "createdate")) {
                    invoice.setCreateDate(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "issueuser")) {
                    invoice.setIssueUser(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "Issueusername")) {
                    invoice.setIssueUserName(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "issuedate")) {
                    invoice.setIssueDate(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "comment")) {
                    invoice.setComment(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "logcompany")) {
                    invoice.setLogCompany(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "trackingno")) {
                    invoice.setTrackingNo(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "recipients")) {
                    invoice.setRecipients(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "phone")) {
                    invoice.setPhone(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "address")) {
                    invoice.setAddress(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "area")) {
                    invoice.setArea(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "content")) {
                    invoice.setContent(parser.nextText());
                }   else if (TextUtils.equals(name,
                        "senddate")) {
                    invoice.setSendDate(parser.nextText());
                }
            }

            // Checks the current event instead of eventType, because a nextText() call above
            // leaves the parser on that element's end tag.
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if (TextUtils.equals(name, "item")) {
                    // Attaches the order list, which is null when the item had no orderitems.
                    invoice.setOrderBeens(orderBeens);
                    // "new" puts the invoice in newInvoices and "modify" in modifyInvoices; any
                    // other or absent flag adds it to neither, but every item lands in
                    // showInvoices.
                    if ("new".equals(flag)) {
                        newInvoices.add(invoice);
                    } else if ("modify".equals(flag)) {
                        modifyInvoices.add(invoice);
                    }
                    showInvoices.add(invoice);
                } else if (TextUtils.equals(name, "ecommerce")) {
                    done = true;
                }
            }
        }

        // The lists are attached even when empty, so a response with no items gives three empty
        // lists, not null.
        response.setEtag(etag);
        response.setModifyInvoices(modifyInvoices);
        response.setNewInvoices(newInvoices);
        response.setShowInvoices(showInvoices);
        result.setResponse(response);
        return result;
    }
}
