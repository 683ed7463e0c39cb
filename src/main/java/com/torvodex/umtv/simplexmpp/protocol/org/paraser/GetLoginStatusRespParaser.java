/*
 * Reads a login-status reply of exactly one item into a LoginStatusResponse holding one
 * LoginStatusEntity. Rows come from the inherited parseToMaps, and only a "200" status fills in
 * the entity.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.LoginStatusEntity;
import com.torvodex.umtv.simplexmpp.protocol.org.response.LoginStatusResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.List;
import java.util.Map;

public class GetLoginStatusRespParaser extends CommonRespParaser<LoginStatusResponse>{
	/**
	 * 处理响应解析获取LoginStatus
	 */
	@Override
	public LoginStatusResponse paraseResponseData(List<Item> itemList) {
		LoginStatusResponse loginStatusResp = new LoginStatusResponse();
		// Any other item count returns a blank response without a status or success flag.
		if( itemList == null || itemList.size() != 1){
			return loginStatusResp;
		}
		List<Map<String,String>> datas = parseToMaps(itemList);
		if(datas==null){
			return loginStatusResp;
		}
		// Returned with no fields set when the status is not 200 or the first table has no rows.
		LoginStatusEntity loginStatusEntity = new LoginStatusEntity();
		Item item = itemList.get(0);
		
		String loginStatus = item.getStatus();
		loginStatusResp.setGetLoginStatus(loginStatus);
		if (TextUtils.equals(loginStatus, "200")) { // 有新的信息可以获取
			
			Table t = item.getTables().get(0);
			// Trims the maps to the first table's row count, and throws IndexOutOfBoundsException
			// if fewer maps were parsed.
			datas = datas.subList(0,t.getR().size());
			for (Map<String,String> data : datas) {
				// A fresh entity is made for each row, so with several rows only the last row
				// reaches the response. For example, two rows with login-status 1 and then 0 give
				// 0.
				loginStatusEntity = new LoginStatusEntity();
				loginStatusEntity.setProfileId(DataParseUtil.parseString(data.get("profile-id")));
				loginStatusEntity.setAdminCount(DataParseUtil.parseInt(data.get("admin-count")));
				loginStatusEntity.setApplyCount(DataParseUtil.parseInt(data.get("apply-count")));
				loginStatusEntity.setJoinCount(DataParseUtil.parseInt(data.get("join-count")));
				loginStatusEntity.setLoginStatus(DataParseUtil.parseInt(data.get("login-status")));
				loginStatusEntity.setAdminOrg(DataParseUtil.parseString(data.get("admin-org")));
				
				
			}
			
		}
		
		// 设置返回状态,成功
		loginStatusResp.setRespState(true);
		// respState is true for any status once the single item has been parsed.
		loginStatusResp.setLoginStatusEntity(loginStatusEntity);
		return loginStatusResp;
	}

}
