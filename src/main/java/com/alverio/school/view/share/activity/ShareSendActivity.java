/*
 * Shows the share entry screen: a header of share targets above a list of recent contacts, all
 * acting on the chat messages passed in under CHATMSGS. onCreate clears WelcomeActivity.chatmsgs,
 * copies the messages, filters recent contacts from the local database, builds the views and then
 * starts loading account data. That loading needs an XMPP connection: with one, it requests
 * friends, loads contacts and organisations, stores the current person's details, syncs groups and
 * fetches the apply list. The header targets open other screens with the same messages and share
 * type 6. The culture target instead opens a picture editor or a rich-text forward screen and
 * closes this one.
 */
package com.alverio.school.view.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.request.ServerRequests.ResultCallback;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.util.OrgListStore;
import com.alverio.school.util.PersonInfoUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.SearchAllActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.activity.workline.WorklineTransmitActivity;
import com.alverio.school.view.adapter.RecentContactAdapter;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.common.AccountDetail;
import com.torvodex.umtv.simplexmpp.db.impl.AccountDetailDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.RecentContactBean;
import com.torvodex.umtv.simplexmpp.protocol.org.response.ApplyListResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;

public class ShareSendActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_search;
	private ListView lv_share_view;
	private View headview;
	private TextView tv_share_group_numbers;
	private TextView tv_share_friend;
	private TextView tv_share_group;
	private TextView tv_share_culture;
	/**
	 * Intent extra key for the message list; ShareGroupActivity reads its messages under this same
	 * key.
	 */
	public static String CHATMSGS = "chatmsgs";
	/**
	 * Filled from the Intent; it stays empty when the extra is missing, and it is passed on by
	 * every share target.
	 */
	List<ChatMsg> selectedChatMsgs = new ArrayList<>();
	private TextView tv_recent_contcat;
	private View recent_contcat_line;
	/**
	 * Filled by initData before initView builds the adapter around this same list object.
	 */
	private List<RecentContactBean> recentContactBeans = new ArrayList<>();
	//获取最近联系人并显示
	RecentContactAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WelcomeActivity.chatmsgs = null;//清空分享走缓存数据
		
		setContentView(R.layout.activity_share_send);
		StatusBarUtil.setDefaultStatusBarColor(this);
		MainApplication.addActivity(this);
		initBaseView();
		initIntent();
		// initData runs before initView, because initView hides the recent-contacts heading and
		// divider when this list is still empty.
		initData();
		initView();
		// Connection-dependent loading runs after the views exist, since its failure paths dismiss
		// the progress dialog.
		initGroupData();
	}
	
	private void initIntent() {
		Intent intent = getIntent();
		ArrayList<ChatMsg> chatmsgs= (ArrayList<ChatMsg>) intent.getSerializableExtra(CHATMSGS);
		if(chatmsgs!=null){
			selectedChatMsgs.addAll(chatmsgs);
		}
	}
	
	private void initView() {
		// The header is inflated without a parent and attached to the ListView through
		// addHeaderView below.
		headview = getLayoutInflater().inflate(R.layout.listview_item_head_share, null);
		initHeaderView(headview);
		lv_share_view = (ListView)findViewById(R.id.lv_share_view);
		// addHeaderView is called before setAdapter, which older Android releases require.
		lv_share_view.addHeaderView(headview);
		// The 6 given to the adapter is the same value the header targets send as "type_file".
		listAdapter = new RecentContactAdapter(mContext, selectedChatMsgs, recentContactBeans, 6);
		lv_share_view.setAdapter(listAdapter);
		// recentContactBeans is never null here; the heading and divider are hidden only when
		// filtering kept no contacts.
		if(recentContactBeans == null || recentContactBeans.size() <= 0){
			tv_recent_contcat.setVisibility(View.GONE);
			recent_contcat_line.setVisibility(View.GONE);
		}
		titleText.setText(getString(R.string.string_share_send));
		showRightNavaBtn(getString(R.string.cancel));
	}
	
	private void initHeaderView(View headview) {
		tv_share_group_numbers = (TextView) headview.findViewById(R.id.tv_share_group_numbers);
		tv_share_friend = (TextView) headview.findViewById(R.id.tv_share_friend);
		tv_share_group = (TextView) headview.findViewById(R.id.tv_share_group);
		tv_recent_contcat = (TextView) headview.findViewById(R.id.tv_recent_contcat);
		recent_contcat_line = headview.findViewById(R.id.recent_contcat_line);
		ll_search = (LinearLayout) headview.findViewById(R.id.ll_search);
		tv_share_culture = (TextView) headview.findViewById(R.id.tv_share_culture);
		tv_share_group_numbers.setOnClickListener(this);
		tv_share_friend.setOnClickListener(this);
		tv_share_group.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		tv_share_culture.setOnClickListener(this);
	}
	
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {

		}
	}
	
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(this);
	}
	
	/**
	 * Reads the full response body line by line and appends "\n" after each line, so a body
	 * "a\r\nb" yields "a\nb\n". It uses no instance state and does its network I/O on the calling
	 * thread.
	 */
	public static String getHtml(String path) {
		HttpURLConnection conn = null;
		BufferedReader br = null;
		 
        try {
             StringBuffer html = new StringBuffer();
            
            URL url = new URL(path);
 
            conn = (HttpURLConnection) url.openConnection();
             
            

            InputStreamReader isr = new InputStreamReader(conn.getInputStream());
 
            br = new BufferedReader(isr);
 
            String temp;
 
            while ((temp = br.readLine()) != null) {
 
               html.append(temp).append("\n");
 
            }
 
            br.close();
 
            isr.close();
 
           return html.toString();
 
        } catch (Exception e) {
 
          e.printStackTrace();
          // On any exception the method closes the reader, ignoring close failures, disconnects,
          // and returns null below.
          if (br != null) { try { br.close(); } catch (IOException ignored) { } }
          if (conn != null) { conn.disconnect(); }
 
       		}
 
       return null;
 
	   }
	
	@Override
	public void onClick(View v) {
		// This Intent serves the first three cases only; search and culture build their own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_share_group_numbers:
			intent.setClass(mContext, ShareOrgActivity.class);
			intent.putExtra(CHATMSGS, (Serializable) selectedChatMsgs);
			intent.putExtra("type_file", 6);//'分享类型’
			startActivity(intent);
			AppUtil.getStatusBarHeight(mContext);
			break;
		case R.id.tv_share_friend:
			intent.setClass(mContext, ShareFriendActivity.class);
			intent.putExtra(CHATMSGS, (Serializable) selectedChatMsgs);
			intent.putExtra("type_file", 6);//'分享类型’
			startActivity(intent);
			AppUtil.getStatusBarHeight(mContext);
			break;
		case R.id.tv_share_group:
			intent.setClass(mContext, ShareGroupActivity.class);
			intent.putExtra(CHATMSGS, (Serializable) selectedChatMsgs);
			intent.putExtra("type_file", 6);//'分享类型’
			startActivity(intent);
			AppUtil.getStatusBarHeight(mContext);
			break;
		// Search sends the messages under "chatMsg" rather than CHATMSGS, with "type" set to 1.
		case R.id.ll_search:
			Intent searchIntent = new Intent(this, SearchAllActivity.class);
			searchIntent.putExtra("type", 1);
			searchIntent.putExtra("type_file", 6);//'分享类型’
			searchIntent.putExtra("chatMsg", (Serializable) selectedChatMsgs);
			startActivity(searchIntent);
			AppUtil.getStatusBarHeight(mContext);
			break;
		case R.id.tv_share_culture:
			// With no selected messages the culture target does nothing.
			if(selectedChatMsgs == null || selectedChatMsgs.size() == 0){
				return ;
			}
			// Only the first message's type picks the branch. For pictures, each selected
			// message's dispose path becomes one ImageViewBean, so three messages give three
			// images. Any other type reaches the break below with nothing started.
			if(selectedChatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT){
				//分享图片去编辑
				Intent cultureIntent = new Intent(this, WorklineEditOrSendActivity.class);
				ArrayList<WorklineEditOrSendActivity.ImageViewBean> shareimgs = new ArrayList<>();
				for(ChatMsg chatMsg : selectedChatMsgs){
					WorklineEditOrSendActivity.ImageViewBean mBean = new WorklineEditOrSendActivity.ImageViewBean();
					mBean.setLocUri(chatMsg.getDisposePath());
					shareimgs.add(mBean);
				}
				cultureIntent.putExtra("shareimgs", shareimgs);
				startActivity(cultureIntent);
				AppUtil.getStatusBarHeight(mContext);
				finish();
			}else if(selectedChatMsgs.get(0).getType() == ChatMsg.MSG_TYPE_RICH_TEXT){
				//分享文化详情去转发
				Intent richIntent = new Intent(mContext, WorklineTransmitActivity.class);
				richIntent.putExtra("pushType", 2);
				// Only the first message is parsed and forwarded, even when several were selected.
				richIntent.putExtra("richTextWorkLink", (Serializable) (AppUtil.parseMsgObject(selectedChatMsgs.get(0))));
				mContext.startActivity(richIntent);
				AppUtil.getStatusBarHeight(mContext);
				finish();
				break;
			}
			
			break;

		 default:
			break;
		}
	}
	
	private void initData() {
		try {
			List<RecentContactBean> recentlyContact = ChatMsgDaoImp.getInstance(mContext).getRecentlyContact(mContext);
			//过滤类型为1的单聊联系人和无效记录
			if(recentlyContact!=null && recentlyContact.size()>0){
				// An entry is dropped when it is type 0 with a person of type 1, or when it has
				// neither person nor group. For example, a type-0 entry whose person is type 2 is
				// kept.
				for(int i=0;i<recentlyContact.size();i++){
					RecentContactBean recentContactBean = recentlyContact.get(i);
					if((recentContactBean.getType()==0&&recentContactBean.getPersonInfo()!=null&&recentContactBean.getPersonInfo().getType()==1)||
							(recentContactBean.getPersonInfo()==null&&recentContactBean.getGroupInfo()==null)){
					} else {
						// A type-1 entry with group info has its room cached before it is kept,
						// matching how ShareGroupActivity treats local groups.
						if(recentContactBean.getGroupInfo()!=null && recentContactBean.getType() == 1){
							GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(), MainApplication.getContext(), GeneralManager.getUserJid2());
							GroupChatManager.cacheRoom(GeneralManager.getInstance().ensureConnection(), recentContactBean.getGroupInfo().getJid(), GeneralManager.getUserJid2());
						}
						recentContactBeans.add(recentlyContact.get(i));
					}
				}
			}
		} catch (UnloginException e) {
			// Login or account failures are only printed; recentContactBeans keeps whatever was
			// added before the failure, possibly nothing.
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void HandleRightNavBtn() {
		super.HandleRightNavBtn();
		// Cancel closes this screen and then refreshes person names.
		finish();
		AppUtil.refreshPersonNames(mContext);
	}
	
	/**
	 * Set by initGroupData; it stays null when ensureConnection throws.
	 */
	XMPPConnection xmppConnection = null;
	private void initGroupData() {
		try {
			// Any exception here leaves xmppConnection null, so the else branch skips all loading
			// and only dismisses the progress dialog.
			xmppConnection = GeneralManager.getInstance().ensureConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(xmppConnection != null){
			ServerRequests.requestFriendBeans();
			PersonInfoUtil.loadContacts(mContext, null);
			getOrgMembSumInfoAll(xmppConnection);
		}else{
			dismissProgressDialog();
		}
	}
	private void getOrgMembSumInfoAll(XMPPConnection xmppConnection){
		// Organisations are loaded before the account details are written, both on the calling
		// thread.
		loadingOrgInfos();
		//保存个人档案到当前用户
		AccountDetail details = new AccountDetail();
		// MainApplication.currentPerson must be set here; its fields are copied into an
		// AccountDetail stored by profile id through updateWithId.
		details.setProfileId(String.valueOf(MainApplication.currentPerson.getProfileId()));
		details.setHeadIconUrl(MainApplication.currentPerson.getHeadIconUrl());
		details.setName(MainApplication.currentPerson.getName());
		details.setSex(MainApplication.currentPerson.getSex());
		details.setPhone(MainApplication.currentPerson.getTel());
		AccountDetailDaoImpl.getInstance(mContext).updateWithId(details);
		//加载群组
		if(xmppConnection!=null){
			GroupChatManager.getInstance(xmppConnection, mContext, GeneralManager.getUserJid2());
			// The group sync result is ignored; the callback body is empty.
			GroupChatManager.syncGroupList(xmppConnection, GeneralManager.getServiceGroupName(), GeneralManager.getUserJid2() , mContext, new ResultCallback() {
				@Override
				public void onResult(boolean success, Object object) {
				}
			});
		}
		//获取申请列表
		ServerRequests.getApplyList(String.valueOf(MainApplication.currentPerson.getProfileId()),4,new ResultCallback() {
			@Override
			public void onResult(boolean success, Object object) {
				// A response whose status is "200" or "404" replaces the global apply list.
				// Failure, a null response, a null status or any other status dismisses the
				// progress dialog instead.
				if(success){
					ApplyListResponse applyListResponse = (ApplyListResponse) object;
					if(applyListResponse!=null && applyListResponse.getGetApplyListStatus()!=null && 
							("200".equals(applyListResponse.getGetApplyListStatus()) || 
									"404".equals(applyListResponse.getGetApplyListStatus()))){
						// clear() empties the old list object before the reference is swapped, so
						// code still holding the old reference sees it empty.
						MainApplication.orgApplyInfos.clear();
						MainApplication.orgApplyInfos = applyListResponse.getApplyInfos();
					}else{
						dismissProgressDialog();
					}
				}else{
					dismissProgressDialog();
				}
			}
		},mContext);
	}
	
	private void loadingOrgInfos() {
		// The database is read only when the cached list is null or empty, and the result is also
		// saved to OrgListStore. On an exception it is only printed, and orgInfos keeps the value
		// it had, or the new one if only saving failed.
		if(MainApplication.orgInfos==null || MainApplication.orgInfos.size()==0){
			try {
				MainApplication.orgInfos = OrgInfoDaoImp.getInstance(MainApplication.getContext()).getOrgInfoAll();
				//缓存常用组织列表
				OrgListStore.saveOrgInfos(MainApplication.orgInfos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
