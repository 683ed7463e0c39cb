/*
 * Shows one contact's profile screen and the actions that can be taken on that person. The person
 * is taken from the launch intent's "orgMembSumInfo" extra, or looked up by "profileId" in local
 * tables. A fuller record is then read from the local database and refreshed from the server.
 * Which branch runs depends on personInfo.getType(), and a relation check decides which action
 * buttons initButtons shows. Background work and network callbacks never change views themselves:
 * they send Messages to mBaseHandler, and handleBaseMessage then calls setDetail, initMoosListView
 * or initButtons on the shared fields personInfo (what was passed in) and person (the fuller
 * record).
 */
package com.alverio.school.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.CallHelper;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.account.MyAccountActivity;
import com.alverio.school.view.activity.mine.SwitchPhoneAccountActivity;
import com.alverio.school.view.adapter.ClassInfoAdapter;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.MoosClassInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosClassInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosMembInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactRelationDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgMembResponse;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QuerySmsBalancePacket;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Profile screen built on BaseActivity, whose mBaseHandler, mToast, rightBtn, titleText, mContext
 * and progress-dialog helpers are used throughout but are inherited, not declared here.
 */
@SuppressLint("NewApi")
public class DetailsActivity extends BaseActivity {

    /**
     * Shared image loader fetched in onCreate; every avatar load here turns a null head URL into
     * an empty string and picks display options from the sex value.
     */
    private ImageLoader imageLoader;

    /**
     * 好友手机号
     */
    private TextView tv_mobile_number;
    private TextView text_content_sex;
    private TextView text_content_birthday;
    private TextView text_content_address;

    /**
     * Personal-info block; only the device branch of initData (type 3) hides it.
     */
    private LinearLayout ln_myself_info;
    private LinearLayout ln_myself_info_empty;
    /**
     * Row holding the action buttons; hidden for devices and for the type -1 path, and made
     * visible again at the end of every initButtons call.
     */
    private LinearLayout ll_btn_all;
    private LinearLayout ll_gender_age;
    private LinearLayout ll_mobile_number;
    private CircleImageView myself_info_headimg;
    private TextView text_content_company;
    private TextView myself_info_name, myself_info_class;
    private TextView tv_invite, tv_addfriend;
    private TextView textContentHometown;
    private TextView textContentLocation;
    private TextView textContentAddress;
    private TextView textContentSchool;
    private TextView textContentSex;

    /**
     * Shown by setDetail only when the loaded record's actived flag is 0 and personInfo's type is
     * not 1.
     */
    private TextView tv_mine_activation;
    private View view_line;

    private RelativeLayout rl_data_birthday;
    private RelativeLayout rl_hometown;
    private RelativeLayout rl_company;
    private RelativeLayout rl_location;
    /**
     * Divider under the location row; only relation case 5 in initButtons hides it.
     */
    private View rl_location_view;
    private RelativeLayout rl_detail_address;
    private RelativeLayout rl_graduate_institutions;

    /**
     * Click targets inside the rl_ rows below. Their listeners are attached once in initView,
     * while initButtons decides which enclosing rows are visible.
     */
    private LinearLayout ll_tel;
    private LinearLayout ll_message;
    private LinearLayout ll_sms;
    private LinearLayout ll_addfriend;
    private LinearLayout ll_invite;
    private LinearLayout ll_video;

    /**
     * Rows that initButtons resets on every call before applying one relation case. rl_video has
     * its own click listener, but initButtons never changes its visibility.
     */
    private RelativeLayout rl_phone;
    private RelativeLayout rl_video;
    private RelativeLayout rl_msg;
    private RelativeLayout rl_sms;
    private RelativeLayout rl_addfriend;
    private RelativeLayout rl_invite;

    private LinearLayout workerCircle;
    private ScrollView scrollview;
    private ImageView sexFlag;

    private List<String> organIds = new ArrayList<String>();
    private ArrayList<OrgInfo> orgInfos = new ArrayList<OrgInfo>();

    /**
     * Launch intent, read once in preInitData. The local mIntent variables in handleBaseMessage
     * shadow this field.
     */
    private Intent mIntent;

    /**
     * Record used on the type -1 path. It is loaded from the user-info table, or built from the
     * org-member response and then stored, and setDetail(USERINFO_TYPE) reads it.
     */
    private UserInfo userInfo;
    /**
     * Fuller record for the same profile id. It is read first from the person table and then
     * replaced by whatever the server returns. Call, video, add, invite and delete all act on it,
     * and setPersonInfo renders it. It stays null until one of those loads succeeds.
     */
    private PersonInfo person;
    private ArrayList<OrgInfo> orgInfos_friend = new ArrayList<OrgInfo>();
    //个人真实身份
    private String type_self = "未知";
    //其他人真实身份
    private String type_other = "未知";
    //传过来的个人信息
    private PersonInfo personInfo;
    /**
     * List of the person's classes; looked up at the end of initView and filled by
     * initMoosListView.
     */
    private ListView classInfoList;
    private ClassInfoAdapter classInfoListAdapter;

    private DepartmentInfo departmentInfo;

    private List<OrgMembDept> orgMembDepts = new ArrayList<OrgMembDept>();
    private List<OrgMember> orgMembers = new ArrayList<OrgMember>();
    private List<OrgMember> orgMembers_self = new ArrayList<OrgMember>();

    /**
     * Backing list handed to ClassInfoAdapter on the first fill. Later fills clear and refill this
     * same list object, so notifyDataSetChanged is enough to refresh the adapter.
     */
    private List<MoosClassInfo> classInfos = new ArrayList<MoosClassInfo>();

    /**
     * Conversation descriptor passed as "chat_data" to the chat screens. It is filled at the end
     * of initData, which only runs for types other than 3 and -1. Tapping message for the "sec.y"
     * jid changes its conversation type to "headline".
     */
    ChatEntity chatEntity = new ChatEntity();
    private PhoneContact phoneContact;
    private ArrayList<String> systemTels = new ArrayList<String>();
    private ArrayList<String> torvodexTels = new ArrayList<String>();
    private Integer[] group_color =
            {R.color.title_black, R.color.information_color1, R.color.information_color2, R.color.information_color3};
    private ArrayList<OrgInfo> orgInfoList = new ArrayList<OrgInfo>();


    /**
     * "what" codes for mBaseHandler. GETPERSON_SUCCESS equals 1, the literal getPersonInfo sends
     * after a local hit. SEND_IQ messages carry an "action" int in their bundle: 1 for add, 2 for
     * invite, 3 for delete.
     */
    private static final int GETPERSON_SUCCESS = 0x1;
    private static final int GETORGINFOS_SUCCESS = 8088;
    private static final int REFRESH_BUTTONS = 0x1111;
    private static final int SEND_IQ_SUCCESS = 0x1112;
    private static final int SEND_IQ_FAILURE = 0x1113;
    private static final int SMS_FAIL_NOT_SETTING = 0x1114;
    private static final int SMS_FAIL_LACK_OF_MONEY = 0x1116;
    private static final int SMS_FAIL_NOT_UNKNOW = 0x1117;
    private static final int SMS_LOCTION = 0x1119;

    /**
     * Starts as the "relationType" intent extra (0 when absent) and picks which MobclickAgent
     * event the click handlers log. REFRESH_BUTTONS later overwrites it with the computed relation
     * (1, 2, 5 or 9), so later clicks log against that value. Inside queryRelation, an incoming 1
     * short-circuits to friend and 2 marks the person as isSelf.
     */
    private int relationType = 0;
    private boolean isFromSearch = false;
    /**
     * Created lazily in initMoosListView and kept for later refreshes; getInstance can throw
     * UnloginException or AccountException, which are only printed.
     */
    MoosClassInfoDaoImp classInfoDao = null;
    MoosMembInfoDaoImp membInfoDao = null;

    /**
     * initView must run before preInitData because initData writes to the views it looks up.
     * initMoosListView needs both classInfoList from initView and personInfo from preInitData.
     * addActivity here is paired with removeActivity in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_oneversion);


        StatusBarUtil.setDefaultStatusBarColor(this);
        imageLoader = ImageLoader.getInstance();
        initView();
        preInitData();
        initMoosListView();
        MainApplication.addActivity(this);
    }

    /**
     * Fills the class list from local tables: each membership row for the profile id is mapped to
     * its class record, and the results replace classInfos. It runs once from onCreate and again
     * when GETPERSON_SUCCESS arrives (types other than -1) or GET_USERINFO_SUCCESS arrives (type
     * -1), which is why the adapter is reused. Without personInfo, or without membership rows, it
     * returns without touching the list.
     */
    private void initMoosListView() {
        if (personInfo == null) return;

        List<MoosClassInfo> copyClassInfoList = new ArrayList<>();
        try {
            if (classInfoDao == null) {
                classInfoDao = MoosClassInfoDaoImp.getInstance(mContext);
            }
            if(membInfoDao == null){
                membInfoDao = MoosMembInfoDaoImp.getInstance(mContext);
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }

        // The long profile id becomes the string key, e.g. 42 gives "42".
        List<MoosMemberInfo> membInfoByProfileId = membInfoDao.getMembInfoByProfileId(personInfo.getProfileId()+"");

        // Returning here, before classInfos.clear, leaves any list shown by an earlier call in
        // place.
        if(membInfoByProfileId == null ||  membInfoByProfileId.size() == 0){
            return;
        }


        //该成员所在的所有班级
        for (MoosMemberInfo memberInfo : membInfoByProfileId) {
            MoosClassInfo classInfoById = classInfoDao.getClassInfoById(memberInfo.getClassId());

            // List.contains compares with MoosClassInfo's equals, so two membership rows whose
            // class records compare equal put that class in the list once.
            if (!copyClassInfoList.contains(classInfoById))
            copyClassInfoList.add(classInfoById);
        }

        classInfos.clear();

        if (copyClassInfoList != null) {
            classInfos.addAll(copyClassInfoList);
            classInfoList.setVisibility(View.VISIBLE);

            // The adapter is created once around classInfos; later calls only notify it of the
            // refilled list.
            if (classInfoListAdapter == null) {
                classInfoListAdapter = new ClassInfoAdapter(this, classInfos);
                classInfoList.setAdapter(classInfoListAdapter);
            } else {
                classInfoListAdapter.notifyDataSetChanged();
            }
            // Runs after the adapter holds the new rows, so the height fitting sees the current
            // data.
            AppUtil.fitListViewHeight(classInfoList);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added by MainApplication.addActivity in onCreate.
        MainApplication.removeActivity(this);
    }

    /**
     * Looks up the views and attaches every click listener once. The listeners read person,
     * personInfo and relationType when clicked, so they see values that were loaded after initView
     * ran.
     */
    private void initView() {

        this.initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showRightNavaBtn(R.drawable.bg_setting);
        // The right button stays hidden until initButtons(1) turns it into the delete entry for
        // friends.
        rightBtn.setVisibility(View.GONE);
        titleText.setText(getString(R.string.details));

        ll_btn_all = (LinearLayout) this.findViewById(R.id.ll_btn_all);
        ln_myself_info = (LinearLayout) this.findViewById(R.id.ln_myself_info);
        ln_myself_info_empty = (LinearLayout) this.findViewById(R.id.ln_myself_info_empty);
        ll_gender_age = (LinearLayout) this.findViewById(R.id.ll_gender_age);
        ll_mobile_number = (LinearLayout) this.findViewById(R.id.ll_mobile_number);
        myself_info_headimg = (CircleImageView) this.findViewById(R.id.myself_info_headimg);
        text_content_sex = (TextView) this.findViewById(R.id.text_content_sex);
        text_content_birthday = (TextView) this.findViewById(R.id.text_content_birthday);
        text_content_company = (TextView) this.findViewById(R.id.text_content_company);
        myself_info_name = (TextView) this.findViewById(R.id.myself_info_name);
        myself_info_class = (TextView) this.findViewById(R.id.myself_info_class);
        tv_mobile_number = (TextView) this.findViewById(R.id.tv_mobile_number);
        tv_invite = (TextView) this.findViewById(R.id.tv_invite);
        tv_addfriend = (TextView) this.findViewById(R.id.tv_addfriend);
        textContentHometown = (TextView) this.findViewById(R.id.text_content_hometown);
        textContentLocation = (TextView) this.findViewById(R.id.text_content_location);
        textContentAddress = (TextView) this.findViewById(R.id.text_content_address);
        textContentSchool = (TextView) this.findViewById(R.id.text_content_school);
        textContentSex = (TextView) this.findViewById(R.id.text_content_sex);
        sexFlag = (ImageView) this.findViewById(R.id.image_gender_flag);
        workerCircle = (LinearLayout) this.findViewById(R.id.worker_circle);
        tv_mine_activation = (TextView) this.findViewById(R.id.tv_mine_activation);


        ll_tel = (LinearLayout) this.findViewById(R.id.btn_phone);
        ll_message = (LinearLayout) this.findViewById(R.id.btn_msg);
        ll_sms = (LinearLayout) this.findViewById(R.id.btn_sms);
        ll_addfriend = (LinearLayout) this.findViewById(R.id.btn_addfriend);
        ll_invite = (LinearLayout) this.findViewById(R.id.btn_invite);

        rl_data_birthday = (RelativeLayout) this.findViewById(R.id.rl_data_birthday);
        rl_hometown = (RelativeLayout) this.findViewById(R.id.rl_hometown);
        rl_company = (RelativeLayout) this.findViewById(R.id.rl_company);
        rl_location = (RelativeLayout) this.findViewById(R.id.rl_location);
        rl_location_view = this.findViewById(R.id.rl_location_view);
        rl_detail_address = (RelativeLayout) this.findViewById(R.id.rl_detail_address);
        rl_graduate_institutions = (RelativeLayout) this.findViewById(R.id.rl_graduate_institutions);

        rl_phone = (RelativeLayout) this.findViewById(R.id.rl_phone);
        rl_video = (RelativeLayout) this.findViewById(R.id.rl_video);
        rl_msg = (RelativeLayout) this.findViewById(R.id.rl_msg);
        rl_sms = (RelativeLayout) this.findViewById(R.id.rl_sms);
        rl_addfriend = (RelativeLayout) this.findViewById(R.id.rl_addfriend);
        rl_invite = (RelativeLayout) this.findViewById(R.id.rl_invite);

        // Opens the full-size avatar only when both a current user and personInfo exist; a blank
        // URL is passed as "", together with the person's sex.
        myself_info_headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainApplication.currentPerson != null && personInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SingleImageScanActivity.class);
                    intent.putExtra(SingleImageScanActivity.imageUrlExtra,
                            (AppUtil.isBlank(personInfo.getHeadIconUrl())) ? "" : personInfo.getHeadIconUrl());
                    intent.putExtra("sex", personInfo.getSex());
                    mContext.startActivity(intent);
                    AppUtil.transitionSlide(mContext);
                }
            }
        });
        // isFastClick drops rapid repeat taps. A call needs both a logged-in current user and a
        // loaded person record, and relationType 1 to 4 selects the analytics event logged before
        // the permission check.
        ll_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;

                if (MainApplication.currentPerson != null && person != null) {

                    if (relationType == 1) {
                        MobclickAgent.onEvent(mContext, "FriendProfileCall");
                    } else if (relationType == 2) {
                        MobclickAgent.onEvent(mContext, "PersonProfileCommonOrgNotFriendCall");
                    } else if (relationType == 3) {
                        MobclickAgent.onEvent(mContext, "PhoneBookProfileNotFriendCall");
                    } else if (relationType == 4) {
                        MobclickAgent.onEvent(mContext, "PhoneBookProfileNotUmaiCall");
                    }

                    // On API 23+ a missing CALL_PHONE permission pauses the call. Request code 805
                    // is matched in onRequestPermissionsResult, which calls torvodexCall when the
                    // permission is granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                        if (new PermissionsChecker(mContext).lacksAnyPermission(permissions)) {
                            requestPermissions(permissions, 805);
                            return;
                        }
                    }
                    torvodexCall(person);
                }
            }
        });
        // Needs a logged-in current user and a loaded person record; the target bean is built
        // first so that subList(0, 1) below keeps only the person.
        rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;

                if (MainApplication.currentPerson != null && person != null) {
                    ArrayList<SelectContactBean> selectDatas = new ArrayList<SelectContactBean>();
                    SelectContactBean targetBean = new SelectContactBean();
                    targetBean.setPersonInfo(person);
                    selectDatas.add(targetBean);
                    SelectContactBean selfBean = new SelectContactBean();
                    selfBean.setPersonInfo(MainApplication.currentPerson);
                    selectDatas.add(selfBean);

                    // the person only: ConfirmActivity puts the caller first itself
                    startActivity(new Intent(mContext, com.alverio.school.view.activity.video.ConfirmActivity.class).putExtra("selectContact", new ArrayList<SelectContactBean>(selectDatas.subList(0, 1))));
                    AppUtil.transitionSlide(mContext);

                }
            }
        });
        // Finishes other activities first, then routes by personInfo's type: 0 or 2 open
        // ChatActivity and 1 opens ChatVoiceToStudentActivity, both with type_chat 0. Any other
        // type opens nothing, and this screen finishes in every case.
        ll_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;

                //结束所有的chat
                MainApplication.finishAllExceptIndex();

                if (relationType == 1) {
                    MobclickAgent.onEvent(mContext, "FriendProfileMessage");
                } else if (relationType == 2) {
                    MobclickAgent.onEvent(mContext, "PersonProfileCommonOrgNotFriendMessage");
                }
                if (personInfo.getType() == 0 ||
                        personInfo.getType() == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("type_chat", 0);
                    // Sets the shared chatEntity's type for this jid before it is attached to the
                    // intent.
                    if ("sec.y".equals(personInfo.getJid())) {
                        chatEntity.setConversationType("headline");
                    }
                    intent.putExtra("chat_data", chatEntity);
                    intent.setClass(mContext, ChatActivity.class);
                    startActivity(intent);
                    AppUtil.transitionSlide(mContext);
                } else if (personInfo.getType() == 1) {
                    //答疑聊天
                    Intent intent = new Intent();
                    intent.putExtra("type_chat", 0);
                    intent.putExtra("chat_data", chatEntity);
                    intent.setClass(mContext, ChatVoiceToStudentActivity.class);
                    startActivity(intent);
                    AppUtil.transitionSlide(mContext);
                }
                finish();
                AppUtil.transitionSlide(mContext);
            }
        });
        ll_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未设置消费账号或使用本机号码时，直接跳转系统短信
                String phoneAccountDefault = PrefsUtil.getString3(MainApplication.getContext(),
                        "phone_account_default" + GeneralManager.getProfileId2(),
                        "star_prefsname");
                String phoneAccountLocal = PrefsUtil.getString2(MainApplication.getContext(),
                        "phone_account_local" + GeneralManager.getProfileId2(),
                        "phone",
                        "star_prefsname");
                // SMS goes straight to the system SMS app (SMS_LOCTION) when both settings are
                // blank or when the local setting is exactly "phone". Otherwise the balance is
                // queried first.
                boolean defaultNull = (AppUtil.isBlank(phoneAccountDefault) && AppUtil.isBlank(phoneAccountLocal))
                        || phoneAccountLocal.equals("phone");

                if (defaultNull) {
                    Message msg = new Message();
                    msg.what = SMS_LOCTION;
                    mBaseHandler.sendMessage(msg);
                } else {
                    //查询余额
                    ServerRequests.querySmsBalance(GeneralManager.getUserJid2(),
                            GeneralManager.getServiceRecord(),
                            new ServerRequests.ResultCallback() {
                                @Override
                                public void onResult(boolean isSuccess, Object info) {
                                    // On success with a QuerySmsBalancePacket, an SMS count above
                                    // 0 gives CLICK_TOSMS_SUCCESS, and 0 or less gives
                                    // SMS_FAIL_LACK_OF_MONEY. On failure, info is cast to a String
                                    // error code, and the two listed codes map to
                                    // SMS_FAIL_NOT_SETTING and SMS_FAIL_NOT_UNKNOW. The message is
                                    // posted in every case.
                                    Message msg = new Message();
                                    if (isSuccess) {
                                        if (info instanceof QuerySmsBalancePacket) {
                                            QuerySmsBalancePacket packet = (QuerySmsBalancePacket) info;
                                            int balance = packet.getItem().getSms();
                                            if (balance > 0) {
                                                msg.what = CLICK_TOSMS_SUCCESS;
                                            } else {
                                                msg.what = SMS_FAIL_LACK_OF_MONEY;
                                            }
                                        }
                                    } else {
                                        String errorCode = (String) info;
                                        if (TextUtils.equals("0140112", errorCode)) {
                                            msg.what = SMS_FAIL_NOT_SETTING;
                                        } else if (TextUtils.equals("0000001", errorCode)) {
                                            msg.what = SMS_FAIL_NOT_UNKNOW;
                                        }
                                    }
                                    mBaseHandler.sendMessage(msg);
                                }
                            }, mContext);
                }
            }
        });
        // Sends an "add" request for the person's jid. The button is disabled and its text set to
        // wait_confirm right away, before the reply. Success requires isSuccess, a non-null info
        // and info text different from the literal "falied!".
        ll_addfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (person == null) return;
                //联系人添加友友
                if (relationType == 3) {
                    MobclickAgent.onEvent(mContext, "PhoneBookNotFriendProfileAdd");
                }
                loadProgressDialog("请求中...", false);
                ServerRequests.inviteBuddy("add", person.getJid(), new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean isSuccess, Object info) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        if (isSuccess && info != null && !info.toString().equals("falied!")) {
                            // Both branches put action 1 in the bundle, so SEND_IQ_FAILURE knows
                            // to re-enable the add-friend button and restore its text.
                            bundle.putInt("action", 1);
                            msg.what = SEND_IQ_SUCCESS;
                        } else {
                            msg.what = SEND_IQ_FAILURE;
                            bundle.putInt("action", 1);
                            bundle.putString("resultinfo", info != null ? info.toString() : "");
                        }
                        msg.setData(bundle);
                        mBaseHandler.sendMessage(msg);
                    }
                });
                ll_addfriend.setEnabled(false);
                tv_addfriend.setText(R.string.wait_confirm);
            }
        });

        ll_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //邀请联系人
                if (relationType == 4) {
                    MobclickAgent.onEvent(mContext, "PhoneBookProfileNotUmaiInvite");
                }
                loadProgressDialog("请求中...", false);
                // Invites by mobile number rather than jid; success reports action 2. The failure
                // bundle carries no action, so the button stays disabled and keeps the had_invited
                // text.
                ServerRequests.inviteBuddy("invite", person.getMobile(),
                        new ServerRequests.ResultCallback() {

                            @Override
                            public void onResult(boolean isSuccess, Object info) {
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                if (isSuccess && info != null && !info.toString().equals("falied!")) {
                                    bundle.putInt("action", 2);
                                    msg.what = SEND_IQ_SUCCESS;
                                } else {
                                    msg.what = SEND_IQ_FAILURE;
                                    bundle.putString("resultinfo", info != null ? info.toString() : "");
                                }
                                msg.setData(bundle);
                                mBaseHandler.sendMessage(msg);
                            }
                        });
                ll_invite.setEnabled(false);
                tv_invite.setText(R.string.had_invited);
            }
        });

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        scrollview.smoothScrollTo(0, 20);

        // Must be looked up here because onCreate calls initMoosListView right after preInitData.
        classInfoList = (ListView) findViewById(R.id.lv_class_list);

    }

    /**
     * 系统通讯方式
     */
    private void systemCall() {
        // Uses the first non-blank entry of systemTels and falls back to person.getMobile(). For
        // example, ["", "123"] dials "tel:123". ACTION_DIAL only opens the dialer with the number
        // filled in; with no number, a phone_none toast is shown instead.
        String number = null;
        for (int i = 0; i < systemTels.size(); i++) {
            if (!AppUtil.isBlank(systemTels.get(i))) {
                number = systemTels.get(i);
                break;
            }
        }
        if (AppUtil.isBlank(number)) {
            number = person.getMobile();
        }

        if (!AppUtil.isBlank(number)) {
            Uri uri = Uri.parse("tel:" + number);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            AppUtil.transitionSlide(mContext);
        } else {
            mToast.show(getString(R.string.phone_none));
        }
    }

    /**
     * Hands the call to the CallHelper singleton; it is reached from the phone button and from a
     * granted CALL_PHONE request.
     */
    private void torvodexCall(PersonInfo person) {
        CallHelper.getInstance().call(person, mContext);
    }


    /**
     * Resolves which person to show, in this order: the "orgMembSumInfo" extra, the person table
     * by "profileId", then the class-member table. initData only runs when one of these yields a
     * record; otherwise the screen keeps its layout defaults.
     */
    private void preInitData() {
        mIntent = getIntent();
        if (mIntent.hasExtra("relationType")) {
            relationType = mIntent.getIntExtra("relationType", 0);
        }
        Serializable serializable = mIntent.getSerializableExtra("orgMembSumInfo");
        // The instanceof test also rejects a missing extra (null) and extras of any other type.
        if (serializable instanceof PersonInfo) {
            personInfo = (PersonInfo) serializable;
        }

        if (personInfo == null) {
            String profileId = mIntent.getStringExtra("profileId");
            if (!AppUtil.isBlank(profileId)) {

                try {
                    personInfo
                            = PersonInfoDaoImp.getInstance(mContext).getPersonInfoByprofileId(profileId);
                    //本地没有则从班级成员中取

                    if (personInfo == null) {
                        // Builds a minimal record from the first membership row. Profile id "42"
                        // gives jid "42@y" and profile id 42L, and Long.parseLong requires that id
                        // to be numeric.
                        MoosMembInfoDaoImp membInfoDaoImp = MoosMembInfoDaoImp.getInstance(mContext);
                        List<MoosMemberInfo> membInfoByProfileId = membInfoDaoImp.getMembInfoByProfileId(profileId);
                        if (membInfoByProfileId != null && membInfoByProfileId.size() > 0) {
                            personInfo = new PersonInfo();
                            personInfo.setJid(membInfoByProfileId.get(0).getProfileId() + "@y");
                            personInfo.setProfileId(Long.parseLong(membInfoByProfileId.get(0).getProfileId()));
                        }


                    }
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
            }

        }

        if (personInfo != null) {
            initData();
        }
    }

    /**
     * Copies fresh server values into the other local tables that hold the same profile, the
     * friend table and the phone-contact tables, so those lists match what this screen shows. A
     * null record, or a DAO that fails to open, leaves everything unchanged.
     */
    private void updateOtherDb(PersonInfo info) {
        if (info == null) return;

        try {
            FriendBeanDaoImp friendBeanDao = FriendBeanDaoImp.getInstance(mContext);
            PhoneContactDaoImp phoneContactDao = PhoneContactDaoImp.getInstance(mContext);
            PhoneContactRelationDaoImp phoneContactRelationDao = PhoneContactRelationDaoImp.getInstance(mContext);
            HistoryDataManager historyDataManager = HistoryDataManager.getInstance(mContext);


            String profileId = info.getProfileId() + "";

            FriendBean friendBean = friendBeanDao.getFriendBeanByprofileId(profileId);
            PhoneContact phoneContactByProfileId = historyDataManager.getPhoneContactByProfileId(profileId);
            PhoneContactRelation phoneContactRelation =
                    phoneContactRelationDao.getPhoneContactRelationByProfileId(profileId);


            // Friend rows get the avatar, name, both sort keys, sex and mobile, and the single
            // updated bean is also pushed into the friend cache.
            if (friendBean != null) {
                friendBean.setHeadIconUrl(info.getHeadIconUrl());
                friendBean.setName(info.getName());
                friendBean.setNameSortKey1(info.getNameSortKey1());
                friendBean.setNameSortKey2(info.getNameSortKey2());
                friendBean.setSex(info.getSex());
                friendBean.setMobile(info.getMobile());

                friendBeanDao.updateFriendBean(friendBean);


                ArrayList<FriendBean> friendBeans = new ArrayList<>();
                friendBeans.add(friendBean);

                AppUtils.updateFriendCache(null, null, friendBeans, false, mContext);
            }

            // Phone-contact data is written only when both the contact and its relation row exist:
            // name, sort keys and sex go into the relation, and the avatar goes into the contact.
            if (phoneContactByProfileId != null && phoneContactRelation != null) {
                phoneContactRelation.setAppName(info.getName());
                phoneContactRelation.setNameSortKey1(info.getNameSortKey1());
                phoneContactRelation.setNameSortKey2(info.getNameSortKey2());
                phoneContactRelation.setSex(info.getSex());

                phoneContactByProfileId.setAvator(info.getHeadIconUrl());

                phoneContactDao.updateLocalPhoneContact(phoneContactByProfileId);

                phoneContactRelationDao.updateLocalPhoneContactData(phoneContactRelation);
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }

    }

    /**
     * Branches on personInfo's type. Type 3 shows a minimal device header and retitles the screen.
     * Type -1 takes the user-info path with no buttons. Type 1 sets a margin and circle avatar and
     * calls initButtons(6). Any other type queries the relation in the background and sets the sex
     * icon. Only types 1 and others reach the end, where the cached record is rendered and
     * chatEntity is filled.
     */
    private void initData() {

        if (personInfo.getType() == 3) {
            // 判断是否是设备
            imageLoader.displayImage((personInfo.getHeadIconUrl() == null) ? "" : personInfo.getHeadIconUrl(), myself_info_headimg,
                    MainApplication.deviceOptions);
            myself_info_name.setText(personInfo.getName());

            ll_btn_all.setVisibility(View.GONE);
            ln_myself_info.setVisibility(View.GONE);
            titleText.setText(getString(R.string.device_details));
            return;
        }


        if (personInfo.getType() != -1) {
            // Runs for every type except 3 (already returned) and -1. A local hit sets person
            // synchronously, so setPersonInfo at the end can render it at once.
            getPersonInfo();
        }

        if (personInfo.getType() == 1) {
            LinearLayout.LayoutParams lap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The top margin is 8 scaled by imageDensityScale; with a scale of 2.0 it is 16
            // pixels.
            lap.setMargins(0, (int) (8 * MainApplication.imageDensityScale), 0, 0);
            myself_info_name.setLayoutParams(lap);
            imageLoader.displayImage((personInfo.getHeadIconUrl() == null) ? "" : personInfo.getHeadIconUrl(), myself_info_headimg,
                    AppUtil.getCircleImageOptions(personInfo.getSex()));
            initButtons(6);
        } else if (personInfo.getType() != -1) {
            // The callback may fire on the executor thread, so it only posts REFRESH_BUTTONS and
            // leaves the button changes to handleBaseMessage.
            queryRelation(new RelationCallback() {
                @Override
                public void onRelationResult(int type) {
                    Message msg = new Message();
                    msg.what = REFRESH_BUTTONS;
                    Bundle bundle = new Bundle();
                    bundle.putInt("relationType", type);
                    msg.setData(bundle);
                    mBaseHandler.sendMessage(msg);
                }
            });
            imageLoader.displayImage((personInfo.getHeadIconUrl() == null) ? "" : personInfo.getHeadIconUrl(), myself_info_headimg,
                    AppUtil.getSexImageOptions(personInfo.getSex()));
            if (personInfo.getSex() == 1) {
                sexFlag.setImageResource(R.drawable.man_ico);
            } else {
                sexFlag.setImageResource(R.drawable.woman_ico);
            }
        } else {
            getUserInfo();
            imageLoader.displayImage((personInfo.getHeadIconUrl() == null) ? "" : personInfo.getHeadIconUrl(),
                    myself_info_headimg, AppUtil.getSexImageOptions(personInfo.getSex()));
            myself_info_name.setText(personInfo.getName());
            ll_btn_all.setVisibility(View.GONE);
            return;
        }
        myself_info_name.setText(personInfo.getName());
        // setPersonInfo returns early while person is null, and also copies person's avatar URL
        // into personInfo before chatEntity reads it below.
        setPersonInfo();
        // The conversation id joins the own jid and the person's jid with "/", and the type is
        // Smack's "chat" message type.
        chatEntity.setConversationId(GeneralManager.getUserJid2() + "/" + personInfo.getJid());
        chatEntity.setConversationType(org.jivesoftware.smack.packet.Message.Type.chat.toString());
        chatEntity.setJid(personInfo.getJid());
        chatEntity.setName(personInfo.getName());
        chatEntity.setIconUrl(personInfo.getHeadIconUrl());
        chatEntity.setSex(personInfo.getSex());

    }

    /**
     * Works out the viewer's relation to this person and reports one button case to the callback.
     * Viewing one's own profile returns without calling back, so the buttons stay as they are. The
     * "sec.y" jid shows case 7 synchronously, on the caller's thread. Every other case runs on
     * ThreadUtil.singleExecutor. MainApplication.currentPerson must be set.
     */
    private void queryRelation(RelationCallback callback) {
        if(personInfo.getProfileId() == MainApplication.currentPerson.getProfileId()){
            return;
        }

       if("sec.y".equals(personInfo.getJid())){
           MobclickAgent.onEvent(mContext, "TorvodexHelperPersonProfile");
           initButtons(7);
           return;
       }

        ThreadUtil.singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isFriend = false;
                boolean isSelf = false;
                // relationType 1 makes the person a friend outright; 2 is only remembered as
                // isSelf, and still loses to a match in the friend list below.
                if (relationType > 0) {
                    switch (relationType) {
                        case 1:
                            isFriend = true;
                            break;
                        case 2:
                            isSelf = true;
                            break;
                        default:
                            break;
                    }

                }

                if (isFriend) {
                    callback.onRelationResult(1);
                    return;
                } else {
                    // Scans the static friend list from ContactListFragment by profile id, reading
                    // it from the executor thread.
                    for (FriendBean bean : ContactListFragment.friendBeans) {
                        if (bean.getProfileId() == personInfo.getProfileId()) {
                            isFriend = true;
                            break;
                        }
                    }
                }

                if (isFriend) {
                    callback.onRelationResult(1);
                } else if (isSelf) {
                    callback.onRelationResult(2);
                } else if (!isFriend && !isSelf) {
                    // When the person is neither friend nor isSelf, the class relation decides: 1
                    // reports case 9, 2 reports case 2, and anything else reports case 5. For
                    // example, a stranger launched with relationType 0 ends in case 5, which shows
                    // only add-friend and hides most info rows.
                    int classRelation = AppUtil.getClassRelation(personInfo, mContext);
                    if (classRelation == 1) {
                        callback.onRelationResult(9);
                        return;
                    } else if (classRelation == 2) {
                        callback.onRelationResult(2);
                        return;
                    }
                    callback.onRelationResult(5);
                    return;
                }
            }
        });
    }

    /**
     * 设置人员姓名和性别
     */
    private void setPersonInfo() {
        // Renders person rather than personInfo; without a loaded record nothing changes. Each
        // text field is written only when the value is non-blank, so blank values leave earlier
        // text in place.
        if (person == null) {
            return;
        }
        imageLoader.displayImage((person.getHeadIconUrl() == null) ? "" : person.getHeadIconUrl(), myself_info_headimg,
                AppUtil.getSexImageOptions(person.getSex()));

        if (person.getSex() == 1) {
            sexFlag.setImageResource(R.drawable.man_ico);
        } else {
            sexFlag.setImageResource(R.drawable.woman_ico);
        }

        personInfo.setHeadIconUrl(person.getHeadIconUrl());

        myself_info_name.setText(person.getName());

        String hometown = person.getHometown();
        if (!AppUtil.isBlank(hometown)) {
            // The hometown uses "@/" as its separator; "Hebei@/Baoding" is shown as "Hebei
            // Baoding".
            String formatHometown = hometown.replaceAll("@/", " ");
            textContentHometown.setText(formatHometown);
        }

        String school = person.getSchool();
        if (!AppUtil.isBlank(school)) {
            textContentSchool.setText(school);
        }

        String company = person.getCompany();
        if (!AppUtil.isBlank(company)) {
            text_content_company.setText(company);
        }

        String location = person.getAddress();

        // The address is split on "@/" into region parts and a street part. Java's split drops
        // trailing empty pieces, so a lone "@/" would give an empty array; it is excluded here,
        // and the last branch also checks for length 0.
        if (!AppUtil.isBlank(location)
                && !"@/".equals(location)) {
            // location="@/@/北京@/北京"

            String formatLocation = "";

            String[] locationArray = location.split("@/");
            String provinceAndCity = "";
            String countryAndAddress = "";

            // With one piece, the text goes to the address row unless it contains the literal
            // place name, in which case it goes to the location row.
            if (locationArray.length == 1) {
                if (location.contains("钓鱼岛")) {
                    provinceAndCity = locationArray[0];
                } else {
                    countryAndAddress = locationArray[0];
                }
            } else if (locationArray.length == 2) {
                if (location.startsWith("钓鱼岛")) {
                    provinceAndCity = locationArray[0];
                    countryAndAddress = locationArray[1];
                } else {
                    if (AppUtil.isBlank(locationArray[0])) {
                        countryAndAddress = locationArray[1];
                    } else {
                        provinceAndCity = locationArray[0] + " " + locationArray[1];
                    }
                }
            } else if (locationArray.length == 3) {
                // "A@/B@/C@/" splits into three pieces and ends with the separator, so all three
                // join into location "A B C". "A@/B@/C" gives location "A B" and address "C".
                if (location.endsWith("@/")) {
                    provinceAndCity = locationArray[0] + " " + locationArray[1]
                            + " " + locationArray[2];
                } else {
                    provinceAndCity = locationArray[0] + " " + locationArray[1];
                    countryAndAddress = locationArray[2];
                }
            } else if (locationArray.length != 0) {
                // Four or more pieces: "P@/C@/D@/Street 1" gives location "P C D" and address
                // "Street 1", and any further pieces are ignored.
                provinceAndCity = locationArray[0] + " " + locationArray[1]
                        + " " + locationArray[2];
                countryAndAddress = locationArray[3];
            }
            if (!AppUtil.isBlank(provinceAndCity)) {
                formatLocation =  provinceAndCity;
                textContentLocation.setText(formatLocation);
            }


            if (!AppUtil.isBlank(countryAndAddress)) {
                formatLocation =  countryAndAddress;
                textContentAddress.setText(formatLocation);
            }
        }
    }

    /**
     * Resets every row to a base layout, then applies one case. Relation results 1, 2, 5 and 9
     * arrive through REFRESH_BUTTONS, 6 comes for type-1 persons and 7 for the helper jid. The
     * phone row stays hidden in every case, and the button row is always made visible at the end.
     */
    private void initButtons(int type) {


        rightBtn.setVisibility(View.GONE);
        workerCircle.setVisibility(View.GONE);
        rl_phone.setVisibility(View.GONE);
        rl_sms.setVisibility(View.GONE);
        rl_msg.setVisibility(View.GONE);
        rl_invite.setVisibility(View.GONE);
        rl_addfriend.setVisibility(View.GONE);
        rl_company.setVisibility(View.VISIBLE);

        rl_data_birthday.setVisibility(View.GONE);


        rl_hometown.setVisibility(View.VISIBLE);
        rl_location.setVisibility(View.VISIBLE);

        rl_detail_address.setVisibility(View.GONE);

        rl_graduate_institutions.setVisibility(View.GONE);


        switch (type) {
            case 1:
                rl_msg.setVisibility(View.VISIBLE);
                // Only friends (type 1) get the right button, which offers delete. A successful
                // delete broadcasts "action_phone_contact_delete" with the profile id so contact
                // lists can drop the entry, then closes this screen through SEND_IQ_SUCCESS action
                // 3. A failed delete sends SEND_IQ_FAILURE.
                rightBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext, "FriendProfileMore");
                        DialogUtils.showSelectFriendDialog(mContext, "", "", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MobclickAgent.onEvent(mContext, "FriendProfileMoreDelete");
                                loadProgressDialog("请求中...", false);
                                ServerRequests.inviteBuddy("delete",person.getJid(),
                                        new ServerRequests.ResultCallback() {

                                            @Override
                                            public void onResult(boolean isSuccess, Object info) {

                                                if (isSuccess && info != null && !info.toString().equals("falied!")) {
                                                    Intent intent =
                                                            new Intent("action_phone_contact_delete");
                                                    intent.putExtra("profileId", person.getProfileId());
                                                    sendBroadcast(intent);
                                                }

                                                    Message msg = new Message();
                                                    Bundle bundle = new Bundle();
                                                    if (isSuccess && info != null && !info.toString().equals("falied!")) {
                                                        bundle.putInt("action", 3);
                                                        msg.what = SEND_IQ_SUCCESS;
                                                    } else {
                                                        msg.what = SEND_IQ_FAILURE;
                                                        bundle.putString("resultinfo", info != null ? info.toString() : "");
                                                    }
                                                    msg.setData(bundle);
                                                    mBaseHandler.sendMessage(msg);
                                            }
                                        });
                            }
                        });
                    }
                });
                rightBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Case 2 and case 9 show the same two buttons: message and add friend.
                rl_msg.setVisibility(View.VISIBLE);
                rl_addfriend.setVisibility(View.VISIBLE);
                break;
            case 3:
                rl_addfriend.setVisibility(View.VISIBLE);
                break;
            case 5:
                // Case 5 offers only add-friend and hides hometown, company and the location
                // divider, while the location row itself stays visible.
                rl_addfriend.setVisibility(View.VISIBLE);
                rl_data_birthday.setVisibility(View.GONE);
                rl_hometown.setVisibility(View.GONE);
                rl_location.setVisibility(View.VISIBLE);
                rl_location_view.setVisibility(View.GONE);
                rl_detail_address.setVisibility(View.GONE);
                rl_graduate_institutions.setVisibility(View.GONE);
                rl_company.setVisibility(View.GONE);
                break;
            case 6:
                // Cases 6 and 7 both show only the message button.
                rl_msg.setVisibility(View.VISIBLE);
                break;
            case 7:
                rl_msg.setVisibility(View.VISIBLE);
                ll_btn_all.setVisibility(View.VISIBLE);
                break;
            case 9:
                rl_msg.setVisibility(View.VISIBLE);
                rl_addfriend.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        ll_btn_all.setVisibility(View.VISIBLE);
    }

    /**
     * 设置电话按钮的显示
     */
    private void initTelView() {
        // Hides the phone row when the viewer's own role is the label "学生" and their own mobile is
        // longer than 11 characters. Otherwise, when the other person's role is that label, the
        // row is hidden if personInfo has a non-blank smobile and shown if not. All other cases
        // show it. Requires currentPerson's mobile to be non-null when the first two tests are
        // reached.
        if (MainApplication.currentPerson != null
                && TextUtils.equals("学生", type_self)
                && MainApplication.currentPerson.getMobile().length() > 11) {
            rl_phone.setVisibility(View.GONE);
        } else if (TextUtils.equals("学生", type_other)) {
            if (!AppUtil.isBlank(personInfo.getSmobile())) {
                rl_phone.setVisibility(View.GONE);
            } else {
                rl_phone.setVisibility(View.VISIBLE);
            }
        } else {
            rl_phone.setVisibility(View.VISIBLE);
        }
    }

    private int getAgeByBirthday(String mData) {
        // Returns whole years from the first 10 characters, parsed as yyyy-MM-dd, up to today, so
        // the input needs at least 10 characters. A year difference of 24 with the birthday on
        // month 6 day 15 and today month 6 day 10 gives 23; if today is month 7 it stays 24. A
        // parse failure gives 0, and a birthday after now throws IllegalArgumentException.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        int years = 0;
        try {
            Date birthday = formatter.parse(mData.substring(0, 10));
            if (cal.before(birthday)) {
                throw new IllegalArgumentException("The birthDay is before Now. It's unbelievable!");
            }

            int yearNow = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, and the +1 is applied to both dates, so the comparison
            // below is unaffected.
            int monthNow = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthNow = cal.get(Calendar.DATE);

            cal.setTime(birthday);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthBirth = cal.get(Calendar.DATE);
            years = yearNow - yearBirth;

            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        years--;
                    }
                } else {
                    years--;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            years = 0;
        }
        return years < 0 ? 0 : years;
    }

    /**
     * Further mBaseHandler "what" codes, handled in the same switch as the ones declared at the
     * top.
     */
    private static final int CLICK_TOSMS_SUCCESS = 0x1115;
    private static final int GET_HELPINFO_SUCCESS = 31;
    private static final int GET_USERINFO_SUCCESS = 21;


    /**
     * Single entry point for work that finishes off the click path. Network callbacks and the
     * relation executor post here, and views are only changed in these branches. super runs first
     * so BaseActivity can handle its own codes.
     */
    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            // This can arrive twice for one screen: once right after a local hit and again after
            // the server reply. Each time it refreshes the class list and re-renders the person.
            case GETPERSON_SUCCESS:
                if (personInfo.getType() != -1) {
                    initMoosListView();
                }
                setDetail(PERSONINFO_TYPE);
                break;
            case GET_HELPINFO_SUCCESS:
                // Shows the helper's button case before rendering its record through the same path
                // as a person.
                initButtons(7);
                setDetail(HELPERINFO_TYPE);
                break;
            case GET_USERINFO_SUCCESS:
                // Acts only on the type -1 path, which is where getUserInfo is called.
                if (personInfo.getType() == -1) {
                    setDetail(USERINFO_TYPE);
                    initMoosListView();
                }

                break;
            case REFRESH_BUTTONS:
                // A missing value reads as -1 and is ignored, but relationType is still
                // overwritten with it.
                int type = msg.getData().getInt("relationType", -1);
                relationType = type;
                if (type > 0) {
                    initButtons(type);
                }
                break;
            case SEND_IQ_SUCCESS:
                dismissProgressDialog();
                loadOkProgressDialog("请求成功");
                // Only delete (action 3) closes the screen, using the same slide-left exit as the
                // back button.
                int action = msg.getData().getInt("action", -1);
                switch (action) {
                    case 1://add
                        break;
                    case 2:
                        break;
                    case 3://delete

                        finish();
                        AppUtil.transitionSlideLeft(mContext);
                        break;
                    default:
                        break;
                }
                break;
            case SEND_IQ_FAILURE:
                dismissProgressDialog();
                // Shows the server's reply text, which is "" when the callback had no info.
                mToast.show(msg.getData().getString("resultinfo", ""));
                action = msg.getData().getInt("action", -1);
                // Only add-friend failures carry action 1; invite and delete failures read -1 here
                // and keep their buttons as they are.
                if (action == 1) {
                    ll_addfriend.setEnabled(true);
                    tv_addfriend.setText(R.string.addfriend);
                }
                break;
            case SMS_LOCTION:
                // Opens the system SMS app with the "smsto:" URI and the mms-sms MIME type,
                // started with request code 1002.
                Uri smsToUri = Uri.parse("smsto:");
                Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                mIntent.setType("vnd.android-dir/mms-sms");
                startActivityForResult(mIntent, 1002);
                AppUtil.transitionSlide(mContext);

                break;
            case SMS_FAIL_NOT_SETTING:
                // The positive button opens the account switch screen; the negative one only
                // closes the dialog.
                DialogUtils.showCommonDialog("你尚未选择默认消费账号",
                        "去设置",
                        "取消", mContext, new DialogUtils.CancelDialogListener() {
                            @Override
                            public void onPositive() {
                                Intent mIntent = new Intent();
                                mIntent.setClass(mContext, SwitchPhoneAccountActivity.class);
                                mContext.startActivity(mIntent);
                                AppUtil.transitionSlide(mContext);
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                break;
            case CLICK_TOSMS_SUCCESS:
                if (relationType == 3) {
                    MobclickAgent.onEvent(mContext, "PhoneBookProfileNotFriendSms");
                } else if (relationType == 4) {
                    MobclickAgent.onEvent(mContext, "PhoneBookProfileNotUmaiSms");
                }
                //chat
                MainApplication.finishChatActivities();
                MainApplication.finishGroupSettingActivities();
                MainApplication.finishDetailsNoticeActivities();
                MainApplication.finishNoticeShowActivities();
                MainApplication.finishNoticePersonReadActivities();

                Intent mIntent2 = new Intent();
                mIntent2.putExtra("type_chat", 3);
                mIntent2.putExtra("chat_data", chatEntity);
                mIntent2.setClass(mContext, ChatActivity.class);
                startActivity(mIntent2);

                finish();
                AppUtil.transitionSlide(mContext);
                MobclickAgent.onEvent(mContext, "PersonProfileSms");
                break;
            case SMS_FAIL_LACK_OF_MONEY:
                // The positive button opens account switching. The negative button opens the
                // account screen and also finishes this screen through mContext.
                DialogUtils.showCommonDialog("当前消费账户余额为0，无法发短信",
                        "设置",
                        "充值", mContext, new DialogUtils.CancelDialogListener() {
                            @Override
                            public void onPositive() {

                                Intent mIntent = new Intent();
                                mIntent.setClass(mContext, SwitchPhoneAccountActivity.class);
                                mContext.startActivity(mIntent);
                                AppUtil.transitionSlide(mContext);
                            }

                            @Override
                            public void onNegative() {
                                Intent mIntent = new Intent();
                                mIntent.setClass(mContext, MyAccountActivity.class);
                                mContext.startActivity(mIntent);
                                mContext.finish();
                                AppUtil.transitionSlide(mContext);
                            }
                        });
                break;
            case SMS_FAIL_NOT_UNKNOW:
                Toast.makeText(mContext, "服务器内部错误", Toast.LENGTH_SHORT).show();
                break;

            case LINE_COUNTOVER_ONE:
                // The TextView comes from IsOverOneLine and is left-aligned once its text wraps to
                // more than one line.
                TextView tv = (TextView) msg.obj;
                tv.setGravity(Gravity.LEFT);

                break;
            default:
                break;
        }
    }

    /**
     * Codes passed to setDetail only; they are a separate set from the mBaseHandler "what" codes,
     * even where the digits look alike.
     */
    private static final int USERINFO_TYPE = 1117;
    private static final int HELPERINFO_TYPE = 1115;
    private static final int PERSONINFO_TYPE = 1119;
    private static final int LINE_COUNTOVER_ONE = 2222;

    /**
     * Applies the same button logic as initData without loading anything: type 1 gets case 6, and
     * any other type goes through queryRelation and REFRESH_BUTTONS.
     */
    private void initButtonsByperson() {


        if (personInfo.getType() == 1) {
            initButtons(6);
        } else {
            queryRelation(new RelationCallback() {
                @Override
                public void onRelationResult(int type) {
                    Message msg = new Message();
                    msg.what = REFRESH_BUTTONS;
                    Bundle bundle = new Bundle();
                    bundle.putInt("relationType", type);
                    msg.setData(bundle);
                    mBaseHandler.sendMessage(msg);
                }
            });
        }

    }

    /**
     * onRelationResult can be called on the executor thread, so implementations here only post a
     * Message. It is never called when the viewed profile is one's own.
     */
    interface RelationCallback {
        void onRelationResult(int type);
    }

    /**
     * Renders whichever record matches the code. The person and helper codes share one path over
     * person, and the user-info code fills sex and birthday from userInfo. Null records leave the
     * views unchanged.
     */
    private void setDetail(int type) {


        switch (type) {
            case PERSONINFO_TYPE:
            case HELPERINFO_TYPE:
                if (person != null) {
                    if (personInfo.getType() == 1) {
                        //答疑不显示此按钮

                        tv_mine_activation.setVisibility(View.GONE);
                    } else {
                        if (person.getActived() == 0) {
                            tv_mine_activation.setVisibility(View.VISIBLE);
                        } else {
                            tv_mine_activation.setVisibility(View.GONE);
                        }
                    }

                    setPersonInfo();
                    // Checked after setPersonInfo has written the address text, so the wrap test
                    // sees the new content.
                    IsOverOneLine(textContentAddress);
                }

                break;
            case USERINFO_TYPE:

                if (userInfo != null) {
                    int sex = userInfo.getSex();
                    // Sex 0 shows "女" and 1 shows "男"; any other value leaves the text as it was.
                    // The birthday row is always cleared.
                    if (sex == 0) {
                        text_content_sex.setText("女");
                    } else if (sex == 1) {
                        text_content_sex.setText("男");
                    }
                    text_content_birthday.setText("");
                }
                break;
        }

    }


    /**
     * Runs BaseActivity's back handling, then plays the slide-left exit animation.
     */
    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();

        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event reaches HandleLeftNavBtn, so held-key repeats are ignored;
        // returning false reports every key as not consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }


    /**
     * Two-stage load of person. A local read renders at once, or a loading dialog is shown
     * instead. The server request always follows, and its reply replaces person, updates other
     * local tables and renders again. Every callback dismisses the dialog.
     */
    public void getPersonInfo() {

        try {
            person
                    = PersonInfoDaoImp.getInstance(mContext).getPersonInfoByprofileId(personInfo.getProfileId() + "");
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even when the DAO threw, so the dialog-or-render choice and
            // the server fetch happen either way.
            if (person == null) {
                loadProgressDialog("加载中...");
            } else {
                // 1 is GETPERSON_SUCCESS, so the cached record is shown before the server answers.
                mBaseHandler.sendEmptyMessage(1);
            }

            try {
                // For the "sec.y" jid, a separate helper request returns a PersonInfo directly and
                // reports GET_HELPINFO_SUCCESS.
                if("sec.y".equals(personInfo.getJid())){
                    ServerRequests.fetchHelperInfo(new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess, Object ret) {
                            dismissProgressDialog();
                            if(isSuccess && ret != null){
                                person = (PersonInfo) ret;
                                mBaseHandler.sendEmptyMessage(GET_HELPINFO_SUCCESS);
                            }
                        }
                    },mContext);
                }
                else {
                    // Sends the own jid, the profile id as a string and the service group; the
                    // reply is cast to PersonInfoResponse.
                    ServerRequests.getPersonInfo(GeneralManager.getUserJid2(),
                            personInfo.getProfileId() + "",
                            GeneralManager.getServiceGroup(),
                            new ServerRequests.ResultCallback() {
                                @Override
                                public void onResult(boolean isSuccess, Object info) {
                                    dismissProgressDialog();
                                    if (isSuccess && info != null) {
                                        PersonInfoResponse response = (PersonInfoResponse) info;
                                        List<PersonInfo> modifyinfos = response.getModifyPersonInfos();
                                        List<PersonInfo> newPersons = response.getNewOrgPersonInfos();
                                        // Newly created records take precedence over modified
                                        // ones. Only a modified record triggers the
                                        // "com.alverio.torvodex.org_memb_sum_change" broadcast carrying
                                        // the full modified list.
                                        if (newPersons != null && newPersons.size() > 0) {
                                            person = newPersons.get(0);
                                        } else {
                                            if (modifyinfos != null && modifyinfos.size() > 0) {
                                                person = modifyinfos.get(0);
                                                Intent intent = new Intent("com.alverio.torvodex.org_memb_sum_change");
                                                ArrayList<PersonInfo> personList = new ArrayList<PersonInfo>();
                                                personList.addAll(modifyinfos);
                                                intent.putExtra("modify", personList);
                                                mContext.sendBroadcast(intent);
                                            }
                                        }
                                        // Keeps the -1 marker on the fresh record so later
                                        // branches still take the user-info path.
                                        if (personInfo.getType() == -1) {
                                            person.setType(-1);
                                        }

                                        // Only a non-null result updates the other tables and
                                        // triggers the second render.
                                        if(person != null){
                                            updateOtherDb(person);
                                            mBaseHandler.sendEmptyMessage(GETPERSON_SUCCESS);
                                        }
                                    }
                                }
                            }, mContext);
                }

            } catch (Exception e) {
                // An exception thrown while building or sending the request only dismisses the
                // loading dialog.
                e.printStackTrace();
                dismissProgressDialog();
            }
        }
    }

    /**
     * 获取本地存储其他个人信息
     */
    public void getUserInfo() {

        // Reads the user-info table first; a hit reports GET_USERINFO_SUCCESS at once. A miss asks
        // the server for org members, builds a UserInfo from the returned person and stores it
        // with addUserInfo, so the next visit hits locally.
        try {
            userInfo = UserInfoDaoImp.getInstance(mContext).getUserInfoByProfileId(personInfo.getProfileId() + "");
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        } finally {
            if (userInfo != null) {
                mBaseHandler.sendEmptyMessage(GET_USERINFO_SUCCESS);
            } else {
                try {
                    ServerRequests.getOrgMembers(GeneralManager.getUserJid2(),
                            GeneralManager.getServiceName(), personInfo.getProfileId() + "",
                            new ServerRequests.ResultCallback() {
                                @Override
                                public void onResult(boolean isSuccess, Object info) {
                                    dismissProgressDialog();
                                    if (isSuccess && info != null) {
                                        OrgMembResponse response = (OrgMembResponse) info;
                                        List<PersonInfo> modifyinfos = response.getModifyPersonInfos();
                                        List<PersonInfo> newPersons = response.getNewPersonInfos();
                                        // As in getPersonInfo, newly created records take
                                        // precedence over modified ones.
                                        if (newPersons != null && newPersons.size() > 0) {
                                            person = newPersons.get(0);
                                        } else {
                                            if (modifyinfos != null && modifyinfos.size() > 0) {
                                                person = modifyinfos.get(0);
                                            }
                                        }
                                        if (personInfo.getType() == -1 && userInfo != null) {
                                            userInfo.setType(-1);
                                        }
                                        if (person != null) {

                                            updateOtherDb(person);

                                            userInfo = new UserInfo();
                                            userInfo.setName(person.getName());
                                            userInfo.setJid(person.getJid());
                                            userInfo.setProfileId(person.getProfileId());
                                            userInfo.setAvatar(person.getHeadIconUrl());
                                            userInfo.setPhoneNum(person.getMobile());
											// The stored type stays -1 when the screen was opened
											// on that path; otherwise it copies the server's type.
											if (personInfo.getType() == -1) {
												userInfo.setType(-1);
											} else {
												userInfo.setType(person.getType());
											}
                                            userInfo.setSex(person.getSex());
                                            try {
                                                // A failed store is only printed;
                                                // GET_USERINFO_SUCCESS is still sent, so the screen
                                                // renders the in-memory record.
                                                UserInfoDaoImp.getInstance(mContext).addUserInfo(userInfo);
                                            } catch (UnloginException e) {
                                                e.printStackTrace();
                                            } catch (AccountException e) {
                                                e.printStackTrace();
                                            }
                                            mBaseHandler.sendEmptyMessage(GET_USERINFO_SUCCESS);
                                        }
                                    }
                                }
                            }, mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }
    }

    public void IsOverOneLine(final TextView tv) {
        // post defers the check until after the pending layout pass; getLineCount returns 0 while
        // the TextView has no layout.
        tv.post(new Runnable() {
            @Override
            public void run() {
                if (tv.getLineCount() > 1) {
                    Message message = new Message();
                    message.what = LINE_COUNTOVER_ONE;
                    message.obj = tv;
                    mBaseHandler.sendMessage(message);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here and the page end in onPause use the same name, so the two calls stay
        // paired.
        MobclickAgent.onPageStart("DetailsActivity");
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DetailsActivity");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 805:
                // Request code 805 comes from the phone button. Only a granted first result places
                // the call; a denial shows the missing-permission dialog, and other codes go to
                // super.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    torvodexCall(person);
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
