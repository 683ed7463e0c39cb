/*
 * Builds a get request for the "org" application's all-member summary operation. It has three
 * items tagged gId1, gId2 and gId3, and each holds a table with header profile-id and one row
 * containing myId. There is no fourth, untagged item here. The sender, receiver and user come from
 * the constructor's arguments and are passed through the inherited setters.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取群成员简要信息
 */
public class GetOrgMembSumPacket extends CommonInfoPacket{

	public static final String APPLICATION="org";
    public static final String OPERATION = "get-all-member-summary-profile";
    private static final String PARAMETER = "profile-id";
    
	/**
	 * Each of the three ids is used only as a tag. The constructor itself checks none of its
	 * arguments, so every item is added whatever value its id has.
	 */
	public GetOrgMembSumPacket(String from, String to, String gId1, String gId2, String gId3, String myId) {
		super(Type.get);
		List<Item> itemList = new ArrayList<Item>();
		Item item1 = new Item();
		item1.setEtag(gId1);//第一条记录
		Table table1 = new Table();
		List<Row> rList1 = new ArrayList<Row>();
		Row row1 = new Row();
		row1.setrValue(myId);
		rList1.add(row1);
		table1.setH(PARAMETER);
		table1.setR(rList1);
		item1.getTables().add(table1);
		
		Item item2 = new Item();
		item2.setEtag(gId2);//第二条记录
		Table table2 = new Table();
		List<Row> rList2 = new ArrayList<Row>();
		Row row2 = new Row();
		row2.setrValue(myId);
		rList2.add(row2);
		table2.setH(PARAMETER);
		table2.setR(rList2);
		item2.getTables().add(table2);
		
		Item item3 = new Item();
		item3.setEtag(gId3);//第三条记录
		Table table3 = new Table();
		List<Row> rList3 = new ArrayList<Row>();
		Row row3 = new Row();
		row3.setrValue(myId);
		rList3.add(row3);
		table3.setH(PARAMETER);
		table3.setR(rList3);
		item3.getTables().add(table3);
		
		// The add order fixes the item list as gId1, gId2, gId3.
		itemList.add(item1);
		itemList.add(item2);
		itemList.add(item3);
		setType(Type.get);
		setApp(APPLICATION);
		setOper(OPERATION);
		setUser(myId);
		setItems(itemList);
		setFrom(from);
		setTo(to);
	}
}
