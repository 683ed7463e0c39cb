/*
 * Base IQ for the epay element in the epay.star namespace, carrying an action name as an
 * attribute. Subclasses supply their payload by overriding getChildXml. getIQChildElementBuilder
 * appends that payload after the opening tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.pay.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class PayIQ extends IQ implements ExtensionElement {
    public static final String ELEMENT = "epay";
    public static final String NAME_SPACE = "epay.star";


    public PayIQ(String action) {
        super(ELEMENT, NAME_SPACE);
        this.action=action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String action;

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // A null or empty action writes no attribute. The tag is closed either way, so the child
        // XML always lands inside it.
        if(!TextUtils.isEmpty(action)){
            xml.attribute("action",action);
        }
        xml.rightAngleBracket();
        xml.append(getChildXml());
        return xml;
    }

    protected String getChildXml(){
        return "";
    }
}
