/*
 * Searches organisations by keyword and lets the user apply to or join them. On creation the
 * activity fetches the user's pending applications into MainApplication.orgApplyInfos. Submitting
 * the search field resets startIndex and calls loadSearchOrgData, which fills orgInfos and sends
 * HANDLER_INIT_DATA_FINISH so handleBaseMessage shows either the list or the empty view. Load-more
 * sets startIndex to the number of rows already held and appends the next page. ApplyListener
 * either reveals a join-code field (agree type 1) or sends a join request at once, and
 * JoinListener submits the entered code, records the organisation, refreshes its details and, on
 * success, reopens IndexActivity.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.OrgListStore;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.adapter.OrgSearchAdapter;
import com.alverio.school.view.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.OrgApplyInfo;
import com.torvodex.umtv.simplexmpp.protocol.org.response.ApplyListResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgSumResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面名称：搜索机构页面
 * 功能描述：搜索机构
 */
public class SearchOrgActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener, XListView.OnXListViewListener {

    /**
     * Root layout; touches on it, like touches on the result list, are routed to onTouch.
     */
    private LinearLayout lin_layout;

    private EditText et_search_org;
    private TextView tv_cancel;
    private TextView tv_empty;
    private XListView lv_search;

    // 机构适配器
    private OrgSearchAdapter adapter;
    /**
     * Last submitted search text; load-more reuses it, so later pages match the same query even if
     * the field has been edited since.
     */
    private String searchKey = "";

    /**
     * JOIN_SUCCESS, JOIN_FAILED and TOAST share one switch in handleBaseMessage with the HANDLER_
     * codes below, so all five values must stay distinct.
     */
    private static final int JOIN_SUCCESS = 1000;
    private static final int JOIN_FAILED = 1001;
    private static final int TOAST = 1002;

    /**
     * Rows backing the adapter: a new search clears it, while load-more appends to it.
     */
    private List<OrgInfo> orgInfos = new ArrayList<OrgInfo>();

    private static final int HANDLER_INIT_DATA_FINISH = 0;// 初始化finish
    private static final int HANDLER_REFRESH_ITEM = 1;// 刷新某一个ITEM

    /**
     * Paging offset sent to searchOrg; 0 for a new search and the current row count for load-more,
     * e.g. 10 after one full page.
     */
    private int startIndex = 0;
    /**
     * Page size requested from the server; handleBaseMessage's literal 10 threshold for enabling
     * load-more matches this value.
     */
    private int count = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_org);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initView();
        MainApplication.addActivity(this);

    }

    /**
     * Binds the views and wires the adapter and listeners; pull-refresh and load-more stay off and
     * the list stays hidden until the first search returns rows.
     */
    private void initView() {

        lin_layout = (LinearLayout) findViewById(R.id.lin_layout);
        et_search_org = (EditText) findViewById(R.id.ed_register_account);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_search = (XListView) findViewById(R.id.lv_search);

        adapter = new OrgSearchAdapter(mContext, orgInfos);
        lv_search.setPullRefreshEnable(false);
        lv_search.setPullLoadEnable(false);
        lv_search.setVisibility(View.GONE);
        lv_search.setAdapter(adapter);
        adapter.setApplyListener(new ApplyListener());
        adapter.setJoinListener(new JoinListener());

        et_search_org.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on an Enter key; event can be null for
                // IME actions, hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    OrgInfo tag = (OrgInfo) v.getTag();
                    searchKey = et_search_org.getText().toString();
                    if (AppUtil.isBlank(searchKey)) {
                        mToast.show(getString(R.string.search_join_null));
                    } else {
                        // A new search restarts at offset 0, and passing false makes
                        // loadSearchOrgData replace the old rows rather than append to them.
                        startIndex = 0;
                        loadSearchOrgData(false);
                    }
                    // Returning true consumes the action for both the blank-input and the search
                    // case.
                    return true;
                }
                return false;
            }
        });

        et_search_org.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_search_org.setFocusable(true);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the page and refreshes person names, the same steps
                // HandleLeftNavBtn adds for back navigation.
                SearchOrgActivity.this.finish();
                AppUtil.refreshPersonNames(mContext);
            }
        });

        lin_layout.setOnTouchListener(this);
        lv_search.setOnTouchListener(this);

        // Loads the application list once when the page opens, behind the progress dialog.
        searchRequsted();
    }

    /**
     * Requests the apply list (type 4) for the current profile; on status "200" or "404" it
     * replaces MainApplication.orgApplyInfos with the response's list, after clearing the old list
     * object. The progress dialog is dismissed on every outcome.
     */
    private void searchRequsted() {
        loadProgressDialog(getResources().getString(R.string.wait));
        ServerRequests.getApplyList(MainApplication.currentPerson.getProfileId() + "",
                4, new ServerRequests.ResultCallback() {

                    @Override
                    public void onResult(boolean result, Object obj) {
                        if (result) {
                            ApplyListResponse response = (ApplyListResponse) obj;
                            if (response != null && response.getGetApplyListStatus() != null) {
                                if ("200".equals(response.getGetApplyListStatus()) || "404".equals(response.getGetApplyListStatus())) {
                                    MainApplication.orgApplyInfos.clear();
                                    MainApplication.orgApplyInfos = response.getApplyInfos();
                                }
                            }
                        }
                        dismissProgressDialog();
                    }
                }, mContext);

    }

    /**
     * isLoadMore false replaces orgInfos, true appends to it; on success it sends
     * HANDLER_INIT_DATA_FINISH to redraw. An error string of "0070710" shows the
     * organisation-limit toast, and any other failure leaves the list unchanged.
     */
    private void loadSearchOrgData(final boolean isLoadMore) {
        ServerRequests.searchOrg(searchKey, MainApplication.currentPerson.getProfileId() + "", startIndex, count, new ServerRequests.ResultCallback() {

            @Override
            public void onResult(boolean result, Object obj) {
                // The load-more footer is stopped before the result is checked, so it also ends on
                // failure.
                if (isLoadMore) {
                    mBaseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            lv_search.stopLoadMore();
                        }
                    });
                }
                if (result && obj != null) {
                    OrgSumResponse response = (OrgSumResponse) obj;
                    List<OrgInfo> resultOrgInfos = response.getOrgInfos();
                    if (!isLoadMore) {
                        orgInfos.clear();
                    }
                    // A null list in the response counts as no rows; after a new search orgInfos
                    // is then empty and the empty view appears.
                    if (resultOrgInfos != null)
                        orgInfos.addAll(resultOrgInfos);
                    mBaseHandler.sendEmptyMessage(HANDLER_INIT_DATA_FINISH);
                } else if (obj != null && "0070710".equals((String) obj)) {
                    mToast.show(getString(R.string.more_org_not_join));
                }
            }
        }, mContext);
    }

    /**
     * Pull-refresh is disabled in initView; this only closes the refresh header after 100 ms.
     */
    @Override
    public void onRefresh() {
        mBaseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                lv_search.stopRefresh();
            }
        }, 100);
    }

    @Override
    public void onLoadMore() {
        // 获取更多
        startIndex = orgInfos.size();
        mBaseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadSearchOrgData(true);
            }
        }, 1000);

    }

    /**
     * Dispatches on msg.what using the codes this class sends through mBaseHandler.
     */
    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case HANDLER_INIT_DATA_FINISH:
                // A non-empty result shows the list and hides the empty text; otherwise the
                // reverse.
                if (orgInfos != null && orgInfos.size() > 0) {
                    lv_search.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);

                    lv_search.setVisibility(View.VISIBLE);
                    adapter.replaceOrgs(orgInfos);
                    // Load-more is offered only when at least 10 rows are held, i.e. the first
                    // page came back full: 7 results leave it off, 10 turn it on. The listener is
                    // attached in both branches.
                    if (orgInfos.size() >= 10) {
                        lv_search.setPullLoadEnable(true);
                        lv_search.setXListViewListener(this);
                    } else {
                        lv_search.setPullLoadEnable(false);
                        lv_search.setXListViewListener(this);
                    }

                    if (orgInfos.size() > 10) {
                        lv_search.stopLoadMore();
                    }

                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                    lv_search.setVisibility(View.GONE);
                }
                break;
            case HANDLER_REFRESH_ITEM:
                // msg.obj carries the row view from ApplyListener so the adapter can mark that row
                // as requested.
                View view = (View) msg.obj;
                adapter.markRequested(view);
                adapter.notifyDataSetChanged();
                break;
            case JOIN_SUCCESS:
                // On a completed join the dialog closes, the existing IndexActivity instances are
                // finished and a new one opens on the contact fragment with join_new_org set; then
                // this page and the other search pages are closed.
                dismissProgressDialog();
                mToast.show(getString(R.string.search_join_success));
                Intent intent = new Intent();
                MainApplication.finishIndexActivities();
                intent.setClass(mContext, IndexActivity.class);
                intent.putExtra("join_new_org", true);
                intent.putExtra("index", "contactFragment");
                startActivity(intent);
                finish();
                MainApplication.finishSearchOrgActivities();
                AppUtil.refreshPersonNames(mContext);
                break;
            case JOIN_FAILED:
                mToast.show(mContext.getString(R.string.search_join_fail));
                break;
            case TOAST:
                // msg.obj may be null (the "0070710" apply case leaves it unset), and an empty or
                // null text shows no toast.
                String errMsg = (String) msg.obj;
                if (!TextUtils.isEmpty(errMsg)) {
                    mToast.show(errMsg);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end analytics calls are paired across onResume and onPause.
        MobclickAgent.onPageStart("SearchOrgActivity");
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchOrgActivity");
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (repeat count 0) runs HandleLeftNavBtn; returning false for every key
        // leaves the event unconsumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Calls AppUtil.showSoftKeyboard for touches on any view except et_join_code; returning
        // false lets the view handle the touch as usual.
        if (v.getId() != R.id.et_join_code)
            AppUtil.showSoftKeyboard(mContext, v);
        return false;
    }

    /**
     * Handles the join button of an invite-code organisation: reads the code from the row's holder
     * and, if it is not blank, sends it with the organisation's agree type.
     */
    private class JoinListener implements OrgSearchAdapter.JoinListener {

        @Override
        public void onJoin(final View view, final OrgInfo orgInfo, int position) {
            MobclickAgent.onEvent(mContext, "FindOrganizationJoin");
            if (view.getTag() instanceof OrgSearchAdapter.OrgViewHolder) {
                final OrgSearchAdapter.OrgViewHolder holder = (OrgSearchAdapter.OrgViewHolder) view.getTag();
                String inputJoinCode = holder.codeEdit.getText().toString();
                if (AppUtil.isBlank(inputJoinCode)) {
                    mToast.show(getString(R.string.forget_code_wrong));
                    return;
                }
                // 加入机构
                loadProgressDialog();
                ServerRequests.joinOrg(orgInfo.getAgreeType(),inputJoinCode, orgInfo.getOrgId() + "", MainApplication.currentPerson.getProfileId() + "", new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean result, Object obj) {
                        if (result) {
                            // The contains check keeps duplicates out of MainApplication.orgInfos;
                            // the list is persisted only when it actually changes.
                            if(!MainApplication.orgInfos.contains(orgInfo)){
                                MainApplication.orgInfos.add(orgInfo);
                                OrgListStore.saveOrgInfos(MainApplication.orgInfos);
                            }
                            // 加入组织以后,设置一下,下次默认显示这个
                            PrefsUtil.putString(SearchOrgActivity.this.mContext, "jkey_app_cut_orginfo", orgInfo.getOrgId(), "star_prefsname");

                            // 加入成功刷新组织信息
                            //刷新组织数据表
                            List<String> lists = new ArrayList<String>();
                            lists.add(orgInfo.getOrgId());
                            // Fetches the joined organisation's details; success needs at least
                            // one returned organisation, and the first one is written to the local
                            // organisation table.
                            ServerRequests.getOrgInfo(lists, MainApplication.currentPerson.getProfileId() + "", new ServerRequests.ResultCallback() {

                                @Override
                                public void onResult(boolean result, Object obj) {
                                    if (result && obj != null) {
                                        OrgResponse orgResponse = (OrgResponse) obj;
                                        List<OrgInfo> resOrgInfos = orgResponse.getOrgInfos();
                                        if (resOrgInfos.size() > 0) {
                                            // JOIN_SUCCESS is sent before the table update, and
                                            // exceptions from that update are only logged, so they
                                            // do not change the outcome.
                                            mBaseHandler.sendEmptyMessage(JOIN_SUCCESS);
                                            try {
                                                OrgInfoDaoImp.getInstance(mContext).updateWithId(resOrgInfos.get(0), null, null);
                                            } catch (UnloginException e) {
                                                e.printStackTrace();
                                            } catch (AccountException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // 这里是加入机构有问题
                                            dismissProgressDialog();
                                            mBaseHandler.sendEmptyMessage(JOIN_FAILED);
                                        }
                                    } else {
                                        dismissProgressDialog();
                                        mBaseHandler.sendEmptyMessage(JOIN_FAILED);
                                    }

                                }

                            });

                        } else {
                            dismissProgressDialog();
                            // Maps failure codes: "0070716" sends a wrong-code TOAST message,
                            // "0070710" shows the organisation-limit toast directly, and any other
                            // or null value sends JOIN_FAILED.
                            String result_value = (String) obj;
                            Message message = new Message();
                            message.what = TOAST;
                            if (result_value != null) {
                                if("0070716".equals(result_value)){
                                    message.obj = getString(R.string.forget_get_code_wrong);
                                    mBaseHandler.sendMessage(message);
                                }else if("0070710".equals(result_value)){
                                    mToast.show(getString(R.string.more_org_not_join));
                                }else{
                                    mBaseHandler.sendEmptyMessage(JOIN_FAILED);

                                }
                            } else {
                                mBaseHandler.sendEmptyMessage(JOIN_FAILED);
                            }
                        }

                    }
                }, mContext);
            }
        }
    }

    /**
     * Handles the apply button. It first blocks users who already hold ThreadUtil.MORE_ORG_NUM
     * organisations, then either reveals the join-code row for agree type 1 or sends a join
     * request with an empty code.
     */
    private class ApplyListener implements OrgSearchAdapter.ApplyListener {

        @Override
        public void onApply(final View view, final OrgInfo orgInfo, int position) {
            MobclickAgent.onEvent(mContext, "FindOrganizationApplyJoin");
            if(MainApplication.orgInfos != null && MainApplication.orgInfos.size() >= ThreadUtil.MORE_ORG_NUM){
                mToast.show(getString(R.string.more_org_not_join));
                return;
            }

            if (orgInfo.getAgreeType() == 1) {// 邀请码机构
                if (view.getTag() instanceof OrgSearchAdapter.OrgViewHolder) {
                    final OrgSearchAdapter.OrgViewHolder holder = (OrgSearchAdapter.OrgViewHolder) view.getTag();
                    // Swaps the row to its code-entry state, hiding the join button, so that
                    // JoinListener can take the code.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.joinLayout.setVisibility(View.VISIBLE);
                            holder.joinButton.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            } else {// 普通机构
                ServerRequests.joinOrg(orgInfo.getAgreeType(),"", orgInfo.getOrgId() + "", MainApplication.currentPerson.getProfileId() + "", new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean result, Object obj) {
                        // obj is read as a String on both outcomes; on success it is the text
                        // shown in the toast.
                        String result_value = (String) obj;
                        if (result) {
                            OrgApplyInfo orgApplyInfo = new OrgApplyInfo();
                            orgApplyInfo.setOrgId(orgInfo.getOrgId());
                            orgApplyInfo.setName(orgInfo.getName());
                            // Adds a local pending-application entry with only the id and name,
                            // then asks handleBaseMessage to mark the tapped row.
                            MainApplication.orgApplyInfos.add(orgApplyInfo);
                            mToast.show(result_value);

                            Message message = new Message();
                            message.obj = view;
                            message.what = HANDLER_REFRESH_ITEM;
                            mBaseHandler.sendMessage(message);

                        } else {
                            Message message = new Message();
                            message.what = TOAST;
                            if (result_value != null) {
                                // "0070709" maps to the awaiting-result text; "0070710" toasts
                                // directly and leaves message.obj null, so the TOAST case shows
                                // nothing more; other codes are shown verbatim; null falls back to
                                // the generic join-failed text.
                                if("0070709".equals(result_value)){
                                    message.obj = getString(R.string.wait_resulting);
                                }else if("0070710".equals(result_value)){
                                    mToast.show(getString(R.string.more_org_not_join));
                                }else{
                                    message.obj = result_value;
                                }
                            } else {
                                message.obj = mContext.getString(R.string.search_join_fail);
                            }
                            mBaseHandler.sendMessage(message);

                        }

                    }
                }, mContext);
            }

        }
    }

}
