/*
 * Lists group chats and discussion groups with head image, name and member count, and inserts a
 * section title wherever the kind of group changes from the row above. A tap fills the adapter's
 * single ChatEntity with that group's data. Without multi-select it then opens the chat screen.
 * After setChatMsgs has switched on multi-select, it instead readdresses the given messages to
 * that group and hands them to a confirm dialog.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class GroupListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * The caller's list, not a copy; setGroups clears and refills this same list, so the caller's
	 * list changes too. Stays null with the no-argument constructor.
	 */
	List<GroupInfo> groups;

	private Activity activity;

	private ImageLoader imageLoader;
	
	private List<ChatMsg> chatMsgs;
	
	/**
	 * Passed on as the type_file extra when forwarding; -1 until setChatMsgs sets it.
	 */
	private int fileType = -1;
	
	private boolean multiSelect = false;
	
	/**
	 * One entity and one intent serve every row's click; each click sets their fields again before
	 * use.
	 */
	ChatEntity chatEntity = new ChatEntity();
	
	final Intent chatIntent=new Intent();
  
	public GroupListAdapter (Activity activity, List<GroupInfo> records) {
		this.activity = activity;
		this.groups=records;
		this.inflater = LayoutInflater.from(activity);
		this.imageLoader = ImageLoader.getInstance();
		
	}

	public GroupListAdapter() {
	}

	/**
	 * Switches on forwarding mode when multiSelect is true; the messages are read only when a row
	 * is tapped.
	 */
	public void setChatMsgs(List<ChatMsg> chatMsgs, boolean multiSelect, int fileType) {
		this.chatMsgs = chatMsgs;
		this.multiSelect = multiSelect;
		this.fileType = fileType;
		notifyDataSetChanged();
	}
	
	/**
	 * Ignores null; otherwise copies the input first, so passing in the groups list itself does
	 * not lose its contents when groups is cleared.
	 */
	public void setGroups(List<GroupInfo> infos) {
		if(infos == null){
			return;
		}
		List<GroupInfo> cloneInfos = new ArrayList<GroupInfo>();
		cloneInfos.addAll(infos);
		if(cloneInfos != null){
			this.groups.clear();
			this.groups.addAll(cloneInfos);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(groups == null){
			return 0;
		}
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		if(groups == null){
			return null;
		}
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class GroupViewHolder {
		RelativeLayout layout;
		CircleImageView headView;
		TextView nameView;
		TextView numView;
		TextView topView;
		View topLine;
		View dividerLine;
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		View view = null;
		if(convertView == null){
			holder = new GroupViewHolder();
			view = inflater.inflate(R.layout.item_group, parent, false);
			holder.headView = (CircleImageView) view.findViewById(R.id.iv_group_head);
			holder.layout = (RelativeLayout) view.findViewById(R.id.ll_group);
			holder.nameView = (TextView) view.findViewById(R.id.tv_group_name);
			holder.numView = (TextView) view.findViewById(R.id.tv_group_num);
			holder.topView = (TextView) view.findViewById(R.id.tv_group_top);
			holder.topLine = view.findViewById(R.id.top_line);
			holder.dividerLine = view.findViewById(R.id.divider_line);
			view.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
			view = convertView;
		}
		
		final GroupInfo groupInfo = (GroupInfo) getItem(position);
		if(groupInfo != null){
			String avatar = (groupInfo.getIconUrl() == null) ? "" : groupInfo.getIconUrl();
			imageLoader.displayImage(avatar, holder.headView, AppUtil.getAvatarOptions(groupInfo.getType()));
			if(!AppUtil.isBlank(groupInfo.getName())){
				holder.nameView.setText(groupInfo.getName());
			}else{
				holder.nameView.setText("");
			}
			holder.numView.setText("(" + groupInfo.getMemberCount() + ")");	
			LogUtils.logInfo("group", "群组名字=="+groupInfo.getName()+"  群组人数==="+groupInfo.getMemberCount()+"群组属性==="+groupInfo.getType());
			// Section titles: row 0 always gets one, titled discussion for type "0" and group chat
			// otherwise. Later rows get one only when their kind differs from the row above, with
			// types "1" and "2" counted as the same kind. For types 0,0,1,2, titles appear at rows
			// 0 and 2, so each kind must be kept together in the list.
			if(position == 0){
				//首个条目按类型展示讨论组或群组标题
				holder.topLine.setVisibility(View.VISIBLE);
				holder.topView.setVisibility(View.VISIBLE);
				if("0".equals(groupInfo.getType())){
					holder.topView.setText(R.string.group_discussion);
				}else{
					holder.topView.setText(R.string.group_chat);
				}
			}else if(position >0 && ("2".equals(groupInfo.getType()) || "1".equals(groupInfo.getType()))){
				//不是首个条目，如果是群组
				if("1".equals(groups.get(position -1).getType()) || "2".equals(groups.get(position -1).getType()) ){//上一条也是群组
					holder.topLine.setVisibility(View.GONE);
					holder.topView.setVisibility(View.GONE);
				}else{//上一条是讨论组,展示群组
					holder.topLine.setVisibility(View.VISIBLE);
					holder.topView.setVisibility(View.VISIBLE);
					holder.topView.setText("群组");
				}
			}else if(position > 0 && "0".equals(groupInfo.getType())){
				//讨论组
				if("0".equals(groups.get(position -1).getType())){//上一个也是讨论组
					holder.topLine.setVisibility(View.GONE);
					holder.topView.setVisibility(View.GONE);
				}else{//否则，上一个不是讨论组，是群组，展示讨论组
					holder.topLine.setVisibility(View.VISIBLE);
					holder.topView.setVisibility(View.VISIBLE);
					holder.topView.setText(R.string.group_discussion);
				}
			}else{//其它情况不展示
				// Rows past the first whose type is not "0", "1" or "2" get no title.
				holder.topLine.setVisibility(View.GONE);
				holder.topView.setVisibility(View.GONE);
			}
			// Every row hides its divider and zeroes its margins.
			holder.dividerLine.setVisibility(View.GONE);
			RelativeLayout.LayoutParams paramRl = (RelativeLayout.LayoutParams) holder.dividerLine.getLayoutParams();
			paramRl.setMargins(0, 0, 0, 0);
			holder.layout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Taps are dropped when AppUtil.isFastClick reports a repeat.
					if(AppUtil.isFastClick()){
						return ;
					}
					// The conversation id joins the user's own JID and the group JID with a slash.
					chatEntity.setConversationId(GeneralManager.getUserJid2()+"/"+groupInfo.getJid());
					chatEntity.setIconUrl(groupInfo.getIconUrl());
					chatEntity.setJid(groupInfo.getJid());
					chatEntity.setName(groupInfo.getName());
					chatEntity.setConversationType(Message.Type.groupchat.toString());
					chatEntity.setGroupType(groupInfo.getType());
					
					if(multiSelect){
						// Each message is changed in place so it is sent from the current user to
						// this group as a group chat, which alters the caller's ChatMsg objects
						// too. When chatMsgs is null nothing happens; when it is empty the get(0)
						// check below throws, so it must hold at least one message.
						if(chatMsgs != null){
							List<ChatMsg> msgs = new ArrayList<ChatMsg>();
							for (int i = 0; i < chatMsgs.size(); i++) {
								ChatMsg chatMsg = chatMsgs.get(i);
								chatIntent.putExtra("type_chat", 1);
								chatMsg.setToUser(chatEntity.getJid());
								chatMsg.setFromUser(GeneralManager.getUserJid2());
								chatMsg.setMsgType(Message.Type.groupchat.toString());
								chatMsg.setConversationId(chatEntity.getConversationId());
								msgs.add(chatMsg);
							}
							chatIntent.putExtra("type_file", fileType);
							chatIntent.putExtra("chat_msg", (Serializable)msgs);
							chatIntent.putExtra("chat_data", chatEntity);
							chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							chatIntent.setClass(activity, ChatActivity.class);
							// The first message's type alone picks the dialog: rich text gets its
							// own forward dialog, and anything else gets the chat-or-file one.
							// Both receive the prepared intent.
							if(chatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_RICH_TEXT){
								//转发富文本
								DialogUtils.showSendRichTextDialog(groupInfo.getName(), msgs, activity, chatIntent);
							}else{
								//转发单聊消息或文件
								DialogUtils.showSendChatDialog(groupInfo.getName(), msgs, activity, chatIntent);
							}
						}
					}else{
						// Without multi-select the tap opens the group chat directly, with
						// type_chat 0 and the group type, followed by a slide transition.
						chatIntent.putExtra("type_chat", 0);
						chatIntent.putExtra("chat_data", chatEntity);
						chatIntent.putExtra("groupType", groupInfo.getType());
						chatIntent.setClass(activity, ChatActivity.class);
			            activity.startActivity(chatIntent);
			    		AppUtil.transitionSlide(activity);
					}
				}
			
			});
		}
		return view;
	}

}
