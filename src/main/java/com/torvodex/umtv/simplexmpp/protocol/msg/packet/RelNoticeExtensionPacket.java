/*
 * Models the relnotice extension element. The element carries an optional notice type, an optional
 * orgid attribute and a list of Notice entries, and toXML writes it back as XML.
 * RelNoticeExtensionProvider builds instances through the setters while parsing. The IQ form of
 * the same element is RelNoticePacket.
 */
package com.torvodex.umtv.simplexmpp.protocol.msg.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class RelNoticeExtensionPacket implements ExtensionElement {

    public static final String ELEMENT = "relnotice";
    public static final String NAME_SPACE = "relnotice.star";

    /**
     * Starts empty, but setNotices can replace it with null, which is why toXML checks for null
     * before iterating.
     */
    private List<Notice> notices = new ArrayList<Notice>();
    private Notice.NoticeType noticeType;
    private String orgid;

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder buf = new XmlStringBuilder();
        buf.halfOpenElement(ELEMENT);
        buf.xmlnsAttribute(NAME_SPACE);

        // Both attributes are left out when null. RelNoticePacket instead writes orgid="-1" when
        // orgid is missing.
        if (noticeType != null) {
            buf.attribute("type", noticeType);
        }
        if (orgid != null) {
            buf.attribute("orgid", orgid);
        }
        // The start tag must be closed before the children are appended. Each child is whatever
        // Notice.toXml returns, in list order.
        buf.rightAngleBracket();
        if (notices != null) {
            for (Notice notice : notices) {
                buf.append(notice.toXml());
            }
        }
        buf.closeElement(ELEMENT);
        return buf.toString();
    }

    public Notice.NoticeType getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(Notice.NoticeType noticeType) {
        this.noticeType = noticeType;
    }

    /**
     * Returns the field itself, so changes made through this list show up in later toXML output.
     */
    public List<Notice> getNotices() {
        return notices;
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }
}
