/*
 * Serves as the base IQ for every order request and response: root element ecommerce, namespace
 * order.star. Subclasses pass their action string to the constructor and override getChildXml to
 * supply the body. When the IQ is serialized, getIQChildElementBuilder writes action, text and
 * code as attributes, closes the start tag and appends that body.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

/** 订单服务的IQ请求/响应包（根节点为ecommerce，命名空间为order.star）
 *
 */
public class OrderIQ extends IQ implements ExtensionElement {
	
    public static final String NAME_SPACE = "order.star";  // 元素ecommerce所对应的命名空间

    // 电子商务（订单服务相关的操作）的根元素
    public static final String ELEMENT = "ecommerce";

    /**
     * Public and mutable, so parsers or callers can set text and code directly.
     */
    public String action;
    public String text;
    public String code;

    
    /**
     * @param action
     */
    public OrderIQ(String action) {
        super(ELEMENT, NAME_SPACE);
        this.action = action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }
    
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
            IQChildElementXmlStringBuilder xml) {

        // Null or empty fields are left out. For example, a packet with only action "cancelorder"
        // opens as <ecommerce ... action='cancelorder'>.
        if (!TextUtils.isEmpty(action)) {
            xml.attribute("action", action);
        }
        if (!TextUtils.isEmpty(text)) {
            xml.attribute("text", text);
        }
        if (!TextUtils.isEmpty(code)) {
            xml.attribute("code", code);
        }
        
        // Attributes can only be added before the start tag is closed, so this step must come
        // after all the attribute calls.
        xml.rightAngleBracket();
        xml.append(getChildXml());
        return xml;
    }

    /**
     * The default body is empty; subclasses override this to add their payload.
     */
    protected String getChildXml() {
        return "";
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }

}
