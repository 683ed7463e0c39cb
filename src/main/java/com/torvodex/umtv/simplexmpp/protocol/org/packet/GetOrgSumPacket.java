/*
 * Builds a get request for the "org" application's org-detail operation covering several
 * organisations in one packet. A single item holds one table with header org-id, and each id in
 * orgIds becomes its own row, in list order. profileId is sent as the user, and the sender and
 * receiver are taken as given.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

public class GetOrgSumPacket extends CommonInfoPacket{

	public static final String APPLICATION="org";
    public static final String OPERATION = "get-org-detail";
    private static final String PARAMETER = "org-id";
    
	/**
	 * An empty orgIds yields a table with no rows, and a null list throws NullPointerException at
	 * the loop. Example: ["o1","o2"] gives rows "o1" and "o2" under the one org-id header.
	 */
	public GetOrgSumPacket(String from, String to, List<String> orgIds, String profileId) {
		super(Type.get);
		List<Item> itemList = new ArrayList<Item>();//<items>
		Item item = new Item();//<item>
		Table table = new Table();//<table>
		List<Row> rList = new ArrayList<Row>();//<r>
		
		// row is reassigned on each pass, so each id gets a fresh Row rather than one shared
		// instance.
		Row row = null;
		for (String orgId : orgIds) {
			row = new Row();//<r>
			row.setrValue(orgId);//orgId
			rList.add(row);//<r>
		}
		table.setH(PARAMETER);//h="org-id"
		table.setR(rList);
		item.getTables().add(table);//<item>
		itemList.add(item);//<items>
		setApp(APPLICATION);
		setOper(OPERATION);//operation
		setUser(profileId);//user
		setItems(itemList);
		setFrom(from);
		setTo(to);
	}
}
