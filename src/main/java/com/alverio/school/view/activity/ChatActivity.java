package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.entity.ChatOption;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.util.ChatEditInputFilter;
import com.alverio.school.util.ChatMsgUtil;
import com.alverio.school.util.InputBar;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.VoiceRecordHelper;
import com.alverio.school.util.VoicePlayerHelper;
import com.alverio.school.view.adapter.ExpressionPagerAdapter;
import com.alverio.school.view.adapter.ChatMsgAdapter;
import com.alverio.school.view.adapter.ExpressionAdapter;
import com.alverio.school.view.view.ChatListView;
import com.alverio.school.view.view.EditTextChatView;
import com.alverio.school.view.view.ExpressionView;
import com.alverio.school.view.view.ChatOptionsView;
import com.torvodex.umtv.simplexmpp.db.Pager;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.HelperMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.RegisterChatPacket;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Chat screen for one conversation: loads history pages, keeps a draft and reminder list per
 * conversation, and registers the open chat with the server.
 */
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements View.OnClickListener,
		View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
	private static final int RECALL_MSG_FAIL = 5001;
	private static final int SMS_LOCTION = 5003;
	private static final int NOTIFY_DATA_SET_CHANGED = 2232;
	private int statusBarHeight;
	private Timer timer;
	protected static final String TAG = "ChatActivity";
	public static final String CHAT_DATA = "chat_data";
	public static final String CHAT_MSG = "chat_msg";
	public static final String TYPE_CHAT = "type_chat";
	public static final String TYPE_FILE = "type_file";
	/**
	 * Starts in text-edit mode, matching TYPE_EDIT.
	 */
	private int type = 3;
	private static final int TYPE_OPTIONS = 0;
	private static final int TYPE_EXPRESSION = 1;
	private static final int TYPE_VOICE = 2;
	private static final int TYPE_EDIT = 3;
	public static final int FROM_IMAGE_LIB = 2;
	public static final int FROM_CAMERA = 3;
	public static final int FROM_FEEDBACK = 9999;
	public static final int CLOUD_FILE = 5;
	public static final int LOCAL_FILE = 4;
	private String PHOTO_PATH = "phot_Path";
	private String photoPath;
	public static final String IMAGES_SELECTED = "selected_images";
	public static final String SINGLE_IMAGE_SELECTED = "single_image_select";
	public static final String IS_IMAGE_COMPRESS = "is_compress";
	public static final String REFRESH_DATA = "refresh_data";
	private static final int ARROW_STATE_UP = 1;
	private static final int ARROW_STATE_DOWN = 0;
	private static final int LEAST_UNREAD_COUNT = 19;
	private static final int MOST_UNREAD_COUNT = 100;
	public static ChatEntity chatEntity;
	private ChatEntity cut_chatEntity;
	private MsgEntity msgEntity;
	private ChatListView listView;
	private ChatMsgAdapter chatListAdapter;
	private boolean isSpeaker;

	public static final int SMS_CHAT = 3;
	public static final int RETRANSMIT_CHAT = 1;
	public static final int NOTIFICATION_CHAT = 2;
	public static final int SEARCH_SPECIAL_CHAT = 6;
	public static final int SHARE_SEND = 6;
	public static final int NORMAL_CHAT = 0;
	public static final int SMS_KEYWORD_SHOW = 28;
	public static final int SMS_POPUP_SHOW = 26;
	private int touch_flag = 1;
	private Handler mHandler = new Handler();
	private int arrowState = ARROW_STATE_DOWN;
	private RelativeLayout activity_chat_layout_input;
	private String profileIdStr;
	private Uri cameraImg;
	private static final int CLICK_TOSMS_SUCCESS = 4448;
	private static final int NO_NET_NOTICE = 4446;
	public static final int SEND_SMS_FAILED = 10001;
	private static final int NO_VOICE_RIGHTS = 10000;
	private static final int SMS_FAIL_NOT_UNKNOW = 5000;
	private static final int SMS_FAIL_NOT_SETTING = 4447;
	private static final int SMS_FAIL_LACK_OF_MONEY = 4449;
	public static final int SET_SESSION_STATUS = 100004;// 设置会话状态
	private static final int GET_SERVICESYSTEM_TIME = 5002;
	private static final int SHOW_RESULT_TRUE = 4444;
	private static final int SHOW_RESULT_FALSE = 4445;
	private static final int PLPOP_BTN_CANCEL = 123;
	private static final int PLPOP_BTN_SUBMIT = 126;
	private static final int PLPOP_LIN_OTHER = 127;
	private static final int SHOW_EXPRESSION = 2222;
	private static final int SHOW_VOICESEND = 2223;
	private static final int SHOW_MOREOPTION = 2224;//显示更多
	public static final int SHOW_SEND_REC_STATE_MILLISECOND = 10002;
	public static final int SHOW_SEND_REC_STATE_SECOND = 10003;
	private static final int SHOW_OPTIONS_CREATENOTICE = 3332;


	private boolean isEnableSend = true;
	private boolean isClear = false;
	private boolean isRetryGet = false;
	private boolean isSmsChat = false;
	public boolean isshareSend=false;
	private List<ChatMsg> retransmitMsgs;
	private UserInfo userInfo;
	private PersonInfo person;
	private long currentPage = 0L;
	private final int SMS_LEN = 500;
	private final int IM_LEN = 2000;
	private ChatMsg displayMsg;
	private TextView common_title_left_text;
	private Dialog dialog;
	private long startVoiceT, endVoiceT;
	private String fileSpxName;
	private int voiceTime;
	private boolean bRecTooshort;
	private LinearLayout voiceRcdLayout;
	private TextView rcdLeftTime;
	private ImageView voiceNotDelImage;
	private TextView voiceNotText;
	private ImageView btn_rcd;
	private ProgressBar voicePro;
	private ProgressBar voiceProBarNor;
	private ProgressBar voiceProBarCancel;
	private LinearLayout voice_rcd_hint_tooshort;
	private AudioManager audioManager;
	private int[] items;
	private VoiceRecordHelper chatRecordUtil;
	private View rcChat_popup;
	private UserInfoDaoImp userInfoDaoImp;
	private PersonInfoDaoImp membPersonInfoDaoImp;
	private HelperMsgDaoImp helperMsgDaoImp;
	private ChatEditInputFilter chatEditInputFilter;
	private String str_rermind_name,str_rermind_content;
	private boolean isHasText;
	public static Handler handler;
	private ImageView voiceBtn;
	private EditTextChatView editText;
	private PopupWindow popupWindow_note;
	private RelativeLayout rl_img_rermind;
	private String lastJidStr;
	private InputBar mppvh;
	private HashMap<Integer, String> gridViewOptionsMap;
	private List<ChatOption> options;
	List<HashMap<String, String>> itemMaps;
	InputMethodManager inputMethodManager;
	private ViewPager viewPager;
	private ArrayList<ExpressionView> views;
	private ImageView expressionBtn;
	private ExpressionPagerAdapter viewPagerAdapter;
	private LinearLayout indicatorLayout;
	private ExpressionAdapter expressionGridViewAdapter;
	private RelativeLayout moreUnreadLayout;
	private TextView moreUnreadText;
	private RelativeLayout rl_close_remind_msg;
	private ImageView activity_main_msg_count;
	private ImageView activity_chat_more_dot;
	private TextView unLookView;
	private TextView stateText;
	private ImageView spearkerView;
	private RelativeLayout voiceLayout;
	private RelativeLayout arrowLayout;
	private RelativeLayout expressionLayout;
	private ImageView arrowView;
	private ChatOptionsView optionsView;
	private TextView optionsSendBtn;
	private Intent intent;

	private TextView tv_rermind_name, tv_rermind_content;
	public static final int MOOS_SERVICE_NOTICE = 4;
	public static final int SHOW_OPTIONVIEW = 29;// 选项内容显示

	private ChatMsgDaoImp chatMsgDaoImp;// 聊天信息数据库操作
	private BroadcastReceiver chatMsgReceiver;
	private BroadcastReceiver friendBeanReceiver;
	private BroadcastReceiver groupInfoReceiver;
	private BroadcastReceiver moosInfoReceiver;
	private BroadcastReceiver orgmembchange;
	private BroadcastReceiver personInfoReceiver;
	private BroadcastReceiver userInfoReceiver;
	// 处理刷新，收到消息时的handler通知
	public static final int HANDLER_REFRESH_VOICE_TIME = 17;// 刷新录音时间
	public static final int HANDLER_REFRESH_ONLINE_STATE = 18;// 刷新在线状态
	private static final int HANDLER_PREVIEW_UNREAD_MSG = 19;// 预览未读信息
	public static final int HANDLER_CHATMSG_PROCESS = 20;// 处理收到的消息
	private static final int HANDLER_MEMB_SUM_PROCESS = 21;// 群成员个数变化处理
	private static final int HANDLER_GROUP_INFO_PROCESS = 22;// 处理群组信息刷新
	public static final int RECEIVEDFILEACTIVITY_GETDATA = 23;
	public static final int HANDLER_MOOS_PROCESS = 30;
	public static final int REFRESH_FILE_PROGRESS = 24;// 刷新文件进度
	public static final int REFRESH_FILE_STATUS = 25;// 刷新文件状态
	private static final int HANDLER_INIT_DATA_FINISH = 11;
	private static final int HANDLER_DATA_CHANGE_FINISH = 12;
	public static final int HANDLER_LOADIMG_FINISH = 10;
	public static final int HANDLER_SEND_NEW_MSG = 13;// 发送新消息
	public static final int HANDLER_NEW_UNLOOK = 14;// 显示新消息
	public static final int HANDLER_GET_NEW_MSG = 15;// 获取新消息信息
	public static final int HANDLER_COMPRESS_FINISH = 16;// 图片压缩完成
	public boolean isloadimg = false;
	private boolean isInputOn = false;
	private int viewType = 0;// 区别从哪个界面进入
	private List<PersonInfo> orgRemindPersonInfos = new ArrayList<PersonInfo>();
	private boolean isRemindAll = false;
	private String editStrTemp = "**";
	/**
	 * Size of the popup in dp scaled to pixels and truncated. Example: density 3.0 gives 219 by 80
	 * px.
	 */
	RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(
			(int) (MainApplication.screenDensity.floatValue() * 73.33),
			(int) (MainApplication.screenDensity.floatValue() * 26.67));

	/**
	 * Loads the history page at currentPage for this conversation and posts it to the handler as
	 * HANDLER_INIT_DATA_FINISH.
	 */
	public BackgroundTask baseRunable = new BackgroundTask() {
		@Override
		public void run() {
			try {
				HistoryDataManager.getInstance(MainApplication.getAppContext()).loadChatMsgs(currentPage,
						cut_chatEntity, MainApplication.getAppContext(), new HistoryDataManager.LoadCallback() {
							@Override
							public void onLoaded(MsgEntity result) {
								// The static handler may be null once no chat screen is live, so
								// results are then discarded.
								if (ChatActivity.handler != null) {
									// On the first load with nothing shown, the newest stored page
									// is checked for gaps. If it is not continuous, the next load
									// starts one page past it and isRetryGet is set, so messages
									// already shown are filtered out below.
									if (msgEntity.getChatMsgs().size() == 0 && currentPage == 0L) {
										Pager pager = chatMsgDaoImp.getPager();
										// 首页消息不连续时需要重新获取
										if (!HistoryDataManager.checkContinuous(chatMsgDaoImp.getChatMsgByPage(pager.getPage(),
												chatEntity.getConversationId()), chatMsgDaoImp).isContinuous()) {
											currentPage = pager.getPage() + 1L;
											isRetryGet = true;
										} else {
											isRetryGet = false;
										}
									} else {
										Pager pager = chatMsgDaoImp.getPager();
										currentPage = pager.getPage();
									}
									List<ChatMsg> chatMsgs = result.getChatMsgs();
									if (chatMsgs != null && chatMsgs.size() > 0 && chatEntity != null) {
										// Results whose first message belongs to another
										// conversation are dropped. chatEntity is static and may
										// point at a newer chat by the time this callback runs.
										if (!TextUtils.equals(chatEntity.getConversationId(),
												chatMsgs.get(0).getConversationId())) {
											result.getChatMsgs().clear();
										} else if (isRetryGet) {
											// 去掉已经显示的消息
											Iterator<ChatMsg> iterator = result.getChatMsgs().iterator();
											while (iterator.hasNext()) {
												ChatMsg msg = iterator.next();
												if (msgEntity.getChatMsgs().indexOf(msg) >= 0) {
													iterator.remove();
													isRetryGet = false;
												}
											}
										}
									}
									Message message = new Message();
									message.what = HANDLER_INIT_DATA_FINISH;
									message.obj = result;
									// Results go to the main thread through the handler, because
									// this callback may run on a worker thread.
									ChatActivity.handler.sendMessage(message);
								}
							}
						});
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads the page holding displayMsg, so the list opens at a searched message. It does nothing
	 * without one.
	 */
	public BackgroundTask searchRunable = new BackgroundTask() {
		@Override
		public void run() {
			if (displayMsg == null) {
				return;
			}
			// Helper conversations keep the current page. Others jump to the page that holds
			// displayMsg.
			if (!cut_chatEntity.getIsHelper()) {
				currentPage = chatMsgDaoImp.getPageById(displayMsg.getSequence());
			}
			try {
				HistoryDataManager.getInstance(MainApplication.getAppContext()).searchChatMsgs(currentPage,
						cut_chatEntity, MainApplication.getAppContext(), new HistoryDataManager.LoadCallback() {
							@Override
							public void onLoaded(MsgEntity result) {
								if (result != null && ChatActivity.handler != null) {
									Message message = new Message();
									message.what = HANDLER_INIT_DATA_FINISH;
									message.obj = result;
									ChatActivity.handler.sendMessage(message);
									// The page is advanced only after results arrive, so a failed
									// search leaves it unchanged.
									Pager pager = chatMsgDaoImp.getPager();
									currentPage = pager.getPage();
								}
							}
						});
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Both entries in "chat_info" are blanked each time a chat is opened.
			PrefsUtil.putString(mContext,
					"star_login_sequenceid", "", "chat_info");
			PrefsUtil.putString(mContext,
					"star_login_token_loc", "", "chat_info");
		
		if (savedInstanceState != null) {
			// After the activity is recreated, the camera photo path saved before launching the
			// camera is restored. It is then cleared so it is used only once.
			photoPath = PrefsUtil.getString(mContext, PHOTO_PATH, "star_prefsname");
			if (!AppUtil.isBlank(photoPath)) {
				PrefsUtil.putString(mContext, PHOTO_PATH, (String) null, "star_prefsname");
				File file = new File(photoPath);
				if (android.os.Build.VERSION.SDK_INT >= 24) {
					cameraImg = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", file);
				} else {
					cameraImg = Uri.fromFile(file);
				}
			}
		}
		
		final RelativeLayout contentLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_chat, null);
		setContentView(contentLayout);
		StatusBarUtil.setDefaultStatusBarColor(this);
		View view = this.getLayoutInflater().inflate(R.layout.note_popupwindow, null);
		// The note view is set up before it is wrapped in the popup.
		initPopupWindowNote(view);

		popupWindow_note = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup takes input focus and key events from the window below.
		popupWindow_note.setFocusable(true);

		// This must be set before the layout listener below first fires, since it is the keyboard
		// threshold.
		statusBarHeight = AppUtil.getStatusBarHeight(getApplicationContext());
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
			public void onGlobalLayout() {
			Rect r = new Rect();
			contentLayout.getWindowVisibleDisplayFrame(r);
			// The soft keyboard is detected from the height the window hides. Root height minus
			// visible frame height is about the status bar alone when no keyboard is up. Example:
			// root 1920, frame 72..1920, h = 72 and input stays off. With frame 72..1100, h = 892
			// and input turns on.
			int h = contentLayout.getRootView().getHeight() - (r.bottom - r.top);
			if (isInputOn) {
				if (h <= statusBarHeight) {
					isInputOn = false;
				}
			} else {
				if (h > statusBarHeight) {
					isInputOn = true;
				}
			}
			}
		});


		intent = getIntent();
		if (intent == null) {
			mToast.show("\u6570\u636e\u9519\u8bef\uff01");
			finish();
			AppUtil.transitionSlideLeft(mContext);
			return;
		}
		viewType = intent.getIntExtra(TYPE_CHAT, 0);
		if (viewType == SMS_CHAT) {
			isSmsChat = true;
		}
		chatEntity = (ChatEntity) intent.getSerializableExtra(CHAT_DATA);
		// Close early without a conversation id. Loading, drafts and session registration all key
		// on it.
		if (chatEntity == null || TextUtils.isEmpty(chatEntity.getConversationId())) {
			mToast.show("\u6570\u636e\u9519\u8bef\uff01");
			finish();
			AppUtil.transitionSlideLeft(mContext);
			return;
		}
		// cut_chatEntity keeps this screen's conversation. The static chatEntity is shared and is
		// nulled in onDestroy.
		cut_chatEntity = chatEntity;
		str_rermind_name = cut_chatEntity.getRemindFromName();
		str_rermind_content = cut_chatEntity.getRemindContent();
		initView();
		initData();
		// Speaker mode defaults to on when no setting is stored.
		isSpeaker = PrefsUtil.getBoolean2(ChatActivity.this, "is_speaker_mode", true, "setting_info");
		setSpeakerphoneOn(isSpeaker);
		if (isSpeaker) {
			spearkerView.setBackgroundResource(R.drawable.speaker);
		} else {
			spearkerView.setBackgroundResource(R.drawable.earphone);
		}
		isloadimg = true;
		MainApplication.addActivity(this);
		// This must follow the cut_chatEntity assignment, since setSessionStatus returns early
		// without it.
		setSessionStatus(true);
		initSendMsg();
		initPersonData();
	}

	private void initSendMsg() {
		viewType = intent.getIntExtra(TYPE_CHAT, 0);
		if (viewType == RETRANSMIT_CHAT) {
			int type = intent.getIntExtra(TYPE_FILE, -1);
			if (type == LOCAL_FILE) {
				// retransmitMsgs must be filled before initSendMsg runs, or this loop throws.
				for (final ChatMsg chatMsg : retransmitMsgs) {
					// Each forwarded copy gets cleared id and sequence, a new packet id and reset
					// send state, so it is stored and sent as a new message rather than the source
					// one.
					chatMsg.setSequence(0L);
					chatMsg.setId(null);
					chatMsg.setSndRcvState(0);
					chatMsg.setSrcType(0);
					chatMsg.setPacketId(AppUtil.generateUuid());
					chatMsg.setDownloadStatus(7);
					// The state refresh is posted 500 ms later, while the send below runs right
					// away. This gives the send a head start before the list shows its state.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.obj = chatMsg;
							msg.what = SHOW_SEND_REC_STATE_MILLISECOND;
							handler.sendMessage(msg);
						}
					}, 500);
					ChatMsgUtil.sendChatMsg(ChatActivity.this, chatMsg, false);
				}
			} else if (type == SHARE_SEND) {
				isshareSend=true;
				for (final ChatMsg msg : retransmitMsgs) {
					msg.setSequence(0L);
					msg.setId(null);
					msg.setSndRcvState(0);
					msg.setSrcType(0);
					msg.setPacketId(AppUtil.generateUuid());

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message mm = new Message();
							mm.obj = msg;
							mm.what = SHOW_SEND_REC_STATE_MILLISECOND;
							handler.sendMessage(mm);
						}
					}, 500);
					ChatMsgUtil.sendChatMsg(ChatActivity.this, msg, false);
				}
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume: the chat is unregistered whenever it leaves the foreground.
		setSessionStatus(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session registration is redone only while a chat screen is tracked and the entity is
		// still set. The notification helper receives the entity with what 0.
		if (MainApplication.hasChatActivity() && chatEntity != null) {
			setSessionStatus(true);
			if (NotificationHelper.handler != null) {
				Message msg = new Message();
				msg.obj = chatEntity;
				msg.what = 0;
				NotificationHelper.handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		showLocalBar();
		initUnReadCount();
		if (cut_chatEntity != null) {
			// The unsent text is saved per conversation under "<id>_draft" so it can be restored
			// on the next visit.
			PrefsUtil.putString(this, cut_chatEntity.getConversationId() + "_draft", editText.getEditableText().toString(),
					"chat_info");
			
			if ((orgRemindPersonInfos != null && orgRemindPersonInfos.size() > 0)
					|| isRemindAll) {
				// Reminded jids are joined with commas, and "all@y" is appended for remind-all.
				// Example: jids a and b plus remind-all give "a,b,all@y".
				StringBuffer temp = new StringBuffer();
				if (orgRemindPersonInfos != null) {
					for (int i = 0; i < orgRemindPersonInfos.size(); i++) {
						if (i > 0) {
							temp.append("," + orgRemindPersonInfos.get(i).getJid());
						} else {
							temp.append(orgRemindPersonInfos.get(i).getJid());
						}
					}
				}
				if (isRemindAll) {
					if (!AppUtil.isBlank(temp.toString())) {
						temp.append(","
								+ "all@y");
					} else {
						temp.append("all@y");
					}
				}
				PrefsUtil.putString(ChatActivity.this, cut_chatEntity.getConversationId()
						+ "_draft_remind", String.valueOf(temp),
						"chat_info");
			}
			// The shared static entity is only cleared when this screen had one.
			chatEntity = null;
		}
		MainApplication.removeActivity(this);
		VoicePlayerHelper.stop();

	}

	private void showLocalBar() {
		Intent broadIntent = new Intent();
		broadIntent.setAction("com.alverio.torvodex.hide_local_bar");
		broadIntent.putExtra("HIDE_LOCAL_BAR", false);
		sendBroadcast(broadIntent);
	}

	/**
	 * 设置聊天会话状态
	 *
	 * @param status 如true为进入聊天界面 false为离开
	 */
	private synchronized void setSessionStatus(boolean status) {
		if (cut_chatEntity == null) {
			return;
		}
		String conversationId = cut_chatEntity.getConversationId();
		// The conversation id must be exactly two parts split by "/". The second part is used as
		// the jid, so "a/b" registers jid "b". Any other shape sends nothing.
		String[] split = conversationId.split("/");
		if (split == null || split.length != 2) {
			return;
		}
		RegisterChatPacket.Item item = new RegisterChatPacket.Item();
		// 1 registers this chat as open and 0 unregisters it. onResume and onPause toggle it so
		// the server knows when the chat is on screen.
		item.setAction(status ? 1 : 0);
		item.setJid(split[1]);
		List<RegisterChatPacket.Item> items = new ArrayList<RegisterChatPacket.Item>();
		items.add(item);
		RegisterChatPacket registerChatPacket = new RegisterChatPacket(
				GeneralManager.getServicePublish(), "", items);
		GeneralManager.getInstance().sendPacket2(registerChatPacket);
	}

}
