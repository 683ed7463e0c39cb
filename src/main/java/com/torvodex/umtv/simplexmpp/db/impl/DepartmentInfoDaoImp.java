/*
 * Gives shared greenDAO access to the account database's DepartmentInfo table, where each
 * department has a DepartmentId within an OrgId and points upward through ParentId. A ParentId of
 * 0 marks a root. Upserts look a row up first and then choose insert or update.
 * getDeptInfoParentId and getAllDeptInfo climb recursively from a department towards its root.
 * isHaveMe uses getDeptInfoParentId to test whether a target id is one of the profile's
 * departments or their ancestors, caching the ids in the caller's list. getAllRootDept lists roots
 * by Weight and can reorder them to follow a list of organisations.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.gen.account.DepartmentInfoDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;

/**
 * 机构的操作
 */
public class DepartmentInfoDaoImp {
    private static DepartmentInfoDaoImp instance = null;
    private DepartmentInfoDao departmentInfoDao = null;

    private DepartmentInfoDaoImp(Context context) throws UnloginException, AccountException {
        AccountDBManager instance = AccountDBManager.newInstance(context);
        departmentInfoDao = instance.getAccountDaoSession(context).getDepartmentInfoDao();
    }

    public synchronized static DepartmentInfoDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new DepartmentInfoDaoImp(context);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }

    /**
     * 插入一条机构
     *
     * @param departmentInfo:机构
     * @return
     */
    public long addDepartmentInfo(DepartmentInfo departmentInfo) {
        if (departmentInfo == null) {
            return -1;
        }
        // Returns the row id from insert, or -1 for null input without any database call.
        return departmentInfoDao.insert(departmentInfo);
    }

    /**
     * 添加机构信息
     *
     * @param departmentInfos
     */
    public void addDepartMentInfos(List<DepartmentInfo> departmentInfos) {
        if (null == departmentInfos || departmentInfos.size() == 0) {
            return;
        }

        departmentInfoDao.insertInTx(departmentInfos);
    }

    /**
     * 根据id删除机构
     */
    public void deleteDepartMentInfoById(long id) {
        // Matches the row's primary key Id, not DepartmentId; deleteWithDeptId and
        // deleteWithByDeptId go by DepartmentId instead.
        DeleteQuery<DepartmentInfo> deleteQuery = departmentInfoDao.queryBuilder().where(
                DepartmentInfoDao.Properties.Id.eq(id)).buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    public void deleteWithDeptByList(List<DepartmentInfo> dptInfos) {
        if (null == dptInfos || dptInfos.size() == 0) {
            return;
        }
        // deleteInTx deletes by each entity's primary key inside one transaction, so the list
        // entries need their Id set.
        departmentInfoDao.deleteInTx(dptInfos);
    }

    /**
     * 通过机构id，删除机构的数据
     */

    public void deleteDepartMentInfoByOrgId(String orgId) {
        /**
         * 机构删除后 部门一起删除
         */
        DeleteQuery<DepartmentInfo> deleteQuery1 = departmentInfoDao.queryBuilder().where(
                DepartmentInfoDao.Properties.OrgId.eq(orgId)).buildDelete();
        // Removes every department row whose OrgId equals orgId in a single statement.
        deleteQuery1.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除机构
     *
     * @param departmentInfos
     */
    public void delteDepartMentInfos(List<DepartmentInfo> departmentInfos) {
        if (null == departmentInfos || departmentInfos.size() == 0) {
            return;
        }

        departmentInfoDao.deleteInTx(departmentInfos);
    }

    /**
     * 根据部门id删除部门
     *
     * @param departmentInfos
     */

    public void deleteWithDeptId(List<DepartmentInfo> departmentInfos) {
        if (departmentInfos == null || departmentInfos.size() == 0) {
            return;
        }
        for (DepartmentInfo departmentInfo : departmentInfos) {
            // Each element removes all rows carrying its DepartmentId, across organisations, in a
            // separate statement.
            DeleteQuery<DepartmentInfo> deleteQuery = departmentInfoDao.queryBuilder().where(
                    DepartmentInfoDao.Properties.DepartmentId.eq(departmentInfo.getDepartmentId())).buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }


    public void deleteAll() {
        departmentInfoDao.deleteAll();
    }

    /**
     * 根据id删除机构对象
     *
     * @param DeptId
     */
    public void deleteWithByDeptId(Long DeptId) {
        // Looks up the first row with this DepartmentId and deletes it by its primary key; other
        // rows sharing the DepartmentId stay. DeptId is unboxed to long for this call, so it must
        // not be null.
        DepartmentInfo departmentInfo = getDepartmentInfosById(DeptId);
        if (departmentInfo != null) {
            departmentInfoDao.delete(departmentInfo);
        }
    }

    /**
     * 更新机构信息
     *
     * @param departmentInfo
     */
    public void updateDepartmentInfo(DepartmentInfo departmentInfo) {
        if (departmentInfo == null) {
            return;
        }
        // Upsert keyed on DepartmentId alone. Copying the stored row's Id onto the incoming object
        // makes update overwrite that row with every field of the incoming one.
        DepartmentInfo department = getDepartmentInfosById(departmentInfo.getDepartmentId());
        if (department == null) {
            departmentInfoDao.insert(departmentInfo);
        } else {
            departmentInfo.setId(department.getId());
            departmentInfoDao.update(departmentInfo);
        }
    }

    public void updateDepartmentInfos(List<DepartmentInfo> departmentInfos) {
        if (null == departmentInfos || departmentInfos.size() == 0) {
            return;
        }
        // updateInTx goes by primary key, so entries must already carry their Id. Unlike
        // updateDepartmentInfo, no lookup or insert happens.
        departmentInfoDao.updateInTx(departmentInfos);
    }

    /**
     * 通过机构id寻找
     *
     * @param departmentId
     * @return
     */
    public DepartmentInfo getDepartmentInfosById(long departmentId) {
        // Returns the first row with this DepartmentId, or null when there is none.
        // updateDepartmentInfo relies on that null to choose insert over update.
        Query<DepartmentInfo> query = departmentInfoDao.queryBuilder()
                .where(DepartmentInfoDao.Properties.DepartmentId.eq(departmentId)).build();
        List<DepartmentInfo> list = query.list();
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }


    /**
     * 查询出所有的机构信息
     *
     * @return
     */
    public List<DepartmentInfo> getAll() {
        return departmentInfoDao.loadAll();
    }

    /**
     * 根据机构查询 部门
     *
     * @param id
     * @return
     */
    public List<DepartmentInfo> getAllByOrgId(Long id) {
        // Returns null rather than an empty list when nothing matches, so callers must check for
        // null. getDeptInfos, by contrast, returns the list as queried.
        Query<DepartmentInfo> query = departmentInfoDao.queryBuilder()
                .where(DepartmentInfoDao.Properties.OrgId.eq(id)).build();
        List<DepartmentInfo> list = query.list();
        if (list == null || list.size() == 0) {
            return null;
        }
        return list;
    }

    public List<DepartmentInfo> getAllDeptByDept(DepartmentInfo departmentInfo) {
        // Direct children of the given department: rows with the same OrgId whose ParentId equals
        // its DepartmentId, lightest Weight first. Returns null when it has none.
        Query<DepartmentInfo> query = departmentInfoDao.queryBuilder()
                .where(DepartmentInfoDao.Properties.OrgId.eq(departmentInfo.getOrgId()),
                        DepartmentInfoDao.Properties.ParentId.eq(departmentInfo.getDepartmentId()))
                .orderAsc(DepartmentInfoDao.Properties.Weight)
                .build();
        List<DepartmentInfo> list = query.list();
        if (list == null || list.size() == 0) {
            return null;
        }
        return list;
    }

    /**
     * 查询部门的根
     *
     * @return
     */
    public List<DepartmentInfo> getAllRootDept(List<OrgInfo> orgInfo) {
        // Roots are rows whose ParentId is 0, taken from all organisations at once and sorted by
        // Weight ascending. An empty result returns null.
        Query<DepartmentInfo> query = departmentInfoDao.queryBuilder()
                .where(DepartmentInfoDao.Properties.ParentId.eq(0L))
                .orderAsc(DepartmentInfoDao.Properties.Weight)
                .build();
        List<DepartmentInfo> list = query.list();
        if (list == null || list.size() == 0) {
            return null;
        }

        List<DepartmentInfo> listinfo = null;
        if (list != null && list.size() > 0) {
            listinfo = new ArrayList<>();
            for (DepartmentInfo ds : list) {
                // Drops repeats as judged by DepartmentInfo.equals, keeping the first occurrence
                // and so the Weight order.
                if (!listinfo.contains(ds)) {
                    listinfo.add(ds);
                }
            }
            List<DepartmentInfo> departinfos = new ArrayList<>();
            // Reordering to match orgInfo happens only when both lists are the same size and
            // every org finds its root; otherwise the roots come back deduplicated in Weight order.
            if (orgInfo != null && orgInfo.size() == listinfo.size()) {
                // 按机构列表的顺序排列根部门
                for (int i = 0; i < orgInfo.size(); i++) {
                    for (DepartmentInfo ds1 : listinfo) {
                        // The department's OrgId is turned into text with "" + so it can be
                        // compared with the organisation's id. Example: orgInfo [B, A] with roots
                        // in Weight order [A, B] yields [B, A]. Only the first root found for each
                        // organisation is taken.
                        if (TextUtils.equals(orgInfo.get(i).getOrgId(), "" + ds1.getOrgId())) {
                            departinfos.add(ds1);
                            break;
                        }
                    }
                }
                if (departinfos.size() == listinfo.size()) {
                    return departinfos;
                }
            }
        }

        return listinfo;
    }

    /**
     * 通过机构id -部门id,查询某一个部门
     *
     * @param orgId
     * @param depId
     * @return
     */
    public DepartmentInfo getDeptInfo(String orgId, String depId) {
        if (TextUtils.isEmpty(depId) || TextUtils.isEmpty(orgId)) {
            return null;
        }
        Query<DepartmentInfo> query = departmentInfoDao.queryBuilder()
                .where(DepartmentInfoDao.Properties.OrgId.eq(orgId),
                        DepartmentInfoDao.Properties.DepartmentId.eq(depId))
                .build();
        List<DepartmentInfo> list = query.list();
        if (list == null || list.size() <= 0) {
            return null;
        } else {
            return list.get(0);
        }
    }


    /**
     * 判断指定的targetid是否在目标list中
     *
     * @param context
     * @param targetId
     * @return
     */
    public boolean isHaveMe(Context context, String targetId, List<String> depinfos) throws Exception {
        // A non-empty depinfos is taken as an already built list of ids and checked directly.
        // depinfos must not be null, since it is both read and filled.
        if (depinfos.size() != 0) {
            return depinfos.contains(targetId);
        }
        OrgMembDeptDaoImp mDaoImp = OrgMembDeptDaoImp.getInstance(context);
        // The profile id from XmppManager selects this profile's department memberships through
        // OrgMembDeptDaoImp.
        String profileIds = String.valueOf(XmppManager.getInstance().getProfileId());
        List<OrgMembDept> orgMemberDeptInfos = mDaoImp.getOrgMembDeptId(profileIds);
        if (orgMemberDeptInfos == null || orgMemberDeptInfos.size() == 0) {
            return false;
        }

        // Fills depinfos in place, so later calls passing the same list skip the database.
        // Example: membership in department 5, whose parent 3 is a root with parent 0, adds "5"
        // and then "0" and "3" from getDeptInfoParentId, so targetId "3" returns true.
        for (int i = 0; i < orgMemberDeptInfos.size(); i++) {
            depinfos.add(String.valueOf(orgMemberDeptInfos.get(i).getDepartmentId()));
            getDeptInfoParentId(orgMemberDeptInfos.get(i).getDepartmentId(), depinfos);
        }

        if (depinfos.size() == 0) {
            return false;
        }

        return depinfos.contains(targetId);

    }

    /**
     * Appends the ancestor ids of deptnId to depinfos, farthest first; deptnId itself is not
     * added. Recursion runs before each add, so the root's parent 0 comes first and the direct
     * parent last. The climb stops when a department row is missing or its ParentId is null, and
     * it relies on each ParentId chain reaching 0 or a missing row.
     */
    public void getDeptInfoParentId(Long deptnId, List<String> depinfos) {
        Query<DepartmentInfo> query = departmentInfoDao.queryBuilder()
                .where(DepartmentInfoDao.Properties.DepartmentId.eq(deptnId))
                .build();
        List<DepartmentInfo> list = query.list();
        DepartmentInfo departmentInfo = null;
        if (list != null && list.size() > 0) {
            departmentInfo = list.get(0);
        }

        if (departmentInfo != null) {
            Long parentId = departmentInfo.getParentId();
            if (parentId != null) {
                // The null check comes first because comparing the Long with 0 unboxes it.
                if (parentId != 0) {
                    getDeptInfoParentId(parentId, depinfos);
                }
                depinfos.add(String.valueOf(parentId));
            }
        } else {
            return;
        }

    }

    /**
     * Returns null for an empty orgId, otherwise the list as queried, which may be empty rather
     * than null.
     */
    public List<DepartmentInfo> getDeptInfos(String orgId) {
        if (TextUtils.isEmpty(orgId)) {
            return null;
        }
        Query<DepartmentInfo> query = departmentInfoDao.queryBuilder()
                .where(DepartmentInfoDao.Properties.OrgId.eq(orgId))
                .build();
        List<DepartmentInfo> list = query.list();
        return list;
    }


    /**
     * 更新某个用户下的所有机构
     *
     * @param profileid
     * @param addInfos
     * @param departmentInfos
     */
    public void updateWithProfileId(List<DepartmentInfo> profileid, List<DepartmentInfo> addInfos, List<DepartmentInfo> departmentInfos) {
        if (profileid == null || profileid.size() == 0) {
            return;
        }
        // Each department is matched on DepartmentId and OrgId together. New ones are inserted and
        // reported in addInfos; existing ones are updated and reported in departmentInfos. Either
        // collector may be null to skip reporting.
        for (DepartmentInfo departmentInfo : profileid) {
            Query<DepartmentInfo> query = departmentInfoDao.queryBuilder()
                    .where(DepartmentInfoDao.Properties.DepartmentId.eq(departmentInfo.getDepartmentId()),
                            DepartmentInfoDao.Properties.OrgId.eq(departmentInfo.getOrgId())).build();
            List<DepartmentInfo> list = query.list();
            DepartmentInfo department = null;
            if (list != null && list.size() > 0) {
                department = list.get(0);
            }
            if (department == null) {
                departmentInfoDao.insert(departmentInfo);
                if (addInfos != null) {
                    addInfos.add(departmentInfo);
                }
            } else {
                // Taking the stored Id makes update overwrite the existing row instead of needing
                // a key on the incoming object.
                departmentInfo.setId(department.getId());
                departmentInfoDao.update(departmentInfo);
                if (departmentInfos != null) {
                    departmentInfos.add(departmentInfo);
                }
            }
        }
    }

    /**
     * 删除某个用户下的所有机构
     *
     * @param profileid
     */
    public void deleteWithProfileId(List<DepartmentInfo> profileid) {
        if (profileid == null || profileid.size() == 0) {
            return;
        }
        for (DepartmentInfo departmentInfo : profileid) {
            // Each element deletes the rows matching both its DepartmentId and OrgId, one
            // statement per element with no transaction.
            DeleteQuery<DepartmentInfo> deleteQuery = departmentInfoDao.queryBuilder().where(
                    DepartmentInfoDao.Properties.DepartmentId.eq(departmentInfo.getDepartmentId()),
                    DepartmentInfoDao.Properties.OrgId.eq(departmentInfo.getOrgId())).buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }


    /**
     * Collects the department and then each ancestor, child first, until ParentId is 0 or null or
     * a row is missing. Example: for department 5 with parent 3, whose own parent is 0,
     * departmentInfos gains the rows for 5 and then 3.
     */
    public void getAllDeptInfo(Long deptnId, List<DepartmentInfo> departmentInfos) {
        Query<DepartmentInfo> query = departmentInfoDao.queryBuilder()
                .where(DepartmentInfoDao.Properties.DepartmentId.eq(deptnId))
                .build();
        List<DepartmentInfo> list = query.list();
        DepartmentInfo departmentInfo = null;
        if (list != null && list.size() > 0) {
            departmentInfo = list.get(0);
        }
        if (departmentInfo != null) {
            Long parentId = departmentInfo.getParentId();
            departmentInfos.add(departmentInfo);
            if (parentId != null) {
                if (parentId != 0) {
                    getAllDeptInfo(parentId, departmentInfos);
                }
            }
        } else {
            return;
        }
    }
}
