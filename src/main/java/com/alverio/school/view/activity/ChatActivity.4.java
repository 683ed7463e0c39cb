package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.protocol.File.transfer.FileTaskInfo;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.ChatMsgUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.VoiceRecordHelper;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.view.adapter.ChatMsgAdapter;
import com.alverio.school.view.view.ChatListView;
import com.alverio.school.view.view.ChatOptionsView;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.HelperMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;

/**
 * 聊天界面
 */
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
    View.OnLongClickListener, AdapterView.OnItemClickListener {
  /** 聊天会话 */
  public static ChatEntity chatEntity;

  /** 聊天消息 */
  public static Handler handler;

  private ChatOptionsView optionsView;

  private List<ChatMsg> retransmitMsgs;
  private ChatListView listView;
  /** 暂存消息 */
  private MsgEntity msgEntity;
  private int touch_flag = 1;
  private ChatEntity cut_chatEntity;
  List<HashMap<String, String>> dataMaps;
  private boolean isClear = false;
  private ChatMsgDaoImp chatMsgDaoImp;
  private HelperMsgDaoImp helperMsgDaoImp;
  private Intent intent;
  private VoiceRecordHelper chatRecordUtil;
  private AudioManager audioManager;
  private LinearLayout voiceRcdLayout;

  private ImageView btn_rcd;
  private View rcChat_popup;
  private ImageView voiceNotDelImage;
  private TextView rcdLeftTime;
  private ProgressBar voicePro;
  private RelativeLayout moreUnreadLayout;
  private TextView unLookView;
  private PersonInfoDaoImp membPersonInfoDaoImp;
  private UserInfoDaoImp userInfoDaoImp;
  private boolean isSmsChat = false;
  private long currentPage = 0;
  public boolean isloadimg;

  private ChatMsgAdapter chatListAdapter;

  private ChatMsg displayMsg;
  private long endVoiceT;
  private boolean isInputOn;
  private int viewType;
  RelativeLayout.LayoutParams popupLayoutParams;
  public BackgroundTask baseRunable;
  public BackgroundTask searchRunable;

  /**
   * Marks the conversation read, reads the intent extras that select the view type, builds the
   * message handler and starts loading history. chatEntity and intent must be set before this
   * runs.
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
      // The unread count is zeroed both in the conversation record and on the messages before the
      // page count is read.
      chatInfoDaoImp.updateWithId(chatInfo, null, null);
      chatMsgDaoImp = ChatMsgDaoImp.getInstance(this);
      helperMsgDaoImp = HelperMsgDaoImp.getInstance(this);
      currentPage = chatMsgDaoImp.getChatMsgPage(chatEntity.getConversationId());
      chatMsgDaoImp.clearUnReadById(chatEntity.getConversationId());
      initUnReadCount();
      if (IndexActivity.messageHandler != null) {
        IndexActivity.messageHandler.sendEmptyMessage(23222);
      }
      // Intent type_chat: 1 forwards the messages in chat_msg, 2 closes all activities except the
      // index and sends message 0 to it, 6 opens the chat at the message in chat_msg.
      viewType = intent.getIntExtra("type_chat", 0);
      if (viewType == 1) {
        // The forwarded copies are only reset when type_file is 5.
        retransmitMsgs = (List<ChatMsg>) intent.getSerializableExtra("chat_msg");
        if (retransmitMsgs != null && intent.getIntExtra("type_file", -1) == 5)
          for (ChatMsg chatMsg : retransmitMsgs) { // 需要转发的文件
            // Forwarded copies are reset so they are saved and sent as new outgoing messages:
            // sequence 0, no row id, unsent state, and a fresh packet id. Progress updates and
            // resends match rows by packet id, so reusing the source id would also update the
            // original message.
            chatMsg.setSequence(0L);
            chatMsg.setId(null);
            chatMsg.setSndRcvState(0);
            chatMsg.setSrcType(0);
            chatMsg.setPacketId(StanzaIdUtil.newStanzaId());
          }
      } else if (viewType == 2) {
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
      // The handler is assigned before the loaders start below, so it already exists when they
      // run. If an exception is thrown earlier in this method, neither the handler nor the loaders
      // are set up.
      handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
          if (msg == null) return true;
          switch (msg.what) {

            // Attaches the adapter and scrolls to the bottom only once, for a normal chat, while
            // isloadimg is set.
            case 10:
              if (viewType == 0 && isloadimg) {
                listView.setAdapter(chatListAdapter);
                listView.setSelection(chatListAdapter.getCount());
                isloadimg = false;
              }
              break;
            case 11:
              dismissProgressDialog();
              listView.stopRefreshing();
              if (msg.obj != null) {
                final MsgEntity entity = (MsgEntity) msg.obj;
                // 查询出数据
                if (intent.getIntExtra("type_file", -1) == 5) {
                  // When forwarding into a conversation with no history, the forwarded messages
                  // are sent here and the case ends. Otherwise they are sent after the first page
                  // is shown. Clearing the list ensures they are sent only once.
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
                // Size before prepending tells the cases apart: 0 means this is the first load,
                // anything else means an older page was added on a pull-to-refresh.
                int p = msgEntity.getChatMsgs().size();
                // Older pages go in at index 0, so the list stays ordered oldest first.
                msgEntity.getChatMsgs().addAll(0, entity.getChatMsgs());
                msgEntity.getMembSumMap().putAll(entity.getMembSumMap());
                listView.requestLayout();
                chatListAdapter.notifyDataSetChanged();
                filterImageEntities();
                if (p == 0) {
                  if (viewType == 6) {
                    for (ChatMsg chatMsg : msgEntity.getChatMsgs()) {
                      if (chatMsg.equals(displayMsg)) {
                        final int selectPos = msgEntity.getChatMsgs().indexOf(chatMsg);
                        // The selection is posted so it runs after the adapter change above has
                        // been laid out.
                        handler.post(new Runnable() {
                          @Override public void run() {
                            listView.setSelection(selectPos);
                          }
                        });
                        break;
                      }
                    }
                    // Leaves the switch for viewType 6, so the forwarding below never runs when
                    // viewing a specific message.
                    break;
                  }
                  // On a first load without a target message, scroll to the newest message.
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
                  listView.requestFocusFromTouch();
                  // After prepending, select the last row of the new page. For example, with 20
                  // rows shown and 20 more loaded, index 19 is selected, which keeps the
                  // previously top row just below it.
                  listView.setSelection(entity.getChatMsgs().size() - 1);
                  List<ChatMsg>lst = msgEntity.getChatMsgs();
                  long count = lst.get(lst.size() - 1).getSequence();
                  if (chatEntity != null) {
                    // Sequence of the first unread message is the newest sequence minus the unread
                    // count plus one. For example, newest 120 with 5 unread gives 116. If that row
                    // is below the first visible row, the "more unread" banner is hidden.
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
            case 19:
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
                // Case 19 replaces the whole list and scrolls to the first unread row. The
                // position is computed the same way as in case 11. If that sequence is not stored,
                // the list is left unscrolled.
                long mark = lst.get(lst.size() - 1).getSequence() - chatEntity.getUnReadCount2() + 1;
                ChatMsg chatMsg = chatMsgDaoImp.getMsgByMsgId(mark);
                if (chatMsg == null) return true;
                int pos = lst.indexOf(chatMsg);
                listView.setAdapter(chatListAdapter);
                listView.setSelection(pos);
                filterImageEntities();
              }
              break;
            case 12:
              Log.i("testtt", " 数据改变了，更新操作");
              if (chatListAdapter != null) {
                listView.requestLayout();
                chatListAdapter.notifyDataSetChanged();
              }
              titleText.setText(cut_chatEntity.getName());
              break;
            case 13:
              Bundle bundle = msg.getData();
              if (bundle == null) return true;
              ArrayList selectedImages = bundle.getParcelableArrayList("selected_images");
              boolean isCompress = bundle.getBoolean("is_compress", true);
              if (selectedImages == null) return true;
              onSelectImageBack(selectedImages, isCompress);
              break;
            // Increments the unseen counter shown on unLookView. Non-numeric text is left
            // unchanged, and empty text starts the count at 1.
            case 14:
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
            case 15:
              viewType = 0;
              listView.setSelection(listView.getCount() - 1);
              break;
            case 23:
              FileTaskInfo fileTaskInfo = (FileTaskInfo) msg.obj;
              if (fileTaskInfo != null) {
                LogUtils.logInfo("testtt", "taskId=" + fileTaskInfo.getTaskId());
              }
              break;
            case 100004:
              setSessionStatus(true);
              break;
            // Opening the note popup throws until the layout is ready, so this case re-posts
            // itself every 100 ms until the call succeeds.
            case 26:
              try {
                openPopupWindowNote(findViewById(R.id.rl_chat));
              } catch (Exception e) {
                LogUtils.logError("error:", "ChatActivity is no  complete");
                handler.sendEmptyMessageDelayed(26, 100);
                break;
              }

              break;
            case 21: {
              Bundle data = msg.getData();
              if (data != null) {
                processPersonInfo((List) data.get("newInfos"), (List) data.get("deleteInfos"), (List) data.get("modifyInfos"),
                    data.getBoolean("isAll"));
              }
              break;
            }
            case 22: {
              Bundle data = msg.getData();
              if (data != null) {
                processGroupInfo((List) data.get("newInfos"), (List) data.get("deleteInfos"), (List) data.get("modifyInfos"),
                    data.getBoolean("isAll"));
              }
              break;
            }
            case 30: {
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
            case 20: {
              Bundle data = msg.getData();
              if (data != null) {
                processChatMsg((List) data.get("newInfos"), (List) data.get("deleteInfos"), (List) data.get("modifyInfos"));
              }
              break;
            }
            case 18:
              displayOnlineState();
              break;
            // Fires once per second of recording. At 60 the recording is stopped automatically,
            // the recording UI is hidden, and touch_flag is reset to 1.
            case 17:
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
            case 24://文件传输进度界面刷新
              Bundle data = msg.getData();
              int status = data.getInt("status");
              int prog = data.getInt("progress");
              LogUtils.logInfo("blueV1", "progress:" + prog);
              String packetId = data.getString("packetId");
              int rcrState = data.getInt("sndrcvstate");

              // Progress is matched by packet id, so every row sharing that id is updated.
              for (ChatMsg chatMsg : msgEntity.getChatMsgs()) {
                if (packetId.equals(chatMsg.getPacketId())) {
                  // A transfer that reaches status 3 while still below 100% with download status 2
                  // sends a reply keyed "fromUser,sequence".
                  if (chatMsg.getProgress() < 100 && chatMsg.getDownloadStatus() == 2 && status == 3) {
                    ServerRequests.sendFileReply(chatMsg.getFromUser() + "," + chatMsg.getSequence(),
                        (ServerRequests.ResultCallback) null);
                  }
                  chatMsg.setProgress(prog);
                  chatMsg.setDownloadStatus(status);
                  // The send state is only moved forward to 1 here. Status 11 marks the message as
                  // failed.
                  if (rcrState == 1) {
                    chatMsg.setSndRcvState(rcrState);
                  }
                  if (status == 11) {
                    chatMsg.setSndRcvState(-1);
                  }
                  // Only statuses 3, 8 and 11 are written to the database. Intermediate progress
                  // stays in memory.
                  if (status == 3
                      || status == 8
                      || status == 11) {
                    chatMsgDaoImp.updateChatMsgDownloadStatus(chatMsg);
                  }
                }
              }
              chatListAdapter.notifyDataSetChanged();
              break;
            case 16:
              if (msg.obj != null) {
                TextPicAtMsg msg2 = new TextPicAtMsg();
                TextPicAtMsg.Section msgPic = new TextPicAtMsg.Section();
                msgPic.setType(1);
                msgPic.setContent((String) msg.obj);
                msg2.addSection(msgPic);
                sendNewMsg(ChatActivity.this,1, msg2);
              }
              break;
            // Polls every 100 ms and acts only once the input is no longer on.
            case 28:
              if (!isInputOn) {
                AppUtil.getAppVersionName(mContext);
              } else {
                handler.sendEmptyMessageDelayed(28, 100);
              }

              break;
            case 29:
              optionsView.showPanel(0);
              break;
            case 10001: {
              String content = (String) msg.obj;
              DialogUtils.showDialog(ChatActivity.this, "\u63d0\u793a", content, ChatActivity.this,
                  new DialogUtils.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }
                  });
              break;
            }
            // Resend request. The newest matching row decides the outcome. A delivered row (1) is
            // ignored. An unsent (0) or failed (-1) row is shown as sending, queued as pending,
            // and checked again by 10003 after 80 seconds. Any other state does nothing. If no row
            // matches, the passed message itself is resent.
            case 10002:
              if (msg.obj != null && msg.obj instanceof ChatMsg && msgEntity != null && msgEntity.getChatMsgs() != null) {
                final ChatMsg chatMsg = (ChatMsg) msg.obj;
                boolean find = false;
                for (int i = msgEntity.getChatMsgs().size() - 1; i >= 0; i--) {
                  final ChatMsg m = msgEntity.getChatMsgs().get(i);
                  if (!TextUtils.equals(m.getPacketId(), chatMsg.getPacketId())) {
                    continue;
                  }
                  if (m.getSndRcvState() == 1) {
                    return true;
                  }
                  if (m.getSndRcvState() == 0 || m.getSndRcvState() == -1) {
                    m.setShowSndRcvState(0);
                    chatMsgDaoImp.updateChatMsg(m);
                    ChatMsgUtil.addPendingMsg(m);
                    refreshUI();
                    handler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                        Message message = new Message();
                        message.what = 10003;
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
                  chatMsg.setShowSndRcvState(0);
                  chatMsgDaoImp.updateChatMsg(chatMsg);
                  ChatMsgUtil.addPendingMsg(chatMsg);
                  refreshUI();
                  handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      Message message = new Message();
                      message.what = 10003;
                      message.obj = chatMsg;
                      handler.sendMessage(message);
                    }
                  }, 80000);
                }
              }
              break;
            // Resend timeout. If the newest matching row is still unsent or failed, it is shown as
            // failed and dropped from the pending set. A delivered row is left alone.
            case 10003:
              if (msg.obj != null && msg.obj instanceof ChatMsg && msgEntity != null && msgEntity.getChatMsgs() != null) {
                ChatMsg chatMsg = (ChatMsg) msg.obj;
                for (int i = msgEntity.getChatMsgs().size() - 1; i >= 0; i--) {
                  final ChatMsg m = msgEntity.getChatMsgs().get(i);
                  if (!TextUtils.equals(chatMsg.getPacketId(), m.getPacketId())) {
                    continue;
                  }
                  if (m.getSndRcvState() == 1) {
                    break;
                  }
                  if (m.getSndRcvState() == 0 || m.getSndRcvState() == -1) {
                    m.setShowSndRcvState(-1);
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

      // viewType 6 uses the search loader, which positions on displayMsg. Every other type uses
      // the normal paged loader.
      if (viewType == 6) {//查看聊天
        ThreadUtil.executor.execute(searchRunable);
      } else {
        ThreadUtil.executor.execute(baseRunable);
      }


      // The preference key is the conversation id plus "isSmsChat" in "setting_info". When set,
      // panel 0 opens; otherwise the note popup opens. Both are delayed 150 ms so the views exist
      // first.
      if (isSmsChat) {
        if (PrefsUtil.getBoolean2(mContext, chatEntity.getConversationId() + "isSmsChat", false, "setting_info")) {
          handler.sendEmptyMessageDelayed(29, 150);
        } else {
          handler.sendEmptyMessageDelayed(26, 150);
        }
      }
    } catch (UnloginException e) {
      e.printStackTrace();
    } catch (AccountException e) {
      e.printStackTrace();
    }
  }
}
