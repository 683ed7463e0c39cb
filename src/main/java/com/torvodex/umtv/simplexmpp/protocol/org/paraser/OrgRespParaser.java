/*
 * Reads an organization-list reply of exactly one item into an OrgResponse, with one OrgInfo per
 * row of the item's first table. Rows come from the inherited parseToMaps. Only a "200" status
 * fills the list; any other status still gives a successful response with an empty list.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrgRespParaser extends CommonRespParaser<OrgResponse>{

	/**
	 * 处理响应解析获取OrgInfo列表数据
	 */
	@Override
	public OrgResponse paraseResponseData(List<Item> itemList) {
		OrgResponse orgResp = new OrgResponse();
		
		// Any other item count returns a blank response without a status or success flag.
		if( itemList == null || itemList.size() != 1){
			return orgResp;
		}
		List<Map<String,String>> datas = parseToMaps(itemList);
		if(datas==null){
			return orgResp;
		}
		List<OrgInfo> orgInfos = new ArrayList<OrgInfo>();
		
		Item item = itemList.get(0);
		String orgStatus = item.getStatus();
		orgResp.setOrgInfoStatus(orgStatus);
		if (TextUtils.equals(orgStatus, "200")) { // 有新的信息可以获取
			
			Table t = item.getTables().get(0);
			// Trims the maps to the first table's row count, and throws IndexOutOfBoundsException
			// if fewer maps were parsed.
			datas = datas.subList(0,t.getR().size());
			for (Map<String,String> data : datas) {
				
				OrgInfo orgInfo = new OrgInfo();
				orgInfo.setOrgId(DataParseUtil.parseString(data.get("org-id")));
				orgInfo.setName(DataParseUtil.parseString(data.get("name")));
				orgInfo.setLogo(DataParseUtil.parseString(data.get("logo")));
				orgInfo.setAgreeType(DataParseUtil.parseInt(data.get("agree-type")));
				orgInfo.setAuth(DataParseUtil.parseInt(data.get("auth")));
				orgInfo.setType(DataParseUtil.parseInt(data.get("type")));
				// The organization's scale is read from the mbr-count field.
				orgInfo.setScale(DataParseUtil.parseInt(data.get("mbr-count")));
				orgInfos.add(orgInfo);
				
			}
			
		}
		
		// 设置返回状态,成功
		orgResp.setRespState(true);
		orgResp.setOrgInfos(orgInfos);
		return orgResp;
	}


}
