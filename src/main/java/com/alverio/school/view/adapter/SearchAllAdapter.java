/*
 * Lists mixed search results for a ListView, drawing each SearchBean row from one shared item
 * layout. The row's tag picks how it looks: a person, group, phone contact or member row, or a
 * prompt to search the server. getView binds the row, uses the tags of neighbouring rows to decide
 * whether to show a section header and a more button, and wires three click listeners. What a
 * click does depends on searchType, fixed at construction: type 1 starts a confirm-and-send flow
 * through openPersonChat or openGroupChat for the held chatMsgs, type 3 places a call or shows a
 * phone contact, and other values open a chat or details screen. updateResults replaces the rows
 * and the highlight key together.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.alverio.school.view.activity.SearchAllDetailsActivity;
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

public class SearchAllAdapter extends BaseAdapter{

	private Activity activity;
	/**
	 * Backing list. updateResults clears and refills this same object, so it must be mutable, and
	 * the list the caller passed to the constructor changes along with it.
	 */
	List<SearchBean> results ;
	private LayoutInflater inflater;
	/**
	 * Mode chosen by the caller. With 1, item clicks forward chatMsgs and more-clicks carry them
	 * along; with 3, item clicks call a person or show a phone contact; any other value opens
	 * chats or details.
	 */
	private int searchType;
	private ImageLoader imageLoader ;
	/**
	 * Messages forwarded when searchType is 1. openPersonChat and openGroupChat rewrite their
	 * addressing fields in place.
	 */
	private List<ChatMsg> chatMsgs;
	/**
	 * Sent as the type_file extra with forwarded messages and with type 1 more-clicks.
	 */
	private int fileType;
	public SearchAllAdapter(Activity context,List<SearchBean> results,List<ChatMsg> chatMsgs,int type,int fileType){
		this.activity = context ;
		this.results = results ;
		inflater = LayoutInflater.from(context);
		this.searchType = type;
		this.chatMsgs = chatMsgs;
		imageLoader = ImageLoader.getInstance() ;
		this.fileType = fileType;
	}
    /**
     * Replaced by a new entity on each item click and then filled in by openPersonChat or
     * openGroupChat. Those helpers never create one, so the click handler must set it before
     * calling them.
     */
    private ChatEntity chatEntity;
	
	public SearchAllAdapter() {
	}
	private String searchKey = "";
	/**
	 * Copies lists into tmp before clearing results, so the data survives even if the caller
	 * passes the very list already held as results. A null list leaves both the rows and the old
	 * key untouched.
	 */
	public void updateResults(List<SearchBean> lists,String searchKey){
		if(lists==null){
			return;
		}
		List<SearchBean> tmp = new ArrayList<SearchBean>();
		tmp.addAll(lists);
		if(tmp != null){
			this.results.clear();
			this.results.addAll(tmp);
		}
		this.searchKey = searchKey;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null results list, as left by the no-arg constructor, counts as zero rows.
		return results == null?0:results.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns null only for a null or empty list; any other position must be in range. getView
		// relies on this when it reads rows i-3 through i+1.
		return (results == null||results.size()==0)?null:results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder vh;
		// Recycled rows carry their ViewHolder in the view tag, so each inflated row runs the
		// findViewById lookups only once.
		if(view == null){
			vh = new ViewHolder() ;
			view = inflater.inflate(R.layout.item_all_search, viewGroup, false);
			vh.avatarView = (CircleImageView)view.findViewById(R.id.iv_item_search);
			vh.titleView = (TextView)view.findViewById(R.id.tv_search_title);
			vh.titleLayout = (LinearLayout)view.findViewById(R.id.ll_search_title);
			vh.emptyItemLayout = (LinearLayout)view.findViewById(R.id.ll_empty_item);
			vh.itemLayout = (RelativeLayout)view.findViewById(R.id.rl_item);
			vh.numberView = (TextView)view.findViewById(R.id.tv_search_number);
			vh.searchAllView = (TextView)view.findViewById(R.id.tv_search_all);
			vh.nameView = (TextView)view.findViewById(R.id.tv_search_name);
			vh.nicknameView = (TextView)view.findViewById(R.id.tv_search_nickname);
			vh.moreButton = (Button)view.findViewById(R.id.btn_search_more);
			vh.lineView = view.findViewById(R.id.v_line);
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		final SearchBean searchBean = (SearchBean)getItem(i);
		if(searchBean != null){
			SearchChatBean searchChatBeanTmp = searchBean.getSearchChatBean();
			SearchNoticeBean searchNoticeBean = searchBean.getSearchNoticeBean();
			String noticeContent = "";
			String content = "";
			// A bean without a chat part takes its person from the notice part. Groups and phone
			// contacts come only from the chat part, so they are null in that case.
			final PersonInfo personInfo = searchChatBeanTmp==null?searchNoticeBean.getPersonInfo():searchChatBeanTmp.getPersonInfo();
			final GroupInfo groupInfo = searchChatBeanTmp==null?null:searchChatBeanTmp.getGroupInfo();
			final PhoneContact phoneContact = searchChatBeanTmp ==null?null:searchChatBeanTmp.getPhoneContact();
			// Hide the server-search placeholder and its text first, since a recycled view may still
			// show them from an earlier tag 0 row (with that search's words).
			vh.emptyItemLayout.setVisibility(View.GONE);
			vh.searchAllView.setVisibility(View.GONE);
			// tag: 0 contact, 1/2 group, 3 phone contact, 6 member
			switch (searchBean.getTag()) {
			case 0:
				if(personInfo == null){
					break ;
				}
				// The contact header appears only at position 0, unlike the other cases, which
				// also show it where the tag changes.
				if(i == 0){
					vh.titleView.setText(R.string.contact_list);
					vh.titleLayout.setVisibility(View.VISIBLE);
				}else{
					vh.titleLayout.setVisibility(View.GONE);
				}
				// A non-zero profile id, or the jid sec.y, marks a real contact row. Anything else
				// turns the row into the server-search prompt built in the else branch.
				if(personInfo.getProfileId()!=0||TextUtils.equals(personInfo.getJid(), "sec.y")){
					imageLoader.displayImage(personInfo.getHeadIconUrl()==null?"":personInfo.getHeadIconUrl(), vh.avatarView,personInfo.getType()==1?AppUtil.getContactAvatarOptions(personInfo.getSex()):AppUtil.getPersonHeadOptions(personInfo.getSex()));
					content = AppUtil.highlightMatch(personInfo.getName(),personInfo.getNameSortKey1(),personInfo.getNameSortKey2(),searchKey);
					vh.numberView.setVisibility(View.GONE);
					vh.itemLayout.setVisibility(View.VISIBLE);
					vh.emptyItemLayout.setVisibility(View.GONE);
					// The more button and line show on the last row of the list and on a contact
					// followed by a row with another tag. For example, with tags 0,0,1, row 0
					// hides them and row 1 shows them.
					if((results.size()-1 != i) && (results.size() <= i+1 || ((SearchBean)getItem(i+1)).getTag() == 0)){
						vh.moreButton.setVisibility(View.GONE);
						vh.lineView.setVisibility(View.GONE);
					}else{
						vh.moreButton.setVisibility(View.VISIBLE);
						vh.lineView.setVisibility(View.VISIBLE);
					}
				}else{
					vh.itemLayout.setVisibility(View.GONE);
					vh.moreButton.setVisibility(View.GONE);
					vh.lineView.setVisibility(View.GONE);
					vh.emptyItemLayout.setVisibility(View.VISIBLE);
					vh.searchAllView.setVisibility(View.VISIBLE);
					String tmpSearch = searchKey;
					// Keys longer than 8 characters are cut; a 10-character key shows its first 8
					// characters followed by three dots.
					if(searchKey.length() > 8){
						tmpSearch = searchKey.substring(0, 8)+"...";
					}
					vh.searchAllView.setText(Html.fromHtml("<u>到服务器搜索“"+tmpSearch+"”</u>"));
				}
				break;
			case 6:
				if(personInfo == null){
					break ;
				}
				// The header shows at position 0 and where the tag changes from the previous row.
				if(i == 0 || (i > 0 && ((SearchBean)getItem(i-1)).getTag() != searchBean.getTag())){
					vh.titleView.setText(R.string.moos_member);
					vh.titleLayout.setVisibility(View.VISIBLE);
				}else{
					vh.titleLayout.setVisibility(View.GONE);
				}
				imageLoader.displayImage(personInfo.getHeadIconUrl()==null?"":personInfo.getHeadIconUrl(), vh.avatarView,personInfo.getType()==1?AppUtil.getContactAvatarOptions(personInfo.getSex()):AppUtil.getPersonHeadOptions(personInfo.getSex()));
				content = AppUtil.highlightMatch(personInfo.getName(),personInfo.getNameSortKey1(),personInfo.getNameSortKey2(),searchKey);
				vh.numberView.setVisibility(View.GONE);
				vh.itemLayout.setVisibility(View.VISIBLE);
				vh.emptyItemLayout.setVisibility(View.GONE);
				// Compares with row i-3 to decide whether this member row becomes a more-only row
				// with its content hidden. For example, with members starting at position 1, row 4
				// finds position 1 also tagged 6, so only its more button and line show.
				if(i > 3 && ((SearchBean)getItem(i-3)).getTag() == searchBean.getTag()){
					vh.itemLayout.setVisibility(View.GONE);
					vh.moreButton.setVisibility(View.VISIBLE);
					vh.lineView.setVisibility(View.VISIBLE);
				}else{
					vh.itemLayout.setVisibility(View.VISIBLE);
					vh.moreButton.setVisibility(View.GONE);
					vh.lineView.setVisibility(View.GONE);
				}
				break;
			case 1:
				if(groupInfo == null){
					break ;
				}
				if(i == 0 || (i > 0 && ((SearchBean)getItem(i-1)).getTag() != searchBean.getTag())){
					// Both group cases share this expression: in case 1 it gives the discussion
					// title, in case 2 the contact-group title.
					vh.titleView.setText(searchBean.getTag() == 1? R.string.group_discussion : R.string.contact_group);
					vh.titleLayout.setVisibility(View.VISIBLE);
				}else{
					vh.titleLayout.setVisibility(View.GONE);
				}
				imageLoader.displayImage(groupInfo.getIconUrl()==null?"":groupInfo.getIconUrl(), vh.avatarView,AppUtil.getAvatarOptions(groupInfo.getType()));
				content = AppUtil.highlightMatch(groupInfo.getName(),groupInfo.getNameSortKey1(),groupInfo.getNameSortKey2(),searchKey);
				int count = groupInfo.getMemberCount();
				vh.numberView.setVisibility(View.VISIBLE);
				// The member count is shown in brackets, so 12 becomes (12).
				vh.numberView.setText("("+count+")");
				vh.itemLayout.setVisibility(View.VISIBLE);
				// When row i-2 has the same group tag, this row shows the more button and line
				// while keeping its content visible. For example, groups at positions 0 to 2 show
				// them only on row 2.
				if(i > 1 && ((SearchBean)getItem(i-2)).getTag() == searchBean.getTag()){
					vh.lineView.setVisibility(View.VISIBLE);
					vh.moreButton.setVisibility(View.VISIBLE);
				}else{
					vh.moreButton.setVisibility(View.GONE);
					vh.lineView.setVisibility(View.GONE);
				}
				break;
			case 2:
				if(groupInfo == null){
					break ;
				}
				if(i == 0 || (i > 0 && ((SearchBean)getItem(i-1)).getTag() != searchBean.getTag())){
					vh.titleView.setText(searchBean.getTag() == 1? R.string.group_discussion : R.string.contact_group);
					vh.titleLayout.setVisibility(View.VISIBLE);
				}else{
					vh.titleLayout.setVisibility(View.GONE);
				}
				imageLoader.displayImage(groupInfo.getIconUrl()==null?"":groupInfo.getIconUrl(), vh.avatarView,AppUtil.getAvatarOptions(groupInfo.getType()));
				content = AppUtil.highlightMatch(groupInfo.getName(),groupInfo.getNameSortKey1(),groupInfo.getNameSortKey2(),searchKey);
				count = groupInfo.getMemberCount();
				vh.numberView.setVisibility(View.VISIBLE);
				vh.numberView.setText("("+count+")");
				vh.itemLayout.setVisibility(View.VISIBLE);
				if(i > 1 && ((SearchBean)getItem(i-2)).getTag() == searchBean.getTag()){
					vh.lineView.setVisibility(View.VISIBLE);
					vh.moreButton.setVisibility(View.VISIBLE);
				}else{
					vh.moreButton.setVisibility(View.GONE);
					vh.lineView.setVisibility(View.GONE);
				}
				break;
			case 3:
				if(phoneContact == null){
					break ;
				}
				if(i == 0 || (i > 0 && ((SearchBean)getItem(i-1)).getTag() != 3)){
					vh.titleView.setText(R.string.contacts_phone);
					vh.titleLayout.setVisibility(View.VISIBLE);
				}else{
					vh.titleLayout.setVisibility(View.GONE);
				}
				imageLoader.displayImage(AppUtil.isEmpty(phoneContact.getAvator())?"":phoneContact.getAvator(), vh.avatarView,AppUtil.getPersonHeadOptions(-1));
				content = AppUtil.highlightMatch(phoneContact.getName(),phoneContact.getNameSortKey1(),phoneContact.getNameSortKey2(),searchKey);
				vh.numberView.setVisibility(View.GONE);
				vh.itemLayout.setVisibility(View.VISIBLE);
				// Phone contact rows keep the more button hidden before position 3 and whenever
				// row i-2 is not a phone contact. For example, with phone contacts at positions 2
				// to 4, row 4 sees row 2 tagged 3 and shows it.
				if((i < 3 ) || (i >= 3 && ((SearchBean)getItem(i-2)).getTag() != 3 )){
					vh.moreButton.setVisibility(View.GONE);
					vh.lineView.setVisibility(View.GONE);
				}else{
					vh.moreButton.setVisibility(View.VISIBLE);
					vh.lineView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			if(!AppUtil.isEmpty(content)){
				// content holds HTML produced by highlightMatch, so it is parsed rather than set
				// as plain text.
				vh.nameView.setText(Html.fromHtml(content));
			}
			if(!AppUtil.isEmpty(noticeContent)){
				vh.nicknameView.setText(noticeContent);
				vh.nicknameView.setVisibility(View.VISIBLE);
			}else{
				vh.nicknameView.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind, so a recycled row captures this row's
			// searchBean and entities, not those of an earlier row.
			vh.moreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    Intent intent = new Intent();
				    intent.setClass(activity, SearchAllDetailsActivity.class);
				    //搜索全部结果转向再次搜索界面携带参数
				    intent.putExtra("tag", searchBean.getTag());
				    // The extras depend on searchType. Type 1 adds the mode, the message list and
				    // the file type; type 3 adds only the mode; other modes send just the tag and
				    // the key.
				    if(searchType == 1){
				    	intent.putExtra("type", searchType);
						intent.putExtra("chatMsg", (Serializable)chatMsgs);
						intent.putExtra("type_file", fileType);
					}else if(searchType == 3){//通讯录
						intent.putExtra("type", searchType);
					}
					intent.putExtra("searchKey", searchKey);
                    activity.startActivity(intent);
                    AppUtil.playEnterAnimation(activity);
				}
			});
			
			vh.searchAllView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					    Intent intent = new Intent();
					    intent.setClass(activity, SearchAllDetailsActivity.class);
					    //搜索全部结果转向再次搜索界面携带参数
					    intent.putExtra("tag", searchBean.getTag());
					    // Unlike the more button, this path sends no type_file extra.
					    if(searchType == 1){
					    	intent.putExtra("type", searchType);
							intent.putExtra("chatMsg", (Serializable)chatMsgs);
						}
						intent.putExtra("searchKey", searchKey);
	                    activity.startActivity(intent);
	                    AppUtil.playEnterAnimation(activity);
				}
			});
			
			vh.itemLayout.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					 chatEntity = new ChatEntity();
					 if(searchType == 1){
						// With no messages to forward, a type 1 click does nothing. Tags 1 and 2
						// fall through to the group path, and tags 0 and 6 to the person path.
						if(chatMsgs != null){	 
							
							    Intent intent = new Intent();
								switch (searchBean.getTag()) {
								case 1:
									
								case 2:
									openGroupChat(groupInfo, intent, "");
									break;
								case 0:
									
								case 6:
									openPersonChat(personInfo, intent);
									break;
								default:
									break;
								}
							}
					 }else if(searchType == 3){//通讯录
						int tag3 = searchBean.getTag();
						// In contact mode only tag 0 and tag 3 rows react; other tags return
						// without any action.
						if(tag3 == 0){
							CallHelper.getInstance().call(personInfo, activity);
						}else if(tag3 == 3){
							Intent intent = new Intent();
							intent.setClass(activity, PContactDetailsActivity.class);
							intent.putExtra("phoneContact", searchBean.getSearchChatBean().getPhoneContact());
		                    activity.startActivity(intent);
		                    AppUtil.playEnterAnimation(activity);
						}else{
							return;
						}
					 
					 }else{
							Intent intent = new Intent();
							switch (searchBean.getTag()) {
							case 2:
							case 1:
								//进入群聊界面
								 String tmp = GeneralManager.getUserJid();
								 // The conversation id joins the user's jid and the group's jid
								 // with a slash. This path sends type_chat 0, where the forwarding
								 // helpers send 1.
								 chatEntity.setConversationId(tmp+"/"+groupInfo.getJid());
								 chatEntity.setIconUrl(groupInfo.getIconUrl());
								 chatEntity.setJid(groupInfo.getJid());
								 chatEntity.setName(groupInfo.getName());
								 chatEntity.setConversationType(Message.Type.groupchat.toString());
								 chatEntity.setGroupType(groupInfo.getType());
								 intent.putExtra("type_chat", 0);
								 intent.putExtra("chat_data", chatEntity);
								 intent.putExtra("groupType", groupInfo.getType());
								 intent.setClass(activity, ChatActivity.class);
								 break;
							case 0:
							case 6:
								//进入详情界面
								intent.putExtra("orgMembSumInfo", personInfo);
								intent.setClass(activity, DetailsActivity.class);
								break;
							case 3:
								intent.setClass(activity, PContactDetailsActivity.class);
								intent.putExtra("phoneContact", phoneContact);
								break;
							default:
								break;
							}
							// Started with whichever target class the tag selected above.
							activity.startActivity(intent);
		                    AppUtil.playEnterAnimation(activity);
					 }
				}
			});
		}
		
		return view;
	}
	
	/**
	 * Readdresses every held message to personInfo and packs the messages, with the shared
	 * chatEntity, into an intent for ChatActivity. It then passes both to a confirmation dialog
	 * chosen by the first message's type. The list is new but holds the same ChatMsg objects, so
	 * the entries of chatMsgs change in place. The entity fields are rewritten on each loop pass
	 * with the same values. With an empty list the loop never runs, and the entity keeps the blank
	 * state set by the click handler.
	 */
	private void openPersonChat(PersonInfo personInfo,Intent intent){
		List<ChatMsg> clone = new ArrayList<ChatMsg>();
		for(int i=0;i<chatMsgs.size();i++){		
			ChatMsg chatMsg =  chatMsgs.get(i);
			//组装chatEntity
			String tmp = GeneralManager.getUserJid();
			chatEntity.setConversationId(tmp+"/"+personInfo.getJid());
			chatEntity.setIconUrl(personInfo.getHeadIconUrl());
			// The jid sec.y gets the headline conversation type; every other person gets chat.
			if(TextUtils.equals(personInfo.getJid(), "sec.y")){
			    chatEntity.setConversationType(Message.Type.headline.toString());
			}else{
			    chatEntity.setConversationType(Message.Type.chat.toString());
			}
			chatEntity.setName(personInfo.getName());
			chatEntity.setJid(personInfo.getJid());
			//组装chatMsg
			chatMsg.setFromUser(GeneralManager.getUserJid());
			chatMsg.setConversationId(chatEntity.getConversationId());
			chatMsg.setMsgType(chatEntity.getConversationType());
			chatMsg.setToUser(chatEntity.getJid());
			clone.add(chatMsg);
		}
		intent.putExtra("type_chat", 1);
		intent.putExtra("type_file", fileType);
		intent.putExtra("chat_msg", (Serializable)clone);
		intent.putExtra("chat_data", chatEntity);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) ;
		intent.setClass(activity, ChatActivity.class);
		//弹出消息确认框
		if(chatMsgs != null && chatMsgs.size() > 0 && (chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT || chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_FILE)){
			DialogUtils.showSendChatDialog(personInfo.getName(), clone, activity, intent);
		}else if(chatMsgs != null && chatMsgs.size() > 0 && chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_RICH_TEXT){
			DialogUtils.showSendRichTextDialog(personInfo.getName(), clone, activity, intent);
		}
	}
	
	/**
	 * Does the same for a group: each message is addressed to the group jid with the groupchat
	 * type, and the entity also records the group type.
	 */
	private void openGroupChat(GroupInfo groupInfo,Intent intent,String groupId){
		List<ChatMsg> clone = new ArrayList<ChatMsg>();
		for(int i=0;i<chatMsgs.size();i++){		
			ChatMsg chatMsg =  chatMsgs.get(i);
			//组装chatEntity
			String tmp = GeneralManager.getUserJid();
			chatEntity.setConversationId(tmp+"/"+groupInfo.getJid());
			chatEntity.setIconUrl(groupInfo.getIconUrl());
			chatEntity.setJid(groupInfo.getJid());
			chatEntity.setName(groupInfo.getName());
			chatEntity.setConversationType(Message.Type.groupchat.toString());
			chatEntity.setGroupType(groupInfo.getType());
			//组装chatMsg
			chatMsg.setToUser(chatEntity.getJid());
			chatMsg.setFromUser(GeneralManager.getUserJid());
			chatMsg.setMsgType(Message.Type.groupchat.toString());
			chatMsg.setConversationId(chatEntity.getConversationId());
			clone.add(chatMsg);
		}
		intent.putExtra("type_chat", 1);
		intent.putExtra("type_file", fileType);
		intent.putExtra("chat_msg", (Serializable)clone);
		intent.putExtra("chat_data", chatEntity);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) ;
		intent.setClass(activity, ChatActivity.class);
		//弹出消息确认框
		if(chatMsgs != null && chatMsgs.size() > 0 && (chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT || chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_FILE)){
			DialogUtils.showSendChatDialog(groupInfo.getName(), clone, activity, intent);
		}else if(chatMsgs != null && chatMsgs.size() > 0 && chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_RICH_TEXT){
			DialogUtils.showSendRichTextDialog(groupInfo.getName(), clone, activity, intent);
		}
	}
	
	class ViewHolder{
		CircleImageView avatarView;
		TextView titleView;
		LinearLayout titleLayout;
		LinearLayout emptyItemLayout;
		RelativeLayout itemLayout;
		TextView numberView;
		TextView nameView;
		TextView searchAllView;
		TextView nicknameView;
		Button moreButton;
		View lineView;
	}

}
