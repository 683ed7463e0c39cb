/*
 * Builds a set request that withdraws a pending application to join an organisation. Its operation
 * and ser are both remove-member-apply. One item holds a table headed member-apply-id with applyId
 * as its only row, and profileId is set as the user.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 撤销加群申请
 */
public class RemoveApplyPacket extends CommonInfoPacket{

	public static final String APPLICATION="org";
    public static final String OPERATION = "remove-member-apply";
    public static final String SER = "remove-member-apply";
    
    private static final String PARAMETER = "member-apply-id";
    
	/**
	 * TextUtils.isEmpty treats null and "" alike. If either id is missing, the constructor returns
	 * after super and sets no app, operation, items, sender or receiver. The caller gets a packet
	 * object either way.
	 */
	public RemoveApplyPacket(String from, String to, String profileId, String applyId) {
		super(Type.set);
		if(TextUtils.isEmpty(applyId) || TextUtils.isEmpty(profileId)) {
			return;
		}
		List<Item> itemList = new ArrayList<Item>();//<items>
		Item item = new Item();//<item>
		Table table = new Table();//<table>
		List<Row> rList = new ArrayList<Row>();//<r>

		table.setH(PARAMETER);//h="member-apply-id"
		Row row = new Row();//<r>
		row.setrValue(applyId);//applyId
		rList.add(row);//<r>
		
		table.setR(rList);
		item.getTables().add(table);//<item>
		itemList.add(item);//<items>
		setType(Type.set);
		setApp(APPLICATION);
		setOper(OPERATION);//operation
		setSer(SER);
		setUser(profileId);//user
		setItems(itemList);
		setFrom(from);
		setTo(to);
	}
}
