/*
 * Builds a set-type IQ that asks the profile application to bind a mobile number to a profile.
 * Both values are packed as one comma-joined row, under a matching two-column header, inside a
 * single item and table.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * 绑定手机号
 */
public class SetBindPhonePacket extends CommonInfoPacket {

	private static final String PARAMETER = "profile-id,mobile";

    public static final String APPLICATION = "profile";
	public static final String OPERATION = "modify-profile";
	public static final String SER = "bind-mobile";
	public SetBindPhonePacket(String from, String to, String profileId, String mobile) {
		super(IQ.Type.set);
		// With either value empty the constructor returns early, leaving a set IQ with no app,
		// operation, items or addresses.
		if(TextUtils.isEmpty(mobile)||TextUtils.isEmpty(profileId)){
			return;
		}
		
		List<Item> items = new ArrayList<Item>();
		Item item = new Item();
		Table table = new Table();
		List<Row> rows = new ArrayList<Row>();
		table.setH(PARAMETER);
		Row row = new Row();
		// The value order must match PARAMETER: profile id "100" and mobile "555" give "100,555".
		row.setrValue(profileId+","+mobile);
		rows.add(row);
		table.setR(rows);
		item.getTables().add(table);
		items.add(item);
		
        setType(IQ.Type.set);
		setApp(APPLICATION);
		setOper(OPERATION);
		setSer(SER);
		setUser(profileId);
		setItems(items);
		
		setFrom(from);
		setTo(to);
	}
}
