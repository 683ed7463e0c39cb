/*
 * Lists recent contacts, each either a person (type 0) or a group, as a name and an avatar, and
 * uses a tap to forward the chatMessages given to the constructor to that contact. On tap every
 * message is retargeted to the contact's conversation, then packed with a ChatEntity and fileType
 * into an Intent for ChatActivity that goes to a DialogUtils confirm dialog, rich-text or plain by
 * the first message's type. The holder finds its views lazily on first access and caches them.
 */
package com.alverio.school.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.RecentContactBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class RecentContactAdapter extends BaseAdapter {

    private List<RecentContactBean> recentContacts;
    private ImageLoader imageLoader;
    private Activity activity = null;
    private int fileType = -1;
    /**
     * The messages to forward; a tap changes these objects in place.
     */
    private List<ChatMsg> chatMessages;

    public RecentContactAdapter(Activity activity, List<ChatMsg> chatMessages ,List<RecentContactBean> recentContacts, int fileType) {
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        this.recentContacts = recentContacts;
        this.chatMessages = chatMessages;
        this.fileType = fileType;
    }

    @Override
    public int getCount() {
        return recentContacts == null ? 0 : recentContacts.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check here; getCount returns 0 for a null list, so no rows are requested then.
        return recentContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ShowToast")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecentViewHolder recentViewHolder;
        View view;
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_recently_contact, null);
            recentViewHolder = new RecentViewHolder(view);
            view.setTag(recentViewHolder);
        } else {
            recentViewHolder = (RecentViewHolder) convertView.getTag();
            view = convertView;
        }
        final RecentContactBean recentContactBean = (RecentContactBean) getItem(position);
        if (recentContactBean != null) {
            TextView nameText = recentViewHolder.getNameView();
            ImageView headimg = recentViewHolder.getHeadView();
            // These stay empty when the bean has neither a person nor a group, and a tap then
            // builds an entity with blank fields.
            String name = "";


            String iconUrl = "";
            String jid = "";
            String type = "";
            String groupType = "";

            // Type 0 is a person; any other value is treated as a group.
            if (recentContactBean.getType() == 0) {
                final PersonInfo person = recentContactBean.getPersonInfo();
                if (person != null) {
                    name = person.getName();
                    iconUrl = person.getHeadIconUrl();
                    jid = person.getJid();
                    // The one JID sec.y is sent as a headline message; every other person is a
                    // normal chat.
                    type = TextUtils.equals(person.getJid(), "sec.y") ? Message.Type.headline.toString() : Message.Type.chat.toString();
                    // A person type of 1 picks the chat avatar options, any other the status
                    // options, both chosen by sex.
                    imageLoader.displayImage(iconUrl == null ? "" : iconUrl, headimg, person.getType() == 1 ? AppUtil.getChatImageOptions(person.getSex()) : AppUtil.getStatusImageOptions(person.getSex()));
                }
            } else {
                final GroupInfo group = recentContactBean.getGroupInfo();
                if (group != null) {
                    name = group.getName();
                    iconUrl = group.getIconUrl();
                    groupType = group.getType();
                    jid = group.getJid();
                    type = Message.Type.groupchat.toString();
                    imageLoader.displayImage(iconUrl == null ? "" : iconUrl, headimg, AppUtil.getAvatarOptions(group.getType()));
                }

            }
            if (!AppUtil.isBlank(name)) {
                nameText.setText(name);
            } else {
                nameText.setText("");
            }

            // Copied into finals so the anonymous listener can capture them.
            final String finalJid = jid;
            final String finalIconUrl = iconUrl;
            final String finalType = type;
            final String finalGroupType = groupType;
            final String finalName = name;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing to forward, a tap does nothing.
                    if(chatMessages ==null || chatMessages.size() <= 0 ){
                        return;
                    }
                    List<ChatMsg> chatMsgList = new ArrayList<ChatMsg>();
                    // One entity is shared by all messages; each loop pass sets it to the same
                    // values.
                    ChatEntity chatEntity=new ChatEntity();
                    for (int i = 0; i < chatMessages.size(); i++) {
                        ChatMsg chat =chatMessages.get(i);
                        // The conversation id is the user's own JID, a slash, then the contact
                        // JID.
                        chatEntity.setConversationId(GeneralManager.getUserJid2()+"/"+finalJid);
                        chatEntity.setIconUrl(finalIconUrl);
                        chatEntity.setConversationType(finalType);
                        chatEntity.setGroupType(finalGroupType);
                        chatEntity.setName(finalName);
                        chatEntity.setJid(finalJid);
                        // Changes the caller's ChatMsg objects, so tapping another contact later
                        // retargets the same messages again.
                        chat.setMsgType(finalType);
                        chat.setToUser(chatEntity.getJid());
                        chat.setFromUser(GeneralManager.getUserJid2());
                        chat.setConversationId(chatEntity.getConversationId());
                        chatMsgList.add(chat);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("type_file", fileType);
                    intent.putExtra("type_chat", 1);
                    // The cast picks the Serializable putExtra overload for the ArrayList of
                    // messages.
                    intent.putExtra("chat_msg",(Serializable)chatMsgList);
                    intent.putExtra("chat_data", chatEntity);
                    // SINGLE_TOP reuses a ChatActivity already at the top of the task instead of
                    // stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(activity, ChatActivity.class);
                    // Only the first message's type picks the dialog for the whole list.
                    if (chatMessages.get(0).getType() == ChatMsg.MSG_TYPE_RICH_TEXT) {
                        // The intent goes to the dialog instead of being started here.
                        DialogUtils.showSendRichTextDialog(finalName, chatMsgList, activity, intent);
                    } else {
                        DialogUtils.showSendChatDialog(finalName, chatMsgList, activity, intent);
                    }
                }
            });
        }
        return view;
    }

    public class RecentViewHolder {
        private TextView nameText;
        private CircleImageView headView;
        private View itemView;

        /**
         * Only stores the row; view lookups wait for the first getter call.
         */
        public RecentViewHolder(View itemView) {

            this.itemView = itemView;
        }

        public TextView getNameView() {
            // findViewById runs once per holder; later calls return the cached view.
            if (nameText == null) {
                nameText = (TextView) itemView.findViewById(R.id.tv_recently_name);
            }
            return nameText;
        }

        public ImageView getHeadView() {
            if (headView == null) {
                headView = (CircleImageView) itemView.findViewById(R.id.iv_recently_head);
            }
            return headView;
        }
    }
}
