package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CallHelper;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.activity.account.MyAccountActivity;
import com.alverio.school.view.activity.mine.SwitchPhoneAccountActivity;
import com.alverio.school.view.adapter.ChatMsgAdapter;
import com.alverio.school.view.view.ChatListView;
import com.alverio.school.view.view.EditTextChatView;
import com.alverio.school.view.view.ChatOptionsView;
import com.alverio.school.util.DialogUtils;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.command.CommandAPI;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面
 */

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {

	private ChatListView listView;// 消息列表
	private ChatMsgAdapter chatListAdapter;
	/**
	 * This field is static, so it is shared by every ChatActivity instance.
	 */
	public static ChatEntity chatEntity = null;// 聊天对象实体
	private ChatEntity cut_chatEntity;// 传入的聊天对象
	private EditTextChatView editText;// 聊天输入框
	private TextView optionsSendBtn;// 聊天右面显示的按钮
	private ImageView arrowView;
	private RelativeLayout arrowLayout;
	private RelativeLayout expressionLayout; // 表情布局
	private RelativeLayout voiceLayout; // 声音输入布局
	private ImageView expressionBtn; // 表情按钮
	private ImageView voiceBtn; // 声音输入按钮
	private int arrowState = 0;
	private int type = 3;// 2代表声音输入

	private boolean isEnableSend = true;

	private ChatOptionsView optionsView;// 右方表情，声音按钮

	private MsgEntity msgEntity;// 数据来源

	private Intent intent;
	private UserInfo userInfo;
	private PersonInfoDaoImp membPersonInfoDaoImp;// 群成员的数据库

	private PopupWindow popupWindow_note;
	private Dialog dialog;
	private PersonInfo person;

	@Override
	protected void HandleRightLeftNavBtn() {
		super.HandleRightLeftNavBtn();
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case 5000:
			Toast.makeText(mContext,"服务器内部错误",Toast.LENGTH_SHORT).show();
			break;
		case 5001:
			if(msg.obj==null||!(msg.obj instanceof String))return;
			Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		case 5002:
			if(msg.obj==null||!(msg.obj instanceof ChatMsg))return;
			final ChatMsg temp_message=(ChatMsg)msg.obj;
			// arg1 must be 0 or 1; a value of 2 or more, or a negative one, only shows the
			// recall-timeout toast and sends no recall command.
			if(msg.arg1>=2||msg.arg1<0){
				Toast.makeText(MainApplication.appContext, mContext.getString(R.string.recall_message_outtime), Toast.LENGTH_SHORT).show();
				return;
			}
			CommandAPI.getInstance().sendMsgRecallCommand(temp_message.getPacketId(),temp_message.getFromUser(),temp_message.getToUser(), new AbstractModule.OnInteractListener() {
				@Override
				public void onResult(boolean arg0, Object arg1) {
					// Only a failure that carries a String code produces a message; success, or a
					// failure without a code, shows nothing.
					if (!arg0 && arg1 != null && arg1 instanceof String) {
						String errorInfo = "";
						if (TextUtils.equals(arg1.toString(), "0200101")) {
							errorInfo = "撤回消息失败 消息格式错误";
						} else if (TextUtils.equals(arg1.toString(), "0200102")) {
							errorInfo = "撤回消息失败 未知错误";
						} else if (TextUtils.equals(arg1.toString(), "0200103")) {
							errorInfo = "撤回消息失败 缺少必选参数";
						} else if (TextUtils.equals(arg1.toString(), "0200104")) {
							errorInfo = "撤回消息失败 重复指令";
						} else {
							errorInfo = "撤回消息失败 未知错误";
							
						}
						// The error text goes back through the handler as 5001, which shows it
						// only when obj is a String.
						Message message=new Message();
						message.what=5001;
						message.obj=errorInfo;
						mBaseHandler.sendMessage(message);
					}
				}
			});
			break;
		case 5003:// 短信
			// "smsto:" has no recipient, so the user picks one in the SMS app. The result comes
			// back under request code 1002.
			Uri smsUri = Uri.parse("smsto:");  
			Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);  
			intent.setType("vnd.android-dir/mms-sms");  
			startActivityForResult(intent, 1002);
			AppUtil.transitionSlide(mContext);
			break;
		
		case 2222:
			/* 表情 */
			expressionLayout.setVisibility(View.VISIBLE);
			// The adapter is set again, then the list jumps to the end so the latest messages stay
			// in view.
			listView.setAdapter(chatListAdapter);
			listView.setSelection(chatListAdapter.getCount());
			//点击表情后
			expressionBtn.setBackgroundResource(R.drawable.opt_expression_current);
			break;
		case 2223:
			voiceLayout.setVisibility(View.VISIBLE);
			listView.setAdapter(chatListAdapter);
			listView.setSelection(chatListAdapter.getCount());
			voiceBtn.setBackgroundResource(R.drawable.opt_voice_current);
			
			// Type 2 means voice input. Sending is disabled and the text box is hidden while voice
			// is active.
			type = 2;
			isEnableSend=false;
			optionsSendBtn.setBackgroundResource(R.drawable.opt_more_style);
			optionsSendBtn.setText("");
			optionsView.setOptionsVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			arrowLayout.setVisibility(View.VISIBLE);

			arrowView.setBackgroundResource(R.drawable.arrow_down);
			arrowState = 0;
			break;
		case 2224:
			
			listView.setAdapter(chatListAdapter);
			listView.setSelection(chatListAdapter.getCount());
			optionsSendBtn.setBackgroundResource(R.drawable.opt_more_current);
			optionsSendBtn.setText("");
			editText.setVisibility(View.VISIBLE);
			optionsView.setOptionsVisibility(View.VISIBLE);
			break;
		case 4444:

			// The text is matched exactly as spelled here. A null obj just skips the toast, but an
			// obj that is not a String fails the cast.
			if (TextUtils.equals("falied!", (String) msg.obj)) {
				mToast.show(getResources().getString(R.string.pass_fail));
			}
			break;
		case 4445:

			if (TextUtils.equals("falied!", (String) msg.obj)) {
				mToast.show(getResources().getString(R.string.refuse_fail));
			}
			break;
		case 2232:
			// 人员信息更新成功后
			userInfo = (UserInfo) msg.obj;
			PersonInfo findPerInfo = new PersonInfo();
			findPerInfo.setName(userInfo.getName());
			findPerInfo.setJid(userInfo.getJid());
			findPerInfo.setHeadIconUrl(userInfo.getAvatar());
			findPerInfo.setType(-1);
			findPerInfo.setSex(userInfo.getSex());
			findPerInfo.setProfileId(userInfo.getProfileId());

			Map<String,PersonInfo> personInfoMap=msgEntity.getMembSumMap();
			personInfoMap.put(findPerInfo.getJid(),findPerInfo);
			msgEntity.setMembSumMap(personInfoMap);

			membPersonInfoDaoImp.addPersonInfo(findPerInfo); // 将查询到的人员更新到本地数据库
			AppUtil.refreshPersonNames((Context) mContext);
			chatListAdapter.notifyDataSetChanged();
			break;

		case 4446:
			mToast.show(getResources().getString(R.string.no_net_notice));

			break;
			
		case 4447:
			LogUtils.logInfo("ChatActivity", "未设置消费账户");
			DialogUtils.showCancelDialog("你尚未选择默认消费账号", "去设置", "取消", mContext, new DialogUtils.CancelDialogListener() {
				
				@Override
				public void onPositive() {
					Intent intent = new Intent();
					intent.setClass(mContext, SwitchPhoneAccountActivity.class);
					mContext.startActivity(intent);
					AppUtil.transitionSlide(mContext);
				}
				
				@Override
				public void onNegative() {
					
				}
			});
			break ;
			
		case 4449:
			LogUtils.logInfo("ChatActivity", "余额不足");
			DialogUtils.showCancelDialog("当前消费账户余额为0，无法发短信", "设置", "充值", mContext, new DialogUtils.CancelDialogListener() {

				@Override
				public void onPositive() {
					Intent intent = new Intent();
					intent.setClass(mContext, SwitchPhoneAccountActivity.class);
					mContext.startActivity(intent);
					AppUtil.transitionSlide(mContext);

				}

				@Override
				public void onNegative() {
					Intent intent = new Intent();
					intent.setClass(mContext, MyAccountActivity.class);
					mContext.startActivity(intent);
					mContext.finish();
					AppUtil.transitionSlide(mContext);
				}
			});
		break;

		case 4448:
			//手机短信发送成功
			if(TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())){
				MobclickAgent.onEvent(mContext, "PersonChatSms");
				openPopupWindowNote(findViewById(R.id.rl_chat));
			}
			break;

		case 123:
			// The popup is dismissed and the options restored only when it is actually showing.
			if (popupWindow_note != null && popupWindow_note.isShowing()) {
				popupWindow_note.dismiss();
				optionsView.setOptionsVisibility(View.VISIBLE);
			}
			break;
		case 127:
			
			if (popupWindow_note != null && popupWindow_note.isShowing()) {
				popupWindow_note.dismiss();
				optionsView.setOptionsVisibility(View.VISIBLE);
			}
			break;
		case 126:
			if (popupWindow_note != null && popupWindow_note.isShowing()) {
				popupWindow_note.dismiss();
				optionsView.setOptionsVisibility(View.VISIBLE);
			}
			listView.setAdapter(chatListAdapter);
			listView.setSelection(chatListAdapter.getCount());
			break;
		case 10000:
			// The flag starts as true and is always cleared below. So the first 10000 never shows
			// the dialog, and later ones show it at most once per instance, because dialog is not
			// reset here.
			if(!PrefsUtil.getBoolean2(mContext,"jkey_frist_voice_app", true,"star_prefsname")&&dialog==null){
				dialog=DialogUtils.showSureDialog(mContext, getString(R.string.chat_speak_title), getString(R.string.chat_speak_content), 
						getString(R.string.chat_speak_know), mContext, new DialogUtils.SureDialogListener() {
					
					@Override
					public void onSure() {
					}
				});
			}
			PrefsUtil.putBoolean(mContext, "jkey_frist_voice_app", false,"star_prefsname");
			break;
		}
		
	}

	/**
	 * Tel takes precedence over mobile. With no person, this opens the dialer with an empty
	 * number.
	 */
	private void systemCall() {
		String phone="";
		if(person!=null){
			if(!AppUtil.isBlank(person.getTel())){
				phone =  person.getTel();
			}else{
				phone =  person.getMobile();
			}
		}
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void torvodexCall(){
		PersonInfo targetPerson=new PersonInfo();
		targetPerson.setHeadIconUrl(cut_chatEntity.getIconUrl());
		targetPerson.setName(cut_chatEntity.getName());
		String jid = cut_chatEntity.getJid();
		if(!AppUtil.isBlank(jid)&&jid.contains("@")){
			// The profile id is the text before '@', e.g. "12345@host" gives 12345. A non-numeric
			// prefix makes parseLong throw.
			long profileId=Long.parseLong(jid.substring(0, cut_chatEntity.getJid().indexOf("@")));
			targetPerson.setProfileId(profileId);
		}
		targetPerson.setSex(cut_chatEntity.getSex());
		// Requires person to be non-null, which is set in initPersonData.
		targetPerson.setTel(person.getTel());
		targetPerson.setMobile(person.getMobile());
		CallHelper.getInstance().call(targetPerson, mContext);
		
	}
	
	private void initPersonData() {
		if (TextUtils.equals(org.jivesoftware.smack.packet.Message.Type.chat
				.toString(), cut_chatEntity.getConversationType())) {
			String jid = cut_chatEntity.getJid();
			String userJid;
			// "sec.y" is kept whole. Any other jid must contain '@', or the substring call throws.
			if (TextUtils.equals(cut_chatEntity.getJid(),"sec.y")) {
				userJid = cut_chatEntity.getJid();
			} else {
				userJid = cut_chatEntity.getJid().substring(0,
						cut_chatEntity.getJid().indexOf("@"));
			}
			
			try {
				person = PersonInfoDaoImp.getInstance(mContext)
						.getPersonInfoByJid(jid);
				// The person table is checked first, then the user table. If neither has the jid,
				// person is an empty PersonInfo rather than null.
				if (person == null) {
					person = new PersonInfo();
					UserInfo temp_person = UserInfoDaoImp.getInstance(mContext)
							.getUserInfoByJid(jid);
					if (temp_person != null) {
						person.setHeadIconUrl(temp_person.getAvatar());
						person.setJid(temp_person.getJid());
						person.setSex(temp_person.getSex());
						person.setName(temp_person.getName());
						person.setMobile(temp_person.getPhoneNum());
					}
				}
			} catch (UnloginException e) {
				e.printStackTrace();
			}catch (AccountException e) {
				e.printStackTrace();
			}finally{
				// 本地信息之外，再向服务器请求人员信息
				if(!TextUtils.equals(cut_chatEntity.getJid(),"sec.y")&&!cut_chatEntity.getJid().contains("schnotice.y")){
					 try {
						ServerRequests.getPersonInfo(GeneralManager.getUserJid2(),
								userJid, GeneralManager.getServiceGroup(),
								new ServerRequests.ResultCallback() {

									@Override
									public void onResult(boolean isSuccess, Object obj) {
										// The progress dialog is dismissed on every result,
										// success or not.
										dismissProgressDialog();
										if (isSuccess && obj != null) {
											PersonInfoResponse infoResponse = (PersonInfoResponse) obj;
											List<PersonInfo> modifyInfo = infoResponse
													.getModifyPersonInfos();
											List<PersonInfo> addInfo = infoResponse
													.getNewOrgPersonInfos();

											// A new-org entry wins over a modified one, and only
											// the first element of either list is used.
											if (addInfo != null
													&& addInfo.size() > 0) {
												person = addInfo.get(0);
											} else if (modifyInfo != null
													&& modifyInfo.size() > 0) {
												person = modifyInfo.get(0);
											}
											// person is usually already set by the local lookup.
											// So message 1 is sent after any successful non-null
											// response, even when both lists are empty.
											if (person != null) {
												mBaseHandler
														.sendEmptyMessage(1);
											}
										}
									}
								}, mContext);	
					 }catch (Exception e1) {
							e1.printStackTrace();
							dismissProgressDialog();
						}
					 }
				
			}
		}
	}
	
}
