/*
 * Shows one phone-book contact's details: avatar, name, company and job, one row per phone number
 * with its friend, add or invite state, and the address and email lists. From each row the user
 * can call, message, add or invite. When opened with the checkbox flag, the screen instead lets
 * the user pick one number and returns it to the caller. onCreate reads the contact from the
 * intent, and initView posts SHOW_DATA to draw it at once. It also starts getRelation on an
 * executor thread; getRelation asks the server about the contact's mobiles, updates the relations
 * and the local database, and posts SHOW_DATA again to redraw. Row clicks and server callbacks
 * reach the UI through mBaseHandler and handleBaseMessage, keyed by the message constants below.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.CallHelper;
import com.alverio.school.util.ContactConfig;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.account.MyAccountActivity;
import com.alverio.school.view.activity.mine.SwitchPhoneAccountActivity;
import com.alverio.school.view.fragment.ContactListFragment;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactRelationDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QuerySmsBalancePacket;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * mContext, mBaseHandler, titleText, mToast, initBaseView and showMissingPermissionDialog are not
 * declared here and come from BaseActivity. handleBaseMessage receives whatever is posted to
 * mBaseHandler.
 */
public class PContactDetailsActivity extends BaseActivity {

    private ImageView iv_pcontact_head;
    private TextView tv_pcontact_name;
    private TextView tv_pcontact_company;
    /**
     * Each ll_content_* view is a whole section that is hidden when it has nothing to show. The
     * matching ll_phones, ll_emils and ll_address views hold the inflated rows and are emptied
     * before each redraw.
     */
    private LinearLayout ll_content_phones;
    private LinearLayout ll_phones;
    private LinearLayout ll_content_emails;
    private LinearLayout ll_emils;
    private LinearLayout ll_content_address;
    private LinearLayout ll_address;
    private ImageLoader imageLoader;
    /**
     * Comes from the "phoneContact" intent extra. getRelation sets relation fields and the avatar
     * on this same object before asking for a redraw.
     */
    private PhoneContact phoneContact;
    /**
     * Taken once in onCreate from phoneContact and never reassigned. setDataShow builds one phone
     * row per entry.
     */
    private List<PhoneContactRelation> phoneContactRelations;
    /**
     * Labels are matched to addresses by position: the first address gets index 0, the second
     * index 1, and every address from the third on gets index 2.
     */
    String addressLabels[] = { "公司地址", "家庭地址", "其他地址" };
    /**
     * Used the same way for emails: labels 0 and 1 go to the first two emails, and label 2 goes to
     * the third and all later ones.
     */
    String emailLabels[] = { "工作邮箱", "个人邮箱", "其他邮箱" };

    /**
     * A single shared instance. Each row's message button overwrites it, and the
     * CLICK_TOSMS_SUCCESS case passes it to ChatActivity, so it holds the last row that was
     * tapped.
     */
    ChatEntity chatEntity = new ChatEntity();
    /**
     * The constants from here to SMS_LOCTION are the `what` codes sent through mBaseHandler. Each
     * one is handled by its own case in handleBaseMessage.
     */
    private static final int SMS_FAIL_NOT_SETTING = 4372;//未设置默认消费账号
    private static final int CLICK_TOSMS_SUCCESS = 4373;//余额大于0,去短信界面
    private static final int SMS_FAIL_LACK_OF_MONEY = 4374;//余额0,不能发短信
    private static final int SMS_FAIL_NOT_UNKNOW = 4375;//未知原因
    private static final int SHOW_DATA = 4376; //更新联系人数据
    /**
     * Sent when no paid account is in use. It opens the system SMS app instead of the in-app chat.
     */
    private static final int SMS_LOCTION = 4377; //未选择消费账号

    /**
     * Needs the "phoneContact" extra. The optional "hasCheckBox" extra switches the screen to
     * picker mode.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcontact_details);
        StatusBarUtil.setDefaultStatusBarColor(this);
        this.imageLoader = ImageLoader.getInstance();
        // When true, rows return their number to the caller instead of showing call, message and
        // invite actions, and the address and email sections stay hidden.
        hasCheckBox = getIntent().getBooleanExtra("hasCheckBox", false);
        phoneContact = (PhoneContact) getIntent().getSerializableExtra("phoneContact");
        phoneContactRelations = phoneContact.getPhoneContactRelations();
        // A contact without an id closes the screen.
        if (AppUtil.isBlank(phoneContact.getContactId())) {
            finish();
        }
        initView();
        // CALL_PHONE is a runtime permission from API 23. The request code 805 is matched in
        // onRequestPermissionsResult, and only a denial gets a reaction there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsChecker checker = new PermissionsChecker(mContext);
            String CALL_PHONE_PERMISSION = android.Manifest.permission.CALL_PHONE;
            String[] permissions = new String[] { CALL_PHONE_PERMISSION };
            if (checker.lacksAnyPermission(permissions)) {
                requestPermissions(permissions, 805);
            }
        }
    }

    /**
     * The view lookups must come before SHOW_DATA is handled, because setDataShow uses every one
     * of these fields.
     */
    @SuppressLint("NewApi") private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(R.string.details);
        iv_pcontact_head = (ImageView) findViewById(R.id.iv_pcontact_head);
        tv_pcontact_name = (TextView) findViewById(R.id.tv_pcontact_name);
        tv_pcontact_company = (TextView) findViewById(R.id.tv_pcontact_company);
        ll_content_phones = (LinearLayout) findViewById(R.id.ll_content_phones);
        ll_phones = (LinearLayout) findViewById(R.id.ll_phones);
        ll_content_emails = (LinearLayout) findViewById(R.id.ll_content_emails);
        ll_emils = (LinearLayout) findViewById(R.id.ll_emils);
        ll_content_address = (LinearLayout) findViewById(R.id.ll_content_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        // Posting through the handler instead of calling setDataShow directly defers the first
        // draw to a later pass of the main loop. It uses the intent's data as it stands, before
        // the server lookup returns.
        mBaseHandler.sendEmptyMessage(SHOW_DATA);

        // The lookup must stay off the main thread. getRelation's server callback later posts
        // SHOW_DATA so the redraw happens back on the handler's thread.
        BackgroundTask task = new BackgroundTask() {

            @Override public void run() {
                super.run();
                // The executor thread gets its own Looper before the lookup runs, so code needing
                // one on this thread can work. A pooled thread keeps the one an earlier opening
                // made. The looper is quit once the lookup is sent, so loop() runs what was
                // posted to it and hands the thread back to the pool.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                getRelation(mContext, phoneContact);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        };
        ThreadUtil.executor.execute(task);
    }

    /**
     * Rebuilds the whole screen from phoneContact and phoneContactRelations. The row containers
     * are emptied first, so running it twice (first draw and after the lookup) does not duplicate
     * rows.
     */
    private void setDataShow() {
        // A blank avatar is passed to the image loader as an empty string. The display options
        // come from AppUtil.getStatusImageOptions(-1).
        String imgPath =
                AppUtil.isBlank(phoneContact.getAvator()) ? "" : phoneContact.getAvator();
        imageLoader.displayImage(imgPath, iv_pcontact_head, AppUtil.getStatusImageOptions(-1));
        String showmobile = "";
        if (phoneContactRelations != null && phoneContactRelations.size() > 0) {
            ll_content_phones.setVisibility(View.VISIBLE);
            // The first number is kept as the title fallback. It is used only when the contact's
            // name is blank.
            showmobile = phoneContactRelations.get(0).getMobile();
            ll_phones.removeAllViews();
            for (final PhoneContactRelation relation : phoneContactRelations) {
                final RelativeLayout relativeLayout = (RelativeLayout) (mContext.getLayoutInflater
                        ().inflate(R.layout.item_pcontact_details_phones, null));
                final CheckBox box = (CheckBox) relativeLayout.findViewById(R.id.cb_select_people);
                final TextView tv_mobile = (TextView) relativeLayout.findViewById(R.id.tv_pcontact_name);
                final int re = relation.getRelation();
                final ImageView tvLag = (ImageView) relativeLayout.findViewById(R.id.iv_add);
                final ImageButton ibtnphone = (ImageButton) relativeLayout.findViewById(R.id.ibtn_phone);
                final ImageButton ibtnmessage =
                        (ImageButton) relativeLayout.findViewById(R.id.ibtn_message);
                final LinearLayout rl_invite = (LinearLayout) relativeLayout.findViewById(R.id.ll_add);
                final TextView tv_add = (TextView) relativeLayout.findViewById(R.id.tv_add);
                // Reads the "<relation>_<millis>" record that a successful add or invite saves
                // under a key made of the profile id and this mobile. A blank value leaves lastRe
                // at -1 and cha at 0, so no waiting label is shown.
                String constraints = PrefsUtil.getString2(mContext,
                        "jkey_contact_onclick_relation" + GeneralManager.getProfileId2() + "_" + relation.getMobile(),
                        "", "star_prefsname");
                int lastRe = -1;
                long cha = 0;
                if (!AppUtil.isBlank(constraints)){
                    String[] data = constraints.split("_");
                    // Example: a record saved 5,000,000 ms ago gives cha = 5,000,000. A timestamp
                    // in the future is clamped to 0, which then fails the `cha != 0` test below.
                    lastRe = Integer.parseInt(data[0]);
                    cha = System.currentTimeMillis()-Long.parseLong(data[1]);
                    if (cha<0){
                        cha = 0;
                    }
                }
                // A probe holding only the profile id, used to test membership in
                // ContactListFragment.friendBeans. It stays null when the relation has no profile
                // id.
                FriendBean friendBean = null ;
                if (relation!=null&&relation.getProfileID()!=null){
                    friendBean = new FriendBean();
                    friendBean.setProfileId(Long.parseLong(relation.getProfileID()));
                }
                // Relation codes as getRelation assigns them: 0 means already a friend, 1 means
                // server flag 0, 2 means flag 1, and 4 means anything else. A friend (by code or
                // by list membership) gets the friend badge and no button. Code 1 gets the app
                // logo and an Add button. Any other code with a profile id gets a green Invite
                // button, and a row with no profile id gets neither.
                if (re == 0 || (friendBean!=null
                        && ContactListFragment.friendBeans.contains(friendBean))) {
                    rl_invite.setVisibility(View.GONE);
                    tvLag.setImageResource(R.drawable.phone_contact_friend);
                    tvLag.setVisibility(View.VISIBLE);
                } else {
                    if (re == 1) {
                        rl_invite.setVisibility(View.VISIBLE);
                        tv_add.setText(R.string.add);
                        tvLag.setVisibility(View.VISIBLE);
                        tvLag.setImageResource(R.drawable.phone_contact_logo);
                        rl_invite.setBackgroundResource(R.drawable.white_button);
                        tv_add.setTextColor(getResources().getColor(R.color.label_normal));
                    } else if (relation.getProfileID()!=null){
                        tvLag.setVisibility(View.GONE);
                        rl_invite.setVisibility(View.VISIBLE);
                        tv_add.setText("邀请");
                        rl_invite.setBackgroundResource(R.drawable.btn_green_selector);
                        tv_add.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        tvLag.setVisibility(View.GONE);
                        rl_invite.setVisibility(View.GONE);
                    }
                }
                // Shows "wait confirm" for up to 24 hours (86,400,000 ms) after a successful
                // request, but only while the relation code still matches the saved one. For
                // example, a request saved under code 2 stops showing the label once the server
                // reports code 1.
                if (cha != 0 && cha < 24 * 60 * 60 * 1000 && lastRe == re) {
                    tv_add.setText(R.string.wait_confirm);
                }
                tv_mobile.setText(relation.getShowMobile());
                // Normal mode. A tap on the row and a tap on the phone button run the same call
                // code, built from the contact's name and avatar and this row's mobile, with sex
                // set to -1.
                if (!hasCheckBox) {
                    box.setVisibility(View.GONE);
                    relativeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override public void onClick(View arg0) {
                            PersonInfo pi = new PersonInfo();
                            pi.setName(phoneContact.getName());
                            pi.setMobile(relation.getMobile());
                            pi.setSex(-1);
                            pi.setHeadIconUrl(phoneContact.getAvator());
                            CallHelper.getInstance().call(pi, mContext);
                        }
                    });
                    ibtnphone.setOnClickListener(new View.OnClickListener() {

                        @Override public void onClick(View arg0) {
                            PersonInfo pi = new PersonInfo();
                            pi.setName(phoneContact.getName());
                            pi.setMobile(relation.getMobile());
                            pi.setSex(-1);
                            pi.setHeadIconUrl(phoneContact.getAvator());
                            CallHelper.getInstance().call(pi, mContext);
                        }
                    });
                    ibtnmessage.setOnClickListener(new View.OnClickListener() {

                        @Override public void onClick(View arg0) {
                            // The conversation id is "<own jid>/<profileId>@<service name>" and
                            // the jid is "<profileId>@<service name>". Both are built before the
                            // account check, because only the success case reads chatEntity.
                            chatEntity.setConversationId(GeneralManager.getUserJid2()
                                    + "/"
                                    + relation.getProfileID()
                                    + "@"
                                    + GeneralManager.getServiceName());
                            chatEntity.setConversationType(Message.Type.chat.toString());
                            chatEntity.setJid(relation.getProfileID()
                                    + "@"
                                    + GeneralManager.getServiceName());
                            chatEntity.setName(phoneContact.getName());
                            chatEntity.setIconUrl(phoneContact.getAvator());
                            chatEntity.setSex(-1);
                            // Two stored settings are keyed by profile id: the default paid
                            // account, and the local choice, which is read with "phone" as its
                            // fallback argument.
                            String phoneGateNumber = PrefsUtil.getString3(MainApplication.getContext(),
                                    "phone_account_default"
                                            + GeneralManager.getProfileId2(), "star_prefsname");
                            String phone_account_local =
                                    PrefsUtil.getString2(MainApplication.getContext(),
                                            "phone_account_local"
                                                    + GeneralManager.getProfileId2(), "phone", "star_prefsname");
                            // True when both settings are blank or the local choice equals
                            // "phone". In that case the system SMS app is opened and the server is
                            // not asked about a balance.
                            boolean is_locl =
                                    (AppUtil.isBlank(phoneGateNumber) && AppUtil.isBlank(phone_account_local))
                                            || phone_account_local.equals("phone");
                            if (is_locl) {
                                android.os.Message message = new android.os.Message();
                                message.what = SMS_LOCTION;
                                mBaseHandler.sendMessage(message);
                            } else {
                                // Asks the server for the SMS balance. A positive count leads to
                                // the in-app chat, a count of zero or less leads to the top-up
                                // dialog, and each of the two known failure codes maps to its own
                                // message.
                                ServerRequests.querySmsBalance(GeneralManager.getUserJid2(),
                                        GeneralManager.getServiceRecord(),
                                        new ServerRequests.ResultCallback() {
                                            @Override public void onResult(boolean success, Object data) {
                                                android.os.Message message = new android.os.Message();
                                                if (success) {
                                                    if (data instanceof QuerySmsBalancePacket) {
                                                        if (((QuerySmsBalancePacket) data).getItem()
                                                                .getSms()
                                                                > 0) {
                                                            message.what = CLICK_TOSMS_SUCCESS;
                                                        } else {
                                                            message.what = SMS_FAIL_LACK_OF_MONEY;
                                                        }
                                                    }
                                                } else {
                                                    // On failure the callback's data is treated as a
                                                    // String error code.
                                                    String code = (String) data;
                                                    if (TextUtils.equals("0140112", code)) {
                                                        message.what = SMS_FAIL_NOT_SETTING;
                                                    } else if (TextUtils.equals("0000001", code)) {
                                                        message.what = SMS_FAIL_NOT_UNKNOW;
                                                    }
                                                }
                                                // The result goes through the handler, so dialogs
                                                // and navigation happen in handleBaseMessage and not
                                                // inside the callback.
                                                mBaseHandler.sendMessage(message);
                                            }
                                        }, mContext);
                            }
                        }
                    });
                    // Captured so the success callback can build the same prefs key that
                    // setDataShow reads.
                    final String mobile = relation.getMobile();
                    rl_invite.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View arg0) {
                            // A zero deviceCode is treated as no network: only the no-network
                            // toast is shown and nothing is sent.
                            if (MainApplication.deviceCode != 0) {
                                boolean isAdd = true;
                                String cmd;
                                String value;
                                // Code 2 invites by the raw mobile number. Every other code sends
                                // "add" with "<profileId>@<service name>" as the value.
                                if (re == 2) {
                                    cmd = "invite";
                                    isAdd = false;
                                    value = relation.getMobile();
                                } else {
                                    cmd = "add";
                                    value = relation.getProfileID() + "@" + GeneralManager.getServiceName();
                                }
                                // An effectively final copy, so the callback's inner classes can
                                // read it.
                                boolean finalIsAdd = isAdd;
                                ServerRequests.inviteBuddy(cmd, value, new ServerRequests.ResultCallback() {
                                    @Override
                                    public void onResult(boolean success, Object data) {
                                        // The callback's thread is not assumed here, so the view
                                        // and toast work is moved onto the UI thread.
                                        mContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Success needs non-null data whose text is not the
                                                // literal "falied!". It then saves "<re>_<now>", so
                                                // the waiting label also shows on later openings
                                                // within 24 hours.
                                                if (success && data != null && !data.toString().equals("falied!")) {
                                                    PrefsUtil.putString(mContext,
                                                            "jkey_contact_onclick_relation" + GeneralManager.getProfileId2() + "_" + mobile,
                                                            re + "_" + System.currentTimeMillis(),
                                                            "star_prefsname");
                                                    tv_add.setText(R.string.wait_confirm);
                                                } else {
                                                    // On failure the server's text is shown when
                                                    // present, followed by a generic add-failed or
                                                    // invite-failed toast.
                                                    if (data != null) {
                                                        ToastUtils.getInstance(mContext).showToast(data.toString());
                                                    }
                                                    ToastUtils.getInstance(mContext)
                                                            .showToast(finalIsAdd ? "添加失败" : "邀请失败");
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                mToast.showToast(getString(R.string.no_net_notice));
                            }
                        }
                    });
                } else {
                    // Picker mode hides every action. A tap on the row returns the contact id and
                    // the row's displayed number with RESULT_OK, then closes the screen.
                    box.setVisibility(View.VISIBLE);
                    rl_invite.setVisibility(View.GONE);
                    ibtnmessage.setVisibility(View.GONE);
                    ibtnphone.setVisibility(View.GONE);
                    relativeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override public void onClick(View arg0) {
                            box.setChecked(!box.isChecked());
                            Intent intent = new Intent();
                            intent.putExtra("phoneContactId", phoneContact.getContactId());
                            intent.putExtra("phoneContactMobile", relation.getShowMobile());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
                ll_phones.addView(relativeLayout);
            }
        } else {
            ll_content_phones.setVisibility(View.GONE);
        }
        // A non-blank contact name overrides the first phone number as the title.
        String phoneContacMobile = phoneContact.getName();
        if (!AppUtil.isBlank(phoneContacMobile)) {
            showmobile = phoneContacMobile;
        }
        tv_pcontact_name.setText(showmobile);
        String comapnyName = phoneContact.getCompany();
        String jobName = phoneContact.getJob();
        // Hidden when both company and job are blank. The text is company, four spaces, then job,
        // so a job with no company shows an empty line. For example, company "A" with a blank job
        // gives "A    ".
        if (AppUtil.isBlank(comapnyName) && AppUtil.isBlank(jobName)) {
            tv_pcontact_company.setVisibility(View.GONE);
        }
        tv_pcontact_company.setText(AppUtil.isBlank(comapnyName) ? ""
                : comapnyName + "    " + (AppUtil.isBlank(jobName) ? "" : jobName));
        String address = phoneContact.getAddress();
        // Picker mode hides addresses even when the contact has some.
        if (AppUtil.isBlank(address) || hasCheckBox) {
            ll_content_address.setVisibility(View.GONE);
        } else {
            ll_content_address.setVisibility(View.VISIBLE);
            // Split on ContactConfig.separator. The replace call then removes any separator text
            // still left in each part before it is shown.
            String[] addresss = address.split(ContactConfig.separator);
            ll_address.removeAllViews();
            for (int i = 0; i < addresss.length; i++) {
                RelativeLayout relativeLayouta = (RelativeLayout) (getLayoutInflater().inflate(
                        R.layout.item_pcontact_details_email_address, null));
                TextView tv_name = (TextView) relativeLayouta.findViewById(R.id.tv_pcontact_name);
                TextView tv_details =
                        (TextView) relativeLayouta.findViewById(R.id.tv_pcontact_details);
                tv_name.setText(addresss[i].replace(ContactConfig.separator, ""));
                if (i < addressLabels.length) {
                    tv_details.setText(addressLabels[i]);
                } else {
                    tv_details.setText(addressLabels[2]);
                }
                ll_address.addView(relativeLayouta);
            }
        }
        // Same scheme as the addresses: split, strip the separator, label by position, and hide in
        // picker mode.
        String emails = phoneContact.getEmails();
        if (AppUtil.isBlank(emails) || hasCheckBox) {
            ll_content_emails.setVisibility(View.GONE);
        } else {
            ll_content_emails.setVisibility(View.VISIBLE);
            String[] emailss = emails.split(ContactConfig.separator);
            ll_emils.removeAllViews();
            for (int i = 0; i < emailss.length; i++) {
                RelativeLayout relativeLayouta = (RelativeLayout) (getLayoutInflater().inflate(
                        R.layout.item_pcontact_details_email_address, null));
                TextView tv_name = (TextView) relativeLayouta.findViewById(R.id.tv_pcontact_name);
                TextView tv_details =
                        (TextView) relativeLayouta.findViewById(R.id.tv_pcontact_details);
                tv_name.setText(emailss[i].replace(ContactConfig.separator, ""));
                if (i < emailLabels.length) {
                    tv_details.setText(emailLabels[i]);
                } else {
                    tv_details.setText(emailLabels[2]);
                }
                ll_emils.addView(relativeLayouta);
            }
        }
    }

    /**
     * 按手机号查询用户信息，更新联系人关系并写入本地数据库
     *
     * @param context
     * @param phoneContact
     */
    public void getRelation(final Context context, final PhoneContact phoneContact) {

        // Runs on the background thread started in initView. It sends the contact's valid mobiles
        // to the server, fills each matching relation with the app user's name, sort keys, profile
        // id, sex and relation code, saves the result, and asks for a redraw.
        LogUtils.logInfo("contactload", "开始读取手机联系人信息   getRelation");
        PhoneContactDaoImp contactImp = null;
        PhoneContactRelationDaoImp imp = null;
        // Getting a DAO can fail when no one is logged in or the account is unusable. The
        // exception is only printed, imp stays null, and the method does nothing more.
        try {
            imp = PhoneContactRelationDaoImp.getInstance(context);
            contactImp = PhoneContactDaoImp.getInstance(context);
        } catch (UnloginException e1) {
            e1.printStackTrace();
        } catch (AccountException e1) {
            e1.printStackTrace();
        }
        if (imp != null) {
            final PhoneContactRelationDaoImp relationImp = imp;
            final PhoneContactDaoImp pContactImp = contactImp;
            final List<PhoneContactRelation> pcList = phoneContact.getPhoneContactRelations();
            LogUtils.logInfo("contactload", "读取本地数据結束   getRelation");
            if (pcList != null && pcList.size() > 0) {
                final List<PhoneContactRelation> phoneContactRelationList = new ArrayList<PhoneContactRelation>();
                final List<String> mobileList = new ArrayList<>();
                // Builds the request list without nulls, the current user's own number,
                // duplicates, or numbers that fail ContactConfig.isValidMobile. For example, [A,
                // A, own] becomes [A].
                for (int j = 0; j < pcList.size(); j++) {
                    String mobile = pcList.get(j).getMobile();
                    if (mobile != null
                            && !MainApplication.currentPerson.getMobile().equals(mobile)
                            && !mobileList.contains(mobile)
                            && ContactConfig.isValidMobile(mobile)) {
                        mobileList.add(mobile);
                    }
                }
                LogUtils.logInfo("contactload", "判断需要加载的手机号码结束   getRelation");
                // An empty list sends no request, so SHOW_DATA is not posted again and the first
                // draw stays.
                if (mobileList != null && mobileList.size() > 0) {
                    ServerRequests.getPersonInfoProfileMobile(mobileList, GeneralManager.getServiceGroup(),
                            new ServerRequests.ResultCallback() {
                                @Override public void onResult(boolean success, Object data) {
                                    // The success flag is not checked: any non-null data is cast
                                    // to PersonInfoResponse.
                                    if (data != null) {
                                        LogUtils.logInfo("contactload",
                                                "开始读取手机联系人信息*******服务器返回");
                                        PersonInfoResponse response = (PersonInfoResponse) data;
                                        List<PersonInfo> personInfos = response.getNewOrgPersonInfos();
                                        if (personInfos != null) {
                                            for (PersonInfo personInfo : personInfos) {
                                                String mobile = personInfo.getMobile();
                                                // Every relation with the same mobile is updated and
                                                // queued for saving, so duplicate entries for one
                                                // number all receive the same data.
                                                for (PhoneContactRelation r : pcList) {
                                                    if (r.getMobile() != null && r.getMobile().equals(mobile)) {
                                                        r.setAppName(personInfo.getName());
                                                        r.setNameSortKey1(personInfo.getNameSortKey1());
                                                        r.setNameSortKey2(personInfo.getNameSortKey2());
                                                        r.setProfileID(personInfo.getProfileId() + "");
                                                        r.setSex(personInfo.getSex());
                                                        int relation;
                                                        // Server flag 0 maps to relation 1, flag 1 maps to
                                                        // 2, and any other flag maps to 4. Membership in the
                                                        // friend list then overrides all of these with 0.
                                                        if (personInfo.getInvalid() == 0) {
                                                            relation = 1;
                                                        } else if (personInfo.getInvalid() == 1) {
                                                            relation = 2;
                                                        } else {
                                                            relation = 4;
                                                        }
                                                        FriendBean friendBean = new FriendBean();
                                                        friendBean.setProfileId(personInfo.getProfileId());
                                                        if (ContactListFragment.friendBeans.contains(friendBean)) {// 已为好友
                                                            relation = 0;
                                                        }
                                                        r.setRelation(relation);
                                                        // The server's avatar is used only when the contact
                                                        // has no local avatar.
                                                        if (AppUtil.isBlank(phoneContact.getLocalAvator())) {
                                                            phoneContact.setAvator(personInfo.getHeadIconUrl());
                                                        }
                                                        phoneContactRelationList.add(r);
                                                    }
                                                }
                                            }
                                            LogUtils.logInfo("contactload",
                                                    "开始读取手机联系人信息*******数据拼接完成");
                                            // Saves the relations and the contact first, then
                                            // redraws through SHOW_DATA, then broadcasts
                                            // "action_phone_contact_loading" so other screens can
                                            // reload.
                                            relationImp.updatePhoneContactRelations(phoneContactRelationList);
                                            pContactImp.updateLocalPhoneContact(phoneContact);
                                            mBaseHandler.sendEmptyMessage(SHOW_DATA);
                                            LogUtils.logInfo("contactload",
                                                    "开始读取手机联系人信息*******修改数据库完成");
                                            context.sendBroadcast(
                                                    new Intent("action_phone_contact_loading"));
                                            LogUtils.logInfo("contactload",
                                                    "开始读取手机联系人信息*******修改数据库完成");
                                        }
                                    }
                                }
                            }, context);
                }
            }
        }
    }

    /**
     * Set in onCreate from the intent. setDataShow reads it to choose between normal and picker
     * rows and to hide the address and email sections.
     */
    private boolean hasCheckBox = false;

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            // Request 805 is the CALL_PHONE request from onCreate. A grant needs no action, and a
            // denial or an empty result shows the missing-permission dialog.
            case 805:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    showMissingPermissionDialog("缺少电话权限", false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override protected void handleBaseMessage(android.os.Message msg) {
        // The base class handles the message first. Every case below runs on the thread of the
        // handler these messages are posted to.
        super.handleBaseMessage(msg);
        switch (msg.what) {
            // No default paid account is set. The positive button opens
            // SwitchPhoneAccountActivity, and the negative button only closes the dialog.
            case SMS_FAIL_NOT_SETTING:
                DialogUtils.showCancelDialog(
                        "你尚未选择默认消费账号", "去设置",
                        "取消", mContext, new DialogUtils.CancelDialogListener() {
                            @Override public void onPositive() {
                                Intent intent = new Intent();
                                intent.setClass(mContext, SwitchPhoneAccountActivity.class);
                                mContext.startActivity(intent);
                                AppUtil.transitionSlide(mContext);
                            }

                            @Override public void onNegative() {

                            }
                        });
                break;
            // The balance is zero. The positive button opens account switching, and the negative
            // button opens MyAccountActivity and closes this screen.
            case SMS_FAIL_LACK_OF_MONEY:
                DialogUtils.showCancelDialog(
                        "当前消费账户余额为0，无法发短信", "设置", "充值",
                        mContext, new DialogUtils.CancelDialogListener() {
                            @Override public void onPositive() {
                                Intent intent = new Intent();
                                intent.setClass(mContext, SwitchPhoneAccountActivity.class);
                                mContext.startActivity(intent);
                                AppUtil.transitionSlide(mContext);
                            }

                            @Override public void onNegative() {
                                Intent intent = new Intent();
                                intent.setClass(mContext, MyAccountActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();
                                AppUtil.transitionSlide(mContext);
                            }
                        });
                break;
            case SMS_FAIL_NOT_UNKNOW:
                Toast.makeText(mContext, "服务器内部错误", Toast.LENGTH_SHORT).show();
                break;
            case SHOW_DATA:
                setDataShow();
                break;
            // Finishes the open chat, group-setting and notice screens through MainApplication,
            // then opens ChatActivity with type 3 and the chatEntity filled by the last tapped
            // message button. It then closes this screen and logs the "PersonProfileSms" event.
            case CLICK_TOSMS_SUCCESS:

                MainApplication.finishChatActivities();
                MainApplication.finishGroupSettingActivities();
                MainApplication.finishDetailsNoticeActivities();
                MainApplication.finishNoticeShowActivities();
                MainApplication.finishNoticePersonReadActivities();
                Intent intent = new Intent();
                intent.putExtra("type_chat", 3);
                intent.putExtra("chat_data", chatEntity);
                intent.setClass(mContext, ChatActivity.class);
                startActivity(intent);
                finish();
                AppUtil.transitionSlide(mContext);
                MobclickAgent.onEvent(mContext, "PersonProfileSms");
                break;
            case SMS_LOCTION:
                // Opens the system messaging app with an empty "smsto:" address and request code
                // 1002.
                Uri uri = Uri.parse("smsto:");
                Intent intentSms = new Intent(Intent.ACTION_VIEW, uri);
                intentSms.setType("vnd.android-dir/mms-sms");
                startActivityForResult(intentSms, 1002);
                AppUtil.transitionSlide(mContext);
                break;
        }
    }

    /**
     * Adds the leftward slide transition after the base class handles the back button.
     */
    @Override protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.transitionSlideLeft(mContext);
    }

    /**
     * A first back press (repeat count 0) goes through HandleLeftNavBtn, so it gets the same
     * transition as the title button. The method returns false for every key.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }
}
