/*
 * IQ for the notify element in the jabber:iq:group namespace that also implements ExtensionElement
 * and holds the NoticeItem entries a provider reads.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class NoticePacket extends IQ implements ExtensionElement {

    public static final String ELEMENT = "notify";

    public static final String NAMESPACE = "jabber:iq:group";
    
    /**
     * Starts as an empty mutable list; setItems stores the caller's list reference.
     */
    private List<NoticeItem> items = new ArrayList<NoticeItem>();
    
    public NoticePacket() {
        super(ELEMENT, NAMESPACE);
    }

    public List<NoticeItem> getItems() {
        return items;
    }

    public void setItems(List<NoticeItem> items) {
        this.items = items;
    }


    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
      // Only closes the start tag, so the child element is written with no items inside.
      xml.rightAngleBracket();
      return xml;
    }
    
    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

}
