/*
 * Builds a get request that looks up a member by mobile number under the "org" application. Its
 * one item holds a table headed mobile, with the number as its single row. The sender and receiver
 * are not arguments. They are read from the OrgConfig singleton's user JID and service group when
 * the packet is created. No user is set.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;
import com.torvodex.umtv.simplexmpp.protocol.org.OrgConfig;

import java.util.ArrayList;
import java.util.List;

public class GetProfilePacket extends CommonInfoPacket{

	public static final String APPLICATION="org";
    public static final String OPERATION = "get-member-mobile";
    private static final String PARAMETER = "mobile";
    
	/**
	 * The number goes into the row exactly as given, with no formatting or check.
	 */
	public GetProfilePacket(String mobile) {
		super(Type.get);
		List<Item> itemList = new ArrayList<Item>();//<items>
		Item item = new Item();//<item>
		Table table = new Table();//<table>
		List<Row> rList = new ArrayList<Row>();//<r>
		Row row = new Row();//<r>
		row.setrValue(mobile);//mobile
		rList.add(row);//<r>
		table.setH(PARAMETER);//h="mobile"
		table.setR(rList);//<row>
		item.getTables().add(table);//<item>
		itemList.add(item);//<items>
		setApp(APPLICATION);//app="org"
		setOper(OPERATION);//operation="get-member-mobile"
		setItems(itemList);
		setFrom(OrgConfig.getInstance().getUserJid());
		setTo(OrgConfig.getInstance().getServiceGroup());
	}
}
