package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.request.ServerRequests.ResultCallback;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNoticeInfo;
import com.torvodex.umtv.simplexmpp.db.impl.RelNoticeInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.Notice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知详情页
 * @Title: DetailsNoticeActivity.java
 */
public class DetailsNoticeActivity extends BaseActivity implements OnClickListener {
	/**
	 * Message code that carries the server's read/unread counts from the query callback to
	 * handleBaseMessage through mBaseHandler.
	 */
	private static final int GETNOTICEINFOSTATUS_SUCCEED =2211;	 //获取通知状态成功
	private int srcType = -1;					//消息来源
	private TextView tv_notice_title;			//通知标题
	private TextView tv_notice_time;			//通知时间
	private TextView tv_notice_content;			//通知内容
	private TextView tv_readed_person;			//已读人数
	private TextView tv_unread_person;			//未读人数
	private RelativeLayout rl_readed_person;	//查看已读人员
	private RelativeLayout rl_unread_person;	//查看未读人员
	private LinearLayout ll_btn_all;
	private ReliableNotice reliableNotice;		//通知记录
	private String noticeId="";					//通知id
	private String orgId="";					//群组id
	/**
	 * Static, so the counts are shared by every instance and keep the last values loaded after
	 * this screen closes.
	 */
	public static int num_unread_person;		//未读人数
	public static int num_readed_person;		//已读人数
	private RelNoticeInfoDaoImp relNoticeInfoDaoImp;//通知人员接口
	List<ReliableNoticeInfo> statusNoticeInfos = new ArrayList<>();
	List<Notice> noticeList=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_notice);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(getString(R.string.details_notice));
		initIntent();
		initView();
		MainApplication.addActivity(DetailsNoticeActivity.this);
	}
	@Override
	protected void handleBaseMessage(Message msg) {
		// Server counts replace the local database counts that initData showed first. Only the
		// first Notice in the list is used.
		if (msg.what == GETNOTICEINFOSTATUS_SUCCEED) {
			noticeList=(List<Notice>) msg.obj;
			List<Notice> noticeList = (List<Notice>) msg.obj;
			if (noticeList != null && noticeList.size() > 0) {
				Notice notice = noticeList.get(0);
				num_readed_person = notice.getRnum();
				num_unread_person = notice.getUrnum();
				tv_readed_person.setText(Html.fromHtml(AppUtil.highlightTeal("已读人员(" + num_readed_person + ")", "(" + num_readed_person + ")")));
				tv_unread_person.setText(Html.fromHtml(AppUtil.highlightRed("未读人员(" + num_unread_person + ")", "(" + num_unread_person + ")")));
			}
		}
	}
	/**
	 * 接受相关数据
	 */
	public void initIntent(){
		// Expects an extra "bundle" holding "reliablenotice". If the notice is absent, srcType
		// stays -1 and neither branch in initView changes the button row.
		Bundle bundle=getIntent().getBundleExtra("bundle");
		reliableNotice=(ReliableNotice) bundle.getSerializable("reliablenotice");
		if(reliableNotice!=null){
			srcType=reliableNotice.getSrcType();
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		rl_readed_person=(RelativeLayout) findViewById(R.id.rl_readed_person);
		rl_unread_person=(RelativeLayout) findViewById(R.id.rl_unread_person);
		ll_btn_all = (LinearLayout)findViewById(R.id.ll_btn_all);
		// srcType 0 hides the reader buttons. 1 shows them together with their separator line. Any
		// other value leaves the layout defaults.
		if(srcType==0){
			ll_btn_all.setVisibility(View.GONE);
		}else if (srcType==1){
			findViewById(R.id.ll_btn_allline).setVisibility(View.VISIBLE);
			ll_btn_all.setVisibility(View.VISIBLE);
		}
		tv_readed_person=(TextView) findViewById(R.id.tv_readed_person);
		tv_unread_person=(TextView) findViewById(R.id.tv_unread_person);
		rl_readed_person.setOnClickListener(this);
		rl_unread_person.setOnClickListener(this);	
		tv_notice_title=(TextView) findViewById(R.id.tv_notice_title);
		tv_notice_time=(TextView) findViewById(R.id.tv_notice_time_name);
		tv_notice_content=(TextView) findViewById(R.id.tv_notice_content);
	}
	/**
	 * 初始化人员数据
	 */
	private void initData(){
		// Runs from onResume, so counts are reloaded each time the user comes back from the person
		// list. Local counts are shown at once, and the server query below may overwrite them
		// later.
		try {
			relNoticeInfoDaoImp = RelNoticeInfoDaoImp.getInstance(mContext);
			if(reliableNotice != null){
				noticeId=reliableNotice.getNoticeId();
				orgId=reliableNotice.getOrgid();
				tv_notice_title.setText(reliableNotice.getSubject());
				String from_jid = null;
				if(reliableNotice!=null && reliableNotice.getSrcType()==0){
					String from_user= reliableNotice.getFromUser();
					// A sender without "@" leaves from_jid null, so only the time is shown.
					if(from_user.contains("@")){
						from_jid=from_user.substring(0, from_user.indexOf("@"));
						from_jid=AppUtil.getDisplayName(from_jid, mContext);
					}
				}
                // A blank name gives the time alone. Otherwise the line is the time, two spaces,
                // then the display name.
                tv_notice_time.setText(AppUtil.formatDateTime(reliableNotice.getDate())+(AppUtil.isBlank(from_jid)?"":"  "+from_jid));
				tv_notice_content.setText(reliableNotice.getContent());
				num_unread_person = relNoticeInfoDaoImp.getStatusById(noticeId, false);
				num_readed_person = relNoticeInfoDaoImp.getStatusById(noticeId, true);
				tv_readed_person.setText(Html.fromHtml(AppUtil.highlightTeal("已读人员(" + num_readed_person + ")", "(" + num_readed_person + ")")));
				tv_unread_person.setText(Html.fromHtml(AppUtil.highlightRed("未读人员(" + num_unread_person + ")", "(" + num_unread_person + ")")));
			}
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		// Runs even if the try block threw or the notice was null. In that case noticeId and orgId
		// keep their previous values, initially "".
		ServerRequests.queryRelNotice(mContext,noticeId,orgId, Notice.NoticeType.relcount, new ResultCallback() {

			@Override
			public void onResult(boolean isOk, Object obj) {
				if(isOk){
					List<Notice> noticeList=(List<Notice>) obj;
					if(noticeList!=null && noticeList.size()>0){
						// Counts are only applied through the handler, so the text views are
						// always set in handleBaseMessage.
						Message msg=new Message();
						msg.what=GETNOTICEINFOSTATUS_SUCCEED;
						msg.obj=noticeList;
						mBaseHandler.sendMessage(msg);
					}
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		switch (v.getId()) {
			case R.id.rl_readed_person:
				MobclickAgent.onEvent(mContext, "NotificationDetailsHasRead");
				// The list opens only when the count is above zero. The title passed on is the
				// label as displayed, for example "已读人员(3)".
				if(num_readed_person>0){
					statusNoticeInfos = relNoticeInfoDaoImp.getReliableNoticeInfoByIdStatus(noticeId, true);
					String title = String.valueOf(tv_readed_person.getText());
					bundle.putSerializable("reliableNoticeInfos", (Serializable) statusNoticeInfos);
					intent.setClass(mContext, NoticePersonReadActivity.class);
					bundle.putString("title", title);
					bundle.putString("noticeId", noticeId);
					bundle.putBoolean("statusFlag", true);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
				break;
			case R.id.rl_unread_person:
				MobclickAgent.onEvent(mContext, "NotificationDetailsNotRead");
				if(num_unread_person>0){
					statusNoticeInfos = relNoticeInfoDaoImp.getReliableNoticeInfoByIdStatus(noticeId, false);
					String title = String.valueOf(tv_unread_person.getText());
					bundle.putSerializable("reliableNoticeInfos", (Serializable) statusNoticeInfos);
					intent.setClass(mContext, NoticePersonReadActivity.class);
					bundle.putString("title", title);
					bundle.putString("noticeId", noticeId);
					bundle.putString("noticeId", noticeId);
					bundle.putBoolean("statusFlag", false);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DetailsNoticeActivity"); //统计页面
		MobclickAgent.onResume(mContext);		//统计时长
		// Data is loaded here rather than in onCreate so the counts refresh on every return to the
		// screen.
		initData();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DetailsNoticeActivity"); 
		MobclickAgent.onPause(mContext);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(DetailsNoticeActivity.this);
	}
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 makes a held key trigger the back action only once.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}
}
