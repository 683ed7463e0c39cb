/*
 * Builds a token-get stream element that holds the client public key and the token type. It
 * produces the same markup as TokenManagement.TokenGet, but as a Smack FullStreamElement. Both
 * fields are fixed at construction and written unconditionally, c-pkey first, then t-type.
 */
package com.torvodex.umtv.simplexmpp.connection.packet;

import org.jivesoftware.smack.packet.FullStreamElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class TokenRequest extends FullStreamElement {
    public static final String ELEMENT = "token-get";
    private String type;
    private String publicKey;

    public TokenRequest(String type, String publicKey) {
        this.type = type;
        this.publicKey = publicKey;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.openElement(ELEMENT);
        xml.openElement("c-pkey");
        xml.append(publicKey);
        xml.closeElement("c-pkey");
        xml.openElement("t-type");
        xml.append(type);
        xml.closeElement("t-type");
        xml.closeElement(ELEMENT);
        return xml;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return null;
    }


}
