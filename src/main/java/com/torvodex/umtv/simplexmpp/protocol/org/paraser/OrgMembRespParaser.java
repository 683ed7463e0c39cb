/*
 * Parses a reply of three or more items into a person's profile, memberships and member
 * departments. Each is split into added, modified and deleted lists by OrgMembSumRespParaser.sort,
 * and an optional join request comes from a fourth item. Unlike OrgMembSumRespParaser, it needs at
 * least three items rather than exactly three, and it sorts each row as it is built instead of
 * collecting all rows first.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.paraser;

import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.OrgApplyInfo;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgMembResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply to get-member-profile as GetOrgMembPacket asks it: the person, its memberships, its
 * member departments and, in a fourth item, its pending request to join, sorted as in
 * OrgMembSumRespParaser.
 */
public class OrgMembRespParaser extends CommonRespParaser<OrgMembResponse> {

    @Override
    public OrgMembResponse paraseResponseData(List<Item> items) {
        OrgMembResponse response = new OrgMembResponse();
        // Fewer than three items give an empty response without setRespState(true); items past the
        // fourth are never read.
        if (items == null || items.size() < 3) {
            return response;
        }
        List<PersonInfo> newPersons = new ArrayList<PersonInfo>();
        List<PersonInfo> modifyPersons = new ArrayList<PersonInfo>();
        List<PersonInfo> delPersons = new ArrayList<PersonInfo>();
        // Each item is sorted by its own status, so item 0 can be a full list while item 1 holds
        // only changes.
        for (Map<String, String> row : OrgMembSumRespParaser.rows(items.get(0))) {
            PersonInfo person = OrgMembSumRespParaser.toPerson(row);
            OrgMembSumRespParaser.sort(items.get(0).getStatus(), person.getModifyFlag(), person, newPersons, modifyPersons, delPersons);
        }
        List<OrgMember> newMembers = new ArrayList<OrgMember>();
        List<OrgMember> modifyMembers = new ArrayList<OrgMember>();
        List<OrgMember> delMembers = new ArrayList<OrgMember>();
        for (Map<String, String> row : OrgMembSumRespParaser.rows(items.get(1))) {
            OrgMember member = OrgMembSumRespParaser.toMember(row);
            OrgMembSumRespParaser.sort(items.get(1).getStatus(), member.getModifyFlag(), member, newMembers, modifyMembers, delMembers);
        }
        List<OrgMembDept> newMembDepts = new ArrayList<OrgMembDept>();
        List<OrgMembDept> modifyMembDepts = new ArrayList<OrgMembDept>();
        List<OrgMembDept> delMembDepts = new ArrayList<OrgMembDept>();
        for (Map<String, String> row : OrgMembSumRespParaser.rows(items.get(2))) {
            OrgMembDept membDept = OrgMembSumRespParaser.toMembDept(row);
            OrgMembSumRespParaser.sort(items.get(2).getStatus(), membDept.getModifyFlag(), membDept, newMembDepts, modifyMembDepts, delMembDepts);
        }
        response.setPersonStatus(items.get(0).getStatus());
        response.setMembStatus(items.get(1).getStatus());
        response.setMembDeptStatus(items.get(2).getStatus());
        response.setNewPersonInfos(newPersons);
        response.setModifyPersonInfos(modifyPersons);
        response.setDeletePersonInfos(delPersons);
        response.setNewOrgMembers(newMembers);
        response.setModifyOrgMembers(modifyMembers);
        response.setDeleteOrgMembers(delMembers);
        response.setNewOrgMembDepts(newMembDepts);
        response.setModifyOrgMembDepts(modifyMembDepts);
        response.setDeleteOrgMembDepts(delMembDepts);
        // The fourth item is optional; without it the apply status and apply info are never set.
        if (items.size() > 3) {
            response.setApplyInfoStatus(items.get(3).getStatus());
            // One OrgApplyInfo is built per row and handed to setApplyInfo in row order. All its
            // fields are kept as strings, including org-id and profile-id, which the other items
            // parse as longs.
            for (Map<String, String> row : OrgMembSumRespParaser.rows(items.get(3))) {
                OrgApplyInfo applyInfo = new OrgApplyInfo();
                applyInfo.setApplyId(DataParseUtil.parseString(row.get("member-apply-id")));
                applyInfo.setOrgId(DataParseUtil.parseString(row.get("org-id")));
                applyInfo.setProfileId(DataParseUtil.parseString(row.get("profile-id")));
                applyInfo.setName(DataParseUtil.parseString(row.get("name")));
                applyInfo.setJoinStatus(DataParseUtil.parseString(row.get("join-status")));
                response.setApplyInfo(applyInfo);
            }
        }
        // Success here means only that at least three items arrived; the per-item statuses carry
        // the server's outcome.
        response.setRespState(true);
        return response;
    }
}
