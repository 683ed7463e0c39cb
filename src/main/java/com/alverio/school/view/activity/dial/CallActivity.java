/*
 * Shows the outgoing-call screen for a callee passed in the intent: name, avatar, a status line
 * and a pulsing ring animation. onCreate reads the callee, call state, platform number and call id
 * from the intent. On API 23 and above it may first ask for contact-write permission, and in that
 * case view setup continues in onRequestPermissionsResult. The platform number is saved as a
 * contact when it is present and the permission is held or granted. The screen ends through
 * mBaseHandler: CALL_OVER after a 15-second delay or a successful cancel request, and
 * CALL_OVER_FAIL when cancelling fails. Both finish the activity and refresh person names.
 */
package com.alverio.school.view.activity.dial;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CallHelper;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import java.util.ArrayList;

/**
 * 呼叫与通话界面
 */
public class CallActivity extends BaseActivity {
    /**
     * All are filled from the intent or the callee in onCreate; initView may replace name with a
     * phone number, state is compared to "success", and callid identifies the call for cancelCall.
     */
    private String name, state, headurl, torvodex_tel, callid;

    /**
     * Chooses the default avatar through AppUtil.getRoleImageOptions when the head image cannot be
     * shown.
     */
    private int sex;

    private CircleImageView iv_call_head;

    private ImageView iv_call_up;

    private ImageButton ib_call;

    private TextView tv_call_name, tv_call_msg;

    private ImageLoader imageLoader;

    /**
     * personInfo_self comes from MainApplication.currentPerson and is only checked for null, as a
     * precondition for showing the screen.
     */
    private PersonInfo personInfo_self, personInfo;

    private ArrayList<String> torvodexTels;

    /**
     * Message codes for mBaseHandler; as char constants they widen to int for sendEmptyMessage and
     * serve as case labels against msg.what.
     */
    private final char CLICK_TOCALL_FAIL = 20;
    private final char CALL_OVER = 30;
    private final char CALL_OVER_FAIL = 40;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        StatusBarUtil.setDefaultStatusBarColor(this);
        imageLoader = ImageLoader.getInstance();

        Intent intent = getIntent();
        personInfo = (PersonInfo) intent.getSerializableExtra("personInfo");
        state = intent.getStringExtra("state");
        personInfo_self = MainApplication.currentPerson;
        // A missing callee or current user queues CALL_OVER and skips the rest of onCreate.
        if (personInfo == null || personInfo_self == null) {
            mBaseHandler.sendEmptyMessage(CALL_OVER);// 挂断
            return;
        }
        // Read only after the null check, so an aborted screen never touches the platform number
        // or call id.
        torvodex_tel = intent.getStringExtra("torvodex_tel");
        callid = intent.getStringExtra("callid");
        if (personInfo != null) {
            headurl = personInfo.getHeadIconUrl();
            sex = personInfo.getSex();
            name = personInfo.getName();

            // 将平台号码写入通讯录，需要写联系人权限
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_CONTACTS};
                // Without contact-write permission, onCreate stops here. initView and addActivity
                // are skipped. onRequestPermissionsResult with code 800 then runs both,
                // whether or not the permission was granted.
                if (new PermissionsChecker(this.mContext).lacksAnyPermission(permissions)) {
                    this.requestPermissions(permissions, 800);
                    return;
                }
            }
            // Reached when the permission is already held or not needed; a blank platform number
            // writes no contact.
            if (!AppUtil.isBlank(torvodex_tel)) {
                AppUtil.saveContact(mContext, mContext.getString(R.string.torvodex_tel), torvodex_tel);
            }
        }

        // initView dereferences personInfo, which the early return has already guaranteed to be
        // non-null.
        initView();
        MainApplication.addActivity(this);
    }

    private void initView() {

        iv_call_head = (CircleImageView) findViewById(R.id.iv_call_head);
        iv_call_up = (ImageView) findViewById(R.id.iv_call_up);
        ib_call = (ImageButton) findViewById(R.id.ib_call);
        tv_call_name = (TextView) findViewById(R.id.tv_call_name);
        tv_call_msg = (TextView) findViewById(R.id.tv_call_msg);

        if (AppUtil.isBlank(headurl)) {
            headurl = "";
        }

        // Type 1 callees prefer tel and fall back to mobile when tel is null or empty; every other
        // type uses mobile. For example, type 1 with tel "" shows the mobile number.
        String phone = personInfo.getMobile();
        if (personInfo.getType() == 1) {
            phone = personInfo.getTel();
            if (phone == null || "".equals(phone)) {
                phone = personInfo.getMobile();
            }
        }
        // A blank name is replaced by the chosen phone, so the title shows at least the number
        // when one exists.
        name = AppUtil.isBlank(name) ? phone : name;

        tv_call_name.setText(AppUtil.isBlank(name) ? "" : name);
        imageLoader.displayImage(headurl, iv_call_head, AppUtil.getRoleImageOptions(sex));

        // Only the exact value "success" gives the yellow connecting text; anything else, null
        // included, shows the red failure text.
        if ("success".equals(state)) {
            tv_call_msg.setText(getString(R.string.call_load_server));
            tv_call_msg.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            tv_call_msg.setText(getString(R.string.call_load_server_fail));
            tv_call_msg.setTextColor(getResources().getColor(R.color.call_red));
        }

        ib_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are dropped so one hang-up does not send several cancel
                // requests.
                if (AppUtil.isFastClick()) {
                    return;
                }
                // The cancel result decides the message: success finishes quietly, failure
                // finishes and also shows a toast.
                ServerRequests.cancelCall(callid, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        if (success) {
                            mBaseHandler.sendEmptyMessage(CALL_OVER);
                        } else {
                            mBaseHandler.sendEmptyMessage(CALL_OVER_FAIL);
                        }
                    }
                });
            }
        });

        // 15秒后自动结束
        mBaseHandler.sendEmptyMessageDelayed(CALL_OVER, 15000);
        // 呼叫动画
        AnimationSet as = new AnimationSet(true);
        // Scales 1 to 1.8 around the view centre while alpha fades 1 to 0, both over 900 ms and
        // restarting forever, so the ring grows and fades in step each cycle.
        ScaleAnimation sa = new ScaleAnimation(1f, 1.8f, 1f, 1.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(900);
        sa.setRepeatMode(Animation.RESTART);
        sa.setRepeatCount(Animation.INFINITE);
        AlphaAnimation aa = new AlphaAnimation(1f, 0f);
        aa.setDuration(900);
        aa.setRepeatMode(Animation.RESTART);
        aa.setRepeatCount(Animation.INFINITE);
        as.addAnimation(sa);
        as.addAnimation(aa);
        iv_call_up.setAnimation(as);
        as.start();

    }


    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {

            case CALL_OVER:

                finish();
                AppUtil.refreshPersonNames(mContext);

                break;

            case CALL_OVER_FAIL:

                finish();
                AppUtil.refreshPersonNames(this.mContext);

                mToast.show("挂断失败");

                break;

            default:
                break;
        }

    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(this.mContext);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
            return false;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 800:
                // An interrupted request can deliver an empty grantResults array, so the length is
                // checked before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 将平台号码写入通讯录
                    if (!AppUtil.isBlank(torvodex_tel)) {
                        AppUtil.saveContact(mContext, mContext.getString(R.string.torvodex_tel), torvodex_tel);
                    }
                }
                initView();
                MainApplication.addActivity(this);
                break;
            case 805:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallHelper.getInstance().call(personInfo, mContext);
                } else {
                    showMissingPermissionDialog("缺少电话权限", false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

}
