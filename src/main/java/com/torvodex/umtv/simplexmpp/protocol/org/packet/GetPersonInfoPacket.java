/*
 * Builds a get request for one user's member profile under application "org". One item, tagged
 * with etag, holds a table headed profile-id with a single row carrying profileId. No user is set
 * on this packet. Only the type, app, operation, items, sender and receiver are set.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户信息
 */
public class GetPersonInfoPacket extends CommonInfoPacket{

	public static final String APPLICATION="org";
    public static final String OPERATION = "get-member-profile";
    private static final String PARAMETER = "profile-id";
    
	/**
	 * etag is passed straight to setEtag, so the tag the caller supplies goes out unchanged beside
	 * the profile id.
	 */
	public GetPersonInfoPacket(String from, String to, String profileId, String etag) {
		super(Type.get);
		List<Item> itemList = new ArrayList<Item>();//<items>
		Item item = new Item();//<item>
		item.setEtag(etag);
		Table table = new Table();//<table>
		List<Row> rList = new ArrayList<Row>();//<r>
		
		Row row = null;
		row = new Row();//<r>
		row.setrValue(profileId);//profileId
		rList.add(row);//<r>
		table.setH(PARAMETER);//h="profile-id"
		table.setR(rList);
		item.getTables().add(table);//<item>
		itemList.add(item);//<items>
		setType(Type.get);
		setApp(APPLICATION);
		setOper(OPERATION);//operation
		setItems(itemList);
		setFrom(from);
		setTo(to);
	}
}
