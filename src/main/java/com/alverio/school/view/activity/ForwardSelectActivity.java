/*
 * Lets the user pick where to forward one or more chat messages, using four swipeable tabs: recent
 * contacts, organization, contacts and groups. onCreate unpacks the messages from the launching
 * intent. It then builds the title bar, the tab headers, the sliding cursor and the ViewPager in
 * that order, and hands the same message list and file type to every tab fragment and to the
 * search screen. Tab clicks move the pager. The pager's page-change listener then moves the
 * cursor, recolors the tab icons and labels and logs an analytics event, so the headers follow the
 * pager however the page changes.
 */
package com.alverio.school.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.MainPagerAdapter;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.fragment.GroupListFragment;
import com.alverio.school.view.fragment.OrganizationFragment;
import com.alverio.school.view.fragment.RecentContactFragment;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForwardSelectActivity extends BaseFragmentActivity {
	public TextView titleLeftBtn;
	public TextView titleRightBtn;
	public TextView titleMiddleText;
	protected Resources resources;
	private ViewPager viewPager;
	/**
	 * Holds the four tab fragments in page order; the indices match TabClickListener positions 0
	 * to 3 and the 1-based switch cases in PageChangeListener.
	 */
	private ArrayList<Fragment> fragments;
	private ImageView cursorImage;
	private LinearLayout recentlyLayout;
	private LinearLayout orgLayout;
	private LinearLayout contactLayout;
	private LinearLayout groupLayout;
	private ImageView recentlyIcon;
	private ImageView orgIcon;
	private ImageView contactIcon;
	private ImageView groupIcon;
	private TextView recentlyText;
	private TextView orgText;
	private TextView contactText;
	private TextView groupText;

	private LinearLayout searchLayout;

	/**
	 * Index of the selected page, starting at 0; onPageSelected uses it as the animation's start
	 * position before overwriting it with the new page.
	 */
	private int currentIndex;
	/**
	 * Left margin of the cursor inside one tab slot; initCursor sets it and PageChangeListener
	 * copies it when constructed.
	 */
	private int cursorOffset;
	private int itemWidth;
	/**
	 * Number of tabs; it divides the screen width for the cursor and sets the pager's offscreen
	 * limit, so it has to match the number of fragments added in initViewPager.
	 */
	private int pageCount = 4;
	private Context activityContext;

	private List<ChatMsg> chatMsgList;// 要转发的chat消息数据对象
	private int fileType = -1;// 文件类型，用于区分云文件

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forward_select);
		StatusBarUtil.setDefaultStatusBarColor(this);

		// 接收单个或多个chat消息，转发到选中会话中。
		Intent intent = getIntent();
		// Defaults to -1 when the launching intent omits the extra; the value is passed unchanged
		// to every fragment and to the search screen.
		fileType = intent.getIntExtra("type_file", -1);
		Serializable chatObj = intent.getSerializableExtra("chat_msg_data");
		// The extra may hold either a whole List or one ChatMsg; a single message is wrapped in a
		// one-element list so the rest of the screen only deals with lists.
		if (chatObj instanceof List) {
			chatMsgList = (List<ChatMsg>) chatObj;
		} else if (chatObj instanceof ChatMsg) {
			chatMsgList = new ArrayList<ChatMsg>();
			chatMsgList.add((ChatMsg) chatObj);
		}

		// With no usable extra the list stays null and onCreate stops after setting the layout, so
		// the title bar, tabs and pager are never set up and no fragment is built with a null
		// list.
		if (chatMsgList == null)
			return;

		activityContext = ForwardSelectActivity.this;
		resources = getResources();
		AppUtil.initScreenMetrics(this);

		// initTitleBar has to run before showRightButton, which uses titleRightBtn found there;
		// initCursor has to run before initViewPager, because the PageChangeListener created there
		// copies cursorOffset and itemWidth when it is built.
		initTitleBar();
		titleMiddleText.setText("Forward");
		showRightButton(getString(R.string.cancel));
		initTabs();
		initCursor();
		initViewPager();
		MainApplication.addActivity(this);
	}

	public void initCursor() {
		cursorImage = (ImageView) findViewById(R.id.cursor);

		// Each tab gets an equal slot: on a 1080-pixel-wide screen itemWidth is 1080 / 4 = 270,
		// and cursorOffset is (270 - 270) / 2 = 0 since it uses the same quotient, so the cursor
		// starts at the left edge of the first slot.
		itemWidth = MainApplication.screenWidth / pageCount;
		cursorOffset = (MainApplication.screenWidth / pageCount - itemWidth) / 2;

		// The matrix shifts the cursor image by cursorOffset pixels before any page change
		// animates it.
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorImage.setImageMatrix(matrix);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void initTitleBar() {
		titleLeftBtn = (TextView) findViewById(R.id.common_title_left_btn);
		titleRightBtn = (TextView) findViewById(R.id.common_title_right_btn);
		titleMiddleText = (TextView) findViewById(R.id.common_title_middle_text);
		// The left button is hidden but keeps its space, while the right button takes no space
		// until showRightButton makes it visible.
		titleLeftBtn.setVisibility(View.INVISIBLE);
		titleRightBtn.setVisibility(View.GONE);
	}

	public void initTabs() {
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		contactLayout = (LinearLayout) findViewById(R.id.ll_contact);
		recentlyLayout = (LinearLayout) findViewById(R.id.ll_recently);
		orgLayout = (LinearLayout) findViewById(R.id.ll_org);
		groupLayout = (LinearLayout) findViewById(R.id.ll_group);
		contactIcon = (ImageView) findViewById(R.id.iv_contact);
		recentlyIcon = (ImageView) findViewById(R.id.iv_recently);
		orgIcon = (ImageView) findViewById(R.id.iv_org);
		groupIcon = (ImageView) findViewById(R.id.iv_group);
		contactText = (TextView) findViewById(R.id.tv_contact);
		recentlyText = (TextView) findViewById(R.id.tv_recently);
		orgText = (TextView) findViewById(R.id.tv_org);
		groupText = (TextView) findViewById(R.id.tv_group);
		// Positions follow the fragment order in initViewPager: recent 0, organization 1, contacts
		// 2, groups 3.
		recentlyLayout.setOnClickListener(new TabClickListener(0));
		orgLayout.setOnClickListener(new TabClickListener(1));
		contactLayout.setOnClickListener(new TabClickListener(2));
		groupLayout.setOnClickListener(new TabClickListener(3));

		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchAllIntent = new Intent(ForwardSelectActivity.this,
						SearchAllActivity.class);
				searchAllIntent
						.putExtra("type", 1);// 转发
				searchAllIntent.putExtra("type_file", fileType);// 转发
				// The messages go to the search screen under the key chatMsg, not the
				// chat_msg_data key this screen reads.
				searchAllIntent.putExtra("chatMsg",
						(Serializable) chatMsgList);
				startActivity(searchAllIntent);
				AppUtil.transitionSlide(ForwardSelectActivity.this);
			}
		});
	}

	public void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragments = new ArrayList<Fragment>();
		// 最近转发的消息
		RecentContactFragment orgFragment = RecentContactFragment.newInstance(chatMsgList, fileType);
		// 组织架构
		OrganizationFragment maintabFragment = new OrganizationFragment(false,
				4, chatMsgList, fileType);
		// 通讯录
		ContactListFragment mFragment = ContactListFragment
				.newInstanceWithChats(false, true, chatMsgList, true,
						fileType, 7);
		// 群组
		GroupListFragment mGroupFragment = GroupListFragment.newInstance(true,
				chatMsgList, fileType);

		// Add order defines the page indices and has to stay in step with the tab listeners and
		// the cursor switch.
		fragments.add(orgFragment);
		fragments.add(maintabFragment);
		fragments.add(mFragment);
		fragments.add(mGroupFragment);

		viewPager.setAdapter(new MainPagerAdapter(
				getSupportFragmentManager(), fragments));
		// The listener is attached only on the next line, so this call runs none of the
		// highlighting in PageChangeListener.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// A limit equal to the tab count keeps every fragment alive when the user swipes away from
		// it.
		viewPager.setOffscreenPageLimit(pageCount);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking is paired across onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the entry that MainApplication.addActivity registered in onCreate.
		MainApplication.removeActivity(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Turns the hidden right title button into one that closes the screen without forwarding and
	 * plays the left slide transition.
	 */
	protected void showRightButton(String btnName) {
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setText(btnName);
		titleRightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				AppUtil.transitionSlideLeft(ForwardSelectActivity.this);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press sets the transition, so holding the key does
		// not repeat it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppUtil.transitionSlideLeft(this);
		}
		// Passing the key to super keeps the framework's default back handling after the slide
		// transition is set.
		return super.onKeyDown(keyCode, event);
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance in pixels between neighbouring cursor positions, computed once when the
		 * listener is created; with the 1080-pixel example it is 0 * 2 + 270 = 270.
		 */
		private int offset = cursorOffset * 2 + itemWidth;

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// Animates from the old slot to the new one: going from page 0 to page 2 in that
			// example slides the cursor from x 0 to x 540.
			Animation animation = new TranslateAnimation(currentIndex * offset, offset
					* arg0, 0, 0);
			// Updated before the switch, which reads the new index.
			currentIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			cursorImage.startAnimation(animation);

			// Cases are the 1-based page number: each gives its own tab the up icon and
			// theme_violet label, resets the other three to the no icons and label_normal, and
			// logs one analytics event per selection.
			switch (currentIndex + 1) {
			case 1:
				MobclickAgent.onEvent(activityContext, "ForwardRecent");
				recentlyIcon.setImageDrawable(resources
						.getDrawable(R.drawable.recently_up));
				orgIcon.setImageDrawable(resources
						.getDrawable(R.drawable.organization_no));
				contactIcon.setImageDrawable(resources
						.getDrawable(R.drawable.contacts_no));
				groupIcon.setImageDrawable(resources
						.getDrawable(R.drawable.group_no));
				orgText.setTextColor(resources
						.getColor(R.color.label_normal));
				contactText.setTextColor(resources
						.getColor(R.color.label_normal));
				recentlyText.setTextColor(resources
						.getColor(R.color.theme_violet));
				groupText.setTextColor(resources
						.getColor(R.color.label_normal));
				break;
			case 2:
				MobclickAgent.onEvent(activityContext, "ForwardOrganization");
				orgIcon.setImageDrawable(resources
						.getDrawable(R.drawable.organization_up));
				contactIcon.setImageDrawable(resources
						.getDrawable(R.drawable.contacts_no));
				recentlyIcon.setImageDrawable(resources
						.getDrawable(R.drawable.recently_no));
				groupIcon.setImageDrawable(resources
						.getDrawable(R.drawable.group_no));
				orgText.setTextColor(resources
						.getColor(R.color.theme_violet));
				contactText.setTextColor(resources
						.getColor(R.color.label_normal));
				recentlyText.setTextColor(resources
						.getColor(R.color.label_normal));
				groupText.setTextColor(resources
						.getColor(R.color.label_normal));
				break;
			case 3:
				MobclickAgent.onEvent(activityContext, "ForwardFriend");
				contactIcon.setImageDrawable(resources
						.getDrawable(R.drawable.contacts_up));
				orgIcon.setImageDrawable(resources
						.getDrawable(R.drawable.organization_no));
				recentlyIcon.setImageDrawable(resources
						.getDrawable(R.drawable.recently_no));
				groupIcon.setImageDrawable(resources
						.getDrawable(R.drawable.group_no));
				contactText.setTextColor(resources
						.getColor(R.color.theme_violet));
				recentlyText.setTextColor(resources
						.getColor(R.color.label_normal));
				groupText.setTextColor(resources.getColor(R.color.label_normal));
				orgText.setTextColor(resources.getColor(R.color.label_normal));
				break;
			case 4:
				MobclickAgent.onEvent(activityContext, "ForwardGroup");
				contactIcon.setImageDrawable(resources
						.getDrawable(R.drawable.contacts_no));
				recentlyIcon.setImageDrawable(resources
						.getDrawable(R.drawable.recently_no));
				orgIcon.setImageDrawable(resources
						.getDrawable(R.drawable.organization_no));
				groupIcon.setImageDrawable(resources.getDrawable(R.drawable.group_up));
				contactText.setTextColor(resources
						.getColor(R.color.label_normal));
				recentlyText.setTextColor(resources
						.getColor(R.color.label_normal));
				groupText.setTextColor(resources.getColor(R.color.theme_violet));
				orgText.setTextColor(resources
						.getColor(R.color.label_normal));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Switches the pager to a fixed page; the pager's listener then updates the cursor and tab
	 * styling.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int position = 0;

		public TabClickListener(int i) {
			position = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}

	}
}
