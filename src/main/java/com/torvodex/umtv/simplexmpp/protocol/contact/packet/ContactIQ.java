/*
 * Base contact IQ that carries action, dataid, synType, version and lastAnchor and writes them
 * into an <x xmlns="contact.star"> child. getIQChildElementBuilder puts the non-empty values on as
 * attributes, closes the start tag, appends whatever getChildXml returns, and always ends with a
 * lastAnchor element. Subclasses override getChildXml to insert their items. The same element and
 * namespace are also reported through the ExtensionElement methods.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact.packet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

/**
 * 描述: 通讯录协商与手机通讯录同步IQ包
 */

public class ContactIQ extends IQ implements ExtensionElement {
    public static final String DATAID1 = "0001";
    public static final String DATAID2 = "0002";
    public static final String DATAID3 = "0003";
    public String action;
    public String dataid;
    public String synType;
    public String lastAnchor;
    public String version;
    /**
     * Starts empty rather than null; SyncPhoneContactListPacket declares its own items field,
     * which hides this one.
     */
    public List<Item> items = new ArrayList<>();
    public static final String ELEMENT = "x";
    public static final String NAME_SPACE = "contact.star";
    public static final String FULL = "fullScale";
    public static final String PART = "partScale";


    public ContactIQ(String action, String dataid, String synType, String lastAnchor, String version) {
        super(ELEMENT, NAME_SPACE);
        this.action = action;
        this.dataid = dataid;
        this.synType = synType;
        this.lastAnchor = lastAnchor;
        this.version = version;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public String getLastAnchor() {
        return lastAnchor;
    }

    public void setLastAnchor(String lastAnchor) {
        this.lastAnchor = lastAnchor;
    }

    public String getSynType() {
        return synType;
    }

    public void setSynType(String synType) {
        this.synType = synType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Null and empty values both drop the attribute: PhoneContactListPacket passes "" as
        // synType, so its packets carry no synType attribute.
        if (!TextUtils.isEmpty(action)) {
            xml.attribute("action", action);
        }
        if (!TextUtils.isEmpty(dataid)) {
            xml.attribute("dataid", dataid);
        }
        if (!TextUtils.isEmpty(synType)) {
            xml.attribute("synType", synType);
        }
        if (!TextUtils.isEmpty(version)) {
            xml.attribute("version", version);
        }
        // Ends the start tag, so every attribute call has to come before this line.
        xml.rightAngleBracket();
        // 内容
        xml.append(getChildXml());
        // 设置锚点
        xml.openElement("lastAnchor");
        // lastAnchor is always written; a null anchor gives an empty element, and a non-null one
        // is escaped as text.
        if (lastAnchor != null) {
            xml.escape(lastAnchor);
        }
        xml.closeElement("lastAnchor");
        return xml;
    }

    /**
     * Hook for subclasses; with this empty default only the lastAnchor element appears inside the
     * child.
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
