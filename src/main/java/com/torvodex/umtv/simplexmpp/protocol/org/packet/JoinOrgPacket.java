/*
 * Builds a set request to join an organisation, choosing a keyed or unkeyed form from
 * Parameter.vertifyType. VERTIFY_KEY uses the header org-id, profile-id, user-name, name,
 * key-code, with operation add-member-join and ser add-member-key. VERTIFY_NO_KEY drops key-code
 * and uses add-member-apply with add-member-no-key. Both forms leave the name column empty.
 * Parameter is a plain holder that the constructor reads once.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入群组申请
 */
public class JoinOrgPacket extends CommonInfoPacket{

	public static final int VERTIFY_NO_KEY = 0;
	public static final int VERTIFY_KEY = 1;
	
	public static final String APPLICATION="org";
	public static final String OPERATION_NO_KEY = "add-member-apply";
	public static final String OPERATION_KEY = "add-member-join";
	
	public static final String SER_NO_KEY = "add-member-no-key";
	public static final String SER_KEY = "add-member-key";
    
    private static final String PARAMETER1 = "org-id,profile-id,user-name,name,key-code";
    private static final String PARAMETER2 = "org-id,profile-id,user-name,name";
    
	/**
	 * A null parameter returns right after super, so nothing beyond the type is set. A vertifyType
	 * other than 0 or 1 still adds an item, but with no table, and sets neither ser nor operation.
	 */
	public JoinOrgPacket(Parameter parameter) {
		super(Type.set);
		if(parameter == null) {
			return;
		}
		List<Item> itemList = new ArrayList<Item>();//<items>
		Item item = new Item();//<item>
		if(parameter.vertifyType == VERTIFY_KEY) {
			Table table = new Table();//<table>
			List<Row> rList = new ArrayList<Row>();//<r>
			table.setH(PARAMETER1);//h="org-id,profile-id,user-name,name,key-code"
			
			Row row = new Row();//<r>
			// Example: orgId "o1", profileId "p1", myJid "u1" and keyCode "k9" give
			// "o1,p1,u1,,k9". The double comma leaves name empty between user-name and key-code.
			row.setrValue(parameter.orgId+","+parameter.profileId+","+parameter.myJid+",,"+parameter.keyCode);
			rList.add(row);//<r>
			
			table.setR(rList);
			item.getTables().add(table);//<item>
			
			setSer(SER_KEY);//要求密码才需要ser="add-member-key"
			setOper(OPERATION_KEY);//需要验证密码的operation="add-member-join"
		} else if(parameter.vertifyType == VERTIFY_NO_KEY) {
			Table table = new Table();//<table>
			List<Row> rList = new ArrayList<Row>();//<r>
			table.setH(PARAMETER2);//h="org-id,profile-id,user-name,name"
			
			Row row = new Row();//<r>
			// The trailing comma supplies an empty fourth value for name, e.g. "o1,p1,u1,".
			row.setrValue(parameter.orgId+","+parameter.profileId+","+parameter.myJid+",");
			rList.add(row);//<r>
			
			table.setR(rList);
			item.getTables().add(table);//<item>
			
			setSer(SER_NO_KEY);//不要求密码才需要ser="add-member-no-key"
			setOper(OPERATION_NO_KEY);//不需要验证密码的operation="add-member-apply"
		}
		itemList.add(item);//<items>
		setType(Type.set);
		setApp(APPLICATION);//app="org"
		// profileId is both the packet's user and the second column. myJid is both the sender and
		// the user-name column.
		setUser(parameter.profileId);//user
		setItems(itemList);
		setFrom(parameter.myJid);
		setTo(parameter.serviceName);
	}
	
	/**
	 * These public mutable fields get only Java's defaults. vertifyType starts at 0, which equals
	 * VERTIFY_NO_KEY. The strings start null, which the concatenations above render as "null".
	 */
	public static class Parameter {
		public String serviceName;
		public int vertifyType;//加群验证VERTIFY_NO_KEY,VERTIFY_KEY
		public String orgId;
		public String profileId;//myId
		public String myJid;
		public String keyCode;
	}
}
