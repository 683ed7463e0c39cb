/*
 * Reads and writes class-member rows in the account database through a greenDAO MoosMemberInfoDao,
 * using one shared instance until init() drops it. Upserts and deletes find a row by the triple
 * ClassMemberId, ClassId and SchoolId, ANDed together. Reads look rows up by ProfileId, ClassId or
 * SchoolId, and keyword search matches Name, PyName and PyjcName. An upsert finds the stored row
 * by that triple, copies its primary key onto the incoming entity and updates it, or inserts the
 * entity when no row is found. The single-row lookups and getMembInfoByProfileId return null when
 * nothing matches.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.MoosMemberInfoDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MoosMembInfoDaoImp {

    /**
     * Cached singleton: getInstance creates it on first use, and init() sets it back to null so
     * the next getInstance builds a new one from the DAO session AccountDBManager supplies at that
     * time.
     */
    private static MoosMembInfoDaoImp instance;
    private MoosMemberInfoDao moosMembInfoDao;

    /**
     * If the session lookup throws UnloginException or AccountException, the assignment in
     * getInstance never happens, so instance stays null and a later call tries again.
     */
    private MoosMembInfoDaoImp(Context context) throws UnloginException, AccountException {
        moosMembInfoDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getMoosMemberInfoDao();
    }

    public synchronized static MoosMembInfoDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new MoosMembInfoDaoImp(context);
        }
        return instance;
    }

    /**
     * Only clears the static reference; callers that already hold the old instance keep using its
     * DAO.
     */
    public static void init() {
        instance = null;
    }

    /**
     * 根据ClassMemberId、ClassId、SchoolId批量插入或更新指定数据
     *
     * @param members
     */
    public void updateWithMemberId(List<MoosMemberInfo> members, List<MoosMemberInfo> insertedList, List<MoosMemberInfo> updatedList) {
        // Null or empty input is a no-op, and the two out lists are left untouched.
        if (members == null || members.size() == 0) return;
        for (MoosMemberInfo memberInfo : members) {
            // Each entry is looked up by its three keys. Unlike updateWithMember, entries are not
            // checked for empty keys, and this method is not synchronized.
            List<MoosMemberInfo> oneClassList = moosMembInfoDao.queryBuilder()
                    .where(MoosMemberInfoDao.Properties.ClassMemberId.eq(memberInfo.getClassMemberId()),
                            MoosMemberInfoDao.Properties.ClassId.eq(memberInfo.getClassId()),
                            MoosMemberInfoDao.Properties.SchoolId.eq(memberInfo.getSchoolId())).build().list();
            // Only the first matching row's key is reused, so if a triple has duplicate rows, only
            // that one row is overwritten.
            MoosMemberInfo oneClass = null;
            if (oneClassList != null && oneClassList.size() > 0) {
                oneClass = oneClassList.get(0);
            }
            if (oneClass != null) {
                // update() locates the row by primary key, so the key taken from the stored row is
                // what ties the incoming entity to it.
                memberInfo.setId(oneClass.getId());
                moosMembInfoDao.update(memberInfo);
                // The entity objects passed in are themselves added to the out lists, in input
                // order; a null list simply skips collecting.
                if (updatedList != null) updatedList.add(memberInfo);
            } else {
                // No stored row matches the triple, so this entity becomes a new row.
                moosMembInfoDao.insert(memberInfo);
                if (insertedList != null) insertedList.add(memberInfo);
            }
        }
    }

    /**
     * 存在则更新，否则插入
     *
     * @param memberInfo
     */
    public synchronized void updateWithMember(MoosMemberInfo memberInfo) {
        // Returns silently if the entity is null or if any of SchoolId, ClassId or ClassMemberId
        // is null or empty (TextUtils.isEmpty treats both as empty). It is synchronized on this
        // instance, so concurrent calls of this method run the lookup and insert one at a time.
        if (memberInfo == null) return;
        if (TextUtils.isEmpty(memberInfo.getSchoolId())) return;
        if (TextUtils.isEmpty(memberInfo.getClassId())) return;
        if (TextUtils.isEmpty(memberInfo.getClassMemberId())) return;
        List<MoosMemberInfo> oneClassList = moosMembInfoDao.queryBuilder()
                .where(MoosMemberInfoDao.Properties.ClassMemberId.eq(memberInfo.getClassMemberId()),
                        MoosMemberInfoDao.Properties.ClassId.eq(memberInfo.getClassId()),
                        MoosMemberInfoDao.Properties.SchoolId.eq(memberInfo.getSchoolId())).build().list();
        MoosMemberInfo oneClass = null;
        if (oneClassList != null && oneClassList.size() > 0) {
            oneClass = oneClassList.get(0);
        }
        if (oneClass != null) {
            memberInfo.setId(oneClass.getId());
            moosMembInfoDao.update(memberInfo);
        } else {
            moosMembInfoDao.insert(memberInfo);
        }
    }


    /**
     * 根据班级成员集合，批量删除
     *
     * @param members
     */
    public void deleteById(List<MoosMemberInfo> members) {
        // Runs one delete statement per entry, each removing every row that matches its three
        // keys, duplicates included. Rows are deleted in SQL without detaching entities already
        // loaded in greenDAO's identity scope.
        if (members == null || members.size() <= 0) return;
        for (MoosMemberInfo m : members) {
            moosMembInfoDao.queryBuilder().where(MoosMemberInfoDao.Properties.ClassMemberId.eq(m.getClassMemberId()),
                    MoosMemberInfoDao.Properties.ClassId.eq(m.getClassId()),
                    MoosMemberInfoDao.Properties.SchoolId.eq(m.getSchoolId())).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 根据班级主键“classmemberid” 删除
     */
    public void deleteById(MoosMemberInfo member) {
        // Uses the same triple match as the list version; only a null member is rejected.
        if (member == null) return;
        moosMembInfoDao.queryBuilder().where(MoosMemberInfoDao.Properties.ClassMemberId.eq(member.getClassMemberId()),
                MoosMemberInfoDao.Properties.ClassId.eq(member.getClassId()),
                MoosMemberInfoDao.Properties.SchoolId.eq(member.getSchoolId())).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据班级主键“classid” 删除
     */
    public void deleteByClassId(String classid) {
        // Removes every member row of the class, whatever its SchoolId. An empty id is a no-op.
        if (TextUtils.isEmpty(classid)) return;
        moosMembInfoDao.queryBuilder().where(MoosMemberInfoDao.Properties.ClassId.eq(classid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据学校主键“schoolid” 删除
     *
     * @param schoolid
     */
    public void deleteBySchoolId(String schoolid) {
        if (TextUtils.isEmpty(schoolid)) return;
        // Removes every member row with this SchoolId, across all of its classes.
        moosMembInfoDao.queryBuilder().where(MoosMemberInfoDao.Properties.SchoolId.eq(schoolid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除班级成员表中全部数据
     */
    public void deleteAll() {
        moosMembInfoDao.deleteAll();
    }

    public List<MoosMemberInfo> getMembInfoByProfileId(String c_id) {
        // Returns null both for an empty id and when no row matches, never an empty list, so
        // callers must null-check.
        if (TextUtils.isEmpty(c_id)) {
            return null;
        }
        List<MoosMemberInfo> memberInfos = moosMembInfoDao.queryBuilder()
                .where(MoosMemberInfoDao.Properties.ProfileId.eq(c_id)).build().list();
        if(memberInfos==null || memberInfos.size()==0){
            return null;
        }
        return memberInfos;
    }

    /**
     * 根据学生账号Id，查询学生信息
     *
     * @param profileId
     * @return
     */
    public MoosMemberInfo getMemberInfoById(String profileId, String classId) {
        // There is no empty-argument check. limit(1) keeps a single row, and with no orderBy, the
        // database decides which row comes back when several match.
        List<MoosMemberInfo> memberInfos = moosMembInfoDao.queryBuilder()
                .where(MoosMemberInfoDao.Properties.ClassId.eq(classId),
                        MoosMemberInfoDao.Properties.ProfileId.eq(profileId)).limit(1).build().list();
        if(memberInfos==null || memberInfos.size()==0){
            return null;
        }
        return memberInfos.get(0);
    }


    /**
     * 查询用户是否再特定学校中
     *
     * @param profileId
     * @param schoolId
     * @return
     */
    public boolean isInSchool(String profileId, String schoolId) {
        // Existence test: limit(1) fetches at most one row. It returns true if the profile has a
        // member row in that school, in any class.
        List<MoosMemberInfo> memberInfos = moosMembInfoDao.queryBuilder()
                .where(MoosMemberInfoDao.Properties.SchoolId.eq(schoolId),
                        MoosMemberInfoDao.Properties.ProfileId.eq(profileId)).limit(1).build().list();
        if (memberInfos != null && memberInfos.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * 查询用户是否在特定班级中
     *
     * @param profileId
     * @param classId
     * @return
     */
    public boolean isInClass(String profileId, String classId) {
        // Same existence test, keyed on ClassId instead of SchoolId.
        List<MoosMemberInfo> memberInfos = moosMembInfoDao.queryBuilder()
                .where(MoosMemberInfoDao.Properties.ClassId.eq(classId),
                        MoosMemberInfoDao.Properties.ProfileId.eq(profileId)).limit(1).build().list();
        if (memberInfos != null && memberInfos.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据关键词匹配，获取班级成员
     *
     * @param param   关键字
     * @param maxsize 查询最大数量， <=0查询所有结果
     * @return
     */
    public List<MoosMemberInfo> searchMember(String param, int maxsize) {
        // An empty keyword returns null. A row matches if Name, PyjcName or PyName contains param,
        // or if PyjcName contains param's first character. For param "zh" that means %zh% on the
        // three columns plus %z% on PyjcName, so any row whose PyjcName holds a "z" matches.
        if (TextUtils.isEmpty(param)) return null;
        QueryBuilder q = moosMembInfoDao.queryBuilder();
        // A maxsize of zero or below leaves the query unlimited.
        if (maxsize > 0) {
            q = q.limit(maxsize);
        }
        List<MoosMemberInfo> rst = q.whereOr(MoosMemberInfoDao.Properties.Name.like("%" + param + "%"),
                MoosMemberInfoDao.Properties.PyjcName.like("%" + param + "%"),
                q.or(MoosMemberInfoDao.Properties.PyName.like("%" + param + "%"), MoosMemberInfoDao.Properties.PyjcName.like("%" + param.substring(0, 1) + "%"))).build().list();
        return rst;
    }

    /**
     * 根据关键词匹配，获取指定用户的班级成员信息
     *
     * @param param
     * @param profileIds
     * @param maxsize
     * @return
     */
    public List<MoosMemberInfo> searchMember(String param, List<String> profileIds, int maxsize) {
        // Uses the same four keyword alternatives as searchMember(String, int), narrowed to the
        // given ProfileIds. A maxsize of zero or below means no limit.
        if (TextUtils.isEmpty(param)) return null;
        QueryBuilder q = moosMembInfoDao.queryBuilder();
        if (maxsize > 0) {
            q = q.limit(maxsize);
        }
        // ProfileId.in(profileIds) is AND'ed with the keyword alternatives. A row must have its
        // ProfileId in the list and also match param.
        List<MoosMemberInfo> rst = q.where(q.or(MoosMemberInfoDao.Properties.Name.like("%" + param + "%"),
                MoosMemberInfoDao.Properties.PyjcName.like("%" + param + "%"),
                q.or(MoosMemberInfoDao.Properties.PyName.like("%" + param + "%"),
                        MoosMemberInfoDao.Properties.PyjcName.like("%" + param.substring(0, 1) + "%"))), MoosMemberInfoDao.Properties.ProfileId.in(profileIds)).build().list(); //通过in()方法来实现
        return rst;
    }

    public List<MoosMemberInfo> searchMember(String param, List<String> profileIds, int offset, int limit) {
        if (TextUtils.isEmpty(param)) return null;
        QueryBuilder q = moosMembInfoDao.queryBuilder();
        // offset and limit are applied together only when limit > 0 and offset >= 0; otherwise
        // every match is returned. With offset 20 and limit 10 it returns matches 21 to 30 in
        // database order, since no orderBy is set.
        if (limit > 0 && offset >= 0) {
            q = q.offset(offset).limit(limit);
        }
        List<MoosMemberInfo> rst = q.where(q.or(MoosMemberInfoDao.Properties.Name.like("%" + param + "%"),
                MoosMemberInfoDao.Properties.PyjcName.like("%" + param + "%"),
                q.or(MoosMemberInfoDao.Properties.PyName.like("%" + param + "%"), MoosMemberInfoDao.Properties.PyjcName.like("%" + param.substring(0, 1) + "%"))), MoosMemberInfoDao.Properties.ProfileId.in(profileIds)).build().list(); //通过in()方法来实现
        return rst;
    }

    /**
     * Paged form of searchMember(String, int) without the ProfileId filter. As above, a
     * non-positive limit or a negative offset turns paging off.
     */
    public List<MoosMemberInfo> searchMember(String param, int offset, int limit) {
        if (TextUtils.isEmpty(param)) return null;
        QueryBuilder q = moosMembInfoDao.queryBuilder();
        if (limit > 0 && offset >= 0) {
            q = q.offset(offset).limit(limit);
        }
        List<MoosMemberInfo> rst = q.whereOr(MoosMemberInfoDao.Properties.Name.like("%" + param + "%"),
                MoosMemberInfoDao.Properties.PyjcName.like("%" + param + "%"),
                q.or(MoosMemberInfoDao.Properties.PyName.like("%" + param + "%"), MoosMemberInfoDao.Properties.PyjcName.like("%" + param.substring(0, 1) + "%"))).build().list();
        return rst;
    }

    /**
     * 获取指定班级下所有成员（包含老师和学生）
     * 班级EID-T-EID 获取所有老师
     * 班级EID-S-EID 获取所有学生
     *
     * @param classid
     * @return
     */
    public List<MoosMemberInfo> getAllMemberByClassId(String classid) {
        // Unlike getMembInfoByProfileId, there is no empty-id check and no conversion of an empty
        // result to null.
        List<MoosMemberInfo> lst = moosMembInfoDao.queryBuilder().where(
                MoosMemberInfoDao.Properties.ClassId.eq(classid)).build().list();
        return lst;
    }


    /**
     * 根据classid、profileid，查询用户信息
     *
     * @param profileid
     * @param classid
     * @return
     */
    public MoosMemberInfo queryMoosMember(String profileid, String classid) {
        // Matches like getMemberInfoById but without limit(1): all matching rows are loaded and
        // the first is returned, or null if there are none.
        List<MoosMemberInfo> lst = moosMembInfoDao.queryBuilder().where(
                MoosMemberInfoDao.Properties.ProfileId.eq(profileid),
                MoosMemberInfoDao.Properties.ClassId.eq(classid)).build().list();
        if (lst != null && lst.size() > 0) {
            return lst.get(0);
        }
        return null;

    }
}
