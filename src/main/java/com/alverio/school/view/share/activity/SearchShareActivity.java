/*
 * Filters groups by the typed text while sharing, and lets a tapped group receive the shared
 * messages. onCreate reads the shared messages and file type from the Intent and gives them to a
 * GroupListAdapter built on the results list. It then reruns search after every edit of the search
 * field. search fills that same list from the static ShareGroupActivity.groupInfos, so that list
 * must be loaded before this screen opens. The activity registers with MainApplication on create
 * and unregisters on destroy.
 */
package com.alverio.school.view.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.GroupListAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Search while sharing. ShareGroupActivity opens it with SHARE_TYPE = GROUP: the typed text
 * filters the groups that ShareGroupActivity loaded by name, and a tapped group receives the
 * shared messages ("chatMsg", "type_file") through GroupListAdapter, as in ShareGroupActivity.
 */
public class SearchShareActivity extends Activity implements View.OnClickListener {

    /**
     * Intent key for what is searched. GROUP is the only value handled, and a missing extra counts
     * as GROUP.
     */
    public static final String SHARE_TYPE = "share_type";
    public static final int GROUP = 1;

    /**
     * The same list object is given to the adapter and refilled by search; it is never replaced.
     */
    private List<GroupInfo> results = new ArrayList<GroupInfo>();
    private GroupListAdapter adapter;
    private XListView listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_search);
        StatusBarUtil.setDefaultStatusBarColor(this);
        Intent intent = getIntent();
        List<ChatMsg> chatMsgs = (List<ChatMsg>) intent.getSerializableExtra("chatMsg");
        // The adapter receives -1 when no "type_file" extra was given.
        int fileType = intent.getIntExtra("type_file", -1);

        ((RelativeLayout) findViewById(R.id.rl_search)).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        listView = (XListView) findViewById(R.id.lv_search);
        // Pull-to-refresh and load-more are both off, so results come only from typing.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new GroupListAdapter(this, results);
        listView.setAdapter(adapter);
        adapter.setChatMsgs(chatMsgs, true, fileType);
        final EditText searchEdit = (EditText) findViewById(R.id.et_search_content);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before matching, so leading or trailing spaces neither hide
                // a match nor count as a keyword.
                search(searchEdit.getText().toString().trim());
            }
        });
        MainApplication.addActivity(this);
    }

    private void search(String keyword) {
        results.clear();
        // A blank keyword leaves results empty, which clears the list when the field is emptied.
        if (!AppUtil.isBlank(keyword) && getIntent().getIntExtra(SHARE_TYPE, GROUP) == GROUP) {
            for (GroupInfo group : ShareGroupActivity.groupInfos) {
                // Matching is a case-sensitive substring test on the name: "Math" finds "Math 3A"
                // and "Grade Math" but not "math club". Groups with no name never match.
                if (group.getName() != null && group.getName().contains(keyword)) {
                    results.add(group);
                }
            }
        }
        adapter.setGroups(results);
        // The empty message shows only when a non-blank keyword found nothing, not while the field
        // is empty.
        emptyView.setVisibility(results.isEmpty() && !AppUtil.isBlank(keyword) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered with this listener, so any click here closes the
        // screen.
        finish();
        AppUtil.transitionSlideLeft(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeActivity(this);
    }
}
