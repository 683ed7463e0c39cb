/*
 * Parses the five-item reply for one department. It first stores each item's etag under a key
 * built from the slot number and deptId. It then maps item 0 to the department itself, and items 1
 * to 4 to sub-departments, persons, memberships and member departments. Items 1 to 4 reuse the row
 * reader, entity builders and sort of OrgMembSumRespParaser, so their split into added, modified
 * and deleted lists matches that class, and each item's status is copied next to its lists.
 * setDeptId must be called before paraseResponseData, because the etag keys read that field.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.paraser;

import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.response.DeptOrgMembResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply to get-all-member-summary-dept: five items, the department itself, its sub-departments,
 * the persons, the memberships and the member departments, in the order of the five etag slots
 * ("01".."05" + department id) that the request sends back. Rows are sorted as in
 * OrgMembSumRespParaser; each item's etag is stored in its slot.
 */
public class DeptOrgMembRespParaser extends CommonRespParaser<DeptOrgMembResponse> {

    /**
     * The department whose etags are stored; it is used only to build the etag keys.
     */
    private String deptId;

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    @Override
    public DeptOrgMembResponse paraseResponseData(List<Item> items) {
        DeptOrgMembResponse response = new DeptOrgMembResponse();
        // Any count other than five returns an empty response and stores no etags.
        if (items == null || items.size() != 5) {
            return response;
        }
        // Etags are written before the rows are parsed. A failure while storing them is printed
        // and swallowed, so parsing still continues and still ends with respState true.
        try {
            EtagDaoImp etagDao = EtagDaoImp.getInstance(XmppModuleManager.getContext());
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getEtag() != null) {
                    // Slot numbers take a literal "0" prefix, which gives two digits only because
                    // the count is fixed at five: item 2 with deptId "12" gives
                    // GET_DEPT_ALL_ORGMEMBINFO + "03" + "12". An item without an etag causes no
                    // update call for its slot.
                    etagDao.updateEtag(etagDao.GET_DEPT_ALL_ORGMEMBINFO + "0" + (i + 1) + deptId, items.get(i).getEtag());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        response.setDeptStatu(items.get(0).getStatus());
        // Applies the same rule as OrgMembSumRespParaser.sort, written out because the department
        // goes to single-value setters rather than to lists. A full status or an add flag picks
        // the new setter, a modify flag picks the modify setter, and any other flag picks the
        // delete setter.
        for (Map<String, String> row : OrgMembSumRespParaser.rows(items.get(0))) {
            DepartmentInfo dept = toDept(row);
            if (RESP_STATUS_SUCCESS_ALL.equals(items.get(0).getStatus()) || dept.getModifyFlag() == OPERATE_ADD) {
                response.setNewDepartmentInfo(dept);
            } else if (dept.getModifyFlag() == OPERATE_MODIFY) {
                response.setModifyDepartmentInfo(dept);
            } else {
                response.setDeleteDepartmentInfo(dept);
            }
        }

        List<DepartmentInfo> newDepts = new ArrayList<DepartmentInfo>();
        List<DepartmentInfo> modifyDepts = new ArrayList<DepartmentInfo>();
        List<DepartmentInfo> delDepts = new ArrayList<DepartmentInfo>();
        for (Map<String, String> row : OrgMembSumRespParaser.rows(items.get(1))) {
            DepartmentInfo dept = toDept(row);
            OrgMembSumRespParaser.sort(items.get(1).getStatus(), dept.getModifyFlag(), dept, newDepts, modifyDepts, delDepts);
        }
        response.setDeptStatus(items.get(1).getStatus());
        response.setNewDepartmentInfos(newDepts);
        response.setModifyDepartmentInfos(modifyDepts);
        response.setDeleteDepartmentInfos(delDepts);

        List<PersonInfo> newPersons = new ArrayList<PersonInfo>();
        List<PersonInfo> modifyPersons = new ArrayList<PersonInfo>();
        List<PersonInfo> delPersons = new ArrayList<PersonInfo>();
        for (Map<String, String> row : OrgMembSumRespParaser.rows(items.get(2))) {
            PersonInfo person = OrgMembSumRespParaser.toPerson(row);
            OrgMembSumRespParaser.sort(items.get(2).getStatus(), person.getModifyFlag(), person, newPersons, modifyPersons, delPersons);
        }
        response.setPersonStatus(items.get(2).getStatus());
        response.setNewPersonInfos(newPersons);
        response.setModifyPersonInfos(modifyPersons);
        response.setDeletePersonInfos(delPersons);

        List<OrgMember> newMembers = new ArrayList<OrgMember>();
        List<OrgMember> modifyMembers = new ArrayList<OrgMember>();
        List<OrgMember> delMembers = new ArrayList<OrgMember>();
        for (Map<String, String> row : OrgMembSumRespParaser.rows(items.get(3))) {
            OrgMember member = OrgMembSumRespParaser.toMember(row);
            OrgMembSumRespParaser.sort(items.get(3).getStatus(), member.getModifyFlag(), member, newMembers, modifyMembers, delMembers);
        }
        response.setMembStatus(items.get(3).getStatus());
        response.setNewOrgMembers(newMembers);
        response.setModifyOrgMembers(modifyMembers);
        response.setDeleteOrgMembers(delMembers);

        List<OrgMembDept> newMembDepts = new ArrayList<OrgMembDept>();
        List<OrgMembDept> modifyMembDepts = new ArrayList<OrgMembDept>();
        List<OrgMembDept> delMembDepts = new ArrayList<OrgMembDept>();
        for (Map<String, String> row : OrgMembSumRespParaser.rows(items.get(4))) {
            OrgMembDept membDept = OrgMembSumRespParaser.toMembDept(row);
            OrgMembSumRespParaser.sort(items.get(4).getStatus(), membDept.getModifyFlag(), membDept, newMembDepts, modifyMembDepts, delMembDepts);
        }
        response.setMembDeptStatus(items.get(4).getStatus());
        response.setNewOrgMembDepts(newMembDepts);
        response.setModifyOrgMembDepts(modifyMembDepts);
        response.setDeleteOrgMembDepts(delMembDepts);

        // respState becomes true once five items have arrived, whatever their statuses, so callers
        // must check the per-item statuses for the server's outcome.
        response.setRespState(true);
        return response;
    }

    /**
     * Builds a DepartmentInfo from one row, storing root-type through setCeal; a missing key is
     * passed to DataParseUtil as null.
     */
    private static DepartmentInfo toDept(Map<String, String> row) {
        DepartmentInfo dept = new DepartmentInfo();
        dept.setDepartmentId(DataParseUtil.parseLong(row.get("dept-id")));
        dept.setOrgId(DataParseUtil.parseLong(row.get("org-id")));
        dept.setParentId(DataParseUtil.parseLong(row.get("parent-id")));
        dept.setDepartmentName(DataParseUtil.parseString(row.get("name")));
        dept.setType(DataParseUtil.parseInt(row.get("type")));
        dept.setWeight(DataParseUtil.parseInt(row.get("weight")));
        dept.setCeal(DataParseUtil.parseInt(row.get("root-type")));
        dept.setCount(DataParseUtil.parseInt(row.get("count")));
        dept.setModifyFlag(DataParseUtil.parseInt(row.get("modify-flag")));
        return dept;
    }
}
