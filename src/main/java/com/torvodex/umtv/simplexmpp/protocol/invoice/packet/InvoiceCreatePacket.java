/*
 * Builds the set-type createinvoice request, sent from the current user's JID to the ecommerce
 * service. It serializes an Invoice, plus optional title-set and address ids, into the item body
 * that InvoiceIQ appends after its attributes. invoiceId is never written by this class and is
 * only held through its getter and setter.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.db.account.Invoice;
import com.torvodex.umtv.simplexmpp.db.account.OrderItems;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class InvoiceCreatePacket extends InvoiceIQ {

	public static final String ACTION = "createinvoice";

	private String invoiceId;

	private Invoice invoice; // 发票信息

	private String invoiceSetId; // 发票抬头id

	private String addressId; // 收获地址id

	public InvoiceCreatePacket(Invoice invoice, String invoiceSetId,
			String addressid) {
		super(ACTION);
		this.setType(Type.set);
		this.setFrom(XmppManager.getInstance().getUserJid());
		this.setTo(ServiceDomain.getServiceEcommerce());

		this.invoice = invoice;
		this.invoiceSetId = invoiceSetId;
		this.addressId = addressid;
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
		// With a null invoice the body is just an empty item element, and the two ids are not sent
		// even if set.
		if (invoice != null) {
			buf.append("<type>01</type>");
			buf.append("<orgid></orgid>");

			// Each id is omitted only when null; an empty string still produces an empty element,
			// unlike InvoiceEditMapPacket, which skips empty values.
			if (invoiceSetId != null) {
				buf.append("<invoicesetid>" + invoiceSetId + "</invoicesetid>");
			}
			if (addressId != null) {
				buf.append("<addressid>" + addressId + "</addressid>");
			}
			buf.append("<invoicetypeid>" + invoice.getInvoiceTypeId()
					+ "</invoicetypeid>");
			buf.append("<invoicetitle>" + StringUtils.escapeForXML(invoice.getInvoiceTitle())
					+ "</invoicetitle>");
			buf.append("<invoicemoney>" + invoice.getInvoiceMoney()
					+ "</invoicemoney>");
			buf.append("<recipients>" + StringUtils.escapeForXML(invoice.getRecipients())
					+ "</recipients>");
			buf.append("<phone>" + StringUtils.escapeForXML(invoice.getPhone()) + "</phone>");
			buf.append("<address>" + StringUtils.escapeForXML(invoice.getAddress()) + "</address>");
			buf.append("<area>" + StringUtils.escapeForXML(invoice.getArea()) + "</area>");
			buf.openElement("orderitems");
			// 订单id列表
			for (OrderItems item : invoice.getOrderBeans()) {
				buf.append("<orderid>" + item.getOrderid() + "</orderid>");
			}
			buf.closeElement("orderitems");
		}
		buf.closeElement("item");
		return buf.toString();
	}

}
