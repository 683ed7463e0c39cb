/*
 * Request for one product's details: an IQ get to the ecommerce service with action
 * queryProductDetail and a single product_id child. ProductDetailRespParaser reuses this class for
 * the reply, filling productId and the parsed ProductDetailResponse.
 */
package com.torvodex.umtv.simplexmpp.protocol.product.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.product.response.ProductDetailResponse;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class ProductDetailPacket extends ProductIQ {
    public static final String ACTION = "queryProductDetail";
    private String productId;
    private ProductDetailResponse response;

    public ProductDetailPacket(String productId) {
        super(ACTION);
        setType(IQ.Type.get);
        setTo(ServiceDomain.getServiceEcommerce());
        this.productId = productId;
    }

    public ProductDetailResponse getResponse() {
        return response;
    }

    public void setResponse(ProductDetailResponse productListResp) {
        this.response = productListResp;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    protected String getChildXml() {
        // The id is XML-escaped, so an id such as a&b is sent with its ampersand escaped inside
        // product_id.
        return "<product_id>"+StringUtils.escapeForXML(productId)+"</product_id>";
    }
}
