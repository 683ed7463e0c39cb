/*
 * Drives the SMS-code step of a phone login or registration: it shows the formatted phone number,
 * runs a 60-second resend countdown, and fills the code in by itself when a matching SMS arrives.
 * Server calls answer through callbacks that post message codes to mBaseHandler, so
 * handleBaseMessage is the single place where UI changes, follow-up requests and login results
 * meet. The resend path may ask for an image captcha; the user's answer is sent with the next SMS
 * request and, if refused, a fresh image is fetched. A verified code either logs a registered user
 * in, guarded by a 15-second timeout message, or opens PerfectInfoActivity for a new user.
 */
package com.alverio.school.view.captcha.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alverio.cordova.CordovaManager;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CountDownTimer2;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.LoginHelper;
import com.alverio.school.util.ParseUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.alverio.school.view.dialog.ImageCaptchaDialog;
import com.alverio.school.view.view.CaptchaEditText;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action0;

public class InputCaptchaActivity extends BaseActivity implements View.OnClickListener {

    // ******************************** 标记数据 *******************************
    /**
     * 手机号
     */
    private String phone;
    /**
     * 是否已经注册
     */
    private boolean registered;
    /**
     * 图形验证码
     */
    private String imageCaptcha;
    /**
     * nextTip == 1 时表示验证码已经发送
     */
    private int nextTip;

    // ******************************** 界面控件指向 ******************************
    private TextView tvPhone;
    private CaptchaEditText cetCaptcha;
    private Button btnNextStep;
    /**
     * True while a delayed 3015 timeout message is pending from toEnterTorvodex; isSetTimeOut and
     * the 3015 case clear it so the timeout is posted at most once per attempt.
     */
    private boolean isSetTime15 = false;

    /**
     * 验证码计时
     */
    private CountDownTimer2 countDownTimer;

    /**
     * 重新获取验证码
     */
    private Button btnResendCaptcha;

    /**
     * 测试获取图形验证码
     */
    private Button btnTestCaptcha;
    /**
     * 图形验证码dialog
     */
    private ImageCaptchaDialog captchaDialog;

    // ******************************** 辅助数据 *********************************
    private ContentObserver smsObserver;

    /**
     * 更新UI
     */
    private static final int HANDLE_MSG_RECEIVE_SMS = 1;// 收到短信
    /**
     * Handler message codes 1 to 9 are raised inside this activity; the numeric codes from 3011
     * upward handled below are a separate set.
     */
    private static final int HANDLE_MSG_GET_CAPTCHA = 2;// 重新获取验证码
    public static final int HANDLE_MSG_CODE_OVER = 3;// 获取验证码次数过多
    public static final int HANDLE_MSG_CODE_WRONG = 4;// 验证码不正确
    public static final int HANDLE_MSG_VERIFY_SUCCESS = 5;// 验证成功
    public static final int HANDLE_MSG_SHOW_IMAGE_CAPTCHA = 6;//显示获取的图形验证码
    public static final int HANDLE_MSG_REGET_CAPTCHA = 7;//重新获取验证码
    public static final int HANDLE_MSG_REGET_CAPTCHA_SUCCESS = 8;//重新获取验证码成功的提示
    public static final int HANDLE_MSG_CHANGE_IMAGE_CAPTCHA = 9;//修改图形验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_captcha);
        // 设置状态栏颜色
        StatusBarUtil.setDefaultStatusBarColor(this);
        // 拿到传递过来的数据
        Intent intent = getIntent();
        // Each extra is read only if present, so a missing one keeps the field default: false,
        // null or 0.
        if (intent.hasExtra("registered"))
            registered = intent.getBooleanExtra("registered", false);
        if (intent.hasExtra("phone"))
            phone = intent.getStringExtra("phone");
        if (intent.hasExtra("nextTip"))
            nextTip = intent.getIntExtra("nextTip", 0);
        if (intent.hasExtra("imageCaptcha"))
            imageCaptcha = intent.getStringExtra("imageCaptcha");
        // 初始化界面
        initView();
        // 验证码计时
        countDownTimer = new CountDownTimer2(1 * 60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnResendCaptcha.setEnabled(false);
                String restTime = String.format(getString(R.string.resend_captcha_time),
                        millisUntilFinished / 1000);
                btnResendCaptcha.setText(restTime);
            }

            @Override
            public void onFinish() {
                btnResendCaptcha.setEnabled(true);
                btnResendCaptcha.setText(R.string.resend_captcha);
            }
        };
        // 开启计时
        if (AppUtil.isBlank(imageCaptcha))
            countDownTimer.start();
        // 开启监听
        smsObserver = new ContentObserver(mBaseHandler) {
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                mBaseHandler.sendEmptyMessage(HANDLE_MSG_RECEIVE_SMS);
            }
        };
        Uri uri = Uri.parse("content://sms");
        // Passing true also reports changes to descendant URIs under the SMS provider; the
        // observer must be unregistered in onDestroy.
        getContentResolver().registerContentObserver(uri, true, smsObserver);

        MainApplication.addActivity(InputCaptchaActivity.this);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 如果已经发送了验证码，需要提示下.
        if (nextTip == 1) {
            mToast.show("验证码已经发送，请勿重新获取");
        }
        // 弹出图形验证码
        if (!AppUtil.isBlank(imageCaptcha)) {
            showImageCaptcha();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering the observer and cancelling the countdown keep callbacks from reaching
        // views after the activity is gone.
        getContentResolver().unregisterContentObserver(smsObserver);
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initBaseView();
        titleText.setText(R.string.input_sms_captcha);
        showLeftTxtBtn(R.drawable.bg_back_selector);
        // 提示
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btnNextStep = (Button) findViewById(R.id.btn_next_step);
        btnResendCaptcha = (Button) findViewById(R.id.btn_resend_captcha);
        btnTestCaptcha = (Button) findViewById(R.id.btn_test_captcha);
        captchaDialog = new ImageCaptchaDialog(this);
        cetCaptcha = (CaptchaEditText) findViewById(R.id.cet_captcha);
        // The next-step button is enabled only while the input reports a successful check, so
        // toVerifyCaptcha runs only for input that passed it.
        cetCaptcha.setCaptchaListener(new CaptchaEditText.OnCaptchaCheckedListener() {

            @Override
            public void onCaptchaChecked(boolean success) {
                if (success) {
                    btnNextStep.setEnabled(true);
                } else {
                    btnNextStep.setEnabled(false);
                }
            }
        });
        // Splits an exact 11-digit number into 3-4-4 groups, e.g. 13812345678 becomes "138 1234
        // 5678"; any other length or a non-digit leaves the label empty.
        Pattern pattern = Pattern.compile("^(\\d{3})(\\d{4})(\\d{4})$");
        Matcher matcher = pattern.matcher(phone);
        String result = null;
        if (matcher.matches() && matcher.groupCount() == 3) {
            StringBuilder sb = new StringBuilder();
            sb.append(matcher.group(1)).append(" ")
                    .append(matcher.group(2)).append(" ")
                    .append(matcher.group(3));
            result = sb.toString();
        }
        tvPhone.setText(result == null ? "" : result);
        if (registered) {
            btnNextStep.setText(R.string.enter_torvodex);
        } else {
            btnNextStep.setText(R.string.register_data);
        }
        btnNextStep.setOnClickListener(this);
        btnResendCaptcha.setOnClickListener(this);
        btnTestCaptcha.setOnClickListener(this);
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case HANDLE_MSG_RECEIVE_SMS:
                // 提取短信验证码填充
                try {
                    // Reads the newest inbox message; a null result means no usable code, and any
                    // exception is only logged so that an unreadable inbox does not stop the
                    // screen.
                    String captcha = getCaptchaFromSms(this);
                    if (captcha != null) {
                        LogUtils.logInfo("Captcha", "getCaptchaFromSms: captcha found");
                        cetCaptcha.setCaptcha(captcha);
                    }
                } catch (Exception e) {
                    LogUtils.logError("Captcha", "验证码提取失败!");
                }
                break;
            case HANDLE_MSG_GET_CAPTCHA:
                // 重新获取验证码
                reGetCaptcha();
                break;
            case HANDLE_MSG_CODE_OVER:
                // 验证码次数过多
                String codeOver = getString(R.string.forget_get_code_over);
                mToast.show(codeOver);
                break;
            case HANDLE_MSG_CODE_WRONG:
                // 验证码不正确
                String codeWrong = getString(R.string.forget_get_code_wrong);
                mToast.show(codeWrong);
                break;
            // Registered users stay behind the progress dialog while login runs; new users have it
            // dismissed before moving on to fill in their details.
            case HANDLE_MSG_VERIFY_SUCCESS:
                if (registered) {
                    toEnterTorvodex();
                } else {
                    dismissProgressDialog();
                    toSetPassword();
                }
                break;
            case HANDLE_MSG_SHOW_IMAGE_CAPTCHA:
                showImageCaptcha();
                break;
            // The image captcha was rejected: the dialog shows its tip and a new image is
            // requested, and the progress dialog left open by reGetCaptcha(String) is closed in
            // that request's callback.
            case HANDLE_MSG_REGET_CAPTCHA:
                captchaDialog.showTip();
                resendCaptcha2();
                break;
            // The SMS was sent after the image captcha was accepted, so the countdown restarts and
            // the dialog closes.
            case HANDLE_MSG_REGET_CAPTCHA_SUCCESS:
                countDownTimer.start();
                captchaDialog.dismiss();
                break;
            case HANDLE_MSG_CHANGE_IMAGE_CAPTCHA:
                changeImageCaptcha();
                break;
            // Each numeric login result below clears the pending 15-second timeout through
            // isSetTimeOut, apart from 3015 and 3020.
            case 3011:
                dismissProgressDialog();
                DialogUtils.showColoredSureDialog(mContext, getString(R.string.login_fail),
                        getString(R.string.login_fail_again), getResources().getColor(R.color.login_forget_password),
                        this, null);
                isSetTimeOut();
                break;
            case 3014:
                MainApplication.finishLoginActivities();
                // Navigation waits for the reload callback; goToFunction gets 0 when the current
                // person's getImproved() is 0, otherwise 3.
                CordovaManager.getInstance().reloadWithCallback(new Action0() {
                    @Override
                    public void call() {
                        isSetTimeOut();
                        dismissProgressDialog();
                        LoginHelper.goToFunction(MainApplication.currentPerson.getImproved() == 0 ? 0 : 3, InputCaptchaActivity.this, true,
                                WelcomeActivity.chatmsgs, null);

                    }
                });
                break;
            // 3015 is the delayed message posted by toEnterTorvodex; if no other result has
            // cleared the flag within 15 seconds, it only closes the progress dialog.
            case 3015:
                LogUtils.logInfo("loginfail", "\u767b\u5f555555555555555");
                if (isSetTime15) {
                    dismissProgressDialog();
                    isSetTime15 = false;
                }
                break;
            case 3016:
            case 3017:
                dismissProgressDialog();
                isSetTimeOut();
                break;
            case 3018:
                isSetTimeOut();
                dismissProgressDialog();
                break;
            case 3019:
                DialogUtils.showSureDialog(mContext,
                        mContext.getString(R.string.login_fail),
                        mContext.getString(R.string.login_wrong_no),
                        mContext, null);
                isSetTimeOut();
                dismissProgressDialog();
                break;
            case 3020:
                // Repeats the login with the same phone and the code currently in the input,
                // reporting to the same handler.
                LoginHelper.loginWithType(phone, cetCaptcha.getCaptcha(), XmppManager.LoginType.phone_vertify_code, mContext, mBaseHandler);
                break;
            default:
                break;
        }
    }

    /**
     * Removes a pending 3015 so a late timeout cannot dismiss a dialog that belongs to a later
     * step.
     */
    private void isSetTimeOut() {
        if (isSetTime15) {
            mBaseHandler.removeMessages(3015);
            isSetTime15 = false;
        }
    }

    private void resendCaptcha() {
        // Repeated fast taps are dropped, so only one request and one countdown start per burst.
        if (AppUtil.isFastClick())
            return;
        countDownTimer.start();
        loadProgressDialog(getString(R.string.wait), R.style.CustomProgressDialog2);
        ServerRequests.requestCaptcha(phone, registered, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                if (!success) {
                    dismissProgressDialog();
                    // 获取图形验证码失败
                    String fail = getString(R.string.update_paw_get_code_wrong);
                    mToast.show(fail);
                } else {
                    String imageCode = "";
                    int exceeded = -1;
                    // Fields come from the "image-code" and "exceeded" keys; a null or non-Map
                    // result leaves an empty image code and exceeded at -1.
                    if (data != null && data instanceof Map) {
                        Map map = (Map) data;
                        imageCode = ParseUtils.nullToEmpty((String) map.get("image-code"));
                        exceeded = ParseUtils.parseIntOrZero((String) map.get("exceeded"));
                        LogUtils.logInfo("Captcha", "imageCode: " + imageCode + ", exceeded: " + exceeded);
                    }
                    // The two checks are independent. For example, an empty image code with
                    // exceeded "0" posts HANDLE_MSG_GET_CAPTCHA, which requests the SMS without an
                    // image captcha; exceeded 1 shows the limit toast, and a non-empty image code
                    // is stored and shown in the dialog.
                    if (AppUtil.isBlank(imageCode) && exceeded == 0) {
                        // 重新获取验证码
                        mBaseHandler.sendEmptyMessage(HANDLE_MSG_GET_CAPTCHA);
                    }
                    if (exceeded == 1) {
                        dismissProgressDialog();
                        captchaDialog.dismiss();
                        mToast.show("获取次数过多，无法获取验证码");
                    } else if (!AppUtil.isBlank(imageCode)) {
                        dismissProgressDialog();
                        // 显示图形验证码
                        imageCaptcha = imageCode;
                        mBaseHandler.sendEmptyMessage(HANDLE_MSG_SHOW_IMAGE_CAPTCHA);
                    }
                }
            }
        });
    }

    /**
     * Same result handling as resendCaptcha, but with no fast-click guard, countdown or progress
     * dialog of its own; it is used from the image-captcha dialog, where the caller shows the
     * progress dialog when needed.
     */
    private void resendCaptcha2() {
        ServerRequests.requestCaptcha(phone, registered, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                if (!success) {
                    dismissProgressDialog();
                    // 获取图形验证码失败
                    String fail = getString(R.string.update_paw_get_code_wrong);
                    mToast.show(fail);
                } else {
                    String imageCode = "";
                    int exceeded = -1;
                    if (data != null && data instanceof Map) {
                        Map map = (Map) data;
                        imageCode = ParseUtils.nullToEmpty((String) map.get("image-code"));
                        exceeded = ParseUtils.parseIntOrZero((String) map.get("exceeded"));
                        LogUtils.logInfo("Captcha", "imageCode: " + imageCode + ", exceeded: " + exceeded);
                    }
                    if (AppUtil.isBlank(imageCode) && exceeded == 0) {
                        // 重新获取验证码
                        mBaseHandler.sendEmptyMessage(HANDLE_MSG_GET_CAPTCHA);
                    }
                    if (exceeded == 1) {
                        dismissProgressDialog();
                        captchaDialog.dismiss();
                        mToast.show("获取次数过多，无法获取验证码");
                    } else if (!AppUtil.isBlank(imageCode)) {
                        dismissProgressDialog();
                        // 显示图形验证码
                        imageCaptcha = imageCode;
                        mBaseHandler.sendEmptyMessage(HANDLE_MSG_SHOW_IMAGE_CAPTCHA);
                    }
                }
            }
        });
    }


    /**
     * 不带图形验证码重新获取短信验证码
     */
    private void reGetCaptcha() {
        // The progress dialog is dismissed on both outcomes because resendCaptcha opened it before
        // this request was chained; only failure shows a toast.
        ServerRequests.requestVerificationCodeByType("", registered, phone, "", new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                dismissProgressDialog();
                if (!success) {
                    // 重新获取验证码失败
                    String resend = getString(R.string.update_paw_get_code_wrong);
                    mToast.show(resend);
                }
            }
        });
    }

    /**
     * Sends the user's image-captcha answer along with the SMS request; the callback only posts
     * messages, leaving UI changes to handleBaseMessage.
     */
    private void reGetCaptcha(String imageCode) {
        loadProgressDialog(getString(R.string.wait), R.style.CustomProgressDialog2);
        ServerRequests.requestVerificationCodeByType("", registered, phone, imageCode, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                if (!success) {
                    mBaseHandler.sendEmptyMessage(HANDLE_MSG_REGET_CAPTCHA);
                } else {
                    dismissProgressDialog();
                    mBaseHandler.sendEmptyMessage(HANDLE_MSG_REGET_CAPTCHA_SUCCESS);
                }
            }
        });
    }

    private void toEnterTorvodex() {
        String captcha = cetCaptcha.getCaptcha();
        // 设置15秒超时
        if (!isSetTime15) {
            mBaseHandler.sendEmptyMessageDelayed(3015, 15 * 1000);
            isSetTime15 = true;
        }
        LoginHelper.loginWithType(phone, captcha, XmppManager.LoginType.phone_vertify_code, mContext, mBaseHandler);
    }

    private void showImageCaptcha() {
        // Cancelling and then calling onFinish by hand re-enables the resend button and restores
        // its label while the dialog is up.
        countDownTimer.cancel();
        countDownTimer.onFinish();
        captchaDialog.updateCaptcha(imageCaptcha);
        captchaDialog.showWithListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Button code 1 asks for a new image; code 2 submits the typed image captcha to
                // request the SMS.
                switch (which) {
                    case 1:
                        // 重新获取图形验证码
                        loadProgressDialog(getString(R.string.wait), R.style.CustomProgressDialog2);
                        resendCaptcha2();
                        break;
                    case 2:
                        // 获取验证码
                        String captcha = captchaDialog.getCaptcha();
                        reGetCaptcha(captcha);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void changeImageCaptcha() {
        // Redraws the open dialog with the stored imageCaptcha without showing it again or
        // touching the countdown.
        captchaDialog.updateCaptcha(imageCaptcha);
    }

    private void toSetPassword() {
        Intent intent = new Intent(this, PerfectInfoActivity.class);
        // Only the phone number goes on to PerfectInfoActivity; this activity stays on the back
        // stack.
        intent.putExtra("phone", phone);
        startActivity(intent);
        AppUtil.transitionSlide(this);
    }

    /**
     * The progress text is the login message for registered users and the generic wait message
     * otherwise; it stays up on success until the next step closes it.
     */
    private void toVerifyCaptcha() {
        if (registered) {
            loadProgressDialog(getString(R.string.login_loading), R.style.CustomProgressDialog2);
        } else {
            loadProgressDialog(getString(R.string.wait), R.style.CustomProgressDialog2);
        }
        final String captcha = cetCaptcha.getCaptcha();
        ServerRequests.setVerificationCodeByType(GeneralManager.getServiceGroup(),
                registered, phone, captcha, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {
                        if (!success) {
                            dismissProgressDialog();
                            // Failure data whose string form is empty maps to
                            // HANDLE_MSG_CODE_OVER, and any other text maps to
                            // HANDLE_MSG_CODE_WRONG.
                            if (data.toString().equals("")) {
                                // 验证码过期
                                mBaseHandler.sendEmptyMessage(HANDLE_MSG_CODE_OVER);
                            } else {
                                // 验证码不正确
                                mBaseHandler.sendEmptyMessage(HANDLE_MSG_CODE_WRONG);
                            }
                        } else {
                            mBaseHandler.sendEmptyMessage(HANDLE_MSG_VERIFY_SUCCESS);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                toVerifyCaptcha();
                break;
            case R.id.btn_resend_captcha:
                resendCaptcha();
                break;
            case R.id.btn_test_captcha:
                showImageCaptcha();
                break;
            default:
                break;
        }
    }

    /**
     * 读取最新一条短信中的验证码
     */
    private String getCaptchaFromSms(Context context) {
        Uri uri = Uri.parse("content://sms/inbox");
        // No sort order is passed, so "latest" means the first row the SMS provider returns.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String body = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndex("address"));
                    body = cursor.getString(cursor.getColumnIndex("body"));
                    // A message without the fixed marker text is ignored, so codes from other
                    // senders are not filled in.
                    if (!body.contains("U脉")) {
                        body = null;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // Codes are taken as exactly four digits.
        return getCaptcha(body, 4);
    }

    /**
     * 提取短信中指定位数的数字验证码
     */
    private String getCaptcha(String sms, int length) {
        // The lookarounds demand a run of exactly length digits with no digit on either side; with
        // length 4, "code 4821, valid 5 min" gives "4821", while "123456" gives nothing.
        String reg = "(?<![0-9])([0-9]{" + length + "})(?![0-9])";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(sms);
        // Returns on the first match, so only the earliest qualifying run counts; null means none
        // was found.
        while (matcher.find()) {
            return matcher.group(0);
        }
        return null;
    }
}
