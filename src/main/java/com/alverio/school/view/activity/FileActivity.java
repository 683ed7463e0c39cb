/*
 * Shows the details of one file that comes from a chat message, a workline post or the file
 * manager, and lets the user download, open, move, upload, share, forward or delete it. onCreate
 * binds the views, registers for transfer callbacks and a broadcast, and loads data once storage
 * permission is granted. initBaseData reads the intent extras keyed by "task_type" and fills the
 * shared fields (file, localFile, cloudFile, chatmsg, dirType, taskId), then initData decides
 * which buttons are visible. Transfer callbacks ignore every task whose id differs from taskId and
 * post codes to mBaseHandler, and handleBaseMessage applies those codes to the views. Click
 * handlers depend on the fields that initBaseData set, and a download replaces file and localFile
 * with its own.
 */
package com.alverio.school.view.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.File.response.FileOperateResult;
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.protocol.File.transfer.FileTaskInfo;
import com.alverio.school.protocol.File.transfer.TransferManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.service.DownloadService;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.FileUploader;
import com.alverio.school.util.FileUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineDetail;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.CloudFileDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.LocalFileDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FileMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;

/**
 * 文件详情页
 *
 */
public class FileActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_file_icon, iv_file_status;
    private TextView tv_file_name, tv_file_status;
    private RelativeLayout ll_download, rl_file_status;
    private Button btn_download_file, btn_download_openfile;
    private LocalFileDaoImp localFileDaoImp;
    /**
     * Describes the transfer this screen drives. The download branch of onClick fills it before
     * starting, onProgress replaces it with the instance that the transfer reports, and
     * ib_download_action reads its type (0 for download, anything else for upload) to choose what
     * to cancel.
     */
    private FileTaskInfo fileTaskInfo = new FileTaskInfo();
    /**
     * Message codes for mBaseHandler. Although declared as char, they widen to the int values 1 to
     * 4 in the switch of handleBaseMessage, so they must stay distinct from the 1002–1006 and
     * 10000–10003 codes below.
     */
    private final char SHOW_TOAST_DOWNLOAD_FAIL = 0x0001;
    private final char SHOW_DOWNLOAD_PROGRESS = 0x0002;
    private final char SHOW_DOWNLOAD_SUCCESS = 0x0003;
    private final char SHOW_DOWNLOAD_BEGING = 0x0004;
    private ProgressBar pb_download_progress;
    /**
     * Pause state for pauseOrDownload. A value of 0 or 1 makes the next tap start or queue a
     * download; the method sets 2 when downloading starts and 4 when the message waits in the
     * queue; any other value makes the next tap pause.
     */
    private int downloadStatus = 0;
    private ImageButton ib_download_action;
    /**
     * Shared transfer singleton. This screen adds itself as upload and download listener in
     * onResume and removes itself in onPause, onFinish, on cancel and in onDestroy.
     */
    TransferManager transferManager = TransferManager.getInstance();
    FileManager fileManager = new FileManager();
    private boolean isDownload = false;
    public int downloadCount = 0;
    public Long downloaded = 0l;
    /**
     * Codes posted to mBaseHandler by the callbacks of the server-side move, delete and transmit
     * operations. The reason text travels in msg.obj.
     */
    private static final int HANDLER_MOVE_FAIL = 1002;
    private static final int HANDLER_MOVE_SUCCESS = 1003;
    private static final int HANDLER_DEL_FAIL = 1004;
    private static final int HANDLER_DEL_SUCCESS = 1005;
    private static final int HANDLER_SEND_SUCCESS = 1006;

    private FrameLayout view_bottom_function;
    private View view_blank_3;
    private TextView tv_save_cloud, tv_share_work_circle, tv_forward, tv_del;
    /**
     * Upload codes. SHOW_UPLOADING also carries download progress from onProgress, because its
     * handler case moves the bar for either direction.
     */
    private final int SHOW_UPLOAD_BEGING = 10000;
    private final int SHOW_UPLOADING = 10001;
    private final int SHOW_UPLOAD_FAIL = 10002;
    private final int SHOW_UPLOAD_SUCCESS = 10003;
    /**
     * Cloud folder of the shown file. It is im for chat files and for a LocalFile passed directly,
     * workline for posts, or comes from the "file_type" extra for cloud files. It decides which
     * buttons show and whether save, delete and forward act on the server or locally.
     */
    private FileManager.DirType dirType;
    private FileManager.TaskType taskType;
    /**
     * Local copy on disk. When no LocalFile record exists it is new File(""), whose exists() is
     * false, so initData shows the download button; starting a download replaces it with a path
     * under transfer_files.
     */
    private File file;
    private String filePath, fileName;
    private ChatMsg chatmsg;
    private FileMsg fileMsg = null;
    CloudFile cloudFile = null;
    LocalFile localFile = null;
    WorkLineDetail workLineDetail = null;
    /**
     * Key that ties transfer callbacks to this screen: every listener callback compares the task
     * id with it and does nothing on a mismatch. For a workline file "a.pdf" of 2048 bytes it is
     * the task type text followed by "a.pdf2048".
     */
    String taskId = "";
    /**
     * currentProgresss holds the last progress value seen, so repeated values can be dropped;
     * count counts distinct progress notifications for the log line in onProgress.
     */
    private int currentProgresss = 0;
    private int count = 0;
    /**
     * isDownloadFail is set by a failed download, and isFileExists is set by isExists when it
     * finds the file missing. HandleLeftNavBtn reads both to decide whether the caller gets
     * RESULT_OK.
     */
    private boolean isDownloadFail = false, isFileExists = false;

    /**
     * Builds the screen. Data loads either right away or, on API 23 and later, after the storage
     * permission request with code 817 is answered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        StatusBarUtil.setDefaultStatusBarColor(this);
        try {
            // getInstance throws when no account is available. The exception is only printed and
            // leaves the DAO null, which the check below turns into finishing the activity.
            localFileDaoImp = LocalFileDaoImp.getInstance(mContext);
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        // initView runs before the DAO check, so the receiver and listener are registered even on
        // the early-finish path; onDestroy removes them.
        initView();
        // Cleared so that onResume, which follows onCreate, neither requests permissions again nor
        // runs initBaseData a second time.
        isRequireCheck = false;
        if (localFileDaoImp == null) {
            finish();
            return;
        }
        // Storage permissions are granted at runtime from API 23 on. When either one is missing,
        // initBaseData waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
            if (mPermissionsChecker.lacksAnyPermission(permissions)) {
                requestPermissions(permissions, 817);
            } else {
                initBaseData();
            }
        } else {
            initBaseData();
        }
    }

    /**
     * Binds every view, routes clicks to onClick and registers the download listener and the
     * DEL_ORG_FILE_DATA receiver. It must run only once per instance, because onDestroy makes a
     * single unregisterReceiver call.
     */
    private void initView() {
        initBaseView();
        titleText.setText(getString(R.string.file_details));
        showLeftTxtBtn(R.drawable.bg_back_selector);
        iv_file_icon = (ImageView) findViewById(R.id.iv_file_icon);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        btn_download_file = (Button) findViewById(R.id.btn_download_file);
        ll_download = (RelativeLayout) findViewById(R.id.ll_download);
        ib_download_action = (ImageButton) findViewById(R.id.ib_download_action);
        rl_file_status = (RelativeLayout) findViewById(R.id.rl_file_status);
        tv_file_status = (TextView) findViewById(R.id.tv_file_status);
        iv_file_status = (ImageView) findViewById(R.id.iv_file_status);
        pb_download_progress = (ProgressBar) findViewById(R.id.pb_download_progress);
        btn_download_openfile = (Button) findViewById(R.id.btn_download_openfile);
        // 底部功能菜单
        view_bottom_function = (FrameLayout) findViewById(R.id.view_bottom_function);
        tv_save_cloud = (TextView) findViewById(R.id.tv_save_cloud);
        tv_share_work_circle = (TextView) findViewById(R.id.tv_share_work_circle);
        tv_forward = (TextView) findViewById(R.id.tv_forward);
        tv_del = (TextView) findViewById(R.id.tv_del);
        view_blank_3 = findViewById(R.id.view_blank_3);

        btn_download_file.setOnClickListener(this);
        rl_file_status.setOnClickListener(this);
        ib_download_action.setOnClickListener(this);
        btn_download_openfile.setOnClickListener(this);

        tv_save_cloud.setOnClickListener(this);
        tv_share_work_circle.setOnClickListener(this);
        tv_forward.setOnClickListener(this);
        tv_del.setOnClickListener(this);

        MainApplication.addActivity(this);
        // 监听文件下载的回调
        TransferManager.getInstance().addDownloadListener(FileActivity.this);
        // The receiver stays registered for the activity's whole life and is removed only in
        // onDestroy.
        mContext.registerReceiver(delReceiver, new IntentFilter(DEL_ORG_FILE_DATA));
    }

    /**
     * Fills the per-source state from the intent and ends with initData. A missing "task_type", an
     * unknown type or a missing source object shows an error toast and finishes the activity
     * before initData runs.
     */
    private void initBaseData() {
        String strTaskType = getIntent().getStringExtra("task_type");
        taskType = FileManager.TaskType.fromString(strTaskType);
        // Chat file: the serialized ChatMsg in "chat_msg_data" is required, and its parsed body is
        // expected to be a FileMsg.
        if (taskType == FileManager.TaskType.im) {
            dirType = FileManager.DirType.im;
            if (getIntent().getSerializableExtra("chat_msg_data") != null) {
                chatmsg = (ChatMsg) getIntent().getSerializableExtra("chat_msg_data");
            } else {
                DialogUtils.showTopToast(mContext, "参数错误", R.id.iv_top_toast);
                finish();
                AppUtil.refreshPersonNames(mContext);
                return;
            }

            Object o = AppUtil.parseMsgObject(chatmsg);
            if (o instanceof FileMsg) {
                fileMsg = (FileMsg) o;
            }
            if (fileMsg != null) {
                // The record id is the unwrapped file URL followed by the size, the same form the
                // download branch of onClick stores. A finished download is therefore found again
                // here; for URL text u and size 512 the id is u followed by "512".
                localFile = localFileDaoImp.getFilesById(AppUtil.unwrapCdata(fileMsg.getFileUrl()) + fileMsg.getFileSize());
            }
            // With a record, the stored path and name are used. Without one, filePath stays empty
            // so the file does not exist and initData offers a download.
            if (localFile != null) {
                filePath = localFile.getLoaclPath();
                file = new File(filePath);
                fileName = localFile.getFileName();
            } else {
                fileName = fileMsg.getFileName();
                filePath = "";
                file = new File(filePath);
            }
            // Includes the conversation and packet ids, so the same file sent in two messages gets
            // two separate transfer keys.
            taskId = taskType.toString() + chatmsg.getConversationId() + chatmsg.getPacketId()+fileMsg.getFileName()+fileMsg.getFileSize();
            tv_file_name.setText(fileMsg.getFileName());
            String fileExtension = FileUtils.getFileExtension(fileMsg.getFileName());
            Drawable fileIcon = FileUtils.getFileIcon(mContext, fileExtension);
            iv_file_icon.setImageDrawable(fileIcon);

        } else if (taskType == FileManager.TaskType.workline) {
            // Workline post: builds a public CloudFile from the WorkLineDetail so the later steps
            // can describe the file the same way as a cloud entry.
            dirType = FileManager.DirType.workline;
            if (getIntent().getSerializableExtra("task_cloud_wl_file") != null) {
                workLineDetail = (WorkLineDetail) getIntent().getSerializableExtra("task_cloud_wl_file");
            } else {
                DialogUtils.showTopToast(mContext, "参数错误", R.id.iv_top_toast);
                finish();
                AppUtil.refreshPersonNames(mContext);
                return;
            }
            cloudFile = new CloudFile();
            cloudFile.setFileName(workLineDetail.getFileName());
            cloudFile.setFileSize((long) workLineDetail.getFileSize());
            cloudFile.setDirType(FileManager.DirType.workline.toString());
            cloudFile.setPossessType(FileManager.Category.pub.toString());
            cloudFile.setUpdateTime(workLineDetail.getCreateTime());
            // Looked up with the same URL-plus-size id that the workline download records, for
            // example URL text u and size 300 gives u followed by "300".
            localFile = localFileDaoImp.getFilesById(AppUtil.unwrapCdata(workLineDetail.getUrl()) + workLineDetail.getFileSize());
            if (localFile != null) {
                filePath = localFile.getLoaclPath();
                file = new File(filePath);
                fileName = localFile.getFileName();
            } else {
                fileName = workLineDetail.getFileName();
                filePath = "";
                file = new File(filePath);
            }
            // Keyed only by type, name and size, so two posts carrying an equally named file of
            // equal size share one transfer key.
            taskId = taskType.toString() + workLineDetail.getFileName() + workLineDetail.getFileSize();
            tv_file_name.setText(workLineDetail.getFileName());
            String fileExtension = FileUtils.getFileExtension(workLineDetail.getFileName());
            Drawable fileIcon = FileUtils.getFileIcon(mContext, fileExtension);
            iv_file_icon.setImageDrawable(fileIcon);
        } else if (taskType == FileManager.TaskType.filemanage) {
            // Cloud entry when "task_cloud_file" is present, with its folder taken from
            // "file_type"; otherwise a LocalFile passed in "task_local_file" is shown directly.
            if (getIntent().hasExtra("task_cloud_file")) {
                dirType = FileManager.DirType.fromString(getIntent().getStringExtra("file_type"));
                cloudFile = (CloudFile) getIntent().getSerializableExtra("task_cloud_file");
                // Private folders (doc, pic, imp, other) are keyed by name and size only. The
                // other folders also include the org id, so the same file in two organisations
                // keeps separate transfer keys.
                if (dirType == FileManager.DirType.doc || dirType == FileManager.DirType.pic
                        || dirType == FileManager.DirType.imp || dirType == FileManager.DirType.imp
                        || dirType == FileManager.DirType.other) {
                    taskId = taskType.toString()+cloudFile.getFileName()+ cloudFile.getFileSize();
                } else {
                    taskId = taskType.toString() + cloudFile.getOrgId() + cloudFile.getFileName() + cloudFile.getFileSize();
                }

                // FileUploader computes the same URL that the cloud download branch hashes and
                // stores, so an earlier download is matched by URL plus size.
                String url = FileUploader.getFileUrl(cloudFile, FileUploader.getCategory(dirType), dirType);
                localFile = localFileDaoImp.getFilesById(url + cloudFile.getFileSize());
                if (localFile != null) {
                    filePath = localFile.getLoaclPath();
                    file = new File(filePath);
                    fileName = localFile.getFileName();
                } else {
                    filePath = "";
                    file = new File(filePath);
                    fileName = cloudFile.getFileName();
                }
                // For cloud files the save button reads as "move", and its click moves the file
                // between private folders instead of uploading it.
                tv_save_cloud.setText(getResources().getString(R.string.move));
                tv_file_name.setText(cloudFile.getFileName());
                String fileExtension = FileUtils.getFileExtension(cloudFile.getFileName());
                Drawable fileIcon = FileUtils.getFileIcon(mContext, fileExtension);
                iv_file_icon.setImageDrawable(fileIcon);
            } else {
                // A directly passed LocalFile gets dirType im. Because im is not a private cloud
                // folder, save uploads the file, and delete removes the local record and file.
                dirType = FileManager.DirType.im;
                localFile = (LocalFile) getIntent().getSerializableExtra("task_local_file");
                taskId = taskType.toString() + localFile.getFileName() + localFile.getFileSize();
                filePath = localFile.getLoaclPath();
                file = new File(filePath);
                fileName = localFile.getFileName();

                tv_file_name.setText(localFile.getFileName());
                String fileExtension = FileUtils.getFileExtension(localFile.getFileName());
                Drawable fileIcon = FileUtils.getFileIcon(mContext, fileExtension);
                iv_file_icon.setImageDrawable(fileIcon);
            }
        } else {
            DialogUtils.showTopToast(mContext, "参数错误", R.id.iv_top_toast);
            finish();
            AppUtil.refreshPersonNames(mContext);
            return;
        }
        initData();
    }

    /**
     * Handles DEL_ORG_FILE_DATA broadcasts. When the "orgId" extra is non-empty and equals the org
     * of the shown cloud file, it cancels the download, deletes the local copy, warns the user and
     * closes this and the related file screens. Broadcasts for other orgs, or with no cloud file
     * shown, are ignored.
     */
    BroadcastReceiver delReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(DEL_ORG_FILE_DATA, action)) {
                if (intent.hasExtra("orgId")) {
                    String orgId = intent.getStringExtra("orgId");
                    if (!TextUtils.isEmpty(orgId) && cloudFile != null && TextUtils.equals(cloudFile.getOrgId(), orgId)) {
                        // The listener is removed before cancelling, so no later callback for this
                        // task reaches a screen that is closing.
                        transferManager.removeDownloadListener(FileActivity.this);
                        transferManager.cancelDownload(fileTaskInfo);
                        file.delete();
                        DialogUtils.showTopToast(mContext, "无权下载此文件！", R.id.iv_top_toast);
                        FileActivity.this.finish();
                        MainApplication.finishCloudOrgFileActivities();
                        MainApplication.finishFileManageActivities();
                        AppUtil.refreshPersonNames(mContext);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations made in initView; the transfer listeners may already have
        // been removed by onPause.
        if (delReceiver != null) {
            mContext.unregisterReceiver(delReceiver);
        }
        TransferManager.getInstance().removeDownloadListener(FileActivity.this);
        TransferManager.getInstance().removeUploadListener(FileActivity.this);
    }

    /**
     * Sets the visibility of the download panel, the download and open buttons and the bottom menu
     * from the task type, file presence and folder. It runs at the end of initBaseData, after an
     * upload is cancelled, and at the start of pauseOrDownload.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initData() {
    	if(FileManager.TaskType.im == taskType){
            // Chat file not on disk: only the download button is offered.
            if (!file.exists()) {
                ll_download.setVisibility(View.GONE);
                btn_download_file.setVisibility(View.VISIBLE);
                btn_download_openfile.setVisibility(View.GONE);
            } else {
                // The file exists but the message is still marked downloading or waiting, so the
                // progress panel is shown. The message is posted, which means the panel appears
                // after initData returns.
                if (chatmsg.getDownloadStatus() == ChatMsg.DOWNLOADING || chatmsg.getDownloadStatus() == ChatMsg.WAIT_DOWNLOAD) {
                    Message msg = new Message();
                    msg.what = SHOW_DOWNLOAD_BEGING;
                    mBaseHandler.sendMessage(msg);
                } else {
                    if (file.exists()) {
                        ll_download.setVisibility(View.GONE);
                        btn_download_file.setVisibility(View.GONE);
                        btn_download_openfile.setVisibility(View.VISIBLE);
                        view_bottom_function.setVisibility(View.VISIBLE);
                        view_blank_3.setVisibility(View.GONE);
                        // A chat file that is already on disk gets the bottom menu without delete;
                        // the delete button is both hidden and disabled.
                        tv_del.setVisibility(View.GONE);
                        tv_del.setAlpha(0.3f);
                        tv_del.setEnabled(false);
                        tv_del.setClickable(false);
                    }
                }
            }
        }else if(FileManager.TaskType.workline == taskType){
            // Workline: only an existing file changes the layout here, to the open button plus a
            // bottom menu without delete.
            if (file.exists()) {
                ll_download.setVisibility(View.GONE);
                btn_download_file.setVisibility(View.GONE);
                btn_download_openfile.setVisibility(View.VISIBLE);
                view_bottom_function.setVisibility(View.VISIBLE);
                tv_del.setAlpha(0.3f);
                tv_del.setEnabled(false);
                tv_del.setClickable(false);
                view_blank_3.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
            }
        }else if(FileManager.TaskType.filemanage == taskType){
            // No record and no file means not downloaded. Private folders still show the bottom
            // menu (move, share, forward, delete on the server), while org folders hide it.
            if (localFile == null && (file == null || !file.exists())) {
                if (dirType == FileManager.DirType.doc || dirType == FileManager.DirType.pic
                        || dirType == FileManager.DirType.imp || dirType == FileManager.DirType.other) {
                    btn_download_file.setVisibility(View.VISIBLE);
                    btn_download_openfile.setVisibility(View.GONE);
                    view_bottom_function.setVisibility(View.VISIBLE);
                    ll_download.setVisibility(View.GONE);
                } else {
                    btn_download_file.setVisibility(View.VISIBLE);
                    btn_download_openfile.setVisibility(View.GONE);
                    view_bottom_function.setVisibility(View.GONE);
                    ll_download.setVisibility(View.GONE);
                }
            } else {
                // A record or file exists, so the open button is shown; org folders hide the
                // bottom menu. If only the record exists, opening later finds the file missing
                // through isExists.
                if (dirType == FileManager.DirType.orgFile || dirType == FileManager.DirType.orgOfficeFile
                        || dirType == FileManager.DirType.orgOther) {
                    ll_download.setVisibility(View.GONE);
                    btn_download_file.setVisibility(View.GONE);
                    btn_download_openfile.setVisibility(View.VISIBLE);
                    view_bottom_function.setVisibility(View.GONE);
                } else {
                    ll_download.setVisibility(View.GONE);
                    btn_download_file.setVisibility(View.GONE);
                    btn_download_openfile.setVisibility(View.VISIBLE);
                    view_bottom_function.setVisibility(View.VISIBLE);
                }
            }
        } 	
    }

    /**
     * Stores a new download status on chatmsg, saves it through ChatMsgDaoImp and pushes it to the
     * chat list. Nothing happens when the status is unchanged, so repeat calls do not write.
     * Callers pass 2 when a download starts, 0 on cancel and 3 on success, and only for chat
     * files, since chatmsg is dereferenced. On an account exception the in-memory status stays
     * changed.
     */
    private void updateDownloadType(int downloadType) {
        if (chatmsg.getDownloadStatus() != downloadType) {
            chatmsg.setDownloadStatus(downloadType);
            try {
                ChatMsgDaoImp.getInstance(mContext).updateChatMsgDownloadFileName(chatmsg);
                List<ChatMsg> chatMsgList = new ArrayList<>();
                chatMsgList.add(chatmsg);
                AppUtils.updateChatMsgList(null, null, chatMsgList, false, this);
            } catch (UnloginException e) {
                e.printStackTrace();
            } catch (AccountException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download_file:
                // Gate on active downloads: 1 to 4 running shows the waiting text and still starts
                // the download; 0 starts it silently; 5 or more shows the limit toast and returns
                // with the views unchanged. For example, 3 running leads to "waiting" and then the
                // transfer below.
                if (transferManager.getDownloadCount() > 0 && transferManager.getDownloadCount() < 5) {
                    tv_file_status.setText(getString(R.string.download_wait));
                } else if (transferManager.getDownloadCount() == 0) {
                } else {
                    DialogUtils.showTopToast(mContext, getString(R.string.more_limit_tsk), R.id.iv_top_toast);
                    return;
                }
                ll_download.setVisibility(View.VISIBLE);
                btn_download_file.setVisibility(View.GONE);
                btn_download_openfile.setVisibility(View.GONE);
                if (taskType == FileManager.TaskType.im) {
                    // Marks the chat message as downloading before the transfer starts, so the
                    // chat list reflects it at once.
                    updateDownloadType(2);
                    String name = fileMsg.getFileName() == null ? "" : fileMsg.getFileName();

                    // The local name is the URL's hash code followed by the bare file name; for
                    // hash -12345 and name "docs/a.pdf" it gives "-12345a.pdf". The hash keeps
                    // same-named files from different URLs apart.
                    String fileId = fileMsg.getFileUrl().toString().hashCode() + fileNameOnly(name);

                    file = new File(AppUtil.getAppDir("/transfer_files/") + fileId);
                    fileTaskInfo.setTaskId(taskId);
                    fileTaskInfo.setUrl(AppUtil.unwrapCdata(fileMsg.getFileUrl()));
                    fileTaskInfo.setFilePath(file.getPath());
                    fileTaskInfo.setType(0);

                    // The record travels inside fileTaskInfo, and onSuccess takes it back as
                    // localFile. Its id uses the same URL-plus-size form that initBaseData looks
                    // up, and the URL is stored wrapped in CDATA.
                    localFile = new LocalFile();
                    localFile.setFileId(AppUtil.unwrapCdata(fileMsg.getFileUrl()) + fileMsg.getFileSize());
                    localFile.setFileName(name);
                    localFile.setFileSize(fileMsg.getFileSize());
                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis());
                    localFile.setTime(currentTime);
                    localFile.setHandlerType(0);
                    localFile.setLoaclPath(file.getPath());
                    localFile.setUrlPatch("<![CDATA[" + AppUtil.unwrapCdata(fileMsg.getFileUrl()) + "]]>");
                    // srcType marks the source of the record: 0 for chat here, 1 for workline and
                    // 3 for cloud in the branches below.
                    localFile.setSrcType(0);
                    localFile.setRelationId(chatmsg.getPacketId());
                    localFile.setFromOrToDetail(AppUtil.getDisplayName(chatmsg.getFromUser(), mContext));

                    fileTaskInfo.setLocalFile(localFile);
                    fileManager.startTransfer(fileTaskInfo, file, FileActivity.this);
                } else if (taskType == FileManager.TaskType.workline) {
                    // Same naming scheme as the chat branch: the hash code of the post URL
                    // followed by the bare name.
                    String fileId = workLineDetail.getUrl().hashCode() + fileNameOnly(fileName);
                    filePath = AppUtil.getAppDir("/transfer_files/") + fileId;
                    file = new File(filePath);
                    fileTaskInfo.setTaskId(taskId);
                    fileTaskInfo.setUrl(AppUtil.unwrapCdata(workLineDetail.getUrl()));
                    fileTaskInfo.setFilePath(file.getPath());
                    fileTaskInfo.setType(0);

                    localFile = new LocalFile();
                    // 保存地址+文大小
                    localFile.setFileId(AppUtil.unwrapCdata(workLineDetail.getUrl()) + workLineDetail.getFileSize());
                    localFile.setFileName(fileName);
                    localFile.setFileSize(new Long(workLineDetail.getFileSize()));
                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis());
                    localFile.setTime(currentTime);
                    localFile.setHandlerType(0);
                    localFile.setLoaclPath(file.getPath());
                    localFile.setUrlPatch(AppUtil.unwrapCdata(workLineDetail.getUrl()));
                    localFile.setSrcType(1);
                    localFile.setRelationId("");
                    // Workline downloads have no relation id, and the source detail is a fixed
                    // label instead of a sender name.
                    localFile.setFromOrToDetail("文化墙");

                    fileTaskInfo.setLocalFile(localFile);
                    fileManager.startTransfer(fileTaskInfo, file, FileActivity.this);
                } else if (taskType == FileManager.TaskType.filemanage) {
                    // Cloud download: the task URL is the file server's download endpoint with a
                    // trailing "?". FileManager.download receives the cloud file, category and
                    // folder separately.
                    String url = GeneralManager.getFileServer2() + "/" + FileManager.Action.download.toString()
                            + "?";
                    String fileId = FileUploader.getFileUrl(cloudFile, FileUploader.getCategory(dirType), dirType).hashCode()
                            + fileNameOnly(cloudFile.getFileName());
                    filePath = AppUtil.getAppDir("/transfer_files/") + fileId;
                    file = new File(AppUtil.getAppDir("/transfer_files/") + fileId);

                    fileTaskInfo.setTaskId(taskId);
                    fileTaskInfo.setUrl(url);
                    fileTaskInfo.setFilePath(file.getPath());
                    fileTaskInfo.setType(0);

                    localFile = new LocalFile();
                    String url1 = FileUploader.getFileUrl(cloudFile, FileUploader.getCategory(dirType), dirType);
                    // Built from the same FileUploader URL that initBaseData uses for its lookup,
                    // so the record is found again on the next visit.
                    localFile.setFileId(url1 + cloudFile.getFileSize());

                    localFile.setFileName(cloudFile.getFileName());
                    localFile.setFileSize(cloudFile.getFileSize());
                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis());
                    localFile.setTime(currentTime);
                    localFile.setHandlerType(0);
                    localFile.setLoaclPath(file.getPath());
                    localFile.setUrlPatch(url);
                    localFile.setSrcType(3);
                    localFile.setFromOrToDetail("云盘");
                    fileTaskInfo.setLocalFile(localFile);
                    String uid;
                    // The owner id sent with the request is the current user's profile id for
                    // personal files and the org id when the cloud file carries one.
                    if (TextUtils.isEmpty(cloudFile.getOrgId())) {
                        uid = MainApplication.currentPerson.getProfileId() + "";
                    } else {
                        uid = cloudFile.getOrgId();
                    }
                    fileManager.download(uid, fileTaskInfo, file, cloudFile, FileUploader.getCategory(dirType), dirType,
                            FileActivity.this);
                }
                break;
            case R.id.btn_download_openfile:
                // openFile checks existence first, and may drop the record and hide the menu.
                openFile(file);
                break;
            case R.id.ib_download_action:
                // A type of 0 means the current task is a download: reset the chat status, stop
                // listening, cancel and delete the partial file, then show the download button
                // again. Org folders also hide the bottom menu. Otherwise the upload is cancelled
                // and initData rebuilds the layout.
                if (fileTaskInfo.getType() == 0) {
                    if (taskType == FileManager.TaskType.im) {
                        updateDownloadType(0);
                    }
                    transferManager.removeDownloadListener(FileActivity.this);
                    transferManager.cancelDownload(fileTaskInfo);
                    file.delete();
                    if (dirType == FileManager.DirType.orgFile || dirType == FileManager.DirType.orgOfficeFile
                            || dirType == FileManager.DirType.orgOther) {
                        btn_download_file.setVisibility(View.VISIBLE);
                        btn_download_openfile.setVisibility(View.GONE);
                        view_bottom_function.setVisibility(View.GONE);
                        ll_download.setVisibility(View.GONE);
                    } else {
                        btn_download_file.setVisibility(View.VISIBLE);
                        rl_file_status.setVisibility(View.GONE);
                        ll_download.setVisibility(View.GONE);
                        btn_download_openfile.setVisibility(View.GONE);
                    }
                } else {
                    transferManager.removeUploadListener(FileActivity.this);
                    transferManager.cancelUpload(fileTaskInfo);
                    initData();
                }
                break;
            case R.id.rl_file_status:
                // The status row toggles pausing and resuming through pauseOrDownload and
                // DownloadService.
                pauseOrDownload();
                break;
            case R.id.tv_save_cloud:
                // Records an analytics event before acting.
                MobclickAgent.onEvent(mContext, "FileManagerReceivedDetailsSave");
                // In a private cloud folder, "save" moves the file on the server. Each of the four
                // dialog choices moves it from its current private folder to the chosen private
                // folder, and the result returns through OperateResultCallback.
                if (dirType == FileManager.DirType.doc || dirType == FileManager.DirType.pic
                        || dirType == FileManager.DirType.imp || dirType == FileManager.DirType.imp
                        || dirType == FileManager.DirType.other) {
                    DialogUtils.showCloudDialog(mContext, dirType.toString(), getString(R.string.document),
                            getString(R.string.picture), getString(R.string.import_file), getString(R.string.other),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                /* 私有目录-移动文件到文档 */
                                    fileManager.moveFile(MainApplication.currentPerson.getProfileId()+"", FileManager.Category.pri, dirType, FileManager.Category.pri,
                                            FileManager.DirType.doc, GeneralManager.getFileServer2(), cloudFile.getFileName(),
                                            cloudFile.getFileId(), new OperateResultCallback());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                /* 私有目录-移动文件到图片 */
                                    fileManager.moveFile(MainApplication.currentPerson.getProfileId()+"", FileManager.Category.pri, dirType, FileManager.Category.pri,
                                            FileManager.DirType.pic, GeneralManager.getFileServer2(), cloudFile.getFileName(),
                                            cloudFile.getFileId(), new OperateResultCallback());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                /* 私有目录-移动文件到导入文件 */
                                    fileManager.moveFile(MainApplication.currentPerson.getProfileId()+"", FileManager.Category.pri, dirType, FileManager.Category.pri,
                                            FileManager.DirType.imp, GeneralManager.getFileServer2(), cloudFile.getFileName(),
                                            cloudFile.getFileId(), new OperateResultCallback());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                /* 私有目录-移动文件到其他 */
                                    fileManager.moveFile(MainApplication.currentPerson.getProfileId()+"", FileManager.Category.pri, dirType, FileManager.Category.pri,
                                            FileManager.DirType.other, GeneralManager.getFileServer2(), cloudFile.getFileName(),
                                            cloudFile.getFileId(), new OperateResultCallback());
                                }
                            });
                } else {
                    // For any other source the local file is uploaded to the chosen private
                    // folder. isExists returns false when the file is gone, in which case no
                    // dialog is shown. Passing taskId lets the upload callbacks match this screen.
                    if (isExists()) {
                        DialogUtils.showCloudDialog(mContext, dirType.toString(), getString(R.string.document),
                                getString(R.string.picture), getString(R.string.import_file), getString(R.string.other),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    /* 私有目录-上传文件到文档 */
                                        fileManager.uploadPrivate(MainApplication.currentPerson.getProfileId()+"", taskId, FileManager.DirType.doc,
                                                GeneralManager.getFileServer2(), file, fileName, FileActivity.this);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    /* 私有目录-  上传文件到图片*/
                                        fileManager.uploadPrivate(MainApplication.currentPerson.getProfileId()+"", taskId, FileManager.DirType.pic,
                                                GeneralManager.getFileServer2(), file, fileName, FileActivity.this);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        /* 私有目录-  上传文件到导入文件*/
                                        fileManager.uploadPrivate(MainApplication.currentPerson.getProfileId()+"", taskId, FileManager.DirType.imp,
                                                GeneralManager.getFileServer2(), file, fileName, FileActivity.this);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    /* 私有目录-  上传文件到其他*/
                                        fileManager.uploadPrivate(MainApplication.currentPerson.getProfileId()+"", taskId, FileManager.DirType.other,
                                                GeneralManager.getFileServer2(), file, fileName, FileActivity.this);
                                    }
                                });
                    }
                }
                break;
            case R.id.tv_share_work_circle:
                MobclickAgent.onEvent(mContext, "FileManagerReceivedDetailsShare");
                // Chooses the payload for the workline editor: a chat file with a local record is
                // sent as local; otherwise a cloud file with a real id (non-empty and not "0") is
                // sent as cloud; otherwise any local record. When none applies, the editor opens
                // with no file extra.
                Intent i = new Intent();
                i.setClass(mContext, WorklineEditOrSendActivity.class);
                if (chatmsg != null && localFile != null) {
                    ArrayList<LocalFile> list = new ArrayList<LocalFile>();
                    list.add(localFile);
                    i.putExtra(WorklineEditOrSendActivity.FILE, list);
                    i.putExtra(WorklineEditOrSendActivity.FILE_TYPE, WorklineEditOrSendActivity.LOCAL);
                } else {
                    if (cloudFile != null && !TextUtils.isEmpty(cloudFile.getFileId())
                            && !TextUtils.equals(cloudFile.getFileId(), "0")) {
                        ArrayList<CloudFile> list = new ArrayList<CloudFile>();
                        list.add(cloudFile);
                        i.putExtra(WorklineEditOrSendActivity.FILE, list);
                        i.putExtra(WorklineEditOrSendActivity.FILE_TYPE, WorklineEditOrSendActivity.CLOUD);
                    } else {
                        if (localFile != null) {
                            ArrayList<LocalFile> list = new ArrayList<LocalFile>();
                            list.add(localFile);
                            i.putExtra(WorklineEditOrSendActivity.FILE, list);
                            i.putExtra(WorklineEditOrSendActivity.FILE_TYPE, WorklineEditOrSendActivity.LOCAL);
                        }
                    }
                }
                // This screen and the file-manager screens close before the editor starts.
                FileActivity.this.finish();
                MainApplication.finishFileManageActivities();
                startActivity(i);
                AppUtil.getStatusBarHeight(mContext);
                break;
            case R.id.tv_forward:
                MobclickAgent.onEvent(mContext, "FileManagerReceivedDetailsForward");
                Intent intent = new Intent(this, ForwardSelectActivity.class);
                List<ChatMsg> list = new ArrayList<ChatMsg>();
                // Chat file already downloaded: the message is rewritten in place to point at the
                // local path (CDATA-wrapped), its XML content is rebuilt, and it is forwarded as
                // type 4.
                if (chatmsg != null && localFile != null) {
                    fileMsg.setFileUrl("<![CDATA[" + AppUtil.unwrapCdata(localFile.getLoaclPath()) + "]]>");
                    chatmsg.setMsgObject(fileMsg);
                    chatmsg.setContent(XmlBeanUtil.bean2Xml(FileMsg.class, fileMsg));
                    intent.putExtra("type_file", 4);
                    list.add(chatmsg);
                    intent.putExtra("chat_msg_data", (Serializable) list);
                    startActivity(intent);
                    AppUtil.getStatusBarHeight(mContext);
                } else {
                    final FileMsg msgM = new FileMsg();
                    if (getIntent().hasExtra("task_cloud_file")) {
                        // Category for the server call: im, workline, avatar and the org folders
                        // are public, and every other folder is private. For example, doc gives
                        // pri and orgOfficeFile gives pub.
                        FileManager.Category category = (dirType == FileManager.DirType.im || dirType == FileManager.DirType.workline || dirType == FileManager.DirType.avatar) ? FileManager.Category.pub
                                : (dirType == FileManager.DirType.orgFile || dirType == FileManager.DirType.orgOfficeFile || dirType == FileManager.DirType.orgOther
                                ? FileManager.Category.pub
                                : FileManager.Category.pri);
                        // The server returns a URL for the file. On success a new FileMsg with
                        // validity 7 is wrapped in an outgoing message and posted as
                        // HANDLER_SEND_SUCCESS, which opens the forward screen with type 5; on
                        // failure the generic failure toast is shown.
                        fileManager.transmitFile(MainApplication.currentPerson.getProfileId()+"", category, dirType,
                                GeneralManager.getFileServer2(), cloudFile.getFileName(), cloudFile.getFileId(),
                                new FileManager.OperationCallback() {
                                    @Override
                                    public void onResult(boolean success, String reason, FileResult result) {
                                        if (success) {
                                            final FileOperateResult movResult = (FileOperateResult) result;
                                            FileMsg msg = new FileMsg();
                                            msg.setFileName(cloudFile.getFileName());
                                            msg.setFileSize(cloudFile.getFileSize());
                                            msg.setFileUrl("<![CDATA[" + movResult.getUrl().toString() + "]]>");
                                            msg.setValidity(7);
                                            ChatMsg msgChat = createNewMsg(msg);
                                            msgChat.setDownloadStatus(ChatMsg.ALREADY_UPLOAD);
                                            Message message = new Message();
                                            message.what = HANDLER_SEND_SUCCESS;
                                            message.obj = msgChat;
                                            mBaseHandler.sendMessage(message);
                                        } else {
                                            Message message = new Message();
                                            message.what = HANDLER_MOVE_FAIL;
                                            message.obj = reason;
                                            mBaseHandler.sendMessage(message);
                                        }
                                    }
                                });
                    } else {
                        // Local-only file: the message points at the local path and is forwarded
                        // as type 4. This path reads localFile, so one must have been passed or
                        // found.
                        msgM.setFileName(localFile.getFileName());
                        msgM.setFileSize(localFile.getFileSize());
                        msgM.setFileUrl(localFile.getLoaclPath());
                        ChatMsg msgChat = createNewMsg(msgM);
                        list.add(msgChat);
                        intent.putExtra("chat_msg_data", (Serializable) list);
                        intent.putExtra("type_file", 4);
                        startActivity(intent);
                        AppUtil.getStatusBarHeight(mContext);
                    }
                }

                break;
            case R.id.tv_del:
                MobclickAgent.onEvent(mContext, "FileManagerReceivedDetailsDelete");
                // In a private cloud folder, delete removes the file on the server after
                // confirmation, and the outcome arrives as HANDLER_DEL_SUCCESS or
                // HANDLER_DEL_FAIL.
                if (dirType == FileManager.DirType.doc || dirType == FileManager.DirType.pic
                        || dirType == FileManager.DirType.imp || dirType == FileManager.DirType.imp
                        || dirType == FileManager.DirType.other) {
                    DialogUtils.showDeleteFileDialog(mContext, getString(R.string.delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    /* 删除云文件 */
                                    fileManager.deleteFile(MainApplication.currentPerson.getProfileId()+"", FileManager.Category.pri, dirType,
                                            GeneralManager.getFileServer2(), cloudFile.getFileName(), cloudFile.getFileId(),
                                            new FileManager.OperationCallback() {
                                                @Override
                                                public void onResult(boolean success, String reason, FileResult result) {
                                                    Message msg = new Message();
                                                    if (success) {
                                                        msg.what = HANDLER_DEL_SUCCESS;
                                                        msg.obj = reason;
                                                        mBaseHandler.sendMessage(msg);
                                                    } else {
                                                        msg.what = HANDLER_DEL_FAIL;
                                                        msg.obj = reason;
                                                        mBaseHandler.sendMessage(msg);
                                                    }
                                                }
                                            });
                                }
                            });
                } else {
                    // Otherwise a local record is required; without one the tap does nothing.
                    if (localFile == null)
                        return;
                    DialogUtils.showDeleteFileDialog(mContext, getString(R.string.delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {

                                        // The database record is deleted before the file on disk.
                                        // An account exception from getInstance skips both, and
                                        // the screen stays open.
                                        LocalFileDaoImp.getInstance(mContext).deleteFile(localFile);
                                        FileUtils.deleteFileOrDirectory(localFile.getLoaclPath());
                                        view_bottom_function.setVisibility(View.GONE);
                                        DialogUtils.showTopToast(mContext, getString(R.string.delete_file_success),
                                                R.id.iv_top_toast);
                                        // Only when no cloud file is involved does the caller
                                        // receive the deleted LocalFile under FROM_DEL_FILE_DATA,
                                        // so it can drop the entry from its list.
                                        if (cloudFile == null) {
                                            Intent intent = new Intent();
                                            intent.putExtra(FROM_DEL_FILE_DATA, localFile);
                                            setResult(RESULT_OK, intent);
                                        }
                                        FileActivity.this.finish();
                                        AppUtil.refreshPersonNames(mContext);
                                    } catch (UnloginException e) {
                                        e.printStackTrace();
                                    } catch (AccountException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the last path segment of name. For example, "docs/a.txt" gives "a.txt", and null
     * gives "null" through String.valueOf.
     */
    private static String fileNameOnly(String name) {
        return new File(String.valueOf(name)).getName();
    }

    /**
     * Builds an outgoing file message around obj with a fresh Smack stanza id, the current date,
     * sending state and self source. The content is obj serialized as XML with the bean class that
     * MsgBeanMapList maps to 3.
     */
    private ChatMsg createNewMsg(Object obj) {
        ChatMsg msg = new ChatMsg();
        // A "/" is appended so indexOf always finds a separator. "user@host/res" becomes
        // "user@host/res/", which gives from "user@host" and to "res/"; a bare "user@host" gives
        // an empty to.
        String jid = GeneralManager.getUserJid2() + "/";

        String fromAt = jid.substring(0, jid.indexOf("/"));
        String to = jid.substring(jid.indexOf("/") + 1, jid.length());
        msg.setToUser(to);
        msg.setFromUser(fromAt);
        msg.setConversationId(jid);
        msg.setSequence(0L);
        msg.setSndRcvState(ChatMsg.SND_RCV_ING);
        msg.setDate(new Date());
        msg.setMsgType(org.jivesoftware.smack.packet.Message.Type.chat.toString());
        msg.setSrcType(ChatMsg.SRC_TYPE_SELF);
        msg.setPacketId(StanzaIdUtil.newStanzaId());
        msg.setType(ChatMsg.MSG_TYPE_FILE);
        msg.setMsgObject(obj);
        msg.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(3), obj));
        return msg;
    }

    @Override
    public void onStart(FileTaskInfo fileTaskInfo) {
        // The counters are reset on any task's start, including tasks of other screens, because
        // they sit before the taskId check.
        currentProgresss = 0;
        count = 0;
        if (fileTaskInfo.getTaskId().equals(taskId)) {
            Message msg = new Message();
            if (fileTaskInfo.getType() == 0) {
                // The type reported by the transfer picks the panel: 0 means download and anything
                // else means upload.
                msg.what = SHOW_DOWNLOAD_BEGING;
            } else {
                msg.what = SHOW_UPLOAD_BEGING;
            }
            mBaseHandler.sendMessage(msg);
        }
    }

    @Override
    public void onFinish(FileTaskInfo fileTaskInfo) {
        currentProgresss = 0;
        // Once a matching task finishes, the screen stops listening in that direction and passes
        // the task to the matching cancel call. onResume adds the listeners again.
        if (fileTaskInfo.getTaskId().equals(taskId)) {
            if (fileTaskInfo.getType() == 0) {
                transferManager.removeDownloadListener(FileActivity.this);
                transferManager.cancelDownload(fileTaskInfo);
            } else {
                transferManager.removeUploadListener(FileActivity.this);
                transferManager.cancelUpload(fileTaskInfo);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, FileTaskInfo fileTaskInfo, FileResult result) {
        if (fileTaskInfo.getTaskId().equals(taskId)) {
            Message msg = new Message();
            if (fileTaskInfo.getType() == 0) {
                // The LocalFile built in onClick comes back with the task, so later share, forward
                // and delete use the downloaded record.
                localFile = fileTaskInfo.getLocalFile();
                msg.what = SHOW_DOWNLOAD_SUCCESS;
            } else {
                msg.what = SHOW_UPLOAD_SUCCESS;
            }
            mBaseHandler.sendMessage(msg);
            // When the chat screen is alive and this is a chat file, it is told that the packet
            // reached progress 100 with status 3, so its bubble updates without a reload.
            if (ChatActivity.handler != null && chatmsg != null) {
                Message msg2 = new Message();
                msg2.what = ChatActivity.REFRESH_FILE_PROGRESS;
                Bundle b = new Bundle();
                b.putInt("progress", 100);
                b.putInt("status", 3);
                b.putString("packetId", chatmsg.getPacketId());
                msg2.setData(b);
                ChatActivity.handler.sendMessage(msg2);
            }
        }
    }

    @Override
    public void onProgress(FileTaskInfo fileTaskInfo, int numDone, int totalNum) {
        if (fileTaskInfo.getTaskId().equals(taskId)) {
            // The reported task replaces the field, so the action button cancels the instance the
            // transfer manager is actually running.
            this.fileTaskInfo = fileTaskInfo;
            // Byte counts are converted to megabytes, rounded to three decimals, divided, floored
            // to a percent and then increased by 1. For example, numDoneB 0.5 of totalNumB 1.0
            // gives percent 50 and progress 51, and completion gives 101. If both are 0, the
            // result is NaN, which the int cast turns into 0, giving progress 1.
            double numDoneB = AppUtil.roundDouble(numDone / 1024.0 / 1024.0, 3);
            double totalNumB = AppUtil.roundDouble(totalNum / 1024.0 / 1024.0, 3);
            int percent = (int) ((numDoneB / totalNumB) * 100);
            int progress = percent + 1;
            // Only changed values count. Of those, only even ones reach the UI, so 51 is skipped
            // and 52 is shown, which halves the handler traffic.
            if (currentProgresss != progress) {
                count++;
                LogUtils.logInfo("FileActivity", "下载通知次数====" + count);
                currentProgresss = progress;
                if (currentProgresss % 2 == 0) {
                    Message msg = new Message();
                    msg.what = SHOW_UPLOADING;
                    msg.arg1 = progress;
                    mBaseHandler.sendMessage(msg);
                    if (ChatActivity.handler != null && chatmsg != null) {
                        Message msg2 = new Message();
                        msg2.what = ChatActivity.REFRESH_FILE_PROGRESS;
                        Bundle b = new Bundle();
                        b.putInt("progress", progress);
                        // The chat screen gets the same value with status 2 for the packet being
                        // transferred.
                        b.putInt("status", 2);
                        b.putString("packetId", chatmsg.getPacketId());
                        msg2.setData(b);
                        ChatActivity.handler.sendMessage(msg2);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int responseCode, String response, FileTaskInfo fileTaskInfo, File file) {
        // The base handling runs first, then both progress counters reset for whatever task
        // failed.
        super.onFailure(responseCode, response, fileTaskInfo, file);
        count = 0;
        currentProgresss = 0;
        if (fileTaskInfo.getTaskId().equals(taskId)) {
            Message errMsg = new Message();
            if (fileTaskInfo.getType() == 0) {
                // A failed download sets isDownloadFail, so leaving the screen returns RESULT_OK
                // for a cloud file. The handler then shows the download button again; a failed
                // upload restores the open button instead.
                isDownloadFail = true;
                errMsg.what = SHOW_TOAST_DOWNLOAD_FAIL;
            } else {
                errMsg.what = SHOW_UPLOAD_FAIL;
            }
            mBaseHandler.sendMessage(errMsg);
        }
    }

    /**
     * Drives the DownloadService queue for a chat message. In state 0 or 1, a message not yet
     * queued is appended, as waiting (state 4) when others are already queued and as downloading
     * (state 2) when the queue is empty. In any other state it pauses the current callback and
     * downloader, removes the first queued message and sets state 1. The service is started
     * afterwards in every case, so it sees the change.
     */
    private void pauseOrDownload() {
        if (downloadStatus == 1 || downloadStatus == 0) {
            initData();
            if (!DownloadService.pendingMessages.contains(chatmsg)) {
                if (DownloadService.pendingMessages.size() > 0) {
                    chatmsg.setDownloadStatus(ChatMsg.WAIT_DOWNLOAD);
                    DownloadService.pendingMessages.add(chatmsg);
                    rl_file_status.setVisibility(View.GONE);
                    tv_file_status.setText(getString(R.string.download_wait));
                    iv_file_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
                    downloadStatus = 4;
                } else {
                    chatmsg.setDownloadStatus(ChatMsg.DOWNLOADING);
                    DownloadService.pendingMessages.add(chatmsg);
                    rl_file_status.setVisibility(View.GONE);
                    tv_file_status.setText(getString(R.string.downloading));
                    iv_file_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_downloading));
                    downloadStatus = 2;
                }

            }
        } else {
            downloadStatus = 1;
            rl_file_status.setVisibility(View.GONE);
            tv_file_status.setText(getString(R.string.pause_download));
            iv_file_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
            DownloadService.currentCallback.setPaused(true);
            DownloadService.downloader.setDownloading(mContext, false);
            if (DownloadService.pendingMessages.size() > 0) {
                DownloadService.pendingMessages.remove(0);
            }
        }
        startService(new Intent(mContext, DownloadService.class));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void handleBaseMessage(android.os.Message msg) {
        // Applies the codes posted by the transfer and server callbacks. super.handleBaseMessage
        // runs after the switch for every message, whether handled here or not.
        switch (msg.what) {
            case SHOW_DOWNLOAD_PROGRESS:
                pb_download_progress.setProgress(msg.arg1);
                rl_file_status.setVisibility(View.GONE);
                ll_download.setVisibility(View.VISIBLE);
                btn_download_file.setVisibility(View.GONE);
                btn_download_openfile.setVisibility(View.GONE);
                break;
            case SHOW_TOAST_DOWNLOAD_FAIL:
                rl_file_status.setVisibility(View.GONE);
                btn_download_openfile.setVisibility(View.GONE);
                ll_download.setVisibility(View.GONE);
                btn_download_file.setVisibility(View.VISIBLE);
                view_bottom_function.setVisibility(View.GONE);
                break;
            // Download finished: the open button and bottom menu appear. Chat and workline files
            // hide delete, and org folders hide the whole menu again.
            case SHOW_DOWNLOAD_SUCCESS:
                rl_file_status.setVisibility(View.GONE);
                btn_download_openfile.setVisibility(View.VISIBLE);
                ll_download.setVisibility(View.GONE);
                btn_download_file.setVisibility(View.GONE);
                view_bottom_function.setVisibility(View.VISIBLE);
                if (taskType == FileManager.TaskType.im) {
                    // Status 3 is stored for the chat message, and the name shown switches to the
                    // name of the downloaded record.
                    updateDownloadType(3);
                    tv_file_name.setText(localFile.getFileName());
                    view_blank_3.setVisibility(View.GONE);
                    tv_del.setVisibility(View.GONE);
                    tv_del.setAlpha(0.3f);
                    tv_del.setEnabled(false);
                    tv_del.setClickable(false);
                } else if (taskType == FileManager.TaskType.workline) {
                    view_blank_3.setVisibility(View.GONE);
                    tv_del.setVisibility(View.GONE);
                    tv_del.setAlpha(0.3f);
                    tv_del.setEnabled(false);
                    tv_del.setClickable(false);
                } else if (taskType == FileManager.TaskType.filemanage) {
                    if (dirType == FileManager.DirType.orgFile || dirType == FileManager.DirType.orgOfficeFile
                            || dirType == FileManager.DirType.orgOther) {
                        view_bottom_function.setVisibility(View.GONE);
                    }
                }
                // The success toast appears only when TransferManager reports no active downloads
                // left.
                if (transferManager.getDownloadCount() == 0) {
                    DialogUtils.showTopToast(mContext, getString(R.string.download_success), R.id.iv_top_toast);
                }
                break;
            case SHOW_DOWNLOAD_BEGING:
                ll_download.setVisibility(View.VISIBLE);
                btn_download_file.setVisibility(View.GONE);
                btn_download_openfile.setVisibility(View.GONE);
                break;
            case SHOW_UPLOAD_BEGING:
                rl_file_status.setVisibility(View.GONE);
                ll_download.setVisibility(View.VISIBLE);
                btn_download_file.setVisibility(View.GONE);
                btn_download_openfile.setVisibility(View.GONE);
                break;
            case SHOW_UPLOADING:
                pb_download_progress.setProgress(msg.arg1);
                rl_file_status.setVisibility(View.GONE);
                ll_download.setVisibility(View.VISIBLE);
                btn_download_file.setVisibility(View.GONE);
                btn_download_openfile.setVisibility(View.GONE);
                view_bottom_function.setVisibility(View.GONE);
                break;
            case SHOW_UPLOAD_FAIL:
                rl_file_status.setVisibility(View.GONE);
                ll_download.setVisibility(View.GONE);
                btn_download_file.setVisibility(View.GONE);
                btn_download_openfile.setVisibility(View.VISIBLE);
                break;
            case SHOW_UPLOAD_SUCCESS:
                DialogUtils.showTopToast(mContext, getString(R.string.upload_success), R.id.iv_top_toast);
                rl_file_status.setVisibility(View.GONE);
                ll_download.setVisibility(View.GONE);
                btn_download_file.setVisibility(View.GONE);
                btn_download_openfile.setVisibility(View.VISIBLE);
                view_bottom_function.setVisibility(View.VISIBLE);
                break;

            case HANDLER_MOVE_FAIL:
                DialogUtils.showTopToast(mContext, getString(R.string.operate_fail), R.id.iv_top_toast);
                break;
            case HANDLER_MOVE_SUCCESS:
                // Move succeeded: the cloud entry is removed from the local cache and returned
                // under FROM_DEL_FILE_DATA so the caller's folder list drops it. The screen stays
                // open.
                DialogUtils.showTopToast(mContext, getString(R.string.operate_success), R.id.iv_top_toast);
                try {
                    CloudFileDaoImp.getInstance(mContext).deleteFile(cloudFile);
                    Intent intent = new Intent();
                    intent.putExtra(FROM_DEL_FILE_DATA, cloudFile);
                    setResult(RESULT_OK, intent);
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
                break;
            case HANDLER_DEL_FAIL:
                DialogUtils.showTopToast(mContext, getString(R.string.operate_fail), R.id.iv_top_toast);
                break;
            case HANDLER_DEL_SUCCESS:
                // Server delete succeeded: the cache entry is removed, the caller receives the
                // cloud file as deleted, and the screen closes.
                DialogUtils.showTopToast(mContext, getString(R.string.operate_success), R.id.iv_top_toast);
                try {
                    CloudFileDaoImp.getInstance(mContext).deleteFile(cloudFile);
                    btn_download_file.setVisibility(View.VISIBLE);
                    btn_download_openfile.setVisibility(View.GONE);
                    view_bottom_function.setVisibility(View.VISIBLE);
                    ll_download.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.putExtra(FROM_DEL_FILE_DATA, cloudFile);
                    setResult(RESULT_OK, intent);
                    finish();
                    AppUtil.refreshPersonNames(mContext);
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
                break;
            case HANDLER_SEND_SUCCESS:
                // Opens the forward screen with type 5 and the message that holds the server URL
                // from transmitFile. It then falls through to default, which only breaks.
                final ChatMsg chatMsg = (ChatMsg) msg.obj;
                if (chatMsg != null) {
                    Intent intents = new Intent(this, ForwardSelectActivity.class);
                    intents.putExtra("type_file", 5);
                    List<ChatMsg> list1 = new ArrayList<ChatMsg>();
                    list1.add(chatMsg);
                    intents.putExtra("chat_msg_data", (Serializable) list1);
                    startActivity(intents);
                    AppUtil.getStatusBarHeight(mContext);
                }

            default:
                break;
        }
        super.handleBaseMessage(msg);
    }

    /**
     * Opens file in another app chosen by its MIME type. The only caller passes the field file,
     * which isExists also checks.
     */
    private void openFile(File file) {

        // 判断文件是否存在，不存在时提示用户并删除本地数据库中的文件记录。
        if (!isExists()) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = FileUploader.getMimeType(file);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        // When no installed app handles the type, startActivity throws ActivityNotFoundException,
        // which is caught here and reported with a toast.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showTopToast(mContext, "没有找到可以打开该文件的工具！", R.id.iv_top_toast);
        }
    }

    /**
     * Returns true when the file is on disk. Otherwise it warns the user, deletes the LocalFile
     * record, hides and disables the bottom menu, and sets isFileExists so leaving the screen
     * returns RESULT_OK.
     */
    private boolean isExists() {
        if (!file.exists()) {
            DialogUtils.showTopToast(mContext, this.getResources().getString(R.string.file_be_deleted),
                    R.id.iv_top_toast);
            localFileDaoImp.deleteFile(localFile);
            view_bottom_function.setVisibility(View.GONE);
            view_bottom_function.setEnabled(false);
            isFileExists = true;
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setFunctionStatus() {
        view_bottom_function.setVisibility(View.VISIBLE);
        view_bottom_function.setAlpha(0.3f);
        view_bottom_function.setEnabled(false);
        tv_save_cloud.setEnabled(false);
        tv_share_work_circle.setEnabled(false);
        tv_forward.setEnabled(false);
        tv_del.setEnabled(false);
        tv_del.setClickable(false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showBottomFunction() {
        view_bottom_function.setVisibility(View.VISIBLE);
        view_bottom_function.setAlpha(1f);
        view_bottom_function.setEnabled(true);
        tv_save_cloud.setEnabled(true);
        tv_share_work_circle.setEnabled(true);
        tv_forward.setEnabled(true);
        tv_del.setEnabled(true);
        tv_del.setClickable(true);
    }

    /**
     * Returns RESULT_OK with an empty Intent when a cloud download failed or a missing local file
     * had its record removed, so the caller knows its list may be stale. The base navigation then
     * runs.
     */
    @Override
    protected void HandleLeftNavBtn() {
        if (isDownloadFail && cloudFile != null) {
            setResult(RESULT_OK, new Intent());
        } else if (isFileExists && localFile != null) {
            setResult(RESULT_OK, new Intent());
        }
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first Back event is handled; auto-repeats from a held key are ignored.
                // The method returns false for every key.
                if (event.getRepeatCount() == 0) {
                    HandleLeftNavBtn();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners removed in onPause are added back, so callbacks reach the screen only while it
        // is in front.
        transferManager.addUploadListener(FileActivity.this);
        transferManager.addDownloadListener(FileActivity.this);
        if(isRequireCheck){
            String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
            if (mPermissionsChecker.lacksAnyPermission(permissions)) {
                // Cleared before the request, so the resume that follows the permission dialog
                // does not ask again; the answer arrives in onRequestPermissionsResult.
                isRequireCheck = false;
                ActivityCompat.requestPermissions(this, permissions, 817);
            } else {
                initBaseData();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Transfer callbacks that arrive while the screen is in the background are not received.
        // After resuming, the panels update only from later callbacks.
        transferManager.removeUploadListener(FileActivity.this);
        transferManager.removeDownloadListener(FileActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 817:
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE in the order
                // the requests list it. A refusal shows the missing-permission dialog instead of
                // loading data.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initBaseData();
                } else {
                    showMissingPermissionDialog("缺少存储卡读写权限", true);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Maps the result of a server move to HANDLER_MOVE_SUCCESS or HANDLER_MOVE_FAIL, with the
     * reason in msg.obj. It is used by the four move choices of the save dialog.
     */
    class OperateResultCallback implements FileManager.OperationCallback {
        @Override
        public void onResult(boolean success, String reason, FileResult result) {
            Message msg = new Message();
            if (success) {
                msg.what = HANDLER_MOVE_SUCCESS;
                msg.obj = reason;
                mBaseHandler.sendMessage(msg);
            } else {
                msg.what = HANDLER_MOVE_FAIL;
                msg.obj = reason;
                mBaseHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Broadcast action that delReceiver handles, and the result extra key under which a removed
     * LocalFile or CloudFile is returned to the caller.
     */
    public static final String DEL_ORG_FILE_DATA = "del_org_file_data";
    public static final String FROM_DEL_FILE_DATA = "from_del_file_data";
    public static final int FROM_DEL_LOCALFILE_SUCCESS = 2000;
    public static final int FROM_DEL_CLOUDFILE_SUCCESS = 2001;
    public static final int REFRESH = 1;
    public static final int CODE = 10;
}
