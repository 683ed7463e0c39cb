/*
 * Builds a get request for the "org" application's member-profile operation, sent from the given
 * sender to the given receiver on behalf of myId. The constructor assembles a fixed list of four
 * items. Each item holds one table whose header is profile-id and whose single row carries myId.
 * The first three items are tagged with gId1, gId2 and gId3 in that order, and the fourth carries
 * no tag. All values go to CommonInfoPacket through its inherited setters.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取群成员详细信息
 */
public class GetOrgMembPacket extends CommonInfoPacket{

	public static final String APPLICATION="org";
    public static final String OPERATION = "get-member-profile";
    private static final String PARAMETER = "profile-id";
    
	/**
	 * The three group ids only become item tags. The profile id in every row is myId, so the four
	 * items differ only by tag.
	 */
	public GetOrgMembPacket(String from, String to, String gId1, String gId2, String gId3, String myId) {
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
		
		// Unlike the first three, this item never has setEtag called on it.
		Item item4 = new Item();//第四条记录
		Table table = new Table();//第四条记录
		List<Row> rList4 = new ArrayList<Row>();//第四条记录
		Row row4 = new Row();//第四条记录
		row4.setrValue(myId);
		rList4.add(row4);
		table.setH(PARAMETER);
		table.setR(rList4);
		item4.getTables().add(table);//第四条记录
		
		// The add order fixes the list positions: gId1, gId2, gId3, then the untagged item.
		itemList.add(item1);
		itemList.add(item2);
		itemList.add(item3);
		itemList.add(item4);//第四条记录
		setType(Type.get);
		setApp(APPLICATION);
		setOper(OPERATION);
		setUser(myId);
		setItems(itemList);
		setFrom(from);
		setTo(to);
	}
}
