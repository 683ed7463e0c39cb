/*
 * Shows a group or discussion group identified by the roomJid extra and lets the current user join
 * it. initView picks the wording from the roomJid prefix, then loadData creates the
 * GroupChatManager and requests the group config. Its callback stores the entity and posts
 * REFRESH_DATA so that handleBaseMessage fills in the avatar and name. The join button passes a
 * one-person list holding the current user to addMember. addMember checks the locally stored
 * groups for a duplicate before calling addMembersByQrCode, and closes the screen once the server
 * answers.
 */
package com.alverio.school.view.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.conference.GroupConfigEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入讨论组
 * 
 */
public class JoinDiscussionActivity extends BaseActivity {
	private static int QR_WIDTH = 720;
	private static int QR_HEIGHT = 720;
	private ImageLoader imageLoader;
	/**
	 * Message code posted once the group config has been fetched and stored.
	 */
	private static final int REFRESH_DATA = 1000;
	private Button my_add_discuss;
	private ImageView my_dis_head_icon;
	private TextView my_dis_name;
	private String head, name;
	private String qrCode;
	private TextView tv_add_sure;
	private GroupChatManager groupChatsManager;
	private GroupConfigEntity groupConfigEntity;
	private GroupInfo groupInfo;
	private String roomJid;
	private String groupNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_discussion);

		StatusBarUtil.setDefaultStatusBarColor(this);
		imageLoader = ImageLoader.getInstance();
		initView();
	}

	private void initView() {
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		roomJid = getIntent().getStringExtra("roomJid");
		tv_add_sure = (TextView) findViewById(R.id.tv_add_sure);
		my_add_discuss = (Button) findViewById(R.id.my_add_discuss);

		// A roomJid starting with 98 gets the group wording; anything else, including a missing
		// roomJid, gets the discussion group wording. handleBaseMessage and addMember use the same
		// test.
		if (!TextUtils.isEmpty(roomJid) && roomJid.startsWith("98")) {
			titleText.setText("Join group");
			my_add_discuss.setText("加入该群");
			tv_add_sure.setText("确认加入该群");
		} else {
			titleText.setText(getString(R.string.discussion_group_qrcode));
			my_add_discuss.setText("加入该讨论组");
			tv_add_sure.setText("确认加入该讨论组");
		}
		loadData(roomJid);
		my_dis_head_icon = (ImageView) findViewById(R.id.my_dis_head_icon);
		my_dis_name = (TextView) findViewById(R.id.my_dis_name);

		my_add_discuss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<PersonInfo> persons = new ArrayList<PersonInfo>();
				persons.add(MainApplication.currentPerson);
				addMember(groupChatsManager, persons);
			}
		});

	}

	private void loadData(String roomJid) {
		loadProgressDialog();
		// The manager is created here, before any click, because the join button hands this field
		// to addMember.
		groupChatsManager = GroupChatManager
				.getInstance(GeneralManager.getInstance().ensureConnection(), this, GeneralManager.getUserJid2());
		ServerRequests.getGroupConfig(roomJid, new ServerRequests.ResultCallback() {
			@Override
			public void onResult(boolean success, Object obj) {
				dismissProgressDialog();
				// On failure or a null result the dialog is closed and nothing else is shown.
				if (success && obj != null) {
					groupConfigEntity = (GroupConfigEntity) obj;
					mBaseHandler.sendEmptyMessage(REFRESH_DATA);
				}
			}
		});
	}

	// 群组邀请确认
	private void addMember(final GroupChatManager manager, final List<PersonInfo> persons) {
		try {
			// Any stored group whose jid equals roomJid means the user is already a member, so a
			// toast is shown and no request is sent.
			List<GroupInfo> groupInfos = GroupInfoDaoImp.getInstance(mContext).getAllGroupInfos();
			for (GroupInfo groupInfo : groupInfos) {
				if (groupInfo.getJid().equals(roomJid)) {
					if (roomJid.startsWith("98")) {
						ToastUtils.getInstance(mContext).showToast("已加入该群，无需重复加入");
					} else {
						ToastUtils.getInstance(mContext).showToast("已加入该讨论组，无需重复加入");
					}
					return;
				}
			}
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		loadProgressDialog("正在加入！");
		manager.addMembersByQrCode(GeneralManager.getInstance().ensureConnection(), persons, roomJid,
				new GroupChatManager.ResultCallback() {
					@Override
					public void onResult(boolean success, String retCode) {
						dismissProgressDialog();
						// Each known return code maps to its own text; any other code falls back
						// to a generic failure text.
						String toastStr = "";
						// 0020512 群已经满员
						if (TextUtils.equals("0020512", retCode)) {
							if (roomJid.startsWith("98")) {
								toastStr = "该群人数已满，无法加入";
							} else {
								toastStr = mContext.getString(R.string.discussion_group_full);
							}
						} else if (TextUtils.equals("0020513", retCode)) {
							toastStr = mContext.getString(R.string.discussion_group_admin);
							// 0020815 申请处理完成
						} else if (TextUtils.equals("0020815", retCode)) {
							toastStr = "申请处理完成";
						} else {
							toastStr = "操作失败";
						}

						// On success the return code is ignored and the success toast is shown.
						// For example, a failure with code 0020512 and a roomJid starting with 98
						// shows the full-group text. The screen finishes in every case.
						ToastUtils.getInstance(JoinDiscussionActivity.this).showToast(success ? "加入成功" : toastStr);
						finish();
						AppUtil.transitionSlideLeft(JoinDiscussionActivity.this);
					}
				});
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		if (msg.what == REFRESH_DATA) {
			// This only runs after a successful fetch; a blank avatar URL is passed on as an empty
			// string.
			if (groupConfigEntity != null) {
				String url = groupConfigEntity.getAvatar();

				imageLoader.displayImage(AppUtil.isBlank(url) ? "" : url, my_dis_head_icon,
						roomJid.startsWith("98") ? MainApplication.groupOptions : MainApplication.discussionGroupOptions);
				String subject = groupConfigEntity.getSubject();
				my_dis_name.setText(subject);
			}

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
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}

		return false;
	}
}
