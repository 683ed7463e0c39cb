/*
 * Gives singleton access to the OrgMember table, whose rows tie a member (MemberId, Jid,
 * ProfileId) to an organization (OrgId). Lookups and bulk deletes filter on one or two of these
 * columns, and single-row getters return the first match or null. Upserts find a stored row by
 * MemberId plus ProfileId, copy its primary key onto the incoming entity and update it, or insert
 * when nothing matches. They can optionally report each entity as new or updated. init() clears
 * the cached instance so the next getInstance call rebuilds the DAO from AccountDBManager.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.gen.account.OrgMemberDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class OrgMemberDaoImp {
    private static OrgMemberDaoImp instance;
    private OrgMemberDao orgMemberDao;

    private OrgMemberDaoImp(Context mContext) throws UnloginException, AccountException {
        AccountDBManager orgDbManager = AccountDBManager.newInstance(mContext);
        this.orgMemberDao = orgDbManager.getAccountDaoSession(mContext).getOrgMemberDao();
    }

    /**
     * Creates the instance on the first call and ignores the Context afterwards. If construction
     * throws, instance stays null and a later call retries.
     */
    public static synchronized OrgMemberDaoImp getInstance(Context mContext) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new OrgMemberDaoImp(mContext);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }

    public long addOrgMember(OrgMember orgMember) {
        if (orgMember == null) {
            return -1;
        }

        return orgMemberDao.insert(orgMember);

    }

    /**
     * Uses greenDAO insertOrReplace, so an entity whose primary key already exists overwrites that
     * row instead of failing. Returns the row id, or -1 for null.
     */
    public long addOrReplaceOrgMember(OrgMember orgMember) {
        if (orgMember == null) {
            return -1;
        }

        return orgMemberDao.insertOrReplace(orgMember);

    }

    /**
     * Inserts in one transaction. Only null is rejected here; an empty list is passed through.
     */
    public void addOrgMembers(List<OrgMember> orgMemberList) {
        if (orgMemberList == null) {
            return;
        }
        orgMemberDao.insertInTx(orgMemberList);
    }

    public void deleteOrgMember(OrgMember orgMember) {
        if (orgMember == null) {
            return;
        }

        orgMemberDao.delete(orgMember);
    }

    public void deleteByJid(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        // Bulk SQL delete by Jid; entities already loaded are not detached from the DAO's identity
        // scope.
        orgMemberDao.queryBuilder().where(OrgMemberDao.Properties.Jid.eq(jid))
                .buildDelete().executeDeleteWithoutDetachingEntities();

    }

    public void deleteByMemberId(String memberId) {
        if (TextUtils.isEmpty(memberId)) {
            return;
        }

        orgMemberDao.queryBuilder().where(OrgMemberDao.Properties.MemberId.eq(memberId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteByProfileId(String profileId) {
        if (TextUtils.isEmpty(profileId)) {
            return;
        }
        orgMemberDao.queryBuilder().where(OrgMemberDao.Properties.ProfileId.eq(profileId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes by MemberId alone, so every row for that member goes whatever its ProfileId. In
     * contrast, deleteWithMembId also matches ProfileId.
     */
    public void deleteWithOrgMembers(List<OrgMember> orgMembers) {
        if (orgMembers == null || orgMembers.size() == 0) {
            return;
        }
        for (OrgMember orgMember : orgMembers) {
            orgMemberDao.queryBuilder()
                    .where(OrgMemberDao.Properties.MemberId.eq(orgMember.getMemberId()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteByOrgId(String orgId) {
        if (TextUtils.isEmpty(orgId)) {
            return;
        }

        orgMemberDao.queryBuilder().where(OrgMemberDao.Properties.OrgId.eq(orgId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteAll() {
        orgMemberDao.deleteAll();
    }

    /**
     * Upserts one member without reporting lists. A stored row with the same MemberId and
     * ProfileId lends its primary key so update() overwrites it; otherwise the entity is inserted
     * and greenDAO assigns its key.
     */
    public void updateOrgMemb(OrgMember orgMemb) {

        if (orgMemb == null) {
            return;
        }

        OrgMember tmpM = null;
        List<OrgMember> OrgMembers = orgMemberDao.queryBuilder()
                .where(OrgMemberDao.Properties.MemberId.eq(orgMemb.getMemberId()),
                        OrgMemberDao.Properties.ProfileId.eq(orgMemb.getProfileId()))
                .build().list();

        if (OrgMembers != null && OrgMembers.size() > 0) {
            tmpM = OrgMembers.get(0);
        }
        if (tmpM == null) {
            orgMemberDao.insert(orgMemb);
        } else {
            orgMemb.setId(tmpM.getId());
            orgMemberDao.update(orgMemb);
        }

    }

    /**
     * Does plain primary-key updates in one transaction, so the entities need their ids set
     * already.
     */
    public void updateOrgMembs(List<OrgMember> orgMemberList) {
        if (orgMemberList == null) {
            return;
        }

        orgMemberDao.updateInTx(orgMemberList);

    }

    /**
     * Applies the MemberId plus ProfileId upsert to a batch. For example, three entities where
     * only the second has a stored row give two inserts and one update. The first and third are
     * added to newAddList and the second to uList. Either list may be null.
     */
    public void updateWithMembId(List<OrgMember> orgMembers, List<OrgMember> newAddList, List<OrgMember> uList) {
        if (orgMembers == null || orgMembers.size() == 0) {
            return;
        }

        for (OrgMember orgMember : orgMembers) {
            OrgMember tmpOM = null;
            List<OrgMember> orgMemberList = orgMemberDao.queryBuilder()
                    .where(OrgMemberDao.Properties.MemberId.eq(orgMember.getMemberId()),
                            OrgMemberDao.Properties.ProfileId.eq(orgMember.getProfileId()))
                    .build()
                    .list();
            if (orgMemberList != null && orgMemberList.size() > 0) {
                tmpOM = orgMemberList.get(0);
            }
            if (tmpOM == null) {
                orgMemberDao.insert(orgMember);
                if (newAddList != null) {
                    newAddList.add(orgMember);
                }
            } else {
                orgMember.setId(tmpOM.getId());
                orgMemberDao.update(orgMember);
                if (uList != null) {
                    uList.add(orgMember);
                }
            }
        }
    }

    /**
     * Deletes rows matching both the MemberId and ProfileId of each element, one statement per
     * element.
     */
    public void deleteWithMembId(List<OrgMember> orgMembers) {
        if (orgMembers == null || orgMembers.size() == 0) {
            return;
        }
        for (OrgMember orgMember : orgMembers) {
            orgMemberDao.queryBuilder()
                    .where(OrgMemberDao.Properties.MemberId.eq(orgMember.getMemberId()),
                            OrgMemberDao.Properties.ProfileId.eq(orgMember.getProfileId()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Returns greenDAO's list as is, which is empty rather than null when nothing matches. Only an
     * empty profileId yields null.
     */
    public List<OrgMember> getOrgMembsByProfileId(String profileId) {

        if (TextUtils.isEmpty(profileId)) {
            return null;
        }

        List<OrgMember> OrgMembers = orgMemberDao.queryBuilder()
                .where(OrgMemberDao.Properties.ProfileId.eq(profileId)).build()
                .list();

        return OrgMembers;
    }
    public List<OrgMember> getOrgMembsByJid(String jid){
        if (TextUtils.isEmpty(jid)) {
            return null;
        }

        List<OrgMember> OrgMembers = orgMemberDao.queryBuilder()
                .where(OrgMemberDao.Properties.Jid.eq(jid)).build()
                .list();

        return OrgMembers;
    }

    /**
     * Returns the first row matching both Jid and OrgId. Returns null if either argument is empty
     * or nothing matches.
     */
    public OrgMember getOrgMembByJidOid(String Jid, String orgid) {
        if (TextUtils.isEmpty(Jid) || TextUtils.isEmpty(orgid)) {
            return null;
        }
        List<OrgMember> OrgMembers = orgMemberDao.queryBuilder()
                .where(OrgMemberDao.Properties.Jid.eq(Jid),
                        OrgMemberDao.Properties.OrgId.eq(orgid)).build()
                .list();

        if (OrgMembers == null || OrgMembers.size() == 0) {
            return null;
        }

        return OrgMembers.get(0);
    }

    /**
     * Unlike getAllOrgMemb, returns null instead of an empty list when the organization has no
     * members.
     */
    public List<OrgMember> getOrgMembByOid(String orgid) {
        if (TextUtils.isEmpty(orgid)) {
            return null;
        }
        List<OrgMember> OrgMembers = orgMemberDao.queryBuilder()
                .where(OrgMemberDao.Properties.OrgId.eq(orgid)).build()
                .list();

        if (OrgMembers == null || OrgMembers.size() == 0) {
            return null;
        }

        return OrgMembers;
    }
    public OrgMember getOrgMembByMemberId(String memberId){
        if (TextUtils.isEmpty(memberId)) {
            return null;
        }
        List<OrgMember> OrgMembers = orgMemberDao.queryBuilder()
                .where(OrgMemberDao.Properties.MemberId.eq(memberId)).build()
                .list();

        if (OrgMembers == null || OrgMembers.size() == 0) {
            return null;
        }

        return OrgMembers.get(0);

    }

    public OrgMember getOrgMembByprifileIDOid(String prifileID, String orgid) {
        if (TextUtils.isEmpty(prifileID) || TextUtils.isEmpty(orgid)) {
            return null;
        }
        List<OrgMember> OrgMembers = orgMemberDao.queryBuilder()
                .where(OrgMemberDao.Properties.ProfileId.eq(prifileID),
                        OrgMemberDao.Properties.OrgId.eq(orgid)).build()
                .list();

        if (OrgMembers == null || OrgMembers.size() == 0) {
            return null;
        }

        return OrgMembers.get(0);
    }

    /**
     * Uses a SQL COUNT query and casts the long result to int.
     */
    public int getOrgMembCount(long orgId) {
        org.greenrobot.greendao.query.CountQuery<OrgMember> deptCount = orgMemberDao.queryBuilder()
                .where(OrgMemberDao.Properties.OrgId.eq(orgId)).buildCount();
        return (int) deptCount.count();
    }

    public List<OrgMember> getAllOrgMemb(long orgId) {
        List<OrgMember> orgMembs = orgMemberDao.queryBuilder()
                .where(OrgMemberDao.Properties.OrgId.eq(orgId)).build()
                .list();
        return orgMembs;
    }

    /**
     * Finds members of orgId whose Jid is in jids. Returns null for an empty orgId or an empty or
     * null jid list. For example, limit 10 with 50 matching jids returns at most 10 rows.
     */
    public List<OrgMember> searchWithLimit(int limit, String orgId, List<String> jids) {
        if (TextUtils.isEmpty(orgId) || jids == null || jids.size() == 0) {
            return null;
        }
        QueryBuilder<OrgMember> result = orgMemberDao.queryBuilder();
        // A positive limit caps the rows, and zero or negative means no cap. The limit is stored
        // on the builder and applied at build(), so setting it before where() works the same.
        if (limit > 0) {
            result.limit(limit);
        }
        List<OrgMember> orgMembs = result
                .where(
                        OrgMemberDao.Properties.OrgId.eq(orgId),
                        OrgMemberDao.Properties.Jid.in(jids))
                .build().list();
        return orgMembs;
    }

}
