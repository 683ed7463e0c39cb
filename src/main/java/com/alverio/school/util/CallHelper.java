/*
 * Places a call to a contact either through the device dialer or through a server click-to-call
 * request, then shows the result in the UI. call() picks the callee number, and
 * shouldUseSystemDialer() picks the path from preferences stored for the current profile. The
 * dialer path needs the CALL_PHONE permission; the network path sends the request and turns the
 * server reply into a local message code. Those codes go through a Handler into
 * handleCallResult(), which opens CallActivity, shows a toast or shows a dialog, using the
 * activity and person that call() stored.
 */
package com.alverio.school.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.view.activity.account.MyAccountActivity;
import com.alverio.school.view.activity.dial.CallActivity;
import com.alverio.school.view.activity.mine.SwitchPhoneAccountActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.call.packet.CallPacket;
import com.torvodex.umtv.simplexmpp.protocol.call.packet.ClickToCallPacket;

/**
 * 功能描述：网络拨打电话
 */
public class CallHelper {

    /**
     * Created on first use by getInstance(); the public constructor still allows separate
     * instances, and those share the static callInProgress flag.
     */
    private static CallHelper instance;
    /**
     * Rebuilt on every call(); it carries the permission-failure code and the server result codes
     * to handleCallResult().
     */
    private Handler handler;
    /**
     * This field and activity are set by call() and read when a result arrives, so a result is
     * shown for the person and activity stored by the latest call().
     */
    private PersonInfo personInfo;
    private Activity activity;
    /**
     * Static, so a pending network call from any instance blocks a second one until its server
     * callback clears the flag; the dialer path neither checks nor sets it.
     */
    private static boolean callInProgress;
    private ToastUtils toast;

    // 日志标识
    private final String logTag = "CallUtils";

    public CallHelper() {

    }

    public static CallHelper getInstance() {
        if (instance == null) {
            instance = new CallHelper();
        }

        return instance;
    }

    /**
     * 拨打电话：使用系统拨号或网络点对点拨打
     *
     * @param personInfo
     * @param activity
     */
    public void call(final PersonInfo personInfo, Activity activity) {
        // These fields must be set before any message is sent, since handleCallResult() and
        // showCallFailed() read them.
        this.activity = activity;
        toast = ToastUtils.getInstance(activity);
        this.personInfo = personInfo;
        // 被叫号码
        String henumber = personInfo.getMobile();
        if (personInfo.getType() == 1) {
            if ("".equals(personInfo.getTel()) || personInfo.getTel() == null) {
                henumber = personInfo.getMobile();
            } else {
                henumber = personInfo.getTel();
            }

        }
        // This constructor binds the Handler to the Looper of the thread that runs call(), so that
        // thread needs one, and messages sent from the server callback are handled on it.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleCallResult(msg);
                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing here.
                return false;
            }
        });

        // The dialer path returns right after starting the call, so it never reaches the network
        // request or the busy flag.
        if (shouldUseSystemDialer()) {
            /**
             * 权限检测
             */
            boolean permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
            if (!permission) {
                //权限检测失败
                handler.sendEmptyMessage(1008);
                return;
            }
            // ACTION_CALL dials at once without the dialer's confirmation screen, which is why the
            // permission check above must pass first.
            activity.startActivity(new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + henumber)));
            return;
        } else {
            // While a request is pending, a repeat call() is dropped with no feedback.
            if (callInProgress) {
                return;
            }
            callInProgress = true;
            // 进行网络点对点拨打
            ServerRequests.clickToCall(MainApplication.currentPerson.getJid(),
                    MainApplication.currentPerson.getMobile(), henumber, 0, new ServerRequests.ResultCallback() {

                        @Override
                        public void onResult(boolean result, Object desc) {
                            // On success the packet, when it is a ClickToCallPacket, supplies the
                            // number and call id that travel with code 999 to CallActivity.
                            if (result) {

                                String torvodex_tel = "";
                                String call_id = "";
                                // When desc is not a ClickToCallPacket, both extras go to CallActivity as
                                // empty strings.
                                if (desc instanceof ClickToCallPacket) {
                                    ClickToCallPacket clickToCallPacket = (ClickToCallPacket) desc;
                                    torvodex_tel = clickToCallPacket.getTorvodex_tel();
                                    call_id = clickToCallPacket.getCallId();
                                }

                                // 启动拨打电话界面
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("torvodex_tel", torvodex_tel);
                                bundle.putString("callid", call_id);
                                msg.setData(bundle);
                                msg.what = 999;
                                handler.sendMessage(msg);
                            } else {
                                // A missing failure description is treated as "0140101", so it
                                // maps to code 1000.
                                if (desc == null) {
                                    desc = "0140101";
                                }

                                // Each known server code maps to one local code, 1000 to 1007 or
                                // 1009; for example "0140113" gives 1007. An unknown code leaves
                                // what at 0, which handleCallResult() ignores, so the user sees
                                // nothing.
                                Message msg = new Message();
                                if ("0140101".equals(desc.toString())) {
                                    msg.what = 1000;
                                } else if ("0140102".equals(desc.toString())) {
                                    msg.what = 1001;
                                } else if ("0140103".equals(desc.toString())) {
                                    msg.what = 1002;
                                } else if ("0140111".equals(desc.toString())) {
                                    msg.what = 1003;
                                } else if ("0140500".equals(desc.toString())) {
                                    msg.what = 1004;
                                } else if ("0140110".equals(desc.toString())) {
                                    msg.what = 1005;
                                } else if ("0140112".equals(desc.toString())) {
                                    msg.what = 1006;
                                } else if ("0140113".equals(desc.toString())) {
                                    msg.what = 1007;
                                } else if("0140005".equals(desc.toString())) {
                                    msg.what = 1009;
                                }

                                handler.sendMessage(msg);
                            }

                            // Cleared after both success and failure, once the message is queued,
                            // so the next call() can go ahead.
                            callInProgress = false;
                        }

                    }, activity);
        }

    }

    /**
     * Code 999 opens the call screen as a success; 1000 to 1004 show a toast, log and open it as a
     * failure; 1005 to 1007 show dialogs; 1008 and 1009 only toast. The one Intent is filled
     * either here or later inside a dialog listener when the user taps a button.
     */
    public void handleCallResult(Message msg) {
        Intent intent = new Intent();
        switch (msg.what) {
            case 999:
                // 启动拨打电话界面
                intent.setClass(activity, CallActivity.class);
                intent.putExtra("state", "success");
                intent.putExtra("personInfo", personInfo);
                Bundle bundle = msg.getData();
                // The bundle holds empty strings, not nulls, when the server packet was of another
                // type.
                if (bundle != null) {
                    intent.putExtra("torvodex_tel", bundle.getString("torvodex_tel"));
                    intent.putExtra("callid", bundle.getString("callid"));
                }
                activity.startActivity(intent);
                AppUtil.transitionSlide(activity);
                break;
            case 1000:
                toast.showMessage("参数错误");

                LogUtils.logInfo(logTag, "参数错误");

                // The failure screen still gets the person, so it can show who was being called.
                showCallFailed(intent);
                break;
            case 1001:
                toast.showMessage("主叫号码错误");

                LogUtils.logInfo(logTag, "主叫号码错误");

                showCallFailed(intent);
                break;
            case 1002:
                toast.showMessage("被叫号码错误");

                LogUtils.logInfo(logTag, "被叫号码错误");

                showCallFailed(intent);
                break;
            case 1003:
                toast.showMessage("语音功能不可用");

                LogUtils.logInfo(logTag, "语音功能不可用");

                showCallFailed(intent);
                break;
            case 1004:
                toast.showMessage("服务器内部错误");

                LogUtils.logInfo(logTag, "服务器内部错误");

                showCallFailed(intent);
                break;
            case 1005:
                LogUtils.logInfo(logTag, "余额不足");

                // The positive button opens the account selection screen; the negative button
                // opens the account screen and also finishes the current activity.
                DialogUtils.showCancelDialog("当前消费账户余额为0，无法拨打电话", "设置", "充值", activity,
                        new DialogUtils.CancelDialogListener() {
                            @Override
                            public void onPositive() {
                                // 跳转设置消费账户界面
                                intent.setClass(activity, SwitchPhoneAccountActivity.class);
                                activity.startActivity(intent);
                                AppUtil.transitionSlide(activity);
                            }

                            @Override
                            public void onNegative() {
                                // 跳转到充值界面
                                intent.setClass(activity, MyAccountActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                AppUtil.transitionSlide(activity);
                            }
                        });
                break;
            case 1006:
                LogUtils.logInfo(logTag, "未设置消费账户");

                // The negative button does nothing in this dialog.
                DialogUtils.showCommonDialog("你尚未选择默认消费账号", "去设置", "取消", activity,
                        new DialogUtils.CancelDialogListener() {
                            @Override
                            public void onPositive() {
                                // 跳转设置消费账户界面
                                intent.setClass(activity, SwitchPhoneAccountActivity.class);
                                activity.startActivity(intent);
                                AppUtil.transitionSlide(activity);
                            }

                            @Override
                            public void onNegative() {

                            }
                        });

                break;
            case 1007:
                LogUtils.logInfo(logTag, "你没有公费电话拨打权限，如有需要，请联系企业管理员");

                // Both callbacks are empty, so this dialog only informs.
                DialogUtils.showCommonDialog("你没有公费电话拨打权限，如有需要，请联系企业管理员", "知道了", "", activity,
                        new DialogUtils.CancelDialogListener() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {

                            }
                        });

                break;
            case 1008:
                toast.showToast("没有打电话权限");
                break;
            case 1009:
                toast.showToast("没有操作权限");
                break;
            default:
                break;
        }
    }

    /**
     * Both preference keys end with the profile id, so each profile keeps its own choice. The
     * result is true when both stored values are blank, or when the local value equals "phone";
     * for example a blank default with local "phone" uses the dialer, while a non-blank default
     * with any other local value uses the network call.
     */
    public boolean shouldUseSystemDialer() {

        String localAccountName = PrefsUtil.getString3(MainApplication.getContext(), "phone_account_default" + GeneralManager.getProfileId2(),
                "star_prefsname");

        String phoneAccount = PrefsUtil.getString2(MainApplication.getContext(), "phone_account_local" + GeneralManager.getProfileId2(), "phone",
                "star_prefsname");

        if ((AppUtil.isBlank(localAccountName) && AppUtil.isBlank(phoneAccount))
                || phoneAccount.equals("phone")) {
            // 先判断该账户是否按下使用系统通信录选项

            // 或者默认账户和人员选择账户都为空的情况下
            return true;
        }

        return false;
    }

    /**
     * Yields "phone" whenever the dialer path applies; otherwise the default-account value stored
     * for the current profile.
     */
    public String getCallAccountType() {
        if (shouldUseSystemDialer()) {
            return "phone";
        } else {
            return PrefsUtil.getString2(MainApplication.getContext(), "phone_account_default" + GeneralManager.getProfileId2(),
                    "", "star_prefsname");
        }
    }

    /**
     * Shared by codes 1000 to 1004; unlike the success case it sets state "fail" and passes no
     * call number or id.
     */
    private void showCallFailed(Intent intent) {
        // 启动拨打电话界面
        intent.setClass(activity, CallActivity.class);
        intent.putExtra("state", "fail");
        intent.putExtra("personInfo", personInfo);
        activity.startActivity(intent);
        AppUtil.transitionSlide(activity);
    }
}
