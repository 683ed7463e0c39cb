/*
 * Builds a PersonInfo from a three-item profile reply. When the account database already holds a
 * person with the same jid, that stored row is overwritten with the fresh data. Only the first
 * item's status is checked, and only the first parsed map is read. That map comes from the class's
 * own static parseToMaps, which flattens the first table of every 200 or 206 item into
 * header-keyed maps. A null return means a wrong item count or a first status other than 200.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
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

/***
 * 解析获取人员信息数据
 */
public class GetProfileParaser extends CommonRespParaser<PersonInfo> {
	
	@Override
	public PersonInfo paraseResponseData(List<Item> itemList) {
		// Looked up before the reply is checked. It stays null when either exception is thrown,
		// and the update step below allows for that.
		PersonInfoDaoImp pDao = null;
		try {
			pDao = PersonInfoDaoImp.getInstance(XmppModuleManager.getContext());
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		// The reply must carry exactly three items; any other count gives null.
		if (itemList == null || itemList.size() != 3) {
			return null;
		}
		
		List<Map<String, String>> datas = parseToMaps(itemList);
		if (datas == null) {
			return null;
		}
		Item item = itemList.get(0);
		String pstatus = item.getStatus();
		if (TextUtils.equals(pstatus, "200")) {
			// Taken from the first parsed row; if no item produced rows, this throws
			// IndexOutOfBoundsException.
			Map<String, String> data = datas.get(0);
			PersonInfo pinfo = new PersonInfo();
			pinfo.setProfileId(DataParseUtil.parseLong(data.get("profile-id")));
			// The jid joins user-name, "@" and the configured service name. A missing user-name
			// gives the text "null" before the "@", because the strings are joined before
			// parseString sees them.
			pinfo.setJid(DataParseUtil.parseString(data.get("user-name") + "@"
					+ ProfileConfig.getInstance().getServiceName()));
			pinfo.setName(DataParseUtil.parseString(data.get("name")));
			pinfo.setHeadIconUrl(DataParseUtil.parseString(data.get("avatar")));
			pinfo.setEmail(DataParseUtil.parseString(data.get("email")));
			pinfo.setCompany(DataParseUtil.parseString(data.get("company")));
			pinfo.setSex(DataParseUtil.parseInt(data.get("sex")));
			pinfo.setMobile(DataParseUtil.parseString(data.get("mobile")));
			pinfo.setTel(DataParseUtil.parseString(data.get("tel")));
			pinfo.setBirthday(DataParseUtil.parseString(data.get("birthday")));
			pinfo.setAddress( DataParseUtil.parseString(data.get("address")));
			pinfo.setHometown(DataParseUtil.parseString(data.get("hometown")));
			pinfo.setSchool(DataParseUtil.parseString(data.get("school")));
			// actived, type and invalid go through parseActivedInt, not parseInt.
			pinfo.setActived(DataParseUtil.parseActivedInt(data.get("actived")));
			pinfo.setImproved(DataParseUtil.parseInt(data.get("improved")));
			pinfo.setType(DataParseUtil.parseActivedInt(data.get("type")));
			pinfo.setInvalid(DataParseUtil.parseActivedInt(data.get("invalid")));
			pinfo.setModifyFlag(DataParseUtil.parseInt(data.get("modify-flag")));
			// The stored row is updated only if one with the same jid exists, reusing its id; a
			// profile not yet stored is returned but not inserted.
			// Before login (the register screen asks whether a number is taken) there is no account database.
			PersonInfo infoInSql = pDao == null ? null : pDao.getPersonInfoByJid(pinfo.getJid());
			if(infoInSql!=null){
				List<PersonInfo> pinfOList = new ArrayList<PersonInfo>();
				// Copies the stored row's id so that updatePersonInfos targets that row.
				pinfo.setId(infoInSql.getId());
				pinfOList.add(pinfo);
				pDao.updatePersonInfos(pinfOList);
			}
			return pinfo;
		} else {
			return null;
		}
	}
	
	/**
	 * Static, so unqualified calls from this class bind here. Items whose status is neither 200
	 * nor 206 are skipped. The header and each row are split on commas with limit -1, which keeps
	 * trailing empty fields, and fields are paired by position: header "name,email" with row "x,"
	 * gives name=x and email="". A row with fewer fields than the header throws
	 * ArrayIndexOutOfBoundsException; extra fields are ignored.
	 */
	public static List<Map<String, String>> parseToMaps(List<Item> list) {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		for (Item item : list) {
			if (TextUtils.equals(item.getStatus(), "204")
					|| (!TextUtils.equals(item.getStatus(), "200") && !TextUtils.equals(
							item.getStatus(), "206"))) {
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
