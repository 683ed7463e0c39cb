/*
 * Runs an "Add" screen whose ViewPager pages between InviteShareFragment and
 * SearchMoosClassFragment, with a cursor image under the tabs tracking the selected page. tabCount
 * sets the page count, tab weight sums, cursor step and offscreen limit. The title bar's right
 * button opens the QR scanner after a camera permission check on API 23 and above; a denial leads
 * to a dialog that can open the app settings, and needPermissionSettings makes onResume re-check
 * and launch the scanner on return. Activity results go to the share SDK, then to
 * QrScanResultHandler, except request 30781, which only toasts.
 */
package com.alverio.school.view.activity;

import static android.Manifest.permission.CAMERA;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.scan.QrScanResultHandler;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.adapter.MainPagerAdapter;
import com.alverio.school.view.fragment.CreateOrgFragment;
import com.alverio.school.view.fragment.InviteShareFragment;
import com.alverio.school.view.fragment.SearchMoosClassFragment;
import com.alverio.school.view.fragment.SearchOrgFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import java.util.ArrayList;

public class AddContactsActivity extends FragmentActivity implements OnClickListener {
	private ViewPager viewPager;
	private int cursorOffset;
	private ImageView cursorImage;
	private int tabWidth;
	private LinearLayout rechangeLayout;
	private LinearLayout rechangeCursorLayout;
	private LinearLayout searchContactLayout;
	private LinearLayout searchOrgLayout;
	private LinearLayout createOrgLayout;
	private LinearLayout searchClassLayout;
	private ImageView searchContactIcon;
	private ImageView searchOrgIcon;
	private ImageView createOrgIcon;
	private ImageView searchClassIcon;
	private TextView searchContactText;
	private TextView searchOrgText;
	private TextView createOrgText;
	private TextView searchClassText;
	private ArrayList<Fragment> fragments;
	/**
	 * Value of the "action" extra that opens page 1; a value of 2 selects page 2, and anything
	 * else leaves page 0.
	 */
	private final int addActionCode = 1;
	/**
	 * Only 2 and 3 are handled: 3 wires the create-org tab and sets the weight sums to 3, while 2
	 * keeps two tabs.
	 */
	private int tabCount=2;
	MainPagerAdapter pagerAdapter;
	InviteShareFragment contactFragment = new InviteShareFragment();
	SearchOrgFragment orgFragment = new SearchOrgFragment();
	CreateOrgFragment classFragment = new CreateOrgFragment();
	SearchMoosClassFragment searchFragment = new SearchMoosClassFragment();
	boolean resultReceived=false;
	protected Resources resources;
	private Activity activity;
	private LayoutInflater inflater;
	private View rootView;
	private PersonInfo personInfo = null;
	public TextView leftButton, rightButton, titleText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.activity_add_relation, null);
		setContentView(rootView);
		StatusBarUtil.setDefaultStatusBarColor(this);
		activity = this;
		resources = getResources();
		initViews(rootView);
		MainApplication.addActivity(this);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 初始化视图控件引用和注册相关事件
	 */
	private void initViews(View rootView) {
		initTitleBar();
		rechangeLayout = (LinearLayout) rootView.findViewById(R.id.ll_rechange);
		rechangeCursorLayout = (LinearLayout) rootView.findViewById(R.id.ll_rechange_cursor);
		searchContactLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_contact);
		searchOrgLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_org);
		createOrgLayout = (LinearLayout) rootView.findViewById(R.id.ll_create_org);
		searchClassLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_moos_classs);
		searchContactIcon = (ImageView) rootView.findViewById(R.id.iv_search_contact);
		searchOrgIcon = (ImageView) rootView.findViewById(R.id.iv_search_org);
		createOrgIcon = (ImageView) rootView.findViewById(R.id.iv_create_org);
		searchClassIcon = (ImageView) rootView.findViewById(R.id.iv_search_moos_classs);
		searchContactText = (TextView) rootView.findViewById(R.id.tv_search_contact);
		searchOrgText = (TextView) rootView.findViewById(R.id.tv_search_org);
		createOrgText = (TextView) rootView.findViewById(R.id.tv_create_org);
		searchClassText = (TextView) rootView.findViewById(R.id.tv_search_moos_classs);
		cursorImage = (ImageView) rootView.findViewById(R.id.cursor);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// Tab views map to page indices: contact row to 0, class row to 1; the create-org row gets
		// index 2 only in the three-tab layout.
		searchContactLayout.setOnClickListener(new TabClickListener(0));
		searchClassLayout.setOnClickListener(new TabClickListener(1));
		if(tabCount==3){
			createOrgLayout.setOnClickListener(new TabClickListener(2));
		}
		// initCursor must run first: the PageChangeListener built in initViewPager reads tabWidth
		// and cursorOffset when it is constructed.
		initCursor();
		initViewPager();
		// Comes after initViewPager because that method resets the pager to page 0.
		if(getIntent().getIntExtra("action",0)==addActionCode ){
			viewPager.setCurrentItem(1);
		}else if(getIntent().getIntExtra("action",0)==2 ){
			viewPager.setCurrentItem(2);
		}

	}

	private void initTitleBar() {
		leftButton = (TextView) findViewById(R.id.common_title_left_btn);
		rightButton = (TextView) findViewById(R.id.common_title_right_btn);
		titleText = (TextView) findViewById(R.id.common_title_middle_text);
		titleText.setText("Add");
		setRightIcon(R.drawable.bg_scan_qr_selector);
		setLeftIcon(R.drawable.bg_back_selector);
	}


	/**
	 * Can be called again: fragments are added only to an empty list, the adapter is created once
	 * and refreshed later, and the two-tab branch drops a third fragment if present. Weight sums
	 * match the tab count so each tab and cursor slot gets an equal share, and an offscreen limit
	 * of tabCount keeps every page alive.
	 */
	public void initViewPager() {
		if (fragments == null) {
			fragments = new ArrayList<>();
		}
		if (fragments.size() == 0) {
			fragments.add(contactFragment);
			fragments.add(searchFragment);
		}
		if(tabCount!=2){
			fragments.size();
			rechangeLayout.setWeightSum(3);
			rechangeCursorLayout.setWeightSum(3);
			createOrgLayout.setVisibility(View.VISIBLE);
		}else{
			if(fragments.size()==3){
				fragments.remove(2);
			}
			rechangeLayout.setWeightSum(2);
			rechangeCursorLayout.setWeightSum(2);
		}

		if (pagerAdapter == null) {
			pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
			viewPager.setAdapter(pagerAdapter);
		}else{
			pagerAdapter.refresh();
		}
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setCurrentItem(0);
		viewPager.setOffscreenPageLimit(tabCount);

	}

	/**
	 * Replaces the button text with the drawable; bounds are set to its minimum size because
	 * setCompoundDrawables, unlike the intrinsic-bounds variant, needs bounds already set.
	 */
	protected void setRightIcon(int drawable) {
		this.rightButton.setVisibility(TextView.VISIBLE);
		this.rightButton.setText("");
		Drawable d = getResources().getDrawable(drawable);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		this.rightButton.setCompoundDrawables(d, null, null, null);
		this.rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtil.isFastClick()) {
					return;
				}

				// Below API 10 the scanner is not offered and a message dialog is shown instead.
				if (Build.VERSION.SDK_INT >= 10) {
					// On API 23 and above a missing camera permission triggers a request with code
					// 812 and the click ends there; the scanner is then opened from
					// onRequestPermissionsResult if the user grants it.
					if (Build.VERSION.SDK_INT >= 23) {
						String[] PERMISSIONS = {CAMERA};
						boolean havePermission = true;
						if (new PermissionsChecker(AddContactsActivity.this.activity).lacksAnyPermission(PERMISSIONS)) {
							havePermission = false;
							AddContactsActivity.this.requestPermissions(PERMISSIONS, 812);
						}
						if (!havePermission) {
							return;
						}
					}
					Intent intent = new Intent();
					intent.setClass(MainApplication.getContext(), CaptureActivity.class);
					// Request code 1; the scan result returns through onActivityResult to
					// QrScanResultHandler.
					AddContactsActivity.this.startActivityForResult(intent, 1);
					AppUtil.transitionSlide(AddContactsActivity.this);
				} else {
					DialogUtils.showSureDialog(MainApplication.getContext(), "二维码", "安卓2.3以下版本不支持", AddContactsActivity.this, new DialogUtils.SureDialogListener() {
						@Override
						public void onSure() {


						}
					});
				}
			}
		});
	}

	/**
	 * Code 812 is the camera request from the scan button. A grant opens the scanner as a direct
	 * tap would; a denial, or an empty result array when the request is interrupted, shows the
	 * permission dialog without closing this screen. Other codes go to the super class.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 812:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent();
					intent.setClass(activity, CaptureActivity.class);
					startActivityForResult(intent, 1);
					AppUtil.transitionSlide(activity);
				} else {
					showPermissionDialog("缺少相机权限", false);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Same drawable handling as setRightIcon; a click finishes the activity with the left slide
	 * transition.
	 */
	protected void setLeftIcon(int drawable) {
		this.leftButton.setVisibility(TextView.VISIBLE);
		leftButton.setVisibility(TextView.VISIBLE);
		this.leftButton.setText("");
		Drawable d = getResources().getDrawable(drawable);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		this.leftButton.setCompoundDrawables(d, null, null, null);
		this.leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddContactsActivity.this.finish();
				AppUtil.transitionSlideLeft(AddContactsActivity.this);
			}
		});
	}

	/**
	 * 初始化动画
	 */
	public void initCursor() {
		// Example with screenWidth 1080 and two tabs: tabWidth is 540 and the offset (540 - 540) /
		// 2 is 0, so the cursor image starts at the left edge.
		tabWidth = MainApplication.screenWidth / tabCount;// 每个标签页的宽度

		int offset = (MainApplication.screenWidth / tabCount - tabWidth) / 2;// 计算偏移量
		cursorOffset = offset;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// 将动画图片的最初位置设置在偏移位置
		cursorImage.setImageMatrix(matrix);
	}

	/**
	 * Moves the pager to a fixed page; colour and cursor changes then follow from
	 * PageChangeListener.onPageSelected.
	 */
	public class TabClickListener implements OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);
		}
	}

	public class PageChangeListener implements OnPageChangeListener {
		/**
		 * Fixed when the listener is built; with the numbers above it is 0 × 1 + 540 = 540 px per
		 * page.
		 */
		private int pageOffset = (cursorOffset * (tabCount - 1)) + tabWidth;// 两个相邻页面的偏移量

		@Override
		public void onPageSelected(int cursorIndex) {
			// Hides the soft keyboard on each page change, only when some view holds focus so its
			// window token is available.
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (m.isActive()) {
				if (getCurrentFocus() != null) {
					m.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			// 动画效果
			Animation anim = new TranslateAnimation(pageOffset * cursorIndex, pageOffset * cursorIndex, 0, 0);
			anim.setFillAfter(true);
			anim.setDuration(200);
			cursorImage.startAnimation(anim);

			// The selected tab's text turns text_red_2 and the other label_normal; only pages 0
			// and 1 have a case, and page 0 also logs an analytics event.
			switch (cursorIndex) {
				case 0: // contact
					MobclickAgent.onEvent(activity, "ContactAddFindFriend");

					searchContactText.setTextColor(resources.getColor(R.color.text_red_2));
					searchClassText.setTextColor(resources.getColor(R.color.label_normal));
					break;
				case 1:
					searchClassText.setTextColor(resources.getColor(R.color.text_red_2));
					searchContactText.setTextColor(resources.getColor(R.color.label_normal));
					break;
				default:
					break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}
	/**
	 * 扫描结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, including the scanner's request 1, goes to UMShareAPI first. Request 30781
		// only shows a toast for OK or cancelled and returns; all other codes go to
		// QrScanResultHandler.
		resultReceived = true;
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if(requestCode==30781){
			if (resultCode == RESULT_OK) {
				ToastUtils.getInstance(this).showToast("授权登录成功");
			} else if (resultCode == RESULT_CANCELED) {
				ToastUtils.getInstance(this).showToast("授权登录失败");
			}
			return;
		}
		QrScanResultHandler.getInstance(this).onActivityResult(
				requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen; held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			AppUtil.transitionSlideLeft(this);
		}
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Set when the user chose the settings button in the permission dialog; on return the
		// camera permission is checked once, the flag is cleared either way, and the scanner opens
		// only if the permission is now granted.
		if(needPermissionSettings){
			String[] PERMISSIONS = {CAMERA};
			boolean havePermission = true;
			if (new PermissionsChecker(activity).lacksAnyPermission(PERMISSIONS)) {
				havePermission = false;
			}
			if(havePermission){
				needPermissionSettings=false;
				Intent intent = new Intent();
				intent.setClass(activity, CaptureActivity.class);
				startActivityForResult(intent, 1);
				AppUtil.transitionSlide(activity);
			}else{
				needPermissionSettings=false;
			}
		}
		// Paired with MobclickAgent.onPause for session tracking.
		MobclickAgent.onResume(this);
	}



	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public boolean needPermissionSettings=false;
	/**
	 * Builds a non-cancellable help dialog whose message is error plus the string_help_text text,
	 * with a default prefix when error is empty. The negative button reads close, or leave_screen
	 * when isFinish is true, and only then finishes the activity; the positive button sets
	 * needPermissionSettings and opens this app's details page in the system settings.
	 */
	public void showPermissionDialog(@NonNull String error, final boolean isFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.help);
		if (TextUtils.isEmpty(error)) {
			error="当前应用缺少必要权限"+activity.getResources().getString(R.string.string_help_text);
		}else{
			error+=activity.getResources().getString(R.string.string_help_text);
		}
		builder.setMessage(error);
		String nagetiveString=activity.getResources().getString(R.string.close);
		if(isFinish){
			nagetiveString=activity.getResources().getString(R.string.leave_screen);
		}
		builder.setNegativeButton(nagetiveString, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (isFinish) {
					activity.finish();
					AppUtil.transitionSlideLeft(activity);
				}
			}
		});
		builder.setPositiveButton(R.string.mine_setting, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				needPermissionSettings=true;
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				// The "package:" URI selects this app's own entry on the settings page.
				intent.setData(Uri.parse("package:" + activity.getPackageName()));
				startActivity(intent);
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

}
