/*
 * Lets the user point the app at a different server address and switch between the DEV, TEST and
 * RELEASE configurations. Confirming a new IP and port does four things: it writes both values to
 * the star_prefsname preferences, wipes every local chat and organisation table, clears static
 * caches and kills the process. On the next start, initIpPort reads the saved pair back into
 * GeneralManager. Picking a configuration radio button applies it through AppConfig on an IO
 * thread, then rebuilds the screen on the main thread. One fixed IP/port pair is handled apart and
 * only toggles an extra label instead of saving anything.
 */
package com.alverio.school.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alverio.school.AppConfig;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.fragment.GroupListFragment;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.DepartmentInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMembDeptDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SetIpPortActivity extends BaseActivity {

	/**
	 * Input fields that are read only when the confirm button is clicked.
	 */
	private EditText ed_IP;
	private EditText ed_Port;

	private Button btn_sure;
	private TextView tv_ip_port;
	private TextView tv_account_paw;

	/**
	 * These hold the last values read from the two inputs; they start empty and are only filled
	 * inside the confirm click handler.
	 */
	private String IP = "";
	private String port = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setip_port);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initView();
		MainApplication.addActivity(SetIpPortActivity.this);

	}

	/**
	 * Binds the views and wires every listener. It is called again after a configuration change,
	 * so each call re-reads GeneralManager and AppConfig to refresh the labels and the checked
	 * radio button, and replaces the earlier listeners with fresh ones.
	 */
	private void initView() {
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(getString(R.string.setip_title));
		ed_IP = (EditText) findViewById(R.id.et_input_ip);
		ed_Port = (EditText) findViewById(R.id.et_input_port);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_ip_port = (TextView) findViewById(R.id.tv_ip_port);
		tv_account_paw = (TextView) findViewById(R.id.tv_account_paw);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Text is read at click time, so whatever is in the fields at that moment is what
				// gets checked and saved.
				IP = ed_IP.getText().toString();
				port = ed_Port.getText().toString();
				// The IP is checked first, so with both fields empty only the IP message is shown.
				if (AppUtil.isBlank(IP)) {
					mToast.show(getString(R.string.setip_null));
					return;
				}

				if (AppUtil.isBlank(port)) {
					mToast.show(getString(R.string.port_null));
					return;
				}

				// This one fixed pair is not saved as a server address; it only reveals
				// tv_account_paw and leaves every setting untouched.
				if (IP.equals("31.00.13") && port.equals("310013")) {

					tv_account_paw.setVisibility(View.VISIBLE);

					String jkey_zhanghaomima = PrefsUtil.getString2(mContext,
							"jkey_zhanghaomima", "", "star_prefsnamejkey_zhanghaomima");

					String para = "";
					String[] jkey_zhanghaomima_list = jkey_zhanghaomima.split("@/");
					if (jkey_zhanghaomima_list.length > 0) {
						for (String s : jkey_zhanghaomima_list) {
							if (!AppUtil.isBlank(s)) {
								para += s + "\n";
							}
						}
					}
					tv_account_paw.setText("");
				} else {
					// Any other pair is accepted as the new server. Nothing here checks that the
					// IP is well formed or that the port is numeric; the port is only parsed later
					// by initIpPort.
					tv_account_paw.setVisibility(View.GONE);
					mToast.show(getString(R.string.setip_port_sucess));

					// Both values are written before the process ends so they survive the restart;
					// the key jkey_app_switch_prot must match the one initIpPort reads.
					PrefsUtil.putString(mContext, "jkey_app_switch_ip", IP, "star_prefsname");
					PrefsUtil.putString(mContext, "jkey_app_switch_prot", port, "star_prefsname");
					// Local data belongs to the old server, so all tables and in-memory caches are
					// cleared before exit.
					clearAllDB(mContext);
					// Activities are finished and the analytics session is closed before
					// System.exit(0) ends the process, so the app starts fresh and loads the saved
					// address.
					MainApplication.finishAllActivities();
					MobclickAgent.onKillProcess(mContext);
					System.exit(0);
				}
			}
		});

		// Shows the address GeneralManager currently holds, which after a restart reflects what
		// initIpPort applied.
		tv_ip_port.setText("负载IP:" + "\t\t  " + GeneralManager.getLoadBalanceIp2() + "\n" + "负载端口" + "\t\t"
				+ GeneralManager.getLoadBalancePort2() + "\n" + "登录IP:" + "\t\t" + GeneralManager.getNoValue() + "\n"
				+ "登录端口:" + "\t\t" + GeneralManager.getDefaultCode());

		final RadioButton devButton = (RadioButton) findViewById(R.id.rb_dev);
		final RadioButton testButton = (RadioButton) findViewById(R.id.rb_test);
		final RadioButton releaseButton = (RadioButton) findViewById(R.id.rb_release);
		// Exactly one radio button ends up checked: the one matching the current AppConfig value.
		AppConfig.CONFIG config = AppConfig.getInstance().getConfig2();
		devButton.setChecked(config == AppConfig.CONFIG.DEV);
		testButton.setChecked(config == AppConfig.CONFIG.TEST);
		releaseButton.setChecked(config == AppConfig.CONFIG.RELEASE);
		devButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				changeConfig(AppConfig.CONFIG.DEV);

			}
		});
		releaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				changeConfig(AppConfig.CONFIG.RELEASE);
			}
		});
		testButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				changeConfig(AppConfig.CONFIG.TEST);
			}
		});

	}

	/**
	 * Applies the chosen configuration on an IO thread and waits 1.5 s there, then calls initView
	 * on the main thread so the labels and radio buttons show the new state. Errors go to an empty
	 * handler, so a failure leaves the screen as it was with no message.
	 */
	private void changeConfig(AppConfig.CONFIG config) {
		Observable.just(config)
		.doOnNext(new Action1() {

			/**
			 * 切换配置
			 */
			@Override
			public void call(Object o) {
				AppConfig.getInstance().setConfig((AppConfig.CONFIG) o);
				// The pause runs on the IO scheduler, so the screen stays responsive while it
				// waits.
				SystemClock.sleep(1500L);
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1() {
			//重新初始化界面
			@Override
			public void call(Object o) {
				initView();
			}
		}, new Action1() {
			//异常处理
			@Override
			public void call(Object o) {
			}
		});
	}

	/**
	 * 初始化ip端口
	 * 
	 * @param context
	 */
	public static void initIpPort(Context context) {
		// Applies a previously saved server port and host to GeneralManager and is meant to be
		// called from outside this activity. The port gates everything: if it is blank, a saved IP
		// is ignored too. If the port is not an integer, e.g. "80a", parseInt throws before
		// setHost runs, so neither value is applied and the error is only printed.
		String jkey_app_switch_ip = PrefsUtil.getString(context,
				"jkey_app_switch_ip", "star_prefsname");
		String port = PrefsUtil.getString(context,
				"jkey_app_switch_prot", "star_prefsname");

		if (!AppUtil.isBlank(port))
			try {
				// The port is set before the host, so a valid port with a blank saved IP changes
				// only the port.
				GeneralManager.setPort(Integer.parseInt(port));

				if (!AppUtil.isBlank(jkey_app_switch_ip)) {
					GeneralManager.setHost(jkey_app_switch_ip);
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Runs the base back-navigation, then plays the slide-left transition.
	 */
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so a held key does not navigate several times; the
		// method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			HandleLeftNavBtn();
		return false;

	}

	/**
	 * Deletes all rows through each DAO singleton, then drops the static caches in MainApplication
	 * and in the contact and group fragments, so no data from the old server remains. If an
	 * UnloginException or AccountException is raised, it is printed and every step after the
	 * failing call is skipped.
	 */
	private static void clearAllDB(Context context) {
		/**
		 * 删除所有数据库
		 */
		try {
			// 获得账号管理DaoImpl
			AccountInfoDaoImpl accountDao = AccountInfoDaoImpl
					.getInstance(context);
			// 获得对话管理DaoImpl
			ChatInfoDaoImp chatInfoDaoimp = ChatInfoDaoImp.getInstance(context);
			// 获得聊天消息管理DaoImpl
			ChatMsgDaoImp chatMsgDaoImpl = ChatMsgDaoImp.getInstance(context);
			// 获得部门管理DaoImpl
			DepartmentInfoDaoImp departmentDaoImp = DepartmentInfoDaoImp
					.getInstance(context);
			// 获得群组管理DaoImpl
			GroupInfoDaoImp groupInfoDaoImp = GroupInfoDaoImp
					.getInstance(context);
			// 获得群组成员管理DaoImpl
			GroupMemberDaoImp groupMemberDaoImp = GroupMemberDaoImp
					.getInstance(context);
			// 获得单位管理DaoImpl
			OrgInfoDaoImp orgInfoDaoImp = OrgInfoDaoImp.getInstance(context);
			// 获得单位部门人员管理DaoImpl
			OrgMembDeptDaoImp orgMembDeptDaoImp = OrgMembDeptDaoImp
					.getInstance(context);
			// 单位用户管理DaoImpl
			OrgMemberDaoImp orgMemberDaoImp = OrgMemberDaoImp
					.getInstance(context);
			// 获得联系人管理DaoImpl
			PersonInfoDaoImp personInfoDaoImp = PersonInfoDaoImp
					.getInstance(context);
			// 消息盒子管理DaoImpl
			ReliableNoticeDaoImp noticeDaoImp = ReliableNoticeDaoImp
					.getInstance(context);

			// Deletions start only after all DAOs have been obtained, so an exception from
			// getInstance leaves every table untouched.
			accountDao.deleteAllAccount();
			chatInfoDaoimp.deleteAll();
			chatMsgDaoImpl.deleteAll();
			departmentDaoImp.deleteAll();
			groupInfoDaoImp.deleteAll();
			groupMemberDaoImp.deleteAll();
			orgInfoDaoImp.deleteAll();
			orgMembDeptDaoImp.deleteAll();
			orgMemberDaoImp.deleteAll();
			personInfoDaoImp.deleteAll();
			noticeDaoImp.deleteAll();

			// Most caches are set to null, but friendBeans is cleared in place, so code holding
			// that list sees it empty rather than losing the reference.
			MainApplication.currentOrgMember = null;
			MainApplication.orgInfos = null;
			MainApplication.currentPerson = null;
			MainApplication.personStateMachines = null;
			MainApplication.pendingIds = null;
			GroupListFragment.groupInfos = null;
			ContactListFragment.contactBeans = null;
			ContactListFragment.friendBeans.clear();

		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
	}
}
