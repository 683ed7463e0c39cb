/*
 * Answers a batch of same-organization checks: each row of each 200 or 206 item becomes an
 * IsSameOrgResponse for one pair of profile ids. Unlike the single-item org parsers, it accepts
 * any number of items. Rows are flattened by the class's own static parseToMaps.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.response.IsSameOrgResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IsSameOrgRespParaser extends CommonRespParaser<List<IsSameOrgResponse>> {

	@Override
	public List<IsSameOrgResponse> paraseResponseData(List<Item> itemList) {
		List<IsSameOrgResponse> reponseList = new ArrayList<IsSameOrgResponse>();
		// A null or empty list gives an empty result list, never null.
		if (itemList == null || itemList.size() == 0) {
			return reponseList;
		}
		List<Map<String, String>> datas = parseToMaps(itemList);
		if (datas == null) {
			return reponseList;
		}
		for (Map<String, String> data : datas) {
			IsSameOrgResponse respose = new IsSameOrgResponse();
			// Both profile ids are copied as raw strings, without going through DataParseUtil.
			respose.setProfileId1(data.get("profile-id-1"));
			respose.setProfileId2(data.get("profile-id-2"));
			// True only when is-same-org parses to 1; any other value gives false.
			boolean isSime = (1 == DataParseUtil.parseInt(data.get("is-same-org")));
			
			respose.setSame(isSime);
			reponseList.add(respose);
		}
		return reponseList;
	}
	
	/**
	 * Splits the header and each row on commas with limit -1 and pairs the fields by position. For
	 * example, header "profile-id-1,profile-id-2,is-same-org" with row "7,9,1" gives a map with
	 * is-same-org=1. A row with fewer fields than the header throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static List<Map<String, String>> parseToMaps(List<Item> list) {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		for (Item item : list) {
			if (TextUtils.equals(item.getStatus(), "204")
					|| (!TextUtils.equals(item.getStatus(), "200") 
							&& !TextUtils.equals(item.getStatus(), "206"))) {
				continue;
			}
			Table t = item.getTables().get(0);
			String header = t.getH();
			List<Row> rowDataS = t.getR();
			String headers[] = header.split(",", -1);
			for (int i = 0; i < rowDataS.size(); i++) {
				String res[] = rowDataS.get(i).getrValue().split(",", -1);
				Map<String, String> data = new HashMap<String, String>();
				for (int j = 0; j < headers.length; j++) {
					data.put(headers[j], res[j]);
				}
				datas.add(data);
			}
		}
		return datas;
	}

}
