/*
 * Shows a circle's members in a paged XListView and lets the user mute or unmute and block or
 * unblock a member from a bottom popup. Loading and the mute and block requests go through the
 * MemberTask built in createTask. The public methods setCircleUsers, sendMuteUserResult,
 * sendExcludeUserResult and showError take the outcomes and update circleUsers_show, the list the
 * adapter also displays. Each then sends HANDLER_UPDATE_MENBER_DATA to refresh the view.
 * initIntent must run before initData, since loading needs the circle id from the circleDB extra.
 */
package com.alverio.school.view.circle.manage.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.circle.base.BaseCircleActivity;
import com.alverio.school.view.circle.manage.adapter.CircleUserAdapter;
import com.alverio.school.view.circle.manage.task.MemberTask;
import com.alverio.school.view.view.XListView;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUser;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;

import java.util.ArrayList;

/**
 * 人员管理页面
 */
public class MenberManageActivity extends BaseCircleActivity<MemberTask> implements View.OnClickListener, View.OnTouchListener,
        XListView.OnXListViewListener {
    /**
     * The only message handled here; it stops the load-more footer and rebinds the adapter to
     * circleUsers_show.
     */
    private static final int HANDLER_UPDATE_MENBER_DATA = 1;
    private View layout;
    private CircleUserAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Both start at 1, so until the first page arrives a load-more request reports that there is
     * no more data.
     */
    private int currPage = 1;
    private int totalPage = 1;
    protected XListView list_topic;// 数据展示listview
    private CircleDB circleDB;
    /**
     * Shared with the adapter; cleared on a page-1 result and appended to for later pages.
     */
    private ArrayList<CircleUser> circleUsers_show = new ArrayList<CircleUser>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = getLayoutInflater().inflate(R.layout.activity_toipic_manage, null);
        setContentView(layout);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initIntent();
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText("Circle members");
        initView();
        initData();
    }

    private void initView() {
        list_topic = (XListView) findViewById(R.id.list_topic);
        // Only pull-up load-more is enabled, which is why onRefresh is empty.
        list_topic.setPullRefreshEnable(false);
        list_topic.setPullLoadEnable(true);
        list_topic.setXListViewListener(this);

        adapter = new CircleUserAdapter(mContext, circleUsers_show, this);
        list_topic.setAdapter(adapter);
    }

    private void initData() {

        getTask().loadMembers(currPage, circleDB.getCircleId());

    }

    private void initIntent() {
        Intent data = getIntent();
        circleDB = (CircleDB) data.getSerializableExtra("circleDB");
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case HANDLER_UPDATE_MENBER_DATA:
                list_topic.stopLoadMore();
                if (adapter != null) {
                    adapter.setUsers(circleUsers_show);
                } else {
                    adapter = new CircleUserAdapter(mContext, circleUsers_show, this);
                    list_topic.setAdapter(adapter);
                }
                break;
        }
    }

    private void initPopupWindow(CircleUser circleUser) {

        View view = getLayoutInflater().inflate(R.layout.menber_manage_popview, null);
        TextView tv_topic_delete = (TextView) view.findViewById(R.id.tv_menber_banned);
        TextView tv_topic_top = (TextView) view.findViewById(R.id.tv_menber_block);
        // Each button's plain tag holds the action to request. It is true to mute or block a
        // member whose flag is not "1", and false to lift the mute or block when it is. The keyed
        // tag carries the CircleUser itself.
        if (TextUtils.equals(circleUser.getIsMute(), "1")) {
            tv_topic_delete.setTag(false);
            tv_topic_delete.setText("取消禁言");

        } else {
            tv_topic_delete.setTag(true);
            tv_topic_delete.setText("禁言");
        }

        if (TextUtils.equals(circleUser.getIsExclude(), "1")) {
            tv_topic_top.setTag(false);
            tv_topic_top.setText("取消拉黑");

        } else {
            tv_topic_top.setTag(true);
            tv_topic_top.setText("拉黑");
        }
        tv_topic_delete.setTag(R.id.topic_modify_tag, circleUser);
        tv_topic_delete.setOnClickListener(this);
        tv_topic_top.setTag(R.id.topic_modify_tag, circleUser);
        tv_topic_top.setOnClickListener(this);
        view.findViewById(R.id.tv_close).setOnClickListener(this);

        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // A transparent background lets setOutsideTouchable dismiss the popup on taps outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dismissal undoes the window dimming and row highlight applied when the popup opened.
        popupWindow.setOnDismissListener(new PopupDismissListener());
    }

    /**
     * Updates the first member whose profile id matches, setting the mute flag to "1" or "0" and
     * showing a toast. With no match nothing changes, but the list is still refreshed.
     */
    public void sendMuteUserResult(String userId, boolean isMute) {
        for (CircleUser circleUser : circleUsers_show) {
            if (TextUtils.equals(circleUser.getProfileId(), userId)) {
                if (isMute) {
                    circleUser.setIsMute("1");
                    mToast.showToast("禁言成功");
                } else {
                    circleUser.setIsMute("0");
                    mToast.showToast("取消禁言成功");
                }
                break;
            }
        }
        mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_MENBER_DATA);
    }

    /**
     * Same pattern as sendMuteUserResult, applied to the block flag.
     */
    public void sendExcludeUserResult(String userId, boolean isExclude) {
        for (CircleUser circleUser : circleUsers_show) {
            if (TextUtils.equals(circleUser.getProfileId(), userId)) {
                if (isExclude) {
                    circleUser.setIsExclude("1");
                    mToast.showToast("拉黑成功");
                } else {
                    circleUser.setIsExclude("0");
                    mToast.showToast("取消拉黑成功");
                }
                break;
            }
        }
        mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_MENBER_DATA);
    }

    private void setBackGroundGray() {
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        // Dims the whole window to 80% opacity while the popup is open; PopupDismissListener sets
        // it back to 1.
        params.alpha = 0.8f;
        mContext.getWindow().setAttributes(params);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_item_circle: {
                // Rapid repeat taps are dropped before anything else runs.
                boolean flag = AppUtil.isFastClick();
                logger.info(" circletest falg ==" + flag);
                if (flag) {
                    return;
                }
                // The row view's tag is its list position, used both for the highlight and to pick
                // the member.
                int position = (int) view.getTag();
                // A row tap while the popup is already open does nothing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    return;
                }
                adapter.setEditPosition(position);
                adapter.notifyDataSetChanged();
                initPopupWindow(circleUsers_show.get(position));
                setBackGroundGray();
                popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
            }
            break;
            case R.id.tv_close: {
                if (popupWindow != null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            break;
            case R.id.tv_menber_banned: {
                if (popupWindow != null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                CircleUser circleUser = (CircleUser) view.getTag(R.id.topic_modify_tag);
                // The current user's numeric profile id is turned into a string to compare with
                // the member's. Acting on yourself is refused, but only after the popup has
                // already closed.
                if (TextUtils.equals(circleUser.getProfileId(), MainApplication.currentPerson.getProfileId() + "")) {
                    mToast.showToast("无法对自己操作");
                    return;
                }
                // The tag flag from initPopupWindow tells the task whether to mute or unmute.
                getTask().muteMember((boolean) view.getTag(), circleUser);
            }
            break;
            case R.id.tv_menber_block: {
                if (popupWindow != null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                CircleUser circleUser = (CircleUser) view.getTag(R.id.topic_modify_tag);
                if (TextUtils.equals(circleUser.getProfileId(), MainApplication.currentPerson.getProfileId() + "")) {
                    mToast.showToast("无法对自己操作");
                    return;
                }
                getTask().excludeMember((boolean) view.getTag(), circleUser);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public MemberTask createTask() {
        return new MemberTask();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // For example, with currPage 2 and totalPage 3, page 3 is requested; at 3 of 3 the footer
        // stops with a no-more-data message. currPage only advances once setCircleUsers reports
        // the new page.
        if (currPage < totalPage) {
            getTask().loadMembers(currPage + 1, circleDB.getCircleId());
        } else {
            mToast.showToast("没有更多数据了");
            list_topic.stopLoadMore();
        }
    }

    public void showError(String msg) {
        mToast.showToast(msg);
        // Refreshing after an error also stops the load-more footer.
        mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_MENBER_DATA);
    }

    public void setCircleUsers(ArrayList<CircleUser> circleUsers, int currPageNum, int totalPageNum) {
        this.currPage = currPageNum;
        this.totalPage = totalPageNum;
        // A page-1 result replaces the list, so a reload starts fresh; any later page adds its
        // members after those already shown.
        if (currPage == 1) {
            circleUsers_show.clear();
        }
        circleUsers_show.addAll(circleUsers);
        mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_MENBER_DATA);
    }

    private class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
            params.alpha = 1f;
            mContext.getWindow().setAttributes(params);
            // -1 clears the row highlight set in onClick.
            adapter.setEditPosition(-1);
            adapter.notifyDataSetChanged();
            // Records the dismissal time through AppUtil.setLastClickTime, the same utility whose
            // fast-click check guards the row tap.
            AppUtil.setLastClickTime(System.currentTimeMillis());
        }
    }
}
