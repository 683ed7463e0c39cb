/*
 * Shows the current org member's call phone and answer phone, and lets the user edit the answer
 * phone and save it to the server. Tapping the answer-phone row opens EditPhoneActivity for a
 * result and passes it the current member. onActivityResult sends the returned member's answer
 * phone to the server with the current profile and member ids. On success it replaces
 * MainApplication.currentOrgMember, writes the member to the local DAO, and posts
 * HANDLER_MODIFY_ANSWER so handleBaseMessage refreshes the label from that shared member.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.mine.EditPhoneActivity;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

/**
 * 电话管理：设置
 */
public class ManagePhoneActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Request code passed to startActivityForResult in onClick and matched in onActivityResult.
     */
    public static final int REQ_ANSWER_PHONE = 1;
    // 修改应答电话
    private static final int HANDLER_MODIFY_ANSWER = 0x01;
    // 修改呼叫电话
    private static final int HANDLER_TOPHONE = 0x02;
    // 呼叫电话号码
    private static final int HANDLER_CALL_PHONE = 0x03;
    private TextView tv_to_phone_num;
    private TextView tv_listen_phone_num;
    private RadioGroup radioGroup;
    private RelativeLayout rl_listen_phone;
    /**
     * Holds the answer phone shown in the listen label, not the call phone.
     */
    private String callPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_phone);
        initBaseView();

        titleText.setText(getString(R.string.manage_phone));
        showLeftTxtBtn(R.drawable.bg_back_selector);
        initView();
        initData();
        MainApplication.addActivity(this);
    }

    private void initView() {
        tv_to_phone_num = (TextView) findViewById(R.id.tv_to_phone_num);
        tv_listen_phone_num = (TextView) findViewById(R.id.tv_listen_phone_num);
        rl_listen_phone = (RelativeLayout) findViewById(R.id.rl_listen_phone);
        radioGroup = (RadioGroup) findViewById(R.id.rg_manage_phone_setting);

        radioGroup.setOnCheckedChangeListener(this);
        rl_listen_phone.setOnClickListener(this);
        // The call phone goes to the "to" label and the answer phone to the "listen" label.
        String tempPhone = MainApplication.currentOrgMember.getCallPhone();
        callPhone = MainApplication.currentOrgMember.getAnswerPhone();
        // When the member has no answer phone, as judged by AppUtil.isBlank, the person's mobile
        // is shown instead. The listen label keeps its layout text only when both are empty.
        if (AppUtil.isBlank(callPhone)) {
            callPhone = MainApplication.currentPerson.getMobile();
        }
        // Labels are overwritten only with non-empty values; otherwise they keep their layout
        // text.
        if (!TextUtils.isEmpty(tempPhone)) {
            tv_to_phone_num.setText(tempPhone);
        }
        if (!TextUtils.isEmpty(callPhone)) {
            tv_listen_phone_num.setText(callPhone);
        }
    }

    private void initData() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_listen_phone:
                // Returns early when AppUtil.isFastClick flags a quick repeat tap, so a double tap
                // does not start the editor twice.
                if (AppUtil.isFastClick()) return;
                Intent intent = new Intent(mContext, EditPhoneActivity.class);
                // The edited member comes back under the same "orgMember" key, which
                // onActivityResult reads.
                intent.putExtra("handler_type", "type_answer_phone");
                intent.putExtra("orgMember", MainApplication.currentOrgMember);
                mContext.startActivityForResult(intent, REQ_ANSWER_PHONE);
                AppUtil.transitionSlide(mContext);
                break;

        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        // A null message is ignored.
        if (msg == null) return;
        switch (msg.what) {
            case HANDLER_MODIFY_ANSWER:// 修改应答电话
                // Reads from currentOrgMember, which onActivityResult replaced before sending this
                // message, so the label shows the saved value.
                tv_listen_phone_num.setText(MainApplication.currentOrgMember.getAnswerPhone());
                break;
            case HANDLER_TOPHONE: {
                String toPhone = (String) msg.obj;
                tv_to_phone_num.setText(toPhone);
                break;
            }
            case HANDLER_CALL_PHONE: {
                String listenPhone = (String) msg.obj;
                tv_listen_phone_num.setText(listenPhone);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled editor, or any result other than RESULT_OK, changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case REQ_ANSWER_PHONE: {
                // Without data or a returned member there is nothing to save.
                if (data == null) {
                    return;
                }
                final OrgMember newMember = (OrgMember) data.getSerializableExtra("orgMember");
                if (newMember == null) {
                    return;
                }
                // The progress dialog stays up until the callback dismisses it, on both success
                // and failure.
                loadProgressDialog();
                // The phone comes from the edited member, but the ids come from the current
                // member. Concatenating with "" turns the numeric ids into Strings.
                ServerRequests.modifyPhoneAccount(newMember.getAnswerPhone(), "" + MainApplication.currentOrgMember.getProfileId(), "" + MainApplication.currentOrgMember.getMemberId(), new ServerRequests.ResultCallback() {

                    @Override
                    public void onResult(boolean result, Object Object) {
                        dismissProgressDialog();
                        if (result) {// 设置成功
                            mToast.show("修改成功！");
                            // The in-memory member is replaced before the DAO write, so the app
                            // state holds the new value even if that write throws.
                            MainApplication.currentOrgMember = newMember;

                            // DAO failures are only printed, and the refresh message is still sent
                            // afterwards.
                            try {
                                OrgMemberDaoImp.getInstance(mContext).updateOrgMemb(newMember);
                            } catch (UnloginException e) {
                                e.printStackTrace();
                            } catch (AccountException e) {
                                e.printStackTrace();
                            }

                            // The label is updated through mBaseHandler and handleBaseMessage, not
                            // inside the callback itself.
                            mBaseHandler.sendEmptyMessage(HANDLER_MODIFY_ANSWER);
                        } else {
                            mToast.show("修改失败！");
                        }
                    }
                });

                break;
            }
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        // Plays the slide-left transition after the base back-navigation handling.
        AppUtil.transitionSlideLeft(mContext);
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {  
                // Only the first event of a held Back key triggers HandleLeftNavBtn; repeats are
                // ignored. The method returns false for every key.
                if (event.getRepeatCount() == 0) {
                    HandleLeftNavBtn();
                }  
                return false;  
            }
            default:
                break;  
        }

        return false;  

    }
}
