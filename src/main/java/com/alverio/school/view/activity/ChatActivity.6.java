package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alverio.school.R;
import com.alverio.school.audio.RecordStateListener;
import com.alverio.school.dao.imp.ChatMsgStatusUtil;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.VoiceRecordHelper;
import com.alverio.school.util.VoicePlayerHelper;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.view.ChatListView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.VoiceMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener{
	private LinearLayout voiceRcdLayout,voice_rcd_hint_tooshort;


	private TextView rcdLeftTime, voiceNotText;
	private ProgressBar voicePro, voiceProBarNor, voiceProBarCancel;
	private boolean bRecTooshort;
	private VoiceRecordHelper chatRecordUtil;
	private ImageView btn_rcd, voiceNotDelImage;// 语音录制按钮
	private View rcChat_popup;
	private ChatListView listView;//要展示的聊天listView
	public static ChatEntity chatEntity;
	private Timer timer;
	private MsgEntity msgEntity;
	List<HashMap<String, String>> dataMaps;
	public static Handler handler;
	private int voiceTime;// 录音时长
	private long startVoiceT, endVoiceT;// 录音开始、结束时间
	private String fileSpxName;

	private RelativeLayout rl_img_rermind, rl_close_remind_msg;

	private PersonInfoDaoImp membPersonInfoDaoImp = null;// 联系人表
	private UserInfoDaoImp userInfoDaoImp = null;// 联系人表
	private ChatMsgDaoImp chatMsgDaoImp = null;

	private int type = 3;
	private int touch_flag = 1;

	private Handler mHandler = new Handler();

	private ChatEntity cut_chatEntity;

	private boolean isClear = false;
	private boolean isSmsChat = false;

	private long currentPage = 0;
	// 后台任务
	public BackgroundTask baseRunable;


	private synchronized void processChatMsg(List<ChatMsg> creates, List<ChatMsg> deletes, List<ChatMsg> modifys) {
		if (cut_chatEntity == null) return;
		if (creates != null && creates.size() > 0) {
			for (final ChatMsg chatMsg : creates) {
				int msgType = chatMsg.getType();
				// A new message counts only if it belongs to the open conversation and is not
				// already in the list according to indexOf. The unread count rises before the
				// status check, even if the check later rejects the message.
				if (TextUtils.equals(chatMsg.getConversationId(), cut_chatEntity.getConversationId()) && msgEntity.getChatMsgs().indexOf(chatMsg) < 0) {
					cut_chatEntity.setUnReadCount2(cut_chatEntity.getUnReadCount2() + 1);
					ChatMsgStatusUtil.syncHistory(ChatActivity.this, cut_chatEntity, chatMsg, new ChatMsgStatusUtil.StatusCallback() {

						@Override
						public void onResult(ChatMsgStatusUtil.StatusResult result) {
							if (result == null) return;

							List<ChatMsg> results = result.getMessages();
							// Assumes the result carries at least one message.
							final ChatMsg chatMsg = results.get(0);
							if (result.getStatus() == ChatMsgStatusUtil.ChatMsgStatus.normal) {
								msgEntity.getChatMsgs().add(chatMsg);
								if (chatMsg.getType() == 1) {
									String url = chatMsg.getDisposePath();
									if (!AppUtil.isBlank(url)) {
										String[] urls = url.split(",");
										if (urls != null && urls.length > 0) {
											HashMap<String, String> map = new HashMap<String, String>();
											for (int i = 0; i < urls.length; i++) {
												// Keys are packet id, underscore, index. For packet
												// "p" and path "a,b", this gives p_0 to a and p_1 to
												// b.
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
										// i counts only type-1 sections, so keys stay consecutive.
										// Sections of types 0, 1, 1 give keys id_0 and id_1.
										int i = 0;
										HashMap<String, String> map = new HashMap<String, String>();
										for (TextPicAtMsg.Section section : textPicMsg.getSections()) {
											if (section.getType() == 1) {
												map.put(chatMsg.getPacketId() + "_" + i, section.getContent());
												i++;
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

								// This second refresh picks up the sender info added above.
								refreshUI();
								// When the list is scrolled up more than one row from the end,
								// messages with srcType 1 use the unseen notice. Everything else,
								// and every message arriving near the bottom, uses the normal
								// new-message notice.
								if (listView.getLastVisiblePosition() < listView.getCount() - 2) {
									if (chatMsg.getSrcType() == 1) {
										noticeNewUnlook();
									} else {
										noticeNewMsg();
									}
								} else {
									noticeNewMsg();
								}

							} else {

								// Any status other than normal drops incremental handling. The
								// page is reset to the total page count, and the background task
								// is rerun with isClear set to reload the list.
								long totalCount = chatMsgDaoImp.getChatMsgPage(chatEntity.getConversationId());//总页数

								currentPage = totalCount;

								isClear = true;

						        ThreadUtil.executorService.execute(baseRunable);
							}

						}
					});

				}
			}

			// Runs once after the loop whenever creates is non-empty, without waiting for the
			// status callbacks and even if no message matched this conversation.
			chatMsgDaoImp.clearUnReadById(cut_chatEntity.getConversationId());
			if (isSmsChat == true) {
				// The flag is stored per conversation under its id plus "isSmsChat" in
				// "setting_info".
				PrefsUtil.putBoolean(ChatActivity.this, cut_chatEntity.getConversationId() + "isSmsChat", isSmsChat, "setting_info");
			}
		}

		if (modifys != null && modifys.size() > 0) {
			Log.i("testtt", " modifyInfos      33");
			for (ChatMsg chatMsg : modifys) {
				if (TextUtils.equals(chatMsg.getConversationId(), cut_chatEntity.getConversationId())) {
					// The reminder banner is hidden only when the modified message is the
					// reminder's own sequence and has type 6.
					if (cut_chatEntity.getRemindSequence() == chatMsg.getSequence() && chatMsg.getType() == 6) {
						rl_img_rermind.setVisibility(View.GONE);
						rl_close_remind_msg.setVisibility(View.GONE);
						cut_chatEntity.setRemindContent(null);
						cut_chatEntity.setRemindFromName(null);
						cut_chatEntity.setRemindSequence(0);
					}

					//复用数据

					boolean isOk = false;
					// Matches on packet id and type. The loop does not stop, so every matching
					// entry is updated and each match refreshes the list.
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

					// Fallback for type 15 only, matched by sequence. Copying the packet id lets
					// later modifications match in the first loop.
					if (isOk == false) {
						for (int i = 0; i < msgEntity.getChatMsgs().size(); i++) {

							ChatMsg msg = msgEntity.getChatMsgs().get(i);
							if (chatMsg.getSequence() == msg.getSequence() && msg.getType() == 15 && chatMsg.getType() == 15) {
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

			// touch_flag is 1 while idle and 2 while a recording is in progress. DOWN only starts
			// a recording from 1, and UP or MOVE only act on 2, so repeated DOWN events cannot
			// start a second recording.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& touch_flag == 1) {

				/**
				 * 如果两次发送语音时间小于1s时，不作响应
				 */
				startVoiceT = System.currentTimeMillis();
				// Presses that start less than 1000 ms after the last sent recording are ignored.
				// endVoiceT stays 0 until a recording is released outside the cancel area, so the
				// first press is never blocked.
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
				// The file is named after the press time in millis, for example 123456.amr in
				// voice_files.
				fileSpxName = dir.getAbsolutePath()+ "/" + startVoiceT +".amr";
				if (voicePro != null) {
					voicePro.setProgress(0);
					rcdLeftTime.setText("0″");
				}
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				timer = new Timer();
				// A tick goes to the static handler as what 17 every 1010 ms, first after 1010 ms.
				// Cancelling the old timer above keeps a single tick source.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						Message message = new Message();
						message.what = 17;
						handler.sendMessage(message);
					}
				}, 1010, 1010);
				chatRecordUtil.startRecording(fileSpxName,new RecordStateListener() {
					@Override
					public void onResult(boolean success) {
						// If recording fails to start, ticking stops and message 10000 follows
						// after 2 s.
						if (!success) {
							timer.cancel();
							timer.purge();
							timer = null;
							mBaseHandler
									.sendEmptyMessageDelayed(
											10000,
											2 * 1000);
						}
					}
				});
				// 重复响应所需的标志
				touch_flag = 2;

			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& touch_flag == 2) {
				btn_rcd.setBackgroundResource(R.drawable.bg_pre_record);
				// Releasing inside the recording popup cancels. The file is stopped but never
				// sent, and endVoiceT is left unchanged.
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

					endVoiceT = System.currentTimeMillis();
					LogUtils.logInfo("endVoiceT_2", "endVoiceT = "+endVoiceT);
					voiceRcdLayout.setVisibility(View.GONE);
					touch_flag = 1;
					stopRecord();
				}

			} else if ((yy < (t + h) && yy > t && xx > l && xx < (l + w))
					&& touch_flag == 2) {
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
		// Always false, so the event is never consumed here.
		return false;
	}

	private void stopRecord() {
		chatRecordUtil.stopRecording();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// The duration is the progress of whichever bar is current, not the start and end
		// timestamps.
		voiceTime = voicePro.getProgress();
		LogUtils.logInfo("", "start = "+startVoiceT+" end = "+endVoiceT+" time = "+voiceTime);
		// Under one tick, the too-short hint shows for 500 ms and nothing is sent.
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

}
