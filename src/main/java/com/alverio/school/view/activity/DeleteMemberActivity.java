/*
 * Shows the members of a group, passed in through the intent, so that they can be removed one at a
 * time. initView filters and sorts the list: it drops the current user and, when flag is 2 and the
 * current user is an admin, other admins and the owner. The remaining list goes to
 * DeleteMemberAdapter. A row slides open to show its delete control. Tapping it kicks the member
 * through GroupChatManager, and on success the member leaves the list. onSlide tracks the last
 * opened row so that at most one row stays open.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.GroupAffiliationComparator;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.DeleteMemberAdapter;
import com.alverio.school.view.view.DeleteMembListView;
import com.alverio.school.view.view.SlideView;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DeleteMemberActivity extends BaseActivity implements View.OnClickListener, SlideView.OnSlideListener {

	/**
	 * The row most recently reported open by onSlide; onClick closes it before a delete starts.
	 */
	private SlideView mLastSlideViewOn;
	private DeleteMembListView listView;

	private DeleteMemberAdapter adapter;

	private List<PersonInfo> beans;
	/**
	 * Collects each person whose kick succeeded.
	 */
	private List<PersonInfo> deleteMember = new ArrayList<PersonInfo>();
	private String groupJid;
	/**
	 * Mode read from the intent, -1 when absent; 2 turns on the affiliation filter and is also
	 * passed to the adapter.
	 */
	private int flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_member);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initView();
		initData();
		// Registered so the application can finish it with other activities; removed again in
		// onDestroy.
		MainApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(this);
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent == null) {
			mToast.show("数据异常");
			finish();
			AppUtil.refreshPersonNames(mContext);
			return;
		}
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(R.string.delete_member);

		listView = (DeleteMembListView) findViewById(R.id.activity_delete_member_list);
		beans = (List<PersonInfo>) intent.getSerializableExtra("orgMembSumInfos");
		groupJid = intent.getStringExtra("groupJid");
		flag = intent.getIntExtra("flag", -1);
		
		// The current user's membership record, loaded once on the first member that is not the
		// user, then reused.
		GroupMember info = null;
		Iterator<PersonInfo> iterator = beans.iterator();
		while (iterator.hasNext()) {
			PersonInfo next = iterator.next();
			// The current user is always removed, whatever the flag.
			if (TextUtils.equals(next.getJid(), GeneralManager.getUserJid2())) {
				iterator.remove();
			} else {
				if (flag == 2) {
					try {
						if (info == null) {
							info = GroupMemberDaoImp.getInstance(MainApplication.getContext()).getGroupInfo(String.valueOf(GeneralManager.getUserJid2()), groupJid);
						}
						GroupMember info2 = GroupMemberDaoImp.getInstance(MainApplication.getContext()).getGroupInfo(String.valueOf(next.getJid()), groupJid);
						// an admin may not remove other admins or the owner
						if (info2 != null && info != null) {
							String affiliation = info.getAffiliation();
							String affiliation2 = info2.getAffiliation();
							// For example, an admin viewing the owner removes that row, while an
							// owner viewing admins keeps all of them.
							if ("admin".equals(affiliation) && ("admin".equals(affiliation2) || "owner".equals(affiliation2))) {
								iterator.remove();
							}
						}
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Sorted before the first entry is dropped, so which member is dropped depends on
		// GroupAffiliationComparator.
		Collections.sort(beans, new GroupAffiliationComparator(groupJid));

		if (TextUtils.isEmpty(groupJid)) {
			mToast.show("数据异常");
			finish();
			AppUtil.refreshPersonNames(mContext);
			return;
		}

		if (beans == null) {
			beans = new ArrayList<PersonInfo>();
		}
		if (beans.size() > 0) {
			// Drops whichever member sorts first; a list with a single member becomes empty.
			beans.remove(0);
		}
		// The adapter receives this activity as both its click and its slide listener.
		if (adapter == null) {
			adapter = new DeleteMemberAdapter(this, beans, this, this);
			adapter.setSelection(flag, groupJid);
		}
		listView.setAdapter(adapter);

	}

	private void initData() {
	}

	@Override
	public void onSlide(View view, int status) {
		// A start of scrolling closes a different open row, so at most one row stays open. The end
		// of a scroll closes the recorded row. An opened row is recorded.
		if (mLastSlideViewOn != null && status == SLIDE_STATUS_ON_START_SCROLL) {
			if (mLastSlideViewOn != view) {
				mLastSlideViewOn.close();
			}
		} else if (mLastSlideViewOn != null && status == SLIDE_STATUS_ON_FINISH_SCROLL) {

			if (mLastSlideViewOn == view) {
				mLastSlideViewOn.close();
			}
		} else if (status == SLIDE_STATUS_OPEN) {
			mLastSlideViewOn = (SlideView) view;
		}
	}

	@Override
	public void onClick(View v) {

		// Rapid repeated taps are ignored before anything else runs.
		if (AppUtil.isFastClick()) {
			return;
		}

		// Delete icons carry their SlideView as tag and the holder carries its PersonInfo;
		// untagged views do nothing.
		final Object tag = v.getTag();
		if (tag == null) {
			return;
		}

		switch (v.getId()) {

		case R.id.list_delete_member_delete_icon:
		case R.id.list_delete_member_delete_icon_layout:
			((SlideView) tag).open();
			break;

		case R.id.holder:
			if (mLastSlideViewOn != null) {
				// A finish-scroll status for the recorded row closes it, so the row shuts while
				// the kick is pending.
				onSlide(mLastSlideViewOn, SLIDE_STATUS_ON_FINISH_SCROLL);
			}
			
			final PersonInfo person = (PersonInfo) tag;

			loadProgressDialog("正在删除该成员", false);
			GroupChatManager.ResultCallback callback = new GroupChatManager.ResultCallback() {

				@Override
				public void onResult(boolean result, String errorResult) {
					dismissProgressDialog();
					if (result) {
						// Only a successful kick updates the list; on failure the member stays and
						// a toast is shown.
						beans.remove(person);
						deleteMember.add(person);
						adapter.notifyDataSetChanged();
					} else {
						mToast.show("删除失败！");
					}

				}
			};
			// Both the manager and the kick request get their connection through ensureConnection.
			GroupChatManager manager = GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(), this, GeneralManager
					.getUserJid2());
			manager.kickMember(callback, person.getJid(), groupJid, GeneralManager.getInstance().ensureConnection());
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same first-press-only back handling as the left nav button; every key returns false as
		// not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}
}
