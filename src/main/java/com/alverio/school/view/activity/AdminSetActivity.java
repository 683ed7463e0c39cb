/*
 * Lets the user pick which members of a group chat are admins and sends the change to the XMPP
 * server. initData loads the member list from the launching Intent, drops the owner, records the
 * current admins and hands the list to AdminSetAdapter, which keeps a position-to-checked map. A
 * search field runs database lookups on background threads and posts matches to the handler, which
 * swaps them into the shared personInfos list that the adapter also reads. Pressing the right nav
 * button compares the checked map with the known admins, builds promote and demote lists, and
 * setManager sends one SetManagerPacket whose reply is turned into a handler message on the UI
 * thread.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.GroupAffiliationComparator;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.adapter.AdminSetAdapter;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.SetManagerPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.IQReplyFilter;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.pubsub.Affiliation;

/**
 * 设置管理员
 */

public class AdminSetActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Backing list shared with the adapter; it holds the full member list or, while a search is
     * shown, only the search hits.
     */
    private ArrayList<PersonInfo> personInfos;
    private AdminSetAdapter adapter;
    private EditText edit_search;
    private ListView listView;
    private LinearLayout ll_search;
    private String keyword;
    private TextView tv_empty;
    private List<PersonInfo> orgSearchPersonInfos = new ArrayList<>();
    /**
     * Snapshot of the sorted member list taken in initData, used to restore the list after a
     * search and to filter search hits.
     */
    private ArrayList<PersonInfo> savePersonInfos = new ArrayList<>();
    private ArrayList<PersonInfo> subPersonInfos = new ArrayList<>();
    private static final int SHOW_SEARCH_SUCESS = 2002;
    private String groupJid;
    /**
     * Replaced in HandleRightNavBtn by the adapter's static checked map, keyed by list position.
     */
    private HashMap<Integer, Boolean> isSelected;
    private ArrayList<PersonInfo> selectPersons = new ArrayList<>();
    private ArrayList<PersonInfo> unSelectPersons = new ArrayList<>();
    /**
     * This field hides Activity.RESULT_OK inside this class, which is why the RESULT_OK branch
     * passes Activity.RESULT_OK to setResult explicitly.
     */
    private final int RESULT_OK = 1;
    private final int RESULT_FAILED = 0;
    private final int RESULT_FAILED_EMTPY = 10;
    private final int NET_EXCEPTION = 2;
    private final int NO_CHANGE = 3;
    private boolean isOwner = false;
    private boolean isAdmin = false;
    /**
     * Members whose stored affiliation was "admin" when the screen opened; newly checked people
     * already in this list are not sent again.
     */
    private ArrayList<PersonInfo> adminPersonInfos = new ArrayList<>();
    /**
     * True while personInfos holds search hits. This changes how unchecked rows are read: before a
     * search they demote known admins, after a search they demote the unchecked hits.
     */
    private boolean isSearcResult = false;
    /**
     * Receives messages posted from the setManager worker and the search threads, so all view and
     * list changes happen on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_OK:
                    loadOkProgressDialog("设置成功");
                    Intent data = new Intent();
                    data.putExtra("admin_ok", "管理员设置ok啦");
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    AppUtil.refreshPersonNames(mContext);
                    break;
                case RESULT_FAILED_EMTPY:
                    mToast.showToast("成员已不在该群组，无法设置管理员");
                    HandleLeftNavBtn();
                    break;
                case RESULT_FAILED:
                    String reason = (String) msg.obj;
                    mToast.showToast(reason);
                    break;
                case NET_EXCEPTION:
                    mToast.showToast("检查网络连接");
                    break;
                case NO_CHANGE:
                    finish();
                    AppUtil.refreshPersonNames(mContext);
                    break;
                case SHOW_SEARCH_SUCESS:
                    // msg.obj is null when the query was blank (sendEmptyMessage), which falls
                    // through to the restore branch below.
                    orgSearchPersonInfos = (List<PersonInfo>) msg.obj;
                    if (null != orgSearchPersonInfos && orgSearchPersonInfos.size() > 0) {
                        isSearcResult = true;
                        listView.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);
                        personInfos.clear();
                        personInfos.addAll(orgSearchPersonInfos);
                        adapter.notifyDataSetChanged();
                        // Clears the matched list only after its entries have been copied into
                        // personInfos, so the adapter keeps them.
                        orgSearchPersonInfos.clear();
                    } else if (!TextUtils.isEmpty(edit_search.getText().toString().trim())) {
                        listView.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                    } else {
                        isSearcResult = false;
                        listView.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);
                        personInfos.clear();
                        personInfos.addAll(savePersonInfos);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_set);
        initBaseView();
        MainApplication.addActivity(this);
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText("Managers");
        rightBtn.setText("完成");
        rightBtn.setVisibility(View.VISIBLE);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        edit_search = (EditText) findViewById(R.id.edit_search);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        edit_search.addTextChangedListener(new SearchTextWatcher());
        ll_search.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        initData();
    }

    private void initData() {
        // Expects a non-empty list in the "personInfos" extra, since the next check reads entry 0.
        personInfos = (ArrayList) getIntent().getSerializableExtra("personInfos");
        groupJid = getIntent().getStringExtra("groupJid");
        // A leading entry named "last_position" is dropped before any affiliation lookups.
        if ("last_position".equals(personInfos.get(0).getName())) {
            personInfos.remove(0);
        }
        Iterator<PersonInfo> iterator = personInfos.iterator();
        try {
            String affiliation = "";
            while (iterator.hasNext()) {
                PersonInfo nextPerson = iterator.next();
                // Each member's affiliation in this group comes from the local GroupMember table;
                // members with no row stay in the list and count as neither owner nor admin.
                GroupMember groupMember = GroupMemberDaoImp.getInstance(MainApplication.getContext()).getGroupInfo(String.valueOf(nextPerson.getJid()), groupJid);
                if (null != groupMember) {
                    affiliation = groupMember.getAffiliation();
                    affiliation = affiliation == null ? "" : affiliation;
                    isOwner = "owner".equals(affiliation);
                    affiliation = affiliation == null ? "" : affiliation;
                    isAdmin = "admin".equals(affiliation);
                    if (isOwner) {
                        // Owners are removed through the iterator, so the list is modified without
                        // a ConcurrentModificationException and the owner gets no row.
                        iterator.remove();
                    }
                    if (isAdmin) {
                        adminPersonInfos.add(nextPerson);
                    }
                }

            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }

        // Sorting happens before the snapshot and adapter are made, so checked-map positions refer
        // to the sorted order.
        Collections.sort(personInfos, new GroupAffiliationComparator(groupJid));
        savePersonInfos.addAll(personInfos);
        isSelected = new HashMap<Integer, Boolean>();
        adapter = new AdminSetAdapter(mContext, personInfos, isSelected, groupJid);
        listView.setAdapter(adapter);
    }

    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
        selectPersons.clear();
        unSelectPersons.clear();
        if (personInfos != null && personInfos.size() > 0) {
            // 获取map,如果isSearchResult中为false且isSelected值为false那么就是之前设置的管理员要取消，只针对还有那些之前设置过的管理员
            isSelected = AdminSetAdapter.getCheckedMap();
            Log.i("AdminSet", "成员条目总数: " + isSelected.size());
            if (adminPersonInfos.size() > 0) {
                for (int k = 0; k < adminPersonInfos.size(); k++) {
                    Log.i("AdminSet", "修改之前的大小adminPersonInfos.size() = " + adminPersonInfos.size() + " ,传递过来位置: " + k + " ,是否选中: " + isSelected.get(k) + " ,名称: " + adminPersonInfos.get(k).getName());
                    // The checked state is looked up by the admin's index k in adminPersonInfos,
                    // not by that person's position in personInfos; this pass runs only when no
                    // search result is showing.
                    if (!isSelected.get(k) && !isSearcResult) {
                        PersonInfo unSelectInfo = adminPersonInfos.get(k);
                        unSelectPersons.add(unSelectInfo);
                    }
                }
            }


            // 如果搜索的结果isSearchResult=true且isSeleted= false,那么说明这个人之前不是管理员，后续也不想设置为管理员，说明这个人身份不变
            int length = 0;
            // The loop below runs over personInfos only when the checked map has at least as many
            // entries; if it has fewer, length stays 0 and nobody is promoted or demoted by that
            // loop.
            if (isSelected.size() >= personInfos.size()) {
                length = personInfos.size();
            } else if (isSelected.size() == personInfos.size()) {
                length = isSelected.size();
            }
            int setCount = 0;
            int managerNum = 0;
            for (int j = 0; j < length; j++) {
                Log.i("AdminSet", setCount + ", 成员大小personInfos.size() = " + +personInfos.size() + " ,传递过来位置: " + j + " ,是否选中: " + isSelected.get(j) + " ,名称: " + personInfos.get(j).getName());
                if (isSelected.get(j)) {
                    // Only people who were not already admins count toward managerNum, so
                    // re-checking an existing admin adds nothing.
                    if (!adminPersonInfos.contains(personInfos.get(j))) {
                        managerNum++;
                        selectPersons.add(personInfos.get(j));
                        setCount++;
                    }
                } else {// 说明没有被选中
                    if (isSearcResult) {// 是搜索结果
                        unSelectPersons.add(personInfos.get(j));
                    }
                }
            }

            Log.i("AdminSet", "---------需要设置的管理员个数---------: " + selectPersons.size());
            // The limit applies to new admins only. For example, 3 new picks call setManager, 0
            // picks still calls it (demotions may exist), and 6 picks show the toast and send
            // nothing.
            if (managerNum <= 5 && managerNum > 0) {
                setManager();
            } else if (managerNum == 0) {
                setManager();
            } else {
                mToast.showToast("管理员最多设置5个");
            }
        }

    }

    /**
     * Runs on ThreadUtil.executor. It reads selectPersons and unSelectPersons as HandleRightNavBtn
     * left them, so that method must fill both lists before calling it.
     */
    private void setManager() {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    List<Item> items = new ArrayList<Item>();
                    if (null != selectPersons && selectPersons.size() > 0) {
                        for (PersonInfo selectPerson : selectPersons) {
                            Item item = new Item();
                            // Checked people are sent with the MUC "admin" affiliation and
                            // unchecked ones with "member", all in one item list.
                            item.setAffiliation(org.jivesoftware.smackx.muc.MUCAffiliation.admin.toString());
                            item.setMemberJid(selectPerson.getJid());
                            items.add(item);
                        }
                    }

                    if (unSelectPersons.size() > 0) {
                        for (PersonInfo unSelect : unSelectPersons) {
                            Item item2 = new Item();
                            item2.setAffiliation(Affiliation.Type.member.toString());
                            item2.setMemberJid(unSelect.getJid());
                            items.add(item2);
                        }
                    }

                    // With nothing to promote or demote, no packet is sent and the screen just
                    // closes.
                    if (items.size() == 0) {
                        Message message = new Message();
                        message.what = NO_CHANGE;
                        handler.sendMessage(message);
                        return;
                    }

                    SetManagerPacket managerPacket = new SetManagerPacket(groupJid, "", GeneralManager.getServiceGroupName(), items);

                    final XMPPConnection ensureConnection = GeneralManager.getInstance().ensureConnection();
                    // The listener removes itself as soon as the first matching reply arrives, so
                    // each send handles exactly one response.
                    StanzaListener packetListener = new StanzaListener() {
                        @Override
                        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                            ensureConnection.removeAsyncStanzaListener(this);
                            IQ iq = (IQ) packet;
                            LogUtils.logInfo("AdminSet", iq.toXML().toString());
                            Message message = new Message();
                            if (iq.getType().equals(IQ.Type.error)) {
                                // An error reply that ErrorPacket cannot parse produces no
                                // message, so the screen stays open with no toast.
                                if (ErrorPacket.from(iq) != null) {
                                    ErrorPacket errorCase = ErrorPacket.from(iq);
                                    String error_code = errorCase.getCode();
                                    // This server code is shown as the member having left the
                                    // group, and the screen is then closed through
                                    // HandleLeftNavBtn.
                                    if ("0020804".equals(error_code)) {
                                        message.what = RESULT_FAILED_EMTPY;
                                    } else {
                                        String desp = errorCase.getDesp();
                                        message.what = RESULT_FAILED;
                                        message.obj = desp;
                                    }
                                    handler.sendMessage(message);
                                }
                                return;
                            }
                            if (iq instanceof SetManagerPacket) {
                                SetManagerPacket setManagerInfo = (SetManagerPacket) iq;
                                String resultGroupJid = setManagerInfo.getRoomJid();
                                // A success reply only counts when it names the same room JID that
                                // was sent; otherwise it is ignored and no message is posted.
                                if (TextUtils.isEmpty(resultGroupJid) || !TextUtils.equals(groupJid, resultGroupJid)) {
                                    return;
                                }
                                message.what = RESULT_OK;
                                handler.sendMessage(message);
                            }
                        }
                    };
                    // The listener is registered before sending, so a fast reply is not missed;
                    // IQReplyFilter limits it to replies to this packet.
                    ensureConnection.addAsyncStanzaListener(packetListener, new IQReplyFilter(managerPacket, ensureConnection));
                    ensureConnection.sendStanza(managerPacket);

                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = NET_EXCEPTION;
                    handler.sendMessage(message);
                }
            }
        };
        ThreadUtil.executor.execute(runnable);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Tapping the search bar hides it, shows the edit field, opens the keyboard and moves
        // focus to the field.
        if (i == R.id.ll_search) {
            ll_search.setVisibility(View.GONE);
            edit_search.setVisibility(View.VISIBLE);
            AppUtil.showSoftInput(mContext);
            // 支持获取焦点
            edit_search.setFocusable(true);
            edit_search.setFocusableInTouchMode(true);
            // 请求获取焦点
            edit_search.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // selectPersons is set to null here, so a setManager task still running after destroy
        // would fail when it reads the list.
        selectPersons.clear();
        selectPersons = null;
    }


    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) refreshes names through HandleLeftNavBtn; the
        // method returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }


    /**
     * Each text change starts its own thread. The thread reads the shared keyword field when it
     * runs, so overlapping searches post in whatever order they finish.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // 如果要刷新adapter中的数据集，最好在afterTextChanged的时候进行刷新
        @Override
        public void afterTextChanged(Editable s) {
            keyword = s.toString();
            Log.i("AdminSet", "改变后: " + keyword);
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    List<PersonInfo> infos = new ArrayList<>();
                    final List<PersonInfo> matched = new ArrayList<>();
                    // A blank query skips the database and posts an empty message, which makes the
                    // handler restore the full list.
                    if (!AppUtil.isBlank(keyword)) {
                        PersonInfoDaoImp personDaoImp = null;
                        try {
                            personDaoImp = PersonInfoDaoImp.getInstance(mContext);
                            // Database hits are kept only if they are already in savePersonInfos, so
                            // the search never shows people outside this group's list.
                            infos = personDaoImp.searchWithLimit(keyword, 0);
                            if (null != infos) {
                                Log.i("AdminSet", "搜索结果: " + infos.size());
                            }

                            if (infos != null) {
                                for (int i = 0; i < infos.size(); i++) {
                                    if (!savePersonInfos.contains(infos.get(i))) {
                                        continue;
                                    }
                                    matched.add(infos.get(i));
                                }
                            }
                            handler.obtainMessage(SHOW_SEARCH_SUCESS, matched).sendToTarget();
                        } catch (UnloginException e) {
                            e.printStackTrace();
                        } catch (AccountException e) {
                            e.printStackTrace();
                        }
                    } else {
                        handler.sendEmptyMessage(SHOW_SEARCH_SUCESS);
                    }
                }
            });
            thread.start();
        }
    }

}
