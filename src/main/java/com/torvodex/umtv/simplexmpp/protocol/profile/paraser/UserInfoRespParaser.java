/*
 * Parses a multi-item user/device query reply into three lists of new, modified and deleted users.
 * parseToMaps flattens every item into one list of row maps, and startIndex walks that list so
 * each item reads only its own rows. Status "200" items add every row as a new user. Status "206"
 * items sort rows by modify-flag, and a later row for the same jid replaces an earlier one unless
 * the earlier has the greater modify-time. Other statuses add nothing.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.ProfileConfig;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.UserInfoResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析 user/device 信息查询
 */
public class UserInfoRespParaser extends CommonRespParaser<UserInfoResponse>{
	@Override
	public UserInfoResponse paraseResponseData(List<Item> items) {
		// items>item>table 。 里面包含预期的数据
		UserInfoResponse response = new UserInfoResponse();
		// Unlike the profile parsers, this accepts any number of items; only null or empty input
		// returns early.
		if(items == null || items.size() == 0){
			return response;
		}
		List<Map<String, String>> meps = parseToMaps(items);
		if (meps == null) {
			return response;
		}

		List<UserInfo> newUserInfos = new ArrayList<UserInfo>();
		List<UserInfo> modifyUserInfos = new ArrayList<UserInfo>();
		List<UserInfo> delUserInfos = new ArrayList<UserInfo>();
		// Offset into meps of the first row of the next item; it must advance by each consumed
		// item's row count, or later items read the wrong maps.
		int startIndex = 0;

		for (Item item : items) {
			String status = item.getStatus();
			// A 204 item is skipped without advancing startIndex.
			if(TextUtils.equals(status,"204")){
				//没有数据，跳过该 item
				continue;
			}else if(TextUtils.equals(status,"200")){
					int size = item.getTables().get(0).getR().size();
					int endIndex = startIndex + size;
					// For example, items with 2 and 3 rows read meps[0,2) and then meps[2,5).
					List<Map<String, String>> smeps = meps.subList(startIndex, endIndex);// 获取真正的true节点数据
					for (Map<String, String> map : smeps) {
						UserInfo info = new UserInfo();
						info.setProfileId(DataParseUtil.parseLong(map.get("profile-id")));
						info.setJid(info.getProfileId() + "@" + ProfileConfig.getInstance().getServiceName());
						info.setName(DataParseUtil.parseString(map.get("name")));
						info.setAvatar(DataParseUtil.parseString(map.get("avatar")));
						info.setSex(DataParseUtil.parseInt(map.get("sex")));

						info.setNameSortKey1(DataParseUtil.parseString(map.get("pyjc-name")));
						info.setNameSortKey2(DataParseUtil.parseString(map.get("py-name")));
                        info.setEtag(DataParseUtil.parseString(map.get("modify-time")));
						info.setPhoneNum(DataParseUtil.parseString(map.get("mobile")));
						// type and actived go through parseActivedInt, not parseInt like sex and
						// modify-flag.
						info.setType(DataParseUtil.parseActivedInt(map.get("type")));
						info.setModifyFlag(DataParseUtil.parseInt(map.get("modify-flag")));
						info.setActived(DataParseUtil.parseActivedInt(map.get("actived")));
						newUserInfos.add(info);
					}
					startIndex = endIndex;

			}else if(TextUtils.equals(status,"206")){
				List<Row> rrows = item.getTables().get(0).getR();
				// A 206 item slices from startIndex and moves it past its own rows.
				List<Map<String, String>> smeps = meps.subList(startIndex, startIndex + rrows.size());// 获取真正的true节点数据
				startIndex += rrows.size();
				// This holds the latest kept record per jid within this 206 item only, so
				// duplicates across separate items are not merged.
				Map<String, UserInfo> itemInfos = new HashMap<String, UserInfo>();

				for (Map<String, String> map : smeps) {
					UserInfo testInfo = new UserInfo();
					testInfo.setProfileId(DataParseUtil.parseLong(map.get("profile-id")));
					testInfo.setJid(testInfo.getProfileId() + "@" + ProfileConfig.getInstance().getServiceName());
					testInfo.setName(DataParseUtil.parseString(map.get("name")));
					testInfo.setAvatar(DataParseUtil.parseString(map.get("avatar")));
					testInfo.setSex(DataParseUtil.parseInt(map.get("sex")));

					testInfo.setNameSortKey1(DataParseUtil.parseString(map.get("pyjc-name")));
					testInfo.setNameSortKey2(DataParseUtil.parseString(map.get("py-name")));
					testInfo.setPhoneNum(DataParseUtil.parseString(map.get("mobile")));
					testInfo.setEtag(DataParseUtil.parseString(map.get("modify-time")));
					testInfo.setModifyFlag(DataParseUtil.parseInt(map.get("modify-flag")));

					UserInfo oldInfo = itemInfos.get(testInfo.getJid());

					if (null != oldInfo) {
						// modify-time strings are compared lexically. If the stored one is
						// greater, the new row is dropped; on a tie or a newer row, the old record
						// is removed from the map and from whichever list holds it.
						int compareTag = oldInfo.getEtag().compareTo(testInfo.getEtag());
						if (compareTag > 0) {
							continue;
						} else {
							itemInfos.remove(oldInfo.getJid());
							itemInfos.put(testInfo.getJid(), testInfo);

							int testIndex = newUserInfos.indexOf(testInfo);
							int modifyIndex = modifyUserInfos.indexOf(testInfo);
							int delIndex = delUserInfos.indexOf(testInfo);
							if (testIndex >= 0) {
								newUserInfos.remove(testIndex);
							}
							if (modifyIndex >= 0) {
								modifyUserInfos.remove(modifyIndex);
							}
							if (delIndex >= 0) {
								delUserInfos.remove(delIndex);
							}
						}
					}

					// modify-flag 1 means new and 0 means modified; any other value, such as 2 or
					// -1, goes to the delete list.
					if (testInfo.getModifyFlag() == 1) {
						newUserInfos.add(testInfo);
					} else if (testInfo.getModifyFlag() == 0) {
						modifyUserInfos.add(testInfo);
					} else {
						delUserInfos.add(testInfo);
					}
					// The record is stored after classification so the next row with this jid can
					// be compared against it.
					itemInfos.put(testInfo.getJid(), testInfo);
				}

			}
		}

		// respState is true whenever meps was non-null, even if every item was 204.
		response.setRespState(true);
		response.setNewUserInfos(newUserInfos);
		response.setModifyUserInfos(modifyUserInfos);
		response.setDelUserInfos(delUserInfos);
		return response;
	}
}
