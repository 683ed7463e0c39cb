/*
 * Builds a set request to the group service that agrees to or rejects one application to join a
 * group, identified by msgId. The constructor wraps the id as the only row of a table headed
 * "member-apply-id" and puts that table in a single item. It also sets application "org" and a
 * service/operation pair chosen by isAgree.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * Des : 同意或拒绝入组申请
 */
public class ChatHelperMsgGroupPacket extends CommonInfoPacket {
	
	public static final String OPERATION_NO_KEY = "modify-member-apply";
	public static final String APPLICATION = "org";
	public static final String SER_AGREE_NO_KEY = "agree-member";
	public static final String OPER_AGREE_NO_KEY = "modify-member-join";
	public static final String SER_REJECT_NO_KEY = "reject-member";
	public static final String OPER_REJECT_NO_KEY = "modify-member-apply";
	
	private static final String PARAMETER = "member-apply-id";
	List<Item> items = new ArrayList<Item>();
	Item paraItem = new Item();
	
	public ChatHelperMsgGroupPacket(String msgId,boolean isAgree) {
		super(IQ.Type.set);
		Table table = new Table();
		List<Row> rows = new ArrayList<Row>();
		table.setH(PARAMETER);
		Row row  = new Row();
		row.setrValue(msgId);
		rows.add(row);
		table.setR(rows);
		paraItem.getTables().add(table);
		items .add(paraItem);
		
		this.setOper(OPERATION_NO_KEY);
		this.setApp(APPLICATION);
		this.setItems(items);
		this.setTo(ServiceDomain.getServiceGroup());
		// Both branches call setOper again, so the final operation comes from here. Agreeing sends
		// ser "agree-member" with oper "modify-member-join", and rejecting sends "reject-member"
		// with "modify-member-apply".
		if(isAgree){
			this.setSer(SER_AGREE_NO_KEY);
			this.setOper(OPER_AGREE_NO_KEY);
		}else{
			this.setSer(SER_REJECT_NO_KEY);
			this.setOper(OPER_REJECT_NO_KEY);
		}
	}
}
