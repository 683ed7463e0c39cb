package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.receiver.ChatMsgNoticeReceiver;
import com.alverio.school.receiver.FriendBeanNoticeReceiver;
import com.alverio.school.receiver.GrpInfoNoticeReceiver;
import com.alverio.school.receiver.MoosChangeReceiver;
import com.alverio.school.receiver.OrgMemberChangeReceiver;
import com.alverio.school.receiver.PersInfoNoticeReceiver;
import com.alverio.school.receiver.UserInfoNoticeReceiver;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.PersonInfoUtil;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosSchoolInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener {

	/** handler消息处理器 */
	public static Handler handler;

	private BroadcastReceiver personInfoReceiver;
	private BroadcastReceiver chatMsgReceiver;
	private BroadcastReceiver groupInfoReceiver;
	private BroadcastReceiver orgmembchange;
	private BroadcastReceiver userInfoReceiver;
	private BroadcastReceiver friendBeanReceiver;
	private BroadcastReceiver moosInfoReceiver;
	/**当前聊天对象*/
	public static ChatEntity chatEntity;
	private ChatEntity cut_chatEntity;
	private MsgEntity msgEntity;
	/**
	 * The current chat is posted to each listener whose handler exists. MsgFragment gets codes 20
	 * and 21, ServiceCenterActivity gets 20, and NotificationHelper gets 0. Each code is read by
	 * its own receiving handler.
	 */
	private void initUnReadCount() {
		if (com.alverio.school.view.fragment.MsgFragment.uiHandler!=null) {
			Message message = new Message();
			message.obj=chatEntity;
			message.what= 20;
			com.alverio.school.view.fragment.MsgFragment.uiHandler.sendMessage(message);
		}

		if (com.alverio.school.view.fragment.MsgFragment.uiHandler!=null) {
			Message message = new Message();
			message.obj=chatEntity;
			message.what= 21;
			com.alverio.school.view.fragment.MsgFragment.uiHandler.sendMessage(message);
		}
		
		if (com.alverio.school.view.activity.ServiceCenterActivity.handler!=null) {
			Message message = new Message();
			message.obj=chatEntity;
			message.what=20;
			com.alverio.school.view.activity.ServiceCenterActivity.handler.sendMessage(message);
		}
		
		if (com.alverio.school.service.NotificationHelper.handler!=null) {
			Message message = new Message();
			message.obj=chatEntity;
			message.what = 0;
			com.alverio.school.service.NotificationHelper.handler.sendMessage(message);
		}
	}




	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		// Each receiver is built only when its field is null. unregisterReceivers nulls them, so
		// the next registration creates fresh instances.
		if (moosInfoReceiver == null) {
			moosInfoReceiver = new MoosChangeReceiver() {
				@Override
				public void onMoosSchoolInfoChanged(List<MoosSchoolInfo> newItems, List<MoosSchoolInfo> deleteItems, List<MoosSchoolInfo> modifyItems) {
					Message message = new Message();
					message.what = 30;
					Bundle data = new Bundle();
					// Absent lists are replaced by empty ones so the handler always finds all
					// three keys. The casts below require each list to be Serializable.
					if (newItems == null) {
						newItems = new ArrayList<MoosSchoolInfo>();
					}
					if (deleteItems == null) {
						deleteItems = new ArrayList<MoosSchoolInfo>();
					}
					if (modifyItems == null) {
						modifyItems = new ArrayList<MoosSchoolInfo>();
					}
					data.putSerializable("newInfos", (Serializable) newItems);
					data.putSerializable("deleteInfos", (Serializable) deleteItems);
					data.putSerializable("modifyInfos", (Serializable) modifyItems);
					message.setData(data);
					// handler must be non-null whenever a broadcast arrives; every receiver below
					// posts to it the same way.
					handler.sendMessage(message);
				}
			};
		}
		if (personInfoReceiver == null) {
			personInfoReceiver = new PersInfoNoticeReceiver() {

				@Override
				public void onPersonInfoChanged(List<PersonInfo> newItems,
						List<PersonInfo> deleteItems,
						List<PersonInfo> modifyItems, boolean isAll) {
					Message message = new Message();
					message.what = 21;
					Bundle data = new Bundle();
					if (newItems == null) {
						newItems = new ArrayList<PersonInfo>();
					}
					if (deleteItems == null) {
						deleteItems = new ArrayList<PersonInfo>();
					}
					if (modifyItems == null) {
						modifyItems = new ArrayList<PersonInfo>();
					}
					data.putSerializable("newInfos", (Serializable) newItems);
					data.putSerializable("deleteInfos", (Serializable) deleteItems);
					data.putSerializable("modifyInfos", (Serializable) modifyItems);
					data.putBoolean("isAll", isAll);
					message.setData(data);
					handler.sendMessage(message);
				}
			};
		}
		if (userInfoReceiver == null) {
			userInfoReceiver = new UserInfoNoticeReceiver() {

				@Override
				public void onUserInfoChanged(List<UserInfo> newItems,
						List<UserInfo> deleteItems,
						List<UserInfo> modifyItems, boolean isAll) {
					// User changes are turned into PersonInfo and posted with what 21, the same
					// code as person changes, so the handler treats both sources alike. An absent
					// list becomes an empty list.
					List<PersonInfo> list1 = new ArrayList<PersonInfo>();
					List<PersonInfo> list2 = new ArrayList<PersonInfo>();
					List<PersonInfo> list3 = new ArrayList<PersonInfo>();
					if (newItems != null) {
						for (UserInfo userInfo : newItems) {
							PersonInfo converUserToPersonInfo = PersonInfoUtil.convertUserInfo(userInfo);
							list1.add(converUserToPersonInfo);
						}
					}
					if (list2 != null&&modifyItems!=null) {
						for (UserInfo userInfo : modifyItems) {
							PersonInfo converUserToPersonInfo = PersonInfoUtil.convertUserInfo(userInfo);
							list2.add(converUserToPersonInfo);
						}
					}
					if (list3 != null&&deleteItems!=null) {
						for (UserInfo userInfo : deleteItems) {
							PersonInfo converUserToPersonInfo = PersonInfoUtil.convertUserInfo(userInfo);
							list3.add(converUserToPersonInfo);
						}
					}
					Message message = new Message();
					message.what = 21;
					Bundle data = new Bundle();
					data.putSerializable("newInfos", (Serializable) list1);
					// list3 holds the deleted items and list2 the modified ones, so the keys do
					// not follow the list numbering.
					data.putSerializable("deleteInfos", (Serializable) list3);
					data.putSerializable("modifyInfos", (Serializable) list2);
					data.putBoolean("isAll", isAll);
					message.setData(data);
					handler.sendMessage(message);
				}
			};
		}
		if (friendBeanReceiver == null) {
			friendBeanReceiver = new FriendBeanNoticeReceiver() {

				@Override
				public void onFriendBeanChanged(List<FriendBean> newItems,
						List<FriendBean> deleteItems,
						List<FriendBean> modifyItems, boolean isAll) {
					// Friend changes are turned into PersonInfo and posted with what 21 like user
					// changes. An absent list becomes an empty list.
					List<PersonInfo> list1 = new ArrayList<PersonInfo>();
					List<PersonInfo> list2 = new ArrayList<PersonInfo>();
					List<PersonInfo> list3 = new ArrayList<PersonInfo>();
					if (newItems != null) {
						for (FriendBean friendBean : newItems) {
							PersonInfo converFriendtodPersonInfo = PersonInfoUtil.convertFriendBean(friendBean);
							list1.add(converFriendtodPersonInfo);
						}
					}
					if (list2 != null&&modifyItems!=null) {
						for (FriendBean friendBean : modifyItems) {
							PersonInfo converFriendtodPersonInfo = PersonInfoUtil.convertFriendBean(friendBean);
							list2.add(converFriendtodPersonInfo);
						}
					}
					if (list3 != null&&deleteItems!=null) {
						for (FriendBean friendBean : deleteItems) {
							PersonInfo converFriendtodPersonInfo = PersonInfoUtil.convertFriendBean(friendBean);
							list3.add(converFriendtodPersonInfo);
						}
					}
					Message message = new Message();
					message.what = 21;
					Bundle data = new Bundle();
					data.putSerializable("newInfos", (Serializable) list1);
					data.putSerializable("deleteInfos", (Serializable) list3);
					data.putSerializable("modifyInfos", (Serializable) list2);
					data.putBoolean("isAll", isAll);
					message.setData(data);
					handler.sendMessage(message);
				}
			};
		}
		if (groupInfoReceiver == null) {
			groupInfoReceiver = new GrpInfoNoticeReceiver() {

				@Override
				public void onGroupInfoChanged(List<GroupInfo> newItems,
						List<GroupInfo> deleteItems,
						List<GroupInfo> modifyItems, boolean isAll) {
					if (newItems == null) {
						newItems = new ArrayList<GroupInfo>();
					}
					if (deleteItems == null) {
						deleteItems = new ArrayList<GroupInfo>();
					}
					if (modifyItems == null) {
						modifyItems = new ArrayList<GroupInfo>();
					}
					Message message = new Message();
					message.what = 22;
					Bundle data = new Bundle();
					data.putSerializable("newInfos", (Serializable) newItems);
					data.putSerializable("deleteInfos", (Serializable) deleteItems);
					data.putSerializable("modifyInfos", (Serializable) modifyItems);
					data.putBoolean("isAll", isAll);
					message.setData(data);
					handler.sendMessage(message);
				}

			};
		}

		if (chatMsgReceiver == null) {
			chatMsgReceiver = new ChatMsgNoticeReceiver() {

				@Override
				public void onChatMsgChanged(List<ChatMsg> newItems,
						List<ChatMsg> deleteItems, List<ChatMsg> modifyItems) {

					if (newItems == null) {
						newItems = new ArrayList<ChatMsg>();
					}
					if (deleteItems == null) {
						deleteItems = new ArrayList<ChatMsg>();
					}
					if (modifyItems == null) {
						modifyItems = new ArrayList<ChatMsg>();
					}
					Message message = new Message();
					message.what = 20;
					Bundle data = new Bundle();
					data.putSerializable("newInfos", (Serializable) newItems);
					data.putSerializable("deleteInfos", (Serializable) deleteItems);
					data.putSerializable("modifyInfos", (Serializable) modifyItems);
					message.setData(data);
					handler.sendMessage(message);
				}
			};
		}
		if (orgmembchange == null) {
			orgmembchange = new OrgMemberChangeReceiver() {

				@Override
				public void onOrgMemberChanged(List<OrgMember> newItems,
						List<OrgMember> deleteItems,
						List<OrgMember> modifyItems, boolean isAll) {
					processOrgMember(newItems, deleteItems, modifyItems, isAll);
				}

			};
		}

		// personInfoReceiver listens for the member-sum action. The org-member action goes to
		// orgmembchange.
		registerReceiver(personInfoReceiver, new IntentFilter("com.alverio.torvodex.org_memb_sum_change"));
		registerReceiver(chatMsgReceiver, new IntentFilter("com.alverio.torvodex.chat_msg_change"));
		registerReceiver(groupInfoReceiver, new IntentFilter("com.alverio.torvodex.group_info_change"));
		registerReceiver(orgmembchange, new IntentFilter("com.alverio.torvodex.org_memb_change"));
		registerReceiver(userInfoReceiver, new IntentFilter("com.alverio.torvodex.user_info_change"));
		registerReceiver(friendBeanReceiver, new IntentFilter("com.alverio.torvodex.friend_info_change"));
		registerReceiver(moosInfoReceiver, new IntentFilter("com.alverio.torvodex.moos_info_change"));


	}

	@Override
	protected void unregisterReceivers() {
		super.unregisterReceivers();

		// Each receiver is unregistered only if it exists, then cleared so a later
		// registerReceivers rebuilds it.
		if (personInfoReceiver != null) {
			unregisterReceiver(personInfoReceiver);
			personInfoReceiver = null;
		}
		if (chatMsgReceiver != null) {
			unregisterReceiver(chatMsgReceiver);
			chatMsgReceiver = null;
		}
		if (groupInfoReceiver != null) {
			unregisterReceiver(groupInfoReceiver);
			groupInfoReceiver = null;
		}
		if (orgmembchange != null) {
			unregisterReceiver(orgmembchange);
			orgmembchange = null;
		}
		if (userInfoReceiver != null) {
			unregisterReceiver(userInfoReceiver);
			userInfoReceiver = null;
		}
		if (friendBeanReceiver != null) {
			unregisterReceiver(friendBeanReceiver);
			friendBeanReceiver = null;
		}
		if (moosInfoReceiver != null) {
			unregisterReceiver(moosInfoReceiver);
			moosInfoReceiver = null;
		}

	}

	/**
	 * Code 12 asks the handler to redraw. Callers post one per change, so one batch can queue many
	 * redraws.
	 */
	private void refreshUI() {
		Message message = new Message();
		message.what = 12;
		handler.sendMessage(message);
	}

	private void noticeNewUnlook() {
		Message message = new Message();
		message.what = 14;
		handler.sendMessage(message);
	}
	
	private void noticeNewMsg() {
		Message message = new Message();
		message.what = 15;
		handler.sendMessage(message);
	}

	/**
	 * synchronized on the activity, so calls from different threads do not interleave their
	 * changes. newItems and isAll are not used.
	 */
	private synchronized void processGroupInfo(List<GroupInfo> newItems,
											   List<GroupInfo> deleteItems, List<GroupInfo> modifyItems, boolean isAll) {
		if(cut_chatEntity == null){
			return;
		}

		if (deleteItems != null && deleteItems.size() > 0) {
			for (GroupInfo info : deleteItems) {
				if (TextUtils.equals(info.getJid(), cut_chatEntity.getJid())) {
					// The loop keeps going after finish(), so a jid listed twice calls finish()
					// and refreshPersonNames twice.
					finish();
					AppUtil.refreshPersonNames(mContext);
				}
			}
		}

		if (modifyItems != null && modifyItems.size() > 0) {
			for (GroupInfo info : modifyItems) {
				if (TextUtils.equals(info.getJid(), cut_chatEntity.getJid())) {
					cut_chatEntity.setIconUrl(info.getIconUrl());
					cut_chatEntity.setName(info.getName());
					refreshUI();
				}
			}
		}
	}
	private  synchronized  void processMoosInfo(List<MoosSchoolInfo> newItems,
										 List<MoosSchoolInfo> deleteItems, List<MoosSchoolInfo> modifyItems ) {
		// Returns when there is no current chat or the member map is empty. msgEntity must already
		// be set, since it is dereferenced here.
		if (cut_chatEntity == null||cut_chatEntity==null||msgEntity.getMembSumMap().size()==0) {
			return;
		}

		if (deleteItems != null && deleteItems.size() > 0) {
			for (MoosSchoolInfo info : deleteItems) {
				if (TextUtils.equals(cut_chatEntity.getJid(), info.getSchoolId())) {
					// finish() does not stop the loop. The current chat's id is skipped by
					// continue, and the other deleted ids are still removed from the map.
					finish();
					continue;
				}
				msgEntity.getMembSumMap().remove(info.getSchoolId());
				refreshUI();
			}
		}
		if (modifyItems != null && modifyItems.size() > 0) {
			for (MoosSchoolInfo info : modifyItems) {
				if (TextUtils.equals(info.getSchoolId(), cut_chatEntity.getJid())) {
					cut_chatEntity.setIconUrl(info.getImageUrl());
					cut_chatEntity.setName(info.getName());
				}
				// A refresh is posted for every modified school, not only the one matching the
				// current chat.
				refreshUI();
			}
		}
		// New schools update only the current chat's header, and no refresh is posted for them.
		if (newItems != null && newItems.size() > 0) {
			for (MoosSchoolInfo info : newItems) {
				if (TextUtils.equals(info.getSchoolId(), cut_chatEntity.getJid())) {
					cut_chatEntity.setIconUrl(info.getImageUrl());
					cut_chatEntity.setName(info.getName());
				}
			}
		}
	}
	private synchronized void processPersonInfo(List<PersonInfo> newItems,
												List<PersonInfo> deleteItems, List<PersonInfo> modifyItems, boolean isAll) {
		// Same guard as processMoosInfo. With an empty member map even new persons are ignored, so
		// the map is never filled from here.
		if (cut_chatEntity == null||cut_chatEntity==null||msgEntity.getMembSumMap().size()==0) {
			return;
		}

		if (deleteItems != null && deleteItems.size() > 0) {
			for (PersonInfo info : deleteItems) {
				if (TextUtils.equals(cut_chatEntity.getJid(), info.getJid())) {
					finish();
					continue;
				}
				// Deleted members leave the map, and one refresh is posted per removed item.
				msgEntity.getMembSumMap().remove(info.getJid());
				refreshUI();
			}
		}
		if (modifyItems != null && modifyItems.size() > 0) {
			for (PersonInfo info : modifyItems) {
				// Members that are not in the map are skipped. The chat header changes only when
				// the member is the current chat.
				PersonInfo personInfo=(PersonInfo) msgEntity.getMembSumMap().get(info.getJid());
				if (personInfo==null) {
					continue;
				}
				personInfo.setHeadIconUrl(info.getHeadIconUrl());
				personInfo.setSex(info.getSex());
				personInfo.setName(info.getName());
				if (TextUtils.equals(info.getJid(), cut_chatEntity.getJid())) {
					cut_chatEntity.setIconUrl(info.getHeadIconUrl());
					cut_chatEntity.setName(info.getName());
				}
				refreshUI();
			}
		}
		if (newItems != null && newItems.size() > 0) {
			for (PersonInfo info : newItems) {
				List<ChatMsg> msgs = msgEntity.getChatMsgs();
				// This runs once per message from the new person, so three messages from one
				// sender mean three puts and three refresh messages.
				for (ChatMsg msg : msgs) {
					if (TextUtils.equals(msg.getFromUser(),info.getJid())) {
						boolean isref = false;
						// isref turns true as soon as any key differs from the new jid, so it
						// stays false only when the map's sole key is that jid. Example: keys {a}
						// with new jid a gives false; keys {a, b} gives true.
						for (String string: msgEntity.getMembSumMap().keySet()) {
							if (!TextUtils.equals(string,info.getJid())) {
								isref=true;
								break;
							}
						}
						if (isref) {
							msgEntity.getMembSumMap().put(info.getJid(), info);
							refreshUI();
						}
					}
					// Only messages of type 1 are parsed for @-mention sections.
					if (msg.getType()==1) {
						Object object=AppUtil.parseMsgObject(msg);
						// refresh when an @-mention section names the new person
						if (object instanceof TextPicAtMsg) {
							TextPicAtMsg at=(TextPicAtMsg)object;
							for (TextPicAtMsg.Section se: at.getSections()) {
								// Only sections of type 2 are read, and their content is taken to
								// hold a jid.
								if (se.getType()==2) {
									String jid=se.getContent();
									// This is a substring test on the section content, not an
									// equality test. The break leaves only the section loop; the
									// message loop goes on.
									if (jid.contains(info.getJid())) {
										refreshUI();
										break;
									}
								}
							}
						}
					}

				}
			}
		}


	}
}
