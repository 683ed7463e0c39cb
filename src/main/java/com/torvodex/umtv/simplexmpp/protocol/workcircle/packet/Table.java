/*
 * Serialises a table as a table element with an optional h header and one r element per row
 * string, in list order. For header A and rows x, y the output is
 * <table><h>A</h><r>x</r><r>y</r></table>.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class Table {
	public Table() {
		rs = new ArrayList<String>();
	}
	String h;
	List<String> rs;
	
	
	
	/**
	 * Keeps the caller's list itself, so later changes to that list show up in toXml; a null list
	 * yields no rows.
	 */
	public Table(String h, List<String> r) {
		super();
		this.h = h;
		this.rs = r;
	}
	public String getH() {
		return h;
	}
	public void setH(String h) {
		this.h = h;
	}
	public List<String> getR() {
		return rs;
	}
	public void setR(List<String> r) {
		this.rs = r;
	}
	
	public String toXml() {
		XmlStringBuilder builder = new XmlStringBuilder();
		builder.openElement("table");
		if (h != null)
		{
			builder.append("<h>" + h + "</h>");
		}
		if (rs != null)
		{
			for (String row : rs) {
				builder.append("<r");
				builder.append(">");
				builder.append(row);
				builder.append("</r>");
			}
		}
		builder.closeElement("table");
		return builder.toString();
	}
}
