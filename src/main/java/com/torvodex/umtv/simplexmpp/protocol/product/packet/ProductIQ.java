/*
 * Base IQ for the ecommerce element in the product namespace, extended by the product request
 * packets. It writes an optional action attribute, closes the opening tag and then appends
 * whatever child XML a subclass returns from getChildXml.
 */
package com.torvodex.umtv.simplexmpp.protocol.product.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

/**
 * 商品信息包
 */
public class ProductIQ extends IQ implements ExtensionElement {
    public static final String ELEMENT = "ecommerce";
    public static final String NAME_SPACE = "product.star";
    public String action;

    public ProductIQ(String action) {
        super(ELEMENT, NAME_SPACE);
        this.action = action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // A null or empty action leaves the attribute out; the tag is still closed so that
        // children can follow.
        if (!TextUtils.isEmpty(action)) {
            xml.attribute("action", action);
        }

        xml.rightAngleBracket();

        xml.append(getChildXml());
        return xml;
    }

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
