/*
 * Searches locally stored chat messages or important notices, chosen by the searchType extra, and
 * opens the matching conversation when a hit is tapped. The text watcher runs a query on every
 * edit, stores the hits in searchBeans or searchNoticeBeans, hands them to the adapter and calls
 * setData to switch between the list and the empty text. onItemClick reads the same list field by
 * position, so that field and the adapter must stay in step. A searchKey passed in is typed into
 * the box by initView, which fires the watcher and runs the first search.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.adapter.SearchRecordAdapter;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchNoticeBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * 全局搜索
 * 
 */
public class SearchAllRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private EditText et_search_content;
	private TextView tv_cancel;
	private TextView tv_empty;
	private ListView lv_search;
	private SearchRecordAdapter adapter;
	private String searchKey = "";
	private String converstationId = "";
	private List<SearchChatBean> searchBeans = new ArrayList<SearchChatBean>();
	private List<SearchNoticeBean> searchNoticeBeans = new ArrayList<SearchNoticeBean>();
	/**
	 * Starts as the char with code 0, but onCreate overwrites it from the intent with the default
	 * '0'. Every branch compares only against '0', so any other value, including '1', takes the
	 * notice path.
	 */
	private char searchType = 0;//0聊天消息  1重要通知
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_all_record);
		Intent intent=getIntent();
		searchKey=intent.getStringExtra("searchKey");
		converstationId=intent.getStringExtra("converstationId");
		searchType=intent.getCharExtra("searchType", '0');//0聊天消息  1重要通知
		// The adapter gets the type once, here, so the type has to be read from the intent before
		// the adapter is built.
		adapter = new SearchRecordAdapter(this,searchType);
		initView();
		MainApplication.addActivity(this);
	}
	
	private void initView(){
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_search = (ListView) findViewById(R.id.lv_search);
		lv_search.setOnItemClickListener(this);
		et_search_content.addTextChangedListener(new SearchAllRecordWatcher());
		lv_search.setAdapter(adapter);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchAllRecordActivity.this.finish();
				AppUtil.transitionSlideLeft(mContext);
			}
		});
		// Runs before the search box holds any text, so with empty lists both the empty text and
		// the list start hidden.
		setData();
		if (AppUtil.isBlank(searchKey)) {
			searchKey = "";
		} else {
			// setText fires SearchAllRecordWatcher, so the passed key is searched at once.
			// setSelection then puts the cursor after the key, for example at position 5 for
			// "hello".
			et_search_content.setText(this.searchKey);
			et_search_content.setSelection(this.searchKey.length());
		}
	}

	/**
	 * The list shows when there are results. The empty text shows only when a non-blank search
	 * has no hits, and stays hidden otherwise.
	 */
	private void setData() {
		if('0'==searchType){
			if (searchBeans == null || searchBeans.size() == 0) {
				tv_empty.setVisibility(AppUtil.isBlank(et_search_content.getText().toString()) ? View.GONE : View.VISIBLE);
				lv_search.setVisibility(View.GONE);
			} else {
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.VISIBLE);
			}
		}else{
			if (searchNoticeBeans == null || searchNoticeBeans.size() == 0) {
				tv_empty.setVisibility(AppUtil.isBlank(et_search_content.getText().toString()) ? View.GONE : View.VISIBLE);
				lv_search.setVisibility(View.GONE);
			} else {
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.VISIBLE);
			}
		}
		
	}

	
	private class SearchAllRecordWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String record = s.toString();
			if (!AppUtil.isBlank(record)) {
				if('0'==searchType){//0聊天消息
					if (searchBeans != null) {
						// Clearing first means a failed query leaves this emptied list in place.
						// The adapter then gets no hits, setData shows the empty text and the
						// toast reports the failure.
						searchBeans.clear();
					}
					try {
						searchBeans = ChatMsgDaoImp.getInstance(mContext).searchWithLimitById(mContext, record, 0, converstationId);
					} catch (UnloginException e) {
						e.printStackTrace();
						mToast.show("搜索失败!");
					} catch (AccountException e) {
						e.printStackTrace();
						mToast.show("搜索失败!");
					}
					// A null result skips the adapter update, but setData below still hides the
					// list and shows the empty text.
					if (searchBeans != null) {
						adapter.updateChatResults(searchBeans,record);
					}
				}else{//1重要通知
					if (searchNoticeBeans != null) {
						searchNoticeBeans.clear();
					}
					try {
						searchNoticeBeans = ReliableNoticeDaoImp.getInstance(mContext).searchSpecialNotice(mContext, record, converstationId,-1);
					} catch (UnloginException e) {
						e.printStackTrace();
						mToast.show("搜索失败!");
					} catch (AccountException e) {
						e.printStackTrace();
						mToast.show("搜索失败!");
					}
					if (searchNoticeBeans != null) {
						adapter.updateNoticeResults(searchNoticeBeans,record);
					}
					
				}
			
				setData();
			} else {
				// A blank box hides both views without querying or emptying the adapter.
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if('0'==searchType){//0聊天消息
			// position indexes the field list directly, which matches the rows only while the
			// adapter was last given this same list.
			SearchChatBean bean = searchBeans.get(position);
			ChatMsg chatMsg = bean.getChatMsg();
	        if(chatMsg==null){
	        	mToast.show("数据异常!");
	        	return;
	        }
			Intent intent = new Intent();
			ChatEntity chatEntity = new ChatEntity();
			chatEntity.setConversationId(bean.getConversationId());
			// Type 0 opens a one-to-one chat built from the person, and type 1 opens a group chat
			// that also carries the group's type. Any other type, or a missing info object, stops
			// with a toast.
			if (bean.getType() == 0 && bean.getPersonInfo() != null) {
				PersonInfo info = bean.getPersonInfo();
				chatEntity.setIconUrl(info.getHeadIconUrl());
				chatEntity.setJid(info.getJid());
				chatEntity.setName(info.getName());
				chatEntity.setConversationType(Message.Type.chat.toString());
			} else if (bean.getType() == 1 && bean.getGroupInfo() != null) {
				GroupInfo info = bean.getGroupInfo();
				chatEntity.setIconUrl(info.getIconUrl());
				chatEntity.setJid(info.getJid());
				chatEntity.setName(info.getName());
				chatEntity.setConversationType(Message.Type.groupchat.toString());
				chatEntity.setGroupType(info.getType());
			} else {
				mToast.show("数据异常!");
				return;
			}
			MainApplication.finishChatActivities();
			intent.putExtra("type_chat", 6);//6从全局搜索记录界面到聊天界面
			// The found message travels beside the entity, so the chat screen receives the hit
			// itself and not only the conversation.
			intent.putExtra("chat_msg", chatMsg);
			intent.putExtra("chat_data", chatEntity);
			intent.setClass(mContext, ChatActivity.class);
			mContext.startActivity(intent);
			AppUtil.transitionSlide(mContext);
		}else{//1重要通知
			SearchNoticeBean nbean = searchNoticeBeans.get(position);
			ReliableNotice noticeInfo = nbean.getNotice();
			 // Both the notice and the sender's person info are required. If either is missing,
			 // the method stops with a toast before any activity is finished or started.
			 if(noticeInfo==null){
		        	mToast.show("数据异常!");
		        	return;
		        }
			Intent intent = new Intent();
			ChatEntity chatEntity = new ChatEntity();
			PersonInfo info = nbean.getPersonInfo();
			if(info==null){
				mToast.show("数据异常!");
				return;
			}
			chatEntity.setConversationId(nbean.getConversationId());
			chatEntity.setIconUrl(info.getHeadIconUrl());
			chatEntity.setJid(info.getJid());
			chatEntity.setName(info.getName());
			// Notice hits always open as a one-to-one chat with the person from the bean.
			chatEntity.setConversationType(Message.Type.chat.toString());
			MainApplication.finishReliableNoticeActivities();
			intent.putExtra("type_notice", 2);
			intent.putExtra("chat_data", chatEntity);
			intent.putExtra("reliable_notice", noticeInfo);
			intent.setClass(mContext, ReliableNoticeActivity.class);
			mContext.startActivity(intent);
			AppUtil.transitionSlide(mContext);
			

		}
		
	}
	
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no key repeat runs the left-nav handling with its slide-left transition. The
		// method returns false for every key, so no key is reported as handled here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}
}
