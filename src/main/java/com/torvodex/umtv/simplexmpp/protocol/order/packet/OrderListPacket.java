package com.torvodex.umtv.simplexmpp.protocol.order.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderListResponse;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**订单查询数据包
 * 查询订单是依据相应条件手段对当前用户发起的订单进行查询。
 * 
 * @see OrderListResponse
 */
public class OrderListPacket extends OrderIQ {
	
    /**
     * OrderAPI registers the list response parser under this key.
     */
    public static final String ACTION = "qryorderlist";     // 行为字符串
    
    private Item item;
    private OrderListResponse response;   					 // 返回的全部响应包

    /** 产生查询订单列表请求包
     * 
     */
    public OrderListPacket() {
        super(ACTION);
        // 通信协议的设置
        setType(Type.get);
		this.setFrom(XmppManager.getInstance().getUserJid());
		this.setTo(ServiceDomain.getServiceEcommerce());
    }

    /** 返回查询订单列表请求响应包
     * @return the response
     */
    public OrderListResponse getResponse() {
		return response;
	}

    /** 设置查询订单列表请求响应包
     * @param response the response to set
     */
	public void setResponse(OrderListResponse response) {
		this.response = response;
	}

    /** 得到主体部分的xml结构
     */
    protected String getChildXml() {
        // With no item, only the ecommerce element with its action attribute is sent.
        if (item != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append(item.toXML());
            return sb.toString();
        }
        return "";
    }

    /** 查询条件：条件对象、关系与值
     * @see OrderListRespParaser
     */
    public static class QryCondition {
    	
    	/**
    	 * object becomes the element name, oper its oper attribute and condition its text.
    	 */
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
    	
    	/**
    	 * page and pageCount are sent only when above 0, and opt and p only when they have
    	 * non-blank text. An unset value leaves its attribute out rather than sending it empty.
    	 */
    	private int pageCount; // 每页的数目
        private int page;	// 第几页
        private String opt;	// 操作
        private String p;	// 入参

    	// 查询条件集合
    	private List<QryCondition> conditions = new ArrayList<QryCondition>();
    	
    	/** 具体的查询条件
    	 * @param opt 操作
		 * @param page 页数：第几页
		 * @param pageCount 页容量
		 * @param p 入参；
		 */
		public Item(String opt, int page, int pageCount, String p) {
			super();
			this.opt = opt;
			this.page = page;
			this.pageCount = pageCount;
			this.p = p;
		}		

    	/**
		 * @return the opt
		 */
		public String getOpt() {
			return opt;
		}

		/**
		 * @return the page
		 */
		public int getPage() {
			return page;
		}

		/**
		 * @return the pageCount
		 */
		public int getPageCount() {
			return pageCount;
		}

		/**
		 * @return the p
		 */
		public String getP() {
			return p;
		}

		/** 条件对象转成可组成请求包的xml结构
    	 * @return the item to xml
    	 */
    	public XmlStringBuilder toXML() {
            XmlStringBuilder xml = new XmlStringBuilder();
            // For example, Item("x", 2, 10, null) gives an item with opt x, page 2 and pagecount
            // 10, and no p attribute.
            xml.halfOpenElement("item");
            if (opt != null && opt.trim().length() > 0) {
                xml.attribute("opt", opt);
            }
            if (page > 0) {
                xml.attribute("page", page);
            }
            if (pageCount > 0) {
                xml.attribute("pagecount", pageCount);
            }
            if (p != null && p.trim().length() > 0) {
                xml.attribute("p", p);
            }
            xml.rightAngleBracket();
            // qrycondition is always written, so it is sent empty when there are no conditions.
            xml.openElement("qrycondition");
            if (conditions != null || conditions.size() > 0) {
                for (QryCondition cond : conditions) {
                    xml.halfOpenElement(cond.object);
                    xml.attribute("oper", cond.oper);
                    xml.rightAngleBracket();
                    xml.escape(cond.condition);
                    xml.closeElement(cond.object);
                }
            }
            xml.closeElement("qrycondition");
            xml.closeElement("item");

            return xml;
    	}
    	
    	/** 添加查询条件对象
    	 * @param cond
    	 */
    	public void addCondition(QryCondition cond){
    		if(conditions == null){
    			conditions = new ArrayList<QryCondition>();
    		}
    		// Conditions are sent in the order added, and duplicates are kept.
    		conditions.add(cond);
    	}
    }

    /**
     * @param item the item to set
     */
    public void setItem(Item item) {
        this.item = item;
    }

    /**
     * @return the item
     */
    public Item getItem() {
        return item;
    }

}
