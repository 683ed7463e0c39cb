/*
 * Abstract Smack IQ base that stores an int extension kind, meant to be TYPE_EXT_DATAFORM or
 * TYPE_EXT_DEFAULT, beside the element name and namespace passed to IQ; nothing checks the int,
 * and subclasses still write the child XML.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.packet;

import org.jivesoftware.smack.packet.IQ;

public abstract class BaseIQ extends IQ {
    
    public static final int TYPE_EXT_DATAFORM = 1;
    public static final int TYPE_EXT_DEFAULT = 2;
    
    private int externsionType;

    
    
    public BaseIQ(IQ.Type type, int externsionType, String elementName, String namespace) {
        super(elementName, namespace);
        this.externsionType = externsionType;
        setType(type);
    }

    public int getExternsionType() {
        return externsionType;
    }

    public void setExternsionType(int externsionType) {
        this.externsionType = externsionType;
    }

    
    
    /**
     * Does not call setType, so the IQ keeps the type Smack's IQ starts with, unlike the
     * four-argument constructor.
     */
    public BaseIQ(int externsionType, String elementName, String namespace) {
        super(elementName, namespace);
        this.externsionType = externsionType;
    }

}
