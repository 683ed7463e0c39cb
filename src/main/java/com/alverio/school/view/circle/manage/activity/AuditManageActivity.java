/*
 * Lists a circle's topics for audit, page by page, and lets a manager pass or reject each one.
 * initIntent must run before initData, because initData reads the circle id from circleDB.
 * AuditTask loads pages and sends audit requests. Its results arrive through setAllTopicData and
 * modifyTopicResult. Both change the shared topicDBs_show list and post HANDLER_UPDATE_TOPIC_DATA,
 * and handleBaseMessage then pushes that list into the adapter. Tapping a row expands it. Pass or
 * reject opens a bottom popup whose confirm button carries the decision. Dismissing the popup
 * restores the window and collapses the row.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.circle.base.BaseCircleActivity;
import com.alverio.school.view.circle.manage.adapter.TopicAuditAdapter;
import com.alverio.school.view.circle.manage.task.AuditTask;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.ArrayList;

public class AuditManageActivity extends BaseCircleActivity<AuditTask> implements View.OnClickListener, View.OnTouchListener, XListView.OnXListViewListener {
    private static final int HANDLER_UPDATE_TOPIC_DATA = 1;
    private PopupWindow popupWindow;
    private View layout;
    private CircleDB circleDB;
    protected XListView list_topic;
    private TopicAuditAdapter topicAuditManageAdapter;
    /**
     * Page last loaded, starting at 1. setAllTopicData overwrites it and totalPage with the values
     * each response reports, and onLoadMore compares the two.
     */
    private int currPage = 1;
    private int totalPage = 1;
    /**
     * The activity's own list of shown topics. The adapter copies it rather than sharing it, so
     * changes here only appear after setTopics is called in handleBaseMessage.
     */
    private ArrayList<TopicDB> topicDBs_show = new ArrayList<TopicDB>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = getLayoutInflater().inflate(R.layout.activity_toipic_manage, null);
        setContentView(layout);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initIntent();
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText("Topic audit");
        initView();
        initData();
    }

    @SuppressWarnings("deprecation")
    private void initPopupWindow(TopicDB topicDB, boolean operateType) {
        View view = getLayoutInflater().inflate(R.layout.topic_manage_audit_popview, null);
        TextView txt_sure = (TextView) view.findViewById(R.id.tv_topic_sure);
        txt_sure.setTag(operateType);
        txt_sure.setTag(R.id.topic_modify_tag, topicDB.getTopicId());
        txt_sure.setOnClickListener(this);
        TextView txt_close = (TextView) view.findViewById(R.id.tv_close);
        txt_close.setOnClickListener(this);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);// 设置点击popupwindow外屏幕其它地方消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupDismissListener());
    }

    public void showError(String errorInfo) {
        mToast.showMessage(errorInfo);
    }

    /**
     * Page 1 replaces the list and any later page appends to it. For example, a response with
     * currPage 2 adds its topics after those of page 1. The adapter is not touched here; the
     * refresh goes through mBaseHandler.
     */
    public void setAllTopicData(ArrayList<TopicDB> topicDBs, int currPage, int totalPage) {
        this.currPage = currPage;
        this.totalPage = totalPage;
        if (currPage == 1) {
            topicDBs_show.clear();
        }
        topicDBs_show.addAll(topicDBs);
        mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_TOPIC_DATA);
    }

    /**
     * Marks only the first topic whose id matches: "0" when passed, "2" when rejected.
     * TopicAuditAdapter then shows the matching status row instead of the action buttons. An id
     * that matches nothing changes no topic, but the list is still refreshed.
     */
    public void modifyTopicResult(String topicId, boolean operateType) {
        for (TopicDB topicDB : topicDBs_show) {
            if (!TextUtils.equals(topicId, topicDB.getTopicId())) {
                continue;
            }
            if (operateType) {
                topicDB.setAudit("0");
            } else {
                topicDB.setAudit("2");
            }
            break;
        }
        mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_TOPIC_DATA);
    }

    /**
     * Dims the whole window to alpha 0.8 while the popup shows. PopupDismissListener sets it back
     * to 1.
     */
    private void setBackGroundGray() {
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = 0.8f;
        mContext.getWindow().setAttributes(params);
    }

    private void initData() {
        // The page number is sent as a string, so the first request asks for "1".
        getTask().loadTopics(currPage + "", circleDB.getCircleId());
    }

    private void initView() {
        list_topic = (XListView) findViewById(R.id.list_topic);
        // Only load-more paging is used, which is why onRefresh is empty.
        list_topic.setPullRefreshEnable(false);
        list_topic.setPullLoadEnable(true);
        list_topic.setXListViewListener(this);

        topicAuditManageAdapter = new TopicAuditAdapter(mContext, topicDBs_show, this);
        list_topic.setAdapter(topicAuditManageAdapter);
    }

    private void initIntent() {
        Intent mIintent = getIntent();
        circleDB = (CircleDB) mIintent.getSerializableExtra("circleDB");
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case HANDLER_UPDATE_TOPIC_DATA:
                // Ends the list footer's loading state after every update, including those caused
                // by audit results.
                list_topic.stopLoadMore();
                if (null != topicAuditManageAdapter) {
                    topicAuditManageAdapter.setTopics(topicDBs_show);
                } else {
                    topicAuditManageAdapter = new TopicAuditAdapter(mContext, topicDBs_show, this);
                    list_topic.setAdapter(topicAuditManageAdapter);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_audit_topic:
                if (AppUtil.isFastClick()) {
                    break;
                }

                // The tag is the row position set by TopicAuditAdapter. While the popup is
                // showing, taps on rows are ignored, so the expanded row stays the one being
                // audited.
                int p = (int) (v.getTag());
                if (popupWindow != null && popupWindow.isShowing()) {
                    break;
                }
                // The adapter shows the row at this position with its content unlimited in lines.
                topicAuditManageAdapter.setEditPosition(p);
                topicAuditManageAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_pass:
                // The adapter tags the pass and reject buttons with the row's TopicDB, which
                // supplies the topic id for the popup.
                TopicDB db_pass = (TopicDB) v.getTag();
                initPopupWindow(db_pass, true);
                setBackGroundGray();
                popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_unpass:
                TopicDB db = (TopicDB) v.getTag();
                initPopupWindow(db, false);
                setBackGroundGray();
                popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_close:
                if (popupWindow == null && !popupWindow.isShowing()) {
                    break;
                }
                popupWindow.dismiss();
                break;
            case R.id.tv_topic_sure:
                if (popupWindow != null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Dismissing first triggers PopupDismissListener, which restores the alpha and
                // collapses the row. The decision and topic id stored on the confirm button then
                // go to the task.
                getTask().auditTopic((boolean) v.getTag(), (String) v.getTag(R.id.topic_modify_tag));
                break;
        }
    }

    @Override
    public AuditTask createTask() {
        return new AuditTask();
    }

    /**
     * Runs however the popup closes, whether by confirm, by close or by an outside touch. It
     * resets the window alpha and the expanded row, and refreshes the list. It also records the
     * time in AppUtil's last-click value, which the isFastClick check in onClick uses.
     */
    private class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
            params.alpha = 1f;
            mContext.getWindow().setAttributes(params);
            topicAuditManageAdapter.setEditPosition(-1);
            mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_TOPIC_DATA);
            AppUtil.setLastClickTime(System.currentTimeMillis());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // A deviceCode of 0 is treated as no connection: a message is shown and the footer is
        // stopped without making a request.
        if (MainApplication.deviceCode == 0) {
            mToast.showMessage("网络异常，请稍后再试！");
            list_topic.stopLoadMore();
        } else {
            if (currPage < totalPage) {
                // The pre-increment advances currPage before it is sent. For example, with
                // currPage 1 and totalPage 3 this requests "2", and the response then sets both
                // values again.
                getTask().loadTopics(++currPage + "", circleDB.getCircleId());
            } else {
                mToast.showMessage("没有更多数据了");
                list_topic.stopLoadMore();
            }
        }
    }
}
