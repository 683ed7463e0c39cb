/*
 * Singleton module that wires invoice traffic into Smack. register installs one IQ provider for
 * the ecommerce element in the invoice namespace, plus five response parsers, each keyed by the
 * ACTION of the request packet it answers; unregister removes exactly those six entries. init,
 * start, stop and destory pass straight to ModuleAPI. getFilter, getElement and getNameSpace
 * report InvoiceIQ's class, element and namespace, and handlerPacket does nothing with stanzas
 * passed to it.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceCancelPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceCreatePacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceEditMapPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceIQ;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceListPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceQryMapPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.paraser.InvoiceCancelRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.invoice.paraser.InvoiceCreateRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.invoice.paraser.InvoiceEditMapRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.invoice.paraser.InvoiceListRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.invoice.paraser.InvoiceQryMapRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.invoice.provider.InvoiceParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.invoice.provider.InvoicePrivider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 发票管理API
 * 
 */
public class InvoiceAPI extends ModuleAPI {

	private static InvoiceAPI instance;

	/**
	 * Lazily creates the single instance; the lock stops two concurrent first calls from each
	 * building one.
	 */
	public synchronized static InvoiceAPI getInstance() {
		if (instance == null) {
			instance = new InvoiceAPI();
		}
		return instance;
	}

	private InvoiceAPI() {
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void start(XMPPConnection c) {
		super.start(c);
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
	protected void handlerPacket(Stanza stanza) {
	}

	@Override
	protected Class getFilter() {
		return InvoiceIQ.class;
	}

	@Override
	protected void register() {
		// The provider uses the same element and namespace that InvoiceIQ writes, so replies to
		// invoice requests reach InvoicePrivider. A new invoice request type needs its own parser
		// entry here and a matching removal in unregister.
		ProviderManager.addIQProvider(InvoiceIQ.ELEMENT,
				InvoiceIQ.NAME_SPACE, new InvoicePrivider());
		// 对创建发票信息流返回值，进行解析的解析器
		InvoiceParaserManager.addParaser(InvoiceCreatePacket.ACTION,
				new InvoiceCreateRespParaser());
		// 对修改地址、抬头返回值，进行解析的解析器
		InvoiceParaserManager.addParaser(InvoiceEditMapPacket.ACTION,
				new InvoiceEditMapRespParaser());
		// 对查看发票列表应答，进行解析的解析器
		InvoiceParaserManager.addParaser(InvoiceListPacket.ACTION,
				new InvoiceListRespParaser());
		// 对查询发票信息及地址应答，进行解析的解析器
		InvoiceParaserManager.addParaser(InvoiceQryMapPacket.ACTION,
				new InvoiceQryMapRespParaser());
		// 对取消发票应答，进行解析的解析器
		InvoiceParaserManager.addParaser(InvoiceCancelPacket.ACTION,
				new InvoiceCancelRespParaser());

	}

	@Override
	protected void unregister() {
		// Keys are removed in step with register; any action left out here would keep its parser
		// in the static map.
		ProviderManager.removeIQProvider(InvoiceIQ.ELEMENT,
				InvoiceIQ.NAME_SPACE);
		InvoiceParaserManager.removeParaser(InvoiceCreatePacket.ACTION);
		InvoiceParaserManager.removeParaser(InvoiceEditMapPacket.ACTION);
		InvoiceParaserManager.removeParaser(InvoiceListPacket.ACTION);
		InvoiceParaserManager.removeParaser(InvoiceQryMapPacket.ACTION);
		InvoiceParaserManager.removeParaser(InvoiceCancelPacket.ACTION);
	}

	@Override
	protected String getElement() {
		return InvoiceIQ.ELEMENT;
	}

	@Override
	protected String getNameSpace() {
		return InvoiceIQ.NAME_SPACE;
	}
}
