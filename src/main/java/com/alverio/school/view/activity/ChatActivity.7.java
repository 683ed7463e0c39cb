package com.alverio.school.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.entity.ImageBean;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.entity.ChatOption;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.InputBar;
import com.alverio.school.util.ChatViewIds;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.EmoticonRes;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.adapter.ChatOptionAdapter;
import com.alverio.school.view.view.ChatListView;
import com.alverio.school.view.view.EditTextChatView;
import com.alverio.school.view.view.ExpressionView;
import com.alverio.school.view.view.ExpressionImageSpan;
import com.alverio.school.view.view.ChatOptionsView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.Pager;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.SmsMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QuerySmsBalancePacket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天页面
 */
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements View.OnClickListener,
            View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {

    /**
     * 聊天编辑框
     */
    private EditTextChatView editText;


    private List<ChatOption> options;
    /**
     * 聊天选项集合
     */
    private ChatOptionsView optionsView;
    /**
     * Maps a 1-based grid position to the option label that onItemClick switches on.
     */
    private HashMap<Integer, String> gridViewOptionsMap;
    /**
     * 聊天项
     */
    private ChatListView listView;

    /**
     * 聊天实体
     */
    public static ChatEntity chatEntity;
    private Intent intent;
    /**
     * Static so code outside this instance can post to it; callbacks here check it for null first.
     */
    public static Handler handler;
    /**
     * 标志图像是否加载完成
     */
    public boolean isloadimg;
    private ImageView spearkerView;
    private TextView unLookView;
    private boolean isSpeaker;
    private boolean isHasText;
    private boolean isInputOn;
    private RelativeLayout moreUnreadLayout;
    private InputBar mppvh;
    private ArrayList<ExpressionView> views;

    /**
     * 照片路径uri
     */
    private Uri cameraImg;
    /**
     * 照片指定路径
     */
    private String photoPath;
    private boolean isSmsChat = false;
    private ImageView activity_chat_more_dot;
    private MsgEntity msgEntity;

    private RelativeLayout rl_close_remind_msg;

    private RelativeLayout rl_img_rermind;
    private ChatMsgDaoImp chatMsgDaoImp;
    /**
     * Kept in step with the DAO pager after each unread history load.
     */
    private long currentPage = 0;

    /**
     * Carries the remind sequence for the @ banner and is passed to the file chooser.
     */
    private ChatEntity cut_chatEntity;



    /**
     * Handles clicks on both message rows and toolbar controls; repeated fast clicks are dropped
     * first.
     */
    @Override
    public void onClick(View v) {
        if (AppUtil.isFastClick()) {
            return;
        }

        // Chat item views carry these tags. A message tag or an image url tag marks the view as
        // part of a message row, and that branch always returns before the toolbar switch below.
        Object obj = v.getTag(R.id.chatmsg_tag);
        Object url = v.getTag(R.id.chatmsg_imgurl_tag);
        Object id = v.getTag(R.id.chatmsg_imgid_tag);
        if (null != obj || null != url) {
            ChatMsg chatMsg = (ChatMsg) obj;
            int res = v.getId();
            if (res == R.id.chat_item_left_layout
                        || v.getId() == R.id.chat_item_right_layout) {
                // Type 5 messages open as rich text links instead of the normal item action.
                if (chatMsg.getType() == 5) {
                    onClickRichTextUrlMsg(chatMsg);
                } else {
                    onClickNormalItem(chatMsg);
                }
            } else if (res == R.id.chat_item_right_send_state) {
                onClickSendStateNotice(v, chatMsg);
            } else if (res == R.id.chat_item_left_send_state) {
                onClickRcvStateNotice(v, chatMsg);

            } else if (res == R.id.chat_item_left_ico) {
                // Avatar clicks are ignored in conversations whose id contains "service".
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

            // Picture views are matched after the id branches above. A picture opens only when
            // both the image id and url tags are set.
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
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] permissions = {Manifest.permission.RECORD_AUDIO};
                    if (new PermissionsChecker(mContext).lacksPermissions(permissions)) {
                        // Code 818 identifies this request in the permission result; recording
                        // starts only once the permission is held.
                        requestPermissions(permissions, 818);
                        return;
                    }
                }
                onClickVoiceSend();
                break;

            case R.id.activity_chat_more_send:
                // The "more" dot is stored as seen only when the input has no text; the dot is
                // hidden either way.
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
                // Jumps to the last row after hiding the unread hint.
                listView.setSelection(listView.getCount() - 1);

                break;

            /*
             * 取消未读信息区域
             */
            case R.id.activity_chat_more_unread_layout:
                moreUnreadLayout.setVisibility(View.GONE);
                try {
                    List<ChatMsg> msgs = msgEntity.getChatMsgs();
                    if (msgs != null && msgs.size() != 0) {
                        /*
                         * 拿到当前所有数据中最后一条聊天信息的时间戳
                         */
                        long sequence1 = msgs.get(msgs.size() - 1).getSequence();
                        // Loads unread history after the sequence of the newest message already in
                        // the list; an empty list loads nothing.
                        HistoryDataManager.getInstance(MainApplication.getContext()).loadUnreadChatHistory(sequence1, chatEntity,
                                    MainApplication.getContext(),
                                    new HistoryDataManager.MsgCallback() {
                                        @Override
                                        public void onMsgsLoaded(MsgEntity newmsgEntity) {
                                            // Results go to the static handler as what 19 and are
                                            // skipped when it is null.
                                            if (newmsgEntity != null && handler != null) {
                                                Message msg = new Message();
                                                msg.what = 19;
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

                isSpeaker = !isSpeaker;

                if (isSpeaker) spearkerView.setBackgroundResource(R.drawable.speaker);
                else spearkerView.setBackgroundResource(R.drawable.earphone);

                // The choice is stored before the audio route is switched, so it applies again on
                // later opens.
                PrefsUtil.putBoolean(this, "is_speaker_mode", isSpeaker, "setting_info");

                setSpeakerphoneOn(isSpeaker);
                break;

            case R.id.lin_other:
                // With the keyboard open it is hidden first and the panel message is posted 100 ms
                // later, so the keyboard has time to close. Otherwise the message is sent at once;
                // 126 and 123 below follow the same rule.
                if (isInputOn) {
                    AppUtil.hideSoftInput(mContext, mppvh.contentEdit);
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBaseHandler.sendEmptyMessage(127);
                        }
                    }, 100);
                } else {
                    mBaseHandler.sendEmptyMessage(127);
                }
                break;
            case R.id.plpop_btn_submit:
                String str = String.valueOf(mppvh.contentEdit.getText());
                // Only an exactly empty string is rejected; whitespace-only text is sent.
                if ("".equals(str)) {
                    mToast.show(getString(R.string.sms_cantnull));
                    return;
                }

                SmsMsg msg = new SmsMsg();
                // The text is sent inside a CDATA section as message type 4, and the input is
                // cleared after sending.
                msg.setContent("<![CDATA[" + str + "]]>");
                sendNewMsg(ChatActivity.this, 4, msg);
                mppvh.contentEdit.setText("");
                if (isInputOn) {
                    AppUtil.hideSoftInput(mContext, mppvh.contentEdit);
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBaseHandler.sendEmptyMessage(126);
                        }
                    }, 100);

                } else {
                    mBaseHandler.sendEmptyMessage(126);
                }
                break;
            case R.id.plpop_btn_cancel:
                if (isInputOn) {
                    AppUtil.hideSoftInput(mContext, mppvh.contentEdit);
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBaseHandler.sendEmptyMessage(123);
                        }
                    }, 100);
                } else {
                    mBaseHandler.sendEmptyMessage(123);
                }
                break;


            case R.id.rl_img_rermind:

                rl_close_remind_msg.setVisibility(View.GONE);
                rl_img_rermind.setVisibility(View.GONE);

                break;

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
                    // History loads only when the last loaded message is at most 99 sequences past
                    // the remind point: last 250 and remind 160 gives 90 and loads; remind 100
                    // gives 150 and loads nothing, though both banners are already hidden.
                    if (sequence1 - remindSequence <= 99) {
                        HistoryDataManager.getInstance(MainApplication.getContext()).loadUnreadChatHistory(sequence1,
                                    chatEntity, MainApplication.getContext(),
                                    new HistoryDataManager.MsgCallback() {
                                        @Override
                                        public void onMsgsLoaded(MsgEntity newmsgEntity) {
                                            if (newmsgEntity != null && handler != null) {
                                                Message msg = new Message();
                                                msg.what = 19;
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
     * The options grid runs only when a chat entity is set; any other grid is treated as an
     * expression page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        GridView gridView = optionsView.getGrid();
        if (parent == gridView && null != chatEntity) {
            LogUtils.logInfo("", "点击了选项界面的 " + position);
            // Map keys are 1-based grid positions, so position 0 reads key 1. The label found
            // picks the branch below.
            String functionType = gridViewOptionsMap.get(position + 1);
            ChatOptionAdapter adapter = (ChatOptionAdapter) optionsView.getGrid().getAdapter();
            Intent intent;
            switch (functionType) {
                case "图片":
                    // SMS chats leave here before any analytics event is sent; image, camera, file
                    // and video do the same.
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
                            // Requests storage access with code 817 and stops, so the picker opens
                            // only once the permission is held.
                            break;
                        }
                    }
                    // 进入相册，选择照片
                    intent = new Intent(this, SelectImageActivity.class);
                    intent.putExtra("type", 1);
                    // Request code 2 is handled in onActivityResult as the album result.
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
                    // The culture wall opens only in group chats whose group type is "1" or "2";
                    // other chats do nothing.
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
                    // Opening SMS records the dot as seen and clears every option dot.
                    PrefsUtil.putBoolean(mContext, "dot_sms", true, "star_prefsname");

                    for (ChatOption chatOption : options) {
                        chatOption.setShowDot(false);
                    }
                    adapter.notifyDataSetChanged();

                    String origin0 = PrefsUtil.getString(MainApplication.getContext(),
                                "phone_account_default" + GeneralManager.getProfileId2(), "star_prefsname");
                    String selected0 = PrefsUtil.getStringOrDefault(MainApplication.getContext(),
                                "phone_account_local" + GeneralManager.getProfileId2(), "phone", "star_prefsname");
                    // && binds tighter than ||, so this is true when both stored accounts are
                    // empty, or when the local choice is "phone". With no local value stored the
                    // default "phone" makes it true. Only a non-empty, non-"phone" choice goes on
                    // to the balance query.
                    boolean isOpen0 = (AppUtil.isEmpty(origin0) && AppUtil.isEmpty(selected0) ||
                                selected0.equals("phone"));
                    if (isOpen0) {
                        Message msg = new Message();
                        msg.what = 5003;
                        mBaseHandler.sendMessage(msg);
                        break;
                    }
                    /*短信入口在这里*/
                    //是否有短信可用
                    ServerRequests.querySmsBalance(GeneralManager.getUserJid2(), GeneralManager.getServiceRecord(), new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean result, Object obj) {
                            // msg.what stays 0 when a success result is not a
                            // QuerySmsBalancePacket, or the failure code is neither of the two
                            // checked; that message is still sent.
                            Message msg = new Message();
                            if (result) {
                                if (obj instanceof QuerySmsBalancePacket) {
                                    QuerySmsBalancePacket packet = (QuerySmsBalancePacket) obj;

                                    // A balance above zero posts 4448 and zero or less posts 4449.
                                    // Failure code "0140112" posts 4447 and "0000001" posts 5000.
                                    if (packet.getItem().getSms() > 0) {
                                        msg.what = 4448;
                                    } else {
                                        msg.what = 4449;
                                    }
                                }
                            } else {
                                String code = (String) obj;
                                if (TextUtils.equals("0140112", code)) {
                                    msg.what = 4447;

                                } else if (TextUtils.equals("0000001", code)) {
                                    msg.what = 5000;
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
                    intent = new Intent(this, FileManageActivity.class);
                    // Entrance 0 with the current chat entity; the result returns under request
                    // code 3333.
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
                        // Feedback opens only for headline conversations; its result comes back
                        // under 9999.
                        startActivityForResult(intent, 9999);
                        AppUtil.openFeedbackTransition(mContext);
                    } else break;
                    break;
            }
        } else {
            // position indexes both the icon page and the code page of the matching expression
            // page, so the two arrays must line up entry for entry.
            for (View v : views){
                if (v instanceof ExpressionView &&
                            parent == ((ExpressionView) v).getExpressionGridView()){
                    LogUtils.logInfo("", "点击第 " + views.indexOf(v) + " 表情界面的  " + position + " 表情");
                    int index = views.indexOf(v);
                    int[] iconpage = EmoticonRes.getEmoticonIconPage(index);
                    String[] codepage = EmoticonRes.getEmoticonCodePage(index);

                    if (iconpage == null || codepage == null) return;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconpage[position]);
                    // Icons are scaled to a 21.664501 dp square to sit with the text in the input
                    // line.
                    Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, DensityUtil.dip2px(21.664501F), DensityUtil.dip2px(21.664501F), true);
                    ExpressionImageSpan imageSpan = new ExpressionImageSpan(this, newbitmap);
                    SpannableString spannableString = new SpannableString(codepage[position]);
                    // The span covers the whole code, so it shows as one image, and text typed at
                    // its edges stays outside it.
                    spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Inserted at the cursor, not appended.
                    editText.getText().insert(editText.getSelectionStart(), spannableString);
                }
            }
        }
    }

    /**
     * Request code 2 has no break and falls into case 3 after handing back the selected images.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1501 is handled before the switch: the returned jid is put into the input box.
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
                        // The flag is set before the null checks, so it is true even when no data
                        // came back.
                        isloadimg = true;
                        if (data == null) return;
                        List<ImageBean> images = data.getParcelableArrayListExtra("selected_images");
                        // Compression defaults to true when the picker sends no flag.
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

                        // A camera image is sent as a one-section message of section type 1
                        // holding the image uri, with message type 1.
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
                        // The uri saved when the camera was launched is used; without it no send
                        // page opens.
                        if (cameraImg == null) return;
                        Intent intentc = new Intent(this, CameraSendActivity.class);
                        intentc.putExtra("image_data", new ImageBean(0, 0l, null, cameraImg, photoPath, null, 1,true));
                        // The camera send page returns under request code 3 and is handled by the
                        // case above.
                        startActivityForResult(intentc, 3);
                        AppUtil.openTransition(mContext);
                    }
                    break;

                case 9999:
                    if (resultCode == Activity.RESULT_OK) {
                        if (data == null) return;
                        // The returned value is only checked for emptiness; nothing else happens
                        // with it.
                        String jid = data.getStringExtra("feed_back_msg");
                        if (AppUtil.isEmpty(jid)) return;

                    }

                    break;

                default:
                    break;
            }
    }

}
