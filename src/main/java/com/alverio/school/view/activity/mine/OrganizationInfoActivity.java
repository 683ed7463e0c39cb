/*
 * Shows the signed-in user's membership in one organization (company, school or family) and lets
 * them edit contact fields or leave that organization. initIntent reads the organization type, ids
 * and the OrgMember from the launching Intent into fields, and initView, which must run after it,
 * shows the matching layout and fills it. Edits are made in child activities; onActivityResult
 * writes the returned value into orgMember, and updataMsg sends the member to the server. Server
 * callbacks never touch views directly: they send message codes to mBaseHandler, and
 * handleBaseMessage shows toasts, saves the member locally or removes the organization from
 * MainApplication.orgInfos.
 */
package com.alverio.school.view.activity.mine;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.NoticeHandler;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.adapter.DepartmentAdapter;
import com.alverio.school.view.fragment.MsgFragment;
import com.alverio.school.view.view.OrganListView;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

/**
 * 内部部门信息
 */
public class OrganizationInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes 150–153 are passed to startActivityForResult in onClick and matched in
	 * onActivityResult; a code with no case there is ignored.
	 */
	private static final int EMAIL_COMPANY = 150;// 编辑邮箱
	private static final int PHONE_COMPANY = 151;// 编辑电话
	private static final int PHONE_SCHOOL = 152;// 编辑电话
	private static final int PHONE_FAMILY = 153;// 编辑电话
	/**
	 * Message codes for mBaseHandler; together with the OUT_ORG_* codes and LINE_COUNTOVER_ONE
	 * they are read in one switch in handleBaseMessage, so each value must differ from the others.
	 */
	private static final int SHOW_UPDATE_SUCCESS = 154;// 更新成功

	private static final int SHOW_UPDATE_FAIL = 155;// 更新失败

	// 退出组织结果
	private static final int OUT_ORG_SUCCESS = 0;
	private static final int OUT_ORG_FAIL = 1;
	private static final int OUT_ORG_ADMIN_FAIL = 2;
	private static final int LINE_COUNTOVER_ONE = 2222;
	/**
	 * Values of the "organ_type" extra; initIntent and initView treat any value other than 1 or 2
	 * as a company.
	 */
	public static final int ORGRAN_COMPANY = 0; // 企业组织
	public static final int ORGRAN_SCHOOL = 1;// 学校组织
	public static final int ORGRAN_FAMILY = 2; // 家庭组织

	private LinearLayout ll_organ_company; // 企业组织
	private LinearLayout ll_organ_school; // 学校
	private LinearLayout ll_organ_family; // 家庭

	private TextView tv_msg_child_school;// 孩子名字
	private TextView tv_msg_class_school;// 班级名
	private TextView tv_msg_name2_school;// 备注名
	private TextView tv_msg_phone_school;// 家庭电话

	private LinearLayout ll_msg_name2_school;// 备注名布局
	private View hengxian_downschool;// 备注名下横线
	private LinearLayout ll_msg_phone_school;// 家庭电话布局
	private View line_below_ll_msg_phone_school;// 电话布局下横线

	private TextView tv_msg_relation_family;// 与孩子关系
	private TextView tv_msg_name2_family;// 备注名
	private TextView tv_msg_phone_family;// 家庭电话
	private LinearLayout ll_msg_phone_family;// 家庭电话

	private TextView tv_msg_name2_company;// 备注名
	private TextView tv_msg_phone_company;// 手机号码
	private TextView tv_msg_email_company;// 邮箱
	private LinearLayout ll_msg_phone_company;// 手机号码布局
	private LinearLayout ll_msg_email_company;// 邮箱布局

	private OrganListView listview_dapertment_cpmpany; // 部门列表
	private OrganListView listview_class_school;// 班级列表

	private LinearLayout show_schooltofamily;// 学校和孩子状态
	/**
	 * Stays -1 until initIntent reads it from the launching bundle; a value of 2 keeps the exit
	 * button hidden for a company organization.
	 */
	private int auth = -1;
	// 页面类型 默认为0企业 1学校 2家庭
	private int type = 0;
	private String organName;
	private String organId;
	private PersonInfoDaoImp personInfoDaoImp = null;// 用户信息
	private OrgMember orgMember = null;
	private List<OrgMembDept> orgMembDepts = null;

	private List<DepartmentInfo> departmentInfos = null;

	/**
	 * 资料数据
	 */
	private String str_msg_relation_family;// 家庭关系

	private String str_msg_name2_school;// 备注名

	private String str_msg_name2_family;// 备注名

	private String str_msg_phone_family;// 家庭电话

	private String str_msg_phone_school;// 家庭电话

	private String str_msg_name2_company;// 备注名

	private String str_msg_phone_company;// 手机号码
	private String str_msg_email_company;// 邮箱

	Intent organIntent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_info);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		// initIntent must come before initView, because initView reads type, organName, orgMember
		// and the str_msg_* fields that initIntent sets.
		initIntent();
		initView();
		// Registered with MainApplication here and removed again in onDestroy.
		MainApplication.addActivity(this);
	}

	@Override
	protected void handleBaseMessage(Message msg) {

		super.handleBaseMessage(msg);
		switch (msg.what) {
		// The exitOrg callback sends this only after the server reported success.
		case OUT_ORG_SUCCESS:
			dismissProgressDialog();
			// 标识防止连续执行
			if (IndexActivity.orgRemoving) {
				break;
			} else {
				IndexActivity.orgRemoving = true;
				// Finds the organization by id in the shared list. If it was the user's admin
				// organization, the admin count and admin org are reset as well. Only the first
				// match is removed, because the loop breaks right after it.
				for (int i = 0; i < MainApplication.orgInfos.size(); i++) {
					if (organId.equals(MainApplication.orgInfos.get(i).getOrgId())) {
						if (organId.equals(MainApplication.loginStatus
								.getAdminOrg())) {
							MainApplication.loginStatus.setAdminCount(0);
							MainApplication.loginStatus.setAdminOrg("");
						}
						MainApplication.orgInfos.remove(i);
						LogUtils.logInfo(
								"zzw",
								"当前加入组织的大小==="
										+ MainApplication.orgInfos.size());
						mToast.show(getString(R.string.out_org_success));
						break;
					}
				}
				// The flag is cleared before finish, so it only guards against a second success
				// message arriving while this removal is still running.
				IndexActivity.orgRemoving = false;
				finish();
				// finish only schedules the close, so the name refresh still runs here.
				AppUtil.refreshPersonNames(mContext);
			}
			break;
		case OUT_ORG_FAIL:
			mToast.show(getString(R.string.out_org_fail));
			break;
		case OUT_ORG_ADMIN_FAIL:
			// Shown when the server returned the admin failure code; the dialog's confirm action
			// does nothing beyond closing it.
			DialogUtils.showSureDialog(mContext,
					getString(R.string.update_apk_dialog_title),
					getString(R.string.out_org_admin_fail), mContext,
					new DialogUtils.SureDialogListener() {
						@Override
						public void onSure() {
						}
					});
			break;
		case SHOW_UPDATE_SUCCESS:
			mToast.show(getString(R.string.update_paw_success));
			// The member edited in onActivityResult arrives as msg.obj and is written to the local
			// store. If the DAO cannot be obtained because of a login or account exception, the
			// exception is printed and only the toast remains.
			OrgMemberDaoImp orgMemberDaoImp = null;
			try {
				orgMemberDaoImp = OrgMemberDaoImp.getInstance(mContext);

			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
			if (orgMemberDaoImp != null) {
				orgMemberDaoImp.updateOrgMemb((OrgMember) msg.obj);
			}
			break;
		case SHOW_UPDATE_FAIL:
			mToast.show(getString(R.string.update_paw_fail));
			break;
		case LINE_COUNTOVER_ONE:
			// Sent by IsOverOneLine once the text spans more than one line; it switches that view
			// to left alignment.
			TextView tView = (TextView) msg.obj;
			tView.setGravity(Gravity.LEFT);
			break;
		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	public void initIntent() {
		// Requires an "organ_type" int extra and a "bundle" extra holding auth, organName,
		// organId, orgMember and orgMembDepts.
		type = getIntent().getExtras().getInt("organ_type");
		Bundle bundle = getIntent().getBundleExtra("bundle");
		auth = (Integer) bundle.get("auth");
		organName = (String) bundle.get("organName");
		organId = (String) bundle.get("organId");
		orgMember = (OrgMember) bundle.get("orgMember");
		orgMembDepts = (List<OrgMembDept>) bundle.get("orgMembDepts");
		// Copies from orgMember only the fields that the chosen layout shows into the str_msg_*
		// fields.
		switch (type) {
		case ORGRAN_SCHOOL:
			str_msg_name2_school = orgMember.getRemarkName();
			str_msg_phone_school = orgMember.getPhoneNum();
			break;
		case ORGRAN_FAMILY:
			str_msg_relation_family = orgMember.getChildRelationship();
			str_msg_name2_family = orgMember.getRemarkName();
			str_msg_phone_family = orgMember.getPhoneNum();
			break;
		default:
			if (MainApplication.loginStatus != null) {
				String adminOrg;
				adminOrg = MainApplication.loginStatus.getAdminOrg();
				// Appending "" turns a null admin org into the text "null", so the comparison
				// cannot throw. The exit button appears only when auth is not 2 and this is not
				// the organization the user administers.
				if (auth != 2 && !((adminOrg + "").equals(organId))) {
					// 显示退出按钮
					showRightNavaBtn(R.drawable.out_organ);
				}

			}
			str_msg_name2_company = orgMember.getRemarkName();
			str_msg_phone_company = orgMember.getPhoneNum();
			str_msg_email_company = orgMember.getEmail();
			break;
		}
	}

	public void initView() {
		ll_organ_company = (LinearLayout) findViewById(R.id.ll_organ_company);
		ll_organ_school = (LinearLayout) findViewById(R.id.ll_organ_school);
		ll_organ_family = (LinearLayout) findViewById(R.id.ll_organ_family);
		titleText.setText(organName);

		// Only the chosen layout's views are looked up, so the view fields of the other two
		// layouts stay null.
		switch (type) {
		case ORGRAN_SCHOOL:
			// 学校显示
			ll_organ_company.setVisibility(View.GONE);
			ll_organ_school.setVisibility(View.VISIBLE);
			ll_organ_family.setVisibility(View.GONE);

			// 找到控件
			listview_class_school = (OrganListView) findViewById(R.id.listview_class_school);
			show_schooltofamily = (LinearLayout) findViewById(R.id.show_schooltofamily);
			tv_msg_child_school = (TextView) findViewById(R.id.tv_msg_child_school);
			tv_msg_class_school = (TextView) findViewById(R.id.tv_msg_class_school);
			tv_msg_name2_school = (TextView) findViewById(R.id.tv_msg_name2_school);
			tv_msg_phone_school = (TextView) findViewById(R.id.tv_msg_phone_school);
			ll_msg_name2_school = (LinearLayout) findViewById(R.id.ll_msg_name2_school);
			hengxian_downschool = findViewById(R.id.hengxian_downschool);
			ll_msg_phone_school = (LinearLayout) findViewById(R.id.ll_msg_phone_school);
			line_below_ll_msg_phone_school = findViewById(R.id.line_below_ll_msg_phone_school);

			// 设置数据

			// 设置手机号码
			tv_msg_phone_school.setText(str_msg_phone_school);
			// 线
			View view = findViewById(R.id.line_view_school);

			// The role name picks what is shown. Parents see the child names and their remark
			// name, while teachers and students have the remark row hidden; all three roles hide
			// the phone row and show the class list. Any other role keeps the default visibility
			// from the layout XML.
			if ("家长".equals(orgMember.getPriorityIdName())) {
				// 家长：隐藏电话布局，显示班级列表
				ll_msg_phone_school.setVisibility(View.GONE);
				line_below_ll_msg_phone_school.setVisibility(View.GONE);
				show_schooltofamily.setVisibility(View.GONE);
				listview_class_school.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);

				// 设置孩子名字
				tv_msg_child_school.setText(orgMember.getChildrenName()
						.replace("|", "、"));

				// 设置备注名
				tv_msg_name2_school.setText(str_msg_name2_school);
				// The check runs after layout, because getLineCount returns 0 until the TextView
				// has been laid out.
				IsOverOneLine(tv_msg_name2_school);
				// 设置班级显示
				listview_class_school.setAdapter(new DepartmentAdapter(this, 1,
						orgMembDepts, organId));
			} else if ("老师".equals(orgMember.getPriorityIdName())) {
				ll_msg_phone_school.setVisibility(View.GONE);
				line_below_ll_msg_phone_school.setVisibility(View.GONE);
				show_schooltofamily.setVisibility(View.GONE);
				listview_class_school.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);

				// 隐藏备注名
				ll_msg_name2_school.setVisibility(View.GONE);
				hengxian_downschool.setVisibility(View.GONE);

				// 设置班级显示
				listview_class_school.setAdapter(new DepartmentAdapter(this, 1,
						orgMembDepts, organId));

			} else if ("学生".equals(orgMember.getPriorityIdName())) {
				ll_msg_phone_school.setVisibility(View.GONE);
				line_below_ll_msg_phone_school.setVisibility(View.GONE);
				show_schooltofamily.setVisibility(View.GONE);
				listview_class_school.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);

				// 隐藏备注名
				ll_msg_name2_school.setVisibility(View.GONE);
				hengxian_downschool.setVisibility(View.GONE);

				// 设置班级显示
				listview_class_school.setAdapter(new DepartmentAdapter(this, 1,
						orgMembDepts, organId));

			}

			ll_msg_phone_school.setOnClickListener(this);
			break;
		// 家庭
		case ORGRAN_FAMILY:
			// Family fields are filled as plain text, and no click listener is set for them here.
			ll_organ_company.setVisibility(View.GONE);
			ll_organ_school.setVisibility(View.GONE);
			ll_organ_family.setVisibility(View.VISIBLE);

			tv_msg_relation_family = (TextView) findViewById(R.id.tv_msg_relation_family);
			tv_msg_name2_family = (TextView) findViewById(R.id.tv_msg_name2_family);
			tv_msg_phone_family = (TextView) findViewById(R.id.tv_msg_phone_family);
			ll_msg_phone_family = (LinearLayout) findViewById(R.id.ll_msg_phone_family);

			// 设置与孩子关系
			tv_msg_relation_family.setText(str_msg_relation_family);
			// 设置家庭电话
			tv_msg_phone_family.setText(str_msg_phone_family);
			// 设置备注名
			tv_msg_name2_family.setText(str_msg_name2_family);

			break;
		// 企业
		default:
			ll_organ_company.setVisibility(View.VISIBLE);
			ll_organ_school.setVisibility(View.GONE);
			ll_organ_family.setVisibility(View.GONE);

			// 找到控件
			listview_dapertment_cpmpany = (OrganListView) findViewById(R.id.listview_dapertment_cpmpany);
			tv_msg_name2_company = (TextView) findViewById(R.id.tv_msg_name2_company);
			tv_msg_phone_company = (TextView) findViewById(R.id.tv_msg_phone_company);
			tv_msg_email_company = (TextView) findViewById(R.id.tv_msg_email_company);
			ll_msg_phone_company = (LinearLayout) findViewById(R.id.ll_msg_phone_company);
			ll_msg_email_company = (LinearLayout) findViewById(R.id.ll_msg_email_company);

			// 设置备注名
			tv_msg_name2_company.setText(str_msg_name2_company);
			// 设置手机号码
			tv_msg_phone_company.setText(str_msg_phone_company);
			// 设置邮箱号码
			tv_msg_email_company.setText(str_msg_email_company);

			// 手机号码布局设置监听
			ll_msg_phone_company.setOnClickListener(this);
			// 邮箱布局设置监听
			ll_msg_email_company.setOnClickListener(this);

			// 设置部门列表
			listview_dapertment_cpmpany.setAdapter(new DepartmentAdapter(this,
					0, orgMembDepts, organId));

			break;
		}

	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		// Besides the base back handling, the back arrow refreshes the cached person names.
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press reaches HandleLeftNavBtn; auto-repeat events
		// from a held key are ignored.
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

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.ll_msg_email_company:
			// 点击邮箱
			intent.setClass(mContext, EmailAddressActivity.class);
			// The text currently on screen is sent as the starting value; getText returns a
			// CharSequence, so the extra is stored as a CharSequence rather than a String.
			intent.putExtra("email", tv_msg_email_company.getText());
			startActivityForResult(intent, EMAIL_COMPANY);
			AppUtil.getStatusBarHeight(mContext);
			break;
		case R.id.ll_msg_phone_company:
			// 点击电话
			intent.setClass(mContext, EditHomePhoneActivity.class);
			intent.putExtra("phone", tv_msg_phone_company.getText());
			startActivityForResult(intent, PHONE_COMPANY);
			AppUtil.getStatusBarHeight(mContext);
			break;

		case R.id.ll_msg_phone_school:
			// 点击电话
			intent.setClass(mContext, EditHomePhoneActivity.class);
			intent.putExtra("phone", tv_msg_phone_school.getText());
			startActivityForResult(intent, PHONE_SCHOOL);
			AppUtil.getStatusBarHeight(mContext);
			break;
		default:
			break;
		}

	}

	@Override
	public void HandleRightNavBtn() {
		// 退出
		DialogUtils.showOutDialog(mContext, "退出" + organName
				+ "\n（将清除该组织所有相关记录，请慎重考虑）", "确认退出",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadProgressDialog();
						ServerRequests.exitOrg(String
								.valueOf(MainApplication.currentPerson
										.getProfileId()), String
								.valueOf(orgMember.getMemberId()),
								new ServerRequests.ResultCallback() {

									@Override
									public void onResult(boolean success,
											Object obj) {
										// On success the callback sends OUT_ORG_SUCCESS first,
										// then deletes this organization's local data and tells
										// MsgFragment to refresh with organId. If the local delete
										// throws, the MsgFragment message is skipped, but the
										// activity still closes through the handler.
										if (success) {
											mBaseHandler
													.sendEmptyMessage(OUT_ORG_SUCCESS);

											try {
												NoticeHandler.deleteOrgData(
														mContext, organId);
												Message msg = new Message();
												msg.what = MsgFragment.RE_MSG_LIST_SUCESS;
												msg.obj = organId;
												MsgFragment.uiHandler
														.sendMessage(msg);

											} catch (UnloginException e) {
												e.printStackTrace();
											} catch (AccountException e) {
												e.printStackTrace();
											}
										} else {
											dismissProgressDialog();
											if (obj != null) {
												// A failure result equal to this code opens the
												// admin dialog; any other result, including null,
												// shows the generic failure toast.
												if ("0070703".equals(obj)) {
													// 管理员退出失败
													mBaseHandler
															.sendEmptyMessage(OUT_ORG_ADMIN_FAIL);
												} else {
													mBaseHandler
															.sendEmptyMessage(OUT_ORG_FAIL);
												}
											} else {
												mBaseHandler
														.sendEmptyMessage(OUT_ORG_FAIL);
											}
										}
									}
								}, mContext);

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled edit leaves both the views and orgMember unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {

		case EMAIL_COMPANY:
			// 编辑邮箱
			tv_msg_email_company.setText(data.getStringExtra("email"));
			orgMember.setEmail(data.getStringExtra("email"));
			updataMsg();

			break;
		case PHONE_COMPANY:

			// 编辑企业的电话
			tv_msg_phone_company.setText(data.getStringExtra("phone"));
			orgMember.setPhoneNum(data.getStringExtra("phone"));
			updataMsg();

			break;
		case PHONE_SCHOOL:

			// 编辑学校的电话
			tv_msg_phone_school.setText(data.getStringExtra("phone"));
			orgMember.setPhoneNum(data.getStringExtra("phone"));
			updataMsg();

			break;
		case PHONE_FAMILY:

			// 编辑家庭的电话
			tv_msg_phone_family.setText(data.getStringExtra("phone"));
			orgMember.setPhoneNum(data.getStringExtra("phone"));
			updataMsg();

			break;
		default:
			break;
		}
	}

	/**
	 * 修改昵称、电话、邮箱的服务
	 */

	public void updataMsg() {
		ServerRequests.setOrgMember(GeneralManager.getUserJid2(),
				GeneralManager.getServiceGroup(), null, orgMember,
				String.valueOf(MainApplication.currentPerson.getProfileId()),
				new ServerRequests.ResultCallback() {
					@Override
					public void onResult(boolean success, Object obj) {

						// A result counts as success only when the flag is true, obj is non-null
						// and its text is not "falied!". orgMember then goes to the handler as
						// msg.obj so it can be saved locally.
						if (success && obj != null
								&& !obj.toString().equals("falied!")) {

							Message msg = new Message();
							msg.what = SHOW_UPDATE_SUCCESS;
							msg.obj = orgMember;
							mBaseHandler.sendMessage(msg);
							LogUtils.logInfo("testtt", "SHOW_UPDATE_SUCCESS");
						} else {
							mBaseHandler.sendEmptyMessage(SHOW_UPDATE_FAIL);
						}
					}
				});
	}

	public void IsOverOneLine(final TextView textView) {
		// post defers the check until after the pending layout pass, when getLineCount reflects
		// the wrapped text. The gravity change itself is routed through mBaseHandler.
		textView.post(new Runnable() {

			@Override
			public void run() {
				if (textView.getLineCount() > 1) {
					Message msg = new Message();
					msg.what = LINE_COUNTOVER_ONE;
					msg.obj = textView;
					mBaseHandler.sendMessage(msg);

				}
			}
		});

	}

	/**
	 * Maps printable ASCII to full-width forms. A space (32) becomes U+3000 (12288), and codes
	 * 33–126 are shifted up by 65248, so 'A' (65) becomes 65313, which is U+FF21. All other
	 * characters are copied unchanged.
	 */
	public static String halfToFull(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {// 空格
				c[i] = (char) 12288;
				continue;
			}
			if (c[i] > 32 && c[i] < 127)
				c[i] = (char) (c[i] + 65248);
		}
		return new String(c);
	}
}
