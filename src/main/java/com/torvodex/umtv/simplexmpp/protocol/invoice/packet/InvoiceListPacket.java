/*
 * Builds the get-type qryinvoicelist query, sent from the current user's JID to the ecommerce
 * service, carrying zero or more filter conditions. Callers add conditions through addCondition,
 * and getChildXml wraps them in an item element. Each condition becomes an element named by its
 * object, with an oper attribute and the condition as escaped text. response is never serialized;
 * it is only held through its getter and setter.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.invoice.response.InvoiceListResponse;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class InvoiceListPacket extends InvoiceIQ {

	public static final String ACTION = "qryinvoicelist";

	private InvoiceListResponse response;
	private List<Item> items;

	public InvoiceListPacket() {
		super(ACTION);
		this.setType(Type.get);
		this.setFrom(XmppManager.getInstance().getUserJid());
		this.setTo(ServiceDomain.getServiceEcommerce());
	}

	public InvoiceListResponse getResponse() {
		return response;
	}

	public void setResponse(InvoiceListResponse response) {
		this.response = response;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	@Override
	protected String getChildXml() {
		XmlStringBuilder sb = new XmlStringBuilder();

		sb.halfOpenElement("item");

		sb.rightAngleBracket();

		// With no conditions the body is an empty item element.
		if (items != null) {
			for (Item item : items) {
				sb.append(item.toXML());
			}
		}

		sb.closeElement("item");

		return sb.toString();
	}

	/**
	 * 添加查询条件
	 * 
	 * @param item
	 *            查询条件
	 */
	public void addCondition(Item item) {
		// The list is created on first use, so items stays null until a condition is added or
		// setItems supplies one.
		if (items == null) {
			items = new ArrayList<Item>();
		}
		items.add(item);
	}

	public static class Item {
		private String object;
		private String oper;
		private String condition;

		/**
		 * 
		 * @param object
		 *            条目名称
		 * @param oper
		 *            操作符
		 * @param condition
		 *            条件
		 */
		public Item(String object, String oper, String condition) {
			this.object = object;
			this.oper = oper;
			this.condition = condition;
		}

		public XmlStringBuilder toXML() {
			XmlStringBuilder sb = new XmlStringBuilder();

			// object is used verbatim as the element name, so it must be a valid XML name. For
			// example, Item("state", "eq", "1") writes a state element with oper eq and text 1.
			sb.halfOpenElement(object);
			sb.attribute("oper", oper);
			sb.rightAngleBracket();

			sb.escape(condition);

			sb.closeElement(object);

			return sb;
		}

		public String getObject() {
			return object;
		}

		public String getOper() {
			return oper;
		}
	}
}
