/*
 * Shows the members of one group as a selectable list, with a horizontal strip of chosen contacts
 * and a confirm button whose label carries the count. onCreate needs a ChatEntity and a GroupInfo
 * in the intent, clears the shared static selection and builds the views. onPostCreate then posts
 * HANDLE_LOAD_MEMBERS through mHandler, which runs initData and AppUtil.loadGroupMembers; a later
 * HANDLE_LOAD_MEMBERS_SUCCESS makes initData reread members from the database. initData resolves
 * each member to a PersonInfo and rebuilds groupSCBeans in place, reusing beans already held in
 * selectContact. Taps in either list change selectContact and refresh both adapters and the
 * button.
 */
package com.alverio.school.view.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.listener.OnViewItemClickListener;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.video.MoreContactsAdapter;
import com.alverio.school.view.adapter.video.SelectedContactAdapter;
import com.alverio.school.view.fragment.ContactListFragment;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频模块-成员选择界面
 */
public class GroupMemberActivity extends BaseActivity {
    /**
     * Message codes handled by handleBaseMessage; this class itself only sends the load code,
     * while mHandler is also handed to AppUtil.loadGroupMembers.
     */
    private static final int HANDLE_LOAD_MEMBERS_SUCCESS = 10086;
    private static final int HANDLE_LOAD_MEMBERS = 6;
    private String groupJid;
    private SelectedContactAdapter mSelectAdapter;//底部 选中的项
    private MoreContactsAdapter memberAdapter;
    private ChatEntity chatEntity;
    private GroupInfo groupInfo;
    private String conversationId;
    private RelativeLayout rlRootSearch;
    private RecyclerView rvMember, rvSelected;
    private Button btnOk;//发起会议按钮
    /**
     * Member rows for groupJid; initData queries the database only while this is null or empty,
     * which is why the success message sets it to null first.
     */
    private List<GroupMember> groupMembers = new ArrayList<>();//群组成员
    /**
     * Resolved people, without duplicates and without type 1 entries; cleared at the start of
     * every initData and also passed to AppUtil.loadGroupMembers.
     */
    private List<PersonInfo> personInfos = new ArrayList<>();
    /**
     * Static, so one list is shared by every instance and outlives the activity; onCreate clears
     * it. The strip adapter holds this same object, so it is changed in place rather than
     * reassigned.
     */
    public static ArrayList<SelectContactBean> selectContact = new ArrayList<>();//选中的用户

    /**
     * The list the member adapter was built with; initData clears and refills it so the adapter
     * keeps seeing the same object. It is also sent to the search screen as the members extra.
     */
    private ArrayList<SelectContactBean> groupSCBeans = new ArrayList<>();//成员数据
    private ArrayList<SelectContactBean> tmpGroupSCBeans = new ArrayList<>();//临时的成员数据

    /**
     * Built with the no-argument constructor, so messages are handled on the thread that created
     * the activity, and every one goes to handleBaseMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleBaseMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select_group);
        StatusBarUtil.setDefaultStatusBarColor(this);
        chatEntity = (ChatEntity) getIntent().getSerializableExtra("chatEntity");
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");

        // Both extras are required: without either, a toast is shown and the activity finishes
        // before any view or data is set up.
        if (chatEntity == null || groupInfo == null) {
            Toast.makeText(mContext, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        conversationId = chatEntity.getConversationId();
        groupJid = groupInfo.getJid();
        // Cleared before initView, which reads the selection size to set the confirm button, so
        // the button starts disabled instead of showing a count left by an earlier instance.
        selectContact.clear();
        initView();
        MainApplication.addActivity(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LogUtils.logInfo("BlueGroup", "GroupMemberActivity.onPostCreate send HANDLE_LOAD_MEMBERS");
        // Posting defers the first load to a later turn of the message loop instead of running it
        // inside onPostCreate.
        mHandler.sendEmptyMessage(HANDLE_LOAD_MEMBERS);
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_LOAD_MEMBERS:
                // initData runs first so locally stored members fill the list; personInfos is then
                // handed to AppUtil.loadGroupMembers together with mHandler.
                initData();
                AppUtil.loadGroupMembers(personInfos, groupJid, mContext, mHandler);
                break;

            case HANDLE_LOAD_MEMBERS_SUCCESS:
                // Clearing groupMembers forces initData to query GroupMemberDaoImp again instead
                // of reusing the rows from the previous pass.
                groupMembers = null;
                initData();
                break;

        }
    }
    private void initView() {
        initBaseView();
        titleText.setText(R.string.video_call);
        showLeftTxtBtn(R.drawable.bg_back_selector);

        rlRootSearch = (RelativeLayout) findViewById(R.id.rl_root_search);
        rlRootSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, SearchGroupMemberActivity.class);
                intent.putExtra("members", groupSCBeans);
                intent.putExtra("selectMembers", selectContact);
                startActivity(intent);
                AppUtil.transitionSlide(mContext);
            }
        });

        rvMember = (RecyclerView) findViewById(R.id.rv_group_member);
        //设置固定大小
        rvMember.setHasFixedSize(true);

        rvMember.setLayoutManager(new LinearLayoutManager(mContext));

        memberAdapter = new MoreContactsAdapter(mContext, groupSCBeans);
        memberAdapter.setListener(new OnViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.logInfo("BlueGroup", "adapter.onItemClick: " + position);
                SelectContactBean bean = groupSCBeans.get(position);
                // onContactSelected acts on the bean's current checked flag, so that flag must
                // already hold the new state when this runs.
                onContactSelected(bean);
            }
        });
        rvMember.setAdapter(memberAdapter);

        //选择的列表
        rvSelected = (RecyclerView) findViewById(R.id.rv_selected_contacts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelected.setLayoutManager(layoutManager);//横向
        //设置固定大小
        rvSelected.setHasFixedSize(true);
        mSelectAdapter = new SelectedContactAdapter(mContext, selectContact);
        mSelectAdapter.setListener(new OnViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Removing from the strip unchecks the same bean object that the member list shows
                // when initData reused it from selectContact.
                SelectContactBean bean = selectContact.get(position);

                //移除
                selectContact.remove(bean);
                mSelectAdapter.notifyDataSetChanged();

                bean.setChecked(false);
                memberAdapter.notifyDataSetChanged();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // With 2 still chosen the button reads 确认(2); with none it is disabled and
                        // shows the plain confirm text.
                        if (selectContact.size() > 0) {
                            btnOk.setEnabled(true);
                            btnOk.setText(String.format("确认(%1$d)", selectContact.size()));
                        } else {
                            btnOk.setEnabled(false);
                            btnOk.setText(getText(R.string.confirm1));
                        }
                    }
                });
            }
        });
        rvSelected.setAdapter(mSelectAdapter);

        btnOk = (Button) findViewById(R.id.btn_ok);
        if (selectContact.size() > 0) {
            btnOk.setEnabled(true);
            btnOk.setText(String.format("确认(%1$d)", selectContact.size()));
        } else {
            btnOk.setEnabled(false);
            btnOk.setText(getText(R.string.confirm1));
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开始会议
                toStartMeeting();
            }
        });
    }


    public void onContactSelected(SelectContactBean bean) {
        List<SelectContactBean> beans = new ArrayList<>();
        beans.add(bean);
        selectContact(beans);
    }

    /**
     * Copies each bean's checked flag into the matching entry of ContactListFragment.contactBeans,
     * then adds or removes the bean in selectContact. Lookups use indexOf, contains and remove, so
     * they follow SelectContactBean's equality. A checked bean already present is not added twice;
     * an unchecked bean is removed if present.
     */
    public void selectContact(List<SelectContactBean> beans) {

        for (SelectContactBean bean : beans) {
            int index = ContactListFragment.contactBeans.indexOf(bean);
            if (index != -1) {
                ContactListFragment.contactBeans.get(index).setChecked(bean.isChecked());
            }

            if (bean.isChecked()) {
                if (!selectContact.contains(bean)) {
                    // Appended at the end, so the newest choice is last in the strip.
                    selectContact.add(selectContact.size(), bean);
                }
            } else {
                selectContact.remove(bean);
            }

        }
        int firstSelect = selectContact.size();

        //通知mSelectAdapter更新
        mSelectAdapter.notifyDataSetChanged();

        int adapterItemCount = mSelectAdapter.getItemCount();
        // Scrolls to the last chip: 4 items go to position 3, while 0 or 1 item both go to
        // position 0.
        rvSelected.smoothScrollToPosition(adapterItemCount > 1 ? adapterItemCount - 1 : 0);


        //底部按钮状态
        if (firstSelect >= 1) {
            btnOk.setEnabled(true);
            btnOk.setText(String.format("确认(%1$d)", firstSelect));
        } else {
            btnOk.setEnabled(false);
            btnOk.setText("确认");
        }
    }

    /**
     * Rebuilds personInfos and groupSCBeans, loading groupMembers from the database first when
     * none are held; a database exception is only printed, leaving groupMembers as it was. Each
     * member is looked up locally, then through AppUtil.loadPersonInfo. With no members a loading
     * dialog is shown, and it is dismissed only on a later pass that finds people.
     */
    private void initData() {
        StackTraceElement elem = Thread.currentThread().getStackTrace()[3];
        LogUtils.logInfo("BlueGroup", "initData: " + elem.getClassName() + "." + elem.getMethodName() + "(" + elem.getLineNumber() + ")");
        personInfos.clear();

        if (groupMembers == null || groupMembers.size() == 0) {
            LogUtils.logInfo("BlueGroup", "GroupMembers1: " + (groupMembers == null ? "null" : groupMembers.size()));
            //从新加载
            try {
                groupMembers = GroupMemberDaoImp.getInstance(MainApplication.getContext()).getGroupMembById(groupJid);
            } catch (UnloginException e) {
                e.printStackTrace();
            } catch (AccountException e) {
                e.printStackTrace();
            }
        }
        LogUtils.logInfo("BlueGroup", "GroupMembers2: " + (groupMembers == null ? "null" : groupMembers.size()));

        if (groupMembers != null && groupMembers.size() != 0) {
            for (int i = 0; i < groupMembers.size(); i++) {
                GroupMember member = groupMembers.get(i);
                try {
                    PersonInfo personInfo = PersonInfoDaoImp.getInstance(mContext).getPersonInfoByJid(member.getMemberJid());
                    if (personInfo == null) {
                        personInfo = AppUtil.loadPersonInfo(member.getMemberJid());
                    }
                    // Skips unresolved members, persons whose type is 1 and persons already listed
                    // by equals.
                    if (personInfo != null && personInfo.getType() != 1 && !personInfos.contains(personInfo)) {
                        personInfos.add(personInfo);
                    }
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }

            }

        } else {
            loadProgressDialog(getString(R.string.xlistview_header_hint_loading), false);
        }
        LogUtils.logInfo("BlueGroup", "Group member size:" + (groupMembers == null ? "null" : groupMembers.size()));
        LogUtils.logInfo("BlueGroup", "Group person size:" + (personInfos == null ? "null" : personInfos.size()));

        if (personInfos != null && personInfos.size() > 0) {
            //显示成员

            dismissProgressDialog();

            tmpGroupSCBeans.clear();
            groupSCBeans.clear();

            for (PersonInfo info : personInfos) {
                // The signed-in person is left out of the member list.
                if (MainApplication.currentPerson != null && MainApplication.currentPerson.getJid().equals(info.getJid())) {
                    continue;
                }
                // Beans already in selectContact are reused on every rebuild, so their checked
                // flags carry over.
                SelectContactBean sBean = new SelectContactBean();
                sBean.setPersonInfo(info);
                int selIndex = selectContact.indexOf(sBean);
                tmpGroupSCBeans.add(selIndex != -1 ? selectContact.get(selIndex) : sBean);
            }
            groupSCBeans.addAll(tmpGroupSCBeans);

            memberAdapter.notifyDataSetChanged();

        }
    }

    private void toStartMeeting() {
    }
}
