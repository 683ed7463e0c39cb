/*
 * Turns search reply items into a list of PersonInfo. parseToMaps flattens every table row into a
 * map keyed by header column, and paraseResponseData then maps each of these onto a PersonInfo.
 * The result is null for null items, null records, or a first item whose status is not 200.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.ProfileConfig;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchProfileParaser extends CommonRespParaser<List<PersonInfo>> {

	@Override
	public List<PersonInfo> paraseResponseData(List<Item> items) {
		if(items==null) return null;
		List<Map<String, String>> records = parseToMaps(items);
		if(records==null) return null;
		// Only the first item's status decides, so items must be non-empty here. Records from
		// later items are still included.
		if(TextUtils.equals(items.get(0).getStatus(), "200")){
			List<PersonInfo> personInfos=new ArrayList<PersonInfo>();
			for (Map<String, String> record : records) {
				PersonInfo personInfo=new PersonInfo();
				personInfo.setProfileId(DataParseUtil.parseLong(record.get("profile-id")));
				personInfo.setJid(DataParseUtil.parseString(record.get("user-name")+"@"+ProfileConfig.getInstance().getServiceName()));
				personInfo.setName(DataParseUtil.parseString(record.get("name")));
				personInfo.setHeadIconUrl(DataParseUtil.parseString(record.get("avatar")));
			 	personInfo.setSex(DataParseUtil.parseInt(record.get("sex")));
			 	personInfo.setMobile(DataParseUtil.parseString(record.get("mobile")));
			 	// actived and type are read with parseActivedInt, while sex and improved use
			 	// parseInt.
			 	personInfo.setActived(DataParseUtil.parseActivedInt(record.get("actived")));
			 	personInfo.setImproved(DataParseUtil.parseInt(record.get("improved")));
			 	personInfo.setType(DataParseUtil.parseActivedInt(record.get("type")));
			 	personInfos.add(personInfo);
			}
			return personInfos;
		}else{
			return null;
		}
	}
	
	/**
	 * Turns the rows of the first table of every item with status 200 or 206
	 * into maps keyed by the table's comma-separated header columns.
	 */
	public static List<Map<String, String>> parseToMaps(List<Item> items){
		List<Map<String, String>> records=new ArrayList<Map<String, String>>();
		for (Item item : items) {
			// Items with 204, or with any status other than 200 or 206, add nothing.
			if(TextUtils.equals(item.getStatus(), "204")){
				continue;
			}else if(TextUtils.equals(item.getStatus(), "200")||TextUtils.equals(item.getStatus(), "206")){
				Table table = item.getTables().get(0);
				String header=table.getH();
				List<Row> rows = table.getR();
				// The limit of -1 keeps trailing empty strings, so "a,b," yields 3 columns and
				// empty values keep their position.
				String[] headerArr = header.split(",",-1);
				for (int i = 0; i < rows.size(); i++) {
					String rValue=rows.get(i).getrValue();
					String[] rValueArr = rValue.split(",",-1);
					Map<String, String> record=new HashMap<String, String>();
					// Each row needs at least as many values as the header has columns, and extra
					// values are ignored. For example, header "id,name" with row "7," gives {id=7,
					// name=""}.
					for (int j = 0; j < headerArr.length; j++) {
						record.put(headerArr[j], rValueArr[j]);
					}
					records.add(record);
				}
			}
		}
		return records;
	}
}
