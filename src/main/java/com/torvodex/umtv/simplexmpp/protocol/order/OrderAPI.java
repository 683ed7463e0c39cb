/*
 * Keeps one shared order module that wires the order protocol into the Smack connection.
 * register() adds an IQ provider for the ecommerce element in the order.star namespace, then maps
 * each request packet's ACTION string to its response parser in OrderParaserManager. unregister()
 * removes those same entries. The lifecycle overrides only defer to ModuleAPI, and getFilter,
 * getElement and getNameSpace report the OrderIQ identity.
 */
package com.torvodex.umtv.simplexmpp.protocol.order;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderCancelPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderCountPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderCreatePacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderDetailPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderIQ;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderListPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.paraser.OrderCancelRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.order.paraser.OrderCountRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.order.paraser.OrderCreateRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.order.paraser.OrderDetailRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.order.paraser.OrderListRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.order.provider.OrderParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.order.provider.OrderPrivider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 订单服务
 * 
 */
public class OrderAPI extends ModuleAPI {
	private static OrderAPI instance;

	/**
	 * The method is synchronized, so the null check and the creation happen under the class lock
	 * and concurrent first callers all get the same instance.
	 */
	public synchronized static OrderAPI getInstance() {
		if (instance == null) {
			instance = new OrderAPI();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to get the module.
	 */
	private OrderAPI() {
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void start(XMPPConnection conn) {
		super.start(conn);
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public void destory() {
		super.destory();
	}

	@Override
	protected Class getFilter() {
		return OrderIQ.class;
	}

	@Override
	protected void register() {
		// The provider is keyed on element plus namespace, and the parsers are keyed on the same
		// ACTION strings that the request packets write into their action attribute.
		ProviderManager.addIQProvider(OrderIQ.ELEMENT,
				OrderIQ.NAME_SPACE, new OrderPrivider());
		/* 查询订单列表 */
		OrderParaserManager.addParaser(OrderListPacket.ACTION,
				new OrderListRespParaser());
		/* 查询订单数量 */
		OrderParaserManager.addParaser(OrderCountPacket.ACTION,
				new OrderCountRespParaser());
		/* 查询订单详情 */
		OrderParaserManager.addParaser(OrderDetailPacket.ACTION,
				new OrderDetailRespParaser());
		/* 创建订单 */
		OrderParaserManager.addParaser(OrderCreatePacket.ACTION,
				new OrderCreateRespParaser());
		/* 取消订单 */
		OrderParaserManager.addParaser(OrderCancelPacket.ACTION,
				new OrderCancelRespParaser());
	}

	@Override
	protected void unregister() {
		// Removes exactly the keys that register() added, so a new action must be added to both
		// methods.
		ProviderManager.removeIQProvider(OrderIQ.ELEMENT,
				OrderIQ.NAME_SPACE);
		/* 查询订单列表 */
		OrderParaserManager.removeParaser(OrderListPacket.ACTION);
		/* 查询订单数量 */
		OrderParaserManager.removeParaser(OrderCountPacket.ACTION);
		/* 查询订单详情 */
		OrderParaserManager.removeParaser(OrderDetailPacket.ACTION);
		/* 创建订单 */
		OrderParaserManager.removeParaser(OrderCreatePacket.ACTION);
		/* 取消订单 */
		OrderParaserManager.removeParaser(OrderCancelPacket.ACTION);
	}

	@Override
	protected String getElement() {
		return OrderIQ.ELEMENT;
	}

	@Override
	protected String getNameSpace() {
		return OrderIQ.NAME_SPACE;
	}

	/**
	 * The body is empty, so no stanza is handled at this level.
	 */
	@Override
	protected void handlerPacket(Stanza packet) {
	}

}
