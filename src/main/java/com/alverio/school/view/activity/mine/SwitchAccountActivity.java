/*
 * Shows the account-security screen: the bound mobile number with its last four digits masked,
 * plus rows that open the password-change and phone-rebinding screens. initView does the view
 * binding and masking once, reading MainApplication.currentPerson, which may be null before any
 * sign-in. Clicks reuse one Intent and change its target class per row. clearDB calls deleteAll on
 * each DAO it fetches, in a fixed order. The back key and the title button share HandleLeftNavBtn.
 */
package com.alverio.school.view.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.UpdateBindNumActivity;
import com.alverio.school.view.activity.UpdatePasswordActivity;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.DepartmentInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMembDeptDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

public class SwitchAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reused by both launches in onClick.
     */
    private Intent intent;
    private RelativeLayout rl_account_update_password;
    private RelativeLayout rl_account_update_phone;
    private RelativeLayout rl_account_out_org;
    private TextView tv_mine_smobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        StatusBarUtil.setDefaultStatusBarColor(SwitchAccountActivity.this);
        intent = new Intent();
        initView();
        // Registers this screen in the application's activity list.
        MainApplication.addActivity(SwitchAccountActivity.this);
    }

    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.switch_account));
        rl_account_update_password = (RelativeLayout) findViewById(R.id.rl_account_update_password);
        rl_account_update_phone = (RelativeLayout) findViewById(R.id.rl_account_update_phone);
        rl_account_out_org = (RelativeLayout) findViewById(R.id.rl_account_out_org);
        tv_mine_smobile = (TextView)findViewById(R.id.tv_mine_smobile);

        // before any sign-in (from the login screen) there is no current person and no number to show
        String smobile = MainApplication.currentPerson == null ? null : MainApplication.currentPerson.getSmobile();
        // 隐藏手机号码后4位
        if(AppUtil.isBlank(smobile)) {
            // With no number the line is hidden rather than shown empty.
            tv_mine_smobile.setVisibility(View.GONE);
        } else {
            // Only numbers longer than four characters are masked: "12345678" becomes "1234****",
            // while "1234" is shown unchanged.
            if (smobile.length() > 4) {
                smobile = smobile.substring(0, smobile.length() - 4) + "****";
            }
            // The TextView's layout text serves as the format pattern; the masked number, preceded
            // by four spaces, fills its placeholder.
            tv_mine_smobile.setText(String.format(tv_mine_smobile.getText().toString(), "    " + smobile));
        }

        rl_account_update_password.setOnClickListener(this);
        rl_account_update_phone.setOnClickListener(this);
        rl_account_out_org.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_account_update_password:
                MobclickAgent.onEvent(mContext, "SettingAccountSecurityModifyPassword");
                intent.setClass(mContext, UpdatePasswordActivity.class);
                // The password screen receives the mobile number (none before a sign-in), the account id and type 1.
                intent.putExtra("phone", MainApplication.currentPerson == null ? null : MainApplication.currentPerson.getMobile());
                intent.putExtra("account", GeneralManager.getProfileId2());
                intent.putExtra("type", 1);
                startActivity(intent);
                AppUtil.getStatusBarHeight(mContext);
                break;
            case R.id.rl_account_update_phone:
                MobclickAgent.onEvent(mContext, "SettingAccountSecurityBindMobile");
                intent.setClass(mContext, UpdateBindNumActivity.class);
                startActivity(intent);
                AppUtil.getStatusBarHeight(mContext);
                break;
        }
    }

    /**
     * 与handle界面UI相关的消息，注意：此方法只能执行UI操作
     *
     * @param msg
     */

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // No message codes are handled here; every message goes only to the base class.
        switch (msg.what) {
        }
    }

    /**
     * Calls deleteAll on each DAO in turn; if one throws an account exception, the later ones are
     * skipped and the error is only printed.
     */
    private void clearDB(Context context) {
        try {
            ChatInfoDaoImp imp = ChatInfoDaoImp.getInstance(context);
            ChatMsgDaoImp m = ChatMsgDaoImp.getInstance(context);
            DepartmentInfoDaoImp d = DepartmentInfoDaoImp.getInstance(context);
            GroupInfoDaoImp g = GroupInfoDaoImp.getInstance(context);
            GroupMemberDaoImp mem = GroupMemberDaoImp.getInstance(context);
            OrgMembDeptDaoImp orgD = OrgMembDeptDaoImp.getInstance(context);
            PersonInfoDaoImp p = PersonInfoDaoImp.getInstance(context);
            OrgMemberDaoImp org = OrgMemberDaoImp.getInstance(context);
            PersonInfoDaoImp per = PersonInfoDaoImp.getInstance(context);
            ReliableNoticeDaoImp noti = ReliableNoticeDaoImp.getInstance(context);
            imp.deleteAll();
            m.deleteAll();
            d.deleteAll();
            g.deleteAll();
            mem.deleteAll();
            orgD.deleteAll();
            p.deleteAll();
            org.deleteAll();
            per.deleteAll();
            noti.deleteAll();

        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }

    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        // Person names are refreshed after the base back handling, whether the title button or the
        // back key triggered it.
        AppUtil.refreshPersonNames(mContext);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Reacts only to the first back press, not to auto-repeats; returning false leaves the
        // event unconsumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

}
