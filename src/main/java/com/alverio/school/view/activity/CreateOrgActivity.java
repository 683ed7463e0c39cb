/*
 * Collects a new organisation's name, short name, contact, email and type, then creates it on the
 * server and switches to the index screen with the new organisation loaded. A shared
 * FormTextWatcher copies the five inputs into the org_* fields on every edit and enables the
 * create button only when all of them pass their length checks. Clicking create sends createOrg,
 * and on success fetches the new organisation's details with getOrgInfo. The second result updates
 * the global login status, the in-memory and stored organisation lists and the local database,
 * then finishes every activity and opens IndexActivity. Failures and a 10-second timeout go
 * through mBaseHandler to handleBaseMessage.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.OrgListStore;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.LoginStatusEntity;
import com.torvodex.umtv.simplexmpp.protocol.org.response.CreateOrgResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgResponse;

import java.util.ArrayList;
import java.util.List;

public class CreateOrgActivity extends BaseActivity implements View.OnClickListener {

	private EditText ed_org_name;
	private EditText ed_org_short;
	private EditText ed_org_contact;
	private EditText ed_org_email;
	private TextView tv_org_type;

	private TextView tv_register_agree1;
	private TextView tv_register_agree2;

	private Button btn_create_org;

	/**
	 * Not read by any method of this class.
	 */
	private Intent it = new Intent();

	private String org_name;
	private String org_short;
	private String org_contact;
	private String org_email;
	/**
	 * Numeric type code from getOrgType; -1 means no valid type is chosen and keeps the create
	 * button disabled.
	 */
	private int org_type;
	/**
	 * Current person's profile id as a string, sent with createOrg; left null when the activity
	 * has no intent.
	 */
	private String profileId;
	public static final String DATA_PROFILE_ID = "profileId";
	public static final int HANDLER_OTHER_DATA_FINISH = 3;
	public static final int CREATE_ORG_FAIL = 0x04;
	public static final int ORG_OUT_TIME_FAIL = 0x05;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_org);
		initBaseView();
		titleText.setText(getString(R.string.create_org));
		showLeftTxtBtn(R.drawable.bg_back_selector);
		initView();
		if (getIntent() == null) {
			return;
		}
		// Concatenating with "" turns the id into a string whatever its numeric type is.
		profileId = MainApplication.currentPerson.getProfileId() + "";
	}

	private void initView() {
		ed_org_name = (EditText) findViewById(R.id.ed_org_name);
		ed_org_short = (EditText) findViewById(R.id.ed_org_short);
		ed_org_contact = (EditText) findViewById(R.id.ed_org_contact);
		ed_org_email = (EditText) findViewById(R.id.ed_org_email);
		tv_org_type = (TextView) findViewById(R.id.tv_org_type);
		tv_register_agree1 = (TextView) findViewById(R.id.tv_register_agree1);
		tv_register_agree2 = (TextView) findViewById(R.id.tv_register_agree2);
		btn_create_org = (Button) findViewById(R.id.btn_create_org);

		// Each watcher rereads all five views, so it does not matter which field fired it.
		ed_org_name.addTextChangedListener(new FormTextWatcher());
		ed_org_short.addTextChangedListener(new FormTextWatcher());
		ed_org_contact.addTextChangedListener(new FormTextWatcher());
		ed_org_email.addTextChangedListener(new FormTextWatcher());
		tv_org_type.addTextChangedListener(new FormTextWatcher());

		// Runs after the watchers are attached, so the field values and the button state come from
		// the current view text.
		ed_org_name.setText("");

		btn_create_org.setOnClickListener(this);

		tv_register_agree1.setOnClickListener(this);
		tv_register_agree2.setOnClickListener(this);
		tv_org_type.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_org:
			try {
				int resId;
				// The progress dialog is dismissed by the email check, either server callback, or
				// the timeout message.
				loadProgressDialog(false);
				final OrgInfo orgInfo = new OrgInfo();
				orgInfo.setName(org_name);
				orgInfo.setAbbrName(org_short);
				orgInfo.setContact(org_contact);
				orgInfo.setEmail(org_email);
				orgInfo.setType(org_type);
				// Only the email format is checked here; the other fields were length-checked by
				// FormTextWatcher before the button was enabled.
				if (!AppUtil.isValidEmail(org_email)) {
					resId = R.string.email_address_wrong;
					String string = getString(resId);
					mToast.show(string);
					dismissProgressDialog();
					return;
				}
				// After 10000 ms ORG_OUT_TIME_FAIL reaches handleBaseMessage, which dismisses the
				// progress dialog even if the server has not answered.
				mBaseHandler.sendEmptyMessageDelayed(ORG_OUT_TIME_FAIL, 10000);
				com.alverio.school.protocol.request.ServerRequests.ResultCallback callback = new com.alverio.school.protocol.request.ServerRequests.ResultCallback() {
					@Override
					public void onResult(boolean result, Object response) {
						if (result && response != null) {
							final CreateOrgResponse response2 = (CreateOrgResponse) response;
							List<String> orgs = new ArrayList<String>();
							// The fetch asks for a single id, the one returned for the new
							// organisation.
							orgs.add(String.valueOf(response2.getOrgId()));
							String profileId = String
									.valueOf(MainApplication.currentPerson
											.getProfileId());
							ServerRequests.ResultCallback callback2 = new ServerRequests.ResultCallback() {
								@Override
								public void onResult(boolean result,
										Object result2) {
									dismissProgressDialog();
									// The fetch failed after the organisation was created; the
									// user still sees the generic creation-failure toast.
									if (!result) {
										mBaseHandler
												.sendEmptyMessage(CREATE_ORG_FAIL);
										return;
									}
									// A response of any other type, or one with no entries, ends
									// here quietly; the progress dialog is already gone.
									if (!(result2 instanceof OrgResponse)) {
										return;
									}

									final OrgResponse orgResponse = (OrgResponse) result2;
									final List<OrgInfo> orgInfos = orgResponse
											.getOrgInfos();
									if (orgInfos.size() <= 0) {
										return;
									}
									if (MainApplication.loginStatus == null) {
										MainApplication.loginStatus = new LoginStatusEntity();
									}
									// Marks the user as admin of exactly the new organisation,
									// creating the status entity first if none exists.
									MainApplication.loginStatus.setAdminCount(1);
									MainApplication.loginStatus
											.setAdminOrg(response2.getOrgId());

									OrgInfo info=orgInfos.get(0);
									// Uses OrgInfo equality so a repeat result does not add a
									// duplicate or rewrite the stored list.
									if (!MainApplication.orgInfos
											.contains(info)) {
										MainApplication.orgInfos
												.add(info);
										OrgListStore
												.saveOrgInfos(MainApplication.orgInfos);
									}

									// Database errors are only printed; navigation continues
									// regardless.
									try {
										OrgInfoDaoImp.getInstance(mContext)
												.updateWithId(
														orgInfos.get(0), null,
														null);
									} catch (UnloginException e) {
										e.printStackTrace();
									} catch (AccountException e) {
										e.printStackTrace();
									}

									mBaseHandler
											.sendEmptyMessage(HANDLER_OTHER_DATA_FINISH);
									Intent intent = new Intent();
									// All open activities are finished before IndexActivity
									// starts, so it becomes the only screen; the extras tell it a
									// new organisation was joined and which tab to show.
									MainApplication.finishAllActivities();
									intent.setClass(mContext,
											IndexActivity.class);
									intent.putExtra("join_new_org", true);
									intent.putExtra("index", "contactFragment");
									startActivity(intent);
									finish();

									AppUtil.getStatusBarHeight(mContext);
								}
							};
							ServerRequests.getOrgInfo(orgs, profileId, callback2);
						} else {
							dismissProgressDialog();
							mBaseHandler.sendEmptyMessage(CREATE_ORG_FAIL);
						}
					}
				};
				ServerRequests.createOrg(orgInfo, profileId, callback,
						mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_register_agree1:
			// The two agreement links open the same web page activity with page index 0 or 1.
			WebPageActivity.startActivity(mContext, null, 0, false, null);
			AppUtil.getStatusBarHeight(mContext);
			break;

		case R.id.tv_register_agree2:
			WebPageActivity.startActivity(mContext, null, 1, false, null);
			AppUtil.getStatusBarHeight(mContext);
			break;
		case R.id.tv_org_type:
			showOrgSelectDialog();
			break;
		}
	}

	@SuppressLint("NewApi")
	class FormTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Values are trimmed, so text made only of spaces counts as empty.
			org_name = ed_org_name.getText().toString().trim();
			org_short = ed_org_short.getText().toString().trim();
			org_contact = ed_org_contact.getText().toString().trim();
			org_email = ed_org_email.getText().toString().trim();
			org_type = getOrgType(tv_org_type.getText().toString());
			if (org_name.length() > 1 && org_short.length() > 0
					&& org_contact.length() > 0 && org_email.length() > 7
					&& org_type != -1) {
				btn_create_org.setEnabled(true);
				btn_create_org.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				btn_create_org.setEnabled(false);
				btn_create_org.setTextColor(getResources().getColor(
						R.color.login_no));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * Maps the displayed type label to its server code by comparing it with the six string
	 * resources: type1 is 0, type2 to type5 are 3 to 6, and type6 is 99. Any other text, including
	 * the empty initial label, yields -1.
	 */
	private int getOrgType(String orgTypeStr) {
		if (getString(R.string.org_type1).equals(orgTypeStr))
			return 0;
		else if (getString(R.string.org_type2).equals(orgTypeStr))
			return 3;
		else if (getString(R.string.org_type3).equals(orgTypeStr))
			return 4;
		else if (getString(R.string.org_type4).equals(orgTypeStr))
			return 5;
		else if (getString(R.string.org_type5).equals(orgTypeStr))
			return 6;
		else if (getString(R.string.org_type6).equals(orgTypeStr))
			return 99;
		return -1;
	}

	/**
	 * 显示选择组织类型dialog
	 */
	public void showOrgSelectDialog() {
		// Builds a panel of six type buttons that slides up from the screen bottom. Choosing one
		// copies its label into tv_org_type, which fires FormTextWatcher and so getOrgType.
		final Dialog dialog = new Dialog(mContext, R.style.CommonDialogStyle);
		View view = View.inflate(mContext, R.layout.dialog_pop_select_org, null);
		Button type1, type2, type3, type4, type5, type6, cancelBtn;
		type1 = (Button) view.findViewById(R.id.dialog_org_type1);
		type2 = (Button) view.findViewById(R.id.dialog_org_type2);
		type3 = (Button) view.findViewById(R.id.dialog_org_type3);
		type4 = (Button) view.findViewById(R.id.dialog_org_type4);
		type5 = (Button) view.findViewById(R.id.dialog_org_type5);
		type6 = (Button) view.findViewById(R.id.dialog_org_type6);
		cancelBtn = (Button) view.findViewById(R.id.dialog_sex_cancel);
		type1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastClick drops rapid repeated taps so one tap sets the label and dismisses
				// the dialog once.
				if (!AppUtil.isFastClick()) {
					tv_org_type.setText(type1.getText().toString());
					dialog.dismiss();
				}
			}
		});
		type2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtil.isFastClick()) {
					tv_org_type.setText(type2.getText().toString());
					dialog.dismiss();
				}
			}
		});
		type3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtil.isFastClick()) {
					tv_org_type.setText(type3.getText().toString());
					dialog.dismiss();
				}
			}
		});
		type4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtil.isFastClick()) {
					tv_org_type.setText(type4.getText().toString());
					dialog.dismiss();
				}
			}
		});
		type5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtil.isFastClick()) {
					tv_org_type.setText(type5.getText().toString());
					dialog.dismiss();
				}
			}
		});
		type6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtil.isFastClick()) {
					tv_org_type.setText(type6.getText().toString());
					dialog.dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtil.isFastClick()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true); // 外部点击取消
		// 设置window属性
		dialog.setCancelable(true);
		final android.view.WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// With TOP gravity, y is an offset from the top of the screen.
		dialog.getWindow().setGravity(Gravity.TOP);
		params.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs gives the panel's natural height before it is shown.
		view.measure(widthSpec, heightSpec);
		// Places the panel's bottom at the screen bottom; with screenHeight 1920 and a measured
		// height of 600, y is 1320.
		params.y = MainApplication.screenHeight - view.getMeasuredHeight();
		params.width = MainApplication.screenWidth;
		params.height = view.getMeasuredHeight();
		params.alpha = 1f;
		dialog.getWindow().setAttributes(params);
		// Starts the view one full screen height below its place and moves it up over 500 ms.
		TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
		animation.setDuration(500);
		view.startAnimation(animation);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog1) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}
	
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 reacts only to the first event of a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		// Returns false for every key, reporting it as not handled.
		return false;
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		// The base class handles its own messages first; this switch adds the two failure codes
		// from the create flow.
		super.handleBaseMessage(msg);
		String string;
		switch (msg.what) {
		case CREATE_ORG_FAIL:
			// Toast text for a failed creation or a failed detail fetch.
			string = "创建组织失败";
			mToast.show(string);
			break;
		case ORG_OUT_TIME_FAIL:
			dismissProgressDialog();
			break;
		}
	}
}
