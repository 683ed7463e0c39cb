/*
 * Lets the user apply to join the organization passed in as the OrgInfo extra by typing a join
 * code. A text watcher enables the join button once the trimmed code reaches six characters. A
 * click sends the code with ServerRequests.joinOrg, and on success the org is recorded in
 * MainApplication.orgInfos and stored as the current org in prefs. The org summary is then fetched
 * so its local record can be updated. The outcome reaches handleBaseMessage as JOIN_SUCCESS, which
 * reopens IndexActivity on the contact tab, or as JOIN_FAILED, which shows a toast.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.OrgListStore;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgSumResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请加入单位
 */
public class JoinOrgActivity extends BaseActivity {
    /**
     * These are handler codes: JOIN_SUCCESS is sent once the org summary comes back non-empty, and
     * JOIN_FAILED for the other failure paths.
     */
    private static final int JOIN_SUCCESS = 0;
    private static final int JOIN_FAILED = 1;
    private EditText et_join_org;
    private ImageView iv_join_org;
    private TextView tv_join_org_name, tv_join_org_nums;
    private Button btn_join;
    private ImageLoader imageLoader;

    /**
     * Org chosen on the previous screen; if it is null the header stays empty and a click shows a
     * failure toast instead of sending a request.
     */
    private OrgInfo orgInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_org);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        titleText.setText(getString(R.string.join_org));
        showLeftTxtBtn(R.drawable.bg_back_selector);
        imageLoader = ImageLoader.getInstance();
        orgInfo = (OrgInfo) getIntent().getSerializableExtra("OrgInfo");
        initView();
    }
    private void initView() {
        iv_join_org = (ImageView) findViewById(R.id.iv_join_org);
        tv_join_org_name = (TextView) findViewById(R.id.tv_join_org_name);
        tv_join_org_nums = (TextView) findViewById(R.id.tv_join_org_nums);
        et_join_org = (EditText) findViewById(R.id.et_join_org);
        btn_join = (Button) findViewById(R.id.btn_join);
        et_join_org.addTextChangedListener(new JoinCodeWatcher());
        if(orgInfo != null){
            imageLoader.displayImage(orgInfo.getLogo() == null ? "" : orgInfo.getLogo(), iv_join_org, MainApplication.orgOptions);
            tv_join_org_name.setText(AppUtil.isBlank(orgInfo.getName())? "" : orgInfo.getName());
            // Scale is shown with a person suffix, so a scale of 35 appears as 35人.
            tv_join_org_nums.setText(orgInfo.getScale() + "人");
        }

        btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_join_org.getText().toString();
                // This is checked again on click: a blank code or a missing org gets a toast and
                // no request is sent.
                if(AppUtil.isBlank(code)){
                    mToast.showToast(getString(R.string.forget_code_wrong));
                }else if(orgInfo == null){
                    mToast.showToast(getString(R.string.search_join_fail));
                }else {
                    loadProgressDialog();
                    // The org's agree type, the code, the org id and the current user's profile id
                    // are sent, with the ids as strings.
                    ServerRequests.joinOrg(orgInfo.getAgreeType(), code,
                            String.valueOf(orgInfo.getOrgId()), String.valueOf(MainApplication.currentPerson.getProfileId()),
                            new ServerRequests.ResultCallback() {

                        @Override
                        public void onResult(boolean isSuccess, Object obj) {
                            if (isSuccess) {
                                // The org is added to the shared in-memory list, and the list
                                // persisted, only when the list does not already contain it, so
                                // repeated joins do not duplicate the entry.
                                if(!MainApplication.orgInfos.contains(orgInfo)){
                                    MainApplication.orgInfos.add(orgInfo);
                                    OrgListStore.saveOrgInfos(MainApplication.orgInfos);
                                }
                                // The joined org id is written to prefs under this key, replacing
                                // any earlier value.
                                PrefsUtil.putString(mContext, "jkey_app_cut_orginfo", orgInfo.getOrgId(), "star_prefsname");
                                List<String> list = new ArrayList<String>();
                                list.add(orgInfo.getOrgId());
                                // The summary for just this one org is fetched to refresh its
                                // local record before the screen is left.
                                ServerRequests.getOrgSummary(list, String.valueOf(MainApplication.currentPerson.getProfileId()), new ServerRequests.ResultCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess, Object obj) {
                                        if(isSuccess && obj != null){
                                            OrgSumResponse orgSumResponse = (OrgSumResponse) obj;
                                            List<OrgInfo> orgInfos = orgSumResponse.getOrgInfos();
                                            // Only the first returned entry is written to the
                                            // local database. The success message is sent before
                                            // that write, and a failed write is only logged. An
                                            // empty list is reported as a failed join even though
                                            // the server accepted the code.
                                            if(orgInfos.size() > 0){
                                                mBaseHandler.sendEmptyMessage(JOIN_SUCCESS);
                                                try {
                                                    OrgInfoDaoImp.getInstance(mContext).updateWithId(orgInfos.get(0), null, null);
                                                } catch (UnloginException e) {
                                                    e.printStackTrace();
                                                } catch (AccountException e) {
                                                    e.printStackTrace();
                                                }

                                            }else{
                                                dismissProgressDialog();
                                                mBaseHandler.sendEmptyMessage(JOIN_FAILED);
                                            }
                                        }else{
                                            dismissProgressDialog();
                                            mBaseHandler.sendEmptyMessage(JOIN_FAILED);
                                        }
                                    }
                                });
                            }else{
                                dismissProgressDialog();
                                // On failure obj is expected to be a String error code or null.
                                // Code 0070716 shows the wrong-code toast, and anything else,
                                // including null, posts JOIN_FAILED.
                                String errorCode = ((String)obj);
                                if (errorCode != null) {
                                    if(("0070716").equals(errorCode)){
                                        mToast.showToast(getString(R.string.forget_get_code_wrong));
                                    }else{
                                        mBaseHandler.sendEmptyMessage(JOIN_FAILED);
                                    }
                                }else{
                                    mBaseHandler.sendEmptyMessage(JOIN_FAILED);
                                }

                            }
                        }

                    }, mContext);

                }
            }
        });
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case JOIN_SUCCESS:
                // On success the progress dialog stays up through the summary request and is
                // closed here.
                dismissProgressDialog();
                mToast.showToast(getString(R.string.search_join_success));
                Intent intent = new Intent();
                // Index activities are finished first, and then a new IndexActivity opens on the
                // contact tab with the join_new_org flag. Search activities are closed after this
                // one finishes.
                MainApplication.finishIndexActivities();
                intent.setClass(mContext, IndexActivity.class);
                intent.putExtra("join_new_org", true);
                intent.putExtra("index", "contactFragment");
                startActivity(intent);
                finish();
                MainApplication.finishSearchOrgActivities();
                AppUtil.getStatusBarHeight(mContext);
                break;
            case JOIN_FAILED:
                mToast.showToast(mContext.getString(R.string.search_join_fail));
                break;
        }
    }
    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is acted on, held-key repeats are skipped, and false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

    // 邀请码长度达到 6 位时才允许提交
    @SuppressLint("NewApi")
    class JoinCodeWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field itself and trims it, so "12345 " (five characters and a space) keeps
            // the button disabled with the login_no color, while "123456" enables it and turns its
            // text white.
            String code = et_join_org.getText().toString().trim();
            if(code.length() >= 6 ){
                btn_join.setEnabled(true);
                btn_join.setTextColor(getResources().getColor(R.color.white));
            }else{
                btn_join.setEnabled(false);
                btn_join.setTextColor(getResources().getColor(R.color.login_no));
            }
        }
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
