/*
 * Models the sys extension element, which holds a system message: orgid attribute, operator, date,
 * id, an optional MessageBody and an integer status. SysMsgExtensionProvider fills it from
 * incoming XML, and toXML writes it back out. Child elements are written in this fixed order:
 * operator, date, id, body, status.
 */
package com.torvodex.umtv.simplexmpp.protocol.msg.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.msg.MessageBody;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class SysMsgExtensionPacket implements ExtensionElement {

	public static final String ELEMENT = "sys";
	public static final String NAME_SPACE = "sys.star";

	private String orgid;
	/**
	 * Stays 0 unless set, and it is written by toXML in every case.
	 */
	private int status;
	private MessageBody body;
	private String date;
	private String id;
	/**
	 * Set by SysMsgExtensionProvider from the sequence element, but toXML does not emit it.
	 */
	private long sequence;
	private String operator;
	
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
        // Appending "<sys" by hand leaves the start tag open so that xmlns and orgid can be added
        // before it is closed.
        buf.append("<" + ELEMENT);
        buf.xmlnsAttribute(NAME_SPACE);

        if (orgid != null) {
            buf.attribute("orgid", orgid);
        }
        buf.rightAngleBracket();
        
        // TextUtils.isEmpty is true for both null and "", so any of these three children with no
        // value is left out completely.
        if (!TextUtils.isEmpty(operator)) {
			buf.element("operator", operator);
		}
		if (!TextUtils.isEmpty(date)) {
			buf.element("date", date);
		}
		if (!TextUtils.isEmpty(id)) {
			buf.element("id", id);
		}
		if (body != null) {
			// The body's own XML text is placed between hand-written body tags.
			buf.append("<body>" + body.toXML() + "</body>");
		}
		// Emitted every time, so a packet whose status was never set serializes as
		// <status>0</status>.
		buf.append("<status>" + status + "</status>");
		buf.closeElement(ELEMENT);
		return buf.toString();
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setBody(MessageBody body) {
		this.body = body;
	}


	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

}
