/*
 * Builds the set-type qryinvoicemap request, sent from the current user's JID to the ecommerce
 * service, asking for the invoice and address data stored for a creator. Only type 01 and the
 * escaped creator go on the wire. invoice, isdefault, invoicesetid and addressid are never
 * serialized and are only held through their getters and setters.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.db.account.Invoice;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 查询发票及地址
 */
public class InvoiceQryMapPacket extends InvoiceIQ {

	public static final String ACTION = "qryinvoicemap";

	private Invoice invoice;// 输出的发票对象
	private String isdefault;// 是否为默认的发票
	private String invoicesetid; // 发票抬头套件
	private String addressid; // 收件人地址id

	private String creator;// 查询创建人

	public InvoiceQryMapPacket(String creator) {
		super(ACTION);
		this.setType(Type.set);
		this.setFrom(XmppManager.getInstance().getUserJid());
		this.setTo(ServiceDomain.getServiceEcommerce());

		this.creator = creator;
	}

	@Override
	protected String getChildXml() {
		XmlStringBuilder buf = new XmlStringBuilder();
		buf.openElement("item");
		buf.append("<type>01</type>");
		// creator is fixed at construction, as it has no setter; it is escaped for XML here.
		buf.append("<creator>" + StringUtils.escapeForXML(creator) + "</creator>");
		buf.closeElement("item");
		return buf.toString();
	}

	public String getAddressid() {
		return addressid;
	}

	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}

	public String getInvoicesetid() {
		return invoicesetid;
	}

	public void setInvoicesetid(String invoicesetid) {
		this.invoicesetid = invoicesetid;
	}

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
