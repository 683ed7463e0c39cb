package com.alverio.school.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.PersonStateMachine;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.TimeFormatter;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.ServiceCenterActivity;
import com.alverio.school.view.fragment.MsgFragment;
import com.alverio.school.view.view.CircleImageView;
import com.alverio.school.view.view.SlideView;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.packet.Message;

public class ChatListAdapter extends BaseAdapter {
	
	Logger logger=Logger.getLogger(ChatListAdapter.class);
	
	/**会话数据源*/
	private List<ChatEntity> entities = new ArrayList<ChatEntity>();
	/**上下文变量*/
	private Context context ;
	/**图片显示组件*/
	private ImageLoader imageLoader ;
	/**填充器*/
	private LayoutInflater inflater; 
	private View.OnClickListener clickListener;
	private SlideView.OnSlideListener slideListener;
	private boolean noTopItem=false;
	
	public ChatListAdapter(Context context,List<ChatEntity> entities ,SlideView.OnSlideListener slideListener,View.OnClickListener clickListener){
		this.context = context;
		if(context instanceof ServiceCenterActivity){
			noTopItem=false;
		}else if(context instanceof IndexActivity){
			noTopItem=false;
		}
		
		inflater = LayoutInflater.from(context); 
		this.clickListener = clickListener;
		this.slideListener = slideListener;
		this.entities = entities;
		imageLoader =  ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		if(entities==null){
			if(noTopItem){
				return 0;
			}else{
				return 1;
			}
			
		}else{
			if(MainApplication.deviceCode>0){
				/*设备是否支持数据和是否有网络*/
				return entities.size()+(noTopItem?0:1)+(IndexActivity.loginState<=0?0:1);
			}else{
				/*设备不支持数据和是否有网络*/
				return entities.size()+(noTopItem?1:2)+(IndexActivity.loginState<=0?0:1);
			}
		}
	}
	
	@Override
	public Object getItem(int arg0) {
		if(arg0==0 ||  entities==null || entities.size()==0){
			return null;
		}else{
			return  entities.get(arg0-(noTopItem?0:1)-IndexActivity.loginState);
		}
		
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public int getItemViewType(int pos) {
		if(pos==0&&!noTopItem){
			/*顶头部分，搜索栏/头像/圈子*/
			return 0;
		}else if(MainApplication.deviceCode==0 || !MainApplication.debugMode&&MainApplication.debugFlag){
			/*设备不支持数据或者是否有网络*/
			if(pos==(noTopItem?0:1)){
				/*第二行无网或不能收发消息*/
				return 2;
			}else if(IndexActivity.loginState==1&&pos==(noTopItem?1:2)){
				/*首页且在登录状态*/
				return 3;
			}else{
				/*正常情况*/
				return 1;
			}
		}else{
			/*设备支持数据有网络*/
			if(IndexActivity.loginState==1&&pos==(noTopItem?0:1)){
				/*首页且在登录状态*/
				return 3;
			}else{
				/*正常情况*/
				return 1;
			}
		}
	}
	
	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View itemView = null ;
		ChatItemHolder itemHolder = null ;
		LogUtils.logInfo("", "in adapter position = "+position);
		
		View topUserView ;
	
		final int ITEM_TYPE_TOP_USER = 0 ;
		final int ITEM_TYPE_CHAT = 1 ;
		final int ITEM_TYPE_BAD_NET = 2 ;
		final int ITEM_TYPE_YOUR_TEAM = 3 ;
		
		/*
		 * 四种类型的ListIem  
		 * 头像/搜索/圈子部分
		 * 聊天会话部分
		 * 无网提示或能否收发消息
		 * 登录中提示
		 */
		
		switch (getItemViewType(position)) {
		case ITEM_TYPE_TOP_USER:
			/**头像/搜索/圈子部分*/
			topUserView = inflater.inflate(R.layout.msg_list_item3, null);
			topUserView.findViewById(R.id.msg_tv_concat).setOnClickListener(clickListener);
			topUserView.findViewById(R.id.msg_tv_circle).setOnClickListener(clickListener);
			topUserView.findViewById(R.id.msg_tv_more).setOnClickListener(clickListener);
			topUserView.findViewById(R.id.msg_list_item2_ll_search).setOnClickListener(clickListener);
			if(PrefsUtil.getInt3(context, "jkey_message_circle_remind_msg", 0, "star_prefsname")>0){
				topUserView.findViewById(R.id.msg_iv_circle_remind).setVisibility(View.VISIBLE);
			}else{
				topUserView.findViewById(R.id.msg_iv_circle_remind).setVisibility(View.GONE);
			}
			return topUserView;
			
		case ITEM_TYPE_BAD_NET:
			/**无网提示或能否收发消息*/
			topUserView = inflater.inflate(R.layout.item_no_net, null);
			TextView badNetText = (TextView)topUserView.findViewById(R.id.msg_list_item_text);
			badNetText.setText(context.getString(R.string.no_net_notice));
			topUserView.setVisibility(View.VISIBLE);
			if(MainApplication.deviceCode==0){
				badNetText.setText(context.getString(R.string.no_net_notice));
			}else if(!MainApplication.debugMode&&MainApplication.debugFlag){
				badNetText.setText(context.getString(R.string.login_time_out));
			}else{
				topUserView.setVisibility(View.GONE);
			}
			return topUserView;
			
		case ITEM_TYPE_YOUR_TEAM:
			/**登录中显示*/
			topUserView = inflater.inflate(R.layout.item_tv_login, null);
			topUserView.setOnClickListener(clickListener);
			return topUserView;
			
		case ITEM_TYPE_CHAT:
			/**聊天会话部分*/
			SlideView slideView = null;
			if(convertView instanceof  SlideView){ 
				slideView = (SlideView) convertView;
			} 
			if (slideView == null) { 
				slideView = new SlideView(context);
				View contentView = inflater.inflate(R.layout.msg_list_item, null); 
				slideView.setContentView(contentView); 
				slideView.setOnSlideListener(slideListener);
				itemHolder = new ChatItemHolder();
				itemHolder.icon = (CircleImageView) slideView.findViewById(R.id.msg_list_item_icon) ;
				itemHolder.name = (TextView) slideView.findViewById(R.id.msg_list_item_person_name) ;
				itemHolder.time = (TextView) slideView.findViewById(R.id.msg_list_item_person_time) ;
				itemHolder.msgInfo = (TextView) slideView.findViewById(R.id.msg_list_item_msg_info) ;

				itemHolder.msgCount = (TextView) slideView.findViewById(R.id.msg_list_item_msg_count) ;
				itemHolder.holder = (RelativeLayout) slideView.findViewById(R.id.holder);
				itemHolder.holderTop = (RelativeLayout) slideView.findViewById(R.id.holder_top);
				
				itemHolder.holderCancelTop = (RelativeLayout) slideView.findViewById(R.id.holder_cancel_top);
				itemHolder.msgLine =  (TextView) slideView.findViewById(R.id.msg_list_item_msg_line);
				itemHolder.chatLayout =  (RelativeLayout) slideView.findViewById(R.id.msg_list_item_layout_chat) ;
				
				itemHolder.onlineState = (ImageView) slideView.findViewById(R.id.img_online_state) ;
				itemHolder.msgRemind = (TextView) slideView.findViewById(R.id.msg_remind);
				itemHolder.resLayout=(RelativeLayout) slideView.findViewById(R.id.rl_meeting_res);
				itemHolder.resText=(TextView) slideView.findViewById(R.id.tv_res);
				itemHolder.msgRemind.setVisibility(View.GONE);
				
				itemHolder.holder.setOnClickListener(clickListener);
				itemHolder.holderTop.setOnClickListener(clickListener);
				itemHolder.holderCancelTop.setOnClickListener(clickListener);
				slideView.setTag(itemHolder);
			}else{
				itemHolder = (ChatItemHolder) slideView.getTag();
			}
			 
			itemHolder.onlineState.setVisibility(View.INVISIBLE);
			itemHolder.msgRemind.setVisibility(View.INVISIBLE);
			itemHolder.msgRemind.setText("");
			
			if(noTopItem){
				itemHolder.msgLine.setVisibility(View.VISIBLE);
			}else{
				if(position==0){
					itemHolder.msgLine.setVisibility(View.INVISIBLE);
				}else{
					itemHolder.msgLine.setVisibility(View.VISIBLE);
				}
			}
			
			ChatEntity entity=null;
			
			if(MainApplication.deviceCode==0){
				/*设备不支持的情况*/
				if(position==(noTopItem?0:1)){
					/*第二行位置无网络提示*/
					itemHolder.chatLayout.setVisibility(View.GONE);
					slideView.findViewById(R.id.holder).setVisibility(View.GONE);
					itemHolder.holder.setTag(null);
					itemHolder.holderTop.setTag(null);
					itemHolder.holderCancelTop.setTag(null);
					slideView.close();
					
					topUserView = inflater.inflate(R.layout.item_no_net, null);
					TextView len=(TextView)topUserView.findViewById(R.id.msg_list_item_text);
					len.setText(context.getString(R.string.no_net_notice));
					return topUserView;
				}
				
				if(position==(noTopItem?0:1)){
					itemHolder.msgLine.setVisibility(View.INVISIBLE);
				}else{
					itemHolder.msgLine.setVisibility(View.VISIBLE);
				}
				entity=entities.get(position-(noTopItem?1:2)-(IndexActivity.loginState>0?1:0));//有网络提示，用户由身份，除去身份角色占位，还有一个无网络占位
			}else if(!MainApplication.debugMode&&MainApplication.debugFlag){
				if(position==(noTopItem?0:1)){
					itemHolder.chatLayout.setVisibility(View.GONE);
					slideView.findViewById(R.id.holder).setVisibility(View.GONE);
					itemHolder.holder.setTag(null);
					itemHolder.holderTop.setTag(null);
					itemHolder.holderCancelTop.setTag(null);
					slideView.close();
					
					topUserView = inflater.inflate(R.layout.item_no_net, null);
					TextView ltl=(TextView)topUserView.findViewById(R.id.msg_list_item_text);
					ltl.setText(context.getString(R.string.login_time_out));
					return topUserView;
				}
				
				if(position==(noTopItem?0:1)){
					itemHolder.msgLine.setVisibility(View.INVISIBLE);
				}else{
					itemHolder.msgLine.setVisibility(View.VISIBLE);
				}
				entity=entities.get(position-(noTopItem?1:2)-(IndexActivity.loginState>0?1:0));
			}else{
				entity=entities.get(position-(noTopItem?0:1)-(IndexActivity.loginState>0?1:0));
			}
			
			itemHolder.chatLayout.setVisibility(View.VISIBLE);
			slideView.findViewById(R.id.holder).setVisibility(View.VISIBLE);
			
			if(entity!=null){
				if(android.text.TextUtils.equals(entity.getConversationType(), "moos")){
					itemHolder.name.setEllipsize(TextUtils.TruncateAt.MIDDLE) ;
				}else{
					itemHolder.name.setEllipsize(TextUtils.TruncateAt.END) ;
				}
				itemHolder.icon.clearColorFilter();
				itemHolder.icon.setAlpha(1.0f);
				itemHolder.name.setText(entity.getName()) ;
				itemHolder.time.setText(TimeFormatter.formatTimeFromString(entity.getLastTime(), context)) ;
				itemHolder.resLayout.setVisibility(View.GONE);
				String lastMsgName  = "";
				if  (TextUtils.isEmpty(entity.getLastMsgName())){
					lastMsgName  = "" ;
				}else {
					lastMsgName  = entity.getLastMsgName()+"："  ;
				}
				String draft=entity.getDraft();
				if(!AppUtil.isBlank(draft)){
					if(AppUtil.hasAtMention(draft) || draft.contains("[\\@all@y] ")){
						draft=AppUtil.replaceAtMentions(draft,context);
						itemHolder.msgInfo.setText(draft) ;
					}else{
						itemHolder.msgInfo.setText(draft) ;
					}
				}else if (entity != null && entity.getLastMsg() != null){
					if(AppUtil.hasAtMention(entity.getLastMsg()) || entity.getLastMsg().contains("[\\@all@y] ")){
						String str=AppUtil.replaceAtMentions(entity.getLastMsg(),context);
						itemHolder.msgInfo.setText(lastMsgName+str) ;
					}else{
						itemHolder.msgInfo.setText(lastMsgName+entity.getLastMsg()) ;
					}
				}
				
				int unReadCount = entity.getUnReadCount() ;
				if (unReadCount > 0 && unReadCount < 10){
					itemHolder.msgCount.setVisibility(View.VISIBLE) ;
					itemHolder.msgCount.setBackgroundResource(R.drawable.msg_notice_1);
					itemHolder.msgCount.setText(unReadCount+"") ;
				}else if(unReadCount >= 10){
					itemHolder.msgCount.setVisibility(View.VISIBLE) ;
					itemHolder.msgCount.setBackgroundResource(R.drawable.msg_notice_2);
					if(unReadCount > 99){
						itemHolder.msgCount.setText("99+");
					}else{
						itemHolder.msgCount.setText(unReadCount+"") ;
					}
				}else{
					itemHolder.msgCount.setVisibility(View.INVISIBLE) ;
				}
				
				if(android.text.TextUtils.equals(entity.getConversationType(),"service")){
					if(!AppUtil.isBlank(draft)){
						itemHolder.msgRemind.setVisibility(View.VISIBLE);
						itemHolder.msgRemind.setTextColor(context.getResources().getColor(R.color.data_red));
						itemHolder.msgRemind.setText("[草稿]");
					}
					imageLoader.displayImage(entity.getIconUrl()==null?"":entity.getIconUrl(), itemHolder.icon,MainApplication.serviceItemOptions);
				}else if (TextUtils.equals(entity.getConversationType(), "headline")) {
					if(!AppUtil.isBlank(draft)){
						itemHolder.msgRemind.setVisibility(View.VISIBLE);
						itemHolder.msgRemind.setTextColor(context.getResources().getColor(R.color.data_red));
						itemHolder.msgRemind.setText("[草稿]");
					}
					imageLoader.displayImage(entity.getIconUrl(), itemHolder.icon,AppUtil.getGroupImageOptions());
				}else if (TextUtils.equals(entity.getConversationType(), "moos")) {
					imageLoader.displayImage(entity.getIconUrl(), itemHolder.icon,AppUtil.getDefaultImageOptions());
				}else if (TextUtils.equals(entity.getConversationType(), "notice")) {
					imageLoader.displayImage(entity.getIconUrl(), itemHolder.icon,AppUtil.getDefaultImageOptions());
				}
				else if ( TextUtils.equals(entity.getConversationType() ,"meeting")){
					/**会议*/
					if(entity.getMsgType()==14){
						itemHolder.msgRemind.setVisibility(View.VISIBLE);
						itemHolder.msgRemind.setTextColor(context.getResources().getColor(R.color.call_bule));
						itemHolder.msgRemind.setText("[进行中]");
						if(entity.getMeetingAttendance()==2){
							imageLoader.displayImage(entity.getIconUrl(), itemHolder.icon, AppUtil.getStatusImageOptions(-1));
						}else{
							imageLoader.displayImage("", itemHolder.icon, AppUtil.getBigImageOptions());
						}
						String res=entity.getMeetingResource();
						if(!AppUtil.isBlank("")){
							itemHolder.resLayout.setVisibility(View.VISIBLE);
							itemHolder.resText.setText("");
						}
						logger.info("meetinglog  发起人头像"+entity.getIconUrl()+")(entity.getLastMsg() == "+entity.getLastMsg()+"res == "+res+")(str=="+")(getMeetingAttendance == "+entity.getMeetingAttendance());

					}
				}else if (TextUtils.equals(entity.getConversationType(), "system")) {
					itemHolder.icon.setImageResource(R.drawable.notice_watch_icon);
				}
				else if(Message.Type.groupchat.equals(Message.Type.fromString(entity.getConversationType())))
				{//群聊
					imageLoader.displayImage(entity.getIconUrl()==null?"":entity.getIconUrl(), itemHolder.icon,AppUtil.getAvatarOptions(entity.getGroupType()));
					if(AppUtil.isBlank(draft)){
						if(unReadCount > 0 && entity.getRemindContent()!=null && entity.getRemindFromName()!=null){
							itemHolder.msgRemind.setVisibility(View.VISIBLE);
							itemHolder.msgRemind.setTextColor(context.getResources().getColor(R.color.data_red));
							itemHolder.msgRemind.setText("["+entity.getRemindFromName()+"@了你]");
						}
					}else{
						itemHolder.msgRemind.setVisibility(View.VISIBLE);
						itemHolder.msgRemind.setTextColor(context.getResources().getColor(R.color.data_red));
						itemHolder.msgRemind.setText("[草稿]");
					}
				}else if(Message.Type.chat.equals(Message.Type.fromString(entity.getConversationType())))
				{
					if(!AppUtil.isBlank(draft)){
						itemHolder.msgRemind.setVisibility(View.VISIBLE);
						itemHolder.msgRemind.setTextColor(context.getResources().getColor(R.color.data_red));
						itemHolder.msgRemind.setText("[草稿]");
					}else{
						if(entity.getMsgType()==4){
							itemHolder.msgRemind.setVisibility(View.VISIBLE);
							itemHolder.msgRemind.setTextColor(context.getResources().getColor(R.color.theme_green));
							itemHolder.msgRemind.setText("[短信]");
						}else if(entity.getMsgType()==11){
							itemHolder.msgRemind.setVisibility(View.VISIBLE);
							itemHolder.msgRemind.setTextColor(context.getResources().getColor(R.color.purple));
							itemHolder.msgRemind.setText("[文化墙]");
						}
					}
					PersonStateMachine personMachine = MainApplication.personStateMachines.get(entity.getJid());
					if (personMachine != null) {
						PersonStateMachine.TerminalState terminalState = personMachine.getPersonState();
						if (!PersonStateMachine.PersonStateType.USER_OFFILNE.equals(terminalState.getPersonState())) {
							if (PersonStateMachine.TerminalType.MAC.equals(terminalState.getTerminalType())) {
								PersonStateMachine.TerminalStateType state = terminalState.getTerminalState();
								if (PersonStateMachine.TerminalStateType.ONLINE.equals(state)) {
									itemHolder.onlineState.setVisibility(View.VISIBLE);
									itemHolder.onlineState.setBackgroundResource(R.drawable.state_mac);
								}else if(PersonStateMachine.TerminalStateType.AWAY.equals(state)){
									itemHolder.onlineState.setVisibility(View.VISIBLE);
									itemHolder.onlineState.setBackgroundResource(R.drawable.state_away);
								}else if(PersonStateMachine.TerminalStateType.BUSY.equals(state)){
									itemHolder.onlineState.setVisibility(View.VISIBLE);
									itemHolder.onlineState.setBackgroundResource(R.drawable.state_busy);
								}
							}else if(PersonStateMachine.TerminalType.PC.equals(terminalState.getTerminalType())){
								PersonStateMachine.TerminalStateType state = terminalState.getTerminalState();
								if(PersonStateMachine.TerminalStateType.AWAY.equals(state)){
									itemHolder.onlineState.setVisibility(View.VISIBLE);
									itemHolder.onlineState.setBackgroundResource(R.drawable.state_away);
								}else if(PersonStateMachine.TerminalStateType.BUSY.equals(state)){
									itemHolder.onlineState.setVisibility(View.VISIBLE);
									itemHolder.onlineState.setBackgroundResource(R.drawable.state_busy);
								}
							}else if(PersonStateMachine.TerminalType.ADNROID.equals(terminalState.getTerminalType())){
								itemHolder.onlineState.setVisibility(View.VISIBLE);
								itemHolder.onlineState.setBackgroundResource(R.drawable.state_android);
							}else if(PersonStateMachine.TerminalType.IOS.equals(terminalState.getTerminalType())){
								itemHolder.onlineState.setVisibility(View.VISIBLE);
								itemHolder.onlineState.setBackgroundResource(R.drawable.state_ios);
							}
						}else{
							itemHolder.onlineState.setVisibility(View.INVISIBLE);
							itemHolder.icon.setAlpha(0.4f);
						}
					}else{
						itemHolder.onlineState.setVisibility(View.INVISIBLE);
						itemHolder.icon.setAlpha(0.4f);
					}
					if(entity.getType()==1) {
						imageLoader.displayImage(entity.getIconUrl()==null?"":entity.getIconUrl(),itemHolder.icon, AppUtil.getChatImageOptions(entity.getSex()));
						itemHolder.onlineState.setVisibility(View.VISIBLE);
						itemHolder.icon.clearColorFilter();
						itemHolder.icon.setAlpha(1.0f);
						itemHolder.onlineState.setBackgroundResource(R.drawable.state_watch);
					}
					else{
						imageLoader.displayImage(entity.getIconUrl()==null?"":entity.getIconUrl(),itemHolder.icon, AppUtil.getRoleImageOptions(entity.getSex()));
					}
				}
				
				if(entity.getMsgType()==14){
					/*会议状态取消删除、不置顶*/
					itemHolder.holderTop.setVisibility(View.INVISIBLE);
					itemHolder.holder.setVisibility(View.GONE);
					slideView.menuWidth = slideView.dipToPx(1);
					slideView.postInvalidate();
				}else{
					/*通知和服务消息隐藏删除按钮，侧滑菜单相应变窄*/
					boolean fixedItem=TextUtils.equals(entity.getConversationType(), "notice")||TextUtils.equals(entity.getConversationType(), "service");
					if(fixedItem){
						/*通知和服务消息不可删除*/
						itemHolder.holder.setTag(entity) ;
						itemHolder.holderTop.setTag(entity);
						itemHolder.holderCancelTop.setTag(entity);
						itemHolder.holder.setVisibility(View.GONE);
					}else{
						/*普通消息可拖拽如置顶、删除*/
						itemHolder.holder.setTag(entity) ;
						itemHolder.holderTop.setTag(entity);
						itemHolder.holderCancelTop.setTag(entity);
					}
					if(entity.getTop()==MsgFragment.topFlag){
						itemHolder.chatLayout.setBackgroundResource(R.drawable.list_item_top_bg);
						itemHolder.holderTop.setVisibility(View.GONE);
						itemHolder.holderCancelTop.setVisibility(View.VISIBLE);
						slideView.menuWidth = slideView.dipToPx(fixedItem?96:168);
						slideView.postInvalidate();
					}else if(entity.getTop()==MsgFragment.noTopFlag){
						itemHolder.chatLayout.setBackgroundResource(R.drawable.list_item_bg);
						itemHolder.holderTop.setVisibility(View.VISIBLE);
						itemHolder.holderCancelTop.setVisibility(View.GONE);
						slideView.menuWidth = slideView.dipToPx(fixedItem?72:144);
						slideView.postInvalidate();
					}
				}
				slideView.close();
			}
			
				itemView = slideView;
			break;
		default:
			break;
		}
		return itemView;
	}
	
	public class ChatItemHolder{
		CircleImageView icon;
		TextView name;
		TextView time;
		TextView msgInfo;
		TextView msgCount;
		public RelativeLayout holder;
		public RelativeLayout holderTop;
		public RelativeLayout holderCancelTop;
		TextView msgLine;
		RelativeLayout chatLayout;
		ImageView onlineState;
		TextView msgRemind;
		RelativeLayout resLayout;
		TextView resText;
	}
}
