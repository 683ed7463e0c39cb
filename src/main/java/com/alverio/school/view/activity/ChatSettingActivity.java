/*
 * Shows the settings of one chat: the person's avatar and name, entries for SMS, file and chat
 * history search, contact selection, and a switch that pins the conversation. onCreate takes
 * selectContactBean and chatEntity from the intent. When no PersonInfo came with the bean, it
 * builds one from chatEntity and asks the server for full details. Either way
 * SHOW_CHAT_PERSON_INFO goes through mBaseHandler to draw the avatar and name. The pin switch
 * flips weight and rewrites the pinned-conversation list kept in preferences under chat_msg_top.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMembDeptDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView chatPersonHeader;
	private ImageView chatPersonAdd;
	private TextView chatPersonName;
	private ImageLoader imageLoader;
	private TextView searchSMS;
	private TextView searchFile;
	private TextView searchHistory;
	/**
	 * Contact passed in by the caller; it is marked checked before being forwarded to
	 * SelectContactActivity.
	 */
	private SelectContactBean selectContactBean = null;
	private PersonInfo mPersonInfo = null;
	private Handler mHandler;

	private ChatEntity chatEntity = null;

	/**
	 * Key of this chat in the pinned list; it stays empty when no chatEntity was passed.
	 */
	private String conversationId = "";
	private ImageButton chatSettingTop;
	/**
	 * Pin state taken from chatEntity.getTop(); 1 shows the switch open, and a click flips it
	 * between 0 and 1.
	 */
	private int weight = 0;
	/**
	 * Pinned conversations, each a single-entry map from conversation id to a sort value; a new
	 * pin is inserted at position 0.
	 */
	List<Map<String, Long>> topList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_setting);

		StatusBarUtil.setDefaultStatusBarColor(this);

		Intent intent = getIntent();
		if (intent != null) {
			selectContactBean = (SelectContactBean) intent.getSerializableExtra("selectContactBean");
			if (selectContactBean != null) {
				selectContactBean.setChecked(true);
				mPersonInfo = selectContactBean.getPersonInfo();

				if (mPersonInfo != null) {
					try {
						List<OrgMembDept> orgMembDepts = OrgMembDeptDaoImp.getInstance(MainApplication.getContext())
								.getOrgMembDeptId(mPersonInfo.getProfileId() + "");
						if (orgMembDepts != null && orgMembDepts.size() > 0) {
							// curId joins the negated first department id with the profile id, so
							// department 12 and profile 34 give "-12@/34".
							selectContactBean.setCurId(-orgMembDepts.get(0).getDepartmentId() + "@/"
									+ mPersonInfo.getProfileId());
						}
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
				}
			}

			chatEntity = (ChatEntity) intent.getSerializableExtra("chatEntity");

			if (chatEntity != null) {
				conversationId = chatEntity.getConversationId();
				weight = chatEntity.getTop();
			}
		}
		// With no PersonInfo from the intent, a partial one is built from the chat's jid, name and
		// sex so the header can be drawn at once; loadPersonInfo may replace it later.
		if (mPersonInfo == null && chatEntity != null) {
			mPersonInfo = new PersonInfo();
			mPersonInfo.setJid(chatEntity.getJid());
			mPersonInfo.setName(chatEntity.getName());
			mPersonInfo.setSex(chatEntity.getSex());
			loadPersonInfo();
		}

		imageLoader = ImageLoader.getInstance();
		initView();
		// Draws whatever PersonInfo exists now; loadPersonInfo sends the same message again once
		// server data arrives.
		mBaseHandler.sendEmptyMessage(SHOW_CHAT_PERSON_INFO);
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
		MainApplication.addActivity(this);

	}

	private static final int SHOW_CHAT_PERSON_INFO = 1;

	/**
	 * Runs after weight has flipped. Unpinning removes the first map that holds conversationId,
	 * then re-sorts and renumbers the rest. Pinning inserts a new map at index 0 stamped with the
	 * current time. Either way the list is written back to preferences.
	 */
	private void setChatSettingConfig() {
		topList = PrefsUtil.getLongMapList(mContext, "chat_msg_top",
				"str_list_map_data");
		if (weight == 0) {
			for (int i = 0; i < topList.size(); i++) {
				if (topList.get(i).containsKey(conversationId)) {
					topList.remove(i);
					orderChatTopIDList(topList);
					break;
				}
			}
		} else {
			Map<String, Long> idMap = new HashMap<String, Long>();
			idMap.put(conversationId, System.currentTimeMillis());
			topList.add(0, idMap);
		}
		PrefsUtil.putLongMapList(mContext, "chat_msg_top", topList, "str_list_map_data");
	}

	/**
	 * Sorts the maps in ascending order of their stored value, then renumbers them in that order,
	 * so after a removal the values 0, 2, 5 become 0, 1, 2.
	 */
	private void orderChatTopIDList(List<Map<String, Long>> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				Map<String, Long> m1 = (Map<String, Long>) o1;
				Map<String, Long> m2 = (Map<String, Long>) o2;
				return compareTopTime(m1, m2);
			}

			// Each map is read through its values; the loop leaves l1 and l2 at the last value
			// seen, and at 0 for an empty map.
			public int compareTopTime(Map<String, Long> m1, Map<String, Long> m2) {
				long l1 = 0;// 置顶时间
				long l2 = 0;// 置顶时间

				Collection<Long> c1 = m1.values();
				Object[] obj1 = new ArrayList(c1).toArray();
				for (Object ob : obj1) {
					l1 = (Long) ob;
				}

				Collection<Long> c2 = m2.values();
				Object[] obj2 = new ArrayList(c2).toArray();
				for (Object ob : obj2) {
					l2 = (Long) ob;
				}

				return l1 > l2 ? 1 : -1;
			}
		});
		topList = list;
		resetTopOrder();
	}

	/**
	 * Writes each map's position into its value in place, turning any timestamps into 0, 1, 2 and
	 * so on.
	 */
	private void resetTopOrder() {

		long i = 0;
		for (Map<String, Long> map : topList) {
			for (Map.Entry<String, Long> item : map.entrySet()) {
				item.setValue(i);
			}
			i++;
		}

	}

	private void initView() {
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(getString(R.string.chat_setting));
		chatPersonHeader = (ImageView) findViewById(R.id.chat_person_header);
		chatPersonName = (TextView) findViewById(R.id.chat_person_name);
		searchSMS = (TextView) findViewById(R.id.tv_search_sms);
		searchFile = (TextView) findViewById(R.id.tv_search_file);
		chatPersonAdd = (ImageView) findViewById(R.id.chat_person_add);
		searchHistory = (TextView) findViewById(R.id.tv_search_history);
		chatSettingTop = (ImageButton) findViewById(R.id.chat_setting_top);
		chatPersonHeader.setOnClickListener(this);
		chatPersonAdd.setOnClickListener(this);
		searchSMS.setOnClickListener(this);
		searchHistory.setOnClickListener(this);
		chatSettingTop.setOnClickListener(this);
		searchFile.setOnClickListener(this);

		// Only weight 1 shows the open drawable; any other value shows the closed one.
		if (weight == 1) {
			chatSettingTop.setBackgroundResource(R.drawable.mine_open);
		} else {
			chatSettingTop.setBackgroundResource(R.drawable.mine_close);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();

		switch (id) {
		case R.id.chat_person_header:
			intent.setClass(mContext, DetailsActivity.class);
			intent.putExtra("orgMembSumInfo", mPersonInfo);
			mContext.startActivity(intent);
			AppUtil.transitionSlide(mContext);
			break;
		case R.id.chat_person_add:
			MobclickAgent.onEvent(mContext, "ChatSettingAdd");
			intent.setClass(mContext, SelectContactActivity.class);
			intent.putExtra("selectContactBean", selectContactBean);
			intent.putExtra("create_type", SelectContactActivity.CREATE_DIS_TYPE);
			// Started for a result so onActivityResult can close this screen when the selection
			// returns RESULT_OK.
			ChatSettingActivity.this.startActivityForResult(intent, 0);
			AppUtil.transitionSlide(mContext);
			break;
		case R.id.tv_search_sms:
			MobclickAgent.onEvent(mContext, "ChatSettingHistorySms");
			intent.setClass(mContext, ChatSearchActivity.class);
			intent.putExtra("title", getString(R.string.history_sms));
			// SMS and file history open the same ChatSearchActivity; only title and msgType
			// differ.
			intent.putExtra("msgType", ChatMsg.ChatMsgType.SMS.getType());
			intent.putExtra("chatEntity", chatEntity);
			startActivity(intent);
			AppUtil.transitionSlide(mContext);
			break;
		case R.id.tv_search_file:
			MobclickAgent.onEvent(mContext, "ChatSettingHistoryFile");
			intent.setClass(mContext, ChatSearchActivity.class);
			intent.putExtra("title", getString(R.string.history_file));
			intent.putExtra("msgType", ChatMsg.ChatMsgType.FILE.getType());
			intent.putExtra("chatEntity", chatEntity);
			startActivity(intent);
			AppUtil.transitionSlide(mContext);
			break;
		case R.id.tv_search_history:
			MobclickAgent.onEvent(mContext, "ChatSettingHistoryChat");
			intent.setClass(mContext, ChatHistoryActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("chatEntity", chatEntity);
			startActivity(intent);
			AppUtil.transitionSlide(mContext);
			break;
		case R.id.chat_setting_top:
			Map<String, String> map = new HashMap<String, String>();
			// Flips 0 to 1 and 1 to 0, and the icon, the analytics event and the stored list then
			// follow the new state.
			weight = Math.abs(weight - 1);
			if (weight == 0) {
				map.put("oper", "关闭置顶");
				chatSettingTop.setBackgroundResource(R.drawable.mine_close);
			} else {
				map.put("oper", "置顶");
				chatSettingTop.setBackgroundResource(R.drawable.mine_open);
			}
			MobclickAgent.onEvent(mContext, "ChatSettingTop", map);
			setChatSettingConfig();
			break;
		default:
			break;
		}

	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);

		switch (msg.what) {
		case SHOW_CHAT_PERSON_INFO:
			if (mPersonInfo == null) {
				return;
			}

			// A null head icon URL becomes an empty string; type 1 uses the chat image options and
			// any other type the status options, both chosen by sex.
			imageLoader.displayImage(mPersonInfo.getHeadIconUrl() == null ? "" : mPersonInfo.getHeadIconUrl(),
					chatPersonHeader, mPersonInfo.getType() == 1 ? AppUtil.getChatImageOptions(mPersonInfo.getSex())
							: AppUtil.getStatusImageOptions(mPersonInfo.getSex()));
			chatPersonName.setText(mPersonInfo.getName());

			break;
		default:
			break;
		}
	}

	private void loadPersonInfo() {
		String jid = chatEntity.getJid();
		// The person part is the jid before "@", so "abc@host" gives "abc"; a jid with no "@"
		// makes substring throw StringIndexOutOfBoundsException.
		String personJid = jid.substring(0, jid.indexOf("@"));
		ServerRequests.getPersonInfo(GeneralManager.getUserJid2(), personJid, GeneralManager.getServiceGroup(),
				new ServerRequests.ResultCallback() {

					@Override
					public void onResult(boolean status, Object object) {
						if (status && object != null) {
							PersonInfoResponse response = (PersonInfoResponse) object;
							List<PersonInfo> oldPersonInfos = response.getModifyPersonInfos();
							List<PersonInfo> newPersonInfos = response.getNewOrgPersonInfos();

							// A newly added org person wins over a modified one; if both lists are
							// empty, the partial PersonInfo from onCreate stays.
							if (newPersonInfos != null && newPersonInfos.size() > 0) {
								mPersonInfo = newPersonInfos.get(0);
							} else if (oldPersonInfos != null && oldPersonInfos.size() > 0) {
								mPersonInfo = oldPersonInfos.get(0);
							}

							if (mPersonInfo != null) {
								mBaseHandler.sendEmptyMessage(SHOW_CHAT_PERSON_INFO);
							}
						}

					}
				}, mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any OK result, here from contact selection, closes this settings screen as well.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated back press runs HandleLeftNavBtn with its slide-left
		// transition; false is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			HandleLeftNavBtn();
		}
		return false;
	}

}
