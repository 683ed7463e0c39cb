/*
 * Presence extension that sends one int as the text of a notice element in its own namespace.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class PresenceInfo implements ExtensionElement {

    public static final String ELEMENT = "notice";
    public static final String NAMESPACE = "jabber:33e9:star";
    private int value = 0;
    
    public PresenceInfo(int value) {
        this.value = value;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder buf = new XmlStringBuilder();
        buf.halfOpenElement(ELEMENT);
        buf.xmlnsAttribute(NAMESPACE);
        // Closes the start tag and writes the number straight after it; value 3 gives >3</notice>
        // after the xmlns attribute.
        buf.append(">"+value)
        .append("</notice>");
        return buf.toString();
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
