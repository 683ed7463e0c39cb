/*
 * Shows the user's organization as an expandable tree built from locally stored schools, classes,
 * departments and members, and refreshes it after server syncs. Each reload refills the shared
 * lists departmentInfos and orgMembDepts, turns them into NodeResource entries in
 * buildNodeResources, and posts message 1 so that a new TreeListView is made from nodeResources.
 * Messages 10 and 12 then update a single node and switch between the tree and the empty layout.
 * Other code reaches the fragment through the static messageHandler, created in onResume, which
 * can load a school's classes or a class's members, refresh a department, rename a member or open
 * the member web page. Organization and class change broadcasts trigger fresh reloads, and
 * initViews must run before any reload because the tree is placed in orgListLayout.
 */
package com.alverio.school.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.multistage.tree.Node;
import com.alverio.school.multistage.tree.NodeResource;
import com.alverio.school.multistage.tree.TreeListView;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.AddContactsActivity;
import com.alverio.school.view.activity.FindFriendBranchActivity;
import com.alverio.school.view.activity.WebPageActivity;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.Etag;
import com.torvodex.umtv.simplexmpp.db.account.Hash;
import com.torvodex.umtv.simplexmpp.db.account.MoosClassInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosSchoolInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.DepartmentInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.HashDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosClassInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosMembInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosSchoolInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMembDeptDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectDeptBean;
import com.torvodex.umtv.simplexmpp.protocol.org.response.DeptOrgMembResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Lint's ValidFragment check is silenced because the class has constructors with arguments.
 * Android re-creates fragments through the empty constructor, so a fragment re-created that way
 * keeps the defaults of multiSelect, displayMode, selectedDepts, chatMsgs and chatMsgPosition.
 */
@SuppressLint("ValidFragment")
public class OrganizationFragment extends TitleBarFragment {
    /**
     * Set in onCreateView. initViews looks up the buttons and layouts inside it, so it must exist
     * before onActivityCreated runs.
     */
    private View rootView;
    private Button joinOrgButton, createOrgButton;
    private RelativeLayout emptyLayout, orgListLayout;
    /**
     * Set in onAttach only when the host activity implements OrgSelectListener, and null
     * otherwise. It is passed straight into each new TreeListView.
     */
    private OrgSelectListener listener;
    /**
     * Replaced by a new instance every time message 1 is handled, so any Node or adapter reference
     * taken earlier belongs to the old tree.
     */
    public TreeListView treeListView;
    /**
     * Passed to TreeListView. Only the argument constructors can set it to true.
     */
    private boolean multiSelect = false;
    /**
     * Set by loadSchools to whether at least one stored school passed AppUtil.isSelfInSchool.
     * reloadOrganization uses it to choose the school path over the department path.
     */
    public boolean hasMoosSchools = false;
    /**
     * Every new TreeListView is built from this list. Loaders update it in place with clear and
     * addAll rather than assigning a new list, so the same object stays shared with the tree.
     */
    public List<NodeResource> nodeResources = new ArrayList<>();
    /**
     * True while an organization-change fetch runs. In that state updateEmptyView hides the tree
     * but does not show the empty layout, so an empty list during the fetch is not drawn as an
     * empty organization.
     */
    public boolean orgChanging = false;
    /**
     * A value of 0 makes onActivityCreated show the phone-contact guide. The value is also handed
     * to TreeListView and to buildNodes.
     */
    public int displayMode = 0;
    /**
     * Passed to TreeListView together with chatMsgPosition. These stay null and -1 unless the
     * four-argument constructor was used.
     */
    private List<ChatMsg> chatMsgs = null;
    /**
     * buildNodeResources uses this to mark department nodes as selected. When it is null or empty,
     * no node is marked.
     */
    private List<SelectDeptBean> selectedDepts;
    private int chatMsgPosition = -1;
    /**
     * Inflated in initViews and handed to every TreeListView this class creates.
     */
    private View topView;
    /**
     * loadSchools clears this list and refills it with schools. loadMoosSchools and
     * loadDepartmentChildren then append to it, and message 1 reads the org id of its first entry.
     */
    public List<DepartmentInfo> departmentInfos = new ArrayList<>();
    /**
     * Member rows shown in the tree. loadDepartmentChildren only appends to it, so callers clear
     * it before a full reload.
     */
    public List<OrgMembDept> orgMembDepts = new ArrayList<>();
    private Logger logger = Logger.getLogger(OrganizationFragment.class);
    /**
     * Static entry point for messages from outside this fragment, using codes 2, 5, 6, 7, 8 and
     * 13. It is recreated in each onResume and stays null until the first onResume.
     */
    public static Handler messageHandler;
    /**
     * Built once when the class is initialised, from the base URL in HttpModuleManager's config.
     * Message 8 appends a classId query to it.
     */
    public static final String memberListUrl = HttpModuleManager.getInstance().getConfig().getBaseUrl() + "/Moos/mobile/moosNew/MoosC/index.html#/memberlist";

    /**
     * Keeps every option at its default: single select, display mode 0, no preselected departments
     * and no chat messages.
     */
    public OrganizationFragment() {
    }

    /**
     * Opens the tree for choosing departments. Departments whose id appears in selectedDepts are
     * drawn as selected.
     */
    public OrganizationFragment(boolean multiSelect, int displayNodeType, List<SelectDeptBean> selectedDepts) {
        this.multiSelect = multiSelect;
        this.displayMode = displayNodeType;
        this.selectedDepts = selectedDepts;
    }

    /**
     * Carries chat messages and a position through to TreeListView, with no preselected
     * departments.
     */
    public OrganizationFragment(boolean multiSelect, int displayNodeType, List<ChatMsg> chatMsgs, int chatMsgPosition) {
        this.multiSelect = multiSelect;
        this.displayMode = displayNodeType;
        this.chatMsgs = chatMsgs;
        this.chatMsgPosition = chatMsgPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The views inside are wired up later in
        // initViews.
        rootView = inflater.inflate(R.layout.fragment_organization, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must come first, because the reload can post message 1, and that message adds
        // the tree to orgListLayout and uses topView.
        initViews();
        // Draws what the local database already holds before any server call, so the screen fills
        // without waiting for the network.
        reloadOrganization(true);
        if (displayMode == 0) {
            DialogUtils.showPhoneContactGuide(getActivity(), 0);
        }
        IntentFilter filter = new IntentFilter();
        // Registered here and removed in onDestroy. The class-change receiver instead follows
        // onInit and onRelease.
        filter.addAction("com.alverio.torvodex.org_rechange");
        activity.registerReceiver(orgChangeReceiver, filter);
        try {
            // Syncs the member list for the current profile. Whatever the outcome, the callback
            // reloads through the network branch. A login or account exception only prints its
            // stack trace and leaves the local tree in place.
            ServerRequests.getOrgMembers(GeneralManager.getUserJid2(), GeneralManager.getServiceGroup(), String.valueOf(MainApplication.currentPerson.getProfileId()), new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean isOk, Object data) {
                    reloadOrganization(false);
                }
            }, activity);
        } catch (UnloginException | AccountException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on organization-change broadcasts. It sets orgChanging and empties nodeResources before
     * fetching, which keeps the empty layout hidden during the fetch. The callback clears the flag
     * before reloading, so a truly empty result can then show the empty layout.
     */
    BroadcastReceiver orgChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("com.alverio.torvodex.org_rechange", intent.getAction())) {
                orgChanging = true;
                nodeResources.clear();
                LogUtils.logInfo("BlueOrg", "广播回调ACTION_ORG_CHANGE");
                try {
                    ServerRequests.getOrgMembers(GeneralManager.getUserJid2(), GeneralManager.getServiceGroup(), String.valueOf(MainApplication.currentPerson.getProfileId()), new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean isOk, Object data) {
                            orgChanging = false;
                            reloadOrganization(false);
                        }
                    }, activity);
                } catch (UnloginException | AccountException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * On a class-info broadcast it clears member rows and nodes, rebuilds from local data, and
     * then posts message 1 itself. The tree is therefore rebuilt even when the reload found
     * nothing and posted no message.
     */
    BroadcastReceiver classInfoChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("com.alverio.torvodex.action_class_info_change", intent.getAction())) {
                orgMembDepts.clear();
                nodeResources.clear();
                reloadOrganization(true);
                handler.sendEmptyMessage(1);
            }
        }
    };


    /**
     * Rebuilds the tree, always starting with loadSchools. When schools are present,
     * loadMoosSchools builds everything from local rows. When there are entries but no schools, a
     * loadLocal of true reads the first department's children from the database, while false
     * fetches them from the server first and merges them in the callback. When there are no
     * entries at all, message 1 is posted so the empty view can show.
     */
    public void reloadOrganization(boolean loadLocal) {
        // Logs the frame at index 3 of the current stack, which records the class, method and line
        // that started this reload.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        LogUtils.logInfo("BlueOrg", "isLocal=" + loadLocal + ",  " + ste.getClassName() + "." + ste.getMethodName() + "(" + ste.getLineNumber() + ")");
        // loadSchools clears departmentInfos before its database access. If it then throws, the
        // list is empty, and the code below takes the no-entries branch.
        try {
            loadSchools();
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        if (departmentInfos != null && departmentInfos.size() > 0) {
            if (hasMoosSchools) {//如果有慕校不在这里同步组织，只需要同步第一所学校的第一个班
                loadMoosSchools();
            } else {
                // Only this first entry is loaded. loadDepartmentChildren looks it up again by id.
                final DepartmentInfo info = departmentInfos.get(0);
                if (loadLocal) {
                    //加载本地组织，直接显示组织列表
                    loadDepartmentChildren(info);
                } else {
                    try {
                        // The response lists the rows the server removed. Removed members leave
                        // the visible nodes at once, and the rest of the refresh reads the local
                        // database again.
                        ServerRequests.getDeptOrgMembers(GeneralManager.getUserJid2(), GeneralManager.getServiceGroup(), info, true, false, new ServerRequests.ResultCallback() {
                            @Override
                            public void onResult(boolean isOk, Object data) {
                                //加载网络组织成员，需要组织数据更新完了才可以显示
                                dismissProgress();
                                if (isOk && data != null) {
                                    DeptOrgMembResponse response = (DeptOrgMembResponse) data;
                                    List<OrgMembDept> deleteOrgMembDepts = response.getDeleteOrgMembDepts();
                                    if (deleteOrgMembDepts != null && deleteOrgMembDepts.size() > 0) {
                                        for (int i = 0; i < deleteOrgMembDepts.size(); i++) {
                                            Node node = new Node();
                                            OrgMembDept deleteOrgMembDept = deleteOrgMembDepts.get(i);
                                            // Rebuilds a member node id from the negated
                                            // department id, "@/" and the profile id. For
                                            // department 42 and profile 1001 this gives
                                            // "-42@/1001", the same id buildNodeResources gives
                                            // that member.
                                            String nodeId = String.valueOf(-deleteOrgMembDept.getDepartmentId()) + "@/" + deleteOrgMembDept.getProfileId();
                                            node.setCurId(nodeId);
                                            // A fresh Node carrying only this id serves as the
                                            // probe for contains and remove. The null checks skip
                                            // the removal when no tree has been built yet.
                                            if (treeListView != null && treeListView.adapter != null && treeListView.adapter.visibleNodes != null && treeListView.adapter.visibleNodes.contains(node)) {
                                                treeListView.adapter.visibleNodes.remove(node);
                                            }
                                        }
                                    }
                                    DepartmentInfo deleteDepartmentInfo = response.getDeleteDepartmentInfo();
                                    // A department id of 0 counts as no deletion. Otherwise
                                    // message 11 shows a toast and reloads from local data instead
                                    // of appending the deleted department's children.
                                    if (deleteDepartmentInfo != null && deleteDepartmentInfo.getDepartmentId() != 0) {
                                        handler.sendEmptyMessage(11);
                                    } else {
                                        // Appends to departmentInfos and orgMembDepts without
                                        // clearing either list first.
                                        loadDepartmentChildren(info);
                                    }
                                }
                            }
                        }, activity);

                    } catch (UnloginException e) {
                        e.printStackTrace();
                    } catch (AccountException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // With no entries, the local branch empties nodeResources so that message 1 builds an
            // empty tree and the empty layout appears. The network branch keeps the current nodes
            // and only rebuilds.
            if (loadLocal) {//加载本地组织
                nodeResources.clear();
                dismissProgress();
                handler.sendEmptyMessage(1);
            } else {
                dismissProgress();
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Reads the stored copy of parent by id and appends its child departments and member rows to
     * the shared lists. buildNodeResources then runs over the whole accumulated lists.
     * nodeResources is replaced and message 1 posted only when that build yields something.
     * Returns whether either child list was non-empty. A null parent returns false before any rows
     * are read, and any exception is printed and leaves the result as it stood.
     */
    private boolean loadDepartmentChildren(DepartmentInfo parent) {
        boolean isLoad = false;
        try {
            DepartmentInfoDaoImp departmentInfoDaoImp = DepartmentInfoDaoImp.getInstance(activity);
            if (parent == null) {
                return isLoad;
            }
            // The department is re-read from the database, so the parent object only needs the
            // right id.
            DepartmentInfo department = departmentInfoDaoImp.getDepartmentInfosById(parent.getDepartmentId());
            List<DepartmentInfo> deptList = departmentInfoDaoImp.getAllDeptByDept(department);

            if (deptList != null && deptList.size() > 0) {

                departmentInfos.addAll(deptList);
                isLoad = true;
            }

            List<OrgMembDept> orgMemberDeptList = OrgMembDeptDaoImp.getInstance(MainApplication.getContext()).getAllMembDeptsByDept(department);

            if (orgMemberDeptList != null && orgMemberDeptList.size() > 0) {

                orgMembDepts.addAll(orgMemberDeptList);
                isLoad = true;
            }

            // This local nodeResources shadows the field; this.nodeResources is the shared list
            // the tree uses.
            List<NodeResource> nodeResources = buildNodeResources(departmentInfos, orgMembDepts);
            if (nodeResources != null && nodeResources.size() > 0) {
                this.nodeResources.clear();
                this.nodeResources.addAll(nodeResources);
                handler.sendEmptyMessage(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isLoad;
    }


    /**
     * Builds a subtree for one department from local rows, without touching departmentInfos,
     * orgMembDepts or nodeResources. The current treeListView builds the nodes, and the first
     * built node is sent as message 10 for the adapter to update. Message 10 is sent even when
     * nothing was found, with a null node. Returns true when the department has child departments
     * or member rows.
     */
    private boolean refreshDepartment(DepartmentInfo parent) {
        boolean isLoad = false;
        try {
            DepartmentInfoDaoImp departmentInfoDaoImp = DepartmentInfoDaoImp.getInstance(activity);
            if (parent == null) {
                return isLoad;
            }
            DepartmentInfo department = departmentInfoDaoImp.getDepartmentInfosById(parent.getDepartmentId());
            List<DepartmentInfo> deptList = DepartmentInfoDaoImp.getInstance(MainApplication.getContext()).getAllDeptByDept(department);
            // Child departments and member rows each count as content, and either one alone makes
            // isLoad true.
            isLoad = deptList != null && deptList.size() > 0;
            List<OrgMembDept> orgMemberDeptList = OrgMembDeptDaoImp.getInstance(MainApplication.getContext()).getAllMembDeptsByDept(department);
            if (orgMemberDeptList != null && orgMemberDeptList.size() > 0) {
                isLoad = true;
            }
            Node refreshNode = null;
            if (isLoad) {
                // deptList can be null while member rows exist, so a new list is made to hold the
                // department.
                if (deptList == null) {
                    deptList = new ArrayList<>();
                }
                // The department itself joins the list, so the built nodes include it along with
                // its children.
                deptList.add(department);
                List<NodeResource> nodeResources = buildNodeResources(deptList, orgMemberDeptList);
                if (nodeResources != null && nodeResources.size() > 0) {
                    // This needs an existing treeListView. If there is none, the exception is
                    // caught below and no message 10 is sent.
                    List<Node> nodes = treeListView.buildNodes(nodeResources, displayMode);
                    if (nodes != null && nodes.size() > 0) {
                        refreshNode = nodes.get(0);
                    }
                }
            }
            Message message = new Message();
            message.obj = refreshNode;
            message.what = 10;
            handler.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isLoad;
    }

    /**
     * parentId "0" means currentId is a school, and its classes are loaded. Otherwise currentId is
     * a class under school parentId, and its members are loaded. The local tree is drawn first.
     * buildClassTree returns false after it found the local rows out of step with the stored
     * hash and deleted them, or when the local build failed. In that case progress stays up until
     * the fetch returns and the tree is built again.
     */
    private void loadSchoolOrClass(final String currentId, final String parentId) {
        //先加载本地，本地加载完切换视图，如果没有数据，加载网络，刷新界面
        if (!buildClassTree(currentId, parentId)) {
            // Shown only when buildClassTree posted no local subtree. Both server callbacks below
            // dismiss it.
            showProgressWithMessage("加载中...");
        }
        // buildNodeResources gives school nodes the first value "0", so a message 6 for a school
        // carries that parentId.
        if ("0".equals(parentId)) {//加载班级
            MoosSyncManager.getInstance().loadSchoolClasses(currentId, activity, new MoosSyncManager.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    dismissProgress();
                    // The result value is not checked, and the tree is rebuilt from whatever the
                    // fetch left in the database. If the rows still disagree with their hash, they
                    // are deleted again and no message is posted.
                    buildClassTree(currentId, parentId);
                }
            });
        } else {//加载成员
            logger.info("点击加载班级");
            MoosSyncManager.getInstance().fetchClassMembers(currentId, activity, new MoosSyncManager.ResultCallback<List<MoosMemberInfo>>() {
                @Override
                public void onResult(List<MoosMemberInfo> result) {
                    dismissProgress();
                    buildClassTree(currentId, parentId);
                }
            });
        }

    }

    /**
     * Builds the subtree for one school (parentId "0") or one class from local rows and posts its
     * first node as message 10. Before using the rows, it checks them against the hash stored for
     * that id. On a mismatch it deletes them and returns false without posting. Returns true after
     * posting, and false if any step throws, for example for a missing school row or an org id
     * that Long.parseLong cannot read.
     */
    private boolean buildClassTree(String currentId, String parentId) {
        try {
            List<DepartmentInfo> lists = new ArrayList<>();
            List<OrgMembDept> membDepts = new ArrayList<>();
            if ("0".equals(parentId)) {//加载班级
                MoosSchoolInfo schoolInfo = MoosSchoolInfoDaoImp.getInstance(activity).getSchoolById(currentId);
                // The school becomes a DepartmentInfo with moos flag 1, and its count is the
                // number of stored classes.
                DepartmentInfo schoolInfoTmp = new DepartmentInfo();
                schoolInfoTmp.setMoosFlag(1);
                schoolInfoTmp.setSchoolId(schoolInfo.getSchoolId());
                schoolInfoTmp.setDepartmentName(schoolInfo.getName());
                schoolInfoTmp.setOrgId(Long.parseLong(schoolInfo.getOrgId()));
                schoolInfoTmp.setLogo(schoolInfo.getImageUrl());
                List<MoosClassInfo> moosClassInfos = MoosClassInfoDaoImp.getInstance(activity).getAllClassBySchoolId(currentId);
                schoolInfoTmp.setCount(moosClassInfos.size());
                lists.add(schoolInfoTmp);

                // A hash of the stored class ids is compared with the value saved under
                // GET_MOOS_CLASS plus the school id. When no hash row exists, localHash keeps its
                // initial value.
                String hash_data = AppUtil.buildClassIdHash(moosClassInfos);
                Hash hash_dao = HashDaoImp.getInstance(activity).getHash(HashDaoImp.GET_MOOS_CLASS + currentId);
                String localHash = "";
                if (hash_dao != null) {
                    localHash = hash_dao.getValue();
                }
                logger.info("慕校班级Hash  hash_data ==" + hash_data + ")( hash_dao ==" + localHash + ")(对比值 ==" + TextUtils.equals(hash_data, localHash));
                // 本地数据与记录的hash不一致时清除本地班级数据
                if (!TextUtils.equals(hash_data, localHash)) {

                    // The Etag stored under the matching key is deleted too, so the next fetch for
                    // this school starts without one.
                    Etag etag = new Etag();
                    etag.setKey(EtagDaoImp.GET_MOOS_CLASS + currentId);
                    etag.setValue("");
                    EtagDaoImp.getInstance(activity).deleteByEtagKey(etag);
                    // Returning false makes loadSchoolOrClass show progress until the server fetch
                    // refills the table.
                    MoosClassInfoDaoImp.getInstance(activity).deleteByShoolId(schoolInfo.getSchoolId());
                    return false;
                }
                for (MoosClassInfo classInfo :
                        moosClassInfos) {
                    // Each class becomes a moos flag 2 entry with its school id, class id, short
                    // name and stored count.
                    DepartmentInfo classInfoTmp = new DepartmentInfo();
                    classInfoTmp.setMoosFlag(2);
                    classInfoTmp.setSchoolId(schoolInfo.getSchoolId());
                    classInfoTmp.setClassId(classInfo.getClassId());
                    classInfoTmp.setDepartmentName(classInfo.getAbbrName());
                    classInfoTmp.setOrgId(Long.parseLong(schoolInfo.getOrgId()));
                    classInfoTmp.setCount(classInfo.getCount());
                    lists.add(classInfoTmp);
                }

            } else {//加载成员
                // In the member branch, parentId is the school id and is used only for the org id.
                // The class row supplies the school and class ids.
                MoosSchoolInfo schoolInfo = MoosSchoolInfoDaoImp.getInstance(activity).getSchoolById(parentId);
                MoosClassInfo moosClassInfo = MoosClassInfoDaoImp.getInstance(activity).getClassInfoById(currentId);
                DepartmentInfo departmentInfo = new DepartmentInfo();
                departmentInfo.setMoosFlag(2);
                departmentInfo.setSchoolId(moosClassInfo.getSchoolId());
                departmentInfo.setClassId(moosClassInfo.getClassId());
                departmentInfo.setDepartmentName(moosClassInfo.getAbbrName());
                departmentInfo.setOrgId(Long.parseLong(schoolInfo.getOrgId()));
                List<MoosMemberInfo> moosMembers = MoosMembInfoDaoImp.getInstance(activity).getAllMemberByClassId(currentId);
                departmentInfo.setCount(moosMembers.size());
                lists.add(departmentInfo);

                //成员
                String hash_data = AppUtil.buildMemberIdHash(moosMembers);
                // A hash of the stored member ids is compared with the value under GET_MOOS_MEMBER
                // plus the class id. A mismatch deletes this class's members and its Etag, in the
                // same way as for classes.
                Hash hash_dao = HashDaoImp.getInstance(activity).getHash(HashDaoImp.GET_MOOS_MEMBER + currentId);
                String localHash = "";
                if (hash_dao != null) {
                    localHash = hash_dao.getValue();
                }
                logger.info("慕校成员Hash  hash_data ==" + hash_data + ")( hash_dao ==" + localHash + ")(对比值 ==" + TextUtils.equals(hash_data, localHash));
                // 本地数据与记录的hash不一致时清除本地成员数据
                if (!TextUtils.equals(hash_data, localHash)) {

                    Etag etag = new Etag();
                    etag.setKey(EtagDaoImp.GET_MOOS_MEMBER + currentId);
                    etag.setValue("");
                    EtagDaoImp.getInstance(activity).deleteByEtagKey(etag);
                    MoosMembInfoDaoImp.getInstance(activity).deleteByClassId(currentId);
                    return false;
                }
                for (MoosMemberInfo memberInfo :
                        moosMembers) {
                     logger.info("班级成员 MoosMemberInfo == "+memberInfo.getName());
                    // Each member becomes a PersonInfo, filled from UserInfo when one is stored,
                    // and goes into personInfoCache. buildNodeResources then finds it in the cache
                    // instead of building it again.
                    PersonInfo moosPersonInfo = new PersonInfo();
                    String profileId = memberInfo.getProfileId();
                    moosPersonInfo.setProfileId(Long.parseLong(profileId));
                    moosPersonInfo.setName(memberInfo.getName());
                    moosPersonInfo.setMoos(1);//慕校特殊处理
                    UserInfo userInfo = UserInfoDaoImp.getInstance(activity).getUserInfoByProfileId(profileId);
                    if (userInfo != null) {
                        moosPersonInfo.setSex(userInfo.getSex());
                        moosPersonInfo.setActived(userInfo.getActived());
                        moosPersonInfo.setMobile(userInfo.getPhoneNum());
                        moosPersonInfo.setHeadIconUrl(userInfo.getAvatar());
                    }
                    // The jid is the profile id followed by "@y", so profile 1001 gives "1001@y".
                    moosPersonInfo.setJid(profileId + "@y");
                    MainApplication.personInfoCache.put(String.valueOf(profileId), moosPersonInfo);

                    // The row carries a class id and no department id. Because the class id is
                    // non-empty, buildNodeResources builds it as a class member.
                    OrgMembDept orgMembDept = new OrgMembDept();
                    orgMembDept.setClassId(moosClassInfo.getClassId());
                    orgMembDept.setProfileId(Long.parseLong(profileId));
                    orgMembDept.setOrgId(Long.parseLong(schoolInfo.getOrgId()));
                    membDepts.add(orgMembDept);

                }

            }
            // This nodeResources is local, so the shared list is left untouched and only message
            // 10 carries the result.
            List<NodeResource> nodeResources = buildNodeResources(lists, membDepts);
            Node node = null;
            if (nodeResources != null && nodeResources.size() > 0) {
                // buildNodes belongs to the current tree, so a tree must already exist for the
                // subtree to be posted.
                List<Node> nodes = treeListView.buildNodes(nodeResources, displayMode);
                if (nodes != null && nodes.size() > 0) {
                    node = nodes.get(0);
                }
            }
            Message message = new Message();
            message.obj = node;
            message.what = 10;
            handler.sendMessage(message);
            return true;
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated.
        if (orgChangeReceiver != null) {
            activity.unregisterReceiver(orgChangeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OrgSelectListener is accepted, and listener stays
            // null.
            listener = (OrgSelectListener) activity;
        } catch (ClassCastException e) {
            //do nothing
        }
    }

    private void initViews() {
        // Inflated without a parent, because it is handed to TreeListView as a separate view.
        topView = LayoutInflater.from(activity).inflate(R.layout.tree_adapter_top_view, null);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty_organization);
        orgListLayout = (RelativeLayout) rootView.findViewById(R.id.rl_org_list);

        joinOrgButton = (Button) rootView.findViewById(R.id.btn_join_org);
        createOrgButton = (Button) rootView.findViewById(R.id.btn_create_org);

        joinOrgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FindFriendBranchActivity and then applies the slide transition.
                Intent i = new Intent(getActivity(), FindFriendBranchActivity.class);
                getActivity().startActivity(i);
                AppUtil.transitionSlide(activity);
            }
        });

        createOrgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddContactsActivity.class);
                intent.putExtra("action", 2);
                startActivity(intent);
                AppUtil.transitionSlide(activity);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Handler is made on every resume without a Looper argument, so it binds to the
        // looper of the thread running onResume, which for fragment callbacks is the main thread.
        // The static field then points at the fragment that resumed most recently.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        // Redraws the current rows without rebuilding any nodes. It does nothing
                        // before the first tree exists.
                        if (treeListView != null && treeListView.adapter != null) {
                            treeListView.adapter.notifyDataSetChanged();
                        }
                        break;
                    case 5: {
                        // msg.obj must be a DepartmentInfo or null. The local subtree is posted
                        // first, and progress appears only when the database holds nothing for
                        // that department.
                        final DepartmentInfo departmentInfo = (DepartmentInfo) msg.obj;
                        if (!refreshDepartment(departmentInfo)) {
                            showCancelableProgress(false);
                        }
                        try {
                            // refreshDepartment(null) returns false, so the progress just shown is
                            // dismissed here before leaving.
                            if (departmentInfo == null) {
                                dismissProgress();
                                break;
                            }
                            ServerRequests.getDeptOrgMembers(GeneralManager.getUserJid2(), GeneralManager.getServiceGroup(), departmentInfo, true, false, new ServerRequests.ResultCallback() {
                                @Override
                                public void onResult(boolean isOk, Object data) {
                                    // Progress is dismissed on the UI thread before the result is
                                    // checked, so a failed request also clears it.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                        }
                                    });
                                    if (isOk && data != null) {
                                        DeptOrgMembResponse response = (DeptOrgMembResponse) data;
                                        List<OrgMembDept> deleteOrgMembDepts = response.getDeleteOrgMembDepts();
                                        if (deleteOrgMembDepts != null && deleteOrgMembDepts.size() > 0) {
                                            for (int i = 0; i < deleteOrgMembDepts.size(); i++) {
                                                Node node = new Node();
                                                OrgMembDept deleteOrgMembDept = deleteOrgMembDepts.get(i);
                                                // Uses the same "-deptId@/profileId" form as in
                                                // reloadOrganization, for example "-42@/1001".
                                                String nodeId = String.valueOf(-deleteOrgMembDept.getDepartmentId()) + "@/" + deleteOrgMembDept.getProfileId();
                                                node.setCurId(nodeId);
                                                if (treeListView != null && treeListView.adapter != null && treeListView.adapter.visibleNodes != null && treeListView.adapter.visibleNodes.contains(node)) {
                                                    treeListView.adapter.visibleNodes.remove(node);
                                                }
                                            }
                                        }
                                        // Each changed person overwrites its personInfoCache
                                        // entry, so the next buildNodeResources uses the new data.
                                        List<PersonInfo> modifyPersonInfos = response.getModifyPersonInfos();
                                        if (modifyPersonInfos != null && modifyPersonInfos.size() > 0) {
                                            for (PersonInfo personInfo : modifyPersonInfos) {
                                                MainApplication.personInfoCache.put(String.valueOf(personInfo.getProfileId()), personInfo);
                                            }
                                        }
                                        DepartmentInfo deleteDepartmentInfo = response.getDeleteDepartmentInfo();
                                        // As in reloadOrganization, a department id of 0 means
                                        // nothing was deleted.
                                        if (deleteDepartmentInfo != null && deleteDepartmentInfo.getDepartmentId() != 0) {
                                            handler.sendEmptyMessage(11);
                                        } else {
                                            refreshDepartment(departmentInfo);
                                        }
                                        // When departments changed, the subtree is built a second
                                        // time from local rows, after the call in the branch
                                        // above.
                                        List<DepartmentInfo> modifyDepartmentInfos = response.getModifyDepartmentInfos();
                                        if (modifyDepartmentInfos != null && modifyDepartmentInfos.size() != 0) {
                                            refreshDepartment(departmentInfo);
                                        }
                                        // Runs after every successful response, whichever branch
                                        // was taken above.
                                        AppUtil.probeDepartment(activity, departmentInfo);
                                    }
                                }
                            }, activity);
                        } catch (UnloginException e) {
                            e.printStackTrace();
                        } catch (AccountException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 6:
                        // Expects currentId and parentId strings in the message data. A parentId
                        // of "0" loads a school's classes, and any other value loads a class's
                        // members.
                        Bundle data = msg.getData();
                        String currentId = data.getString("currentId");
                        String parentId = data.getString("parentId");
                        loadSchoolOrClass(currentId, parentId);
                        AppUtil.probeMoosClass(getContext(), currentId);
                        break;
                    case 7:
                        // Expects profileId and classId strings. Only that member's node title is
                        // refreshed.
                        Bundle bundle = msg.getData();
                        String profileId = bundle.getString("profileId");
                        String classId = bundle.getString("classId");
                        refreshMemberTitle(profileId, classId);
                        break;
                    case 8:
                        Bundle bnd = msg.getData();
                        bnd.getString("profileId");
                        String clsId = bnd.getString("classId");
                        // For class c7 this appends "?classId=c7" to memberListUrl, after its
                        // "#/memberlist" part.
                        String url = memberListUrl + "?classId=" + clsId;
                        WebPageActivity.startActivity(activity, url, -1, true, null);
                        AppUtil.transitionSlide(activity);
                        break;
                    case 13:
                        logger.info("moosnotice OrganizationFragment 重新加载数据  刷新界面");
                        // Both fields are cleared before the reload because loadDepartmentChildren
                        // appends members and buildNodeResources reads the whole lists.
                        orgMembDepts.clear();
                        nodeResources.clear();
                        reloadOrganization(true);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Looks up the stored member for this profile and class to get its class member id, then
     * fetches that member on ThreadUtil.executor. When a result arrives, the visible node with id
     * "-classId@/profileId", for example "-c7@/1001", takes the new name and message 10 is sent.
     * Nothing happens when no member is stored locally or the fetch returns null.
     */
    private void refreshMemberTitle(final String profileId, String classId) {
        try {
            MoosMemberInfo moosMemberInfo = MoosMembInfoDaoImp.getInstance(activity).queryMoosMember(profileId, classId);
            if (moosMemberInfo != null) {
                final String id = moosMemberInfo.getClassMemberId();
                ThreadUtil.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MoosSyncManager.getInstance().fetchClassMember(id, activity, new MoosSyncManager.ResultCallback<MoosMemberInfo>() {
                            @Override
                            public void onResult(MoosMemberInfo result) {
                                if (result != null) {
                                    for (Node node :
                                            treeListView.adapter.visibleNodes) {
                                        // Only the first node with a matching id is renamed, then
                                        // the loop stops.
                                        if (node.getCurId().equals("-" + result.getClassId() + "@/" + result.getProfileId())) {
                                            node.setTitle(result.getName());
                                            handler.sendEmptyMessage(10);
                                            break;
                                        }
                                    }

                                }


                            }
                        });
                    }
                });

            }

        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns member rows and department entries into NodeResource entries, members first and then
     * departments, each in list order. A member is skipped when no PersonInfo is found in the
     * cache or the database. Department entries are never skipped. Null lists add nothing.
     */
    public List<NodeResource> buildNodeResources(List<DepartmentInfo> lists, List<OrgMembDept> membDepts) {
        List<NodeResource> nodeResources = new ArrayList<>();
        if (membDepts != null) {
            OrgMember orgMemberNamebyRemark = null;
            for (int i = 0; i < membDepts.size(); i++) {
                OrgMemberDaoImp orgMemberDaoImp;
                UserInfoDaoImp userInfoDaoImp;
                PersonInfoDaoImp personInfoDaoImp;
                OrgMembDept orgMemberDept = membDepts.get(i);
                PersonInfo person = null;
                try {
                    // personInfoCache is checked first. Any person found or built below is stored
                    // in it, so later builds skip the database.
                    person = MainApplication.personInfoCache.get(String.valueOf(orgMemberDept.getProfileId()));
                    if (person == null) {
                        //将指定的部门成员表查询出来
                        if (TextUtils.isEmpty(orgMemberDept.getClassId())) {//普通部门成员
                            personInfoDaoImp = PersonInfoDaoImp.getInstance(activity);
                            person = personInfoDaoImp.getPersonInfoByprofileId(String.valueOf(orgMemberDept.getProfileId()));
                        } else {//班级成员封装person对象
                            MoosMembInfoDaoImp moosMembInfoDaoImp = MoosMembInfoDaoImp.getInstance(activity);
                            // Class members are looked up by profile id and class id. A null
                            // result leaves person null, and the member is dropped.
                            MoosMemberInfo moosMemberInfo = moosMembInfoDaoImp.getMemberInfoById(String.valueOf(orgMemberDept.getProfileId()), orgMemberDept.getClassId());
                            if (moosMemberInfo != null) {
                                person = new PersonInfo();
                                String profileId = moosMemberInfo.getProfileId();
                                person.setProfileId(Long.parseLong(profileId));
                                person.setName(moosMemberInfo.getName());
                                person.setMoos(1);//慕校特殊处理
                                userInfoDaoImp = UserInfoDaoImp.getInstance(activity);
                                UserInfo userInfo = userInfoDaoImp.getUserInfoByProfileId(profileId);
                                if (userInfo != null) {
                                    person.setSex(userInfo.getSex());
                                    person.setActived(userInfo.getActived());
                                    person.setMobile(userInfo.getPhoneNum());
                                    person.setHeadIconUrl(userInfo.getAvatar());
                                }
                                person.setJid(profileId + "@y");
                            }
                        }
                        if (person != null)
                            MainApplication.personInfoCache.put(String.valueOf(orgMemberDept.getProfileId()), person);
                    }
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
                // These are the id forms that the delete handling and refreshMemberTitle rebuild:
                // "-deptId@/profileId" for department members and "-classId@/profileId" for class
                // members.
                if (person != null) {
                    NodeResource info;
                    if (TextUtils.isEmpty(orgMemberDept.getClassId())) {
                        try {
                            orgMemberDaoImp = OrgMemberDaoImp.getInstance(activity);
                            // A non-blank remark name on the OrgMember row replaces the person's
                            // name as the node title.
                            orgMemberNamebyRemark = orgMemberDaoImp.getOrgMembByMemberId("" + orgMemberDept.getMemberId());
                        } catch (UnloginException e) {
                            e.printStackTrace();
                        } catch (AccountException e) {
                            e.printStackTrace();
                        }
                        // A person of type 1 gets the value 10 in place of its actived value.
                        // Department members take the department id as the first value and get no
                        // moos flag.
                        info = new NodeResource(String.valueOf(orgMemberDept.getDepartmentId()), String.valueOf(-orgMemberDept.getDepartmentId()) + "@/" + person.getProfileId(),
                                (orgMemberNamebyRemark != null && !AppUtil.isBlank(orgMemberNamebyRemark.getRemarkName())) ? orgMemberNamebyRemark.getRemarkName() : person.getName(), (person.getType() == 1) ? 10 : person.getActived(), person.getHeadIconUrl(),
                                String.valueOf(person.getProfileId()), person.getJid(), "" + orgMemberDept.getOrgId(), 0, person.getSex(), false);
                    } else {//班级成员
                        info = new NodeResource(orgMemberDept.getClassId(), String.valueOf("-" + orgMemberDept.getClassId() + "@/" + person.getProfileId()),
                                person.getName(), (person.getType() == 1) ? 10 : person.getActived(), person.getHeadIconUrl(),
                                String.valueOf(person.getProfileId()), person.getJid(), "" + orgMemberDept.getOrgId(), 0, person.getSex(), false);
                        // In this class, flag 1 marks schools, 2 classes and 3 class members.
                        info.setMoosFlag(3);
                    }
                    nodeResources.add(info);
                }
            }
        }
        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {
                DepartmentInfo departmentInfo = lists.get(i);
                boolean DeptIsSelected = false;
                // The probe bean carries only the department id, and contains compares it with the
                // beans in selectedDepts.
                if (selectedDepts != null && selectedDepts.size() > 0) {
                    SelectDeptBean bean = new SelectDeptBean();
                    bean.setDeptId("" + departmentInfo.getDepartmentId());
                    DeptIsSelected = selectedDepts.contains(bean);
                }
                NodeResource info;
                // A school (flag 1) uses its school id as id and "0" as the first value. A class
                // (flag 2) uses its class id and its school id. For school s1 with class c7 this
                // yields ("0","s1") and ("s1","c7").
                if (departmentInfo.getMoosFlag() > 0) {
                    String id = "";
                    switch (departmentInfo.getMoosFlag()) {

                        case 1:
                            id = departmentInfo.getSchoolId();
                            break;
                        case 2:
                            id = departmentInfo.getClassId();
                            break;
                    }
                    info = new NodeResource(departmentInfo.getMoosFlag() == 2 ? departmentInfo.getSchoolId() : "0", id, departmentInfo.getDepartmentName(), 0, departmentInfo.getLogo(),
                            id, "", "" + departmentInfo.getOrgId(), departmentInfo.getCount(), -1, DeptIsSelected);
                    info.setMoosFlag(departmentInfo.getMoosFlag());
                } else {
                    // Ordinary departments use the parent id and the department id. For department
                    // 42 under department 7 this gives ("7","42").
                    info = new NodeResource(String.valueOf(departmentInfo.getParentId()), String.valueOf(departmentInfo.getDepartmentId()), departmentInfo.getDepartmentName(), 0, departmentInfo.getLogo(),
                            String.valueOf(departmentInfo.getDepartmentId()), "", "" + departmentInfo.getOrgId(), departmentInfo.getCount(), -1, DeptIsSelected);
                }
                nodeResources.add(info);
            }
        }
        LogUtils.logInfo("zzw", "list的大小====" + nodeResources.size());
        return nodeResources;
    }


    @Override
    protected void onInit() {
        super.onInit();
        // Registered in onInit and removed in onRelease, which pair within the base class.
        getActivity().registerReceiver(classInfoChangeReceiver, new IntentFilter("com.alverio.torvodex.action_class_info_change"));
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        getActivity().unregisterReceiver(classInfoChangeReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void finishActivity() {
        super.finishActivity();
        // Refreshes stored person names after the base class has finished the activity.
        AppUtil.refreshPersonNames(activity);
    }

    @Override
    protected void handleMessage3(Message msg) {
        switch (msg.what) {
            case 10:
                Node node = (Node) msg.obj;
                // msg.obj may be null, as when 10 comes from message 1 or from refreshMemberTitle.
                // updateNode receives it as it is.
                treeListView.adapter.updateNode(node);
                handler.sendEmptyMessage(12);
                break;
            case 11:
                uiHelper.showToast("当前部门已被删除");
                reloadOrganization(true);
                break;
            case 12:
                updateEmptyView();
                break;
            case 1:
                logger.info("zuzhitest handleBaseMessage  拉取本地组织数据，显示列表 departmentInfos ==" + this.departmentInfos);
                LogUtils.logInfo("zzzz", "res的大小====" + nodeResources.size());
                // The old tree is dropped. A new TreeListView is made from nodeResources only
                // while the fragment has an activity.
                treeListView = null;
                if (activity != null) {
                    treeListView = new TreeListView(activity, nodeResources, multiSelect, listener, displayMode, chatMsgs, topView, chatMsgPosition);
                    if (departmentInfos != null && departmentInfos.size() > 0) {
                        // The first entry's org id goes to the adapter as expandedRootOrgId. When
                        // schools are loaded, that is the first school's org id.
                        treeListView.adapter.expandedRootOrgId = "" + departmentInfos.get(0).getOrgId();
                    }
                }
                // Any previous tree is removed before the new one is added. An addView failure is
                // printed, and the chain still goes on with message 10.
                orgListLayout.removeAllViews();

                try {
                    orgListLayout.addView(treeListView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(10);
                break;

        }
        super.handleMessage3(msg);
    }


    /**
     * Does nothing until a tree exists. A non-empty nodeResources shows the tree and redraws it.
     * An empty one hides the tree, and shows the empty layout only when no organization change is
     * in progress.
     */
    private void updateEmptyView() {
        if (treeListView != null) {
            if (nodeResources != null && nodeResources.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                treeListView.setVisibility(View.VISIBLE);
                treeListView.adapter.notifyDataSetChanged();
            } else {
                if (orgChanging) {
                    treeListView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    treeListView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears departmentInfos and refills it with one moos flag 1 DepartmentInfo for each stored
     * school that AppUtil.isSelfInSchool accepts, each counting its stored classes. The school-id
     * hash is computed and compared with the stored one, but the result is only logged and nothing
     * is deleted. hasMoosSchools records whether any school was added. Database access can throw
     * UnloginException or AccountException, and callers catch both.
     */
    public void loadSchools() throws UnloginException, AccountException {

        if (departmentInfos != null) {
            departmentInfos.clear();
        }
        logger.info("moosnotice加载组织：" + departmentInfos.size());
        MoosSchoolInfoDaoImp moosSchoolInfoDaoImp = MoosSchoolInfoDaoImp.getInstance(activity);
        List<MoosSchoolInfo> moosSchoolInfos = moosSchoolInfoDaoImp.getAllSchool();
        if (moosSchoolInfos != null) {
            logger.info("moosnotice加载慕校：" + moosSchoolInfos.size());
        }
        List<DepartmentInfo> lists = new ArrayList<>();
        List<MoosSchoolInfo> moosSchools = new ArrayList<>();
        for (MoosSchoolInfo info :
                moosSchoolInfos) {
            if (!AppUtil.isSelfInSchool(info.getSchoolId())) {
                continue;
            }
            moosSchools.add(info);
            DepartmentInfo schoolInfo = new DepartmentInfo();
            schoolInfo.setMoosFlag(1);
            schoolInfo.setSchoolId(info.getSchoolId());
            schoolInfo.setDepartmentName(info.getName());
            schoolInfo.setOrgId(Long.parseLong(info.getOrgId()));
            schoolInfo.setLogo(info.getImageUrl());
            List<MoosClassInfo> moosClassInfos = MoosClassInfoDaoImp.getInstance(activity).getAllClassBySchoolId(info.getSchoolId());
            schoolInfo.setCount(moosClassInfos.size());
            lists.add(schoolInfo);
        }

        String hash_data = AppUtil.buildSchoolIdHash(moosSchools);
        Hash hash_dao = HashDaoImp.getInstance(activity).getHash(HashDaoImp.GET_MOOS_SCHOOL);
        String localHash = "";
        if (hash_dao != null) {
            localHash = hash_dao.getValue();
        }
        logger.info(" 慕校hash对比   hash_data ==" + hash_data + ")( hash_dao ==" + localHash + ")(对比值 ==" + TextUtils.equals(hash_data, localHash));
        hasMoosSchools = lists.size() > 0;

        // Inserting at index 0 of the just-cleared list puts the schools first, ahead of anything
        // that loadMoosSchools or loadDepartmentChildren appends later.
        departmentInfos.addAll(0, lists);
        LogUtils.logInfo("BlueOrg", "加载慕校：" + departmentInfos.size());
    }

    /**
     * Appends the classes of the first school the user belongs to onto departmentInfos, which
     * already holds the schools from loadSchools. Only the members of that school's first class go
     * into orgMembDepts, which is emptied first. It then rebuilds nodeResources. synchronized serializes calls to this
     * method on one fragment.
     */
    public synchronized void loadMoosSchools() {
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        LogUtils.logInfo("BlueOrg", "loadMoosSchools:  " + ste.getClassName() + "." + ste.getMethodName() + "(" + ste.getLineNumber() + ")");
        try {
            // Member rows are rebuilt from scratch here, whereas loadDepartmentChildren only
            // appends.
            orgMembDepts.clear();
            MoosSchoolInfoDaoImp moosSchoolInfoDaoImp = MoosSchoolInfoDaoImp.getInstance(activity);
            List<MoosSchoolInfo> moosSchoolInfos = moosSchoolInfoDaoImp.getAllSchool();
            List<DepartmentInfo> lists = new ArrayList<>();
            // The school filter from loadSchools is repeated only to find the first school. This
            // lists is never added to departmentInfos, which already holds the schools.
            for (MoosSchoolInfo info :
                    moosSchoolInfos) {
                if (!AppUtil.isSelfInSchool(info.getSchoolId())) {
                    continue;
                }
                DepartmentInfo schoolInfo = new DepartmentInfo();
                schoolInfo.setMoosFlag(1);
                schoolInfo.setSchoolId(info.getSchoolId());
                schoolInfo.setDepartmentName(info.getName());
                schoolInfo.setOrgId(Long.parseLong(info.getOrgId()));
                schoolInfo.setLogo(info.getImageUrl());
                List<MoosClassInfo> moosClassInfos = MoosClassInfoDaoImp.getInstance(activity).getAllClassBySchoolId(info.getSchoolId());
                schoolInfo.setCount(moosClassInfos.size());
                lists.add(schoolInfo);
            }
            if (lists.size() > 0) {//加载第一所学校的班级及第一个班级的成员
                DepartmentInfo firstSchool = lists.get(0);
                List<MoosClassInfo> moosClassInfos = MoosClassInfoDaoImp.getInstance(activity).getAllClassBySchoolId(firstSchool.getSchoolId());
                boolean isFirst = true;
                for (MoosClassInfo classInfo : moosClassInfos) {
                    DepartmentInfo departmentInfo = new DepartmentInfo();
                    departmentInfo.setMoosFlag(2);
                    departmentInfo.setSchoolId(firstSchool.getSchoolId());
                    departmentInfo.setClassId(classInfo.getClassId());
                    departmentInfo.setDepartmentName(classInfo.getAbbrName());
                    // Classes take the first school's org id, which loadSchools already parsed
                    // from the school row.
                    departmentInfo.setOrgId(firstSchool.getOrgId());
                    List<MoosMemberInfo> moosMembers = MoosMembInfoDaoImp.getInstance(activity).getAllMemberByClassId(classInfo.getClassId());
                    departmentInfo.setCount(moosMembers.size());
                    // Each class is appended to departmentInfos, with a count equal to its stored
                    // member count.
                    departmentInfos.add(departmentInfo);

                    //成员
                    if (isFirst) {

                        for (MoosMemberInfo info :
                                moosMembers) {
                            PersonInfo moosPersonInfo = new PersonInfo();
                            String profileId = info.getProfileId();
                            moosPersonInfo.setProfileId(Long.parseLong(profileId));
                            moosPersonInfo.setName(info.getName());
                            moosPersonInfo.setMoos(1);//慕校特殊处理
                            UserInfo userInfo = UserInfoDaoImp.getInstance(activity).getUserInfoByProfileId(profileId);
                            if (userInfo != null) {
                                moosPersonInfo.setSex(userInfo.getSex());
                                moosPersonInfo.setActived(userInfo.getActived());
                                moosPersonInfo.setMobile(userInfo.getPhoneNum());
                                moosPersonInfo.setHeadIconUrl(userInfo.getAvatar());
                            }
                            moosPersonInfo.setJid(profileId + "@y");
                            // Cached so that buildNodeResources finds the person without a
                            // database lookup.
                            MainApplication.personInfoCache.put(String.valueOf(profileId), moosPersonInfo);

                            OrgMembDept orgMembDept = new OrgMembDept();
                            orgMembDept.setClassId(classInfo.getClassId());
                            orgMembDept.setProfileId(Long.parseLong(profileId));
                            orgMembDept.setOrgId(firstSchool.getOrgId());
                            orgMembDepts.add(orgMembDept);

                        }
                        isFirst = false;
                    }
                }
            }
            // nodeResources and message 1 change only when the build yields something. An empty
            // result leaves the old tree as it is and posts nothing.
            List<NodeResource> nodeResources = buildNodeResources(departmentInfos, orgMembDepts);
            if (nodeResources != null && nodeResources.size() > 0) {
                this.nodeResources.clear();
                this.nodeResources.addAll(nodeResources);
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * 回调接口
     */
    public interface OrgSelectListener {
        /**
         * This fragment never calls the method. It only hands the listener to each TreeListView it
         * creates.
         */
        void onContactsSelected(List<SelectContactBean> beans);
    }

}
