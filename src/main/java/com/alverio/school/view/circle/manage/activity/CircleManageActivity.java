/*
 * Shows a circle's management screen from the CircleDB in the "circleDB" extra: cover, title,
 * follower and topic counts, and summary. Four rows open the detail, topic, member and audit
 * screens, each passed the same CircleDB. Only the detail screen is started for a result. When it
 * returns RESULT_OK with a circle, that circle replaces the field and initData redraws the header.
 */
package com.alverio.school.view.circle.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.circle.base.BaseCircleActivity;
import com.alverio.school.view.circle.manage.task.CircleManageTask;
import com.alverio.school.view.view.ChatTextView;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;

/**
 * 圈子管理
 */
public class CircleManageActivity extends BaseCircleActivity<CircleManageTask> implements View.OnClickListener {

    private ImageView iv_header;

    private ChatTextView tv_title;
    private TextView tv_follow;
    private TextView tv_number;
    private ChatTextView tv_circle_abstract;

    /**
     * Request code for CircleDetailActivity, matched in onActivityResult.
     */
    public final static int RESULT_UPATAE = 103;

    /**
     * Replaced with the edited copy when the detail screen returns RESULT_OK.
     */
    private CircleDB circleDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.alverio.school.R.layout.activity_manage_layout);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initIntent();
        initBaseView();
        // initView must come before initData, which fills the views it finds.
        initView();
        initData();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.circle_manage));

    }

    private void initIntent() {
        this.circleDB = (CircleDB) getIntent().getSerializableExtra("circleDB");
    }

    private void initView() {
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_title = (ChatTextView) findViewById(R.id.tv_title);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_circle_abstract = (ChatTextView) findViewById(R.id.tv_circle_abstract);

        findViewById(R.id.rl_circle_detail).setOnClickListener(this);
        findViewById(R.id.rl_circle_topic).setOnClickListener(this);
        findViewById(R.id.rl_circle_meber).setOnClickListener(this);
        findViewById(R.id.rl_circle_audit).setOnClickListener(this);
    }


    private void initData() {
        if (circleDB == null) {
            return;
        }
        tv_title.setSpanRemindText(circleDB.getTitle());
        Glide.with(mContext).load(circleDB.getCoverImage()).into(iv_header);
        // Label, a space, then the count, e.g. the attention label followed by " 12".
        tv_follow.setText(mContext.getString(R.string.circle_attention_num) + " " + circleDB.getUserNum());
        tv_number.setText(mContext.getString(R.string.circle_topic) + " " + circleDB.getTopicNum());
        tv_circle_abstract.setSpanRemindText(circleDB.getSummary());

    }

    @Override
    public void onClick(View v) {
        // One Intent serves every row; each case sets its target class and the circleDB extra.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_circle_detail://圈子详情
                intent.setClass(mContext, CircleDetailActivity.class);
                intent.putExtra("circleDB", circleDB);
                startActivityForResult(intent, RESULT_UPATAE);
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.rl_circle_topic://话题管理
                intent.setClass(mContext, TopicManageActivity.class);
                intent.putExtra("circleDB", circleDB);

                // Topic, member and audit screens start without a result, so changes there do not
                // refresh this screen.
                startActivity(intent);
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.rl_circle_meber://成员管理
                intent.setClass(mContext, MenberManageActivity.class);
                intent.putExtra("circleDB", circleDB);
                startActivity(intent);
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.rl_circle_audit://审核管理
                intent.setClass(mContext, AuditManageActivity.class);
                intent.putExtra("circleDB", circleDB);
                startActivity(intent);
                AppUtil.transitionSlide(mContext);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CircleDetailActivity sets RESULT_OK only after a successful save, so an unsaved return
        // is ignored here.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RESULT_UPATAE://圈子详情修改后返回
                if (data == null)
                    return;

                // initData rewrites every header field from the returned circle, including the
                // cover.
                circleDB = (CircleDB) data.getSerializableExtra("circleDB");
                initData();
                break;
        }
    }

    @Override
    public CircleManageTask createTask() {
        return new CircleManageTask();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through HandleLeftNavBtn on the first press only, and super.onKeyDown is not
        // called.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            HandleLeftNavBtn();
        }
        return false;
    }

}
