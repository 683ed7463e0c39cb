/*
 * Builds the get-type IQ request that counts the current user's orders matching a set of
 * conditions. An Item holds a list of QryCondition objects (element name, oper attribute, text
 * value), and getChildXml serializes that Item as the body. Without an Item, only the ecommerce
 * element and its attributes are sent. The response field carries the parsed OrderCountResponse.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCountResponse;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

/** 订单数量查询数据包
 * 查询订单数量是依据相应条件手段对当前用户发起的订单进行数量统计。
 * @see OrderCountResponse
 */
public class OrderCountPacket extends OrderIQ {
	
    public static final String ACTION = "qryordercount";         // 行为字符串

    private Item item;
    private OrderCountResponse response;   					 	// 返回的全部响应包
    
    /** 产生查询订单数量请求包
     * 
     */
    public OrderCountPacket() {
        super(ACTION);
        setType(Type.get);
		this.setFrom(XmppManager.getInstance().getUserJid());
		this.setTo(ServiceDomain.getServiceEcommerce());
    }

    /** 返回查询订单数量请求响应包
     * @return the response
     */
    public OrderCountResponse getResponse() {
		return response;
	}

    /** 设置查询订单数量请求响应包
     * @param response the response to set
     */
	public void setResponse(OrderCountResponse response) {
		this.response = response;
	}

    /** 得到主体部分的xml结构
     */
    protected String getChildXml() {
        // With no item set, the body is empty rather than an empty item element.
        if (item != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append(item.toXML());
            return sb.toString();
        }
        return "";
    }

    /** 查询条件：条件对象、关系与值
     */
    public static class QryCondition {
    	
    	private String object;
    	private String oper;
    	private String condition;
    	
		/** 查询条件
		 * @param object
		 * @param oper
		 * @param condition
		 */
		public QryCondition(String object, String oper, String condition) {
			this.object = object;
			this.oper = oper;
			this.condition = condition;
		}
		
		/** 返回条件对象
		 * @return the object
		 */
		public String getObject() {
			return object;
		}

		/** 返回关系
		 * @return the oper
		 */
		public String getOper() {
			return oper;
		}

		/** 返回值
		 * @return the condition
		 */
		public String getCondition() {
			return condition;
		}
    }

    /** 具体的查询条件
     * 
     */
    public static class Item {
		
    	// 查询条件集合
    	private List<QryCondition> conditions = new ArrayList<QryCondition>();
    	
    	public Item() {
    	}

    	/** 条件对象转成可组成请求包的xml结构
    	 * @return the item to xml
    	 */
    	public XmlStringBuilder toXML() {
            XmlStringBuilder xml = new XmlStringBuilder();
            // openElement already writes the full "<item>" start tag.
            xml.openElement("item");
            {
                xml.rightAngleBracket();
                xml.openElement("qrycondition");
                if (conditions != null || conditions.size() > 0) {
                    // Each condition becomes one element named after its object, in insertion
                    // order, and duplicates are kept. For example, QryCondition("status","eq","1")
                    // yields <status oper='eq'>1</status> inside qrycondition.
                    for (QryCondition cond : conditions) {
                        xml.halfOpenElement(cond.object);
                        xml.attribute("oper", cond.oper);
                        xml.rightAngleBracket();
                        // Only the value is escaped, so characters such as < and & in a condition
                        // become entities. The element name is written as given.
                        xml.escape(cond.condition);
                        xml.closeElement(cond.object);
                    }
                }
                xml.closeElement("qrycondition");
            }
            xml.closeElement("item");

            return xml;
    	}
    	
    	/** 添加查询条件对象
    	 * @param cond
    	 */
    	public void addCondition(QryCondition cond){
    		// The list is initialized at declaration, so this only matters if it was nulled some
    		// other way.
    		if(conditions == null){
    			conditions = new ArrayList<QryCondition>();
    		}
    		conditions.add(cond);
    	}
    }

    /** 设置查询条件
     * @param item
     */
    public void setItem(Item item) {
        // The item is stored by reference, so conditions added after this call still appear when
        // the packet is serialized.
        this.item = item;
    }

    /** 返回查询条件对象
     * @return
     */
    public Item getItem() {
        return item;
    }

}
