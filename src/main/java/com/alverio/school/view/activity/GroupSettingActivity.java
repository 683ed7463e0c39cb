/*
 * Shows and edits the settings of one group conversation. Its kind, flag 0, 1 or 2, is chosen in
 * onCreate from the incoming GroupInfo and decides which rows, labels and actions appear. Members
 * come from the local member database, are turned into PersonInfo lists in initData and are shown
 * in a grid that expands from a short list to the full one. Group config (invite, privacy, avatar,
 * subject) is cached per group jid in preferences, fetched through ServerRequests or an XMPP
 * ConferenceConfigPacket on ThreadUtil.executor, and changed the same ways. Most background
 * callbacks and receivers report through mBaseHandler, and handleBaseMessage applies the results
 * to the views; avatar changes run camera or gallery, then crop, upload and a config update.
 */
package com.alverio.school.view.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.receiver.CancelAdminReceiver;
import com.alverio.school.receiver.GrpInfoNoticeReceiver;
import com.alverio.school.receiver.GrpMembNoticeReceiver;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CameraUtils;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.FileUploader;
import com.alverio.school.util.GroupAffiliationComparator;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.MyGridView;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.adapter.GroupMemberAdapter;
import com.alverio.school.view.fragment.GroupListFragment;
import com.alverio.school.view.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.conference.GroupConfigEntity;
import com.torvodex.umtv.simplexmpp.protocol.conference.MembGroupConfigEntity;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 群设置界面
 */

public class GroupSettingActivity extends BaseActivity implements View.OnClickListener, CancelAdminReceiver.CancelAdminListener {

	/**
	 * Request codes for the avatar flow: camera capture, gallery pick and crop. onActivityResult
	 * routes on them, and the crop code is a char that widens to int when compared with
	 * requestCode.
	 */
	private static final int CAMERA_WITH_DATA = 3023;// 照相机拍照获取相片
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 图库选取照片
	private static final char REQUEST_CODE_CROP = 3025;
	private TextView tv_group_add;
	private TextView tv_new_people;

	private ImageButton ib_mine_new_msg, ib_mine_top, ib_mine_add, ib_new_people, ib_mine_verify_add;
	private TextView activity_group_setting_name_title;
	private TextView activity_group_setting_name_text;
	private TextView tv_group_setting_avatar_title;
	private Button btn_out;
	private TextView tv_search_content, tv_search_file, tv_search_meeting;
	private MyGridView no_scroll_gv;
	/**
	 * Conversation kind set in onCreate from GroupInfo.getType(): "1" gives 1, "2" gives 2, any
	 * other text gives 0 and a null type gives 1. It stays 2 when no GroupInfo arrives. The views,
	 * the member trimming in initData and most click handling branch on it.
	 */
	private int flag = 2;
	private String groupName = "";// 群名称
	private ImageView iv_head_right;
	private ImageView iv_right;
	private ScrollView sv_scrollview;
	/**
	 * Raw membership rows, filled from GroupMemberDaoImp when empty and patched in place by
	 * processGroupMembSum from member-change broadcasts.
	 */
	private List<GroupMember> groupMembers = new ArrayList<GroupMember>();
	/**
	 * Full display list built by initData, one PersonInfo per member with the owner moved to the
	 * front; a "last_position" placeholder may sit at index 0. The same list is handed to
	 * DeleteMemberActivity and AdminSetActivity.
	 */
	private List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
	/**
	 * Shortened copy of personInfos shown in the collapsed grid: at most seven or eight members
	 * plus any placeholder.
	 */
	private List<PersonInfo> subPersonInfos = new ArrayList<PersonInfo>();
	/**
	 * True while the grid shows personInfos instead of subPersonInfos; flipped by the ll_down_item
	 * tap.
	 */
	private boolean isShow = false;// 是否全部展开
	private String groupJid = "";// 群jid
	public static final String REFRESH_GROUP_SETTING = "REFRESH_GROUP_SETTING";
	/**
	 * Message codes for mBaseHandler, handled in handleBaseMessage, so that background callbacks
	 * post a code instead of touching views themselves.
	 */
	private final char SHOW_NOTICE_CHANGE = 2;// 更新消息通知界面
	private final char SHOW_GROUP_INFO_CHANGE = 3;// 更新群名称
	private final char SHOW_MINE_INFO_CHANGE = 4;// 处理群成员变化广播
	private final char SHOW_GROUP_MSG = 5;// 设置几个控件的状态
	private final char SHOW_GROUP_MEMBERS = 6;
	private final char SET_ADD_AND_LOOK = 7;
	private ImageView iv_down_ic;
	private LinearLayout ll_down_item;
	private RelativeLayout activity_group_setting_delete;
	private RelativeLayout rl_update_head;
	private RelativeLayout rl_group_add;
	private RelativeLayout activity_group_setting_qrcode;
	private TextView qrcode_name;
	/**
	 * Config holding invite, privacy, avatar and subject; null until preferences, the server or a
	 * refresh broadcast supplies it.
	 */
	private GroupConfigEntity groupConfigEntity;
	private MembGroupConfigEntity membGroupConfigEntity;
	private GroupMemberAdapter adapter;
	/**
	 * Role flags of the current user, recomputed from the member database in initView and
	 * setDeleteView.
	 */
	private boolean isOwner = false;
	private boolean isManager = false;
	private Bitmap head;// 头像Bitmap
	/**
	 * Avatar URL last shown, set from the config, from HeadSelectActivity or from the crop URI,
	 * and passed back to HeadSelectActivity as the current choice.
	 */
	private String headUrl = "";// 头像地址
	private CircleImageView iv_msg_update_head;// 头像
	private ImageLoader imageLoader;
	/**
	 * Profile ids of the listed members, kept in a static field; rebuilt by initData and cleared
	 * in onDestroy.
	 */
	public static List<String> groupPreofiles = new ArrayList<String>();// 群成员头像的ID数组
	private List<UserInfo> userInfos = new ArrayList<>();
	/**
	 * Cached notice mode. true is drawn with the mine_close icon and false with mine_open, both in
	 * setDeleteView and in SHOW_NOTICE_CHANGE.
	 */
	private boolean is_notice_msg;// 记录当前的消息通知模式
	/**
	 * Current join-verification switch; flipped on tap and reset from the server's needaudit value
	 * in RESULT_CONFIG_OK.
	 */
	private boolean is_verify_add = true;// 记录当前的入群验证模式
	private RelativeLayout rl_group_verify_add;
	private RelativeLayout rl_setting_owner;// 管理员设置
	private RelativeLayout rl_transfer_group;// 转让群
	private TextView tv_owner_ratio;
	/**
	 * Activity-level intent reused by the built-in-avatar option of the head select dialog.
	 */
	private Intent intent = new Intent();
	private GroupChatManager groupChatsManager;
	/**
	 * Width and height in pixels requested from the crop activity; with a 1:1 aspect this yields a
	 * 480 by 480 image.
	 */
	private int crop = 480;// 裁剪框宽高
	private String image_file_location = "";
	/**
	 * Output URI of the latest crop request, assigned in getCropImageIntent and read when
	 * REQUEST_CODE_CROP returns.
	 */
	Uri cropImageUri = null;
	private String fileName = null;

	public static final char BACK_SELECT_CONTACT = 10;// 返回选择联系人界面
	/**
	 * processGroupMembSum posts this code as the literal 10086; the value fits in a char, so the
	 * case in handleBaseMessage matches it.
	 */
	public static final char SHOW_GROUP_MEMBER_SUCESS = 10086;// 获取群成员成功
	public static final int Head_WITH_DATA = 3080;// 选择头像返回
	public static final int SET_OWNER = 3060;// 设置管理员
	public static final int TRANSFER_OWNER = 3050;// 转让群

	/**
	 * Outcomes of the XMPP config requests run on ThreadUtil.executor.
	 */
	private final char RESULT_CONFIG_OK = 8;// 获取到了群配置信息，初始化页面
	private final char RESULT_FAILED = 9;// 异常
	private final char NET_Exception = 10;// 网络连接异常,没有连接

	// 群配置改变
	private final char SHOW_GROUP_CONFIG_CHANGE_SUCESS = 11;

	private String conversationId = "";// 群聊id
	/**
	 * Pin state of this conversation, read from ChatEntity.getTop(); the pin switch flips it
	 * between 0 and 1.
	 */
	private int weight = 0;// 0:聊天置顶关闭；1：聊天置顶开启

	private ChatEntity chatEntity;
	/**
	 * Pinned conversations loaded from preferences, each a one-entry map from conversation id to
	 * an order or time value.
	 */
	List<Map<String, Long>> chatTopList;

	public Context mmContext;
	/**
	 * Label used in the exit progress message of processExitGroup; group1 and group2 hold the same
	 * text.
	 */
	private String group1 = "讨论组";

	private String group2 = "讨论组";

	/**
	 * Reads ChatEntity and GroupInfo from the intent, builds the views, then starts loading
	 * members. A missing GroupInfo shows a toast and leaves through HandleLeftNavBtn.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting);
		StatusBarUtil.setDefaultStatusBarColor(this);
		mmContext = mContext;
		imageLoader = ImageLoader.getInstance();
		Intent intent = getIntent();
		chatEntity = (ChatEntity) intent.getSerializableExtra("chatEntity");
		if (chatEntity != null) {
			conversationId = chatEntity.getConversationId();
			weight = chatEntity.getTop();
		}
		groupInfo = (GroupInfo) intent.getSerializableExtra("groupInfo");
		if (groupInfo != null) {
			if (groupInfo.getType() != null) {
				// 根据类型选择执行逻辑
				if (groupInfo.getType().equals("1")) {// 群
					flag = 1;
				} else if (groupInfo.getType().equals("2")) {
					flag = 2;
				} else {
					flag = 0;
				}
			} else {
				flag = 1;
			}
			groupJid = groupInfo.getJid();
			groupName = groupInfo.getName();
			is_notice_msg = groupInfo.getIsMsgNotice();
			// initView reads flag and groupJid, so both must be set before it runs.
			initView();
			sv_scrollview.smoothScrollTo(0, 0);
			// Kind 0 loads the group config before the members, and getGroupConfig posts
			// SHOW_GROUP_MEMBERS itself; every other kind posts that message here directly.
			if (flag == 0) {// 讨论组
				loadProgressDialog(getString(R.string.xlistview_header_hint_loading), false);
				activity_group_setting_qrcode.setVisibility(View.VISIBLE);
				getGroupConfig();
			} else {
				mBaseHandler.sendEmptyMessage(SHOW_GROUP_MEMBERS);
			}
		} else {
			// With no GroupInfo, flag keeps its default 2 and groupJid stays empty while the views
			// are still built.
			initView();
			sv_scrollview.smoothScrollTo(0, 0);
			mToast.show("该讨论组不存在");
			HandleLeftNavBtn();
		}
		// Registers this activity as the static listener, so cancelAdmin reloads members when an
		// admin role is removed.
		CancelAdminReceiver.setAdminListener(this);
		// In this class the manager is used by the leave actions, which start from a tap, so
		// creating it after initView is enough.
		groupChatsManager = GroupChatManager.getInstance(
				GeneralManager.getInstance().ensureConnection(),
				MainApplication.getContext(), GeneralManager.getUserJid2());
		// Registered here and unregistered in onDestroy, apart from the two receivers handled in
		// registerReceivers.
		registerReceiver(refreshReceiver, new IntentFilter(
				REFRESH_GROUP_SETTING));
		MainApplication.addActivity(this);
	}

	// 获取从服务器配置的群信息 先加载本地的
	private void getGroupConfig() {
		// Shows the cached config at once when preferences hold one, then asks the server.
		// hasLocalConfig keeps SHOW_GROUP_MEMBERS from going out twice: with a cache hit it is
		// posted immediately, otherwise only after the server answers, whether or not that answer
		// succeeds. A successful reply replaces groupConfigEntity and posts SET_ADD_AND_LOOK,
		// which also saves the entity back to preferences.
		getGroupConfigEntity();
		if (groupConfigEntity != null) {
			hasLocalConfig = true;
			setDeleteView();
			mBaseHandler.sendEmptyMessage(SHOW_GROUP_MEMBERS);
		}
		ServerRequests.getGroupConfig(groupJid, new ServerRequests.ResultCallback() {
			@Override
			public void onResult(boolean isOk, Object result) {
				// Closes the loading dialog opened in onCreate for kind 0, on both outcomes.
				dismissProgressDialog();
				if (isOk && result != null) {
					groupConfigEntity = (GroupConfigEntity) result;
					mBaseHandler.sendEmptyMessage(SET_ADD_AND_LOOK);
				}
				if (!hasLocalConfig) {
					mBaseHandler.sendEmptyMessage(SHOW_GROUP_MEMBERS);
				}
			}
		});
	}
	/**
	 * Set once a cached config has been applied; read by the server callback in getGroupConfig.
	 */
	boolean hasLocalConfig = false;

	// 缓存到本地应用信息设置文件Setting
	String inviteKeySuffix = "groupConfigEntityInvite";
	/**
	 * Preference key suffixes in the "setting_info" file. Each key is groupJid followed by a
	 * suffix, so every group keeps its own values.
	 */
	String privacyKeySuffix = "groupConfigEntityPrivacy";
	String avatarKeySuffix = "groupConfigEntityAvatar";
	String subjectKeySuffix = "groupConfigEntitySubject";

	// 对数据存库返回结果
	private void saveGroupConfigEntity() {
		// 仅仅存库 invite privacy avatar subject
		if (groupConfigEntity.getInvite() != -1) {
			// Invite and privacy equal to -1 are not written, so an unknown value never replaces a
			// stored one. For group g1 the key is g1groupConfigEntityInvite. Callers must make
			// sure groupConfigEntity is non-null.
			PrefsUtil.putInt(MainApplication.getContext(), groupJid + this.inviteKeySuffix, groupConfigEntity.getInvite(), "setting_info");
		}

		if (groupConfigEntity.getPrivacy() != -1) {
			PrefsUtil.putInt(MainApplication.getContext(), groupJid + this.privacyKeySuffix, groupConfigEntity.getPrivacy(), "setting_info");
		}

		// Avatar and subject are written on every call.
		PrefsUtil.putString(MainApplication.getContext(), groupJid + this.avatarKeySuffix, groupConfigEntity.getAvatar(), "setting_info");

		PrefsUtil.putString(MainApplication.getContext(), groupJid + this.subjectKeySuffix, groupConfigEntity.getSubject(), "setting_info");
	}

	// 读取本地群配置
	private void getGroupConfigEntity() {
		// The stored subject decides whether a cache exists. When it is blank nothing else is read
		// and groupConfigEntity keeps its previous value, which is null on first use. Otherwise
		// the entity is created if needed and filled, with -1 for a missing invite or privacy and
		// an empty avatar.
		String groupSubject = PrefsUtil.getString2(MainApplication.getContext(), groupJid + this.subjectKeySuffix, "", "setting_info");// 群名称
		if (!AppUtil.isBlank(groupSubject)) {// 如果群名称不为空,就创建对象
			if (groupConfigEntity == null) {
				groupConfigEntity = new GroupConfigEntity();
			}
			groupConfigEntity.setGroupJId(groupJid);
			groupConfigEntity.setInvite(PrefsUtil.getInt3(MainApplication.getContext(), groupJid + this.inviteKeySuffix, -1, "setting_info"));// 管理员及群主可加人
			groupConfigEntity.setPrivacy(PrefsUtil.getInt3(MainApplication.getContext(), groupJid + this.privacyKeySuffix, -1, "setting_info"));// 新人可见历史消息
			groupConfigEntity.setAvatar(PrefsUtil.getString2(MainApplication.getContext(), groupJid + this.avatarKeySuffix, "", "setting_info"));
			groupConfigEntity.setSubject(groupSubject);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// groupPreofiles is static, so clearing it keeps this screen's ids out of later screens.
		groupPreofiles.clear();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
		MainApplication.removeActivity(this);
	}

	/**
	 * Receives group info changes; registerReceivers attaches it to the group_info_change action.
	 */
	private GrpInfoNoticeReceiver showGroupList = new GrpInfoNoticeReceiver() {
		@Override
		public void onGroupInfoChanged(List<GroupInfo> addGroups, List<GroupInfo> delGroups, List<GroupInfo> updateGroups, boolean resumeAll) {
			processGroupInfo(addGroups, delGroups, updateGroups, resumeAll);
		}
	};

	/**
	 * Binds every view, then sets the title, visibility and listeners for the current flag. For
	 * kind 2 it also reads the user's affiliation from the local database and starts
	 * queryGroupConfig. It must run before any handler message that touches these views.
	 */
	private void initView() {
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		activity_group_setting_name_title = (TextView) findViewById(R.id.activity_group_setting_name_title);
		activity_group_setting_name_text = (TextView) findViewById(R.id.activity_group_setting_name_text);
		tv_group_setting_avatar_title = (TextView) findViewById(R.id.tv_group_setting_avatar_title);// 群（讨论组）头像
		tv_group_add = (TextView) findViewById(R.id.tv_group_add);
		tv_new_people = (TextView) findViewById(R.id.tv_new_people);
		tv_search_content = (TextView) findViewById(R.id.tv_search_content);
		tv_search_file = (TextView) findViewById(R.id.tv_search_file);
		tv_search_meeting = (TextView) findViewById(R.id.tv_search_meeting);
		iv_head_right = (ImageView) findViewById(R.id.iv_head_right);// 头像的设置箭头
		iv_right = (ImageView) findViewById(R.id.iv_right);// 名称的右箭头
		sv_scrollview = (ScrollView) findViewById(R.id.sv_scrollview);// ScrollView布局
		no_scroll_gv = (MyGridView) findViewById(R.id.gv_group_setting);// 群（讨论组）成员头像
		ll_down_item = (LinearLayout) findViewById(R.id.ll_down_item);// 下箭头
		iv_down_ic = (ImageView) findViewById(R.id.iv_down_ic);
		iv_msg_update_head = (CircleImageView) findViewById(R.id.iv_msg_update_head);// 群（讨论组）头像
		activity_group_setting_delete = (RelativeLayout) findViewById(R.id.activity_group_setting_delete);// 删除群成员
		rl_update_head = (RelativeLayout) findViewById(R.id.rl_update_head);// 更改群（讨论组）头像布局
		rl_group_add = (RelativeLayout) findViewById(R.id.rl_group_add);
		activity_group_setting_qrcode = (RelativeLayout) findViewById(R.id.activity_group_setting_qrcode);// 二维码布局
		ib_mine_new_msg = (ImageButton) findViewById(R.id.ib_mine_new_msg);// 消息通知
		ib_mine_top = (ImageButton) findViewById(R.id.ib_mine_top);// 聊天置顶
		ib_mine_add = (ImageButton) findViewById(R.id.ib_mine_add);// 群（讨论组）添加
		ib_new_people = (ImageButton) findViewById(R.id.ib_new_people);// 新人查看
		btn_out = (Button) findViewById(R.id.btn_out);//解散(退出)某个讨论(群)
		rl_group_verify_add = (RelativeLayout) findViewById(R.id.rl_group_verify_add);// 群入群验证布局
		rl_setting_owner = (RelativeLayout) findViewById(R.id.rl_setting_owner);// 管理员设置
		rl_transfer_group = (RelativeLayout) findViewById(R.id.rl_transfer_group);// 转让群
		tv_owner_ratio = (TextView) findViewById(R.id.tv_owner_ratio);// 管理员数
		qrcode_name = (TextView) findViewById(R.id.activity_group_setting_qrcode_name);// 二维码名称
		ib_mine_verify_add = (ImageButton) findViewById(R.id.ib_mine_verify_add);// 入群验证开关
		// Kind 1 hides the admin and transfer rows, although their click listeners are still set.
		if (flag == 1) {// 群设置
			titleText.setText(R.string.discussion_group_setting);
			activity_group_setting_name_title.setText(R.string.discussion_group_name);
			rl_group_add.setVisibility(View.GONE);
			tv_group_setting_avatar_title.setText("Group avatar");
			iv_msg_update_head.setImageResource(R.drawable.icon_group3);// 设置默认群头像
			iv_head_right.setVisibility(View.GONE);
			rl_update_head.setOnClickListener(this);
			rl_group_verify_add.setVisibility(View.GONE);// 入群验证布局
			rl_setting_owner.setVisibility(View.GONE);
			rl_transfer_group.setVisibility(View.GONE);
			rl_setting_owner.setOnClickListener(this);// 设置管理员
			rl_transfer_group.setOnClickListener(this);// 转让群

		} else if (flag == 0) {// 讨论组设置
			// Kind 0 shows the avatar arrow here; setDeleteView hides it again for non-owners once
			// membership is known.
			titleText.setText(R.string.discussion_group_setting);
			activity_group_setting_name_title
					.setText(R.string.discussion_group_name);
			rl_group_add.setVisibility(View.GONE);
			tv_group_setting_avatar_title.setText(R.string.group_discuss_head);
			rl_update_head.setOnClickListener(this);
			iv_head_right.setVisibility(View.VISIBLE);
			rl_group_verify_add.setVisibility(View.GONE);
			rl_setting_owner.setVisibility(View.GONE);
			rl_transfer_group.setVisibility(View.GONE);
			tv_owner_ratio.setVisibility(View.GONE);

		} else if (flag == 2) {
			titleText.setText(R.string.discussion_group_setting);
			activity_group_setting_name_title.setText(R.string.discussion_group_name);
			rl_group_add.setVisibility(View.GONE);
			tv_group_setting_avatar_title.setText("Group avatar");
			iv_msg_update_head.setImageResource(R.drawable.icon_group3);// 设置默认群头像
			iv_head_right.setVisibility(View.GONE);
			rl_update_head.setOnClickListener(this);
			qrcode_name.setText("讨论组二维码");
			activity_group_setting_qrcode.setVisibility(View.VISIBLE);
			rl_setting_owner.setOnClickListener(this);// 设置管理员
			rl_transfer_group.setOnClickListener(this);// 转让群

			// The user's own affiliation decides the rows: "owner" sets isOwner, "admin" sets
			// isManager, and null counts as neither. Without a row both keep their earlier values.
			try {
				GroupMember groupInfo = GroupMemberDaoImp
						.getInstance(MainApplication.getContext())
						.getGroupInfo(
								String.valueOf(MainApplication.currentPerson.getJid()),
								groupJid);
				if (groupInfo != null) {
					String affiliation = groupInfo.getAffiliation();
					Log.i("GroupSetting", "wo在该群中的角色: " + affiliation);
					affiliation = affiliation == null ? "" : affiliation;
					isOwner = "owner".equals(affiliation);
					isManager = "admin".equals(affiliation);
					Log.i("GroupSetting", " isOwner = " + isOwner + " ,isManager =" + isManager);
				}
				// Anyone who is not the owner, admins included, loses the special rows here;
				// setDeleteView later shows the delete and verify rows again for an admin.
				if (!isOwner) {
					hideGroupItem();
				}
				if (!isManager && !isOwner) {
					hideGroupItem();
				}
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}


			// Fetches the full config, including needaudit, over XMPP; the reply is applied in
			// RESULT_CONFIG_OK.
			queryGroupConfig();
		}
		activity_group_setting_name_text.setText(groupName == null ? "" : groupName);

		btn_out.setOnClickListener(this);
		ib_mine_new_msg.setOnClickListener(this);
		ib_mine_add.setOnClickListener(this);
		ib_new_people.setOnClickListener(this);
		ib_mine_top.setOnClickListener(this);// 聊天置顶
		tv_search_content.setOnClickListener(this);
		tv_search_file.setOnClickListener(this);
		tv_search_meeting.setOnClickListener(this);
		activity_group_setting_delete.setOnClickListener(this);
		ll_down_item.setOnClickListener(this);
		activity_group_setting_qrcode.setOnClickListener(this);
		ib_mine_verify_add.setOnClickListener(this);
		findViewById(R.id.rl_update_group_name).setOnClickListener(this);
		// The pin icon follows weight from the ChatEntity, where 1 means pinned.
		if (weight == 1) {// 聊天置顶开启
			ib_mine_top.setBackgroundResource(R.drawable.mine_open);
		} else {// 聊天置顶关闭
			ib_mine_top.setBackgroundResource(R.drawable.mine_close);
		}
	}

	// 隐藏群特殊设置选项
	private void hideGroupItem() {
		// Hides the verify, admin, transfer and delete rows; displayGroupItem shows the same four
		// rows for an owner.
		rl_group_verify_add.setVisibility(View.GONE);
		rl_setting_owner.setVisibility(View.GONE);
		rl_transfer_group.setVisibility(View.GONE);
		activity_group_setting_delete.setVisibility(View.GONE);
	}

	// 显示群设置项
	private void displayGroupItem(){
		rl_group_verify_add.setVisibility(View.VISIBLE);
		rl_setting_owner.setVisibility(View.VISIBLE);
		rl_transfer_group.setVisibility(View.VISIBLE);
		activity_group_setting_delete.setVisibility(View.VISIBLE);
	}

	// 获取从服务器配置的群信息
	private void queryGroupConfig() {
		// deviceCode 0 is read as no network, so nothing is sent. On the executor an IQ get
		// carrying only the group jid is sent. The listener is added before sending and filtered
		// by the packet's stanza id, so it sees only the reply to this request, and it removes
		// itself on that reply. Only a result-typed ConferenceConfigPacket is forwarded, as
		// RESULT_CONFIG_OK; an error reply is dropped.
		if (MainApplication.deviceCode == 0) {
			mToast.show("网络不给力,请检查!");
			return;
		}

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					GroupConfigEntity groupConfigEntity = new GroupConfigEntity();
					groupConfigEntity.setGroupJId(groupJid);
					final ConferenceConfigPacket conferenceConfigPacket = new ConferenceConfigPacket(
							IQ.Type.get, groupConfigEntity, GeneralManager.getServiceGroupName(), "");
					final UXMPPTCPConnection conn = GeneralManager.getInstance()
							.ensureConnection();
					conn.addAsyncStanzaListener(new StanzaListener() {
						@Override
						public void processPacket(Stanza packet)
								throws SmackException.NotConnectedException {
							conn.removeAsyncStanzaListener(this);
							IQ iq = (IQ) packet;
							Message message = new Message();
							if (IQ.Type.result.equals(iq.getType())
									&& iq instanceof ConferenceConfigPacket) {
								ConferenceConfigPacket conferenceConfigPacket = (ConferenceConfigPacket) iq;
								message.what = RESULT_CONFIG_OK;
								message.obj = conferenceConfigPacket;
								mBaseHandler.sendMessage(message);
							}
						}
					}, new StanzaIdFilter(conferenceConfigPacket));
					conn.sendStanza(conferenceConfigPacket);
				} catch (SmackException.NotConnectedException e) {
					// A dropped connection becomes a NET_Exception toast through the handler.
					e.printStackTrace();
					Message message = new Message();
					message.what = NET_Exception;
					message.obj = "网络连接异常,请检查!";
					mBaseHandler.sendMessage(message);
				}
			}
		};
		ThreadUtil.executor.execute(runnable);
	}

	/**
	 * Rebuilds personInfos and subPersonInfos from groupMembers and refreshes the grid. When no
	 * members are known, neither in memory nor in the database, it shows the loading dialog and
	 * leaves both lists empty apart from any placeholder; a later SHOW_GROUP_MEMBER_SUCESS runs it
	 * again.
	 */
	private void initData() {

		subPersonInfos.clear();
		personInfos.clear();

		if (groupMembers == null || groupMembers.size() == 0) {
			try {
				groupMembers = GroupMemberDaoImp.getInstance(
						MainApplication.getContext()).getGroupMembById(
						groupJid);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}
		if (groupMembers == null || groupMembers.size() == 0) {

			loadProgressDialog(getString(R.string.xlistview_header_hint_loading), false);

		} else {

			// Role-based visibility is refreshed every time members are rebuilt, since
			// affiliations may have changed.
			setDeleteView();

			groupPreofiles.clear();
			for (int i = 0; i < groupMembers.size(); i++) {
				GroupMember groupMember = groupMembers.get(i);
				try {
					// Falls back to AppUtil.loadPersonInfo when the person table has no row.
					// Members still unresolved, or whose type is 1, are left out of every list.
					PersonInfo personInfo = PersonInfoDaoImp.getInstance(
							MainApplication.getContext()).getPersonInfoByJid(
							groupMember.getMemberJid());
					if(personInfo == null){
						personInfo = AppUtil.loadPersonInfo(groupMember.getMemberJid());
					}
					if (personInfo != null
							&& personInfo.getType() != 1) {
						groupPreofiles.add(String.valueOf(personInfo
								.getProfileId()));
						// For kinds other than 1 the owner is inserted at index 0. The contains
						// checks skip an entry already equal to one in the list, so a member
						// listed twice appears once.
						if (flag != 1) {
								// 群主排在最前
								GroupMember groupInfo = null;
								try {
									groupInfo = GroupMemberDaoImp
											.getInstance(MainApplication.getContext())
											.getGroupInfo(
													String.valueOf(personInfo.getJid()),
													groupJid);
								} catch (UnloginException e) {
									e.printStackTrace();
								} catch (AccountException e) {
									e.printStackTrace();
								}
								if (groupInfo != null) {
									String affiliation =  groupInfo
											.getAffiliation();
									affiliation = affiliation == null ? ""
											: affiliation;
									if ("owner".equals(affiliation)) {
										if (!personInfos.contains(personInfo)) {
											personInfos.add(0, personInfo);
										}
									} else {
										if (!personInfos.contains(personInfo)) {
											personInfos.add(personInfo);
										}
									}
								} else {
									if (!personInfos.contains(personInfo)) {
										personInfos.add(personInfo);
									}
								}
						} else if (!personInfos.contains(personInfo)) {
							personInfos.add(personInfo);
						}
					}
				} catch (UnloginException e) {
					e.printStackTrace();
				} catch (AccountException e) {
					e.printStackTrace();
				}
			}
		}
		if (personInfos != null && personInfos.size() != 0) {
			// Grid capacity: kind 0 keeps 7 members when an add placeholder will be shown (owner,
			// or invite 1) and 8 otherwise; kind 2 keeps 7 because it always gets a placeholder;
			// kind 1 keeps 8. For kind 0 with 10 members and invite 0, a non-owner sees the first
			// 8.
			if (flag == 0) {// 讨论组
				if (personInfos.size() > 7) {
					if (isOwner
							|| (groupConfigEntity != null && groupConfigEntity
									.getInvite() == 1)) {
						subPersonInfos.addAll(personInfos.subList(0, 7));
					} else {
						subPersonInfos.addAll(personInfos.subList(0, 8));
					}
				} else {
					subPersonInfos.addAll(personInfos);
				}
			} else if (flag == 2) {
				if (personInfos.size() > 7) {
					subPersonInfos.addAll(personInfos.subList(0, 7));
				} else {
					subPersonInfos.addAll(personInfos);
				}
			} else {// 群
				if (personInfos.size() > 8) {
					subPersonInfos.addAll(personInfos.subList(0, 8));
				} else {
					subPersonInfos.addAll(personInfos);
				}
			}
		}
		// "last_position" is a placeholder, not a person. It goes to index 0 of both lists for
		// kinds 0 and 1 when the user is the owner or invite is 1.
		if ((flag == 0 | flag == 1)
				&& ((groupConfigEntity != null && groupConfigEntity.getInvite() == 1) || isOwner)) {
			PersonInfo last_p = new PersonInfo();
			last_p.setName("last_position");
			subPersonInfos.add(0, last_p);
			personInfos.add(0, last_p);
		}
		// Kind 2 always gets the placeholder. Example: 10 members give personInfos 11 entries and
		// subPersonInfos 8, so the arrow below is shown.
		if (flag == 2) {
			PersonInfo last_p = new PersonInfo();
			last_p.setName("last_position");
			subPersonInfos.add(0, last_p);
			personInfos.add(0, last_p);
		}
		// The placeholder is counted too, so 8 members plus a placeholder already show the arrow.
		if (personInfos.size() > 8) {// 群成员数量大于8个，显示箭头
			iv_down_ic.setVisibility(View.VISIBLE);
		} else {
			iv_down_ic.setVisibility(View.GONE);
		}
		// The adapter is created once with subPersonInfos and flag; later rebuilds close the
		// loading dialog and notify the existing adapter.
		if (adapter == null) {
			adapter = new GroupMemberAdapter(this, subPersonInfos, imageLoader,
					groupJid, flag);
			no_scroll_gv.setAdapter(adapter);
		} else {
			dismissProgressDialog();
			adapter.notifyDataSetChanged();
		}
		// For kind 2 the collapsed list is reordered so the owner comes right after the
		// placeholder, and the admin count label is filled.
		if(flag == 2) {
			try {
				Collections.sort(subPersonInfos, new GroupAffiliationComparator(groupJid));
				int i = 0;
				Log.i("GroupSetting", "第 " + i + " 遍调用");
				if (subPersonInfos != null && subPersonInfos.size() > 0) {
					PersonInfo owner2 = null;
					// Removes every owner entry from subPersonInfos while remembering the last one
					// seen, so it can be put back at a fixed position.
					Iterator<PersonInfo> it = subPersonInfos.iterator();
					int i1 = 0;
					while (it.hasNext()) {
						PersonInfo x = it.next();
						GroupMember g = GroupMemberDaoImp
								.getInstance(MainApplication.getContext())
								.getGroupInfo(String.valueOf(x.getJid()),
										groupJid);
						if (g != null) {
							String af = g.getAffiliation();
							Log.i("GroupSetting", "第 " + i1 + " 成员在该群组中的角色: " + af);
							owner2 = "owner".equals(af) ? x
									: owner2;
							if ("owner".equals(af)) {
								it.remove();
							}
							i1++;
						}
					}
					Iterator<PersonInfo> it2 = personInfos.iterator();
					// adminCount counts every entry in the full personInfos list whose affiliation is
					// "admin". With two admins the label reads "2/5".
					int adminCount = 0;
					while (it2.hasNext()) {
						PersonInfo x = it2.next();
						GroupMember g = GroupMemberDaoImp
								.getInstance(MainApplication.getContext())
								.getGroupInfo(String.valueOf(x.getJid()),
										groupJid);
						if (g != null
								&& "admin".equals(g
								.getAffiliation())) {
							adminCount++;
						}
					}
					if (flag == 2) {
						tv_owner_ratio.setText(adminCount + "/5");
					}
					// Example: [placeholder, A, owner, B] becomes [placeholder, A, B] after
					// removal and [placeholder, owner, A, B] after this insert.
					if (flag == 2 && owner2 != null) {
						int k = 1;
						subPersonInfos.add(k, owner2);
					}
					// When the sort left someone other than the placeholder first, the swap makes
					// the owner the first entry.
					if (!"last_position".equals(subPersonInfos.get(0)
							.getName()) && owner2 != null && subPersonInfos != null
							&& subPersonInfos.size() > 1) {
						Collections.swap(subPersonInfos, 0, 1);
					}
				}
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}
	}

	// 判断角色
	private void setDeleteView() {
		// Recomputes isOwner and isManager from the database and applies per-role visibility to
		// the exit button, the delete row and the kind-specific rows, then syncs the notice icon
		// and posts SHOW_GROUP_MSG. For kind 1 the exit button and delete row are hidden whatever
		// the role.
		if (flag == 1) {//群
			btn_out.setVisibility(View.GONE);
			activity_group_setting_delete.setVisibility(View.GONE);
		}else if (flag == 2) {
			btn_out.setVisibility(View.VISIBLE);
			try {
				GroupMember groupInfo = GroupMemberDaoImp
						.getInstance(MainApplication.getContext())
						.getGroupInfo(
								String.valueOf(MainApplication.currentPerson.getJid()),
								groupJid);
				// Without a membership row the previous isOwner and isManager values stay.
				if (groupInfo != null) {
					String affiliation =  groupInfo.getAffiliation();
					affiliation = affiliation == null ? "" : affiliation;
					isOwner = "owner"
							.equals(affiliation);
					isManager = "admin"
							.equals(affiliation);
				}
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
			// The owner sees every special row and the dissolve label; an admin gets the delete
			// and verify rows with the leave label; anyone else sees none of them.
			if (isOwner) {
				activity_group_setting_delete.setVisibility(View.VISIBLE);
				displayGroupItem();
				btn_out.setText("解散该讨论组");
				iv_right.setVisibility(View.VISIBLE);
				iv_head_right.setVisibility(View.VISIBLE);
			} else if (isManager) {
				activity_group_setting_delete.setVisibility(View.VISIBLE);
				rl_group_verify_add.setVisibility(View.VISIBLE);
				btn_out.setText("退出该讨论组");
				iv_right.setVisibility(View.VISIBLE);
				iv_head_right.setVisibility(View.VISIBLE);
			}else {
				hideGroupItem();
				btn_out.setText("退出该讨论组");
			}
		} else if (flag == 0) {
			btn_out.setVisibility(View.VISIBLE);
			GroupMember groupInfo1 = null;
			try {
				groupInfo1 = GroupMemberDaoImp
						.getInstance(MainApplication.getContext())
						.getGroupInfo(
								String.valueOf(MainApplication.currentPerson.getJid()),
								groupJid);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
			if (groupInfo1 != null) {
				String affiliation = groupInfo1.getAffiliation();
				affiliation = affiliation == null ? "" : affiliation;
				isOwner = "owner"
						.equals(affiliation);
				rl_group_add.setVisibility(View.VISIBLE);
				iv_right.setVisibility(View.VISIBLE);
				iv_head_right.setVisibility(View.VISIBLE);
				ib_mine_add.setVisibility(View.VISIBLE);
				ib_new_people.setVisibility(View.VISIBLE);
			}
			if (!isOwner) {
				rl_group_add.setVisibility(View.GONE);
				activity_group_setting_delete.setVisibility(View.GONE);
				activity_group_setting_name_text.setText(groupName);
				iv_right.setVisibility(View.GONE);
				iv_head_right.setVisibility(View.GONE);
				ib_mine_add.setVisibility(View.GONE);
				ib_new_people.setVisibility(View.GONE);
			}
		}

		// Inverted mapping: is_notice_msg true shows mine_close.
		if (is_notice_msg) {
			ib_mine_new_msg.setBackgroundResource(R.drawable.mine_close);
		} else {
			ib_mine_new_msg.setBackgroundResource(R.drawable.mine_open);
		}
		mBaseHandler.sendEmptyMessage(SHOW_GROUP_MSG);
	}

	/**
	 * Every branch runs only for RESULT_OK. Head_WITH_DATA applies an avatar picked in
	 * HeadSelectActivity; SET_OWNER and TRANSFER_OWNER reload the members; camera and gallery
	 * results go to the crop activity; REQUEST_CODE_CROP uploads the cropped image and pushes its
	 * URL into the group config.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if(requestCode == Head_WITH_DATA){
			headUrl = data.getStringExtra("headUrl");
			Log.i("GroupSetting", "头像的avatarUrl = " + headUrl);
			if(!AppUtil.isBlank(headUrl)){//如果不等于空
				imageLoader.displayImage(headUrl, iv_msg_update_head,
						AppUtil.getAvatarOptions(groupInfo.getType() ));
				// The avatar is saved through ServerRequests only when a config entity exists. The
				// IQ set below is sent whether or not headUrl was blank, with the URL wrapped in a
				// CDATA section.
				if (groupConfigEntity != null) {
					groupConfigEntity.setAvatar(headUrl);
					groupInfo.setIconUrl(headUrl);
					updataGroupData(groupConfigEntity);
				}
			}
			updateGroupConfig(groupJid, null, "<![CDATA[" + headUrl + "]]>", null, null, null);
		}else if (requestCode == SET_OWNER) {
			Log.i("GroupSetting", data.getStringExtra("admin_ok"));
			AppUtil.loadGroupMembers(personInfos, groupJid, mContext, mBaseHandler);
			adapter.notifyDataSetChanged();
		}else if (requestCode == TRANSFER_OWNER) {
			Log.i("GroupSetting", "转让群主设置返回: " + data.getStringExtra("transfer"));
			// After a transfer the user no longer owns the group, so the owner rows are hidden
			// before the members reload.
			hideGroupItem();
			AppUtil.loadGroupMembers(personInfos, groupJid, mContext, mBaseHandler);
			adapter.notifyDataSetChanged();
		} else if (requestCode == CAMERA_WITH_DATA) {
			//判断是否插SD卡
			if (!AppUtil.hasSdCard()) {
				mToast.show("请插入SD卡!");
				return;
			}
			// Rebuilds the URI of the same groupNewHead.jpg that doTakePhoto passed as
			// EXTRA_OUTPUT. On API 24 and later a FileProvider content URI is used, because file
			// URIs may not be shared with other apps there.
			File file = new File(AppUtil.getAppDir("/image_files/"), "groupNewHead.jpg");
			Uri uri;
			if (Build.VERSION.SDK_INT >= 24) {
				// 拍照过程中 存储拍照图片地址
				uri = FileProvider.getUriForFile(mContext, getPackageName()+".fileprovider", file);
			}else {
				uri = Uri.fromFile(file);
			}
			Log.i("GroupSetting", "拍照的图片 avatarUrl = " + uri);
			if (uri == null) {
				return;
			}
			doCropPhoto(uri);
		} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
			Uri uri = data.getData();
			doCropPhoto(uri);
		} else if (requestCode == REQUEST_CODE_CROP) {
			if (cropImageUri == null) {
				return;
			}
			LogUtils.logInfo("fill", "imageUri-->" + cropImageUri.toString());
			// Decodes the crop result, writes a JPEG copy to groupNewHead.jpg, and shows the local
			// URI until the upload finishes.
			head = CameraUtils.decodeUriAsBitmap(this, cropImageUri);
			setPicToView(head);
			headUrl = cropImageUri.toString();
			if(!AppUtil.isBlank(headUrl)){//如果不等于空
				imageLoader.displayImage(headUrl, iv_msg_update_head,
						AppUtil.getAvatarOptions(groupInfo.getType()));
				if (groupConfigEntity != null) {
					groupConfigEntity.setAvatar(headUrl);
					groupInfo.setIconUrl(headUrl);
					updataGroupData(groupConfigEntity);
				}
			}
			// Uploads the cropped file. On success the server URL becomes the group icon and is
			// sent as the new avatar inside a CDATA section; on both outcomes a toast reports the
			// result.
			FileUploader.upload(GeneralManager.getFileServer2(), cropImageUri == null ? "" : cropImageUri.toString(), FileManager.DirType.im,
					MainApplication.currentPerson.getProfileId() + "", -1, new FileUploader.UploadCallback() {
						@Override
						public void onResult(boolean status, String resultInfo, int type) {
							Log.i("GroupSetting", "status = " + status + " ,resultInfo = " + resultInfo + " ,type = " + type);
							if (status) {
								groupInfo.setIconUrl(resultInfo);
								resultInfo = "<![CDATA[" + resultInfo + "]]>";
								updateGroupConfig(groupJid, null, resultInfo, null, null, null);
							}
							mToast.show(status ? "上传头像成功" : resultInfo);
						}
					});
		}
	}

	/**
	 * Saves the whole config entity through ServerRequests; success posts SET_ADD_AND_LOOK to
	 * redraw and persist the switches. On both outcomes, if this group is in
	 * GroupListFragment.groupInfos, that entry gets headUrl as its icon and the list's handler is
	 * sent message 10.
	 */
	private void updataGroupData(GroupConfigEntity groupConfigEntity) {
		ServerRequests.setGroupConfig(groupJid, groupConfigEntity, new ServerRequests.ResultCallback() {
			@Override
			public void onResult(boolean success, Object resultInfo) {// 改变群资料的头像
				if (success) {
					mBaseHandler.sendEmptyMessage(SET_ADD_AND_LOOK);
				}
				int i = GroupListFragment.groupInfos.indexOf(groupInfo);
				if(i != -1){
					GroupListFragment.groupInfos.get(i).setIconUrl(headUrl);
					GroupListFragment.handler2.sendEmptyMessage(10);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// isFastDoubleClick filters repeated taps before any action starts.
		if(AppUtil.isFastDoubleClick()) return;
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_out:
			// Kinds 0 and 1 share the same confirm-and-leave flow; kind 2 goes through
			// processExitGroup, which can also dissolve the group.
			if (flag == 0) {//讨论组
				final Map<String, String> params = new HashMap<>();
				DialogUtils.showStandardDialog(
						getString(R.string.setting_group_important_msg),
						getString(R.string.setting_group_out_discussion),
						getString(R.string.setting_group_out),
						mContext,
						new DialogUtils.StandardDialogListener() {
							@Override
							public void onPositive() {
								params.put("action", "确定");
								MobclickAgent.onEvent(mContext, "DisscussionSettingWithdraw",params);
								if (MainApplication.deviceCode != 0) {
									if (groupMembers != null
											&& groupMembers.size() > 0) {
										// indexOf finds the user's row through GroupMember.equals,
										// using a probe with member and group jid. When the list
										// lacks it the database is asked instead, and having no
										// row at all ends the action.
										GroupMember g = new GroupMember();
										g.setMemberJid(GeneralManager
												.getUserJid2());
										g.setGroupJid(groupJid);
										int index = groupMembers.indexOf(g);
										if (index != -1) {
											g = groupMembers.get(index);
										} else {
											try {
												g = GroupMemberDaoImp
														.getInstance(
																MainApplication
																		.getContext())
														.getGroupInfo(
																GeneralManager
																		.getUserJid2(),
																groupJid);
											} catch (UnloginException e) {
												e.printStackTrace();
											} catch (AccountException e) {
												e.printStackTrace();
											}
										}
										if (g == null) {
											return;
										}
										boolean isOwenerr = TextUtils.equals(
												g.getAffiliation(),
												"owner");
										String nextJid = "";
										// An owner who leaves names a successor: the first other
										// member in groupMembers, or the owner's own jid when
										// nobody else is listed. A non-owner passes an empty jid.
										if (isOwenerr) {
											GroupMember nextOwner = null;
											for (GroupMember gm : groupMembers) {
												if (!g.getMemberJid().equals(
														gm.getMemberJid())) {
													nextOwner = gm;
													break;
												}
											}
											nextJid = nextOwner == null ? g
													.getMemberJid()
													: nextOwner
															.getMemberJid();
										}
										loadProgressDialog("正在退出讨论组", false);

										// On success this screen and the chat screens are closed;
										// on failure only a toast appears.
										groupChatsManager.joinGroup(groupInfo.getJid(),nextJid, isOwenerr, new GroupChatManager.ResultCallback() {
											@Override
											public void onResult(boolean result, String errorMsg) {
												dismissProgressDialog();
												if (result) {
													finish();
													MainApplication.finishChatActivities();
													AppUtil.finishAnim(mContext);
													mToast.show("退出成功！");
												} else {
													mToast.show("退出失败！");
												}
											}
										});
									}
								}else {
									mToast.show(getString(R.string.no_net_notice));
								}
							}

							@Override
							public void onNegative() {
								params.put("action", "取消");
								MobclickAgent.onEvent(mContext, "DisscussionSettingWithdraw",params);
							}
						});
		} else if (flag == 1) {//群
			final Map<String, String> params = new HashMap<>();
			DialogUtils.showStandardDialog(
					getString(R.string.setting_group_important_msg),
					getString(R.string.setting_group_out_discussion),
					getString(R.string.setting_group_out),
					mContext,
					new DialogUtils.StandardDialogListener() {
				@Override
				public void onPositive() {
					params.put("action", "确定");
					MobclickAgent.onEvent(mContext, "DisscussionSettingWithdraw",params);
					if (MainApplication.deviceCode != 0) {
						if (groupMembers != null
								&& groupMembers.size() > 0) {
							GroupMember g = new GroupMember();
							g.setMemberJid(GeneralManager
									.getUserJid2());
							g.setGroupJid(groupJid);
							int index = groupMembers.indexOf(g);
							if (index != -1) {
								g = groupMembers.get(index);
							} else {
								try {
									g = GroupMemberDaoImp
											.getInstance(
													MainApplication
															.getContext())
											.getGroupInfo(
													GeneralManager
															.getUserJid2(),
													groupJid);
								} catch (UnloginException e) {
									e.printStackTrace();
								} catch (AccountException e) {
									e.printStackTrace();
								}
							}
							if (g == null) {
								return;
							}
							boolean isOwenerr = TextUtils.equals(
									g.getAffiliation(),
									"owner");
							String nextJid = "";
							if (isOwenerr) {
								GroupMember nextOwner = null;
								for (GroupMember gm : groupMembers) {
									if (!g.getMemberJid().equals(
											gm.getMemberJid())) {
										nextOwner = gm;
										break;
									}
								}
								nextJid = nextOwner == null ? g
										.getMemberJid()
										: nextOwner
										.getMemberJid();
							}
							loadProgressDialog("正在退出讨论组", false);

							groupChatsManager.joinGroup(groupInfo.getJid(),nextJid, isOwenerr, new GroupChatManager.ResultCallback() {
								@Override
								public void onResult(boolean result, String errorMsg) {
									dismissProgressDialog();
									if (result) {
										finish();
										MainApplication.finishChatActivities();
										AppUtil.finishAnim(mContext);
										mToast.show("退出成功！");

									} else {
										mToast.show("退出失败！");
									}
								}
							});
						}
					}else {
						mToast.show(getString(R.string.no_net_notice));
					}
				}

				@Override
				public void onNegative() {
					params.put("action", "取消");
					MobclickAgent.onEvent(mContext, "DisscussionSettingWithdraw",params);
				}
			});
		}else if (flag == 2){
			processExitGroup();
		}
		break;
		case R.id.ib_mine_new_msg:
			if (flag == 1) {//群
				MobclickAgent.onEvent(mContext, "GroupSettingMsgNotice");
			}else if (flag == 2){
				MobclickAgent.onEvent(mContext, "DisscussionSettingMsgNotice");
			}
			LogUtils.logInfo("testtt", "onclick   ib_mine_new_msg");
			// is_notice_msg changes only after the server accepts; the icon is then redrawn
			// through SHOW_NOTICE_CHANGE.
			final boolean notice = !is_notice_msg;
			MembGroupConfigEntity entity = new MembGroupConfigEntity();
			entity.setGroupJId(groupJid);
			entity.setNotice(notice ? 1 : 0);
			ServerRequests.setGroupNotice(entity, groupJid, notice, new ServerRequests.ResultCallback() {

				@Override
				public void onResult(boolean isOk, Object result) {
					if (isOk) {
						is_notice_msg = notice;
						mBaseHandler.sendEmptyMessage(SHOW_NOTICE_CHANGE);
					} else {
						mToast.show("更改失败");
					}
				}
			});
			
			break;
		case R.id.ib_mine_top:// 聊天置顶
			if (flag == 1) {//群
				MobclickAgent.onEvent(mContext, "GroupSettingTop");
			}else if (flag == 2){
				MobclickAgent.onEvent(mContext, "DisscussionSettingTop");
			}
			// Math.abs(weight - 1) maps 0 to 1 and 1 to 0.
			weight = Math.abs(weight - 1);// 在0，1之间切换
			if (weight == 0) {// 聊天置顶关闭
				ib_mine_top.setBackgroundResource(R.drawable.mine_close);
			} else {// 聊天置顶开启
				ib_mine_top.setBackgroundResource(R.drawable.mine_open);
			}
			setChatSettingConfig();
			break;
		case R.id.ib_mine_verify_add:

			// 需要请求服务器 设置群配置
			if (is_verify_add) {// 当前支持入群验证 需要关闭入群验证
				// The icon and flag change at once and needaudit is sent as "0" or "1"; a server
				// error only shows up as a toast through RESULT_FAILED.
				ib_mine_verify_add.setImageResource(R.drawable.mine_close);
				is_verify_add = false;
				updateGroupConfig(groupJid, null, null, null, null,"0");

			} else {// 当前不支持入群验证 需要开启入群验证
				ib_mine_verify_add.setImageResource(R.drawable.mine_open);
				is_verify_add = true;
				updateGroupConfig(groupJid, null, null, null, null,"1");
			}

			break;
		case R.id.ib_mine_add:
			MobclickAgent.onEvent(mContext, "DisscussionSettingAddPermission");
			if (groupConfigEntity != null) {
				// Toggles invite: 0 becomes 1 and any other value, -1 included, becomes 0. The
				// privacy toggle below follows the same rule.
				int invite = groupConfigEntity.getInvite() == 0 ? 1 : 0;
				groupConfigEntity.setInvite(invite);
				updataGroupData(groupConfigEntity);
			}
			break;
		case R.id.ib_new_people:
			MobclickAgent.onEvent(mContext, "DisscussionSettingViewHistory");
			if (groupConfigEntity != null) {
				int privacy = groupConfigEntity.getPrivacy() == 0 ? 1 : 0;
				groupConfigEntity.setPrivacy(privacy);
				updataGroupData(groupConfigEntity);
			}
			break;
		case R.id.rl_update_group_name:
			// Renaming is allowed for the owner of any kind and for admins of kind 2; any other
			// tap does nothing.
			if(!isOwner && !(flag == 2 && isManager)){
				break;
			}
			//更改群名称与讨论组名称
			MobclickAgent.onEvent(mContext, "DisscussionSettingName");
			intent = new Intent(this, UpdateGroupNameActvity.class);
			intent.putExtra("groupInfo", groupInfo);
			intent.putExtra("flag", flag);
			startActivity(intent);						//进入群/讨论组更改名称界面
			AppUtil.startAnim(mContext);
			break;
		case R.id.tv_search_content :
			if (flag == 1) {//群
				MobclickAgent.onEvent(mContext, "GroupSettingHistoryChat");
			}else if (flag == 2){
				MobclickAgent.onEvent(mContext, "DisscussionSettingHistoryChat");
			}
			intent = new Intent(this, ChatHistoryActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("chatEntity", chatEntity);
			startActivity(intent);
			AppUtil.startAnim(mContext);
			break;
		case R.id.tv_search_file :
			if (flag == 1) {//群
				MobclickAgent.onEvent(mContext, "GroupSettingHistoryFile");
			}else if (flag == 2){
				MobclickAgent.onEvent(mContext, "DisscussionSettingHistoryFile");
			}
			intent = new Intent(this, ChatSearchActivity.class);
			intent.putExtra("title", getString(R.string.history_file));
			intent.putExtra("msgType", ChatMsg.ChatMsgType.FILE.getType());
			intent.putExtra("chatEntity", chatEntity);
			startActivity(intent);
			AppUtil.startAnim(mContext);
			break;
		case R.id.tv_search_meeting :
			if (flag == 1) {//群
				MobclickAgent.onEvent(mContext, "GroupSettingHistoryMetting");
			}else if (flag == 2){
				MobclickAgent.onEvent(mContext, "DisscussionSettingHistoryMetting");
			}
			mToast.show("功能开发中，敬请期待！");
			break;
		case R.id.activity_group_setting_delete :
			MobclickAgent.onEvent(mContext, "DisscussionSettingDelete");
			intent = new Intent(mContext,DeleteMemberActivity.class);
			// The full list, placeholder included, is passed to DeleteMemberActivity.
			intent.putExtra("orgMembSumInfos", (Serializable)personInfos);
			intent.putExtra("groupJid", groupJid);
			intent.putExtra("flag", flag);
			startActivity(intent);
			AppUtil.startAnim(mContext);
			break;
		// Switches the adapter between the collapsed and the full list and flips the arrow icon.
		case R.id.ll_down_item:
			// 更改箭头方向
			if (personInfos != null && adapter != null) {
				if (isShow) {
					isShow = false;
					adapter.setPersons(subPersonInfos);
					adapter.notifyDataSetChanged();
					iv_down_ic.setImageDrawable(resource.getDrawable(R.drawable.group_down_ic));
				} else {
					isShow = true;
					adapter.setPersons(personInfos);
					adapter.notifyDataSetChanged();
					iv_down_ic.setImageDrawable(resource.getDrawable(R.drawable.group_top_ic));
				}
			}
			break;
		case R.id.activity_group_setting_qrcode://二维码
			intent = new Intent(this, QrcodeDiscussionActivity.class);
			intent.putExtra("groupInfo", groupInfo);
			intent.putExtra("flag", flag);
			startActivity(intent);
			AppUtil.startAnim(mContext);
			break;
		case R.id.rl_setting_owner:// 管理员设置
			intent = new Intent();
			intent.putExtra("personInfos", (Serializable) personInfos);
			intent.putExtra("groupJid", groupJid);
			intent.setClass(mContext, AdminSetActivity.class);
			// Request codes 3060 and 3050 equal SET_OWNER and TRANSFER_OWNER, which
			// onActivityResult checks.
			startActivityForResult(intent, 3060);
			AppUtil.startAnim(mContext);
			break;
		case R.id.rl_transfer_group:// 转让群
			intent = new Intent();
			intent.putExtra("groupjid", groupJid);
			intent.setClass(mContext, TransferGroupActivity.class);
			startActivityForResult(intent, 3050);
			AppUtil.startAnim(mContext);
			break;
			case R.id.rl_update_head://更改群头像
				// Kind 0 owners go straight to HeadSelectActivity; kind 2 owners and admins get a
				// dialog offering camera, gallery or built-in avatars. Any other tap does nothing.
				if (isOwner && flag == 0){//当前自己是讨论组拥有者
					MobclickAgent.onEvent(mContext, "DisscussionSettingAvatar");
					// 选择头像
					Intent headIntent = new Intent(mContext, HeadSelectActivity.class);
					headIntent.putExtra("type", 1);
					headIntent.putExtra("headUrl", AppUtil.isBlank(headUrl)?"":headUrl);
					startActivityForResult(headIntent, Head_WITH_DATA);
					AppUtil.startAnim(mContext);
				} else if (flag == 2 && (isOwner || isManager)) {
					// 更改群（讨论组）头像
					DialogUtils.showHeadSelectDialog(mContext, "", "", "",
							// 点击"拍照"的方法
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Capture needs mounted external storage. On API 23 and later,
									// missing camera or storage permissions are requested with
									// code 812, and this tap does not open the camera.
									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										// android6.0以上动态获取权限
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
											String[] permissions = {Manifest.permission.CAMERA,
													Manifest.permission.WRITE_EXTERNAL_STORAGE,
													Manifest.permission.READ_EXTERNAL_STORAGE};
											if (new PermissionsChecker(mContext).lacksAnyPermission(permissions)) {
												requestPermissions(permissions, 812);
											} else {
												doTakePhoto();
											}
										}else {
											// android6.0以下默认开启权限
											doTakePhoto();
										}
									}else {
										mToast.show("没有SD卡");
									}
								}
							},
							// 点击"从相册中选择"方法
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// android6.0以上动态获取权限
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										// The gallery needs only the storage permissions,
										// requested with code 817 when missing.
										String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
												Manifest.permission.READ_EXTERNAL_STORAGE};
										if (new PermissionsChecker(mContext).lacksAnyPermission(permissions)) {
											requestPermissions(permissions, 817);
										} else {
											doPickPhotoFromGallery();
										}
									}else {
										// 6.0以下就默认开启权限
										doPickPhotoFromGallery();
									}
								}
							},
							// 点击"系统头像"方法
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Built-in avatars come back through Head_WITH_DATA, like the
									// kind 0 flow.
									GroupSettingActivity.this.intent.setClass(mContext, HeadSelectActivity.class);
									GroupSettingActivity.this.intent.putExtra("type", 1);
									GroupSettingActivity.this.intent.putExtra("headUrl",AppUtil.isBlank(headUrl)?"":headUrl);
									startActivityForResult(GroupSettingActivity.this.intent, Head_WITH_DATA);
									AppUtil.startAnim(mContext);
								}
							});
				}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends an IQ set where only the non-null arguments are filled: subject and avatar are set as
	 * given, while invite, privacy and needaudit are parsed from digit strings such as "0" or "1".
	 * It runs on ThreadUtil.executor with the same listener pattern as queryGroupConfig. An error
	 * reply that ErrorPacket can parse posts RESULT_FAILED with its description; a result reply
	 * needs nothing further.
	 */
	private void updateGroupConfig(final String jid, final String subject, final String avatar, final String invite, final String privacy, final String needaudit) {
		if (MainApplication.deviceCode == 0) {
			mToast.show("网络不给力,请检查!");
			return;
		}

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					GroupConfigEntity groupConfigEntity = new GroupConfigEntity();
					groupConfigEntity.setGroupJId(jid);
					groupConfigEntity.setSubject(subject);
					groupConfigEntity.setAvatar(avatar);
					if(invite != null) {
						groupConfigEntity.setInvite(Integer.parseInt(invite));
					}
					if(privacy != null) {
						groupConfigEntity.setPrivacy(Integer.parseInt(privacy));
					}
					if(needaudit != null) {
						groupConfigEntity.setNeedaudit(Integer.parseInt(needaudit));
					}

					final ConferenceConfigPacket conferenceConfigPacket = new ConferenceConfigPacket(
							IQ.Type.set, groupConfigEntity, GeneralManager.getServiceGroupName(), "");
					final UXMPPTCPConnection conn = GeneralManager.getInstance()
							.ensureConnection();
					conn.addAsyncStanzaListener(new StanzaListener() {
						@Override
						public void processPacket(Stanza packet)
								throws SmackException.NotConnectedException {
							conn.removeAsyncStanzaListener(this);
							IQ iq = (IQ) packet;
							Message message = new Message();
							if (iq.getType().equals(IQ.Type.error)) {
								if (ErrorPacket.from(iq) != null) {
									ErrorPacket errorPacket = ErrorPacket.from(iq);
									String errorMsg = errorPacket.getDesp();
									message.what = RESULT_FAILED;
									message.obj = errorMsg;
									mBaseHandler.sendMessage(message);
								}
								return;
							}

							if (IQ.Type.result.equals(iq.getType())
									&& iq instanceof ConferenceConfigPacket) {
								ConferenceConfigPacket conferenceConfigPacket = (ConferenceConfigPacket) iq;
							}
						}
					}, new StanzaIdFilter(conferenceConfigPacket));
					conn.sendStanza(conferenceConfigPacket);
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = NET_Exception;
					message.obj = "网络连接异常,请检查!";
					mBaseHandler.sendMessage(message);
				}
			}
		};
		ThreadUtil.executor.execute(runnable);
	}

	/**
	 * Exit for kind 2. The dialog text warns an owner that dissolving clears the group. The user's
	 * row is found as in onClick; a non-owner leaves through joinGroup, while an owner dissolves
	 * through dissolveGroup, which is given mBaseHandler and whose outcome handleBaseMessage shows
	 * as codes 0 and 1.
	 */
	private void processExitGroup() {
		final Map<String, String> params = new HashMap<>();

		DialogUtils.showCommonDialog(isOwner ? "解散后,该群的信息将被清空,且不可恢复。"
				: "您确定要退出群吗？", "确定", "取消", mContext,
				new DialogUtils.CancelDialogListener() {
					@Override
					public void onPositive() {
						params.put("action", "确定");
						MobclickAgent.onEvent(mContext, "DisscussionSettingWithdraw",params);
						if (MainApplication.deviceCode != 0) {
							if (groupMembers != null
									&& groupMembers.size() > 0) {
								GroupMember g = new GroupMember();
								g.setMemberJid(GeneralManager
										.getUserJid2());
								g.setGroupJid(groupJid);
								int index = groupMembers.indexOf(g);
								if (index != -1) {
									g = groupMembers.get(index);
								} else {
									try {
										g = GroupMemberDaoImp
												.getInstance(
														MainApplication
																.getContext())
												.getGroupInfo(
														GeneralManager
																.getUserJid2(),
														groupJid);
									} catch (UnloginException e) {
										e.printStackTrace();
									} catch (AccountException e) {
										e.printStackTrace();
									}
								}
								if (g == null) {
									return;
								}
								boolean isOwenerr = TextUtils.equals(
										g.getAffiliation(),
										"owner");
								String nextJid = "";
								if (isOwenerr) {
									GroupMember nextOwner = null;
									for (GroupMember gm : groupMembers) {
										if (!g.getMemberJid().equals(
												gm.getMemberJid())) {
											nextOwner = gm;
											break;
										}
									}
									nextJid = nextOwner == null ? g
											.getMemberJid()
											: nextOwner
											.getMemberJid();
								}
								loadProgressDialog("正在退出"+ (flag == 0 ? group1 : group2), false);
								// The action follows the affiliation of the row found here, not
								// the isOwner field that chose the dialog text.
								if (!isOwenerr) {
									groupChatsManager.joinGroup(groupInfo.getJid(),nextJid, isOwenerr, new GroupChatManager.ResultCallback() {
										@Override
										public void onResult(boolean result, String errorMsg) {
											dismissProgressDialog();
											if (result) {
												finish();
												MainApplication.finishChatActivities();
												AppUtil.finishAnim(mContext);
												mToast.show("退出成功！");

											} else {
												mToast.show("退出失败！");
											}
										}
									});

								} else {
									groupChatsManager.dissolveGroup(GeneralManager.getInstance()
											.ensureConnection(), groupInfo.getJid(), mBaseHandler);
								}
							}
						}else {
							mToast.show(getString(R.string.no_net_notice));
						}
					}

					@Override
					public void onNegative() {
						params.put("action", "取消");
						MobclickAgent.onEvent(mContext, "DisscussionSettingWithdraw",params);
					}
				});

	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		// Asks the camera to write to groupNewHead.jpg in the app's image_files directory.
		// onActivityResult rebuilds the same URI under CAMERA_WITH_DATA, so both places must use
		// the same file name and provider authority.
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(AppUtil.getAppDir("/image_files/"), "groupNewHead.jpg");
		if (Build.VERSION.SDK_INT >= 24) {
			// 拍照过程中 存储拍照图片地址
			camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, getPackageName()+".fileprovider", file));
		}else {
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		startActivityForResult(camera, CAMERA_WITH_DATA);// 用户点击了从照相机获取
		
		// Shows a first-use hint after the camera is launched.
		CameraUtils.showFirstCameraTip(this);// 首次拍照提示
	}

	/**
	 * 从相册获取
	 */
	protected void doPickPhotoFromGallery() {
		// If no app handles ACTION_PICK for images, the exception is logged and nothing opens.
		try {
			final Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 剪切图片
	 *
	 * @param uri
	 */
	protected void doCropPhoto(Uri uri) {
		// Any failure building or launching the crop intent is logged, and the avatar change stops
		// there.
		try {
			Intent intent = getCropImageIntent(uri);
			startActivityForResult(intent, REQUEST_CODE_CROP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构建裁剪Intent
	 * @param photoUri
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		// Builds an intent for the com.android.camera.action.CROP action that asks for a square
		// crop scaled to crop pixels. return-data false makes the cropper write to EXTRA_OUTPUT
		// instead of returning a bitmap in the result. Each call makes a new file name from the
		// current time in milliseconds and stores it in cropImageUri, so only the latest crop is
		// read back.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Grants the cropper read access when photoUri is a content URI, such as the FileProvider
		// URI from the camera.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		image_file_location = "file:///sdcard/" + System.currentTimeMillis()
				+ ".jpg";
		cropImageUri = Uri.parse(image_file_location);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		return intent;
	}


	/**
	 * 设置图片
	 * 
	 * @param bitmap
	 */
	private void setPicToView(Bitmap bitmap) {
		// Writes bitmap as a quality-100 JPEG to groupNewHead.jpg in the image_files directory,
		// creating the directory and file when absent. Without mounted storage it only shows a
		// toast. Any exception while writing, including one from a null bitmap, is caught and
		// logged.
		FileOutputStream outStream = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mToast.show("请插入SD卡!");
			return;
		}
		File dir = new File(AppUtil.getAppDir("/image_files/"));
		dir.mkdirs();
		fileName = "groupNewHead.jpg";
		File file = new File(dir, fileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is flushed and closed in finally, so the file handle is released even
			// when compress fails.
			if (outStream != null) {
				try {
					outStream.flush();
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 保存并展示聊天配置数据 不用再请求服务器
	private void setChatSettingConfig() {
		// Keeps the pin state locally in the "chat_msg_top" list. Unpinning removes the first
		// entry holding conversationId and renumbers the rest; pinning puts a new entry with the
		// current time at the front. Example: unpinning id from [{a:0},{id:1},{b:2}] leaves
		// [{a:0},{b:1}].
		chatTopList = PrefsUtil.getLongMapList(MainApplication.getContext(),
				"chat_msg_top", "str_list_map_data");

		if (weight == 0) { // 这里表示聊天置顶关闭，取消置顶
			for (int index = 0; index < chatTopList.size(); index++) {
				Map<String, Long> map = chatTopList.get(index);
				if (map.containsKey(conversationId)) {
					chatTopList.remove(index);
					orderChatTopIDList(chatTopList);
					break;
				}
			}
		} else { // 否则为置顶，置首
			// If the id was already pinned, this adds a second entry for it.
			Map<String, Long> mapData = new HashMap<String, Long>();
			mapData.put(conversationId, System.currentTimeMillis());
			chatTopList.add(0, mapData);
		}
		PrefsUtil.putLongMapList(MainApplication.getContext(), "chat_msg_top", chatTopList, "str_list_map_data");
	}

	// 对List Map数据排序 根据时间
	private void orderChatTopIDList(List<Map<String, Long>> chatConfigList) {
		// Sorts entries by their stored value, smallest first, then resetTopOrder replaces each
		// value with its new position. The list is sorted in place and also assigned to
		// chatTopList, which setChatSettingConfig then saves. Empty or null input returns
		// unchanged.
		if(chatConfigList == null || chatConfigList.size() == 0)return;
		Collections.sort(chatConfigList, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Map<String, Long> jMap = (Map<String, Long>) o1;
				Map<String, Long> iMap = (Map<String, Long>) o2;
				return compareByTime(jMap, iMap);
			}

			// Each map holds one entry, so the loop ends with that single value; an empty map
			// compares as 0.
			public int compareByTime(Map<String, Long> jmap, Map<String, Long> imap) {
				Long j = 0l;
				Collection<Long> jz = jmap.values();
				List<Long> js = new ArrayList<Long>(jz);
				for (Long t : js) {
					j = t;
				}
				Long i = 0l;
				Collection<Long> iz = imap.values();
				List<Long> is = new ArrayList<Long>(iz);
				for (Long t : is) {
					i = t;
				}
				if (j > i) {
					return 1;
				} else {
					return -1;
				}
			}
		});
		chatTopList = chatConfigList;
		resetTopOrder();
	}

	// 重置置顶排序值
	private void resetTopOrder() {
		// Renumbers chatTopList from 0 in list order; every entry inside one map gets the same
		// number. Example: values 500, 900 and 300, sorted to 300, 500, 900, become 0, 1 and 2.
		Long index = 0l;
		for (Map<String, Long> innerMap : chatTopList) {
			Set<Map.Entry<String, Long>> entrys = innerMap.entrySet();
			for (Map.Entry<String, Long> entry : entrys) {
				entry.setValue(index);// 置顶顺序值
			}
			index++;
		}
	}

	/**
	 * Applies a GroupConfigEntity broadcast under REFRESH_GROUP_SETTING, but only when this screen
	 * already has a config whose jid equals the broadcast one; otherwise it is ignored. The new
	 * entity is stored, written to preferences and shown, and the member grid is rebuilt so the
	 * add placeholder follows the new invite value.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(REFRESH_GROUP_SETTING, intent.getAction())) {
				GroupConfigEntity conf = (GroupConfigEntity) intent.getSerializableExtra("configEntity");
				if (groupConfigEntity == null
						|| conf == null || groupConfigEntity.getGroupJId() == null
						|| !(groupConfigEntity.getGroupJId().equals(
								conf.getGroupJId()))) {
					return;
				}
				groupConfigEntity = conf;
				saveGroupConfigEntity();
				mBaseHandler.sendEmptyMessage(SHOW_GROUP_MSG);
				initData();
			}
		}
	};

	/**
	 * Forwards member changes to processGroupMembSum.
	 */
	GrpMembNoticeReceiver memberNoticeReceiver = new GrpMembNoticeReceiver() {
		@Override
		public void onGroupMemberChanged(List<GroupMember> addMembers, List<GroupMember> delMembers, List<GroupMember> updateMembers, boolean resumeAll) {
			processGroupMembSum(addMembers, delMembers,updateMembers, resumeAll);
		}
	};

	/**
	 * Registers the member and group info receivers on their broadcast actions;
	 * unregisterReceivers removes the same two.
	 */
	@Override
	protected void registerReceivers() {
		mContext.registerReceiver(memberNoticeReceiver, new IntentFilter("com.alverio.torvodex.group_memb_change"));
		mContext.registerReceiver(showGroupList, new IntentFilter("com.alverio.torvodex.group_info_change"));
		super.registerReceivers();
	}

	@Override
	protected void unregisterReceivers() {
		if (memberNoticeReceiver != null) {
			mContext.unregisterReceiver(memberNoticeReceiver);
		}
		if (showGroupList != null) {
			mContext.unregisterReceiver(showGroupList);
		}
		super.unregisterReceivers();
	}

	/**
	 * Applies a member-change broadcast to groupMembers under the activity's lock, then posts
	 * 10086 so initData rebuilds the grid. Incremental mode appends added rows, removes deleted
	 * ones by equals and replaces updated ones at their old index; resumeAll clears all three
	 * lists and reloads the members from the database.
	 */
	private synchronized void processGroupMembSum(List<GroupMember> addMembers, List<GroupMember> delMembers, List<GroupMember> updateMembers, boolean resumeAll){
		if(!resumeAll) {
			if(groupMembers == null){
				groupMembers = new ArrayList<GroupMember>();
			}
			if (addMembers != null && addMembers.size() > 0) {
				groupMembers.addAll(addMembers);
			}
			if (delMembers != null && delMembers.size() > 0) {
				for (int i = 0; i < delMembers.size(); i++) {
					GroupMember groupMember = delMembers.get(i);
					for (int j = 0; j < groupMembers.size(); j++) {
						GroupMember member = groupMembers.get(j);
						if (member.equals(groupMember)) {
							groupMembers.remove(member);
						}
						//如果当前登录用户被踢出，则退出群细节界面
						if (TextUtils.equals(GeneralManager.getUserJid2(), groupMember.getMemberJid()) && TextUtils.equals(groupJid, groupMember.getGroupJid())) {
							// A deleted row that is the current user in this group closes the
							// screen.
							finish();
							AppUtil.finishAnim(mContext);
						}
					}
				}
			}
			if (updateMembers != null && updateMembers.size() > 0) {
				for (int index = 0; index < updateMembers.size(); index++) {
					int o = groupMembers.indexOf(updateMembers.get(index));
					if (o != -1) {
						groupMembers.remove(o);
						groupMembers.add(o, updateMembers.get(index));
					}
					// An update to the user's own row may change their role, so
					// SHOW_MINE_INFO_CHANGE reruns setDeleteView.
					if (TextUtils.equals(GeneralManager.getUserJid2(), updateMembers.get(index).getMemberJid())
							&& TextUtils.equals(groupJid, updateMembers.get(index).getGroupJid())) {
						mBaseHandler.sendEmptyMessage(SHOW_MINE_INFO_CHANGE);
					}
				}
			}
		}else{
			if(groupMembers != null){
				groupMembers.clear();
			}
			if(personInfos != null){
				personInfos.clear();
			}
			if(subPersonInfos != null){
				subPersonInfos.clear();
			}
			try {
				groupMembers = GroupMemberDaoImp.getInstance(
						MainApplication.getContext()).getGroupMembById(
						groupJid);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}
		mBaseHandler.sendEmptyMessage(10086);
	}

	/**
	 * Group shown by this screen, taken from the intent in onCreate; info broadcasts later update
	 * its name, member count and notice flag.
	 */
	private GroupInfo groupInfo;

	/**
	 * Closes the screen when this group is among the deleted groups, and copies member count, name
	 * and notice flag from a matching updated group; matching uses GroupInfo.equals.
	 * SHOW_GROUP_INFO_CHANGE is posted in every case, resumeAll included, to redraw the name.
	 */
	private synchronized void processGroupInfo(List<GroupInfo> addGroups, List<GroupInfo> delGroups, List<GroupInfo> updateGroups, boolean resumeAll){
		if(!resumeAll){
			if(delGroups != null && delGroups.size() > 0){
				for(GroupInfo groupInfo : delGroups){
					if(groupInfo.equals(this.groupInfo)){
						finish();
						AppUtil.finishAnim(mContext);
					}
				}
			}
			if(updateGroups != null && updateGroups.size() > 0){
				for(int index = 0; index < updateGroups.size(); index++){
					GroupInfo groupInfo = updateGroups.get(index);
					if(groupInfo.equals(this.groupInfo)){
						this.groupInfo.setMemberCount(groupInfo.getMemberCount());
						this.groupInfo.setName(groupInfo.getName());
						this.groupInfo.setIsMsgNotice(groupInfo.getIsMsgNotice());
					}
				}
			}
		}
		mBaseHandler.sendEmptyMessage(SHOW_GROUP_INFO_CHANGE);
	}

	BroadcastReceiver configChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("GroupSetting", "--------群配置信息改变的广播接收者---- 接收到了数据------");
			mBaseHandler.sendEmptyMessage(SHOW_GROUP_CONFIG_CHANGE_SUCESS);
		}
	};

	/**
	 * Receives every posted code after the base class has seen it. Codes 0 and 1 come from
	 * dissolveGroup; the rest are this class's constants.
	 */
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case 0:// 解散成功
			dismissProgressDialog();
			finish();
			MainApplication.finishChatActivities();
			AppUtil.finishAnim(mContext);
			mToast.show("解散成功！");
			break;
		case 1:// 解散失败
			dismissProgressDialog();
			mToast.show("解散失败！");
			break;

		case SHOW_NOTICE_CHANGE:// 更新消息通知界面
			if (is_notice_msg) {
				ib_mine_new_msg.setBackgroundResource(R.drawable.mine_close);
			} else {
				ib_mine_new_msg.setBackgroundResource(R.drawable.mine_open);
			}
			break;
		case SHOW_GROUP_INFO_CHANGE:// 更新群名称
			groupName = groupInfo.getName();
			activity_group_setting_name_text.setText(groupInfo.getName());
			break;
		case SHOW_MINE_INFO_CHANGE:// 处理群成员变化广播
			setDeleteView();
			break;
		case SHOW_GROUP_MSG:// 设置几个控件的状态
			// Avatar priority is the config's avatar, then groupInfo's icon when the config has
			// none; a blank result is passed to the loader as an empty string.
			if(groupConfigEntity != null){
				headUrl = groupConfigEntity.getAvatar();
				if(headUrl == null && groupInfo.getIconUrl() != null){
					headUrl = groupInfo.getIconUrl();
				}
				imageLoader.displayImage(AppUtil.isBlank(headUrl)?"":headUrl,
						iv_msg_update_head,
						AppUtil.getAvatarOptions(groupInfo.getType()));
				setAddAndLook();
			}
			break;
		case SHOW_GROUP_MEMBERS:
			// Builds the grid from what is stored now, then asks AppUtil.loadGroupMembers to
			// refresh personInfos through mBaseHandler.
			initData();
			AppUtil.loadGroupMembers(personInfos, groupJid, mContext, mBaseHandler);
			break;
		case SET_ADD_AND_LOOK://设置好入群权限
			setAddAndLook();
			break;
		case RESULT_CONFIG_OK: {// 获取到了群配置信息，初始化页面
			// The entity here is a local taken from the packet; the groupConfigEntity field stays
			// unchanged, while groupJid and groupName are overwritten from it.
			ConferenceConfigPacket conferenceConfigPacket = (ConferenceConfigPacket) msg.obj;
			GroupConfigEntity groupConfigEntity = conferenceConfigPacket.getGroupConfigEntity();
			groupJid = groupConfigEntity.getGroupJId(); // 群jid
			String imageUrl = groupConfigEntity.getAvatar(); //获取服务端给的头像地址

			groupName = groupConfigEntity.getSubject();// 群（讨论组）名称
			// needaudit 0 turns the verify switch off and 1 turns it on; any other value leaves it
			// as it is.
			String needaudit = groupConfigEntity.getNeedaudit() +"";//获取入群验证开关字段
			if(!TextUtils.isEmpty(needaudit) && "0" .equals(needaudit)){//入群验证开关为0
				ib_mine_verify_add.setImageResource(R.drawable.mine_close);
				is_verify_add = false;
			}else if (!TextUtils.isEmpty(needaudit) && "1" .equals(needaudit)){//入群验证开关为1
				ib_mine_verify_add.setImageResource(R.drawable.mine_open);
				is_verify_add = true;
			}

			imageLoader.displayImage(imageUrl, iv_msg_update_head,
					AppUtil.getAvatarOptions(groupInfo.getType()));
			break;
		}
		case RESULT_FAILED:// 异常
			String errorMsg = (String) msg.obj;
			mToast.show(errorMsg);
			break;
		case NET_Exception:// 网络连接异常,没有连接
			String errorMsg_ne = (String) msg.obj;
			mToast.show(errorMsg_ne);
			break;
		case SHOW_GROUP_MEMBER_SUCESS:// 获取群成员成功
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * Persists groupConfigEntity, which must be non-null, then draws the invite and privacy
	 * switches. Value 0 shows mine_open; any other value shows mine_close with a label that
	 * differs for owners. The QR code row is hidden when invite is 0 and otherwise shown only for
	 * kind 0.
	 */
	private void setAddAndLook() {
		saveGroupConfigEntity();
		if (groupConfigEntity.getInvite() == 0) {
			ib_mine_add.setBackgroundResource(R.drawable.mine_open);
			tv_group_add.setText(getString(R.string.group_add));
			activity_group_setting_qrcode.setVisibility(View.GONE);//隐藏二维码
		} else {
			if(isOwner) {
				tv_group_add.setText(getString(R.string.group_add));
			}else {
				tv_group_add.setText(getString(R.string.group_add_all_sure));
			}
			ib_mine_add.setBackgroundResource(R.drawable.mine_close);
			if (flag == 0) {//讨论组
				activity_group_setting_qrcode.setVisibility(View.VISIBLE);
			}else {
				activity_group_setting_qrcode.setVisibility(View.GONE);//隐藏二维码
			}
		}
		if (groupConfigEntity.getPrivacy() == 0) {
			ib_new_people.setBackgroundResource(R.drawable.mine_open);
			tv_new_people.setText(getString(R.string.group_new_people));
		} else {
			if(isOwner) {
				tv_new_people.setText(getString(R.string.group_new_people));
			}else {
				tv_new_people.setText(getString(R.string.group_new_people_sure));
			}
			ib_new_people.setBackgroundResource(R.drawable.mine_close);
		}
	}

	/**
	 * Adds the finish animation to the base back handling.
	 */
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.finishAnim(mContext);
	}

	@Override
	protected void HandleRightLeftNavBtn() {
		super.HandleRightLeftNavBtn();
	}


	/**
	 * The first back press, not key repeats, goes through HandleLeftNavBtn; false is returned for
	 * every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}// 就是点击back之后在这里处理

	/**
	 * Called when an admin role is removed; reloads the members and redraws the grid.
	 */
	@Override
	public void cancelAdmin() {
		AppUtil.loadGroupMembers(personInfos, groupJid, mContext, mBaseHandler);
		adapter.notifyDataSetChanged();
	}
}
