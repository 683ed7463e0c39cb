/*
 * Builds the set-type editinvoicemap request that changes a stored invoice title set and/or
 * delivery address on the ecommerce service. The seven-argument constructor fills every field and
 * addresses the packet from the current user's JID to that service. The no-argument constructor
 * sets only the action, leaving type, sender, recipient and all fields at their defaults;
 * afterwards only the two id setters can fill fields. getChildXml writes only the fields that are
 * non-empty.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class InvoiceEditMapPacket extends InvoiceIQ {

	public static final String ACTION = "editinvoicemap";

	private String invoiceSetId; // 发票抬头id(不变则不传)
	private String addressId; // 收获地址id
	private String invoiceTitle; // 抬头
	private String recipients; // 收件人
	private String phone; // 收件人手机
	private String address; // 收件人收货地址
	private String area; // 区域，预留
									 

	public InvoiceEditMapPacket(String invoicesetId, String addressId,
			String invoicetitle, String recipients, String phone,
			String address, String area) {
		super(ACTION);
		this.setType(Type.set);
		this.setFrom(XmppManager.getInstance().getUserJid());
		this.setTo(ServiceDomain.getServiceEcommerce());

		this.invoiceSetId = invoicesetId;
		this.addressId = addressId;
		this.invoiceTitle = invoicetitle;
		this.recipients = recipients;
		this.phone = phone;
		this.address = address;
		this.area = area;
	}
	
	public InvoiceEditMapPacket() {
		super(ACTION);
	}

	@Override
	protected String getChildXml() {
		XmlStringBuilder buf = new XmlStringBuilder();
		buf.openElement("item");
		// TextUtils.isEmpty treats null and "" alike, so blank fields are left out rather than
		// sent empty. For example, with only addressId "7" and phone "123" set, the body is an
		// item element holding just addressid 7 and phone 123.
		if (!TextUtils.isEmpty(invoiceSetId)) {
			buf.append("<invoicesetid>" + invoiceSetId + "</invoicesetid>"); 
		}
		if (!TextUtils.isEmpty(addressId)) {
			buf.append("<addressid>" + addressId + "</addressid>"); 
		}
		if (!TextUtils.isEmpty(invoiceTitle)) {
			buf.append("<invoicetitle>" + StringUtils.escapeForXML(invoiceTitle) + "</invoicetitle>"); 
		}
		if (!TextUtils.isEmpty(recipients)) {
			buf.append("<recipients>" + StringUtils.escapeForXML(recipients) + "</recipients>"); 
		}
		if (!TextUtils.isEmpty(phone)) {
			buf.append("<phone>" + StringUtils.escapeForXML(phone) + "</phone>"); 
		}
		if (!TextUtils.isEmpty(address)) {
			buf.append("<address>" + StringUtils.escapeForXML(address) + "</address>"); 
		}
		if (!TextUtils.isEmpty(area)) {
			buf.append("<area>" + StringUtils.escapeForXML(area) + "</area>"); 
		}
		buf.closeElement("item");
		return buf.toString();
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getInvoiceSetId() {
		return invoiceSetId;
	}

	public void setInvoiceSetId(String invoiceSetId) {
		this.invoiceSetId = invoiceSetId;
	}

}
