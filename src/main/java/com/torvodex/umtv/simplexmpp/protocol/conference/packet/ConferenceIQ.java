/*
 * Base IQ for the conference protocol: every request here serializes as an x element in the
 * conference.star namespace. Subclasses pass their action and an optional orgId, status and oper.
 * They override getChildXml to supply the body, which getIQChildElementBuilder appends after the
 * attributes.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class ConferenceIQ extends IQ implements ExtensionElement {

    public static final String ELEMENT_NAME = "x";
    public static final String ELEMENT_NAMESPACE = "conference.star";

    protected String orgId;
    protected String action;
    protected String status;
    protected String oper;

    public ConferenceIQ(String action,String orgId) {
        super(ELEMENT_NAME, ELEMENT_NAMESPACE);
        this.action = action;
        this.orgId = orgId;
    }

    public ConferenceIQ(String action,String orgId,String status) {
        super(ELEMENT_NAME, ELEMENT_NAMESPACE);
        this.action = action;
        this.orgId = orgId;
        this.status = status;
    }

    public ConferenceIQ(String action,String orgId,String status,String oper){
        super(ELEMENT_NAME, ELEMENT_NAMESPACE);
        this.action = action;
        this.orgId = orgId;
        this.status = status;
        this.oper = oper;
    }

    /**
     * Smack has already opened the x element with its namespace. This adds action, orgid, status
     * and oper in that order, skipping null or empty ones, then closes the start tag and appends
     * the body. For action create and orgId o1 the result is <x xmlns='conference.star'
     * action='create' orgid='o1'>body</x>.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if(!TextUtils.isEmpty(action))
            xml.attribute("action", action);
        if(!TextUtils.isEmpty(orgId))
            xml.attribute("orgid", orgId);
        if(!TextUtils.isEmpty(status))
            xml.attribute("status", status);
        if(!TextUtils.isEmpty(oper))
            xml.attribute("oper", oper);
        xml.rightAngleBracket();
        xml.append(getChildXml());
        return xml;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return ELEMENT_NAMESPACE;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getChildXml(){
        return "";
    }
}
