/*
 * Builds a set IQ to the e-commerce service that reports a product view, with the product id as
 * its only child element.
 */
package com.torvodex.umtv.simplexmpp.protocol.product.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Tells the shop that the user looked at a product (viewProduct).
 */
public class ViewProductPacket extends ProductIQ {
    public static final String ACTION = "viewProduct";
    private String productId;

    public ViewProductPacket(String productId) {
        super(ACTION);
        setType(IQ.Type.set);
        setTo(ServiceDomain.getServiceEcommerce());
        this.productId = productId;
    }

    @Override
    protected String getChildXml() {
        // The id is XML-escaped, so characters such as < or & cannot break the element.
        return "<product_id>" + StringUtils.escapeForXML(productId) + "</product_id>";
    }
}
