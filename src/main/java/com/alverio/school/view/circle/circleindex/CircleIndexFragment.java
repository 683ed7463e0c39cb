/*
 * Drives a circle index screen: a pull-to-refresh topic list whose header holds two horizontal
 * circle strips, one for hot or recommended circles and one for circles the user has joined. Data
 * requests go to the presenter returned by createTask. Its results come back through
 * onHotCirclesLoaded, onSelfCirclesLoaded and onTopicsLoaded, which update the shared lists and
 * page counters and then post message codes 2, 1 and 3 to the handler; handleMessage3 pushes the
 * lists into the adapters. Taps and long presses on items, the title buttons and two popups (an
 * option menu and a quit-circle sheet) all route through this fragment's listener methods.
 * onCreateView builds the lists and adapters before it asks for any data.
 */
package com.alverio.school.view.circle.circleindex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.hugo.android.scanner.CaptureActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.AddContactsActivity;
import com.alverio.school.view.activity.AuthLoginActivity;
import com.alverio.school.view.activity.CreateNoticeActivity;
import com.alverio.school.view.activity.FindFriendActivity;
import com.alverio.school.view.activity.FindFriendBranchActivity;
import com.alverio.school.view.activity.dial.DialActivity;
import com.alverio.school.view.activity.video.SelectActivity;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.circle.base.BaseCircleFragment;
import com.alverio.school.view.circle.base.SimpleTask;
import com.alverio.school.view.circle.circleall.CircleAllActivity;
import com.alverio.school.view.circle.circledetail.CircleHomeActivity;
import com.alverio.school.view.circle.mine.MineCircleActivity;
import com.alverio.school.view.circle.topic.detail.TopicDetailActivity;
import com.alverio.school.view.dialog.CreateMultiRoomDialog;
import com.alverio.school.view.view.OptionPopWindow;
import com.alverio.school.view.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Acts as the click, long-click and touch listener for its own rows and popups, and as the
 * pull-to-refresh and load-more listener of the topic list; the adapters and the option popup
 * receive this instance as their listener.
 */
public class CircleIndexFragment extends BaseCircleFragment implements View.OnClickListener,View.OnLongClickListener,View.OnTouchListener, XListView.OnXListViewListener{
    private Logger logger = Logger.getLogger(CircleIndexFragment.class);

    /**
     * Host activity cached in onCreate; it stays null until then and is the context given to the
     * adapters, popups and intents.
     */
    protected Activity activity2 = null;
    private View rootView;
    private XListView listView;

    private ImageLoader imageLoader;

    private RecyclerView hotRecycler;
    private RecyclerView selfRecycler;
    private LinearLayout selfCircleContainer;

    private CircleAdapter hotCircleAdapter;
    private CircleAdapter selfCircleAdapter;
    private TopicAdapter topicAdapter;

    /**
     * The three lists are shared by reference with their adapters, so clearing or appending here
     * changes what the adapters draw on their next refresh. hotCircles always keeps an empty
     * CircleDB at index 0 as the slot for the "all circles" entry, so real hot circles start at
     * position 1.
     */
    private ArrayList<CircleDB> hotCircles = new ArrayList<CircleDB>();
    private ArrayList<CircleDB> selfCircles = new ArrayList<CircleDB>();
    private ArrayList<TopicDB> topics = new ArrayList<TopicDB>();
    private View headerView;

    private OptionPopWindow menuPopup;
    private PopupWindow popupWindow;

    /**
     * Each pair holds the last page delivered and the total page count for one list. Loading more
     * is only requested while page is below pageCount; for example, page 2 of 3 allows one more
     * request.
     */
    private int topicPage = 1;
    private int topicPageCount = 1;
    private int hotCirclePage = 1;
    private int hotCirclePageCount = 1;
    private int selfCirclePage = 1;
    private int selfCirclePageCount = 1;

    private final int circleType = 1;

    /**
     * Circle that was long-pressed last; the quit action in the popup reads it, and it is not
     * cleared when the popup closes.
     */
    private CircleDB selectedCircle;

    public CircleIndexFragment(){

    }

    /**
     * getTask() is cast to CircleIndexPresenter everywhere in this class, so whatever newPresenter
     * returns must be of that type.
     */
    @Override
    public SimpleTask createTask() {
        return newPresenter();
    }

    public CircleIndexPresenter newPresenter() {
        return new CircleIndexPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so later callbacks can use it without calling getActivity again.
        activity2 = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment machinery adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_cricle, container, false);
        imageLoader=ImageLoader.getInstance();
        // 初始化标题栏
        initTitleBar(rootView);

        // titleText and rightLeftTitleButton are set up by initTitleBar, so these calls must come
        // after it.
        titleText.setText(R.string.cricle);
        setLeftIcon(R.drawable.bg_back_selector);
        rightLeftTitleButton.setText(R.string.mine_circle);
        rightLeftTitleButton.setVisibility(View.VISIBLE);

        // Views and adapters are created before loadAllData, so the load callbacks, which touch
        // listView and the adapters, find them in place.
        initCircleLists(rootView);
        loadAllData();

        initPopup();

        return rootView;
    }

    private void initPopup(){

        // The option menu gets this fragment as its click listener, so its rows arrive in onClick
        // under the rl_pop_window_option_* ids.
        menuPopup = new OptionPopWindow(activity2, this);
        // Restores full window brightness when the menu closes, undoing dimWindow from
        // onRightClick.
        menuPopup.setOnDismissListener(new PopupDismissListener());
        View contentView = getLayoutInflater().inflate(R.layout.quit_cricle_popview, null);
        contentView.findViewById(R.id.tv_quit_circle).setOnClickListener(this);
        contentView.findViewById(R.id.tv_close).setOnClickListener(this);

        // Quit sheet spans the screen width. Focusable, touchable outside and with a transparent
        // background, it closes when the user taps outside it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //使其聚集
        popupWindow.setFocusable(true);

        //设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);

        //设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置触摸关闭事件
        popupWindow.setTouchable(true);

        // Same brightness restore as the menu, undoing the dimming from onLongClick.
        popupWindow.setOnDismissListener(new PopupDismissListener());

    }


    /**
     * Issues the six initial requests: joined circles, hot circles, the current recommended and
     * member circle pages, the current topic page and the remind data. On first creation all three
     * page fields are 1, so each paged callback clears its list before filling it.
     */
    private void loadAllData(){

        ((CircleIndexPresenter) getTask()).loadSelfCircles();
        ((CircleIndexPresenter) getTask()).loadHotCircles();
        ((CircleIndexPresenter) getTask()).loadRecommendCirclePage(hotCirclePage);
        ((CircleIndexPresenter) getTask()).loadMemberCirclePage(selfCirclePage);
        ((CircleIndexPresenter) getTask()).loadTopicPage(topicPage);
        ((CircleIndexPresenter) getTask()).loadRemind();
    }

    private void initCircleLists(View rootView){


        // The header holds both circle strips and their container, so the strips scroll together
        // with the topic list.
        headerView = getLayoutInflater().inflate(R.layout.fragment_cricle_header, null);
        selfCircleContainer = (LinearLayout) headerView.findViewById(R.id.ln_self_circle);
        hotRecycler = (RecyclerView) headerView.findViewById(R.id.rec_hot);
        selfRecycler = (RecyclerView) headerView.findViewById(R.id.rec_self);

        // 第一项是"全部"入口的占位
        hotCircles.add(0, new CircleDB());

        listView = (XListView) rootView.findViewById(R.id.list_hot_topic);

        // Both pull directions start enabled; onTopicsLoaded later switches load-more off once the
        // last topic page has arrived.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        listView.addHeaderView(headerView);

        // The topic adapter receives this fragment as its listener, so topic rows and join buttons
        // reach onClick.
        topicAdapter = new TopicAdapter(activity2,topics,this, 0);
        listView.setAdapter(topicAdapter);



        hotRecycler.setLayoutManager(new LinearLayoutManager(activity2, LinearLayoutManager.HORIZONTAL, false));
        // Type 1 marks the hot strip. The adapter tags each item with this type, and onClick reads
        // it back from circle_type_view_tag to tell the strips apart.
        hotCircleAdapter = new CircleAdapter(activity2,hotCircles,1,this,this);
        hotRecycler.setItemAnimator(new DefaultItemAnimator());
		 hotRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			 @Override
			 public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				 super.onScrollStateChanged(recyclerView, newState);

                 // The strip is at its right end when extent plus offset equals range: with extent
                 // 1000, offset 500 and range 1500 it is. If hotCirclePage is 1 of 3 at that
                 // moment, the page is pre-incremented to 2 and page 2 is requested.
                 int extent = recyclerView.computeHorizontalScrollExtent();
                 int offset = recyclerView.computeHorizontalScrollOffset();
                 int range = recyclerView.computeHorizontalScrollRange();

                 // 滑到最右端时加载下一页
                 if(newState == RecyclerView.SCROLL_STATE_IDLE && (extent + offset == range) && hotCirclePage < hotCirclePageCount){
                     ((CircleIndexPresenter) getTask()).loadRecommendCirclePage(++hotCirclePage);
                 }
			 }

			 @Override
			 public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				 super.onScrolled(recyclerView, dx, dy);

			 }
		 });
        hotRecycler.setAdapter(hotCircleAdapter);

        selfRecycler.setLayoutManager(new LinearLayoutManager(activity2, LinearLayoutManager.HORIZONTAL, false));
        // Type 2 marks the joined-circles strip, read back in onClick.
        selfCircleAdapter = new CircleAdapter(activity2,selfCircles,2,this,this);
        selfRecycler.setItemAnimator(new DefaultItemAnimator());
        selfRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Same right-end test as the hot strip; it pages through joined circles via
                // loadMemberCirclePage.
                int extent = recyclerView.computeHorizontalScrollExtent();
                int offset = recyclerView.computeHorizontalScrollOffset();
                int range = recyclerView.computeHorizontalScrollRange();

                // 滑到最右端时加载下一页
                if(newState == RecyclerView.SCROLL_STATE_IDLE && (extent + offset == range) && selfCirclePage < selfCirclePageCount){
                    ((CircleIndexPresenter) getTask()).loadMemberCirclePage(++selfCirclePage);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        selfRecycler.setAdapter(selfCircleAdapter);
    }

    /**
     * Message codes sent by the load callbacks: 1 refreshes the joined strip, 2 the hot strip, 3
     * the topic list.
     */
    @Override
    protected void handleMessage3(Message msg) {
        super.handleMessage3(msg);
        switch (msg.what) {

            case 1:

                // The whole joined section is hidden when the list is empty, for example after
                // quitting the only joined circle, and shown again once it has items.
                if(selfCircles != null && selfCircles.size() != 0){
                    selfCircleContainer.setVisibility(View.VISIBLE);
                    if(selfCircleAdapter != null){
                        selfCircleAdapter.setCircles(selfCircles);
                    }else {
                        selfCircleAdapter = new CircleAdapter(activity2,selfCircles,2,CircleIndexFragment.this,CircleIndexFragment.this);
                        selfRecycler.setAdapter(selfCircleAdapter);
                    }

                }else {
                    selfCircleContainer.setVisibility(View.GONE);
                }
                break;
            case 2:

                // The adapter already holds hotCircles by reference; setCircles is how it learns
                // the contents changed.
                if(hotCircleAdapter != null){
                    hotCircleAdapter.setCircles(hotCircles);
                }else {
                    hotCircleAdapter = new CircleAdapter(activity2,hotCircles,1,CircleIndexFragment.this,CircleIndexFragment.this);
                    hotRecycler.setAdapter(selfCircleAdapter);
                }

                break;

            case 3:
                // Topic refresh after a page load, a join or a quit.
                if(topicAdapter != null){
                    topicAdapter.setTopics(topics);
                }else {
                    topicAdapter = new TopicAdapter(activity2,topics,this, 0);
                    listView.setAdapter(topicAdapter);
                }
                // Both indicators are stopped whichever gesture started the load, because the
                // message does not say which one it was.
                listView.stopLoadMore();
                listView.stopRefresh();
                break;

            default:
                break;

        }
    }

    /**
     * 热门圈子
     * @param circles
     * @param page
     * @param pageCount
     */
    public void onHotCirclesLoaded(ArrayList<CircleDB> circles,int page,int pageCount){
        // Stores the page reported by the presenter rather than a local count. Page 1 replaces the
        // list and restores the placeholder; any other page appends. For example, page 2 with 10
        // circles grows the list from 11 to 21 entries.
        this.hotCirclePage = page;
        this.hotCirclePageCount = pageCount;

        if(hotCirclePage == 1){
            hotCircles.clear();
            hotCircles.add(0, new CircleDB());
        }
        hotCircles.addAll(circles);
        handler.sendEmptyMessage(2);

    }

    /**
     * 已加入圈子
     */
    public void onSelfCirclesLoaded(ArrayList<CircleDB> circles,int page,int pageCount){
        // Page 1 replaces the joined list and later pages append; unlike the hot list, this one
        // has no placeholder entry.
        this.selfCirclePage = page;
        this.selfCirclePageCount = pageCount;

        if(selfCirclePage == 1){
            selfCircles.clear();
        }
        selfCircles.addAll(circles);
        handler.sendEmptyMessage(1);
    }

    /**
     * 热门话题
     * @param topics
     * @param page
     * @param totalPage
     */
    public void onTopicsLoaded(ArrayList<TopicDB> topics, int page , int totalPage){
        // Stored first so the load-more switch below and onLoadMore compare against the latest
        // values.
        this.topicPage = page;
        this.topicPageCount = totalPage;

        // Pull-to-load-more is switched off once the last page has arrived and on again for any
        // other page. With totalPage 3, it goes off when page 3 is delivered.
        listView.setPullLoadEnable(topicPage != topicPageCount);

        // Page 1 arrives after an initial load or a refresh and replaces the list; other pages
        // extend it.
        if(topicPage == 1){
            this.topics.clear();
        }
        this.topics.addAll(topics);

        handler.sendEmptyMessage(3);

    }

    @Override
    public void onRequestPermissionsResult ( int requestCode, @NonNull String[] permissions,
                                             @NonNull int[] grantResults){
        switch (requestCode) {
            case 802:

                if (grantResults.length > 0) {

                } else {
                }
                break;

            // Matches the camera request sent from the scan action in onClick. When permission is
            // granted, the scanner opens with request code 1, the same as when no request was
            // needed.
            case 812:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 1);
                    AppUtil.transitionSlide(activity2);

                } else {
                    showPermissionDialog("缺少相机权限");
                }
                break;

            default:
                // Codes this fragment does not own go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    public void onRefresh() {

        // A deviceCode of 0 is treated as no network: a toast is shown and the refresh spinner is
        // stopped so it does not keep spinning with no request in flight.
        if(MainApplication.deviceCode == 0){
            uiHelper.showToast("网络异常，请稍后再试！");
            listView.stopRefresh();
            return;
        }
        // Resetting the pages to 1 makes each callback clear its list instead of appending. The
        // refresh repeats only the paged loads and the remind load; loadSelfCircles and
        // loadHotCircles are called only from loadAllData.
        topicPage = 1;
        selfCirclePage = 1;
        hotCirclePage = 1;
        ((CircleIndexPresenter) getTask()).loadRecommendCirclePage(hotCirclePage);
        ((CircleIndexPresenter) getTask()).loadMemberCirclePage(selfCirclePage);
        ((CircleIndexPresenter) getTask()).loadTopicPage(topicPage);
        ((CircleIndexPresenter) getTask()).loadRemind();

    }

    @Override
    public void onLoadMore() {

        // Same offline check as onRefresh, stopping the load-more indicator instead.
        if(MainApplication.deviceCode == 0){
            uiHelper.showToast("网络异常，请稍后再试！");
            listView.stopLoadMore();
            return;
        }
        // topicPage is not advanced here; it moves when onTopicsLoaded stores the delivered page.
        // With page 2 of 2 the request is skipped, a "no more data" toast is shown and the
        // indicator stops.
        if(topicPage < topicPageCount){
            ((CircleIndexPresenter) getTask()).loadTopicPage(topicPage + 1);
        }else {
            uiHelper.showToast("没有更多数据了");
            listView.stopLoadMore();
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Only circle items react; the circle is taken from the bean tag set by the adapter. The
        // window is dimmed and the quit sheet opens at the bottom of the screen.
        if(v.getId() == R.id.ln_item_circle) {
            selectedCircle = (CircleDB) v.getTag(R.id.circle_bean_view_tag);

            if (popupWindow != null) {
                dimWindow();
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
            return true;
        }

        // For other views, returning false leaves the long press unconsumed, so the view's own
        // click handling is not blocked by it.
        return false;
    }

    /**
     * Sets window alpha back to 1 to undo the 0.9 set by dimWindow; both popups share this
     * listener.
     */
    private class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
        }
    }


    /**
     * Returning false leaves every touch unconsumed, so the views still get their normal click and
     * scroll handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected void finishActivity(){
        super.finishActivity();
    }
    /**
     * The option menu opens only when MainApplication.currentOrgMember is set. Before showing it,
     * a boolean preference under "dot_msg_more" is set to true and the window is dimmed.
     */
    @Override
    protected void onRightClick(View v){
        super.onRightClick(v);

        MobclickAgent.onEvent(activity2, "PopupMenuClick");
        if (MainApplication.currentOrgMember != null) {

            PrefsUtil.putBoolean(activity2, "dot_msg_more", true, "star_prefsname");
            dimWindow();

            // The density scale is filled in only if it is still 0; because both factors below are
            // 0.0f, the menu offsets work out to 0 either way.
            if (MainApplication.imageDensityScale == 0) {
                AppUtil.initScreenMetrics(this.getActivity());
            }

            menuPopup.showAsDropDown(v, -(int) (MainApplication.imageDensityScale * 0.0f),
                    (int) (MainApplication.imageDensityScale * 0.0f));
        }
    }

    /**
     * 使屏幕变暗
     */
    private void dimWindow() {
        // Sets the activity window's alpha to 0.9; PopupDismissListener sets it back to 1 when the
        // popup closes.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.9f;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    protected void onRightLeftClick(){
        super.onRightLeftClick();
        Intent intent = new Intent();
        intent.setClass(activity2, MineCircleActivity.class);
        startActivity(intent);
        AppUtil.transitionSlide(activity2);
    }


    @Override
    public void onClick(View v) {

        // Drops clicks that AppUtil.isFastClick reports as too quick, for every view handled
        // below.
        if (AppUtil.isFastClick()) {
            return;
        }
        Intent intent = null;
        switch (v.getId()){

            // The join button's tag holds the circle id as a String; the result comes back through
            // onCircleJoin.
            case R.id.bt_join:

                if(MainApplication.deviceCode == 0){
                    uiHelper.showToast("网络异常，请稍后再试！");
                    return;
                }

                String circleId = (String) v.getTag();

                ((CircleIndexPresenter) getTask()).joinCircle4(circleId);

                break;

            // When offline, the method returns before the dismiss below, so the quit sheet stays
            // open.
            case R.id.tv_quit_circle:


                if(MainApplication.deviceCode == 0){
                    uiHelper.showToast("网络异常，请稍后再试！");
                    return;
                }

                // The result of the quit request comes back through onCircleQuit; closing the
                // sheet also restores brightness through its dismiss listener.
                if(selectedCircle != null){
                    ((CircleIndexPresenter) getTask()).quitCircle(selectedCircle.getCircleId());
                }
                if(popupWindow != null){
                    popupWindow.dismiss();
                }


                break;

            case R.id.tv_close:

                if(popupWindow != null){
                    popupWindow.dismiss();
                }

                break;

            case R.id.rl_tvlogin_status:
                intent = new Intent();
                intent.setClass(getActivity(), AuthLoginActivity.class);
                intent.putExtra("isTVLoginSuccess", true);
                getActivity().startActivity(intent);
                AppUtil.transitionSlide(activity2);

                 break;

            // Topic rows carry their TopicDB as the plain view tag, and the topic id is passed on
            // to the detail screen.
            case R.id.ln_item_topic:
                TopicDB ccTopicDB = (TopicDB) v.getTag();

                TopicDetailActivity.startActivity(getActivity(),ccTopicDB.getTopicId());
                break;

            // Circle items carry three keyed tags: strip type, the CircleDB and the position
            // within its strip. The "new" flag is cleared by position in the strip that was tapped
            // and by circle id in the other strip, because the same circle can appear in both.
            case R.id.ln_item_circle:
            int type = (Integer)v.getTag(R.id.circle_type_view_tag);
            CircleDB circle = (CircleDB) v.getTag(R.id.circle_bean_view_tag);
            int position = (Integer)v.getTag(R.id.circle_position_view_tag);

                if(type == 2){

                    selfCircleAdapter.updateNewFlagAt(false, position);
                    hotCircleAdapter.updateNewFlagByCircleId(false,circle.getCircleId());

                    intent = new Intent();
                    intent.setClass(activity2, CircleHomeActivity.class);
                    intent.putExtra("circleDB",circle);
                    startActivity(intent);
                    AppUtil.transitionSlide(activity2);

                }else if(type == 1){

                    // Position 0 in the hot strip is the placeholder slot, so it opens the full
                    // circle list instead of a circle's home screen.
                    if(position == 0){
                        intent = new Intent();
                        intent.setClass(activity2, CircleAllActivity.class);
                        startActivity(intent);
                        AppUtil.transitionSlide(activity2);

                    }else {

                        hotCircleAdapter.updateNewFlagAt(false, position);
                        selfCircleAdapter.updateNewFlagByCircleId(false,circle.getCircleId());

                        intent = new Intent();
                        intent.setClass(activity2, CircleHomeActivity.class);
                        intent.putExtra("circleDB",circle);
                        startActivity(intent);
                        AppUtil.transitionSlide(activity2);

                    }
                }

                break;

            // Both this id and the next one close the menu and show the same CreateMultiRoomDialog
            // under the tag "baseDialog".
            case R.id.rl_pop_window_option_create_group:
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                new CreateMultiRoomDialog().show(getActivity().getSupportFragmentManager(), "baseDialog");
                break;
            case R.id.rl_pop_window_option_create_multi_room:
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                CreateMultiRoomDialog dialog = new CreateMultiRoomDialog();
                dialog.show(getActivity().getSupportFragmentManager(), "baseDialog");
                break;
            // Each menu action below closes the menu if it is still showing, then starts its
            // screen with the slide transition; several also log an analytics event first.
            case R.id.rl_pop_window_option_umai_call:

                MobclickAgent.onEvent(activity2, "umai_call");
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }

                intent = new Intent();
                intent.setClass(getActivity(), DialActivity.class);
                getActivity().startActivity(intent);
                AppUtil.transitionSlide(activity2);
                break;
            case R.id.rl_pop_window_option_add_org:

                MobclickAgent.onEvent(activity2, "PopupMenuOrganization");
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }

                intent = new Intent();
                intent.setClass(getActivity(), AddContactsActivity.class);
                intent.putExtra("action", 1);
                getActivity().startActivity(intent);
                AppUtil.transitionSlide(activity2);
                break;
            case R.id.rl_pop_window_option_add_contacts:

                MobclickAgent.onEvent(activity2, "PopupMenuFriend");
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }

                intent = new Intent();
                intent.setClass(getActivity(), FindFriendActivity.class);
                getActivity().startActivity(intent);
                AppUtil.transitionSlide(activity2);
                break;
            case R.id.rl_pop_window_option_add_contacts_branch:
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }


                intent = new Intent(getActivity(), FindFriendBranchActivity.class);
                getActivity().startActivity(intent);
                AppUtil.transitionSlide(activity2);

                break;
            case R.id.rl_pop_window_option_create_notice:



                MobclickAgent.onEvent(activity2, "PopupMenuNotification");
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }

                intent = new Intent();
                intent.setClass(getActivity(), CreateNoticeActivity.class);
                getActivity().startActivity(intent);
                AppUtil.transitionSlide(activity2);
                break;

            case R.id.rl_pop_window_option_working_circle:

                // The analytics event carries a "tag" attribute naming the menu it came from, and
                // a second event is logged right after it.
                HashMap<String, String> workCirclePublish = new HashMap<>();
                workCirclePublish.put("tag", "首页弹出菜单");
                MobclickAgent.onEvent(activity2, "WorkCirclePublish", workCirclePublish);


                MobclickAgent.onEvent(activity2, "PopupMenuWorkCircle");
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                intent = new Intent();
                intent.setClass(getActivity(), WorklineEditOrSendActivity.class);
                intent.putExtra("from_type_normal", WorklineEditOrSendActivity.FROM_TYPE_NORMAL);
                getActivity().startActivity(intent);
                AppUtil.transitionSlide(activity2);
                break;
            case R.id.rl_pop_window_option_video_call:
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }

                intent = new Intent();
                intent.setClass(getActivity(), SelectActivity.class);
                getActivity().startActivity(intent);
                AppUtil.transitionSlide(activity2);
                break;
            case R.id.rl_pop_window_option_scan_qr:

                MobclickAgent.onEvent(activity2, "PopupMenuQrcodeSweep");
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }

                // On SDK levels below 10 only a notice dialog is shown, and the method returns
                // without opening the scanner.
                if (Build.VERSION.SDK_INT < 10) {
                    DialogUtils.showSureDialog(getActivity(), "二维码", "安卓2.3以下版本不支持", getActivity(), new DialogUtils.SureDialogListener() {
                        @Override
                        public void onSure() {

                        }
                    });

                    return;
                }

                // 6.0 特殊权限需要用户手动允许
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // From Android 6.0 on, camera access is a runtime permission. If it is missing
                    // it is requested with code 812 and the scanner is opened from
                    // onRequestPermissionsResult; otherwise the scanner opens at once.
                    String[] PERMISSIONS = {Manifest.permission.CAMERA};
                    PermissionsChecker mPermissionsChecker = new PermissionsChecker(activity2);
                    if (mPermissionsChecker.lacksAnyPermission(PERMISSIONS)) {

                        this.requestPermissions(PERMISSIONS, 812);
                    } else {

                        intent = new Intent();
                        intent.setClass(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, 1);
                        AppUtil.transitionSlide(activity2);
                    }
                } else {

                    // Below Android 6.0, the camera permission is granted at install time, so the
                    // scanner opens directly.
                    intent = new Intent();
                    intent.setClass(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 1);
                    AppUtil.transitionSlide(activity2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The null check covers failures reported before the view exists. Both indicators are stopped
     * because the failing request may have come from either gesture.
     */
    public void onLoadFailed(String errorMsg){
        if(listView != null){
            listView.stopRefresh();
            listView.stopLoadMore();
        }

        uiHelper.showToast(errorMsg);
    }


    /**
     * A successful join goes through the same update path as markCircleJoined.
     */
    public void onCircleJoin(String circleId){

        markCircleJoined(circleId);

    }

    /**
     * Topics from the quit circle get isAdd "0", and the topic list is redrawn even if none
     * matched. The matching joined circle is marked as no longer a member, a toast names it, and
     * the strip is redrawn once. Reloading member page 1 then replaces selfCircles, which is what
     * finally removes the circle from the strip.
     */
    public void onCircleQuit(String circleId){
        for(TopicDB topic : topics){
            if(TextUtils.equals(topic.getCircleId(),circleId)){
                topic.setIsAdd("0");

            }
        }
        handler.sendEmptyMessage(3);

        for(CircleDB circle : selfCircles){
            if(TextUtils.equals(circle.getCircleId(),circleId)){
                circle.setIsMember(false);
                uiHelper.showToast("退出"+circle.getTitle()+"成功");
                handler.sendEmptyMessage(1);
                break;
            }
        }
        selfCirclePage = 1;
        ((CircleIndexPresenter) getTask()).loadMemberCirclePage(selfCirclePage);

    }

    /**
     * Reloading member page 1 brings the new circle into the joined strip. Topics from that circle
     * get isAdd "1", and the topic list is redrawn only if at least one topic matched.
     */
    public void markCircleJoined(String circleId){
        selfCirclePage = 1;
        ((CircleIndexPresenter) getTask()).loadMemberCirclePage(selfCirclePage);
        boolean needRefreshTopicList = false;
        for(TopicDB topic : topics){
            if(TextUtils.equals(topic.getCircleId(),circleId)){
                topic.setIsAdd("1");
                needRefreshTopicList = true;
            }
        }
        if(needRefreshTopicList){
            handler.sendEmptyMessage(3);
        }
    }

}
