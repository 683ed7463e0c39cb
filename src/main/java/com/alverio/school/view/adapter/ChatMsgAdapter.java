/*
 * Turns the message list held by a MsgEntity into ListView rows. getItemViewType picks one of
 * three layouts: view type 1 uses the left layout with the incoming bubble, type 0 the right
 * layout with the outgoing bubble, and type 2 a centred middle layout used for prompts and some
 * rich text. getView inflates a layout, or reuses a recycled one, and caches its child views in a
 * ChatItemHolder stored as the row's tag. It then fills, in order, the time header, the avatar and
 * name, the send-state icon, and finally the content for the message's type. The click and
 * long-click listeners passed to the constructor are shared by every row; the views they are set
 * on carry the ChatMsg under R.id.chatmsg_tag so one listener can tell messages apart. Images load
 * asynchronously through the Universal Image Loader singleton, and the load callbacks find their
 * target view through URL-keyed maps rather than through a captured row.
 */
package com.alverio.school.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.FileUtils;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.TimeFormatter;
import com.alverio.school.util.ChatViewIds;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.view.ChatTextView;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FeedBackMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FileMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.InteractMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.PromptMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.ReplyFeedBackMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.SmsMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.VoiceMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.WorkLineMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;

/**
 * The adapter reads msgEntity on every call instead of keeping a copy, so a caller that changes
 * the message list must call notifyDataSetChanged before ListView sees the new counts and view
 * types.
 */
public class ChatMsgAdapter extends BaseAdapter {
    /**
     * Holds the message list, the member map keyed by sender, and the ChatEntity whose
     * conversation and group types steer layout choices; getCount and getItem treat a null entity
     * or a null list as an empty list.
     */
    private MsgEntity msgEntity;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shared by every row: avatars, failed-send icons, content images, work-line links, helper
     * buttons, middle layouts and bubble containers all send their clicks here, and each of those
     * views carries its ChatMsg under R.id.chatmsg_tag.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Text segments forward long presses to contentLongClickListener with the bubble container as
     * the view, so the listener sees the view that holds the message tag. avatarLongClickListener
     * is attached only to the avatars of senders found in the member map.
     */
    private View.OnLongClickListener contentLongClickListener, avatarLongClickListener;
    private ImageLoader imageLoader;
    /**
     * Maps the decoded URL of each inline image to the ImageView most recently created for it, so
     * a load callback can find its target after the getView call that started the load has
     * returned; a later image with the same URL replaces the earlier entry.
     */
    private Map<String, ImageView> imageViewsByUrl = new HashMap<String, ImageView>(); // UI 操作只在主线程．所以无需同步操作
    /**
     * Routes rich-text icons and source icons the same way, keyed by the unwrapped icon or source
     * URL; a null URL is stored under the empty string.
     */
    private Map<String, ImageView> richTextImageViews = new HashMap<String, ImageView>();
    /**
     * Created in the constructor with no looper argument, so it posts to the looper of the thread
     * that built the adapter; getView passes it to ChatTextView.setMentionText.
     */
    private Handler handler;
    /**
     * A single ImageSize built in the constructor and passed as the target size to every loadImage
     * call below.
     */
    ImageSize imageSize;

    /**
     * Only stores its arguments and fetches the shared ImageLoader; nothing is read from msgEntity
     * here, so its list may be filled after construction.
     */
    public ChatMsgAdapter(Context context, MsgEntity msgEntity, View.OnClickListener itemClickListener, View.OnLongClickListener contentLongClick, View.OnLongClickListener avatarLongClick) {
        this.context = context;
        this.msgEntity = msgEntity;
        this.itemClickListener = itemClickListener;
        this.contentLongClickListener = contentLongClick;
        this.avatarLongClickListener = avatarLongClick;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        handler = new Handler();
        imageSize = new ImageSize(-2, -2);
    }

    @Override
    public int getCount() {
        // Returns 0 when either the entity or its list is null, so an adapter over a conversation
        // that has not loaded yet shows an empty list instead of failing.
        if (msgEntity != null && msgEntity.getChatMsgs() != null) {
            return msgEntity.getChatMsgs().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Delegates to the list with no bounds check; a position outside 0 to getCount() - 1
        // throws from List.get.
        if (msgEntity != null && msgEntity.getChatMsgs() != null) {
            return msgEntity.getChatMsgs().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when messages are inserted above and are not
        // stable; hasStableIds keeps BaseAdapter's default of false.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per view type and requires getItemViewType to return a
        // value from 0 to 2; getView reads 1 as the left layout, 0 as the right layout and any
        // other value as the middle layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (msgEntity != null && msgEntity.getChatMsgs() != null) {
            if (msgEntity.getChatMsgs().get(position).getType() == ChatMsg.MSG_TYPE_PROMPT) {
                return 2;
            }

            if (msgEntity.getChatMsgs().get(position).getType() == ChatMsg.MSG_TYPE_RICH_TEXT) {
                if (TextUtils.equals(msgEntity.getChatMsgs().get(position).getFromUser(), "sec.y") || msgEntity.getChatMsgs().get(position).getFromUser().matches("\\d+@service\\.y")) {
                    return 2;
                } else {
                    return msgEntity.getChatMsgs().get(position).getSrcType();
                }
            }
            return msgEntity.getChatMsgs().get(position).getSrcType();
        }
        // With no list the result is 1, the left layout; getCount is 0 in that case, so ListView
        // has no positions to ask about.
        return 1;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Logs every bound position under an empty tag.
        LogUtils.logInfo("", "" + position);
        ChatItemHolder holder = null;
        // The view type chooses the layout to inflate and later decides styling as well: bubble
        // background, text colours, image padding and rich-text layout rules all branch on 1, 0 or
        // 2.
        int type = getItemViewType(position);
        if (type == 1) {
            // A fresh left row: every child view is looked up once and cached in the holder, which
            // is stored as the view's tag after the branches so later reuse skips findViewById.
            if (convertView == null) {
                holder = new ChatItemHolder();
                convertView = inflater.inflate(R.layout.chat_item_left, parent, false);
                holder.imgtextLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_left_imgtext_layout);
                holder.chatText = (ChatTextView) convertView.findViewById(R.id.chat_item_left_text);
                holder.contentImage = (ImageView) convertView.findViewById(R.id.chat_item_left_image);
                holder.voiceImage = (ImageView) convertView.findViewById(R.id.chat_item_left_voice_image);
                holder.voiceText = (TextView) convertView.findViewById(R.id.chat_item_left_voice_text);
                holder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_left_voice_layout);
                holder.nameText = (TextView) convertView.findViewById(R.id.chat_item_left_name);
                holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_left_layout);
                holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.chat_item_left_ico);
                holder.timeText = (TextView) convertView.findViewById(R.id.chat_item_left_time);
                holder.bubbleContainer = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_layout);
                holder.sendStateIcon = (ImageView) convertView.findViewById(R.id.chat_item_left_send_state);
                holder.noListenIcon = (ImageView) convertView.findViewById(R.id.chat_item_left_no_listen);
                holder.fileContainer = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_file_layout);
                holder.fileIcon = (ImageView) convertView.findViewById(R.id.chat_item_left_file_layout_icon);
                holder.downloadText = (TextView) convertView.findViewById(R.id.chat_item_left_file_layout_name);
                holder.fileSizeText = (TextView) convertView.findViewById(R.id.chat_item_left_file_layout_size);
                holder.progressText = (TextView) convertView.findViewById(R.id.chat_item_left_file_layout_state);
                holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.pb_left_download_progress);
                holder.textLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_note_layout);
                holder.remarkText = (TextView) convertView.findViewById(R.id.tv_left_note_content);
                holder.helperContainer = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_helper_layout);
                holder.helperAvatar = (ImageView) convertView.findViewById(R.id.chat_item_left_helper_ico);
                holder.helperTitleText = (TextView) convertView.findViewById(R.id.chat_item_left_helper_name);
                holder.helperTelText = (TextView) convertView.findViewById(R.id.chat_item_left_helper_tel);
                holder.helperContentText = (TextView) convertView.findViewById(R.id.chat_item_left_helper_content);
                holder.helperPassButton = (Button) convertView.findViewById(R.id.chat_item_left_helper_helper_pass);
                holder.helperRefuseButton = (Button) convertView.findViewById(R.id.chat_item_left_helper_helper_refuse);
                holder.helperAfterText = (TextView) convertView.findViewById(R.id.chat_item_left_helper_helper_after);
                holder.helperBeforeLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_helper_helper_before);
                holder.replyFeedbackLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_reply_feedback_layout);
                holder.replyContentText = (TextView) convertView.findViewById(R.id.tv_left_reply_feedback_content);
                holder.replyResponseText = (TextView) convertView.findViewById(R.id.tv_left_reply_response_content);
                holder.workLineLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_workline_layout);
                holder.workLineImage = (ImageView) convertView.findViewById(R.id.chat_item_left_img_workline);
                holder.workLineContentText = (TextView) convertView.findViewById(R.id.chat_item_left_tv_workline_content);
                holder.stateText = (ImageView) convertView.findViewById(R.id.chat_item_left_send_workline_ptop);
                holder.readMoreText = (TextView) convertView.findViewById(R.id.chat_item_left_read_more_text);
                // When the conversation type is "moos", rich-text views come from different ids:
                // those holders gain richTextHeadText, richTextLine and richTextUrlLayout but
                // leave richTextFromIcon and richTextFromText null, which is why later code
                // null-checks the two source views.
                if (!TextUtils.equals(msgEntity.getChatEntity().getConversationType(), "moos")) {
                    holder.richTextLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_left_richtext_layout);
                    holder.richTextTitleText = (TextView) convertView.findViewById(R.id.chat_item_left_richtext_title);
                    holder.richTextAbstractText = (TextView) convertView.findViewById(R.id.chat_item_left_richtext_content);
                    holder.richTextIcon = (ImageView) convertView.findViewById(R.id.img_richtext_left);
                    holder.richTextFromIcon = (ImageView) convertView.findViewById(R.id.img_chat_item_left_richtext_fromurl);
                    holder.richTextFromText = (TextView) convertView.findViewById(R.id.tv_chat_item_left_richtext_from);
                } else {
                    holder.richTextLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_moos_left_richtext_layout);
                    holder.richTextTitleText = (TextView) convertView.findViewById(R.id.tv_moos_left_richtext_title);
                    holder.richTextIcon = (ImageView) convertView.findViewById(R.id.im_moos_left_richtext_iconurl);
                    holder.richTextHeadText = (TextView) convertView.findViewById(R.id.tv_moos_left_richtext_head);
                    holder.richTextAbstractText = (TextView) convertView.findViewById(R.id.tv_moos_left_richtext_abstract);
                    holder.richTextLine = convertView.findViewById(R.id.richtext_line_moos_left);
                    holder.richTextUrlLayout = (RelativeLayout) convertView.findViewById(R.id.rl_richtext_url);
                }
            } else {
                // A recycled left row reuses its cached holder; ListView hands back only views
                // from the same type's recycle pool, which keeps this cast and the cached children
                // valid.
                holder = (ChatItemHolder) convertView.getTag();
            }
            // The background is reset on every bind because file, SMS, feedback, work-line and
            // rich-text messages replace it with a note drawable and the text touch handler swaps
            // in pressed and off drawables; without the reset a recycled row would keep any of
            // those.
            holder.bubbleContainer.setBackgroundResource(R.drawable.incoming);
        } else if (type == 0) {
            if (convertView == null) {
                holder = new ChatItemHolder();
                // Right rows have no unheard marker, reply-feedback or helper views, so the holder
                // leaves those fields null.
                convertView = inflater.inflate(R.layout.chat_item_right, parent, false);
                holder.imgtextLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_right_imgtext_layout);
                holder.chatText = (ChatTextView) convertView.findViewById(R.id.chat_item_right_text);
                holder.contentImage = (ImageView) convertView.findViewById(R.id.chat_item_right_image);
                holder.voiceImage = (ImageView) convertView.findViewById(R.id.chat_item_right_voice_image);
                holder.voiceText = (TextView) convertView.findViewById(R.id.chat_item_right_voice_text);
                holder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_right_voice_layout);
                holder.nameText = (TextView) convertView.findViewById(R.id.chat_item_right_name);
                holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.chat_item_right_ico);
                holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right_layout);
                holder.timeText = (TextView) convertView.findViewById(R.id.chat_item_right_time);
                holder.bubbleContainer = (RelativeLayout) convertView.findViewById(R.id.chat_item_right_layout);
                holder.sendStateIcon = (ImageView) convertView.findViewById(R.id.chat_item_right_send_state);
                holder.fileContainer = (RelativeLayout) convertView.findViewById(R.id.chat_item_right_file_layout);
                holder.fileIcon = (ImageView) convertView.findViewById(R.id.chat_item_right_file_layout_icon);
                holder.downloadText = (TextView) convertView.findViewById(R.id.chat_item_right_file_layout_name);
                holder.fileSizeText = (TextView) convertView.findViewById(R.id.chat_item_right_file_layout_size);
                holder.progressText = (TextView) convertView.findViewById(R.id.chat_item_right_file_layout_state);
                holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.pb_right_download_progress);
                holder.textLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_right_note_layout);
                holder.remarkText = (TextView) convertView.findViewById(R.id.tv_right_note_content);
                holder.feedbackLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_right_feedback_layout);
                holder.feedbackContentText = (TextView) convertView.findViewById(R.id.tv_right_feedback_content);
                holder.workLineLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_right_workline_layout);
                holder.workLineImage = (ImageView) convertView.findViewById(R.id.chat_item_right_img_workline);
                holder.workLineContentText = (TextView) convertView.findViewById(R.id.chat_item_right_tv_workline_content);
                holder.stateText = (ImageView) convertView.findViewById(R.id.chat_item_right_send_workline_ptop);
                holder.readMoreText = (TextView) convertView.findViewById(R.id.chat_item_right_read_more_text);
                holder.richTextLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_right_richtext_layout);
                holder.richTextTitleText = (TextView) convertView.findViewById(R.id.chat_item_right_richtext_title);
                holder.richTextAbstractText = (TextView) convertView.findViewById(R.id.chat_item_right_richtext_content);
                holder.richTextIcon = (ImageView) convertView.findViewById(R.id.img_richtext_right);
                holder.richTextFromIcon = (ImageView) convertView.findViewById(R.id.img_chat_item_right_richtext_fromurl);
                holder.richTextFromText = (TextView) convertView.findViewById(R.id.tv_chat_item_right_richtext_from);
            } else {
                holder = (ChatItemHolder) convertView.getTag();
            }
            // Outgoing rows start from the outgoing bubble, again reset on each bind for the same
            // reason as incoming rows.
            holder.bubbleContainer.setBackgroundResource(R.drawable.outgoing);
        } else {
            if (convertView == null) {
                holder = new ChatItemHolder();
                // Middle rows cache only the text, time and layout views plus the rich-text title,
                // abstract and icon; the avatar, name, bubble and send-state fields stay null in
                // this holder.
                convertView = inflater.inflate(R.layout.chat_item_middle, parent, false);
                holder.chatText = (ChatTextView) convertView.findViewById(R.id.chat_item_middle_text);
                holder.timeText = (TextView) convertView.findViewById(R.id.chat_item_middle_time);
                holder.middleLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_middle_layout);
                holder.richTextLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_richtext_layout);
                holder.richTextTitleText = (TextView) convertView.findViewById(R.id.tv_richtext_title);
                holder.richTextAbstractText = (TextView) convertView.findViewById(R.id.tv_richtext_abstract);
                holder.richTextIcon = (ImageView) convertView.findViewById(R.id.im_richtext_iconurl);
            } else {
                holder = (ChatItemHolder) convertView.getTag();
                // Only a middle holder sets middleLayout. A null here means the recycled view came
                // from a bubble layout, so it is dropped and a fresh middle row is inflated rather
                // than binding into views that do not exist.
                if (holder.middleLayout == null) {
                    holder = new ChatItemHolder();
                    convertView = inflater.inflate(R.layout.chat_item_middle, parent, false);
                    holder.chatText = (ChatTextView) convertView.findViewById(R.id.chat_item_middle_text);
                    holder.timeText = (TextView) convertView.findViewById(R.id.chat_item_middle_time);
                    holder.middleLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_middle_layout);
                    holder.richTextLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_richtext_layout);
                    holder.richTextTitleText = (TextView) convertView.findViewById(R.id.tv_richtext_title);
                    holder.richTextAbstractText = (TextView) convertView.findViewById(R.id.tv_richtext_abstract);
                    holder.richTextIcon = (ImageView) convertView.findViewById(R.id.im_richtext_iconurl);
                }
            }
        }
        // The tag is set on every call, including after the replacement inflate in the middle
        // branch, so the next reuse of this view finds a holder that matches its children.
        convertView.setTag(holder);
        // 供匿名监听器使用的 holder 引用
        final ChatItemHolder itemHolder = holder;
        // The item is read straight from the list rather than through getItem. A null entry
        // returns the row with no content bound and with no message tag set on the bubble.
        final ChatMsg chatMsg = msgEntity.getChatMsgs().get(position);
        if (chatMsg == null) {
            return convertView;
        }

        // Member details keyed by sender address; this map may be null, which skips the avatar
        // block below.
        Map<String, PersonInfo> membSumMap = msgEntity.getMembSumMap();
        // Group type "0" together with a system source binds only the text and the time header;
        // avatar, margins, send state, type-specific content and all click listeners are skipped
        // for these rows.
        if (TextUtils.equals(msgEntity.getChatEntity().getGroupType(), "0") && chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SYSTEM) {
            holder.chatText.setText(chatMsg.getContent());
            // The first row always shows its time header when the date formats. A later row shows
            // it only when its time is strictly more than ThreadUtil.msgTimeInterval after the previous
            // row's. getTime() differences are in milliseconds, so the interval is too. An equal
            // gap, or a null date on either side, hides the header.
            if (position == 0) {
                String date = null;
                if (chatMsg.getDate() != null) {
                    date = ThreadUtil.DATE_FORMAT.get().format(chatMsg.getDate());
                }
                if (date != null) {
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(TimeFormatter.formatTimeFromString(date, context));
                }
            } else {
                Date currentDate = chatMsg.getDate();
                Date lastDate = (msgEntity.getChatMsgs().get(position - 1)).getDate();
                if (currentDate != null && lastDate != null && currentDate.getTime() - lastDate.getTime() > ThreadUtil.msgTimeInterval) {
                    String date = ThreadUtil.DATE_FORMAT.get().format(chatMsg.getDate());
                    if (date != null) {
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.timeText.setText(TimeFormatter.formatTimeFromString(date, context));
                    }
                } else {
                    holder.timeText.setVisibility(View.GONE);
                }
            }
        } else {
            // Rows outside "moos" conversations, and every middle row, take per-sender avatars
            // from the member map; bubble rows in a "moos" conversation use the conversation's own
            // icon in the else branch instead.
            if (!TextUtils.equals(msgEntity.getChatEntity().getConversationType(), "moos") || type == 2) {
                // Middle rows skip the avatar block entirely, and with no member map the avatar
                // and name views are not touched here.
                if (membSumMap != null && type != 2) {
                    PersonInfo personInfo = membSumMap.get(chatMsg.getFromUser());
                    if (personInfo != null) {
                        // A member whose type is 1 gets the contact avatar options and anyone else
                        // the general ones, both chosen by sex; a null head-icon URL is passed to
                        // the loader as the empty string.
                        imageLoader.displayImage(personInfo.getHeadIconUrl() == null ? "" : personInfo.getHeadIconUrl(), holder.avatarImage, personInfo.getType() == 1 ? AppUtil.getContactAvatarOptions(personInfo.getSex()) : AppUtil.getAvatarOptions(personInfo.getSex()));
                        holder.avatarImage.setOnClickListener(this.itemClickListener);
                        holder.avatarImage.setOnLongClickListener(avatarLongClickListener);
                        // Tagging the avatar with the message lets the shared click and long-click
                        // listeners tell which row's sender was pressed.
                        holder.avatarImage.setTag(R.id.chatmsg_tag, chatMsg);
                        // In one-to-one chat the name is hidden; in group chat it shows only on
                        // incoming rows, though its text is set on both sides. Any other message
                        // type leaves the name view untouched.
                        if (TextUtils.equals(Message.Type.chat.toString(), chatMsg.getMsgType())) {
                            holder.nameText.setVisibility(View.GONE);
                        } else if (TextUtils.equals(Message.Type.groupchat.toString(), chatMsg.getMsgType())) {
                            if (type == 1) {
                                holder.nameText.setVisibility(View.VISIBLE);
                            } else {
                                holder.nameText.setVisibility(View.GONE);
                            }
                            holder.nameText.setText(personInfo.getName());
                        }
                    } else {
                        // A sender missing from the map gets the default avatar for sex -1, an
                        // empty name and no avatar listeners, so listeners left on a recycled row
                        // cannot fire for an unknown sender.
                        imageLoader.displayImage("", holder.avatarImage, AppUtil.getAvatarOptions(-1));
                        holder.nameText.setText("");
                        holder.avatarImage.setOnClickListener(null);
                        holder.avatarImage.setOnLongClickListener(null);
                    }
                }
                // Identical header logic to the system-message branch, repeated here for rows that
                // show avatars.
                if (position == 0) {
                    String date = null;
                    if (chatMsg.getDate() != null) {
                        date = ThreadUtil.DATE_FORMAT.get().format(chatMsg.getDate());
                    }
                    if (date != null) {
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.timeText.setText(TimeFormatter.formatTimeFromString(date, context));
                    }
                } else {
                    Date currentDate = chatMsg.getDate();
                    Date lastDate = (msgEntity.getChatMsgs().get(position - 1)).getDate();
                    if (currentDate != null && lastDate != null && currentDate.getTime() - lastDate.getTime() > ThreadUtil.msgTimeInterval) {
                        String date = ThreadUtil.DATE_FORMAT.get().format(chatMsg.getDate());
                        if (date != null) {
                            holder.timeText.setVisibility(View.VISIBLE);
                            holder.timeText.setText(TimeFormatter.formatTimeFromString(date, context));
                        }
                    } else {
                        holder.timeText.setVisibility(View.GONE);
                    }
                }
                // The last row gets a 19 dp bottom margin and every other row gets 0. Both cases
                // build new params on each bind, since a recycled view would otherwise carry the
                // last-row margin into the middle of the list.
                if (position + 1 == msgEntity.getChatMsgs().size()) {
                    if (holder.bubbleLayout != null) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(DensityUtil.dip2px(0), DensityUtil.dip2px(0), DensityUtil.dip2px(0), DensityUtil.dip2px(19.0f));
                        holder.bubbleLayout.setLayoutParams(layoutParams);
                    }
                    // Middle rows keep a 14.67 dp top margin in both cases and are re-centred
                    // below the time text, because a fresh params object drops the rules the
                    // layout file had set.
                    if (holder.middleLayout != null) {
                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins(DensityUtil.dip2px(0), DensityUtil.dip2px(14.67f), DensityUtil.dip2px(0), DensityUtil.dip2px(19.0f));
                        para.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        para.addRule(RelativeLayout.BELOW, R.id.chat_item_middle_time);
                        holder.middleLayout.setLayoutParams(para);
                    }
                } else {
                    if (holder.bubbleLayout != null) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(DensityUtil.dip2px(0), DensityUtil.dip2px(0), DensityUtil.dip2px(0), DensityUtil.dip2px(0.0f));
                        holder.bubbleLayout.setLayoutParams(layoutParams);
                    }
                    if (holder.middleLayout != null) {
                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins(DensityUtil.dip2px(0), DensityUtil.dip2px(14.67f), DensityUtil.dip2px(0), DensityUtil.dip2px(0.0f));
                        para.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        para.addRule(RelativeLayout.BELOW, R.id.chat_item_middle_time);
                        holder.middleLayout.setLayoutParams(para);
                    }
                }
            } else {
                // In "moos" conversations bubble rows show the conversation icon with the
                // service-centre options and an empty but visible name, whoever the sender is.
                ChatEntity chatEntity = msgEntity.getChatEntity();
                imageLoader.displayImage(chatEntity.getIconUrl() == null ? "" : chatEntity.getIconUrl(), holder.avatarImage, MainApplication.serviceCenterOptions);
                holder.nameText.setText("");
                holder.nameText.setVisibility(View.VISIBLE);
                // Same time-header rule and last-row margins as the branch above.
                if (position == 0) {
                    String date = null;
                    if (chatMsg.getDate() != null) {
                        date = ThreadUtil.DATE_FORMAT.get().format(chatMsg.getDate());
                    }
                    if (date != null) {
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.timeText.setText(TimeFormatter.formatTimeFromString(date, context));
                    }
                } else {
                    Date currentDate = chatMsg.getDate();
                    Date lastDate = (msgEntity.getChatMsgs().get(position - 1)).getDate();
                    if (currentDate != null && lastDate != null && currentDate.getTime() - lastDate.getTime() > ThreadUtil.msgTimeInterval) {
                        String date = ThreadUtil.DATE_FORMAT.get().format(chatMsg.getDate());
                        if (date != null) {
                            holder.timeText.setVisibility(View.VISIBLE);
                            holder.timeText.setText(TimeFormatter.formatTimeFromString(date, context));
                        }
                    } else {
                        holder.timeText.setVisibility(View.GONE);
                    }
                }
                if (position + 1 == msgEntity.getChatMsgs().size()) {
                    if (holder.bubbleLayout != null) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(DensityUtil.dip2px(0), DensityUtil.dip2px(0), DensityUtil.dip2px(0), DensityUtil.dip2px(19.0f));
                        holder.bubbleLayout.setLayoutParams(layoutParams);
                    }
                    if (holder.middleLayout != null) {
                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins(DensityUtil.dip2px(0), DensityUtil.dip2px(14.67f), DensityUtil.dip2px(0), DensityUtil.dip2px(19.0f));
                        para.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        para.addRule(RelativeLayout.BELOW, R.id.chat_item_middle_time);
                        holder.middleLayout.setLayoutParams(para);
                    }
                } else {
                    if (holder.bubbleLayout != null) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(DensityUtil.dip2px(0), DensityUtil.dip2px(0), DensityUtil.dip2px(0), DensityUtil.dip2px(0.0f));
                        holder.bubbleLayout.setLayoutParams(layoutParams);
                    }
                    if (holder.middleLayout != null) {
                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins(DensityUtil.dip2px(0), DensityUtil.dip2px(14.67f), DensityUtil.dip2px(0), DensityUtil.dip2px(0.0f));
                        para.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        para.addRule(RelativeLayout.BELOW, R.id.chat_item_middle_time);
                        holder.middleLayout.setLayoutParams(para);
                    }
                }
            }
            // SND_RCV_SUCCESS hides the send-state icon, while SND_RCV_ING and SND_RCV_FAILED both
            // defer to the separate display state from getShowSndRcvState, so the icon follows
            // what the message asks to show rather than the raw transport state.
            int rcvState = chatMsg.getSndRcvState();
            if (rcvState == ChatMsg.SND_RCV_SUCCESS && holder.sendStateIcon != null) {
                holder.sendStateIcon.setVisibility(View.GONE);

            } else if (rcvState == ChatMsg.SND_RCV_ING || rcvState == ChatMsg.SND_RCV_FAILED) {
                // 检测到消息包没有发送,显示发送状态图标
                if (chatMsg.getShowSndRcvState() == ChatMsg.SHOW_SND_RCV_ING && holder.sendStateIcon != null) {
                    // Showing progress: the background is cleared because the failed state sets
                    // one, and the animation-list drawable is started by hand because an ImageView
                    // does not start it on its own. The cast requires loadinggray to be an
                    // AnimationDrawable; any other drawable type throws ClassCastException.
                    holder.sendStateIcon.setVisibility(View.VISIBLE);
                    holder.sendStateIcon.setBackground(null);
                    holder.sendStateIcon.setImageResource(R.drawable.loadinggray);
                    AnimationDrawable frameAnim = (AnimationDrawable) (holder.sendStateIcon.getDrawable());
                    frameAnim.start();
                } else if (chatMsg.getShowSndRcvState() == ChatMsg.SHOW_SND_RCV_FAILED && holder.sendStateIcon != null) {
                    // Failed state: the loading image is cleared first so that only the background
                    // drawable shows, and the icon becomes a click target carrying the message
                    // tag.
                    holder.sendStateIcon.setImageBitmap(null);
                    if (holder.sendStateIcon != null) {
                        holder.sendStateIcon.setVisibility(View.VISIBLE);
                        holder.sendStateIcon.setBackgroundResource(R.drawable.btn_send_notice_style);
                        holder.sendStateIcon.setOnClickListener(this.itemClickListener);
                        holder.sendStateIcon.setTag(R.id.chatmsg_tag, chatMsg);
                    }
                } else if (chatMsg.getShowSndRcvState() == ChatMsg.SHOW_SND_RCV_SUCCESS && holder.sendStateIcon != null) {
                    holder.sendStateIcon.setVisibility(View.GONE);
                }
            }
            // AppUtil.parseMsgObject turns the stored message into a typed bean; each branch below
            // checks the bean with instanceof before use, so a null or mismatched result leaves
            // that content unfilled.
            Object object = AppUtil.parseMsgObject(chatMsg);
            int msgType = chatMsg.getType();
            // Text, image and mention messages are rebuilt from their ordered sections into
            // imgtextLayout: each run of text and mentions becomes one ChatTextView, and each
            // image section becomes its own rounded ImageView.
            if (msgType == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
                holder.showLayoutForType(msgType, chatMsg);
                TextPicAtMsg textPicAtMsg = null;
                if (object instanceof TextPicAtMsg) {
                    textPicAtMsg = (TextPicAtMsg) object;
                }
                // In a conversation whose id contains "schnotice.y", the bean's service name
                // replaces the member name set earlier.
                if (textPicAtMsg != null && chatMsg.getConversationId().contains("schnotice.y")) {
                    holder.nameText.setText(textPicAtMsg.getServiceName());
                }
                if (textPicAtMsg != null && textPicAtMsg.getSections() != null) {
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The dispose path may hold a comma-separated list of image paths, one per
                    // image section in order; "a,b" gives imgPath {"a", "b"} for the first and
                    // second image sections.
                    String imgCategory = chatMsg.getDisposePath();
                    boolean isContainImg = false;
                    boolean isContainTxt = false;
                    String[] imgPath = null;
                    if (!AppUtil.isEmpty(imgCategory)) {
                        imgPath = imgCategory.split(",");
                    }
                    String poolName = "";
                    // First pass over the sections: mention sections (type 2) are joined with
                    // commas into poolName, and the two flags record whether any text (type 0) or
                    // image (type 1) section exists, which later picks the image padding. Mentions
                    // "u1@x" and "u2@x" give poolName "u1@x,u2@x".
                    for (TextPicAtMsg.Section section : textPicAtMsg.getSections()) {
                        if (section.getType() == 2) {
                            if (AppUtil.isEmpty(poolName)) {
                                poolName = poolName + section.getContent();
                            } else {
                                poolName = poolName + "," + section.getContent();
                            }
                        } else if (section.getType() == 0) {
                            isContainTxt = true;
                        } else if (section.getType() == 1) {
                            isContainImg = true;
                        }
                    }
                    final List<TextPicAtMsg.Section> secList = textPicAtMsg.getSections();
                    // Padding is zeroed before the second pass so a recycled layout does not keep
                    // an earlier message's padding; image sections may set it again.
                    holder.imgtextLayout.setPadding(DensityUtil.dip2px(0), DensityUtil.dip2px(0), DensityUtil.dip2px(0), DensityUtil.dip2px(0));
                    String chatTag = "";
                    int nextImgIndex = 0;
                    // Second pass builds the views. Text and mentions accumulate in chatTag and
                    // are flushed into a new text view when the next section is an image or the
                    // list ends, and each flush empties chatTag. Sections [text "hi", mention
                    // "u1@x", image, text "ok"] give a text view for "hi[\@u1] ", then the image,
                    // then a text view for "ok".
                    for (int i = 0; i < textPicAtMsg.getSections().size(); i++) {
                        if (secList.get(i).getType() == 0 || secList.get(i).getType() == 2) {
                            String content = "";
                            if (secList.get(i).getType() == 2) {
                                // A mention of "all@y" is kept whole as "[\@all@y] "; any other
                                // mention is cut at its first @, so "u1@x" becomes "[\@u1] ". The
                                // trailing space keeps the mention apart from whatever text
                                // follows it.
                                if (TextUtils.equals(secList.get(i).getContent(), "all@y")) {
                                    chatTag = chatTag + "[\\@" + secList.get(i).getContent() + "] ";
                                } else {
                                    chatTag = chatTag + "[\\@" + secList.get(i).getContent().substring(0, secList.get(i).getContent().indexOf("@")) + "] ";
                                }

                            } else if (secList.get(i).getType() == 0) {
                                content = secList.get(i).getContent();
                                content = AppUtil.unwrapCdata(content);
                                chatTag += content;
                            }
                            // 看下下一标签是否是图片URL
                            int nextIndex = i + 1;
                            // A nextIndex equal to the size means this is the last section; the
                            // second test keeps get from reading past the end of the list.
                            if (nextIndex == textPicAtMsg.getSections().size() || (nextIndex < textPicAtMsg.getSections().size() && secList.get(nextIndex).getType() == 1)) {

                                // Each flush creates a new ChatTextView that autolinks phone
                                // numbers, web URLs and email addresses and appends it to
                                // imgtextLayout after any earlier views.
                                final ChatTextView txtView = new ChatTextView(context);
                                int autoLink = Linkify.PHONE_NUMBERS | Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES;
                                txtView.setAutoLinkMask(autoLink);
                                txtView.setPadding(DensityUtil.dip2px(11.67f), DensityUtil.dip2px(10), DensityUtil.dip2px(11.67f), DensityUtil.dip2px(10.0f));
                                txtView.setTextColor(context.getResources().getColor(R.color.title_black));
                                // Outgoing (type 0) text is white with white links and gets a 53
                                // dp minimum width once the run is longer than one character;
                                // incoming (type 1) text keeps the black colour with blue links;
                                // middle rows keep black text and the default link colour.
                                if (type == 0) {
                                    if (chatTag.length() > 1) {
                                        txtView.setMinWidth(DensityUtil.dip2px(53));
                                    }
                                    txtView.setTextColor(context.getResources().getColor(R.color.white));
                                    txtView.setLinkTextColor(context.getResources().getColor(R.color.white));
                                } else if (type == 1) {
                                    txtView.setLinkTextColor(context.getResources().getColor(R.color.autolink_blue));
                                }
                                txtView.setTextSize(14.67f);
                                txtView.setEnabled(true);
                                txtView.setIncludeFontPadding(false);
                                String spanText = AppUtil.unwrapCdata(chatTag);
                                // setMentionText receives the run, the comma-joined mention pool
                                // and the adapter's handler; the pool holds every mention in the
                                // message, not just the mentions in this run.
                                txtView.setMentionText(handler, spanText, poolName, context);
                                chatTag = "";
                                holder.imgtextLayout.addView(txtView);
                                txtView.setLayoutParams(layoutParams1);
                                txtView.setLongClickable(true);
                                try {
                                    // A long press marks the text view so the touch listener can
                                    // swallow the ACTION_UP that follows, then forwards the press
                                    // to the content long-click listener with the bubble
                                    // container, which carries the message tag, as the view.
                                    txtView.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            txtView.setLongClick(true);
                                            contentLongClickListener.onLongClick(itemHolder.bubbleContainer);
                                            return true;
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Mirrors a pressed bubble while the finger is on the text: DOWN
                                // switches to the pressed drawable and clears the long-click mark,
                                // while UP, OUTSIDE or CANCEL switch to the off drawable.
                                // SRC_TYPE_OTHER selects the incoming set and any other source the
                                // outgoing set.
                                txtView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                            if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {
                                                itemHolder.bubbleContainer.setBackgroundResource(R.drawable.incoming_off);
                                            } else {
                                                itemHolder.bubbleContainer.setBackgroundResource(R.drawable.outgoing_off);
                                            }
                                        }

                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            txtView.setLongClick(false);
                                            if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {
                                                itemHolder.bubbleContainer.setBackgroundResource(R.drawable.incoming_pressed);
                                            } else {
                                                itemHolder.bubbleContainer.setBackgroundResource(R.drawable.outgoing_pressed);
                                            }
                                            // Returning false on DOWN lets the framework go on to
                                            // the view's own onTouchEvent, so long-press detection
                                            // on this view still starts.
                                            return false;
                                        } else if (event.getAction() == MotionEvent.ACTION_UP && txtView.getLongClick()) {
                                            txtView.setLongClick(false);
                                            return true;
                                        }
                                        // Other events go to the view's own onTouchEvent, so links
                                        // and clicks inside the text still work; its return value
                                        // reports whether it handled them.
                                        return v.onTouchEvent(event);
                                    }
                                });

                            }
                        } else if (secList.get(i).getType() == 1) {
                            // The n-th image section takes the n-th entry of imgPath and falls
                            // back to its own content when that entry is missing or empty;
                            // nextImgIndex counts image sections only, so text between images does
                            // not shift the match.
                            String imageUrl = "";
                            if (imgPath != null && imgPath.length > nextImgIndex) {
                                imageUrl = imgPath[nextImgIndex];
                            }
                            if (AppUtil.isEmpty(imageUrl)) {
                                imageUrl = secList.get(i).getContent();
                            }
                            nextImgIndex += 1;
                            final ImageView imageView = new RoundedImageView(context);
                            imageView.setLayoutParams(layoutParams1);
                            imageView.setMaxHeight(DensityUtil.dip2px(80));
                            imageView.setMaxWidth(DensityUtil.dip2px(80));
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Within an image section the image flag is already true, so this test
                            // is true only when the message has no text: such rows get a 2 dp
                            // inset on the left for incoming or the right for outgoing, while
                            // mixed text and image rows get 11 dp on every side.
                            if (!isContainTxt || !isContainImg) {
                                if (type == 1) {
                                    holder.imgtextLayout.setPadding(DensityUtil.dip2px(2.0f), DensityUtil.dip2px(0f), DensityUtil.dip2px(0f), DensityUtil.dip2px(0f));
                                } else if (type == 0) {
                                    holder.imgtextLayout.setPadding(DensityUtil.dip2px(0f), DensityUtil.dip2px(0f), DensityUtil.dip2px(2.0f), DensityUtil.dip2px(0f));
                                }
                            } else {
                                holder.imgtextLayout.setPadding(DensityUtil.dip2px(11.0f), DensityUtil.dip2px(11.0f), DensityUtil.dip2px(11.0f), DensityUtil.dip2px(11.0f));
                            }
                            ((RoundedImageView) imageView).setCornerRadius(DensityUtil.dip2px(7.34f));
                            // The generated id and its URL are registered with ChatViewIds. The
                            // tags carry a per-image key "packetId_index", the URL before
                            // decoding, and the message; the click handlers read all three.
                            int viewId = ChatViewIds.generateViewId();
                            imageView.setId(viewId);
                            ChatViewIds.putImageUrl(viewId, imageUrl);
                            holder.imgtextLayout.addView(imageView);
                            imageView.setTag(R.id.chatmsg_imgid_tag, chatMsg.getPacketId() + "_" + i);
                            imageView.setTag(R.id.chatmsg_imgurl_tag, imageUrl);
                            imageView.setTag(R.id.chatmsg_tag, chatMsg);
                            imageView.setOnClickListener(this.itemClickListener);
                            imageView.setOnLongClickListener(this.contentLongClickListener);
                            // The tags and ChatViewIds keep the raw URL; only the map key and the
                            // loader use the decoded, unwrapped form. If decoding throws, the
                            // error is printed and the URL is used undecoded.
                            try {
                                imageUrl = URLDecoder.decode(imageUrl, "UTF-8");
                                imageUrl = AppUtil.unwrapCdata(imageUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The view is registered before its load starts, so any callback for
                            // this URL can find it.
                            imageViewsByUrl.put(imageUrl == null ? "" : imageUrl, imageView);
                            // Remote URLs, those containing "http" and not "file:", use loadImage,
                            // which is not tied to a view: a placeholder is shown and the callback
                            // places the bitmap. Anything else goes through displayImage, which
                            // binds the view directly, with a callback that also hands the bitmap
                            // to setScaledBitmap.
                            if (!imageUrl.contains("file:") && imageUrl.contains("http")) {
                                imageView.setImageResource(R.drawable.loading_image);
                                imageLoader.loadImage(imageUrl == null ? "" : imageUrl, imageSize, MainApplication.richTextOptions, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // The target is looked up by URI rather than captured, so
                                        // the bitmap goes to whichever view was registered last
                                        // for that URL; a URI with no entry is ignored.
                                        ImageView tmpImage = imageViewsByUrl.get(imageUri);
                                        if (tmpImage == null) {
                                            return;
                                        }
                                        // A null bitmap shows the failure image. On success for
                                        // the last row, ChatActivity's handler is sent HANDLER_LOADIMG_FINISH,
                                        // the same message sent at bind time below.
                                        if (loadedImage != null) {
                                            itemHolder.setScaledBitmap(loadedImage, tmpImage, context);
                                            if (position + 1 == msgEntity.getChatMsgs().size()) {
                                                android.os.Message message = new android.os.Message();
                                                message.what = ChatActivity.HANDLER_LOADIMG_FINISH;
                                                if (ChatActivity.handler != null) ChatActivity.handler.sendMessage(message);
                                            }
                                        } else {
                                            tmpImage.setImageResource(R.drawable.load_image_failed);
                                        }
                                    }

                                });
                            } else {
                                imageLoader.displayImage(imageUrl == null ? "" : imageUrl, imageView, MainApplication.richTextOptions, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        ImageView tmpImage = imageViewsByUrl.get(imageUri);
                                        if (tmpImage == null) {
                                            return;
                                        }
                                        if (loadedImage != null) {
                                            itemHolder.setScaledBitmap(loadedImage, tmpImage, context);
                                            if (position + 1 == msgEntity.getChatMsgs().size()) {
                                                android.os.Message message = new android.os.Message();
                                                message.what = ChatActivity.HANDLER_LOADIMG_FINISH;
                                                if (ChatActivity.handler != null) ChatActivity.handler.sendMessage(message);
                                            }
                                        } else {
                                            tmpImage.setImageResource(R.drawable.load_image_failed);
                                        }
                                    }

                                });
                            }
                            if (holder.noListenIcon != null) {
                                holder.noListenIcon.setVisibility(View.GONE);
                            }
                            // For the last row this message is sent once per image section at bind
                            // time, before any load has finished, and again from each successful
                            // load completion.
                            if (position + 1 == msgEntity.getChatMsgs().size()) {
                                android.os.Message message = new android.os.Message();
                                message.what = ChatActivity.HANDLER_LOADIMG_FINISH;
                                if (ChatActivity.handler != null) ChatActivity.handler.sendMessage(message);
                            }
                        }
                    }
                }
                // Text and image messages have no listen state, so the unheard marker is hidden
                // whatever the recycled row showed.
                if (holder.noListenIcon != null) {
                    holder.noListenIcon.setVisibility(View.GONE);
                }
            } else if (msgType == ChatMsg.MSG_TYPE_VOICE) {
                // Voice content is bound when the message reached SND_RCV_SUCCESS or is the user's
                // own; the branch after this one handles failed incoming messages.
                if (chatMsg.getSndRcvState() == ChatMsg.SND_RCV_SUCCESS || chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
                    final VoiceMsg voiceMsg = object instanceof VoiceMsg ? (VoiceMsg) object : null;
                    if (voiceMsg != null) {
                        int duration = voiceMsg.getDuration();
                        holder.voiceLayout.setVisibility(View.VISIBLE);
                        // The bubble width grows linearly with duration, from 60 dp at 0 seconds
                        // to maxWidth at 60 seconds. With density 2 and a 720 px screen, minWidth
                        // is 120, maxWidth is 480, and a 30-second clip gives 30 / 60 * 360 + 120
                        // = 300 px; zero or negative durations stay at 120.
                        int minWidth = (int) (MainApplication.density * 60);
                        int maxWidth = (int) (MainApplication.screenWidth - 120 * MainApplication.density);
                        int voiceWidth = minWidth;
                        if (duration > 0) {
                            voiceWidth = (int) (duration / 60.0f * (maxWidth - minWidth) + minWidth);
                        }
                        // Writes the computed width into the voice layout's current params object.
                        holder.voiceLayout.getLayoutParams().width = voiceWidth;
                        holder.showLayoutForType(msgType, chatMsg);
                        if (duration > 0) {
                            holder.voiceText.setText(duration + "″");
                        } else {
                            holder.voiceText.setText("");
                        }
                        // Only incoming messages change the unheard marker: it shows until
                        // getIsListen returns true and is hidden afterwards.
                        if (!chatMsg.getIsListen() && chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {
                            holder.noListenIcon.setVisibility(View.VISIBLE);
                        } else if (chatMsg.getIsListen() && chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {
                            holder.noListenIcon.setVisibility(View.GONE);
                        }
                        // A playing message restarts the looping wave animation on each bind;
                        // otherwise the static third frame for its side is shown.
                        // setOneShot(false) keeps it repeating until the background is replaced.
                        if (chatMsg.isPlaying()) {
                            if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {
                                holder.voiceImage.setBackgroundResource(R.drawable.voice_animation_left);
                            } else {
                                holder.voiceImage.setBackgroundResource(R.drawable.voice_animation_right);
                            }

                            AnimationDrawable anim = (AnimationDrawable) holder.voiceImage.getBackground();
                            anim.setOneShot(false);
                            anim.start();
                        } else {
                            if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {
                                holder.voiceImage.setBackgroundResource(R.drawable.voice_left3);
                            } else {
                                holder.voiceImage.setBackgroundResource(R.drawable.voice_right3);
                            }
                        }
                    } else {
                        holder.voiceLayout.setVisibility(View.GONE);
                    }
                } else if (chatMsg.getSndRcvState() == ChatMsg.SND_RCV_FAILED && chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {

                    // Failed incoming voice messages are bound the same way as successful ones, so
                    // duration and play state still show.
                    final VoiceMsg voiceMsg = object instanceof VoiceMsg ? (VoiceMsg) object : null;
                    if (voiceMsg != null) {
                        int duration = voiceMsg.getDuration();
                        holder.voiceLayout.setVisibility(View.VISIBLE);
                        int minWidth = (int) (MainApplication.density * 60);
                        int maxWidth = (int) (MainApplication.screenWidth - 120 * MainApplication.density);
                        int voiceWidth = minWidth;
                        if (duration > 0) {
                            voiceWidth = (int) (duration / 60.0f * (maxWidth - minWidth) + minWidth);
                        }
                        holder.voiceLayout.getLayoutParams().width = voiceWidth;
                        holder.showLayoutForType(msgType, chatMsg);
                        if (duration > 0) {
                            holder.voiceText.setText(duration + "″");
                        } else {
                            holder.voiceText.setText("");
                        }
                        if (!chatMsg.getIsListen() && chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {
                            holder.noListenIcon.setVisibility(View.VISIBLE);
                        } else if (chatMsg.getIsListen() && chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {
                            holder.noListenIcon.setVisibility(View.GONE);
                        }
                        if (chatMsg.isPlaying()) {
                            if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {
                                holder.voiceImage.setBackgroundResource(R.drawable.voice_animation_left);
                            } else {
                                holder.voiceImage.setBackgroundResource(R.drawable.voice_animation_right);
                            }
                            AnimationDrawable anim = (AnimationDrawable) holder.voiceImage.getBackground();
                            anim.setOneShot(false);
                            anim.start();
                        } else {
                            if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER) {
                                holder.voiceImage.setBackgroundResource(R.drawable.voice_left3);
                            } else {
                                holder.voiceImage.setBackgroundResource(R.drawable.voice_right3);
                            }
                        }
                    } else {
                        holder.voiceLayout.setVisibility(View.GONE);
                    }
                }
            } else if (msgType == ChatMsg.MSG_TYPE_FILE) {
                // File rows replace the bubble with a note background on either side; the reset at
                // the top of getView restores the normal bubble for the next message bound into
                // this view.
                if (type == 1) {
                    holder.bubbleContainer.setBackgroundResource(R.drawable.note_left);
                } else if (type == 0) {
                    holder.bubbleContainer.setBackgroundResource(R.drawable.note_right);
                }
                holder.showLayoutForType(msgType, chatMsg);
                FileMsg fileMsg = object instanceof FileMsg ? (FileMsg) object : null;
                if (fileMsg != null) {
                    holder.downloadText.setText(fileMsg.getFileName());
                    holder.fileSizeText.setText(FileUtils.formatFileSize(fileMsg.getFileSize()));
                    holder.fileIcon.setBackgroundResource(AppUtil.getFileIconRes(fileMsg.getFileName()));
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    // Outgoing files that reached SND_RCV_SUCCESS are forced to full progress and
                    // their message is marked ALREADY_UPLOAD, so binding writes state back into
                    // the ChatMsg; other files show getProgress().
                    if (chatMsg.getSndRcvState() == ChatMsg.SND_RCV_SUCCESS && type == 0) {
                        holder.downloadProgress.setProgress(100);
                        chatMsg.setDownloadStatus(ChatMsg.ALREADY_UPLOAD);
                    } else {
                        holder.downloadProgress.setProgress(chatMsg.getProgress());
                    }
                    // ALREADY_UPLOAD also overrides any value from getProgress with 100.
                    if (chatMsg.getDownloadStatus() == ChatMsg.ALREADY_UPLOAD) {
                        holder.downloadProgress.setProgress(100);
                    }
                    if (holder.noListenIcon != null) {
                        holder.noListenIcon.setVisibility(View.GONE);
                    }
                    // The status picks the label. Already-downloaded, not-downloaded,
                    // waiting-download and not-uploaded hide the bar; paused download,
                    // downloading, paused upload, uploading, waiting upload and failed upload keep
                    // it visible at the progress set above.
                    int status = chatMsg.getDownloadStatus();
                    if (status == ChatMsg.ALREADY_DOWNLOAD) {
                        holder.downloadProgress.setProgress(100);
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.progressText.setText(context.getString(R.string.already_download));
                    } else if (status == ChatMsg.NOT_DOWNLOAD) {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.progressText.setText(context.getString(R.string.no_download));
                    } else if (status == ChatMsg.PAUSE_DOWNLOAD) {
                        holder.progressText.setText(context.getString(R.string.pause_download));
                    } else if (status == ChatMsg.DOWNLOADING) {
                        holder.progressText.setText(context.getString(R.string.downloading));
                    } else if (status == ChatMsg.WAIT_DOWNLOAD) {
                        holder.progressText.setText(context.getString(R.string.download_wait));
                        holder.downloadProgress.setVisibility(View.GONE);
                        // 未上传
                    } else if (status == ChatMsg.NOT_UPLOAD) {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.progressText.setText("未上传");
                        // 暂停上传
                    } else if (status == ChatMsg.PAUSE_UPLOAD) {
                        holder.progressText.setText("暂停上传");
                        // 正在上传
                    } else if (status == ChatMsg.UPLOADING) {
                        holder.progressText.setText("正在上传");
                        // 网络上传成功
                    } else if (status == ChatMsg.ALREADY_UPLOAD) {
                        // An uploaded file shows one label while the message is still being sent
                        // and another once it is sent; with any other send state neither label is
                        // set and the bar stays visible.
                        if (chatMsg.getSndRcvState() == ChatMsg.SND_RCV_ING) {
                            holder.downloadProgress.setVisibility(View.GONE);
                            holder.progressText.setText("已经上传");

                        } else if (chatMsg.getSndRcvState() == ChatMsg.SND_RCV_SUCCESS) {
                            holder.downloadProgress.setVisibility(View.GONE);
                            holder.progressText.setText("已发送");
                        }
                        // 等待上传
                    } else if (status == ChatMsg.WAIT_UPLOAD) {
                        holder.progressText.setText("等待上传");
                        // 上传失败
                    } else if (status == ChatMsg.FAIL_UPLOAD) {
                        holder.progressText.setText("上传失败");
                    }
                }
            } else if (msgType == ChatMsg.MSG_TYPE_SMS) {
                // SMS rows use the note background on either side; the layout switch runs only
                // when the holder has textLayout, and the unwrapped SMS content fills remarkText,
                // empty when null.
                if (type == 1) {
                    holder.bubbleContainer.setBackgroundResource(R.drawable.note_left);
                } else if (type == 0) {
                    holder.bubbleContainer.setBackgroundResource(R.drawable.note_right);
                }
                if (holder.textLayout != null) {
                    holder.showLayoutForType(msgType, chatMsg);
                }
                if (holder.noListenIcon != null) {
                    holder.noListenIcon.setVisibility(View.GONE);
                }
                SmsMsg smsMsg = object instanceof SmsMsg ? (SmsMsg) object : null;
                if (smsMsg != null) {
                    String commont = AppUtil.unwrapCdata(smsMsg.getContent());
                    holder.remarkText.setText(commont == null ? "" : commont);
                }
            } else if (msgType == ChatMsg.MSG_TYPE_RICH_TEXT) {
                // Rich text takes one of two shapes: conversations whose id contains "schnotice.y"
                // use the head, paragraph, foot and service fields, while all others use title,
                // abstract, icon, room jid and source fields.
                holder.showLayoutForType(msgType, chatMsg);
                // Outgoing rich text from any sender other than "sec.y" switches to the right note
                // background.
                if (!TextUtils.equals(chatMsg.getFromUser(), "sec.y")) {
                    if (type == 0) {
                        holder.bubbleContainer.setBackgroundResource(R.drawable.note_right);
                    }
                }
                RichTextMsg richTextMsg = object instanceof RichTextMsg ? (RichTextMsg) object : null;
                if (richTextMsg != null) {
                    // The title is passed through unwrapCdata twice before use.
                    String title = AppUtil.unwrapCdata(AppUtil.unwrapCdata(richTextMsg.getTitle()));
                    if (chatMsg.getConversationId().contains("schnotice.y")) {
                        String paragraph = AppUtil.unwrapCdata(richTextMsg.getParagraph());
                        // An empty paragraph hides the abstract view; the text is set either way,
                        // and a non-empty foot later overwrites it.
                        if (TextUtils.isEmpty(paragraph)) {
                            holder.richTextAbstractText.setVisibility(View.GONE);
                        } else {
                            holder.richTextAbstractText.setVisibility(View.VISIBLE);
                        }
                        holder.richTextAbstractText.setText(paragraph);
                        holder.nameText.setText(richTextMsg.getServiceName());
                        //服务者头像url
                        String iconUrl = AppUtil.unwrapCdata(richTextMsg.getIconUrl());
                        richTextImageViews.put(iconUrl == null ? "" : iconUrl, holder.richTextIcon);
                        // 先设置默认图标后加载图标
                        holder.richTextIcon.setImageResource(R.drawable.loading_image);
                        imageLoader.displayImage(iconUrl == null ? "" : iconUrl, holder.richTextIcon, MainApplication.richTextOptions);
                        String head = AppUtil.unwrapCdata(richTextMsg.getHead());
                        //标题
                        holder.richTextHeadText.setText(title);
                        holder.richTextTitleText.setText(head);
                        String foot = AppUtil.unwrapCdata(richTextMsg.getFoot());
                        //url连接
                        if (!AppUtil.isEmpty(foot)) {
                            // A non-empty foot replaces the abstract text and hides the divider
                            // and the link area; without a foot both are shown.
                            holder.richTextLine.setVisibility(View.GONE);
                            holder.richTextUrlLayout.setVisibility(View.GONE);
                            holder.richTextAbstractText.setText(foot);
                        } else {
                            holder.richTextLine.setVisibility(View.VISIBLE);
                            holder.richTextUrlLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Outside "schnotice.y", title and abstract are filled first, then the
                        // icon source is picked: the message's dispose path when set, otherwise
                        // the bean's icon URL.
                        holder.richTextTitleText.setText(title);
                        String abstractText = AppUtil.unwrapCdata(richTextMsg.getAbstractText());
                        holder.richTextAbstractText.setText(abstractText);
                        String disposePath = chatMsg.getDisposePath();
                        String icon = AppUtil.unwrapCdata(AppUtil.isEmpty(disposePath) ? richTextMsg.getIconUrl() : disposePath);
                        if (type == 0) {
                            holder.bubbleContainer.setBackgroundResource(R.drawable.note_right);
                        }
                        // Middle rows have no bubble container, so the rich-text layout itself
                        // becomes the click and long-click target and carries the message tag.
                        if (type == 2) {
                            holder.richTextLayout.setTag(R.id.chatmsg_tag, chatMsg);
                            holder.richTextLayout.setOnClickListener(itemClickListener);
                            holder.richTextLayout.setOnLongClickListener(contentLongClickListener);
                        }
                        // A non-empty room jid turns the card into a group share: fixed abstract
                        // text, group icon options for the icon load, and new params placing the
                        // abstract 9.67 dp right of the icon and 13 dp below the title, scaled by
                        // density. Middle rows get the margins but no position rules.
                        String roomJid = AppUtil.unwrapCdata(richTextMsg.getRoomJid());
                        if (!AppUtil.isEmpty(roomJid)) {
                            holder.richTextAbstractText.setText(R.string.share_group_abstract);
                            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams2.setMargins((int) (9.67 * MainApplication.density), (int) (13 * MainApplication.density), (int) (0 * MainApplication.density), (int) (0 * MainApplication.density));
                            if (type == 1) {
                                layoutParams2.addRule(RelativeLayout.BELOW, R.id.chat_item_left_richtext_title);
                                layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.img_richtext_left);
                            } else if (type == 0) {
                                layoutParams2.addRule(RelativeLayout.BELOW, R.id.chat_item_right_richtext_title);
                                layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.img_richtext_right);
                            }
                            holder.richTextAbstractText.setLayoutParams(layoutParams2);
                            holder.richTextIcon.setBackground(null);
                        }
                        // The source line shows the from text when it is present and is hidden
                        // when it is empty.
                        String fromUrl = AppUtil.unwrapCdata(richTextMsg.getFromUrl());
                        String from = AppUtil.unwrapCdata(richTextMsg.getFrom());
                        if (holder.richTextFromText != null) {
                            if (AppUtil.isEmpty(from)) {
                                holder.richTextFromText.setVisibility(View.GONE);
                            } else {
                                holder.richTextFromText.setVisibility(View.VISIBLE);
                                holder.richTextFromText.setText(from);
                            }
                        }
                        // Registered under the unwrapped icon URL so the loadImage callback below
                        // can place the bitmap.
                        richTextImageViews.put(icon == null ? "" : icon, holder.richTextIcon);
                        // Icons that contain "_" and not "file:" are fetched with loadImage and
                        // placed by the callback, which falls back to richtext_img on a null
                        // bitmap; any other icon, including a null one, goes through displayImage.
                        if (icon != null && !icon.contains("file:") && icon.contains("_")) {
                            holder.richTextIcon.setImageResource(R.drawable.loading_image);
                            imageLoader.loadImage(icon == null ? "" : icon, imageSize, AppUtil.isEmpty(roomJid) ? MainApplication.richTextOptions : MainApplication.groupIconOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // Same URL lookup as for inline images: when another row later
                                    // registers the same URL, the bitmap goes to that row's icon.
                                    ImageView tmpImage = richTextImageViews.get(imageUri);
                                    if (tmpImage == null) {
                                        return;
                                    }
                                    if (loadedImage != null) {
                                        tmpImage.setImageBitmap(loadedImage);
                                    } else {
                                        tmpImage.setImageResource(R.drawable.richtext_img);
                                    }
                                }

                            });
                        } else {
                            holder.richTextIcon.setImageResource(R.drawable.loading_image);
                            imageLoader.displayImage(icon == null ? "" : icon, holder.richTextIcon, AppUtil.isEmpty(roomJid) ? MainApplication.richTextOptions : MainApplication.groupIconOptions);
                        }

                        // A from text equal to the app_name string shows the launcher icon;
                        // otherwise an empty fromUrl hides the source icon and a non-empty one is
                        // loaded into it.
                        if (holder.richTextFromIcon != null) {
                            if (TextUtils.equals(context.getString(R.string.app_name), from)) {
                                holder.richTextFromIcon.setVisibility(View.VISIBLE);
                                holder.richTextFromIcon.setBackgroundResource(R.drawable.ic_launcher1);
                            } else if (AppUtil.isEmpty(fromUrl)) {
                                holder.richTextFromIcon.setVisibility(View.GONE);
                            } else {
                                holder.richTextFromIcon.setVisibility(View.VISIBLE);
                                richTextImageViews.put(fromUrl == null ? "" : fromUrl, holder.richTextFromIcon);
                                if (holder.richTextFromIcon != null) {
                                    // The choice of loader depends on the rich-text icon, not on
                                    // fromUrl: when icon is non-empty and contains "_", fromUrl is
                                    // fetched with loadImage and routed through
                                    // richTextImageViews; otherwise displayImage binds it
                                    // directly.
                                    if (fromUrl != null && !fromUrl.contains("file:") && !TextUtils.isEmpty(icon) && icon.contains("_")) {
                                        holder.richTextFromIcon.setImageResource(R.drawable.loading_image);
                                        imageLoader.loadImage(icon == null ? "" : fromUrl, imageSize, MainApplication.richTextOptions, new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                ImageView tmpImage = richTextImageViews.get(imageUri);
                                                if (tmpImage == null) {
                                                    return;
                                                }
                                                if (loadedImage != null) {
                                                    tmpImage.setImageBitmap(loadedImage);
                                                } else {
                                                    tmpImage.setImageResource(R.drawable.load_image_failed);
                                                }
                                            }

                                        });
                                    } else {
                                        holder.richTextFromIcon.setImageResource(R.drawable.loading_image);
                                        imageLoader.displayImage(fromUrl == null ? "" : fromUrl, holder.richTextFromIcon, MainApplication.richTextOptions);
                                    }
                                }
                            }
                        }
                    }
                }

            } else if (msgType == ChatMsg.MSG_TYPE_PROMPT) {
                // Prompt rows show the PromptMsg content in the middle text view.
                holder.showLayoutForType(msgType, chatMsg);
                PromptMsg promptMsg = null;
                if (object instanceof PromptMsg) {
                    promptMsg = (PromptMsg) object;
                }
                if (promptMsg != null) {
                    holder.chatText.setText(promptMsg.getContent());
                }

            } else if (msgType == ChatMsg.MSG_TYPE_WORLINE) {
                // Outgoing work-line rows use the right note background; the detail text and icon
                // are filled, and both the read-more text and the state view become click targets
                // tagged with the message.
                if (type == 0) {
                    holder.bubbleContainer.setBackgroundResource(R.drawable.note_right);
                }
                holder.showLayoutForType(msgType, chatMsg);
                WorkLineMsg workLineMsg = null;
                if (object instanceof WorkLineMsg) {
                    workLineMsg = (WorkLineMsg) object;
                }
                if (workLineMsg != null) {
                    holder.workLineContentText.setText(workLineMsg.getDetail());
                    imageLoader.displayImage(workLineMsg.getIconUrl() == null ? "" : workLineMsg.getIconUrl(), holder.workLineImage, MainApplication.workCircleOptions);
                    // Both tags point to the same message; the shared listener receives whichever
                    // of the two views was clicked.
                    holder.readMoreText.setTag(R.id.chatmsg_tag, chatMsg);
                    holder.stateText.setTag(R.id.chatmsg_tag, chatMsg);
                    holder.readMoreText.setOnClickListener(itemClickListener);
                    holder.stateText.setOnClickListener(itemClickListener);
                }
            } else if (msgType == ChatMsg.MSG_TYPE_HELPER) {
                // Helper rows branch on the iq's sender: the service contact, service group and
                // service group name from GeneralManager, and "schnotice.y" as either sender or
                // recipient, each carry a differently shaped payload. Payload actions choose
                // between showing helperAfterText with a result string and showing
                // helperBeforeLayout.
                InteractMsg interactMsg = null;
                if (object instanceof InteractMsg) {
                    interactMsg = (InteractMsg) object;
                }
                if (interactMsg != null && chatMsg.getConversationId().contains("schnotice.y")) {
                    holder.nameText.setText(interactMsg.getServiceName());
                }
                InteractMsg.Iq iq = null;
                if (interactMsg != null) {
                    iq = interactMsg.getIq();
                }
                if (iq != null) {
                    holder.showLayoutForType(msgType, chatMsg);
                    // Concatenating with "" turns a null sender into the text "null", so equals is
                    // never called on a null; every comparison in this chain does the same.
                    if ((iq.getFrom() + "").equals(GeneralManager.getServiceContact())) {
                        InteractMsg.Iq.Contact contact = iq.getContact();
                        String contactInfo = "";
                        if (contact != null) {
                            InteractMsg.Iq.Contact.Item contactItem = contact.getItem();
                            if (contactItem != null) {
                                contactInfo = contactItem.getInfo();
                            }
                            String contactAction = contact.getAction();
                            holder.helperContentText.setText(contactInfo);
                            // "accept" and "reject" show the result text and hide the
                            // before-layout, while "add" shows the before-layout and hides the
                            // result text.
                            if ("accept".equals(contactAction)) {
                                holder.helperAfterText.setVisibility(View.VISIBLE);
                                holder.helperBeforeLayout.setVisibility(View.GONE);
                                holder.helperAfterText.setText(context.getResources().getString(R.string.helper_pased));
                            } else if ("reject".equals(contactAction)) {
                                holder.helperAfterText.setVisibility(View.VISIBLE);
                                holder.helperBeforeLayout.setVisibility(View.GONE);
                                holder.helperAfterText.setText(context.getResources().getString(R.string.helper_refused));
                            } else if ("add".equals(contactAction)) {
                                holder.helperAfterText.setVisibility(View.GONE);
                                holder.helperBeforeLayout.setVisibility(View.VISIBLE);
                            }
                            if (contactItem != null) {
                                holder.helperTitleText.setText(contactItem.getProfile_name());
                                holder.helperTelText.setText(contactItem.getProfile_mobile());
                                imageLoader.displayImage(contactItem.getProfile_avatar() == null ? "" : contactItem.getProfile_avatar(), holder.helperAvatar, AppUtil.getAvatarOptions(contactItem.getProfile_sex()));
                            }
                        }
                    } else if (("" + iq.getFrom()).equals(GeneralManager.getServiceGroup())) {
                        InteractMsg.Iq.Notify notify = iq.getNotify();
                        if (notify != null && notify.getItem() != null) {
                            InteractMsg.Iq.Notify.Item item = notify.getItem();
                            String actionCode = item.getAction_code();
                            // Each of the four codes maps to one look: passed text, refused text,
                            // the before-layout, or the item's fail info as the result text, and
                            // all four show the item's info. An unknown code changes only the
                            // title, phone and avatar.
                            if ("1001005".equals(actionCode)) {
                                holder.helperAfterText.setVisibility(View.VISIBLE);
                                holder.helperBeforeLayout.setVisibility(View.GONE);
                                holder.helperAfterText.setText(context.getResources().getString(R.string.helper_pased));
                                holder.helperContentText.setText(item.getInfo());
                            } else if ("1001006".equals(actionCode)) {
                                holder.helperAfterText.setVisibility(View.VISIBLE);
                                holder.helperBeforeLayout.setVisibility(View.GONE);
                                holder.helperAfterText.setText(context.getResources().getString(R.string.helper_refused));
                                holder.helperContentText.setText(item.getInfo());
                            } else if ("1000021".equals(actionCode)) {
                                holder.helperAfterText.setVisibility(View.GONE);
                                holder.helperBeforeLayout.setVisibility(View.VISIBLE);
                                holder.helperContentText.setText(item.getInfo());
                            } else if ("1002005".equals(actionCode)) {
                                holder.helperContentText.setText(item.getInfo());
                                holder.helperBeforeLayout.setVisibility(View.GONE);
                                holder.helperAfterText.setVisibility(View.VISIBLE);
                                holder.helperAfterText.setText(item.getFail_info());
                            }
                            holder.helperTitleText.setText(item.getProfile_name());
                            holder.helperTelText.setText(item.getProfile_mobile());
                            imageLoader.displayImage(item.getProfile_avatar() == null ? "" : item.getProfile_avatar(), holder.helperAvatar, AppUtil.getAvatarOptions(item.getProfile_sex()));
                        }
                    } else if (("" + iq.getFrom()).equals(GeneralManager.getServiceGroupName())) {
                        // Conference payloads use their status: "accept", "reject" and "invite"
                        // behave like the contact actions, and "error" hides both the result text
                        // and the before-layout, leaving only the info text.
                        InteractMsg.Iq.Conference conference = iq.getConference();
                        String conference_info = "";
                        if (conference != null) {
                            InteractMsg.Iq.Conference.Item item = conference.getItem();
                            if (item != null) {
                                conference_info = item.getInfo();
                            }
                            String operation = conference.getStatus();
                            holder.helperContentText.setText(conference_info);
                            if ("accept".equals(operation)) {
                                holder.helperAfterText.setVisibility(View.VISIBLE);
                                holder.helperBeforeLayout.setVisibility(View.GONE);
                                holder.helperAfterText.setText(context.getResources().getString(R.string.helper_pased));
                            } else if ("reject".equals(operation)) {
                                holder.helperAfterText.setVisibility(View.VISIBLE);
                                holder.helperBeforeLayout.setVisibility(View.GONE);
                                holder.helperAfterText.setText(context.getResources().getString(R.string.helper_refused));
                            } else if ("invite".equals(operation)) {
                                holder.helperAfterText.setVisibility(View.GONE);
                                holder.helperBeforeLayout.setVisibility(View.VISIBLE);
                            } else if ("error".equals(operation)) {
                                holder.helperContentText.setText(conference_info);
                                holder.helperBeforeLayout.setVisibility(View.GONE);
                                holder.helperAfterText.setVisibility(View.GONE);
                            }
                            if (item != null) {
                                holder.helperTitleText.setText(item.getName());
                                holder.helperTelText.setText(item.getMobile());
                                // 性别不是数字时默认为 1
                                int sex = AppUtil.isNumeric(item.getSex()) ? Integer.parseInt(item.getSex()) : 1;
                                imageLoader.displayImage(item.getAvatar() == null ? "" : item.getAvatar(), holder.helperAvatar, AppUtil.getAvatarOptions(sex));
                            }
                        }
                    } else if (("" + iq.getFrom()).equals("schnotice.y") || ("" + iq.getTo()).equals("schnotice.y")) {
                        InteractMsg.Iq.Schnotice notify = iq.getSchnotice();
                        if (notify != null && notify.getItem() != null) {
                            InteractMsg.Iq.Schnotice.Item item = notify.getItem();
                            holder.helperContentText.setText(item.getAnswer_text());
                            String actionCode = item.getAction_code();
                            // The passed and refused outcomes each accept four codes and the
                            // pending outcome two; the answer text is set before the code is
                            // checked, so it shows for any code.
                            if ("5000003".equals(actionCode) || "5000003001".equals(actionCode) || "5000008".equals(actionCode) || "5000008001".equals(actionCode)) {
                                holder.helperAfterText.setVisibility(View.VISIBLE);
                                holder.helperBeforeLayout.setVisibility(View.GONE);
                                holder.helperAfterText.setText(context.getResources().getString(R.string.helper_pased));
                            } else if ("5000004".equals(actionCode) || "5000004001".equals(actionCode) || "5000009".equals(actionCode) || "5000009001".equals(actionCode)) {
                                holder.helperAfterText.setVisibility(View.VISIBLE);
                                holder.helperBeforeLayout.setVisibility(View.GONE);
                                holder.helperAfterText.setText(context.getResources().getString(R.string.helper_refused));
                            } else if ("5000002".equals(actionCode) || "5000007".equals(actionCode)) {
                                holder.helperAfterText.setVisibility(View.GONE);
                                holder.helperBeforeLayout.setVisibility(View.VISIBLE);
                            }
                            holder.helperTitleText.setText(item.getProfile_name());
                            // In this payload the phone slot shows the item's info field, while
                            // the other payloads fill it from a mobile field.
                            holder.helperTelText.setText(item.getInfo());
                            // 性别不是数字时默认为 1
                            int sex = AppUtil.isNumeric(item.getProfile_sex() + "") ? Integer.parseInt(item.getProfile_sex() + "") : 1;
                            // The avatar URL is trimmed before loading; a null URL becomes the
                            // empty string.
                            imageLoader.displayImage(item.getProfile_avatar() == null ? "" : item.getProfile_avatar().trim(), holder.helperAvatar, AppUtil.getAvatarOptions(sex));
                        }
                    }
                }
                // Both buttons are tagged and wired for every helper message, even when the iq is
                // missing, so the shared listener can always read the message.
                holder.helperPassButton.setTag(R.id.chatmsg_tag, chatMsg);
                holder.helperRefuseButton.setTag(R.id.chatmsg_tag, chatMsg);
                holder.helperPassButton.setOnClickListener(itemClickListener);
                holder.helperRefuseButton.setOnClickListener(itemClickListener);
            } else if (msgType == ChatMsg.MSG_TYPE_FEEDBACK) {
                // Feedback rows use the note background on either side and show the FeedBackMsg
                // content.
                holder.showLayoutForType(msgType, chatMsg);
                if (type == 0) {
                    holder.bubbleContainer.setBackgroundResource(R.drawable.note_right);
                } else if (type == 1) {
                    holder.bubbleContainer.setBackgroundResource(R.drawable.note_left);
                }
                if (object instanceof FeedBackMsg) {
                    FeedBackMsg feedBackMsg = (FeedBackMsg) object;
                    holder.feedbackContentText.setText(feedBackMsg.getContent());
                }
            } else if (msgType == ChatMsg.MSG_TYPE_REPLY_FEEDBACK) {
                holder.showLayoutForType(msgType, chatMsg);
                if (object instanceof ReplyFeedBackMsg) {
                    ReplyFeedBackMsg replyFeedBackMsg = (ReplyFeedBackMsg) object;
                    // The user's original feedback is shown with a fixed prefix, and the service
                    // response goes in the view below it.
                    holder.replyContentText.setText("您的意见：" + replyFeedBackMsg.getFeedBack());
                    holder.replyResponseText.setText(replyFeedBackMsg.getResponse());

                }
            } else {
                // Any message type not handled above is passed to showLayoutForType as -1.
                holder.showLayoutForType(-1, chatMsg);
            }
            // Middle rows take clicks on middleLayout, bubble rows on the bubble container.
            if (type == 2) {
                if (holder.middleLayout != null) {
                    holder.middleLayout.setOnClickListener(itemClickListener);
                    holder.middleLayout.setOnLongClickListener(contentLongClickListener);
                }
            } else {
                // Bubble rows route clicks and long presses through the bubble container; the
                // system-message branch never reaches this point, so those rows get no listeners
                // during this bind.
                holder.bubbleContainer.setOnClickListener(itemClickListener);
                holder.bubbleContainer.setOnLongClickListener(this.contentLongClickListener);
            }
        }
        // Runs for every non-null message, including the system-message branch, so a bubble click
        // or a long press forwarded from a text view can read the message from the bubble.
        if (holder.bubbleContainer != null) {
            holder.bubbleContainer.setTag(R.id.chatmsg_tag, chatMsg);
        }
        return convertView;
    }

}
