/*
 * Lists the accounts that can be chosen as the call account and marks the one in use. The list is
 * built once from the current person, the global organization list and a fixed local-phone row,
 * and the row matching CallHelper's call account type is selected. A worker thread then asks the
 * server for the account config and stores the reply in preferences keyed by profile id. A
 * REFRESH_DATA message through mHandler then makes the adapter re-select on the main thread.
 */
package com.alverio.school.view.activity.mine;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CallHelper;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.AccountSwitchAdapter;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.UseAccountBean;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.AccountConfigPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class SwitchPhoneAccountActivity extends BaseActivity {

    private ListView lv_account_list;
    /**
     * Created once in initData over useAccountList; initData runs synchronously before the worker
     * starts, so it exists by the time REFRESH_DATA is handled.
     */
    private AccountSwitchAdapter accountListAdapter;

    /**
     * Rows in display order: personal account, kept organizations in ascending org id, then the
     * local phone row.
     */
    private List<UseAccountBean> useAccountList;

    private Activity mContext;
    private Handler mHandler;
    /**
     * What value the config callback sends to mHandler once the preferences are written.
     */
    private static final int REFRESH_DATA = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initView();
        // Must be set before loadData, because initData hands it to the adapter and the config
        // callback writes preferences with it.
        mContext = this;
        useAccountList = new ArrayList<>();
        // Built on the main thread in onCreate, so messages posted from the worker thread are
        // handled on the UI thread, where the adapter may be touched; returning false leaves the
        // message unconsumed by this callback.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                SwitchPhoneAccountActivity.this.handleBaseMessage(msg);
                return false;
            }
        });
        MainApplication.addActivity(this);
        // Runs last so the view, handler and list exist before the worker thread starts.
        loadData();
    }

    private void initView() {
        initBaseView();
        titleText.setText(R.string.setting_phone);
        lv_account_list = (ListView) findViewById(R.id.lv_account_list);
    }

    @Override
    protected void initBaseView() {
        leftBtn = (TextView) findViewById(R.id.common_title_left_btn);
        rightBtn = (TextView) findViewById(R.id.common_title_right_btn);
        titleText = (TextView) findViewById(R.id.common_title_middle_text);
        showLeftTxtBtn(R.drawable.bg_back_selector);
    }

    @Override
    protected void showLeftTxtBtn(int res) {
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setText("");
        Drawable drawable = getResources().getDrawable(res);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; with empty bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftBtn.setCompoundDrawables(drawable, null, null, null);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppUtil.transitionSlideLeft(mContext);
            }
        });
    }

    /***
     * 加载自己所拥有的账号
     */
    private void loadData() {
        // Built first and synchronously, so the list appears with the current selection before the
        // server answers.
        initData();
        ThreadUtil.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Requests the account config with IQ.Type.get and no payload; onResult may run
                // off the main thread, so UI work goes through mHandler.
                ServerRequests.configAccount(IQ.Type.get, null, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object obj) {
                        if (success && obj != null) {
                            AccountConfigPacket result = (AccountConfigPacket) obj;
                            String phoneId = result.getItems().get(0).getValue();
                            String islocal = result.getItems().get(0).getIslocal();
                            // A blank phone id leaves preferences and the selection untouched and
                            // sends no refresh.
                            if (AppUtil.isBlank(phoneId)) {
                                return;
                            }
                            // islocal "1" stores "phone", the local row's id, under both keys; any
                            // other value stores the server phone id as default and clears the
                            // local key. The profile id suffix gives each profile its own pair of
                            // keys.
                            if (!AppUtil.isBlank(islocal) && islocal.equals("1")) {
                                PrefsUtil.putString(mContext, "phone_account_default" + GeneralManager.getProfileId2(), "phone", "star_prefsname");
                                PrefsUtil.putString(mContext, "phone_account_local" + GeneralManager.getProfileId2(), "phone", "star_prefsname");
                            }else {
                                PrefsUtil.putString(mContext, "phone_account_default" + GeneralManager.getProfileId2(), phoneId, "star_prefsname");
                                PrefsUtil.putString(mContext, "phone_account_local" + GeneralManager.getProfileId2(), "", "star_prefsname");
                            }
                            mHandler.sendEmptyMessage(REFRESH_DATA);
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化所拥有的账号列表
     */
    private void initData() {
        //根据组织id来进行升序排列
        OrgIdComparator orgIdComparator = new OrgIdComparator();
        // Sorts the shared MainApplication.orgInfos in place, so every other reader of that list
        // sees the new order too.
        if (MainApplication.orgInfos != null) {
            Collections.sort(MainApplication.orgInfos, orgIdComparator);
        }

        //个人账户
        UseAccountBean personalAccountBean = new UseAccountBean();
        // Personal row: the id is the current profile id as text, with tag 1.
        personalAccountBean.setAccountId("" + MainApplication.currentPerson.getProfileId());
        personalAccountBean.setAccountType("private");
        personalAccountBean.setTag(1);
        personalAccountBean.setAccountName(getResources().getString(R.string.personal_account));
        useAccountList.add(personalAccountBean);
        //组织账号
        if (MainApplication.orgInfos != null && MainApplication.orgInfos.size() > 0) {
            for (int i = 0; i < MainApplication.orgInfos.size(); i++) {
                // Organizations of type 1 or 2 get no row. Example: ids "30", "4", "12" with types
                // 0, 1, 0 sort to 4, 12, 30 and yield rows for 12 and then 30.
                if (MainApplication.orgInfos.get(i).getType() == 1 ||
                        MainApplication.orgInfos.get(i).getType() == 2) {
                    continue;
                }
                UseAccountBean organizationAccountBean = new UseAccountBean();
                organizationAccountBean.setAccountId(MainApplication.orgInfos.get(i).getOrgId());
                organizationAccountBean.setAccountType("org");
                organizationAccountBean.setTag(0);
                organizationAccountBean.setAccountName(MainApplication.orgInfos.get(i).getName());
                useAccountList.add(organizationAccountBean);
            }
        }

        //本机号码
        UseAccountBean thisPhoneBean = new UseAccountBean();
        thisPhoneBean.setAccountId("phone");  //默认用phone
        thisPhoneBean.setAccountType("phone");
        // Tag 2 marks the local phone row; organization rows use 0 and the personal row uses 1.
        thisPhoneBean.setTag(2);
        thisPhoneBean.setAccountName(getResources().getString(R.string.this_phone_account));
        useAccountList.add(thisPhoneBean);
        accountListAdapter = new AccountSwitchAdapter(mContext, useAccountList);
        lv_account_list.setAdapter(accountListAdapter);
        // Highlights the row whose id equals CallHelper's current call account type;
        // handleBaseMessage repeats this same call after the server reply.
        accountListAdapter.selectByAccountId(CallHelper.getInstance().getCallAccountType());
    }

    /**
     * Raw Comparator over OrgInfo; an element of any other type fails the cast.
     */
    public static class OrgIdComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            return compareOrgIds((OrgInfo) o, (OrgInfo) o1);
        }

        public int compareOrgIds(OrgInfo date_1, OrgInfo date_2) {
            // Parses both org ids as long and compares them as numbers, so "9" sorts before "10";
            // a null or non-numeric id throws NumberFormatException and aborts the sort.
            return Long.valueOf(Long.parseLong(date_1.getOrgId())).compareTo(Long.valueOf(Long
                    .parseLong(date_2.getOrgId())));
        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        // Only REFRESH_DATA is handled; other message codes are ignored.
        switch (msg.what) {
            case REFRESH_DATA:
                accountListAdapter.selectByAccountId(CallHelper.getInstance().getCallAccountType());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first down event of a held back key; super is
        // never called and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            AppUtil.transitionSlideLeft(this);
        }
        return false;
    }
}
