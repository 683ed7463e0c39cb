package com.alverio.school.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.ImageBean;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.ChatEditInputFilter;
import com.alverio.school.util.CameraUtils;
import com.alverio.school.util.ImageCompressor;
import com.alverio.school.util.RichTextUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.VoicePlayerHelper;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.adapter.ChatMsgAdapter;
import com.alverio.school.view.view.ChatListView;
import com.alverio.school.view.view.EditTextChatView;
import com.alverio.school.view.view.ChatOptionsView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.InteractMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity
		implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Static so background tasks can post to it without holding the activity. Posts are skipped
     * while it is null.
     */
    public static Handler handler;
    /**
     * Preference key for the camera photo path.
     */
    private final String PHOTO_PATH = "phot_Path";
    private boolean isRemindAll;
    private ChatEditInputFilter chatEditInputFilter;
    private List<PersonInfo> orgRemindPersonInfos;
    private ChatListView listView;
    private ChatMsgAdapter chatListAdapter;
    private ImageView voiceBtn;
    private ImageView arrowView;
    private ImageView spearkerView;
    private RelativeLayout voiceLayout;
    private RelativeLayout arrowLayout;
    private RelativeLayout expressionLayout;
    private ChatOptionsView optionsView;
    private EditTextChatView editText;
    private TextView optionsSendBtn;
    private ImageView expressionBtn;
    private Intent intent;
    /**
     * 1 while the expression panel is open, 3 when it is closed.
     */
    private int type = 3;
    private String photoPath;
    private Uri cameraImg;
    private int arrowState = 0;
    private MsgEntity msgEntity;
    private boolean isEnableSend = true;
    private boolean isHasText;
    private boolean isInputOn;
    private String profileIdStr;
    private String lastJidStr;
    private String editStrTemp;
    private ChatMsgDaoImp chatMsgDaoImp;
    private PersonInfoDaoImp membPersonInfoDaoImp;
    private UserInfoDaoImp userInfoDaoImp;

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
            // Falls back to the account's user record when the sender is not in the member table,
            // copying the fields a PersonInfo needs.
            info = membPersonInfoDaoImp.getPersonInfoByJid(result);
            if (info == null) {
                UserInfo userInfo = userInfoDaoImp.getUserInfoByJid(result);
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
        // Insert the token at the cursor first, then delete the character just before the old
        // cursor, which is the "@" the user typed or that onLongClick inserted. For example, with
        // "hi @" and the cursor at 4, the token goes in at 4 and then 3..4 is removed, giving "hi
        // [\@id] ". At index 0 there is nothing before the cursor, so nothing is removed.
        int radomIndex = editText.getSelectionStart();
        editText.getText().insert(radomIndex, lastJidStr);
        setAtImageSpan(profileIdStr);
        if (radomIndex >= 1) {
            editText.getText().replace(radomIndex - 1, radomIndex, "");
        }
    }

    private void onSelectImageBack(final List<ImageBean> images, final boolean isOriPic) {
        BackgroundTask bgt = new BackgroundTask() {

            @Override
            public void run() {
                // With a null or empty list, no message is posted at all.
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
                            // Compression runs only when isOriPic is true. The bean is then
                            // pointed at the compressed file.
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
                        // The handler is static and read from this worker thread. While it is
                        // null, results are dropped.
                        if (ChatActivity.handler != null) {
                            msg = new Message();
                            msg.what = 16;
                            msg.obj = imageBean.getImageUri().toString();
                            ChatActivity.handler.sendMessage(msg);
                        }
                    }
                }
            }

        };
        ThreadUtil.executor.execute(bgt);

    }

    @Override
    public boolean onLongClick(View v) {
        Object object = v.getTag(R.id.chatmsg_tag);
        if (object != null) {
            final ChatMsg chatMsg = (ChatMsg) object;
            final int id = v.getId();
            if (id== R.id.chat_item_left_ico){
                // The @-shortcut applies only to group-chat messages outside "service"
                // conversations. Any other long-press on the left icon falls through and returns
                // false.
                if (!chatMsg.getConversationId().contains("service") && TextUtils.equals(chatMsg.getMsgType(),
                        org.jivesoftware.smack.packet.Message.Type.groupchat.toString())) {
                    // The input filter is bypassed while "@" and the mention token are written
                    // programmatically. It is switched back on only after setCodePersonResult
                    // returns.
                    chatEditInputFilter.setSkipFilter(true);
                    editText.getText().insert(editText.getSelectionStart(), "@");
                    isHasText = true;
                    String strTemp = String.valueOf(editText.getText());
                    if (orgRemindPersonInfos != null && orgRemindPersonInfos.size() > 0) {
                        editStrTemp = String.valueOf(editText.getText());
                    }
                    StringBuffer sBuffter = new StringBuffer();
                    int m;
                    // Rebuilds the span list from the people already mentioned. It uses the same
                    // "[\@id] " format and comma joining as setCodePersonResult, so the spans
                    // match the text.
                    for (m = 0; m < orgRemindPersonInfos.size(); m++) {
                        if (m == 0) {
                            sBuffter.append("[\\@" + orgRemindPersonInfos.get(m).getProfileId() + "] " );
                        } else if (m > 0) {
                            sBuffter.append(",[\\@" + orgRemindPersonInfos.get(m).getProfileId() + "] " );
                        }
                    }
                    setAtImageSpan(String.valueOf(sBuffter));
                    // strTemp was read after the "@" was inserted but before the new mention. The
                    // first person whose token no longer appears in the text is dropped from the
                    // list. At most one person is removed per call.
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
                // Long-pressing your own avatar is consumed and does nothing.
                return true;
            }
            else {
                onLongClickNormalItem(v, chatMsg);
            }

        }
        return false;

    }





    private void getImageFromCamera() {
        File f = new File(AppUtil.getStorageDir("/image_files/"));
        f.mkdirs();

        // A random name means each capture gets its own file in image_files.
        String cameraImgName = UUID.randomUUID() + ".jpg";

        File camerafile = new File(f.getAbsolutePath() + "/" + cameraImgName);
        if (Build.VERSION.SDK_INT < 24) {
            cameraImg = Uri.fromFile(camerafile);
        } else {
            cameraImg = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", camerafile);
        }
        photoPath = camerafile.getAbsolutePath();
        // The path is also stored in preferences, so it outlives this activity instance while the
        // camera app is in front.
        PrefsUtil.putString(mContext, PHOTO_PATH, photoPath, "star_prefsname");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String [] permission = new String[]{Manifest.permission.CAMERA};
            PermissionsChecker permissionsChecker = new PermissionsChecker(mContext);
            // Without camera permission, only the request with code 812 is made. The camera is not
            // started in this call.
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
        final PopupWindow popWinDoubleOption = new PopupWindow();
        // A background drawable is set so that touching outside the popup dismisses it.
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
        // Centres the popup under the view. The float difference is truncated to int before the
        // integer division. For example, with scale 2 and a width of 400: (int)(400 - 293.32) =
        // 106, and 106 / 2 = 53.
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
                // Without a DAO the row stays in the database, but the message is still removed
                // from the list and passed to AppUtils.deleteChatMsgs as a one-element list.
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
        // Centred like the send popup, then moved 5.67 units right and 8.67 up, all scaled. For
        // example, with scale 2 and a width of 200: (200 - 160) / 2 + 11.34 = 31.34, which becomes
        // 31, and y = -17.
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
        // When deviceCode is 0, message 4446 is posted and nothing is parsed or sent.
        if (MainApplication.deviceCode == 0) {
            Message msgInfo = new Message();
            msgInfo.what = 4446;
            mBaseHandler.sendMessage(msgInfo);
            return;
        }
        Object object = AppUtil.parseMsgObject(chatMsg);
        // Anything that does not parse to an InteractMsg is ignored.
        InteractMsg interactMsg = null;
        if (object instanceof InteractMsg) {
            interactMsg = (InteractMsg) object;
        }
        if (interactMsg != null && agree) {
            // The request type is chosen by the IQ sender. Prepending "" turns a null address into
            // "null" rather than throwing. The agree and reject branches call the same requests;
            // only the group result message differs, 4444 for agree and 4445 for reject.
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
                        msg.what = 4444;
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
                        msg.what = 4445;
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

    public void onClickRichTextUrlMsg(ChatMsg chatMsg) {
        Object object = AppUtil.parseMsgObject(chatMsg);
        RichTextMsg richTextMsg = null;
        if (object instanceof RichTextMsg) {
            richTextMsg = (RichTextMsg) object;
        }
        if (richTextMsg != null) {
            // A room JID takes precedence over a URL. All fields are unwrapped from CDATA before
            // use.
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

    private void onClickIcon(final PersonInfo orgMembSumInfo, final boolean isOrgInfo) {
        // A null person makes the click a no-op.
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

    private void onClickNormalItem(final ChatMsg chatMsg) {
        //语音消息
        if (chatMsg.getType() == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissionsRecordAudio = new String[] { Manifest.permission.RECORD_AUDIO };
                PermissionsChecker recordAudioChecker = new PermissionsChecker(mContext);
                // Without RECORD_AUDIO, permission is requested with code 8888 and this click does
                // not play the message.
                if (recordAudioChecker.lacksAnyPermission(permissionsRecordAudio)) {
                    requestPermissions(permissionsRecordAudio, 8888);
                    return;
                }
            }
            VoicePlayerHelper.play(chatMsg, spearkerView, chatListAdapter);
            // The listened flag is written only once, on the first play, and then persisted and
            // redrawn.
            if (!chatMsg.getIsListen()) {
                // update listen state
                chatMsg.setIsListen(true);
                chatMsgDaoImp.updateChatMsg(chatMsg);
                if (chatListAdapter != null) {
                    listView.requestLayout();
                    chatListAdapter.notifyDataSetChanged();
                }
            }

        } else if (chatMsg.getType() != 1 && chatMsg.getType() == 3) {
            Intent intent = new Intent(this, FileActivity.class);
            intent.putExtra("chat_msg_data", chatMsg);
            intent.putExtra("task_type", FileManager.TaskType.im.toString());
            startActivity(intent);
            AppUtil.getStatusBarHeight(mContext);

        }
    }

    private void onClickInputEdit() {
        expressionLayout.setVisibility(View.GONE);
        optionsView.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        optionsSendBtn.setBackgroundResource(R.drawable.opt_more_style);
        optionsSendBtn.setText("");
        expressionBtn.setBackgroundResource(R.drawable.opt_expression_style);
        // The send button shows "send" only when there is text. Otherwise it shows the "more"
        // style.
        if (isHasText) {
            optionsSendBtn.setBackgroundResource(R.drawable.opt_send_btn_style);
            optionsSendBtn.setText(R.string.send);
        }
    }

    private void onClickArrow() {
        // arrowState 0 means the voice layout is visible with a down arrow; 1 means it is hidden
        // with an up arrow.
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

    private void onClickExpression() {
        if (expressionLayout.getVisibility() == View.GONE) {
            type = 1;
            // While the keyboard is on, message 2222 is delayed by 100 ms so the keyboard change
            // happens first.
            if (isInputOn) {
                AppUtil.showSoftKeyboard(mContext, editText);
                mBaseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBaseHandler.sendEmptyMessage(2222);
                    }
                }, 100);
            } else {
                mBaseHandler.sendEmptyMessage(2222);
            }

        } else {
            // Closing the panel sets type back to 3 and returns focus to the input. Opening it
            // sets type 1.
            type = 3;
            expressionBtn.setBackgroundResource(R.drawable.opt_expression_style);
            expressionLayout.setVisibility(View.GONE);
            AppUtil.getAppVersionName(mContext);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
        // Whether the panel opens or closes, voice input, the options panel and the arrow are
        // reset, and arrowState goes back to 0.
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


}
