/*
 * Request for a page of products by area: an IQ get from the current user to the ecommerce service
 * with action queryProductByArea. Query parameters come from setParams and are written as one
 * child element per map entry when the IQ is serialised. ProductListRespParaser also reuses this
 * class for the reply and stores the parsed ProductListResponse on it.
 */
package com.torvodex.umtv.simplexmpp.protocol.product.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.product.response.ProductListResponse;

import java.util.ArrayList;
import java.util.Map;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ProductListPacket extends ProductIQ {

    public static final String ACTION = "queryProductByArea";
    private ProductListResponse response;
    private ArrayList<Element> elements;
    private Map<String,Object> params;

    public ProductListPacket() {
        super(ACTION);
        setType(IQ.Type.get);
        setFrom(XmppManager.getInstance().getUserJid());
        setTo(ServiceDomain.getServiceEcommerce());
    }

    public ProductListResponse getResponse() {
        return response;
    }

    public void setResponse(ProductListResponse productListResp) {
        this.response = productListResp;
    }

    public void setParams(Map<String,Object> params) {
        this.params=params;
    }

    @Override
    protected String getChildXml() {
        // The elements list is created on first use and cleared on every call, so serialising
        // twice does not duplicate children.
        if (elements==null)
            elements = new ArrayList<>();

        elements.clear();

        XmlStringBuilder builder=new XmlStringBuilder();
        if (params!=null&&params.size()>0){
            for (final Map.Entry<String, Object> entry:params.entrySet()) {
                Element element=new Element() {
                    @Override
                    public CharSequence toXML() {
                        // The key becomes the tag name and the value is stringified and escaped,
                        // e.g. entry area=3 gives <area>3</area>; order follows the map's
                        // iteration order.
                        String elementXML = "<" + entry.getKey() + ">" + StringUtils.escapeForXML(String.valueOf(entry.getValue())) + "</" + entry.getKey() + ">";
                        return elementXML;
                    }
                };
                elements.add(element);
            }
            builder.append(elements);
        }

        return builder.toString();
    }
}
