/*
 * Builds a set request, a "publish" element in the "publish.star" namespace, that lists jids each
 * with an integer action. It is optionally tagged with the organization the user logged in to.
 * Each Item renders itself as an item element with an optional from attribute, an optional jid
 * element and an action element that is always present.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.packet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class RegisterChatPacket extends IQ implements ExtensionElement {
    public static final String ELEMENT = "publish";
    public static final String NAME_SPACE = "publish.star";

    public static final int STATUS_REGISTER=1;
    public static final int STATUS_UNREGISTER=0;

    /**
     * Never null after construction, though setItems can replace it with any list, including null.
     */
    private List<Item> items = new ArrayList<Item>();
    //用户登录的组织
    private String orgId;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }


    public static class Item{
        private String jid;
        private String from;
        private int action;

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }
        public XmlStringBuilder toXML(){
            XmlStringBuilder       xml=new XmlStringBuilder();
            xml.halfOpenElement("item");
            if(!TextUtils.isEmpty(from)){
                xml.attribute("from",from);
            }
            xml.rightAngleBracket();
            if(!TextUtils.isEmpty(jid)){
                xml.append("<jid>"+jid+"</jid>");
            }
            // Always written as a decimal int. An Item whose action was never set writes 0, the
            // same value as STATUS_UNREGISTER, and STATUS_REGISTER writes 1.
            xml.append("<action>"+action+"</action>");
            xml.closeElement("item");
            return xml;
        }

    }

    public RegisterChatPacket( String to,String orgId,List<Item> items ) {
        super(ELEMENT, NAME_SPACE);
        setType(Type.set);
        setTo(to);
        // Copies the given items into this packet's own list, so later changes to the caller's
        // list do not affect it. A null argument leaves the list empty.
        if(items!=null){
            this.items.addAll(items);
        }
        this.orgId = orgId;
    }


    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if(!TextUtils.isEmpty(orgId)){
            xml.attribute("orgid",orgId);
        }
        xml.rightAngleBracket();
        // Items are appended in list order after the start tag is closed. An empty or null list
        // gives an empty publish body.
        if(items!=null&&items.size()>0){
            for(Item i:items){
                xml.append(i.toXML());
            }
        }

        return xml;
    }


    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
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
