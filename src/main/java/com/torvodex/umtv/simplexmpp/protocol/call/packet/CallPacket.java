/*
 * Base IQ for call operations, sent as a media element in the media.star namespace. Subclasses set
 * the oper value and write their own attributes and children.
 */
package com.torvodex.umtv.simplexmpp.protocol.call.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class CallPacket extends IQ implements ExtensionElement {
    private String oper;

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public static final String NAME_SPACE = "media.star";
    public static final String ELEMENT = "media";
    
    /**
     * Both subclasses write voice as the type attribute.
     */
    enum media_type {
        voice, video,shortMsg
    }

    public CallPacket() {
        super(ELEMENT, NAME_SPACE);
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Returning null means a plain CallPacket supplies no child content. Each subclass
        // overrides this to write its attributes and children.
        return null;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }
}
