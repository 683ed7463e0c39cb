/*
 * Table variant whose partition field hides Table's own, so getP, setP and toXml here use a
 * separate value that starts null.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class ProfileTable extends Table {
	String partition;

	public String getP() {
		return partition;
	}

	public void setP(String p) {
		this.partition = p;
	}

	public String toXml() {
		XmlStringBuilder xml = new XmlStringBuilder();
		xml.append("<table");
		// The p attribute is written whenever partition is non-null, including "-p", which
		// Table.toXml would leave out.
		if (partition != null)
			xml.attribute("p", partition);
		xml.append(">");
		if (header != null) {
			xml.append("<h>").escape(header).append("</h>");
		}

		if (rows != null) {
			for (Row row : rows) {
				xml.append("<r");
				if (!TextUtils.isEmpty(row.getOwner()))
					xml.attribute("owner", row.getOwner());
				xml.append(">");
				xml.escape(row.getrValue());
				xml.append("</r>");
			}
		}

		xml.closeElement("table");
		return xml.toString();
	}
}
