/*
 * Lets the user browse organizations, friends and phone contacts to pick people for a video call.
 * Two NotifiableViewFlippers form a two-level page stack. viewFlipper moves from its first page to
 * flFragments, which hosts one lazily created tab fragment at a time, and superViewFlipper moves
 * on to flFragment, which hosts a single reused CallDetailFragment for one contact. Fragments are
 * hidden and shown rather than replaced, so each keeps its state between visits; the back key and
 * the left title button both undo the detail level first, then the tab level, and only then fall
 * through to BaseActivity.
 */
package com.alverio.school.view.activity.video;

import android.app.FragmentTransaction;
import android.os.Bundle;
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

import com.alverio.school.R;
import com.alverio.school.listener.OnSelectChangedListener;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.video.RecentContactsAdapter;
import com.alverio.school.view.adapter.video.SelectedContactAdapter;
import com.alverio.school.view.fragment.CallBaseFragment;
import com.alverio.school.view.fragment.CallContactsFragment;
import com.alverio.school.view.fragment.CallDetailFragment;
import com.alverio.school.view.fragment.CallFriendFragment;
import com.alverio.school.view.fragment.CallOrganizationFragment;
import com.alverio.school.view.view.NotifiableViewFlipper;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectMember;

public class CallActivity extends BaseActivity implements OnSelectChangedListener<SelectMember> {


    private static final int ANIMATION_DURATION = 300;
    private RecyclerView rvRecentContacts;
    private RecyclerView rvSelectedContacts;
    private LinearLayoutManager vLayoutManager;
    private LinearLayoutManager hLayoutManager;

    private RecentContactsAdapter recentContactsAdapter;


    private SelectedContactAdapter selectedContactsAdapter;

    //viewFlipper
    private NotifiableViewFlipper viewFlipper;
    private TextView tvOrganization;
    private TextView tvFriends;
    private TextView tvContacts;
    //fragment
    private FrameLayout flFragment;
    private CallOrganizationFragment callOrganizationFragment;
    private CallFriendFragment callFriendFragment;
    private CallContactsFragment callContactsFragment;
    //动画
    private Animation outToRight;
    private Animation outToLeft;
    private Animation inFromRight;
    private Animation inFromLeft;

    /**
     * Tab fragment now shown in fl_fragments; the next switchFragments call hides it first.
     */
    private CallBaseFragment mCurrentFragment;
    /**
     * Outer flipper whose flFragment page holds the contact detail; back handling checks it before
     * viewFlipper.
     */
    private NotifiableViewFlipper superViewFlipper;
    private FrameLayout flFragments;
    /**
     * Created on the first switchFragment call and reused for every later contact.
     */
    private CallDetailFragment callDetailFragment;
    private RelativeLayout rlRootSearch;
    private EditText etSearch;
    private LinearLayout llSearch;
    private FrameLayout flSearchResult;
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initData();
        initView();
    }

    /**
     * 加载数据
     */
    private void initData() {

    }

    /**
     * 方法说明：初始化动画资源
     */
    private void initAnimation() {
        inFromLeft = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_left);
        inFromRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_right);
        outToLeft = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_left);
        outToRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_right);
    }

    /**
     * 方法说明：初始化View
     */
    private void initView() {
        // Animations are loaded before any listener is attached, so no flip runs with unset in or
        // out animations.
        initAnimation();
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(R.string.call_video);
        rvRecentContacts = (RecyclerView) findViewById(R.id.rv_recent_contacts);
        rvSelectedContacts = (RecyclerView) findViewById(R.id.rv_selected_contacts);
        //最近联系人
        vLayoutManager = new LinearLayoutManager(this);
        vLayoutManager.setSmoothScrollbarEnabled(true);
        vLayoutManager.setAutoMeasureEnabled(true);
        rvRecentContacts.setLayoutManager(vLayoutManager);
        rvRecentContacts.setHasFixedSize(true);
        // Turning nested scrolling off lets the surrounding scroll container drive scrolling;
        // making the list not focusable stops it taking focus when laid out.
        rvRecentContacts.setNestedScrollingEnabled(false);
        rvRecentContacts.setFocusable(false);
        rvRecentContacts.addItemDecoration(new RecentContactsAdapter.ItemDecoration(this));

        //选中联系人
        hLayoutManager = new LinearLayoutManager(this);
        // Selected contacts are shown as a single horizontal row.
        hLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelectedContacts.setLayoutManager(hLayoutManager);
        rvSelectedContacts.setHasFixedSize(true);
        viewFlipper = (NotifiableViewFlipper) findViewById(R.id.flipper);
        //tabs
        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        tvFriends = (TextView) findViewById(R.id.tv_friends);
        tvContacts = (TextView) findViewById(R.id.tv_contacts);
        // All three tabs share mClickListener, which maps each one to a switchFragments index.
        tvOrganization.setOnClickListener(mClickListener);
        tvFriends.setOnClickListener(mClickListener);
        tvContacts.setOnClickListener(mClickListener);
        //fragment
        flFragment = (FrameLayout) findViewById(R.id.fl_fragment);
        // flFragment and flFragments are pages of the two flippers; onKeyDown and HandleLeftNavBtn
        // compare getCurrentView against them to tell which level is showing.
        superViewFlipper = (NotifiableViewFlipper) findViewById(R.id.nvf_super);
        flFragments = (FrameLayout) findViewById(R.id.fl_fragments);
        //搜索
        rlRootSearch = (RelativeLayout) findViewById(R.id.rl_root_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        // The search bar and OK button also go through mClickListener, so the fast-click guard
        // covers them too.
        rlRootSearch.setOnClickListener(mClickListener);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(mClickListener);
        flSearchResult = (FrameLayout) findViewById(R.id.fl_search_result);
    }

    /**
     * 方法说明：切换Fragment
     */
    private void switchFragment(PhoneContact contact) {
        // Slides the detail page in from the right; onKeyDown and HandleLeftNavBtn reverse this
        // with the left-in, right-out pair.
        superViewFlipper.setInAnimation(inFromRight);
        superViewFlipper.setOutAnimation(outToLeft);
        superViewFlipper.showNext();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (callDetailFragment != null) {
            ft.hide(callDetailFragment);
        }
        // On first use the detail fragment is added to fl_fragment; later calls show the same
        // instance.
        if( callDetailFragment == null){
            callDetailFragment = new CallDetailFragment();
            LogUtils.logInfo("BlueDebug", "new:" + callDetailFragment);
            ft.add(R.id.fl_fragment,callDetailFragment);
        }else {
            LogUtils.logInfo("BlueDebug", "old:" + callDetailFragment);
            ft.show(callDetailFragment);
        }
        // The contact is set before commit, so a new instance already has it when the transaction
        // attaches it.
        callDetailFragment.setContact(contact);
        ft.commit();
    }

    /**
     * 行为点击事件
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that AppUtil.isFastClick reports as coming too soon after the previous one are
            // dropped.
            if (AppUtil.isFastClick()){
                return;
            }
            int id = v.getId();
            // Tab ids map to switchFragments indexes: 1 organization, 2 friends, 3 contacts.
            switch (id) {
                case R.id.tv_organization:
                    switchFragments(1);
                    break;
                case R.id.tv_friends:
                    switchFragments(2);
                    break;
                case R.id.tv_contacts:
                    switchFragments(3);
                    break;
                case R.id.rl_root_search:
                    //弹出Search
                    flSearchResult.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_ok:
                    toConfirm();
                    break;
            }
        }
    };

    /**
     * 方法说明：确认Ok
     */
    private void toConfirm() {

    }

    /**
     * 切换Fragment
     */
    private void switchFragments(int fragmentName) {
        // Index 0 fades the pages with fresh AlphaAnimations; every other index uses the
        // right-to-left slide.
        if (fragmentName == 0) {
            viewFlipper.setInAnimation(fadeInAnimation());
            viewFlipper.setOutAnimation(fadeOutAnimation());
        } else {
            viewFlipper.setInAnimation(inFromRight);
            viewFlipper.setOutAnimation(outToLeft);
        }
        viewFlipper.showNext();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The previous tab is hidden, not removed, so its fragment keeps its state.
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        // Default title: an index outside 1 to 3 hides the current fragment, shows none and resets
        // the title to call_video.
        String title = getResources().getString(R.string.call_video);
        switch (fragmentName) {
            case 3:
                // Each tab fragment is created and added with a tag on first use and only shown
                // afterwards; mCurrentFragment is updated so the next switch hides it.
                if (callContactsFragment == null) {
                    callContactsFragment = new CallContactsFragment();
                    ft.add(R.id.fl_fragments, callContactsFragment,"callContactsFragment");
                }else {
                    ft.show(callContactsFragment);
                }
                mCurrentFragment = callContactsFragment;
                title = getResources().getString(R.string.call_contacts);
                break;
            case 2:
                if (callFriendFragment == null) {
                    callFriendFragment = new CallFriendFragment();
                    ft.add(R.id.fl_fragments, callFriendFragment,"callFriendFragment");
                }else {
                    ft.show(callFriendFragment);
                }
                mCurrentFragment = callFriendFragment;
                title = getResources().getString(R.string.call_friends);
                break;
            case 1:
                if (callOrganizationFragment == null) {
                    callOrganizationFragment = new CallOrganizationFragment();
                    ft.add(R.id.fl_fragments, callOrganizationFragment,"callOrganizationFragment");
                }else {
                    ft.show(callOrganizationFragment);
                }
                mCurrentFragment = callOrganizationFragment;
                title = getResources().getString(R.string.call_organization);
                break;
        }
        titleText.setText(title);
        // Not added to the back stack; leaving a tab is done by flipping back in onKeyDown or
        // HandleLeftNavBtn, so back from the tab list closes the screen.
        ft.commit();
    }

    /**
     * 方法说明：细节页面Fragment切换（Contact）
     */
    public void toShowDetail(PhoneContact item) {
        // Public entry point for opening one contact's detail page on the outer flipper.
        switchFragment(item);
    }

    @Override
    public void onSelectChanged(SelectMember item) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is handled; the detail level is left before the tab
        // level, and each step returns true so super does not also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (superViewFlipper.getCurrentView() == flFragment){
                superViewFlipper.setInAnimation(inFromLeft);
                superViewFlipper.setOutAnimation(outToRight);
                superViewFlipper.showPrevious();
                return true;
            }
            if (viewFlipper.getCurrentView() == flFragments){
                viewFlipper.setInAnimation(inFromLeft);
                viewFlipper.setOutAnimation(outToRight);
                viewFlipper.showPrevious();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void HandleLeftNavBtn() {
        // Follows the same order as the back-key handling in onKeyDown; a change to one should be
        // made to both.
        if (superViewFlipper.getCurrentView() == flFragment){
            superViewFlipper.setInAnimation(inFromLeft);
            superViewFlipper.setOutAnimation(outToRight);
            superViewFlipper.showPrevious();
            return;
        }
        if (viewFlipper.getCurrentView() == flFragments){
            viewFlipper.setInAnimation(inFromLeft);
            viewFlipper.setOutAnimation(outToRight);
            viewFlipper.showPrevious();
            return;
        }

        // Reached only when neither flipper is showing its inner page.
        super.HandleLeftNavBtn();
    }

    /**
     * New instance on each call, running from fully transparent to fully opaque.
     */
    private Animation fadeInAnimation() {
        return new AlphaAnimation(0, 1);
    }

    /**
     * New instance on each call, running from fully opaque to fully transparent.
     */
    private Animation fadeOutAnimation() {
        return new AlphaAnimation(1, 0);
    }

}
