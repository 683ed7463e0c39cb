/*
 * Lists the members of the group chat named by the "groupjid" extra, leaving out the current user,
 * and hands group ownership to the member picked, after a confirm dialog, by sending a transfer IQ
 * over XMPP. Members are synced from the server and reread from the local member table. They are
 * then resolved to PersonInfo rows through the person table, the user table and lastly a server
 * lookup, sorted, and shown, with a search box that filters them against the person table.
 * mBaseHandler, from the base class, drives the loading and search steps with message codes 2001
 * to 2005, while mHandle reports the transfer outcome and hides the letter overlay. A letter strip
 * jumps the list to the first row of a letter while a floating overlay, added straight to the
 * WindowManager, previews nearby letters; a remind-all limit read from system config is shown as a
 * remaining count.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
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
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.RemindAllConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.TransferownerPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.response.GroupMembReponse;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.UserInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.IQReplyFilter;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

public class TransferGroupActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private EditText edit_search;
	private LinearLayout ll_search;
	private ListView list_selectperson;
	private LinearLayout ll_bg;
	/**
	 * Message codes handled in handleBaseMessage through mBaseHandler; they are kept apart from
	 * the 0 to 2 codes that mHandle handles.
	 */
	private static final int SHOW_GROUP_MEMBER_SUCESS = 2001;
	private static final int SHOW_SEARCH_SUCESS = 2002;
	private static final int SHOW_GROUP_ORGMEMBER_SUCESS = 2003;
	private static final int GET_REMIND_ALL_NUMBERS = 2004;
	public TextView tv_empty;
	private View mAtoZView;
	private LinearLayout mCurrentLetterView; // 当选择某一字母时在屏幕中间显示的图形界面TextView

	private SelectPersonAdapter adapter;
	private TextView tv_content1;
	private TextView tv_content2;
	private TextView tv_content3;
	private TextView tv_content4;
	private TextView tv_content5;
	private TextView tv_content6;
	private TextView tv_content7;
	private TextView tv_content8;
	private TextView tv_content9;
	private WindowManager windowManager;
	private final int[] mAzId = new int[] { R.id.az01, R.id.az02, R.id.az03,
			R.id.az04, R.id.az05, R.id.az06, R.id.az07, R.id.az08, R.id.az09,
			R.id.az10, R.id.az11, R.id.az12, R.id.az13, R.id.az14, R.id.az15,
			R.id.az16, R.id.az17, R.id.az18, R.id.az19, R.id.az20, R.id.az21,
			R.id.az22, R.id.az23, R.id.az24, R.id.az25, R.id.az26, R.id.az27 };
	/**
	 * Labels of the letter strip: index 0 is "#" and 1 to 26 are A to Z, so 26 is the last index
	 * the overlay slots may read.
	 */
	private final String[] mAzStr = new String[] { "#", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private String mCurrentLetter = "A";
	/**
	 * Index into mAzStr of the letter last touched; it keeps its previous value when a tag matches
	 * no entry.
	 */
	public int now_index = 0;
	/**
	 * -100 means no letter of the strip is highlighted yet; otherwise it holds the view id of the
	 * highlighted letter.
	 */
	private int oldid = -100;
	public final static String KEY_JID = "jid";// 用户Jid
	/**
	 * One shared instance, so removeCallbacks can cancel a hide that is still pending before a new
	 * one is posted.
	 */
	private HideLetterRunnable disapearThread = new HideLetterRunnable();

	private int scrollState;

	/**
	 * Created with the activity, so its callback runs on the looper of the thread that built the
	 * activity; background threads post the transfer outcome here, and the delayed overlay hide
	 * also runs here.
	 */
	private Handler mHandle = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(final Message msg) {
			switch (msg.what) {
			// RESULT_OK in this switch is the class's own field (1), which shadows
			// Activity.RESULT_OK; setResult below names Activity.RESULT_OK explicitly so the
			// caller gets the platform value.
			case RESULT_OK: {

				loadOkProgressDialog("转让成功");
				Intent intent = new Intent();
				intent.putExtra("transfer", "OK,回传成功");
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
			case RESULT_FAILED: {

				String error = "";
				// msg.obj carries the description string taken from the server's ErrorPacket.
				error = (String) msg.obj;
				mToast.showToast(error);
				break;
			}
			case NET_EXCEPTION:

				mToast.showToast("检查网络连接");

				break;

			}
			return false;
		}
	});

	/**
	 * Last search text; SHOW_SEARCH_SUCESS passes it to the adapter as filter text.
	 */
	private String keyword = "";

	/**
	 * Full sorted member list; searches filter against it and a blank search restores it.
	 */
	private List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
	/**
	 * Rows actually shown: the adapter is built on this list, and item clicks and letter jumps
	 * index into it.
	 */
	private List<PersonInfo> orgSearchPersonInfos = new ArrayList<PersonInfo>();
	private String groupJid = "";
	private List<GroupMember> groupMembers = new ArrayList<GroupMember>();
	/**
	 * Filled by initorgMembSumInfos; it may be replaced by the list the person DAO returns.
	 */
	private List<PersonInfo> group_personInfos = new ArrayList<PersonInfo>();
	private int num_remind_all = 0;
	/**
	 * Member chosen in the list, held while the confirm dialog is open.
	 */
	private PersonInfo tranPerson;
	private GroupChatManager groupChatsManager;
	
	/**
	 * Result codes for mHandle only; inside this class RESULT_OK hides the Activity constant of
	 * the same name.
	 */
	private final int RESULT_OK = 1;
	private final int RESULT_FAILED = 0;
	private final int  NET_EXCEPTION = 2;
	/**
	 * Posted once per config key to start a fresh remind-all count request.
	 */
	private static final int HANDLER_REFRESH_ATMAX = 2005;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_group);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initBaseView();
		MainApplication.addActivity(this);
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText("Transfer group");
		initIntent();
		initView();
		new SetupNavTask().execute();
		populateFastClick();
		initSystemCofig();
	}

	/**
	 * Upper limit for remind-all uses; it starts at 10 and is replaced by a numeric "atmax-count"
	 * value from the config response.
	 */
	private int NUM_REMIND_ALL_SYSTEMCOFIG = 10;

	/**
	 * Requests the "atmax-count" system config and merges changed values into the "star_prefsname"
	 * string map kept under "system_config", so values from earlier runs stay in the map.
	 */
	private void initSystemCofig() {
		ServerRequests.getSystemConfig(GeneralManager.getToken(),
				GeneralManager.getServiceSystemConfig(), new ServerRequests.ResultCallback() {
					@Override
					public void onResult(boolean success, Object obj) {
						if (success && (obj != null)) {
							if ((obj instanceof SystemConfigPacket)) {
								SystemConfigPacket p = (SystemConfigPacket) obj;
								HashMap<String, String> configValues = p
										.getConfigValues();
								HashMap<String, String> star_map = (HashMap<String, String>) PrefsUtil.getStringMap(MainApplication.appContext,
												"system_config",
												"star_prefsname");
								if (star_map == null) {
									star_map = new HashMap<String, String>();
								}

								// Only responses with zero or one entry go on; with two or more
								// entries nothing is stored and no refresh is posted.
								if (configValues.size() > 1) {
									return;
								}
								Iterator<String> keys = configValues.keySet()
										.iterator();
								while (keys.hasNext()) {
									String key = keys.next();
									// TextUtils.equals treats two nulls as equal, so only a real
									// change rewrites the key, and each change writes the whole
									// map back.
									if ((!TextUtils.equals(
											configValues.get(key),
											star_map.get(key))) ) {
										star_map.put(key,
												configValues.get(key));
										PrefsUtil.putStringMap(MainApplication.appContext,
												"system_config", star_map,
														"star_prefsname");
									}
									// A numeric value replaces the limit, e.g. "15" makes it 15; a
									// non-numeric one leaves the previous limit in place.
									if(AppUtil.isNumeric(configValues.get(key))){
										NUM_REMIND_ALL_SYSTEMCOFIG = Integer.parseInt(configValues.get(key));
									}
									// Posted for every key whether or not its value changed;
									// handleBaseMessage answers it by calling
									// initRemindAllNumbers.
									Message msg = new Message();
									msg.what = HANDLER_REFRESH_ATMAX;
									mBaseHandler.sendMessage(msg);
								}
							}
						}
					}
				}, mContext, "atmax-count");
	}
	
	/**
	 * Asks the server how many remind-all uses this group has spent and posts that count as arg1
	 * of GET_REMIND_ALL_NUMBERS; failed or non-matching responses post nothing.
	 */
	private void initRemindAllNumbers() {
		if(AppUtil.isBlank(groupJid)){
			return;
		}
			ServerRequests.remindAllConference(groupJid,
					GeneralManager.getToken(),
					GeneralManager.getServiceGroupName(),
					new ServerRequests.ResultCallback() {

						@Override
						public void onResult(boolean success, Object obj) {
							if (success) {
								if (obj != null) {
									if ((obj instanceof RemindAllConferencePacket)) {
										final RemindAllConferencePacket remindAllConferencePacket = (RemindAllConferencePacket) obj;
										int atcount = remindAllConferencePacket
												.getAtcount();
										Message msg = new Message();
										msg.arg1 = remindAllConferencePacket
												.getAtcount();
										msg.what = GET_REMIND_ALL_NUMBERS;
										mBaseHandler.sendMessage(msg);
									}
								}
							}
						}
					}, mContext);

	}

	private TextView tv_remind_numbers;
	private View remind_all;

	/**
	 * Builds the letter preview only once: nine TextViews in a row, where tv_content4 shows the
	 * touched letter and the slots on either side its neighbours. It is added hidden straight to
	 * the WindowManager, outside the activity layout, and showUpLetter makes it visible.
	 */
	private void populateFastClick() {
		if (mCurrentLetterView == null) {
			mCurrentLetterView = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.list_popup_char_hint, null);
			tv_content1 = (TextView) mCurrentLetterView
					.findViewById(R.id.tv_num1);
			tv_content2 = (TextView) mCurrentLetterView
					.findViewById(R.id.tv_num2);
			tv_content3 = (TextView) mCurrentLetterView
					.findViewById(R.id.tv_num3);
			tv_content4 = (TextView) mCurrentLetterView
					.findViewById(R.id.tv_num4);
			tv_content5 = (TextView) mCurrentLetterView
					.findViewById(R.id.tv_num5);
			tv_content6 = (TextView) mCurrentLetterView
					.findViewById(R.id.tv_num6);
			tv_content7 = (TextView) mCurrentLetterView
					.findViewById(R.id.tv_num7);
			tv_content8 = (TextView) mCurrentLetterView
					.findViewById(R.id.tv_num8);
			tv_content9 = (TextView) mCurrentLetterView
					.findViewById(R.id.tv_num9);

			mCurrentLetterView.setVisibility(View.INVISIBLE);
			// FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCHABLE lets keys and touches pass to the
			// activity window below, so the overlay never blocks the strip it sits over.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);

			// Errors from addView are caught and ignored, leaving the overlay unattached while the
			// rest of the screen keeps working.
			try {
				windowManager.addView(mCurrentLetterView, params);
			} catch (Exception e) {
			}
		}
	}

	private void initView() {

		// Inflated without a parent; handleBaseMessage writes the remaining count into
		// tv_remind_numbers.
		remind_all = LayoutInflater.from(mContext).inflate(
				R.layout.remind_all, null);
		tv_remind_numbers = (TextView) remind_all
				.findViewById(R.id.tv_remind_numbers);

		mAtoZView = findViewById(R.id.aazz);
		windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		list_selectperson = (ListView) findViewById(R.id.list_selectperson);
		list_selectperson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long arg3) {
				// Positions are read from orgSearchPersonInfos, the list the adapter is built on.
				// Only the dialog's positive button starts the transfer; cancelling does nothing
				// and leaves tranPerson set.
				tranPerson = orgSearchPersonInfos.get(pos);
				DialogUtils.showCommonDialog("你确定要将群主转让给 "+tranPerson.getName()+"?", "确定",
						"取消", mContext, new DialogUtils.CancelDialogListener() {
							
							@Override
							public void onPositive() {
								//转让
								transferGroup(tranPerson);
							}
							
							@Override
							public void onNegative() {
								
							}
						});

			}
		});
		ll_search = ((LinearLayout) findViewById(R.id.ll_search));
		edit_search = ((EditText) findViewById(R.id.edit_search));
		ll_bg = ((LinearLayout) findViewById(R.id.ll_bg));

		// Typing filters the list, tapping the background hides the editor, and tapping the search
		// bar shows it.
		edit_search.addTextChangedListener(new SearchTextWatcher());
		ll_bg.setOnTouchListener(this);
		ll_search.setOnClickListener(this);
	}

	/**
	 * Runs on ThreadUtil.executor rather than the calling thread. It asks the server to make
	 * person the owner of groupJid through a single Item with affiliation "owner". mHandle then
	 * gets RESULT_OK for the matching reply, RESULT_FAILED with the server's text for an error
	 * reply, and NET_EXCEPTION when the connection is not there.
	 */
	private void transferGroup(final PersonInfo person) {
		Runnable run = new Runnable() {
				@Override
				public void run() {
					// 转让群主
					try {
					List<Item> items = new ArrayList<Item>();
					Item item2 = new Item();
					item2.setAffiliation("owner");
					item2.setMemberJid(person.getJid());
					items.add(item2);
					TransferownerPacket p = new TransferownerPacket(groupJid, "",GeneralManager.getServiceGroupName(),items);
					final XMPPConnection xmppConnection = GeneralManager.getInstance().ensureConnection();
					// The listener is registered before the stanza is sent, so a fast reply is not
					// missed; IQReplyFilter passes only replies to this packet, and the listener
					// removes itself on the first one.
					xmppConnection.addAsyncStanzaListener(new StanzaListener() {
						@Override
						public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
							xmppConnection.removeAsyncStanzaListener(this);

							IQ iq = (IQ) packet;
							Message msg = new Message();
							// An error reply from which no ErrorPacket can be read posts nothing,
							// so no message is shown in that case.
							if (iq.getType().equals(IQ.Type.error)) { // 失败了
								if (ErrorPacket.from(iq) != null) {
									String error = ErrorPacket.from(iq).getDesp();
									msg.what = RESULT_FAILED;
									msg.obj = error;
									mHandle.sendMessage(msg);
								}
								return;
							}
							if (iq instanceof TransferownerPacket) {

								// This local groupJid hides the field; the check against
								// TransferGroupActivity.this.groupJid accepts only a reply for
								// this same room, and a blank or different room jid posts nothing.
								String groupJid = ((TransferownerPacket)iq).getRoomJid();


								if (!TextUtils.isEmpty(groupJid) && TextUtils.equals(TransferGroupActivity.this.groupJid,groupJid)) {
									msg.what = RESULT_OK;
									mHandle.sendMessage(msg);
								}
							}
						}

					}, new IQReplyFilter(p,xmppConnection));

						xmppConnection.sendStanza(p);
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = NET_EXCEPTION;
						mHandle.sendMessage(msg);
					}
				}
			
		
		};
		ThreadUtil.executor.execute(run);
	}

	private void initIntent() {
		// When the extra is blank no members load, and initRemindAllNumbers returns early later
		// on.
		groupJid = getIntent().getStringExtra("groupjid");
		if (!AppUtil.isBlank(groupJid)) {
			loadGroupMembers(groupJid);
		}
	}

	@Override
	protected void onDestroy() {
		// The hide runnable is cancelled so it cannot touch the overlay after teardown. The
		// overlay was added to the WindowManager, not to this activity's layout, so it is removed
		// here; removeView errors, e.g. when addView had failed, are ignored.
		super.onDestroy();
		MainApplication.removeActivity(this);
		mHandle.removeCallbacks(disapearThread);
		if (mCurrentLetterView != null) {
			try {
				windowManager.removeView(mCurrentLetterView);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back, not key repeats, runs HandleLeftNavBtn; every key, back
		// included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case GET_REMIND_ALL_NUMBERS:
			// Remaining uses are the limit minus those spent, e.g. limit 10 and arg1 3 give 7,
			// shown with the number highlighted; a result below 0 or above the limit leaves the
			// text unchanged.
			num_remind_all = NUM_REMIND_ALL_SYSTEMCOFIG - msg.arg1;
			if(num_remind_all>=0&&num_remind_all<=NUM_REMIND_ALL_SYSTEMCOFIG){
				tv_remind_numbers.setText(Html.fromHtml(AppUtil.highlightRedBold("剩余" + num_remind_all + "次", num_remind_all+"")));
			}
			break;
		case SHOW_GROUP_MEMBER_SUCESS:
			// Rereads members from the local table after the sync. A DAO exception is only logged
			// and groupMembers then keeps its earlier value.
			try {
				groupMembers = GroupMemberDaoImp.getInstance(mContext)
						.getGroupMembById(groupJid);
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
			if (orgSearchPersonInfos.size() > 0) {
				list_selectperson.setVisibility(View.VISIBLE);
				tv_empty.setVisibility(View.GONE);
			} else {
				list_selectperson.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}

			// adapter stays null until members have loaded, so a search before that only toggles
			// the views.
			if (adapter != null) {
				adapter.setFilterText(keyword);
			}
			break;
		case SHOW_GROUP_ORGMEMBER_SUCESS:

			dismissProgressDialog();
			// personInfos is refilled from group_personInfos and sorted; the sorted rows are
			// appended to orgSearchPersonInfos, the list the new adapter is built on.
			personInfos.clear();
			personInfos.addAll(group_personInfos);
			// 对数据进行排序
			personInfos = SortOrgSearchPersonInfo(personInfos);
			orgSearchPersonInfos.addAll(personInfos);
			adapter = new SelectPersonAdapter(orgSearchPersonInfos, mContext);
			list_selectperson.setAdapter(adapter);
			break;
		case HANDLER_REFRESH_ATMAX:
			initRemindAllNumbers();
			break;
		}
	}

	/**
	 * Reads cached members into groupMembers, shows the loading dialog, and syncs members from the
	 * server. The callback ignores success and always posts SHOW_GROUP_MEMBER_SUCESS, so the list
	 * is rebuilt from the local table even when the sync fails; the dialog is dismissed in
	 * SHOW_GROUP_ORGMEMBER_SUCESS.
	 */
	private void loadGroupMembers(final String groupId) {

		try {
			groupMembers = GroupMemberDaoImp.getInstance(mContext)
					.getGroupMembById(groupId);
		} catch (UnloginException e1) {
			e1.printStackTrace();
		} catch (AccountException e1) {
			e1.printStackTrace();
		}

		loadProgressDialog(
				getString(R.string.xlistview_header_hint_loading), true);
		groupChatsManager = GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(), this,
				GeneralManager.getToken());
		groupChatsManager.syncGroupMembers(GeneralManager.getInstance().ensureConnection(), groupId, this, false,
				new ServerRequests.ResultCallback() {

                    @Override
                    public void onResult(boolean success, Object obj) {
                        if (obj instanceof GroupMembReponse) {
                            GroupMembReponse rsp = (GroupMembReponse) obj;
                        }
                        mBaseHandler.sendEmptyMessage(SHOW_GROUP_MEMBER_SUCESS);
                    }
                });
	}

	/**
	 * Builds group_personInfos with one entry per group member, except oneself
	 * (GeneralManager.getUserJid2()). Rows come first from the local person table, then the local user
	 * table, and finally from the server for jids still unknown. Each path that completes posts
	 * SHOW_GROUP_ORGMEMBER_SUCESS. With no members it returns without posting anything.
	 */
	@SuppressWarnings("rawtypes")
	private void initorgMembSumInfos() throws UnloginException,
			AccountException {
		final List<UserInfo> pendingUserInfos = new ArrayList<UserInfo>();
		final UserInfoDaoImp userInfoDao = UserInfoDaoImp.getInstance(mContext);
		final PersonInfoDaoImp personInfoDao = PersonInfoDaoImp.getInstance(mContext);
		List<String> jids = new ArrayList<String>();
		group_personInfos.clear();
		if (groupMembers == null || groupMembers.size() == 0) {
			return;
		}
		for (int i = 0; i < groupMembers.size(); i++) {
			// One's own jid is never offered as a transfer target.
			if(!TextUtils.equals(groupMembers.get(i).getMemberJid(), GeneralManager.getUserJid2())){
			jids.add(groupMembers.get(i).getMemberJid());
			}
		}

		// 从本地数据库读取
		List<PersonInfo> personInfos = personInfoDao.getAllPersonInfoByJids(jids);
		// A null result leaves the list cleared above; otherwise the DAO's own list becomes
		// group_personInfos.
		if (personInfos != null) {
			group_personInfos = personInfos;
		}
		// The person table counts as enough when it has at least as many rows as jids. With more
		// rows than jids, rows sharing a profile id are dropped, keeping the earliest: e.g. 3 jids
		// and profile ids 7, 9, 7, 12 become 7, 9, 12. The list is posted whether or not the count
		// then matches.
		if (group_personInfos != null && group_personInfos.size() > 0 && group_personInfos.size() >= jids.size()) {
			if (group_personInfos.size() != jids.size()) {
				for (int i = 0; i < group_personInfos.size(); i++) {
					// j runs from the end down to i + 1, so removing index j never shifts a row
					// this pass still has to check.
					for (int j = group_personInfos.size() - 1; j > i; j--) {
						if (group_personInfos.get(i).getProfileId() == group_personInfos.get(j).getProfileId()) {
							group_personInfos.remove(j);
						}
					}
				}
			}
			mBaseHandler.sendEmptyMessage(SHOW_GROUP_ORGMEMBER_SUCESS);
		} else {
			// 挑选出没有同步下来的群成员jids，调用接口获取userinfo保存到数据库，然后在上面获取到personinfo
			List<String> personInfo_jids = new ArrayList<String>();
			// orgjids_temp starts with every jid and loses each one found locally;
			// List.remove(Object) drops only the first equal entry.
			List<String> orgjids_temp = new ArrayList<String>();
			orgjids_temp.addAll(jids);
			for (PersonInfo personinfo : group_personInfos) {
				String pernsoninfo_jid = personinfo.getJid();
				personInfo_jids.add(pernsoninfo_jid);
				orgjids_temp.remove(pernsoninfo_jid);
			}
			// Jids missing from the person table are looked up in the user table; each hit is
			// copied into a PersonInfo, added, and saved to the person table one at a time.
			List<UserInfo> userinfos = userInfoDao.getUserInfoByJids(orgjids_temp);

			if (userinfos != null) {
				for (UserInfo userinfo : userinfos) {
					PersonInfo personinfo = new PersonInfo();
					personinfo.setName(userinfo.getName());
					personinfo.setJid(userinfo.getJid());
					personinfo.setProfileId(userinfo.getProfileId());
					personinfo.setHeadIconUrl(userinfo.getAvatar());
					personinfo.setTel(userinfo.getPhoneNum());
					personinfo.setType(userinfo.getType());
					personinfo.setNameSortKey1(userinfo.getNameSortKey1());
					personinfo.setNameSortKey2(userinfo.getNameSortKey2());
					group_personInfos.add(personinfo);
					List<PersonInfo> personInfos_temp = new ArrayList<PersonInfo>();
					personInfos_temp.add(personinfo);
					logger.info("testperson进入 updateWithProfileId personInfos_temp.size== ");
					personInfoDao.updateWithProfileId(personInfos_temp, null, null);

				}
			}
			// Recomputes the missing jids after the user-table pass and posts at once when the row
			// count has reached the jid count.
			personInfo_jids.clear();
			orgjids_temp.clear();
			orgjids_temp.addAll(jids);
			for (PersonInfo personinfo : group_personInfos) {
				String pernsoninfo_jid = personinfo.getJid();
				personInfo_jids.add(pernsoninfo_jid);
				orgjids_temp.remove(pernsoninfo_jid);
			}
			if (personInfo_jids.size() == jids.size()) {
				mBaseHandler.sendEmptyMessage(SHOW_GROUP_ORGMEMBER_SUCESS);
			} else {

				// Each jid still missing gets a placeholder UserInfo whose profile id is the part
				// before "@", e.g. "1024@host" gives 1024; jids whose local part is not a number
				// are logged and left out of the request.
				if (orgjids_temp != null && orgjids_temp.size() > 0) {
					for (int i = 0; i < orgjids_temp.size(); i++) {
						UserInfo tempUserInfo = new UserInfo();
						tempUserInfo.setJid(orgjids_temp.get(i));
						String[] s = orgjids_temp.get(i).split("@");
						if (s.length > 0) {

							try {
								tempUserInfo.setProfileId(Long.parseLong(s[0]));
								pendingUserInfos.add(tempUserInfo);
							} catch (NumberFormatException e) {

								e.printStackTrace();
							}
						}
					}
				}

				ServerRequests.updateUserInfos(MainApplication.currentPerson.getJid(), GeneralManager.getServiceGroup(),
						pendingUserInfos, mContext, new ServerRequests.ResultCallback() {
							@Override
							public void onResult(boolean success, Object obj) {

								// Runs whatever success is, and a null response still posts
								// SHOW_GROUP_ORGMEMBER_SUCESS. New infos are appended to
								// pendingUserInfos, and every pending jid is reread from the user
								// table, so only jids found there at that point become rows.
								UserInfoResponse result = (UserInfoResponse) obj;
								List<UserInfo> infos = result != null ? result.getNewUserInfos() : null;
								if (infos != null) {
									pendingUserInfos.addAll(infos);
								}
								for (UserInfo userinfo : pendingUserInfos) {
									UserInfo o = userInfoDao.getUserInfoByJid(userinfo.getJid());
									if (o != null) {
										PersonInfo personinfo = new PersonInfo();
										personinfo.setName(o.getName());
										personinfo.setJid(o.getJid());
										personinfo.setProfileId(o.getProfileId());
										personinfo.setHeadIconUrl(o.getAvatar());
										personinfo.setTel(o.getPhoneNum());
										personinfo.setType(o.getType());
										personinfo.setNameSortKey1(o.getNameSortKey1());
										personinfo.setNameSortKey2(o.getNameSortKey2());
										group_personInfos.add(personinfo);
										List<PersonInfo> personInfos_temp = new ArrayList<PersonInfo>();
										personInfos_temp.add(personinfo);
										logger.info("testperson进入 updateWithProfileId personInfos_temp.size== ");
										personInfoDao.updateWithProfileId(personInfos_temp, null, null);
									}
								}
								if (group_personInfos != null) {
									int a = group_personInfos.size();
								}
								// 本地数据库保存好了，
								mBaseHandler.sendEmptyMessage(SHOW_GROUP_ORGMEMBER_SUCESS);
							}

						});
			}
			pendingUserInfos.clear();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_search) {
			ll_search.setVisibility(View.GONE);
			edit_search.setVisibility(View.VISIBLE);
			AppUtil.toggleSoftKeyboard(mContext);
			edit_search.setFocusable(true);
			edit_search.setFocusableInTouchMode(true);
			edit_search.requestFocus();

		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the background hides the editor and the keyboard; returning false leaves the
		// touch unconsumed.
		if (v.getId() == R.id.ll_bg) {
			edit_search.setFocusable(false);
			edit_search.setFocusableInTouchMode(false);
			edit_search.requestFocus();
			ll_search.setVisibility(View.VISIBLE);
			edit_search.setVisibility(View.GONE);
			AppUtil.hideSoftKeyboard(mContext, v);
		}
		return false;
	}

	/**
	 * Rebuilds orgSearchPersonInfos after every edit and posts SHOW_SEARCH_SUCESS to refresh the
	 * views.
	 */
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

			keyword = s.toString();
			orgSearchPersonInfos.clear();
			// A non-blank keyword searches the whole person table, then keeps only hits whose jid
			// matches a member in personInfos, so a non-member hit is dropped; rows follow the
			// search order, not the sorted member order.
			if (!AppUtil.isBlank(keyword)) {
				try {
					List<PersonInfo> orgSearchPersonInfos_temp = PersonInfoDaoImp
							.getInstance(mContext).searchWithLimit(keyword,
									0);
					if (orgSearchPersonInfos_temp != null) {
						for (int i = 0; i < orgSearchPersonInfos_temp.size(); i++) {
							for (int j = 0; j < personInfos.size(); j++) {
								if (orgSearchPersonInfos_temp.get(i).getJid()
										.equals(personInfos.get(j).getJid())) {
									orgSearchPersonInfos
											.add(orgSearchPersonInfos_temp
													.get(i));
								}
							}
						}
					}
					mBaseHandler
							.sendEmptyMessage(TransferGroupActivity.SHOW_SEARCH_SUCESS);
				} catch (UnloginException e) {
					e.printStackTrace();
				} catch (AccountException e) {
					e.printStackTrace();
				}
			} else {
				// A blank keyword restores every member in sorted order.
				orgSearchPersonInfos.addAll(personInfos);
				mBaseHandler.sendEmptyMessage(SHOW_SEARCH_SUCESS);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	/**
	 * Sorts in place and returns the same list. A blank first sort key is backfilled from the name
	 * into both keys, then entries are bucketed by first character: digits, then other characters,
	 * then ASCII letters or ideographs in the range the pattern names, e.g. "3a", "_x", "Amy".
	 * Null entries and entries whose name is empty or null are dropped. Collections.sort is
	 * stable, so bucket order survives only among rows NameSortComparator ranks equal.
	 */
	public List<PersonInfo> SortOrgSearchPersonInfo(List<PersonInfo> in_Info) {
		List<PersonInfo> letterInfo = new ArrayList<PersonInfo>();
		List<PersonInfo> numInfo = new ArrayList<PersonInfo>();
		List<PersonInfo> ohterInfo = new ArrayList<PersonInfo>();
		for (PersonInfo p : in_Info) {
			if (p != null) {
				String name = p.getNameSortKey1();
				if (AppUtil.isBlank(name)) {
					name = p.getName();
					p.setNameSortKey1(name);
					p.setNameSortKey2(name);
				}
				char[] chs = name == null ? new char[0] : name.toCharArray();
				if (chs.length > 0) {
					String firstLetter = String.valueOf(chs[0]);
					if (firstLetter.matches("[0-9]")) {
						numInfo.add(p);
					} else if (firstLetter.matches("[a-z]")
							|| firstLetter.matches("[A-Z]")
							|| firstLetter.matches("[\\u4e00-\\u9fa5]")) {
						letterInfo.add(p);
					} else {
						ohterInfo.add(p);
					}
				}
			}
		}

		in_Info.clear();
		in_Info.addAll(numInfo);
		in_Info.addAll(ohterInfo);
		in_Info.addAll(letterInfo);

		Collections.sort(in_Info, new ContactFragment.NameSortComparator());

		return in_Info;

	}

	/**
	 * 设置字母导航
	 */

	public void SetUPLetterNavio() {
		mAtoZView = findViewById(R.id.aazz);
		int childCount = ((LinearLayout) mAtoZView).getChildCount();
		mAtoZView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				Rect frame = new Rect();
				v.getHitRect(frame);
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN) {
					for (int i = 0; i < childCount; i++) {
						View c = ((ViewGroup) mAtoZView).getChildAt(i);
						c.getHitRect(frame);
						if (frame.contains(x, y)) {
							showUpLetter(c);
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	private void showUpLetter(View clicked) {

		// The child's tag must be a String from mAzStr. "#" scrolls to the top and greys the old
		// highlight but keeps oldid; any other letter greys the old highlight and turns the new
		// one red.
		mCurrentLetter = (String) clicked.getTag();
		if ("#".equals(mCurrentLetter)) {
			list_selectperson.setSelection(0);
			if (oldid != -100) {
				((TextView) findViewById(oldid)).setTextColor(getResources()
						.getColor(R.color.contact_hint_text_bg));
			}
		} else {
			if (oldid == -100) {
				oldid = clicked.getId();
				((TextView) findViewById(oldid)).setTextColor(getResources()
						.getColor(R.color.theme_red));
			} else {
				((TextView) findViewById(oldid)).setTextColor(getResources()
						.getColor(R.color.contact_hint_text_bg));
				oldid = clicked.getId();
				((TextView) findViewById(oldid)).setTextColor(getResources()
						.getColor(R.color.theme_red));
			}

		}

		// There is no break, but labels are unique, so now_index ends on the single match.
		for (int i = 0; i < mAzStr.length; i++) {
			if (mCurrentLetter.equals(mAzStr[i])) {
				now_index = i;
			}
		}

		// tv_content4 shows the letter in white, tv_content1 to 3 the three before it and
		// tv_content5 to 9 the five after, faded more as the getAlphaColor argument grows. Near
		// either end, slots that would fall outside 0 to 26 are hidden: index 2 ("B") shows "#"
		// and "A" before it, and setAD fills C to G after it.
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

		// Reposting the hide on each touch keeps the overlay up while the finger moves and hides
		// it 700 ms after the last touch.
		mCurrentLetterView.setVisibility(View.VISIBLE);
		mHandle.removeCallbacks(disapearThread);
		mHandle.postDelayed(disapearThread, 700);
		int position = binSearch(mCurrentLetter);
		if (position != -1) {
			// Any match, including position 0, scrolls the list to that row.
			if (position >= 0) {
				list_selectperson.setSelection(position);
			}

		}
	}

	/**
	 * Scans orgSearchPersonInfos from the top and returns the first row whose index letter, from
	 * its first sort key, starts with key ignoring case, e.g. "B" matches a row indexed "b"; "#"
	 * and letters with no rows give -1.
	 */
	private int binSearch(String key) {
		int len = orgSearchPersonInfos.size();
		String keyt = null;
		for (int i = 0; i < len; i++) {
			keyt = orgSearchPersonInfos.get(i).getNameSortKey1();
			keyt = AppUtil.getIndexLetter(keyt);
			// only the first character of the index letter is compared
			if (!key.equals("#") && key.equalsIgnoreCase("" + (AppUtil.isBlank(keyt) ? "" : String.valueOf(keyt.charAt(0))))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fills tv_content1 to 4 with the three letters before now_index and the letter itself; it
	 * needs now_index of at least 3, and the caller sets tv_content5 to 9.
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
	 * Fills tv_content4 to 9 with now_index and the five letters after it; it needs now_index of
	 * at most 21, and the caller sets tv_content1 to 3.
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
	 * The background step does nothing; onPostExecute runs on the main thread and posts
	 * SetupLetterNavRunnable to mHandle, so the strip answers touches only after the task
	 * finishes.
	 */
	private class SetupNavTask extends AsyncTask<Void, Void, Void> {

		protected Void runInBackground(Void... params) {
			return null;
		}

		protected void onResult(Void tmp) {
			mHandle.post(new SetupLetterNavRunnable());
		}

		@Override
		protected Void doInBackground(Void... params) {
			return runInBackground(params);
		}

		@Override
		protected void onPostExecute(Void tmp) {
			onResult(tmp);
		}
	}

	private class SetupLetterNavRunnable implements Runnable {

		@Override
		public void run() {
			SetUPLetterNavio();
		}
	}

	/**
	 * Hides the overlay only while scrollState equals SCROLL_STATE_IDLE, which is 0, the field's
	 * initial value; otherwise the overlay stays visible.
	 */
	private class HideLetterRunnable implements Runnable {

		@Override
		public void run() {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mCurrentLetterView.setVisibility(View.INVISIBLE);
			}
		}

	}

}
