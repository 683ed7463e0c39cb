/*
 * Base IQ for the workline packets. Each subclass supplies an oper value and its inner item
 * markup, and this class wraps them in a workline child element in the workline.star namespace.
 * Smack calls getIQChildElementBuilder when the packet is serialized; it adds the oper attribute
 * and then appends getChildXml, which subclasses override.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class WorkLineIQ extends IQ implements ExtensionElement
{

    public final static  String ELEMENT      = "workline";

    public final static  String NAME_SPACE    = "workline.star";

    public String oper;

    /**
     * Result code and text of a reply (attributes of the workline element).
     */
    private String code;

    private String text;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getOper()
    {
        return oper;
    }

    public void setOper(String oper)
    {
        this.oper = oper;
    }

    public WorkLineIQ(String oper){
        super(ELEMENT,NAME_SPACE);
        this.oper = oper;
    }
    /**
     * The builder arrives with the workline element already half-opened by Smack, and Smack closes
     * it afterwards. A null or empty oper writes no attribute.
     */
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml)
    {
        if (! TextUtils.isEmpty(this.oper))
        {
            xml.attribute("oper", this.oper);
        }
        xml.rightAngleBracket();
        // item xml
        xml.append(getChildXml());
        return xml;
    }

    public String getElementName()
    {
        return ELEMENT;
    }
    public String getNamespace()
    {
        return NAME_SPACE;
    }

    /**
     * The default body is empty, giving a workline element with no children.
     */
    public String getChildXml()
    {
        return "";
    }
}
