/*
 * IQ whose child element content is a prebuilt XML string instead of structured fields. Providers
 * fill that string with parseXml output, and it is written back verbatim when the IQ is
 * serialized.
 */
package com.torvodex.umtv.simplexmpp.protocol.meeting;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class SDKIQ extends IQ {

    private String bodyXml = "";

    public SDKIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The builder has already written the half-open child element. The body must therefore
        // start with attributes and its own '>', which is how parseXml output begins. An empty
        // body only closes the opening tag.
        if(!TextUtils.isEmpty(bodyXml)){
            xml.append(bodyXml);
        } else {
            xml.rightAngleBracket();
        }
        return xml;
    }

    public void setBodyXml(String bodyXml) {
        this.bodyXml = bodyXml;
    }
}
