/*
 * Shows entry points for received files, four cloud-file categories and per-organization files,
 * and turns each tap into an Intent to a browser activity carrying the entrance mode and a
 * directory type. The mode comes from the FILE_ENTRANCE extra: FILE_MANAGE shows the organization
 * list, FILE_CHOOSE forwards the chat entity extra, and FILE_CHOOSE_WORKLINE preloads the static
 * selection lists and starts browsers for a result that it passes back to its own caller. The
 * activity also registers with the TransferManager singleton as an upload listener. It keeps a
 * floating overlay showing the pending-upload count, removing it when the count reaches zero or on
 * destroy. On API 23+ it requests storage permissions with request code 817.
 */
package com.alverio.school.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.File.transfer.FileTaskInfo;
import com.alverio.school.protocol.File.transfer.TransferManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.adapter.OrgFileAdapter;
import com.alverio.school.view.view.FloatTextView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for its own tiles and for the organization rows built by
 * OrgFileAdapter, so every navigation goes through onClick.
 */
public class FileManageActivity extends BaseActivity implements View.OnClickListener {
    private TextView receivedFileTV;
    public static final String FILE_TYPE = "file_type";
    public static final String FILE_ENTRANCE = "file_entrance";
    public static final String ORG_INFO = "org_info";
    public static final String FILE_CATEGORY = "file_category";
    public static final int FILE_CHOOSE = 0;
    public static final int FILE_MANAGE = 1;
    public static final int FILE_CHOOSE_WORKLINE = 2;
    public static final int FROM_FILE_CHOOSE = 3333;
    public static final String FILE_CHOOSE_CHATENTITY = "file_choose_chatentity";
    public static final String TASK_CLOUDFILE = "task_cloud_file";
    public static final String TASK_CLOUD_WL_FILE = "task_cloud_wl_file";
    public static final String TASK_LOCAL_FILE = "task_local_file";
    public static final String TASK_TYPE = "task_type";
    private TextView tv_cloud_doc;
    private TextView tv_cloud_pic;
    private TextView tv_cloud_import_file;
    private TextView tv_cloud_other;
    private ListView lv_org_file_layout;
    private OrgFileAdapter fileManageAdapter;
    public static final String CHAT_MSG_DATA = "chat_msg_data";
    public static final String CHOICE_FILE_CLOUD = "choice_file_cloud";
    public static final String CHOICE_FILE_LOCAL = "choice_file_local";

    /**
     * These static lists let other classes read the current selection without a reference to this
     * instance. They are filled only in workline mode and are emptied in onDestroy.
     */
    public static ArrayList<CloudFile> choice_file_cloud = new ArrayList<>();
    public static ArrayList<LocalFile> choice_file_local = new ArrayList<>();
    private ScrollView scrollview;
    private FloatTextView mLayout;//浮动窗
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams param;
    private ChatMsg chatmsg;
    /**
     * Set to true once the overlay has been removed from the WindowManager, so onDestroy does not
     * call removeView a second time on a view that is no longer attached, which would throw.
     */
    private boolean isnDestroyFloat = false;
    /**
     * Starts as FILE_MANAGE but is replaced in initView by the FILE_ENTRANCE extra, with
     * FILE_MANAGE as the default when the extra is absent.
     */
    public int operType = FILE_MANAGE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manage);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initView();
        MainApplication.addActivity(this);

        // The count is read before the listener is added, and onResume reads it again to decide
        // whether the overlay is needed.
        uploadCount = uploadManager.getUploadCount();
        uploadManager.addUploadListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /**
             * 检查是否有相应的权限
             */
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            // Clearing isRequireCheck before the request stops onResume, which runs right after
            // onCreate, from asking for the same permissions a second time. The code 817 is the
            // one onRequestPermissionsResult handles.
            if(new PermissionsChecker(mContext).lacksAnyPermission(permissions)) {
                isRequireCheck = false;
                requestPermissions(permissions, 817);
            }
        }


    }


    private void initView() {
        initBaseView();
        showLeftTxtBtn(com.alverio.school.R.drawable.bg_back_selector);
        titleText.setText(this.getString(com.alverio.school.R.string.file_manage));

        receivedFileTV = (TextView) this.findViewById(com.alverio.school.R.id.tv_received_file);
        tv_cloud_doc = (TextView) this.findViewById(com.alverio.school.R.id.tv_cloud_doc);
        tv_cloud_pic = (TextView) this.findViewById(com.alverio.school.R.id.tv_cloud_pic);
        tv_cloud_import_file = (TextView) this.findViewById(com.alverio.school.R.id.tv_cloud_import_file);
        tv_cloud_other = (TextView) this.findViewById(com.alverio.school.R.id.tv_cloud_other);
        scrollview = (ScrollView) this.findViewById(com.alverio.school.R.id.sv_scrollView);
        lv_org_file_layout = (ListView) this.findViewById(com.alverio.school.R.id.lv_org_file_layout);
        receivedFileTV.setOnClickListener(this);
        tv_cloud_doc.setOnClickListener(this);
        tv_cloud_pic.setOnClickListener(this);
        tv_cloud_import_file.setOnClickListener(this);
        tv_cloud_other.setOnClickListener(this);
        // The value picks one of three behaviours used throughout onClick: 0 choose-for-chat, 1
        // manage, or 2 choose-for-workline.
        operType = getIntent().getIntExtra(FileManageActivity.FILE_ENTRANCE, FILE_MANAGE);
        // chatmsg stays null unless the caller supplied CHAT_MSG_DATA.
        if (getIntent().hasExtra(FileManageActivity.CHAT_MSG_DATA)) {
            chatmsg = (ChatMsg) getIntent().getSerializableExtra(FileManageActivity.CHAT_MSG_DATA);
        }
        // In FILE_CHOOSE mode neither branch runs, so the organization list keeps its
        // layout-defined visibility and no adapter is set.
        if (operType == FILE_MANAGE) {
            lv_org_file_layout.setVisibility(View.VISIBLE);
            initOrgData();
        } else if (operType == FILE_CHOOSE_WORKLINE) {
            lv_org_file_layout.setVisibility(View.GONE);
            choice_file_local.clear();
            // The caller must supply both CHOICE_FILE_LOCAL and CHOICE_FILE_CLOUD in workline
            // mode. A missing extra yields null, and addAll then throws NullPointerException.
            // Clearing first keeps entries from an earlier selection out of the lists.
            choice_file_local.addAll((ArrayList<LocalFile>) getIntent().getSerializableExtra(FileManageActivity.CHOICE_FILE_LOCAL));
            choice_file_cloud.clear();
            choice_file_cloud.addAll((ArrayList<CloudFile>) getIntent().getSerializableExtra(FileManageActivity.CHOICE_FILE_CLOUD));
        }
    }

    /**
     * The adapter is built only when MainApplication.orgInfos is non-null and non-empty, and it
     * receives this activity as its listener. Its row clicks therefore reach onClick with the
     * OrgInfo as the view tag. The list sits inside a ScrollView, so its height is fitted to its
     * rows and the scroll is reset to the top.
     */
    private void initOrgData() {
        if (MainApplication.orgInfos != null && MainApplication.orgInfos.size() > 0) {
            fileManageAdapter = new OrgFileAdapter(mContext, MainApplication.orgInfos, this);
            lv_org_file_layout.setAdapter(fileManageAdapter);
            AppUtil.fitListViewHeight(lv_org_file_layout);
            scrollview.smoothScrollTo(0, 0);
        }
    }

    /**
     * Builds the upload-count overlay and adds it as a TYPE_TOAST window anchored at the top-left
     * origin. It mutates the LayoutParams object held by the application rather than a new one.
     * The offsets place it near the bottom-right corner: with screenWidth 1080 and scale 3, x =
     * 1080 − 234 = 846 and width = 189, so the overlay ends at 1035. FLAG_NOT_FOCUSABLE keeps key
     * input going to the activity.
     */
    private void showView(int count) {

        mLayout = new FloatTextView(getApplicationContext());
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayout.setTextSize((float) 11.33);
        mLayout.setGravity(Gravity.CENTER);
        mLayout.setText(String.format(mContext.getString(R.string.update_last_num), count));
        mLayout.setTextColor(Color.BLACK);
        mLayout.setPadding(10, 10, 10, 10);
        mLayout.setBackgroundResource(R.drawable.file_last_num_bg);
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        param = ((MainApplication) getApplication()).getLayoutParams();
        param.type = WindowManager.LayoutParams.TYPE_TOAST;
        param.format = 1;
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        param.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        param.alpha = 1.0f;
        param.gravity = Gravity.LEFT | Gravity.TOP;
        param.x = (int) (MainApplication.screenWidth - (MainApplication.imageDensityScale * 78.0));
        param.y = (int) (MainApplication.screenHeight - (MainApplication.imageDensityScale * 117.0));
        param.width = (int) (MainApplication.imageDensityScale * 63.33);
        param.height = (int) (MainApplication.imageDensityScale * 40.33);
        mWindowManager.addView(mLayout, param);

    }

    /**
     * Does nothing while no overlay exists, for example when no uploads were pending at the last
     * onResume.
     */
    private void updateNum(int count) {
        if (mLayout != null) {
            mLayout.setText(String.format(mContext.getString(R.string.update_last_num), count));
        }

    }

    /**
     * 传输结束时调用
     */
    @Override
    public void onFinish(FileTaskInfo info) {
        // Re-reads the pending count after each finished transfer. At zero with an overlay
        // present, the overlay is marked removed and detached, fetching the WindowManager again if
        // it was never obtained. Otherwise the label is refreshed. mLayout is not reset to null,
        // so onResume will not create a new overlay in this instance. Any exception here is only
        // printed, so a failed removal does not reach the transfer code.
        super.onFinish(info);

        try {

            uploadCount = uploadManager.getUploadCount();

            if (uploadCount == 0 && mLayout != null) {
                isnDestroyFloat = true;
                if (mWindowManager != null) {
                    mWindowManager.removeView(mLayout);
                } else {
                    mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    mWindowManager.removeView(mLayout);
                }
            } else {
                updateNum(uploadCount);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent target = new Intent();
        Map<String, String> umeng_map = new HashMap<String, String>();
        switch (v.getId()) {

            case R.id.tv_received_file:// 接收到的文件
                target.setClass(mContext, ReceivedFileActivity.class);
                if (operType == FILE_CHOOSE) {
                    umeng_map.put("tag", "会话窗口");
                    if (getIntent().hasExtra(FILE_CHOOSE_CHATENTITY)) {
                        target.putExtra(FILE_CHOOSE_CHATENTITY, getIntent().getSerializableExtra(FILE_CHOOSE_CHATENTITY));
                        target.putExtra("file_type", FileManager.DirType.im.toString());
                        target.putExtra("file_entrance", operType);
                        startActivity(target);
                        AppUtil.getStatusBarHeight(mContext);
                    }
                } else if (operType == FILE_CHOOSE_WORKLINE) {
                    umeng_map.put("tag", "发布文化墙");
                    // In workline mode received files are requested with DirType.workline, while
                    // the other modes use DirType.im.
                    worklineChoiceFile(target,FileManager.DirType.workline);
                } else {
                    umeng_map.put("tag", "文件管理");
                    target.putExtra("file_type", FileManager.DirType.im.toString());
                    target.putExtra("file_entrance", operType);
                    startActivity(target);
                    AppUtil.getStatusBarHeight(mContext);
                }
                MobclickAgent.onEvent(mContext, "FileManagerReceived", umeng_map);
                break;
            case R.id.tv_cloud_doc:// 云文件文档

                target.setClass(mContext, CloudFileActivity.class);
                if (operType == FILE_CHOOSE) {
                    umeng_map.put("tag", "会话窗口");
                    if (getIntent().hasExtra(FILE_CHOOSE_CHATENTITY)) {
                        target.putExtra(FILE_CHOOSE_CHATENTITY, getIntent().getSerializableExtra(FILE_CHOOSE_CHATENTITY));
                        // FILE_CHOOSE is written directly here, but it equals operType in this
                        // branch, so the extra matches the other tiles.
                        target.putExtra("file_entrance", FILE_CHOOSE);
                        target.putExtra("file_type", FileManager.DirType.doc.toString());
                        startActivity(target);
                        AppUtil.getStatusBarHeight(mContext);
                    }
                } else if (operType == FILE_CHOOSE_WORKLINE) {
                    umeng_map.put("tag", "发布文化墙");
                    worklineChoiceFile(target,FileManager.DirType.doc);
                } else {
                    umeng_map.put("tag", "文件管理");
                    target.putExtra("file_entrance", operType);
                    target.putExtra("file_type", FileManager.DirType.doc.toString());
                    startActivity(target);
                    AppUtil.getStatusBarHeight(mContext);
                }
                MobclickAgent.onEvent(mContext, "FileManagerCloudDocument", umeng_map);
                break;
            case R.id.tv_cloud_import_file:// 云文件重要文件
                target.setClass(mContext, CloudFileActivity.class);
                if (operType == FILE_CHOOSE) {
                    umeng_map.put("tag", "会话窗口");
                    if (getIntent().hasExtra(FILE_CHOOSE_CHATENTITY)) {
                        target.putExtra(FILE_CHOOSE_CHATENTITY, getIntent().getSerializableExtra(FILE_CHOOSE_CHATENTITY));
                        target.putExtra("file_entrance", operType);
                        target.putExtra("file_type", FileManager.DirType.imp.toString());
                        startActivity(target);
                        AppUtil.getStatusBarHeight(mContext);
                    }
                } else if (operType == FILE_CHOOSE_WORKLINE) {
                    umeng_map.put("tag", "发布文化墙");
                    worklineChoiceFile(target,FileManager.DirType.imp);
                } else {
                    target.putExtra("file_entrance", operType);
                    umeng_map.put("tag", "文件管理");

                    target.putExtra("file_type", FileManager.DirType.imp.toString());
                    startActivity(target);
                    AppUtil.getStatusBarHeight(mContext);
                }
                MobclickAgent.onEvent(mContext, "FileManagerCloudImportant", umeng_map);
                break;
            case R.id.tv_cloud_other:// 云文件其它
                target.setClass(mContext, CloudFileActivity.class);
                if (operType == FILE_CHOOSE) {
                    umeng_map.put("tag", "会话窗口");
                    if (getIntent().hasExtra(FILE_CHOOSE_CHATENTITY)) {
                        target.putExtra(FILE_CHOOSE_CHATENTITY, getIntent().getSerializableExtra(FILE_CHOOSE_CHATENTITY));
                        target.putExtra("file_entrance", operType);
                        target.putExtra("file_type", FileManager.DirType.other.toString());
                        startActivity(target);
                        AppUtil.getStatusBarHeight(mContext);
                    }
                } else if (operType == FILE_CHOOSE_WORKLINE) {
                    umeng_map.put("tag", "发布文化墙");
                    worklineChoiceFile(target,FileManager.DirType.other);
                } else {
                    umeng_map.put("tag", "文件管理");
                    target.putExtra("file_entrance", operType);
                    target.putExtra("file_type", FileManager.DirType.other.toString());
                    startActivity(target);
                    AppUtil.getStatusBarHeight(mContext);
                }
                MobclickAgent.onEvent(mContext, "FileManagerCloudOther", umeng_map);
                break;
            case R.id.tv_cloud_pic:// 云文件图片
                target.setClass(mContext, CloudFileActivity.class);
                if (operType == FILE_CHOOSE) {
                    umeng_map.put("tag", "会话窗口");
                    if (getIntent().hasExtra(FILE_CHOOSE_CHATENTITY)) {
                        target.putExtra(FILE_CHOOSE_CHATENTITY, getIntent().getSerializableExtra(FILE_CHOOSE_CHATENTITY));
                        target.putExtra("file_entrance", operType);
                        target.putExtra("file_type", FileManager.DirType.pic.toString());
                        startActivity(target);
                        AppUtil.getStatusBarHeight(mContext);
                    }
                } else if (operType == FILE_CHOOSE_WORKLINE) {
                    umeng_map.put("tag", "发布文化墙");
                    worklineChoiceFile(target,FileManager.DirType.pic);
                } else {
                    target.putExtra("file_entrance", operType);
                    umeng_map.put("tag", "文件管理");
                    target.putExtra("file_entrance", operType);
                    target.putExtra("file_type", FileManager.DirType.pic.toString());
                    startActivity(target);
                    AppUtil.getStatusBarHeight(mContext);
                }
                MobclickAgent.onEvent(mContext, "FileManagerCloudImage", umeng_map);
                break;
            // The organization rows return early when the tag is null, and none of the three
            // organization cases sends an analytics event. In FILE_CHOOSE the chat entity extra is
            // copied even if absent, in which case null is stored.
            case R.id.orgfile_item_file: // 单位的文件
                Object obj = v.getTag();
                if (obj == null) {
                    return;
                }
                OrgInfo orgInfo = (OrgInfo) obj;
                target.setClass(mContext, CloudOrgFileActivity.class);
                if (operType == FILE_CHOOSE) {
                    target.putExtra(FILE_CHOOSE_CHATENTITY, getIntent().getSerializableExtra(FILE_CHOOSE_CHATENTITY));
                }
                target.putExtra("file_entrance", operType);
                target.putExtra("file_type", FileManager.DirType.orgFile.toString());
                target.putExtra("org_info", orgInfo);
                startActivity(target);
                AppUtil.getStatusBarHeight(mContext);
                break;
            case R.id.orgfile_item_soft: // 单位的软件
                obj = v.getTag();
                if (obj == null) {
                    return;
                }
                orgInfo = (OrgInfo) obj;
                target.setClass(mContext, CloudOrgFileActivity.class);
                if (operType == FILE_CHOOSE) {
                    target.putExtra(FILE_CHOOSE_CHATENTITY, getIntent().getSerializableExtra(FILE_CHOOSE_CHATENTITY));
                }
                target.putExtra("file_entrance", operType);
                target.putExtra("file_type", FileManager.DirType.orgOfficeFile.toString());
                target.putExtra("org_info", orgInfo);
                startActivity(target);
                AppUtil.getStatusBarHeight(mContext);
                break;
            case R.id.orgfile_item_other: // 单位的其它
                obj = v.getTag();
                if (obj == null) {
                    return;
                }
                orgInfo = (OrgInfo) obj;
                target.setClass(mContext, CloudOrgFileActivity.class);
                if (operType == FILE_CHOOSE) {
                    target.putExtra(FILE_CHOOSE_CHATENTITY, getIntent().getSerializableExtra(FILE_CHOOSE_CHATENTITY));
                }
                target.putExtra("file_entrance", operType);
                target.putExtra("file_type", FileManager.DirType.orgOther.toString());
                target.putExtra("org_info", orgInfo);
                startActivity(target);
                AppUtil.getStatusBarHeight(mContext);
                break;
        }
    }

    /**
     * Request code 2229 is the only one onActivityResult acts on. The chosen directory type and
     * the current mode travel with the Intent.
     */
    public void worklineChoiceFile(Intent target,FileManager.DirType workline) {
        target.putExtra("file_type", workline.toString());
        target.putExtra("file_entrance", operType);
        startActivityForResult(target, 2229);
        AppUtil.getStatusBarHeight(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On success the returned Intent is retargeted at WorklineEditOrSendActivity and handed
        // back unchanged as this activity's own result before finishing. The chosen file data thus
        // passes straight through to whoever opened this screen. data is assumed non-null when the
        // result is RESULT_OK.
        if (requestCode == 2229 && resultCode == RESULT_OK) {
            data.setClass(mContext, WorklineEditOrSendActivity.class);
            setResult(RESULT_OK, data);
            finish();
            AppUtil.refreshPersonNames(mContext);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The overlay is created at most once per instance: only when uploads are pending and no
        // overlay was made earlier.
        uploadCount = uploadManager.getUploadCount();

        if (uploadCount > 0 && mLayout == null) {
            showView(uploadCount);
        }

        // This covers Android versions where onCreate did not request permissions, and any resume
        // while isRequireCheck is still true. The flag is cleared before asking, so repeated
        // resumes do not stack requests.
        if (isRequireCheck) {
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            if(new PermissionsChecker(mContext).lacksAnyPermission(permissions)) {
                isRequireCheck = false;
                ActivityCompat.requestPermissions(this, permissions, 817);
            }
        }

        // The page and session analytics calls pair with the onPageEnd and onPause calls in
        // onPause.
        MobclickAgent.onPageStart("FileManageActivity");
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("FileManageActivity");
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void HandleLeftNavBtn() {
        // Person names are refreshed after the base back handling, matching the hardware back path
        // in onKeyDown.
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared static selections are emptied whenever this activity is destroyed, whatever
        // mode it ran in.
        choice_file_cloud.clear();
        choice_file_local.clear();
        // The overlay is removed only if onFinish has not already removed it. This uses the
        // WindowManager obtained in showView, which is set whenever mLayout is non-null.
        if (!isnDestroyFloat && mLayout != null) {
            isnDestroyFloat = true;
            mWindowManager.removeView(mLayout);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the screen; key repeats are ignored. super.onKeyDown
        // is never called, so no key gets the default Activity handling here, and false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            AppUtil.refreshPersonNames(FileManageActivity.this);

        }
        return false;
    }

    /**
     * A cached count of pending uploads, refreshed in onCreate, onResume and onFinish.
     */
    private int uploadCount = 0;

    /**
     * This is the process-wide singleton, so the count reflects uploads started from any screen.
     */
    TransferManager uploadManager = TransferManager.getInstance();


    /**
     * 申请权限结果的返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant result, for READ_EXTERNAL_STORAGE, is checked. An empty result
        // array or a denial shows the missing-storage dialog. Request codes other than 817 go to
        // the superclass.
        switch (requestCode) {
            case 817:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    showMissingPermissionDialog("缺少存储权限", true);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
