/*
 * Composes and sends a reliable notice: the user types a title and body, picks recipients, and the
 * notice is sent to the notice-center service. Recipients live in two shared structures:
 * personInfos holds individually chosen people, and deptPeopleCounts maps department ids to head
 * counts. When the activity is opened with a group jid, the group's member count is stored under
 * an id cut from that jid. Network results are posted to mBaseHandler and handled in
 * handleBaseMessage, which updates the count label or reports the send outcome. Unsent drafts are
 * saved per profile id in onDestroy and restored in onCreate.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ChatMsgUtil;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectDeptBean;
import com.torvodex.umtv.simplexmpp.protocol.conference.response.GroupMembReponse;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.DestUser;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.Notice;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.RelNoticeExtensionPacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;

public class CreateNoticeActivity extends BaseActivity implements View.OnClickListener{
	private static final int SHOW_GROUP_MEMBER_SUCESS = 2001;
	public static String CREATE_TYPE = "create_notice";
	private static final int SHOW_GROUP_ORGMEMBER_SUCESS = 2002;
	private RelativeLayout rl_send_person;
	private TextView tv_human_numbers;
	private static final int CREATE_NOTICE = 1001;
	private EditText edit_input_title,edit_input_content;
	private String str_notice_content;
	private int cout_person = 0;
	private ReliableNotice reliableNotice;
	private DestUser destUser;
	private static final int SEND_FAIL  = 2324;
	private static final int SEND_SUCCESS = 2328;
	// rel notice title
	private String str_notice_title;
	private String groupJid = "";
	private String orgId = "";
	/**
	 * Department id to number of people, filled either from the group in the intent or from the
	 * selection screen; its values are added to the recipient total.
	 */
	Map<String, Integer> deptPeopleCounts = new HashMap<String, Integer>();
	private List<GroupMember> groupMembers = new ArrayList<GroupMember>();
	private GroupChatManager groupChatsManager;
	private List<PersonInfo> group_personInfos = new ArrayList<PersonInfo>();
	/**
	 * Individually chosen recipients; their profile ids become the destination user ids when
	 * sending.
	 */
	private List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_notice);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initBaseData();
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(getString(R.string.create_notice_title));
		showRightNavaBtn(getString(R.string.send_notice));
		initIntent();
		initView();
		MainApplication.addActivity(this);
		// 恢复上次保存的标题和内容
		str_notice_title = PrefsUtil.getString3(this, "str_notice_title"+MainApplication.currentOrgMember.getProfileId(),
				"star_prefsname");
		str_notice_content = PrefsUtil.getString3(this, "str_notice_content"+MainApplication.currentOrgMember.getProfileId(),
				"star_prefsname");
		edit_input_title.setText(str_notice_title);
		// Selections run after setText so the cursor lands at the end of the restored draft.
		edit_input_title.setSelection(str_notice_title.length()); // 光标设到最后
		edit_input_content.setText(str_notice_content);
		edit_input_content.setSelection(str_notice_content.length()); // 光标设到最后
	}

	private void initBaseData() {
		reliableNotice = new ReliableNotice();
		destUser = new DestUser();
	}

	/**
	 * A group jid in the intent triggers loading that group's members, which later pre-fills
	 * deptPeopleCounts; without it the recipient list starts empty.
	 */
	public void initIntent() {
		groupJid = this.getIntent().getStringExtra("groupjid");
		if (!AppUtil.isBlank(groupJid)) {
			loadGroupMembers(groupJid);
		}
	}

	private void initView() {
		rl_send_person = (RelativeLayout)findViewById(R.id.rl_send_person);
		rl_send_person.setOnClickListener(this);
		edit_input_title = (EditText)findViewById(R.id.edit_input_title);
		edit_input_content = (EditText)findViewById(R.id.edit_input_content);
		tv_human_numbers = (TextView)findViewById(R.id.tv_human_numbers);
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		// Can arrive twice, once from the local database and once after the server sync, and each
		// time re-reads the database, so the count reflects the latest stored members.
		case SHOW_GROUP_MEMBER_SUCESS: {
			dismissProgressDialog();
			try {
				// 获取sqlite中的群成员列表
				groupMembers = GroupMemberDaoImp.getInstance(this.mContext).getGroupMembById(groupJid);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
			initorgMembSumInfos();
		}
			break;
		case SHOW_GROUP_ORGMEMBER_SUCESS: {
			int sum_org = 0;
			// Sums every department's count; for example, counts of 12 and 8 show "20人".
			for (String key : deptPeopleCounts.keySet()) {
				int count = deptPeopleCounts.get(key);
				sum_org += count;
			}
			tv_human_numbers.setText((sum_org) + "人");
		}
			break;
		case SEND_FAIL:
			String str_fail = (String) msg.obj;
			dismissProgressDialog();
			// 1.没网或者服务不可用
			if ("can't connect server or packet is null".equals(str_fail)) {
				mToast.showToast(getString(R.string.login_wrong_serviceoff));
			} else if ("Client is not, or no longer, connected.".equals(str_fail)) {
				mToast.showToast(getString(R.string.login_wrong_serviceoff));
			} else if ("get response from server overtime ,after send packet".equals(str_fail)) {
				mToast.showToast(getString(R.string.send_notice_fail));
			} else {
				mToast.showToast(getString(R.string.send_notice_fail));
			}
			break;
		case SEND_SUCCESS:
			String str_ok = (String) msg.obj;
			dismissProgressDialog();
			loadOkProgressDialog(getString(R.string.send_notice_ok));
			// The one-second delay keeps the success dialog visible before leaving this screen.
			mBaseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Other NoticeShowSendedActivity instances are closed first so only the newly
					// started one remains.
					MainApplication.finishNoticeShowSendedActivities();
					Intent intent1 = new Intent();
					intent1.setClass(mContext, NoticeShowSendedActivity.class);
					startActivity(intent1);
					// Clearing both fields before finish makes onDestroy save an empty draft, so a
					// sent notice is not restored next time.
					edit_input_content.setText("");
					edit_input_title.setText("");
					finish();
					AppUtil.getStatusBarHeight(mContext);
				}
			}, 1000);
			break;
		}
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		dismissProgressDialog();
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			HandleLeftNavBtn();
		}
		// Returns false after running the same handling as the back button in the title bar.
		return false;
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
		// 保存输入的标题和内容
		str_notice_title = String.valueOf(edit_input_title.getText());
		str_notice_content = String.valueOf(edit_input_content.getText());
		PrefsUtil.putString(this, "str_notice_title"+MainApplication.currentOrgMember.getProfileId(), str_notice_title,
				"star_prefsname");
		PrefsUtil.putString(this, "str_notice_content"+MainApplication.currentOrgMember.getProfileId(), str_notice_content,
				"star_prefsname");
		MainApplication.removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_send_person: {
			Intent intent = new Intent();
			intent.setClass(this, SelectContactActivity.class);
			// Current individual recipients are passed as checked beans so the selection screen
			// opens with them already selected.
			List<SelectContactBean> selectContactBeans = new ArrayList<SelectContactBean>();
			for (PersonInfo personInfo : personInfos) {
				SelectContactBean selectContactBean = new SelectContactBean();
				selectContactBean.setPersonInfo(personInfo);
				selectContactBean.setChecked(true);
				selectContactBeans.add(selectContactBean);
			}
			intent.putExtra("selectContactBeans", (Serializable) selectContactBeans);
			intent.putExtra("create_type", CREATE_TYPE);

			// Departments go along as beans carrying their id and head count, so their selection
			// is kept too.
			if (deptPeopleCounts != null) {
				List<SelectDeptBean> selectDeptBeans = new ArrayList<SelectDeptBean>();
				for (String key : deptPeopleCounts.keySet()) {
					SelectDeptBean selectDeptBean = new SelectDeptBean();
					selectDeptBean.setDeptId(key);
					selectDeptBean.setPeoples(deptPeopleCounts.get(key));
					selectDeptBean.setOrgId("250");
					selectDeptBeans.add(selectDeptBean);
				}
				intent.putExtra("departmentIds", (Serializable) selectDeptBeans);
			}
			startActivityForResult(intent, CREATE_NOTICE);
			AppUtil.getStatusBarHeight(mContext);
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancel, leaves the existing selection
		// untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CREATE_NOTICE:
			// The result intent must hold a "bundle" extra; both selection lists and the org id
			// are read from it.
			Bundle bundle_select_department = data.getBundleExtra("bundle");
			// Old selections are cleared so the returned choice replaces them instead of adding to
			// them.
			if (personInfos != null) {
				personInfos.clear();
			}
			if (deptPeopleCounts != null) {
				deptPeopleCounts.clear();
			}
			int sum_is_department = 0;
			@SuppressWarnings("unchecked")
			List<SelectDeptBean> selectDeptBeans = (ArrayList<SelectDeptBean>) bundle_select_department.getSerializable("departmentIds");
			if ((selectDeptBeans != null) && (selectDeptBeans.size() > 0)) {
				for (SelectDeptBean selectDeptBean : selectDeptBeans) {
					deptPeopleCounts.put(selectDeptBean.getDeptId(), selectDeptBean.getPeoples());
					sum_is_department += selectDeptBean.getPeoples();
				}
			}
			// 选中的人
			@SuppressWarnings("unchecked")
			List<SelectContactBean> selectContactBeans = (List<SelectContactBean>) bundle_select_department.get("selectContactBeans");
			if ((selectContactBeans != null) && (selectContactBeans.size() > 0)) {
				for (SelectContactBean selectContactBean1 : selectContactBeans) {
					personInfos.add(selectContactBean1.getPersonInfo());
				}
			}
			// The label shows individuals plus department head counts; for example, 2 people and
			// one department of 30 show "32人".
			tv_human_numbers.setText((personInfos.size() + sum_is_department) + "人");
			// This org id, when not blank, later overrides the current member's org id on the
			// notice.
			orgId = bundle_select_department.getString("orgId");
			break;
		}
	}

	@Override
	public void HandleRightNavBtn() {
		// 0.统计接收人数
		cout_person = personInfos.size();
		int sum_select = 0;
		for (Integer deptPersons : deptPeopleCounts.values()) {
			sum_select += deptPersons;
		}
		cout_person += sum_select;
		// 1.获取输入的标题和内容
		str_notice_title = String.valueOf(edit_input_title.getText());
		str_notice_content = String.valueOf(edit_input_content.getText());
		// 2.校验并发送通知
		if ("".equals(str_notice_title)) {
			mToast.showToast(getString(R.string.input_titile_notice));
		} else if ("".equals(str_notice_content)) {
			mToast.showToast(getString(R.string.input_content_notice));
		} else if (cout_person <= 0) {
			mToast.showToast(getString(R.string.choice_person));
		} else if (MainApplication.deviceCode == 0) {
			mToast.showToast(getString(R.string.no_net_notice_false));
		}
		else {
			reliableNotice.setContent(str_notice_content);
			reliableNotice.setSubject(str_notice_title);
			reliableNotice.setSrcType(1);
			reliableNotice.setFromUser(GeneralManager.getUserJid2() + "/android");
			// The org id from the selection screen wins; without one, the current member's org id
			// is used.
			if (AppUtil.isBlank(orgId)) {
				reliableNotice.setOrgid(String.valueOf(MainApplication.currentOrgMember.getOrgId()));
			} else {
				reliableNotice.setOrgid(String.valueOf(orgId));
			}
			// 使用stanzaid作为packetid
			reliableNotice.setPacketId(StanzaIdUtil.newStanzaId());
			reliableNotice.setToUser(GeneralManager.getServiceNoticeCenter());
			// The conversation id joins sender jid, notice-center address and org id with "/", so
			// it must be built after the org id is set.
			reliableNotice.setConversationId(GeneralManager.getUserJid2() + "/" + GeneralManager.getServiceNoticeCenter() + "/" + reliableNotice.getOrgid());
			reliableNotice.setDate(new Date());
			// Only individually picked people become destination ids; departments are passed
			// separately as the key set of deptPeopleCounts.
			List<String> destuserId = new ArrayList<String>();
			for (int i = 0; i < personInfos.size(); i++) {
				String profileid = personInfos.get(i).getProfileId() + "";
				destuserId.add("" + profileid);
			}
			destUser.setUserIds(destuserId);
			loadProgressDialog();

			ChatMsgUtil.sendReliableNotice(mContext, reliableNotice, destUser,
								deptPeopleCounts.keySet(),new ChatMsgUtil.SendRelNoticeListener() {
								private static final long serialVersionUID = 1L;
								@Override
								public void onSendRelNoticeResult(boolean isSuccess, org.jivesoftware.smack.packet.Message message, String packetId) {
									// 结果交给handler处理
									android.os.Message hanlderMessage = new android.os.Message();
									Map<String, String> map = new HashMap<String, String>();
									// extension
									RelNoticeExtensionPacket extension = (RelNoticeExtensionPacket)message.getExtension("relnotice", "relnotice.star");
									// Success needs isSuccess, an extension, and a notice type of
									// result; this branch is checked first.
									if(isSuccess && extension != null && Notice.NoticeType.result.toString().equals(extension.getNoticeType().toString())){
										map.put("status", "成功");
										MobclickAgent.onEvent(mContext, "NotificationCreateSend", map);
										hanlderMessage.what = SEND_SUCCESS;
										hanlderMessage.obj = packetId;
										mBaseHandler.sendMessage(hanlderMessage);
									}else if(!isSuccess || extension == null || !Notice.NoticeType.notice.toString().equals(extension.getNoticeType().toString())){
										map.put("status", "失败");
										MobclickAgent.onEvent(mContext, "NotificationCreateSend", map);
										hanlderMessage.what = SEND_FAIL;
										hanlderMessage.obj = packetId;
										mBaseHandler.sendMessage(hanlderMessage);
										}
								}
							});
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CreateNoticeActivity.class.getSimpleName());
		MobclickAgent.onPause(mContext);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CreateNoticeActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
	}
	/**
	 * 获取群组的成员信息，先从数据库拿出来，再与服务器同步群成员。
	 * @param groupId
	 */
	private void loadGroupMembers(String groupId) {
		try {
			// 获取sqlite中的群成员列表
			groupMembers = GroupMemberDaoImp.getInstance(this.mContext).getGroupMembById(groupId);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		if (groupMembers != null) {
			mBaseHandler.sendEmptyMessage(SHOW_GROUP_MEMBER_SUCESS);
		}
		loadProgressDialog(getString(R.string.xlistview_header_hint_loading),
				true);
		groupChatsManager = GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(),
				CreateNoticeActivity.this, GeneralManager.getUserJid2());
		groupChatsManager.syncGroupMembers(GeneralManager.getInstance().ensureConnection(), groupId,
				CreateNoticeActivity.this, false, new ServerRequests.ResultCallback() {
					@Override
					public void onResult(boolean isOk, Object object) {
						GroupMembReponse groupMembResponse = (GroupMembReponse) object;
						mBaseHandler.sendEmptyMessage(SHOW_GROUP_MEMBER_SUCESS);
					}
		});
	}
	/**
	 * 以从群jid中截取的id为key，记录群成员人数
	 */
	private void initorgMembSumInfos() {
		// Takes the text from index 2 up to two characters before the "@"; for "ab12345cd@host",
		// "@" is at 9, so the id is "12345". The jid needs an "@" at index 4 or later, or
		// substring throws.
		String deptId = groupJid.substring(2, groupJid.indexOf("@") - 2);
		// Putting under the same key replaces the earlier count, so a repeated load does not
		// double the total.
		deptPeopleCounts.put(deptId, groupMembers.size());
		if (deptPeopleCounts != null && deptPeopleCounts.size() > 0) {
			mBaseHandler.sendEmptyMessage(SHOW_GROUP_ORGMEMBER_SUCESS);
		}
	}
}
