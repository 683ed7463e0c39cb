/*
 * Builds a get request that searches user profiles by name, and also holds a PersonInfo list
 * alongside it. The paging constructor fills a single row under the header name, start-index,
 * page-size and reads the sender and receiver from OrgConfig. The other constructor only passes a
 * type to super. The personInfos list is reached only through its setter and getter, and no
 * constructor fills it.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;
import com.torvodex.umtv.simplexmpp.protocol.org.OrgConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户
 */
public class SearchProfilePacket extends CommonInfoPacket{

	/**
	 * Stays null until setPersonInfos is called.
	 */
	private List<PersonInfo> personInfos;
	
	public static final String APPLICATION="org";
    public static final String OPERATION = "search-profile";
    private static final String PARAMETER = "name,start-index,page-size";
    
	/**
	 * pageIndex counts pages, not rows, so the start index is pageIndex times pageSize. Example:
	 * "ann" with pageIndex 2 and pageSize 10 gives "%ann%,20,10". The product is plain int
	 * arithmetic, so it wraps past Integer.MAX_VALUE.
	 */
	public SearchProfilePacket(String keyWord, int pageIndex, int pageSize) {
		super(Type.get);
		List<Item> itemList = new ArrayList<Item>();//<items>
		Item item = new Item();//<item>
		Table table = new Table();//<table>
		List<Row> rList = new ArrayList<Row>();//<r>
		Row row = new Row();//<r>
		row.setrValue("%"+keyWord+"%,"+pageIndex*pageSize+","+pageSize);//keyWord
		rList.add(row);//<r>
		table.setH(PARAMETER);//h="name,start-index,page-size"
		table.setR(rList);//<row>
		item.getTables().add(table);//<item>
		itemList.add(item);//<items>
		setApp(APPLICATION);//app="org"
		setOper(OPERATION);//operation="search-profile"
		setItems(itemList);
		setFrom(OrgConfig.getInstance().getUserJid());
		setTo(OrgConfig.getInstance().getServiceGroup());
	}

	/**
	 * Leaves the app, operation, items, sender and receiver unset. A packet made here carries only
	 * its type and any list later given to setPersonInfos.
	 */
	public SearchProfilePacket(Type get) {
		super(get);
	}

	public void setPersonInfos(List<PersonInfo> personInfos) {
		this.personInfos = personInfos;
	}
	
	public List<PersonInfo> getPersonInfos() {
		return personInfos;
	}
	
}
