/*
 * Builds the get-type IQ request that cancels one order. The sender is the current user's JID from
 * XmppManager and the recipient is the ecommerce service domain. getChildXml supplies the
 * item/orderinfo/orderid body, which OrderIQ appends after the action attribute. A response field
 * lets the parsed OrderCancelResponse travel with the request.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCancelResponse;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 取消订单数据包
 * 
 */
public class OrderCancelPacket extends OrderIQ {

	public static final String ACTION = "cancelorder";
	
	private String orderId; // 要取消的订单ID
	private OrderCancelResponse response; // 取消订单的响应包
	
	/** 产生取消订单的IQ请求包
	 */
	public OrderCancelPacket() {
		// The no-argument form leaves orderId null, so setOrderId must be called before sending or
		// the orderid element goes out empty.
		super(ACTION);
		// 通信协议的设置
		setType(Type.get);
		this.setFrom(XmppManager.getInstance().getUserJid());
		this.setTo(ServiceDomain.getServiceEcommerce());
	}

	/** 产生取消订单的IQ请求包
	 * 
	 * @param orderId
	 */
	public OrderCancelPacket(String orderId) {
		super(ACTION);
		setType(Type.get);
		// 通信协议的设置
		this.setFrom(XmppManager.getInstance().getUserJid());
		this.setTo(ServiceDomain.getServiceEcommerce());
		this.orderId = orderId;
	}

	/** 取消的订单ID
	 * 
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}

	/** 取消的订单ID
	 * 
	 * @param orderId the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	
	/** 返回响应的取消包
	 * @return the response
	 */
	public OrderCancelResponse getResponse() {
		return response;
	}

	/** 返回响应的取消包
	 * @param response the response to set
	 */
	public void setResponse(OrderCancelResponse response) {
		this.response = response;
	}

	/**
	 * 得到主体部分的xml结构
	 */
	@Override
	protected String getChildXml() {
		XmlStringBuilder xml = new XmlStringBuilder();
		// openElement writes a complete "<item>" tag, so the inner tags can be appended as raw
		// text.
		xml.openElement("item");
		xml.append("<orderinfo>");
		{
			xml.append("<orderid>");
			// A null or empty id still produces "<orderid></orderid>"; the element is never
			// dropped.
			if (!TextUtils.isEmpty(orderId)) {
				// append does not escape, so the id text goes into the XML exactly as given.
				xml.append(orderId);
			}
			xml.append("</orderid>");
		}
		xml.append("</orderinfo>");
		xml.closeElement("item");

		return xml.toString();
	}
}
