/*
 * Abstract IQ base for collection-service stanzas that fixes the element and namespace. It writes
 * an oper attribute of report on the child element and closes the start tag. It then appends
 * whatever getChildXml returns.
 */
package com.torvodex.umtv.simplexmpp.protocol.collection.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public abstract class CollectionPacket extends IQ implements ExtensionElement {
    public static final String ELEMENT = "collection";
    public static final String NAMESPACE = "collection.star";
    public static final String oper="report";
    public CollectionPacket() {
        super(ELEMENT, NAMESPACE);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("oper", oper);
        xml.rightAngleBracket();
        String childXml = getChildXml();
        xml.append(childXml);
        return xml;
    }
    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    /**
     * Subclasses return finished XML that is appended as is inside the collection element.
     */
    public abstract String getChildXml();
}
