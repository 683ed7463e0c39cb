/*
 * Renders mixed search results, where each SearchBean carries a tag that picks the row kind: tags
 * 0 and 6 are people, 1 and 2 are groups, 3 is a phone contact, and any other tag gets a row with
 * a blank name. Rows show a section header on the first position, an avatar, a name with the
 * search key highlighted through HTML, and a member count for groups. A row tap is routed by
 * chatMode, which setChatSource sets together with the messages to forward. Mode 1 forwards
 * chatMsgs to a person or group through a send dialog, mode 3 calls a contact or opens phone
 * contact details, and any other mode opens a details, group chat or record search screen. The
 * chatEntity field is rebuilt on each tap and filled in by the chosen branch or helper.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CallHelper;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.PContactDetailsActivity;
import com.alverio.school.view.activity.SearchAllRecordActivity;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchNoticeBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * 搜索结果的adapter
 * 注意: 使用的是SearchBean封装的数据
 */

public class SearchResultAdapter2 extends BaseAdapter {

	/**
	 * Child views are cached as the row tag and refilled on each bind.
	 */
	static class SearchViewHolder {
		CircleImageView avatarView;
		TextView titleView;
		TextView numberView;
		TextView nameView;
		TextView nicknameView;
		View dividerView;
		Button moreButton;
	}

	private Activity activity;

	List<SearchBean> searchBeans;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	/**
	 * Used to highlight names and passed on to the record search screen; starts empty.
	 */
	private String searchKey = "";

	/**
	 * 聊天来源模式，1 表示转发消息
	 */
	private int chatMode;

	/**
	 * Messages to forward in mode 1; openPersonChat and openGroupChat rewrite these same objects.
	 */
	private List<ChatMsg> chatMsgs;

	/**
	 * Passed unchanged to ChatActivity as the type_file extra when forwarding.
	 */
	private int fileType;

	private View.OnClickListener clickListener;

	private boolean selectable = false;

	public SearchResultAdapter2() {
		super();
	}

	/**
	 * Keeps the given list itself, so replaceResults refills the caller's list in place.
	 */
	public SearchResultAdapter2(Activity activity, List<SearchBean> searchBeans, int fileType) {
		this.activity = activity;
		this.searchBeans = searchBeans;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		this.fileType = fileType;
	}

	public SearchResultAdapter2(Activity activity, List<SearchBean> searchBeans, int fileType, View.OnClickListener clickListener) {
		this.activity = activity;
		this.searchBeans = searchBeans;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		this.fileType = fileType;
		this.clickListener = clickListener;
	}

	/**
	 * 新聊天的来源模式
	 * 
	 * @param mode 1 表示转发消息
	 */
	public void setChatSource(int mode, List<ChatMsg> msgs) {
		// Must be set before rows are tapped; without it chatMode stays 0 and taps open detail
		// screens.
		this.chatMode = mode;
		this.chatMsgs = msgs;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void replaceResults(List<SearchBean> searchBeans, String search_key) {
		if (searchBeans == null) {
			return;
		}
		// The copy keeps the data when the adapter's own list is passed in, since clear would
		// empty it before addAll reads it.
		List<SearchBean> tempArrayList = new ArrayList<SearchBean>();

		tempArrayList.addAll(searchBeans);

		if (tempArrayList != null) {
			this.searchBeans.clear();
			this.searchBeans.addAll(tempArrayList);
		}
		searchKey = search_key;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (searchBeans == null)
			return 0;
		return searchBeans.size();
	}

	@Override
	public Object getItem(int position) {
		if (searchBeans == null)
			return null;
		return searchBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SearchViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new SearchViewHolder();
			convertView = inflater.inflate(R.layout.item_search, parent, false);
			viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_item_search);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_search_title);
			viewHolder.numberView = (TextView) convertView.findViewById(R.id.tv_search_number);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_search_name);
			viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.tv_search_nickname);
			viewHolder.dividerView = convertView.findViewById(R.id.v_line);
			viewHolder.moreButton = (Button) convertView.findViewById(R.id.btn_search_more);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchViewHolder) convertView.getTag();
		}

		// 声明实例
		final SearchBean bean = (SearchBean) getItem(position);
		if (bean == null) {
			return convertView;
		} else {
			PersonInfo person = null;
			GroupInfo group = null;
			PhoneContact phoneContact = null;
			// 封装的数据
			SearchChatBean chatBean = bean.getSearchChatBean();
			// Declared final because the tag 4 click reads the notice's sender from it.
			final SearchNoticeBean noticeBean = bean.getSearchNoticeBean();
			// When there is no chat bean, the person comes from the notice bean, and group and
			// phone contact stay null.
			if (chatBean == null) {
				person = noticeBean.getPersonInfo();
			} else {
				person = chatBean.getPersonInfo();
			}

			if (chatBean == null) {
				group = null;
			} else {
				group = chatBean.getGroupInfo();
			}

			if (chatBean == null) {
				phoneContact = null;
			} else {
				phoneContact = chatBean.getPhoneContact();
			}

			String name = "";
			// Tags 4 and 5 fall to the default case, so name stays empty for them.
			switch (bean.getTag()) {
			// 联系人
			case 0:
				// The header shows only on row 0, labelled from that row's tag; every later row
				// hides it, including recycled row views.
				if (position == 0) {
					viewHolder.titleView.setText(R.string.contact_list);
					viewHolder.titleView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.titleView.setVisibility(View.GONE);
				}

				// Person type 1 uses the chat image options and any other type uses the status
				// options, both chosen by sex.
				imageLoader.displayImage((person.getHeadIconUrl() == null) ? "" : person.getHeadIconUrl(), viewHolder.avatarView, (person.getType() == 1) ? AppUtil.getChatImageOptions(person.getSex()) : AppUtil.getStatusImageOptions(person.getSex()));
				// The name and two sort keys are matched against searchKey; the result is markup
				// that Html.fromHtml renders further down.
				name = AppUtil.highlightMatch(person.getName(), person.getNameSortKey1(), person.getNameSortKey2(), searchKey);
				viewHolder.numberView.setVisibility(View.GONE);
				break;

			// 讨论组
			case 1:
				// 群组
			case 2:
				if (position == 0) {
					// Tag 1 labels the header as a discussion group, and tag 2 as a contact group.
					viewHolder.titleView.setText((bean.getTag() == 1) ? R.string.group_discussion : R.string.contact_group);
					viewHolder.titleView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.titleView.setVisibility(View.GONE);
				}

				imageLoader.displayImage((group.getIconUrl() == null) ? "" : group.getIconUrl(), viewHolder.avatarView, AppUtil.getAvatarOptions(group.getType()));
				name = AppUtil.highlightMatch(group.getName(), group.getNameSortKey1(), group.getNameSortKey2(), searchKey);
				int memberCount = group.getMemberCount();
				viewHolder.numberView.setVisibility(View.VISIBLE);
				// For example, a group with 12 members shows as (12).
				viewHolder.numberView.setText("(" + memberCount + ")");
				break;

			// 手机联系人
			case 3:
				if (position == 0) {
					viewHolder.titleView.setText(R.string.contacts_phone);
					viewHolder.titleView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.titleView.setVisibility(View.GONE);
				}

				imageLoader.displayImage(AppUtil.isBlank(phoneContact.getAvator()) ? "" : phoneContact.getAvator(), viewHolder.avatarView, AppUtil.getStatusImageOptions(-1));
				name = AppUtil.highlightMatch(phoneContact.getName(), phoneContact.getNameSortKey1(), phoneContact.getNameSortKey2(), searchKey);
				viewHolder.numberView.setVisibility(View.GONE);
				break;

			// 企业成员
			case 6:
				if (position == 0) {
					viewHolder.titleView.setText(R.string.moos_member);
					viewHolder.titleView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.titleView.setVisibility(View.GONE);
				}

				imageLoader.displayImage((person.getHeadIconUrl() == null) ? "" : person.getHeadIconUrl(), viewHolder.avatarView, (person.getType() == 1) ? AppUtil.getChatImageOptions(person.getSex()) : AppUtil.getStatusImageOptions(person.getSex()));
				name = AppUtil.highlightMatch(person.getName(), person.getNameSortKey1(), person.getNameSortKey2(), searchKey);
				viewHolder.numberView.setVisibility(View.GONE);
				break;

			default:
				viewHolder.titleView.setVisibility(View.GONE);
				imageLoader.displayImage("", viewHolder.avatarView, AppUtil.getStatusImageOptions(-1));
				viewHolder.numberView.setVisibility(View.GONE);
				break;

			}

			// A blank name clears the name view's text.
			if (!AppUtil.isBlank(name)) {
				viewHolder.nameView.setText(Html.fromHtml(name));
			} else {
				viewHolder.nameView.setText("");
			}

			String intro = "";

			if (!AppUtil.isBlank(intro)) {
				viewHolder.nicknameView.setText("");
				viewHolder.nicknameView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.nicknameView.setVisibility(View.GONE);
			}

			// Final copies let the click listener use the values picked for this bind.
			final PersonInfo info = person;
			final PhoneContact phonecontact = phoneContact;
			final GroupInfo groupInfo = group;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A fresh entity on each tap means fields from an earlier tap never carry
					// over; the branches and helpers below fill this field.
					chatEntity = new ChatEntity();
					// Mode 1 does nothing when there are no messages, or for tags 3, 4 and 5.
					if (chatMode == 1) {
						if (chatMsgs != null) {
							Intent intent = new Intent();
							switch (bean.getTag()) {
							case 0:
							case 6:
								openPersonChat(info, intent);
								break;

							case 1:
							case 2:
								openGroupChat(groupInfo, intent, "");
								break;
							}
						}
					} else if (chatMode == 3) {
						// Mode 3 handles only tags 0 and 3; taps on rows with any other tag are
						// ignored.
						switch (bean.getTag()) {
						case 0:
							CallHelper.getInstance().call(info, activity);
							break;

						case 3:
							Intent i = new Intent();
							i.setClass(activity, PContactDetailsActivity.class);
							// The phone contact is read again from the bean rather than from the
							// captured copy; both come from the same chat bean.
							i.putExtra("phoneContact", bean.getSearchChatBean().getPhoneContact());
							activity.startActivity(i);
							AppUtil.transitionSlide(activity);
							break;
						}

					} else {
						Intent intent = new Intent();
						switch (bean.getTag()) {
						case 0:
						case 6:
							intent.putExtra("orgMembSumInfo", info);
							intent.setClass(activity, DetailsActivity.class);
							break;

						case 3:
							intent.setClass(activity, DetailsActivity.class);
							intent.putExtra("orgMembSumInfo", phonecontact);
							break;

						case 1:
						case 2:
							// 退出已开启的聊天界面
							MainApplication.finishChatActivities();

							// The conversation id joins the user's jid and the group jid with a
							// slash, so user me and group g1 give me/g1.
							chatEntity.setConversationId(GeneralManager.getUserJid2() + "/" + groupInfo.getJid());
							chatEntity.setIconUrl(groupInfo.getIconUrl());
							chatEntity.setJid(groupInfo.getJid());
							chatEntity.setName(groupInfo.getName());
							chatEntity.setGroupType(groupInfo.getType());
							chatEntity.setConversationType(Message.Type.groupchat.toString());
							// type_chat is 0 here, while the forward helpers send 1.
							intent.putExtra("type_chat", 0);
							intent.putExtra("chat_data", chatEntity);
							intent.putExtra("groupType", groupInfo.getType());
							intent.setClass(activity, ChatActivity.class);
							break;

						case 4:
							intent.putExtra("searchKey", searchKey);
							intent.putExtra("converstationId", noticeBean.getNotice().getFromUser());
							// The search type is the char '1', so it is stored as a char extra
							// rather than an int or a String.
							intent.putExtra("searchType", '1');
							intent.setClass(activity, SearchAllRecordActivity.class);
							break;

						case 5:
							intent.putExtra("orgMembSumInfo", phonecontact);
							intent.setClass(activity, DetailsActivity.class);
							break;
						}
						activity.startActivity(intent);
						AppUtil.transitionSlide(activity);
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Called only from the mode 1 tap, after chatEntity has been renewed and chatMsgs checked for
	 * null.
	 */
	private void openPersonChat(PersonInfo personInfo, Intent intent) {
		List<ChatMsg> messages = new ArrayList<ChatMsg>();
		ChatMsg msg;
		// Each message is rewritten in place for this person: the sender becomes the user, and the
		// receiver, conversation and type come from the entity. The entity fields are set again on
		// every pass, always to the same values.
		for (int i = 0; i < chatMsgs.size(); i++) {
			msg = chatMsgs.get(i);
			chatEntity.setConversationId(GeneralManager.getUserJid2() + "/" + personInfo.getJid());
			chatEntity.setIconUrl(personInfo.getHeadIconUrl());
			// The jid "sec.y" gets a headline conversation; every other person gets a plain chat.
			if (TextUtils.equals(personInfo.getJid(), "sec.y")) {
				chatEntity.setConversationType(Message.Type.headline.toString());
			} else {
				chatEntity.setConversationType(Message.Type.chat.toString());
			}

			chatEntity.setName(personInfo.getName());
			chatEntity.setJid(personInfo.getJid());
			msg.setFromUser(GeneralManager.getUserJid2());
			msg.setConversationId(chatEntity.getConversationId());
			msg.setMsgType(chatEntity.getConversationType());
			msg.setToUser(chatEntity.getJid());
			messages.add(msg);
		}

		intent.putExtra("type_chat", 1);
		intent.putExtra("type_file", fileType);
		// ArrayList is Serializable, so the cast holds; the messages inside must also be
		// serializable for the extra to be written.
		intent.putExtra("chat_msg", (Serializable) messages);
		intent.putExtra("chat_data", chatEntity);
		// SINGLE_TOP reuses a ChatActivity already on top of the stack instead of stacking a
		// second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(activity, ChatActivity.class);

		// The first message's type picks the dialog, and the intent is handed to the dialog helper
		// rather than started here. Any other type, or an empty list, opens nothing from this
		// method.
		if (chatMsgs != null && chatMsgs.size() > 0 && (chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT || chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_FILE)) {
			DialogUtils.showSendChatDialog(personInfo.getName(), messages, activity, intent);
		} else if (chatMsgs != null && chatMsgs.size() > 0 && chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_RICH_TEXT) {
			DialogUtils.showSendRichTextDialog(personInfo.getName(), messages, activity, intent);
		}
	}

	/**
	 * Same steps as openPersonChat, but for a group: messages get the groupchat type, and the
	 * entity also records the group type.
	 */
	private void openGroupChat(GroupInfo groupInfo, Intent intent, String targetName) {
		List<ChatMsg> messages = new ArrayList<ChatMsg>();
		ChatMsg msg;
		for (int i = 0; i < chatMsgs.size(); i++) {
			msg = chatMsgs.get(i);
			chatEntity.setConversationId(GeneralManager.getUserJid2() + "/" + groupInfo.getJid());
			chatEntity.setIconUrl(groupInfo.getIconUrl());
			chatEntity.setJid(groupInfo.getJid());
			chatEntity.setName(groupInfo.getName());
			chatEntity.setConversationType(Message.Type.groupchat.toString());
			chatEntity.setGroupType(groupInfo.getType());
			msg.setToUser(chatEntity.getJid());
			msg.setFromUser(GeneralManager.getUserJid2());
			msg.setMsgType(Message.Type.groupchat.toString());
			msg.setConversationId(chatEntity.getConversationId());
			messages.add(msg);
		}

		intent.putExtra("type_chat", 1);
		intent.putExtra("type_file", fileType);
		intent.putExtra("chat_msg", (Serializable) messages);
		intent.putExtra("chat_data", chatEntity);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(activity, ChatActivity.class);

		// As in openPersonChat, the first message's type chooses which dialog receives the intent,
		// titled with the group name.
		if (chatMsgs != null && chatMsgs.size() > 0 && (chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT || chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_FILE)) {
			DialogUtils.showSendChatDialog(groupInfo.getName(), messages, activity, intent);
		} else if (chatMsgs != null && chatMsgs.size() > 0 && chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_RICH_TEXT) {
			DialogUtils.showSendRichTextDialog(groupInfo.getName(), messages, activity, intent);
		}
	}

	/**
	 * Renewed on each row tap, then filled by the chosen branch or helper and passed on as
	 * chat_data.
	 */
	private ChatEntity chatEntity;
}
