/*
 * Builds a get request that searches organisation summaries by name, one page at a time. A single
 * row packs the keyword, start index and page size in the header's order: name, start-index,
 * page-size. profileId is set as the user.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

public class SearchOrgPacket extends CommonInfoPacket{

	public static final String APPLICATION="org";
    public static final String OPERATION = "search-org-summary";
    private static final String PARAMETER = "name,start-index,page-size";
    
	/**
	 * startIndex is used as given and is not computed from a page number. Example: keyWord "tv",
	 * startIndex 20 and pageSize 10 give "%tv%,20,10". A null keyWord becomes "%null%".
	 */
	public SearchOrgPacket(String from, String to, String profileId, String keyWord, int startIndex, int pageSize) {
		super(Type.get);
		List<Item> itemList = new ArrayList<Item>();//<items>
		Item item = new Item();//<item>
		Table table = new Table();//<table>
		List<Row> rList = new ArrayList<Row>();//<r>
		Row row = new Row();//<r>
		row.setrValue("%"+keyWord+"%,"+startIndex+","+pageSize);//keyWord
		rList.add(row);//<r>
		table.setH(PARAMETER);//h="name,start-index,page-size"
		table.setR(rList);
		item.getTables().add(table);//<item>
		itemList.add(item);//<items>
		setApp(APPLICATION);//app="org"
		setOper(OPERATION);//operation="search-org-summary"
		setUser(profileId);//user
		setItems(itemList);
		setFrom(from);
		setTo(to);
	}
}
