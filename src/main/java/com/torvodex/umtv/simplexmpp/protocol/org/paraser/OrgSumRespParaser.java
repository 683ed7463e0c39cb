/*
 * Converts a single-item organization summary reply into an OrgSumResponse that holds OrgInfo
 * objects. The reply's status is copied onto the response first. With status 200, each record's
 * hyphenated keys are mapped onto OrgInfo fields through DataParseUtil. With 204 or any other
 * status, the list stays empty.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgSumResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <br>类描述:商务组织信息响应PACKET
 */
public class OrgSumRespParaser extends CommonRespParaser<OrgSumResponse>{
	
	@Override
	public OrgSumResponse paraseResponseData(List<Item> items) {
		OrgSumResponse response=new OrgSumResponse();
		// When items is null or holds anything other than exactly one item, the response is
		// returned with its default state and no list or status set.
		if(items!=null && items.size()==1){
			List<Map<String, String>> records = parseToMaps(items);
			if(records!=null){
				List<OrgInfo> orgInfos=new ArrayList<OrgInfo>();
				Item item=items.get(0);
				String status = item.getStatus();
				// The status is stored before branching, so callers can read it even when no
				// OrgInfo is built.
				response.setOrgInfoStatus(status);
				// Status 204, or any status other than 200, leaves orgInfos empty.
				if(TextUtils.equals(status, "204")){
					//查询的组织信息不存在 或者 body为空
				}else if(TextUtils.equals(status, "200")){
					// Only as many records as the first table has rows are used. For example, a
					// first table with 3 rows selects records 0, 1 and 2.
					List<Map<String, String>> orgInfoRecords = records.subList(0, item.getTables().get(0).getR().size());
					// Each record becomes one OrgInfo. Text fields go through parseString, numeric
					// flags through parseInt, and create-time through parseDate.
					for (Map<String, String> orgInfoRecord : orgInfoRecords) {
						OrgInfo orgInfo=new OrgInfo();
						orgInfo.setOrgId(DataParseUtil.parseString(orgInfoRecord.get("org-id")));
						orgInfo.setName(DataParseUtil.parseString(orgInfoRecord.get("name")));
						orgInfo.setPyName(DataParseUtil.parseString(orgInfoRecord.get("py-name")));
						orgInfo.setPyjcName(DataParseUtil.parseString(orgInfoRecord.get("pyjc-name")));
						orgInfo.setAbbrName(DataParseUtil.parseString(orgInfoRecord.get("abbr-name")));
						orgInfo.setType(DataParseUtil.parseInt(orgInfoRecord.get("type")));
						orgInfo.setEmail(DataParseUtil.parseString(orgInfoRecord.get("email")));
						orgInfo.setLogo(DataParseUtil.parseString(orgInfoRecord.get("logo")));
						orgInfo.setScale(DataParseUtil.parseInt(orgInfoRecord.get("scale")));
						orgInfo.setWebAddress(DataParseUtil.parseString(orgInfoRecord.get("web-address")));
						orgInfo.setDescription(DataParseUtil.parseString(orgInfoRecord.get("description")));
						orgInfo.setContact(DataParseUtil.parseString(orgInfoRecord.get("contact")));
						orgInfo.setAddress(DataParseUtil.parseString(orgInfoRecord.get("address")));
						orgInfo.setReview(DataParseUtil.parseInt(orgInfoRecord.get("review")));
						orgInfo.setAuth(DataParseUtil.parseInt(orgInfoRecord.get("auth")));
						orgInfo.setReason(DataParseUtil.parseString(orgInfoRecord.get("reason")));
						orgInfo.setNameTemplate(DataParseUtil.parseString(orgInfoRecord.get("name-template")));
						orgInfo.setEnableCall(DataParseUtil.parseInt(orgInfoRecord.get("enable-call")));
						orgInfo.setEnableConf(DataParseUtil.parseInt(orgInfoRecord.get("enable-conf")));
						orgInfo.setEnableNotice(DataParseUtil.parseInt(orgInfoRecord.get("enable-notice")));
						orgInfo.setCallOrgid(DataParseUtil.parseString(orgInfoRecord.get("call-orgid")));
						orgInfo.setCallOrgpwd(DataParseUtil.parseString(orgInfoRecord.get("call-orgpwd")));
						orgInfo.setConfOrgid(DataParseUtil.parseString(orgInfoRecord.get("conf-orgid")));
						orgInfo.setQrCode(DataParseUtil.parseString(orgInfoRecord.get("qr-code")));
						orgInfo.setKeyCode(DataParseUtil.parseString(orgInfoRecord.get("key-code")));
						orgInfo.setAgreeType(DataParseUtil.parseInt(orgInfoRecord.get("agree-type")));
						orgInfo.setVLegal(DataParseUtil.parseString(orgInfoRecord.get("v-legal")));
						orgInfo.setVName(DataParseUtil.parseString(orgInfoRecord.get("v-name")));
						orgInfo.setVCode(DataParseUtil.parseString(orgInfoRecord.get("v-code")));
						orgInfo.setVLicense(DataParseUtil.parseString(orgInfoRecord.get("v-license")));
						orgInfo.setCreateTime(DataParseUtil.parseDate(orgInfoRecord.get("create-time")));
						orgInfo.setScale(DataParseUtil.parseInt(orgInfoRecord.get("mbr-count")));
						orgInfos.add(orgInfo);
					}
				}
				// This is set to true whenever records is non-null, including the 204 case.
				// Callers must read the status to tell an empty result from a filled one.
				response.setRespState(true);
				response.setOrgInfos(orgInfos);
			}
		}
		return response;
	}
}
