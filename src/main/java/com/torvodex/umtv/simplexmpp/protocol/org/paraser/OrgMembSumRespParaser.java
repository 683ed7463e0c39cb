/*
 * Parses the three-item get-member-profile reply and holds the helpers the other org parsers
 * share. rows reads one item's rows, toPerson, toMember and toMembDept map a row's keys to entity
 * setters, and sort files an entry into one of three lists. paraseResponseData first builds every
 * entity from the three items, then copies the item statuses, then sorts each entity by the status
 * of the item it came from. The helpers are static and package-private, so DeptOrgMembRespParaser
 * and OrgMembRespParaser call them without an instance.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.paraser;

import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.ProfileConfig;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reply to get-member-profile: three items, the person, its memberships and its member
 * departments. Status 200 gives every row as new; 206 sorts the rows by modify-flag (1 new,
 * 0 modified, any other deleted); 204 gives nothing.
 */
public class OrgMembSumRespParaser extends CommonRespParaser<PersonInfoResponse> {

    @Override
    public PersonInfoResponse paraseResponseData(List<Item> items) {
        PersonInfoResponse response = new PersonInfoResponse();
        // Any count other than three returns an empty PersonInfoResponse without
        // setRespState(true).
        if (items == null || items.size() != 3) {
            return response;
        }
        // Each list keeps the row order of its item, and sorting keeps that order within each of
        // the three output lists.
        List<PersonInfo> persons = new ArrayList<PersonInfo>();
        for (Map<String, String> row : rows(items.get(0))) {
            persons.add(toPerson(row));
        }
        List<OrgMember> members = new ArrayList<OrgMember>();
        for (Map<String, String> row : rows(items.get(1))) {
            members.add(toMember(row));
        }
        List<OrgMembDept> membDepts = new ArrayList<OrgMembDept>();
        for (Map<String, String> row : rows(items.get(2))) {
            membDepts.add(toMembDept(row));
        }
        // The person item's status goes to setMembSumStatus, not to a person-named setter.
        response.setMembSumStatus(items.get(0).getStatus());
        response.setMembStatus(items.get(1).getStatus());
        response.setMembDeptStatus(items.get(2).getStatus());

        List<PersonInfo> newPersons = new ArrayList<PersonInfo>();
        List<PersonInfo> modifyPersons = new ArrayList<PersonInfo>();
        List<PersonInfo> delPersons = new ArrayList<PersonInfo>();
        for (PersonInfo person : persons) {
            sort(items.get(0).getStatus(), person.getModifyFlag(), person, newPersons, modifyPersons, delPersons);
        }
        List<OrgMember> newMembers = new ArrayList<OrgMember>();
        List<OrgMember> modifyMembers = new ArrayList<OrgMember>();
        List<OrgMember> delMembers = new ArrayList<OrgMember>();
        for (OrgMember member : members) {
            sort(items.get(1).getStatus(), member.getModifyFlag(), member, newMembers, modifyMembers, delMembers);
        }
        List<OrgMembDept> newMembDepts = new ArrayList<OrgMembDept>();
        List<OrgMembDept> modifyMembDepts = new ArrayList<OrgMembDept>();
        List<OrgMembDept> delMembDepts = new ArrayList<OrgMembDept>();
        for (OrgMembDept membDept : membDepts) {
            sort(items.get(2).getStatus(), membDept.getModifyFlag(), membDept, newMembDepts, modifyMembDepts, delMembDepts);
        }
        response.setNewOrgPersonInfos(newPersons);
        response.setModifyPersonInfos(modifyPersons);
        response.setDelPersonInfos(delPersons);
        response.setNewOrgMembers(newMembers);
        response.setModifyOrgMembers(modifyMembers);
        response.setDeleteOrgMembers(delMembers);
        response.setNewOrgMembDepts(newMembDepts);
        response.setModifyOrgMembDepts(modifyMembDepts);
        response.setDelOrgMembDepts(delMembDepts);
        // respState becomes true once exactly three items have arrived, whatever their statuses.
        response.setRespState(true);
        return response;
    }

    /**
     * The rows of one item's first table (none for a status other than 200 and 206).
     */
    static List<Map<String, String>> rows(Item item) {
        // Wraps the single item in a one-element list so the base class's list parser reads only
        // that item.
        return parseToMaps(Collections.singletonList(item));
    }

    /**
     * Puts the entry in the list its item status and modify-flag pick.
     */
    static <T> void sort(String status, int modifyFlag, T entry, List<T> added, List<T> modified, List<T> deleted) {
        // A full-status item puts every entry in added, whatever its flag; otherwise the flag
        // decides, and any flag other than OPERATE_ADD or OPERATE_MODIFY counts as deleted. For
        // example, an entry flagged OPERATE_MODIFY lands in added when its item has status
        // RESP_STATUS_SUCCESS_ALL, and in modified under any other status.
        if (RESP_STATUS_SUCCESS_ALL.equals(status) || modifyFlag == OPERATE_ADD) {
            added.add(entry);
        } else if (modifyFlag == OPERATE_MODIFY) {
            modified.add(entry);
        } else {
            deleted.add(entry);
        }
    }

    /**
     * Maps one person row. The jid is not read from the row but built from the parsed profile id,
     * "@" and the configured service name, so profile id 1001 gives "1001@" followed by that name.
     */
    static PersonInfo toPerson(Map<String, String> row) {
        PersonInfo info = new PersonInfo();
        info.setProfileId(DataParseUtil.parseLong(row.get("profile-id")));
        info.setJid(info.getProfileId() + "@" + ProfileConfig.getInstance().getServiceName());
        info.setName(DataParseUtil.parseString(row.get("name")));
        info.setHeadIconUrl(DataParseUtil.parseString(row.get("avatar")));
        info.setSex(DataParseUtil.parseInt(row.get("sex")));
        info.setMobile(DataParseUtil.parseString(row.get("mobile")));
        info.setEmail(DataParseUtil.parseString(row.get("email")));
        // the profile screen and the QR code show these; a person without them gets ""
        info.setCompany(DataParseUtil.parseString(row.get("company")));
        info.setTel(DataParseUtil.parseString(row.get("tel")));
        info.setBirthday(DataParseUtil.parseString(row.get("birthday")));
        info.setAddress(DataParseUtil.parseString(row.get("address")));
        info.setHometown(DataParseUtil.parseString(row.get("hometown")));
        info.setSchool(DataParseUtil.parseString(row.get("school")));
        // type, actived and invalid go through parseActivedInt, while improved and modify-flag use
        // parseInt; keep each key with the parser it has.
        info.setType(DataParseUtil.parseActivedInt(row.get("type")));
        info.setActived(DataParseUtil.parseActivedInt(row.get("actived")));
        info.setImproved(DataParseUtil.parseInt(row.get("improved")));
        info.setInvalid(DataParseUtil.parseActivedInt(row.get("invalid")));
        info.setModifyFlag(DataParseUtil.parseInt(row.get("modify-flag")));
        // pyjc-name and py-name fill the first and second name sort keys, in that order.
        info.setNameSortKey1(DataParseUtil.parseString(row.get("pyjc-name")));
        info.setNameSortKey2(DataParseUtil.parseString(row.get("py-name")));
        return info;
    }

    /**
     * Maps one membership row: the row's name becomes the remark name and mobile becomes the phone
     * number, and the jid is built from profile-id as in toPerson.
     */
    static OrgMember toMember(Map<String, String> row) {
        OrgMember member = new OrgMember();
        member.setMemberId(DataParseUtil.parseLong(row.get("member-id")));
        member.setOrgId(DataParseUtil.parseLong(row.get("org-id")));
        member.setProfileId(DataParseUtil.parseLong(row.get("profile-id")));
        member.setJid(member.getProfileId() + "@" + ProfileConfig.getInstance().getServiceName());
        member.setNo(DataParseUtil.parseInt(row.get("no")));
        member.setRemarkName(DataParseUtil.parseString(row.get("name")));
        member.setEmail(DataParseUtil.parseString(row.get("email")));
        member.setPhoneNum(DataParseUtil.parseString(row.get("mobile")));
        member.setJoinType(DataParseUtil.parseInt(row.get("join-type")));
        member.setIdentityName(DataParseUtil.parseString(row.get("identity-name")));
        member.setModifyFlag(DataParseUtil.parseInt(row.get("modify-flag")));
        return member;
    }

    /**
     * Maps one member-department row; dept-id fills the department id, and duty-name and path-name
     * are kept as given.
     */
    static OrgMembDept toMembDept(Map<String, String> row) {
        OrgMembDept membDept = new OrgMembDept();
        membDept.setMemberDeptId(DataParseUtil.parseLong(row.get("member-dept-id")));
        membDept.setMemberId(DataParseUtil.parseLong(row.get("member-id")));
        membDept.setProfileId(DataParseUtil.parseLong(row.get("profile-id")));
        membDept.setDepartmentId(DataParseUtil.parseLong(row.get("dept-id")));
        membDept.setOrgId(DataParseUtil.parseLong(row.get("org-id")));
        membDept.setWeight(DataParseUtil.parseInt(row.get("weight")));
        membDept.setDutyName(DataParseUtil.parseString(row.get("duty-name")));
        membDept.setPathName(DataParseUtil.parseString(row.get("path-name")));
        membDept.setModifyFlag(DataParseUtil.parseInt(row.get("modify-flag")));
        return membDept;
    }
}
