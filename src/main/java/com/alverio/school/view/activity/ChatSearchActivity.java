/*
 * Shows one conversation's message history, filtered to a single message type and loaded page by
 * page into a list that grows downward. onCreate reads the conversation and type from the Intent,
 * builds the list around one MsgEntity shared with the adapter, clears the conversation's unread
 * count, and starts the first load. Each page is fetched by baseRunable on ThreadUtil's executor
 * and posted through handler to the UI thread, where it is appended to that shared MsgEntity.
 * Vertical drags slide the header bar in or out, and tapping it opens a search screen whose chosen
 * message is then scrolled into view. Long presses on a message show a popup to copy its text, or
 * to save or forward an image.
 */
package com.alverio.school.view.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ChatViewIds;
import com.alverio.school.util.FileUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.adapter.ChatMsgAdapter2;
import com.alverio.school.view.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.HelperMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FeedBackMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.ReplyFeedBackMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.SmsMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 聊天历史记录列表界面
 */
public class ChatSearchActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;
	private Intent intent;
	private String title;
	private XListView chatListView;
	private Activity mContext;
	private PersonInfoDaoImp membPersonInfoDaoImp;
	private ChatMsgAdapter2 chatListAdapter;
	/**
	 * Message type filter passed to the loader and used to pick analytics page names; 0 when the
	 * Intent carries no "msgType".
	 */
	private int msgType = 0;
	/**
	 * Static, so every instance of this activity shares it; each onCreate overwrites it from the
	 * Intent, and baseRunable reads it when loading and when checking that a page belongs to this
	 * conversation.
	 */
	public static ChatEntity chatEntity;
	private ChatMsgDaoImp chatMsgDaoImp;
	private View header;
	private HelperMsgDaoImp helperMsgDaoImp;
	private long currentPage = 0;
	private boolean isClear = false;
	private MsgEntity msgEntity;
	/**
	 * When true, messages already in the list are dropped from the next loaded page; it is cleared
	 * as soon as one duplicate is found.
	 */
	private boolean isRetryGet = false;
	/**
	 * One LayoutParams object reused by both popup kinds; each popup overwrites its width and
	 * margins before use. The initial size is density-scaled, e.g. at scale 3 it is 219 x 80 px.
	 */
	RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams((int) (73.33 * MainApplication.imageDensityScale),
			(int) (26.67 * MainApplication.imageDensityScale));
	private View llHeader;
	/**
	 * Pixel height of the header bar, used both as the distance it slides up when hidden and as
	 * the list's top padding while it is shown.
	 */
	private int llHeaderHeight;
	/**
	 * Y position where the current drag started or last toggled the header; it is reset on each
	 * toggle so every further 120 px of drag can toggle again.
	 */
	private float initPointY;
	private Animator showAnimator;
	private Animator hideAnimator;

	/**
	 * Page counter passed to the loader together with pageSize; it starts at 0 and rises by one
	 * for each load-more request.
	 */
	private int startIndex = 0;
	private int pageSize = 30;
	private static final int HANDLER_INIT_DATA_FINISH = 0;
	/**
	 * Created in initData and null until then; the load callback checks for null before posting.
	 */
	public Handler handler;// 处理消息的方法

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_search);
		StatusBarUtil.setDefaultStatusBarColor(this);
		mContext = this;
		mInflater = LayoutInflater.from(mContext);

		// Without an Intent there is no conversation to show, so the screen closes with the
		// slide-left transition.
		intent = getIntent();
		if (intent == null) {
			mToast.show("数据错误！");
			finish();
			AppUtil.transitionSlideLeft(mContext);
			return;
		}

		title = intent.getStringExtra("title");
		msgType = intent.getIntExtra("msgType", 0);
		chatEntity = (ChatEntity) intent.getSerializableExtra("chatEntity");
		// A conversation id is required for the unread reset, the loader and the per-page
		// conversation check, so a missing one closes the screen.
		if (chatEntity == null || TextUtils.isEmpty(chatEntity.getConversationId())) {
			mToast.show("数据错误！");
			finish();
			AppUtil.transitionSlideLeft(mContext);
			return;
		}

		llHeaderHeight = getResources().getDimensionPixelSize(R.dimen.chat_search_ll_header_height);
		// Order matters: initView creates chatListView and llHeader, which initAnimation attaches
		// to, and the adapter that the handler in initData notifies.
		initView();
		initAnimation();
		initData();

		MainApplication.addActivity(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initAnimation() {
		// Returning false leaves the event unconsumed, so XListView still scrolls and loads more
		// while the header toggles. Example: down at y=500, move to y=630 gives 130 > 120, so the
		// header slides back to 0 and initPointY becomes 630; moving back to y=505 gives 125 >
		// 120, so it slides up by llHeaderHeight.
		chatListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					initPointY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float movePointY = event.getY();
					if (movePointY - initPointY > 120) { // 下拉，显示导航条
						initPointY = movePointY;
						showAnimator = ObjectAnimator.ofFloat(llHeader, "translationY", 0).setDuration(150);
						showAnimator.setInterpolator(new LinearInterpolator());
						if (!showAnimator.isRunning()) {
							showAnimator.start();
						}
					} else if (initPointY - movePointY > 120) { // 上划，隐藏导航条
						initPointY = movePointY;
						hideAnimator = ObjectAnimator.ofFloat(llHeader, "translationY", llHeaderHeight * -1).setDuration(150);
						hideAnimator.setInterpolator(new LinearInterpolator());
						if (!hideAnimator.isRunning()) {
							hideAnimator.start();
						}
					}
					break;
				}
				return false;
			}
		});
	}

	private void initView() {
		initBaseView();

		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(title);
		/* 聊天消息列表 */
		chatListView = (XListView) findViewById(R.id.activity_chat_list);
		// Only pull-up loading is used; onRefresh is left empty because there are no newer
		// messages to pull in here.
		chatListView.setPullRefreshEnable(false);
		chatListView.setPullLoadEnable(true);
		chatListView.setXListViewListener(new XListView.OnXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Each pull-up asks for the next page; the result is appended to the list by the
				// handler, not inserted at the top.
				startIndex = startIndex + 1;
				ThreadUtil.executor.execute(baseRunable);
			}
		});
		llHeader = findViewById(R.id.ll_header);

		// msgEntity is the adapter's data; the handler appends into its lists, so the adapter sees
		// new rows without being rebuilt.
		msgEntity = msgEntity == null ? new MsgEntity() : msgEntity;
		msgEntity.setChatEntity(chatEntity);
		chatListAdapter = new ChatMsgAdapter2(this, msgEntity, this, this);
		chatListView.setAdapter(chatListAdapter);
		chatListView.setOnItemClickListener(this);

		llHeader.setOnClickListener(this);
	}

	// 初始化数据
	private void initData() {
		try {
			membPersonInfoDaoImp = PersonInfoDaoImp.getInstance(this);
			ChatInfoDaoImp chatInfoDaoImp = ChatInfoDaoImp.getInstance(this);
			// Zeroes the conversation's unread count by its id, since opening its history counts
			// as reading it.
			ChatInfo chatInfo = new ChatInfo();
			chatInfo.setConversationId(chatEntity.getConversationId());
			chatInfo.setUnreadCount(0);
			chatInfoDaoImp.updateWithId(chatInfo, null, null);

			chatMsgDaoImp = ChatMsgDaoImp.getInstance(this);
			helperMsgDaoImp = HelperMsgDaoImp.getInstance(ChatSearchActivity.this);
			currentPage = chatMsgDaoImp.getChatMsgPageWhitType(chatEntity.getConversationId(), msgType);

			// Built on the UI thread during onCreate, so handleMessage runs there and can touch
			// the list and adapter.
			handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (null == msg) {
						return true;
					}
					switch (msg.what) {
					case HANDLER_INIT_DATA_FINISH:
						dismissProgressDialog();
						if (msg.obj != null) {
							MsgEntity msgEntityNew = (MsgEntity) msg.obj;
							// Pages are appended in load order, and member info is merged so rows
							// can look up any sender seen so far.
							msgEntity.getChatMsgs().addAll(msgEntityNew.getChatMsgs());
							msgEntity.getMembSumMap().putAll(msgEntityNew.getMembSumMap());
							chatListView.requestLayout();
							chatListAdapter.notifyDataSetChanged();

							chatListView.stopLoadMore();
							chatListView.stopRefresh();
							// The progress dialog and list footers stop on every page; a page with
							// no messages also shows the no-more-data toast.
							if (msgEntityNew.getChatMsgs().size() == 0) {
								mToast.show(getString(R.string.no_more_data));
							}
						}
						break;
					}

					return true;
				}
			});

			// First page load; it runs only once the handler exists, and if a login or account
			// error is thrown earlier nothing is loaded.
			ThreadUtil.executor.execute(baseRunable);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page name depends on msgType so file and SMS history are counted
		// separately; onPause ends the same name.
		if (msgType == ChatMsg.ChatMsgType.FILE.getType()) {
			MobclickAgent.onPageStart("ChatHistoryFileActivity");
		} else if (msgType == ChatMsg.ChatMsgType.SMS.getType()) {
			MobclickAgent.onPageStart("ChatHistorySmsActivity");
		} else {
			MobclickAgent.onPageStart("ChatSearchActivity");
		}
		MobclickAgent.onResume(mContext);

		// The header is hidden when the search screen opens; coming back restores it and pushes
		// the list down by its height.
		if (llHeader.getVisibility() == View.GONE) {
			llHeader.setVisibility(View.VISIBLE);
			chatListView.setPadding(0, llHeaderHeight, 0, 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (msgType == ChatMsg.ChatMsgType.FILE.getType()) {
			MobclickAgent.onPageEnd("ChatHistoryFileActivity");
		} else if (msgType == ChatMsg.ChatMsgType.SMS.getType()) {
			MobclickAgent.onPageEnd("ChatHistorySmsActivity");
		} else {
			MobclickAgent.onPageEnd("ChatSearchActivity");
		}
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onClick(View v) {
		// Ignores rapid repeated taps.
		if (AppUtil.isFastClick()) {
			return;
		}

		Object msgTag = v.getTag(R.id.chatmsg_tag);
		Object imgUrlTag = v.getTag(R.id.chatmsg_imgurl_tag);

		// Views carrying a message or image URL tag are message rows; every other view falls
		// through to the header check.
		if (msgTag != null || imgUrlTag != null) {
			ChatMsg chatMsg = (ChatMsg) msgTag;
			if (v.getId() == R.id.chat_item_left_layout) {
				onClickNormalItem(chatMsg);
			} else if (v.getId() == R.id.chat_item_right_layout) {
				onClickNormalItem(chatMsg);
			} else if (v.getId() == R.id.chat_item_right_ico) {
				// The sender is looked up in the merged member map; a sender missing from it gives
				// null, which onClickIcon ignores.
				PersonInfo pi = msgEntity.getMembSumMap().get(chatMsg.getFromUser());
				onClickIcon(pi, false);
			} else if (v.getId() == R.id.chat_item_left_ico) {
				PersonInfo pi = msgEntity.getMembSumMap().get(chatMsg.getFromUser());
				onClickIcon(pi, false);
			}
		} else {
			if (v.getId() == R.id.ll_header) {
				// Hides the header and removes the list padding before the search screen opens;
				// onResume brings both back.
				llHeader.setVisibility(View.GONE);
				chatListView.setPadding(0, 0, 0, 0);
				Intent intent = new Intent(mContext,ChatSearchResultActivity.class);
				intent.putExtra("chatEntity",chatEntity);
				intent.putExtra("msgType",msgType);
				// Request code 1 is matched in onActivityResult to scroll to the message picked
				// there.
				startActivityForResult(intent,1);
				AppUtil.transitionSlide(mContext);
			}
		}
	}

	private void onClickNormalItem(ChatMsg chatMsg) {
		// Only file messages react to a tap here, by opening the file screen; taps on other types
		// do nothing.
		if (chatMsg.getType() == ChatMsg.MSG_TYPE_FILE) {
			Intent intent = new Intent(ChatSearchActivity.this, FileActivity.class);
			intent.putExtra("chat_msg_data", chatMsg);
			intent.putExtra("task_type", FileManager.TaskType.im.toString());
			startActivity(intent);
			AppUtil.transitionSlide(mContext);
		}
	}

	private void onClickIcon(PersonInfo pi, boolean isRight) {
		if (pi == null) {
			return;
		}

		Intent i = new Intent(mContext, DetailsActivity.class);
		i.putExtra("orgMembSumInfo", pi);
		mContext.startActivity(i);
		AppUtil.transitionSlide(mContext);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		LogUtils.logInfo("blue", "ChatSearchActivity.onItemClick(position: " + position + ")");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK){
					// Scans the adapter for the first message equal to the returned one and stops
					// there; if none matches, the list does not move.
					ChatMsg chatMsg = (ChatMsg) data.getSerializableExtra("chat_msg");
					int count = chatListAdapter.getCount();
					boolean find = true;
					for (int i = 0; i < count && find; i++) {
						ChatMsg msg = (ChatMsg) chatListAdapter.getItem(i);
						if (chatMsg.equals(msg)) {
							find = false;
							// The list position is the adapter index plus one, e.g. the third item
							// (i = 2) is selected at position 3.
							chatListView.setSelection(i + 1);
						}
					}
				}
				break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		Object msgTag = v.getTag(R.id.chatmsg_tag);
		if (msgTag != null) {
			ChatMsg chatMsg = (ChatMsg) msgTag;
			onLongClickNormalItem(v, chatMsg);
		}
		// Returning false reports the long press as unconsumed.
		return false;
	}

	private void onLongClickNormalItem(View v, ChatMsg msg) {
		// Voice messages get no popup.
		if (msg.getType() == ChatMsg.MSG_TYPE_VOICE) {
			return;
		}
		if (msg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
			boolean isImage = false;
			// A long press on a view whose id is in ChatViewIds counts as a press on an image; any
			// other view of the message gets the copy popup.
			for (Integer id : ChatViewIds.getViewIds()) {
				if (v.getId() == id) {
					isImage = true;
					break;
				}
			}

			if (isImage) {
				onLongClickImage(v, msg);
			} else {
				onLongClickText(v, msg);
			}
		} else if (msg.getType() == ChatMsg.MSG_TYPE_SMS || msg.getType() == ChatMsg.MSG_TYPE_FEEDBACK || msg.getType() == ChatMsg.MSG_TYPE_REPLY_FEEDBACK) {
			onLongClickText(v, msg);
		} else if (msg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
			onLongClickText(v, msg);
		}
	}

	@SuppressLint("InflateParams")
	private void onLongClickImage(View anchorView, ChatMsg chatMsg) {
		final PopupWindow window = new PopupWindow();
		window.setBackgroundDrawable(new BitmapDrawable());
		View contentView = getLayoutInflater().inflate(R.layout.pop_window_double_options, null);
		window.setContentView(contentView);
		window.setWidth((int) (160 * MainApplication.imageDensityScale));
		window.setHeight((int) (40.67 * MainApplication.imageDensityScale));
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		final TextView tvSave = (TextView) contentView.findViewById(R.id.pop_window_double_option_1);
		final TextView tvZf = (TextView) contentView.findViewById(R.id.pop_window_double_option_2);
		tvSave.setText(R.string.save_image);
		tvZf.setText(R.string.transmit_image);
		RelativeLayout realbot = (RelativeLayout) contentView.findViewById(R.id.rel_pop_window_double_options);
		int currentItem = chatListView.getFirstVisiblePosition();
		int lastItem = chatListView.getLastVisiblePosition();

		// The row's index in the data, plus one, is compared with the visible list positions,
		// matching the offset used in onActivityResult.
		int index = msgEntity.getChatMsgs().indexOf(chatMsg);
		contentView.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
		popupLayoutParams.width = (int) (146.66 * MainApplication.imageDensityScale);
		popupLayoutParams.setMargins((int) (3 * MainApplication.imageDensityScale), (int) (3.34 * MainApplication.imageDensityScale),
				(int) (3 * MainApplication.imageDensityScale), (int) (10.67 * MainApplication.imageDensityScale));
		realbot.setLayoutParams(popupLayoutParams);
		// Row after the first visible one: popup above the row. Example at scale 2 with a 300 px
		// anchor: an own message gives x = (int)(300 - 11.34 - 320) / 2 = -15, another's gives x =
		// (int)(-10 + 11.34) = 1, and y = -300-high anchor's height - 81 lifts it a full popup
		// height above the row.
		if (index + 1 > currentItem && index + 1 <= lastItem) {
			if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
				window.showAsDropDown(anchorView, (int) (anchorView.getWidth() - 5.67 * MainApplication.imageDensityScale - 160
						* MainApplication.imageDensityScale) / 2, -anchorView.getHeight()
						- (int) (40.67 * MainApplication.imageDensityScale));
			} else {
				window.showAsDropDown(anchorView, (int) ((anchorView.getWidth() - 160 * MainApplication.imageDensityScale) / 2 + 5.67
						* MainApplication.imageDensityScale), -anchorView.getHeight() - (int) (40.67 * MainApplication.imageDensityScale));
			}
		} else if (index + 1 == currentItem && index + 1 != lastItem) {
			popupLayoutParams.setMargins((int) (3 * MainApplication.imageDensityScale), (int) (10.67 * MainApplication.imageDensityScale),
					(int) (3 * MainApplication.imageDensityScale), (int) (3.34 * MainApplication.imageDensityScale));
			realbot.setLayoutParams(popupLayoutParams);
			contentView.setBackgroundResource(R.drawable.org_popupwindow_down_bg_no);
			if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
				window.showAsDropDown(anchorView, (int) (anchorView.getWidth() - 5.67 * MainApplication.imageDensityScale - 160
						* MainApplication.imageDensityScale) / 2, -(int) (11.33 * MainApplication.imageDensityScale));
			} else {
				window.showAsDropDown(anchorView, (int) ((anchorView.getWidth() - 160 * MainApplication.imageDensityScale) / 2 + 5.67
						* MainApplication.imageDensityScale), -(int) (11.33 * MainApplication.imageDensityScale));
			}
		} else if (index + 1 == lastItem && index + 1 == currentItem) {
			contentView.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
			if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
				window.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
			} else {
				window.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
			}
		}

		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				ImageLoader imageLoader = ImageLoader.getInstance();
				// The image is looked up in the image loader's disk cache by the URL stored on the
				// pressed view; if it is not cached, nothing happens.
				File file = DiskCacheUtils.findInCache((String) anchorView.getTag(R.id.chatmsg_imgurl_tag), imageLoader.getDiskCache());
				if (file != null) {
					if (!TextUtils.isEmpty(file.getAbsolutePath())) {
						final FileUtils fileUtils = FileUtils.getInstance();
						final File sourceFile = new File(file.getAbsolutePath());
						// The copy is named with a random long seeded by the current time, under
						// the images folder created below the storage path.
						Long l = Calendar.getInstance().getTimeInMillis();
						Random rand = new Random(l);
						final File destfile = new File(fileUtils.getStoragePath() + "/schoolapp/images/");
						destfile.mkdirs();
						final String destFilePath = destfile.getAbsolutePath() + "/" + rand.nextLong() + ".jpg";
						BackgroundTask saveTask = new BackgroundTask() {
							@Override
							public void run() {
								fileUtils.copyFile(sourceFile.getAbsolutePath(), destFilePath);
							}
						};

						// The copy runs on the executor, so the toast with the destination path
						// shows before copying has finished.
						ThreadUtil.executor.execute(saveTask);
						mToast.show("保存图片至" + destFilePath);
					} else {
						mToast.show("保存图片失败，没有找到该文件！");
					}
				}
			}
		});
		tvZf.setOnClickListener(new View.OnClickListener() {
			// 转发
			@Override
			public void onClick(View v) {
				window.dismiss();
				// A copy of the list row, so the row keeps its own content. The copy's content is
				// replaced by a single image section (type 1) built from the view's image URL.
				ChatMsg chatMsg2 = new ChatMsg(chatMsg.getId(), chatMsg.getPacketId(), chatMsg.getFromUser(), chatMsg.getToUser(),
						chatMsg.getConversationId(), chatMsg.getSrcType(), chatMsg.getMsgType(), chatMsg.getSequence(), chatMsg.getLocalMsgId(),
						chatMsg.getType(), chatMsg.getContent(), chatMsg.getIsHasAt(), chatMsg.getSndRcvState(), chatMsg.getShowSndRcvState(),
						chatMsg.getIsListen(), chatMsg.getDownloadStatus(), chatMsg.getSendFailedId(), chatMsg.getFailedCode(),
						chatMsg.getUnReadCount(), chatMsg.getDate(), chatMsg.getDisposePath(), chatMsg.getNotify(), chatMsg.getProgress(),
						chatMsg.getIsPlaying());
				TextPicAtMsg textPicAtMsg = new TextPicAtMsg();
				TextPicAtMsg.Section section = new TextPicAtMsg.Section();
				section.setType(1);
				section.setContent((String) anchorView.getTag(R.id.chatmsg_imgurl_tag));
				textPicAtMsg.addSection(section);
				// The single-section message is serialized to XML with the bean class chosen by
				// the original message's type.
				chatMsg2.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(chatMsg.getType()), textPicAtMsg));
				List<ChatMsg> selectedMsgs = new ArrayList<ChatMsg>();
				selectedMsgs.add(chatMsg2);
				Intent intent = new Intent();
				intent.setClass(ChatSearchActivity.this, ForwardSelectActivity.class);
				intent.putExtra("chat_msg_data", (Serializable) selectedMsgs);
				// The forward screen gets 4 for an image that is already downloaded and 5
				// otherwise.
				if (chatMsg2.getDownloadStatus() == ChatMsg.ALREADY_DOWNLOAD) {
					intent.putExtra("type_file", 4);
				} else {
					intent.putExtra("type_file", 5);
				}
				startActivity(intent);
				AppUtil.transitionSlide(mContext);
			}
		});
	}

	@SuppressLint("InflateParams")
	private void onLongClickText(View anchorView, final ChatMsg chatMsg) {
		final PopupWindow window = new PopupWindow();
		window.setBackgroundDrawable(new BitmapDrawable());
		View contentView = getLayoutInflater().inflate(R.layout.pop_window_single_option, null);
		// The single option is narrower than the 80 dp popup; margins are set per case below
		// before the option is laid out.
		popupLayoutParams.width = (int) (73.33 * MainApplication.imageDensityScale);
		window.setContentView(contentView);
		window.setWidth((int) (80f * MainApplication.imageDensityScale));
		window.setHeight((int) (40.67 * MainApplication.imageDensityScale));
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		final TextView tv = (TextView) contentView.findViewById(R.id.pop_window_single_option_1);
		tv.setText(R.string.copy);
		int currentItem = chatListView.getFirstVisiblePosition();
		int lastItem = chatListView.getLastVisiblePosition();
		int index = msgEntity.getChatMsgs().indexOf(chatMsg);
		// Same three placement cases as the image popup, scaled for the 80 dp width, with a
		// smaller drop of 8.67 dp when shown below the row.
		if (index + 1 > currentItem && index + 1 <= lastItem) {
			contentView.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
			popupLayoutParams.setMargins(0, (int) (3.34 * MainApplication.imageDensityScale), 0, (int) (10.67 * MainApplication.imageDensityScale));
			tv.setLayoutParams(popupLayoutParams);
			if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
				window.showAsDropDown(anchorView, (int) (anchorView.getWidth() - 5.67 * MainApplication.imageDensityScale - 80
						* MainApplication.imageDensityScale) / 2, -(int) (anchorView.getHeight() + 40.67 * MainApplication.imageDensityScale));
			} else {
				window.showAsDropDown(anchorView, (int) ((anchorView.getWidth() - 80 * MainApplication.imageDensityScale) / 2 + 5.67
						* MainApplication.imageDensityScale), -(int) (anchorView.getHeight() + 40.67 * MainApplication.imageDensityScale));
			}
		} else if (index + 1 == currentItem && index + 1 != lastItem) {
			contentView.setBackgroundResource(R.drawable.org_popupwindow_down_bg_no);
			popupLayoutParams.setMargins(0, (int) (10.67 * MainApplication.imageDensityScale), 0, (int) (3.34 * MainApplication.imageDensityScale));
			tv.setLayoutParams(popupLayoutParams);
			if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
				window.showAsDropDown(anchorView, (int) (anchorView.getWidth() - 5.67 * MainApplication.imageDensityScale - 80
						* MainApplication.imageDensityScale) / 2, -(int) (8.67 * MainApplication.imageDensityScale));
			} else {
				window.showAsDropDown(anchorView, (int) ((anchorView.getWidth() - 80 * MainApplication.imageDensityScale) / 2 + 5.67
						* MainApplication.imageDensityScale), -(int) (8.67 * MainApplication.imageDensityScale));
			}
		} else if (index + 1 == lastItem && index + 1 == currentItem) {
			contentView.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
			popupLayoutParams.setMargins(0, (int) (3.34 * MainApplication.imageDensityScale), 0, (int) (10.67 * MainApplication.imageDensityScale));
			tv.setLayoutParams(popupLayoutParams);
			if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
				window.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
			} else {
				window.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
			}
		}

		tv.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				window.dismiss();
				String content = "";
				// The message body is parsed to one of four bean types; any other type leaves
				// content empty.
				Object obj = AppUtil.parseMsgObject(chatMsg);
				TextPicAtMsg textPicAtMsg = null;
				SmsMsg smsMsg = null;
				FeedBackMsg feedBackMsg = null;
				ReplyFeedBackMsg replyFeedBackMsg = null;
				if (obj instanceof TextPicAtMsg) {
					textPicAtMsg = (TextPicAtMsg) obj;
				} else if (obj instanceof SmsMsg) {
					smsMsg = (SmsMsg) obj;
				} else if (obj instanceof FeedBackMsg) {
					feedBackMsg = (FeedBackMsg) obj;
				} else if (obj instanceof ReplyFeedBackMsg) {
					replyFeedBackMsg = (ReplyFeedBackMsg) obj;
				}

				if (textPicAtMsg != null) {
					for (TextPicAtMsg.Section section : textPicAtMsg.getSections()) {
						// Only type-0 sections are copied, so image sections are skipped and the
						// text parts are joined in order.
						if (section.getType() == 0) {
							content += section.getContent();
						}
					}
				} else if (smsMsg != null) {
					content = smsMsg.getContent();
				} else if (feedBackMsg != null) {
					content = feedBackMsg.getContent();
				} else if (replyFeedBackMsg != null) {
					// A reply is copied as its response followed by the original feedback, with
					// nothing between.
					content = replyFeedBackMsg.getResponse() + replyFeedBackMsg.getFeedBack();
				}

				// Mention markup, including the all-members marker, is turned into readable text
				// before copying.
				if (AppUtil.hasAtMention(content) || content.contains("[\\@all@y] ")) {
					content = AppUtil.replaceAtMentions(content, mContext);
				}
				// API 11 and up use the ClipData clipboard; older devices use the text-only
				// clipboard service.
				if (Build.VERSION.SDK_INT >= 11) {
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("newPlainTextLabel", content);
					cm.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cm.setText(content);
				}
			}
		});
	}

	/**
	 * Runs on ThreadUtil's executor for the first page and each load-more, and passes the loaded
	 * page to the UI thread through handler.
	 */
	public BackgroundTask baseRunable = new BackgroundTask() {
		@Override
		public void run() {
			try {
				HistoryDataManager.getInstance(mContext).loadChatMsgByType(startIndex, pageSize, msgType, chatEntity, mContext,
					new HistoryDataManager.MsgCallback() {
					@Override
					public void onMsgsLoaded(MsgEntity obj) {
						if (handler == null) {
							return;
						}
						List<ChatMsg> chatMsgs = obj.getChatMsgs();
						if (chatMsgs != null && chatMsgs.size() > 0) {
							if (chatEntity != null) {
								// The page is emptied if its first message belongs to another
								// conversation, which can happen because chatEntity is static and
								// may have been replaced meanwhile.
								if (!TextUtils.equals(chatEntity.getConversationId(), chatMsgs.get(0).getConversationId())) {
									obj.getChatMsgs().clear();
								} else if (isRetryGet) {

									// On a retry, messages already shown are removed so the same
									// rows are not added twice.
									Iterator<ChatMsg> iterator = obj.getChatMsgs().iterator();
									while (iterator.hasNext()) {
										ChatMsg msg = iterator.next();
										int ix = msgEntity.getChatMsgs().indexOf(msg);
										if (ix >= 0) {
											iterator.remove();
											isRetryGet = false;
										}
									}
								}
							}
						}
						// The list is changed only in handleMessage on the UI thread, never on the
						// loader's thread.
						Message message = new Message();
						message.what = ChatSearchActivity.HANDLER_INIT_DATA_FINISH;
						message.obj = obj;
						handler.sendMessage(message);
					}
				});
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		// Closes the screen with the slide-left transition used for going back.
		finish();
		AppUtil.transitionSlideLeft(mContext);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back also runs the left nav button's handling, so both exits close with the same
		// transition.
		HandleLeftNavBtn();
	}
}
