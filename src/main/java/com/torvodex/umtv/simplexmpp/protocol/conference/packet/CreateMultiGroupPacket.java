/*
 * Extends the create request with a createtype of 2, a needaudit flag and a group name. It
 * replaces the attribute writing of ConferenceIQ, so status and oper are never written. Its body
 * is the parent's body followed by a name element.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import android.text.TextUtils;

import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 创建同部门或者互部门下
 */
public class CreateMultiGroupPacket extends CreateConferencePacket {

    private String groupName;
    private String createtype;
    private boolean verify;

    private String needaudit;

    /**
     * 创建同部门或者互部门下
     */
    public CreateMultiGroupPacket(String orgId, String to, List<Item> items,
                                 String groupName, boolean verify) {
        super(orgId, to, items);
        this.createtype = "2";
        this.groupName = groupName;
        this.verify = verify;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if (!TextUtils.isEmpty(action))
            xml.attribute("action", action);
        if (!TextUtils.isEmpty(orgId))
            xml.attribute("orgid", orgId);
        if (!TextUtils.isEmpty(createtype))
            xml.attribute("createtype", createtype);
        // needaudit is always written: verify true gives needaudit='1', and false gives '0'.
        if(verify)
            xml.attribute("needaudit", "1");
        else
            xml.attribute("needaudit", "0");

        xml.rightAngleBracket();
        xml.append(getChildXml());
        return xml;
    }

    @Override
    public String getChildXml() {

        XmlStringBuilder xml = new XmlStringBuilder();
        if(!TextUtils.isEmpty(groupName)){
            xml.element("name", groupName);
        }

        // Appending keeps the parent's subject, roomjid, operator and items ahead of the name
        // element.
        return super.getChildXml() + xml.toString();
    }

}
