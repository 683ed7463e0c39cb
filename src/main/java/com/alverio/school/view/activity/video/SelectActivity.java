/*
 * Lets the user pick people for a video call and hands the picks on. onCreate reads the intent
 * extras, rebuilds the static initialContacts from "jids" and "mobiles", and seeds the static
 * selectedContacts. It then sets up the views and starts a background load of recent chats, which
 * a Handler turns into rows on the UI thread. Picks come from the recent list, the organization
 * and friend tabs (fragments shown inside a view flipper), the search screen, or by tapping a
 * selected tile to remove it. Every change goes through updateSelection, which keeps
 * selectedContacts, ContactListFragment.contactBeans, the visible organization tree nodes, both
 * adapters and the confirm button in step. confirm() passes the selection to ConfirmActivity or
 * returns it as a result.
 */
package com.alverio.school.view.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.listener.OnViewItemClickListener;
import com.alverio.school.multistage.tree.Node;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.activity.BaseFragmentActivity;
import com.alverio.school.view.activity.SearchActivity;
import com.alverio.school.view.adapter.video.RecentContactsAdapter;
import com.alverio.school.view.adapter.video.SelectedContactAdapter;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.fragment.OrganizationFragment;
import com.alverio.school.view.fragment.PhoneContactFragment;
import com.alverio.school.view.view.NotifiableViewFlipper;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.RecentContactBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectDeptBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class SelectActivity extends BaseFragmentActivity implements ContactListFragment.ContactSelectListener, OrganizationFragment.OrgSelectListener , PhoneContactFragment.ContactSelectListener {
    private Logger logger2 = Logger.getLogger(SelectActivity.class);
    private boolean tvSelectMember = false;
    /**
     * Filled on a ThreadUtil.executor thread by loadRecentContacts and read on the UI thread by
     * buildRecentContactList, once message 1 is handled.
     */
    private List<RecentContactBean> recentContactBeans = new ArrayList<>();

    public boolean addMember = false;
    /**
     * The initial 1 never survives onCreate, which overwrites it with the "addType" extra, whose
     * default is 0.
     */
    public int addType = 1;
    private String meetingId;
    private String operatorJid;


    /**
     * 选择的部门
     */
    public static List<SelectDeptBean> selectedDepts = new ArrayList<>();




    /**
     * Pairs with MainApplication.addActivity at the end of onCreate, so the application's registry
     * drops this instance when it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeActivity(this);
    }

    /**
     * Created with no Looper while the activity object is being built on the main thread, so
     * handleMessage runs on the UI thread, where it may touch adapters.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; loadRecentContacts sends it when the background load
            // ends, successful or not.
            switch (msg.what) {
                case 1:
                    buildRecentContactList();
                    recentAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

    };
private void initData() {
    }

    /**
     * 固定值，必须选中的，不可去除
     */
    public static ArrayList<SelectContactBean> initialContacts = new ArrayList<>();

    /**
     * 选中的联系人列表
     */
    public static ArrayList<SelectContactBean> selectedContacts = new ArrayList<>();
    /**
     * Filled by buildRecentContactList on the UI thread, when message 1 posted to uiHandler is
     * handled, so the adapter's list only changes where the adapter is told of it.
     */
    public List<SelectContactBean> recentContacts = new ArrayList<>();
    /**
     * 最近会话的view
     */
    private RecyclerView recentContactsView;
    private RecentContactsAdapter recentAdapter;

    /**
     * 已选择的人的view
     */
    private RecyclerView selectedContactsView;
    private LinearLayoutManager selectedLayoutManager;
    private LinearLayoutManager recentLayoutManager;
    private SelectedContactAdapter selectedAdapter;
    /**
     * 用来显示多个内容的flipper
     */
    private NotifiableViewFlipper mainFlipper;
    private FrameLayout fragmentContainer;
    private FrameLayout searchResultContainer;
    /**
     * Loaded once in initAnimations. The flipper moves forward with slideInRight and slideOutLeft,
     * and goes back with slideInLeft and slideOutRight.
     */
    private Animation slideInLeft, slideInRight, slideOutLeft, slideOutRight;
    public TextView titleMiddleText, titleLeftBtn, titleRightBtn;
    private RelativeLayout searchLayout;
    private LinearLayout ll_title_left_layout;
    private TextView tvOrganization, tvFriends, tvContacts;
    private EditText searchInput;
    private LinearLayout searchParent;
    /**
     * Set by switchTab only for tabs 1 and 2.
     */
    private int currentTab = 0;
    private Activity activity;
    /**
     * Read from the "isAppend" extra. When true, confirm returns the selection with setResult, and
     * handleBack returns RESULT_CANCELED without clearing the static lists.
     */
    private boolean appendMode;
    private Button confirmButton;
    private FrameLayout fragmentsContainer;
    private NotifiableViewFlipper superFlipper;
    /**
     * Kept so that the next switchTab can hide the fragment now showing before it shows or adds
     * another.
     */
    private Fragment currentFragment;
    /**
     * Created lazily on the first switch to its tab, and null until then; refreshFragments and
     * syncOrganizationNode check for that.
     */
    private OrganizationFragment organizationFragment;
    private ContactListFragment friendFragment;

    /**
     * The order matters here. The static lists are cleared and filled before initViews, because
     * the adapters and the confirm label read them there. loadRecentContacts runs after initViews,
     * because its handler message uses recentAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        StatusBarUtil.setDefaultStatusBarColor(this);
        activity = this;
        // This extra may be absent, in which case the cast yields null and selectedContacts stays
        // empty.
        ArrayList<SelectContactBean>    mSelectContactBeans = (ArrayList<SelectContactBean>) getIntent().getSerializableExtra("selectContact");

        LogUtils.logInfo("BlueBlue", "SelectActivity select contact " + (mSelectContactBeans == null ? "null" : mSelectContactBeans.size() + ""));
        addMember = getIntent().getBooleanExtra("isAddMember", false);
        tvSelectMember = getIntent().getBooleanExtra("isTVSelectMember", false);
        meetingId = getIntent().getStringExtra("meetingId");
        operatorJid = getIntent().getStringExtra("operatorJid");

        addType = getIntent().getIntExtra("addType", 0);
        // The default passed is appendMode's current value, which is still false at this point.
        appendMode = getIntent().getBooleanExtra("isAppend",appendMode);
        // The list is static, so beans from an earlier instance of this activity would remain
        // without this clear.
        initialContacts.clear();

        // Each jid becomes a check type 1 bean whose PersonInfo has only the jid set. These beans
        // cannot be removed through the selected strip.
        if(getIntent().hasExtra("jids")){
            ArrayList<String> jids = getIntent().getStringArrayListExtra("jids");
            if(jids!=null && jids.size()>0){
                for(String jid : jids){
                    PersonInfo info = new PersonInfo();
                    info.setJid(jid);
                    SelectContactBean bean = new SelectContactBean();
                    bean.setCheckType(1);
                    bean.setPersonInfo(info);
                    initialContacts.add(bean);
                }
            }
        }
        // Each mobile number becomes a check type 5 bean carrying a PhoneContact with only the
        // mobile set.
        if(getIntent().hasExtra("mobiles")){
            ArrayList<String> mobiles = getIntent().getStringArrayListExtra("mobiles");
            if(mobiles!=null && mobiles.size()>0){
                for(String jid : mobiles){
                    PhoneContact info = new PhoneContact();
                    info.setMobile(jid);
                    SelectContactBean bean = new SelectContactBean();
                    bean.setCheckType(5);
                    bean.setPhoneContact(info);
                    initialContacts.add(bean);
                }
            }
        }
        // Cleared before seeding, so a selection left in the static list by a previous visit is
        // replaced by this intent's "selectContact" list.
        selectedContacts.clear();
        if (mSelectContactBeans != null && mSelectContactBeans.size() > 0) {
            selectedContacts.addAll(mSelectContactBeans);
        }
        initData();
        initViews();
        loadRecentContacts();

        MainApplication.addActivity(this);

    }
    /**
     * 初始化动画
     */
    private void initAnimations() {
        slideInLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_left);
        slideInRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_right);
        slideOutLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_left);
        slideOutRight = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_right);
    }

    /**
     * 初始化各种view
     */
    private void initViews() {
        initAnimations();
        // 标题
        titleMiddleText = (TextView) findViewById(R.id.common_title_middle_text);
        titleLeftBtn = (TextView) findViewById(R.id.common_title_left_btn);
        titleRightBtn = (TextView) findViewById(R.id.common_title_right_btn);
        ll_title_left_layout = (LinearLayout) findViewById(R.id.ll_title_left);
        // Must come after the title views are looked up, because setTitleLeftIcon uses
        // ll_title_left_layout and titleLeftBtn.
        setTitleLeftIcon(R.drawable.bg_back_selector);
        titleMiddleText.setText(R.string.call_video);

        // initial recent and contract
        recentContactsView = (RecyclerView) findViewById(R.id.rv_recent_contacts);
        selectedContactsView = (RecyclerView) findViewById(R.id.rv_selected_contacts);

        // setup recent contact view
        recentLayoutManager = new LinearLayoutManager(this);
        recentLayoutManager.setSmoothScrollbarEnabled(true);
        recentLayoutManager.setAutoMeasureEnabled(true);
        recentContactsView.setLayoutManager(recentLayoutManager);
        recentContactsView.setHasFixedSize(true);
        recentContactsView.setNestedScrollingEnabled(false);
        recentContactsView.setFocusable(false);
        recentContactsView
                .addItemDecoration(new RecentContactsAdapter.ItemDecoration(this));
        // The adapter is built over the same recentContacts, selectedContacts and initialContacts
        // fields that this class later changes in place. Each change is followed by
        // notifyDataSetChanged.
        recentAdapter = new RecentContactsAdapter(
                this, recentContacts, selectedContacts,
                initialContacts);
        recentAdapter
                .setOnItemClickListener(new RecentContactsAdapter.OnItemClickListener() {
                    // The row's bean goes to updateSelection with sync false, which adds it or
                    // removes it by its isChecked flag. That flag must already hold the new state
                    // when this runs.
                    @Override
                    public void onItemClick(View view, int position) {
                        List<SelectContactBean> list = new ArrayList<SelectContactBean>();
                        list.add(recentContacts.get(position));
                        updateSelection(list, false);
                        refreshFragments();

                    }
                });
        recentContactsView.setAdapter(recentAdapter);

        // setup contacts that have been selected and who is not yet
        selectedLayoutManager = new LinearLayoutManager(this);
        selectedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedContactsView.setLayoutManager(selectedLayoutManager);
        selectedContactsView.setHasFixedSize(true);
        selectedAdapter = new SelectedContactAdapter(activity,
                selectedContacts);
        selectedAdapter.setListener(new OnViewItemClickListener() {

            // Tapping a tile in the selected strip deselects that contact, unless it is one of the
            // fixed initialContacts, found by equals.
            @Override
            public void onItemClick(View root, int position) {

                SelectContactBean contactBean = selectedContacts
                        .get(position);
                if (initialContacts.contains(contactBean)) {
                    return;
                }
                selectedContacts.remove(contactBean);
                selectedAdapter.notifyDataSetChanged();
                contactBean.setChecked(false);
                recentAdapter.notifyDataSetChanged();
                // Both calls end in updateSelection with the now unchecked bean. The first passes
                // sync false, so the matching visible organization node is unchecked too. The
                // second passes sync true and only repeats the list and contact-list updates.
                onContactSelected2(contactBean);
                List<SelectContactBean> contactBeans = new ArrayList<SelectContactBean>();
                contactBeans.add(contactBean);
                onContactsSelected(contactBeans);
                refreshFragments();
                // Called from a click on the UI thread, runOnUiThread runs this at once. With
                // three contacts still selected, the button is enabled and reads "确认(3)".
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (selectedContacts.size() > 0) {
                            confirmButton.setEnabled(true);
                            confirmButton.setText(String.format("确认(%1$d)", selectedContacts.size()
                            ));

                        } else {
                            confirmButton.setEnabled(false);
                            confirmButton.setText(getText(R.string.confirm1));
                        }
                    }
                });
            }
        });
        selectedContactsView.setAdapter(selectedAdapter);

        mainFlipper = (NotifiableViewFlipper) findViewById(R.id.flipper);
        // Returning to a NestedScrollView page resets the title to call_video, which is the title
        // switchTab sets on tab pages.
        mainFlipper.setOnViewChangeListener(new NotifiableViewFlipper.ViewChangeListener() {
            @Override
            public void onViewChanged(View currentView) {
                LogUtils.logInfo("Blue", currentView.toString());
                if (currentView instanceof NestedScrollView) {
                    titleMiddleText.setText(R.string.call_video);
                }
            }
        });

        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        tvFriends = (TextView) findViewById(R.id.tv_friends);
        tvContacts = (TextView) findViewById(R.id.tv_contacts);
        tvOrganization.setOnClickListener(tabClickListener);
        tvFriends.setOnClickListener(tabClickListener);
        tvContacts.setOnClickListener(tabClickListener);

        fragmentContainer = (FrameLayout) findViewById(R.id.fl_fragment);
        superFlipper = (NotifiableViewFlipper) findViewById(R.id.nvf_super);
        fragmentsContainer = (FrameLayout) findViewById(R.id.fl_fragments);

        // search layout
        searchLayout = (RelativeLayout) findViewById(R.id.rl_root_search);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchParent = (LinearLayout) findViewById(R.id.ll_search);
        // The search row and the confirm button share tabClickListener, which tells them apart by
        // view id.
        searchLayout.setOnClickListener(tabClickListener);

        confirmButton = (Button)findViewById(R.id.btn_ok);
        // Sets the starting label from the seeded selection: enabled with a count when it is not
        // empty, disabled with the plain confirm text when it is.
        if(selectedContacts.size()>0) {
            confirmButton.setEnabled(true);
            confirmButton.setText(String.format("确认(%1$d)", selectedContacts.size()
            ));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText(getText(R.string.confirm1));
        }
        confirmButton.setOnClickListener(tabClickListener);

        searchResultContainer = (FrameLayout)findViewById(R.id.fl_search_result);

    }
    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first to
     * its minimum size, or the icon could draw with no size.
     */
    protected void setTitleLeftIcon(int iconId) {
        ll_title_left_layout.setVisibility(View.VISIBLE);
        titleLeftBtn.setVisibility(View.VISIBLE);
        titleLeftBtn.setText("");
        Drawable leftDrawable = getResources().getDrawable(iconId);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        titleLeftBtn.setCompoundDrawables(leftDrawable, null, null, null);
        titleLeftBtn.setOnClickListener(backClickListener);
    }



    /**
     * Each time the activity comes to the front, both lists, the confirm label and the fragment
     * adapters are redrawn from the static selection, and the selected strip is scrolled to its
     * last tile.
     */
    @Override
    protected void onResume() {
        LogUtils.logInfo("BlueSelect", "onResume");
        super.onResume();
        selectedAdapter.notifyDataSetChanged();
        recentContactsView.setAdapter(recentAdapter);
        recentAdapter.notifyDataSetChanged();
        selectedContactsView
                .scrollToPosition(selectedAdapter.getItemCount() - 1);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (selectedContacts.size() > 0) {
                    confirmButton.setEnabled(true);
                    confirmButton.setText(String.format("确认(%1$d)", selectedContacts.size()
                    ));

                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setText(getText(R.string.confirm1));
                }
            }
        });
        refreshFragments();
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks that AppUtil.isFastClick reports are dropped before any tab, search or
            // confirm action runs.
            if (AppUtil.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_organization:
                    switchTab(1);
                    break;
                case R.id.tv_friends:
                    switchTab(2);
                    break;
                case R.id.tv_contacts:
                    switchTab(3);
                    break;

                case R.id.rl_root_search:
                    Intent search = new Intent();
                    search.setClass(activity, SearchActivity.class);
                    search.putExtra("searchType", 0);
                    // The request code 4097 is matched in onActivityResult, which reads the chosen
                    // bean from the "selectContact" extra.
                    startActivityForResult(search, 4097);
                    AppUtil.transitionSlide(activity);
                    break;

                case R.id.btn_ok:
                    confirm();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Moves the flipper one page forward, with a fade for index 0 and a slide for the others. In
     * one transaction it hides the fragment now showing, then adds the tab's fragment to
     * fl_fragments on first use or shows the existing one, and sets the title.
     */
    private void switchTab(int tabIndex) {
        if (tabIndex == 0) {
            mainFlipper.setInAnimation(createFadeInAnimation());
            mainFlipper.setOutAnimation(createFadeOutAnimation());
        } else {
            mainFlipper.setInAnimation(slideInRight);
            mainFlipper.setOutAnimation(slideOutLeft);
        }
        mainFlipper.showNext();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Null before the first switch, so there is nothing to hide then.
        if(currentFragment != null) {
            ft.hide(currentFragment);
        }
        String title = getResources().getString(R.string.call_video);

        switch (tabIndex) {
            case 1:
                if (organizationFragment == null) {
                    organizationFragment = new OrganizationFragment(true, 8,selectedDepts);
                    ft.add(R.id.fl_fragments, organizationFragment, "organizationFragment");
                } else {
                    ft.show(organizationFragment);
                }
                currentFragment = organizationFragment;
                title = getResources().getString(R.string.call_organization);
                currentTab = tabIndex;
                break;
            case 2:
                if (friendFragment == null) {
                    // The friend list gets the live selectedContacts, and the organization
                    // fragment gets the static selectedDepts.
                    friendFragment = ContactListFragment.newInstanceWithSelection(true,
                            selectedContacts, false,8);
                    ft.add(R.id.fl_fragments, friendFragment, "friendFragment");
                } else {
                    ft.show(friendFragment);
                }
                currentFragment = friendFragment;
                title = getResources().getString(R.string.call_friends);
                currentTab = tabIndex;
                break;
            default:
                break;
        }
        titleMiddleText.setText(title);
        ft.commit();
    }
    /**
     * The database query runs on ThreadUtil.executor, off the UI thread. Rows are added to
     * recentContactBeans there, and only the handler message carries the work back to the UI
     * thread.
     */
    private void loadRecentContacts() {
        ThreadUtil.executor.execute(new Runnable() {

            @Override
            public void run() {

                try {
                    List<RecentContactBean> contactBeans = ChatMsgDaoImp
                            .getInstance(activity).getRecentlyContact2(activity);
                    if (contactBeans != null && contactBeans.size() > 0) {
                        for (int i = 0; i < contactBeans.size(); i++) {
                            RecentContactBean recentContactBean = contactBeans.get(i);
                            // 忽略掉无效联系人
                            if (recentContactBean.getType() == 0
                                    && recentContactBean.getPersonInfo() != null
                                    && recentContactBean.getPersonInfo().getType() == 1
                                    || recentContactBean.getPersonInfo() == null
                                    && recentContactBean.getGroupInfo() == null
                                    || recentContactBean.getGroupInfo() != null
                                    && recentContactBean.getType() == 1) {
                                continue;
                            }
                            // Appended to the field without clearing it first, so a second load
                            // would add each entry again.
                            recentContactBeans.add(recentContactBean);
                        }
                    }

                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
                // Also sent after a login or account failure, so whatever entries were collected
                // before it are listed.
                uiHandler.sendEmptyMessage(1);
            }
        });

    }



    /**
     * Only the PersonInfo of each recent entry is carried over, with check type 4, and the result
     * is sorted in the contact list's sort key order. Runs on the UI thread, and each call
     * appends to recentContacts.
     */
    public void buildRecentContactList() {
        // A kept group entry can lack a PersonInfo, in which case the new bean carries null.
        for (RecentContactBean contactBean : recentContactBeans) {
            SelectContactBean selectContactBean = new SelectContactBean();
            selectContactBean.setPersonInfo(contactBean.getPersonInfo());
            selectContactBean.setCheckType(4);
            recentContacts.add(selectContactBean);
        }
        ContactListFragment.SortKeyComparator comparator = new ContactListFragment.SortKeyComparator();
        Collections.sort(recentContacts, comparator);

    }

    /**
     * Adds the bean picked on the search screen. A bean already in the list, by equals, is
     * normally left as it was. A check type 3 bean is first removed, so it is added again at the
     * end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4097) {
            if (resultCode == RESULT_OK) {
                // With RESULT_OK, data is read without a null check, so the search screen must
                // return an intent carrying "selectContact".
                SelectContactBean contactBean = (SelectContactBean) data.getSerializableExtra("selectContact");
                if(contactBean.getCheckType()==3){
                    selectedContacts.remove(contactBean);
                }
                if (selectedContacts.contains(contactBean)){
                    return;
                }
                selectedContacts.add(contactBean);
                selectedAdapter.notifyDataSetChanged();
                recentAdapter.notifyDataSetChanged();
                selectedContactsView.scrollToPosition(selectedAdapter.getItemCount() - 1);
                // Runs at once, since onActivityResult is called on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedContacts.size() > 0) {
                            confirmButton.setEnabled(true);
                            confirmButton.setText(String.format("确认(%1$d)", selectedContacts.size()
                            ));

                        } else {
                            confirmButton.setEnabled(false);
                            confirmButton.setText(getText(R.string.confirm1));
                        }
                    }
                });
            }
        }
    }

    /**
     * This is the title bar's back icon. It is debounced like the tabs and uses the same flow as
     * the hardware back key, through handleBack.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtil.isFastClick()) {
                return;
            }
            handleBack();
        }
    };

    /**
     * When the flipper shows the fragments page, the back key only slides back to the main page
     * and is consumed. Otherwise the activity finishes and the static selection is cleared. Unlike
     * handleBack, it does not look at appendMode.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mainFlipper.getCurrentView() == fragmentsContainer) {
                mainFlipper.setInAnimation(slideInLeft);
                mainFlipper.setOutAnimation(slideOutRight);
                mainFlipper.showPrevious();
                return true;
            }
            finish();
            // Must run before selectedContacts.clear(), since it walks that list to uncheck each
            // bean.
            resetCheckedState();
            selectedContacts.clear();
            selectedDepts.clear();
            AppUtil.transitionSlideLeft(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unchecks every selected bean. Where ContactListFragment.contactBeans holds an equal element,
     * that slot is replaced by the selected instance, so the friend list sees the unchecked
     * object.
     */
    public void resetCheckedState() {
        for (SelectContactBean contact :selectedContacts) {
            contact.setChecked(false);
            int apos = ContactListFragment.contactBeans.indexOf(contact);
            if(apos!=-1){
                ContactListFragment.contactBeans.set(apos,contact);
            }
        }
    }

    protected void handleBack() {
        if (mainFlipper.getCurrentView() == fragmentsContainer) {
            mainFlipper.setInAnimation(slideInLeft);
            mainFlipper.setOutAnimation(slideOutRight);
            mainFlipper.showPrevious();

            return;
        }
        // In append mode the caller gets RESULT_CANCELED, and selectedContacts and selectedDepts
        // are left as they are.
        if (appendMode) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            AppUtil.transitionSlideLeft(this);
        } else {

            finish();
            resetCheckedState();
            selectedContacts.clear();
            selectedDepts.clear();
            AppUtil.transitionSlideLeft(this);
        }
    }


    /**
     * A new AlphaAnimation is built on each call, and switchTab uses it only for index 0.
     */
    private Animation createFadeInAnimation() {
        return new AlphaAnimation(0.0f, 1.0f);
    }

    private Animation createFadeOutAnimation() {
        return new AlphaAnimation(1.0f, 0.0f);
    }

    private void confirm() {
        // ConfirmActivity's add tile asks with isAppend for the selection back; otherwise it goes on to ConfirmActivity
        Intent intent = new Intent(this, ConfirmActivity.class).putExtra("selectContact", new ArrayList<>(selectedContacts));
        if (appendMode) {
            setResult(RESULT_OK, intent);
        } else {
            startActivity(intent);
        }
        // Finishes in both modes.
        finish();
    }

    /**
     * A single-contact callback that goes to updateSelection with sync false, so the matching
     * visible organization node follows the bean's checked state.
     */
    @Override
    public void onContactSelected2(SelectContactBean contactBean) {
        LogUtils.logInfo("BlueDebug","select contact: 666");
        List<SelectContactBean> contactBeans = new ArrayList<SelectContactBean>();
        contactBeans.add(contactBean);
        updateSelection(contactBeans, false);
    }

    /**
     * Passes sync true, so syncOrganizationNode does nothing for these beans. The list, adapter
     * and button updates still run.
     */
    @Override
    public void onContactsSelected(List<SelectContactBean> contactBeans) {
        updateSelection(contactBeans, true);
    }

    /**
     * Runs the same path as onContactSelected2, with sync false.
     */
    @Override
    public void onContactSelected(SelectContactBean contactBean) {
        List<SelectContactBean> contactBeans = new ArrayList<SelectContactBean>();
        contactBeans.add(contactBean);
        updateSelection(contactBeans, false);
    }

    /**
     * Each fragment exists only after its tab was first opened, and its view and adapter may not
     * exist yet, so each step is checked before notifying.
     */
    private void refreshFragments() {
        if(organizationFragment!=null && organizationFragment.treeListView != null && organizationFragment.treeListView.adapter!=null) {
            organizationFragment.treeListView.adapter.notifyDataSetChanged();
        }

        if(friendFragment!=null && friendFragment.adapter!=null) {
            friendFragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * For each bean, its checked flag is copied onto the equal entry in
     * ContactListFragment.contactBeans. A checked bean is appended if absent, and an unchecked one
     * is removed. Example: with [A, B], a checked C gives [A, B, C], a scroll to 2 and "确认(3)".
     * Then an unchecked B gives [A, C] and "确认(2)".
     */
    public void updateSelection(List<SelectContactBean> contactBeans,
                                boolean sync) {


        for (SelectContactBean contact : contactBeans) {

            int apos = ContactListFragment.contactBeans.indexOf(contact);
            if(apos!=-1){
                ContactListFragment.contactBeans.get(apos).setChecked(contact.isChecked());
            }
            if(contact.isChecked()) {
                // A checked bean already in the list is skipped, including its organization sync.
                if (!selectedContacts.contains(contact)) {
                    selectedContacts.add(selectedContacts.size(), contact);
                    syncOrganizationNode(sync, contact);
                }
            }
            else {
                // Removing a bean that is not in the list changes nothing, but the organization
                // node is still synced.
                selectedContacts.remove(contact);
                syncOrganizationNode(sync, contact);
            }

        }
        int size = selectedContacts.size();
        selectedAdapter.notifyDataSetChanged();
        recentAdapter.notifyDataSetChanged();
        int itemCount = selectedAdapter.getItemCount();
        // With 0 or 1 tiles this scrolls to 0, so an empty strip never gets position -1.
        selectedContactsView.smoothScrollToPosition(itemCount > 1 ? itemCount - 1
                : 0);

        // An empty selection disables the button and shows the plain label "确认".
        if ( size>=1 ) {
            confirmButton.setEnabled(true);
            confirmButton.setText(String.format("确认(%1$d)", size
            ));

        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText("确认");
        }
    }
    /**
     * Does nothing when sync is true. Otherwise it builds a probe Node from the bean's person and
     * finds it in the tree adapter's visible nodes through indexOf, which uses Node.equals. The
     * match found there gets the bean's checked state.
     */
    private void syncOrganizationNode(boolean sync, SelectContactBean currentContact) {
        if(!sync) {
            PersonInfo personInfo = currentContact.getPersonInfo();
            // Beans without a PersonInfo, such as those built from "mobiles", have no organization
            // node to update.
            if (personInfo == null) {
                return;
            }
            Node node = new Node();
            node.setChecked(currentContact.isChecked());
            node.setIconUrl(personInfo.getHeadIconUrl());
            node.setTitle(personInfo.getName());
            node.setProfileId(String.valueOf(personInfo.getProfileId()));
            node.setSex(personInfo.getSex());
            node.setJID(personInfo.getJid());
            node.setCurId(currentContact.getCurId());
            node.setOrgId(currentContact.getOrgId());
            if(organizationFragment!=null && organizationFragment.treeListView != null && organizationFragment.treeListView.adapter!=null) {
                // Only nodes the tree adapter currently reports as visible are searched, so a
                // person with no visible node is left unchanged here.
                int npos = organizationFragment.treeListView.adapter.getVisibleNodes().indexOf(node);
                if(npos!=-1) {
                    organizationFragment.treeListView.adapter.getVisibleNodes().get(npos).setChecked(currentContact.isChecked());
                    organizationFragment.treeListView.adapter.notifyDataSetChanged();
                }
            }
        }
    }


}
