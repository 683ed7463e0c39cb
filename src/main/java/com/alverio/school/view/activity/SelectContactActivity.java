/*
 * Lets the user pick people from an organization tree, a friends list and, in some modes, phone
 * contacts, then either returns the picks to the caller or uses them to create or extend a group
 * chat. onCreate turns the create_type extra into the static selectMode and builds the fragments,
 * and setupTabs wires tab clicks, the moving cursor and the ViewPager. Fragment callbacks and head
 * deletions all go through updateSelection, which keeps the static selectedContacts list, the
 * fragments' checked flags, the tree nodes, the head strip and the OK button in step. The
 * selection lives in static fields, so onDestroy resets them and onCreate empties the contact list
 * again on entry.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.multistage.tree.Node;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.HorizontalListView;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.adapter.MainPagerAdapter;
import com.alverio.school.view.adapter.SelectHeadsAdapter;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.fragment.OrganizationFragment;
import com.alverio.school.view.fragment.PhoneContactFragment;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectDeptBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.packet.Message;

/**
 * 选择联系人界面，用于创建讨论组、添加讨论组成员、创建多人群、添加群成员、公告/工作圈选择人员、会议选人等。
 */
public class SelectContactActivity extends FragmentActivity implements SelectHeadsAdapter.HeadDeleteListener, ContactListFragment.ContactSelectListener, OrganizationFragment.OrgSelectListener, PhoneContactFragment.ContactSelectListener
{
	/**
	 * Only forwards to the FragmentActivity implementation and adds no behavior of its own.
	 */
	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent,  
	        int flagsMask, int flagsValues, int extraFlags)  
	            throws android.content.IntentSender.SendIntentException { 
	    super.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);  
	}  
	
	/**
	 * Values of the create_type extra that onCreate maps to selectMode numbers: create_dis to 1,
	 * add_members to 3, msg_members to 4, call_members to 5, create_multi_room to 6,
	 * add_multi_room_members to 7 and choose_members to 9.
	 */
	public static String CREATE_DIS_TYPE = "create_dis"; //创建讨论组类型

	public static String ADD_MEMBERS_TYPE = "add_members";//添加新成员类型

	public static String CREATE_MULTI_ROOM_TYPE = "create_multi_room";//创建多人群

	public static String ADD_MULTI_ROOM_MEMBERS_TYPE =  "add_multi_room_members";//添加群成员

	public static String CALL_MEMBERS_TYPE = "call_members";//添加开启会议成员

	public static String MSG_MEMBERS_TYPE = "msg_members";
	
	public static String CHOOSE_MEMBERS_TYPE = "choose_members";
	
	/**
	 * onCreate overwrites this per mode. Modes 1, 3 and 9 take the conferenceMaxMember setting, or
	 * 50 when it is absent. Modes 6 and 7 get 500, and the other modes get 999. Mode 5 is the
	 * exception: it leaves the value as it was.
	 */
	public static int maxMembers=5;//可选的最多人数

	/**
	 * Added to the shown count on the OK button and the count label. It is 1 for the user when
	 * creating (modes 1, 6 and 9) and the size of GroupSettingActivity.groupPreofiles when adding
	 * members (modes 3 and 7). onDestroy resets it to 0.
	 */
	public static int extraMembers;//邀请成员时已存在成员数量

	
	/**
	 * Within this class it is only ever set back to false, in onDestroy.
	 */
	public static boolean isReady=false;
	/**
	 * page
	 */
	private ViewPager viewPager;

	/**
	 * view
	 */
	private View rootView;

	/**
	 * adapter
	 */
	MainPagerAdapter pageAdapter;
	
	/**
	 * fragments
	 */
	private ContactListFragment contactFragment;
	
	/**
	 * OrganizationFragment
	 */
	private OrganizationFragment organizationFragment;
	
	/**
	 * PhoneContactFragment
	 */
	private PhoneContactFragment phoneContactFragment;

	/**
	 * Pages in pager order: the organization tree at 0, the friends list at 1, and phone contacts
	 * at 2 when present. TabClickListener and onPageSelected use the same indices.
	 */
	private ArrayList<Fragment> fragments;

	LayoutInflater inflater;

	private ImageView cursor;
	private LinearLayout contactTab;
	private LinearLayout organizationTab;
	private LinearLayout phoneContactTab;
	private LinearLayout tagTab;
	private LinearLayout cursorTab;
	private RelativeLayout tagLayout;
	private RelativeLayout bottomAddLayout;
	private ImageView contactIcon;
	private ImageView organizationIcon;
	private ImageView phoneContactIcon;
	private TextView contactText;
	private TextView organizationText;
	private TextView phoneContactText;

	   private LinearLayout searchTab;
	
	/**
	 * 顶部栏的左按钮
	 */

	public TextView titleLeftButton;

	/**
	 * 顶部栏的右按钮
	 */

	public TextView titleRightButton;

	/**
	 * 顶部栏的中间的文字说明布局
	 */

	public TextView titleMiddleText;
	public TextView peopleCountText;

	public Button okButton;

	private HorizontalListView headList;

	private SelectHeadsAdapter headAdapter;

	/**
	 * Width of one tab in pixels, the screen width divided by tabCount. It is read when a
	 * PageChangeListener is built.
	 */
	private int tabWidth;

	private int cursorOffset;

	public String createType;

	Logger logger = Logger.getLogger(SelectContactActivity.class);

	protected Resources resources;

	private Context activityContext;

	private List<SelectContactBean> initialContacts = null;

	private List<SelectDeptBean> initialDepts = null;

	/**
	 * A non-blank value means the chosen people join this existing room instead of a new one. It
	 * also lets the OK button enable with fewer picks.
	 */
	private String roomJid = "";//已存在群聊jid

	private String groupName;//创建群的群名
	private boolean groupVerify;//创建多人群，是否需要管理员审核
	/**
	 * Number of tabs. It is raised to 3 in modes 5 and 9 before setupTabs uses it for weight sums,
	 * cursor width and the pager's offscreen limit.
	 */
	private int tabCount=2;

	/**
	 * Mode number chosen in onCreate from create_type. Being static, it stays set until onDestroy
	 * returns it to 0.
	 */
	public static int selectMode;

	Node curNode;

	/**
	 * The current picks, held in a static list. Every lookup and removal in this class matches
	 * beans by equals.
	 */
	public static List<SelectContactBean> selectedContacts = new ArrayList<SelectContactBean>();

	/**
	 * Whole departments picked in the tree. The list is seeded from the departmentIds extra,
	 * rebuilt by updateSelectedCount, and returned with the result in mode 2.
	 */
	public static List<SelectDeptBean> selectedDepts = new ArrayList<SelectDeptBean>();

	private String keyword = "";


	public static boolean sendFlag;
	/**
	 * Keeps the tab strip in step with the pager. For the selected page it moves the cursor,
	 * recolors the tab icons and labels, logs an analytics event and refreshes the shown list.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, when the listener is built, from tabWidth and cursorOffset as they are
		 * then. setupViewPager builds it after initCursor, so those values are already set.
		 * Example: screen width 1080 with 3 tabs gives tabWidth 360 and offset 0, so cursorStep =
		 * 360 + 0 = 360.
		 */
		private int cursorStep = tabWidth + cursorOffset;

		@Override
		public void onPageScrollStateChanged(int i) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
            // Start and end X are equal, so the cursor jumps rather than slides, and setFillAfter
            // keeps it there. Example: with a step of 540 (two tabs on a 1080 px screen), page 1
            // places it at 540 px.
            Animation animation = new TranslateAnimation(cursorStep * index,
                    cursorStep *index, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(200);
            cursor.startAnimation(animation);
			switch (index) {
				case 0:
					if (selectMode == 2) {
	                	MobclickAgent.onEvent(activityContext, "NotificationCreateAtOrganization");
					}else{
	                	MobclickAgent.onEvent(activityContext, "CreateDiscussionSelectOrg");
					}
					contactIcon.setImageDrawable(resources.getDrawable(R.drawable.contacts_no));
					phoneContactIcon.setImageDrawable(resources.getDrawable(R.drawable.phone_contact_icon_no));
					organizationIcon.setImageDrawable(resources.getDrawable(R.drawable.organization_up));
					contactText.setTextColor(resources.getColor(R.color.gray));
					phoneContactText.setTextColor(resources.getColor(R.color.gray));
					organizationText.setTextColor(resources.getColor(R.color.text_red_2));
					// Refreshing lets rows show check changes that were made while another page
					// was in view.
					organizationFragment.treeListView.adapter.notifyDataSetChanged();
					break;
				case 1:
					if (selectMode == 2) {
	                	MobclickAgent.onEvent(activityContext, "NotificationCreateAtFriend");
					}else{
	                	MobclickAgent.onEvent(activityContext, "CreateDiscussionSelectFriend");
					}
					contactIcon.setImageDrawable(resources.getDrawable(R.drawable.contacts_up));
					organizationIcon.setImageDrawable(resources.getDrawable(R.drawable.organization_no));
					phoneContactIcon.setImageDrawable(resources.getDrawable(R.drawable.phone_contact_icon_no));
					contactText.setTextColor(resources.getColor(R.color.text_red_2));
					phoneContactText.setTextColor(resources.getColor(R.color.gray));
					organizationText.setTextColor(resources.getColor(R.color.gray));
					contactFragment.adapter.notifyDataSetChanged();
					break;
				case 2:
	                	MobclickAgent.onEvent(activityContext, "PhoneContact");
					contactIcon.setImageDrawable(resources.getDrawable(R.drawable.contacts_no));
					organizationIcon.setImageDrawable(resources.getDrawable(R.drawable.organization_no));
					phoneContactIcon.setImageDrawable(resources.getDrawable(R.drawable.phone_contact_icon_up));
					contactText.setTextColor(resources.getColor(R.color.label_normal));
					organizationText.setTextColor(resources.getColor(R.color.label_normal));
					phoneContactText.setTextColor(resources.getColor(R.color.label_press));
					break;
				default:
					break;
				}
			}
		}

	/**
	 * Switches the pager to a fixed page. The phone tab gets its listener even when hidden, and
	 * page 2 exists only in modes 5 and 9.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View view) {
			viewPager.setCurrentItem(tabIndex);
		}
	}

	/**
	 * On this broadcast the current selection goes back as RESULT_OK, and
	 * the screen closes. Checked flags are cleared after setResult.
	 */
	BroadcastReceiver chosenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent it) {
			if (TextUtils.equals("CHOICE_PERSON_NOTICE", it.getAction())) {
				List<SelectDeptBean> contacts = new ArrayList<SelectDeptBean>();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Returns under the same selectContactBeans key as the mode 2 OK path, but without
				// departmentIds.
				bundle.putSerializable("selectContactBeans",(Serializable) selectedContacts);
				intent.putExtra("bundle", bundle);
				SelectContactActivity.this.setResult(RESULT_OK, intent);
				SelectContactActivity.this.finish();
				clearSelectionState();
				AppUtil.transitionSlideLeft(SelectContactActivity.this);
			}
		}
	};
	private CustomProgressDialog progressDialog = null;

	/**
	 * Unchecks the beans in both fragments' static lists. onResume calls it just before reapplying
	 * selectedContacts.
	 */
	public void clearCheckedStates() {
		for (SelectContactBean model : ContactListFragment.contactBeans) {
			model.setChecked(false);
		}
		// PhoneContactFragment's loader rebuilds its list under this lock
		synchronized (PhoneContactFragment.contactBeans) {
			for (SelectContactBean model : PhoneContactFragment.contactBeans) {
				model.setChecked(false);
			}
			for (SelectContactBean model : PhoneContactFragment.contactBeans) {
				model.setChecked(false);
			}
		}
	}

	/**
	 * 更新选中列表、底部已选头像和确认按钮
	 */
	@SuppressLint("StringFormatMatches")
	public void updateSelection(List<SelectContactBean> beans, boolean isFromTree) {
		// Each incoming bean's own checked flag decides the outcome. It is copied onto the equal
		// bean in the friends list and in the phone list. It then decides whether the bean is
		// added to or removed from selectedContacts, and the tree is told of the same change.
		for (SelectContactBean selectContactBean : beans)  {
			int cIndex = ContactListFragment.contactBeans.indexOf(selectContactBean);
			if ( cIndex != -1)  {
				ContactListFragment.contactBeans.get(cIndex).setChecked(selectContactBean.isChecked());
			}
			synchronized (PhoneContactFragment.contactBeans) {
				int userIndex = PhoneContactFragment.contactBeans.indexOf(selectContactBean);
				if(userIndex != -1){
					PhoneContactFragment.contactBeans.get(userIndex).setChecked(selectContactBean.isChecked());
				}
			}
			if (selectContactBean.isChecked()) {
				// The contains check stops a bean picked again on another page from being listed
				// twice.
				if (!selectedContacts.contains(selectContactBean)) {
					selectedContacts.add(selectedContacts.size(), selectContactBean);
					syncNodeChecked(isFromTree, selectContactBean);

				}
			} else {
				// Removing a bean that was never selected leaves the list unchanged, but the tree
				// sync still runs.
				selectedContacts.remove(selectContactBean);
				syncNodeChecked(isFromTree, selectContactBean);

			}
		}
		int size = selectedContacts.size();

			if (selectMode!=2) {
				// Scrolls the head strip to the last avatar using an item width of 38.33 dp. At
				// density 3.0 that is 114.99, cast down to 114 px.
				headList.scrollToPosition(size > 0 ? size - 1 : 0, (int) (38.33 * MainApplication.density));
				headList.requestLayout();
				if (headAdapter != null) {
					headAdapter.notifyDataSetChanged();
				}
			}else {
				// Mode 2 has no head strip, so the count label is recomputed instead.
				updateSelectedCount(true);
			}
		if (selectMode!=2) {
			// 添加讨论组成员和群成员时至少选1人，其它至少选2人；已有群聊时不限
			if (selectMode == 3||selectMode == 7) {
				okButton.setEnabled(size > 0 || !AppUtil.isBlank(roomJid));
			} else {
				// Example, mode 1 with no roomJid: one pick leaves the button disabled and a
				// second enables it. With a roomJid the button is enabled even at zero picks.
				okButton.setEnabled(size > 1 || !AppUtil.isBlank(roomJid));
			}
				// Mode 9 enables the button on a single pick, overriding the two-pick rule above.
				if (selectMode == 9 && size > 0) {
				okButton.setEnabled(true);
				}
				// The label shows picks plus extraMembers, so three picks in mode 1 read as 4.
				okButton.setText(String.format(getString(R.string.select_affirm_peoples), size+extraMembers));
				}else {
			okButton.setEnabled(true);
			okButton.setText(R.string.update_paw_true);

		}
		// finishWithSelection acts only in mode 9, so in that mode any pick returns the result and
		// closes the screen at once.
		if (selectedContacts.size()>=1) {
			finishWithSelection();
		}
	}

	/**
	 * Counts recipients for mode 2 and writes the total plus extraMembers to peopleCountText. With
	 * isFromTree true it rebuilds selectedDepts from the tree's checked nodes. With isFromTree
	 * false it first totals the people in the departments already held.
	 */
	public void updateSelectedCount(boolean isFromTree) {
		int size = 0;
		if (selectedDepts != null) {
			if (!isFromTree) {
				for (SelectDeptBean bean : selectedDepts) {
					size +=   bean.getPeoples();
				}
			}

			List<Node> checkedNodes = null;

			if (organizationFragment.treeListView != null && organizationFragment.treeListView.adapter != null) {
				// The check result is read as a map. The "checks" key holds the checked nodes, and
				// any other key's integer replaces size, dropping the department total summed
				// above.
				Map<String, Object> map  = organizationFragment.treeListView.adapter.getCheckResult();
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					//"checks"：选中节点集合，其它：人数
					if ("checks".equals(entry.getKey())) {
						checkedNodes = (List<Node>) entry.getValue();
					}else {
						size = (Integer) entry.getValue();
					}
				}

				if (isFromTree) {
					selectedDepts.clear();
				}

				// Only nodes not already in selectedDepts (by equals) add their member count.
				// Example with isFromTree true: a tree count of 12 and one checked node of 5
				// members gives 17, because the list was just cleared.
				for (Node node : checkedNodes) {
					SelectDeptBean deptBean = new SelectDeptBean();
					deptBean.setOrgId(node.getOrgId());
					deptBean.setPeoples(node.getMembers());
					deptBean.setDeptId(node.getCurId());
					if (!selectedDepts.contains(deptBean)) {
						selectedDepts.add(deptBean);
						size+=node.getMembers();
					}
				}

				}

		// 计入不在组织树中、来自联系人列表的已选人员
		for (SelectContactBean bean : SelectContactActivity.selectedContacts) {
			// A picked person adds 1 only when their curId matches no node in the tree's list and
			// the bean is in the friends list, so tree members are not counted one by one here.
			// Two such people take 17 to 19. An error is logged and that person is skipped.
			try {
				curNode = new Node();
			curNode.setCurId(bean.getCurId());
			if (organizationFragment.treeListView != null && organizationFragment.treeListView.adapter != null) {
				if (organizationFragment.treeListView.adapter.getListNodes().indexOf(curNode) == -1) {
					if (ContactListFragment.contactBeans != null && ContactListFragment.contactBeans.size() > 0) {
					if (ContactListFragment.contactBeans.contains(bean)) {
						size++;
					}
					}
				}

			}
			}catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (peopleCountText != null) {
			// Example: a size of 19 with extraMembers 0 renders 已选 followed by 19人 in the accent
			// color.
			peopleCountText.setText(Html.fromHtml( "已选" + "<font color=#22D0B4>" + (size+extraMembers) + "人</font>"));
		}
		}

	}

	/**
	 * Mirrors a pick made outside the tree onto the tree. A probe Node is built from the bean's
	 * PersonInfo and ids and matched by equals against the visible nodes. The match then gets the
	 * bean's checked flag. Tree picks (isFromTree true) skip this, and hidden nodes are never
	 * touched.
	 */
	private void syncNodeChecked(boolean isFromTree, SelectContactBean selectContactBean) {
		if (!isFromTree) {
			PersonInfo info = selectContactBean.getPersonInfo();
			Node node = new Node();
			node.setChecked(selectContactBean.isChecked());
			node.setIconUrl(info.getHeadIconUrl());
			node.setTitle(info.getName());
			node.setProfileId(String.valueOf(info.getProfileId()));
			node.setSex(info.getSex());
			node.setJID(info.getJid());
			node.setCurId(selectContactBean.getCurId());
			node.setOrgId(selectContactBean.getOrgId());

			if (organizationFragment.treeListView != null && organizationFragment.treeListView.adapter != null) {
				int i = organizationFragment.treeListView.adapter.getVisibleNodes().indexOf(node);
				if (i != -1) {
					Node filterNode = organizationFragment.treeListView.adapter.getVisibleNodes().get(i);
					filterNode.setChecked(selectContactBean.isChecked());
					// In mode 2 the change also goes through the adapter's updateCheckState.
					if (selectMode == 2) {
						organizationFragment.treeListView.adapter.updateCheckState(filterNode, filterNode.isChecked());
					}

					organizationFragment.treeListView.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Brings the button, head strip and all three lists back in line with the static selection
	 * each time the screen shows again. In mode 9 a non-empty selection makes the closing
	 * updateSelection call return it and finish.
	 */
	@Override
	@SuppressLint("StringFormatMatches")
	protected void onResume() {
		if (okButton != null) {
			int size = selectedContacts.size();
			if (selectMode!=2) {
				if (selectMode == 3||selectMode == 7) {
					okButton.setEnabled(size > 0 || !AppUtil.isBlank(roomJid));
				} else {
					okButton.setEnabled(size > 1 || !AppUtil.isBlank(roomJid));
				}
				// On resume, mode 9 forces the button on only from two picks.
				if (selectMode == 9 && size > 1) {
					okButton.setEnabled(true);
				}
				okButton.setText(String.format(getString(R.string.select_affirm_peoples), size+extraMembers));
			}else {
				okButton.setEnabled(true);
				okButton.setText(R.string.update_paw_true);

			}
		}

		if (selectMode!=2) {
			if (headAdapter != null) {
				headList.requestLayout();
				headAdapter.notifyDataSetChanged();
			}
		}

		if (contactFragment != null&&contactFragment.adapter != null) {
			contactFragment.adapter.notifyDataSetChanged();
		}
		if (organizationFragment != null && organizationFragment.treeListView != null && organizationFragment.treeListView.adapter !=null) {

			organizationFragment.treeListView.adapter.notifyDataSetChanged();

		}
		if (phoneContactFragment != null && phoneContactFragment.adapter !=null) {
			phoneContactFragment.adapter.notifyDataSetChanged();
		}

		// Order matters: flags are cleared first. Then each bean in selectedContacts goes through
		// updateSelection, where its own checked flag sets its state in both lists.
		clearCheckedStates();
		updateSelection(selectedContacts, false);

		
		super.onResume();
		  MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();

		  MobclickAgent.onPause(this);
	}

	/**
	 * Builds the page list once, in the fixed order organization, friends, phone (the last only in
	 * modes 5 and 9). It creates the adapter on the first call and refreshes it later. It then
	 * attaches a new PageChangeListener, which must come after initCursor so the cursor step is
	 * already known.
	 */
	public void setupViewPager()
	{
		if (fragments == null)
		{
			fragments = new ArrayList<Fragment>();
		}
		if (fragments.size() == 0)
		{
			fragments.add(organizationFragment);
			fragments.add(contactFragment);
			if(phoneContactFragment != null && (selectMode==5||selectMode==9)){
				fragments.add(phoneContactFragment);
			}
		}
		 tagLayout.setVisibility(View.VISIBLE);


		if (pageAdapter == null)
		{
			pageAdapter = new MainPagerAdapter(getSupportFragmentManager(),
					fragments);
			viewPager.setAdapter(pageAdapter);
		}
		else
		{
			pageAdapter.refresh();
		}
		

		viewPager.setOnPageChangeListener(new PageChangeListener());

			viewPager.setCurrentItem(0);
		 // An offscreen limit of tabCount is at least the number of pages beyond the current one,
		 // so every page stays alive while switching tabs.
		 viewPager.setOffscreenPageLimit(tabCount);
	}

	/**
	 * Sets up views, reads the extras into the static selection and selectMode, then sizes tabs
	 * and limits per mode. The fragments are built before setupTabs because setupViewPager puts
	 * them into the pager. viewPager is only found inside setupTabs, so the margin changes below
	 * must follow it.
	 */
	@SuppressLint("StringFormatMatches")
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtil.syncSystemConfig(activityContext, new String[]{"conferenceMaxMember"});
		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.activity_select_contact, null);
		setContentView(rootView);
		StatusBarUtil.setDefaultStatusBarColor(this);
		activityContext = this;
		resources = getResources();

		titleMiddleText = (TextView) findViewById(R.id.common_title_middle_text);
		titleLeftButton = (TextView) findViewById(R.id.common_title_left_btn);
		titleRightButton = (TextView) findViewById(R.id.common_title_right_btn);
		peopleCountText = (TextView) findViewById(R.id.tv_peoples);
		
		titleMiddleText.setText(R.string.select_contact);
		setBackIcon(R.drawable.bg_back_selector);
		bindOkButton();

		// Emptied before the extras are read. selectedDepts is not emptied here, only in
		// onDestroy.
		SelectContactActivity.selectedContacts.clear();

		Intent intent = getIntent();

		if (intent != null)
		{
			SelectContactBean  bean =   (SelectContactBean)intent.getSerializableExtra("selectContactBean");
			initialContacts = (ArrayList<SelectContactBean>) intent
					.getSerializableExtra("selectContactBeans");
			initialDepts = (ArrayList<SelectDeptBean>) intent.getSerializableExtra("departmentIds");
			roomJid = intent.getStringExtra("roomJid");
			// A single selectContactBean extra, marked checked, replaces any selectContactBeans
			// list as the starting selection.
			if (bean != null) {
				bean.setChecked(true);
				initialContacts = new ArrayList<SelectContactBean>();
				initialContacts.add(bean);
			}
			createType = intent.getStringExtra("create_type");
			// Types are tested in order and the first match sets the mode. A missing or unknown
			// type leaves selectMode at its current value, which is 0 after an earlier onDestroy.
			if(!AppUtil.isBlank(createType) && CREATE_DIS_TYPE.equals(createType)){
				selectMode=1;//创建讨论组
			}else if(!AppUtil.isBlank(createType) && (CreateNoticeActivity.CREATE_TYPE.equals(createType))||
					(WorklineEditOrSendActivity.CREATE_WORKLINE.equals(createType))){
				selectMode=2;//公告或工作圈选择接收人
						if (WorklineEditOrSendActivity.CREATE_WORKLINE.equals(createType)) {
							// Only the workline flow gets this everyone button. It empties both
							// selections and returns them empty as RESULT_OK.
							titleRightButton.setVisibility(View.VISIBLE);
							titleRightButton.setText("所有人");
							titleRightButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									selectedContacts.clear();
									selectedDepts.clear();
									bundle.putSerializable("selectContactBeans",(Serializable) selectedContacts);
									bundle.putSerializable("departmentIds",(Serializable) selectedDepts);




									intent.putExtra("bundle", bundle);
									SelectContactActivity.this.setResult(RESULT_OK, intent);
									SelectContactActivity.this.finish();
									clearSelectionState();
									AppUtil.transitionSlideLeft(SelectContactActivity.this);
								}
							});
						}
			}else if(!AppUtil.isBlank(createType) && ADD_MEMBERS_TYPE.equals(createType)){
				selectMode=3;//添加讨论组成员
				Log.i("jdoe", " 添加讨论组成员" );
			}
			else if(!AppUtil.isBlank(createType) && (MSG_MEMBERS_TYPE).equals(createType)){
				selectMode=4;
			}
			else if(!AppUtil.isBlank(createType) && (CALL_MEMBERS_TYPE).equals(createType)){
				selectMode=5;//会议选人
			}
			else if(!AppUtil.isBlank(createType) && (CREATE_MULTI_ROOM_TYPE).equals(createType)){
				selectMode=6;//创建多人群
				groupName = intent.getStringExtra("group_name");
				groupVerify = intent.getBooleanExtra("verify",true);
			}
			else if(!AppUtil.isBlank(createType) && (ADD_MULTI_ROOM_MEMBERS_TYPE).equals(createType)){
				Log.i("jdoe", " 添加群成员" );
				selectMode=7 ;//添加群成员
			} else if(!AppUtil.isBlank(createType) && (CHOOSE_MEMBERS_TYPE).equals(createType)){
				selectMode=9;//选择人员
			}
			// The preselected people and departments seed the static selections.
			// organizationFragment is also handed selectedDepts directly below.
			if(initialContacts!=null){
				SelectContactActivity.selectedContacts.addAll(initialContacts);
			}
			if(initialDepts!=null){
				SelectContactActivity.selectedDepts.addAll(initialDepts);
			}

		}

		bottomAddLayout = (RelativeLayout) findViewById(R.id.ll_bottom_add);
		tagLayout = (RelativeLayout) findViewById(R.id.rl_tag);
		phoneContactTab = (LinearLayout) findViewById(R.id.ll_phone_contact);
		boolean isContactSelecteable;
		// 会议选人和选择人员时多出手机通讯录页
		if(selectMode==5||selectMode==9){
			tabCount = 3;
			// Picking on the friends and tree pages is off only in mode 5.
			isContactSelecteable = selectMode==9?true:false;
			findViewById(R.id.v_phone_line).setVisibility(View.VISIBLE);
			phoneContactTab.setVisibility(View.VISIBLE);
			if(selectMode==9)
				phoneContactFragment = PhoneContactFragment.newInstance(true, selectMode);
			else if(selectMode==5)
				phoneContactFragment = PhoneContactFragment.newInstance(selectMode);
		}else{
			isContactSelecteable = true;
		}
		contactFragment = ContactListFragment.newInstanceWithSelection(isContactSelecteable,
				initialContacts, sendFlag, selectMode);
        organizationFragment = new OrganizationFragment(isContactSelecteable, selectMode, selectedDepts);
		setupTabs();
		
	        // Mode 5 hides the bottom bar and zeroes the pager's bottom margin. It also skips the
	        // head strip setup below, leaving headAdapter null.
	        if(selectMode==5){
	            bottomAddLayout.setVisibility(View.GONE);
	        	  RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
	              params.bottomMargin = 0;
	              viewPager.setLayoutParams(params);
	        }else{
	        	if(selectMode == 1||selectMode == 3||selectMode==9 ){//讨论组最多人数，及已在讨论组人数
		           	 HashMap<String, String> hashMap = (HashMap) PrefsUtil.getStringMap(
		            		 MainApplication.appContext, "system_config", "star_prefsname");
		            // Falls back to 50 when conferenceMaxMember is missing from the stored
		            // system_config map.
		            maxMembers=Integer.parseInt(hashMap.get("conferenceMaxMember")==null?
		            		"50" : hashMap.get("conferenceMaxMember"));
		            if (selectMode == 1||selectMode==9) {
						extraMembers = 1;
					}else {
						extraMembers = GroupSettingActivity.groupPreofiles.size();
					}

	            	// Mode 9 also hides the bottom bar and zeroes the margin, as mode 5 does.
	            	if(selectMode==9){
	            		 bottomAddLayout.setVisibility(View.GONE);
	    	        	  RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
	    	              params.bottomMargin = 0;
	    	              viewPager.setLayoutParams(params);
	            	}else{
	            		bottomAddLayout.setVisibility(View.VISIBLE);
	            	}
	        	}else if(selectMode == 6||selectMode == 7){
	        		maxMembers=500;
					if (selectMode == 6) {
						extraMembers = 1;
					}else {
						extraMembers = GroupSettingActivity.groupPreofiles.size();
					}
	        	}else {
					maxMembers=999;
	        	}

		// Outside mode 2, picks show as avatars in the head strip. Mode 2 shows a count label
		// instead and fills it at once through updateSelectedCount.
		if (selectMode!=2) {
				headAdapter = new SelectHeadsAdapter(SelectContactActivity.this,  SelectContactActivity.this);
				headList.setAdapter(headAdapter);
				headList.setVisibility(View.VISIBLE);
			peopleCountText.setVisibility(View.GONE);
			okButton.setText(String.format(getString(R.string.select_affirm_peoples), selectedContacts.size() + extraMembers));

		}else {
			headList.setVisibility(View.GONE);
			peopleCountText.setVisibility(View.VISIBLE);
			okButton.setText(R.string.update_paw_true);
			updateSelectedCount(false);
		}
	        }

		// Unregistered in onDestroy.
		registerReceiver(chosenReceiver, new IntentFilter("CHOICE_PERSON_NOTICE"));

		MainApplication.addActivity(this);
	}

	/**
	 * Finds the OK button and head strip and sets the OK action per mode. Mode 2 returns contacts
	 * and departments, modes 6 and 7 create or extend a group, and mode 9 returns contacts. Modes
	 * 1 and 3 create or extend a discussion group. In modes 4 and 5 the click builds the person
	 * list and does nothing more.
	 */
	protected void bindOkButton()
	{
		okButton = (Button) findViewById(R.id.btn_ok);
		headList = (HorizontalListView) findViewById(R.id.hlv_peoples);
		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view)
			{
				if (selectMode!=2) {
				// Outside mode 2 an empty pick is refused with a toast. Mode 2 goes on even with
				// no people picked.
				if (selectedContacts == null || selectedContacts.size() == 0)
				{
					ToastUtils.getInstance(SelectContactActivity.this).showToast("请选择要添加的人！");
					return;
				}
				}
				// A deviceCode of 0 stops the action with a network toast.
				if (MainApplication.deviceCode == 0) {
					ToastUtils.getInstance(activityContext).showToast("网络不给力,请检查!");
					return;
				}
				List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
				for (SelectContactBean bean : selectedContacts){
					personInfos.add(bean.getPersonInfo());
				}

				if (selectMode == 2) {

					//去掉所在部门已被整体选中的人员，只保留单独选择的人员
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					List<SelectContactBean> mSelectedContacts;
					mSelectedContacts = new ArrayList<>();
				// Each pick is looked up in the tree by curId. A pick whose tree parent is checked
				// is dropped, since its department is returned instead. A pick with no parent or
				// an unchecked parent is kept. Without a usable tree adapter all picks are kept,
				// and a pick that throws is dropped.
				for (SelectContactBean bean : selectedContacts) {
					try {
						curNode = new Node();
					curNode.setCurId(bean.getCurId());
					if (organizationFragment.treeListView != null && organizationFragment.treeListView.adapter != null) {
						int curIndex = organizationFragment.treeListView.adapter.getListNodes().indexOf(curNode);
						if (curIndex != -1) {
							curNode = organizationFragment.treeListView.adapter.getListNodes().get(curIndex);
						}
						if (curNode.getParent() != null && !curNode.getParent().isChecked()) {
								mSelectedContacts.add(bean);
							}else {
							if (curNode.getParent() == null) {
								mSelectedContacts.add(bean);
							}
						}

					}else {
						mSelectedContacts.add(bean);
					}
				}catch (Exception e){
						e.printStackTrace();
					}
				}
					bundle.putSerializable("selectContactBeans",(Serializable) mSelectedContacts);
					bundle.putSerializable("departmentIds",(Serializable) selectedDepts);
					intent.putExtra("bundle", bundle);
					SelectContactActivity.this.setResult(RESULT_OK, intent);
					SelectContactActivity.this.finish();
					clearSelectionState();
					AppUtil.transitionSlideLeft(SelectContactActivity.this);
				}else if (selectMode != 1 && selectMode != 3) {
					if (selectMode == 6||selectMode == 7) {
						// Both group paths use one manager instance built from the current
						// connection and the user JID.
						final GroupChatManager groupChatManager = GroupChatManager.getInstance(GeneralManager.getInstance().getConnection(),
								SelectContactActivity.this, GeneralManager.getUserJid2());
						if (!AppUtil.isBlank(roomJid)) {//添加群成员
							addRoomMembers(groupChatManager, personInfos);
						}else {//创建多人群
							Log.i("jdoe", "群名称: "+groupName+" ,是否需要管理员审核: "+groupVerify);
							createGroupChat("", groupChatManager, personInfos, groupName, groupVerify);
						}
					}else if(selectMode == 9){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("selectContact",(Serializable) selectedContacts);
						intent.putExtra("bundle", bundle);
						setResult(RESULT_OK, intent);
						finish();
					}

				}else{//创建讨论组
					GroupChatManager groupChatManager = GroupChatManager.getInstance(GeneralManager.getInstance().getConnection(),
							SelectContactActivity.this, GeneralManager.getUserJid2());
					if (!AppUtil.isBlank(roomJid)) {//如果群已经存在，则指的是添加群成员
						addRoomMembers(groupChatManager, personInfos);
					}else {//创建讨论组
						createChatRoom("", groupChatManager, personInfos);
					}
				}
			}
		});

	}

	/**
	 * Shows the busy dialog and asks the manager to create a multi-user group. On success it opens
	 * a ChatActivity for the new group and closes this screen. The empty first argument is passed
	 * straight through as groupname, while groupName and groupVerify carry the chosen name and
	 * review setting.
	 */
	private void createGroupChat(String groupname, GroupChatManager groupChatManager, List<PersonInfo> personInfos, String groupName, boolean groupVerify) {
		showProgress("请稍后…");
		groupChatManager.createMultiGroup(groupname, GeneralManager.getInstance().getConnection(), personInfos, groupName, groupVerify, new GroupChatManager.GroupCreateCallback() {

			@Override
			public void onGroupResult(boolean success, String groupName, String msg, String error) {
				dismissProgress();
				if (success) {
					// 销毁聊天窗口
					MainApplication.finishChatActivities();
					ChatEntity chatEntity = new ChatEntity();
					String userId = GeneralManager.getUserJid2();
					// msg carries the new room's JID, and the conversation id joins it to the user
					// JID: user U and room R give U/R.
					chatEntity.setConversationId(userId + "/" + msg);
					chatEntity.setConversationType(Message.Type.groupchat.toString());
					chatEntity.setIconUrl("");
					chatEntity.setJid(msg);
					chatEntity.setName(groupName);
					chatEntity.setGroupType("0");

					Intent intent = new Intent();
					intent.putExtra("type_chat", 0);//多人群聊
					intent.putExtra("chat_data", chatEntity);
						intent.setClass(SelectContactActivity.this, ChatActivity.class);
					startActivity(intent);
					SelectContactActivity.this.setResult(RESULT_OK);
					finish();
					// clearSelectionState runs before the loop below, and both walk the same
					// still-filled selectedContacts. The static list itself is only emptied in
					// onDestroy.
					clearSelectionState();
					AppUtil.transitionSlide(SelectContactActivity.this);

					// 将刚刚选中的清空
					for (SelectContactBean bean : selectedContacts) {
						bean.setChecked(false);
					}
				} else {
					// An empty error falls back to a generic network message.
					ToastUtils.getInstance(SelectContactActivity.this).showToast("".equals(error) ? "网络不给力,请重试!" :error );
				}
			}
		});
	}

	/**
	 * Adds the picks to roomJid and closes the screen whatever the outcome. The toast shows the
	 * success text, or a message picked by error code with a generic fallback.
	 */
	private void addRoomMembers(GroupChatManager groupChatManager, List<PersonInfo> personInfos) {
		showProgress("正在添加新成员！");
		groupChatManager.addMembers(GeneralManager.getInstance().getConnection(), personInfos, roomJid,
				new GroupChatManager.ResultCallback() {

					@Override
					public void onResult(boolean success, String errorcode) {
						dismissProgress();
						String strTip="操作失败";
						if (TextUtils.equals("0020512", errorcode)) {
							strTip=activityContext.getString(R.string.discussion_group_full);
						}else if (TextUtils.equals("0020513", errorcode)) {
							strTip=activityContext.getString(R.string.discussion_group_admin);
						}else if (TextUtils.equals("0020815", errorcode)) {
							strTip="申请处理完成";
						}
						ToastUtils.getInstance(SelectContactActivity.this).showToast(success?"添加新成员成功":strTip);
						finish();
						clearSelectionState();
						AppUtil.transitionSlideLeft(SelectContactActivity.this);
						// 将刚刚选中的清空
						for (SelectContactBean bean : selectedContacts) {
							bean.setChecked(false);
						}
					}
				});
	}

	/**
	 * Same flow as createGroupChat, but it creates a discussion group and shows the error text as
	 * given, even when empty.
	 */
	private void createChatRoom(String roomJid, GroupChatManager groupChatManager, List<PersonInfo> personInfos)
	{
		showProgress("请稍后…");
		groupChatManager.createGroup(roomJid, GeneralManager.getInstance().getConnection(), personInfos, new GroupChatManager.GroupCreateCallback() {


			@Override
			public void onGroupResult(boolean success, String groupName,
									  String msg, String error) {
				dismissProgress();
				if (success) {
					// 销毁聊天窗口
					MainApplication.finishChatActivities();
					ChatEntity chatEntity = new ChatEntity();
					String userId = GeneralManager.getUserJid2();
					chatEntity.setConversationId(userId + "/" + msg);
					chatEntity.setConversationType(Message.Type.groupchat.toString());
					chatEntity.setIconUrl("");
					chatEntity.setJid(msg);
					chatEntity.setName(groupName);
					chatEntity.setGroupType("0");

					Intent intent = new Intent();
					intent.putExtra("type_chat", 0);//多人群聊
					intent.putExtra("chat_data", chatEntity);
						intent.setClass(SelectContactActivity.this, ChatActivity.class);
					startActivity(intent);
					SelectContactActivity.this.setResult(RESULT_OK);
					finish();
					clearSelectionState();
					AppUtil.transitionSlide(SelectContactActivity.this);

					// 将刚刚选中的清空
					for (SelectContactBean bean : selectedContacts) {
						bean.setChecked(false);
					}
				} else {
					ToastUtils.getInstance(SelectContactActivity.this).showToast(error);
				}
			}
		});
	}
	
	/**
	 * The message is set only when the dialog is created. dismissProgress drops the dialog, so the
	 * next call starts fresh with its own text.
	 */
	protected void showProgress(String msg)
	{
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(SelectContactActivity.this);
			progressDialog.setMessageText(msg);
		}
		progressDialog.show();
	}

	protected void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Finds the tab views, binds each tab to its page index and sets the weight sums to tabCount.
	 * It ends by calling initCursor and then setupViewPager, so tabCount and the fragments must
	 * already be settled. Search opens SearchSelectActivity with the mode and room data, or
	 * SearchAllActivity in mode 5.
	 */
	public void setupTabs()
	{
		searchTab = (LinearLayout) findViewById(R.id.ll_search);
		contactTab = (LinearLayout) findViewById(R.id.ll_contact);
		organizationTab = (LinearLayout) findViewById(R.id.ll_organization);
		tagTab = (LinearLayout) findViewById(R.id.ll_select_contact_tag);
		cursorTab = (LinearLayout) findViewById(R.id.ll_rechange_cursor);
		contactIcon = (ImageView) findViewById(R.id.iv_contact);
		organizationIcon = (ImageView) findViewById(R.id.iv_organization);
		phoneContactIcon = (ImageView) findViewById(R.id.iv_phone_contact);
		contactText = (TextView) findViewById(R.id.tv_contact);
		organizationText = (TextView) findViewById(R.id.tv_organization);
		phoneContactText = (TextView) findViewById(R.id.tv_phone_contact);
		cursor = (ImageView) findViewById(R.id.cursor);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		organizationTab.setOnClickListener(new TabClickListener(0));
		contactTab.setOnClickListener(new TabClickListener(1));
		phoneContactTab.setOnClickListener(new TabClickListener(2));
		tagTab.setWeightSum(tabCount);
		cursorTab.setWeightSum(tabCount);
		searchTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent();
				if (selectMode != 5) {
						intent.setClass(activityContext, SearchSelectActivity.class);
					intent.putExtra("roomJid", roomJid);
					intent.putExtra("viewType", selectMode);
					intent.putExtra("groupName", groupName);
					intent.putExtra("verify", groupVerify);
				}else {
					intent.setClass(activityContext, SearchAllActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("searchKey", "");

				}
				startActivity(intent);
				AppUtil.transitionSlide(SelectContactActivity.this);
			}
		});
		initCursor();
		setupViewPager();
	}
	
	/**
	 * Splits the screen width evenly, so 720 px with 2 tabs gives a 360 px tab. cursorOffset is
	 * half of that width minus tabWidth, which is 0 under integer division, so the cursor starts
	 * at the left edge.
	 */
	public void initCursor()
    {
        tabWidth = MainApplication.screenWidth / tabCount;
        cursorOffset = (MainApplication.screenWidth / tabCount - tabWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix); // 设置游标初始位置
    }

	/**
	 * Resets the mode, the ready flag, both selections and extraMembers, which are static and
	 * would otherwise carry into the next open. It then unregisters the receiver.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		selectMode = 0;
		isReady = false;
		selectedContacts.clear();
		selectedDepts.clear();
		extraMembers = 0;

		if (chosenReceiver != null) {
			unregisterReceiver(chosenReceiver);
		}
		MainApplication.removeActivity(this);
	}

	/**
	 * Unchecks each picked bean and writes that same object into the friends list at the index of
	 * its equal entry. selectedContacts itself stays filled.
	 */
	public void clearSelectionState()
	{
		for (SelectContactBean bean : selectedContacts) {
			bean.setChecked(false);
			int userIndex = ContactListFragment.contactBeans.indexOf(bean);
			if (userIndex != -1) {
				ContactListFragment.contactBeans.set(userIndex, bean);
			}
		}
	}
	
	/**
	 * Wraps one bean for updateSelection with isFromTree false, so the tree mirrors it. In mode 9
	 * the screen then closes with the result.
	 */
	@Override
	public void onContactSelected2(SelectContactBean model)
	{
		List<SelectContactBean> beans = new ArrayList<SelectContactBean>();
		beans.add(model);
		updateSelection(beans, false);
		finishWithSelection();
	}

	/**
	 * Batch picks flagged as coming from the tree, so updateSelection skips the tree sync for
	 * them.
	 */
	@Override
	public void onContactsSelected(List<SelectContactBean> models)
	{
		updateSelection(models, true);

		finishWithSelection();
	}
	/**
	 * Only mode 9 returns here. It uses the selectContact key rather than the selectContactBeans
	 * key that mode 2 uses.
	 */
	private void finishWithSelection()
	{
		if(selectMode == 9){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectContact",(Serializable) selectedContacts);
			intent.putExtra("bundle", bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * A removal takes effect only if the model arrives unchecked, because updateSelection drops a
	 * bean only when its flag is false. All three lists are refreshed afterward.
	 */
	@Override
	public void OnDeleteSelectedHead(SelectContactBean model)
	{
		List<SelectContactBean> models = new ArrayList<SelectContactBean>();
		models.add(model);
		updateSelection(models, false);//删除选择的联系人
		contactFragment.adapter.notifyDataSetChanged();
		organizationFragment.treeListView.adapter.notifyDataSetChanged();
		if (phoneContactFragment != null&& phoneContactFragment.adapter != null) {
			phoneContactFragment.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onContactSelected(SelectContactBean contact) {
		List<SelectContactBean> contacts = new ArrayList<SelectContactBean>();
		contacts.add(contact);
		updateSelection(contacts, false);
		finishWithSelection();		
	}

	/**
	 * isFastClick stops a quick double tap from running handleBack twice.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (AppUtil.isFastClick()) {
				return;
			}
			handleBack();
		}
	};



	/**
	 * Only the first back key event runs handleBack, and repeats are ignored. It returns false
	 * without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			handleBack();
		}
		return false;
	}

	/**
	 * Turns the left title button into an icon-only back button. setBounds is needed because
	 * setCompoundDrawables draws nothing for a drawable without bounds.
	 */
	protected void setBackIcon(int iconId)
	{
		titleLeftButton.setVisibility(View.VISIBLE);//显示顶部的左按钮
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setText("");//清空默认文字
		Drawable drawable = getResources().getDrawable(iconId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleLeftButton.setCompoundDrawables(drawable, null, null, null);
		titleLeftButton.setOnClickListener(backClickListener);
	}

	/**
	 * Mode 9 returns the current picks as RESULT_OK. Other modes finish with no result set, so the
	 * caller gets the default canceled result. Checked flags on the picked beans are then cleared.
	 */
	protected void handleBack()
	{
		if (selectMode == 9) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectContact",(Serializable) selectedContacts);
			intent.putExtra("bundle", bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		finish();
		clearSelectionState();
		AppUtil.transitionSlideLeft(SelectContactActivity.this);
	}

}
