/*
 * Turns a department query reply into a DeptResponse that splits DepartmentInfo records into new,
 * modified and deleted lists, and records etags through EtagDaoImp as it goes. The reply must be a
 * single item, and its status picks the path. On "200" every row is treated as a new department.
 * On "206" each row is sorted by its modify-flag, and a repeated department id replaces its
 * earlier row. Both paths store the item's etag under the profile's department-root key, and each
 * department's modify-time under a key built from its id.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.Etag;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.OrgConfig;
import com.torvodex.umtv.simplexmpp.protocol.org.response.DeptResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeptRespParaser extends CommonRespParaser<DeptResponse>{
	
	/**
	 * 处理响应解析获取DepartmentInfo列表数据
	 */
	@Override
	public DeptResponse paraseResponseData(List<Item> itemList) {
		
		DeptResponse deptResp = new DeptResponse();
		List<DepartmentInfo>depInfos;
		
		// Any count other than one item returns an empty response, without setting the status or
		// respState.
		if( itemList == null || itemList.size() != 1){
			return deptResp;
		}
		Item item = itemList.get(0);
		String deptStatus = item.getStatus();
		deptResp.setDeptStatus(deptStatus);
		
		depInfos = new ArrayList<DepartmentInfo>();
		List<DepartmentInfo> modifyDpts = new ArrayList<DepartmentInfo>();
		List<DepartmentInfo> delteDpts = new ArrayList<DepartmentInfo>();
		// Stays null when either exception is thrown while opening the account database; the
		// method then returns with only the status set.
		EtagDaoImp etagDaoImp = null;
		try {
			etagDaoImp = EtagDaoImp.getInstance(XmppModuleManager.getContext());
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		if (etagDaoImp == null)
			return deptResp;
		// Written before the status check, so a reply with any status, even one with no rows,
		// still replaces the stored department-root etag.
		etagDaoImp.updateEtag(etagDaoImp.GET_DEPTINFO_ROOT+ "01"+ OrgConfig.getInstance().getProfileId(),item.getEtag());
		if (TextUtils.equals(deptStatus, "200")) { // 有新的信息可以获取
			List<Map<String,String>> datas = parseToMaps(itemList);
			if(datas==null)
				return deptResp;
			for (Map<String,String> data : datas) {
				
				DepartmentInfo dpt = new DepartmentInfo();
				// Every row becomes a new department whatever its modify-flag is. The member-info
				// etag is keyed by the department id: department 42 stores its modify-time under
				// GET_DEPT_ALL_ORGMEMBINFO + "01" + "42".
				dpt.setDepartmentId(DataParseUtil.parseLong(data.get("dept-id")));
				dpt.setOrgId(DataParseUtil.parseLong(data.get("org-id")));
				dpt.setParentId(DataParseUtil.parseLong(data.get("parent-id")));
				dpt.setDepartmentName(DataParseUtil.parseString(data.get("name")));
				dpt.setType(DataParseUtil.parseInt(data.get("type")));
				dpt.setWeight(DataParseUtil.parseInt(data.get("weight")));
				dpt.setCeal(DataParseUtil.parseInt(data.get("root-type")));
				dpt.setCount(DataParseUtil.parseInt(data.get("count")));
				dpt.setModifyFlag(DataParseUtil.parseInt(data.get("modify-flag")));
				depInfos.add(dpt);
				etagDaoImp.updateEtag(	etagDaoImp.GET_DEPT_ALL_ORGMEMBINFO	+ "01"+ dpt.getDepartmentId(),
						 DataParseUtil.parseString(data.get("modify-time")));
				
			}
			
		}else if (TextUtils.equals(deptStatus,"206")) // 获取了鉴权的部分信息
		{
			List<Map<String,String>> datas = parseToMaps(itemList);
			if(datas==null)
				return deptResp;
			// Maps the decimal text of each department id to the last row accepted for it, so an
			// id repeated within one reply can be detected.
			HashMap<String,DepartmentInfo> currentDpts = new HashMap<String,DepartmentInfo>();
			for (Map<String,String> data : datas) {
				DepartmentInfo dpt = new DepartmentInfo();
				dpt.setDepartmentId(DataParseUtil.parseLong(data.get("dept-id")));
				dpt.setOrgId(DataParseUtil.parseLong(data.get("org-id")));
				dpt.setParentId(DataParseUtil.parseLong(data.get("parent-id")));
				dpt.setDepartmentName(DataParseUtil.parseString(data.get("name")));
				dpt.setType(DataParseUtil.parseInt(data.get("type")));
				dpt.setWeight(DataParseUtil.parseInt(data.get("weight")));
				dpt.setCeal(DataParseUtil.parseInt(data.get("root-type")));
				dpt.setCount(DataParseUtil.parseInt(data.get("count")));
				dpt.setModifyFlag(DataParseUtil.parseInt(data.get("modify-flag")));
				// On a repeated id the new row replaces the earlier one, unless the stored root
				// etag compares greater as a string, in which case the new row is skipped. The
				// earlier row is removed from whichever list holds it, found through
				// DepartmentInfo's equals.
				if(currentDpts.get(""+dpt.getDepartmentId()) != null){
					String tmpTag = etagDaoImp.getEtagValue(	etagDaoImp.GET_DEPTINFO_ROOT + "01"+ OrgConfig.getInstance().getProfileId());
					
					// 本地记录更新时跳过重复的部门
					if(tmpTag.compareTo(item.getEtag())>0)
						continue;
					currentDpts.remove(""+dpt.getDepartmentId());
					currentDpts.put(""+dpt.getDepartmentId(),dpt);
					int temIndex = depInfos.indexOf(dpt);
					int updateIndex = modifyDpts.indexOf(dpt);
					int delteIndex = delteDpts.indexOf(dpt);
					if(temIndex>=0)
						depInfos.remove(temIndex);
					if(updateIndex>=0)
						modifyDpts.remove(updateIndex);
					if(delteIndex>=0)
						delteDpts.remove(delteIndex);
				}
				currentDpts.put(""+dpt.getDepartmentId(),dpt);
				
				Etag tag = new Etag();
				tag.setKey(etagDaoImp.GET_DEPT_ALL_ORGMEMBINFO+ "01"+ dpt.getDepartmentId());
				tag.setValue(DataParseUtil.parseString(data.get("modify-time")));
				// A modify-flag of 1 means new, 0 means modified, and any other value means
				// deleted.
				if(dpt.getModifyFlag()==1)
					depInfos.add(dpt);
				else if(dpt.getModifyFlag()==0)
					modifyDpts.add(dpt);
				else
					delteDpts.add(dpt);
				
				// The etag is written for every accepted row, including rows sorted into the
				// delete list.
				etagDaoImp.updateEtag(tag);
			}
			
		}
		
		// 设置返回状态,成功
		deptResp.setRespState(true);
		// Also reached for statuses other than 200 and 206, which give three empty lists marked as
		// a success.
		deptResp.setNewDeptInfos(depInfos);
		deptResp.setDeleteDeptInfos(delteDpts);
		deptResp.setModifyDeptInfos(modifyDpts);
		return deptResp;
	}
}
