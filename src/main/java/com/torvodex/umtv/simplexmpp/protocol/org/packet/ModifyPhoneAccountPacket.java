/*
 * Builds a set request for the "org" application's modify-member operation, which changes a
 * member's answer number. One item carries two tables. The first is headed profile-id and holds
 * profileId. The second is headed member-id,answer-number and holds both values joined by a comma.
 * profileId is also set as the packet user.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

public class ModifyPhoneAccountPacket extends CommonInfoPacket{

	public static final String APPLICATION="org";
    public static final String OPERATION = "modify-member";
    
	public ModifyPhoneAccountPacket(String from, String to, String answerNumber, String profileId, String memberId) {
		super(Type.set);
		List<Item> itemList = new ArrayList<Item>();
		Item item = new Item();
		Table table1 = new Table();
		List<Row> rList1 = new ArrayList<Row>();
		table1.setH("profile-id");
		Row row1 = new Row();
		row1.setrValue(profileId);
		rList1.add(row1);
		table1.setR(rList1);
		item.getTables().add(table1);
		
		// Example: memberId "m1" and answerNumber "100" give the row "m1,100", in the header's
		// order. A value containing its own comma would no longer line up with the header's two
		// names.
		Table table = new Table();
		List<Row> rList = new ArrayList<Row>();
		table.setH("member-id,answer-number");
		Row row = new Row();
		row.setrValue(memberId+","+answerNumber);
		rList.add(row);
		table.setR(rList);
		item.getTables().add(table);
		itemList.add(item);
		setType(Type.set);
		setApp(APPLICATION);
		setOper(OPERATION);
		setUser(profileId);
		setItems(itemList);
		setFrom(from);
		setTo(to);
	}
}
