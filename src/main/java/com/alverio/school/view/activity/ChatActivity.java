/*
 * Runs one conversation screen. It reads a ChatEntity from the launching Intent and pages stored
 * messages in through HistoryDataManager on the executor. Each loaded page goes back to the static
 * handler, whose switch on msg.what merges it into msgEntity and refreshes the adapter on the main
 * thread. Outgoing text, pictures, voice and SMS are built by sendNewMsg and passed to
 * ChatMsgUtil.sendChatMsg, then rechecked by the SHOW_SEND_REC_STATE_MILLISECOND and
 * SHOW_SEND_REC_STATE_SECOND steps. The input area switches between text, expression, voice and
 * option panels, tracked in type, while @-mentions live in orgRemindPersonInfos and isRemindAll
 * beside a draft saved per conversation. chatEntity and handler are static, so onDestroy resets
 * chatEntity and drops handler only when MainApplication reports no chat screen left.
 */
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
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.AbsListView;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.EmoticonRes;
import com.alverio.school.view.adapter.ChatOptionAdapter;
import com.alverio.school.view.view.ExpressionGridView;
import org.jivesoftware.smack.packet.Message.Type;
import com.alverio.school.util.PersonStateMachine;
import android.util.Log;
import com.alverio.school.protocol.File.transfer.FileTaskInfo;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.DialogUtils;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import android.content.IntentFilter;
import com.alverio.school.receiver.ChatMsgNoticeReceiver;
import com.alverio.school.receiver.FriendBeanNoticeReceiver;
import com.alverio.school.receiver.GrpInfoNoticeReceiver;
import com.alverio.school.receiver.MoosChangeReceiver;
import com.alverio.school.receiver.OrgMemberChangeReceiver;
import com.alverio.school.receiver.PersInfoNoticeReceiver;
import com.alverio.school.receiver.UserInfoNoticeReceiver;
import com.alverio.school.util.PersonInfoUtil;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosSchoolInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import java.io.Serializable;
import android.view.MotionEvent;
import com.alverio.school.audio.VoiceRecorder.RecordStateListener;
import com.alverio.school.dao.imp.ChatMsgStatusUtil;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.VoiceMsg;
import java.util.TimerTask;
import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.GridView;
import com.alverio.school.entity.ImageBean;
import com.alverio.school.util.ChatViewIds;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.view.ExpressionImageSpan;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.SmsMsg;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QuerySmsBalancePacket;
import android.graphics.drawable.BitmapDrawable;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.util.CameraUtils;
import com.alverio.school.util.ImageCompressor;
import com.alverio.school.util.RichTextUtil;
import com.alverio.school.util.AppUtils;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.InteractMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import java.io.IOException;
import java.util.UUID;
import com.alverio.school.util.MsgSegment;
import android.content.ClipData;
import android.content.ClipboardManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.alverio.school.util.FileUtils;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FeedBackMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.ReplyFeedBackMsg;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;
import java.util.Calendar;
import java.util.Random;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView.OnItemClickListener;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FileMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg.Section;
import java.util.Date;
import java.util.Map;
import android.widget.Toast;
import com.alverio.school.util.CallHelper;
import com.alverio.school.view.activity.account.MyAccountActivity;
import com.alverio.school.view.activity.mine.SwitchPhoneAccountActivity;
import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.command.CommandAPI;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import com.alverio.school.view.fragment.MsgFragment;
import com.alverio.school.view.view.BitmapSpan;
import com.alverio.school.view.view.ChatTextWatcher;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements View.OnClickListener,
		View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * Codes 5001 to 5003 go to mBaseHandler and are handled in handleBaseMessage. RECALL_MSG_FAIL
	 * carries the error text shown after a failed recall. SMS_LOCTION opens the system SMS
	 * composer. GET_SERVICESYSTEM_TIME, declared further down, carries the message to recall, with
	 * its age in minutes in arg1.
	 */
	private static final int RECALL_MSG_FAIL = 5001;
	private static final int SMS_LOCTION = 5003;
	/**
	 * Handled in handleBaseMessage with a UserInfo as obj. The user becomes a PersonInfo of type
	 * -1 and is stored in msgEntity's member map and the local person table. The list is then
	 * redrawn so the sender's name and avatar appear.
	 */
	private static final int NOTIFY_DATA_SET_CHANGED = 2232;
	/**
	 * Status bar height in pixels. The global layout listener in onCreate uses it as the threshold
	 * between keyboard hidden and keyboard shown.
	 */
	private int statusBarHeight;
	/**
	 * Posts HANDLER_REFRESH_VOICE_TIME every 1010 ms while a clip records, and each tick adds one
	 * second to the progress bar. It is cancelled by stopRecord, by a release over the notice
	 * area, by a failed recorder start and in onDestroy. A fresh one replaces any leftover on each
	 * press.
	 */
	private Timer timer;
	protected static final String TAG = "ChatActivity";
	/**
	 * Intent extra keys. CHAT_DATA holds the ChatEntity, and CHAT_MSG holds either the list of
	 * messages to forward or the single message to scroll to. TYPE_CHAT tells how the screen was
	 * entered and TYPE_FILE gives the forward kind. initData reads the same keys as string
	 * literals, so a changed value must be changed there too.
	 */
	public static final String CHAT_DATA = "chat_data";
	public static final String CHAT_MSG = "chat_msg";
	public static final String TYPE_CHAT = "type_chat";
	public static final String TYPE_FILE = "type_file";
	/**
	 * Which input panel is active: 0 options, 1 expressions, 2 voice, 3 text, matching
	 * TYPE_OPTIONS to TYPE_EDIT below. The code writes the bare numbers. onTouchEvent acts on
	 * touches only while this is 2.
	 */
	private int type = 3;
	private static final int TYPE_OPTIONS = 0;
	private static final int TYPE_EXPRESSION = 1;
	private static final int TYPE_VOICE = 2;
	private static final int TYPE_EDIT = 3;
	/**
	 * FROM_IMAGE_LIB and FROM_CAMERA equal the request codes 2 and 3 handled in onActivityResult,
	 * and FROM_FEEDBACK equals the feedback request 9999. LOCAL_FILE and CLOUD_FILE are TYPE_FILE
	 * values. With 4, initSendMsg sends the messages right away. With 5, they are reset in
	 * initData and sent once the first history page arrives.
	 */
	public static final int FROM_IMAGE_LIB = 2;
	public static final int FROM_CAMERA = 3;
	public static final int FROM_FEEDBACK = 9999;
	public static final int CLOUD_FILE = 5;
	public static final int LOCAL_FILE = 4;
	/**
	 * Preference key under which getImageFromCamera stores the photo's output path. A recreated
	 * activity uses it in onCreate to rebuild cameraImg, then clears it.
	 */
	private String PHOTO_PATH = "phot_Path";
	private String photoPath;
	/**
	 * Extras returned by the image picker and the camera preview screen. HANDLER_SEND_NEW_MSG and
	 * onActivityResult read them under the same literal names.
	 */
	public static final String IMAGES_SELECTED = "selected_images";
	public static final String SINGLE_IMAGE_SELECTED = "single_image_select";
	public static final String IS_IMAGE_COMPRESS = "is_compress";
	public static final String REFRESH_DATA = "refresh_data";
	/**
	 * arrowState takes these values as bare 0 and 1. 0 means the voice panel is shown with a down
	 * arrow; 1 means onClickArrow collapsed it and shows the up arrow.
	 */
	private static final int ARROW_STATE_UP = 1;
	private static final int ARROW_STATE_DOWN = 0;
	/**
	 * Bounds for the unread banner. initView compares with the bare numbers using strict
	 * comparisons, so the banner appears only for 20 to 99 unread messages; 19 or 100 hides it.
	 */
	private static final int LEAST_UNREAD_COUNT = 19;
	private static final int MOST_UNREAD_COUNT = 100;
	/**
	 * Conversation being shown, static so other screens can read it. onCreate sets cut_chatEntity
	 * to this same object, so a name or icon change made through one shows through the other. A
	 * newer ChatActivity overwrites it, and onDestroy sets it to null.
	 */
	public static ChatEntity chatEntity;
	private ChatEntity cut_chatEntity;
	/**
	 * Loaded messages in ascending order, with older pages inserted at index 0, plus membSumMap
	 * from sender jid to PersonInfo for names and avatars. chatListAdapter is built on this same
	 * object, so changes here appear after notifyDataSetChanged.
	 */
	private MsgEntity msgEntity;
	private ChatListView listView;
	private ChatMsgAdapter chatListAdapter;
	/**
	 * Speaker output flag, read from is_speaker_mode with true as default and written back on each
	 * toggle. false puts the audio into in-call mode through setSpeakerphoneOn.
	 */
	private boolean isSpeaker;

	/**
	 * Values of the TYPE_CHAT extra. SHARE_SEND and SEARCH_SPECIAL_CHAT are both 6. initSendMsg
	 * compares SHARE_SEND with the TYPE_FILE extra. As a TYPE_CHAT value, 6 is checked in initData
	 * as a bare number and opens the screen at displayMsg. SMS_KEYWORD_SHOW and SMS_POPUP_SHOW are
	 * handler codes, not entry types.
	 */
	public static final int SMS_CHAT = 3;
	public static final int RETRANSMIT_CHAT = 1;
	public static final int NOTIFICATION_CHAT = 2;
	public static final int SEARCH_SPECIAL_CHAT = 6;
	public static final int SHARE_SEND = 6;
	public static final int NORMAL_CHAT = 0;
	public static final int SMS_KEYWORD_SHOW = 28;
	public static final int SMS_POPUP_SHOW = 26;
	/**
	 * Recording gate for onTouchEvent. 1 means a press may start a recording and 2 means one is
	 * running, so release and move handling act only while it is 2. Every path that ends a
	 * recording puts it back to 1.
	 */
	private int touch_flag = 1;
	/**
	 * Used only to hide the too-short hint 500 ms after it appears.
	 */
	private Handler mHandler = new Handler();
	private int arrowState = ARROW_STATE_DOWN;
	private RelativeLayout activity_chat_layout_input;
	private String profileIdStr;
	/**
	 * Content URI given to the camera for the photo: a FileProvider URI from API 24, a plain file
	 * URI before that. onActivityResult case 1 passes it to the send preview, and the 812
	 * permission result starts the camera with it.
	 */
	private Uri cameraImg;
	/**
	 * Codes 4444 to 4449 and 10000 go to mBaseHandler and are handled in handleBaseMessage.
	 * SEND_SMS_FAILED and SET_SESSION_STATUS go to the static handler. stopRecord posts the bare
	 * number 10000, the same value as NO_VOICE_RIGHTS.
	 */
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
	/**
	 * The PLPOP codes dismiss the SMS note popup and show the options grid again. When the
	 * keyboard is up, onClick posts them 100 ms late so the keyboard is gone first.
	 */
	private static final int PLPOP_BTN_CANCEL = 123;
	private static final int PLPOP_BTN_SUBMIT = 126;
	private static final int PLPOP_LIN_OTHER = 127;
	/**
	 * Posted to mBaseHandler to open the expression, voice and options panels. They too are
	 * delayed 100 ms when the keyboard must close first.
	 */
	private static final int SHOW_EXPRESSION = 2222;
	private static final int SHOW_VOICESEND = 2223;
	private static final int SHOW_MOREOPTION = 2224;//显示更多
	/**
	 * Send-state check codes for the static handler. The first is handled 500 ms after a send, the
	 * second 80 seconds after the first.
	 */
	public static final int SHOW_SEND_REC_STATE_MILLISECOND = 10002;
	public static final int SHOW_SEND_REC_STATE_SECOND = 10003;
	private static final int SHOW_OPTIONS_CREATENOTICE = 3332;


	/**
	 * Gate for the send button: onClickMoreOption sends only when this and isHasText are both
	 * true. Showing the voice panel sets it false, and every other panel change sets it true
	 * again.
	 */
	private boolean isEnableSend = true;
	/**
	 * Set when a new message cannot be appended. The next HANDLER_INIT_DATA_FINISH then empties
	 * the list before inserting the reloaded page, and clears the flag.
	 */
	private boolean isClear = false;
	/**
	 * Set on a first load when the newest stored page is not continuous. baseRunable then loads
	 * the next page and drops messages already listed, and the flag clears once a duplicate is
	 * found.
	 */
	private boolean isRetryGet = false;
	private boolean isSmsChat = false;
	public boolean isshareSend=false;
	/**
	 * Messages to forward, taken from CHAT_MSG when TYPE_CHAT is 1. With TYPE_FILE 5 they are sent
	 * when the first page loads, and the list is emptied afterwards.
	 */
	private List<ChatMsg> retransmitMsgs;
	private UserInfo userInfo;
	private PersonInfo person;
	/**
	 * Page index passed to HistoryDataManager. initData starts it at the stored page count of the
	 * conversation, pull-to-refresh lowers it by one, and load callbacks reset it from
	 * chatMsgDaoImp's pager.
	 */
	private long currentPage = 0L;
	private final int SMS_LEN = 500;
	private final int IM_LEN = 2000;
	/**
	 * Message to scroll to when the screen is entered with TYPE_CHAT 6. searchRunable loads the
	 * page holding its sequence, and HANDLER_INIT_DATA_FINISH selects it.
	 */
	private ChatMsg displayMsg;
	private TextView common_title_left_text;
	private Dialog dialog;
	/**
	 * Press and release times in ms. A press less than 1000 ms after the last release is ignored,
	 * and the press time also names the recording file.
	 */
	private long startVoiceT, endVoiceT;
	private String fileSpxName;
	/**
	 * Recorded length in whole seconds, read from the progress bar in stopRecord.
	 */
	private int voiceTime;
	private boolean bRecTooshort;
	private LinearLayout voiceRcdLayout;
	private TextView rcdLeftTime;
	private ImageView voiceNotDelImage;
	private TextView voiceNotText;
	private ImageView btn_rcd;
	/**
	 * voicePro points at whichever of the normal and cancel bars is visible. When the finger
	 * crosses into or out of the notice area, the progress is copied across so the seconds keep
	 * counting.
	 */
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
	/**
	 * Installed as an input filter only in group chats. It is used outside group chats too:
	 * setAtImageSpan draws mention chips with it, and onLongClick turns its filtering off and on
	 * around programmatic edits.
	 */
	private ChatEditInputFilter chatEditInputFilter;
	private String str_rermind_name,str_rermind_content;
	/**
	 * True while the edit box holds non-blank text; decides whether the right button shows send or
	 * more.
	 */
	private boolean isHasText;
	/**
	 * Static UI handler created in initData. Receivers, background loads and send checks post
	 * here. A later ChatActivity replaces it, and onDestroy drops it only when no chat screen
	 * remains.
	 */
	public static Handler handler;
	private ImageView voiceBtn;
	private EditTextChatView editText;
	private PopupWindow popupWindow_note;
	private RelativeLayout rl_img_rermind;
	/**
	 * Last token inserted by setCodePersonResult, kept so it can be inserted at the cursor after
	 * profileIdStr is extended.
	 */
	private String lastJidStr;
	/**
	 * Holds the SMS note popup's views, filled by initPopupWindowNote. The text in its edit box
	 * becomes the SmsMsg sent on plpop_btn_submit.
	 */
	private InputBar mppvh;
	/**
	 * Maps 1-based option positions to the labels onItemClick switches on. onItemClick adds one to
	 * the grid position before the lookup.
	 */
	private HashMap<Integer, String> gridViewOptionsMap;
	private List<ChatOption> options;
	List<HashMap<String, String>> itemMaps;
	InputMethodManager inputMethodManager;
	private ViewPager viewPager;
	/**
	 * One ExpressionView per emoticon page. onItemClick finds the page by comparing the clicked
	 * grid with each view's grid.
	 */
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
	/**
	 * Estimate of whether the soft keyboard is up, kept by the global layout listener. Panels wait
	 * 100 ms after hiding the keyboard when this is true.
	 */
	private boolean isInputOn = false;
	/**
	 * How the screen was entered, from TYPE_CHAT. HANDLER_GET_NEW_MSG sets it to 0 after a new
	 * message, which lets later HANDLER_LOADIMG_FINISH messages reset the adapter.
	 */
	private int viewType = 0;// 区别从哪个界面进入
	private List<PersonInfo> orgRemindPersonInfos = new ArrayList<PersonInfo>();
	/**
	 * True while the draft holds the all-members token. A send, or removing the token, clears it.
	 */
	private boolean isRemindAll = false;
	/**
	 * Text for which mention chips were last rebuilt. afterTextChanged rebuilds only when the text
	 * differs, which also stops the nested call caused by setTextKeepState. HandleLeftNavBtn saves
	 * the draft only when the text differs. The starting "**" makes the first comparison differ.
	 */
	private String editStrTemp = "**";
	/**
	 * Layout for the image popup's inner frame, 73.33 by 26.67 scaled units. onLongClickImage sets
	 * its width and margins on every call, overwriting the previous call's values.
	 */
	RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(
			(int) (MainApplication.imageDensityScale.floatValue() * 73.33),
			(int) (MainApplication.imageDensityScale.floatValue() * 26.67));

	/**
	 * Loads history page currentPage on the executor and posts it as HANDLER_INIT_DATA_FINISH.
	 * Used for the first load, for pull-to-refresh and for reloads after a gap.
	 */
	public BackgroundTask baseRunable = new BackgroundTask() {
		@Override
		public void run() {
			try {
				HistoryDataManager.getInstance(MainApplication.getAppContext()).loadChatHistory(currentPage,
						cut_chatEntity, MainApplication.getAppContext(), new HistoryDataManager.MsgCallback() {
							@Override
							public void onMsgsLoaded(MsgEntity result) {
								// handler is null once the last chat screen is gone; the page is
								// then dropped.
								if (ChatActivity.handler != null) {
									// On a first load (empty list, page 0) the newest stored page
									// is checked for gaps. If it is not continuous, the next page
									// is requested and isRetryGet marks that duplicates must be
									// removed. Otherwise currentPage follows the pager.
									if (msgEntity.getChatMsgs().size() == 0 && currentPage == 0L) {
										Pager pager = chatMsgDaoImp.getPager();
										// 首页消息不连续时需要重新获取
										if (!HistoryDataManager.buildChatHistoryRequest(chatMsgDaoImp.getChatMsgByPage(pager.getPage(),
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
										// A page for another conversation is emptied so it is not
										// merged here. Such a page can arrive after a newer chat
										// replaced the static chatEntity.
										if (!TextUtils.equals(chatEntity.getConversationId(),
												chatMsgs.get(0).getConversationId())) {
											result.getChatMsgs().clear();
										} else if (isRetryGet) {
											// 去掉已经显示的消息
											Iterator<ChatMsg> iterator = result.getChatMsgs().iterator();
											// Messages already shown are removed. Finding one ends
											// retry mode, but the loop still removes any later
											// duplicates.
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
	 * Loads the page holding displayMsg from local storage only, for the jump-to-message entry.
	 * Helper conversations keep currentPage as it is instead of looking up the message's page.
	 */
	public BackgroundTask searchRunable = new BackgroundTask() {
		@Override
		public void run() {
			if (displayMsg == null) {
				return;
			}
			if (!cut_chatEntity.getIsHelper()) {
				currentPage = chatMsgDaoImp.getPageById(displayMsg.getSequence());
			}
			try {
				HistoryDataManager.getInstance(MainApplication.getAppContext()).loadLocalChatMsgs(currentPage,
						cut_chatEntity, MainApplication.getAppContext(), new HistoryDataManager.MsgCallback() {
							@Override
							public void onMsgsLoaded(MsgEntity result) {
								if (result != null && ChatActivity.handler != null) {
									Message message = new Message();
									message.what = HANDLER_INIT_DATA_FINISH;
									message.obj = result;
									ChatActivity.handler.sendMessage(message);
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

	/**
	 * Order matters here. initView builds the list, adapter and edit box. initData then creates
	 * the static handler and audioManager and starts the first load. Only after that can
	 * setSpeakerphoneOn change the audio and initSendMsg post send checks to the handler.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Two stored values under chat_info are blanked each time the screen opens.
			PrefsUtil.putString(mContext,
					"star_login_sequenceid", "", "chat_info");
			PrefsUtil.putString(mContext,
					"star_login_token_loc", "", "chat_info");
		
		// When the system recreates the screen, for example while the camera app is open, the
		// saved photo path rebuilds cameraImg. The preference is then cleared so a later
		// recreation does not reuse the path.
		if (savedInstanceState != null) {
			photoPath = PrefsUtil.getString(mContext, PHOTO_PATH, "star_prefsname");
			if (!AppUtil.isBlank(photoPath)) {
				PrefsUtil.putString(mContext, PHOTO_PATH, (String) null, "star_prefsname");
				File file = new File(photoPath);
				// From API 24 plain file URIs cannot be shared with other apps, so a FileProvider
				// URI under the package's fileprovider authority is used instead.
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
		initPopupWindowNote(view);

		// Focusable so the popup's edit box can take keyboard input.
		popupWindow_note = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow_note.setFocusable(true);

		statusBarHeight = AppUtil.getStatusBarHeight(getApplicationContext());
		// Estimates keyboard visibility, where h is the part of the root view outside the visible
		// frame. Example: root 1920 px, status bar 72 px. With no keyboard the frame runs from 72
		// to 1920, so h is 72 and the keyboard counts as hidden. An 800 px keyboard moves the
		// bottom to 1120, h becomes 872 and isInputOn turns true.
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
			public void onGlobalLayout() {
			Rect r = new Rect();
			contentLayout.getWindowVisibleDisplayFrame(r);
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
		// Without an Intent there is no conversation to show, so the screen closes at once.
		if (intent == null) {
			mToast.show("\u6570\u636e\u9519\u8bef\uff01");
			finish();
			AppUtil.transitionSlideLeft(mContext);
			return;
		}
		viewType = intent.getIntExtra(TYPE_CHAT, 0);
		// SMS chats get a mostly read-only screen: initView disables the text, voice, expression
		// and send controls.
		if (viewType == SMS_CHAT) {
			isSmsChat = true;
		}
		chatEntity = (ChatEntity) intent.getSerializableExtra(CHAT_DATA);
		// A conversation id is required because session registration, sending and the draft keys
		// all use it, and sendNewMsg splits it at its slash.
		if (chatEntity == null || TextUtils.isEmpty(chatEntity.getConversationId())) {
			mToast.show("\u6570\u636e\u9519\u8bef\uff01");
			finish();
			AppUtil.transitionSlideLeft(mContext);
			return;
		}
		cut_chatEntity = chatEntity;
		str_rermind_name = cut_chatEntity.getRemindFromName();
		str_rermind_content = cut_chatEntity.getRemindContent();
		initView();
		initData();
		// Speaker mode defaults to on. audioManager exists only after initData, which is why this
		// call comes after it.
		isSpeaker = PrefsUtil.getBoolean2(ChatActivity.this, "is_speaker_mode", true, "setting_info");
		setSpeakerphoneOn(isSpeaker);
		if (isSpeaker) {
			spearkerView.setBackgroundResource(R.drawable.speaker);
		} else {
			spearkerView.setBackgroundResource(R.drawable.earphone);
		}
		// Allows one HANDLER_LOADIMG_FINISH to reset the adapter and scroll to the end.
		isloadimg = true;
		MainApplication.addActivity(this);
		// Registers this conversation as open with the server; onPause sends the matching leave.
		setSessionStatus(true);
		initSendMsg();
		initPersonData();
	}

	/**
	 * Sends forwarded messages that must go out at once. Each one is turned into a fresh outgoing
	 * message: sequence 0, no id, sending state, sent by self, a new packet id. A send-state check
	 * is scheduled for 500 ms later and the send starts immediately. retransmitMsgs is filled in
	 * initData, so this must run after it.
	 */
	private void initSendMsg() {
		viewType = intent.getIntExtra(TYPE_CHAT, 0);
		if (viewType == RETRANSMIT_CHAT) {
			int type = intent.getIntExtra(TYPE_FILE, -1);
			if (type == LOCAL_FILE) {
				for (final ChatMsg chatMsg : retransmitMsgs) {
					chatMsg.setSequence(0L);
					chatMsg.setId(null);
					chatMsg.setSndRcvState(ChatMsg.SND_RCV_ING);
					chatMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
					chatMsg.setPacketId(AppUtil.generateUuid());
					chatMsg.setDownloadStatus(ChatMsg.UPLOADING);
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
					msg.setSndRcvState(ChatMsg.SND_RCV_ING);
					msg.setSrcType(ChatMsg.SRC_TYPE_SELF);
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

	/**
	 * Each pause tells the server the user left the conversation; onResume registers again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		setSessionStatus(false);
	}

	/**
	 * Registers again only when MainApplication reports a chat screen and chatEntity is still set.
	 * It then posts the current chat to NotificationHelper's handler with code 0, as
	 * initUnReadCount also does.
	 */
	@Override
	protected void onResume() {
		super.onResume();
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

	/**
	 * Saves the draft and its mentions before clearing shared state. Mentions are stored as a
	 * comma-joined jid list, with all@y appended for the all-members mention: jids a and b plus
	 * all give "a,b,all@y". initView reads both keys back on the next open.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Broadcasts HIDE_LOCAL_BAR as false, then clears the unread counts other screens show for
		// this chat.
		showLocalBar();
		initUnReadCount();
		if (cut_chatEntity != null) {
			PrefsUtil.putString(this, cut_chatEntity.getConversationId() + "_draft", editText.getEditableText().toString(),
					"chat_info");
			
			// The remind key is written only when there are mentions; otherwise the old value
			// stays. initView reads it only if the restored draft still contains a mention token.
			if ((orgRemindPersonInfos != null && orgRemindPersonInfos.size() > 0)
					|| isRemindAll) {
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
			chatEntity = null;
		}
		MainApplication.removeActivity(this);
		VoicePlayerHelper.stop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// hasChatActivity is asked after this screen was removed, so another open chat screen
		// keeps the shared static handler and the audio mode.
		if (!MainApplication.hasChatActivity()) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
			if (audioManager != null) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}
		}

	}

	/**
	 * Sends the hide-local-bar action with its extra set to false.
	 */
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
		// Tells the server whether the user is in this conversation. The id must split into
		// exactly two parts at a slash, and the second part is the peer jid: "me/peer" gives jid
		// peer, with action 1 on entry and 0 on leaving. Any other shape sends nothing.
		// synchronized runs calls on this instance one at a time.
		if (cut_chatEntity == null) {
			return;
		}
		String conversationId = cut_chatEntity.getConversationId();
		String[] split = conversationId.split("/");
		if (split == null || split.length != 2) {
			return;
		}
		RegisterChatPacket.Item item = new RegisterChatPacket.Item();
		item.setAction(status ? 1 : 0);
		item.setJid(split[1]);
		List<RegisterChatPacket.Item> items = new ArrayList<RegisterChatPacket.Item>();
		items.add(item);
		RegisterChatPacket registerChatPacket = new RegisterChatPacket(
				GeneralManager.getServicePublish(), "", items);
		GeneralManager.getInstance().sendPacket2(registerChatPacket);
	}

	InputMethodManager inputManager;

	/**
	 * Builds every view and listener. The title buttons depend on the conversation type.
	 * One-to-one chats show settings, except SMS chats, where both right buttons are hidden. Group
	 * chats add the video button, and headline accounts hide the right button.
	 */
	private void initView() {
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		common_title_left_text = (TextView) findViewById(R.id.common_title_left_text);
		activity_chat_layout_input = (RelativeLayout) findViewById(R.id.activity_chat_layout_input);
		if (viewType != 4){
			activity_chat_layout_input.setVisibility(View.VISIBLE);
		}
		if (TextUtils.equals(Type.chat.toString(), cut_chatEntity.getConversationType())){
			common_title_left_text.setVisibility(View.VISIBLE);
			if (isSmsChat){
				rightBtn.setVisibility(View.INVISIBLE);
				rightLeftBtn.setVisibility(View.INVISIBLE);
				// In SMS chats rightLeftBtn, though invisible, is moved to the right edge and
				// centred vertically.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				rightLeftBtn.setLayoutParams(lp);
			}else{
				showRightNavaBtn(R.drawable.bg_setting);// 1对1 	
			}
		}else if (TextUtils.equals(Type.groupchat.toString(), cut_chatEntity.getConversationType())){
			common_title_left_text.setVisibility(View.VISIBLE);
			showRightLeftNavaBtn(R.drawable.index_video_call);// 群聊
			showRightNavaBtn(R.drawable.bg_setting);
		}else if (TextUtils.equals(Type.headline.toString(), cut_chatEntity.getConversationType())){// 公众账号
			showRightNavaBtn(0);
		}
		
		
		titleText.setText(cut_chatEntity.getName());

		options = new ArrayList<ChatOption>();
		gridViewOptionsMap = new HashMap<Integer, String>();
		// SMS chats show disabled-looking image and camera icons, and onItemClick returns early
		// for those options.
		if (isSmsChat){
			options.add(new ChatOption(R.drawable.picture_unenable, R.string.image,false)); //图像
			// Keys are 1-based positions taken after each add. Image is under 1, camera under 2,
			// SMS (in SMS chats) or file (in person and group chats) under 3, and feedback, when present, after them.
			gridViewOptionsMap.put(options.size(), "图片");
			options.add(new ChatOption(R.drawable.camera_unenable, R.string.camera,false)); //拍摄
			gridViewOptionsMap.put(options.size(), "照相");
			options.add(new ChatOption(R.drawable.sms, R.string.sms, !PrefsUtil.getBoolean2(mContext, "dot_sms", false, "star_prefsname"))); //短信
			gridViewOptionsMap.put(options.size(), ">短信");
		}else{
			options.add(new ChatOption(R.drawable.picture, R.string.image,false)); //图像
			gridViewOptionsMap.put(options.size(), "图片");
			options.add(new ChatOption(R.drawable.camera, R.string.camera,false)); //拍摄
			gridViewOptionsMap.put(options.size(), "照相");
			// Headline accounts get no file option, so their feedback option lands at key 3.
			if (!TextUtils.equals(chatEntity.getConversationType(), Type.headline.toString())) {
				options.add(new ChatOption(R.drawable.file_xx, R.string.file, false)); //文件
				gridViewOptionsMap.put(options.size(), "文件");
			}
		}
		if (!TextUtils.equals(chatEntity.getConversationType(), Type.chat.toString())) {// 不是1聊天
			if (TextUtils.equals(chatEntity.getConversationType(),Type.groupchat.toString())) {
				if (TextUtils.equals(chatEntity.getGroupType(), "1")) {
				} else if (TextUtils.equals(chatEntity.getGroupType(), "2")) {
				} else if (TextUtils.equals(chatEntity.getGroupType(), "0")) {
				}

			} else if (TextUtils.equals(chatEntity.getConversationType(),Type.headline.toString())) {
				// The feedback dot shows until the first feedback tap sets dot_feedback.
				if (!PrefsUtil.getBoolean2(mContext, "dot_feedback", false, "star_prefsname")) {

					options.add(new ChatOption(R.drawable.feed_back, R.string.feed_back, true));
				} else {
					options.add(new ChatOption(R.drawable.feed_back, R.string.feed_back, false));

				}
				gridViewOptionsMap.put(options.size(), "意见反馈");// 意见反馈
			}
		}
		optionsView = new ChatOptionsView(this,R.id.activity_chat_layout_options, new ChatOptionAdapter(this, options));
		optionsView.setItemClickListener(this);
		optionsSendBtn = (TextView) findViewById(R.id.activity_chat_more_send);
		optionsSendBtn.setOnClickListener(this);
		activity_chat_more_dot = (ImageView) findViewById(R.id.activity_chat_more_dot);

		
		
		indicatorLayout = (LinearLayout)findViewById(R.id.char_expression_indicator);

		//表情适配器
		expressionGridViewAdapter = new ExpressionAdapter(this, items);
		expressionLayout = (RelativeLayout) findViewById(R.id.activity_chat_layout_expression);
		expressionLayout.setOnClickListener(this);
		expressionBtn = (ImageView) findViewById(R.id.activity_chat_expression);
		expressionBtn.setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.chat_expression_viewPager);
		views = new ArrayList<ExpressionView>();
		indicatorLayout.removeAllViews();
		// Indicator dots get a margin of 2.5 scaled units on every side.
		int margin = (int) (2.5 * MainApplication.imageDensityScale);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.setMargins(margin, margin, margin, margin);
		ExpressionGridView gridView;
		// One grid per emoticon page. The page's delete button sends a KEYCODE_DEL press to the
		// edit box, so an emoticon code under a span is removed just as a key press would remove
		// it.
		for (int i=0; i<EmoticonRes.PAGE_COUNT; i++) {
			gridView = new ExpressionGridView(this, EmoticonRes.getEmoticonIconPage(i),this);
			gridView.setGravity(Gravity.CENTER);
			
			ExpressionView expressionView = new ExpressionView(this,gridView, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (editText != null) {
						KeyEvent dkeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
						editText.onKeyDown(KeyEvent.KEYCODE_DEL, dkeyEvent);
					}
				}
			});
			views.add(expressionView);
			// Page 0 starts with the test_othr background and the others with test_cur.
			// onPageSelected keeps that pairing as pages change.
			ImageView indicatorImage = new ImageView(mContext);
			indicatorImage.setLayoutParams(lp);
			/**设置指示器的图片*/
			if (i == 0) {
				indicatorImage.setBackgroundResource(R.drawable.test_othr);
			} else{
				indicatorImage.setBackgroundResource(R.drawable.test_cur);
			}
			indicatorLayout.addView(indicatorImage);
		}
		//将view加入适配器
		viewPagerAdapter = new ExpressionPagerAdapter(this, views);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Only the selected page and its neighbours are repainted, which is enough while
				// the page moves one step at a time. The edge branches assume at least two pages.
				if (arg0 == 0) {
					indicatorLayout.getChildAt(arg0).setBackgroundResource(R.drawable.test_othr);
					indicatorLayout.getChildAt(arg0 + 1).setBackgroundResource(R.drawable.test_cur);
				}else if (arg0 == EmoticonRes.PAGE_COUNT - 1) {
					indicatorLayout.getChildAt(arg0).setBackgroundResource(R.drawable.test_othr);
					indicatorLayout.getChildAt(arg0 - 1).setBackgroundResource(R.drawable.test_cur);			
				}else {
					indicatorLayout.getChildAt(arg0).setBackgroundResource(R.drawable.test_othr);
					indicatorLayout.getChildAt(arg0 + 1).setBackgroundResource(R.drawable.test_cur);
					indicatorLayout.getChildAt(arg0 - 1).setBackgroundResource(R.drawable.test_cur);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
		
		voiceBtn = (ImageView) findViewById(R.id.activity_chat_voice);
		voiceBtn.setOnClickListener(this);
		voiceLayout = (RelativeLayout) findViewById(R.id.activity_chat_layout_voice);
		//语音录制界面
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
		stateText = (TextView) findViewById(R.id.common_title_middle_state);// 显示在线状态
		displayOnlineState();

		activity_main_msg_count = (ImageView) findViewById(R.id.activity_main_msg_count);

		rl_close_remind_msg = (RelativeLayout) findViewById(R.id.rl_close_remind_msg);
		rl_img_rermind = (RelativeLayout) findViewById(R.id.rl_img_rermind);
		rl_close_remind_msg.setOnClickListener(this);
		rl_img_rermind.setOnClickListener(this);
		tv_rermind_name = (TextView) findViewById(R.id.tv_rermind_name);
		tv_rermind_content = (TextView) findViewById(R.id.tv_rermind_content);

		if (!PrefsUtil.getBoolean2(mContext, "dot_phone", false, "star_prefsname")) {
			if (TextUtils.equals(chatEntity.getConversationType(),Type.chat.toString())) {

			}
		}
		// The dot on the more button shows until the first tap on it with an empty edit box sets
		// dot_more.
		if (!PrefsUtil.getBoolean2(mContext, "dot_more", false, "star_prefsname")) {
			activity_chat_more_dot.setVisibility(View.VISIBLE);
		}

		// 是否显示@提醒框
		if (str_rermind_name != null && str_rermind_content != null) {
			// Reached only when the reminder has both a sender name and content. The content text
			// is set only when it contains mention tokens, which are first replaced by display
			// names.
			rl_close_remind_msg.setVisibility(View.VISIBLE);// 显示消息提醒
			rl_img_rermind.setVisibility(View.VISIBLE);// 显示消息提醒
			tv_rermind_name.setText(str_rermind_name + ":");
			if (AppUtil.hasAtMention(str_rermind_content) || str_rermind_content.contains("[\\@all@y] ")) {
				str_rermind_content = AppUtil.replaceAtMentions(str_rermind_content, mContext);
				tv_rermind_content.setText(str_rermind_content);
			}
		}

		editText = (EditTextChatView) findViewById(R.id.activity_chat_edit);
		// The cursor stays hidden until the edit box is tapped.
		editText.setCursorVisible(false);
		unLookView = (TextView) findViewById(R.id.activity_chat_unlook);
		unLookView.setVisibility(View.GONE);
		unLookView.setText("");
		unLookView.setOnClickListener(this);
		moreUnreadLayout = (RelativeLayout)findViewById(R.id.activity_chat_more_unread_layout);
		moreUnreadText = (TextView)findViewById(R.id.activity_chat_more_unread_text);
		
		if(chatEntity.getUnReadCount2()>19 && chatEntity.getUnReadCount2()<100){
			moreUnreadLayout.setVisibility(View.VISIBLE);
			moreUnreadText.setText(chatEntity.getUnReadCount2()+"条新消息");
			moreUnreadLayout.setOnClickListener(this);
		}else{
			moreUnreadLayout.setVisibility(View.GONE);
		}
		
		arrowView = (ImageView) findViewById(R.id.activity_chat_arrow);
		arrowLayout = (RelativeLayout) findViewById(R.id.activity_chat_arrow_layout);
		arrowLayout.setOnClickListener(this);
		
		
		// Keeps the send button, the mention chips and the mention list in step with the text.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() != 0) {
					optionsSendBtn.setBackgroundResource(R.drawable.opt_send_btn_style);
					optionsSendBtn.setText(R.string.send);
					activity_chat_more_dot.setVisibility(View.GONE);
					isHasText = true;

					// 当且仅当编辑框内容有更改才会执行提醒功能
					String currentText = String.valueOf(editText.getText());// 输入框最新文本
					// Chips are rebuilt only when mentions exist and the text changed since the
					// last rebuild. editStrTemp is updated first because setAtImageSpan calls
					// setTextKeepState, which re-enters this method with equal text and so skips a
					// second rebuild.
					if (orgRemindPersonInfos != null && orgRemindPersonInfos.size() > 0 && !TextUtils.equals(editStrTemp,String.valueOf(editText.getText()))) {
						if (AppUtil.hasAtMention(String.valueOf(editText.getText()))|| String.valueOf(editText.getText()).contains("[\\@all@y] ")) {
							editStrTemp = String.valueOf(editText.getText());
							StringBuffer sbBuffer = new StringBuffer();
							for (int i = 0; i < orgRemindPersonInfos.size(); i++) {
								if (i == 0) {
									sbBuffer.append("[\\@" + orgRemindPersonInfos.get(i).getProfileId() + "] ");
								} else if (i > 0) {
									sbBuffer.append(",[\\@" + orgRemindPersonInfos.get(i).getProfileId() + "] ");
								}
							}
							if (isRemindAll) {
								if (AppUtil.isBlank("" + sbBuffer)) {
									sbBuffer.append("[\\@all@y] ");
								} else {
									sbBuffer.append(",[\\@all@y] ");
								}
							}
							setAtImageSpan(String.valueOf(sbBuffer));
						}
					}

					// 判断是否有@信息被删除，如果有，则移除之前已@的profileId
					// 1、判断已@的是否还在编辑框中。如果不在编辑框中，则将其移除出集合
					int position = -1;
					// Only the first mention whose token has vanished is removed per change.
					// Deleting one chip removes one token, so one removal per edit normally keeps
					// the list right.
					for (int i = 0; i < orgRemindPersonInfos.size(); i++) {
						if (!currentText.contains("[\\@" + orgRemindPersonInfos.get(i).getProfileId() + "]")) {
							position = i;// 记录从编辑框中消失的已@的信息索引
							break;
						}
					}
					if (position != -1) {
						// 将从编辑框中消失的已@的信息移除
						orgRemindPersonInfos.remove(position);
					}
					// 2、当前输入框是否不再含有@all字样，如果不含有则设置@all提醒为false
					if (!currentText.contains("[\\@all@y]")) {
						isRemindAll = false;
					}

					// The length filter caps the text at 2000 chars, so reaching the cap shows the
					// limit toast.
					if (s.length() >= 2000) {
						mToast.show(mContext.getString(R.string.editinput_chatmsg));
					} 
					
				} else {
					// Blank text turns the button back into more, and its dot shows again unless
					// dot_more is set.
					optionsSendBtn.setBackgroundResource(R.drawable.opt_more_style);
					optionsSendBtn.setText("");
					if (!PrefsUtil.getBoolean2(mContext, "dot_more", false, "star_prefsname")) {
						activity_chat_more_dot.setVisibility(View.VISIBLE);
					}
					
					isHasText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
		});

		editText.setOnClickListener(this);
		// Focus on the edit box closes the other panels, just as a tap does.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					onClickInputEdit();
				}
			}
		});

		// 设置编辑框的筛选器
		chatEditInputFilter = new ChatEditInputFilter(mContext, chatEntity.getJid(),editText);

		//会话草稿
		
		String draft = PrefsUtil.getString3(this, chatEntity.getConversationId()+"_draft", "chat_info");
		editText.setText(draft);
		// Rebuilds mention state from the saved jid list. The all marker sets isRemindAll, other
		// jids are looked up locally, and unknown ones are skipped. Example: "a,all@y", where a
		// has profile 1001, gives profileIdStr "[\@1001] ,[\@all@y] " before the chips are drawn.
		if (AppUtil.hasAtMention(draft) || draft.contains("[\\@all@y] ")) {
			String atStr = PrefsUtil.getString3(this, chatEntity.getConversationId()+"_draft_remind", "chat_info");
			if (atStr != null) {
				try {
					StringBuffer sb = new StringBuffer();
					String[] remindStr = atStr.split(",");
					if (membPersonInfoDaoImp == null) {
						membPersonInfoDaoImp = PersonInfoDaoImp.getInstance(this);
					}
					if (remindStr != null && remindStr.length > 0) {
						for (int i = 0; i < remindStr.length; i++) {
							if (TextUtils.equals(remindStr[i], "all@y")) {
								if (AppUtil.isBlank(sb.toString())) {
									sb.append("[\\@" + remindStr[i] + "] ");
								} else {
									sb.append(",[\\@" + remindStr[i] + "] ");
								}
								isRemindAll = true;
							} else {
								PersonInfo info = membPersonInfoDaoImp.getPersonInfoByJid(remindStr[i]);
								if (info != null) {
									if (!orgRemindPersonInfos.contains(info)) {
										orgRemindPersonInfos.add(info);
									}
									if (AppUtil.isBlank(sb.toString())) {
										sb.append("[\\@" + info.getProfileId() + "] ");
									} else {
										sb.append(",[\\@" + info.getProfileId() + "] ");
									}
								}
							}
						}
					}
					profileIdStr = String.valueOf(sb);
					setAtImageSpan(profileIdStr);
				} catch (UnloginException e) {
					e.printStackTrace();
				} catch (AccountException e) {
					e.printStackTrace();
				}
			}
		}

		// Only group chats get the mention filter; every chat caps the text at 2000 chars.
		if (TextUtils.equals(Type.groupchat.toString(), cut_chatEntity.getConversationType())) {// 群聊
			// 群聊需要显示@功能，需要筛选器过滤
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2000),chatEditInputFilter });
		} else {
			// 非群聊不需要添加筛选器
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2000) });
		}

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		
		if (msgEntity == null) {
			msgEntity = new MsgEntity();
		}
		msgEntity.setChatEntity(chatEntity);
		chatListAdapter = new ChatMsgAdapter(this, msgEntity, this,this,this);
		listView = (ChatListView) findViewById(R.id.activity_chat_list);
		listView.setAdapter(chatListAdapter);

		// Pull-down loads the previous page while currentPage is above 1; at 1 or below the
		// spinner just stops. Example: page 3 becomes 2, and baseRunable prepends page 2.
		listView.setPullLoadMoreEnable(true);
		listView.setChatListViewListener(new ChatListView.ChatListViewListener() {
			@Override
			public void onRefresh() {
				long tempPage = currentPage;
				if (currentPage > 1) {
					currentPage--;
					ThreadUtil.executor.execute(baseRunable);
				} else {
					listView.stopRefreshing();
				}
			}

			// A touch on the list closes every panel, returns to text entry (type 3) and hides the
			// keyboard. SMS chats ignore it.
			@Override
			public void onTouchDown() {
				if(isSmsChat){
					return;
				}
				if (isInputOn) {
					inputManager.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				voiceLayout.setVisibility(View.GONE);
				voiceBtn.setBackgroundResource(R.drawable.opt_voice_style);
				arrowLayout.setVisibility(View.GONE);
				arrowView.setBackgroundResource(R.drawable.arrow_down);
				arrowState = 0;
				expressionLayout.setVisibility(View.GONE);
				expressionBtn.setBackgroundResource(R.drawable.opt_expression_style);
				optionsView.setVisibility(View.GONE);
				type = 3;
				isEnableSend = true;
				if (isHasText) {
					optionsSendBtn.setBackgroundResource(R.drawable.opt_send_btn_style);
					optionsSendBtn.setText(R.string.send);
				} else {
					optionsSendBtn.setBackgroundResource(R.drawable.opt_more_style);
					optionsSendBtn.setText("");
				}
				editText.setVisibility(View.VISIBLE);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Starting to drag the list hides the keyboard.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& isInputOn) {
					inputManager.hideSoftInputFromWindow(
							getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// visibleItemCount 当前能够看到的部分list中item的数目
				// firstVisibleItem 第一个可见item的序号
				// totalItemCount list的总数目
				
				String s=unLookView.getText().toString();
				// unLookView counts new messages that arrived below the visible rows, and hides
				// once the bottom rows come into view. With 50 items and 3 unseen, that happens
				// when first plus visible reaches 50 - 3 - 1 = 46.
				if(!TextUtils.isEmpty(s)){
					try{
						if(((firstVisibleItem+visibleItemCount>=(totalItemCount-Integer.parseInt(s)-1)))){
							
								unLookView.setVisibility(View.GONE);
								unLookView.setText("");
							
						}
						}catch(NumberFormatException e){
							
							e.printStackTrace();
						}
					
					
				}else{
					
					unLookView.setVisibility(View.GONE);
					unLookView.setText("");
				}
				
			}
		});

		if (isSmsChat) {
			expressionBtn.setEnabled(false);
			voiceBtn.setEnabled(false);
			editText.setEnabled(false);
			optionsSendBtn.setEnabled(false);
		}
	}

	/**
	 * 显示对方当前的在线状态
	 */
	private void displayOnlineState() {
		
		// Fills the title's state line for one-to-one chats only. No entry in
		// MainApplication.personStateMachines means offline. A PC terminal shows online, away or
		// busy, and the two mobile terminal types show a platform name before the online text.
		// Other terminal types leave the text unchanged.
		if(chatEntity==null){
			return;
		}
		if (TextUtils.equals(chatEntity.getConversationType(),
				org.jivesoftware.smack.packet.Message.Type.chat.toString())) {
			stateText.setVisibility(View.VISIBLE);
			PersonStateMachine stateTemp = MainApplication.personStateMachines
					.get(chatEntity.getJid());
			if (stateTemp != null) {
				PersonStateMachine.TerminalState state = stateTemp
						.getPersonState();
				
				if(!PersonStateMachine.PersonStateType.USER_OFFILNE.equals(state.getPersonState())){
					if (PersonStateMachine.TerminalType.PC.equals(state.getTerminalType())) {
						PersonStateMachine.TerminalStateType type = state.getTerminalState();
						String statestr = mContext.getString(R.string.state_online);
						if(PersonStateMachine.TerminalStateType.AWAY.equals(type)){
							statestr = mContext.getString(R.string.state_awqy);
						}else if(PersonStateMachine.TerminalStateType.BUSY.equals(type)){
							statestr = mContext.getString(R.string.state_busy);
						}
						stateText.setText(statestr);
					} else if (PersonStateMachine.TerminalType.ADNROID.equals(state
							.getTerminalType())) {
						stateText.setText("Android"+mContext.getString(R.string.state_online));
					} else if (PersonStateMachine.TerminalType.IOS.equals(state
							.getTerminalType())) {
						stateText.setText("iPhone"+mContext.getString(R.string.state_online));
					}
				}else{
					stateText.setText(mContext
							.getString(R.string.state_offline));
				}
			}else{
				stateText.setText(mContext.getString(R.string.state_offline));
			}
		} else {

			stateText.setVisibility(View.GONE);
		}
	}
  /**
   * One map per loaded picture message, with keys packetId_index and image paths as values.
   * diaplayPicture flattens these maps into the viewer's list.
   */
  List<HashMap<String, String>> dataMaps;

  /**
   * Prepares data and the static handler, then starts the first load. The conversation's unread
   * count is first zeroed in storage and in other screens. Everything runs in one try, so an
   * UnloginException or AccountException skips creating the handler and loading.
   */
  public void initData() {
    try {
      if (membPersonInfoDaoImp == null) {
        membPersonInfoDaoImp = PersonInfoDaoImp.getInstance(this);
      }
      if (userInfoDaoImp == null) {
        userInfoDaoImp = UserInfoDaoImp.getInstance(this);
      }
      ChatInfoDaoImp chatInfoDaoImp = ChatInfoDaoImp.getInstance(this);
      ChatInfo chatInfo = new ChatInfo();
      chatInfo.setConversationId(chatEntity.getConversationId());
      chatInfo.setUnreadCount(0);
      chatInfoDaoImp.updateWithId(chatInfo, null, null);
      chatMsgDaoImp = ChatMsgDaoImp.getInstance(this);
      helperMsgDaoImp = HelperMsgDaoImp.getInstance(this);
      // currentPage starts at the conversation's stored page count, so the first load fetches the
      // newest page.
      currentPage = chatMsgDaoImp.getChatMsgPage(chatEntity.getConversationId());
      chatMsgDaoImp.clearUnReadById(chatEntity.getConversationId());
      initUnReadCount();
      if (IndexActivity.messageHandler != null) {
        IndexActivity.messageHandler.sendEmptyMessage(23222);
      }
      viewType = intent.getIntExtra("type_chat", 0);
      if (viewType == 1) {
        retransmitMsgs = (List<ChatMsg>) intent.getSerializableExtra("chat_msg");
        // Forwards with TYPE_FILE 5 are reset here as new outgoing messages with a new stanza id.
        // They are sent only after the first page loads, in HANDLER_INIT_DATA_FINISH.
        if (retransmitMsgs != null && intent.getIntExtra("type_file", -1) == 5)
          for (ChatMsg chatMsg : retransmitMsgs) { // 需要转发的文件
            chatMsg.setSequence(0L);
            chatMsg.setId(null);
            chatMsg.setSndRcvState(ChatMsg.SND_RCV_ING);
            chatMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
            chatMsg.setPacketId(StanzaIdUtil.newStanzaId());
          }
      } else if (viewType == 2) {
        // Entered from a notification: screens other than the index are closed, and the index
        // handler receives code 0.
        MainApplication.finishAllExceptIndex();
        if (IndexActivity.messageHandler != null) {
          Message message = new Message();
          message.what = 0;
          IndexActivity.messageHandler.sendMessage(message);
        }
      } else if (viewType == 6) {
        displayMsg = (ChatMsg) intent.getSerializableExtra("chat_msg");
      }
      if (dataMaps == null) {
        dataMaps = new ArrayList<HashMap<String, String>>();
      }
      chatRecordUtil = new VoiceRecordHelper(new Handler(), voiceNotDelImage);
      audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
      // Every case ends by returning true, so the Handler's own handleMessage never runs. initData
      // runs from onCreate, so this callback runs on the main thread.
      handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
          if (msg == null) return true;
          switch (msg.what) {

            case HANDLER_LOADIMG_FINISH:
              // Resets the adapter and scrolls to the end once, only for normal entry (viewType 0)
              // and only while isloadimg is set.
              if (viewType == 0 && isloadimg) {
                listView.setAdapter(chatListAdapter);
                listView.setSelection(chatListAdapter.getCount());
                isloadimg = false;
              }
              break;
            case HANDLER_INIT_DATA_FINISH:
              dismissProgressDialog();
              listView.stopRefreshing();
              if (msg.obj != null) {
                final MsgEntity entity = (MsgEntity) msg.obj;
                // 查询出数据
                if (intent.getIntExtra("type_file", -1) == 5) {
                  // With TYPE_FILE 5, an empty first page still sends the pending forwards and
                  // skips the merge below.
                  if (entity.getChatMsgs() == null || entity.getChatMsgs().size() == 0) {
                    if (retransmitMsgs != null && retransmitMsgs.size() > 0) {// 转发数据
                      for (ChatMsg chatMsg : retransmitMsgs) { // 需要转发的文件
                        ChatMsgUtil.saveAndSendMsg(ChatActivity.this, chatMsg);
                      }
                      retransmitMsgs.clear();
                    }
                    break;
                  }
                }
                if (msgEntity == null) {
                  msgEntity = new MsgEntity();
                }
                if (isClear) {
                  msgEntity.getChatMsgs().clear();
                  isClear = false;
                }
                // p holds the size before the merge; 0 means this is the first load. Inserting at
                // index 0 keeps older pages above newer ones.
                int p = msgEntity.getChatMsgs().size();
                msgEntity.getChatMsgs().addAll(0, entity.getChatMsgs());
                msgEntity.getMembSumMap().putAll(entity.getMembSumMap());
                listView.requestLayout();
                chatListAdapter.notifyDataSetChanged();
                filterImageEntities();
                // On a first load with TYPE_CHAT 6, the list scrolls to displayMsg, posted so the
                // selection runs after the new rows are laid out. Any other first load scrolls to
                // the end and sends pending forwards.
                if (p == 0) {
                  if (viewType == 6) {
                    for (ChatMsg chatMsg : msgEntity.getChatMsgs()) {
                      if (chatMsg.equals(displayMsg)) {
                        final int selectPos = msgEntity.getChatMsgs().indexOf(chatMsg);
                        handler.post(new Runnable() {
                          @Override public void run() {
                            listView.setSelection(selectPos);
                          }
                        });
                        break;
                      }
                    }
                    break;
                  }
                  listView.setSelection(msgEntity.getChatMsgs().size() - 1);
                  if (intent.getIntExtra("type_file", -1) == 5
                      && retransmitMsgs != null
                      && retransmitMsgs.size() > 0) {// 转发数据
                    for (ChatMsg chatMsg : retransmitMsgs) { // 需要转发的文件
                      ChatMsgUtil.saveAndSendMsg(ChatActivity.this, chatMsg);
                    }
                    retransmitMsgs.clear();
                  }
                } else {
                  // An older page was prepended. Selecting its last row keeps the earlier top row
                  // just below it, so the view does not jump: with 20 rows shown and 15 loaded,
                  // row 14 is selected. The banner hides when the first unread message, sequence
                  // last - unread + 1 (250 - 30 + 1 = 221), lies below the first visible row.
                  listView.requestFocusFromTouch();
                  listView.setSelection(entity.getChatMsgs().size() - 1);
                  List<ChatMsg>lst = msgEntity.getChatMsgs();
                  long count = lst.get(lst.size() - 1).getSequence();
                  if (chatEntity != null) {
                    long mark = count - (chatEntity.getUnReadCount2()) + 1;
                    ChatMsg chatMsg = chatMsgDaoImp.getMsgByMsgId(mark);
                    if (chatMsg == null) return true;
                    int pos = lst.indexOf(chatMsg);
                    if (listView.getFirstVisiblePosition() < pos) {
                      moreUnreadLayout.setVisibility(View.GONE);
                    }
                  }
                }
              }
              break;
            // Replaces the list and member map with the unread preview page, then jumps to the
            // first unread message, computed as in the init case. An empty page or a missing
            // message stops early.
            case HANDLER_PREVIEW_UNREAD_MSG:
              dismissProgressDialog();
              listView.stopRefreshing();
              if (msg.obj != null) {
                MsgEntity entity = (MsgEntity) msg.obj;
                if (msgEntity == null) {
                  msgEntity = new MsgEntity();
                }
                msgEntity.getChatMsgs().clear();
                msgEntity.getMembSumMap().clear();
                msgEntity.getChatMsgs().addAll(0, entity.getChatMsgs());
                msgEntity.getMembSumMap().putAll(entity.getMembSumMap());
                listView.requestLayout();
                chatListAdapter.notifyDataSetChanged();
                List<ChatMsg> lst = msgEntity.getChatMsgs();
                if (lst.isEmpty()) return true;
                long mark = lst.get(lst.size() - 1).getSequence() - chatEntity.getUnReadCount2() + 1;
                ChatMsg chatMsg = chatMsgDaoImp.getMsgByMsgId(mark);
                if (chatMsg == null) return true;
                int pos = lst.indexOf(chatMsg);
                listView.setAdapter(chatListAdapter);
                listView.setSelection(pos);
                filterImageEntities();
              }
              break;
            // Redraws the list and the title, since receivers may have changed the name and icon
            // on cut_chatEntity.
            case HANDLER_DATA_CHANGE_FINISH:
              Log.i("testtt", " 数据改变了，更新操作");
              if (chatListAdapter != null) {
                listView.requestLayout();
                chatListAdapter.notifyDataSetChanged();
              }
              titleText.setText(cut_chatEntity.getName());
              break;
            // The bundle carries the picker's image list and compress flag, which go to
            // onSelectImageBack.
            case HANDLER_SEND_NEW_MSG:
              Bundle bundle = msg.getData();
              if (bundle == null) return true;
              ArrayList selectedImages = bundle.getParcelableArrayList("selected_images");
              boolean isCompress = bundle.getBoolean("is_compress", true);
              if (selectedImages == null) return true;
              onSelectImageBack(selectedImages, isCompress);
              break;
            // Adds one to the unseen counter in unLookView: empty becomes 1 and "3" becomes 4.
            // Non-numeric text is left unchanged, though the view is still shown.
            case HANDLER_NEW_UNLOOK:
              String str = unLookView.getText().toString();
              unLookView.setVisibility(View.VISIBLE);
              if (!TextUtils.isEmpty(str)) {
                try {
                  int txt = Integer.parseInt(str);
                  unLookView.setText(txt + 1 + "");
                } catch (NumberFormatException e) {
                  e.printStackTrace();
                }
              } else {
                unLookView.setText("1");
              }
              break;
            // A new message scrolls to the end and sets viewType to 0, so the screen behaves as a
            // normal chat from then on.
            case HANDLER_GET_NEW_MSG:
              viewType = 0;
              listView.setSelection(listView.getCount() - 1);
              break;
            case RECEIVEDFILEACTIVITY_GETDATA:
              FileTaskInfo fileTaskInfo = (FileTaskInfo) msg.obj;
              if (fileTaskInfo != null) {
                LogUtils.logInfo("testtt", "taskId=" + fileTaskInfo.getTaskId());
              }
              break;
            case SET_SESSION_STATUS:
              setSessionStatus(true);
              break;
            // If showing the popup throws, the same code is posted again 100 ms later, so it
            // retries until the popup shows.
            case SMS_POPUP_SHOW:
              try {
                openPopupWindowNote(findViewById(R.id.rl_chat));
              } catch (Exception e) {
                LogUtils.logError("error:", "ChatActivity is no  complete");
                handler.sendEmptyMessageDelayed(SMS_POPUP_SHOW, 100);
                break;
              }

              break;
            // Receiver results arrive as bundles holding three lists. The process methods run here
            // on the main thread, so they may change msgEntity and views.
            case HANDLER_MEMB_SUM_PROCESS: {
              Bundle data = msg.getData();
              if (data != null) {
                processPersonInfo((List) data.get("newInfos"), (List) data.get("deleteInfos"), (List) data.get("modifyInfos"),
                    data.getBoolean("isAll"));
              }
              break;
            }
            case HANDLER_GROUP_INFO_PROCESS: {
              Bundle data = msg.getData();
              if (data != null) {
                processGroupInfo((List) data.get("newInfos"), (List) data.get("deleteInfos"), (List) data.get("modifyInfos"),
                    data.getBoolean("isAll"));
              }
              break;
            }
            case HANDLER_MOOS_PROCESS: {
              Bundle data = msg.getData();
              if (data != null) {
                List newInfos = (List) data.get("newInfos");
                List deleteInfos = (List) data.get("deleteInfos");
                List modifyInfos = (List) data.get("modifyInfos");
                data.getBoolean("isAll");
                processMoosInfo(newInfos, deleteInfos, modifyInfos);
              }
              break;
            }
            case HANDLER_CHATMSG_PROCESS: {
              Bundle data = msg.getData();
              if (data != null) {
                processChatMsg((List) data.get("newInfos"), (List) data.get("deleteInfos"), (List) data.get("modifyInfos"));
              }
              break;
            }
            case HANDLER_REFRESH_ONLINE_STATE:
              displayOnlineState();
              break;
            // Each tick adds one second. At 60 the recording ends as if released outside the
            // notice area, about 60 × 1010 ms = 60.6 s after the press.
            case HANDLER_REFRESH_VOICE_TIME:
              if (voicePro != null) {
                voicePro.setProgress(voicePro.getProgress() + 1);
                rcdLeftTime.setText(voicePro.getProgress() + "″");
                if (voicePro.getProgress() == 60) {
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
            // Applies a file transfer update to every loaded message with this packet id, so the
            // bundle must carry packetId. Status 3 on a message still downloading below 100% first
            // sends a file reply of fromUser,sequence. rcrState 1 is copied, status 11 marks the
            // message failed, and statuses 3, 8 and 11 are written to storage.
            case REFRESH_FILE_PROGRESS://文件传输进度界面刷新
              Bundle data = msg.getData();
              int status = data.getInt("status");
              int prog = data.getInt("progress");
              LogUtils.logInfo("blueV1", "progress:" + prog);
              String packetId = data.getString("packetId");
              int rcrState = data.getInt("sndrcvstate");

              for (ChatMsg chatMsg : msgEntity.getChatMsgs()) {
                if (packetId.equals(chatMsg.getPacketId())) {
                  if (chatMsg.getProgress() < 100 && chatMsg.getDownloadStatus() == ChatMsg.DOWNLOADING && status == 3) {
                    ServerRequests.sendFileReply(chatMsg.getFromUser() + "," + chatMsg.getSequence(),
                        (ServerRequests.ResultCallback) null);
                  }
                  chatMsg.setProgress(prog);
                  chatMsg.setDownloadStatus(status);
                  if (rcrState == 1) {
                    chatMsg.setSndRcvState(rcrState);
                  }
                  if (status == 11) {
                    chatMsg.setSndRcvState(ChatMsg.SND_RCV_FAILED);
                  }
                  if (status == 3
                      || status == 8
                      || status == 11) {
                    chatMsgDaoImp.updateChatMsgDownloadStatus(chatMsg);
                  }
                }
              }
              chatListAdapter.notifyDataSetChanged();
              break;
            // Each compressed picture becomes its own message with one type 1 section, the picture
            // section type used throughout this screen.
            case HANDLER_COMPRESS_FINISH:
              if (msg.obj != null) {
                TextPicAtMsg msg2 = new TextPicAtMsg();
                TextPicAtMsg.Section msgPic = new TextPicAtMsg.Section();
                msgPic.setType(1);
                msgPic.setContent((String) msg.obj);
                msg2.addSection(msgPic);
                sendNewMsg(ChatActivity.this,1, msg2);
              }
              break;
            // Waits for the keyboard to close, checking again every 100 ms.
            case SMS_KEYWORD_SHOW:
              if (!isInputOn) {
                AppUtil.getAppVersionName(mContext);
              } else {
                handler.sendEmptyMessageDelayed(SMS_KEYWORD_SHOW, 100);
              }

              break;
            case SHOW_OPTIONVIEW:
              optionsView.setVisibility(View.VISIBLE);
              break;
            case SEND_SMS_FAILED: {
              String content = (String) msg.obj;
              DialogUtils.showSureDialog(ChatActivity.this, "\u63d0\u793a", content, ChatActivity.this,
                  new DialogUtils.SureDialogListener() {
                    @Override
                    public void onSure() {
                    }
                  });
              break;
            }
            // Resend request. The newest matching row decides the outcome. A delivered row (1) is
            // ignored. An unsent (0) or failed (-1) row is shown as sending, queued as pending,
            // and checked again by SHOW_SEND_REC_STATE_SECOND after 80 seconds. Any other state does nothing. If no row
            // matches, the passed message itself is resent.
            case SHOW_SEND_REC_STATE_MILLISECOND:
              if (msg.obj != null && msg.obj instanceof ChatMsg && msgEntity != null && msgEntity.getChatMsgs() != null) {
                final ChatMsg chatMsg = (ChatMsg) msg.obj;
                boolean find = false;
                for (int i = msgEntity.getChatMsgs().size() - 1; i >= 0; i--) {
                  final ChatMsg m = msgEntity.getChatMsgs().get(i);
                  if (!TextUtils.equals(m.getPacketId(), chatMsg.getPacketId())) {
                    continue;
                  }
                  if (m.getSndRcvState() == ChatMsg.SND_RCV_SUCCESS) {
                    return true;
                  }
                  if (m.getSndRcvState() == ChatMsg.SND_RCV_ING || m.getSndRcvState() == ChatMsg.SND_RCV_FAILED) {
                    m.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_ING);
                    chatMsgDaoImp.updateChatMsg(m);
                    ChatMsgUtil.addPendingMsg(m);
                    refreshUI();
                    handler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                        Message message = new Message();
                        message.what = SHOW_SEND_REC_STATE_SECOND;
                        message.obj = m;
                        handler.sendMessage(message);
                      }
                    }, 80000);
                    return true;
                  } else {
                    find = true;
                    break;
                  }
                }
                if (!find) {
                  chatMsg.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_ING);
                  chatMsgDaoImp.updateChatMsg(chatMsg);
                  ChatMsgUtil.addPendingMsg(chatMsg);
                  refreshUI();
                  handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      Message message = new Message();
                      message.what = SHOW_SEND_REC_STATE_SECOND;
                      message.obj = chatMsg;
                      handler.sendMessage(message);
                    }
                  }, 80000);
                }
              }
              break;
            // Final check, 80 s after the first. The newest row with this packet id decides. A
            // delivered row ends the check. A row still sending or failed is shown as failed,
            // saved, and removed from the pending set. Any other state is left alone.
            case SHOW_SEND_REC_STATE_SECOND:
              if (msg.obj != null && msg.obj instanceof ChatMsg && msgEntity != null && msgEntity.getChatMsgs() != null) {
                ChatMsg chatMsg = (ChatMsg) msg.obj;
                for (int i = msgEntity.getChatMsgs().size() - 1; i >= 0; i--) {
                  final ChatMsg m = msgEntity.getChatMsgs().get(i);
                  if (!TextUtils.equals(chatMsg.getPacketId(), m.getPacketId())) {
                    continue;
                  }
                  if (m.getSndRcvState() == ChatMsg.SND_RCV_SUCCESS) {
                    break;
                  }
                  if (m.getSndRcvState() == ChatMsg.SND_RCV_ING || m.getSndRcvState() == ChatMsg.SND_RCV_FAILED) {
                    m.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_FAILED);
                    chatMsgDaoImp.updateChatMsg(m);
                    refreshUI();
                    ChatMsgUtil.removePendingMsg(chatMsg);
                  }
                  break;
                }
              }
              break;
            default:
              break;
          }
          return true;
        }
      });

      // Jump-to-message entries load locally through searchRunable; all others use baseRunable.
      if (viewType == 6) {//查看聊天
        ThreadUtil.executor.execute(searchRunable);
      } else {
        ThreadUtil.executor.execute(baseRunable);
      }


      // SMS chats open on the options grid if this conversation has already seen SMS traffic,
      // which processChatMsg records. Otherwise they open on the SMS note popup. Either way the
      // message is posted 150 ms after setup.
      if (isSmsChat) {
        if (PrefsUtil.getBoolean2(mContext, chatEntity.getConversationId() + "isSmsChat", false, "setting_info")) {
          handler.sendEmptyMessageDelayed(SHOW_OPTIONVIEW, 150);
        } else {
          handler.sendEmptyMessageDelayed(SMS_POPUP_SHOW, 150);
        }
      }
    } catch (UnloginException e) {
      e.printStackTrace();
    } catch (AccountException e) {
      e.printStackTrace();
    }
  }
	/**
	 * The current chat is posted to each listener whose handler exists. MsgFragment gets
	 * HANDLER_CLEAR_UNREAD and HANDLER_CLEAR_NOTICE_UNREAD, ServiceCenterActivity gets 20, and
	 * NotificationHelper gets 0. Each code is read by its own receiving handler.
	 */
	private void initUnReadCount() {
		if (com.alverio.school.view.fragment.MsgFragment.uiHandler!=null) {
			Message message = new Message();
			message.obj=chatEntity;
			message.what= com.alverio.school.view.fragment.MsgFragment.HANDLER_CLEAR_UNREAD;
			com.alverio.school.view.fragment.MsgFragment.uiHandler.sendMessage(message);
		}

		if (com.alverio.school.view.fragment.MsgFragment.uiHandler!=null) {
			Message message = new Message();
			message.obj=chatEntity;
			message.what= com.alverio.school.view.fragment.MsgFragment.HANDLER_CLEAR_NOTICE_UNREAD;
			com.alverio.school.view.fragment.MsgFragment.uiHandler.sendMessage(message);
		}
		
		if (com.alverio.school.view.activity.ServiceCenterActivity.handler!=null) {
			Message message = new Message();
			message.obj=chatEntity;
			message.what=20;
			com.alverio.school.view.activity.ServiceCenterActivity.handler.sendMessage(message);
		}
		
		if (com.alverio.school.service.NotificationHelper.handler!=null) {
			Message message = new Message();
			message.obj=chatEntity;
			message.what = 0;
			com.alverio.school.service.NotificationHelper.handler.sendMessage(message);
		}
	}




	/**
	 * Builds each receiver once and registers all seven. Null lists become empty ones before going
	 * into the Bundle, and everything is forwarded to the static handler, so processing runs on
	 * the main thread. User and friend changes are converted to PersonInfo and share
	 * HANDLER_MEMB_SUM_PROCESS. Org member changes call processOrgMember directly.
	 */
	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		if (moosInfoReceiver == null) {
			moosInfoReceiver = new MoosChangeReceiver() {
				@Override
				public void onMoosSchoolInfoChanged(List<MoosSchoolInfo> newItems, List<MoosSchoolInfo> deleteItems, List<MoosSchoolInfo> modifyItems) {
					Message message = new Message();
					message.what = HANDLER_MOOS_PROCESS;
					Bundle data = new Bundle();
					if (newItems == null) {
						newItems = new ArrayList<MoosSchoolInfo>();
					}
					if (deleteItems == null) {
						deleteItems = new ArrayList<MoosSchoolInfo>();
					}
					if (modifyItems == null) {
						modifyItems = new ArrayList<MoosSchoolInfo>();
					}
					data.putSerializable("newInfos", (Serializable) newItems);
					data.putSerializable("deleteInfos", (Serializable) deleteItems);
					data.putSerializable("modifyInfos", (Serializable) modifyItems);
					message.setData(data);
					handler.sendMessage(message);
				}
			};
		}
		if (personInfoReceiver == null) {
			personInfoReceiver = new PersInfoNoticeReceiver() {

				@Override
				public void onPersonInfoChanged(List<PersonInfo> newItems,
						List<PersonInfo> deleteItems,
						List<PersonInfo> modifyItems, boolean isAll) {
					Message message = new Message();
					message.what = HANDLER_MEMB_SUM_PROCESS;
					Bundle data = new Bundle();
					if (newItems == null) {
						newItems = new ArrayList<PersonInfo>();
					}
					if (deleteItems == null) {
						deleteItems = new ArrayList<PersonInfo>();
					}
					if (modifyItems == null) {
						modifyItems = new ArrayList<PersonInfo>();
					}
					data.putSerializable("newInfos", (Serializable) newItems);
					data.putSerializable("deleteInfos", (Serializable) deleteItems);
					data.putSerializable("modifyInfos", (Serializable) modifyItems);
					data.putBoolean("isAll", isAll);
					message.setData(data);
					handler.sendMessage(message);
				}
			};
		}
		if (userInfoReceiver == null) {
			userInfoReceiver = new UserInfoNoticeReceiver() {

				@Override
				public void onUserInfoChanged(List<UserInfo> newItems,
						List<UserInfo> deleteItems,
						List<UserInfo> modifyItems, boolean isAll) {
					// Converted so that avatar and name updates follow the same path as person
					// changes.
					List<PersonInfo> newInfos = new ArrayList<PersonInfo>();
					List<PersonInfo> modifyInfos = new ArrayList<PersonInfo>();
					List<PersonInfo> deleteInfos = new ArrayList<PersonInfo>();
					if (newItems != null) {
						for (UserInfo userInfo : newItems) {
							PersonInfo converUserToPersonInfo = PersonInfoUtil.convertUserInfo(userInfo);
							newInfos.add(converUserToPersonInfo);
						}
					}
					if (modifyInfos != null&&modifyItems!=null) {
						for (UserInfo userInfo : modifyItems) {
							PersonInfo converUserToPersonInfo = PersonInfoUtil.convertUserInfo(userInfo);
							modifyInfos.add(converUserToPersonInfo);
						}
					}
					if (deleteInfos != null&&deleteItems!=null) {
						for (UserInfo userInfo : deleteItems) {
							PersonInfo converUserToPersonInfo = PersonInfoUtil.convertUserInfo(userInfo);
							deleteInfos.add(converUserToPersonInfo);
						}
					}
					Message message = new Message();
					message.what = HANDLER_MEMB_SUM_PROCESS;
					Bundle data = new Bundle();
					data.putSerializable("newInfos", (Serializable) newInfos);
					data.putSerializable("deleteInfos", (Serializable) deleteInfos);
					data.putSerializable("modifyInfos", (Serializable) modifyInfos);
					data.putBoolean("isAll", isAll);
					message.setData(data);
					handler.sendMessage(message);
				}
			};
		}
		if (friendBeanReceiver == null) {
			friendBeanReceiver = new FriendBeanNoticeReceiver() {

				@Override
				public void onFriendBeanChanged(List<FriendBean> newItems,
						List<FriendBean> deleteItems,
						List<FriendBean> modifyItems, boolean isAll) {
					List<PersonInfo> newInfos = new ArrayList<PersonInfo>();
					List<PersonInfo> modifyInfos = new ArrayList<PersonInfo>();
					List<PersonInfo> deleteInfos = new ArrayList<PersonInfo>();
					if (newItems != null) {
						for (FriendBean friendBean : newItems) {
							PersonInfo converFriendtodPersonInfo = PersonInfoUtil.convertFriendBean(friendBean);
							newInfos.add(converFriendtodPersonInfo);
						}
					}
					if (modifyInfos != null&&modifyItems!=null) {
						for (FriendBean friendBean : modifyItems) {
							PersonInfo converFriendtodPersonInfo = PersonInfoUtil.convertFriendBean(friendBean);
							modifyInfos.add(converFriendtodPersonInfo);
						}
					}
					if (deleteInfos != null&&deleteItems!=null) {
						for (FriendBean friendBean : deleteItems) {
							PersonInfo converFriendtodPersonInfo = PersonInfoUtil.convertFriendBean(friendBean);
							deleteInfos.add(converFriendtodPersonInfo);
						}
					}
					Message message = new Message();
					message.what = HANDLER_MEMB_SUM_PROCESS;
					Bundle data = new Bundle();
					data.putSerializable("newInfos", (Serializable) newInfos);
					data.putSerializable("deleteInfos", (Serializable) deleteInfos);
					data.putSerializable("modifyInfos", (Serializable) modifyInfos);
					data.putBoolean("isAll", isAll);
					message.setData(data);
					handler.sendMessage(message);
				}
			};
		}
		if (groupInfoReceiver == null) {
			groupInfoReceiver = new GrpInfoNoticeReceiver() {

				@Override
				public void onGroupInfoChanged(List<GroupInfo> newItems,
						List<GroupInfo> deleteItems,
						List<GroupInfo> modifyItems, boolean isAll) {
					if (newItems == null) {
						newItems = new ArrayList<GroupInfo>();
					}
					if (deleteItems == null) {
						deleteItems = new ArrayList<GroupInfo>();
					}
					if (modifyItems == null) {
						modifyItems = new ArrayList<GroupInfo>();
					}
					Message message = new Message();
					message.what = HANDLER_GROUP_INFO_PROCESS;
					Bundle data = new Bundle();
					data.putSerializable("newInfos", (Serializable) newItems);
					data.putSerializable("deleteInfos", (Serializable) deleteItems);
					data.putSerializable("modifyInfos", (Serializable) modifyItems);
					data.putBoolean("isAll", isAll);
					message.setData(data);
					handler.sendMessage(message);
				}

			};
		}

		if (chatMsgReceiver == null) {
			chatMsgReceiver = new ChatMsgNoticeReceiver() {

				@Override
				public void onChatMsgChanged(List<ChatMsg> newItems,
						List<ChatMsg> deleteItems, List<ChatMsg> modifyItems) {

					if (newItems == null) {
						newItems = new ArrayList<ChatMsg>();
					}
					if (deleteItems == null) {
						deleteItems = new ArrayList<ChatMsg>();
					}
					if (modifyItems == null) {
						modifyItems = new ArrayList<ChatMsg>();
					}
					Message message = new Message();
					message.what = HANDLER_CHATMSG_PROCESS;
					Bundle data = new Bundle();
					data.putSerializable("newInfos", (Serializable) newItems);
					data.putSerializable("deleteInfos", (Serializable) deleteItems);
					data.putSerializable("modifyInfos", (Serializable) modifyItems);
					message.setData(data);
					handler.sendMessage(message);
				}
			};
		}
		if (orgmembchange == null) {
			orgmembchange = new OrgMemberChangeReceiver() {

				@Override
				public void onOrgMemberChanged(List<OrgMember> newItems,
						List<OrgMember> deleteItems,
						List<OrgMember> modifyItems, boolean isAll) {
					processOrgMember(newItems, deleteItems, modifyItems, isAll);
				}

			};
		}

		registerReceiver(personInfoReceiver, new IntentFilter("com.alverio.torvodex.org_memb_sum_change"));
		registerReceiver(chatMsgReceiver, new IntentFilter("com.alverio.torvodex.chat_msg_change"));
		registerReceiver(groupInfoReceiver, new IntentFilter("com.alverio.torvodex.group_info_change"));
		registerReceiver(orgmembchange, new IntentFilter("com.alverio.torvodex.org_memb_change"));
		registerReceiver(userInfoReceiver, new IntentFilter("com.alverio.torvodex.user_info_change"));
		registerReceiver(friendBeanReceiver, new IntentFilter("com.alverio.torvodex.friend_info_change"));
		registerReceiver(moosInfoReceiver, new IntentFilter("com.alverio.torvodex.moos_info_change"));


	}

	/**
	 * Unregisters and nulls each receiver, so a later registerReceivers creates fresh ones.
	 */
	@Override
	protected void unregisterReceivers() {
		super.unregisterReceivers();

		if (personInfoReceiver != null) {
			unregisterReceiver(personInfoReceiver);
			personInfoReceiver = null;
		}
		if (chatMsgReceiver != null) {
			unregisterReceiver(chatMsgReceiver);
			chatMsgReceiver = null;
		}
		if (groupInfoReceiver != null) {
			unregisterReceiver(groupInfoReceiver);
			groupInfoReceiver = null;
		}
		if (orgmembchange != null) {
			unregisterReceiver(orgmembchange);
			orgmembchange = null;
		}
		if (userInfoReceiver != null) {
			unregisterReceiver(userInfoReceiver);
			userInfoReceiver = null;
		}
		if (friendBeanReceiver != null) {
			unregisterReceiver(friendBeanReceiver);
			friendBeanReceiver = null;
		}
		if (moosInfoReceiver != null) {
			unregisterReceiver(moosInfoReceiver);
			moosInfoReceiver = null;
		}

	}

	/**
	 * refreshUI, noticeNewUnlook and noticeNewMsg only post codes, so the list and views change
	 * inside the handler's switch, not in the caller.
	 */
	private void refreshUI() {
		Message message = new Message();
		message.what = HANDLER_DATA_CHANGE_FINISH;
		handler.sendMessage(message);
	}

	private void noticeNewUnlook() {
		Message message = new Message();
		message.what = HANDLER_NEW_UNLOOK;
		handler.sendMessage(message);
	}
	
	private void noticeNewMsg() {
		Message message = new Message();
		message.what = HANDLER_GET_NEW_MSG;
		handler.sendMessage(message);
	}

	/**
	 * Reacts to group changes for this chat only. Deleting the group closes the screen and
	 * refreshes person names. A change copies name and icon onto cut_chatEntity, which is also
	 * chatEntity, then redraws. New groups are ignored.
	 */
	private synchronized void processGroupInfo(List<GroupInfo> newItems,
											   List<GroupInfo> deleteItems, List<GroupInfo> modifyItems, boolean isAll) {
		if(cut_chatEntity == null){
			return;
		}

		if (deleteItems != null && deleteItems.size() > 0) {
			for (GroupInfo info : deleteItems) {
				if (TextUtils.equals(info.getJid(), cut_chatEntity.getJid())) {
					finish();
					AppUtil.refreshPersonNames(mContext);
				}
			}
		}

		if (modifyItems != null && modifyItems.size() > 0) {
			for (GroupInfo info : modifyItems) {
				if (TextUtils.equals(info.getJid(), cut_chatEntity.getJid())) {
					cut_chatEntity.setIconUrl(info.getIconUrl());
					cut_chatEntity.setName(info.getName());
					refreshUI();
				}
			}
		}
	}
	/**
	 * Same pattern for school info, keyed by school id, and nothing happens while the member map
	 * is empty. A deleted entry matching this chat closes the screen; other deleted entries leave
	 * the member map. Each modified entry triggers a redraw. New entries update name and icon
	 * without a redraw.
	 */
	private  synchronized  void processMoosInfo(List<MoosSchoolInfo> newItems,
										 List<MoosSchoolInfo> deleteItems, List<MoosSchoolInfo> modifyItems ) {
		if (cut_chatEntity == null||cut_chatEntity==null||msgEntity.getMembSumMap().size()==0) {
			return;
		}

		if (deleteItems != null && deleteItems.size() > 0) {
			for (MoosSchoolInfo info : deleteItems) {
				if (TextUtils.equals(cut_chatEntity.getJid(), info.getSchoolId())) {
					finish();
					continue;
				}
				msgEntity.getMembSumMap().remove(info.getSchoolId());
				refreshUI();
			}
		}
		if (modifyItems != null && modifyItems.size() > 0) {
			for (MoosSchoolInfo info : modifyItems) {
				if (TextUtils.equals(info.getSchoolId(), cut_chatEntity.getJid())) {
					cut_chatEntity.setIconUrl(info.getImageUrl());
					cut_chatEntity.setName(info.getName());
				}
				refreshUI();
			}
		}
		if (newItems != null && newItems.size() > 0) {
			for (MoosSchoolInfo info : newItems) {
				if (TextUtils.equals(info.getSchoolId(), cut_chatEntity.getJid())) {
					cut_chatEntity.setIconUrl(info.getImageUrl());
					cut_chatEntity.setName(info.getName());
				}
			}
		}
	}
	/**
	 * Applies person changes to the member map used for avatars; nothing happens while the map is
	 * empty. Deleting this chat's peer closes the screen. Changes copy avatar, sex and name into
	 * the stored PersonInfo, and onto cut_chatEntity for the peer. Only persons already in the map
	 * are updated.
	 */
	private synchronized void processPersonInfo(List<PersonInfo> newItems,
												List<PersonInfo> deleteItems, List<PersonInfo> modifyItems, boolean isAll) {
		if (cut_chatEntity == null||cut_chatEntity==null||msgEntity.getMembSumMap().size()==0) {
			return;
		}

		if (deleteItems != null && deleteItems.size() > 0) {
			for (PersonInfo info : deleteItems) {
				if (TextUtils.equals(cut_chatEntity.getJid(), info.getJid())) {
					finish();
					continue;
				}
				msgEntity.getMembSumMap().remove(info.getJid());
				refreshUI();
			}
		}
		if (modifyItems != null && modifyItems.size() > 0) {
			for (PersonInfo info : modifyItems) {
				PersonInfo personInfo=msgEntity.getMembSumMap().get(info.getJid());
				if (personInfo==null) {
					continue;
				}
				personInfo.setHeadIconUrl(info.getHeadIconUrl());
				personInfo.setSex(info.getSex());
				personInfo.setName(info.getName());
				if (TextUtils.equals(info.getJid(), cut_chatEntity.getJid())) {
					cut_chatEntity.setIconUrl(info.getHeadIconUrl());
					cut_chatEntity.setName(info.getName());
				}
				refreshUI();
			}
		}
		// For a new person who sent a loaded message, isref is false only when this person's jid
		// is the map's only key. With keys a and b and new person a it is true, so the person is
		// stored and the list redrawn.
		if (newItems != null && newItems.size() > 0) {
			for (PersonInfo info : newItems) {
				List<ChatMsg> msgs = msgEntity.getChatMsgs();
				for (ChatMsg msg : msgs) {
					if (TextUtils.equals(msg.getFromUser(),info.getJid())) {
						boolean isref = false;
						for (String string: msgEntity.getMembSumMap().keySet()) {
							if (!TextUtils.equals(string,info.getJid())) {
								isref=true;
								break;
							}
						}
						if (isref) {
							msgEntity.getMembSumMap().put(info.getJid(), info);
							refreshUI();
						}
					}
					// Messages whose mention sections (type 2) name the new person are redrawn so
					// the chip shows the name.
					if (msg.getType()==ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
						Object object=AppUtil.parseMsgObject(msg);
						// refresh when an @-mention section names the new person
						if (object instanceof TextPicAtMsg) {
							TextPicAtMsg at=(TextPicAtMsg)object;
							for (TextPicAtMsg.Section se: at.getSections()) {
								if (se.getType()==2) {
									String jid=se.getContent();
									if (jid.contains(info.getJid())) {
										refreshUI();
										break;
									}
								}
							}
						}
					}

				}
			}
		}


	}


	/**
	 * Merges message changes for this conversation. A new message not yet listed, by
	 * ChatMsg.equals, raises the unread count and goes through ChatMsgStatusUtil.syncHistory,
	 * whose status decides between appending and reloading. Modified messages update the listed
	 * copy in place.
	 */
	private synchronized void processChatMsg(List<ChatMsg> creates, List<ChatMsg> deletes, List<ChatMsg> modifys) {
		if (cut_chatEntity == null) return;
		if (creates != null && creates.size() > 0) {
			for (final ChatMsg chatMsg : creates) {
				int msgType = chatMsg.getType();
				if (TextUtils.equals(chatMsg.getConversationId(), cut_chatEntity.getConversationId()) && msgEntity.getChatMsgs().indexOf(chatMsg) < 0) {
					cut_chatEntity.setUnReadCount2(cut_chatEntity.getUnReadCount2() + 1);
					ChatMsgStatusUtil.syncHistory(ChatActivity.this, cut_chatEntity, chatMsg, new ChatMsgStatusUtil.StatusCallback() {

						@Override
						public void onResult(ChatMsgStatusUtil.StatusResult result) {
							if (result == null) return;

							List<ChatMsg> results = result.getMessages();
							final ChatMsg chatMsg = results.get(0);
							// A normal status appends the first result and records its pictures
							// for the viewer. Here the keys number only the picture sections from
							// 0, while filterImageEntities numbers them by position among all
							// sections.
							if (result.getStatus() == ChatMsgStatusUtil.ChatMsgStatus.normal) {
								msgEntity.getChatMsgs().add(chatMsg);
								if (chatMsg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
									String url = chatMsg.getDisposePath();
									if (!AppUtil.isBlank(url)) {
										String[] urls = url.split(",");
										if (urls != null && urls.length > 0) {
											HashMap<String, String> map = new HashMap<String, String>();
											for (int i = 0; i < urls.length; i++) {
												map.put(chatMsg.getPacketId() + "_" + i, urls[i]);
											}
											if (map.size() > 0) {
												dataMaps.add(map);
											}
										}
									} else {
										//一条信息可能带多个内容 需要保存的是图片的url
										TextPicAtMsg textPicMsg = null;

										Object msgObj = AppUtil.parseMsgObject(chatMsg);
										if(msgObj instanceof TextPicAtMsg){
											textPicMsg = (TextPicAtMsg) msgObj;
										}
										int i = 0;
										HashMap<String, String> map = new HashMap<String, String>();
										if (textPicMsg != null) {
											for (TextPicAtMsg.Section section : textPicMsg.getSections()) {
												if (section.getType() == 1) {
													map.put(chatMsg.getPacketId() + "_" + i, section.getContent());
													i++;
												}
											}
										}
										if (map.size() > 0) {
											dataMaps.add(map);
										}

									}

								}
								// 先刷新listiview的数据
								if (msgEntity.getMembSumMap().get(chatMsg.getFromUser()) == null) {
									refreshUI();// 先刷新整个列表，后面这个条目需要有参与会话人的图像

									// A sender missing from the member map is looked up locally,
									// person table first and user table second, so the next redraw
									// has an avatar. The redraw just before the lookup shows the
									// row at once.
									PersonInfo mPersonInfo = membPersonInfoDaoImp.getPersonInfoByJid(chatMsg.getFromUser());
									if (mPersonInfo != null) {
										msgEntity.getMembSumMap().put(chatMsg.getFromUser(), mPersonInfo);// 在没有该联系人图像信息的时候加进自己，下次刷新页面就能显示自己的图像
									} else {
										UserInfo userInfo = userInfoDaoImp.getUserInfoByJid(chatMsg.getFromUser());
										if (userInfo != null) {
											PersonInfo mInfo = new PersonInfo();
											mInfo.setName(userInfo.getName());
											mInfo.setSex(userInfo.getSex());
											mInfo.setJid(userInfo.getJid());
											mInfo.setHeadIconUrl(userInfo.getAvatar());
											msgEntity.getMembSumMap().put(chatMsg.getFromUser(), mInfo);
										}
									}
								}

								refreshUI();
								// More than two rows above the end means the user has scrolled up.
								// A message from someone else then raises the unseen counter; own
								// messages, and the at-bottom case, scroll to the end. Example: 40
								// rows with last visible 36, which is below 38, counts as scrolled
								// up.
								if (listView.getLastVisiblePosition() < listView.getCount() - 2) {
									if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {
										noticeNewUnlook();
									} else {
										noticeNewMsg();
									}
								} else {
									noticeNewMsg();
								}

							} else {

								// Any other status reloads the newest page with isClear set, so
								// HANDLER_INIT_DATA_FINISH replaces the list instead of extending
								// it.
								long totalCount = chatMsgDaoImp.getChatMsgPage(chatEntity.getConversationId());//总页数

								currentPage = totalCount;

								isClear = true;

						        ThreadUtil.executorService.execute(baseRunable);
							}

						}
					});

				}
			}

			// Messages arriving while the screen is open count as read in storage. For SMS chats,
			// the per-conversation flag that initData checks is set.
			chatMsgDaoImp.clearUnReadById(cut_chatEntity.getConversationId());
			if (isSmsChat == true) {
				PrefsUtil.putBoolean(ChatActivity.this, cut_chatEntity.getConversationId() + "isSmsChat", isSmsChat, "setting_info");
			}
		}

		if (modifys != null && modifys.size() > 0) {
			Log.i("testtt", " modifyInfos      33");
			for (ChatMsg chatMsg : modifys) {
				if (TextUtils.equals(chatMsg.getConversationId(), cut_chatEntity.getConversationId())) {
					// When the prompt message tied to the mention banner changes, the banner and
					// the reminder fields are cleared.
					if (cut_chatEntity.getRemindSequence() == chatMsg.getSequence() && chatMsg.getType() == ChatMsg.MSG_TYPE_PROMPT) {
						rl_img_rermind.setVisibility(View.GONE);
						rl_close_remind_msg.setVisibility(View.GONE);
						cut_chatEntity.setRemindContent(null);
						cut_chatEntity.setRemindFromName(null);
						cut_chatEntity.setRemindSequence(0);
					}

					//复用数据

					boolean isOk = false;
					// Matches by packet id and type and copies the changed fields into the listed
					// object, which the adapter holds.
					for (int i = 0; i < msgEntity.getChatMsgs().size(); i++) {
						ChatMsg msg = msgEntity.getChatMsgs().get(i);
						if (TextUtils.equals(chatMsg.getPacketId(), msg.getPacketId())&&chatMsg.getType()==msg.getType()) {
							msg.setDate(chatMsg.getDate());
							msg.setDisposePath(chatMsg.getDisposePath());
							msg.setShowSndRcvState(chatMsg.getShowSndRcvState());
							msg.setSequence(chatMsg.getSequence());
							msg.setSndRcvState(chatMsg.getSndRcvState());
							msg.setContent(chatMsg.getContent());
							msg.setMsgObject(chatMsg.getMsgObject());
							msg.setDownloadStatus(chatMsg.getDownloadStatus());
							msg.setType(chatMsg.getType());
							refreshUI();
							isOk = true;

						}
					}

					// Helper messages not matched by packet id are matched by sequence, and also
					// take the new packet id.
					if (isOk == false) {
						for (int i = 0; i < msgEntity.getChatMsgs().size(); i++) {

							ChatMsg msg = msgEntity.getChatMsgs().get(i);
							if (chatMsg.getSequence() == msg.getSequence() && msg.getType() == ChatMsg.MSG_TYPE_HELPER && chatMsg.getType() == ChatMsg.MSG_TYPE_HELPER) {
								msg.setDate(chatMsg.getDate());
								msg.setSequence(chatMsg.getSequence());
								msg.setSndRcvState(chatMsg.getSndRcvState());
								msg.setShowSndRcvState(chatMsg.getShowSndRcvState());
								msg.setContent(chatMsg.getContent());
								msg.setMsgObject(chatMsg.getMsgObject());
								msg.setDownloadStatus(chatMsg.getDownloadStatus());
								msg.setPacketId(chatMsg.getPacketId());
								refreshUI();
							}
						}

					}
				}
			}

			if (isSmsChat == true) {
				PrefsUtil.putBoolean(ChatActivity.this, cut_chatEntity.getConversationId() + "isSmsChat", isSmsChat, "setting_info");
			}


		}

	}
	
	/**
	 * Handles hold-to-talk while the voice panel is active (type 2). A press must start inside the
	 * record button. Releasing over the notice area cancels, and releasing elsewhere sends. Moving
	 * over that area switches to cancel visuals. Bounds come from getLocationInWindow. It always
	 * returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (type == 2) {
			int[] btn_rcd_location = new int[2];
			btn_rcd.getLocationInWindow(btn_rcd_location);
			int b_top = btn_rcd_location[1];
			int b_left = btn_rcd_location[0];
			int b_height = btn_rcd.getHeight();
			int b_width = btn_rcd.getWidth();
			int[] location = new int[2];
			voiceRcdLayout.getLocationInWindow(location);
			int t = location[1];
			int l = location[0];
			int xx = (int) event.getX();
			int yy = (int) event.getY();
			int h = voiceRcdLayout.getMeasuredHeight();
			int w = voiceRcdLayout.getMeasuredWidth();
			/**
			 * 按住说话按钮不可见，或者在操作下层listview的时候，不作语音次数加一的操作
			 */
			if (btn_rcd.getVisibility() != View.VISIBLE) {
				return false;
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& touch_flag == 1) {

				/**
				 * 如果两次发送语音时间小于1s时，不作响应
				 */
				startVoiceT = System.currentTimeMillis();
				// A press within a second of the last release is ignored: a release at 10,000 ms
				// and a press at 10,600 ms differ by 600, under 1000.
				if (endVoiceT > 0) {
					if (startVoiceT - endVoiceT < 1000) {
						return false;
					}
				}
				/**
				 * 如果触摸不在范围，不弹出录音布局
				 */
				if (!(yy > b_top && yy < (b_top + b_height)
						&& xx > b_left && xx < (b_left + b_width))) {
					return false;
				}
				btn_rcd.setBackgroundResource(R.drawable.bg_recording);// bg_recording
				rcChat_popup.setVisibility(View.VISIBLE);
				voiceRcdLayout.setVisibility(View.VISIBLE);

				voiceProBarNor.setVisibility(View.VISIBLE);// chatVoiceProBar
				voiceProBarCancel.setVisibility(View.INVISIBLE);// chatVoiceProBarCancel
				voicePro = voiceProBarNor;
				chatRecordUtil.setRecording(true);
				voice_rcd_hint_tooshort.setVisibility(View.GONE);
				// 长按时不能处于之前的状态，即显示特殊的布局和没有录制完声音的文件
				File dir = new File(AppUtil.getStorageDir("/voice_files/"));
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// Named after the press time, so each press gets its own file under voice_files.
				fileSpxName = dir.getAbsolutePath()+ "/" + startVoiceT +".amr";
				if (voicePro != null) {
					voicePro.setProgress(0);
					rcdLeftTime.setText("0″");
				}
				// A leftover timer is cancelled before a new one starts, so only one ever ticks.
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						Message message = new Message();
						message.what = HANDLER_REFRESH_VOICE_TIME;
						handler.sendMessage(message);
					}
				}, 1010, 1010);
				chatRecordUtil.startRecording(fileSpxName,new RecordStateListener() {
					@Override
					public void onResult(boolean success) {
						// If recording fails to start, ticking stops and NO_VOICE_RIGHTS follows
						// after 2 s.
						if (!success) {
							timer.cancel();
							timer.purge();
							timer = null;
							mBaseHandler
									.sendEmptyMessageDelayed(
											NO_VOICE_RIGHTS,
											2 * 1000);
						}
					}
				});
				// 重复响应所需的标志
				touch_flag = 2;

			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& touch_flag == 2) {
				btn_rcd.setBackgroundResource(R.drawable.bg_pre_record);
				// Released over the notice area: the recording stops, nothing is sent, and
				// touch_flag returns to 1.
				if (yy < (t + h) && yy > t && xx > l && xx < (l + w)) {
					rcChat_popup.setVisibility(View.GONE);
					voiceNotText.setText(getString(R.string.notice_up_cancel));
					voiceProBarNor.setVisibility(View.VISIBLE);
					voicePro = voiceProBarNor;
					chatRecordUtil.setRecording(true);
					voiceProBarCancel.setVisibility(View.INVISIBLE);
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					chatRecordUtil.stopRecording();
					// 一轮录音后，需要重复检测是否需要再次录音
					touch_flag = 1;

				} else {

					// Released elsewhere: endVoiceT starts the one-second guard, and stopRecord
					// decides whether to send.
					endVoiceT = System.currentTimeMillis();
					LogUtils.logInfo("endVoiceT_2", "endVoiceT = "+endVoiceT);
					voiceRcdLayout.setVisibility(View.GONE);
					touch_flag = 1;
					stopRecord();
				}

			} else if ((yy < (t + h) && yy > t && xx > l && xx < (l + w))
					&& touch_flag == 2) {
				// Finger over the notice area while recording: cancel visuals show,
				// setRecording(false) is called, and the cancel bar takes over the current count.
				voiceNotText
						.setText(getString(R.string.notice_loosen_cancel));
				voiceProBarNor.setVisibility(View.INVISIBLE);
				voiceProBarCancel.setVisibility(View.VISIBLE);
				chatRecordUtil.setRecording(false);
				if (voicePro != voiceProBarCancel) {
					voicePro = voiceProBarCancel;
					voicePro.setProgress(voiceProBarNor.getProgress());
				}

				voiceNotDelImage.setImageResource(R.drawable.voice_rcd_trash);
			} else {
				// Finger elsewhere: normal visuals return and the count moves back to the normal
				// bar.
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

	/**
	 * Stops the recorder and timer, then chooses an outcome. Under one second, the too-short hint
	 * shows for 500 ms. A file with a positive duration is sent as a type 2 VoiceMsg carrying its
	 * seconds and file URI. Anything else, including a missing recorder, posts 10000
	 * (NO_VOICE_RIGHTS) after 2 s.
	 */
	private void stopRecord() {
		chatRecordUtil.stopRecording();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		voiceTime = voicePro.getProgress();
		LogUtils.logInfo("", "start = "+startVoiceT+" end = "+endVoiceT+" time = "+voiceTime);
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
		} else if (chatRecordUtil.recorder != null && VoicePlayerHelper.getDurationSeconds(fileSpxName) > 0) {
			VoiceMsg voiceMsg = new VoiceMsg();
			voiceMsg.setDuration(voiceTime);
			voiceMsg.setVoiceFileUrl(Uri.fromFile(new File(fileSpxName)).toString());
			sendNewMsg(this, 2, voiceMsg);
			rcChat_popup.setVisibility(View.GONE);
			touch_flag = 1;
		} else {
			mBaseHandler
					.sendEmptyMessageDelayed(
							10000, 2 * 1000);
		}
	}



    /**
     * Handles list item views and fixed controls. Item views carry a ChatMsg or an image URL in
     * their tags. They are dispatched by view id, and picture ids then open the viewer. Untagged
     * views go through the switch. Clicks that AppUtil.isFastClick flags are ignored.
     */
    @Override
    public void onClick(View v) {
        if (AppUtil.isFastClick()) {
            return;
        }

        Object obj = v.getTag(R.id.chatmsg_tag);
        Object url = v.getTag(R.id.chatmsg_imgurl_tag);
        Object id = v.getTag(R.id.chatmsg_imgid_tag);
        if (null != obj || null != url) {
            ChatMsg chatMsg = (ChatMsg) obj;
            int res = v.getId();
            if (res == R.id.chat_item_left_layout
                        || v.getId() == R.id.chat_item_right_layout) {
                if (chatMsg.getType() == ChatMsg.MSG_TYPE_RICH_TEXT) {
                    onClickRichTextUrlMsg(chatMsg);
                } else {
                    onClickNormalItem(chatMsg);
                }
            } else if (res == R.id.chat_item_right_send_state) {
                onClickSendStateNotice(v, chatMsg);
            } else if (res == R.id.chat_item_left_send_state) {
                onClickRcvStateNotice(v, chatMsg);

            } else if (res == R.id.chat_item_left_ico) {
                if (!chatMsg.getConversationId().contains("service")) {
                    onClickIcon(msgEntity.getMembSumMap().get(chatMsg.getFromUser()), false);
                }
            } else if (res == R.id.chat_item_right_ico) {
                onClickIcon(msgEntity.getMembSumMap().get(chatMsg.getFromUser()), true);

            } else if (res == R.id.chat_item_left_helper_helper_pass) {
                onClickHelperMsg(chatMsg, true);

            } else if (res == R.id.chat_item_left_helper_helper_refuse) {
                onClickHelperMsg(chatMsg, false);

            } else if (res == R.id.rl_richtext_url || res == R.id.chat_item_richtext_layout) {
                onClickRichTextUrlMsg(chatMsg);

            }

            // Picture views open the viewer only when both the image id tag and the URL tag are
            // present.
            Iterator<Integer> lst = ChatViewIds.getPictureViewIds().iterator();
            while (lst.hasNext()) {
                int vid = lst.next();
                if (res == vid) {
                    if (id != null && url != null) {
                        diaplayPicture((String) id, (String) url, v);
                    }
                    break;
                }
            }
            return;
        }

        switch (v.getId()) {
            case R.id.common_title_left_btn:
                finish();
                AppUtil.closeTransition(mContext);
                break;

            case R.id.activity_chat_edit:
                editText.setCursorVisible(true);
                onClickInputEdit();
                break;

            case R.id.activity_chat_arrow:
            case R.id.activity_chat_arrow_layout:
                onClickArrow();
                break;

            case R.id.activity_chat_expression:
                onClickExpression();
                break;

            case R.id.activity_chat_voice:
                // From API 23 the record permission is requested with code 818, and
                // onRequestPermissionsResult opens the voice panel once it is granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] permissions = {Manifest.permission.RECORD_AUDIO};
                    if (new PermissionsChecker(mContext).lacksPermissions(permissions)) {
                        requestPermissions(permissions, 818);
                        return;
                    }
                }
                onClickVoiceSend();
                break;

            case R.id.activity_chat_more_send:
                // Tapping more with an empty box marks the more dot as seen for good.
                if (!isHasText) {
                    PrefsUtil.putBoolean(mContext, "dot_more", true,
                                "star_prefsname");
                }
                activity_chat_more_dot.setVisibility(View.GONE);
                onClickMoreOption();
                break;

            /*
             * 取消未读信息区域
             */
            case R.id.activity_chat_unlook:

                unLookView.setVisibility(View.GONE);
                unLookView.setText("");
                listView.setSelection(listView.getCount() - 1);

                break;

            /*
             * 取消未读信息区域
             */
            case R.id.activity_chat_more_unread_layout:
                // Loads messages after the newest loaded sequence and hands them to
                // HANDLER_PREVIEW_UNREAD_MSG, which replaces the list. The last argument is 0
                // here; the mention case passes its sequence there.
                moreUnreadLayout.setVisibility(View.GONE);
                try {
                    List<ChatMsg> msgs = msgEntity.getChatMsgs();
                    if (msgs != null && msgs.size() != 0) {
                        /*
                         * 拿到当前所有数据中最后一条聊天信息的时间戳
                         */
                        long sequence1 = msgs.get(msgs.size() - 1).getSequence();
                        HistoryDataManager.getInstance(MainApplication.getContext()).loadUnreadChatHistory(sequence1, chatEntity,
                                    MainApplication.getContext(),
                                    new HistoryDataManager.MsgCallback() {
                                        @Override
                                        public void onMsgsLoaded(MsgEntity newmsgEntity) {
                                            if (newmsgEntity != null && handler != null) {
                                                Message msg = new Message();
                                                msg.what = HANDLER_PREVIEW_UNREAD_MSG;
                                                msg.obj = newmsgEntity;
                                                handler.sendMessage(msg);
                                                //在当前的分页加载基础上设置新值
                                                Pager pager = chatMsgDaoImp.getPager();
                                                currentPage = pager.getPage();
                                            }
                                        }
                                    }, 0);
                    }

                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.activity_chat_speaker_switcher:

                // The choice is stored in is_speaker_mode and applied to the audio at once.
                isSpeaker = !isSpeaker;

                if (isSpeaker) spearkerView.setBackgroundResource(R.drawable.speaker);
                else spearkerView.setBackgroundResource(R.drawable.earphone);

                PrefsUtil.putBoolean(this, "is_speaker_mode", isSpeaker, "setting_info");

                setSpeakerphoneOn(isSpeaker);
                break;

            case R.id.lin_other:
                // The three popup buttons hide the keyboard first. When it is up they post their
                // code 100 ms later, so the popup is dismissed after the keyboard has gone.
                if (isInputOn) {
                    AppUtil.hideSoftKeyboard(mContext, mppvh.contentEdit);
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBaseHandler.sendEmptyMessage(PLPOP_LIN_OTHER);
                        }
                    }, 100);
                } else {
                    mBaseHandler.sendEmptyMessage(PLPOP_LIN_OTHER);
                }
                break;
            case R.id.plpop_btn_submit:
                // Blank SMS text is refused. The text is wrapped in CDATA so it survives the XML
                // that sendNewMsg builds, and is sent as type 4.
                String str = String.valueOf(mppvh.contentEdit.getText());
                if ("".equals(str)) {
                    mToast.show(getString(R.string.sms_cantnull));
                    return;
                }

                SmsMsg msg = new SmsMsg();
                msg.setContent("<![CDATA[" + str + "]]>");
                sendNewMsg(ChatActivity.this, 4, msg);
                mppvh.contentEdit.setText("");
                if (isInputOn) {
                    AppUtil.hideSoftKeyboard(mContext, mppvh.contentEdit);
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBaseHandler.sendEmptyMessage(PLPOP_BTN_SUBMIT);
                        }
                    }, 100);

                } else {
                    mBaseHandler.sendEmptyMessage(PLPOP_BTN_SUBMIT);
                }
                break;
            case R.id.plpop_btn_cancel:
                if (isInputOn) {
                    AppUtil.hideSoftKeyboard(mContext, mppvh.contentEdit);
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBaseHandler.sendEmptyMessage(PLPOP_BTN_CANCEL);
                        }
                    }, 100);
                } else {
                    mBaseHandler.sendEmptyMessage(PLPOP_BTN_CANCEL);
                }
                break;


            // Tapping this view only hides the banner; the close area below also jumps to the
            // mention.
            case R.id.rl_img_rermind:

                rl_close_remind_msg.setVisibility(View.GONE);
                rl_img_rermind.setVisibility(View.GONE);

                break;

            // Jumps to the mention only when it is at most 99 sequences behind the newest loaded
            // message. Newest 500 and mention 420 differ by 80, so the page loads. Mention 350
            // differs by 150, so nothing loads, though the banner is already hidden.
            case R.id.rl_close_remind_msg:
                rl_img_rermind.setVisibility(View.GONE);
                rl_close_remind_msg.setVisibility(View.GONE);
                //通过上一条@的时间值做查询
                long remindSequence = cut_chatEntity.getRemindSequence();
                try {
                    List<ChatMsg> msgs = msgEntity.getChatMsgs();
                    if (null == msgs || msgs.size() == 0) return;
                    /*
                    * 拿到当前列表最后一个元素
                    * */
                    final long sequence1 = msgs.get(msgs.size() - 1).getSequence();
                    if (sequence1 - remindSequence <= 99) {
                        HistoryDataManager.getInstance(MainApplication.getContext()).loadUnreadChatHistory(sequence1,
                                    chatEntity, MainApplication.getContext(),
                                    new HistoryDataManager.MsgCallback() {
                                        @Override
                                        public void onMsgsLoaded(MsgEntity newmsgEntity) {
                                            if (newmsgEntity != null && handler != null) {
                                                Message msg = new Message();
                                                msg.what = HANDLER_PREVIEW_UNREAD_MSG;
                                                msg.obj = newmsgEntity;
                                                handler.sendMessage(msg);
                                                //在当前的分页加载基础上设置新值
                                                Pager pager = chatMsgDaoImp.getPager();
                                                currentPage = pager.getPage();
                                            }
                                        }
                                    }, remindSequence);
                    }
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }

                break;
        }
    }


    /**
     * Two kinds of grid share this listener. For the options grid, the label comes from
     * gridViewOptionsMap at position + 1 and the switch dispatches on it. Any other grid is an
     * emoticon page, and the emoticon is inserted at the cursor.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        GridView gridView = optionsView.getGrid();
        if (parent == gridView && null != chatEntity) {
            LogUtils.logInfo("", "点击了选项界面的 " + position);
            String functionType = gridViewOptionsMap.get(position + 1);
            ChatOptionAdapter adapter = (ChatOptionAdapter) optionsView.getGrid().getAdapter();
            Intent intent;
            switch (functionType) {
                case "图片":
                    // Records an analytics event per conversation and group type before the
                    // storage check. A missing permission requests code 817, and the picker opens
                    // from the permission result.
                    if (isSmsChat) return;
                    /*友盟统计相册点击事件*/
                    if (TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())) {
                        MobclickAgent.onEvent(mContext, "PersonChatPhoto");
                    } else if (TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.groupchat.toString())) {
                        if (TextUtils.equals(chatEntity.getGroupType(), "1")) {
                            MobclickAgent.onEvent(mContext, "DisscussionChatPhoto");
                        } else if (TextUtils.equals(chatEntity.getGroupType(), "0")) {
                            MobclickAgent.onEvent(mContext, "GroupChatPhoto");
                        }
                    } else if (TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.headline.toString())) {
                        MobclickAgent.onEvent(mContext, "TorvodexHelperPhoto");
                    }

                    // 判断运行环境是否需要动态请求权限,同时,检查需要请求的权限是否已被允许
                    if (Build.VERSION.SDK_INT >= 23) {
                        String[] permissions = {
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                        };
                        if (new PermissionsChecker(mContext).lacksPermissions(permissions)) {
                            requestPermissions(permissions, 817);
                            break;
                        }
                    }
                    // 进入相册，选择照片
                    intent = new Intent(this, SelectImageActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 2);

                    AppUtil.openTransition(mContext);
                    return;

                case "照相":
                    if (isSmsChat) return;
                    /*友盟统计相机点击事件*/
                    if (TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())) {
                        MobclickAgent.onEvent(mContext, "PersonChatShot");
                    } else if (TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.groupchat.toString())) {
                        if (TextUtils.equals(chatEntity.getGroupType(), "1")) {
                            MobclickAgent.onEvent(mContext, "DisscussionChatShot");
                        } else if (TextUtils.equals(chatEntity.getGroupType(), "0")) {
                            MobclickAgent.onEvent(mContext, "GroupChatShot");
                        }
                    } else if (TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.headline.toString())) {
                        MobclickAgent.onEvent(mContext, "TorvodexHelperShot");
                    }
                    getImageFromCamera();
                    break;

                case "文化墙":
                    if (!TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.groupchat.toString())) {
                        break;
                    }
                    if (TextUtils.equals(chatEntity.getGroupType(), "1")
                                || TextUtils.equals(chatEntity.getGroupType(), "2")) {
                        MobclickAgent.onEvent(mContext, "GroupChatWorkline");
                        intent = new Intent(this, WorklineEditOrSendActivity.class);
                        intent.putExtra("groupjid", chatEntity.getJid());
                        startActivity(intent);
                        AppUtil.openTransition(mContext);
                    }
                    break;

                case ">短信":
                    // Marks the SMS dot seen and clears every option's dot. If the stored local
                    // account is "phone", which is also its default, or both stored accounts are
                    // empty, SMS_LOCTION opens the system composer. Otherwise the server's balance
                    // reply decides between the note popup and an error dialog.
                    PrefsUtil.putBoolean(mContext, "dot_sms", true, "star_prefsname");

                    for (ChatOption chatOption : options) {
                        chatOption.setShowDot(false);
                    }
                    adapter.notifyDataSetChanged();

                    String origin0 = PrefsUtil.getString(MainApplication.getContext(),
                                "phone_account_default" + GeneralManager.getProfileId2(), "star_prefsname");
                    String selected0 = PrefsUtil.getStringOrDefault(MainApplication.getContext(),
                                "phone_account_local" + GeneralManager.getProfileId2(), "phone", "star_prefsname");
                    boolean isOpen0 = (AppUtil.isEmpty(origin0) && AppUtil.isEmpty(selected0) ||
                                selected0.equals("phone"));
                    if (isOpen0) {
                        Message msg = new Message();
                        msg.what = SMS_LOCTION;
                        mBaseHandler.sendMessage(msg);
                        break;
                    }
                    /*短信入口在这里*/
                    //是否有短信可用
                    ServerRequests.querySmsBalance(GeneralManager.getUserJid2(), GeneralManager.getServiceRecord(), new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean result, Object obj) {
                            Message msg = new Message();
                            if (result) {
                                if (obj instanceof QuerySmsBalancePacket) {
                                    QuerySmsBalancePacket packet = (QuerySmsBalancePacket) obj;

                                    // A balance above zero posts CLICK_TOSMS_SUCCESS and zero or less posts SMS_FAIL_LACK_OF_MONEY.
                                    // Failure code "0140112" posts SMS_FAIL_NOT_SETTING and "0000001" posts SMS_FAIL_NOT_UNKNOW.
                                    if (packet.getItem().getSms() > 0) {
                                        msg.what = CLICK_TOSMS_SUCCESS;
                                    } else {
                                        msg.what = SMS_FAIL_LACK_OF_MONEY;
                                    }
                                }
                            } else {
                                String code = (String) obj;
                                if (TextUtils.equals("0140112", code)) {
                                    msg.what = SMS_FAIL_NOT_SETTING;

                                } else if (TextUtils.equals("0000001", code)) {
                                    msg.what = SMS_FAIL_NOT_UNKNOW;
                                }
                            }
                            mBaseHandler.sendMessage(msg);
                        }
                    }, mContext);
                    break;

                case "文件":
                    if (isSmsChat) return;
                    if (TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())) {
                        MobclickAgent.onEvent(mContext, "PersonChatFile");
                    } else if (TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.groupchat.toString())) {
                        if (TextUtils.equals(chatEntity.getGroupType(), "1")) {
                            MobclickAgent.onEvent(mContext, "DisscussionChatFile");
                        } else if (TextUtils.equals(chatEntity.getGroupType(), "0")) {
                            MobclickAgent.onEvent(mContext, "GroupChatFile");
                        }
                    }
                    // The file manager receives the current conversation, so the chosen file can
                    // be sent here.
                    intent = new Intent(this, FileManageActivity.class);
                    intent.putExtra("file_entrance", 0);
                    //把当前聊天对象传过去
                    intent.putExtra("file_choose_chatentity", cut_chatEntity);
                    startActivityForResult(intent, 3333);
                    AppUtil.openTransition(mContext);
                    break;

                case "视频":
                    if (isSmsChat) return;
                    break;

                case "可靠通知":
                    intent = new Intent();
                    if (TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.groupchat.toString())
                                && (TextUtils.equals(chatEntity.getGroupType(), "1")
                                || TextUtils.equals(chatEntity.getGroupType(), "2"))) {
                        MobclickAgent.onEvent(mContext, "GroupChatNotice");
                        intent.setClass(mContext, CreateNoticeActivity.class);
                        intent.putExtra("groupjid", chatEntity.getJid());
                        startActivity(intent);
                        AppUtil.openTransition(mContext);
                        break;
                    }
                    // 不满足条件时继续执行意见反馈的处理

                case "意见反馈":
                    // Only headline accounts open the feedback screen, with request 9999; in other
                    // chats this branch only clears the dots.
                    PrefsUtil.putBoolean(mContext, "dot_feedback", true, "star_prefsname");
                    for (ChatOption chatOption : options) {
                        chatOption.setShowDot(false);
                    }
                    adapter.notifyDataSetChanged();

                    intent = new Intent();
                    if (TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.headline.toString())) {
                        MobclickAgent.onEvent(mContext, "TorvodexHelperFeedback");
                        intent.setClass(mContext, FeedbackActivity.class);
                        intent.putExtra("feed_chat", true);
                        startActivityForResult(intent, 9999);
                        AppUtil.openFeedbackTransition(mContext);
                    } else break;
                    break;
            }
        } else {
            // Finds the emoticon page whose grid was clicked. The icon is scaled to 21.66 dp and
            // set as a span over the code text, so the text still holds the code and
            // setAtImageSpan can find it again.
            for (View v : views){
                if (v instanceof ExpressionView &&
                            parent == ((ExpressionView) v).getExpressionGridView()){
                    LogUtils.logInfo("", "点击第 " + views.indexOf(v) + " 表情界面的  " + position + " 表情");
                    int index = views.indexOf(v);
                    int[] iconpage = EmoticonRes.getEmoticonIconPage(index);
                    String[] codepage = EmoticonRes.getEmoticonCodePage(index);

                    if (iconpage == null || codepage == null) return;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconpage[position]);
                    Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, DensityUtil.dip2px(21.664501F), DensityUtil.dip2px(21.664501F), true);
                    ExpressionImageSpan imageSpan = new ExpressionImageSpan(this, newbitmap);
                    SpannableString spannableString = new SpannableString(codepage[position]);
                    spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.getText().insert(editText.getSelectionStart(), spannableString);
                }
            }
        }
    }

    /**
     * Request 1501 returns the jid chosen for a mention. Case 2 has no break, so after sending
     * picked images the case 3 code also runs on the same Intent, sending a picture only if
     * single_image_select is present. Case 1 passes the camera photo to the preview screen, whose
     * result returns as case 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1501) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) return;
                Bundle bundle = data.getExtras();
                String jid = bundle.getString("jid", "");
                //获取数据，传入框中
                setCodePersonResult(jid);
            }
        } else
            switch (requestCode) {
                case 2:
                    if (resultCode == Activity.RESULT_OK) {
                        isloadimg = true;
                        if (data == null) return;
                        List<ImageBean> images = data.getParcelableArrayListExtra("selected_images");
                        boolean isCompressed = data.getBooleanExtra("is_compress", true);
                        if (images == null) return;

                        onSelectImageBack(images, isCompressed);
                    }
                    // 继续按单张图片的返回结果处理

                /*
                * 拍照发送页返回事件
                * */
                case 3:
                    if (resultCode == Activity.RESULT_OK) {
                        isloadimg = true;
                        if (data == null) return;
                        ImageBean image = data.getParcelableExtra("single_image_select");
                        if (image == null) return;

                        TextPicAtMsg msg = new TextPicAtMsg();
                        TextPicAtMsg.Section section = new TextPicAtMsg.Section();
                        section.setType(1);
                        section.setContent(image.getImageUri().toString());
                        msg.addSection(section);
                        sendNewMsg(ChatActivity.this, 1, msg);
                    }
                    break;

                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        if (cameraImg == null) return;
                        Intent intentc = new Intent(this, CameraSendActivity.class);
                        intentc.putExtra("image_data", new ImageBean(0, 0l, null, cameraImg, photoPath, null, 1,true));
                        startActivityForResult(intentc, 3);
                        AppUtil.openTransition(mContext);
                    }
                    break;

                case 9999:
                    if (resultCode == Activity.RESULT_OK) {
                        if (data == null) return;
                        String jid = data.getStringExtra("feed_back_msg");
                        if (AppUtil.isEmpty(jid)) return;

                    }

                    break;

                default:
                    break;
            }
    }

    private void setCodePersonResult(String result) {
        AppUtil.showSoftKeyboard(mContext, editText);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        PersonInfo info;
        if (TextUtils.equals(result, "all@y")) {
            isRemindAll = true;
            if (profileIdStr == null) {
                profileIdStr = "[\\@all@y] ";
            } else {
                profileIdStr = profileIdStr + ",[\\@all@y] ";
            }
            lastJidStr = "[\\@all@y] ";
        } else {
            info = membPersonInfoDaoImp.getPersonInfoByJid(result);
            if (info == null) {
                UserInfo userInfo = userInfoDaoImp.getUserInfoByJid(result);
                if (userInfo == null) return;
                info = new PersonInfo();
                info.setName(userInfo.getName());
                info.setJid(userInfo.getJid());
                info.setProfileId(userInfo.getProfileId());
                info.setHeadIconUrl(userInfo.getAvatar());
                info.setTel(userInfo.getPhoneNum());
                info.setType(userInfo.getType());
                info.setNameSortKey1(userInfo.getNameSortKey1());
                info.setNameSortKey2(userInfo.getNameSortKey2());
            }
            orgRemindPersonInfos.add(info);
            if (profileIdStr == null) {
                profileIdStr = "[\\@" + info.getProfileId() + "] ";
            } else {
                profileIdStr = profileIdStr + ",[\\@" + info.getProfileId() + "] ";
            }
            lastJidStr = "[\\@" + info.getProfileId() + "] ";
        }
        int radomIndex = editText.getSelectionStart();
        editText.getText().insert(radomIndex, lastJidStr);
        // Chips are drawn for every token in profileIdStr still in the text; the @ is removed
        // after that.
        setAtImageSpan(profileIdStr);
        if (radomIndex >= 1) {
            editText.getText().replace(radomIndex - 1, radomIndex, "");
        }
    }

    /**
     * On the executor, compresses each chosen image when isOriPic is true, then sends it. The send
     * is posted in finally, so after an OutOfMemoryError or IOException the image still goes out
     * with its original URI.
     */
    private void onSelectImageBack(final List<ImageBean> images, final boolean isOriPic) {
        BackgroundTask bgt = new BackgroundTask() {

            @Override
            public void run() {
                if (images == null || images.size() == 0) {
                    return;
                }
                Message msg;
                for (final ImageBean imageBean : images) {
                    try {
                        /**
                         * 获取真实的图片
                         */
                        if (isOriPic) {
                            File result = ImageCompressor.compressImage(ChatActivity.this, imageBean.getTopImageName());
                            if (result != null) {
                                imageBean.setTopImageName(result.getAbsolutePath());
                                imageBean.setImageUri(Uri.fromFile(result));
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (ChatActivity.handler != null) {
                            msg = new Message();
                            msg.what = HANDLER_COMPRESS_FINISH;
                            msg.obj = imageBean.getImageUri().toString();
                            ChatActivity.handler.sendMessage(msg);
                        }
                    }
                }
            }

        };
        ThreadUtil.executor.execute(bgt);

    }

    /**
     * A long press on another member's avatar in a group chat mentions them. An @ is inserted, the
     * mention list is pruned, chips are redrawn, and setCodePersonResult adds the token. Own
     * avatars just consume the press; other item views open the message menu.
     */
    @Override
    public boolean onLongClick(View v) {
        Object object = v.getTag(R.id.chatmsg_tag);
        if (object != null) {
            final ChatMsg chatMsg = (ChatMsg) object;
            final int id = v.getId();
            if (id== R.id.chat_item_left_ico){
                if (!chatMsg.getConversationId().contains("service") && TextUtils.equals(chatMsg.getMsgType(),
                        org.jivesoftware.smack.packet.Message.Type.groupchat.toString())) {
                    // Filtering is turned off while this code edits the text, and turned back on
                    // afterwards.
                    chatEditInputFilter.setSkipFilter(true);
                    editText.getText().insert(editText.getSelectionStart(), "@");
                    isHasText = true;
                    String strTemp = String.valueOf(editText.getText());
                    if (orgRemindPersonInfos != null && orgRemindPersonInfos.size() > 0) {
                        editStrTemp = String.valueOf(editText.getText());
                    }
                    StringBuffer sBuffter = new StringBuffer();
                    int m;
                    for (m = 0; m < orgRemindPersonInfos.size(); m++) {
                        if (m == 0) {
                            sBuffter.append("[\\@" + orgRemindPersonInfos.get(m).getProfileId() + "] " );
                        } else if (m > 0) {
                            sBuffter.append(",[\\@" + orgRemindPersonInfos.get(m).getProfileId() + "] " );
                        }
                    }
                    setAtImageSpan(String.valueOf(sBuffter));
                    int flag = -1;
                    for (int i = 0; i < orgRemindPersonInfos.size(); i++) {
                        if (!strTemp.contains("[\\@" + orgRemindPersonInfos.get(i).getProfileId() + "]")) {
                            flag = i;
                            break;
                        }
                    }
                    if (flag != -1) {
                        orgRemindPersonInfos.remove(flag);
                    }
                    setCodePersonResult(chatMsg.getFromUser().toString());
                    chatEditInputFilter.setSkipFilter(false);
                    return true;
                }
            }else if (id == R.id.chat_item_right_ico){
                return true;
            }
            else {
                onLongClickNormalItem(v, chatMsg);
            }

        }
        return false;

    }





    /**
     * Creates a uniquely named jpg in image_files and keeps its path in preferences for
     * recreation. It then starts the camera, asking for permission 812 first on API 23 and later.
     */
    private void getImageFromCamera() {
        File f = new File(AppUtil.getStorageDir("/image_files/"));
        f.mkdirs();

        String cameraImgName = UUID.randomUUID() + ".jpg";

        File camerafile = new File(f.getAbsolutePath() + "/" + cameraImgName);
        if (Build.VERSION.SDK_INT < 24) {
            cameraImg = Uri.fromFile(camerafile);
        } else {
            cameraImg = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", camerafile);
        }
        photoPath = camerafile.getAbsolutePath();
        PrefsUtil.putString(mContext, PHOTO_PATH, photoPath, "star_prefsname");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String [] permission = new String[]{Manifest.permission.CAMERA};
            PermissionsChecker permissionsChecker = new PermissionsChecker(mContext);
            if (permissionsChecker.lacksAnyPermission(permission)) {
                //如果没有相机权限，就先申请权限
                requestPermissions(permission, 812);
            }
            else {
                //有权限，直接启动相机
                CameraUtils.startCamera(ChatActivity.this, null, cameraImg);
            }
        }
        else{
            CameraUtils.startCamera(ChatActivity.this, null, cameraImg);
        }

    }


    /**
     * 单击发送状态提示,并单击,提示"重发  删除"
     */
    private void onClickSendStateNotice(View v, final ChatMsg chatMsg) {
        // Pop-up offering resend and delete for an own message's state icon, centred under it.
        // With a 100 px view and scale 2, the width is 293 and the offset (100 - 293.32) / 2
        // truncates to -96. Delete removes the message from storage, from the list and through
        // AppUtils.deleteChatMsgs.
        final PopupWindow popWinDoubleOption = new PopupWindow();
        popWinDoubleOption.setBackgroundDrawable(new BitmapDrawable());
        View mView = getLayoutInflater().inflate(R.layout.pop_window_double_options, null);
        popWinDoubleOption.setContentView(mView);
        popWinDoubleOption.setWidth((int) (MainApplication.imageDensityScale * 146.66));
        popWinDoubleOption.setHeight((int) (MainApplication.imageDensityScale * 40.67));
        popWinDoubleOption.setFocusable(true);
        popWinDoubleOption.setTouchable(true);
        popWinDoubleOption.setOutsideTouchable(true);
        TextView optionFirst = (TextView) mView.findViewById(R.id.pop_window_double_option_1);
        TextView optionSecond = (TextView) mView.findViewById(R.id.pop_window_double_option_2);
        optionFirst.setText(R.string.retry_send);
        optionSecond.setText(R.string.delete);
        popWinDoubleOption.showAsDropDown(v, (int) (v.getWidth() - MainApplication.imageDensityScale * 146.66) / 2 /* 水平偏移*/, 0/* 垂直偏移*/);

        optionFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinDoubleOption.dismiss();
                reSendMsg(chatMsg);
            }
        });
        optionSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinDoubleOption.dismiss();
                if (chatMsgDaoImp != null) {
                    chatMsgDaoImp.deleteChatMsg(chatMsg);
                }
                msgEntity.getChatMsgs().remove(chatMsg);
                listView.requestLayout();
                chatListAdapter.notifyDataSetChanged();
                List<ChatMsg> cmsgs = new ArrayList<ChatMsg>();
                cmsgs.add(chatMsg);
                AppUtils.deleteChatMsgs(null, cmsgs, null, false, mContext);
            }
        });

    }

    /**
     * 单击接收状态提示,并点击,显示"重新接收"
     */
    private void onClickRcvStateNotice(View v, final ChatMsg chatMsg) {
        // Single-option pop-up to receive the message again, shifted 5.67 scaled units right of
        // centre and 8.67 up.
        final PopupWindow popWinDoubleOption = new PopupWindow();
        popWinDoubleOption.setBackgroundDrawable(new BitmapDrawable());
        View mView = getLayoutInflater().inflate(R.layout.pop_window_single_option, null);
        popWinDoubleOption.setContentView(mView);
        popWinDoubleOption.setWidth((int) (MainApplication.imageDensityScale * 80.0F));
        popWinDoubleOption.setHeight((int) (MainApplication.imageDensityScale * 40.67));
        popWinDoubleOption.setFocusable(true);
        popWinDoubleOption.setTouchable(true);
        popWinDoubleOption.setOutsideTouchable(true);
        TextView optionFirst = (TextView) mView.findViewById(R.id.pop_window_single_option_1);
        optionFirst.setText(R.string.retry_rec);
        popWinDoubleOption.showAsDropDown(v, (int) ((v.getWidth() - MainApplication.imageDensityScale * 80.0F) / 2.0F + MainApplication.imageDensityScale * 5.67) /* 水平偏移*/, -(int) (MainApplication.imageDensityScale *8.67)/* 垂直偏移*/);
        optionFirst.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi") @Override
            public void onClick(View v) {
                popWinDoubleOption.dismiss();
                //重新接收消息的实现
                reRecMsg(chatMsg);
            }
        });
    }

    public void onClickHelperMsg(final ChatMsg chatMsg, final boolean agree) {
        // When deviceCode is 0, NO_NET_NOTICE is posted and nothing is parsed or sent.
        if (MainApplication.deviceCode == 0) {
            Message msgInfo = new Message();
            msgInfo.what = NO_NET_NOTICE;
            mBaseHandler.sendMessage(msgInfo);
            return;
        }
        // Messages that do not parse as InteractMsg are ignored. For invites from or to the school
        // notice service, the action code selects a class or a school join request, passing the
        // agree flag and the item's thread. Other codes do nothing.
        Object object = AppUtil.parseMsgObject(chatMsg);
        InteractMsg interactMsg = null;
        if (object instanceof InteractMsg) {
            interactMsg = (InteractMsg) object;
        }
        if (interactMsg != null && agree) {
            // The request type is chosen by the IQ sender. Prepending "" turns a null address into
            // "null" rather than throwing. The agree and reject branches call the same requests;
            // only the group result message differs, SHOW_RESULT_TRUE for agree and SHOW_RESULT_FALSE for reject.
            if (("" + interactMsg.getIq().getFrom()).equals(GeneralManager.getServiceContact())) {
                /**
                 * 同意或拒绝分为群组，联系人，会议，考勤
                 * 邀请其它联系人请求
                 */
                ServerRequests.operateHelper(agree, chatMsg, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                    }
                }, mContext);
            } else if (("" + interactMsg.getIq().getFrom()).equals(GeneralManager.getServiceGroup())) {
                /**
                 * 邀请群用户请求
                 */
                ServerRequests.sendHelperGroupMsg(agree, chatMsg, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        Message msg = new Message();
                        msg.what = SHOW_RESULT_TRUE;
                        msg.obj = result;
                        mBaseHandler.sendMessage(msg);
                    }
                }, mContext);
            } else if (("" + interactMsg.getIq().getFrom()).equals(GeneralManager.getServiceGroupName())) {
                /**
                 * 接收会议
                 */
                ServerRequests.respondConferenceInvite(agree, chatMsg, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                    }
                }, mContext);
            }
            //班级圈
            else if (("" + interactMsg.getIq().getFrom()).equals("schnotice.y") ||
                    ("" + interactMsg.getIq().getTo()).equals("schnotice.y")) {
                //通过邀请码加入班级
                if (TextUtils.equals(interactMsg.getIq().getSchnotice().getItem().getAction_code(), "5000007")) {
                    MoosSyncManager.getInstance().sendJoinClassRequest(agree, interactMsg.getIq().getSchnotice().getItem().getThread());
                }
                //通过邀请码加入学校
                else if (TextUtils.equals(interactMsg.getIq().getSchnotice().getItem().getAction_code(), "5000002")) {
                    MoosSyncManager.getInstance().sendJoinSchoolRequest(agree, interactMsg.getIq().getSchnotice().getItem().getThread());
                }
            }
        } else if (interactMsg != null) {
            if (("" + interactMsg.getIq().getFrom()).equals(GeneralManager.getServiceContact())) {
                /**
                 * 同意或拒绝分为群组，联系人，会议，考勤
                 * 拒绝其它联系人请求
                 */
                ServerRequests.operateHelper(agree, chatMsg, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                    }
                }, mContext);
            } else if (("" + interactMsg.getIq().getFrom()).equals(GeneralManager.getServiceGroup())) {
                ServerRequests.sendHelperGroupMsg(agree, chatMsg, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        Message msg = new Message();
                        msg.what = SHOW_RESULT_FALSE;
                        msg.obj = result;
                        mBaseHandler.sendMessage(msg);
                    }
                }, mContext);
            } else if (("" + interactMsg.getIq().getFrom()).equals(GeneralManager.getServiceGroupName())) {
                ServerRequests.respondConferenceInvite(agree, chatMsg, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                    }
                }, mContext);
            }
            //班级圈
            else if (("" + interactMsg.getIq().getFrom()).equals("schnotice.y") ||
                    ("" + interactMsg.getIq().getTo()).equals("schnotice.y")) {
                //通过邀请码加入班级
                if (TextUtils.equals(interactMsg.getIq().getSchnotice().getItem().getAction_code(), "5000007")) {
                    MoosSyncManager.getInstance().sendJoinClassRequest(agree, interactMsg.getIq().getSchnotice().getItem().getThread());
                }
                //通过邀请码加入学校
                else if (TextUtils.equals(interactMsg.getIq().getSchnotice().getItem().getAction_code(), "5000002")) {
                    MoosSyncManager.getInstance().sendJoinSchoolRequest(agree, interactMsg.getIq().getSchnotice().getItem().getThread());
                }
            }
        }
    }

    /**
     * Opens a rich-text message. A room jid opens the group QR screen with flag 3. Otherwise
     * native links go to RichTextUtil, valid URLs to MoosCordovaActivity, and routes starting with
     * #/ to its half-URL mode. Fields are unwrapped from CDATA first.
     */
    public void onClickRichTextUrlMsg(ChatMsg chatMsg) {
        Object object = AppUtil.parseMsgObject(chatMsg);
        RichTextMsg richTextMsg = null;
        if (object instanceof RichTextMsg) {
            richTextMsg = (RichTextMsg) object;
        }
        if (richTextMsg != null) {
            if (!AppUtil.isBlank(richTextMsg.getRoomJid())) {
                GroupInfo info = new GroupInfo();
                info.setName(AppUtil.unwrapCdata(richTextMsg.getTitle()));
                info.setJid(AppUtil.unwrapCdata(richTextMsg.getRoomJid()));
                info.setIconUrl(AppUtil.unwrapCdata(richTextMsg.getIconUrl()));
                Intent intent = new Intent(this, QrcodeDiscussionActivity.class);
                intent.putExtra("groupInfo", info);
                intent.putExtra("flag", 3);
                startActivity(intent);
                AppUtil.getStatusBarHeight(mContext);
            } else if (!AppUtil.isBlank(richTextMsg.getUrl())) {
                if (RichTextUtil.isNativeRichText(richTextMsg)) {
                    RichTextUtil.openRichText(this, richTextMsg);
                } else {
                    String url = AppUtil.unwrapCdata(richTextMsg.getUrl());
                    if (AppUtil.isValidUrl(url)) {
                        MoosCordovaActivity.startActivity(mContext, url);
                        AppUtil.getStatusBarHeight(mContext);
                    } else if (!TextUtils.isEmpty(url) && url.startsWith("#/")) {
                        MoosCordovaActivity.startHalfUrlActivity(mContext, url);
                        AppUtil.getStatusBarHeight(mContext);
                    }
                }
            }
        }

    }

    /**
     * Does nothing when the sender is missing from the member map; otherwise opens the details
     * screen for that person.
     */
    private void onClickIcon(final PersonInfo orgMembSumInfo, final boolean isOrgInfo) {
        if (orgMembSumInfo == null) {
            return;
        }
        Intent intent;
        intent = new Intent(mContext, DetailsActivity.class);
        intent.putExtra("orgMembSumInfo", orgMembSumInfo);
        LogUtils.logInfo("zzw","orgMembSumInfo==="+orgMembSumInfo);
        mContext.startActivity(intent);
        AppUtil.getStatusBarHeight(mContext);

    }

    /**
     * Voice plays through VoicePlayerHelper after the API 23 record check. That check uses code
     * 8888, whose result only reports a denial, so the user has to tap again. The first play marks
     * the message listened and saves it. File messages open the file screen as an im task.
     */
    private void onClickNormalItem(final ChatMsg chatMsg) {
        //语音消息
        if (chatMsg.getType() == ChatMsg.MSG_TYPE_VOICE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissionsRecordAudio = new String[] { Manifest.permission.RECORD_AUDIO };
                PermissionsChecker recordAudioChecker = new PermissionsChecker(mContext);
                if (recordAudioChecker.lacksAnyPermission(permissionsRecordAudio)) {
                    requestPermissions(permissionsRecordAudio, 8888);
                    return;
                }
            }
            VoicePlayerHelper.play(chatMsg, spearkerView, chatListAdapter);
            if (!chatMsg.getIsListen()) {
                // update listen state
                chatMsg.setIsListen(true);
                chatMsgDaoImp.updateChatMsg(chatMsg);
                if (chatListAdapter != null) {
                    listView.requestLayout();
                    chatListAdapter.notifyDataSetChanged();
                }
            }

        } else if (chatMsg.getType() != ChatMsg.MSG_TYPE_TEXT_PIC_AT && chatMsg.getType() == ChatMsg.MSG_TYPE_FILE) {
            Intent intent = new Intent(this, FileActivity.class);
            intent.putExtra("chat_msg_data", chatMsg);
            intent.putExtra("task_type", FileManager.TaskType.im.toString());
            startActivity(intent);
            AppUtil.getStatusBarHeight(mContext);

        }
    }

    /**
     * Tapping the box closes the expression, options and voice panels; the button shows send only
     * when there is text.
     */
    private void onClickInputEdit() {
        expressionLayout.setVisibility(View.GONE);
        optionsView.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        optionsSendBtn.setBackgroundResource(R.drawable.opt_more_style);
        optionsSendBtn.setText("");
        expressionBtn.setBackgroundResource(R.drawable.opt_expression_style);
        if (isHasText) {
            optionsSendBtn.setBackgroundResource(R.drawable.opt_send_btn_style);
            optionsSendBtn.setText(R.string.send);
        }
    }

    private void onClickArrow() {
        if (arrowState == 0) {
            voiceLayout.setVisibility(View.GONE);
            arrowView.setBackgroundResource(R.drawable.arrow_up);
            arrowState = 1;
        } else {
            voiceLayout.setVisibility(View.VISIBLE);
            arrowView.setBackgroundResource(R.drawable.arrow_down);
            arrowState = 0;
        }
    }

    /**
     * Opening expressions waits 100 ms when the keyboard must close first; closing them gives
     * focus back to the text box. Both paths close the voice panel and arrow and enable sending.
     */
    private void onClickExpression() {
        if (expressionLayout.getVisibility() == View.GONE) {
            type = 1;
            if (isInputOn) {
                AppUtil.hideSoftKeyboard(mContext, editText);
                mBaseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBaseHandler.sendEmptyMessage(SHOW_EXPRESSION);
                    }
                }, 100);
            } else {
                mBaseHandler.sendEmptyMessage(SHOW_EXPRESSION);
            }

        } else {
            type = 3;
            expressionBtn.setBackgroundResource(R.drawable.opt_expression_style);
            expressionLayout.setVisibility(View.GONE);
            AppUtil.getAppVersionName(mContext);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
        voiceBtn.setBackgroundResource(R.drawable.opt_voice_style);
        voiceLayout.setVisibility(View.GONE);
        isEnableSend = true;
        if (isHasText) {
            optionsSendBtn.setBackgroundResource(R.drawable.opt_send_btn_style);
            optionsSendBtn.setText(R.string.send);
        } else {
            optionsSendBtn.setBackgroundResource(R.drawable.opt_more_style);
            optionsSendBtn.setText("");
        }
        optionsView.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        arrowLayout.setVisibility(View.GONE);
        arrowView.setBackgroundResource(R.drawable.arrow_down);
        arrowState = 0;
    }

    /**
     * 点击语音发送按钮时响应的事件<BR>
     */
    private void onClickVoiceSend()
    {

        // Closing voice, when its panel is shown or the arrow is collapsed, returns to text entry
        // and toggles the keyboard. Opening waits 100 ms for the keyboard when needed, then
        // SHOW_VOICESEND hides the text box.
        if (voiceLayout.getVisibility() != View.GONE || arrowState == 1)
        {
            voiceLayout.setVisibility(View.GONE);
            this.voiceBtn.setBackgroundResource(R.drawable.opt_voice_style);
            arrowLayout.setVisibility(View.GONE);
            this.arrowView
                    .setBackgroundResource(R.drawable.arrow_down);
            arrowState = 0;
            type = 3;
            isEnableSend = true;
            if (isHasText)
            {
                this.optionsSendBtn
                        .setBackgroundResource(R.drawable.opt_send_btn_style);
                this.optionsSendBtn.setText(R.string.send);
            } else
            {
                this.optionsSendBtn
                        .setBackgroundResource(R.drawable.opt_more_style);
                this.optionsSendBtn.setText("");
            }
            optionsView.setVisibility(View.GONE);
            this.editText.setVisibility(View.VISIBLE);
            AppUtil.toggleSoftKeyboard(mContext);
            this.editText.setFocusable(true);
            this.editText.setFocusableInTouchMode(true);
            this.editText.requestFocus();
        } else
        {
            if (isInputOn)
            {
                AppUtil.hideSoftKeyboard(mContext, this.editText);
                mBaseHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mBaseHandler.sendEmptyMessage(SHOW_VOICESEND);
                    }
                }, 100);

            } else
            {
                mBaseHandler.sendEmptyMessage(SHOW_VOICESEND);
            }
        }
        this.expressionBtn
                .setBackgroundResource(R.drawable.opt_expression_style);
        this.expressionLayout.setVisibility(View.GONE);

    }

    /**
     * 点击发送按钮时响应的事件<BR>
     */
    private void onClickMoreOption()
    {
        // With text, builds and sends a TextPicAtMsg. When mentions exist,
        // AppUtil.splitMessageSegments turns text and tokens into typed sections using the
        // comma-joined jids. Without mentions, the whole text becomes one type 0 section in CDATA.
        // Mention state is then cleared. Otherwise (no text, or sending disabled in voice mode)
        // the options grid toggles.
        if (isHasText && isEnableSend)
        {
            String info = this.editText.getEditableText().toString();
            if (TextUtils.isEmpty(info))
            {
                return;
            }
            this.editText.setText("");
            TextPicAtMsg msg = new TextPicAtMsg();
            if ((orgRemindPersonInfos != null && orgRemindPersonInfos.size() > 0) || isRemindAll)
            {
                String[] jids = new String[orgRemindPersonInfos.size()];
                String allJids = "";
                for (int i = 0; i < orgRemindPersonInfos.size(); i++)
                {

                    jids[i] = orgRemindPersonInfos.get(i).getJid();

                    if (i == 0)
                    {
                        allJids += orgRemindPersonInfos.get(i).getJid();
                    } else
                    {
                        allJids += "," + orgRemindPersonInfos.get(i).getJid();
                    }
                }
                if (isRemindAll)
                {
                    if (AppUtil.isBlank(allJids))
                    {
                        allJids += "all@y";
                    } else
                    {
                        allJids += "," + "all@y";
                    }
                }
                if (allJids.length() > 0)
                {
                    ArrayList<MsgSegment> segments = AppUtil.splitMessageSegments(info, mContext, allJids);
                    if (segments != null && segments.size() > 0)
                    {
                        for (int i = 0; i < segments.size(); i++)
                        {
                            TextPicAtMsg.Section section = new TextPicAtMsg.Section();
                            section.setType(segments.get(i).getType());
                            section.setContent((segments.get(i)).getContent());
                            msg.addSection(section);
                        }
                    }
                }
            } else
            {
                TextPicAtMsg.Section section = new TextPicAtMsg.Section();
                section.setType(0);
                section.setContent("<![CDATA[" + info + "]]>");
                msg.addSection(section);
            }
            orgRemindPersonInfos.clear();
            isRemindAll = false;
            sendNewMsg(this, 1, msg);
            this.optionsSendBtn.setText("");
            this.optionsSendBtn
                    .setBackgroundResource(R.drawable.opt_more_style);
        } else
        {
            // With no text, showing the grid waits for the keyboard to close; with text, the grid
            // appears at once beside the box.
            if (optionsView.getVisibility() == View.GONE)
            {
                type = 0;
                isEnableSend = true;
                if (isHasText)
                {
                    this.optionsSendBtn
                            .setBackgroundResource(R.drawable.opt_send_btn_style);
                    this.optionsSendBtn.setText(R.string.send);
                    this.editText.setVisibility(View.VISIBLE);
                    optionsView.setVisibility(View.VISIBLE);
                } else
                {
                    if (isInputOn)
                    {
                        AppUtil.hideSoftKeyboard(mContext, this.editText);
                        mBaseHandler
                                .postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        mBaseHandler
                                                .sendEmptyMessage(SHOW_MOREOPTION);
                                    }
                                }, 100);
                    } else
                    {
                        mBaseHandler.sendEmptyMessage(SHOW_MOREOPTION);
                    }
                }
            } else
            {
                type = 3;
                isEnableSend = true;
                if (isHasText)
                {
                    this.optionsSendBtn
                            .setBackgroundResource(R.drawable.opt_send_btn_style);
                    this.optionsSendBtn.setText(R.string.send);
                } else
                {
                    this.optionsSendBtn
                            .setBackgroundResource(R.drawable.opt_more_style);
                    this.optionsSendBtn.setText("");
                }
                optionsView.setVisibility(View.GONE);
                this.editText.setVisibility(View.VISIBLE);
                AppUtil.toggleSoftKeyboard(mContext);
                this.editText.setFocusable(true);
                this.editText.setFocusableInTouchMode(true);
                this.editText.requestFocus();
            }
            this.expressionBtn
                    .setBackgroundResource(R.drawable.opt_expression_style);
            this.expressionLayout.setVisibility(View.GONE);
            this.voiceBtn
                    .setBackgroundResource(R.drawable.opt_voice_style);
            this.voiceLayout.setVisibility(View.GONE);
            arrowLayout.setVisibility(View.GONE);
            this.arrowView
                    .setBackgroundResource(R.drawable.arrow_down);
            arrowState = 0;
        }
    }

    /**
     * 长按消息体，出现操作菜单<BR>
     */
    private void onLongClickNormalItem(View v, final ChatMsg msg)
    {

        // Builds a label list by message type and hands it to onLongClickMsg. The last label in
        // each list is added only for chat and groupchat messages. Text-and-picture messages get a
        // different list when pressed on one of ChatViewIds' long-click views. SMS gets a single
        // label.
        ArrayList<String> operation = new ArrayList<String>();
        if (msg.getType() == ChatMsg.MSG_TYPE_VOICE)
        {
            if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                    || TextUtils.equals(msg.getMsgType(),
                    org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
            {
                operation.add("\u64a4\u56de");
            }

            if (operation.size() > 0)
            {
                onLongClickMsg(v, msg, operation);
            }
        } else
        {
            if (msg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT)
            {
                boolean isInContains = false;
                for (int i : ChatViewIds.getLongClickViewIds())
                {
                    if (v.getId() == i)
                    {
                        isInContains = true;
                        break;
                    }
                }

                if (isInContains)
                {
                    operation.add("\u4fdd\u5b58");
                    operation.add("\u8f6c\u53d1");
                    if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                            || TextUtils.equals(msg.getMsgType(),
                            org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
                    {
                        operation.add("\u64a4\u56de");
                    }
                    if (operation.size() > 0)
                    {
                        onLongClickMsg(v, msg, operation);
                    }
                    return;
                }
                operation.add("\u590d\u5236");
                if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                        || TextUtils.equals(msg.getMsgType(),
                        org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
                {
                    operation.add("\u64a4\u56de");
                }
                if (operation.size() > 0)
                {
                    onLongClickMsg(v, msg, operation);
                }
                return;
            }
            if (msg.getType() == ChatMsg.MSG_TYPE_SMS)
            {
                operation.add("\u590d\u5236");
                onLongClickMsg(v, msg, operation);
            } else if (msg.getType() != ChatMsg.MSG_TYPE_FEEDBACK && msg.getType() != ChatMsg.MSG_TYPE_REPLY_FEEDBACK)
            {
                if (msg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT)
                {
                    operation.add("\u590d\u5236");
                    if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                            || TextUtils.equals(msg.getMsgType(),
                            org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
                    {
                        operation.add("\u64a4\u56de");
                    }
                    if (operation.size() > 0)
                    {
                        onLongClickMsg(v, msg, operation);
                    }
                } else if (msg.getType() == ChatMsg.MSG_TYPE_FILE)
                {
                    if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                            || TextUtils.equals(msg.getMsgType(),
                            org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
                    {
                        operation.add("\u64a4\u56de");
                    }
                    if (operation.size() > 0)
                    {
                        onLongClickMsg(v, msg, operation);
                    }
                } else if (msg.getType() == ChatMsg.MSG_TYPE_RICH_TEXT)
                {
                    operation.add("\u8f6c\u53d1");
                    if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                            || TextUtils.equals(msg.getMsgType(),
                            org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
                    {
                        operation.add("\u64a4\u56de");
                    }
                    if (operation.size() > 0)
                    {
                        onLongClickMsg(v, msg, operation);
                    }
                }
            } else
            {
                operation.add("\u590d\u5236");
                if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                        || TextUtils.equals(msg.getMsgType(),
                        org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
                {
                    operation.add("\u64a4\u56de");
                }
                if (operation.size() > 0)
                {
                    onLongClickMsg(v, msg, operation);
                }
            }
        }

    }
	RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * 创建消息选择对话框，并作出响应
	 */
	@SuppressLint("InflateParams")
	private void onLongClickMsg(final View view, final ChatMsg chatMsg,
			final ArrayList<String> strlist) {
		// Counts the pop-up's cells: the label count, minus one if the list holds 撤回, plus one for
		// an own delivered message that is not SMS and not addressed to the two service ids
		// checked below. Example: three labels including 撤回 give 3 for an own delivered message
		// and 2 for a received one. At 0 nothing shows.
		int popCount = 0;
		if (strlist != null && strlist.contains("撤回")) {
			popCount = strlist.size() - 1;
		} else {
			popCount = strlist.size();
		}
		if (chatMsg.getType() != ChatMsg.MSG_TYPE_SMS && !chatMsg.getToUser().contains("service.y")
				&& !TextUtils.equals(chatMsg.getToUser(), "sec.y")) {// 如果不是企业应用//不是回执//不是微课
			if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {// 且是发出的消息
				if (chatMsg.getSndRcvState() == ChatMsg.SND_RCV_SUCCESS) {// 且消息是发送成功的
					popCount++;// 那么此消息可以转发
				}
			}
		}
		if (popCount == 0) {
			return;
		}
		final PopupWindow pop = new PopupWindow();
		pop.setBackgroundDrawable(new BitmapDrawable());
		View popView = getLayoutInflater().inflate(
				R.layout.chat_pop_window_single_option_richtext, null);
		mLayoutParams.width = (int) (MainApplication.density * (73.33F * popCount));
		pop.setContentView(popView);
		pop.setWidth((int) (MainApplication.density * 73.33F * popCount));
		pop.setHeight((int) (MainApplication.density*40.67));
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		TextView[] Option = new TextView[4];
		Option[0] = (TextView) popView.findViewById(R.id.pop_window_single_option_1);
		Option[1] = (TextView) popView.findViewById(R.id.pop_window_single_option_2);
		Option[2] = (TextView) popView.findViewById(R.id.pop_window_single_option_3);
		Option[3] = (TextView) popView.findViewById(R.id.pop_window_single_option_4);

		// Each label fills one of four option views in order, so strlist must hold at most four.
		// this is set as listener first and replaced for the four known labels.
		for (int i = 0; i < strlist.size(); i++) {
			Option[i].setText(strlist.get(i));
			Option[i].setOnClickListener(this);
			Option[i].setVisibility(View.VISIBLE);
			switch (strlist.get(i)) {
			// Copy rebuilds plain text. Type 0 sections are unwrapped from CDATA. Type 2 mentions
			// become tokens from the jid's part before @ ("1001@host" gives [\@1001]) or become
			// the all token. AppUtil.replaceAtMentions then swaps the tokens for names. SMS and
			// feedback messages copy their content.
			case "复制"://复制
				Option[i].setOnClickListener(new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						pop.dismiss();
						String message2Copy = "";
						Object msgObj = AppUtil.parseMsgObject(chatMsg);
						TextPicAtMsg textPicMsg = null;
						SmsMsg smsMsg = null;
						FeedBackMsg feedBackMsg  = null;
						ReplyFeedBackMsg replyFeedBackMsg = null;
						if (msgObj instanceof TextPicAtMsg) {
							textPicMsg = (TextPicAtMsg) msgObj;
						} else if (msgObj instanceof SmsMsg) {
							smsMsg = (SmsMsg) msgObj;
						} else if (msgObj instanceof FeedBackMsg) {
							feedBackMsg = (FeedBackMsg) msgObj;
						} else if(msgObj instanceof ReplyFeedBackMsg){
						    replyFeedBackMsg = (ReplyFeedBackMsg) msgObj;
                        }
						if (textPicMsg != null) {
							for (TextPicAtMsg.Section sec : textPicMsg.getSections()) {
								if (sec.getType() == 0) {
									message2Copy += AppUtil.unwrapCdata(sec.getContent());
								} else if (sec.getType() == 2) {
									String gjid = sec.getContent();
									boolean isAll = TextUtils.equals(gjid,
											"all@y");
									message2Copy += isAll ? "[\\@all@y] "
											: "[\\@" + gjid.substring(0, gjid.indexOf("@")) + "] ";
								}
							}
						} else if (smsMsg != null) {
							message2Copy = smsMsg.getContent();
						} else if (feedBackMsg != null) {
						    message2Copy = feedBackMsg.getContent();
                        }else if(replyFeedBackMsg !=null){
                            message2Copy =  replyFeedBackMsg.getResponse() + replyFeedBackMsg.getFeedBack();
                        }
						if (AppUtil.hasAtMention(message2Copy) || message2Copy.contains("[\\@all@y] ")) {
							message2Copy = AppUtil.replaceAtMentions(message2Copy, mContext);
						}
						// The ClipData clipboard exists from API 11; older devices use the text
						// clipboard.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							android.content.ClipboardManager c = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clipData = ClipData.newPlainText(
									"newPlainTextLabel", message2Copy);
							c.setPrimaryClip(clipData);
						} else {
							android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							c.setText(message2Copy);
						}
					}
				});
				break;
			case "转发"://转发
				Option[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Forwarding rich text wraps each non-blank field in CDATA again,
						// serialises it again, and opens the forward picker with type_file 5. chat
						// is the same object as chatMsg, so the listed message's content and
						// object change too.
						if (chatMsg.getType() == ChatMsg.MSG_TYPE_RICH_TEXT) {
							pop.dismiss();
							final ChatMsg chat = chatMsg;
							final Intent intentButton = new Intent();

							Object msgObj = AppUtil.parseMsgObject(chatMsg);
							RichTextMsg richTextMsg = null;
							if (msgObj instanceof RichTextMsg) {
								richTextMsg = (RichTextMsg) msgObj;
							}
							if (richTextMsg == null)
								return;
							if (!AppUtil.isBlank(richTextMsg.getIconUrl())) {
								richTextMsg.setIconUrl("<![CDATA["
										+ AppUtil.unwrapCdata(richTextMsg
												.getIconUrl()) + "]]>");
							}
							if (!AppUtil.isBlank(richTextMsg.getUrl())) {
								richTextMsg
										.setUrl("<![CDATA["
												+ AppUtil
														.unwrapCdata(richTextMsg
																.getUrl())
												+ "]]>");
							}
							if (!AppUtil.isBlank(richTextMsg.getTitle())) {
								richTextMsg.setTitle("<![CDATA["
										+ AppUtil.unwrapCdata(richTextMsg
												.getTitle()) + "]]>");
							}
							if (!AppUtil.isBlank(richTextMsg.getAbstractText())) {
								richTextMsg.setAbstractText("<![CDATA["
										+ AppUtil.unwrapCdata(richTextMsg
												.getAbstractText()) + "]]>");
							}
							if (!AppUtil.isBlank(richTextMsg.getFrom())) {
								richTextMsg.setFrom("<![CDATA["
										+ AppUtil.unwrapCdata(richTextMsg
												.getFrom()) + "]]>");
							}
							if (!AppUtil.isBlank(richTextMsg.getFromUrl())) {
								richTextMsg.setFromUrl("<![CDATA["
										+ AppUtil.unwrapCdata(richTextMsg
												.getFromUrl()) + "]]>");
							}
							String converMessage = XmlBeanUtil.bean2Xml(
									MsgBeanMapList.getMsgBeanClass(chatMsg.getType()),
									richTextMsg);
							chat.setMsgObject(richTextMsg);
							chat.setContent(converMessage);
							intentButton.putExtra("type_file", 5);
							intentButton.setClass(ChatActivity.this,
									ForwardSelectActivity.class);
							intentButton.putExtra("chat_msg_data", chat);
							startActivity(intentButton);
							AppUtil.getStatusBarHeight(mContext);

						} else if (chatMsg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
							pop.dismiss();
							final ChatMsg chat = chatMsg;
							final Intent intentButtonTuWen = new Intent();
							// A text-and-picture message in UPLOADING state is forwarded as a new
							// one-picture message built from disposePath, with type_file 4.
							// Otherwise the message keeps its sections, with picture sections
							// wrapped in CDATA again, and goes with type_file 5.
							if (chat.getDownloadStatus() == ChatMsg.UPLOADING) {
								// 这里是图片
								TextPicAtMsg pic = new TextPicAtMsg();
								TextPicAtMsg.Section sec = new TextPicAtMsg.Section();
								sec.setType(1);// 图片
								if(AppUtil.isBlank(chat.getDisposePath()))return;
								sec.setContent("<![CDATA[" + chat.getDisposePath() + "]]>");
								pic.addSection(sec);
								chat.setMsgObject(pic);
								String converMessage = XmlBeanUtil.bean2Xml(
										MsgBeanMapList.getMsgBeanClass(chatMsg.getType()),
								pic);
								chat.setContent(converMessage);
								intentButtonTuWen.putExtra("type_file", 4);
							}else {
								Object msgObj = AppUtil.parseMsgObject(chatMsg);
								TextPicAtMsg txtPic = null;
								if (msgObj instanceof TextPicAtMsg) {
									txtPic = (TextPicAtMsg) msgObj;
								}
								if (txtPic == null)
									return;
								if (txtPic.getSections() == null
										|| txtPic.getSections().size() <= 0) {
									return;
								}
								for (TextPicAtMsg.Section section : txtPic.getSections()) {
									if (section.getType() == 1) {
										section.setContent("<![CDATA["
												+ AppUtil.unwrapCdata(section
														.getContent()) + "]]>");
									}
								}
								String converMessage = XmlBeanUtil.bean2Xml(
										MsgBeanMapList.getMsgBeanClass(chatMsg.getType()),
										txtPic);
								chat.setMsgObject(txtPic);
								chat.setContent(converMessage);
								intentButtonTuWen.putExtra("type_file", 5);
							}

							intentButtonTuWen.setClass(ChatActivity.this,
									ForwardSelectActivity.class);
							intentButtonTuWen.putExtra("chat_msg_data", chat);
							startActivity(intentButtonTuWen);
							AppUtil.getStatusBarHeight(mContext);
						}

					}
				});
				break;
				case "撤回"://撤回
					Option[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Recall asks the server for the $time setting, caches a changed value
							// in the system_config preference map, and puts the setting minus the
							// message date, in minutes, into arg1. A setting one minute after the
							// message gives 60,000 ms and arg1 1, which is allowed. An unparsable
							// value gives Integer.MAX_VALUE. A reply with more than one entry does
							// nothing.
							pop.dismiss();
							/**获取系统设置的时间*/
							ServerRequests.getSystemConfig(
									GeneralManager.getUserJid2(),
									GeneralManager.getServiceSystemConfig(),
									new ServerRequests.ResultCallback() {
										@Override
										public void onResult(boolean success,
															 Object obj) {
											if (success && obj != null && obj instanceof SystemConfigPacket) {
												HashMap<String,String> map = ((SystemConfigPacket) obj).getConfigValues();
												HashMap<String, String> mPx = (HashMap<String, String>) PrefsUtil
														.getStringMap(MainApplication.appContext,
																"system_config",
																"star_prefsname");
												if(mPx==null){
													mPx = new HashMap<String, String>();
												}
												if(map.size()>1){
													return;
												}else{
													for (String key :map.keySet()) {
														if (!TextUtils.equals(map.get(key),
																mPx.get(key))) {
															mPx.put(key, map.get(key));
															PrefsUtil.putStringMap(MainApplication.appContext, "system_config",
																	mPx,
																	"star_prefsname");
														}
														if (!AppUtil.isBlank(map.get(key))) {
															final String recall = map.get(key);
															int re = 0;
															if (AppUtil
																	.parseCompactTimestamp(recall) != null) {
																re = (int) (AppUtil
																		.parseCompactTimestamp(
																				recall)
																		.getTime() -
																		(chatMsg
																		.getDate())
																		.getTime());
															} else {
																re = Integer.MAX_VALUE;
															}
															Message message = new Message();
															message.obj = chatMsg;
															message.arg1 = re / 1000 / 60;
															message.what = GET_SERVICESYSTEM_TIME;
															mBaseHandler.sendMessage(message);
														}

													}
												}
												
												
											}
										}
									}, mContext, "$time");
							
						}
					});
					break;
			case "保存"://保存
				// Save finds the cached image by its unwrapped, normalised URL in the image
				// loader's disk cache. It copies it on the executor into an images folder under
				// FileUtils' storage path, with a random name seeded by the time. The toast with
				// the path shows immediately. An image missing from the cache saves nothing.
				Option[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (AppUtil.isFastClick()) {
							return;
						}
						pop.dismiss();
						String tag = (String) view.getTag(R.id.chatmsg_imgurl_tag);
						tag = AppUtil.normalizeFileUrl(AppUtil.unwrapCdata(tag));
						File f = DiskCacheUtils.findInCache(tag, ImageLoader.getInstance().getDiskCache());
						if (f != null) {
							if (!TextUtils.isEmpty(f.getAbsolutePath())) {
								final File temp = new File(
										f.getAbsolutePath());
								final FileUtils fileUtils = FileUtils.getInstance();
								Random r = new Random(Calendar.getInstance().getTimeInMillis());
									final File file = new File(fileUtils.getStoragePath() + "/nankai/images/");
									file.mkdirs();
									final String filename = file.getAbsolutePath() + "/"
									+ r.nextLong() + ".jpg";
								BackgroundTask task = new BackgroundTask() {

									@Override
									public void run() {
										fileUtils.copyFile(temp.getAbsolutePath(), filename);
									}
								};
								ThreadUtil.executor.execute(task);
								mToast.show("保存图片至" + filename);
							} else {
								mToast.show("保存图片失败，没有找到该文件！");
							}
						}
					}
				});
				break;
			default:
				break;
			}
		}
		// Placement compares the message's index + 1 with the visible range. Strictly after the
		// first visible and up to the last, the pop-up opens above the view. At the first visible
		// but not the last, it opens below. When first and last coincide, it opens in the screen
		// centre. Otherwise it is not shown.
		final RelativeLayout relativeLayout = (RelativeLayout) popView
				.findViewById(R.id.rel_pop_window_options);
		int firstPosition = listView.getFirstVisiblePosition();
		int lastPosition = listView.getLastVisiblePosition();
		int clickPosition = msgEntity.getChatMsgs().indexOf(chatMsg)+1;
		//大于当前展示的第一个  小于等于当前展示的最后一个  即可见范围内
		if (clickPosition> firstPosition && clickPosition<= lastPosition) {
			popView.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
			if (popCount == 1) {
				mLayoutParams.setMargins(
						0,
						(int) (MainApplication.density*3.34),
						0,
						(int) (MainApplication.density*10.67));
				relativeLayout.setLayoutParams(mLayoutParams);
			} else if (popCount > 1) {
				mLayoutParams.setMargins(
						(int)(MainApplication.density*3),
						(int)(MainApplication.density*3.34),
						(int)(MainApplication.density*3),
						(int)(MainApplication.density*10.67));
				relativeLayout.setLayoutParams(mLayoutParams);
			}
			// 显示在view上方
			if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
				// Own messages shift left by 5.67 units and others right by 5.67. At density 3
				// with a 600 px view and 2 cells: own gives (600 - 17.01 - 439.98) / 2 = 71, other
				// gives (600 - 439.98) / 2 + 17.01 = 97. The y offset lifts the pop-up by the view
				// height plus 40.67 units.
				int xoff = (int) (view.getWidth() - MainApplication.density*5.67-MainApplication.density*(73.33F*popCount))/2;
				pop.showAsDropDown(view, xoff, -(int) (view.getHeight()+MainApplication.density*40.67));
			} else {
				int x = (int) ((view.getWidth()-MainApplication.density*(73.33F*popCount))/2.0F + MainApplication.density*5.67);
				pop.showAsDropDown(view, x,-(int) (view.getHeight() + MainApplication.density*40.67));
			}
		} else if (clickPosition == firstPosition && clickPosition != lastPosition) {
			popView.setBackgroundResource(R.drawable.org_popupwindow_down_bg_no);
			if (popCount == 1) {
				mLayoutParams.setMargins(
						0,
						(int) (MainApplication.density*10.67),
						0,
						(int) (MainApplication.density*3.34));
				relativeLayout.setLayoutParams(mLayoutParams);
			} else if (popCount > 1) {
				mLayoutParams.setMargins(
						(int)(MainApplication.density*3),
						(int)(MainApplication.density*10.67),
						(int)(MainApplication.density*3),
						(int)(MainApplication.density*3.34));
				relativeLayout.setLayoutParams(mLayoutParams);
			}
			// 显示在view下方
			if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
				int xoff = (int) (view.getWidth() - MainApplication.density*5.67-MainApplication.density*(73.33F*popCount))/2;
				pop.showAsDropDown(view, xoff, -(int) (MainApplication.density*8.67));
			} else {
				int x = (int) ((view.getWidth()-MainApplication.density*(73.33F*popCount))/2.0F + MainApplication.density*5.67);
				pop.showAsDropDown(view, x, -(int) (MainApplication.density*8.67));
			}
		} else if(clickPosition==lastPosition&&clickPosition==firstPosition) {
			popView.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
			if (popCount == 1) {
				mLayoutParams.setMargins(
						0,
						(int) (MainApplication.density*3.34),
						0,
						(int) (MainApplication.density*10.67));
				relativeLayout.setLayoutParams(mLayoutParams);
			} else if (popCount > 1) {
				mLayoutParams.setMargins(
						(int)(MainApplication.density*3),
						(int)(MainApplication.density*3.34),
						(int)(MainApplication.density*3),
						(int)(MainApplication.density*10.67));
				relativeLayout.setLayoutParams(mLayoutParams);
			}
			// 显示在屏幕中央
			if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
				pop.showAtLocation(view, Gravity.CENTER, 0, 0);
			} else {
				pop.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		}
	}

	//长按图片时出现弹出框
				@SuppressLint("InflateParams")
				private void onLongClickImage(final View anchor, final ChatMsg msg) {
					// Image pop-up with three cells, recall included, for an own delivered image;
					// otherwise two cells with recall hidden. Placement follows the same rules as
					// onLongClickMsg, and save and forward work as they do there.
					int flag;
					
					if (msg.getSrcType() == ChatMsg.SRC_TYPE_SELF && msg.getSndRcvState() == ChatMsg.SND_RCV_SUCCESS) {
						flag = 3;
					} else {
						flag = 2;
					}
					final PopupWindow popwindow = new PopupWindow();			
					popwindow.setBackgroundDrawable(new BitmapDrawable());
					View popwindow_view;
					popwindow_view = getLayoutInflater().inflate(R.layout.pop_window_double_options, null);
					popwindow.setContentView(popwindow_view);
					popwindow.setWidth((int) (MainApplication.imageDensityScale * (73.33F * flag)));
					popwindow.setHeight((int) (MainApplication.imageDensityScale * 40.67));
					// 使其聚集
					popwindow.setFocusable(true);
					// 设置允许在外点击消失
					popwindow.setTouchable(true);
					popwindow.setOutsideTouchable(true);
					TextView option_1 = (TextView) popwindow_view.findViewById(R.id.pop_window_double_option_1);
					TextView option_2 = (TextView) popwindow_view.findViewById(R.id.pop_window_double_option_2);
					TextView option_3 = (TextView) popwindow_view.findViewById(R.id.pop_window_double_option_3);
					option_1.setText(R.string.save_image);
					option_2.setText(R.string.transmit_image);
					option_3.setText(R.string.recall);
					if (flag == 3) {
						option_3.setVisibility(View.VISIBLE);
					}
					RelativeLayout rel_pop_window_double_options = (RelativeLayout) popwindow_view
							.findViewById(R.id.rel_pop_window_double_options); // 弹出框主布局
					int firstposition = listView.getFirstVisiblePosition();  
		            int lastposition = listView.getLastVisiblePosition();  
		            int itemPosition = msgEntity.getChatMsgs().indexOf(msg); // 当前实体类在集合中的位置
		            popwindow_view.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
		            popupLayoutParams.width = ((int) (MainApplication.imageDensityScale * (73.33F * flag)));
		            popupLayoutParams.setMargins((int)(MainApplication.imageDensityScale * 3),(int)(MainApplication.imageDensityScale * 3.34),  
		                    (int)(MainApplication.imageDensityScale * 3), (int)(MainApplication.imageDensityScale * 10.67));
		            rel_pop_window_double_options.setLayoutParams(popupLayoutParams);
		            // 1、若是当前的实体类在屏幕第一个实体类之后，在最后一个实体类之内
		            if(((itemPosition + 1)  > firstposition) && ((itemPosition + 1)  <= lastposition)) { 
		    			if(msg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
		    				popwindow.showAsDropDown(anchor, (int) (anchor.getWidth() - MainApplication.imageDensityScale * 5.67 - MainApplication.imageDensityScale * (73.33F * flag)) / 2,
									-anchor.getHeight() - (int) (MainApplication.imageDensityScale * 40.67));
		    			} else {
		    				popwindow.showAsDropDown(anchor, (int) ((anchor.getWidth() - MainApplication.imageDensityScale * (73.33F * flag)) /2 + MainApplication.imageDensityScale * 5.67),
									-anchor.getHeight() - (int) (MainApplication.imageDensityScale * 40.67));
		    			}		    			
		    		} else if(((itemPosition + 1)  == firstposition) && ((itemPosition + 1) != lastposition)) { 
		    			popupLayoutParams.setMargins((int)(MainApplication.imageDensityScale * 3),(int)(MainApplication.imageDensityScale * 10.67),  
		                        (int)(MainApplication.imageDensityScale * 3), (int)(MainApplication.imageDensityScale * 3.34));
		    			rel_pop_window_double_options.setLayoutParams(popupLayoutParams);
		    			popwindow_view.setBackgroundResource(R.drawable.org_popupwindow_down_bg_no);
		    			if(msg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
		    				popwindow.showAsDropDown(anchor, (int)(anchor.getWidth() - MainApplication.imageDensityScale * 5.67 - MainApplication.imageDensityScale * (73.33F * flag)) / 2,
	             				  -(int)(MainApplication.imageDensityScale * 11.33));
		    			} else {
		    				popwindow.showAsDropDown(anchor, (int) ((anchor.getWidth() - MainApplication.imageDensityScale * (73.33F * flag)) /2 + MainApplication.imageDensityScale * 5.67),
	             				  -(int)(MainApplication.imageDensityScale * 11.33));
		    			}		    			
		    		} else if(((itemPosition + 1) == lastposition) && ((itemPosition + 1) == firstposition)){
		    			popwindow_view.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
		    			if(msg.getSrcType() == ChatMsg.SRC_TYPE_SELF)
		    				popwindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		    			else
		    				popwindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		    		} 
					option_1.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							popwindow.dismiss();
							ImageLoader imageLoader = ImageLoader.getInstance();
							DiskCache diskcache = imageLoader.getDiskCache();
							File f = DiskCacheUtils.findInCache((String) anchor.getTag(R.id.chatmsg_imgurl_tag),diskcache);
							if (f != null) {
								if(!TextUtils.isEmpty(f.getAbsolutePath())) {
									final File srcFileImage = new File(f.getAbsolutePath());
									final FileUtils fileUtils = FileUtils.getInstance();
									Random random = new Random(
											Calendar.getInstance().getTimeInMillis());
									
									final File dst = new File(fileUtils.getStoragePath() + "/nankai/images/");
									dst.mkdirs();
									final String path = new String(dst.getAbsolutePath() + "/" + random.nextLong() + ".jpg");
									BackgroundTask bgTask = new BackgroundTask() {
										@Override
										public void run() {
											fileUtils.copyFile(srcFileImage.getAbsolutePath(), path);
										}
									};
									ThreadUtil.executor.execute(bgTask);
									mToast.show("保存图片至" + path);
								} else {
									mToast.show("保存图片失败，没有找到该文件！");
								}								
							}						
						}
					});
					option_2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popwindow.dismiss();
							ChatMsg message = msg;
							Intent intent = new Intent();
							// 如果此时图片已下载
							if(message.getDownloadStatus() == ChatMsg.UPLOADING) {
								TextPicAtMsg textPicAtMsg = new TextPicAtMsg();
				  				Section section = new Section();
				  				section.setType(1);
				  				 
				  				if(AppUtil.isBlank(message.getDisposePath())){
				  					return;
				  				}
				  				// 此处进行下载完成后本地路径图片信息进行xml转换 非服务器地址
				  				section.setContent("<![CDATA["+message.getDisposePath()+"]]>");
				  				textPicAtMsg.addSection(section);
				  				message.setMsgObject(textPicAtMsg);//设置msgObject
								message.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(msg.getType()), textPicAtMsg));
								intent.putExtra("type_file", 4);//表示发送一条图片消息
							} else {
								Object msgObject = AppUtil.parseMsgObject(msg);
				  				TextPicAtMsg textPicAtMsg = null;
				  				if(msgObject instanceof TextPicAtMsg) {
				  					textPicAtMsg = (TextPicAtMsg)msgObject;
				  				}
				  				if(textPicAtMsg == null || textPicAtMsg.getSections() == null || textPicAtMsg.getSections().size() <=0) {
									return;
								}
				  				for(Section section:textPicAtMsg.getSections()) {
									if(section.getType() == 1) {
										section.setContent("<![CDATA["+ AppUtil.unwrapCdata(section.getContent())+"]]>");
									}
								}
								// XML转换 使其能够显示图片
								String content = XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(msg.getType()), textPicAtMsg);
								message.setMsgObject(textPicAtMsg);//设置msgObject
								message.setContent(content);
								intent.putExtra("type_file", 5);// 表示发送一条网络图片消息
							}
							intent.setClass(ChatActivity.this, ForwardSelectActivity.class);
							intent.putExtra("chat_msg_data", message);
							startActivity(intent);
							AppUtil.transitionSlide(mContext);
						}
					});
					option_3.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							popwindow.dismiss();
							ServerRequests.getSystemConfig(GeneralManager.getUserJid2(), GeneralManager.getServiceSystemConfig(), new ServerRequests.ResultCallback() {
								
								@Override
								public void onResult(boolean success, Object data) {
									if (success && data != null && data instanceof SystemConfigPacket) {//表示请求成功
										// 将存储在配置文件中的配置信息拿出，与服务器返回的信息进行匹配，若不同，将服务器返回的信息进行替换
										@SuppressWarnings("unchecked")
										HashMap<String, String> newSystemConfigData = ((SystemConfigPacket)data).getConfigValues();
										@SuppressWarnings("unchecked")
										HashMap<String, String> oldsystemConfigData = (HashMap<String, String>) PrefsUtil.getStringMap(MainApplication.appContext, 
												"system_config", "star_prefsname");
										if (oldsystemConfigData == null) {
											oldsystemConfigData = new HashMap<String, String>();
										}
										if (newSystemConfigData.size() > 1) {
											return;
										}
										for (String key : newSystemConfigData.keySet()) {
											if (!TextUtils.equals(newSystemConfigData.get(key), oldsystemConfigData.get(key))) {
												oldsystemConfigData.put(key, newSystemConfigData.get(key));
												PrefsUtil.putStringMap(MainApplication.appContext, "system_config", oldsystemConfigData, "star_prefsname");
											}
											if (!AppUtil.isBlank(newSystemConfigData.get(key))) {
												// 2147483647 ms / 1000 / 60 = 35791 minutes, so an
												// unparsable setting always leads to the timeout
												// toast.
												long chaTime = 2147483647;
												String replyDateString = newSystemConfigData.get(key);// 获取到服务器返回的具体时间（该消息离指定时间内可以进行撤回）
												String dateString = replyDateString;
												Date replyDate = AppUtil.parseCompactTimestamp(dateString);// 后台给出的时间
								            	if(replyDate != null)
								            		chaTime = replyDate.getTime() - msg.getDate().getTime();
								            	int back_before_replyTime = (int) (chaTime / 1000 / 60);
								            	Message m = new Message();
												m.obj = msg;
												m.arg1 = back_before_replyTime;
												m.what = GET_SERVICESYSTEM_TIME;
												mBaseHandler.sendMessage(m);
											}									
										}
									}
								}
							}, ChatActivity.this.mContext, "$time");
						}
					});
				}
	// 构建并发送一条新消息
					private void sendNewMsg(Context contextTo ,int type, Object msgObject) {
					// Builds an outgoing ChatMsg and sends it. The conversation id splits at its
					// first slash into from and to: "me/peer" gives from me and to peer. The local
					// sequence is the last loaded one plus 1, or 1 for an empty list. Service
					// conversations send headline messages. The content is msgObject serialised as
					// XML for the given type.
					ChatMsg msg = new ChatMsg();
					String conversationId = cut_chatEntity.getConversationId();
					String from = conversationId.substring(0, conversationId.indexOf("/"));
					String to = conversationId.substring(conversationId.indexOf("/") + 1, conversationId.length());
					msg.setToUser(to);
					msg.setFromUser(from);
					msg.setConversationId(conversationId);
					if (msgEntity.getChatMsgs().size() == 0) {
						msg.setSequence(1L);
					} else {
						msg.setSequence(msgEntity.getChatMsgs().get(msgEntity.getChatMsgs().size() - 1).getSequence() + 1L);
					}
					msg.setSndRcvState(ChatMsg.SND_RCV_ING);
					msg.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_SUCCESS);
					msg.setDate(new Date());
					msg.setMsgType(TextUtils.equals(cut_chatEntity.getConversationType(), "service") ? org.jivesoftware.smack.packet.Message.Type.headline.toString() : cut_chatEntity.getConversationType());
					msg.setSrcType(ChatMsg.SRC_TYPE_SELF);
					String packetId = AppUtil.generateUuid();
					msg.setPacketId(packetId);
					msg.setType(type);
					msg.setMsgObject(msgObject);
					msg.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(type), msgObject));
					// Any type 2 section marks the message as holding a mention.
					if (msgObject instanceof TextPicAtMsg) {
						TextPicAtMsg textPicAtMsg = (TextPicAtMsg) msgObject;
						for(Section section:textPicAtMsg.getSections()) {
							if(section.getType() == 2) {
								// 此时说明其中包含@消息
								msg.setIsHasAt(true);
								break;
							}
						}
					}
					final ChatMsg chatMsg = msg;
					// disposePath takes the local file for picture, voice and file messages; with
					// several picture sections, the last one is kept.
					if (msgObject instanceof TextPicAtMsg) {
						TextPicAtMsg textPicAtMsg = (TextPicAtMsg) msgObject;
						for(Section section:textPicAtMsg.getSections()) {
							if(section.getType() == 1) {
								msg.setDisposePath(section.getContent());
								msg.setDownloadStatus(ChatMsg.UPLOADING);
							}
						}
					} else if (msgObject instanceof VoiceMsg) {
						msg.setDisposePath(((VoiceMsg)msgObject).getVoiceFileUrl());
					} else if (msgObject instanceof FileMsg) {
						msg.setDisposePath(((FileMsg)msgObject).getFileUrl());
					}
					// The SHOW_SEND_REC_STATE_MILLISECOND message reaches the static handler 500 ms later. sendChatMsg below
					// starts right away.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message m = new Message();
							m.obj = chatMsg;
							m.what = SHOW_SEND_REC_STATE_MILLISECOND;
							handler.sendMessage(m);
						}
					}, 500);
					ChatMsgUtil.sendChatMsg(ChatActivity.this, msg, false);
				}
		
					/**
					 * 重新发送消息
					 *
					 * @param msg
					 *            消息数据类
					 */
					private void reSendMsg(ChatMsg msg) {
						// Resending marks the message as sending, redraws, schedules the same 500
						// ms check as a first send, and passes true to sendChatMsg.
						msg.setSndRcvState(ChatMsg.SND_RCV_ING);
						refreshUI();
						final ChatMsg chatMsg = msg;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Message m = new Message();
								m.obj = chatMsg;
								m.what = SHOW_SEND_REC_STATE_MILLISECOND;
								handler.sendMessage(m);
							}
						}, 500);
						ChatMsgUtil.sendChatMsg(ChatActivity.this, msg, true);

					}
			
					/**
					 * 重新接收消息
					 * 
					 * @param msg
					 *            消息数据类
					 */
					private void reRecMsg(ChatMsg msg) {
						// Marks the message received and redraws at once, then runs
						// ChatMsgUtil.sendNewMsg on the executor.
						msg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);
						refreshUI();
						final ChatMsg chatMsg = msg;
						ThreadUtil.executor.execute(new Runnable() {
							@Override
							public void run() {
								ChatMsgUtil.sendNewMsg(chatMsg, ChatActivity.this);
							}
						});
					}
							
		/**
		 * 使图片消息仅具有内容，加载出图片集合 若没有则创建一个空集合避免出现空指针异常
		 */
		private void filterImageEntities() {
			// Rebuilds dataMaps from all loaded messages. When disposePath is set, its comma list
			// is used: "p1,p2" for packet X gives X_0 to p1 and X_1 to p2. Otherwise picture
			// sections are keyed by their index among all sections. An empty list gets a new empty
			// dataMaps.
			if (msgEntity.getChatMsgs() == null || msgEntity.getChatMsgs().size() == 0) {
				dataMaps = new ArrayList<HashMap<String, String>>();
			} else {
				dataMaps.clear();
				
				for (int i = 0; i < msgEntity.getChatMsgs().size(); i++) {
					ChatMsg msg = msgEntity.getChatMsgs().get(i);
				if (msg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {// 需要进行的是图文信息的替换
					
							String newPaths = msg.getDisposePath();
							if (!AppUtil.isBlank(newPaths)) {
								String[] imgsPaths=newPaths.split(",");
								
								if (imgsPaths!=null&&imgsPaths.length>0){
									HashMap<String, String> map = new HashMap<String, String>();
									for(int j=0;j<imgsPaths.length;j++) {
										map.put(msg.getPacketId()+"_"+j, imgsPaths[j]);
									}
									if(map.size()>0) {
										dataMaps.add(map);
									}
							}
						}else {
							Object msgObject = AppUtil.parseMsgObject(msg);
			  				TextPicAtMsg textPicAtMsg = null;
			  				if(msgObject instanceof TextPicAtMsg) {
			  					textPicAtMsg = (TextPicAtMsg)msgObject;
			  				}
			  				HashMap<String, String> map = new HashMap<String, String>();
			  				if (textPicAtMsg!=null){
				  				for(int j=0; j< textPicAtMsg.getSections().size();j++ ) {
				  					if(textPicAtMsg.getSections().get(j).getType() == 1) {
				  						map.put(msg.getPacketId()+"_"+j, textPicAtMsg.getSections().get(j).getContent());
				  					}
								}
			  				}
			  				if(map.size()>0) {
								dataMaps.add(map);
							}
						}
					}
				}
			}
		}
		
		/**
		 * 图片消息预览，将图片集合传入，跳转至图片预览界面进行展示
		 */
		private void diaplayPicture(String url1, String path, View v) {
			
			// Opens the viewer on every picture of the loaded messages, in order. Keys in each map
			// are sorted by numeric suffix. index is the flat position where both the unwrapped
			// path and the key match the tapped view's tags. Example: maps {A_0, A_1} and {B_0},
			// tapping B_0, give links A0, A1, B0 and index 2. With no match index stays 1.
			String diaplayImgCut = AppUtil.unwrapCdata(path);
			ChatViewIds.reset();
			if(dataMaps == null || dataMaps.size() == 0) {
				return;
			}
			int index = 1;
			List<String> links = new ArrayList<String>();
			int k = 0;
			for(int i=0; i<dataMaps.size();i++) {
				HashMap<String, String> mapTemp = dataMaps.get(i);
				// link is filled with blanks first, so each sorted position can be replaced in
				// place.
				List<String> link=new ArrayList<String>();
				ArrayList<String> list=new ArrayList<String>();
				for(Map.Entry<String, String> entry:mapTemp.entrySet()){
				 list.add(entry.getKey().toString());
				 link.add("");
				}
				
				ArrayList<String> listSorted = AppUtil.sortByNumericSuffix(list);
				for(int j=0;j<listSorted.size();j++) {					
					String diaplayImg = AppUtil.unwrapCdata(mapTemp.get(listSorted.get(j)));					
					link.remove(j);
					link.add(j, diaplayImg);	
			
					if(("" + diaplayImgCut).equals(diaplayImg) && TextUtils.equals(listSorted.get(j), url1)) {
						index = k;
					}
					k++;
				}
				links.addAll(link);
				
			}
			Intent intent = new Intent(ChatActivity.this, ImageScanActivity.class);
			intent.putExtra("posterImgs", links.toArray(new String[0]));
			intent.putExtra("index", index);
			intent.putExtra("display_type", 1);
			startActivity(intent);
			AppUtil.transitionSlide(mContext);
		}
		
	/**
	 * 设置免提模式
	 * 
	 * @param on
	 *            开启/关闭
	 */
	public void setSpeakerphoneOn(boolean on) {
		// Does nothing before initData has fetched audioManager.
		if (audioManager == null) {
			return;
		}
		audioManager.setSpeakerphoneOn(on);
		// Switching speakerphone off also puts the audio into in-call mode. Switching it on
		// restores the normal mode.
		if (!on) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		} else {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

			/**
			 * Back finishes the screen, and returning false lets the key event continue.
			 */
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}
				return false;
			}

	/**
	 * If the group lookup throws, no screen opens, but the slide transition call still runs.
	 */
	@Override
	protected void HandleRightLeftNavBtn() {
		super.HandleRightLeftNavBtn();
		// the group chat's video button: pick the members of the call among the group's
		try {
			startActivity(new Intent(mContext, com.alverio.school.view.activity.video.GroupMemberActivity.class).putExtra("chatEntity", cut_chatEntity)
					.putExtra("groupInfo", GroupInfoDaoImp.getInstance(mContext).getGroupInfoByJid(cut_chatEntity.getJid())));
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		AppUtil.transitionSlide(mContext);
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case SMS_FAIL_NOT_UNKNOW:
			Toast.makeText(mContext,"服务器内部错误",Toast.LENGTH_SHORT).show();
			break;
		case RECALL_MSG_FAIL:
			if(msg.obj==null||!(msg.obj instanceof String))return;
			Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		case GET_SERVICESYSTEM_TIME:
			if(msg.obj==null||!(msg.obj instanceof ChatMsg))return;
			final ChatMsg temp_message=(ChatMsg)msg.obj;
			// Recall is allowed only when the message is 0 or 1 minutes old by the server setting;
			// otherwise the timeout toast shows. Known failure codes map to specific texts, which
			// RECALL_MSG_FAIL then shows.
			if(msg.arg1>=2||msg.arg1<0){
				Toast.makeText(MainApplication.appContext, mContext.getString(R.string.recall_message_outtime), Toast.LENGTH_SHORT).show();
				return;
			}
			CommandAPI.getInstance().sendMsgRecallCommand(temp_message.getPacketId(),temp_message.getFromUser(),temp_message.getToUser(), new AbstractModule.OnInteractListener() {
				@Override
				public void onResult(boolean arg0, Object arg1) {
					if (!arg0 && arg1 != null && arg1 instanceof String) {
						String errorInfo = "";
						if (TextUtils.equals(arg1.toString(), "0200101")) {
							errorInfo = "撤回消息失败 消息格式错误";
						} else if (TextUtils.equals(arg1.toString(), "0200102")) {
							errorInfo = "撤回消息失败 未知错误";
						} else if (TextUtils.equals(arg1.toString(), "0200103")) {
							errorInfo = "撤回消息失败 缺少必选参数";
						} else if (TextUtils.equals(arg1.toString(), "0200104")) {
							errorInfo = "撤回消息失败 重复指令";
						} else {
							errorInfo = "撤回消息失败 未知错误";
							
						}
						Message message=new Message();
						message.what=RECALL_MSG_FAIL;
						message.obj=errorInfo;
						mBaseHandler.sendMessage(message);
					}
				}
			});
			break;
		// Opens the system SMS app with an smsto: view intent and request 1002.
		case SMS_LOCTION:// 短信
			Uri smsUri = Uri.parse("smsto:");  
			Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);  
			intent.setType("vnd.android-dir/mms-sms");  
			startActivityForResult(intent, 1002);
			AppUtil.transitionSlide(mContext);
			break;
		
		// The three panel codes reset the adapter and select past the last row, so the list ends
		// just above the opened panel.
		case SHOW_EXPRESSION:
			/* 表情 */
			expressionLayout.setVisibility(View.VISIBLE);
			listView.setAdapter(chatListAdapter);
			listView.setSelection(chatListAdapter.getCount());
			//点击表情后
			expressionBtn.setBackgroundResource(R.drawable.opt_expression_current);
			break;
		case SHOW_VOICESEND:
			voiceLayout.setVisibility(View.VISIBLE);
			listView.setAdapter(chatListAdapter);
			listView.setSelection(chatListAdapter.getCount());
			voiceBtn.setBackgroundResource(R.drawable.opt_voice_current);
			
			// Voice mode hides the text box, disables sending and shows the arrow.
			type = 2;
			isEnableSend=false;
			optionsSendBtn.setBackgroundResource(R.drawable.opt_more_style);
			optionsSendBtn.setText("");
			optionsView.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			arrowLayout.setVisibility(View.VISIBLE);

			arrowView.setBackgroundResource(R.drawable.arrow_down);
			arrowState = 0;
			break;
		case SHOW_MOREOPTION:
			
			listView.setAdapter(chatListAdapter);
			listView.setSelection(chatListAdapter.getCount());
			optionsSendBtn.setBackgroundResource(R.drawable.opt_more_current);
			optionsSendBtn.setText("");
			editText.setVisibility(View.VISIBLE);
			optionsView.setVisibility(View.VISIBLE);
			break;
		// Only the literal failure reply from the group request shows a toast.
		case SHOW_RESULT_TRUE:

			if (TextUtils.equals("falied!", (String) msg.obj)) {
				mToast.show(getResources().getString(R.string.pass_fail));
			}
			break;
		case SHOW_RESULT_FALSE:

			if (TextUtils.equals("falied!", (String) msg.obj)) {
				mToast.show(getResources().getString(R.string.refuse_fail));
			}
			break;
		case NOTIFY_DATA_SET_CHANGED:
			// 人员信息更新成功后
			userInfo = (UserInfo) msg.obj;
			PersonInfo findPerInfo = new PersonInfo();
			findPerInfo.setName(userInfo.getName());
			findPerInfo.setJid(userInfo.getJid());
			findPerInfo.setHeadIconUrl(userInfo.getAvatar());
			findPerInfo.setType(-1);
			findPerInfo.setSex(userInfo.getSex());
			findPerInfo.setProfileId(userInfo.getProfileId());

			Map<String,PersonInfo> personInfoMap=msgEntity.getMembSumMap();
			personInfoMap.put(findPerInfo.getJid(),findPerInfo);
			msgEntity.setMembSumMap(personInfoMap);

			membPersonInfoDaoImp.addPersonInfo(findPerInfo); // 将查询到的人员更新到本地数据库
			AppUtil.refreshPersonNames((Context) mContext);
			chatListAdapter.notifyDataSetChanged();
			break;

		case NO_NET_NOTICE:
			mToast.show(getResources().getString(R.string.no_net_notice));

			break;
			
		case SMS_FAIL_NOT_SETTING:
			LogUtils.logInfo("ChatActivity", "未设置消费账户");
			DialogUtils.showCancelDialog("你尚未选择默认消费账号", "去设置", "取消", mContext, new DialogUtils.CancelDialogListener() {
				
				@Override
				public void onPositive() {
					Intent intent = new Intent();
					intent.setClass(mContext, SwitchPhoneAccountActivity.class);
					mContext.startActivity(intent);
					AppUtil.transitionSlide(mContext);
				}
				
				@Override
				public void onNegative() {
					
				}
			});
			break ;
			
		// The positive button opens the account switch screen. The negative one opens the account
		// screen and then calls finish on mContext.
		case SMS_FAIL_LACK_OF_MONEY:
			LogUtils.logInfo("ChatActivity", "余额不足");
			DialogUtils.showCancelDialog("当前消费账户余额为0，无法发短信", "设置", "充值", mContext, new DialogUtils.CancelDialogListener() {

				@Override
				public void onPositive() {
					Intent intent = new Intent();
					intent.setClass(mContext, SwitchPhoneAccountActivity.class);
					mContext.startActivity(intent);
					AppUtil.transitionSlide(mContext);

				}

				@Override
				public void onNegative() {
					Intent intent = new Intent();
					intent.setClass(mContext, MyAccountActivity.class);
					mContext.startActivity(intent);
					mContext.finish();
					AppUtil.transitionSlide(mContext);
				}
			});
		break;

		// A positive balance opens the note popup only in one-to-one chats.
		case CLICK_TOSMS_SUCCESS:
			//手机短信发送成功
			if(TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())){
				MobclickAgent.onEvent(mContext, "PersonChatSms");
				openPopupWindowNote(findViewById(R.id.rl_chat));
			}
			break;

		case PLPOP_BTN_CANCEL:
			if (popupWindow_note != null && popupWindow_note.isShowing()) {
				popupWindow_note.dismiss();
				optionsView.setVisibility(View.VISIBLE);
			}
			break;
		case PLPOP_LIN_OTHER:
			
			if (popupWindow_note != null && popupWindow_note.isShowing()) {
				popupWindow_note.dismiss();
				optionsView.setVisibility(View.VISIBLE);
			}
			break;
		case PLPOP_BTN_SUBMIT:
			if (popupWindow_note != null && popupWindow_note.isShowing()) {
				popupWindow_note.dismiss();
				optionsView.setVisibility(View.VISIBLE);
			}
			listView.setAdapter(chatListAdapter);
			listView.setSelection(chatListAdapter.getCount());
			break;
		case NO_VOICE_RIGHTS:
			// The flag starts as true and is always cleared below. So the first NO_VOICE_RIGHTS never shows
			// the dialog, and later ones show it at most once per instance, because dialog is not
			// reset here.
			if(!PrefsUtil.getBoolean2(mContext,"jkey_frist_voice_app", true,"star_prefsname")&&dialog==null){
				dialog=DialogUtils.showHtmlSureDialog(mContext, getString(R.string.chat_speak_title), getString(R.string.chat_speak_content), 
						getString(R.string.chat_speak_know), mContext, new DialogUtils.SureDialogListener() {
					
					@Override
					public void onSure() {
					}
				});
			}
			PrefsUtil.putBoolean(mContext, "jkey_frist_voice_app", false,"star_prefsname");
			break;
		}
		
	}

	/**
	 * Dials the peer's tel number, or the mobile number when tel is blank. ACTION_DIAL opens the
	 * dialer with the number and does not place the call. Without person the URI is an empty tel:.
	 */
	private void systemCall() {
		String phone="";
		if(person!=null){
			if(!AppUtil.isBlank(person.getTel())){
				phone =  person.getTel();
			}else{
				phone =  person.getMobile();
			}
		}
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Calls the peer through CallHelper. The profile id is the jid's part before @, parsed as a
	 * long: "1001@host" gives 1001. person must already be set by initPersonData.
	 */
	private void torvodexCall(){
		PersonInfo targetPerson=new PersonInfo();
		targetPerson.setHeadIconUrl(cut_chatEntity.getIconUrl());
		targetPerson.setName(cut_chatEntity.getName());
		String jid = cut_chatEntity.getJid();
		if(!AppUtil.isBlank(jid)&&jid.contains("@")){
			long profileId=Long.parseLong(jid.substring(0, cut_chatEntity.getJid().indexOf("@")));
			targetPerson.setProfileId(profileId);
		}
		targetPerson.setSex(cut_chatEntity.getSex());
		targetPerson.setTel(person.getTel());
		targetPerson.setMobile(person.getMobile());
		CallHelper.getInstance().call(targetPerson, mContext);
		
	}
	
	/**
	 * One-to-one chats only. Loads the peer from the person table, or builds one from the user
	 * table, then asks the server for fresh details unless the jid is one of the two fixed service
	 * ids. Other jids must contain @, whose prefix is the user id sent. A new record in the reply
	 * wins over a modified one.
	 */
	private void initPersonData() {
		if (TextUtils.equals(org.jivesoftware.smack.packet.Message.Type.chat
				.toString(), cut_chatEntity.getConversationType())) {
			String jid = cut_chatEntity.getJid();
			String userJid;
			if (TextUtils.equals(cut_chatEntity.getJid(),"sec.y")) {
				userJid = cut_chatEntity.getJid();
			} else {
				userJid = cut_chatEntity.getJid().substring(0,
						cut_chatEntity.getJid().indexOf("@"));
			}
			
			try {
				person = PersonInfoDaoImp.getInstance(mContext)
						.getPersonInfoByJid(jid);
				if (person == null) {
					person = new PersonInfo();
					UserInfo temp_person = UserInfoDaoImp.getInstance(mContext)
							.getUserInfoByJid(jid);
					if (temp_person != null) {
						person.setHeadIconUrl(temp_person.getAvatar());
						person.setJid(temp_person.getJid());
						person.setSex(temp_person.getSex());
						person.setName(temp_person.getName());
						person.setMobile(temp_person.getPhoneNum());
					}
				}
			} catch (UnloginException e) {
				e.printStackTrace();
			}catch (AccountException e) {
				e.printStackTrace();
			}finally{
				// 本地信息之外，再向服务器请求人员信息
				if(!TextUtils.equals(cut_chatEntity.getJid(),"sec.y")&&!cut_chatEntity.getJid().contains("schnotice.y")){
					 try {
						ServerRequests.getPersonInfo(GeneralManager.getUserJid2(),
								userJid, GeneralManager.getServiceGroup(),
								new ServerRequests.ResultCallback() {

									@Override
									public void onResult(boolean isSuccess, Object obj) {
										dismissProgressDialog();
										if (isSuccess && obj != null) {
											PersonInfoResponse infoResponse = (PersonInfoResponse) obj;
											List<PersonInfo> modifyInfo = infoResponse
													.getModifyPersonInfos();
											List<PersonInfo> addInfo = infoResponse
													.getNewOrgPersonInfos();

											if (addInfo != null
													&& addInfo.size() > 0) {
												person = addInfo.get(0);
											} else if (modifyInfo != null
													&& modifyInfo.size() > 0) {
												person = modifyInfo.get(0);
											}
											if (person != null) {
												mBaseHandler
														.sendEmptyMessage(1);
											}
										}
									}
								}, mContext);	
					 }catch (Exception e1) {
							e1.printStackTrace();
							dismissProgressDialog();
						}
					 }
				
			}
		}
	}

	/**
	 * 右导航栏
	 */
	@Override
	protected void HandleRightNavBtn() {
		// One-to-one chats open chat settings with the peer in a checked SelectContactBean, loaded
		// through AppUtil when not stored locally. Group chats open group settings with the stored
		// GroupInfo when one is found. Both pass chatEntity, and super runs after either branch.
		if (TextUtils.equals(org.jivesoftware.smack.packet.Message.Type.chat.toString(),
				cut_chatEntity.getConversationType())) {
			MobclickAgent.onEvent(mContext, "PersonChatSetting");
			Intent mIntent = new Intent(mContext, ChatSettingActivity.class);
			try {
				SelectContactBean selectContactBean = new SelectContactBean();
				selectContactBean.setChecked(true);
				PersonInfo pi = PersonInfoDaoImp.getInstance(mContext)
						.getPersonInfoByJid(cut_chatEntity.getJid());
				if (pi == null) {
					pi = AppUtil.loadPersonInfo(cut_chatEntity.getJid());
				}
				selectContactBean.setPersonInfo(pi);
				mIntent.putExtra("selectContactBean", selectContactBean);
				mIntent.putExtra("chatEntity", chatEntity);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
			startActivity(mIntent);
			AppUtil.transitionSlide(mContext);
		} else if (TextUtils.equals(org.jivesoftware.smack.packet.Message.Type.groupchat.toString(),
				cut_chatEntity.getConversationType())) {
			if (TextUtils.equals(cut_chatEntity.getGroupType(), "1")) {
				MobclickAgent.onEvent(mContext, "GroupChatSetting");
			} else if (TextUtils.equals(cut_chatEntity.getGroupType(), "0")) {
				MobclickAgent.onEvent(mContext, "DisscussionChatSetting");
			}
			Intent mIntent = new Intent(mContext, GroupSettingActivity.class);
			try {
				GroupInfo grp = GroupInfoDaoImp.getInstance(mContext)
						.getGroupInfoByJid(cut_chatEntity.getJid());
				if (grp != null) {
					mIntent.putExtra("groupInfo", grp);
				}
				mIntent.putExtra("chatEntity", chatEntity);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
			startActivity(mIntent);
			AppUtil.transitionSlide(mContext);
		}
		super.HandleRightNavBtn();
	}

	/**
	 * 返回
	 */
	@Override
	protected void HandleLeftNavBtn() {

		// Saves the draft when it changed since the last rebuild. MsgFragment.pendingDraftEntity
		// is left holding this conversation's draft when it is not blank, and null otherwise.
		if (!TextUtils.equals(editStrTemp, String.valueOf(editText.getText()))) {
			editStrTemp = String.valueOf(editText.getText());
			PrefsUtil.putString(mContext,
					cut_chatEntity.getConversationId() + "_draft", editText
							.getText().toString(), "chat_info");
		}
		if (!AppUtil.isBlank(editText.getText().toString())) {
			MsgFragment.pendingDraftEntity = new ChatEntity();
			MsgFragment.pendingDraftEntity.setConversationId(chatEntity
					.getConversationId());
			MsgFragment.pendingDraftEntity.setDraft(editText.getText()
					.toString());
		} else {
			MsgFragment.pendingDraftEntity = null;
		}
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}

	/**
	 * 执行返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back leaves the server session and runs the left-button path. All keys return false
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 是否处于会话状态
			setSessionStatus(false);
			HandleLeftNavBtn();
		}
		return false;
	}

	/**
	 * 备忘录编辑弹出框面板
	 * 
	 * @param v
	 */
	private void openPopupWindowNote(View v) {
		// Shows the SMS note popup at the bottom, toggles the keyboard, focuses the popup's edit
		// box and hides the options grid.
		popupWindow_note.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		AppUtil.toggleSoftKeyboard(mContext);
		mppvh.contentEdit.setFocusable(true);
		mppvh.contentEdit.setFocusableInTouchMode(true);
		mppvh.contentEdit.requestFocus();
		optionsView.setVisibility(View.GONE);
	}

	/**
	 * 备忘录编辑框
	 */
	private void initPopupWindowNote(View v) {
		// Wires the note popup's cancel button, submit button and outer area to onClick. The
		// submit text takes the send colour while the box holds non-blank text.
		mppvh = new InputBar();
		mppvh.cancelBtn = (TextView) v.findViewById(R.id.plpop_btn_cancel);
		mppvh.submitBtn = (TextView) v.findViewById(R.id.plpop_btn_submit);
		mppvh.noteTv = (TextView) v.findViewById(R.id.news_sms_note);
		mppvh.noteTv.setVisibility(View.GONE);
		mppvh.contentEdit = (EditText) v.findViewById(R.id.et_edit_content);
		mppvh.otherLayout = (LinearLayout) v.findViewById(R.id.lin_other);
		mppvh.cancelBtn.setOnClickListener(this);
		mppvh.submitBtn.setOnClickListener(this);
		mppvh.otherLayout.setOnClickListener(this);

		mppvh.contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() > 0) {
					mppvh.submitBtn.setTextColor(getResources().getColor(
							R.color.btn_sms_send));
				} else {
					mppvh.submitBtn.setTextColor(getResources().getColor(
							R.color.sms_cancel));
				}
			}
		});

	}

	/**
	 * 处理at人员的数据
	 * 
	 * @param orglist
	 * @param personGrouplist
	 * @param syslist
	 */
	private void processOrgMember(List<OrgMember> orglist,
			List<OrgMember> personGrouplist, List<OrgMember> syslist,
			boolean isRpt) {
		// Null lists are treated as empty; SHOW_OPTIONS_CREATENOTICE is sent once if any list has members.
		if ((syslist != null && syslist.size() > 0)
				|| (orglist != null && orglist.size() > 0)
				|| (personGrouplist != null && personGrouplist.size() > 0)) {
			mBaseHandler.sendEmptyMessage(SHOW_OPTIONS_CREATENOTICE);
		}
	}

	/*
	 * 设置@
	 */
	private void setAtImageSpan(String ids) {
		// Redraws chips and emoticons over the whole text. ids holds comma-separated tokens. Each
		// token's id lies between [\@ and the closing "] ": "[\@1001] " has nine chars and
		// substring(3, 7) gives 1001, while the all token gives all@y. Every occurrence of a token
		// gets the chip. setTextKeepState then replaces the text while keeping the cursor.
		String atStr = String.valueOf(editText.getText());
		SpannableString ss = new SpannableString(atStr);
		Bitmap bitString = null;
		if (ids != null) {
			String[] split = ids.split(",");

			if (split != null && split.length > 0) {
				for (String at : split) {
					if (at != null && at.trim().length() > 0) {
						bitString = chatEditInputFilter.getAtBitmap(
								"@"
										+ AppUtil.getDisplayName(
												at.substring(3,
														at.length() - 2),
												mContext) + " ", editText);

						if (atStr.indexOf(at) >= 0
								&& (atStr.indexOf(at) + at.length()) <= atStr
										.length()) {

							// Several identical tokens are covered one at a time.
							// indexAfterOccurrences gives the end of the i-th match, and the span
							// starts one token length before it.
							int cnt = AppUtil.countSubstring(atStr, at, 0);
							// 有多个相同的at
							if (cnt > 1) {
								for (int i = 1; i <= cnt; i++) {

									int pos = AppUtil.indexAfterOccurrences(
											atStr, at, i);
									ss.setSpan(new BitmapSpan(mContext, 0,
											bitString), pos - at.length(), pos,
											Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								}
							} else {
								ss.setSpan(new BitmapSpan(mContext, 0,
										bitString), atStr.indexOf(at), atStr
										.indexOf(at) + at.length(),
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						}

					}
				}
			}

		}
		// 匹配表情
		String regex = "\\[\\w+\\]";
		// Emoticon codes match \[\w+\]. Mention tokens hold a backslash and an @, which \w does
		// not match, so only emoticon codes are found. Codes with a known icon get an image span
		// and a ChatTextWatcher span.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(atStr);
		int count = 0;
		while (matcher.find()) {
			count++;
		}
		matcher.reset();
		if (count > 0) {
			while (matcher.find()) {

				String menuStr = matcher.group();
				int resId = EmoticonRes.getEmoticonIconByCode(menuStr);
				if (resId > 0) {
					int startIndex, endIndex;
					startIndex = matcher.start();
					endIndex = matcher.end();
					Drawable d = getResources().getDrawable(resId);
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
					d.setCallback(editText);

					ExpressionImageSpan span = new ExpressionImageSpan(d);
					ChatTextWatcher watcher = new ChatTextWatcher(editText);
					// The watcher span goes on the same range with priority 100 shifted into the
					// flag bits, which orders it before lower-priority spans there.
					ss.setSpan(span, startIndex, endIndex,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// watcher span with priority 100
					ss.setSpan(
							watcher,
							startIndex,
							endIndex,
							(100 << Spanned.SPAN_PRIORITY_SHIFT)
									| Spanned.SPAN_INCLUSIVE_INCLUSIVE);

				}
			}
		}
		editText.setTextKeepState(ss);
	}

	/**
	 * 权限申请反馈
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Request codes: 812 for the camera, 817 for the picker's storage, 818 for the voice
		// panel's microphone, 8888 for playback, and 805, which leads to torvodexCall. Only the
		// first result is checked, so for 817 only the read permission decides. A denial shows a
		// dialog naming the missing permission, and other codes go to super.
		switch (requestCode) {
		case 812:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				CameraUtils.startCamera(this, null, cameraImg);
			} else {
				showMissingPermissionDialog("缺少相机权限", false);
			}
			break;
		case 817:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(this, SelectImageActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 2);
				AppUtil.transitionSlide(mContext);
			} else {
				showMissingPermissionDialog("缺少存储权限", false);
			}
			break;
		case 818:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onClickVoiceSend();
			} else {
				showMissingPermissionDialog("缺少麦克风权限", false);
			}
			break;
		case 8888:
			if (grantResults.length <= 0
					|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				showMissingPermissionDialog("缺少麦克风权限", false);
			}
			break;
		case 805:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				torvodexCall();
			} else {
				showMissingPermissionDialog("缺少电话权限", false);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

}
