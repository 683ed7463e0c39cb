/*
 * Models the relnotice element carried as the child of an IQ stanza, with the same type, orgid and
 * notice list as RelNoticeExtensionPacket. RelNoticeProvider creates it with the no-argument
 * constructor and fills it through the setters. Smack calls getIQChildElementBuilder to write the
 * attributes and the notices into the IQ child element.
 */
package com.torvodex.umtv.simplexmpp.protocol.msg.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class RelNoticePacket extends IQ implements ExtensionElement{

	public static final String ELEMENT = "relnotice";
    public static final String NAME_SPACE = "relnotice.star";

	private List<Notice> notices = new ArrayList<Notice>();
	private Notice.NoticeType noticeType;
	private String orgid;
    
    /**
     * Used by RelNoticeProvider, which sets orgid, type and notices afterwards.
     */
    public RelNoticePacket() {
        super(ELEMENT, NAME_SPACE);
    }
    
    /**
     * A null from, to or type is skipped, so those keep the IQ defaults. orgid and noticeType are
     * stored as given, even when null.
     */
    public RelNoticePacket(String from, String to, Type type, String orgid, Notice.NoticeType noticeType){
    	super(ELEMENT, NAME_SPACE);
    	if (from != null) {
			this.setFrom(from);
		}
		if (to != null) {
			this.setTo(to);
		}
		if (type != null) {
			this.setType(type);
		} 
		this.orgid = orgid;
		this.noticeType = noticeType;
    }
	
	/**
	 * The builder arrives with the child element still half open. Attributes therefore have to be
	 * added before rightAngleBracket, and the notices after it.
	 */
	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		if (noticeType != null) {
			xml.attribute("type", noticeType);
		}
		// Writing "-1" when orgid is null means the serialized element always has an orgid
		// attribute.
		if (orgid != null) {
			xml.attribute("orgid", orgid);
		} else {
			xml.attribute("orgid", "-1");
		}
		xml.rightAngleBracket();
		
		if (notices != null) {
            for (Notice notice : notices) {
                xml.append(notice.toXml());
            }
        }
		return xml;
	}

	public Notice.NoticeType getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(Notice.NoticeType noticeType) {
		this.noticeType = noticeType;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	/**
	 * Returns the live list. RelNoticeProvider keeps adding to it after it has been set here.
	 */
	public List<Notice> getNotices() {
		return notices;
	}
	 
	public void setNotices(List<Notice> notices) {
		this.notices = notices;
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
