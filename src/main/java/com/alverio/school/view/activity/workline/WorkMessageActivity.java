/*
 * Shows the work-circle message list, built from messages cached in a local database and topped up
 * from the server. initData chooses between a server refresh and a local read. Each server request
 * ends by re-reading the store through getLocalCircleMsg, which pages by the page counter and
 * checks that each message's next id equals the following message's id. Continuous pages go to
 * loadingWorklineMsgBean, which fetches missing profiles on a background thread. setWorkMsgList
 * then fills the shared static list, and handleBaseMessage draws it on the main thread once
 * SHOW_CIRCLE_MESSAGE_LIST is sent.
 */
package com.alverio.school.view.activity.workline;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.WorkLineMsgAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.CircleMessage;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.CircleMessageDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.WorklineMsgBean;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈消息
 */
public class WorkMessageActivity extends BaseActivity implements android.view.View.OnClickListener,XListView.OnXListViewListener {
	/**
	 * Message code for mBaseHandler; as a char its value 10 compares equal to msg.what in
	 * handleBaseMessage.
	 */
	public static final char SHOW_CIRCLE_MESSAGE_LIST = 10;  // 显示消息列表
	private XListView lvWorkMessage;
	private WorkLineMsgAdapter adapter;
	private TextView tv_empty;
	/**
	 * Next local page number passed to searchWithLimitByMsgTime. It is reset to 0 for a first-page
	 * load and advanced only after a continuous page is accepted.
	 */
	private int page = 0;
	private CircleMessageDaoImp circleMessageDaoImp;
	/**
	 * Static, so the assembled beans outlive this activity instance; the adapter is handed this
	 * same list object.
	 */
	public static List<WorklineMsgBean> worklineMsgBeanList = new ArrayList<>();
	PersonInfoDaoImp personInfoDao = null;  //个人信息保存
	/**
	 * True until the next assembled page is stored. While true, setWorkMsgList clears the list
	 * first and the continuity check ignores the old tail.
	 */
	private boolean isFirst = true;

	EtagDaoImp etagDao = null;//Etag的存储dao
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workmessage);

		LogUtils.logInfo("workmsgloadtime", "进入界面"+AppUtil.currentTimestamp());
		StatusBarUtil.setDefaultStatusBarColor(this);

		initView();

		initData();
	}

	private void initView(){
		initBaseView();

		titleText.setText(R.string.message);
		showLeftTxtBtn(R.drawable.bg_back_selector);

		adapter = new WorkLineMsgAdapter(mContext);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lvWorkMessage = (XListView) findViewById(R.id.lv_workmessage);
		lvWorkMessage.setPullRefreshEnable(true);
		// Pull-to-load stays off until handleBaseMessage sees more than three beans.
		lvWorkMessage.setPullLoadEnable(false);
		lvWorkMessage.setXListViewListener(this);
		lvWorkMessage.setAdapter(adapter);
	}

	private void initData(){
		try {
			circleMessageDaoImp = CircleMessageDaoImp.getInstance(MainApplication.getContext());
			personInfoDao = PersonInfoDaoImp.getInstance(MainApplication.getContext());
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		List<CircleMessage> list = circleMessageDaoImp.searchWithLimitByMsgTime(page);
		// Unread count kept in shared preferences, 0 when absent. Here and in onRefresh it only
		// decides whether the server is asked for new messages.
		int count = PrefsUtil.getInt(MainApplication.getContext(),"jkey_workline_msg_unread",0,"star_prefsname");
		if (count>0||list==null||list.size()==0){
			// 有未读消息或者本地数据为空(服务器有数据)
			LogUtils.logInfo("workmsgloadtime", "拉取数据前"+AppUtil.currentTimestamp());
			// The progress dialog opened here is closed by whichever branch of getLocalCircleMsg
			// or loadingWorklineMsgBean ends the load.
			loadProgressDialog();
			getWorkMsgRefresh();
		}else {
			// 未读为0 且本地有数据直接拉取本地数据显示
			getLocalCircleMsg(0);
		}
	}

	/**
	 * 从服务器拉取新的朋友圈消息
	 */
	private void getWorkMsgRefresh(){
		try {
			etagDao = EtagDaoImp.getInstance(MainApplication.getContext());
			// The ETag stored for the message-list query goes with the refresh. getLocalCircleMsg
			// resets it to an empty string when it finds a gap.
			String etag = etagDao.getEtagValue(etagDao.GET_QUERYMSG_LIST);
			// The callback ignores result and re-reads page 0 from the local database whether or
			// not the request succeeded.
			ServerRequests.getWorklineMsgs("refresh", -1L,etag, new ServerRequests.ResultCallback() {
				@Override
				public void onResult(boolean success, final Object result) {
					LogUtils.logInfo("workmsgloadtime", "拉取到数据"+AppUtil.currentTimestamp());
					if (success){
						// 新的消息拉取成功,则标记已读最新消息
						ServerRequests.markWorklineRead();
					}
					// The re-read and the view updates it leads to are posted to the UI thread
					// rather than run in the callback.
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getLocalCircleMsg(0);
						}
					});
				}
			}, MainApplication.getContext());
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从服务器拉取更多朋友圈消息
	 */
	private void getWorkMsgLoad(Long msgId,final int loadType){
		// Load-more sends the id of the last shown message and no ETag. On completion, success or
		// not, the local store is re-read with loadType, which both callers here pass as 2, so an
		// empty store then ends loading instead of asking the server again.
		ServerRequests.getWorklineMsgs("load", msgId,"", new ServerRequests.ResultCallback() {
			@Override
			public void onResult(boolean success, Object result) {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getLocalCircleMsg(loadType);
					}
				});
			}
		}, MainApplication.getContext());
	}

	/**
	 * @param loadType  0拉取第一页;1上拉加载更多;2从服务器加载后再次查询本地
	 */
	private void getLocalCircleMsg(int loadType){
		try {
			// Type 0 restarts paging and makes the next assembled page replace the list instead of
			// extending it.
			if (loadType == 0){
				page = 0;
				isFirst = true;
			}
			List<CircleMessage> list = CircleMessageDaoImp.getInstance(MainApplication.getContext()).searchWithLimitByMsgTime(page);
			// A null result throws here; the catch at the end then closes the dialog and redraws
			// with the current list.
			LogUtils.logInfo("workmsgloadtime", "查询到数据"+AppUtil.currentTimestamp()+"  条数== "+list.size());
			if (list.size()>0){
				boolean isLianxu = true; // 是否连续
				Long lastTime = 0l;
				// When appending, the chain starts from the next id of the last bean already
				// shown. On a first page lastTime stays 0, which skips the check for the first
				// message.
				if (worklineMsgBeanList.size()>0&&!isFirst){
					lastTime = Long.parseLong(worklineMsgBeanList.get(worklineMsgBeanList.size()-1).getCircleMessage().getNextId());
				}
				// Example: the shown tail has next id 50, and the page holds id 50 (next 48) and
				// id 48 (next 45), so it is continuous. If the second message had id 47, the loop
				// would break with isLianxu false.
				for (CircleMessage circleMessage:list){
					// 对比之前拉取的数据最后一条的NextId和新数据的MessageId,不连续则说明中间断层
					if (lastTime.longValue() != 0 && lastTime.longValue() != circleMessage.getMessageId() ){
						isLianxu = false;
						break;
					}
					lastTime = Long.parseLong(circleMessage.getNextId());
				}
				// 数据断层清除本地Etag,同时清理数据库本地消息数据
				if (!isLianxu){
					if (etagDao == null) etagDao = EtagDaoImp.getInstance(MainApplication.getContext());
					etagDao.updateEtag(etagDao.GET_QUERYMSG_LIST,"");
					circleMessageDaoImp.deleteAll(list);
				}

				// 数据断层重新拉取,避免下次首次加载数据不连续
				if (isLianxu){
					LogUtils.logInfo("workmsgloadtime", "数据连续"+AppUtil.currentTimestamp());
					if (list.size()>0){
						// page advances before assembly starts, so a later load-more asks for the
						// following page even while this one is still being assembled.
						page++;
						loadingWorklineMsgBean(list);
					}else {
						dismissProgressDialog();
						lvWorkMessage.stopLoadMore();
						mBaseHandler.sendEmptyMessage(SHOW_CIRCLE_MESSAGE_LIST);
						mToast.showMessage("没有更多数据");
					}
				}else {
					// 本地无数据或者本地数据不连续,从服务其拉取更多数据
					if (loadType == 2){
						dismissProgressDialog();
						lvWorkMessage.stopLoadMore();
						mToast.showMessage("没有更多数据");
						mBaseHandler.sendEmptyMessage(SHOW_CIRCLE_MESSAGE_LIST);
					}else {
						// Load-more anchors on the last shown message id, or 0 when nothing is
						// shown yet.
						Long messageId = 0l;
						if (worklineMsgBeanList.size()>0){
							messageId = worklineMsgBeanList.get(worklineMsgBeanList.size()-1).getCircleMessage().getMessageId();
						}
						getWorkMsgLoad(messageId,2);
					}
				}
			}else {
				// 本地无数据,从服务其拉取更多数据
				if (loadType == 2){
					dismissProgressDialog();
					lvWorkMessage.stopLoadMore();
					mBaseHandler.sendEmptyMessage(SHOW_CIRCLE_MESSAGE_LIST);
					mToast.showMessage("没有更多数据");
				}else {
					Long messageId = 0l;
					if (worklineMsgBeanList.size()>0){
						messageId = worklineMsgBeanList.get(worklineMsgBeanList.size()-1).getCircleMessage().getMessageId();
					}
					getWorkMsgLoad(messageId,2);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			mBaseHandler.sendEmptyMessage(SHOW_CIRCLE_MESSAGE_LIST);
		}
	}

	// 拉取本地缺少的人员信息后组装消息
	private void loadingWorklineMsgBean(final List<CircleMessage> messages) {
		// Runs on ThreadUtil.executor, so the profile lookups and database reads happen off the
		// main thread.
		BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				// With no personInfoDao, nothing is assembled and no redraw is sent.
				if (personInfoDao != null) {
					// Collects the usernames whose profiles are missing for the sender, the
					// comment target and, when the publisher is not the current user, the
					// publisher. The contains checks keep each username once; two messages from
					// the same unknown sender add one entry.
					List<String> usernames = new ArrayList<String>();
					LogUtils.logInfo("workmsgloadtime", "开启线程"+AppUtil.currentTimestamp());
					for (CircleMessage message : messages){
						PersonInfo userInfo = personInfoDao.getPersonInfoByJid(message.getFromJid());
						PersonInfo targetInfo = personInfoDao.getPersonInfoByJid(message.getCommentToJid());
						if (userInfo == null ){
							String jid =  AppUtil.getJidUsername(message.getFromJid());
							if (!usernames.contains(jid)){
								usernames.add(jid);
							}
						}
						if (targetInfo == null){
							String jid =  AppUtil.getJidUsername(message.getCommentToJid());
							if (!usernames.contains(jid)){
								usernames.add(jid);
							}
						}
						if (!MainApplication.currentPerson.getJid().equals(message.getPublicjid())){
							// 不是自己点赞,评论的也需要拉取人员信息
							userInfo = personInfoDao.getPersonInfoByJid(message.getPublicjid());
							if (userInfo == null){
								String jid =  AppUtil.getJidUsername(message.getPublicjid());
								if (!usernames.contains(jid)){
									usernames.add(jid);
								}
							}
						}
					}
				LogUtils.logInfo("workmsgloadtime", "个人信息为空的数量为"+usernames.size()+"   时间"+AppUtil.currentTimestamp());
					// Missing profiles are fetched first, each username only once. Assembly then
					// happens once that request completes, whether or not it succeeds.
					if (usernames.size()>0){
						ServerRequests.getPersonInfoProfile(usernames, GeneralManager.getServiceGroup(),
								new ServerRequests.ResultCallback() {
									@Override
									public void onResult(boolean success, Object result) {
										// The response is only logged. setWorkMsgList reads
										// profiles from personInfoDao, not from this result.
										PersonInfoResponse res = (PersonInfoResponse) result;
										if (success && res != null){
											LogUtils.logInfo("workmsgloadtime", "拉取信息成功"+AppUtil.currentTimestamp());
										}
										setWorkMsgList(messages);
										dismissProgressDialog();
									}
								}, MainApplication.getContext());
					}else {
						dismissProgressDialog();
						setWorkMsgList(messages);
					}
				}
				super.run();
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * Called from the background task or the profile request callback. It touches no views and
	 * signals the handler instead.
	 */
	private void setWorkMsgList(List<CircleMessage> messages){
		List<WorklineMsgBean> beans = new ArrayList<>();
		LogUtils.logInfo("workmsgloadtime", "数据拼接前"+AppUtil.currentTimestamp());
		PersonInfo publicInfo = null;
		for (CircleMessage message : messages) {
			PersonInfo userInfo = personInfoDao.getPersonInfoByJid(message.getFromJid());
			PersonInfo targetInfo = personInfoDao.getPersonInfoByJid(message.getCommentToJid());
			// Reset each pass, so publicInfo stays null for the current user's own posts rather
			// than carrying over from the previous message.
			publicInfo = null;
			if (!MainApplication.currentPerson.getJid().equals(message.getPublicjid())){
				// 不是自己点赞,评论的也需要拉取人员信息
				publicInfo = personInfoDao.getPersonInfoByJid(message.getPublicjid());
			}
			WorklineMsgBean bean = new WorklineMsgBean(userInfo,targetInfo,publicInfo,message);
			beans.add(bean);
		}

		// The first page after a reset replaces the list; later pages are appended.
		if (isFirst){
			isFirst = false;
			worklineMsgBeanList.clear();
		}
		worklineMsgBeanList.addAll(beans);
		LogUtils.logInfo("workmsgloadtime", "数据拼接完"+AppUtil.currentTimestamp());
		mBaseHandler.sendEmptyMessage(SHOW_CIRCLE_MESSAGE_LIST);
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		if (msg.what == SHOW_CIRCLE_MESSAGE_LIST){
			LogUtils.logInfo("workmsgloadtime", "显示数据"+AppUtil.currentTimestamp());
			// 显示数据
			if (worklineMsgBeanList.size()>0){
				lvWorkMessage.setVisibility(View.VISIBLE);
				lvWorkMessage.requestLayout();
				tv_empty.setVisibility(View.GONE);
				// Pull-to-load is offered only above three beans: four beans enable it, three do
				// not.
				if (worklineMsgBeanList.size()>3){
					lvWorkMessage.setPullLoadEnable(true);
				}else {
					lvWorkMessage.setPullLoadEnable(false);
				}
				adapter.setMessages(worklineMsgBeanList);
			}else {
				lvWorkMessage.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}
			lvWorkMessage.stopRefresh();
			lvWorkMessage.stopLoadMore();
		}
		super.handleBaseMessage(msg);
	}

	@Override
	public void onRefresh() {
		// Acts after a 1000 ms delay. With no unread messages the refresh spinner just stops and
		// the shown list is kept.
		mBaseHandler.postDelayed(new Runnable() {
			@Override public void run() {
				int count = PrefsUtil.getInt(mContext,"jkey_workline_msg_unread",0,"star_prefsname");
				if (count>0){
					// 有消息拉取
					getWorkMsgRefresh();
				}else {
					lvWorkMessage.stopRefresh();
				}

			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Reads the next local page; getLocalCircleMsg turns to the server when that page is empty
		// or broken.
		mBaseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 加载数据
				getLocalCircleMsg(1);
			}
		},1000);
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only the first key-down of a held back key runs the back handling; repeats are
				// ignored.
				if (event.getRepeatCount() == 0) {
					HandleLeftNavBtn();
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	protected void HandleLeftNavBtn() {
		// Reports RESULT_OK with an empty intent before the base back handling, then refreshes
		// person names.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);

		setResult(RESULT_OK,intent);
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}

}
