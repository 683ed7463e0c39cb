/*
 * Gives singleton access to the OrgMembDept table, whose rows link a member (MemberId, ProfileId,
 * MemberDeptId) to a department within an organization. Queries filter by OrgId and DepartmentId
 * or by member or profile. The upsert matches an incoming entity to a stored row on MemberDeptId
 * plus ProfileId and either updates that row under its primary key or inserts a new one. Two
 * methods reduce a department's member rows to an MD5 hex digest over ordered ids, giving a
 * compact fingerprint of its membership. Lookups differ on no rows: some return null, others
 * greenDAO's possibly empty list.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.gen.account.OrgMembDeptDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jivesoftware.smack.util.MD5;

public class OrgMembDeptDaoImp {
    private static OrgMembDeptDaoImp instance;
    private OrgMembDeptDao orgMembDeptDao;

    private OrgMembDeptDaoImp(Context mContext) throws UnloginException, AccountException {
        AccountDBManager orgDbManager = AccountDBManager.newInstance(mContext);
        this.orgMembDeptDao = orgDbManager.getAccountDaoSession(mContext).getOrgMembDeptDao();
    }

    /**
     * Builds the instance lazily on the first call and ignores the Context on later calls. A
     * constructor exception leaves instance null, so the next call retries.
     */
    public static synchronized OrgMembDeptDaoImp getInstance(Context mContext) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new OrgMembDeptDaoImp(mContext);
        }
        return instance;
    }

    /**
     * Drops the cached instance; the next getInstance rebuilds the DAO from AccountDBManager.
     */
    public static void init() {
        instance = null;
    }

    public long addOrgMembDept(OrgMembDept info) {
        if (info == null) {
            return -1;
        }

        return orgMembDeptDao.insert(info);
    }

    public void addOrgMembDepts(List<OrgMembDept> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }

        // Inserts all rows in a single transaction; null or empty input is a no-op.
        orgMembDeptDao.insertInTx(infos);
    }

    public List<OrgMembDept> getAllOrgMembDepts() {
        return orgMembDeptDao.loadAll();
    }
    
    /**
     * Returns null rather than an empty list when the organization has no rows, so callers must
     * null-check.
     */
    public List<OrgMembDept> getAllOrgMembDeptsByOrgId(Long orgId) {
    	List<OrgMembDept> orgMembDepts = orgMembDeptDao.queryBuilder().where(
    			OrgMembDeptDao.Properties.OrgId.eq(orgId))
    			.build().list();
    	
    	if(orgMembDepts == null || orgMembDepts.size() == 0){
    		return null;
    	}
    	

        return orgMembDepts;
    }
    
	/**
	 * Returns rows for the department's OrgId and DepartmentId, sorted by ascending Weight, or
	 * null when there are none. deptInfo must not be null.
	 */
	public List<OrgMembDept> getAllMembDeptsByDept(DepartmentInfo deptInfo) {
        List<OrgMembDept> orgMembDepts = orgMembDeptDao.queryBuilder().where(
                OrgMembDeptDao.Properties.OrgId.eq(deptInfo.getOrgId()),
                OrgMembDeptDao.Properties.DepartmentId.eq(deptInfo.getDepartmentId())
        ).orderAsc(OrgMembDeptDao.Properties.Weight).build().list();
        if (orgMembDepts == null || orgMembDepts.size() == 0) {
            return null;
        }
        return orgMembDepts;
    }

    public void deleteOrgMembDept(OrgMembDept info) {
        if (info == null) {
            return;
        }

        orgMembDeptDao.delete(info);
    }

    public void deleteAll() {
        orgMembDeptDao.deleteAll();
    }

    public void updateOrgMembDept(OrgMembDept info) {
        if (info == null) {
            return;
        }

        orgMembDeptDao.update(info);
    }

    public void updateOrgMembDepts(List<OrgMembDept> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }

        // Updates by primary key in one transaction, so each entity must already carry the id of a
        // stored row.
        orgMembDeptDao.updateInTx(infos);
    }

    /**
     * Upserts each entity matched on MemberDeptId plus ProfileId, reading at most one candidate
     * row. For example, an entity with MemberDeptId 5 whose stored counterpart has id 42 gets id
     * 42, is updated and is added to uList. With no counterpart it is inserted and added to
     * newAddList. Either output list may be null.
     */
    public void updateWithMembDeptId(List<OrgMembDept> orgMembDepts, List<OrgMembDept> newAddList, List<OrgMembDept> uList) {
        if (orgMembDepts == null || orgMembDepts.size() == 0) {
            return;
        }

        for (OrgMembDept orgMembDept : orgMembDepts) {
            OrgMembDept tmpOMD = null;
            List<OrgMembDept> OrgMembDeptList = orgMembDeptDao.queryBuilder()
                    .where(OrgMembDeptDao.Properties.MemberDeptId.eq(orgMembDept.getMemberDeptId()),
                            OrgMembDeptDao.Properties.ProfileId.eq(orgMembDept.getProfileId()))
                    .limit(1)
                    .build()
                    .list();
            if (OrgMembDeptList != null && OrgMembDeptList.size() > 0) {
                tmpOMD = OrgMembDeptList.get(0);
            }
            if (tmpOMD == null) {
                orgMembDeptDao.insert(orgMembDept);
                if (newAddList != null) {
                    newAddList.add(orgMembDept);
                }
            } else {
                orgMembDept.setId(tmpOMD.getId());
                orgMembDeptDao.update(orgMembDept);
                if (uList != null) {
                    uList.add(orgMembDept);
                }
            }
        }
    }

    public void deleteMembDeptByProfileId(String profileId) {
        if (TextUtils.isEmpty(profileId)) {
            return;
        }

        // Bulk SQL delete; entities already loaded stay in the DAO's identity scope.
        orgMembDeptDao.queryBuilder().where(OrgMembDeptDao.Properties.ProfileId.eq(profileId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteMembDeptByOrgId(String orgId) {
        if (TextUtils.isEmpty(orgId)) {
            return;
        }

        orgMembDeptDao.queryBuilder().where(OrgMembDeptDao.Properties.OrgId.eq(orgId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteMembDeptByDeptId(String deptId) {
        if (TextUtils.isEmpty(deptId)) {
            return;
        }
        orgMembDeptDao.queryBuilder().where(OrgMembDeptDao.Properties.DepartmentId.eq(deptId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes all rows matching each element's MemberDeptId regardless of ProfileId, unlike the
     * upsert, which matches on both.
     */
    public void deleteWithMembDeptId(List<OrgMembDept> orgMembDepts) {
        if (orgMembDepts == null || orgMembDepts.size() == 0) {
            return;
        }
        List<OrgMembDept> temp = new ArrayList<OrgMembDept>();
        for (OrgMembDept orgMembDept : orgMembDepts) {
            orgMembDeptDao.queryBuilder()
                    .where(OrgMembDeptDao.Properties.MemberDeptId.eq(orgMembDept.getMemberDeptId()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 获取部门成员
     */
    public List<OrgMembDept> getOrgMembDepts(String memberId, String orgId) {
        // Both ids are required and either one empty gives null. Otherwise returns greenDAO's
        // list, which is empty rather than null when nothing matches.
        if (TextUtils.isEmpty(memberId) || TextUtils.isEmpty(orgId)) {
            return null;
        }
        List<OrgMembDept> orgDepartment = orgMembDeptDao.queryBuilder()
                .where(OrgMembDeptDao.Properties.MemberId.eq(memberId), OrgMembDeptDao.Properties.OrgId.eq(orgId)).build()
                .list();
        return orgDepartment;
    }
    
    public List<OrgMembDept> getOrgMembDeptId(String profileId) {
        if (TextUtils.isEmpty(profileId)) {
            return null;
        }
        List<OrgMembDept> userProfiles = orgMembDeptDao.queryBuilder()
                .where(OrgMembDeptDao.Properties.ProfileId.eq(profileId)).build()
                .list();

        return userProfiles;
    }

    /**
     * No ordering is applied, so when a member has several rows the one returned is whichever the
     * query yields first. Returns null for an empty id or no match.
     */
    public OrgMembDept getOrgMembDeptIdByMemberId(String memberId) {
        if (TextUtils.isEmpty(memberId)) {
            return null;
        }
        List<OrgMembDept> userProfiles = orgMembDeptDao.queryBuilder()
                .where(OrgMembDeptDao.Properties.MemberId.eq(memberId)).build()
                .list();

        if (userProfiles == null || userProfiles.size() == 0) {
            return null;
        }

        return userProfiles.get(0);
    }

    public List<OrgMembDept> getOrgMembDeptIdByDeptId(long orgId, long deptId) {

        List<OrgMembDept> userProfiles = orgMembDeptDao.queryBuilder().where(
                OrgMembDeptDao.Properties.OrgId.eq(orgId),
                OrgMembDeptDao.Properties.DepartmentId.eq(deptId)
        )
                .build()
                .list();
        return userProfiles;
    }

    /**
     * Counts with SQL COUNT instead of loading rows; the long result is cast to int.
     */
    public int getDeptMembCount(long orgId, long departmentId) {
        org.greenrobot.greendao.query.CountQuery<OrgMembDept> deptCount = orgMembDeptDao.queryBuilder()
                .where(OrgMembDeptDao.Properties.OrgId.eq(orgId),
                        OrgMembDeptDao.Properties.DepartmentId.eq(departmentId))
                .buildCount();
        return (int) deptCount.count();
    }

    /**
     * Fingerprints a department's members. Rows are ordered by MemberId, so the result does not
     * depend on storage order. Their MemberIds are then concatenated with no separator and hashed
     * with MD5. For example, member ids 7 and 9 give MD5.hex("79"). Returns an empty string for a
     * null argument or an empty department.
     */
    public String getDeptHashMembIdByOrgDeptId(Long orgId, Long deptId) {
        if (orgId == null || deptId == null) {
            return "";
        }

        String mebmerIds = "";
        List<OrgMembDept> orgMembs = orgMembDeptDao.queryBuilder()
                .where(OrgMembDeptDao.Properties.OrgId.eq(orgId),
                        OrgMembDeptDao.Properties.DepartmentId.eq(deptId))
                .orderAsc(OrgMembDeptDao.Properties.MemberId).build().list();

        if (orgMembs == null || orgMembs.size() == 0) {
            return "";
        }

        for (OrgMembDept orgMemb : orgMembs) {
            mebmerIds += orgMemb.getMemberId();
        }

        return MD5.hex(mebmerIds);
    }

    /**
     * Computes the same fingerprint as the MemberId variant, but over MemberDeptId, ordered and
     * concatenated the same way.
     */
    public String getDeptHashMembDeptIdByOrgDeptId(Long orgId, Long deptId) {
        if (orgId == null || deptId == null) {
            return "";
        }

        String mebmerDIds = "";
        List<OrgMembDept> orgMembs = orgMembDeptDao.queryBuilder()
                .where(OrgMembDeptDao.Properties.OrgId.eq(orgId),
                        OrgMembDeptDao.Properties.DepartmentId.eq(deptId))
                .orderAsc(OrgMembDeptDao.Properties.MemberDeptId).build().list();

        if (orgMembs == null || orgMembs.size() == 0) {
            return "";
        }

        for (OrgMembDept orgMemb : orgMembs) {
            mebmerDIds += orgMemb.getMemberDeptId();
        }

        return MD5.hex(mebmerDIds);
    }

    /**
     * Orders Long values ascending by their natural order.
     */
    class ComparatorUser implements Comparator<Long> {
        @Override
        public int compare(Long user1, Long user2) {
            int flag = user1.compareTo(user2);
            return flag;
        }
    }
}
