/*
 * Holds a comma-separated header of column names and the rows under it, and writes them as a table
 * element with one h child and one r child per row.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.packet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class Table {

	String header;
	List<Row> rows;
	/**
	 * The default "-p" marks no partition: toXml omits the p attribute for it and for null.
	 */
	String partition = "-p";

	public Table() {
		rows = new ArrayList<Row>();
	}

	/**
	 * Keeps the given list as is; a null list makes toXml write no rows.
	 */
	public Table(String header, List<Row> rows) {
		this.header = header;
		this.rows = rows;
	}

	public String getH() {
		return header;
	}

	public void setH(String header) {
		this.header = header;
	}

	public List<Row> getR() {
		return rows;
	}

	public void setR(List<Row> rows) {
		this.rows = rows;
	}

	public void setP(String p) {
		this.partition = p;

	}

	public String getP() {
		return partition;
	}

	/**
	 * For example, header "id,name" with one row "7,Ann" gives a table holding h id,name and r
	 * 7,Ann, and no p attribute.
	 */
	public String toXml() {
		XmlStringBuilder xml = new XmlStringBuilder();
		xml.halfOpenElement("table");
		if (partition != null && !partition.equals("-p"))
			xml.attribute("p", partition);
		xml.rightAngleBracket();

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
