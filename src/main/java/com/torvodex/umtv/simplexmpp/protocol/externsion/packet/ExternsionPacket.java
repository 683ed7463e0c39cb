/*
 * Builds a custom IQ whose child element holds only a data form: the constructor takes the element
 * name and namespace, and the form is set afterwards.
 */
package com.torvodex.umtv.simplexmpp.protocol.externsion.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.BaseIQ;

import org.jivesoftware.smackx.xdata.packet.DataForm;

/**
 * A custom IQ whose values travel in a data form (jabber:x:data) instead of operate tables.
 */
public class ExternsionPacket extends BaseIQ {

    private DataForm dataForm;

    public ExternsionPacket(String elementName, String namespace) {
        super(TYPE_EXT_DATAFORM, elementName, namespace);
    }

    public DataForm getDataForm() {
        return dataForm;
    }

    public void setDataForm(DataForm dataForm) {
        this.dataForm = dataForm;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the start tag first; with no form set, the element is written with nothing
        // inside.
        xml.rightAngleBracket();
        if (dataForm != null) {
            xml.append(dataForm.toXML());
        }
        return xml;
    }
}
