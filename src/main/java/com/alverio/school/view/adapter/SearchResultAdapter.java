/*
 * Binds a mixed list of search hits to rows and routes row and button taps to other screens. Each
 * SearchBean carries a tag: 0 for a contact, 1 or 2 for a group, 3 for a chat record and 4 for a
 * notice. getView uses the tag to choose the section header, icon, highlighted name, count text
 * and whether the "more" button shows, by comparing each row's tag with the rows one and two
 * places above it, so results must arrive grouped by tag. When searchType is 1 a contact or group
 * tap asks for confirmation and then hands chatMsgs to ChatActivity for forwarding. Otherwise taps
 * open a details screen, a chat, or the matching record list.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.SearchAllRecordActivity;
import com.alverio.school.view.activity.SearchDetailsActivity;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchNoticeBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class SearchResultAdapter extends BaseAdapter{
	
	private Activity activity;
	/**
	 * Held by reference, so updateResults also changes the list the caller passed to the
	 * constructor.
	 */
	List<SearchBean> searchResults;
	private LayoutInflater inflater;
	/**
	 * Starts empty and changes only in updateResults. It feeds the name highlighting and is passed
	 * on to the screens opened from a tap.
	 */
	private String searchKey = "";
	private ImageLoader imageLoader;
	/**
	 * A value of 1 switches row and "more" taps to forwarding behaviour; any other value gives
	 * normal navigation.
	 */
	private int searchType;
	/**
	 * The messages to forward, read only when searchType is 1.
	 */
	private List<ChatMsg> chatMsgs;
	/**
	 * A new entity is created on every row tap and filled later by the send dialog callbacks. A
	 * second tap before confirming replaces it.
	 */
	private ChatEntity chatEntity;
	/**
	 * Leaves the list null, so getCount reports 0 rows.
	 */
	public SearchResultAdapter(){
		super();
	}
	public SearchResultAdapter(Activity activity, List<SearchBean> searchResults,List<ChatMsg> chatMsgs,int searchType){
		this.activity = activity;
		this.searchResults = searchResults;
		this.inflater = LayoutInflater.from(activity);
		this.searchType = searchType;
		this.chatMsgs = chatMsgs;
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * A null list is ignored, and searchKey then keeps its old value.
	 */
	public void updateResults(List<SearchBean> searchResults, String key) {
		if(searchResults==null){
			return;
		}
		// Copies before clearing because the caller may pass this adapter's own list; clearing
		// first would empty the source too and leave no rows.
		List<SearchBean> tempResults = new ArrayList<SearchBean>();
		tempResults.addAll(searchResults);
		if(tempResults!=null){
			this.searchResults.clear();
			this.searchResults.addAll(tempResults);
		}
		this.searchKey = key;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(this.searchResults == null){
			return 0;
		}
		return searchResults.size();
	}
	
	@Override
	public Object getItem(int position) {
		// On an empty list this returns null instead of throwing. Out-of-range positions on a
		// non-empty list still reach List.get.
		if (this.searchResults != null && this.searchResults.size() != 0) {
			return this.searchResults.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder{
		
		ImageView icon;
		TextView title;
		TextView name;
		TextView number;
		TextView nickname;
		Button moreButton;
		RelativeLayout itemLayout;
		View divider;
	}

	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if(convertView == null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_search, parent, false);
			holder.icon = (ImageView)view.findViewById(R.id.iv_item_search);
			holder.title = (TextView)view.findViewById(R.id.tv_search_title);
			holder.itemLayout =(RelativeLayout)view.findViewById(R.id.rl_item);
			holder.number = (TextView)view.findViewById(R.id.tv_search_number);
			holder.name = (TextView)view.findViewById(R.id.tv_search_name);
			holder.nickname = (TextView)view.findViewById(R.id.tv_search_nickname);
			holder.moreButton = (Button)view.findViewById(R.id.btn_search_more);
			holder.divider = view.findViewById(R.id.v_line);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}
		
		
		// A null bean returns the row as inflated or recycled, without binding any data.
		final SearchBean searchBean = (SearchBean)getItem(position);
		PersonInfo preunitPerson = null;
		GroupInfo preunitGroup = null;
		final SearchChatBean searchChatBean;
		final SearchNoticeBean searchNoticeBean;
		
		if(searchBean!=null){
			searchChatBean = searchBean.getSearchChatBean();
			searchNoticeBean = searchBean.getSearchNoticeBean();
			// The person comes from the chat bean when there is one, otherwise from the notice
			// bean. A group can only come from a chat bean.
			if(searchChatBean==null){
				preunitPerson = searchNoticeBean.getPersonInfo();
			} else {
				preunitPerson = searchChatBean.getPersonInfo();
			}
			if(searchChatBean==null){
				preunitGroup = null;
			}else {
				preunitGroup = searchChatBean.getGroupInfo();
			}
		} else {
			return view ;
		}
		
		final PersonInfo person = preunitPerson;
		final GroupInfo group = preunitGroup;
		
		
		String name = "";
		String nickname = "";
		// Rows are recycled, so header, count, button, name and icon are reset before binding.
		// Otherwise values from the previous use of the row would show through.
		holder.title.setVisibility(View.GONE);
		holder.number.setVisibility(View.GONE);
		holder.moreButton.setVisibility(View.GONE);
		holder.divider.setVisibility(View.GONE);
		holder.name.setText("");
		// Stops an image load started for an earlier row from landing on this reused ImageView.
		imageLoader.cancelDisplayTask(holder.icon);
		holder.icon.setImageDrawable(null);
		//set view
		switch (searchBean.getTag()) {
		case 0:
			if(person==null){
				break;
			}
			
			// The contact header appears only at position 0, so contacts are expected to lead the
			// list.
			if(position == 0){
				holder.title.setText(R.string.contact_list);
				holder.title.setVisibility(View.VISIBLE);
			}else {
				holder.title.setVisibility(View.GONE);
			}
			// The icon style depends on the person's type, with type 1 using the chat image
			// options. Both styles are keyed on sex.
			imageLoader.displayImage(person.getHeadIconUrl()==null?"":person.getHeadIconUrl(), holder.icon, person.getType()==1?AppUtil.getChatImageOptions(person.getSex()):AppUtil.getStatusImageOptions(person.getSex()));
			name = AppUtil.highlightMatch(person.getName(),person.getNameSortKey1(), person.getNameSortKey2(), searchKey);
			
			holder.number.setVisibility(View.GONE);
			
			// Contacts show "more" only on row 2, the third contact, when they start at row 0.
			if(position==2){
				holder.moreButton.setText("查看更多联系人");
				holder.moreButton.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
			}else {
				holder.moreButton.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
			}
			break;

		case 1:
		case 2:
			
			if(group==null){
				break;
			}
			
			// The group header shows at the top of the list or right after a contact row.
			if(position==0||(position>0&&((SearchBean)getItem(position-1)).getTag()==0)){
				holder.title.setText(R.string.contact_group);
				holder.title.setVisibility(View.VISIBLE);
			}else {
				holder.title.setVisibility(View.GONE);
			}
			imageLoader.displayImage(group.getIconUrl() == null ? "" : group.getIconUrl(), holder.icon, AppUtil.getAvatarOptions(group.getType()));
			name = AppUtil.highlightMatch(group.getName(),group.getNameSortKey1(),group.getNameSortKey2(),searchKey);
			
			int number = group.getMemberCount();
			holder.number.setVisibility(View.VISIBLE);
			holder.number.setText("("+number+")");	
			
			// Shows "more" when the row two places up has the same tag. For example, with groups
			// at rows 3–5, row 5 checks row 3 and shows the button, while row 4 checks row 2, a
			// contact, and hides it.
			if(position>=2&&((SearchBean)getItem(position-2)).getTag()==searchBean.getTag()){
				holder.moreButton.setText("查看更多群组");
				holder.moreButton.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
			}else {
				holder.moreButton.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
			}
			
			break;
		case 3:
			// Record and notice headers show whenever the tag differs from the row above.
			if(position==0||(position>0&&((SearchBean)getItem(position-1)).getTag()!=3)){
				holder.title.setText(R.string.search_history);
				holder.title.setVisibility(View.VISIBLE);
			}else {
				holder.title.setVisibility(View.GONE);
			}
			
			if(searchChatBean.getType()==0){//私人
				if(person==null){
					break;
				}
				imageLoader.displayImage(person.getHeadIconUrl() == null ? "" : person.getHeadIconUrl(), holder.icon, AppUtil.getStatusImageOptions(person.getSex()));
				name = person.getName();
				holder.number.setVisibility(View.GONE);
			}else {
				if(group==null){
					break;
				}
				imageLoader.displayImage(group.getIconUrl() == null ? "" : group.getIconUrl(), holder.icon, AppUtil.getAvatarOptions(group.getType()));
				number = group.getMemberCount();
				name = group.getName();
				holder.number.setVisibility(View.VISIBLE);
				holder.number.setText("("+number+")");	
			}
			
			if(position>=2&&((SearchBean)getItem(position-2)).getTag()==searchBean.getTag()){
				holder.moreButton.setText("查看更多通信记录");
				holder.moreButton.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
			}else {
				holder.moreButton.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
			}
			
			// The subtitle is the number of matching records followed by fixed text. The name gets
			// the green highlight rather than the sort-key match used for contacts and groups.
			nickname = searchChatBean.getCount()+"条相关通信记录";
			name = AppUtil.highlightGreen(name, searchKey);
			break;
		case 4:
			if(position==0||(position>0&&((SearchBean)getItem(position-1)).getTag()!=4)){
				holder.title.setText(R.string.search_msg);
				holder.title.setVisibility(View.VISIBLE);
			}else {
				holder.title.setVisibility(View.GONE);
			}
			if(searchNoticeBean==null||person==null){
				break;
			}
			imageLoader.displayImage(person.getHeadIconUrl() == null ? "" : person.getHeadIconUrl(), holder.icon, AppUtil.getStatusImageOptions(person.getSex()));
			name = person.getName();
			holder.number.setVisibility(View.GONE);
			if(position>=2&&((SearchBean)getItem(position-2)).getTag()==searchBean.getTag()){
				holder.moreButton.setText("查看更多通知消息");
				holder.moreButton.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
			}else {
				holder.moreButton.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
			}
			
			nickname = searchNoticeBean.getCount()+"条相关通知消息";
			name = AppUtil.highlightGreen(name, searchKey);
			break;
		
		default:
			break;
		}
		
		
		// A blank name leaves holder.name empty.
		if(!AppUtil.isBlank(name)){
			holder.name.setText(Html.fromHtml(name));
		}
		if(!AppUtil.isBlank(nickname)){
			holder.nickname.setText(nickname);
			holder.nickname.setVisibility(View.VISIBLE);
		} else {
			holder.nickname.setVisibility(View.GONE);
		}
		
		
		
		// A new listener is set on every bind so the click uses this row's bean, not the bean of
		// the row's earlier use.
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, SearchDetailsActivity.class);
				
				switch (searchBean.getTag()) {
				case 0:
					intent.putExtra("tag", 0);
					break;
				case 1:
					intent.putExtra("tag", 1);
					break;
				case 2:
					intent.putExtra("tag", 2);
					break;
				case 3:
					intent.putExtra("tag", 3);
					break;
				case 4:
					intent.putExtra("tag", 4);
					break;
				default:
					break;
				}
				
				if(searchType == 1){//转发功能
					// The messages travel as one serializable extra, so the list implementation
					// must be serializable.
					intent.putExtra("type", searchType);
					intent.putExtra("chatMsg", (Serializable)chatMsgs);
				}
				// The current screen finishes after the details screen opens, so back does not
				// return here.
				intent.putExtra("searchKey", searchKey);
				activity.startActivity(intent);
				AppUtil.transitionSlide(activity);
				activity.finish();
			}
		});
		
		
	
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chatEntity = new ChatEntity();
				if(searchType == 1){
					String subtitle = "";
					
					// Open chat and forward-selection screens are closed before the confirmation
					// dialog shows. Record and notice rows do nothing in this mode.
					if(chatMsgs!=null){
						MainApplication.finishChatActivities();
						MainApplication.finishForwardSelectActivities();
						Intent intentTemp = new Intent();
						switch (searchBean.getTag()) {
						case 0:
							sendToPerson(person, intentTemp);
							break;
						case 1:
						case 2:
							sendToGroup(group, intentTemp,subtitle);
							break;
						default:
							break;
						}
					}
					
				}else {//正常聊天跳转
					Intent intent = new Intent();
					switch (searchBean.getTag()) {
					case 0:
						intent.putExtra("orgMembSumInfo", person);
						intent.setClass(activity, DetailsActivity.class);
						break;
					case 1:
					case 2:
						MainApplication.finishChatActivities();
						// The conversation id is the user's own JID, a slash, then the group's
						// JID. The send methods build ids the same way.
						chatEntity.setConversationId(GeneralManager.getUserJid2() + "/" + group.getJid());
						chatEntity.setIconUrl(group.getIconUrl());
						chatEntity.setJid(group.getJid());
						chatEntity.setName(group.getName());
						chatEntity.setConversationType(Message.Type.groupchat.toString());
						chatEntity.setGroupType(group.getType());
						intent.putExtra("type_chat", 0);
						intent.putExtra("chat_data", chatEntity);
						intent.putExtra("groupType", group.getType());
						intent.setClass(activity, ChatActivity.class);
						break;
					case 3:
						intent.putExtra("searchKey", searchKey);
						intent.putExtra("converstationId", searchChatBean.getConversationId());
						// Passed as a char extra, so the receiving side must read it as a char
						// with the key spelled exactly as here.
						intent.putExtra("searchType", '0');
						intent.setClass(activity, SearchAllRecordActivity.class);
						break;
					case 4:
						intent.putExtra("searchKey", searchKey);
						// For notices, the notice's sender is passed as the conversation id.
						intent.putExtra("converstationId", searchNoticeBean.getNotice().getFromUser());
						intent.putExtra("searchType", '1');
						intent.setClass(activity, SearchAllRecordActivity.class);
						break;
					default:
						break;
					}
					activity.startActivity(intent);
					AppUtil.transitionSlide(activity);
				}
			
			}
		});
		return view;
	}
	
	
	/**
	 * Confirms with a fixed preview text. On Send it retargets every message to this person and
	 * opens ChatActivity with them.
	 */
	private void sendToPerson(final PersonInfo person, final Intent intent) {
		DialogUtils.showColoredDialog("发送到  " + person.getName(), "[图片]",activity.getString(R.string.send), R.color.theme_green, activity, new DialogUtils.StandardDialogListener() {
			
			@Override
			public void onPositive() {
				List<ChatMsg> chats=new ArrayList<ChatMsg>();
				MainApplication.finishChatActivities();
				// Each ChatMsg is changed in place, so the objects in chatMsgs are readdressed
				// too. If chatMsgs is empty, the loop never fills chatEntity and the new, empty
				// entity from the row tap is sent.
				for(int i=0;i<chatMsgs.size();i++){
					ChatMsg chatMsg = chatMsgs.get(i);
					chatEntity.setConversationId(GeneralManager.getUserJid2() + "/" + person.getJid());
					chatEntity.setIconUrl(person.getHeadIconUrl());
					chatEntity.setConversationType(Message.Type.chat.toString());
					chatEntity.setName(person.getName());
					chatEntity.setJid(person.getJid());
					
					chatMsg.setMsgType(Message.Type.chat.toString());
					chatMsg.setToUser(chatEntity.getJid());
					chatMsg.setFromUser(GeneralManager.getUserJid2());
					chatMsg.setConversationId(chatEntity.getConversationId());
					chats.add(chatMsg);
				}
				intent.putExtra("type_chat", 1);
				intent.putExtra("chat_msg", (Serializable) chats);
				intent.putExtra("chat_data", chatEntity);
				// SINGLE_TOP lets a ChatActivity already on top receive the intent instead of a
				// second copy starting.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(activity, ChatActivity.class);
				activity.startActivity(intent);
				// Finishes this screen after starting the chat, so back skips the search list.
				activity.finish();
				AppUtil.transitionSlide(activity);
			}
			
			@Override
			public void onNegative() {
				
			}
		});
	}
	
	/**
	 * Same flow as sendToPerson but addressed as group chat, with the group type copied into the
	 * entity.
	 */
	private void sendToGroup(final GroupInfo group, final Intent intent,String subtitle) {
		// The caller passes an empty subtitle, so the dialog shows only the title and the send
		// button text.
		DialogUtils.showColoredDialog("发送到  " + group.getName(), subtitle,activity.getString(R.string.send), R.color.theme_green, activity, new DialogUtils.StandardDialogListener() {

			@Override
			public void onPositive() {
				MainApplication.finishChatActivities();
				List<ChatMsg> chats=new ArrayList<ChatMsg>();
				for(int i=0;i<chatMsgs.size();i++){
					ChatMsg chatMsg = chatMsgs.get(i);
					chatEntity.setConversationId(GeneralManager.getUserJid2()+"/"+group.getJid());
					chatEntity.setIconUrl(group.getIconUrl());
					chatEntity.setJid(group.getJid());
					chatEntity.setName(group.getName());
					chatEntity.setConversationType(org.jivesoftware.smack.packet.Message.Type.groupchat.toString());
					chatEntity.setGroupType(group.getType());
					
					chatMsg.setToUser(chatEntity.getJid());
					chatMsg.setFromUser(GeneralManager.getUserJid2());
					chatMsg.setMsgType(Message.Type.groupchat.toString());
					chatMsg.setConversationId(chatEntity.getConversationId());
					chats.add(chatMsg);
				}
				intent.putExtra("type_chat", 1);
				intent.putExtra("chat_msg", (Serializable) chats);
				intent.putExtra("chat_data", chatEntity);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(activity, ChatActivity.class);
				activity.startActivity(intent);
				activity.finish();
				AppUtil.transitionSlide(activity);
			}
			
			@Override
			public void onNegative() {
				
			}
		});
	}
	
}
