/*
 * Shows one circle's home screen: a header with title, cover, follower and topic counts, an action
 * button whose role depends on whether the current user owns the circle, belongs to it or is
 * outside it, and two tab pages of topics. The screen draws the CircleDB passed in the intent at
 * once, then asks CircleHomeTask to refetch the circle and the user's member record. The task
 * answers through setCricleDetailData, showUserState, setApplyJoinData or showError. The circleDB
 * field is shared state: each fresh copy replaces it, and the click handlers read it, so owner and
 * membership checks use whichever copy arrived last.
 */
package com.alverio.school.view.circle.circledetail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.circle.base.BaseCircleActivity;
import com.alverio.school.view.circle.circledetail.normal.NormalTopicFragment;
import com.alverio.school.view.circle.circledetail.perfect.PerfectTopicFragment;
import com.alverio.school.view.circle.circledetail.dynamic.CircleDynamicActivity;
import com.alverio.school.view.circle.manage.activity.CircleManageActivity;
import com.alverio.school.view.circle.topic.publish.TopicPushlishActivity;
import com.alverio.school.view.view.ChatTextView;
import com.alverio.school.view.view.XListView;
import com.alverio.school.view.view.share.ShareHelper;
import com.umeng.socialize.utils.SocializeUtils;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUser;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/*圈子大厅页*/
public class CircleHomeActivity extends BaseCircleActivity<CircleHomeTask> implements View.OnClickListener, View.OnTouchListener, XListView.OnXListViewListener {

    private ChatTextView tv_title;
    private TextView tv_follow, tv_number;
    private Button bt_status_action;
    private ImageView iv_header, img_send_topic;
    private TabLayout tab_topic;
    private ViewPager vp_topic;
    /**
     * Placeholder only: initIntent replaces it with the intent extra, and onCreate and onResume
     * then read its circle id without a null check, so launching requires the extra.
     */
    private CircleDB circleDB = new CircleDB();
    private PopupWindow popupWindow;
    /**
     * Request code passed to the topic publishing screen; onActivityResult reloads both topic
     * lists only for this code.
     */
    private int RESULT_UPATAE = 122;
    NormalTopicFragment allFragment;
    PerfectTopicFragment essenceFragment;

    /**
     * Member record from queryMemberInfo2; it stays null until the reply arrives, or for good if
     * the request fails, and handleUserState treats null as not allowed to publish.
     */
    private CircleUser mCircleUserState;

    /**
     * Progress dialog created for sharing and handed to ShareHelper; onResume closes it when the
     * screen comes back.
     */
    private Dialog mDialog;
    /*启动CircleHomeActivity，CircleDB中一定携带circleid*/
    public static void startActivity(Context context, CircleDB circleDB) {
        Intent intent = new Intent(context, CircleHomeActivity.class);
        // The key must match the one initIntent reads.
        intent.putExtra("circleDB", circleDB);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_home);
        StatusBarUtil.setDefaultStatusBarColor(this);
        // Must run before initView and initData, because both read circleDB, and the two fragments
        // are built with its circle id.
        initIntent();

        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showRightNavaBtn(R.drawable.bg_menu);
        titleText.setText(getString(R.string.circle_home_page));
        initView();
        initData();

        // The header first shows the intent copy; this query refetches the circle, and
        // setCricleDetailData redraws with the result.
        getTask().queryCircle(circleDB.getCircleId());
        String uerId = XmppManager.getInstance().getProfileId();
        // The reply is stored by showUserState and is needed before the send-topic button does
        // anything.
        getTask().queryMemberInfo2(circleDB.getCircleId(),uerId);//请求用户与当前圈子关系
    }


    /**
     * Rebuilt on every press of the right menu button; this activity is the click listener for
     * both rows, so onClick also handles rl_share and rl_dynamic.
     */
    private void initPopWindow() {
        View view = getLayoutInflater().inflate(R.layout.circle_detail_menu, null);
        view.findViewById(R.id.rl_share).setOnClickListener(this);
        view.findViewById(R.id.rl_dynamic).setOnClickListener(this);
        // Width is 127 scaled by imageDensityScale, for example 254 pixels at a scale of 2.0.
        popupWindow = new PopupWindow(view, (int) (MainApplication.imageDensityScale * Float.valueOf(127)), LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // The transparent background together with outside-touchable lets a tap outside close the
        // menu, and the dismiss listener then restores the window alpha that setBackGroundGray
        // lowered.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new WindowAlphaResetListener());
    }

    private void initView() {
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_title = (ChatTextView) findViewById(R.id.tv_title);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_number = (TextView) findViewById(R.id.tv_number);
        bt_status_action = (Button) findViewById(R.id.bt_status_action);
        img_send_topic = (ImageView) findViewById(R.id.img_send_topic);

        bt_status_action.setOnClickListener(this);
        img_send_topic.setOnClickListener(this);

        tab_topic = (TabLayout) findViewById(R.id.tab_topic);
        vp_topic = (ViewPager) findViewById(R.id.vp_topic);
        // Order matters: index 0 holds all topics and index 1 holds the perfect topics, matching
        // the tab titles set below.
        final List<Fragment> fragments = new ArrayList<>();
        allFragment = new NormalTopicFragment(circleDB.getCircleId());
        fragments.add(allFragment);
        essenceFragment = new PerfectTopicFragment(circleDB.getCircleId());
        fragments.add(essenceFragment);

        vp_topic.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

        });

        // setupWithViewPager makes one tab per page, so getTabAt(0) and getTabAt(1) exist only
        // because exactly two fragments were added.
        tab_topic.setupWithViewPager(vp_topic);
        tab_topic.getTabAt(0).setText("全部");
        tab_topic.getTabAt(1).setText("精华");
        reflex(tab_topic);
    }

    /**
     * Called from onCreate and again for each refetched circle, so each branch sets the enabled
     * state, the text and the send-topic visibility, leaving nothing from an earlier call.
     */
    private void initData() {
        if (circleDB == null) {
            return;
        }
        tv_title.setSpanRemindText(circleDB.getTitle());
        Glide.with(mContext)
                .load(circleDB.getCoverImage())
                .into(iv_header);
        tv_follow.setText(mContext.getString(R.string.circle_attention_num) + " " + circleDB.getUserNum());
        tv_number.setText(mContext.getString(R.string.circle_topic) + " " + circleDB.getTopicNum());

        // The profile id is turned into a string by concatenation before comparing; for example,
        // owner id "42" matches profile id 42.
        if (TextUtils.equals(circleDB.getOwnnerId(), "" + MainApplication.currentPerson.getProfileId())) {
            bt_status_action.setEnabled(true);
            bt_status_action.setText("管理");
            bt_status_action.setOnClickListener(this);
            img_send_topic.setVisibility(View.VISIBLE);
        } else if (circleDB.getIsMember()) {
            // Members have nothing left to do with the button, so it is disabled; they can still
            // publish.
            bt_status_action.setEnabled(false);
            img_send_topic.setVisibility(View.VISIBLE);
            bt_status_action.setText("已加入");
        } else {
            bt_status_action.setEnabled(true);
            bt_status_action.setText("加入");
            bt_status_action.setOnClickListener(this);
            img_send_topic.setVisibility(View.GONE);
        }
    }

    /**
     * Dims the whole window to 0.9 alpha while the menu shows; WindowAlphaResetListener sets it
     * back to 1 when the menu is dismissed.
     */
    private void setBackGroundGray() {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.9f;
        mContext.getWindow().setAttributes(lp);
    }

    private void initIntent() {
        circleDB = (CircleDB) getIntent().getSerializableExtra("circleDB");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, so counts and membership are redrawn; on
        // first start onCreate has already sent the same query.
        getTask().queryCircle(circleDB.getCircleId());
        if (mDialog != null) {
            // Closes the share progress dialog left open when the user came back from a share
            // target.
            SocializeUtils.safeCloseDialog(mDialog);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_status_action://去管理圈子或加入圈子
                // Ownership is checked again at click time against the current circleDB, which a
                // refetch may have replaced.
                if (TextUtils.equals(circleDB.getOwnnerId(), "" + MainApplication.currentPerson.getProfileId())) {//去管理圈子
                    Intent manageIntent = new Intent();
                    manageIntent.setClass(mContext, CircleManageActivity.class);
                    manageIntent.putExtra("circleDB", circleDB);
                    startActivity(manageIntent);
                    AppUtil.transitionSlide(mContext);
                    return;
                }
                //加入圈子
                if (!circleDB.getIsMember()) {
                    getTask().joinCircle3(circleDB.getCircleId());
                }
                break;
            case R.id.img_send_topic:
                // Blocks publishing while the member record is missing or marks the user muted or
                // excluded; the last two cases show a toast.
                if(!handleUserState(mCircleUserState)) {
                    return;
                }
                TopicPushlishActivity.startActivity(mContext, RESULT_UPATAE, circleDB.getCircleId(), circleDB.getSchoolId());
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.rl_share:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Kept in mDialog so onResume can close it after sharing.
                mDialog = CustomProgressDialog.createDialog(mContext);

                //分享
                RichTextMsg shareMsg = new RichTextMsg();
                shareMsg.setTitle(circleDB.getTitle());
                shareMsg.setAbstractText(circleDB.getSummary());
                shareMsg.setIconUrl(circleDB.getCoverImage());
                shareMsg.setUrl(circleDB.getShareUrl());
                shareMsg.setFrom( circleDB.getFromTag());
                shareMsg.setFromUrl(circleDB.getFromUrl());
                ShareHelper shareHelper = new ShareHelper(mContext, shareMsg, mDialog);
                shareHelper.showPopup(mContext.findViewById(android.R.id.content), 2);
                break;
            case R.id.rl_dynamic:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent();
                intent.setClass(mContext, CircleDynamicActivity.class);
                // Opens the dynamic screen with no extras.
                startActivity(intent);
                AppUtil.transitionSlide(mContext);
                break;
        }
    }


    @Override
    public CircleHomeTask createTask() {
        return new CircleHomeTask();
    }

    public void showError(String message) {
        mToast.showToast(message);
    }

    /**
     * Success callback of CircleHomeTask.queryCircle: replaces the shared circleDB and redraws the
     * header and button from it.
     */
    public void setCricleDetailData(CircleDB circleDB) {
        this.circleDB = circleDB;
        initData();
    }
    /***
     * 代码重设Tab宽度
     */
    private void reflex(final TabLayout tabLayout){
        //线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the TabLayout has built its tab views. Each tab's
                // private mTextView is read by reflection; if that field is missing or not
                // accessible, the exception is only printed, and tabs not yet handled keep their
                // default sizing.
                try {
                    //拿到tabLayout的mTabStrip
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    int dp10 = DensityUtil.dp2px(tabLayout.getContext(),10);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // A width of 0 means the text has not been laid out yet; measure(0, 0)
                        // uses unspecified specs, which gives the text's natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //用margin设置tab左右间距，不用Padding
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab becomes exactly as wide as its text, with 10dp margins on both
                        // sides; for example, 60px of text at density 3 gives a 60px tab with 30px
                        // on each side, so the indicator under it spans just the text.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void HandleRightNavBtn(View v) {//右上角菜单
        super.HandleRightNavBtn(v);
        initPopWindow();
        setBackGroundGray();
        // Both offsets scale 0, so the menu drops directly below the menu button.
        popupWindow.showAsDropDown(v, -(int) (MainApplication.imageDensityScale * Float.valueOf(0)), (int) (MainApplication.imageDensityScale * Float.valueOf(0)));
    }

    /**
     * Success callback of CircleHomeTask.joinCircle3. It tells IndexActivity's handler, when one
     * exists, with what 1501 and the circle id, then marks the local copy as member.
     */
    public void setApplyJoinData(final String circleId) {
        if(IndexActivity.messageHandler != null) {
            Message msg = new Message();
            msg.what = 1501;
            msg.obj = circleId;
            IndexActivity.messageHandler.sendMessage(msg);
        }
        circleDB.setIsMember(true);
        // The button and icon changes go through mBaseHandler, which brings the member state in
        // line with the member branch of initData.
        mBaseHandler.post(new Runnable() {
            @Override
            public void run() {
                bt_status_action.setEnabled(false);
                bt_status_action.setText("已加入");
                img_send_topic.setVisibility(View.VISIBLE);
            }
        });
    }

    private class WindowAlphaResetListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1f;
            mContext.getWindow().setAttributes(lp);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back, not auto-repeats, goes to HandleLeftNavBtn; false is
        // returned either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so touches are never consumed here; onRefresh and onLoadMore below do
        // nothing.
        return false;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the publish screen started with RESULT_UPATAE reloads the
        // lists, and both tabs reload since either may show the new topic.
        if(resultCode == RESULT_OK) {
            if(requestCode == RESULT_UPATAE) { //发布新帖成功后刷新列表
                if(allFragment != null) allFragment.reload();
                if(essenceFragment != null) essenceFragment.reload();
            }

        }
    }

    /**
     * Success callback of queryMemberInfo2; the record may be null, which keeps publishing
     * blocked.
     */
    public void showUserState(CircleUser cberUser) {
        this.mCircleUserState = cberUser;

    }
    /**
     * Returns true only for a non-null record that is neither muted nor excluded; null returns
     * false without any toast.
     */
    private boolean handleUserState(CircleUser circleUser) {
        if(circleUser != null) {
            if(circleUser.isMute()) {//禁言
                mToast.showToast(getResources().getString(R.string.mute_hint));
            } else if(circleUser.issExclude()) {//禁入
                mToast.showToast(getResources().getString(R.string.exclude_hint));
            } else {
                return true;
            }
        }
        return false;
    }

}
