/*
 * Serialises one work circle item as an item element, with an opt attribute when set, followed by
 * the XML of each Table in list order.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class Item {
	private String opt;
	
	public String getOpt() {
		return opt;
	}

	public void setOpt(String opt) {
		this.opt = opt;
	}

	private List<Table> tables = new ArrayList<Table>();

	public List<Table> getTables() {
		return tables;
	}

	public void setTables(List<Table> tables) {
		this.tables = tables;
	}

	public String toXml() {
		XmlStringBuilder builder = new XmlStringBuilder();
		builder.append("<item");
		if (opt != null)
		{
			builder.attribute("opt", opt);
		}
		builder.append(">");
		// A null table list, possible through setTables, gives an item with no children, the same
		// as an empty list.
		if (tables != null)
		{
			for (Table table : tables) {
				builder.append(table.toXml());
			}
		}
		builder.closeElement("item");
		
		return builder.toString();
	}
}
