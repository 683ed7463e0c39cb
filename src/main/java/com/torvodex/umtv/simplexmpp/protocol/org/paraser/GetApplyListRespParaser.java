/*
 * Turns an apply-list reply of exactly one item into an ApplyListResponse with one OrgApplyInfo
 * per row of the item's first table. Rows are first flattened into header-keyed maps by the
 * inherited parseToMaps. Only a "200" status fills the list; any other status still gives a
 * successful response with an empty list.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.OrgApplyInfo;
import com.torvodex.umtv.simplexmpp.protocol.org.response.ApplyListResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetApplyListRespParaser extends CommonRespParaser<ApplyListResponse>{
	/**
	 * 处理响应解析获取OrgApplyInfo列表数据
	 */
	@Override
	public ApplyListResponse paraseResponseData(List<Item> itemList) {
		ApplyListResponse applyListResp = new ApplyListResponse();
		// Any other item count returns a blank response without a status or success flag.
		if( itemList == null || itemList.size() != 1){
			return applyListResp;
		}
		List<Map<String,String>> datas = parseToMaps(itemList);
		if(datas==null){
			return applyListResp;
		}
		List<OrgApplyInfo> applyInfos = new ArrayList<OrgApplyInfo>();
		Item item = itemList.get(0);
		
		String applyListStatus = item.getStatus();
		applyListResp.setGetApplyListStatus(applyListStatus);
		if (TextUtils.equals(applyListStatus, "200")) { // 有新的信息可以获取
			
			Table t = item.getTables().get(0);
			// Trims the maps to the first table's row count: with 3 rows it keeps maps 0 to 2, and
			// throws IndexOutOfBoundsException if fewer than 3 were parsed.
			datas = datas.subList(0,t.getR().size());
			for (Map<String,String> data : datas) {
				
				OrgApplyInfo applyInfo = new OrgApplyInfo();
				applyInfo= new OrgApplyInfo();
				// Every field is kept as a string, including the ids and create-time.
				applyInfo.setApplyId(DataParseUtil.parseString(data.get("member-apply-id")));
				applyInfo.setOrgId(DataParseUtil.parseString(data.get("org-id")));
				applyInfo.setProfileId(DataParseUtil.parseString(data.get("profile-id")));
				applyInfo.setUserName(DataParseUtil.parseString(data.get("user-name")));
				applyInfo.setNo(DataParseUtil.parseString(data.get("no")));
				applyInfo.setName(DataParseUtil.parseString(data.get("name")));
				applyInfo.setEmail(DataParseUtil.parseString(data.get("email")));
				applyInfo.setTelOffice(DataParseUtil.parseString(data.get("tel-office")));
				applyInfo.setJoinStatus(DataParseUtil.parseString(data.get("join-status")));
				applyInfo.setCreateTime(DataParseUtil.parseString(data.get("create-time")));
				applyInfos.add(applyInfo);
				
			}
			
		}
		
		// 设置返回状态,成功
		applyListResp.setRespState(true);
		// Set even when the status is not 200, in which case the list is empty.
		applyListResp.setApplyInfos(applyInfos);
		return applyListResp;
	}

}
