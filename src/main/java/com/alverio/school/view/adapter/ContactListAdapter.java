/*
 * Feeds a contact list view from SelectContactBean rows: each row shows a letter section header,
 * the person's name and avatar, an online-state badge and, in select mode, a checkbox. The
 * constructor copies ContactListFragment.contactBeans into the adapter's own list, and
 * updateContacts later replaces that list's contents in place and redraws. Row clicks branch on
 * sourceType and selectMode: toggle the selection and report it through the callback, place a
 * call, open a details screen, or address the given chat messages to the person and confirm
 * sending them to ChatActivity. Selection limits and locked rows come from static state on
 * SelectContactActivity, SelectActivity and GroupSettingActivity.
 */
package com.alverio.school.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CallHelper;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.PersonStateMachine;
import com.alverio.school.util.PersonStateMachine.PersonStateType;
import com.alverio.school.util.PersonStateMachine.TerminalState;
import com.alverio.school.util.PersonStateMachine.TerminalStateType;
import com.alverio.school.util.PersonStateMachine.TerminalType;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.GroupSettingActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.activity.video.SelectActivity;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class ContactListAdapter extends BaseAdapter {


    /**
     * The adapter's own list of rows; updateContacts clears and refills this same list object
     * rather than replacing it.
     */
    private List<SelectContactBean> contacts = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ContactListFragment.ContactSelectListener callback;
    /**
     * Messages to forward when sourceType is 4; the click handler reads element 0 for its type, so
     * this list must hold at least one message in that mode.
     */
    private List<ChatMsg> chatMsgs;
    /**
     * Rebuilt on every sourceType 4 click and handed to ChatActivity along with the messages.
     */
    private ChatEntity chatEntity;

    boolean isSelectable = false;
    boolean isShownChecked = false;

    private Activity activity = null;
    private boolean selectMode = false;
    /**
     * Chooses what a click does: 4 forwards chatMsgs, 5 places a call, 8 applies SelectActivity's
     * rules for already chosen contacts, and 1, 3 and 6 pick the limit message; outside select
     * mode, any value other than 4 and 5 opens person details. The constructor's type argument
     * replaces the default 5.
     */
    private int sourceType = 5;
    /**
     * Passed through unchanged as the type_file extra when messages are forwarded.
     */
    private int fileType = -1;
    Intent intent = new Intent();

    /**
     * Takes a snapshot of the static ContactListFragment.contactBeans, so later changes to that
     * list appear only after updateContacts. The bean objects themselves are shared, so checked
     * flags set here are also seen through the fragment's list.
     */
    public ContactListAdapter(Activity activity, boolean selectMode, ContactListFragment.ContactSelectListener callback, List<ChatMsg> chatMsgs, int type, boolean selectEnable, boolean isShownChecked, int fileType) {
        List<SelectContactBean> persons = new ArrayList<SelectContactBean>();
        persons.addAll(ContactListFragment.contactBeans);
        this.activity = activity;
        this.contacts = persons;
        this.inflater = LayoutInflater.from(this.activity);
        this.imageLoader = ImageLoader.getInstance();
        this.selectMode = selectMode;
        this.callback = callback;
        this.sourceType = type;
        this.chatMsgs = chatMsgs;
        this.isSelectable = selectEnable;
        this.isShownChecked = isShownChecked;
        this.fileType = fileType;
    }

    /**
     * 更新
     *
     * @param contacts
     */
    public void updateContacts(List<SelectContactBean> contacts) {
        // A null argument keeps the current rows and skips the redraw.
        if (contacts == null) {
            return;
        }
        // Copying first means that passing this.contacts itself, or a list that shares its
        // storage, still works after the clear below.
        List<SelectContactBean> list = new ArrayList<>();
        list.addAll(contacts);
        if (list != null) {
            this.contacts.clear();
            this.contacts.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view on first use and caches it, so a recycled row does not repeat
     * findViewById.
     */
    public class ContactViewHolder {

        private TextView titleView;
        private TextView nameView;
        private ImageView stateIcon;
        private CircleImageView headView;
        private LinearLayout titleLayout, itemLayout;
        private CheckBox checkBox;
        private View rootView;

        public ContactViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public LinearLayout getItemLayout() {
            if (itemLayout == null) {
                itemLayout = (LinearLayout) rootView.findViewById(R.id.ll_contact_list_item);
            }
            return itemLayout;
        }

        public TextView getTitleView() {
            if (titleView == null) {
                titleView = (TextView) rootView.findViewById(R.id.tv_contact_title);
            }
            return titleView;
        }

        public LinearLayout getTitleLayout() {
            if (titleLayout == null) {
                titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_contact_title);
            }
            return titleLayout;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) rootView.findViewById(R.id.tv_contact_name);
            }
            return nameView;
        }

        public ImageView getHeadView() {
            if (headView == null) {
                headView = (CircleImageView) rootView.findViewById(R.id.ib_contact_head);
            }
            return headView;
        }

        public ImageView getStateView() {
            if (stateIcon == null) {
                stateIcon = (ImageView) rootView.findViewById(R.id.img_online_state);
            }
            return stateIcon;
        }

        public CheckBox getCheckBox() {
            if (checkBox == null) {
                checkBox = (CheckBox) rootView.findViewById(R.id.cb_select_people);
            }
            return checkBox;
        }
    }


    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the adapter's own copy, not ContactListFragment.contactBeans.
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ShowToast", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactViewHolder holder;
        final int finalPosition = position;
        String titleString = "";
        // Inflates a new row only when there is nothing to recycle; the holder travels on the
        // view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact_list, null);
            holder = new ContactViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        final SelectContactBean bean = (SelectContactBean) getItem(position);
        final PersonInfo person = bean.getPersonInfo();
        final LinearLayout layoutItem = holder.getItemLayout();
        final LinearLayout layoutTitle = holder.getTitleLayout();
        final TextView title = holder.getTitleView();
        final TextView name = holder.getNameView();
        final ImageView stateButton = holder.getStateView();
        final ImageView headView = holder.getHeadView();
        final CheckBox checkBox = holder.getCheckBox();
        // Hidden by default so a recycled row never keeps the header of the row it showed before;
        // the branches below turn it back on when needed.
        title.setVisibility(View.GONE);
        layoutTitle.setVisibility(View.GONE);
        if (person != null) {
            if (position >= 0) {
                String sortKey;
                sortKey = person.getNameSortKey1();
                /* 上一项的首字母 */
                String prevTitle = "";
                // A blank sort key files the row under '#', which never opens a header after row
                // 0.
                if (AppUtil.isBlank(sortKey)) {
                    titleString = "#";
                    name.setText("");
                    prevTitle = "";
                } else {
                    try {
                        titleString = person.getNameSortKey1().substring(0, 1).toUpperCase();
                        // Compares with the previous row's initial. Row 0 compares with itself, so
                        // prevTitle equals titleString there, which is why the header test below
                        // also checks position != 0.
                        String prevSortKey = contacts.get(position > 0 ? position - 1 : position).getPersonInfo().getNameSortKey1();
                        if (!AppUtil.isBlank(prevSortKey)) {
                            prevTitle = prevSortKey.substring(0, 1).toUpperCase();
                        }
                    } catch (Exception e) {
                        title.setVisibility(View.GONE);
                        layoutTitle.setVisibility(View.GONE);
                        title.setText("");
                        e.printStackTrace();
                    }
                }

                // Names go through Html.fromHtml, so markup in a name is rendered rather than
                // shown as text.
                name.setText(person.getName() == null ? "" : Html.fromHtml(person.getName()));

                // A header shows only on row 0 or where the initial differs from the previous
                // row's. Example: sort keys li, liu, ma give the headers L, none and M.
                if (("#".equals(titleString) || titleString.equals(prevTitle)) && position != 0) {
                    title.setVisibility(View.GONE);
                    layoutTitle.setVisibility(View.GONE);
                    title.setText("");
                } else {
                    if (sortKey != null && sortKey.length() > 0) {
                        String value = sortKey.substring(0, 1);
                        // Only a first character that is a Latin letter or a CJK ideograph in this
                        // range gets its own header. Any other first character gets '#' on row 0
                        // only, and elsewhere the header stays hidden; for example, a sort key
                        // starting with a digit at row 3 shows no header.
                        if (value.matches("[a-z]") || value.matches("[A-Z]") || value.matches("[\\u4e00-\\u9fa5]")) {
                            title.setText(titleString);
                            title.setVisibility(View.VISIBLE);
                            layoutTitle.setVisibility(View.VISIBLE);
                        } else if (position == 0) {
                            title.setText("#");
                            title.setVisibility(View.VISIBLE);
                            layoutTitle.setVisibility(View.VISIBLE);
                        }
                    }
                }

                String headUrl = AppUtil.isBlank(person.getHeadIconUrl()) ? "" : person.getHeadIconUrl();
                // Status image options are chosen by sex; type 1 rows are loaded again further
                // down with chat image options.
                imageLoader.displayImage(headUrl, headView, AppUtil.getStatusImageOptions(person.getSex()));

                checkBox.setChecked(bean.isChecked());

                if (selectMode) {
                    checkBox.setVisibility(View.VISIBLE);
                    // Rows for other people, or every row when SelectContactActivity.selectMode is
                    // 2, can be selected unless their profile id is in
                    // GroupSettingActivity.groupPreofiles. Otherwise, in modes 3 and 7, the row is
                    // shown checked and locked; only the checkbox is checked, and the bean's own
                    // flag is left as it is.
                    if ((bean.getPersonInfo().getProfileId() != MainApplication.currentPerson.getProfileId()
                            || SelectContactActivity.selectMode == 2)
                            && !GroupSettingActivity.groupPreofiles.contains(String.valueOf(bean.getPersonInfo().getProfileId()))) {
                        layoutItem.setEnabled(true);
                        checkBox.setEnabled(true);
                        layoutItem.setVisibility(View.VISIBLE);
                    } else if (SelectContactActivity.selectMode == 3
                            || SelectContactActivity.selectMode == 7) {
                        checkBox.setChecked(true);
                        layoutItem.setEnabled(false);
                        checkBox.setEnabled(false);
                    }
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                /*过滤不允许选择的账号*/
                if (selectMode && bean.getPersonInfo().getJid().equals("sec.y") && SelectContactActivity.selectMode != 0) {
                    checkBox.setVisibility(View.INVISIBLE);
                    layoutItem.setEnabled(false);
                }
            }

            // Presence comes from the shared map keyed by jid. With no entry, the avatar is dimmed
            // to 0.4 alpha and no badge shows.
            PersonStateMachine personStateMachine = MainApplication.personStateMachines.get(person.getJid());

            stateButton.setVisibility(View.INVISIBLE);
            if (personStateMachine != null) {
                final TerminalState terminalState = personStateMachine.getPersonState();
                // The sec.y account counts as present whatever its state. A present person gets
                // full opacity and a badge chosen by terminal type: MAC shows online, away or
                // busy, PC shows only away or busy, and Android and iOS always show their own
                // icon. Other combinations keep the badge hidden.
                if (person.getJid().equals("sec.y") || !PersonStateType.USER_OFFILNE.equals(terminalState.getPersonState())) {
                    headView.clearColorFilter();
                    headView.setAlpha(1.0f);

                    if (TerminalType.MAC.equals(terminalState.getTerminalType())) {
                        TerminalStateType macStateType = terminalState.getTerminalState();
                        if (TerminalStateType.ONLINE.equals(macStateType)) {
                            stateButton.setVisibility(View.VISIBLE);
                            stateButton.setBackgroundResource(R.drawable.state_mac);
                        } else if (TerminalStateType.AWAY.equals(macStateType)) {
                            stateButton.setVisibility(View.VISIBLE);
                            stateButton.setBackgroundResource(R.drawable.state_away);
                        } else if (TerminalStateType.BUSY.equals(macStateType)) {
                            stateButton.setVisibility(View.VISIBLE);
                            stateButton.setBackgroundResource(R.drawable.state_busy);
                        }
                    } else if (TerminalType.PC.equals(terminalState.getTerminalType())) {
                        TerminalStateType pcStateType = terminalState.getTerminalState();
                        if (TerminalStateType.AWAY.equals(pcStateType)) {
                            stateButton.setVisibility(View.VISIBLE);
                            stateButton.setBackgroundResource(R.drawable.state_away);
                        } else if (TerminalStateType.BUSY.equals(pcStateType)) {
                            stateButton.setVisibility(View.VISIBLE);
                            stateButton.setBackgroundResource(R.drawable.state_busy);
                        }
                    } else if (TerminalType.ADNROID.equals(terminalState.getTerminalType())) {
                        stateButton.setVisibility(View.VISIBLE);
                        stateButton.setBackgroundResource(R.drawable.state_android);
                    } else if (TerminalType.IOS.equals(terminalState.getTerminalType())) {
                        stateButton.setVisibility(View.VISIBLE);
                        stateButton.setBackgroundResource(R.drawable.state_ios);
                    }

                } else {
                    stateButton.setVisibility(View.INVISIBLE);
                    headView.setAlpha(0.4f);
                }
            } else {
                stateButton.setVisibility(View.INVISIBLE);
                headView.setAlpha(0.4f);
            }


            // Type 1 rows override the presence result: the badge is forced visible with the watch
            // icon, the avatar is shown at full opacity, and the image is reloaded with chat image
            // options.
            if (person.getType() == 1) {     /* 手表 */

                stateButton.setVisibility(View.VISIBLE);
                String headUrl = person.getHeadIconUrl() == null ? "" : person.getHeadIconUrl();
                imageLoader.displayImage(headUrl, headView, AppUtil.getChatImageOptions(person.getSex()));
                headView.clearColorFilter();
                headView.setAlpha(1.0f);
                stateButton.setBackgroundResource(R.drawable.state_watch);
            }
        }

        // With sourceType 8, beans already in SelectActivity.initialContacts or selectedContacts
        // get their click listener removed and are only shown checked. This depends on SelectContactBean
        // equality.
        if (!SelectActivity.initialContacts.contains(bean) && !SelectActivity.selectedContacts.contains(bean)
                || sourceType != 8) {
            // Because && binds tighter than ||, any sourceType other than 8 always gets this
            // listener.
            layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sourceType != 4) {
                        if (selectMode) { /*选择联系人模式*/
                            // The limit is checked only when adding, so at the limit
                            // unchecking still works. Example: maxMembers 10, extraMembers 2, 8
                            // selected gives 8 + 2 >= 10, so a new pick shows the toast and nothing changes.
                            if (!contacts.get(finalPosition).isChecked()
                                    && SelectContactActivity.selectedContacts.size() + SelectContactActivity.extraMembers >= SelectContactActivity.maxMembers) {
                                String maxText = "";
                                // The toast text depends on sourceType. Types 1 and 3 show the
                                // member count when SelectContactActivity.sendFlag is set and the
                                // discussion-group wording otherwise, 6 replaces the text with its
                                // own count message, and every other type uses the group wording.
                                if (sourceType == 1 || sourceType == 3) {
                                    maxText = SelectContactActivity.sendFlag ? String.format(activity.getString(R.string.select_group_people_num), SelectContactActivity.maxMembers)
                                            : String.format(activity.getString(R.string.select_start_people_num), "讨论组");
                                } else {
                                    maxText = String.format(activity.getString(R.string.select_start_people_num), "群组");
                                }
                                if (sourceType == 6) {
                                    maxText = String.format(activity.getString(R.string.select_group_people_num1), SelectContactActivity.maxMembers);
                                }
                                DialogUtils.showTopToast(activity, maxText, R.drawable.top_toast_image);
                            } else {
                                // Re-reads the bean at finalPosition when the click happens,
                                // hiding the outer bean of the same name.
                                SelectContactBean bean = contacts.get(finalPosition);
                                // A second cap applies only in sourceType 8: new picks stop once
                                // the selected and initial contacts together reach 31. Example: 25
                                // selected and 6 initial make 31, so the toast shows and nothing
                                // is toggled.
                                if (!bean.isChecked() && sourceType == 8) {
                                    int counts = SelectActivity.selectedContacts.size() + SelectActivity.initialContacts.size();
                                    if (counts >= 31) {
                                        ToastUtils.getInstance(activity).showToast(R.string.join_meeting_count_limit, 300);
                                        return;
                                    }
                                }
                                // The checkbox holds the new state. It is copied into the bean and
                                // the check type is set to 1 before the callback sees the bean.
                                checkBox.setChecked(!checkBox.isChecked());
                                bean.setChecked(checkBox.isChecked());
                                bean.setCheckType(1);
                                callback.onContactSelected2(bean);
                            }
                        } else {
                            if (sourceType == 5) {
                                // isFastClick drops repeated taps before a call or a new screen is
                                // started.
                                if (AppUtil.isFastClick()) {
                                    return;
                                }

                                CallHelper.getInstance().call(person, activity);
                            } else {/*查看成员资料*/
                                if (AppUtil.isFastClick()) {
                                    return;
                                }

                                Intent intentDetail = new Intent(activity, DetailsActivity.class);
                                // putExtra with an object only compiles if PersonInfo is
                                // Serializable or Parcelable, so that type must stay so.
                                intentDetail.putExtra("orgMembSumInfo", person);
                                LogUtils.logInfo("jdoe", "orgMembSumInfo===" + person);
                                activity.startActivity(intentDetail);
                                AppUtil.transitionSlide(activity);
                            }
                        }
                    } else {
                        // Forwarding: every message is readdressed from the current user to this
                        // person, with headline type for sec.y and chat type otherwise. All of
                        // them share one conversation id, made of the user's jid, a slash and the
                        // person's jid. The ChatMsg objects from chatMsgs are changed in place and
                        // reused, not copied.
                        chatEntity = new ChatEntity();
                        List<ChatMsg> chatMsgs1 = new ArrayList<ChatMsg>();
                        for (int i = 0; i < chatMsgs.size(); i++) {
                            ChatMsg chatMsg = chatMsgs.get(i);
                            chatEntity.setConversationId(GeneralManager.getUserJid2() + "/" + person.getJid());
                            chatEntity.setIconUrl(person.getHeadIconUrl());
                            if (TextUtils.equals(person.getJid(), "sec.y")) {
                                chatEntity.setConversationType(Message.Type.headline.toString());
                            } else {
                                chatEntity.setConversationType(Message.Type.chat.toString());
                            }
                            chatEntity.setName(person.getName());
                            chatEntity.setJid(person.getJid());
                            chatMsg.setToUser(chatEntity.getJid());

                            if (TextUtils.equals(person.getJid(), "sec.y")) {
                                chatMsg.setMsgType(Message.Type.headline.toString());
                            } else {
                                chatMsg.setMsgType(Message.Type.chat.toString());
                            }

                            chatMsg.setFromUser(GeneralManager.getUserJid2());
                            chatMsg.setConversationId(chatEntity.getConversationId());
                            chatMsgs1.add(chatMsg);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("type_file", fileType);
                        intent.putExtra("type_chat", 1);
                        // The cast picks the Serializable overload of putExtra; ArrayList
                        // implements Serializable.
                        intent.putExtra("chat_msg", (Serializable) chatMsgs1);
                        intent.putExtra("chat_data", chatEntity);
                        // SINGLE_TOP reuses a ChatActivity that is already at the top of the stack
                        // instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setClass(activity, ChatActivity.class);

                        // Only the first message's type chooses the dialog. The intent is handed
                        // to the dialog and is not started here.
                        if (chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_RICH_TEXT) { //富文本的对话框显示不同
                            DialogUtils.showSendRichTextDialog(person.getName(), chatMsgs1, activity, intent);
                        } else {
                            DialogUtils.showSendChatDialog(person.getName(), chatMsgs1, activity, intent);
                        }

                    }
                }
            });
        } else {
            // Clearing the listener matters because convertView may still carry one from an
            // earlier row.
            layoutItem.setOnClickListener(null);
            checkBox.setChecked(true);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // In sourceType 8, only rows in SelectActivity.initialContacts are disabled. Rows that are
        // only in selectedContacts stay enabled here, although getView removes their click
        // listener.
        SelectContactBean contactBean = (SelectContactBean) getItem(position);
        if (SelectActivity.initialContacts.contains(contactBean) && sourceType == 8)
            return false;
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row.
        return false;
    }
}
