package com.alverio.school.view.share.activity;

import android.os.Bundle;
import android.os.Handler;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.fragment.OrganizationFragment;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;

import java.util.List;

/**
 * Share to a member of the organisation: ShareSendActivity passes the messages in CHATMSGS and
 * "type_file". The tree is OrganizationFragment in its forwarding form (display type 4, as in
 * ForwardSelectActivity).
 */
public class ShareOrgActivity extends BaseActivity {

    /**
     * OrgTreeAdapter posts its child-loading requests here too while this screen is open. The
     * hosted OrganizationFragment already gets them through its own messageHandler, so this
     * stays null and nothing is loaded twice.
     */
    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_fragment);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        titleText.setText("Organization members");
        showLeftTxtBtn(R.drawable.bg_back_selector);
        List<ChatMsg> chatMsgs = (List<ChatMsg>) getIntent().getSerializableExtra(ShareSendActivity.CHATMSGS);
        int fileType = getIntent().getIntExtra("type_file", -1);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_share_content,
                    new OrganizationFragment(false, 4, chatMsgs, fileType)).commit();
        }
        MainApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeActivity(this);
    }
}
