/*
 * Builds the set-type cancelinvoice request, sent from the current user's JID to the ecommerce
 * service. Its item body holds the invoice id and an optional comment.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class InvoiceCancelPacket extends InvoiceIQ {

	public static final String ACTION = "cancelinvoice";

	private String invoiceId;

	private String comment;

	public InvoiceCancelPacket(String invoiceId, String comment) {
		super(ACTION);
		this.setType(Type.set);
		this.setFrom(XmppManager.getInstance().getUserJid());
		this.setTo(ServiceDomain.getServiceEcommerce());

		this.invoiceId = invoiceId;
		this.comment = comment;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	@Override
	protected String getChildXml() {
		XmlStringBuilder buf = new XmlStringBuilder();
		buf.openElement("item");
		// A null invoiceId is written as the literal text null. The comment element is omitted
		// entirely when comment is null, and escaped for XML otherwise.
		buf.append("<invoiceid>" + invoiceId + "</invoiceid>");
		if (comment != null) {
			buf.append("<comment>" + StringUtils.escapeForXML(comment) + "</comment>");
		}
		buf.closeElement("item");
		return buf.toString();
	}

}
