/*
 * Builds the get-type IQ request that creates an order for one product. The product, amount and
 * pay type are set through the constructor or setters. getChildXml turns them into an orderinfo
 * block with fees and a single product entry. The fees are computed at serialization time from the
 * product's prices. If no product is set, the body is an empty orderinfo.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCreateResponse;

import org.jivesoftware.smack.util.XmlStringBuilder;

/** 创建订单数据包
 * 
 * @see OrderCreatePacket
 * @see OrderCreateResponse
 * @see OrderCreateRespParaser
 */
public class OrderCreatePacket extends OrderIQ {

	public static final String ACTION = "createorder";
	private String payTypeId; // 支付方式
	private OrderCreateResponse response; // 创建订单的应答包

	/**
	 * Stays 0 unless set, and then every fee written is zero.
	 */
	private int amount = 0;			// 购买数量
	private ProductBean product = null; // 购买的商品

	/** 产生创建订单的IQ请求包
	 */
	public OrderCreatePacket() {
		super(ACTION);
		// 通信协议的设置
		setType(Type.get);
		this.setFrom(XmppManager.getInstance().getUserJid());
		this.setTo(ServiceDomain.getServiceEcommerce());
	}

	/** 产生创建订单的IQ请求包
	 * @param action 行为字符串
	 * @param product 购买的商品
	 * @param payTypeId 支付方式
	 * @param amount 购买数量
	 */
	public OrderCreatePacket(String action, ProductBean product, String payTypeId, int amount) {
		// The action comes from the caller, not ACTION. OrderAPI keys the create parser on ACTION,
		// so callers normally pass OrderCreatePacket.ACTION.
		super(action);
        setType(Type.get);
		this.setFrom(XmppManager.getInstance().getUserJid());
		this.setTo(ServiceDomain.getServiceEcommerce());
		this.amount = amount;
		this.product = product;
		this.payTypeId = payTypeId;
	}


	/** 获得购买数量
	 * @return
	 */
	public int getAmount() {
		return amount;
	}

	/** 设置购买数量
	 * @param amount 购买数量
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**返回商品信息
	 * @return the product
	 */
	public ProductBean getProduct() {
		return product;
	}

	/**@param product the product to set
	 */
	public void setProduct(ProductBean product) {
		this.product = product;
	}

	/**@return the response
	 */
	public OrderCreateResponse getResponse() {
		return response;
	}

	/**@param response the response to set
	 */
	public void setResponse(OrderCreateResponse response) {
		this.response = response;
	}

	/**
	 * 得到主体部分的xml结构
	 */
	@Override
	protected String getChildXml() {
		XmlStringBuilder xml = new XmlStringBuilder();
		xml.openElement("item");
		{
			xml.openElement("orderinfo");
			{
				// With no product, orderinfo is written with nothing inside it.
				if (product != null) {
					xml.append("<ordertype>01</ordertype>");
					xml.append("<orgid>" + "" + "</orgid>");
					// String concatenation means a null payTypeId is sent as the text "null".
					xml.append("<paytypeid>" + payTypeId + "</paytypeid>");
					/** 通用资费，按促销价或售价计算并保留两位小数 */
					if (product.getPromotionFlag() == 1) {
						// Rounds to two decimals by multiplying by 100, rounding and dividing by
						// 100. For example, a promotion price of 9.99 with amount 3 gives about
						// 2997, which rounds to 2997 and yields 29.97.
						xml.append("<generalfee>"
								+ (Math.round(product.getPromotionPrice()
										* amount * 100.0f) / 100f) + "</generalfee>");
					} else if (product.getPromotionFlag() == 0) {
						// A promotion flag other than 0 or 1 matches neither branch, and no
						// generalfee element is written.
						xml.append("<generalfee>"
								+ (Math.round(product.getSellingPrice() * amount
										* 100.0f) / 100f) + "</generalfee>");
					}
					// The selling price times the amount is written without rounding and ignores
					// the promotion flag. For example, 12.5 × 2 gives 25.0.
					xml.append("<totalfee>" + product.getSellingPrice()
							* amount + "</totalfee>");
					xml.append("<comment>" + "" + "</comment>");
					xml.openElement("products");
					{
						xml.openElement("product");
						{
							xml.append("<productid>" + product.getId()
									+ "</productid>");
							xml.append("<amount>" + amount + "</amount>");
							// A pay type of "01" maps to paymethodid "02"; any other value,
							// including null, maps to "05".
							if ("01".equals(payTypeId)) {
								xml.append("<paymethodid>02</paymethodid>");
							} else {
								xml.append("<paymethodid>05</paymethodid>");
							}
						}
						xml.closeElement("product");
					}
					xml.closeElement("products");
				}
			}
			xml.closeElement("orderinfo");
		}
		xml.closeElement("item");
		
		return xml.toString();
	}
}
