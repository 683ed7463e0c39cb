package com.torvodex.umtv.simplexmpp.protocol.order.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderDetailResponse;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**订单详情查询数据包
 * 
 * @see OrderDetailResponse
 */
public class OrderDetailPacket extends OrderIQ {

	/**
	 * OrderAPI registers the detail response parser under this key.
	 */
	public static final String ACTION = "qryorderdetail";
	
	private OrderDetailResponse response; // 返回的订单详情应答包
	/**
	 * Stays null until setItem is called, and while it is null the body is empty.
	 */
	private Item item;							// 查询条件中的订单对象
	
	/** 产生订单详情查询请求包
	 */
	public OrderDetailPacket() {
		super(ACTION);
		// 通信协议的设置
		setType(Type.get);
		this.setFrom(XmppManager.getInstance().getUserJid());
		this.setTo(ServiceDomain.getServiceEcommerce());
	}

    /** 具体的查询条件
     * 
     */
    public static class Item {
    	
    	private String p; 		// 入参
    	private String orderId; // 要查询的订单ID
    	
		/**
		 * @param p
		 * @param orderId
		 */
		public Item(String p, String orderId) {
			this.p = p;
			this.orderId = orderId;
		}
		/**
		 * @return the p
		 */
		public String getP() {
			return p;
		}
		/**
		 * @param p the p to set
		 */
		public void setP(String p) {
			this.p = p;
		}
		
		/**
		 * @return the orderId
		 */
		public String getOrderId() {
			return orderId;
		}
		/**
		 * @param orderId the orderId to set
		 */
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
		
    	/** 条件对象转成可组成请求包的xml结构
    	 * @return the item to xml
    	 */
    	public XmlStringBuilder toXML() {
            XmlStringBuilder xml = new XmlStringBuilder();
            xml.halfOpenElement("item");
            // The p attribute is written only when p has non-blank text.
            if (p != null && p.trim().length() > 0) {
                xml.attribute("p", p);
            }
            xml.rightAngleBracket();
            xml.openElement("orderinfo");
            {
                // orderId is concatenated directly into the element text.
                xml.append("<orderid>" + orderId + "</orderid>");
            }
            xml.closeElement("orderinfo");
            xml.closeElement("item");

            return xml;
    	}
    }

	/**@return the response
	 */
	public OrderDetailResponse getResponse() {
		return response;
	}

	/**@param response the response to set
	 */
	public void setResponse(OrderDetailResponse response) {
		this.response = response;
	}

	/**
	 * @return the item
	 */
	public Item getItem() {
		return item;
	}

	/**
	 * @param item the item to set
	 */
	public void setItem(Item item) {
		this.item = item;
	}

	/**
	 * 得到主体部分的xml结构
	 */
	@Override
	protected String getChildXml() {
        // With no item, only the ecommerce element with its action attribute is sent.
        if (item != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append(item.toXML());
            return sb.toString();
        }
        return "";
	}
}
