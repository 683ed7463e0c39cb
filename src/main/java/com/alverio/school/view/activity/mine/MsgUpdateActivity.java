/*
 * Shows the signed-in user's stored profile and lets each field be edited, then pushes every
 * change to the server. onCreate loads the profile and class list from local stores and fills the
 * labels. Edits come back two ways: sub-screens and photo pickers return through onActivityResult,
 * while selector dialogs and the update callback post messages that handleBaseMessage reads from
 * mBaseHandler. Each accepted edit writes into the shared personInfo and calls updataMsg. Local
 * stores are written and a broadcast goes out only when the server reports success. Addresses and
 * hometowns are stored with "@/" between their parts and shown with spaces.
 */
package com.alverio.school.view.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CameraUtils;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.FileUploader;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.HeadSelectActivity;
import com.alverio.school.view.adapter.ClassInfoAdapter;
import com.alverio.school.view.adapter.OrgMemberAdapter;
import com.alverio.school.view.view.CircleImageView;
import com.alverio.school.wheel.widget.BaseCityActivity;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.MoosClassInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.MoosClassInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs on top of BaseCityActivity, whose province, city and district arrays feed the address
 * selectors. It handles its own row clicks as the View.OnClickListener.
 */
public class MsgUpdateActivity extends BaseCityActivity implements
        View.OnClickListener {
    /**
     * Each of these codes is used either as a mBaseHandler message code or as a request code for
     * startActivityForResult; some of them (DETAIL_ADDRESS_CHANGED and the rows after it) serve as
     * request codes.
     */
    public static final int GENDER_CHANGED = 4040;
    public static final int BIRTHDAY_CHANGED = 4041;
    public static final int HOMETOWN_CHANGED = 4042;
    public static final int LOCATION_CHANGE = 4043;
    public static final int DETAIL_ADDRESS_CHANGED = 4044;
    public static final int SCHOOL_CHANGED = 4045;
    public static final int TEL_CHANGED = 4046;
    public static final int EMAIL_CHANGED = 4047;
    public static final int COMPANY_CHANGED = 4048;
    public static final int CLASS_CHANGED = 4049;
    /**
     * Request codes for the avatar flow: gallery pick and camera capture both lead on to a crop
     * request.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int CAMERA_WITH_DATA = 3023;
    /**
     * A char constant; it widens to int when passed as a request code and when matched in the
     * switch of onActivityResult.
     */
    private static final char REQUEST_CODE_CROP = '\u0bd1';
    private static final int HOMEADDRESS_WITH_DATA = 3030;  //家庭住址更新
    /**
     * Message code for left-aligning a TextView that IsOverOneLine found to wrap past one line.
     */
    private static final int LINE_COUNTOVER_ONE = 2222;
    public static final int BIRTHDAY_WITH_DATA = 3060;
    public static final int NAME_WITH_DATA = 3070;
    public static final int Head_WITH_DATA = 3080;
    public static final int WOKE_PHONE_WITH_DATA = 3040;
    public static final int EMAIL_ADDRESS_WITH_DATA = 3050;
    private ListView lv_msg_list;
    private ListView classInfoList;
    private TextView tv_title_class_info;
    private TextView tv_title_org_info;
    private TextView tv_msg_name;
    private TextView tv_msg_sex;
    private TextView tv_msg_birthday;
    private TextView tv_msg_hometown;
    private TextView tv_msg_location;
    private TextView tv_msg_detail_address;
    private TextView tv_msg_school;
    private TextView tv_msg_tel;
    private TextView tv_msg_email;
    private TextView tv_msg_company;

    private OrgMemberAdapter adapter;
    private ClassInfoAdapter classInfoListAdapter;
    /**
     * Backs the class list adapter. It is cleared and refilled in place rather than replaced, so
     * the existing adapter keeps seeing current rows.
     */
    private List<MoosClassInfo> classInfos = new ArrayList<>();

    /**
     * Raw stored address with "@/" between its parts; initData splits it into first, second, third
     * and detailAddress.
     */
    private String homeAddress = "";
    private String birthday = "";
    private String name = "";
    private String homephone = "";
    private String company = "";
    private String headUrl = "";
    /**
     * homeTown and location hold the display form with spaces. location is joined back with "@/"
     * ahead of detailAddress when the address is saved.
     */
    private String homeTown = "";
    private String location = "";
    private String detailAddress = "";
    /**
     * Address parts parsed by initData. With fewer stored parts, one value can fill several of
     * them.
     */
    private String first = "";
    private String second = "";
    private String third = "";
    private String school = "";
    private String tel = "";
    private String email = "";
    private ScrollView sv_msg;
    private CircleImageView iv_msg_update_head;
    private ImageLoader imageLoader;
    /**
     * Side length in pixels of the square crop output that getCropImageIntent asks for.
     */
    private int crop = 480; // 裁剪
    /**
     * Message codes local to this screen. SHOW_UPDATE_SUCCESS and SHOW_UPDATE_FAIL are posted by
     * the updataMsg callback.
     */
    private final int SHOW_MSG = 1000;
    private final int SHOW_UPDATE_SUCCESS = 1010;
    private final int GETORGINFOS_SUCCESS = 8061;
    private final int SHOW_UPDATE_FAIL = 1020;
    /**
     * Single in-memory profile that every edit mutates before updataMsg sends it whole to the
     * server.
     */
    private PersonInfo personInfo;
    private List<OrgMember> orgMembers = null;
    private PersonInfoDaoImp personInfoDaoImp;
    private MoosClassInfoDaoImp moosClassInfoDaoImp;
    private Bitmap head;
    private UserInfoDaoImp userInfoDaoImp;
    private String fileName = null;
    private String image_file_location = "";
    /**
     * Target of the current crop. getCropImageIntent sets it, and the REQUEST_CODE_CROP result
     * reads the cropped image from it.
     */
    Uri imageUri = null;
    /**
     * Reused for every launch from onClick. Each branch sets the target class and its own extras;
     * extras put by earlier branches stay in it.
     */
    private Intent intent = new Intent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_update);
        StatusBarUtil.setDefaultStatusBarColor(this);
        imageLoader = ImageLoader.getInstance();
        // If login or account lookup fails, the screen is closed, since it shows and edits the
        // stored profile.
        try {
            // All lookups run inside one try block, so a login or account error in any of them
            // closes the screen before any view is built.
            personInfoDaoImp = PersonInfoDaoImp.getInstance(mContext);
            personInfo = personInfoDaoImp
                    .getPersonInfoByJid(GeneralManager.getUserJid2());
            userInfoDaoImp = UserInfoDaoImp.getInstance(mContext);

            moosClassInfoDaoImp = MoosClassInfoDaoImp.getInstance(mContext);
            List<MoosClassInfo> infos = moosClassInfoDaoImp.getAllClasses();
            classInfos.clear();
            if (infos != null) {
                classInfos.addAll(infos);
            }
        } catch (UnloginException e) {
            e.printStackTrace();
            finish();
            return;
        } catch (AccountException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // When no stored profile exists yet, a loading dialog is shown and the labels stay empty,
        // because initView skips setMineContent.
        if (null == personInfo) {
            loadProgressDialog(getString(R.string.loading_now), false);
        }

        initView();
        // Sent only after initView, because the GETORGINFOS_SUCCESS case binds classInfoList and
        // tv_title_class_info, which initView looks up.
        mBaseHandler.sendEmptyMessage(GETORGINFOS_SUCCESS);
        // Registers this screen with the application's activity list.
        MainApplication.addActivity(this);
    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Finds every label and wires each editable row to onClick. Label content is filled only if
     * personInfo was already loaded.
     */
    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
	titleText.setText(getString(R.string.details));
        sv_msg = (ScrollView) findViewById(R.id.sv_msg);
        iv_msg_update_head = (CircleImageView) findViewById(R.id.iv_msg_update_head);
        tv_msg_name = (TextView) findViewById(R.id.tv_msg_name);
        tv_msg_sex = (TextView) findViewById(R.id.tv_msg_sex);
        tv_msg_birthday = (TextView) findViewById(R.id.tv_msg_birthday);
        tv_msg_hometown = (TextView) findViewById(R.id.tv_msg_hometown);
        tv_msg_location = (TextView) findViewById(R.id.tv_msg_location);
        tv_msg_detail_address = (TextView) findViewById(R.id.tv_msg_detail_address);
        tv_msg_school = (TextView) findViewById(R.id.tv_msg_school);
        tv_msg_tel = (TextView) findViewById(R.id.tv_msg_tel);
        tv_msg_email = (TextView) findViewById(R.id.tv_msg_email);
        tv_msg_company = (TextView) findViewById(R.id.tv_msg_company);
        tv_title_org_info = (TextView) findViewById(R.id.tv_title_org_info);
        tv_title_class_info = (TextView) findViewById(R.id.tv_title_class_info);
        findViewById(R.id.rl_update_head).setOnClickListener(this);
        findViewById(R.id.ll_msg_name).setOnClickListener(this);
        findViewById(R.id.ll_msg_sex).setOnClickListener(this);
        findViewById(R.id.ll_msg_birthday).setOnClickListener(this);
        findViewById(R.id.ll_msg_hometown).setOnClickListener(this);
        findViewById(R.id.ll_msg_location).setOnClickListener(this);
        findViewById(R.id.rl_msg_qrcode).setOnClickListener(this);
        findViewById(R.id.ll_msg_detail_address).setOnClickListener(this);
        findViewById(R.id.ll_msg_school).setOnClickListener(this);
        findViewById(R.id.ll_msg_tel).setOnClickListener(this);
        findViewById(R.id.ll_msg_email).setOnClickListener(this);
        findViewById(R.id.ll_msg_company).setOnClickListener(this);
        findViewById(R.id.ll_nickname).setOnClickListener(this);

        lv_msg_list = (ListView) findViewById(R.id.lv_msg_list);
        classInfoList = (ListView) findViewById(R.id.lv_class_list);

        // Skipping this on a null profile leaves every label at its layout default.
        if (null != personInfo) {
            setMineContent();
        }
        // Scrolls a small offset from the top once the views are in place.
        sv_msg.smoothScrollTo(0, 20);
    }

    /**
     * Copies personInfo into the labels and the edit-state fields. Blank values leave a label
     * unchanged, except the name label, which is hidden.
     */
    private void setMineContent() {
        String url = personInfo.getHeadIconUrl();
        // A null head URL is passed as an empty string. The display options depend on sex, which
        // sets the fallback image.
        imageLoader.displayImage((url == null ? "" : url), iv_msg_update_head,
                AppUtil.getRoleImageOptions(personInfo.getSex()));
        name = personInfo.getName();

        if (!AppUtil.isBlank(name)) {
            tv_msg_name.setVisibility(View.VISIBLE);
            tv_msg_name.setText(name);
        } else {
            tv_msg_name.setVisibility(View.GONE);
        }
        homeAddress = personInfo.getAddress();

        // An address of just "@/" counts as empty, so initData runs only when there is real
        // content to split.
        if (!AppUtil.isBlank(homeAddress) && !"@/".equals(homeAddress)) {
            initData();
        }
        birthday = personInfo.getBirthday();

        // Keeps the first ten characters, so a value in yyyy-MM-dd HH:mm:ss form shows only its
        // yyyy-MM-dd part. Any non-blank value must have at least ten characters.
        if (!AppUtil.isBlank(birthday)) {
            birthday = birthday.substring(0, 10);
            tv_msg_birthday.setText(birthday);
        }
        // Sex 0 shows the women label; any other value shows the man label.
        tv_msg_sex.setText((personInfo.getSex() == 0) ? getString(R.string.women) : getString(R.string.man));
        homeTown = personInfo.getHometown();

        // Stored parts are joined with spaces for display, so "A@/B@/C" shows as "A B C".
        if (!AppUtil.isBlank(homeTown) && !"@/".equals(homeTown)) {
            homeTown = homeTown.replaceAll("@/", " ");
            tv_msg_hometown.setText(homeTown);
        }
        school = personInfo.getSchool();

        if (!AppUtil.isBlank(school)) {
            tv_msg_school.setText(school);
        }
        tel = personInfo.getTel();

        if (!AppUtil.isBlank(tel)) {
            tv_msg_tel.setText(tel);
        }
        email = personInfo.getEmail();

        if (!AppUtil.isBlank(email)) {
            tv_msg_email.setText(email);
        }
        company = personInfo.getCompany();

        if (!AppUtil.isBlank(company)) {
            tv_msg_company.setText(company);
        }
    }

    /**
     * Splits homeAddress on "@/" and picks the layout by part count. String.split drops trailing
     * empty strings, so "A@/B@/C@/" gives three parts and "@/@/" gives none. Results go to the
     * location and detail labels.
     */
    private void initData() {
        // Loads the base class's province, city and district arrays if any is missing or empty;
        // the same check guards the address selectors in onClick.
        if (provinces == null || provinces.length == 0 || cities == null || cities.length == 0 || districts == null
                || districts.length == 0) {
            initProvinceDatas();
        }
        // Worked cases: "A@/B@/C@/D" gives location "A B C" with detail "D". "A@/B@/C@/" gives
        // location "A B C" with no detail. "A@/B@/D" gives location "A B" with detail "D".
        String[] homeAddressarr = homeAddress.split("@/");
        // One part with no separator is treated as the detail address alone, unless it contains
        // the fixed place name, which becomes the whole location at every level.
        if (homeAddressarr.length == 1) {
            if (homeAddress.contains("钓鱼岛")) {
                first = homeAddressarr[0];
                second = homeAddressarr[0];
                third = homeAddressarr[0];
                location = first;
                detailAddress = "";
                tv_msg_location.setText(first);
            } else {
                location = "";
                tv_msg_location.setText("");
                detailAddress = homeAddressarr[0];
            }
        } else if (homeAddressarr.length == 2) { // 默认在省级
            if (homeAddress.startsWith("钓鱼岛")) {
                first = homeAddressarr[0];
                second = homeAddressarr[0];
                third = homeAddressarr[0];
                location = first;
                detailAddress = homeAddressarr[1];
                tv_msg_location.setText(first);
            } else {
                // A stored "@/D" splits into an empty first part and "D", which means no location
                // and detail "D".
                if (AppUtil.isBlank(homeAddressarr[0])) {
                    location = "";
                    tv_msg_location.setText("");
                    detailAddress = homeAddressarr[1];
                } else {
                    // Two non-blank parts with no detail, as in "A@/B", are read as location "A B"
                    // with the first part filling the top two levels.
                    first = homeAddressarr[0];
                    second = homeAddressarr[0];
                    third = homeAddressarr[1];
                    location = first + " " + third;
                    tv_msg_location.setText(first + " " + third);
                    detailAddress = "";
                }
            }
        } else if (homeAddressarr.length == 3) { // 默认在市级
            // A trailing "@/" means the detail was empty when saved, so all three parts are
            // location. Without it, the last part is the detail and the location has two levels.
            if (homeAddress.endsWith("@/")) {
                first = homeAddressarr[0];
                second = homeAddressarr[1];
                third = homeAddressarr[2];
                detailAddress = "";
                location = first + " " + second + " " + third;
                tv_msg_location.setText(first + " " + second + " " + third);
            } else {
                first = homeAddressarr[0];
                second = homeAddressarr[0];
                third = homeAddressarr[1];
                detailAddress = homeAddressarr[2];
                location = second + " " + third;
                tv_msg_location.setText(second + " " + third);
            }
        } else if (homeAddressarr.length != 0) {
            first = homeAddressarr[0];
            second = homeAddressarr[1];
            third = homeAddressarr[2];
            detailAddress = homeAddressarr[3];
            location = first + " " + second + " " + third;
            tv_msg_location.setText(first + " " + second + " " + third);
        }
        // Always rewritten, so for zero parts the label shows the existing detailAddress value.
        tv_msg_detail_address.setText(detailAddress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (MainApplication.deviceCode == 0) {
            mToast.show(getString(R.string.net_exception_modify_fail));
            return;
        }
        switch (requestCode) {
            // The gallery hands back a content URI, which goes straight to the crop step.
            case PHOTO_PICKED_WITH_DATA:
                Uri uri = data.getData();
                doCropPhoto(uri);
                return;
            case CAMERA_WITH_DATA:
                // The camera wrote to a fixed file named in doTakePhoto. This branch rebuilds the
                // same path, so the two names must stay in step.
                if (!AppUtil.isSdCardMounted()) {
                    mToast.show("请插入SD卡!");
                    return;
                }
                File f = new File(AppUtil.getExternalDir("/image_files/"), "starNewHead.jpg");
                Uri uri1;
                // From API 24 a FileProvider content URI is used, with the authority formed from
                // the package name plus ".fileprovider". Earlier versions pass a plain file URI.
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    uri1 = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", f);
                } else {
                    uri1 = Uri.fromFile(f);
                }

                if (uri1 != null) {
                    doCropPhoto(uri1);
                }
                break;

            case REQUEST_CODE_CROP:// 拿到裁剪后的图片
                // Nothing happens when imageUri is null, meaning no crop intent was built.
                if (imageUri != null) {
                    LogUtils.logInfo("fill","imageUri-->"+imageUri.toString());
                    // The cropped file is decoded and then rewritten by setPicToView into the
                    // fixed starNewHead.jpg. The upload below still sends the crop output at
                    // imageUri.
                    head = CameraUtils.decodeUriAsBitmap(this, imageUri);
                    setPicToView(head);
                    // Uploads under the avatar directory and private category, keyed by the
                    // profile id. On success the returned value becomes the new head URL on both
                    // personInfo and MainApplication.currentPerson, and updataMsg sends it on. The
                    // dialog closes on both outcomes, and on failure the callback's value is shown
                    // as the toast text.
                    loadProgressDialog("上传头像...");
                    // 头像更新
                    FileUploader.uploadFile(GeneralManager.getFileServer2(),
                            imageUri == null ? "" : imageUri.toString(),
                            FileManager.DirType.avatar, FileManager.Category.pri.toString(),
                            personInfo.getProfileId() + "", -1,
                            new FileUploader.UploadCallback() {

                                @Override
                                public void onResult(boolean result, String value, int code) {
                                    if (result) {
                                        imageLoader.displayImage(
                                                imageUri.toString(),
                                                iv_msg_update_head, AppUtil
                                                        .getStatusImageOptions(MainApplication.currentPerson.getSex()));
                                        personInfo.setHeadIconUrl(value);
                                        updataMsg();
                                        MainApplication.currentPerson.setHeadIconUrl(value);
                                    }
                                    dismissProgressDialog();
                                    mToast.show(result ? "上传头像成功" : value);
                                }
                            });
                }
                break;
            // Text sub-screens return their edit in the "content" extra. A blank result is
            // ignored, so a field cannot be cleared this way.
            case NAME_WITH_DATA:
                name = data.getStringExtra("content");
                if (!AppUtil.isBlank(name)) {
                    tv_msg_name.setText(name);
                    personInfo.setName(name);
                    MainApplication.currentPerson.setName(name);
                    updataMsg();
                }
                break;
            case BIRTHDAY_WITH_DATA:
                birthday = data.getStringExtra("birthday");
                if (!AppUtil.isBlank(birthday)) {
                    tv_msg_birthday.setText(birthday);
                    personInfo.setBirthday(birthday);
                    updataMsg();
                }
                break;

            case Head_WITH_DATA:
                headUrl = data.getStringExtra("headUrl");
                if (!AppUtil.isBlank(headUrl)) {
                    imageLoader.displayImage(headUrl, iv_msg_update_head,
                            AppUtil.getStatusImageOptions(MainApplication.currentPerson.getSex()));
                    personInfo.setHeadIconUrl(headUrl);
                    updataMsg();
                }
                break;
            // Only the detail part changes here. The current location is re-encoded ahead of it,
            // so the full stored address is rebuilt from both.
            case DETAIL_ADDRESS_CHANGED:
                detailAddress = data.getStringExtra("content");
                if (!AppUtil.isBlank(detailAddress)) {
                    tv_msg_detail_address.setText(detailAddress);
                    // Location and detail are joined with a space, then every space in the location
                    // part becomes "@/". Location "A B C" plus detail "Room 5" is stored as
                    // "A@/B@/C@/Room 5", so spaces inside the detail text are kept.
                    personInfo.setAddress((location + " ").replaceAll(" ", "@/") + detailAddress);
                    updataMsg();
                }
                break;
            case SCHOOL_CHANGED:
                school = data.getStringExtra("content");
                if (!AppUtil.isBlank(school)) {
                    tv_msg_school.setText(school);
                    personInfo.setSchool(school);
                    updataMsg();
                }
                break;
            case TEL_CHANGED:
                tel = data.getStringExtra("content");
                if (!AppUtil.isBlank(tel)) {
                    tv_msg_tel.setText(tel);
                    personInfo.setTel(tel);
                    updataMsg();
                }
                break;
            case EMAIL_CHANGED:
                email = data.getStringExtra("content");
                if (!AppUtil.isBlank(email)) {
                    tv_msg_email.setText(email);
                    personInfo.setEmail(email);
                    updataMsg();
                }
                break;
            case COMPANY_CHANGED:
                company = data.getStringExtra("content");
                if (!AppUtil.isBlank(company)) {
                    tv_msg_company.setText(company);
                    personInfo.setCompany(company);
                    updataMsg();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the whole personInfo to the server with the user's JID, service group and current
     * profile id. The outcome is posted back as SHOW_UPDATE_SUCCESS or SHOW_UPDATE_FAIL, so local
     * stores change only inside handleBaseMessage.
     */
    private void updataMsg() {
        ServerRequests.setOrgMember(GeneralManager.getUserJid2(), GeneralManager.getServiceGroup(),
                personInfo, null,
                String.valueOf(MainApplication.currentPerson.getProfileId()),
                new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object response) {
                        // Success needs the success flag, a non-null response, and response text
                        // other than the exact literal "falied!" as written here.
                        if (success && response != null && !response.toString().equals("falied!")) {
                            mBaseHandler.sendEmptyMessage(SHOW_UPDATE_SUCCESS);
                        } else {
                            mBaseHandler.sendEmptyMessage(SHOW_UPDATE_FAIL);
                        }
                    }
                });
    }

    /**
     * Any exception, such as no app handling the crop action, is printed and swallowed, so no crop
     * result arrives and the avatar stays as it was.
     */
    protected void doCropPhoto(Uri data) {
        try {
            Intent intent = getCropImageIntent(data);
            startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a request to the system crop action for a square image of crop by crop pixels. It
     * also sets imageUri and image_file_location as a side effect, so it must run before the crop
     * result is handled.
     */
    public Intent getCropImageIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Lets the crop app read a content URI, such as the FileProvider URI from the camera path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", crop);
        intent.putExtra("outputY", crop);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The result is not returned in the intent. The crop app writes it to the EXTRA_OUTPUT
        // file instead, which onActivityResult reads through imageUri.
        intent.putExtra("return-data", false);

        // A millisecond timestamp gives each crop a new output file name.
        image_file_location = "file:///sdcard/"
                + System.currentTimeMillis() + ".jpg";// 裁剪图片保存路径

        imageUri = Uri.parse(image_file_location);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        return intent;
    }

    /**
     * Writes the bitmap as full-quality JPEG to image_files/starNewHead.jpg, replacing any earlier
     * file. It returns early with a toast when external storage is not mounted.
     */
    private void setPicToView(Bitmap mBitmap) {
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            mToast.show("请插入SD卡!");
            return;
        }
        FileOutputStream b = null;
        File file = new File(AppUtil.getExternalDir("/image_files/"));
        file.mkdirs();// 创建文件夹
        fileName = "starNewHead.jpg";

        File file2 = new File(file, fileName);
        try {
            if (!file2.exists()) {
                file2.createNewFile();// 创建文件
            }
            b = new FileOutputStream(file2);
            // Write errors are printed and not reported; the stream is still flushed and closed in
            // finally when it was opened.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (b != null) {
                try {
                    b.flush();
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (AppUtil.isFastClick()) {
            return;// 防止快速点击
        }
        switch (v.getId()) {
            case R.id.ll_msg_sex:
                MobclickAgent.onEvent(mContext, "MinePersonProfileGender");
                // Passes mBaseHandler so the selection can come back as a message; the
                // GENDER_CHANGED case reads "gender" and "sex" from its bundle.
                DialogUtils.showSexSelectorDialog(personInfo.getSex(), mContext, mBaseHandler);
                break;
            case R.id.ll_msg_name:
                MobclickAgent.onEvent(mContext, "MinePersonProfileName");
                // EditInfoActivity gets a numeric "flag" per field, the current "content" and a
                // "title", and is started with the request code that onActivityResult matches.
                intent.setClass(mContext, EditInfoActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("content", personInfo.getName());
                intent.putExtra("title", getString(R.string.msg_name_mdf));
                startActivityForResult(intent, NAME_WITH_DATA);
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.ll_msg_birthday:
                MobclickAgent.onEvent(mContext, "MinePersonProfileBirthday");
                DialogUtils.showBirthdaySelectorDialog(personInfo.getBirthday(), mContext,
                        mBaseHandler);
                break;
            // This row is wired in initView but takes no action.
            case R.id.ll_nickname:
                break;
            case R.id.ll_msg_hometown:
                MobclickAgent.onEvent(mContext, "MinePersonProfileHometown");
                // The selector is given the current space-separated value and the message code
                // under which its result is handled.
                if (provinces == null || provinces.length == 0 || cities == null || cities.length == 0 || districts == null
                        || districts.length == 0) {
                    initProvinceDatas();
                }
                DialogUtils.showAddressSelectorDialog(homeTown,
                        HOMETOWN_CHANGED, mContext, mBaseHandler);
                break;
            case R.id.ll_msg_location:
                MobclickAgent.onEvent(mContext, "MinePersonProfileLocation");
                if (provinces == null || provinces.length == 0 || cities == null || cities.length == 0 || districts == null
                        || districts.length == 0) {
                    initProvinceDatas();
                }
                DialogUtils.showAddressSelectorDialog(location,
                        LOCATION_CHANGE, mContext, mBaseHandler);
                break;
            // The head dialog offers three choices: camera, gallery, or a preset head chosen in
            // HeadSelectActivity.
            case R.id.rl_update_head:
                MobclickAgent.onEvent(mContext, "MinePersonProfileAvatar");
                DialogUtils.showHeadSelectDialog(mContext, "", "", "", new DialogInterface.OnClickListener() {// 照相

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Camera capture needs mounted external storage. From API 23 it
                                // also needs camera and storage permissions, requested with code
                                // 812 and resumed in onRequestPermissionsResult.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                        PermissionsChecker mChecker = new PermissionsChecker(mContext);
                                        boolean lacks = mChecker.lacksAnyPermission(permission);
                                        if (lacks) {
                                            requestPermissions(permission, 812);
                                            return;
                                        }
                                    }
                                    doTakePhoto();// 用户点击了‘照相’
                                } else {
                                    mToast.show("没有SD卡");
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() { // 相册

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The gallery path asks only for storage permissions, under code
                                // 817.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                    PermissionsChecker mChecker = new PermissionsChecker(mContext);
                                    boolean lacks = mChecker.lacksAnyPermission(permission);
                                    if (lacks) {
                                        requestPermissions(permission, 817);
                                        return;
                                    }
                                }
                                doPickPhotoFromGallery();// 从相册中去获取
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the current head URL, or an empty string when blank. The
                                // chosen URL comes back as "headUrl" under Head_WITH_DATA.
                                intent.setClass(mContext,
                                        HeadSelectActivity.class);
                                intent.putExtra("type", 0);
                                intent.putExtra("headUrl", AppUtil
                                        .isBlank(personInfo.getHeadIconUrl()) ? ""
                                        : personInfo.getHeadIconUrl());
                                startActivityForResult(intent, Head_WITH_DATA);
                                AppUtil.transitionSlide(mContext);
                            }
                        }
                );
                break;
            case R.id.rl_msg_qrcode:
                MobclickAgent.onEvent(mContext, "MinePersonProfileQrcode");
                // Hands the profile object to the QR code screen through the intent; no result is
                // expected.
                intent.setClass(mContext, QrcodeActivity.class);
                intent.putExtra("personInfo", personInfo);
                startActivity(intent);
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.ll_msg_detail_address:
                MobclickAgent.onEvent(mContext, "MinePersonProfileDetailAddress");
                intent.setClass(mContext, EditInfoActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("content", detailAddress);
                intent.putExtra("title", getString(R.string.home_address_information_hint));
                startActivityForResult(intent, DETAIL_ADDRESS_CHANGED);
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.ll_msg_school:
                MobclickAgent.onEvent(mContext, "MinePersonProfileSchool");
                intent.setClass(mContext, EditInfoActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("content", personInfo.getSchool());
                intent.putExtra("title", getString(R.string.data_school));
                startActivityForResult(intent, SCHOOL_CHANGED);
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.ll_msg_tel:
                MobclickAgent.onEvent(mContext, "MinePersonProfileSchool");
                intent.setClass(mContext, EditInfoActivity.class);
                intent.putExtra("flag", 4);
                intent.putExtra("content", personInfo.getTel());
                intent.putExtra("title", getString(R.string.tel));
                startActivityForResult(intent, TEL_CHANGED);
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.ll_msg_email:
                MobclickAgent.onEvent(mContext, "MinePersonProfileSchool");
                intent.setClass(mContext, EditInfoActivity.class);
                intent.putExtra("flag", 5);
                // A null email becomes an empty string; otherwise the value is passed with an
                // empty string appended.
                intent.putExtra("content", personInfo.getEmail() == null ? "" : personInfo.getEmail() + "");
                intent.putExtra("title", getString(R.string.email_address));
                startActivityForResult(intent, EMAIL_CHANGED);
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.ll_msg_company:
                MobclickAgent.onEvent(mContext, "MinePersonProfileSchool");
                intent.setClass(mContext, EditInfoActivity.class);
                intent.putExtra("flag", 6);
                intent.putExtra("content", personInfo.getCompany());
                intent.putExtra("title", getString(R.string.company));
                startActivityForResult(intent, COMPANY_CHANGED);
                AppUtil.transitionSlide(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 812: {
                if (grantResults.length > 0) {
                    // For code 812 every requested permission must be granted.
                    if (PermissionsChecker.allGranted(grantResults)) {
                        doTakePhoto();
                    } else {
                        showMissingPermissionDialog("缺少拍照或存储卡读写权限", false);
                    }
                }
            }
            break;
            case 817: {
                if (grantResults.length > 0) {
                    // For code 817 only the first result is checked, which belongs to
                    // WRITE_EXTERNAL_STORAGE in the request array.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        doPickPhotoFromGallery();
                    } else {
                        showMissingPermissionDialog("存储卡读写权限", false);
                    }
                }
            }
            break;
            default: {
                // Codes not owned here go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    /**
     * 拍照获取图片
     */
    protected void doTakePhoto() {
        // Asks the camera to write the full-size image to image_files/starNewHead.jpg rather than
        // return a thumbnail. The CAMERA_WITH_DATA result reads it back from that same path.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(AppUtil.getExternalDir("/image_files/"), "starNewHead.jpg");

        if (android.os.Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", f));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        }
        startActivityForResult(intent, CAMERA_WITH_DATA);
        // Called right after launching the camera.
        CameraUtils.showFirstCameraTip(this);
    }

    /**
     * 从相册中获取图片
     */
    protected void doPickPhotoFromGallery() {
        try {
            // Picks from external images; an ActivityNotFoundException is printed and the pick is
            // dropped.
            final Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        Bundle data;
        switch (msg.what) {
            case SHOW_MSG:
                setMineContent();
                break;
            case GENDER_CHANGED:
                // The early return skips the update entirely, so the label keeps its old value.
                if (MainApplication.deviceCode == 0) {
                    mToast.show(getString(R.string.net_exception_modify_fail));
                    return;
                }
                data = msg.getData();
                String sexValue = data.getString("gender");
                int sex = data.getInt("sex");
                tv_msg_sex.setText(sexValue);
                personInfo.setSex(sex);
                MainApplication.currentPerson.setSex(sex);
                // The head is reloaded because the display options depend on sex.
                String url = personInfo.getHeadIconUrl();
                imageLoader.displayImage((url == null ? "" : url),
                        iv_msg_update_head, AppUtil.getStatusImageOptions(personInfo
                                .getSex()));
                updataMsg();
                break;
            case BIRTHDAY_CHANGED:
                if (MainApplication.deviceCode == 0) {
                    mToast.show(getString(R.string.net_exception_modify_fail));
                    return;
                }
                data = msg.getData();
                String birthdayValue = data.getString("birthday");
                tv_msg_birthday.setText(birthdayValue);
                personInfo.setBirthday(birthdayValue);
                updataMsg();
                break;
            case LOCATION_CHANGE:
                if (MainApplication.deviceCode == 0) {
                    mToast.show(getString(R.string.net_exception_modify_fail));
                    return;
                }
                // The selector returns a space-separated value; it is stored with "@/" in place of
                // each space, followed by the current detail.
                location = msg.getData().getString("address");

                tv_msg_location.setText(location);
                // Same encoding as the detail-address edit: location "A B C" plus detail "D" is
                // stored as "A@/B@/C@/D", spaces inside the detail kept.
                personInfo.setAddress((location + " ").replaceAll(" ", "@/") + detailAddress);
                updataMsg();
                break;
            case HOMETOWN_CHANGED:
                if (MainApplication.deviceCode == 0) {
                    mToast.show(getString(R.string.net_exception_modify_fail));
                    return;
                }
                homeTown = msg.getData().getString("address");
                tv_msg_hometown.setText(homeTown);
                // Only the stored copy is encoded; homeTown keeps the space form for the label and
                // for the next selector call.
                personInfo.setHometown(homeTown.replaceAll(" ", "@/"));
                updataMsg();
                break;

            case GETORGINFOS_SUCCESS:
                // Shows the class section title only when there is at least one class.
                classInfoListAdapter = new ClassInfoAdapter(MsgUpdateActivity.this, classInfos);
                if(classInfoListAdapter.getCount() > 0){
                    tv_title_class_info.setVisibility(View.VISIBLE);
                }else{
                    tv_title_class_info.setVisibility(View.GONE);
                }
                classInfoList.setAdapter(classInfoListAdapter);
                // Sizes the list to fit all its rows.
                AppUtil.fitListViewHeight(classInfoList);
                break;
            case CLASS_CHANGED:
                // Refills the shared list from the local store. The adapter is only re-set, not
                // rebuilt, because it already wraps classInfos.
                List<MoosClassInfo> classes = moosClassInfoDaoImp.getAllClasses();
                classInfos.clear();
                if (classes != null) {
                    classInfos.addAll(classes);
                }
                if (classInfoListAdapter != null) {
                    if (classInfoListAdapter.getCount() > 0) {
                        tv_title_class_info.setVisibility(View.VISIBLE);
                    } else {
                        tv_title_class_info.setVisibility(View.GONE);
                    }
                    classInfoList.setAdapter(classInfoListAdapter);
                    AppUtil.fitListViewHeight(classInfoList);
                }
                break;
            case LINE_COUNTOVER_ONE:
                ((TextView) msg.obj).setGravity(Gravity.LEFT);
                break;
            case SHOW_UPDATE_SUCCESS:
                Intent intent = new Intent();
                intent.setAction("action_show_mine");
                // Runs only after the server accepted the update. The profile store is written
                // first, then a UserInfo row is built from the same fields, with id -1 and an
                // empty string in one slot, and matched by profile id.
                personInfoDaoImp.updateDepartmentInfo(personInfo);

                UserInfo userinfo = new UserInfo(-1l, personInfo.getNameSortKey1(), personInfo.getNameSortKey2(),
                        personInfo.getName(), personInfo.getJid(), personInfo.getProfileId(), personInfo.getHeadIconUrl(),
                        personInfo.getTel(), personInfo.getType(), personInfo.getSex(), "", personInfo.getActived());
                List<UserInfo> userinfoList = new ArrayList<>();
                userinfoList.add(userinfo);

                userInfoDaoImp.updateWithProfileId(userinfoList, null, null);
                // The "action_show_mine" broadcast carries no extras and is sent after both local
                // stores are updated.
                mContext.sendBroadcast(intent);
                break;
            // On failure a toast is shown, but nothing is rolled back. personInfo and the labels keep the edited values
            // even though the server did not save them.
            case SHOW_UPDATE_FAIL:
                mToast.show(getString(R.string.net_exception_modify_fail));
                break;

        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is routed through HandleLeftNavBtn; repeats from a
        // held key are skipped. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }


    @Override
    protected void onResume() {
        if (adapter != null && adapter.getCount() <= 0) {
            tv_title_org_info.setVisibility(View.GONE);
        }
        super.onResume();
        // Page analytics start here and end in onPause, so the two calls must stay paired.
        MobclickAgent.onPageStart("MsgUpdateActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MsgUpdateActivity");
        MobclickAgent.onPause(this);
    }

    BroadcastReceiver classInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the class-change action exactly and moves the refresh onto mBaseHandler.
            if (TextUtils.equals("com.alverio.torvodex.action_class_info_change", intent.getAction())) {
                Message msg = new Message();
                msg.what = CLASS_CHANGED;
                mBaseHandler.sendMessage(msg);
            }
        }
    };

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        // Adds this receiver to the base class's registration; unregisterReceivers removes it.
        registerReceiver(classInfoReceiver, new IntentFilter("com.alverio.torvodex.action_class_info_change"));
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        unregisterReceiver(classInfoReceiver);
    }

    /**
     * Checks whether the text wraps to more than one line and, if so, asks the handler to
     * left-align it.
     */
    public void IsOverOneLine(final TextView tv) {
        // Posted to the view so the line count is read after layout; before layout getLineCount
        // returns 0.
        tv.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = tv.getLineCount();
                // Single-line text leaves the gravity unchanged.
                if (lineCount > 1) {
                    Message msg = new Message();
                    msg.what = LINE_COUNTOVER_ONE;
                    msg.obj = tv;
                    mBaseHandler.sendMessage(msg);
                }
            }
        });

    }


}
