/*
 * Base IQ for the "do" element in the "http.star" namespace that also presents itself as an
 * ExtensionElement under the same name and namespace. Subclasses pass in an action and write their
 * own child content.
 */
package com.torvodex.umtv.simplexmpp.protocol.http.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class HttpPacket extends IQ implements ExtensionElement {
    public static final String ELEMENT = "do";
    public static final String NAME_SPACE = "http.star";
    private String action;


    public void setAction(String action) {
        this.action = action;
    }

    public HttpPacket(String action){
        // The element and namespace given to IQ are the same ones that getElementName and
        // getNamespace return, so the IQ view and the extension view agree.
        super(ELEMENT, NAME_SPACE);
        this.action = action;
    }




    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

        return null ;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }
}
