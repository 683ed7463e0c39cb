/*
 * Lists the user's locally stored groups so that the chat messages handed in through the Intent
 * can be shared into one of them. onCreate reads the messages and the "type_file" value, then
 * builds the list on top of the shared static groupInfos. It then starts a worker that reloads
 * groups from the local database and caches each room. When the worker ends, it posts
 * SHOW_GROUP_SUCESS to the base handler, and handleBaseMessage sorts the list by type and shows
 * either the list or the empty text.
 */
package com.alverio.school.view.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.GroupListAdapter;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareGroupActivity extends BaseActivity {

	private TextView tv_empty;
	private LinearLayout ll_search;
	private GroupListAdapter adapter;
	private ListView lv_grouplist;
	/**
	 * Static and shared: loadingLocalGroupData replaces this list with a newly loaded one on a
	 * worker thread, and the adapter is handed the current list on the UI thread.
	 */
	public static List<GroupInfo> groupInfos = new ArrayList<>();
	private List<ChatMsg> chatMsgList = new ArrayList<>();
	/**
	 * Share type read from the "type_file" extra, or -1 when the extra is absent; it is handed to
	 * the adapter together with the messages.
	 */
	private int typefile;
	/**
	 * Message code posted by the loader thread; handleBaseMessage answers it by rebinding the
	 * list.
	 */
	public static final char SHOW_GROUP_SUCESS = 0x0001;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_group);
		StatusBarUtil.setDefaultStatusBarColor(this);
		MainApplication.addActivity(this);
		initBaseView();
		// initIntent must run before initView, because initView passes chatMsgList and typefile to
		// the adapter.
		initIntent();
		initView();
		// initData runs last, so the handler message can only arrive after lv_grouplist, tv_empty
		// and adapter exist.
		initData();
	}
	private void initIntent() {
		Intent intent = getIntent();
		ArrayList<ChatMsg> chatmsgs = (ArrayList<ChatMsg>) intent.getSerializableExtra(ShareSendActivity.CHATMSGS);
		typefile = intent.getIntExtra("type_file", -1);
		chatMsgList.addAll(chatmsgs);
	}
	
	public void initData() {
		Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The caught exceptions are only printed, and the message below is still sent, so
                // the screen then shows whatever groupInfos holds, or the empty text.
                try {
                    loadingLocalGroupData();
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
                // Posting through the handler moves the view update from the worker thread back
                // onto the UI thread.
                if (mBaseHandler != null) {
                	mBaseHandler.sendEmptyMessage(SHOW_GROUP_SUCESS);
                }
            }
        };
        ThreadUtil.executorService.execute(runnable);
	}
	/**
	 * The list is replaced with a new one. If the DAO returns null, the new list is empty and no
	 * rooms are cached.
	 */
	public static void loadingLocalGroupData() throws NumberFormatException, UnloginException, AccountException {
        List<GroupInfo> groupInfo = GroupInfoDaoImp.getInstance(MainApplication.getContext()).getAllGroupInfos();
        // new ArrayList copies the DAO result, so the later sort in setGroupData reorders only
        // this copy.
        groupInfos = groupInfo != null ? new ArrayList<GroupInfo>(groupInfo) : new ArrayList<GroupInfo>();
        if (groupInfo != null) {
            //进行群组缓存
			GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(), MainApplication.getContext(), GeneralManager.getUserJid2());
            for (GroupInfo groupInfo1 : groupInfo) {
                GroupChatManager.cacheRoom(GeneralManager.getInstance().ensureConnection(), groupInfo1.getJid(), GeneralManager.getUserJid2());
            }
        }
    }
	
	private void initView() {
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShareGroupActivity.this, SearchShareActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("type_file", 6);
				intent.putExtra("chatMsg", (Serializable) chatMsgList);
				intent.putExtra(SearchShareActivity.SHARE_TYPE, SearchShareActivity.GROUP);
				startActivity(intent);
				AppUtil.getStatusBarHeight(mContext);
			}
		});
		lv_grouplist = (ListView) findViewById(R.id.lv_grouplist);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		// The adapter starts with the groupInfos reference present now, which, being static, may
		// still be the list from an earlier load.
		adapter = new GroupListAdapter(mContext, groupInfos);
		lv_grouplist.setAdapter(adapter);
		adapter.setChatMsgs(chatMsgList, true, typefile);
		
		showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.string_share_group));
 	}
	
	private void setGroupData() {
		// Sorting happens only for a non-empty list; with null or zero entries the ListView is
		// hidden and tv_empty is shown.
		if (groupInfos != null && groupInfos.size() > 0) {
	        Comparator<GroupInfo> comparator = new GroupTypeComparator();
	        Collections.sort(groupInfos, comparator);
	        // adapter is normally created in initView, so the else branch is the usual path; it
	        // hands over the new list because loadingLocalGroupData replaced the reference the
	        // adapter was built with.
	        if(adapter==null){
	        	adapter = new GroupListAdapter(mContext, groupInfos);
	    		lv_grouplist.setAdapter(adapter);
	    		adapter.setChatMsgs(chatMsgList, true, typefile);
	        } else {
				adapter.setGroups(groupInfos);
	        }
			lv_grouplist.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
		} else{
			lv_grouplist.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);

		}
	}
	
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
			case SHOW_GROUP_SUCESS:
				setGroupData();
				break;

			default:
				break;
		}
	}
	
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}
	
	// 按群类型倒序排列
	class GroupTypeComparator implements Comparator<GroupInfo> {
	    public int compare( GroupInfo d1, GroupInfo d2 ) {
	        return compareByType(d1, d2);
	    }

	    public int compareByType(GroupInfo d1, GroupInfo d2) {
	        // d2 is compared with d1, reversing the natural order: for d1 of type 1 and d2 of type
	        // 2 the result is positive, so the type-2 group is listed first.
	        return d2.getType().compareTo(d1.getType());
	    }

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key runs HandleLeftNavBtn; returning false reports
		// the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the application's activity registry drops this
		// screen.
		MainApplication.removeActivity(this);
	}
}
