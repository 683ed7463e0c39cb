/*
 * Hosts the contacts screen: a three-page ViewPager (organization, contacts, groups) under a title
 * bar, a tab strip with a sliding cursor image, a search entry and a popup of create/add options.
 * onCreateView inflates the layout and calls initViews, which wires the tabs, then initCursor,
 * then initViewPager. The pager's PageChangeListener restyles the tab icons and texts and moves
 * the cursor on each page change. The popup is built with this fragment as its click listener, so
 * its option views are routed to onClick, which dismisses the popup and opens the matching
 * activity or web page.
 */
package com.alverio.school.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.AddContactsActivity;
import com.alverio.school.view.activity.CreateNoticeActivity;
import com.alverio.school.view.activity.CreateOrgActivity;
import com.alverio.school.view.activity.SearchAllActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.activity.VerifyInfoActivity;
import com.alverio.school.view.activity.WebPageActivity;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.adapter.MainPagerAdapter;
import com.alverio.school.view.view.OptionPopWindow;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 通讯录页面
 */
@SuppressLint("InlinedApi")
public class ContactFragment extends TitleBarFragment implements View.OnClickListener
{
	private LinearLayout organizationLayout, groupLayout;
	private RelativeLayout contactLayout;
	private ImageView groupIcon , organizationIcon , contactIcon;
	private ImageView cursorImage , friendsNewIcon;
	private TextView organizationText, groupText, contactText;
	private LinearLayout searchLayout;
	/**
	 * tabWidth and tabOffset stay zero until initCursor runs, and PageChangeListener reads them
	 * once when it is built. pageCount is both the tab divisor and the pager's offscreen limit.
	 */
	private int tabWidth, tabOffset, pageCount = 3;
	private LinearLayout rechargeLayout, rechargeCursorLayout;
	
	/**
	 * The child fragments are created once per ContactFragment instance, so a recreated view
	 * reuses the same objects. Their order in the fragments list sets the page indices that
	 * onPageSelected and TabClickListener use.
	 */
	ContactListFragment friendFragment = ContactListFragment.newInstance(false);
	GroupListFragment groupFragment = new GroupListFragment();
	OrganizationFragment orgFragment = new OrganizationFragment(false, 0, null);
	
	View rootView;
	
	public TextView titleMiddleText , titleRightButton , titleRightLeftButton ;
	
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;

	ImageLoader imageLoader;
	LayoutInflater layoutInflater;
    MainPagerAdapter pagerAdapter;

	/**
	 * Loaded in initViews from the "jkey_contact_update" preference, defaulting to true when the
	 * key is absent.
	 */
	boolean contactUpdated = true;
	
    private OptionPopWindow popupWindow;
    /**
     * initViewPager uses this as the page to show, so setting it before the view is rebuilt
     * selects that page.
     */
    public int currentPage = 0;

	// Opens the add-contacts page, ignoring rapid repeated clicks
	private View.OnClickListener addContactClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (AppUtil.isFastClick()) {
				return;
			}
			MobclickAgent.onEvent(activity, "ContactAdd");
			Intent addIntent = new Intent(activity, AddContactsActivity.class);
			startActivity(addIntent);
			AppUtil.transitionSlide(activity);
		}
	};

	// Forwards to the right title button action, ignoring rapid repeated clicks
	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (AppUtil.isFastClick()) {
				return;
			}
			onRightClick(v);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// By this point onCreateView has already run, so layoutInflater is still null during
		// initViews.
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
		layoutInflater = LayoutInflater.from(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_contact, container, false);

		initTitleBar(rootView);

		titleMiddleText = (TextView)rootView.findViewById(R.id.common_title_middle_text);
		titleRightButton = (TextView)rootView.findViewById(R.id.common_title_right_btn);
		titleRightLeftButton = (TextView)rootView.findViewById(R.id.common_title_right_left_btn);
		
		// Sets the right title button's text from a literal string. The right button's action is
		// onRightClick.
		setRightText("\u52a0\u5165\u73ed\u7ea7");
		setLeftIcon(R.drawable.bg_back_selector);
        titleMiddleText.setText(R.string.contact);
		
		imageLoader = ImageLoader.getInstance();
		
		initViews(rootView);
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void initViews(View view) {
		// This runs after onCreateView has set R.string.contact, so the title ends up as
		// R.string.contact_list.
		titleMiddleText.setText(R.string.contact_list);
		rechargeLayout = (LinearLayout) view.findViewById(R.id.ll_rechange);
		rechargeCursorLayout = (LinearLayout) view.findViewById(R.id.ll_rechange_cursor);
		searchLayout = (LinearLayout)view.findViewById(R.id.ll_search);
		contactLayout = (RelativeLayout) view.findViewById(R.id.rl_contact);
		organizationLayout = (LinearLayout)view.findViewById(R.id.ll_organization);
		groupLayout = (LinearLayout) view.findViewById(R.id.ll_group);
		contactIcon = (ImageView)view.findViewById(R.id.iv_contact);
		friendsNewIcon = (ImageView) view.findViewById(R.id.iv_friends_new);
		organizationIcon = (ImageView)view.findViewById(R.id.iv_organization);
		groupIcon = (ImageView) view.findViewById(R.id.iv_group);
		contactText = (TextView)view.findViewById(R.id.tv_contact);
		organizationText = (TextView) view.findViewById(R.id.tv_organization);
		groupText = (TextView) view.findViewById(R.id.tv_group);
		cursorImage = (ImageView) view.findViewById(R.id.cursor);
		viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		
		// The argument is the page index that TabClickListener passes to ViewPager.setCurrentItem.
		organizationLayout.setOnClickListener(new TabClickListener(0));
		contactLayout.setOnClickListener(new TabClickListener(1));
		groupLayout.setOnClickListener(new TabClickListener(3));
		
		// initCursor must run before initViewPager. That call builds a PageChangeListener whose
		// slideDistance is computed from tabWidth and tabOffset at construction time. Run in the
		// other order, both would be zero.
		initCursor();
		initViewPager();
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "ContactSearch");
				Intent searchIntent = new Intent(activity , SearchAllActivity.class);
				startActivity(searchIntent);
				AppUtil.transitionSlide(activity);
			}
		});

		// The last argument names the preference file to read instead of the default one.
		contactUpdated = PrefsUtil.getBoolean2(activity, "jkey_contact_update", true, "star_prefsname");

        // Passing this as the listener sends popup option clicks to onClick below. The dismiss
        // listener restores the window's opacity whenever the popup closes.
        popupWindow = new OptionPopWindow(activity, this , "contactFragment");
		popupWindow.setOnDismissListener(new PopupDismissListener());
	}
	
	public void initCursor() {
		// Integer division splits the screen evenly among the tabs. For example, a 1080-pixel
		// screen gives 1080 / 3 = 360.
		tabWidth = MainApplication.screenWidth / pageCount;
		// Because tabWidth already equals screenWidth / pageCount, the difference is 0 and so is
		// the offset. With 1080 that gives (360 - 360) / 2 = 0, leaving the cursor matrix
		// untranslated.
		tabOffset = ((MainApplication.screenWidth / pageCount - tabWidth) / 2);
		Matrix matrix = new Matrix();
		matrix.postTranslate(tabOffset, 0);
		cursorImage.setImageMatrix(matrix);
	}
	
	public void initViewPager() {
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
		}
		// Filling only an empty list keeps repeated calls from adding the same fragments twice.
		// The order org, friend, group gives pages 0, 1 and 2.
		if (fragments.size() == 0) {
			fragments.add(orgFragment);
			fragments.add(friendFragment);
			fragments.add(groupFragment);
		}
		// A weight sum of 3 gives each tab and its cursor slot one third of the strip.
		rechargeLayout.setWeightSum(3.0f);
		rechargeCursorLayout.setWeightSum(3.0f);
		organizationLayout.setVisibility(View.VISIBLE);
		
		// The adapter is created on the first call only. Later calls, made with a newly inflated
		// pager, set it on that pager and refresh it, so the existing child fragments are kept.
		if (pagerAdapter == null) {
			pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), fragments);
			viewPager.setAdapter(pagerAdapter);
		} else {
			viewPager.setAdapter(pagerAdapter);
			pagerAdapter.refresh();
		}
		// The listener is constructed here, after initCursor, so it captures the computed tab
		// sizes.
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// Restores the page from currentPage, which is 0 on a fresh instance.
		viewPager.setCurrentItem(currentPage);
		// A limit of 3 is at least the number of other pages (2), so all three child fragments
		// stay alive while the user swipes.
		viewPager.setOffscreenPageLimit(pageCount);
	}

	@Override
    protected void onRightClick(View v) {
        // Runs the base class's pre-click step first, then opens VerifyInfoActivity with
        // action_type 2. rightClickListener calls this after its fast-click check.
        super.beforeRightClick();
        Intent intentCreateGroup = new Intent();
        intentCreateGroup.setClass(activity, VerifyInfoActivity.class);
        intentCreateGroup.putExtra("action_type" , 2);
        startActivity(intentCreateGroup);
		AppUtil.transitionSlide(activity);
        Log.i("TAGS" , "HandleRightNavBtn: ");
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onStart() {
		super.onStart();
	}

    /**
     * Handles clicks from the option popup's views. Every branch that opens something first
     * dismisses the popup if it is showing, then starts the target activity and applies the slide
     * transition. Ids that match no case are ignored.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.pop_window_option_add_contacts : {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
                Intent addFriendsIntent = new Intent();
                addFriendsIntent.setClass(getActivity(), AddContactsActivity.class);
                getActivity().startActivity(addFriendsIntent);
				AppUtil.transitionSlide(activity);
                break;
            }

            case R.id.pop_window_option_add_org : {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }

                Intent intentCreateOrg = new Intent();
                intentCreateOrg.setClass(getActivity(), CreateOrgActivity.class);
                getActivity().startActivity(intentCreateOrg);
				AppUtil.transitionSlide(activity);
                break;
            }

            case R.id.pop_window_option_create_group :
            {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }

                Intent intentSelectContact = new Intent();
                intentSelectContact.setClass(activity, SelectContactActivity.class);
                activity.startActivity(intentSelectContact);
				AppUtil.transitionSlide(activity);
                break;
            }

            case R.id.pop_window_option_create_notice:
            {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }

                Intent createNoticeIntent = new Intent();
                createNoticeIntent.setClass(getActivity(), CreateNoticeActivity.class);
                getActivity().startActivity(createNoticeIntent);
				AppUtil.transitionSlide(activity);
                break;
            }

            case R.id.pop_window_option_working_circle:
            {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }

                Intent workingCircleIntent = new Intent();
                workingCircleIntent.setClass(getActivity(), WorklineEditOrSendActivity.class);
				getActivity().startActivity(workingCircleIntent);
				AppUtil.transitionSlide(activity);
                break;
            }

            case R.id.rl_pop_window_option_add_contacts:{
                // Unlike the other add-contacts entry, this branch records an analytics event and
                // passes action 0 to AddContactsActivity.
                MobclickAgent.onEvent(activity, "PopupMenuFriend");
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
                Intent createIntent = new Intent();
                createIntent.setClass(getActivity(), AddContactsActivity.class);
                createIntent.putExtra("action", 0);
                getActivity().startActivity(createIntent);
				AppUtil.transitionSlide(activity);
                break;
            }

            case R.id.rl_pop_window_option_create_class:{
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// The web page URL is the HTTP module's configured base URL with a fixed path
				// appended. It therefore follows whatever server that config points to.
				String classUrl = HttpModuleManager.getInstance().getConfig().getBaseUrl() + "/Moos/mobile/moosNew/MoosC/index.html#/createclass";
				WebPageActivity.startActivity(activity, classUrl, -1, true, null);
				AppUtil.transitionSlide(activity);
            	break;
            }
            default:
                break;
        }
    }

    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// visibleLoaded is set only when the fragment is visible, the hint is true, it is not yet
		// set, and the fragments list has not been built. Once initViewPager has run, fragments is
		// non-null and this branch does nothing.
		if (isVisible() && isVisibleToUser) {
			if(!visibleLoaded && fragments == null){
				visibleLoaded = true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private boolean visibleLoaded = false;

	/**
	 * Sets the host window's alpha back to 1 (fully opaque) whenever the popup closes, however it
	 * was dismissed. This relies on getActivity() returning the host activity at that moment.
	 */
	private class PopupDismissListener implements PopupWindow.OnDismissListener
	{
	    @Override
	    public void onDismiss()
	    {
	        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
	        params.alpha = 1;
	        getActivity().getWindow().setAttributes(params);
	    }

	}
	
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once when the listener is created. With a 1080-pixel screen this is 0 * 2 + 360
		 * = 360 pixels per page.
		 */
		private int slideDistance = tabOffset * (pageCount - 1) + tabWidth;
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			
		}
		@Override
		public void onPageSelected(int position) {
			// From and to X are equal, so the cursor jumps to position × slideDistance rather than
			// gliding. On page 2 with 360 that is 720 pixels. setFillAfter keeps it there after
			// the 200 ms animation ends.
			Animation animation = new TranslateAnimation(slideDistance* position, slideDistance* position, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(200);
			cursorImage.startAnimation(animation);
			
			// Each case highlights the selected tab's icon and gives its text the theme color,
			// resets the other two tabs, and logs a page event. Positions outside 0 to 2 leave the
			// tabs unchanged.
			switch (position) {
			case 0:
				MobclickAgent.onEvent(activity, "ContactOrganization");
				contactIcon.setImageDrawable(resources.getDrawable(R.drawable.contacts_no));
				organizationIcon.setImageDrawable(resources.getDrawable(R.drawable.organization_up));
				groupIcon.setImageDrawable(resources.getDrawable(R.drawable.group_chat_normal));
				contactText.setTextColor(resources.getColor(R.color.label_normal));
				organizationText.setTextColor(resources.getColor(R.color.theme_violet));
				groupText.setTextColor(resources.getColor(R.color.label_normal));
				break;

			case 1:
				MobclickAgent.onEvent(activity, "ContactFriend");
				contactIcon.setImageDrawable(resources.getDrawable(R.drawable.contacts_up));
				organizationIcon.setImageDrawable(resources.getDrawable(R.drawable.organization_no));
				groupIcon.setImageDrawable(resources.getDrawable(R.drawable.group_chat_normal));
				contactText.setTextColor(resources.getColor(R.color.theme_violet));
				organizationText.setTextColor(resources.getColor(R.color.label_normal));
				groupText.setTextColor(resources.getColor(R.color.label_normal));
				break;

			case 2:
				MobclickAgent.onEvent(activity, "ContactGroup");
				contactIcon.setImageDrawable(resources.getDrawable(R.drawable.contacts_no));
				organizationIcon.setImageDrawable(resources.getDrawable(R.drawable.organization_no));
				groupIcon.setImageDrawable(resources.getDrawable(R.drawable.group_chat_press));
				contactText.setTextColor(resources.getColor(R.color.label_normal));
				organizationText.setTextColor(resources.getColor(R.color.label_normal));
				groupText.setTextColor(resources.getColor(R.color.theme_violet));
				break;
			default:
				break;
			}
		}
	}
    
	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;
		
		/**
		 * The stored index is passed unchanged to setCurrentItem on each click.
		 */
		public TabClickListener(int idx) {
			tabIndex = idx;
		}
		
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);
		}
		
	}
	
    /**
     * Raw Comparator: any argument that is not a PersonInfo makes the cast throw
     * ClassCastException.
     */
    public static class NameSortComparator implements Comparator{
    	@Override
		public int compare(Object lhs, Object rhs) {
			return compareNameSortKey((PersonInfo) lhs,(PersonInfo) rhs);
		}

    	public int compareNameSortKey(PersonInfo lhs, PersonInfo rhs) {
    		// Order comes entirely from the compareTo of the first name sort key, so equal keys
    		// compare as 0 and their relative order is left to the sorting algorithm.
    		return lhs.getNameSortKey1().compareTo(rhs.getNameSortKey1());
    	}

	}
    
    @Override
    public void onResume() {
    	super.onResume();

        // Paired with onPageEnd in onPause so the analytics SDK times this page between resume and
        // pause.
        MobclickAgent.onPageStart("ContactFragment"); //统计页面
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        MobclickAgent.onPageEnd("ContactFragment");
    }
}
