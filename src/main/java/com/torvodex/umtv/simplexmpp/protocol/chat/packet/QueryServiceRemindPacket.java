/*
 * Builds a get request that reuses the "query" element and "history.star" namespace of the history
 * query, sent for one service. The start tag carries an optional orgid attribute. The body holds
 * the service id in a jid element, then one item per Item, each wrapping a service id in a service
 * element of the "service.star" namespace.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.packet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class QueryServiceRemindPacket extends IQ implements ExtensionElement {
    public static final String ELEMENT="query";
    public static  final String NAME_SPACE="history.star";

    /**
     * The constructor does not fill it; items come only through getItems or setItems.
     */
    private List<Item> items=new ArrayList<Item>();
    private String orgId;
    private String serviceId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public static class Item{
        private String serviceID;

        public String getServiceID() {
            return serviceID;
        }

        public void setServiceID(String serviceID) {
            this.serviceID = serviceID;
        }

        /**
         * Returns an empty string when serviceID is null or empty, so appending it adds nothing.
         * Otherwise, e.g. "s1" gives "<item><service xmlns='service.star'
         * ><serviceID>s1</serviceID></service></item>".
         */
        public String toXML() {
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(serviceID)) {
                sb.append("<item><service xmlns='service.star' ><serviceID>"+serviceID+"</serviceID></service></item>");
            }
            return sb.toString();
        }
    }
    public QueryServiceRemindPacket(String from, String to, String serviceId,String orgId) {
        super(ELEMENT, NAME_SPACE);
        setType(Type.get);
        setFrom(from);
        setTo(to);
        this.serviceId=serviceId ;
        this.orgId=orgId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if(!TextUtils.isEmpty(orgId)){
            xml.attribute("orgid",orgId);
        }
        xml.rightAngleBracket();
        // The serviceId from the constructor is written inside a jid element and left out when
        // null or empty.
        if(!TextUtils.isEmpty(serviceId)){
            xml.append("<jid>"+serviceId+"</jid>");
        }
        if(items!=null){
            Iterator<Item>i=items.iterator();
            while (i.hasNext()){
                xml.append(i.next().toXML().toString());
            }
        }
        return xml;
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
