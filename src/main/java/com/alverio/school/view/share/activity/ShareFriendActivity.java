/*
 * Hosts the contact list used for sharing: it reads the shared messages and file type from the
 * starting intent and hands both to ContactListFragment on first creation. It also registers
 * itself with MainApplication for as long as it lives.
 */
package com.alverio.school.view.share.activity;

import android.os.Bundle;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.fragment.ContactListFragment;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;

import java.util.List;

/**
 * Share to a friend: ShareSendActivity passes the messages in CHATMSGS and "type_file". The
 * friend list is ContactListFragment in its forwarding form, whose row opens the chat with them.
 */
public class ShareFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_fragment);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        titleText.setText("Friends");
        showLeftTxtBtn(R.drawable.bg_back_selector);
        List<ChatMsg> chatMsgs = (List<ChatMsg>) getIntent().getSerializableExtra(ShareSendActivity.CHATMSGS);
        // A missing extra gives -1, which is passed on to the fragment unchanged.
        int fileType = getIntent().getIntExtra("type_file", -1);
        // This runs only on first creation, because after a configuration change the fragment
        // manager restores the fragment already added, and adding it again would stack a second
        // list in fl_share_content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_share_content,
                    ContactListFragment.newInstanceWithChats(false, true, chatMsgs, true, fileType, 7)).commit();
        }
        MainApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so the activity does not stay registered after it is
        // destroyed.
        MainApplication.removeActivity(this);
    }
}
