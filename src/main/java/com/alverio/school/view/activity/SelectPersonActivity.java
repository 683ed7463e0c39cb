/*
 * Lets the user pick one member of a group chat, or the whole group through a list header, and
 * returns the choice as a jid in the result intent under KEY_JID. The group jid arrives in the
 * "groupjid" extra. Members are read from the local database and synced with the server. They are
 * then turned into PersonInfo entries from local person records, then local user records, then a
 * server lookup, in that order. Background callbacks only send message codes to mBaseHandler, and
 * handleBaseMessage does the UI work on those codes. A keyword box filters the sorted list, and a
 * letter bar jumps through it while a floating window shows the nearby letters. The header also
 * shows how many group-wide reminders remain, computed from a server config limit and a server
 * usage count.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.request.ServerRequests.ResultCallback;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.SelectPersonAdapter;
import com.alverio.school.view.fragment.ContactFragment;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.RemindAllConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.response.GroupMembReponse;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.UserInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SelectPersonActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private WindowManager windowManager;
	public TextView tv_empty;
	private ListView list_selectperson;
	private EditText edit_search;
	private LinearLayout ll_bg, ll_search;
	private SelectPersonAdapter adapter;
	private View remind_all;
	private TextView tv_remind_numbers;

	/**
	 * Extra key under which the chosen jid is returned to the caller.
	 */
	public static final String KEY_JID = "jid";
	private static final int SHOW_GROUP_MEMBER_SUCESS = 2001;
	private static final int SHOW_SEARCH_SUCESS = 2002;
	private static final int SHOW_GROUP_ORGMEMBER_SUCESS = 2003;
	private static final int GET_REMIND_ALL_NUMBERS = 2004;
	private static final int HANDLER_REFRESH_ATMAX = 2005;
	private LinearLayout mCurrentLetterView;
	private final int[] mAzId = new int[] { R.id.az01, R.id.az02, R.id.az03, R.id.az04, R.id.az05, R.id.az06, R.id.az07,
			R.id.az08, R.id.az09, R.id.az10, R.id.az11, R.id.az12, R.id.az13, R.id.az14, R.id.az15, R.id.az16, R.id.az17,
			R.id.az18, R.id.az19, R.id.az20, R.id.az21, R.id.az22, R.id.az23, R.id.az24, R.id.az25, R.id.az26, R.id.az27, };
	/**
	 * Index letters in bar order, from 0 for "#" to 26 for "Z"; showUpLetter finds the touched
	 * letter's position here, and the hint window reads up to three entries before it and five
	 * after it.
	 */
	private final String[] mAzStr = new String[] { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private String mCurrentLetter = "A";
	private View mAtoZView;
	private TextView tv_content1;
	private TextView tv_content2;
	private TextView tv_content3;
	private TextView tv_content4;
	private TextView tv_content5;
	private TextView tv_content6;
	private TextView tv_content7;
	private TextView tv_content8;
	private TextView tv_content9;

	/**
	 * Position of the current letter in mAzStr, set by showUpLetter and read by setAD and setSZ.
	 */
	public int now_index = 0;
	/**
	 * Id of the letter view last painted in the highlight color; -100 means none has been
	 * highlighted yet.
	 */
	private int oldid = -100;
	private int scrollState;
	/**
	 * One shared instance, so that showUpLetter can cancel the pending hide before it schedules a
	 * new one.
	 */
	private HideLetterHintTask disapearThread = new HideLetterHintTask();
	/**
	 * Carries no messages of its own; it only runs and cancels the posted Runnables that hide the
	 * hint and set up the letter bar, and posted Runnables bypass this callback.
	 */
	private Handler mHandle = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;

			return false;
		}
	});

	/**
	 * Current search text, passed to the adapter whenever the filter reruns.
	 */
	private String keyword = "";
	/**
	 * Full sorted member list that every search starts from.
	 */
	private List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
	/**
	 * Rows the list shows, passed to the adapter; search rewrites this same list in place, and
	 * click positions index it after subtracting the header.
	 */
	private List<PersonInfo> orgSearchPersonInfos = new ArrayList<PersonInfo>();
	private String groupJid = "";
	private List<GroupMember> groupMembers = new ArrayList<GroupMember>();
	private GroupChatManager groupChatsManager;
	/**
	 * Members resolved by initorgMembSumInfos before sorting; copied into personInfos when
	 * SHOW_GROUP_ORGMEMBER_SUCESS arrives.
	 */
	private List<PersonInfo> group_personInfos = new ArrayList<PersonInfo>();
	// 剩余群提醒次数
	private int num_remind_all = 0;
	/**
	 * Reminder limit, 10 until the atmax-count config supplies a number.
	 */
	private int NUM_REMIND_ALL_SYSTEMCOFIG = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_person);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initBaseView();
		MainApplication.addActivity(this);
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(getString(R.string.select_person));
		// Loading starts here before initView has found the list; results reach the list only
		// through messages sent to mBaseHandler. initView must run before populateFastClick,
		// because initView sets the windowManager that populateFastClick adds its window to.
		initIntent();
		initView();
		new LetterNavTask().execute();
		populateFastClick();
		initSystemCofig();
	}

	/**
	 * 请求 atmax-count 配置项，与本地保存的配置对比并更新不同的值；取到数值则替换默认的10次，用于换算剩余次数
	 */
	private void initSystemCofig() {

		// The reminder count is requested only after this config answer arrives, because the
		// refresh message sent below triggers initRemindAllNumbers. If this call fails,
		// num_remind_all stays 0 and tapping the header shows the used-up toast.
		ServerRequests.getSystemConfig(GeneralManager.getToken(), GeneralManager.getServiceSystemConfig(),
				new ResultCallback() {

					@SuppressWarnings({ "unchecked", "rawtypes" })
					@Override
					public void onResult(boolean status, Object result) {
						if (status && (result != null && result instanceof SystemConfigPacket)) {
							HashMap<String, String> object = ((SystemConfigPacket) result).getConfigValues();
							// 本地保存的配置参数
							HashMap<String, String> configvalue = (HashMap<String, String>) PrefsUtil.getStringMap(MainApplication.appContext, "system_config", "star_prefsname");
							if (configvalue == null) {
								configvalue = new HashMap<String, String>();
							}
							// Only a response with zero or one value is applied; a larger map
							// returns without saving or refreshing, and an empty one sends no
							// refresh.
							if (object.size() > 1) {
								return;
							}
							for (String key : object.keySet()) {
								// The stored map is written back only when the value differs:
								// stored "10" and received "8" saves "8", while receiving "10"
								// again skips the write.
								if (!TextUtils.equals(object.get(key), configvalue.get(key))) {
									configvalue.put(key, object.get(key));
									PrefsUtil.putStringMap(MainApplication.appContext, "system_config", configvalue, "star_prefsname");
								}
								// A non-numeric value is still saved but leaves the limit
								// unchanged.
								if (AppUtil.isNumeric(object.get(key))) {
									NUM_REMIND_ALL_SYSTEMCOFIG = Integer.parseInt(object.get(key));
								}
								// Sent once per key, so under the single-key rule above the
								// remaining count is refreshed at most once.
								Message msg = new Message();
								msg.what = HANDLER_REFRESH_ATMAX;
								mBaseHandler.sendMessage(msg);
							}

						}
					}

				}, mContext,"atmax-count");
	}

	/**
	 * Skipped when no group jid was given. Fetches how many group-wide reminders have been used
	 * and passes that count in arg1 of GET_REMIND_ALL_NUMBERS; a failed or unexpected result sends
	 * nothing and leaves the header text as it was.
	 */
	private void initRemindAllNumbers() {
		if (AppUtil.isBlank(groupJid)) return;
		ServerRequests.remindAllConference(groupJid, GeneralManager.getToken(), GeneralManager.getServiceGroupName(),
				new ResultCallback() {

					@Override
					public void onResult(boolean status, Object result) {
						if (status && (result != null && result instanceof RemindAllConferencePacket)) {
							RemindAllConferencePacket packet = (RemindAllConferencePacket) result;
							int atcount = packet.getAtcount();
							Message msg = new Message();
							msg.arg1 = packet.getAtcount();
							msg.what = GET_REMIND_ALL_NUMBERS;
							mBaseHandler.sendMessage(msg);
						}
					}
				}, mContext);
	}

	/**
	 * Inflates the floating letter hint once and adds it as its own application window. Its flags
	 * stop it from taking touches or focus, so the list and letter bar beneath keep working.
	 * windowManager must already be set by initView, and a failed addView is only logged.
	 */
	private void populateFastClick() {
		if (mCurrentLetterView == null) {
			mCurrentLetterView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_popup_char_hint, null);

			tv_content1 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num1);
			tv_content2 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num2);
			tv_content3 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num3);
			tv_content4 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num4);
			tv_content5 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num5);
			tv_content6 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num6);
			tv_content7 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num7);
			tv_content8 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num8);
			tv_content9 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num9);
			// Starts hidden; showUpLetter shows it and HideLetterHintTask hides it again.
			mCurrentLetterView.setVisibility(View.INVISIBLE);

			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			try {
				this.windowManager.addView(mCurrentLetterView, lp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		// The remind-all row is added as the list header, so it takes list position 0 and every
		// member row sits one position later than its index in orgSearchPersonInfos.
		remind_all = LayoutInflater.from(mContext).inflate(R.layout.remind_all, null);
		tv_remind_numbers = (TextView) remind_all.findViewById(R.id.tv_remind_numbers);
		mAtoZView = findViewById(R.id.aazz);
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		list_selectperson = (ListView) findViewById(R.id.list_selectperson);
		list_selectperson.addHeaderView(remind_all);
		list_selectperson.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// A header tap returns the fixed jid "all@y" only while reminders remain;
				// otherwise a toast says the allowance is used up and the screen stays open.
				if (position == 0) {
					if (num_remind_all > 0) {
						intent.putExtra(KEY_JID, "all@y");
						setResult(Activity.RESULT_OK, intent);
						finish();
						// Both pick paths and the back path call refreshPersonNames once the
						// choice is settled.
						AppUtil.refreshPersonNames(mContext);
					} else {
						Toast.makeText(MainApplication.appContext, "您使用的次数已用完，请下个月可以继续使用该功能", Toast.LENGTH_SHORT).show();
					}
				} else {
					// List position 3 maps to orgSearchPersonInfos index 2 because of the header.
					intent.putExtra(KEY_JID, orgSearchPersonInfos.get(position - 1).getJid() + "" + "");
					setResult(Activity.RESULT_OK, intent);
					finish();
					AppUtil.refreshPersonNames(mContext);
				}

			}
		});
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		edit_search = (EditText) findViewById(R.id.edit_search);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		// Every edit reruns the filter in KeywordFilterWatcher.
		edit_search.addTextChangedListener(new KeywordFilterWatcher());
		// Touching the background collapses the search box again (see onTouch).
		ll_bg.setOnTouchListener(this);
		ll_search.setOnClickListener(this);
	}

	/**
	 * A blank or missing groupjid loads nothing, so the list never gets an adapter or member rows.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		groupJid = intent.getStringExtra("groupjid");
		if (!AppUtil.isBlank(groupJid)) {

			loadGroupMembers(groupJid);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(this);
		// Pairs with addView in populateFastClick; if that addView failed, removeView throws and is
		// caught.
		if (mCurrentLetterView != null) {
			try {
				windowManager.removeView(mCurrentLetterView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs for the title back button and, through onKeyDown, for the hardware back key.
	 */
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat check makes a held back key act only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 键盘返回键
			HandleLeftNavBtn();
		}
		return false;
	}

	// 消息处理
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		// Rereads cached members after the sync. On a database exception the previous groupMembers
		// list is kept, and resolution runs on that list.
		case SHOW_GROUP_MEMBER_SUCESS:
			try {
				groupMembers = GroupMemberDaoImp.getInstance(this.mContext).getGroupMembById(groupJid);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
			try {
				initorgMembSumInfos();
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
			break;
		case SHOW_SEARCH_SUCESS:
			// Either the list or the empty hint is shown, never both.
			if (orgSearchPersonInfos.size() > 0) {
				this.list_selectperson.setVisibility(View.VISIBLE);
				this.tv_empty.setVisibility(View.GONE);
			} else {
				this.list_selectperson.setVisibility(View.GONE);
				this.tv_empty.setVisibility(View.VISIBLE);
			}
			if (adapter != null) {
				adapter.setFilterText(keyword);
			}
			break;
		case SHOW_GROUP_ORGMEMBER_SUCESS:
			dismissProgressDialog();
			// Rebuilds the master list from the resolved members and sorts it; the shown list
			// receives those rows and a new adapter is bound to it. The progress dialog opened in
			// loadGroupMembers closes here.
			personInfos.clear();
			personInfos.addAll(group_personInfos);
			personInfos = SortOrgSearchPersonInfo(personInfos);
			orgSearchPersonInfos.addAll(personInfos);
			adapter = new SelectPersonAdapter(orgSearchPersonInfos, mContext);
			list_selectperson.setAdapter(adapter);
			break;
		case GET_REMIND_ALL_NUMBERS:
			// Remaining equals limit minus used: a limit of 10 and an atcount of 3 give 7, shown
			// as "剩余7次" with the number highlighted. A result outside 0..limit leaves the text
			// unchanged, but num_remind_all is still stored and still decides whether the header
			// can be picked.
			num_remind_all = NUM_REMIND_ALL_SYSTEMCOFIG - msg.arg1;
			if (num_remind_all >= 0 && num_remind_all <= NUM_REMIND_ALL_SYSTEMCOFIG) {
				String str = "剩余" + num_remind_all + "次";
				tv_remind_numbers.setText(Html.fromHtml(AppUtil.highlightRedBold(str, num_remind_all + "")));
			}
			break;
		case HANDLER_REFRESH_ATMAX:
			// Triggered by initSystemCofig once the limit is known.
			initRemindAllNumbers();
			break;
		default:
			break;
		}

	}

	private void loadGroupMembers(String groupJid) {

		try {
			// Reads cached members first. The sync callback sends SHOW_GROUP_MEMBER_SUCESS
			// whatever its status or result, and that handler reads the table again before
			// resolving names.
			groupMembers = GroupMemberDaoImp.getInstance(mContext).getGroupMembById(groupJid);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		loadProgressDialog(this.getString(R.string.xlistview_header_hint_loading), true);
		groupChatsManager = GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(), this, GeneralManager.getToken());
		groupChatsManager.syncGroupMembers(GeneralManager.getInstance().ensureConnection(), groupJid, this, false, new ResultCallback() {
			@Override
			public void onResult(boolean status, Object result) {
				if (result instanceof GroupMembReponse) {
					GroupMembReponse res = (GroupMembReponse) result;
				}
				mBaseHandler.sendEmptyMessage(SHOW_GROUP_MEMBER_SUCESS);
			}
		});
	}

	/**
	 * Resolves the member jids, minus the current user's, into group_personInfos in up to three
	 * steps: local PersonInfo rows, then local UserInfo rows for the rest, then a server request.
	 * It sends SHOW_GROUP_ORGMEMBER_SUCESS as soon as a step covers every jid. A null or empty
	 * groupMembers sends nothing.
	 */
	private void initorgMembSumInfos() throws UnloginException, AccountException {
		final List<UserInfo> queryUserInfos = new ArrayList<UserInfo>();
		UserInfoDaoImp userInfoDaoImp = UserInfoDaoImp.getInstance(mContext);
		PersonInfoDaoImp personInfoDaoImp = PersonInfoDaoImp.getInstance(mContext);
		List<String> jids = new ArrayList<String>();
		group_personInfos.clear();
		List<PersonInfo> tempPersonInfo = null;
		if (groupMembers != null && groupMembers.size() != 0) {
			for (int i = 0; i < groupMembers.size(); i++) {
				GroupMember tempGroupMember;
				tempGroupMember = groupMembers.get(i);
				// The member whose jid equals GeneralManager.getToken() is left out of the
				// choices.
				if (!TextUtils.equals(tempGroupMember.getMemberJid(), GeneralManager.getToken())) {

					jids.add(tempGroupMember.getMemberJid());
				}
			}
			// 从数据库查出personinfo
			tempPersonInfo = personInfoDaoImp.getAllPersonInfoByJids(jids);
			// A null query result keeps the list cleared above.
			group_personInfos = tempPersonInfo != null ? tempPersonInfo : group_personInfos;

			// Finding more rows than jids means some rows are duplicates.
			if (group_personInfos != null && group_personInfos.size() > 0 && group_personInfos.size() >= jids.size()) {
				// 判断得到的tempPersonInfo长度跟jids一样的话不需要重复查询
				if (group_personInfos.size() == jids.size()) {
					mBaseHandler.sendEmptyMessage(SHOW_GROUP_ORGMEMBER_SUCESS);
					return;
				} else {
					// 必须去掉重复的item
					for (int i = 0; i < group_personInfos.size(); i++) {
						// Walking j down from the end keeps the indices still to be checked valid
						// after each remove; rows with profile ids [5, 7, 5] lose the last row and
						// become [5, 7].
						for (int j = group_personInfos.size() - 1; j > i; j--) {
							if (group_personInfos.get(i).getProfileId() == group_personInfos.get(j).getProfileId()) {
								group_personInfos.remove(j);
							}
						}

					}
					mBaseHandler.sendEmptyMessage(SHOW_GROUP_ORGMEMBER_SUCESS);
				}
			} else {
				// 从数据库查出userinfo
				List<UserInfo> userInfos = null;
				// jidDAONew ends up holding the jids that have no PersonInfo row, and jidDAOOld
				// the jids that were found.
				List<String> jidDAOOld = new ArrayList<String>();
				List<String> jidDAONew = new ArrayList<String>();
				jidDAONew.addAll(jids);
				for (PersonInfo pi : group_personInfos) {
					String jid = pi.getJid();
					jidDAOOld.add(jid);
					jidDAONew.remove(jid);
				}
				// Each UserInfo found is copied into a PersonInfo, added to the list and saved
				// through updateWithProfileId one at a time.
				userInfos = userInfoDaoImp.getUserInfoByJids(jidDAONew);
				if (userInfos != null) {
					for (UserInfo ui : userInfos) {
						PersonInfo pInfo = new PersonInfo();
						pInfo.setName(ui.getName());
						pInfo.setJid(ui.getJid());
						pInfo.setProfileId(ui.getProfileId());
						pInfo.setHeadIconUrl(ui.getAvatar());
						pInfo.setTel(ui.getPhoneNum());
						pInfo.setType(ui.getType());
						pInfo.setNameSortKey1(ui.getNameSortKey1());
						pInfo.setNameSortKey2(ui.getNameSortKey2());
						group_personInfos.add(pInfo);
						List<PersonInfo> pis = new ArrayList<PersonInfo>();
						pis.add(pInfo);
						logger.info("testperson进入 updateWithProfileId  ");
						personInfoDaoImp.updateWithProfileId(pis, null, null);
					}
				}

				jidDAOOld.clear();
				jidDAONew.clear();

				// Recounts after the user rows are added. If every jid now has an entry the list
				// is complete; otherwise the jids still missing go to the server.
				jidDAONew.addAll(jids);
				for (PersonInfo pi : group_personInfos) {
					String jid = pi.getJid();
					jidDAOOld.add(jid);
					jidDAONew.remove(jid);
				}
				if (jidDAOOld.size() == jids.size()) {
					mBaseHandler.sendEmptyMessage(SHOW_GROUP_ORGMEMBER_SUCESS);
					return;
				} else {
					// 本地查不到的成员，向服务器请求用户信息
					if (jidDAONew != null && jidDAONew.size() > 0) {
						for (int i = 0; i < jidDAONew.size(); i++) {
							UserInfo qUserInfo = new UserInfo();
							qUserInfo.setJid(jidDAONew.get(i));
							// The profile id is the text before the first "@", so "10023@host"
							// gives 10023; a jid without a numeric prefix is skipped.
							String[] str_profileid = jidDAONew.get(i).split("@");
							if (str_profileid.length > 0) {
								try {
									qUserInfo.setProfileId(Long.parseLong(str_profileid[0]));
									queryUserInfos.add(qUserInfo);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}

							}
						}
					}
					ServerRequests.updateUserInfos(MainApplication.currentPerson.getJid(), GeneralManager.getServiceGroup(), queryUserInfos, mContext, new ResultCallback() {

						@Override
						public void onResult(boolean status, Object result) {

							UserInfoResponse userInfoRes = (UserInfoResponse) result;
							// A failed request has no response; the members found so far are still shown.
							List<UserInfo> userInfos2 = status ? userInfoRes.getNewUserInfos() : null;
							if (userInfos2 != null) {
								queryUserInfos.addAll(userInfos2);
							}
							// Each queried or returned user is looked up again locally, and only
							// jids that now have a UserInfo row become list entries, which are
							// also saved as PersonInfo.
							for (UserInfo ui : queryUserInfos) {

								UserInfo userInfo = userInfoDaoImp.getUserInfoByJid(ui.getJid());
								if (userInfo != null) {
									PersonInfo pInfo = new PersonInfo();
									pInfo.setName(userInfo.getName());
									pInfo.setJid(userInfo.getJid());
									pInfo.setProfileId(userInfo.getProfileId());
									pInfo.setHeadIconUrl(userInfo.getAvatar());
									pInfo.setTel(userInfo.getPhoneNum());
									pInfo.setType(userInfo.getType());
									pInfo.setNameSortKey1(userInfo.getNameSortKey1());
									pInfo.setNameSortKey2(userInfo.getNameSortKey2());
									group_personInfos.add(pInfo);
									List<PersonInfo> pis = new ArrayList<PersonInfo>();
									pis.add(pInfo);
									logger.info("testperson进入 updateWithProfileId  ");
									personInfoDaoImp.updateWithProfileId(pis, null, null);

								}
							}
							if (group_personInfos != null) {
								int size = group_personInfos.size();
							}

							mBaseHandler.sendEmptyMessage(SHOW_GROUP_ORGMEMBER_SUCESS);
						}
					});
				}
				queryUserInfos.clear();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search:
			// Tapping the search bar swaps the placeholder row for the edit box.
			ll_search.setVisibility(View.GONE);
			edit_search.setVisibility(View.VISIBLE);
			AppUtil.getAppVersionName(mContext);
			// 关键点，没有此句不能弹出键盘
			edit_search.setFocusable(true);
			edit_search.setFocusableInTouchMode(true);
			edit_search.requestFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * A background touch undoes that swap: the edit box loses focusability and is hidden.
	 * Returning false lets the view's own touch handling still run.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.ll_bg:
			edit_search.setFocusable(false);
			edit_search.setFocusableInTouchMode(false);
			edit_search.requestFocus();
			ll_search.setVisibility(View.VISIBLE);
			edit_search.setVisibility(View.GONE);
			AppUtil.showSoftKeyboard(mContext, view);
			break;
		}
		return false;
	}

	// 根据输入框输入值的改变来过滤搜索
	private class KeywordFilterWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Matching is a case-insensitive substring test on name, mobile and both sort keys, so
			// the keyword "Li" matches the name "Lin" or the sort key "lisi". A blank keyword
			// restores every row, and results keep personInfos' sorted order. Before members load
			// personInfos is empty, so any edit shows the empty hint.
			keyword = editable.toString();
			orgSearchPersonInfos.clear();
			if (!AppUtil.isBlank(keyword)) {
				// 比较的字段都转成小写，关键字也要转成小写
				String lowerKeyword = keyword.toLowerCase();
				for (int i = 0; i < personInfos.size(); i++) {
					PersonInfo personInfo = personInfos.get(i);
					boolean b = false;
					if (personInfo.getName() != null && personInfo.getName().toLowerCase().contains(lowerKeyword)) {
						b = true;
					}
					if (personInfo.getMobile() != null && personInfo.getMobile().toLowerCase().contains(lowerKeyword)) {
						b = true;
					}
					if (personInfo.getNameSortKey1() != null && personInfo.getNameSortKey1().toLowerCase().contains(lowerKeyword)) {
						b = true;
					}

					if (personInfo.getNameSortKey2() != null && personInfo.getNameSortKey2().toLowerCase().contains(lowerKeyword)) {
						b = true;
					}
					if (b) {
						orgSearchPersonInfos.add(personInfo);
					}

				}
				mBaseHandler.sendEmptyMessage(SHOW_SEARCH_SUCESS);
			} else {
				orgSearchPersonInfos.addAll(personInfos);
				mBaseHandler.sendEmptyMessage(SHOW_SEARCH_SUCESS);
			}
		}
	};

	/**
	 * Partitions entries by the first character of NameSortKey1 into digits, then other symbols,
	 * then Latin letters and CJK ideographs in U+4E00 to U+9FA5. When that key is blank it falls
	 * back to the name and writes the name into both sort keys. The list passed in is rewritten in
	 * place and returned.
	 */
	public List<PersonInfo> SortOrgSearchPersonInfo(List<PersonInfo> tempPersonInfo) {
		List<PersonInfo> tempAaSystem = new ArrayList<PersonInfo>();
		List<PersonInfo> tempZsSymbol = new ArrayList<PersonInfo>();
		List<PersonInfo> tempNumName = new ArrayList<PersonInfo>();
		for (PersonInfo personInfo : tempPersonInfo) {
			if (personInfo != null) {
				String nicks = personInfo.getNameSortKey1();
				if (AppUtil.isBlank(nicks)) {
					nicks = personInfo.getName();
					personInfo.setNameSortKey1(nicks);
					personInfo.setNameSortKey2(nicks);
				}
				char[] firstword = nicks == null ? new char[0] : nicks.toCharArray();
				// Null entries, and entries with no usable first character (blank key and a null
				// or empty name), are dropped from the result.
				if (firstword.length > 0) {
					String w = String.valueOf(firstword[0]);
					if (w.matches("[0-9]")) {
						tempNumName.add(personInfo);
					} else if (w.matches("[a-z]") || w.matches("[A-Z]") || w.matches("[\\u4e00-\\u9fa5]")) {
						tempAaSystem.add(personInfo);
					} else {
						tempZsSymbol.add(personInfo);
					}
				}
			}
		}


		tempPersonInfo.clear();
		tempPersonInfo.addAll(tempNumName);
		tempPersonInfo.addAll(tempZsSymbol);
		tempPersonInfo.addAll(tempAaSystem);

		// Collections.sort is stable, so the bucket order above survives only among entries that
		// the comparator ranks as equal.
		Collections.sort(tempPersonInfo, new ContactFragment.NameSortComparator());
		return tempPersonInfo;
	}

	/**
	 * Called through LetterNavTask and ShowLetterNavTask after onCreate, and installs the touch
	 * handler on the letter bar. The child count is read only once, and showUpLetter reads each
	 * child's tag as its letter.
	 */
	public void SetUPLetterNavio() {

		mAtoZView = findViewById(R.id.aazz);
		final int childCount = ((LinearLayout) mAtoZView).getChildCount();
		mAtoZView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(android.view.View view, MotionEvent event) {

				int x = (int) event.getX();
				int y = (int) event.getY();
				Rect r = new Rect();
				view.getHitRect(r);
				// Both pressing (ACTION_DOWN) and dragging (ACTION_MOVE) along the
				// bar select letters. Event coordinates are relative to the bar, and child hit
				// rects are in the bar's coordinates, so the two can be compared directly.
				if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
					// Returning true on a hit keeps the gesture with the bar, so dragging keeps
					// selecting letters. A press that lands between letters returns false, and the
					// rest of that gesture is not delivered here.
					for (int i = 0; i < childCount; i++) {
						View iView = ((ViewGroup) mAtoZView).getChildAt(i);
						iView.getHitRect(r);
						if (r.contains(x, y)) {
							showUpLetter(iView);
							return true;
						}
					}
				}
				return false;
			}
		});

	}

	/**
	 * Highlights the touched letter, fills the nine-cell hint window around it, shows the hint for
	 * 700 ms and scrolls the list to the first row with that letter.
	 */
	private void showUpLetter(View v) {
		mCurrentLetter = (String) v.getTag();
		// "#" jumps to the top and resets the previous letter's color, while oldid keeps that
		// letter's id.
		if ("#".equals(mCurrentLetter)) {
			list_selectperson.setSelection(0);
			if (oldid != -100) {
				TextView tView = (TextView) findViewById(oldid);
				tView.setTextColor(getResources().getColor(R.color.contact_hint_text_bg));
			}
		} else {
			// Only one letter is red at a time: the previous one returns to the hint color before
			// the new id is stored.
			if (oldid == -100) {
				oldid = v.getId();
				TextView tView = (TextView) findViewById(oldid);
				tView.setTextColor(getResources().getColor(R.color.theme_red));
			} else {
				TextView tView = (TextView) findViewById(oldid);
				tView.setTextColor(getResources().getColor(R.color.contact_hint_text_bg));
				oldid = v.getId();
				TextView tViewNew = (TextView) findViewById(oldid);
				tViewNew.setTextColor(getResources().getColor(R.color.theme_red));
			}
		}

		// 遍历找到标识
		for (int i = 0; i < mAzStr.length; i++) {
			if (mCurrentLetter.equals(mAzStr[i])) {
				now_index = i;
			}
		}

		// Cell 4 holds the current letter in white. Cells 1–3 show up to three letters before it
		// and cells 5–9 up to five after it, colored by AppUtil.getAlphaColor at a level that
		// grows with distance. The branches hide cells that would fall outside mAzStr; near the
		// start setAD fills the right side, and near the end setSZ fills the left. For "B" (index
		// 2), cell 1 is hidden, cells 2–3 show "#" and "A", and setAD shows "B" through "G".
		if (now_index == 2) {
			tv_content1.setVisibility(View.GONE);
			tv_content2.setVisibility(View.VISIBLE);
			tv_content3.setVisibility(View.VISIBLE);
			tv_content2.setText(mAzStr[now_index - 2]);
			tv_content2.setTextColor(AppUtil.getAlphaColor(3));
			tv_content3.setText(mAzStr[now_index - 1]);
			tv_content3.setTextColor(AppUtil.getAlphaColor(2));
			setAD();
		} else if (now_index == 1) {
			tv_content1.setVisibility(View.GONE);
			tv_content2.setVisibility(View.GONE);
			tv_content3.setVisibility(View.VISIBLE);
			tv_content3.setText(mAzStr[now_index - 1]);
			tv_content3.setTextColor(AppUtil.getAlphaColor(2));
			setAD();
		} else if (now_index == 0) {
			tv_content1.setVisibility(View.GONE);
			tv_content2.setVisibility(View.GONE);
			tv_content3.setVisibility(View.GONE);
			setAD();
		} else if (now_index == 26) {
			tv_content5.setVisibility(View.GONE);
			tv_content6.setVisibility(View.GONE);
			tv_content7.setVisibility(View.GONE);
			tv_content8.setVisibility(View.GONE);
			tv_content9.setVisibility(View.GONE);
			setSZ();
		} else if (now_index == 25) {
			tv_content5.setVisibility(View.VISIBLE);
			tv_content6.setVisibility(View.GONE);
			tv_content7.setVisibility(View.GONE);
			tv_content8.setVisibility(View.GONE);
			tv_content9.setVisibility(View.GONE);
			tv_content5.setText(mAzStr[now_index + 1]);
			tv_content5.setTextColor(AppUtil.getAlphaColor(2));
			setSZ();
		} else if (now_index == 24) {

			tv_content5.setVisibility(View.VISIBLE);
			tv_content6.setVisibility(View.VISIBLE);
			tv_content7.setVisibility(View.GONE);
			tv_content8.setVisibility(View.GONE);
			tv_content9.setVisibility(View.GONE);
			tv_content5.setText(mAzStr[now_index + 1]);
			tv_content5.setTextColor(AppUtil.getAlphaColor(2));
			tv_content6.setText(mAzStr[now_index + 2]);
			tv_content6.setTextColor(AppUtil.getAlphaColor(3));
			setSZ();
		} else if (now_index == 23) {
			tv_content5.setVisibility(View.VISIBLE);
			tv_content6.setVisibility(View.VISIBLE);
			tv_content7.setVisibility(View.VISIBLE);
			tv_content8.setVisibility(View.GONE);
			tv_content9.setVisibility(View.GONE);
			tv_content5.setText(mAzStr[now_index + 1]);
			tv_content5.setTextColor(AppUtil.getAlphaColor(2));
			tv_content6.setText(mAzStr[now_index + 2]);
			tv_content6.setTextColor(AppUtil.getAlphaColor(3));
			tv_content7.setText(mAzStr[now_index + 3]);
			tv_content7.setTextColor(AppUtil.getAlphaColor(4));
			setSZ();
		} else if (now_index == 22) {
			tv_content5.setVisibility(View.VISIBLE);
			tv_content6.setVisibility(View.VISIBLE);
			tv_content7.setVisibility(View.VISIBLE);
			tv_content8.setVisibility(View.VISIBLE);
			tv_content9.setVisibility(View.GONE);
			tv_content5.setText(mAzStr[now_index + 1]);
			tv_content5.setTextColor(AppUtil.getAlphaColor(2));
			tv_content6.setText(mAzStr[now_index + 2]);
			tv_content6.setTextColor(AppUtil.getAlphaColor(3));
			tv_content7.setText(mAzStr[now_index + 3]);
			tv_content7.setTextColor(AppUtil.getAlphaColor(4));
			tv_content8.setText(mAzStr[now_index + 4]);
			tv_content8.setTextColor(AppUtil.getAlphaColor(5));
			setSZ();
		} else {
			tv_content1.setVisibility(View.VISIBLE);
			tv_content2.setVisibility(View.VISIBLE);
			tv_content3.setVisibility(View.VISIBLE);
			tv_content1.setText(mAzStr[now_index - 3]);
			tv_content1.setTextColor(AppUtil.getAlphaColor(4));
			tv_content2.setText(mAzStr[now_index - 2]);
			tv_content2.setTextColor(AppUtil.getAlphaColor(3));
			tv_content3.setText(mAzStr[now_index - 1]);
			tv_content3.setTextColor(AppUtil.getAlphaColor(2));

			setAD();
		}
		mCurrentLetterView.setVisibility(View.VISIBLE);
		// Rescheduling cancels the pending hide, so the hint stays up while the finger moves and
		// disappears 700 ms after the last letter hit.
		mHandle.removeCallbacks(disapearThread);
		mHandle.postDelayed(disapearThread, 700);
		// The +1 skips the header row. A first match at index 0, or no match (-1), leaves the
		// scroll position unchanged.
		int selected = binSearch(mCurrentLetter);
		if (selected != -1 && selected > 0) {
			list_selectperson.setSelection(selected + 1);
		}

	}

	/**
	 * Walks orgSearchPersonInfos from the start and returns the first index whose
	 * AppUtil.getIndexLetter of NameSortKey1 begins with the given letter, ignoring case. "#"
	 * never matches and yields -1. Because it searches the shown list, it follows the current
	 * filter.
	 */
	private int binSearch(String indexString) {
		int len = this.orgSearchPersonInfos.size();
		for (int i = 0; i < len; i++) {
			String indexStringa = AppUtil.getIndexLetter(this.orgSearchPersonInfos.get(i).getNameSortKey1());
			// "#" 不参与匹配
			if (!indexString.equals("#")) {
				String currentKeyFirstC = AppUtil.isBlank(indexStringa) ? "" : Character.valueOf(indexStringa.charAt(0)) + "";
				if (indexString.equalsIgnoreCase(currentKeyFirstC)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Fills cells 1–4 with the three letters before now_index and the current letter; this needs
	 * now_index of at least 3, which holds for the 22–26 branches that call it.
	 */
	private void setSZ() {
		tv_content1.setVisibility(View.VISIBLE);
		tv_content2.setVisibility(View.VISIBLE);
		tv_content3.setVisibility(View.VISIBLE);
		tv_content4.setVisibility(View.VISIBLE);
		tv_content1.setText(mAzStr[now_index - 3]);
		tv_content1.setTextColor(AppUtil.getAlphaColor(4));
		tv_content2.setText(mAzStr[now_index - 2]);
		tv_content2.setTextColor(AppUtil.getAlphaColor(3));
		tv_content3.setText(mAzStr[now_index - 1]);
		tv_content3.setTextColor(AppUtil.getAlphaColor(2));
		tv_content4.setText(mAzStr[now_index]);
		tv_content4.setTextColor(Color.WHITE);
	}

	/**
	 * Fills cells 4–9 with the current letter and the five after it; this needs now_index of at
	 * most 21, which holds for every branch that calls it.
	 */
	private void setAD() {
		tv_content4.setVisibility(View.VISIBLE);
		tv_content5.setVisibility(View.VISIBLE);
		tv_content6.setVisibility(View.VISIBLE);
		tv_content7.setVisibility(View.VISIBLE);
		tv_content8.setVisibility(View.VISIBLE);
		tv_content9.setVisibility(View.VISIBLE);

		tv_content4.setText(mAzStr[now_index]);
		tv_content4.setTextColor(Color.WHITE);

		tv_content5.setText(mAzStr[now_index + 1]);
		tv_content5.setTextColor(AppUtil.getAlphaColor(2));

		tv_content6.setText(mAzStr[now_index + 2]);
		tv_content6.setTextColor(AppUtil.getAlphaColor(3));

		tv_content7.setText(mAzStr[now_index + 3]);
		tv_content7.setTextColor(AppUtil.getAlphaColor(4));

		tv_content8.setText(mAzStr[now_index + 4]);
		tv_content8.setTextColor(AppUtil.getAlphaColor(5));

		tv_content9.setText(mAzStr[now_index + 5]);
		tv_content9.setTextColor(AppUtil.getAlphaColor(6));
	}

	/**
	 * Hides the hint only while scrollState is 0, its initial value.
	 */
	private class HideLetterHintTask implements Runnable {

		@Override
		public void run() {
			if (scrollState == 0) {
				mCurrentLetterView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Does no background work. onPostExecute runs on the main thread and posts the bar setup to
	 * mHandle, so the setup happens after onCreate has returned.
	 */
	private class LetterNavTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mHandle.post(new ShowLetterNavTask());
		};
	}

	private class ShowLetterNavTask implements Runnable {
		@Override
		public void run() {
			SetUPLetterNavio();
		}
	}
}
