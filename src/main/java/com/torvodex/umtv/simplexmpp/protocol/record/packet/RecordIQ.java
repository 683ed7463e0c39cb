/*
 * Base IQ for every record request: it names the ecommerce element in the account.star namespace
 * and writes the action, type and pageSize attributes onto it. Subclasses supply their inner XML
 * by overriding getChildXml, which this class appends after closing the start tag. The IQ's own
 * type, set with setType, is separate from loadType, which is written on the child element.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class RecordIQ extends IQ implements ExtensionElement {
    public static final String ELEMENT = "ecommerce";
    public static final String NAME_SPACE = "account.star";
    public static final String VOICE = "voice";
    public static final String SMS = "sms";
    private String loadType = "";
    public String action;
    /**
     * 0 means "leave pageSize out"; any other value, negatives included, is written.
     */
    private int page = 0;

    public RecordIQ(String action) {
        super(ELEMENT, NAME_SPACE);
        this.action = action;
    }

    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String type) {
        this.loadType = type;
    }

    /**
     * Example: action query-bill-terminal, loadType voice and page 20 give
     * action="query-bill-terminal" type="voice" pageSize="20" on the ecommerce element, followed
     * by the subclass's child XML.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if (!TextUtils.isEmpty(action))
            xml.attribute("action", action);
        if (!TextUtils.isEmpty(loadType))
            xml.attribute("type", loadType);
        if (page != 0)
            xml.attribute("pageSize", page);
        xml.rightAngleBracket();
        xml.append(getChildXml());
        return xml;
    }

    /**
     * The base returns "", so a plain RecordIQ sends an empty ecommerce element.
     */
    public String getChildXml() {
        return "";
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
