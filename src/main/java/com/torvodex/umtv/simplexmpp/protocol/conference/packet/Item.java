/*
 * Holds one conference member entry (JID, affiliation, error code and a flag) and writes it as an
 * empty item element, which the member-management packets append to their child XML. Equality and
 * hash code depend only on the member JID.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import android.text.TextUtils;

import java.io.Serializable;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class Item implements Serializable {

	private static final long serialVersionUID = 2034692877127664219L;
	private String memberJid;
	private String affiliation;
	private String errorCode;
	private String flag;

	public Item(String affiliation, String mmemberJid) {
		this.affiliation = affiliation;
		this.memberJid = mmemberJid;
	}
	public Item() {
		this(null, null);
	}


	
	public XmlStringBuilder toXML() {

		XmlStringBuilder buf = new XmlStringBuilder();
		// Produces a self-closed item element with jid, affiliation and code attributes, each left
		// out when null, and the flag is never written. For example, Item("admin", "a@x") yields
		// an item with jid a@x and affiliation admin.
		buf.halfOpenElement("item");
		if (memberJid != null) {
			buf.attribute("jid", memberJid);
		}
		if (affiliation != null) {
			buf.attribute("affiliation", affiliation.toString());
		}
		if (errorCode != null) {
			buf.attribute("code", errorCode);
		}
		return buf.closeEmptyElement();
	}

	public String getMemberJid() {
		return memberJid;
	}

	public void setMemberJid(String memberJid) {
		this.memberJid = memberJid;
	}
	public String getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null){
			// Two items are equal when their member JIDs match, and two null JIDs count as equal.
			// Affiliation, code and flag are ignored, so a list's contains or remove matches by
			// JID alone.
			if (TextUtils.equals(((Item)o).getMemberJid(),getMemberJid())){
				return true;
			}else {
				return false;
			}
		}else {
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		// Hashes the JID alone, matching equals, so equal items share a hash and a null JID hashes
		// to 0.
		return memberJid != null ? memberJid.hashCode() : 0;
	}
}
