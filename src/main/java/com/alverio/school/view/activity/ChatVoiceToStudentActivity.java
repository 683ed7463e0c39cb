/*
 * Shows one conversation from the local chat store and lets the user reply only by holding a
 * record button, with send-state feedback, copy, playback and call actions. History pages load on
 * ThreadUtil.executor through HistoryDataManager and come back as messages to the static handler
 * built in initData; that handler merges them into msgEntity, the object ChatMsgAdapter renders,
 * and drives every other UI update. A ChatMsgNoticeReceiver feeds new, deleted and changed
 * messages through the same handler into processChatMsg, so all list changes happen on the main
 * thread. Recording runs from onTouchEvent: pressing starts VoiceRecordHelper and a Timer whose
 * ticks advance a 60-step progress bar, and releasing either cancels over the notice area or goes
 * through stopRecord to sendNewMsg. onCreate must run initView before initData, and initData
 * before setSpeakerphoneOn, because each step uses views or services the previous one set.
 */
package com.alverio.school.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.audio.VoiceRecorder;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.receiver.ChatMsgNoticeReceiver;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.CallHelper;
import com.alverio.school.util.ChatMsgUtil;
import com.alverio.school.util.ChatViewIds;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.VoicePlayerHelper;
import com.alverio.school.util.VoiceRecordHelper;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.adapter.ChatMsgAdapter;
import com.alverio.school.view.fragment.MsgFragment;
import com.alverio.school.view.view.ChatListView;
import com.torvodex.umtv.simplexmpp.db.Pager;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.VoiceMsg;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.RegisterChatPacket;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Chat screen for a conversation passed in CHAT_DATA. It is its own click, long-click and item
 * listener and hands itself three times to ChatMsgAdapter, so row views come back into onClick and
 * onLongClick carrying their ChatMsg under the R.id.chatmsg_tag tag; untagged views are the
 * screen's own controls.
 */
@SuppressLint("NewApi")
public class ChatVoiceToStudentActivity extends BaseActivity implements View.OnClickListener,
        View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra holding the ChatEntity; onCreate closes the screen when it is missing or has an
     * empty conversation id.
     */
    public static final String CHAT_DATA = "chat_data";
    /**
     * Intent extra with the ChatMsg to jump to; it is read only when TYPE_CHAT equals
     * SEARCH_SPECIAL_CHAT.
     */
    public static final String CHAT_MSG = "chat_msg";
    /**
     * Intent extra choosing how the screen was opened; its value lands in viewType, and
     * NORMAL_CHAT is the default when it is absent.
     */
    public static final String TYPE_CHAT = "type_chat";
    public static final String REFRESH_DATA = "refresh_data";
    public static final String IMAGES_SELECTED = "selected_images";
    public static final String SINGLE_IMAGE_SELECTED = "single_image_select";
    public static final int NORMAL_CHAT = 0;
    public static final int SEARCH_SPECIAL_CHAT = 3;
    /**
     * Opening from a notification also cancels the app notification and sends message 0 to
     * IndexActivity.messageHandler when that handler exists.
     */
    public static final int NOTIFICATION_CHAT = 2;
    public static final int FROM_IMAGE_LIB = 2;
    public static final int FROM_CAMERA = 3;
    /**
     * Used both as the input mode stored in type, which onTouchEvent checks, and as the ChatMsg
     * type for voice messages, which sendNewMsg also uses to pick the XML bean class.
     */
    private static final int TYPE_VOICE = 2;

    /**
     * Message codes for the static handler below. They share one switch, so each must stay
     * distinct from HANDLER_NEW_UNLOOK (3), HANDLER_GET_NEW_MSG (4) and
     * HANDLER_REFRESH_ONLINE_STATE (7), which are declared further down.
     */
    private static final int HANDLER_INIT_DATA_FINISH = 0;
    private static final int HANDLER_DATA_CHANGE_FINISH = 1;
    public static final int HANDLER_SEND_NEW_MSG = 2;
    public static final int HANDLER_REFRESH_VOICE_TIME = 6;
    private static final int HANDLER_PREVIEW_UNREAD_MSG = 8;
    private static final int HANDLER_CHATMSG_PROCESS = 9;
    private static final int HANDLER_MEMB_SUM_PROCESS = 10;
    /**
     * Goes to mBaseHandler rather than handler, so handleBaseMessage handles it; its value only
     * needs to differ from the base class's own codes.
     */
    private static final int NO_VOICE_RIGHTS = 10000;
    /**
     * Posted 500 ms after a send; it marks the message as sending and schedules
     * SHOW_SEND_REC_STATE_SECOND 80000 ms later, which marks it failed if no success has come back
     * by then.
     */
    public static final int SHOW_SEND_REC_STATE_MILLISECOND = 10002;
    public static final int SHOW_SEND_REC_STATE_SECOND = 10003;

    protected static final String TAG = "ChatActivity";
    /**
     * Set from the intent in onCreate and cleared in onDestroy. Being static, a later instance
     * overwrites it, which is why instance code mostly uses cut_chatEntity; baseRunable still
     * reads this field directly.
     */
    public static ChatEntity chatEntity;

    /**
     * 语音
     **/
    private ImageView btn_rcd;
    private View rcChat_popup;
    private LinearLayout voiceRcdLayout;// 录音显示Layout
    private ImageView voiceNotDelImage;// 录音显示Image
    private ProgressBar voicePro;
    private ProgressBar voiceProBarNor;
    private ProgressBar voiceProBarCancel;
    private TextView voiceNotText;// 手指上滑取消发送
    private TextView rcdLeftTime;
    private LinearLayout voice_rcd_hint_tooshort;// 录音时间太短Layout

    private VoiceRecordHelper chatRecordUtil;
    /**
     * Absolute path of the current recording: the voice_files directory plus the press time in
     * milliseconds plus ".amr".
     */
    private String fileSpxName;
    /**
     * True plays through the loudspeaker, false through the earpiece; it is stored under
     * "is_speaker_mode" and defaults to true.
     */
    private boolean isSpeaker;
    private boolean bRecTooshort;
    /**
     * A press that comes less than 1000 ms after endVoiceT is ignored, so a release or the
     * 60-second cutoff cannot be followed at once by a new recording.
     */
    private long startVoiceT, endVoiceT;
    private ImageView spearkerView;
    private AudioManager audioManager;
    /**
     * Always TYPE_VOICE here, so onTouchEvent always runs its recording logic.
     */
    private int type = 2;
    /**
     * Recording state for onTouchEvent: 1 means idle and accepts ACTION_DOWN, 2 means recording
     * and accepts moves and ACTION_UP.
     */
    private int touch_flag = 1;
    /**
     * Fires roughly every 1010 ms while recording; each tick posts HANDLER_REFRESH_VOICE_TIME. It
     * is cancelled on release, on cancel and when the recorder reports failure.
     */
    private Timer timer;
    /**
     * Main-thread handler used only to hide the too-short hint after 500 ms.
     */
    private Handler mHandler = new Handler();
    /**
     * Whole seconds recorded, taken from the progress bar value when recording stops.
     */
    private int voiceTime; // 语音时长
    /**
     * 语音相關結束
     **/

    private Dialog dialog;// 无录音权限时弹出的Dialog

    private ChatListView listView;
    private ChatMsgAdapter chatListAdapter;
    private Intent intent;

    private RelativeLayout activity_chat_layout_base;

    private RelativeLayout voiceLayout;// 语音输入法
    private ImageView arrowView;// 语音输入法的箭头
    private static final int ARROW_STATE_DOWN = 0;
    private static final int ARROW_STATE_UP = 1;
    /**
     * Starts down with the voice panel visible; onClickArrow toggles both together.
     */
    private int arrowState = ARROW_STATE_DOWN;
    private RelativeLayout arrowLayout;// 箭头Layout
    private TextView stateText;
    /**
     * Its text is the count of new incoming messages not yet scrolled to, kept as a decimal
     * string; an empty text means none, and HANDLER_NEW_UNLOOK and the scroll listener read and
     * write it.
     */
    private TextView unLookView;//新消息提示语
    private MsgEntity msgEntity;
    private RelativeLayout moreUnreadLayout;//未读消息提示层
    private TextView moreUnreadText;//未读消息提示语

    private boolean isEnableSend = true;
    private boolean isClear = false;
    /**
     * Set by baseRunable when the first stored page is not continuous; while set, messages already
     * in the list are stripped from the next loaded page.
     */
    private boolean isRetryGet = false;
    /**
     * Page index of the oldest history page loaded. initData seeds it from the store, onRefresh
     * steps it down to load earlier pages, and the load callbacks reset it from
     * chatMsgDaoImp.getPager().
     */
    private long currentPage = 0;
    private boolean isInputOn = false;
    public static Handler handler;
    private PersonInfo person;
    private ChatEntity cut_chatEntity;
    public static final int HANDLER_REFRESH_ONLINE_STATE = 7;
    private ChatMsgDaoImp chatMsgDaoImp;

    //新消息数目判断
    private static final int LEAST_UNREAD_COUNT = 19;
    private static final int MOST_UNREAD_COUNT = 100;

    /**
     * Codes posted by noticeNewMsg and noticeNewUnlook when processChatMsg appends a message.
     */
    public static final int HANDLER_GET_NEW_MSG = 4, HANDLER_NEW_UNLOOK = 3;

    private ChatMsg displayMsg;// 待显示的消息（搜索用）
    /**
     * Holds TYPE_CHAT; the handler and initData compare it with the literal 3, which equals
     * SEARCH_SPECIAL_CHAT.
     */
    private int viewType = 0;//0：正常打开，2：点击聊天推送，3：搜索页面进入

    /**
     * Created once in registerReceivers and nulled in unregisterReceivers, so each registration
     * after an unregister builds a new receiver.
     */
    private BroadcastReceiver chatMsgReceiver;

    /**
     * One LayoutParams object shared by every copy popup; onLongClickText resets its width and
     * margins each time before applying it.
     */
    RelativeLayout.LayoutParams popupOptionParams = new RelativeLayout.LayoutParams((int) (MainApplication.imageDensityScale * 73.33), (int) (MainApplication.imageDensityScale * 26.67));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand rather than by resource id so the layout listener below can compare
        // this root with its window's root view.
        final RelativeLayout rootLayout = (RelativeLayout) LayoutInflater
                .from(this)
                .inflate(R.layout.activity_chatvoicetostudent, null);
        setContentView(rootLayout);
        StatusBarUtil.setDefaultStatusBarColor(this);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // When the window's root view is more than 100 px taller than this layout,
                        // the list jumps to its last row. isInputOn makes that happen once per
                        // transition instead of on every layout pass, until the difference drops
                        // back to 100 px or less.
                        int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                        if (heightDiff > 100) {
                            if (!isInputOn) {
                                isInputOn = true;
                                listView.setSelection(listView.getCount() - 1);
                            }
                        } else {
                            isInputOn = false;
                        }
                    }
                });
        // Both error exits finish with the exit animation and return before initView, so no view
        // field is touched on bad input.
        intent = getIntent();
        if (intent == null) {
            mToast.show("数据错误！");
            finish();
            AppUtil.overrideExitAnim(mContext);
            return;
        }
        chatEntity = (ChatEntity) intent.getSerializableExtra(CHAT_DATA);
        if (chatEntity == null || TextUtils.isEmpty(chatEntity.getConversationId())) {
            mToast.show("数据错误！");
            finish();
            AppUtil.overrideExitAnim(mContext);
            return;
        }
        // Instance copy of the conversation; setSessionStatus, the process methods and the calls
        // use it so they keep working after onDestroy clears the static chatEntity.
        cut_chatEntity = chatEntity;
        // initView builds listView, chatListAdapter and msgEntity, which the handler created in
        // initData relies on.
        initView();
        initData();
        // initData closes the screen when no account is signed in or the account fails.
        if (isFinishing()) {
            return;
        }

        // 首次根据记录或默认显示
        isSpeaker = PrefsUtil.getBoolean2(this,
                "is_speaker_mode", true, "setting_info");
        // Requires audioManager, which initData assigns, so it must stay after initData and after
        // the isFinishing check.
        setSpeakerphoneOn(isSpeaker);
        if (isSpeaker) {
            spearkerView.setBackgroundResource(R.drawable.speaker);
        } else {
            spearkerView.setBackgroundResource(R.drawable.earphone);
        }

        MainApplication.addActivity(this);
        // Tells the server this conversation is open; onDestroy and the back key send the matching
        // inactive packet.
        setSessionStatus(true);
        // Loads the partner's PersonInfo, which HandleRightNavBtn needs before a call can start.
        initPersonData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static chatEntity only when this instance had a conversation, leaving the
        // rest of the teardown to run regardless.
        if (cut_chatEntity != null) {
            setSessionStatus(false);
            chatEntity = null;
        }
        MainApplication.removeActivity(this);
        // Stops any voice message still playing so audio does not outlive the screen.
        VoicePlayerHelper.stop();
        setSessionStatus(false);
        // Leaving the chat ends the earpiece's in-call mode. audioManager is null when onCreate
        // closed the screen before initData set it.
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Sends a RegisterChatPacket carrying action 1 for open or 0 for closed. The conversation id
     * must split on "/" into exactly two parts; for "a@h/b@h" the packet carries jid "b@h", and
     * any other shape sends nothing. Synchronized because onDestroy, onKeyDown and onCreate may
     * all call it.
     */
    private synchronized void setSessionStatus(boolean isActive) {
        if (cut_chatEntity == null)
            return;
        String[] jidArr = cut_chatEntity.getConversationId().split("/");
        if (jidArr == null || jidArr.length != 2) {
            return;
        }
        RegisterChatPacket.Item item = new RegisterChatPacket.Item();
        item.setAction(isActive ? 1 : 0);
        item.setJid(jidArr[1]);
        List<RegisterChatPacket.Item> items = new ArrayList<RegisterChatPacket.Item>();
        items.add(item);
        RegisterChatPacket sendPkt = new RegisterChatPacket(GeneralManager.getServicePublish(), "", items);
        GeneralManager.getInstance().sendPacket2(sendPkt);
    }

    private void initView() {
        initBaseView();
        // Left button uses the back drawable and the right button the call drawable; the right
        // button routes through onClick to HandleRightNavBtn.
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showRightNavaBtn(R.drawable.bg_chat_call_selector);
        rightBtn.setOnClickListener(this);
        // 会话名称
        titleText.setText(cut_chatEntity.getName());

        int margin = (int) (MainApplication.imageDensityScale * 2.5);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER_VERTICAL;
        lParams.setMargins(margin, margin, margin, margin);

        voiceLayout = (RelativeLayout) findViewById(R.id.activity_chat_layout_voice);
        btn_rcd = (ImageView) findViewById(R.id.chat_voice_rc_btn);
        voiceRcdLayout = (LinearLayout) findViewById(R.id.voice_rcding_notice);
        voiceNotDelImage = (ImageView) findViewById(R.id.voice_rcding_and_trash);
        voiceProBarNor = (ProgressBar) findViewById(R.id.voice_rcding_progress_normal);
        voiceProBarCancel = (ProgressBar) findViewById(R.id.voice_rcding_progress_cancel);
        voiceNotText = (TextView) findViewById(R.id.voice_rcding_notice_text);
        rcdLeftTime = (TextView) findViewById(R.id.voice_rcding_time_text);
        voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
        rcChat_popup = findViewById(R.id.activity_chat_popup);
        spearkerView = (ImageView) findViewById(R.id.activity_chat_speaker_switcher);
        spearkerView.setOnClickListener(this);

        // 会话状态
        stateText = (TextView) findViewById(R.id.common_title_middle_state);
        // Needs stateText assigned on the line above; it reads the static chatEntity already set
        // in onCreate.
        displayOnlineState();

        //新消息提示
        unLookView = (TextView) findViewById(R.id.activity_chat_unlook);
        unLookView.setVisibility(View.GONE);
        unLookView.setText("");
        unLookView.setOnClickListener(this);

        //未读消息提示
        moreUnreadLayout = (RelativeLayout) findViewById(R.id.activity_chat_more_unread_layout);
        moreUnreadText = (TextView) findViewById(R.id.activity_chat_more_unread_text);
        // Uses the unread count carried in the intent's entity, before initData clears the stored
        // count. With 25 unread the banner reads "25条新消息" and tapping it loads the unread window.
        if (chatEntity.getUnReadCount2() > LEAST_UNREAD_COUNT && chatEntity.getUnReadCount2() < MOST_UNREAD_COUNT) {
            moreUnreadLayout.setVisibility(View.VISIBLE);
            moreUnreadText.setText(chatEntity.getUnReadCount2() + "条新消息");
            moreUnreadLayout.setOnClickListener(this);
        } else {
            moreUnreadLayout.setVisibility(View.GONE);
        }

        // 箭头部分。是否打开输入法
        arrowView = (ImageView) findViewById(R.id.activity_chat_arrow);
        arrowLayout = (RelativeLayout) findViewById(R.id.activity_chat_arrow_layout);
        activity_chat_layout_base = (RelativeLayout) findViewById(R.id.activity_chat_layout_base);
        arrowView.setOnClickListener(this);
        arrowLayout.setOnClickListener(this);
        activity_chat_layout_base.setOnClickListener(this);

        // The adapter gets this same MsgEntity, so the handler must change its lists in place for
        // rows to update after notifyDataSetChanged.
        if (msgEntity == null) {
            msgEntity = new MsgEntity();
        }
        msgEntity.setChatEntity(chatEntity);
        chatListAdapter = new ChatMsgAdapter(this, msgEntity, this, this, this);
        listView = (ChatListView) findViewById(R.id.activity_chat_list);
        listView.setAdapter(chatListAdapter);
        // Pulling down loads older pages through onRefresh.
        listView.setPullLoadMoreEnable(true);
        listView.setChatListViewListener(new ChatListView.ChatListViewListener() {

            @Override
            public void onRefresh() {
                // Loads the page before the current one and prepends it in
                // HANDLER_INIT_DATA_FINISH. With currentPage 3 it loads page 2; at 1 or 0 nothing
                // older is fetched and the spinner stops.
                if (currentPage > 1) {
                    currentPage--;
                    ThreadUtil.executor.execute(baseRunable);
                } else {
                    listView.stopRefreshing();
                }
            }

            @Override
            public void onTouchDown() {
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hides the new-message badge once the visible window reaches the rows it counts.
                // With 50 rows and badge "3", the limit is 50 - 3 - 1 = 46, so first 40 plus 6
                // visible hides it. A non-numeric text is only logged.
                String str = unLookView.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    try {
                        if (firstVisibleItem + visibleItemCount >= totalItemCount - Integer.parseInt(str) - 1) {
                            unLookView.setVisibility(View.GONE);
                            unLookView.setText("");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    unLookView.setVisibility(View.GONE);
                    unLookView.setText("");
                }
            }
        });
    }

    /**
     * The state line shows only for one-to-one conversations, meaning a type equal to Smack's chat
     * message type, and it always shows the fixed state_watch string without querying presence.
     */
    private void displayOnlineState() {
        if (TextUtils.equals(chatEntity.getConversationType(),
                org.jivesoftware.smack.packet.Message.Type.chat.toString())) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(mContext.getString(R.string.state_watch));//学生默认在线
        } else {
            stateText.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the conversation read in both the ChatInfo and ChatMsg tables, then tells each UI
     * handler that exists to drop its badge, loads the first page and builds the handler. An
     * UnloginException or AccountException from the DAOs closes the screen, which onCreate detects
     * through isFinishing.
     */
    public void initData() {
        try {
            ChatInfoDaoImp chatInfoDaoImp = ChatInfoDaoImp.getInstance(ChatVoiceToStudentActivity.this);
            ChatInfo tempChatInfo = new ChatInfo();
            tempChatInfo.setConversationId(chatEntity.getConversationId());
            tempChatInfo.setUnreadCount(0);
            chatInfoDaoImp.updateWithId(tempChatInfo, null, null);
            chatMsgDaoImp = ChatMsgDaoImp.getInstance(ChatVoiceToStudentActivity.this);// 获取聊天信息并设置页码
            // Starts at the page where the conversation's stored messages end; baseRunable loads
            // this page first.
            currentPage = chatMsgDaoImp.getChatMsgPage(chatEntity.getConversationId());
            // 清除未读数
            chatMsgDaoImp.clearUnReadById(chatEntity.getConversationId());
            // 发送消息，刷新聊天列表
            if (MsgFragment.uiHandler != null) {
                // Two separate messages are sent, one to clear the list's unread count and one to
                // clear its notice count; each is skipped when MsgFragment has no handler.
                Message msg = new Message();
                msg.obj = chatEntity;
                msg.what = MsgFragment.HANDLER_CLEAR_UNREAD;
                MsgFragment.uiHandler.sendMessage(msg);
            }
            if (MsgFragment.uiHandler != null) {
                Message msg = new Message();
                msg.obj = chatEntity;
                msg.what = MsgFragment.HANDLER_CLEAR_NOTICE_UNREAD;
                MsgFragment.uiHandler.sendMessage(msg);
            }
            if (NotificationHelper.handler != null) {
                Message msgTemp = new Message();
                msgTemp.obj = chatEntity;
                msgTemp.what = 0;
                NotificationHelper.handler.sendMessage(msgTemp);
            }
            if (IndexActivity.messageHandler != null) {
                IndexActivity.messageHandler.sendEmptyMessage(23222);
            }
            viewType = intent.getIntExtra(TYPE_CHAT, NORMAL_CHAT);
            if (viewType == NOTIFICATION_CHAT) {
                MainApplication.cancelNotification();
                if (IndexActivity.messageHandler != null) {
                    Message indexMsg = new Message();
                    indexMsg.what = 0;
                    IndexActivity.messageHandler.sendMessage(indexMsg);
                }
            } else if (viewType == SEARCH_SPECIAL_CHAT) {
                displayMsg = (ChatMsg) intent.getSerializableExtra(CHAT_MSG);
            }
            // The handler passed in is created on the main thread, and voiceNotDelImage is handed
            // over for the recorder helper to update while recording.
            chatRecordUtil = new VoiceRecordHelper(new Handler(), voiceNotDelImage);
            // 声音配置
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Created on the main thread during onCreate, so every case here runs on the UI
            // thread, including those posted from executor threads, the Timer and the broadcast
            // receiver. The callback always returns true, so messages never fall through to a
            // handleMessage override.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg == null) {
                        return true;
                    }
                    switch (msg.what) {
                        // Each loaded page is inserted at index 0, older above newer, and the
                        // member map is merged. An empty page only stops the spinner.
                        case HANDLER_INIT_DATA_FINISH:
                            dismissProgressDialog();
                            listView.stopRefreshing();
                            if (msg.obj != null) {
                                MsgEntity temp = (MsgEntity) msg.obj;
                                if (temp.getChatMsgs() != null && temp.getChatMsgs().size() != 0) {
                                    if (msgEntity == null) {
                                        msgEntity = new MsgEntity();
                                    }
                                    int oldSize = msgEntity.getChatMsgs().size();
                                    msgEntity.getChatMsgs().addAll(0, temp.getChatMsgs());
                                    msgEntity.getMembSumMap().putAll(temp.getMembSumMap());
                                    listView.requestLayout();
                                    chatListAdapter.notifyDataSetChanged();
                                    // oldSize 0 marks the first load: a search opening selects the
                                    // matching message, or stays put if none equals it, and any
                                    // other opening selects the last row.
                                    if (oldSize == 0) {
                                        if (viewType == 3) {
                                            // 搜索的单条消息显示定位
                                            Iterator<ChatMsg> it = msgEntity.getChatMsgs().iterator();
                                            while (it.hasNext()) {
                                                ChatMsg chatMsg = it.next();
                                                if (chatMsg.equals(displayMsg)) {
                                                    listView.setSelection(msgEntity.getChatMsgs().indexOf(chatMsg));
                                                    break;
                                                }
                                            }
                                        } else {// 第一次进入，则指向最后一条数据
                                            listView.setSelection(msgEntity.getChatMsgs().size() - 1);
                                        }
                                    } else {
                                        // For a prepended page, selecting its last row keeps the
                                        // view at the boundary. With 20 rows shown and 20 older
                                        // rows added, row 19 is selected, just above what was
                                        // visible.
                                        listView.setSelection(temp.getChatMsgs().size() - 1);
                                        List<ChatMsg> chatMsgTemps = msgEntity.getChatMsgs();
                                        ChatMsg lastMsg = chatMsgTemps.get(chatMsgTemps.size() - 1);
                                        long msgId = lastMsg.getSequence();
                                        if (chatEntity != null) {
                                            long unReadCount = chatEntity.getUnReadCount2();
                                            // The first unread message's sequence is the last
                                            // sequence minus the unread count plus one: last 120
                                            // with 25 unread gives 96. If that message is not in
                                            // the store, or not in the list (indexOf -1), the
                                            // banner keeps its state.
                                            long firstUnreadId = msgId - unReadCount + 1;
                                            ChatMsg firstMsg = chatMsgDaoImp.getMsgByMsgId(firstUnreadId);
                                            if (firstMsg == null) {
                                                return true;
                                            }
                                            int indexNum = chatMsgTemps.indexOf(firstMsg);
                                            int firstIndex = listView.getFirstVisiblePosition();
                                            // A first visible row above the first unread message
                                            // means the unread part is already reachable by
                                            // scrolling, so the banner is hidden.
                                            if (firstIndex < indexNum) {
                                                // 当前可见项未到未读处，隐藏按钮
                                                moreUnreadLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case HANDLER_DATA_CHANGE_FINISH:
                            if (chatListAdapter != null) {
                                chatListAdapter.notifyDataSetChanged();
                            }
                            // Also refreshes the title, because processOrgMembSum and
                            // processGroupInfo can rename cut_chatEntity before calling refreshUI.
                            titleText.setText(cut_chatEntity.getName());
                            break;
                        case HANDLER_GET_NEW_MSG:
                            listView.setSelection(listView.getCount() - 1);
                            break;
                        // Adds one to the badge count: an empty text becomes "1" and "4" becomes
                        // "5"; a non-numeric text is logged and left as is.
                        case HANDLER_NEW_UNLOOK: {
                            String str = unLookView.getText().toString();
                            unLookView.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(str)) {
                                try {
                                    int num = Integer.parseInt(str);
                                    unLookView.setText((num + 1) + "");
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                unLookView.setText("1");
                            }
                            break;
                        }
                        case HANDLER_SEND_NEW_MSG: {
                            Bundle bundle = msg.getData();
                            if (bundle == null) {
                                return true;
                            }
                            if (bundle.getParcelableArrayList(IMAGES_SELECTED) == null) {
                                return true;
                            }
                            break;
                        }
                        case HANDLER_CHATMSG_PROCESS: {
                            Bundle data = msg.getData();
                            if (data != null) {
                                // The three lists come from the receiver, which replaces null with
                                // empty lists, so processChatMsg gets non-null arguments from this
                                // path.
                                List<ChatMsg> newInfos = (List<ChatMsg>) data.get("newInfos");
                                List<ChatMsg> deleteInfos = (List<ChatMsg>) data.get("deleteInfos");
                                List<ChatMsg> modifyInfos = (List<ChatMsg>) data.get("modifyInfos");
                                processChatMsg(newInfos, deleteInfos, modifyInfos);
                            }
                            break;
                        }
                        case HANDLER_MEMB_SUM_PROCESS: {
                            Bundle mData = msg.getData();
                            if (mData != null) {
                                List<PersonInfo> newInfos = (List<PersonInfo>) mData.get("newInfos");
                                List<PersonInfo> deleteInfos = (List<PersonInfo>) mData.get("deleteInfos");
                                List<PersonInfo> modifyInfos = (List<PersonInfo>) mData.get("modifyInfos");
                                // isAll is passed through; processOrgMembSum does not read it or
                                // the new list.
                                boolean isAll = mData.getBoolean("isAll");
                                processOrgMembSum(newInfos, deleteInfos, modifyInfos, isAll);
                            }
                            break;
                        }
                        // Replaces the whole list with the unread window from the banner tap,
                        // reattaches the adapter so the list rebuilds from the start, and selects
                        // the first unread message found by the same sequence arithmetic as above.
                        case HANDLER_PREVIEW_UNREAD_MSG:
                            dismissProgressDialog();
                            listView.stopRefreshing();
                            if (msg.obj != null) {
                                MsgEntity temp = (MsgEntity) msg.obj;
                                if (msgEntity == null) {
                                    msgEntity = new MsgEntity();
                                }
                                msgEntity.getChatMsgs().clear();
                                msgEntity.getMembSumMap().clear();
                                msgEntity.getChatMsgs().addAll(0, temp.getChatMsgs());
                                msgEntity.getMembSumMap().putAll(temp.getMembSumMap());
                                listView.requestLayout();
                                chatListAdapter.notifyDataSetChanged();
                                List<ChatMsg> chatMsgTemps = msgEntity.getChatMsgs();
                                ChatMsg lastMsg = chatMsgTemps.get(chatMsgTemps.size() - 1);
                                long msgId = lastMsg.getSequence();
                                long unReadCount = chatEntity.getUnReadCount2();
                                long firstUnreadId = msgId - unReadCount + 1;
                                ChatMsg firstMsg = chatMsgDaoImp.getMsgByMsgId(firstUnreadId);
                                if (firstMsg == null) {
                                    return true;
                                }
                                int indexNum = chatMsgTemps.indexOf(firstMsg);
                                listView.setAdapter(chatListAdapter);
                                listView.setSelection(indexNum);
                            }
                            break;
                        case HANDLER_REFRESH_ONLINE_STATE:
                            displayOnlineState();
                            break;
                        // Each Timer tick adds one second to whichever bar is active (normal or
                        // cancel) and shows it as a count with ″. At 60 it stops as if the button
                        // were released, and sets touch_flag to 1 so the later ACTION_UP is
                        // ignored; setting endVoiceT blocks a new press for one second.
                        case HANDLER_REFRESH_VOICE_TIME:
                            if (voicePro != null) {
                                voicePro.setProgress(voicePro.getProgress() + 1);
                                rcdLeftTime.setText(voicePro.getProgress() + "″");
                                if (voicePro.getProgress() == 60) {// 60秒限制
                                    btn_rcd.setBackgroundResource(R.drawable.bg_pre_record);
                                    voiceRcdLayout.setVisibility(View.GONE);
                                    rcChat_popup.setVisibility(View.GONE);
                                    touch_flag = 1;
                                    endVoiceT = System.currentTimeMillis();
                                    LogUtils.logInfo("endVoiceT_1", "endVoiceT = " + endVoiceT);
                                    stopRecord();
                                }
                            }
                            break;
                        // Searches from the newest row for the sent packet id. It acts only while
                        // the stored state is SND_RCV_ING or SND_RCV_FAILED, since success and any
                        // other state break out. It then shows the sending state, persists it,
                        // registers the message as pending and schedules the 80000 ms failure
                        // check.
                        case SHOW_SEND_REC_STATE_MILLISECOND:
                            if (msg.obj != null && (msg.obj instanceof ChatMsg)) {
                                if (msgEntity != null && msgEntity.getChatMsgs() != null) {
                                    ChatMsg item = (ChatMsg) msg.obj;
                                    for (int i = msgEntity.getChatMsgs().size() - 1; i >= 0; i--) {
                                        final ChatMsg msgTemp = msgEntity.getChatMsgs().get(i);
                                        if (TextUtils.equals(item.getPacketId(), msgTemp.getPacketId())) {
                                            if (msgTemp.getSndRcvState() == ChatMsg.SND_RCV_SUCCESS
                                                    || msgTemp.getSndRcvState() != ChatMsg.SND_RCV_ING && msgTemp.getSndRcvState() != ChatMsg.SND_RCV_FAILED) {
                                                break;
                                            }
                                            msgTemp.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_ING);
                                            chatMsgDaoImp.updateChatMsg(msgTemp);
                                            ChatMsgUtil.addPendingMsg(item);
                                            refreshUI();

                                            // msgTemp is final so the delayed runnable can pass
                                            // the list's own copy to the failure check.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Message msgTemp2 = new Message();
                                                    msgTemp2.what = SHOW_SEND_REC_STATE_SECOND;
                                                    msgTemp2.obj = msgTemp;
                                                    handler.sendMessage(msgTemp2);
                                                }
                                            }, 80000L);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        // Runs 80000 ms after the send was marked pending. If the message is still
                        // sending or failed it is shown as failed, persisted and removed from the
                        // pending set; a success that arrived through modifyMsgs in the meantime
                        // leaves it alone.
                        case SHOW_SEND_REC_STATE_SECOND:
                            if (msg.obj != null && (msg.obj instanceof ChatMsg)) {
                                if (msgEntity != null && msgEntity.getChatMsgs() != null) {
                                    ChatMsg item = (ChatMsg) msg.obj;
                                    for (int i = msgEntity.getChatMsgs().size() - 1; i >= 0; i--) {
                                        ChatMsg msgTemp = msgEntity.getChatMsgs().get(i);
                                        if (TextUtils.equals(item.getPacketId(), msgTemp.getPacketId())) {
                                            if (msgTemp.getSndRcvState() == ChatMsg.SND_RCV_SUCCESS
                                                    || msgTemp.getSndRcvState() != ChatMsg.SND_RCV_ING && msgTemp.getSndRcvState() != ChatMsg.SND_RCV_FAILED) {
                                                break;
                                            }
                                            msgTemp.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_FAILED);
                                            chatMsgDaoImp.updateChatMsg(msgTemp);
                                            refreshUI();
                                            ChatMsgUtil.removePendingMsg(item);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
            // A search opening loads only the page holding the chosen message; all other openings
            // start the paged history load.
            if(viewType == 3){
                ThreadUtil.executor.execute(searchRunable);
            }else{
                ThreadUtil.executor.execute(baseRunable);
            }
        } catch (UnloginException e3) {
            e3.printStackTrace();
            finish();
        } catch (AccountException e4) {
            e4.printStackTrace();
            finish();
        }
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        if (chatMsgReceiver == null) {
            // Lists are swapped for empty ArrayLists when null and cast to Serializable for the
            // Bundle; the work is posted to the static handler so processChatMsg runs on the main
            // thread.
            chatMsgReceiver = new ChatMsgNoticeReceiver() {
                @Override
                public void onChatMsgChanged(List<ChatMsg> newInfos, List<ChatMsg> deleteInfos,
                                             List<ChatMsg> modifyInfos) {
                    if (newInfos == null)
                        newInfos = new ArrayList<ChatMsg>();
                    if (deleteInfos == null)
                        deleteInfos = new ArrayList<ChatMsg>();
                    if (modifyInfos == null)
                        modifyInfos = new ArrayList<ChatMsg>();
                    Message msg = new Message();
                    msg.what = HANDLER_CHATMSG_PROCESS;

                    Bundle b = new Bundle();
                    b.putSerializable("newInfos", (Serializable) newInfos);
                    b.putSerializable("deleteInfos", (Serializable) deleteInfos);
                    b.putSerializable("modifyInfos", (Serializable) modifyInfos);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }

            };
        }
        // Only broadcasts with this action reach the receiver.
        registerReceiver(chatMsgReceiver, new IntentFilter("com.alverio.torvodex.chat_msg_change"));
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        // Nulling the field lets the next registerReceivers call build a fresh receiver.
        if (chatMsgReceiver != null) {
            unregisterReceiver(chatMsgReceiver);
            chatMsgReceiver = null;
        }
    }

    /**
     * The three helpers below post to handler instead of touching views directly, so they can be
     * called from any thread; each needs handler, which initData creates.
     */
    private void refreshUI() {
        Message msg = new Message();
        msg.what = HANDLER_DATA_CHANGE_FINISH;
        handler.sendMessage(msg);
    }

    private void noticeNewUnlook() {
        Message msg = new Message();
        msg.what = HANDLER_NEW_UNLOOK;
        handler.sendMessage(msg);
    }

    private void noticeNewMsg() {
        Message msg = new Message();
        msg.what = HANDLER_GET_NEW_MSG;
        handler.sendMessage(msg);
    }

    /**
     * Keeps cached member info in step with profile changes. It returns at once when no members
     * are cached. Deleting the conversation partner closes the screen, and deleting anyone else
     * drops them from the map. A modified member is updated in place, and if it is the partner the
     * conversation name and icon follow, so refreshUI updates the title.
     */
    private synchronized void processOrgMembSum(List<PersonInfo> newInfos,
                                                List<PersonInfo> deleteInfos, List<PersonInfo> modifyInfos,
                                                boolean isAll) {
        if (cut_chatEntity == null || cut_chatEntity == null || msgEntity.getMembSumMap().size() == 0) {
            return;
        }
        if (deleteInfos != null && deleteInfos.size() > 0) {
            for (PersonInfo info : deleteInfos) {
                if (TextUtils.equals(cut_chatEntity.getJid(), info.getJid())) {
                    finish();
                } else {
                    msgEntity.getMembSumMap().remove(info.getJid());
                    refreshUI();
                }
            }
        }

        if (modifyInfos != null && modifyInfos.size() > 0) {
            for (PersonInfo info : modifyInfos) {
                PersonInfo oldInfo = msgEntity.getMembSumMap().get(info.getJid());
                if (oldInfo != null) {
                    oldInfo.setHeadIconUrl(info.getHeadIconUrl());
                    oldInfo.setSex(info.getSex());
                    oldInfo.setName(info.getName());
                    if (TextUtils.equals(oldInfo.getJid(), cut_chatEntity.getJid())) {
                        cut_chatEntity.setIconUrl(oldInfo.getHeadIconUrl());
                        cut_chatEntity.setName(oldInfo.getName());
                    }
                    refreshUI();
                }
            }
        }
    }

    /**
     * Closes the screen with the exit animation when the conversation's group is deleted, and
     * copies a new name and icon into cut_chatEntity when it changes.
     */
    private synchronized void processGroupInfo(List<GroupInfo> newInfos, List<GroupInfo> deleteInfos,
                                               List<GroupInfo> modifyInfos, boolean isAll) {
        if (cut_chatEntity == null) {
            return;
        }
        if (deleteInfos != null && deleteInfos.size() > 0) {
            for (GroupInfo info : deleteInfos) {
                if (TextUtils.equals(info.getJid(), cut_chatEntity.getJid())) {
                    finish();
                    AppUtil.overrideExitAnim(mContext);
                }
            }
        }
        if (modifyInfos != null && modifyInfos.size() > 0) {
            for (GroupInfo info : modifyInfos) {
                if (TextUtils.equals(info.getJid(), cut_chatEntity.getJid())) {
                    cut_chatEntity.setIconUrl(info.getIconUrl());
                    cut_chatEntity.setName(info.getName());
                    refreshUI();
                }
            }
        }
    }

    /**
     * Runs on the main thread through HANDLER_CHATMSG_PROCESS. Messages for other conversations
     * are skipped. New messages are appended and changed ones are patched in place by packet id.
     */
    private synchronized void processChatMsg(List<ChatMsg> newMsgs, List<ChatMsg> deleteMsgs,
                                             List<ChatMsg> modifyMsgs) {
        if (cut_chatEntity == null) {
            return;
        }
        if (newMsgs != null && newMsgs.size() > 0) {
            for (ChatMsg newMsg : newMsgs) {
                if (TextUtils.equals(newMsg.getConversationId(), cut_chatEntity.getConversationId())) {

                    // Duplicates are detected with indexOf, so ChatMsg.equals decides; a message
                    // already listed, such as one loaded by history, is not added again.
                    boolean isRepeated = msgEntity.getChatMsgs().indexOf(newMsg) >= 0 ? true : false;
                    if (!isRepeated) {
                        // The raised count feeds the first-unread arithmetic in
                        // HANDLER_INIT_DATA_FINISH while this screen stays open.
                        cut_chatEntity.setUnReadCount2(cut_chatEntity.getUnReadCount2() + 1);
                        msgEntity.getChatMsgs().add(newMsg);
                        // A sender missing from the member map is loaded synchronously from the
                        // local person table so the row can show a name and avatar; lookup errors
                        // are only logged.
                        if (msgEntity.getMembSumMap().get(newMsg.getFromUser()) == null) {
                            refreshUI();
                            try {
                                PersonInfo pInfo = PersonInfoDaoImp.getInstance(this).getPersonInfoByJid(
                                        newMsg.getFromUser());
                                if (pInfo != null) {
                                    msgEntity.getMembSumMap().put(newMsg.getFromUser(), pInfo);
                                }
                            } catch (UnloginException e) {
                                e.printStackTrace();
                            } catch (AccountException e) {
                                e.printStackTrace();
                            }
                        }
                        refreshUI();
                        // A last visible row more than one short of the end counts as scrolled up.
                        // With 30 rows and row 27 last visible, 27 < 28 holds: a message from the
                        // other side raises the badge, while the user's own message still scrolls
                        // to the bottom.
                        if (listView.getLastVisiblePosition() < listView.getCount() - 2) {//新的未读状态
                            if (newMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {
                                noticeNewUnlook();
                            } else {
                                noticeNewMsg();
                            }
                        } else {
                            noticeNewMsg();
                        }
                    }
                }
            }
            // Anything that arrived while the screen is open counts as read, so the stored unread
            // count is cleared after each batch.
            chatMsgDaoImp.clearUnReadById(cut_chatEntity.getConversationId());
        }
        if (modifyMsgs != null && modifyMsgs.size() > 0) {
            for (ChatMsg modifyMsg : modifyMsgs) {
                if (TextUtils.equals(modifyMsg.getConversationId(), cut_chatEntity
                        .getConversationId())) {
                    for (int i = 0; i < msgEntity.getChatMsgs().size(); i++) {
                        ChatMsg oldMsg = msgEntity.getChatMsgs().get(i);
                        // Changed messages are matched by packet id, since a sent message gets its
                        // server sequence only later. The listed object is patched field by field
                        // so the adapter keeps the same instance.
                        if (TextUtils.equals(modifyMsg.getPacketId(), oldMsg.getPacketId())) {
                            oldMsg.setDate(modifyMsg.getDate());
                            oldMsg.setDisposePath(modifyMsg.getDisposePath());
                            oldMsg.setSequence(modifyMsg.getSequence());
                            oldMsg.setSndRcvState(modifyMsg.getSndRcvState());
                            oldMsg.setContent(modifyMsg.getContent());
                            oldMsg.setShowSndRcvState(modifyMsg.getShowSndRcvState());
                            oldMsg.setMsgObject(modifyMsg.getMsgObject());
                            oldMsg.setDownloadStatus(modifyMsg.getDownloadStatus());
                            refreshUI();
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles touches the views underneath do not consume. It compares the event position with the
     * window locations of the record button and the notice layout; the return value is always
     * false, and nothing happens while the button is hidden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (type == TYPE_VOICE) {
            int btnNumberLoc[] = new int[2];
            btn_rcd.getLocationInWindow(btnNumberLoc);
            int btnLocY = btnNumberLoc[1];
            int btnLocX = btnNumberLoc[0];
            int btnHeight = btn_rcd.getHeight();
            int btnWidth = btn_rcd.getWidth();

            int noticeNumberLoc[] = new int[2];
            voiceRcdLayout.getLocationInWindow(noticeNumberLoc);
            int noticeLocY = noticeNumberLoc[1];
            int noticeLocX = noticeNumberLoc[0];
            int noticeX = (int) event.getX();
            int noticeY = (int) event.getY();
            int noticeHeight = voiceRcdLayout.getMeasuredHeight();
            int noticeWidth = voiceRcdLayout.getMeasuredWidth();

            if (btn_rcd.getVisibility() != View.VISIBLE) {
                return false;
            }
            // A new recording starts only from idle and only when the press lands strictly inside
            // the button bounds; a press inside the one-second guard after endVoiceT returns at
            // once.
            if (event.getAction() == MotionEvent.ACTION_DOWN && touch_flag == 1) {
                // 按下语音录制按钮时
                startVoiceT = System.currentTimeMillis();
                if (endVoiceT > 0 && (startVoiceT - endVoiceT < 1000)) {
                    return false;
                }
                if (noticeY > btnLocY && noticeY < (btnLocY + btnHeight)
                        && noticeX > btnLocX && noticeX < (btnLocX + btnWidth)) {
                    btn_rcd.setBackgroundResource(R.drawable.bg_recording);
                    rcChat_popup.setVisibility(View.VISIBLE);
                    voiceRcdLayout.setVisibility(View.VISIBLE);// 显示录音动画
                    voiceProBarNor.setVisibility(View.VISIBLE);
                    voiceProBarCancel.setVisibility(View.INVISIBLE);
                    voicePro = voiceProBarNor;
                    chatRecordUtil.setRecording(true);
                    voice_rcd_hint_tooshort.setVisibility(View.GONE);// 隐藏过短提示

                    // The directory is created on each press, and the file name uses the press
                    // time, so every recording gets its own file.
                    File file_spx = new File(AppUtil.getFilePath("/voice_files/"));
                    file_spx.mkdirs();
                    fileSpxName = file_spx.getAbsolutePath() + "/" + startVoiceT + ".amr";
                    // 重新初始化进度条位置、倒数计时
                    if (voicePro != null) {
                        voicePro.setProgress(0);
                        rcdLeftTime.setText("0″");
                    }
                    // Any Timer left from an earlier recording is cancelled first so only one
                    // ticks. The first tick comes after 1010 ms, which is why a release before it
                    // reads as zero seconds.
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message msg_time = new Message();
                            msg_time.what = HANDLER_REFRESH_VOICE_TIME;
                            ChatVoiceToStudentActivity.handler.sendMessage(msg_time);
                        }
                    }, 1010, (long) 1010);

                    // If the recorder reports failure, the timer stops and NO_VOICE_RIGHTS is
                    // posted after 2000 ms, which may show the permission dialog.
                    chatRecordUtil.startRecording(fileSpxName, new VoiceRecorder.RecordStateListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (!isSuccess) {
                                timer.cancel();
                                timer.purge();
                                timer = null;
                                mBaseHandler.sendEmptyMessageDelayed(
                                        NO_VOICE_RIGHTS, 2000);
                            }
                        }
                    });

                    // The 2 is set only after recording has begun, so moves and ACTION_UP are
                    // ignored for presses that missed the button.
                    touch_flag = 2;
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP && touch_flag == 2) {// 录音结束
                btn_rcd.setBackgroundResource(R.drawable.bg_pre_record);
                // Releasing inside the notice area cancels: the recorder stops without stopRecord,
                // so nothing is sent, the texts and bars reset to normal, and endVoiceT is left
                // unchanged.
                if (noticeY < (noticeLocY + noticeHeight) && noticeY > noticeLocY
                        && noticeX > noticeLocX && noticeX < (noticeLocX + noticeWidth)) {// 在取消区域松开，不发送录音
                    rcChat_popup.setVisibility(View.GONE);
                    voiceNotText
                            .setText(getString(R.string.notice_up_cancel));
                    voiceProBarNor.setVisibility(View.VISIBLE);
                    voicePro = voiceProBarNor;
                    chatRecordUtil.setRecording(true);
                    voiceProBarCancel.setVisibility(View.INVISIBLE);

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    chatRecordUtil.stopRecording();
                    touch_flag = 1;
                } else {
                    // A normal release records endVoiceT for the one-second guard and lets
                    // stopRecord decide between sending and the too-short hint.
                    endVoiceT = System.currentTimeMillis();
                    LogUtils.logInfo("endVoiceT_2", "endVoiceT = " + endVoiceT);
                    // 隐藏已经显示的录音按钮（录音音量或者录音取消状态）
                    voiceRcdLayout.setVisibility(View.GONE);
                    touch_flag = 1;
                    stopRecord();
                }

            } else if (touch_flag == 2 && noticeY < (noticeLocY + noticeHeight)
                    && noticeY > noticeLocY && noticeX > noticeLocX
                    && noticeX < (noticeLocX + noticeWidth)) {
                voiceNotText.setText(getString(R.string.notice_loosen_cancel));
                voiceProBarNor.setVisibility(View.INVISIBLE);
                voiceProBarCancel.setVisibility(View.VISIBLE);
                chatRecordUtil.setRecording(false);
                if (voicePro != voiceProBarCancel) {
                    voicePro = voiceProBarCancel;
                    voicePro.setProgress(voiceProBarNor.getProgress());
                }
                voiceNotDelImage.setImageResource(R.drawable.voice_rcd_trash);

            } else { // 移出取消区域后继续录音
                voiceNotText.setText(getString(R.string.notice_up_cancel));
                voiceProBarNor.setVisibility(View.VISIBLE);
                voiceProBarCancel.setVisibility(View.INVISIBLE);
                chatRecordUtil.setRecording(true);
                if (voicePro != voiceProBarNor) {
                    voicePro = voiceProBarNor;
                    voicePro.setProgress(voiceProBarCancel.getProgress());
                }
            }
        }
        return false;
    }

    private void stopRecord() {
        chatRecordUtil.stopRecording();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        voiceTime = voicePro.getProgress();
        LogUtils.logInfo("", "start = " + startVoiceT + " end = " + endVoiceT + " time = " + voiceTime);
        // voiceTime < 1 means released before the first timer tick, about 1010 ms after the press.
        if (chatRecordUtil.recorder != null && voiceTime < 1) {
            bRecTooshort = true;
            voiceRcdLayout.setVisibility(View.GONE);
            voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    voice_rcd_hint_tooshort.setVisibility(View.GONE);
                    rcChat_popup.setVisibility(View.GONE);
                    bRecTooshort = false;
                }
            }, 500);
            touch_flag = 1;
        } else if (chatRecordUtil.recorder != null
                && VoicePlayerHelper.getDurationSeconds(fileSpxName) > 0) {

            // 保存文件到本地后，发送消息到聊天框
            VoiceMsg vt = new VoiceMsg();
            vt.setDuration(voiceTime);
            vt.setVoiceFileUrl(Uri.fromFile(new File(fileSpxName)).toString());
            sendNewMsg(this, TYPE_VOICE, vt);

            rcChat_popup.setVisibility(View.GONE);
            touch_flag = 1;
        } else {
            mBaseHandler.sendEmptyMessageDelayed(NO_VOICE_RIGHTS, 2000);
        }
    }

    /**
     * AppUtil.isFastClick drops clicks that come too soon after the previous one. Views without
     * the chat-message tag are screen controls; tagged views are list rows, and the tag gives
     * their ChatMsg.
     */
    @Override
    public void onClick(View v) {
        // 防止快速点击
        if (AppUtil.isFastClick()) {
            return;
        }
        Object obj = v.getTag(R.id.chatmsg_tag);
        if (obj == null) {
            switch (v.getId()) {
                case R.id.activity_chat_arrow:
                case R.id.activity_chat_arrow_layout:
                case R.id.activity_chat_layout_base:
                    onClickArrow();
                    break;
                case R.id.common_title_right_btn:
                    HandleRightNavBtn();
                    break;
                case R.id.activity_chat_more_unread_layout:
                    moreUnreadLayout.setVisibility(View.GONE);
                    // 滚动到第一个未读消息处，并且重新修改列表
                    try {
                        // The newest listed message's sequence bounds the unread load; the
                        // callback posts HANDLER_PREVIEW_UNREAD_MSG and then resets currentPage
                        // from the pager so pull-to-refresh continues above that window.
                        List<ChatMsg> chatMsgs = msgEntity.getChatMsgs();
                        long msgId = chatMsgs.get(chatMsgs.size() - 1).getSequence();
                        HistoryDataManager.getInstance(ChatVoiceToStudentActivity.this).loadUnreadChatHistory(msgId, chatEntity, ChatVoiceToStudentActivity.this, new HistoryDataManager.MsgCallback() {
                            @Override
                            public void onMsgsLoaded(MsgEntity obj) {
                                if (obj != null) {
                                    if (handler != null) {
                                        Message msg = new Message();
                                        msg.what = HANDLER_PREVIEW_UNREAD_MSG;
                                        msg.obj = obj;
                                        handler.sendMessage(msg);
                                        Pager pager = chatMsgDaoImp.getPager();
                                        currentPage = pager.getPage();
                                    }
                                }
                            }
                        }, 0L);
                    } catch (UnloginException e) {
                        e.printStackTrace();
                    } catch (AccountException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.activity_chat_unlook:
                    unLookView.setVisibility(View.GONE);
                    unLookView.setText("");
                    listView.setSelection(listView.getCount() - 1);
                    break;
                case R.id.common_title_left_btn:
                    finish();
                    AppUtil.overrideExitAnim(mContext);
                    break;
                case R.id.activity_chat_speaker_switcher:
                    // The choice is saved before it is applied, so the next opening of any chat
                    // screen starts in the same mode.
                    isSpeaker = !isSpeaker;
                    if (isSpeaker) {
                        spearkerView.setBackgroundResource(R.drawable.speaker);
                    } else {
                        spearkerView.setBackgroundResource(R.drawable.earphone);
                    }
                    PrefsUtil.putBoolean(this, "is_speaker_mode", isSpeaker, "setting_info");
                    setSpeakerphoneOn(isSpeaker);
                    break;
            }
        } else {
            ChatMsg chatMsg = (ChatMsg) obj;
            switch (v.getId()) {
                case R.id.chat_item_left_layout:
                case R.id.chat_item_right_layout:
                    onClickNormalItem(chatMsg);
                    break;
                case R.id.chat_item_right_send_state:
                    break;
                case R.id.chat_item_left_send_state:
                    onClickRcvStateNotice(v, chatMsg);
                    break;
                case R.id.chat_item_left_ico:
                    onClickIcon(msgEntity.getMembSumMap().get(chatMsg.getFromUser()), false);
                    break;
                case R.id.chat_item_right_ico:
                    onClickIcon(msgEntity.getMembSumMap().get(chatMsg.getFromUser()), true);
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only rows carrying a ChatMsg tag react; the method always returns false.
        Object obj = v.getTag(R.id.chatmsg_tag);
        if (obj != null) {
            ChatMsg chatMsg = (ChatMsg) obj;
            onLongClickNormalItem(v, chatMsg);
        }
        return false;
    }

    /**
     * 点击未发送成功或者聊天记录服务器未返回的地方
     *
     * @param v
     * @param chatMsg
     */
    private void onClickRcvStateNotice(View v, final ChatMsg chatMsg) {
        final PopupWindow pW = new PopupWindow();
        pW.setBackgroundDrawable(new BitmapDrawable());
        View popView = getLayoutInflater().inflate(R.layout.pop_window_single_option, null);
        pW.setContentView(popView);
        pW.setWidth((int) (80 * MainApplication.imageDensityScale));
        pW.setHeight((int) (40.67 * MainApplication.imageDensityScale));
        pW.setFocusable(true);
        pW.setTouchable(true);
        pW.setOutsideTouchable(true);

        TextView textView1 = (TextView) popView.findViewById(R.id.pop_window_single_option_1);
        textView1.setText(R.string.retry_rec);
        pW.showAsDropDown(v,
                (int) ((v.getWidth() - 80 * MainApplication.imageDensityScale) / 2 + 5.67 * MainApplication.imageDensityScale),
                -(int) (8.67 * MainApplication.imageDensityScale));

        textView1.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                pW.dismiss();
                reRecMsg(chatMsg);
            }
        });
    }

    /**
     * 点击头像，进入具体个人信息
     *
     * @param pInfo
     * @param left
     */
    private void onClickIcon(PersonInfo pInfo, boolean left) {
        if (pInfo == null) {
            return;
        }
        final PersonInfo item = pInfo;
        Intent goIntent = new Intent(this.mContext, DetailsActivity.class);
        goIntent.putExtra("orgMembSumInfo", item);
        LogUtils.logInfo("zzw", "orgMembSumInfo===" + item);
        mContext.startActivity(goIntent);
        AppUtil.overrideEnterAnim(mContext);
    }

    /**
     * Only voice rows react. Playing marks the message as listened the first time, persists that
     * and redraws so the unheard marker goes away.
     */
    private void onClickNormalItem(ChatMsg chatMsg) {
        if (chatMsg.getType() == TYPE_VOICE) {
            VoicePlayerHelper.play(chatMsg, spearkerView, chatListAdapter);
            if (!chatMsg.getIsListen()) {
                chatMsg.setIsListen(true);
                chatMsgDaoImp.updateChatMsg(chatMsg);
                if (chatListAdapter != null) {
                    listView.requestLayout();
                    chatListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 底部箭头点击事件
     */
    private void onClickArrow() {
        if (arrowState == ARROW_STATE_DOWN) {
            voiceLayout.setVisibility(View.GONE);
            arrowView.setBackgroundResource(R.drawable.arrow_up);
            arrowState = ARROW_STATE_UP;
        } else {
            voiceLayout.setVisibility(View.VISIBLE);
            arrowView.setBackgroundResource(R.drawable.arrow_down);
            arrowState = ARROW_STATE_DOWN;
        }
    }

    /**
     * 点击长按不是面板按钮的item
     *
     * @param v
     * @param chatMsg
     */
    private void onLongClickNormalItem(View v, ChatMsg chatMsg) {
        if (chatMsg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
            boolean refuseViews = false;
            for (Integer id : ChatViewIds.getRefuseViewIds()) {
                if (v.getId() == id) {
                    refuseViews = true;
                    break;
                }
            }
            if (refuseViews) {
                return;
            }
            onLongClickText(v, chatMsg);
        } else if (chatMsg.getType() == ChatMsg.MSG_TYPE_SMS) {
            onLongClickText(v, chatMsg);
        } else if (chatMsg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
            onLongClickText(v, chatMsg);
        }
    }

    @SuppressLint("InflateParams")
    private void onLongClickText(View v, final ChatMsg chatMsg) {
        final PopupWindow pW = new PopupWindow();
        pW.setBackgroundDrawable(new BitmapDrawable());
        View popView = getLayoutInflater().inflate(R.layout.pop_window_single_option, null);
        popupOptionParams.width = (int) (73.33 * MainApplication.imageDensityScale);
        pW.setContentView(popView);
        pW.setWidth((int) (80 * MainApplication.imageDensityScale));
        pW.setHeight((int) (40.67 * MainApplication.imageDensityScale));
        pW.setFocusable(true);
        pW.setTouchable(true);
        pW.setOutsideTouchable(true);

        TextView textView1 = (TextView) popView.findViewById(R.id.pop_window_single_option_1);
        textView1.setText(R.string.copy);

        int first = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        int indexNum = msgEntity.getChatMsgs().indexOf(chatMsg) + 1;
        if (indexNum > first && indexNum <= end) {
            popView.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
            popupOptionParams.setMargins(0, (int) (3.34 * MainApplication.imageDensityScale),
                    0, (int) (10.67 * MainApplication.imageDensityScale));
            textView1.setLayoutParams(popupOptionParams);
            // Own messages shift the popup left by 5.67 density units and others right by the same
            // amount, following the side their bubble is on.
            if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
                pW.showAsDropDown(v,
                        (int) (v.getWidth() - 5.67 * MainApplication.imageDensityScale - 80 * MainApplication.imageDensityScale) / 2,
                        -(int) (v.getHeight() + 40.67 * MainApplication.imageDensityScale));
            } else {
                pW.showAsDropDown(v,
                        (int) ((v.getWidth() - 80 * MainApplication.imageDensityScale) / 2 + 5.67 * MainApplication.imageDensityScale),
                        -(int) (v.getHeight() + 40.67 * MainApplication.imageDensityScale));
            }
        } else if (indexNum == first && indexNum != end) {
            popView.setBackgroundResource(R.drawable.org_popupwindow_down_bg_no);
            popupOptionParams.setMargins(0, (int) (10.67 * MainApplication.imageDensityScale), 0,
                    (int) (3.34 * MainApplication.imageDensityScale));
            textView1.setLayoutParams(popupOptionParams);
            if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
                pW.showAsDropDown(v,
                        (int) (v.getWidth() - 5.67 * MainApplication.imageDensityScale - 80 * MainApplication.imageDensityScale) / 2,
                        -(int) (8.67 * MainApplication.imageDensityScale));
            } else {
                pW.showAsDropDown(v,
                        (int) ((v.getWidth() - 80 * MainApplication.imageDensityScale) / 2 + 5.67 * MainApplication.imageDensityScale),
                        -(int) (8.67 * MainApplication.imageDensityScale));
            }
        } else if (indexNum == end && indexNum == first) {
            popView.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
            popupOptionParams.setMargins(0, (int) (3.34 * MainApplication.imageDensityScale),
                    0, (int) (10.67 * MainApplication.imageDensityScale));
            textView1.setLayoutParams(popupOptionParams);
            if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
                pW.showAtLocation(v, Gravity.CENTER, 0, 0);
            } else {
                pW.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        }

        textView1.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                pW.dismiss();
                // Only sections of type 0 are copied, joined in order; a message that does not
                // parse to a TextPicAtMsg copies an empty string.
                String copyMsg = "";
                Object msgObject = AppUtil.parseMsgObject(chatMsg);
                TextPicAtMsg textPicAtMsg;
                if (msgObject instanceof TextPicAtMsg) {
                    textPicAtMsg = (TextPicAtMsg) msgObject;
                } else {
                    textPicAtMsg = null;
                }
                if (textPicAtMsg != null) {
                    List<TextPicAtMsg.Section> sections = textPicAtMsg.getSections();
                    for (TextPicAtMsg.Section section : sections) {
                        if (section.getType() == 0) {
                            copyMsg = copyMsg + section.getContent();
                        }
                    }
                }
                // Mention markup, detected by hasAtMention or the literal marker checked here, is
                // rewritten by AppUtil.replaceAtMentions before copying.
                if (AppUtil.hasAtMention(copyMsg) || copyMsg.contains("[\\@all@y] ")) {
                    copyMsg = AppUtil.replaceAtMentions(copyMsg, ChatVoiceToStudentActivity.this.mContext);
                }
                // Uses ClipData from API 11 on and the older text ClipboardManager below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipData clipData = ClipData.newPlainText("newPlainTextLabel", copyMsg);
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(clipData);
                } else {
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(copyMsg);
                }
            }
        });
    }

    /**
     * 发送一条新消息
     */
    private void sendNewMsg(final Context context, int type, Object msgObj) {
        final ChatMsg chatMsg = new ChatMsg();
        String jid = cut_chatEntity.getConversationId();
        String fromJid = jid.substring(0, jid.indexOf("/"));

        chatMsg.setToUser(jid.substring(jid.indexOf("/") + 1, jid.length()) + "/swatch");
        chatMsg.setFromUser(fromJid);
        chatMsg.setConversationId(jid);
        chatMsg.setSequence(0);// 默认为0的消息序号
        chatMsg.setSndRcvState(ChatMsg.SND_RCV_ING);// 默认为发送中
        chatMsg.setDate(new Date());
        chatMsg.setMsgType(cut_chatEntity.getConversationType());
        chatMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
        chatMsg.setPacketId(AppUtil.generateUuid());
        chatMsg.setType(type);
        chatMsg.setMsgObject(msgObj);
        // The stored content is the message object serialized to XML with the bean class
        // registered for this type.
        chatMsg.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(type), msgObj));

        // The 500 ms delay starts the send-state tracking after the send call below has had a
        // chance to record the message.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = chatMsg;
                msg.what = SHOW_SEND_REC_STATE_MILLISECOND;
                handler.sendMessage(msg);
            }
        }, 500);

        // The last argument is false for a first send; reSendMsg passes true.
        ChatMsgUtil.sendChatMsg(this, chatMsg, false);
    }

    /**
     * 再次发送
     *
     * @param chatMsg
     */
    private void reSendMsg(ChatMsg chatMsg) {
        // Redraws first, then resends the same ChatMsg with the retry flag set to true.
        refreshUI();
        ChatMsgUtil.sendChatMsg(this, chatMsg, true);
    }

    /**
     * 再次请求记录
     *
     * @param chatMsg
     */
    private void reRecMsg(final ChatMsg chatMsg) {
        refreshUI();
        ThreadUtil.executor.execute(new Runnable() {

            @Override
            public void run() {
                ChatMsgUtil.sendNewMsg(chatMsg, ChatVoiceToStudentActivity.this);
            }
        });
    }

    /**
     * Needs audioManager from initData; onCreate calls this only after initData succeeds, and the
     * switcher in onClick calls it afterwards.
     */
    public void setSpeakerphoneOn(boolean on) {
        // The earpiece path puts the audio into MODE_IN_CALL; turning the speaker on restores the
        // normal mode, as ChatActivity does.
        audioManager.setSpeakerphoneOn(on);
        if (!on) {// 听筒模式
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key finishes the screen; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // The "jkey_frist_voice_app" flag defaults to true and is set to false after the first
        // failure, so the first failure shows nothing. Later failures show the explanation dialog
        // once per screen instance, since dialog stays set after it is created.
        if (msg.what == NO_VOICE_RIGHTS) {
            boolean isShowDialog = PrefsUtil.getBoolean2(mContext,
                    "jkey_frist_voice_app", true, "star_prefsname");
            if (!isShowDialog && dialog == null) {
                dialog = DialogUtils.showHtmlSureDialog(mContext, getString(R.string.chat_speak_title),
                        getString(R.string.chat_speak_content),
                        getString(R.string.chat_speak_know),
                        mContext, new DialogUtils.SureDialogListener() {

                            @Override
                            public void onSure() {
                            }
                        });
            }
            PrefsUtil.putBoolean(mContext, "jkey_frist_voice_app", false, "star_prefsname");
        }
    }

    /**
     * Starts a call to the chat partner. It needs a signed-in currentPerson and the person loaded
     * by initPersonData. On API 23 and up, a missing CALL_PHONE permission is requested with code
     * 805, and onRequestPermissionsResult finishes the call once it is granted.
     */
    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
        if (MainApplication.currentPerson == null) {
            return;
        }
        if (person == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23){
            String[] mPermissionList = new String[]{
                    Manifest.permission.CALL_PHONE};
            PermissionsChecker mChecker = new PermissionsChecker(mContext);
            if (mChecker.lacksAnyPermission(mPermissionList)) {
                requestPermissions(mPermissionList, 805);
                return;
            }
        }
        torvodexCall();
    }

    /**
     * Opens the dialer with the partner's tel number, falling back to the mobile number when tel
     * is blank, and with an empty number when no person is loaded.
     */
    private void systemCall() {
        String phoneNumber = "";
        if (person != null) {
            phoneNumber = person.getTel();
            if (AppUtil.isBlank(phoneNumber)) {
                phoneNumber = person.getMobile();
            }
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Builds the callee's PersonInfo from the conversation and the loaded person. The profile id
     * is the numeric part of the jid before "@": "12345@host" gives 12345. A jid without "@" or
     * with a non-numeric part throws. Callers make sure person is not null.
     */
    private void torvodexCall() {
        final PersonInfo info = new PersonInfo();
        info.setHeadIconUrl(cut_chatEntity.getIconUrl());
        info.setName(cut_chatEntity.getName());
        info.setProfileId(Long.parseLong(cut_chatEntity.getJid().substring(0, cut_chatEntity.getJid().indexOf("@"))));
        info.setSex(cut_chatEntity.getSex());
        info.setTel(person.getTel());
        info.setMobile(person.getMobile());
        CallHelper.getInstance().call(info, mContext);
    }

    /**
     * Only one-to-one conversations load a person. The local record is read first, and the server
     * query in finally always runs, even when the local read threw. A result found in the new list
     * wins over the modified list, and a non-null person triggers message 1 on mBaseHandler.
     */
    private void initPersonData() {
        if (TextUtils.equals(org.jivesoftware.smack.packet.Message.Type.chat.toString(),
                cut_chatEntity.getConversationType())) {
            String jid = cut_chatEntity.getJid();
            String profileId = cut_chatEntity.getJid().substring(0, cut_chatEntity.getJid().indexOf("@"));
            try {
                person = PersonInfoDaoImp.getInstance(mContext).getPersonInfoByJid(jid);
            } catch (UnloginException e2) {
                e2.printStackTrace();
            } catch (AccountException e2) {
                e2.printStackTrace();
            } finally {
                try {
                    // 查询对方信息
                    ServerRequests.getPersonInfo(GeneralManager.getUserJid2(), profileId, GeneralManager.getServiceGroup(), new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean success, Object obj) {
                            dismissProgressDialog();
                            if (success && obj != null) {
                                PersonInfoResponse resp = (PersonInfoResponse) obj;
                                List<PersonInfo> modifyInfos = resp.getModifyPersonInfos();
                                List<PersonInfo> newInfos = resp.getNewOrgPersonInfos();
                                if (newInfos != null && newInfos.size() > 0) {
                                    person = newInfos.get(0);
                                } else if (modifyInfos != null && modifyInfos.size() > 0) {
                                    person = modifyInfos.get(0);
                                }
                                if (person != null) {
                                    mBaseHandler.sendEmptyMessage(1);
                                }
                            }
                        }
                    }, mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }

            }
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.overrideExitAnim(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the inactive session packet before leaving; every key, back included, returns
        // false.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setSessionStatus(false);
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            // 805 matches the request code used in HandleRightNavBtn. A grant starts the call, and
            // a refusal or empty result shows the missing-permission dialog.
            case 805:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    torvodexCall();
                } else {
                    showMissingPermissionDialog("缺少电话权限", false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 历史数据加载Runnable
     */
    public BackgroundTask baseRunable = new BackgroundTask() {
        @Override
        public void run() {
            try {
                HistoryDataManager.getInstance(ChatVoiceToStudentActivity.this).loadChatHistory(currentPage, cut_chatEntity, ChatVoiceToStudentActivity.this, new HistoryDataManager.MsgCallback() {
                    @Override
                    public void onMsgsLoaded(MsgEntity obj) {
                        if (handler != null) {
                            if (msgEntity.getChatMsgs().size() == 0 && currentPage == 0) {
                                Pager pager = chatMsgDaoImp.getPager();
                                List<ChatMsg> list = chatMsgDaoImp.getChatMsgByPage(pager.getPage(), ChatVoiceToStudentActivity.chatEntity.getConversationId());
                                if (!HistoryDataManager.buildChatHistoryRequest(list, chatMsgDaoImp).isContinuous()) {
                                    currentPage = pager.getPage() + 1;
                                    isRetryGet = true;
                                } else {
                                    isRetryGet = false;
                                }
                            } else {
                                Pager pager = chatMsgDaoImp.getPager();
                                currentPage = pager.getPage();
                            }
                            //去除列表中已存在的消息
                            if (isRetryGet) {
                                Iterator<ChatMsg> it = obj.getChatMsgs().iterator();
                                while (it.hasNext()) {
                                    ChatMsg chatTemp = it.next();
                                    int indexTemp = msgEntity.getChatMsgs().indexOf(chatTemp);
                                    if (indexTemp >= 0) {
                                        it.remove();
                                        isRetryGet = false;
                                    }
                                }
                            }
                            //转为主线程更新UI
                            Message msg = new Message();
                            msg.what = HANDLER_INIT_DATA_FINISH;
                            msg.obj = obj;
                            handler.sendMessage(msg);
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
     * 单条数据搜索
     */
    public BackgroundTask searchRunable = new BackgroundTask() {
        @Override
        public void run() {
            if (displayMsg == null) {
                return ;
            }
            currentPage = chatMsgDaoImp.getPageById(displayMsg.getSequence());
            try{
                HistoryDataManager.getInstance(ChatVoiceToStudentActivity.this).loadLocalChatMsgs(currentPage, cut_chatEntity, ChatVoiceToStudentActivity.this, new HistoryDataManager.MsgCallback() {
                    @Override
                    public void onMsgsLoaded(MsgEntity objMsg) {
                        if (objMsg != null && handler != null) {
                            Message msg = new Message();
                            msg.what = HANDLER_INIT_DATA_FINISH;
                            msg.obj = objMsg;
                            handler.sendMessage(msg);
                            Pager pager = chatMsgDaoImp.getPager();
                            // Resetting currentPage from the pager lets pull-to-refresh continue
                            // with the pages above the search result.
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
}
