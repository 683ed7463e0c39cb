/*
 * Turns a single-item profile reply into PersonInfo records holding only profile id, jid, name,
 * avatar and sex. Maps from parseToMaps are read only on status "200", limited to the row count of
 * the item's first table. Other statuses give an empty list but still a true respState.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.ProfileConfig;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonInfoProfileRespParaser extends CommonRespParaser<PersonInfoResponse>{

    @Override
	public PersonInfoResponse paraseResponseData(List<Item> items) {
		//注意这里传进来的是<response> 且只有一个。items>item>table 。 里面包含预期的数据
		PersonInfoResponse response = new PersonInfoResponse();
		// Null, empty or multi-item input returns a fresh response with neither status nor list
		// set.
		if(items == null || items.size() != 1){
			return response;
		}
		List<Map<String, String>> meps = parseToMaps(items);
		if (meps == null) {
			return response;
		}
		List<PersonInfo> newOrgPersonInfos = new ArrayList<PersonInfo>();
		Item item = items.get(0);
		String status = item.getStatus();
		response.setMembSumStatus(status);
		
		if(TextUtils.equals(status,"200")){
			List<Row> rrows = item.getTables().get(0).getR();
			// This needs at least as many maps as rows, since subList throws
			// IndexOutOfBoundsException otherwise.
			List<Map<String, String>> smeps = meps.subList(0, rrows.size());// 获取真正的true节点数据
			for (Map<String, String> map : smeps) {
				PersonInfo info = new PersonInfo();
				info.setProfileId(DataParseUtil.parseLong(map.get("profile-id")));
				// The jid is the parsed profile id, then "@", then the service name from
				// ProfileConfig.
				info.setJid(info.getProfileId() + "@" + ProfileConfig.getInstance().getServiceName());
				info.setName(DataParseUtil.parseString(map.get("name")));
				info.setHeadIconUrl(DataParseUtil.parseString(map.get("avatar")));
				info.setSex(DataParseUtil.parseInt(map.get("sex")));
				newOrgPersonInfos.add(info);
			}
		}
			//如果是204 则什么也不做
		response.setRespState(true);
		response.setNewOrgPersonInfos(newOrgPersonInfos);
		return response;
	}

}
