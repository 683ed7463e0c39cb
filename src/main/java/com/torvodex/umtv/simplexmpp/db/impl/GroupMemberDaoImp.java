/*
 * Wraps the greenDAO GroupMemberDao of the current account session in a single shared instance,
 * with the same lazy getInstance and resetting init as the other DAO wrappers. Each row links a
 * MemberJid to a GroupJid. Single-row lookups, the upsert and one delete match on both jids, while
 * deleteGroupMembers matches on MemberJid alone. modifyGroupMembers replaces rows by GroupMembJid
 * by deleting them and then re-inserting the given list.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.gen.account.GroupMemberDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;

public class GroupMemberDaoImp {
    private static GroupMemberDaoImp instance;
    private GroupMemberDao groupMemberDao = null;

    private GroupMemberDaoImp(Context context) throws UnloginException, AccountException {
	groupMemberDao =  AccountDBManager.newInstance(context).getAccountDaoSession(context).getGroupMemberDao();
    }

    public synchronized static GroupMemberDaoImp getInstance(Context context) throws UnloginException, AccountException {
	// Created once; the context is used only on the call that creates the instance.
	if (instance == null) {
	    instance = new GroupMemberDaoImp(context);
	}
	return instance;
    }
    public static void init() {
	instance = null;
    }

    /**
     * 批量添加群成员信息
     */
    public void addGroupMembers(List<GroupMember> GroupMembers) {
	if (GroupMembers == null || GroupMembers.size() == 0) {
	    return;
	}

	// Inserts all members in a single transaction.
	groupMemberDao.insertInTx(GroupMembers);
    }
    /**
     * 添加群成员信息
     */
    public void addGroupMember(GroupMember groupMember) {
	if (groupMember == null) {
	    return;
	}

	groupMemberDao.insert(groupMember);
    }

    /**
     * 删除群成员
     */
    public void deleteGroupMembers(List<GroupMember> GroupMembers) {
	if (GroupMembers == null || GroupMembers.size() == 0) {
	    return;
	}
	for (GroupMember groupMember : GroupMembers) {
	    // Matches on MemberJid only, so this removes the member's rows in every group, not just
	    // one group.
	    DeleteQuery<GroupMember> tableDeleteQuery = groupMemberDao.queryBuilder() .where(GroupMemberDao.Properties.MemberJid.eq(groupMember.getMemberJid())).buildDelete();
	    tableDeleteQuery.executeDeleteWithoutDetachingEntities();
	}
    }
    public List<GroupMember> deleteRealGroupMembers(List<GroupMember> GroupMembers) {
   	if (GroupMembers == null || GroupMembers.size() == 0) {
   	    // When the list is null or empty, the same reference is returned, which may be null.
   	    return GroupMembers;
   	}
   	List<GroupMember> dels = new ArrayList<GroupMember>();
   	List<GroupMember> dels1;
   	for (GroupMember groupMember : GroupMembers) {
   	  // Matches on both MemberJid and GroupJid.
   	  dels1 = groupMemberDao.queryBuilder() .where(GroupMemberDao.Properties.MemberJid.eq(groupMember.getMemberJid()),GroupMemberDao.Properties.GroupJid.eq(groupMember.getGroupJid())).build().list();
   	if (dels1 != null && dels1.size() != 0) {
   		 // Deletes every matching row, duplicates included, in one transaction, but records only
   		 // the first one, so the result holds at most one entry per input member.
   		 groupMemberDao.deleteInTx(dels1);
   		 dels.add(dels1.get(0));
   		}
   	}
   	return dels;
       }
    /**
     * 删除群成员
     */
    public void deleteGroupMember(GroupMember groupMember) {
	if (groupMember == null) {
	    return;
	}
	groupMemberDao.delete(groupMember);
    }
    /**
     * 通过jid删除群成员
     */
    public void deleteGroupMembByJid(String memberJid,String groupJid) {
	if(TextUtils.isEmpty(memberJid) || TextUtils.isEmpty(groupJid)){
	    return ;
	}
	// Runs nothing when either jid is empty; otherwise removes only that member's row in that
	// group.
	DeleteQuery<GroupMember> tableDeleteQuery = groupMemberDao.queryBuilder() .where(GroupMemberDao.Properties.GroupJid.eq(groupJid),GroupMemberDao.Properties.MemberJid.eq(memberJid)).buildDelete();
	tableDeleteQuery.executeDeleteWithoutDetachingEntities();
    }
    public void deleteByGroupJid(String groupJid) {
    	if(TextUtils.isEmpty(groupJid)){
    	    return ;
    	}
    	// Removes every member row of the group.
    	DeleteQuery<GroupMember> tableDeleteQuery = groupMemberDao.queryBuilder() .where(GroupMemberDao.Properties.GroupJid.eq(groupJid)).buildDelete();
    	tableDeleteQuery.executeDeleteWithoutDetachingEntities();
       }
    /**
     * 删除所有的群成员
     */
    public void deleteAll() {
	groupMemberDao.deleteAll();
    }
    public GroupMember getGroupInfo(String memberJid,String groupJid) {
	if(TextUtils.isEmpty(memberJid) || TextUtils.isEmpty(groupJid)){
	    return null;
	}
	// First row for this member in this group, or null.
	List<GroupMember> groupMembers = groupMemberDao.queryBuilder().where(GroupMemberDao.Properties.GroupJid.eq(groupJid),GroupMemberDao.Properties.MemberJid.eq(memberJid)).build().list();
	if (null != groupMembers && groupMembers.size() != 0) {
	    return groupMembers.get(0);
	}
	return null;
    }
    public GroupMember getGroupInfoDetchByJId(String memberJid,String groupJid) {
	if(TextUtils.isEmpty(memberJid) || TextUtils.isEmpty(groupJid)){
	    return null;
	}
	
	// notEq selects some other member of the group; the result is null when the group has no
	// member other than memberJid.
	Query<GroupMember> query=groupMemberDao.queryBuilder().where(GroupMemberDao.Properties.GroupJid.eq(groupJid),GroupMemberDao.Properties.MemberJid.notEq(memberJid)).build();
	List<GroupMember> groupMembers = query.list();
	if (null != groupMembers && groupMembers.size() != 0) {
	    return query.list().get(0);
	}
	return null;
    }

    /**
     * 更新群成员
     */
    public void updateGroupMembers(List<GroupMember> GroupMembers) {
	if (GroupMembers == null || GroupMembers.size() == 0) {
	    return;
	}
	groupMemberDao.updateInTx(GroupMembers);
    }
    /**
     * 修改群成员
     */
    public void modifyGroupMembers(List<GroupMember> GroupMembers) {
	if (GroupMembers == null || GroupMembers.size() == 0) {
	    return;
	}
	// Collects GroupMembJid values, although the list is named groupJids.
	List<String> groupJids = new ArrayList<String>();
    	for (GroupMember groupMember : GroupMembers) {
    	    groupJids.add(groupMember.getGroupMembJid());
    	}
    	// Deletes first so the insert below does not duplicate rows. The two steps are separate
    	// transactions, so if the insert fails the old rows stay deleted.
    	groupMemberDao.queryBuilder().where(GroupMemberDao.Properties.GroupMembJid.in(groupJids)).buildDelete().executeDeleteWithoutDetachingEntities();
	addGroupMembers(GroupMembers);
    }

    public List<GroupMember> getAllGroupMenber(){
	return groupMemberDao.loadAll();
    }

    public List<GroupMember> getGroupMembById(String groupJid){
	// Returns null rather than an empty list when the group has no members.
	List<GroupMember> groupMembers = groupMemberDao.queryBuilder().where(GroupMemberDao.Properties.GroupJid.eq(groupJid)).build().list();
	if (null != groupMembers && groupMembers.size() != 0) {
	    return groupMembers;
	}
	return null;
    }

    public void updateGroupWithJid(GroupMember groupMember, List<GroupMember> inserts, List<GroupMember> updates) {
	if (groupMember == null || TextUtils.isEmpty(groupMember.getMemberJid())) {
	    return;
	}
	// Looks the member up by MemberJid and GroupJid; only MemberJid is checked for emptiness.
	List<GroupMember> groupMembers = groupMemberDao.queryBuilder().where(GroupMemberDao.Properties.MemberJid.eq(groupMember.getMemberJid()),GroupMemberDao.Properties.GroupJid.eq(groupMember.getGroupJid())).build().list();
	if (null != groupMembers && groupMembers.size() != 0) {
	    // Takes the id of the first match, so only that row is updated and any duplicates are left
	    // unchanged.
	    groupMember.setId(groupMembers.get(0).getId());
	    groupMemberDao.update(groupMember);
	    if (updates != null) {
		updates.add(groupMember);
	    }
	} else {
	    groupMemberDao.insert(groupMember);
	    if (inserts != null) {
		inserts.add(groupMember);
	    }
	}
    }
    
    

}
