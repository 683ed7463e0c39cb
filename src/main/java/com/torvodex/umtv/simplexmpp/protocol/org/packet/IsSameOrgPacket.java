/*
 * Builds get requests asking whether profiles share an organisation. The table header names two
 * columns, profile-id-1 and profile-id-2, and each row fills them with two ids joined by a comma.
 * One constructor checks a single pair. The other checks jid1 against every id in a list, with one
 * row per pair, all in one table of one item. Both take the sender and receiver from the OrgConfig
 * singleton and set no user.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;
import com.torvodex.umtv.simplexmpp.protocol.org.OrgConfig;

import java.util.ArrayList;
import java.util.List;

public class IsSameOrgPacket extends CommonInfoPacket{

	public static final String APPLICATION="org";
    public static final String OPERATION = "get-is-in-same-org";
    private static final String PARAMETER = "profile-id-1,profile-id-2";
    
	/**
	 * Example: jid1 "a" and jid2 "b" give the single row "a,b". An id that itself contains a comma
	 * would produce more values than the header's two names.
	 */
	public IsSameOrgPacket(String jid1, String jid2) {
		super(Type.get);
		List<Item> itemList = new ArrayList<Item>();//<items>
		Item item = new Item();//<item>
		Table table = new Table();//<table>
		List<Row> rList = new ArrayList<Row>();//<r>
		Row row = new Row();//<r>
		row.setrValue(jid1+","+jid2);
		rList.add(row);//<r>
		table.setH(PARAMETER);//h="profile-id-1,profile-id-2"
		table.setR(rList);//<row>
		item.getTables().add(table);//<item>
		itemList.add(item);//<items>
		setApp(APPLICATION);//app="org"
		setOper(OPERATION);//operation="get-is-in-same-org"
		setItems(itemList);
		setFrom(OrgConfig.getInstance().getUserJid());
		setTo(OrgConfig.getInstance().getServiceGroup());
	}
	
	/**
	 * Example: jid1 "a" with ["b","c"] gives rows "a,b" and "a,c", in list order. An empty list
	 * gives a table with no rows, and a null list throws NullPointerException at the loop.
	 */
	public IsSameOrgPacket(String jid1, List<String> jid2List) {
		super(Type.get);
		List<Item> itemList = new ArrayList<Item>();//<items>
		Item item = new Item();//<item>
		Table table = new Table();//<table>
		List<Row> rList = new ArrayList<Row>();//<r>
		for(String jid2 : jid2List) {
			Row row = new Row();//<r>
			row.setrValue(jid1+","+jid2);
			rList.add(row);//<r>
		}
		table.setH(PARAMETER);//h="profile-id-1,profile-id-2"
		table.setR(rList);//<row>
		item.getTables().add(table);//<item>
		itemList.add(item);//<items>
		setApp(APPLICATION);//app="org"
		setOper(OPERATION);//operation="get-is-in-same-org"
		setItems(itemList);
		setFrom(OrgConfig.getInstance().getUserJid());
		setTo(OrgConfig.getInstance().getServiceGroup());
	}
	
}
