/*
 * Confirmation page for a video call: it shows the chosen members in a five-column grid with the
 * current person first, and holds a meeting subject field. The members arrive as a serializable
 * list under "selectContact", and an absent or empty list closes the page at once. The adapter's
 * add action sends the list without the self entry to SelectActivity in append mode.
 * onActivityResult puts the self entry back at the head, replacing the rest when new members come
 * back. selectMembers is the same list the adapter draws, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.alverio.school.view.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.video.ConfirmAdapter;
import com.alverio.school.view.view.CallItemAnimator;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.ArrayList;

/**
 * 会议主题确认页面
 */

public class ConfirmActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout btn_phone;
    private EditText ed_meeting_subject;
    private RecyclerView rvMembers;
    private Activity mContext;
    /**
     * Shared with ConfirmAdapter; index 0 holds the self entry except while SelectActivity is
     * open.
     */
    private ArrayList<SelectContactBean> selectMembers = new ArrayList<>();
    /**
     * Entry for the current person with check type 0; it sits at index 0 and is taken out before
     * the list is handed to SelectActivity.
     */
    private SelectContactBean mySelfSCB;
    private ConfirmAdapter adapter;
    private final static int REQUEST_CODE_ADD_MEMBER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_confirm);
        StatusBarUtil.setDefaultStatusBarColor(this);
        mContext = this;
        //接收到的传递数据
        ArrayList<SelectContactBean> tempSelectMembers = (ArrayList<SelectContactBean>) getIntent().getSerializableExtra("selectContact");
        LogUtils.logInfo("BlueBlue", "ConfirmActivity select contact " + (tempSelectMembers == null ? "null" : tempSelectMembers.size() + ""));
        // finish() followed by return keeps initView from running with no members.
        if (tempSelectMembers == null || tempSelectMembers.size() == 0) {
            //退出界面
            finish();
            return;
        }
        selectMembers.addAll(tempSelectMembers);
        mySelfSCB = new SelectContactBean();
        mySelfSCB.setCheckType(0);
        mySelfSCB.setPersonInfo(MainApplication.currentPerson);
        // Example: a received [A, B] becomes [self, A, B].
        selectMembers.add(0, mySelfSCB);
        initView();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(R.string.video_call);
        ed_meeting_subject = (EditText) findViewById(R.id.ed_meeting_subject);
        btn_phone = (LinearLayout) findViewById(R.id.btn_phone);
        btn_phone.setOnClickListener(this);
        // 成员选择列表
        rvMembers = (RecyclerView) findViewById(R.id.rv_members);
        // Five members per grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        rvMembers.setLayoutManager(layoutManager);
        rvMembers.setHasFixedSize(true);
        rvMembers.setNestedScrollingEnabled(false);
        rvMembers.setFocusable(false);

        rvMembers.setItemAnimator(new CallItemAnimator());
        adapter = new ConfirmAdapter(this, selectMembers);
        adapter.setListener(new ConfirmAdapter.OnAddListener() {
            @Override
            public void onAddClick() {
                //添加按钮点击了
                selectMembers.remove(mySelfSCB);
                Intent intent = new Intent();
                intent.setClass(mContext, SelectActivity.class);
                intent.putExtra("selectContact", selectMembers);
                intent.putExtra("isAppend", true);
                // Started for a result with REQUEST_CODE_ADD_MEMBER, which onActivityResult checks
                // on the OK path.
                mContext.startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER);
                AppUtil.transitionSlide(mContext);
            }
        });
        rvMembers.setAdapter(adapter);
        // The watcher only logs each edit; it does not store the subject anywhere.
        ed_meeting_subject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                LogUtils.logInfo("BlueDebug", String.format("beforeTextChanged => s=%1$s, start=%2$d, count=%3$d, after=%4$d", s, start, count, after));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.logInfo("BlueDebug", String.format("onTextChanged =  s=%1$s, start=%2$d, count=%3$d", s, start, count));
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.logInfo("BlueDebug", String.format("afterTextChanged => s=%1$s", s));
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_phone:
                break;
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        // The slide-left transition runs after super's handling.
        AppUtil.transitionSlideLeft(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked without the request code. Example: [self, A, B] is sent as [A, B]; a cancel
        // shows [self, A, B] again.
        if (resultCode == RESULT_CANCELED) {
            // 取消时把自己重新放回列表首位
            if (mySelfSCB == null) {
                mySelfSCB = new SelectContactBean();
                mySelfSCB.setCheckType(0);
                mySelfSCB.setPersonInfo(MainApplication.currentPerson);
            }
            selectMembers.add(0, mySelfSCB);
            adapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_MEMBER) {
            // On the OK path the returned list replaces all current members.
            ArrayList<SelectContactBean> tempSelectMembers = (ArrayList<SelectContactBean>) data.getSerializableExtra("selectContact");
            LogUtils.logInfo("BlueBlue", "ConfirmActivity onActivityResult contact " + (tempSelectMembers == null ? "null" : tempSelectMembers.size() + ""));
            // An OK result with no members closes the confirmation page.
            if (tempSelectMembers == null || tempSelectMembers.size() == 0) {
                finish();
                return;
            }
            selectMembers.clear();
            selectMembers.addAll(tempSelectMembers);
            // Rebuilt first if null, then placed at the head. Example: a returned [A, C] becomes
            // [self, A, C].
            if (mySelfSCB == null) {
                mySelfSCB = new SelectContactBean();
                mySelfSCB.setCheckType(0);
                mySelfSCB.setPersonInfo(MainApplication.currentPerson);
            }
            selectMembers.add(0, mySelfSCB);
            adapter.notifyDataSetChanged();
        }
    }
}
