/*
 * Supplies rows for a chat ListView from the message list in a MsgEntity. Each row uses one of
 * three layouts: incoming messages on the left, outgoing on the right, and rich-text messages
 * centered. getItemViewType picks the layout; getView inflates or reuses a row, caches its widgets
 * in a ViewHolder kept as the row's tag, and binds time, sender, send state and content.
 * ViewHolder.showLayoutForType switches which content section of the bubble is visible. The click
 * and long-click listeners given to the constructor are attached to avatars, send-state icons and
 * bubbles, and the ChatMsg is stored under R.id.chatmsg_tag where they are attached, so a listener
 * can tell which message was touched.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.alverio.school.R;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.FileUtils;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.TimeFormatter;
import com.alverio.school.view.view.ChatTextView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FileMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.SmsMsg;

import java.util.Date;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;

/**
 * 显示聊天信息的适配器
 * 通过判断每条消息的来源来显示左右气泡消息
 */
public class ChatMsgAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Read afresh on every call and never copied here, so changes to its message list appear once
     * the adapter is notified of a data change.
     */
    private MsgEntity msgEntity;
    /**
     * Universal Image Loader singleton used to load sender avatars into the head icons.
     */
    private ImageLoader imageLoader;//UIL的图片加载工具

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    private Handler handler;

    /**
     * Must be constructed on a thread with a Looper, because new Handler() binds to the current
     * thread's looper.
     */
    public ChatMsgAdapter2(Context context, MsgEntity msgEntity, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.context = context;
        this.msgEntity = msgEntity;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.inflater = LayoutInflater.from(this.context);
        imageLoader = ImageLoader.getInstance();

        handler = new Handler();
    }

    /**
     * Reports zero rows while the entity or its list is null, so the adapter can be attached
     * before any messages exist.
     */
    @Override
    public int getCount() {
        if(msgEntity != null && msgEntity.getChatMsgs() != null)
            return msgEntity.getChatMsgs().size();
        else
            return 0;
    }

    /**
     * Returns null with no data; a position outside the list throws from the list's get.
     */
    @Override
    public Object getItem(int position) {
        if(msgEntity != null && msgEntity.getChatMsgs() != null)
            return msgEntity.getChatMsgs().get(position);
        else
            return null;
    }

    /**
     * Ids are positions, so they change whenever messages are inserted before a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rich-text messages always map to 2, the centered layout, whatever their source. Other
     * messages return their source type as is: getView treats 1 as incoming, 0 as outgoing and
     * anything else as centered. Since getViewTypeCount is 3, ListView needs these values to stay
     * within 0 to 2 for its recycling.
     */
    @Override
    public int getItemViewType(int position) {
        if (msgEntity != null && msgEntity.getChatMsgs() != null) {
            if (msgEntity.getChatMsgs().get(position).getType()==ChatMsg.MSG_TYPE_RICH_TEXT){//居中显示的消息
                return 2;
            }else{
                return msgEntity.getChatMsgs().get(position).getSrcType();
            }

        } else
            return 1;
    }

    /**
     * One view type per layout: 0 right, 1 left, 2 middle.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    ImageSize imageSize=new ImageSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Each layout branch sets up its ViewHolder only when inflating. On reuse it takes the holder
     * from the row's tag, relying on ListView to hand back a view of the same type. After that the
     * message's time, sender, send state and content are bound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        //---判断消息气泡的样式 1 表示收到 0表示发送
        int type = getItemViewType(position);
        // Left rows also look up the no-listen icon, the helper section and the reply-feedback
        // section; right rows look up the feedback section instead. Fields a layout does not look
        // up stay null in that row's holder.
        if (type == 1) {//1 收到消息只会在左边显示
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.chat_item_left, parent, false);//注意inflate的第三个参数为false
                viewHolder.imageTextLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_left_imgtext_layout);
                viewHolder.chatText = (ChatTextView) convertView.findViewById(R.id.chat_item_left_text);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.chat_item_left_image);
                viewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.chat_item_left_voice_image);
                viewHolder.voiceText = (TextView) convertView.findViewById(R.id.chat_item_left_voice_text);
                viewHolder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_left_voice_layout);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.chat_item_left_name);
                viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.chat_item_left_ico);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.chat_item_left_time);
                viewHolder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_layout);
                viewHolder.sendStateIcon = (ImageView) convertView.findViewById(R.id.chat_item_left_send_state);
                viewHolder.noListenIcon = (ImageView) convertView.findViewById(R.id.chat_item_left_no_listen);
                //--- 文件消息布局
                viewHolder.fileLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_file_layout);
                viewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.chat_item_left_file_layout_icon);
                viewHolder.fileNameText = (TextView) convertView.findViewById(R.id.chat_item_left_file_layout_name);
                viewHolder.fileSizeText = (TextView) convertView.findViewById(R.id.chat_item_left_file_layout_size);
                viewHolder.fileStateText = (TextView) convertView.findViewById(R.id.chat_item_left_file_layout_state);
                viewHolder.downloadProgress = convertView.findViewById(R.id.pb_left_download_progress);
                //---- 备注消息布局
                viewHolder.noteLayout = convertView.findViewById(R.id.chat_item_left_note_layout);
                viewHolder.noteText = convertView.findViewById(R.id.tv_left_note_content);
                //--------------辅助类型消息布局
                viewHolder.helperLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_helper_layout);
                viewHolder.helperIcon = (ImageView) convertView.findViewById(R.id.chat_item_left_helper_ico);
                viewHolder.helperNameText = (TextView) convertView.findViewById(R.id.chat_item_left_helper_name);
                viewHolder.helperTelText = (TextView) convertView.findViewById(R.id.chat_item_left_helper_tel);
                viewHolder.helperContentText = (TextView) convertView.findViewById(R.id.chat_item_left_helper_content);
                viewHolder.helperPassButton = (Button) convertView.findViewById(R.id.chat_item_left_helper_helper_pass);
                viewHolder.helperRefuseButton = (Button) convertView.findViewById(R.id.chat_item_left_helper_helper_refuse);
                viewHolder.helperAfterText = (TextView) convertView.findViewById(R.id.chat_item_left_helper_helper_after);
                viewHolder.helperBeforeLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_helper_helper_before);
                //-------反馈消息
                viewHolder.replyFeedbackLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_reply_feedback_layout);
                viewHolder.replyFeedbackText = (TextView) convertView.findViewById(R.id.tv_left_reply_feedback_content);
                viewHolder.replyResponseText = (TextView) convertView.findViewById(R.id.tv_left_reply_response_content);


            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The background is reset on every bind because the note and file cases below replace
            // it with note drawables; without this a recycled left row would keep a note
            // background.
            viewHolder.bubbleLayout.setBackgroundResource(R.drawable.incoming);
        } else if (type == 0) {//0 发送消息只会在右边显示
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.chat_item_right, parent, false);//注意inflate的第三个参数为false
                viewHolder.imageTextLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_right_imgtext_layout);
                viewHolder.chatText = (ChatTextView) convertView.findViewById(R.id.chat_item_right_text);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.chat_item_right_image);
                viewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.chat_item_right_voice_image);
                viewHolder.voiceText = (TextView) convertView.findViewById(R.id.chat_item_right_voice_text);
                viewHolder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_right_voice_layout);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.chat_item_right_name);
                viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.chat_item_right_ico);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.chat_item_right_time);
                viewHolder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_right_layout);
                viewHolder.sendStateIcon = (ImageView) convertView.findViewById(R.id.chat_item_right_send_state);
                //--------- 文件消息布局
                viewHolder.fileLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_right_file_layout);
                viewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.chat_item_right_file_layout_icon);
                viewHolder.fileNameText = (TextView) convertView.findViewById(R.id.chat_item_right_file_layout_name);
                viewHolder.fileSizeText = (TextView) convertView.findViewById(R.id.chat_item_right_file_layout_size);
                viewHolder.fileStateText = (TextView) convertView.findViewById(R.id.chat_item_right_file_layout_state);
                viewHolder.downloadProgress = convertView.findViewById(R.id.pb_right_download_progress);
                //-------------备注消息布局
                viewHolder.noteLayout = convertView.findViewById(R.id.chat_item_right_note_layout);
                viewHolder.noteText = convertView.findViewById(R.id.tv_right_note_content);

                //------反馈消息布局
                viewHolder.feedbackLayout = convertView.findViewById(R.id.chat_item_right_feedback_layout);
                viewHolder.feedbackText = convertView.findViewById(R.id.tv_right_feedback_content);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Same reset for outgoing rows, so a note background from an earlier message does not
            // carry over.
            viewHolder.bubbleLayout.setBackgroundResource(R.drawable.outgoing);
        } else {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Middle rows only look up text, time, bubble and rich-text widgets, so headIcon,
                // nameText and sendStateIcon stay null in their holder.
                convertView = inflater.inflate(R.layout.chat_item_middle, parent, false);
                viewHolder.chatText = (ChatTextView) convertView.findViewById(R.id.chat_item_middle_text);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.chat_item_middle_time);//居中显示时间
                viewHolder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_middle_layout);//气泡布局
                //--------- 富文本消息布局
                viewHolder.richTextLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_richtext_layout);//富文本类型消息布局
                viewHolder.richTextTitle = (TextView) convertView.findViewById(R.id.tv_richtext_title);
                viewHolder.richTextAbstract = (TextView) convertView.findViewById(R.id.tv_richtext_abstract);
                viewHolder.richTextIcon = (ImageView) convertView.findViewById(R.id.im_richtext_iconurl);
                viewHolder.richTextUrlLayout = (RelativeLayout) convertView.findViewById(R.id.rl_richtext_url);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }

        // Storing the holder on both paths keeps it attached; on reuse it is the same object that
        // was read from the tag.
        convertView.setTag(viewHolder);

        // Reads the list directly rather than through getItem, so msgEntity and its list must be
        // non-null whenever getCount reported rows.
        final ChatMsg chatMsg = msgEntity.getChatMsgs().get(position);

        final Map<String, PersonInfo> membSumMap = msgEntity.getMembSumMap();

        SmsMsg smsMsg = null;
        // A null message returns the row exactly as recycled, with no tag or listener updates.
        if (chatMsg == null)
            return convertView;
        // Binding is skipped only for system-sourced messages in a group whose type is "0". Such
        // rows keep the time, name and listeners the recycled view last had; only the bubble tag
        // below is refreshed. getChatEntity must be non-null for this check.
        if (!TextUtils.equals(msgEntity.getChatEntity().getGroupType(), "0") || chatMsg.getSrcType() != ChatMsg.SRC_TYPE_SYSTEM) {
            PersonInfo personInfo = null;

            //------显示时间
            if (position == 0) {
                // The date is formatted to a string first and only then turned into display text
                // by TimeFormatter.formatTimeFromString.
                String time = ThreadUtil.dateFormat.get().format(chatMsg.getDate());
                if (time != null) {
                    viewHolder.timeText.setVisibility(View.VISIBLE);
                    String showTime = TimeFormatter.formatTimeFromString(time, context);
                    viewHolder.timeText.setText(showTime);
                }
            } else {
                Date current = chatMsg.getDate();
                Date pre = msgEntity.getChatMsgs().get(position -1).getDate();
                // A later row shows a time only when this message's date minus the previous one's
                // exceeds ThreadUtil.msgTimeInterval. Otherwise the label is hidden, so a recycled
                // row does not keep an old time.
                if(current != null && pre != null && current.getTime() - pre.getTime() > ThreadUtil.msgTimeInterval) {
                    String time = ThreadUtil.dateFormat.get().format(chatMsg.getDate());
                    if (time != null) {
                        viewHolder.timeText.setVisibility(View.VISIBLE);
                        String showTime = TimeFormatter.formatTimeFromString(time, context);
                        viewHolder.timeText.setText(showTime);
                    }
                } else {
                    viewHolder.timeText.setVisibility(View.GONE);
                }
            }

            // Middle rows (type 2) have no avatar or name views, so sender details are bound only
            // on left and right rows, and only when a member map exists.
            if (membSumMap != null && type != 2) {
                personInfo = membSumMap.get(chatMsg.getFromUser());
                if (personInfo == null) {
                    // Unknown senders get the default avatar options for -1, an empty name and no
                    // avatar click, clearing what a recycled row showed.
                    imageLoader.displayImage("",viewHolder.headIcon, AppUtil.getStatusImageOptions(-1));
                    viewHolder.nameText.setText("");
                    viewHolder.headIcon.setOnClickListener(null);
                } else {
                    // A null avatar URL becomes an empty string. Options depend on the person:
                    // type 1 uses chat image options, any other type status options, both chosen
                    // by sex.
                    imageLoader.displayImage(personInfo.getHeadIconUrl()==null?"":personInfo.getHeadIconUrl(), viewHolder.headIcon, personInfo.getType()==1 ? AppUtil.getChatImageOptions(personInfo.getSex()) : AppUtil.getStatusImageOptions(personInfo.getSex()));
                    viewHolder.headIcon.setOnClickListener(clickListener);
                    viewHolder.headIcon.setTag(R.id.chatmsg_tag, chatMsg);
                    // One-to-one chats hide the name. In group chats only incoming rows show it.
                    // Any other message type leaves the name's visibility as recycled.
                    if (TextUtils.equals(Message.Type.chat.toString(), chatMsg.getMsgType())) {
                        viewHolder.nameText.setVisibility(View.GONE);
                    } else if (TextUtils.equals(Message.Type.groupchat.toString(), chatMsg.getMsgType())) {
                        if (type == 1) {
                            viewHolder.nameText.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.nameText.setVisibility(View.GONE);
                        }
                        viewHolder.nameText.setText(personInfo.getName());
                    }
                }
            }

            // The send-state icon is hidden on success and shown with a click handler for any
            // other state except in-progress. While a message is in progress the icon keeps its
            // previous visibility.
            int sndState = chatMsg.getSndRcvState();
            //设置消息的发送状态
            if (type != 2 && sndState == ChatMsg.SND_RCV_SUCCESS) {
                viewHolder.sendStateIcon.setVisibility(View.GONE);
            } else if (type != 2 && sndState != ChatMsg.SND_RCV_ING) {
                viewHolder.sendStateIcon.setVisibility(View.VISIBLE);
                viewHolder.sendStateIcon.setOnClickListener(clickListener);
                viewHolder.sendStateIcon.setTag(R.id.chatmsg_tag, chatMsg);

            }

            // The parsed body's class depends on the message type. Each case checks it with
            // instanceof before casting, so a mismatched body leaves the content fields as
            // recycled.
            Object tipObj = AppUtil.parseMsgContent(chatMsg);
            int msgType = chatMsg.getType();
            switch (msgType) {//根据消息的类型设置样式
                // msgType is passed straight to showLayoutForType, so the ChatMsg type constants
                // must match that method's case numbers for the right section to appear.
                case ChatMsg.MSG_TYPE_SMS: {//备注功能
                    //设置气泡布局样式
                    if (type == 0) {
                        // Note messages use their own bubble drawables; middle rows keep their
                        // background.
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.note_right);
                    } else if (type == 1) {
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.note_left);
                    }
                    if (viewHolder.noteLayout != null) {
                        viewHolder.showLayoutForType(msgType);
                    }
                    if (viewHolder.noListenIcon != null)
                        viewHolder.noListenIcon.setVisibility(View.GONE);
                    if(tipObj instanceof SmsMsg) {
                        smsMsg = (SmsMsg) tipObj;
                    }
                    // The remark text falls back to an empty string so a recycled row never shows
                    // a previous note.
                    if (smsMsg != null) {
                        final String noteRemark = smsMsg.getContent();
                        viewHolder.noteText.setText(noteRemark == null ? "" : noteRemark);
                    }

                }
                break;

                // For file messages the progress, icon and status text all come from the parsed
                // FileMsg and from the download status stored on the ChatMsg.
                case ChatMsg.MSG_TYPE_FILE: {//设置文件消息 类型
                    //设置气泡布局样式
                    if (type == 0) {
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.note_right);
                    } else if (type == 1) {
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.note_left);
                    }
                    viewHolder.showLayoutForType(msgType);
                    FileMsg fileMsg = null;
                    if (tipObj instanceof FileMsg) {
                        fileMsg = (FileMsg) tipObj;
                    }
                    if (fileMsg != null) {
                        viewHolder.fileNameText.setText(fileMsg.getFileName());
                        viewHolder.fileSizeText.setText(FileUtils.formatFileSize(fileMsg.getFileSize()));
                        viewHolder.fileIcon.setBackgroundResource(AppUtil.getFileIconRes(fileMsg.getFileName()));
                        // The bar is shown on every bind and hidden again below for finished
                        // downloads, finished uploads and files not yet downloaded, so a recycled
                        // row cannot keep a hidden bar during an active transfer.
                        viewHolder.downloadProgress.setVisibility(View.VISIBLE);

                        // A successfully sent outgoing file is forced to 100 and marked
                        // ALREADY_UPLOAD on the ChatMsg itself, so the status persists in the list
                        // and the branches below label it as sent.
                        if (chatMsg.getSndRcvState() == ChatMsg.SND_RCV_SUCCESS && type == 0) {//如果是右边的文件类型消息，并且消息类型为已发送，则进度条显示为100
                            viewHolder.downloadProgress.setProgress(100);
                            chatMsg.setDownloadStatus(ChatMsg.ALREADY_UPLOAD);//设置消息下载状态为已发送
                        } else {
                            viewHolder.downloadProgress.setProgress(chatMsg.getProgress());
                        }
                        if (chatMsg.getDownloadStatus() == ChatMsg.ALREADY_UPLOAD) {
                            viewHolder.downloadProgress.setProgress(100);
                        }

                        if (viewHolder.noListenIcon != null){
                            viewHolder.noListenIcon.setVisibility(View.GONE);
                        }
                        // Download states take their labels from string resources, upload states
                        // from literal text. A status with no branch keeps the recycled label.
                        int status = chatMsg.getDownloadStatus();
                        if (status == ChatMsg.ALREADY_DOWNLOAD) {
                            viewHolder.downloadProgress.setProgress(100);
                            viewHolder.fileStateText.setText(context.getString(R.string.already_download));
                            viewHolder.downloadProgress.setVisibility(View.GONE);
                        } else if (status == ChatMsg.NOT_DOWNLOAD) {
                            viewHolder.downloadProgress.setVisibility(View.GONE);
                            viewHolder.fileStateText.setText(context.getString(R.string.no_download));
                        } else if (status == ChatMsg.PAUSE_DOWNLOAD) {
                            viewHolder.fileStateText.setText(context.getString(R.string.pause_download));
                        } else if (status == ChatMsg.DOWNLOADING) {
                            viewHolder.fileStateText.setText(context.getString(R.string.downloading));
                        } else if (status == ChatMsg.WAIT_DOWNLOAD) {
                            viewHolder.fileStateText.setText(context.getString(R.string.download_wait));
                        } else if (status == ChatMsg.NOT_UPLOAD) {
                            viewHolder.fileStateText.setText("未上传");
                        } else if (status == ChatMsg.PAUSE_UPLOAD) {
                            viewHolder.fileStateText.setText("暂停上传");
                        } else if (status == ChatMsg.UPLOADING) {
                            viewHolder.fileStateText.setText("正在上传");
                        } else if (status == ChatMsg.ALREADY_UPLOAD) {
                            viewHolder.fileStateText.setText("已发送");
                            viewHolder.downloadProgress.setVisibility(View.GONE);
                        } else if (status == ChatMsg.WAIT_UPLOAD) {
                            viewHolder.fileStateText.setText("等待上传");
                        } else if (status == ChatMsg.FAIL_UPLOAD) {
                            viewHolder.fileStateText.setText("上传失败");
                        }
                    }
                }
                break;
                // -1 matches no case in showLayoutForType, so every special section is hidden and
                // the text view is left as the visible content.
                default://先隐藏所有特殊的除了文本 的样式
                    viewHolder.showLayoutForType(-1);
                    break;
            }

            //------设置其他事件
            viewHolder.bubbleLayout.setOnClickListener(this.clickListener);
            viewHolder.bubbleLayout.setOnLongClickListener(this.longClickListener);
        }
        // Refreshed for every row, including skipped system rows, so a listener fired from a
        // recycled bubble sees the current message.
        viewHolder.bubbleLayout.setTag(R.id.chatmsg_tag, chatMsg);
        return convertView;
    }

    /**
     * Caches one row's widget lookups. Fields the inflated layout does not look up stay null;
     * showLayoutForType tolerates that, but getView's direct uses assume the row kind has them.
     */
    class ViewHolder {
        RelativeLayout bubbleLayout;
        LinearLayout imageTextLayout;
        ChatTextView chatText;
        TextView timeText;
        ImageView headIcon;
        TextView nameText;
        ImageView sendStateIcon;//显示发送状态
        LinearLayout voiceLayout;
        ImageView voiceIcon;
        TextView voiceText;
        ImageView imageView;
        //--------文件消息布局
        RelativeLayout fileLayout;
        ImageView fileIcon;
        TextView fileNameText;
        TextView fileSizeText;
        TextView fileStateText;
        ProgressBar downloadProgress;
        //------辅助消息布局
        RelativeLayout helperLayout;
        ImageView helperIcon;
        TextView helperNameText;
        TextView helperTelText;
        TextView helperContentText;
        Button helperPassButton;
        Button helperRefuseButton;
        TextView helperAfterText;
        RelativeLayout helperBeforeLayout;
        /**
         * Looked up only for left rows, so it is null on right and middle rows.
         */
        ImageView noListenIcon;//是否已听标识
        ImageView richTextIcon;//富文本类型缩略图

        //------备注消息布局
        TextView noteText;
        RelativeLayout noteLayout;

        //------反馈消息布局
        TextView feedbackText;
        RelativeLayout feedbackLayout;

        //-------回执反馈消息布局
        RelativeLayout replyFeedbackLayout;
        TextView replyFeedbackText;
        TextView replyResponseText;

        //------富文本消息布局
        RelativeLayout richTextLayout;
        TextView richTextAbstract;//富文本摘要
        TextView richTextTitle;
        RelativeLayout richTextUrlLayout;

        /**
         * Hides eight sections, then reveals only the one for type; an unmatched type leaves all
         * of them hidden. Here type 4 means the note section, and type 5 shows only image-text.
         */
        public void showLayoutForType(int type) {
            if (imageTextLayout != null)
                imageTextLayout.setVisibility(View.GONE);
            if (voiceLayout != null)
                voiceLayout.setVisibility(View.GONE);
            if (fileLayout != null)
                fileLayout.setVisibility(View.GONE);
            if (noteLayout != null)
                noteLayout.setVisibility(View.GONE);
            if (richTextLayout != null)
                richTextLayout.setVisibility(View.GONE);
            if (helperLayout != null)
                helperLayout.setVisibility(View.GONE);
            if (feedbackLayout != null)
                feedbackLayout.setVisibility(View.GONE);
            if (replyFeedbackLayout != null)
                replyFeedbackLayout.setVisibility(View.GONE);
            switch (type) {
                //只显示需要显示的样式
                case 1:
                    if (imageTextLayout != null) {
                        imageTextLayout.setVisibility(View.VISIBLE);
                        // Clearing the children means image-text content must be added after this
                        // call, or it is wiped.
                        imageTextLayout.removeAllViews();
                    }

                    break;
                case 2://显示 语音样式
                    if (voiceLayout != null)
                        voiceLayout.setVisibility(View.VISIBLE);
                    break;
                case 3://显示文件 类型的样式
                    if (fileLayout != null)
                        fileLayout.setVisibility(View.VISIBLE);
                    break;
                case 4://显示备注样式
                    if (noteLayout != null)
                        noteLayout.setVisibility(View.VISIBLE);
                    break;
                case 5:

                    // Type 5 reveals the image-text section without clearing its children and
                    // leaves the rich-text section hidden.
                    if (imageTextLayout != null)
                        imageTextLayout.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    //-------辅助消息的样式
                    if (helperLayout != null) {
                        helperLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 16:
                    //-------反馈消息的样式
                    if (feedbackLayout != null) {
                        feedbackLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 17:
                    //-------回执反馈消息的样式
                    if (replyFeedbackLayout != null) {
                        replyFeedbackLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:

                    break;
            }
        }
    }
}
