/*
 * Extension element in the error.star namespace that carries a code and a description as
 * attributes of an empty error element; from pulls it back out of a received stanza's XMPP error.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ErrorPacket implements ExtensionElement {
    public static final String ELEMENT = "error";
    public static final String NAME_SPACE = "error.star";

    /**
     * The element that an error reply carries inside its <error>, or null when the stanza has no
     * error or its error has none.
     */
    public static ErrorPacket from(Stanza stanza) {
        XMPPError error = stanza == null ? null : stanza.getError();
        ExtensionElement element = error == null ? null : error.getExtension(ELEMENT, NAME_SPACE);
        return element instanceof ErrorPacket ? (ErrorPacket) element : null;
    }
    
    /**
     * Both start as empty strings, so toXML writes empty attributes until they are set; setting
     * null drops the attribute instead.
     */
    private String code = "";
    private String desp = "";
    
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }


    @Override
    public CharSequence toXML() {
        // Builds the tag by hand. For example, code "E1" with desp left at its default gives an
        // error element with xmlns error.star, code E1 and an empty desp attribute, closed as a
        // self-closing tag.
        XmlStringBuilder buf = new XmlStringBuilder();
        buf.append("<");
        buf.append("error");
        buf.xmlnsAttribute(NAME_SPACE);
        if (code != null) {
            buf.attribute("code", code);
        }
        
        if (desp != null) {
            buf.attribute("desp", desp);
        }
        buf.closeEmptyElement();
        return buf.toString();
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
