/*
 * Composes and publishes a work-circle post made of text, images and attached files, sent to a
 * chosen audience. Images come from the camera (via a CameraSendActivity round trip), from the
 * gallery picker, or from images passed in the launching intent, which are uploaded first. Files
 * come from the intent or the file manager and become FileBean rows, and their upload progress
 * returns through the static handler. Most UI state changes run through handleBaseMessage message
 * codes. Sending checks content and upload state before calling ServerRequests.publishWorkline.
 * Unsent text is kept in preferences per user and restored on the next open when from_type is 1.
 */
package com.alverio.school.view.activity.workline;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.ImageBean;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.File.transfer.TransferManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.util.CameraUtils;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.FileSelectionUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.EmoticonRes;
import com.alverio.school.util.FileUploader;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.CameraSendActivity;
import com.alverio.school.view.activity.FileManageActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.activity.SelectImageActivity;
import com.alverio.school.view.adapter.ExpressionPagerAdapter;
import com.alverio.school.view.adapter.WorkLineFileAdapter;
import com.alverio.school.view.adapter.WorkLineImageAdapter;
import com.alverio.school.view.view.ExpressionGridView;
import com.alverio.school.view.view.ExpressionView;
import com.alverio.school.view.view.NoScrollGridView;
import com.alverio.school.view.view.NoScrollListView;
import com.alverio.school.view.view.WorklineScrollView;
import com.alverio.school.view.view.ExpressionImageSpan;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;
import com.torvodex.umtv.simplexmpp.db.impl.DepartmentInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectDeptBean;
import com.torvodex.umtv.simplexmpp.protocol.conference.response.GroupMembReponse;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.PubWorklinMsgPacket;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WorklineEditOrSendActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
        View.OnLongClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, WorklineScrollView.OnScrollChangedListener {

      /**
       * Request code for the CameraSendActivity round trip. Its result is read in
       * onActivityResult, where the returned bundle carries one ImageViewBean under
       * SINGLE_IMAGE_SELECTED.
       */
      private static final  int CAMERA_WITH_DATA = 2225;
    /**
     * Static so upload code outside this screen can post REFRESH_FILE_PROGRESS here. It is
     * replaced on every onCreate, so it points at the most recently created instance, and emptied
     * when that instance is destroyed.
     */
    public static Handler handler;
    /**
     * Key inside the result's "bundle" extra under which the gallery picker returns its list of
     * ImageViewBean for PHOTO_PICKED_WITH_DATA.
     */
    public static final String IMAGEVIEWBEENLIST = "imageviewbeenlist";
    /**
     * Key inside the result's "bundle" extra holding the single ImageViewBean returned by
     * CameraSendActivity.
     */
    public static final String SINGLE_IMAGE_SELECTED = "single_image_select";
    /**
     * Request code for SelectImageActivity. Its list result is merged through
     * HANDLER_COMPRESS_FINISH.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 2226;
    /**
     * Internal message code handled in handleBaseMessage. It inserts one camera image at the front
     * of imageBeans.
     */
    private static final int Get_CAMERA_WITH_DATA = 2227;
    /**
     * Message code for merging a list of images into imageBeans. It is used both for gallery
     * results and once a batch of shared images has finished uploading.
     */
    public static final int HANDLER_COMPRESS_FINISH = 2228;
    /**
     * 进入文件管理器
     */
    public static final int CHOICE_FILE = 2229;
    /**
     * 获取内部文件列表
     */
    public static final int GET_FILEBEAN = 2230;
    /**
     * 进入选择联系人
     */
    public static final int CHOICE_PERSON = 2231;
    /**
     * 刷新文件上传进度
     */
    public static final int REFRESH_FILE_PROGRESS = 2232;
    /**
     * 刷新图片UI
     */
    public static final int HANDLER_DATA_CHANGE_FINISH_IMG = 2233;
    /**
     * 发布工作圈成功
     */
    public static final int WORKLINE_SEND_SUCCEED = 2234;
    /**
     * 发布工作圈失败
     */
    public static final int WORKLINE_SEND_FAIL = 2235;
    /**
     * Sent through mBaseHandler. The handler re-reads the group's members from the local database
     * and rebuilds the department audience from them.
     */
    private static final int SHOW_GROUP_MEMBER_SUCESS = 2236;
    /**
     * Sent through mBaseHandler once departmentBeans holds a bean. The handler shows the summed
     * head count in personCountView.
     */
    private static final int SHOW_GROUP_ORGMEMBER_SUCESS = 2237;
    /**
     * 点开图片查看
     */
    public static final int WORKLINE_IMAGESHOW = 2238;
    /**
     * 刷新文件UI
     */
    public static final int HANDLER_DATA_CHANGE_FINISH_FILE = 2239;

    /**localfile*/
    public static int LOCAL = 0;
    /**cloudfile*/
    public static int CLOUD = 1;

    /**
     * Passed as "create_type" to SelectContactActivity.
     */
    public static String CREATE_WORKLINE = "create_workline";
    /**
     * Intent extra key for a serialized list of files. FILE_TYPE says whether the list holds
     * CloudFile or LocalFile entries.
     */
    public static String FILE = "file";
    /**
     * Intent extra key whose value is matched against CLOUD or LOCAL in initIntent to choose the
     * cast for the FILE extra. Any other value, including the default -1, ignores the file list.
     */
    public static String FILE_TYPE = "file_type";
    /**
     * The value 1 is the from_type for which onCreate restores the saved draft text.
     */
    public static int FROM_TYPE_NORMAL = 1;

    /**
     * Internal code that opens the emoticon panel. onClickExpression posts it after a short delay.
     */
    private static final int SHOW_EXPRESSION = 2222;
    /**
     * Internal code sent on every global layout pass. It syncs the emoticon bar with the keyboard
     * state.
     */
    private static final int SHOW_RL_WORKLINE_EXPRESSION = 2223;
    /**
     * Internal code for a tap on an image grid cell. obj holds the tapped bean and arg1 its
     * position.
     */
    private static final int IMAGEVIEW_ACTION = 2224;
    /**
     * Key inside the image viewer's result bundle for the array of image paths still kept after
     * viewing.
     */
    public static final String URIARR = "uriarr";

    public static final String IMAGES_SELECTED = "selected_images";
    /**
     * Model of the image grid. Entries of type 0 are images, ADDIMG (-1) is the add tile and -2 is
     * a placeholder. It starts as [add, placeholder]. The list is capped at 10 entries, and once
     * it reaches 10 the add tile is removed, leaving room for exactly 10 images.
     */
    ArrayList<ImageViewBean> imageBeans = new ArrayList<>();

    /**
     * Stays empty unless the intent carries "groupjid". When set, the audience defaults to that
     * group's department, derived in initorgMembSumInfos.
     */
    private String groupJid = "";
    /**
     * Static and shared across instances. While true, refreshUI_File does nothing. The photo
     * dialog's third listener resets it to false on BUTTON_POSITIVE and then refreshes the file
     * list.
     */
    public static boolean show_photo_from_dialog;
    /**
     * Estimate of whether the soft keyboard is showing, kept by the global layout listener in
     * onCreate. Panel toggling and scrolling read it to decide whether to hide the keyboard.
     */
    private boolean isInputOn = false;
    /**
     * Threshold for the keyboard check: a height gap no larger than the status bar means the
     * keyboard is hidden.
     */
    private int statusBarHeight;
    private RelativeLayout layout;
    private TextView tv_add_workline_file;
    private ImageView img_add_workline_file;
    private RelativeLayout rl_add_workline_file;
    /**
     * Individually picked contacts returned by SelectContactActivity. It is sent back to that
     * screen on the next visit and passed to publishWorkline.
     */
    private List<SelectContactBean> selectContactBeans = new ArrayList<>();
    /**
     * Departments in the audience, each carrying a people count. It is filled either from
     * SelectContactActivity or from the group in initorgMembSumInfos, and its counts are summed
     * for personCountView.
     */
    List<SelectDeptBean> departmentBeans = new ArrayList<>();

    TextView personCountView;
    private int from_type;
    private CloudFile cloudfile;
    private LocalFile localfile;

    private RelativeLayout rl_workline_expression;
    private ImageView img_workline_gif;
    private LinearLayout indicatorLayout;
    private RelativeLayout rl_workline_person_choice;
    private RelativeLayout workline_expression;
    private View view_last;
    /**
     * 表情相关
     */
    private ArrayList<ExpressionView> views;
    private ViewPager viewPager;
    private ExpressionPagerAdapter viewPagerAdapter;
    private EditText ed_workline_text_content;
    NoScrollListView fileListView;
    private WorklineScrollView scrollview;

    private String photoPath;
    private WorkLineFileAdapter fileAdapter;
    private NoScrollGridView gd_workline_img_content;
    private ImageLoader imageLoader;
    private WorkLineImageAdapter imgAdapter;

    private String PHOTO_PATH = "phot_Path";
    private Uri cameraImg;

    /**
     * Cloud files currently picked, mirroring the file manager's selection. It is replaced
     * wholesale on each CHOICE_FILE result and handed back to the file manager when the add-file
     * row is tapped.
     */
    private ArrayList<CloudFile> choice_file_cloud = new ArrayList<>();
    /**
     * Local files currently picked, kept in step with choice_file_cloud in the same way.
     */
    private ArrayList<LocalFile> choice_file_local = new ArrayList<>();
    /**
     * Rows that CHOICE_FILE puts at the front of choice_file_workline after rebuilding it.
     */
    private ArrayList<FileBean> choice_file_chat = new ArrayList<>();
    /**
     * The attachment rows the list adapter displays. Upload progress updates these rows by taskId,
     * and they are the files passed to publishWorkline. The add-file row is disabled once it holds
     * 5 or more.
     */
    private ArrayList<FileBean> choice_file_workline = new ArrayList<>();
    /**
     * Set together with departmentInfos by initChoicePerson, and both are passed to
     * publishWorkline.
     */
    private boolean hasFriends; // 标记是否选中了所有人

    private GroupChatManager groupChatsManager;


    private List<GroupMember> groupMembers = new ArrayList<>();


    /**
     * All departments from the local database when the audience is everyone, and null when a
     * specific audience is chosen. If the DAO throws, it keeps its previous value.
     */
    private List<DepartmentInfo> departmentInfos;

    /**
     * Used only to cancel uploads by taskId, when a file row is deleted or the edit is abandoned.
     */
    private TransferManager fileTransferManager = TransferManager.getInstance();
    /**
     * Completion counters for uploading images passed in the intent. Both are reset to 0 each time
     * a batch is handed to HANDLER_COMPRESS_FINISH.
     */
    private int uploadOk = 0;
    private int uploadFail = 0;
    /** The handler this instance placed in the static field, so onDestroy only releases its own. */
    private Handler ownHandler;

    /**
     * Setup order matters. initView must run before initIntent, because initIntent fills adapters
     * and counts files through the views. The static handler is assigned before initIntent so that
     * the uploads it starts already post progress to this instance. The audience defaults to
     * everyone and is narrowed later if a group jid is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_workline_editorsend, null);
        setContentView(layout);
        MainApplication.addActivity(this);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        titleText.setText(R.string.editorsend_workline);
        showLeftTxtBtn(getString(R.string.cancel));
        showRightNavaBtn(getString(R.string.send_workline));
        rightBtn.setTextColor(getResources().getColor(R.color.dark_gray));

        imageLoader = ImageLoader.getInstance();

        statusBarHeight = AppUtil.getStatusBarHeight(getApplicationContext());
        layout.setOnTouchListener(this);

        // Keyboard detection: compares the root view height with the visible window frame.
        // Example: root 1920, frame top 72 and bottom 1920 gives a gap of 72; with a 72 status bar
        // that counts as hidden. With the keyboard up and bottom at 1100, the gap is 892, so the
        // keyboard is counted as shown.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                layout.getWindowVisibleDisplayFrame(r);
                int screenHeight = layout.getRootView().getHeight();
                int heightDiffe = screenHeight - (r.bottom - r.top);
                // The flag only flips when the gap crosses the threshold in the matching
                // direction, so repeated layouts with an unchanged keyboard leave it as is.
                if (isInputOn) {
                    if (heightDiffe <= statusBarHeight) {
                        isInputOn = false;
                    }
                } else {
                    if (heightDiffe > statusBarHeight) {
                        isInputOn = true;
                    }
                }
                // Called directly rather than queued, so the emoticon bar is resynced within the
                // same layout pass, on every pass whether or not the keyboard state changed.
                Message message = new Message();
                message.what = SHOW_RL_WORKLINE_EXPRESSION;
                handleBaseMessage(message);

            }
        });
        initView();
        initChoicePerson(true);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Bundle keys "status", "progress", "taskId" and "url" are written by the
                    // upload side. Only the first row with an equal taskId is updated. The list
                    // refreshes even when no row matches, for example after the row was deleted.
                    case REFRESH_FILE_PROGRESS: {
                        Bundle bundle = msg.getData();
                        String status = bundle.getString("status");
                        int progress = bundle.getInt("progress");
                        String taskId = bundle.getString("taskId");
                        String url = bundle.getString("url");
                        for (FileBean fb : choice_file_workline) {
                            if (TextUtils.equals(fb.getTaskId(), taskId)) {
                                fb.setUrl(url);
                                fb.setStatus(status);
                                fb.setProgress(progress);
                                break;
                            }
                        }
                        refreshUI_File();
                        break;
                    }
                    // Creates the adapter lazily if none exists, otherwise only notifies it. Both
                    // paths bind to choice_file_workline itself, so edits to that list show after
                    // this message.
                    case HANDLER_DATA_CHANGE_FINISH_FILE: {

                        if (fileAdapter != null) {
                            fileAdapter.notifyDataSetChanged();
                        } else {
                            fileAdapter = new WorkLineFileAdapter(mContext, choice_file_workline, WorklineEditOrSendActivity.this, WorklineEditOrSendActivity.this);
                            fileListView.setAdapter(fileAdapter);
                        }
                        break;
                    }

                    // On first use it creates the grid adapter. Afterwards it tells the adapter
                    // the current entry count before notifying, since the adapter keeps its own
                    // view count.
                    case HANDLER_DATA_CHANGE_FINISH_IMG:
                        if (imgAdapter == null) {
                            imgAdapter = new WorkLineImageAdapter(mContext, imageBeans, WorklineEditOrSendActivity.this);
                            gd_workline_img_content.setAdapter(imgAdapter);
                        } else {
                            LogUtils.logInfo("haodada", "imageViewBeenList.size()==" + imageBeans.size());
                            int count = imageBeans.size();
                            imgAdapter.setViewCount(count);
                            imgAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Shows the success dialog for 1 second. It then closes any open
                    // WorkLineActivity and starts a fresh one, and clears the text, file lists,
                    // images and saved draft before finish(). Because they are cleared first,
                    // onDestroy saves an empty draft rather than the sent text.
                    case WORKLINE_SEND_SUCCEED:

                        // 清空所有的资源
                        dismissProgressDialog();
                        loadOkProgressDialog(getString(R.string.send_notice_ok));
                        mBaseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainApplication.finishActivitiesOfClass(WorkLineActivity.class);
                                Intent intent = new Intent();
                                intent.setClass(mContext, WorkLineActivity.class);
                                startActivity(intent);
                                ed_workline_text_content.setText("");
                                choice_file_workline.clear();
                                choice_file_local.clear();
                                choice_file_cloud.clear();
                                imageBeans.clear();
                                PrefsUtil.putString(mContext, "workline_txt_content" + GeneralManager.getUserJid2(), "", "star_prefsname");
                                finish();
                                AppUtil.transitionSlide(mContext);
                            }
                        }, 1000);
                        break;
                    // A String payload is shown as is. A PubWorklinMsgPacket shows its text, or
                    // its code when the text is blank. Any other payload only dismisses the dialog
                    // without a toast.
                    case WORKLINE_SEND_FAIL:
                        dismissProgressDialog();
                        Object obj = msg.obj;
                        if (obj instanceof String) {
                            mToast.show((String) obj);
                        } else if (obj instanceof PubWorklinMsgPacket) {
                            String failText = ((PubWorklinMsgPacket) obj).getText();
                            mToast.show(!AppUtil.isBlank(failText) ? failText : ((PubWorklinMsgPacket) obj).getCode());
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Remembers which handler this instance installed so that onDestroy does not clear one
        // installed by a newer instance.
        ownHandler = handler;
        initIntent();
        // Delayed 100 ms so the keyboard is toggled and focus requested after the first layout has
        // happened.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtil.toggleSoftKeyboard(mContext);
                ed_workline_text_content.setFocusable(true);
                ed_workline_text_content.setFocusableInTouchMode(true);
                ed_workline_text_content.requestFocus();
            }
        }, 100);
        //还原编辑的信息
        if (from_type == 1) {
            // The draft is stored per user by appending the user jid to the key, in the
            // "star_prefsname" preferences file. onDestroy writes it and the send-success path
            // empties it.
            String s = PrefsUtil.getString2(mContext, "workline_txt_content" + GeneralManager.getUserJid2(), "", "star_prefsname");
            if (!AppUtil.isBlank(s)) {
                ed_workline_text_content.setText(s);
                ed_workline_text_content.setSelection(s.length());
            }
        }

    }

    /**
     * true selects everyone: hasFriends is set and departmentInfos is loaded with every
     * department. false selects a specific audience and drops departmentInfos. A DAO exception is
     * only printed, so departmentInfos keeps whatever it held before.
     */
    private void initChoicePerson(boolean withFriends){
        if (withFriends){
            hasFriends = true;
            try {
                departmentInfos = DepartmentInfoDaoImp.getInstance(mContext).getAll();
            } catch (UnloginException e) {
                e.printStackTrace();
            } catch (AccountException e) {
                e.printStackTrace();
            }
        }else {
            hasFriends = false;
            departmentInfos = null;
        }
    }

    /**
     * Reads the launch extras. from_type defaults to -1, so the draft is not restored unless the
     * caller passes 1. Files from the FILE extra become FileBean rows. Their ids carry a CLOUD or
     * LOCAL suffix so equal numeric ids from the two sources stay distinct; for example, cloud id
     * 42 becomes "42CLOUD". Deletion and CHOICE_FILE later rebuild the same strings to match rows.
     */
    public void initIntent() {

        Intent intent = getIntent();
        from_type = intent.getIntExtra("from_type_normal", -1);
        groupJid = intent.getStringExtra("groupjid");
        Serializable serializable = intent.getSerializableExtra(FILE);
        int type = intent.getIntExtra(FILE_TYPE, -1);
        // The cast depends only on FILE_TYPE. A list of the other element type would only fail
        // when its entries are read.
        if (type == CLOUD && serializable != null) {
            ArrayList<CloudFile> files = (ArrayList<CloudFile>) serializable;
            choice_file_cloud.addAll(files);
        } else if (type == LOCAL && serializable != null) {
            ArrayList<LocalFile> files = (ArrayList<LocalFile>) serializable;
            choice_file_local.addAll(files);
        }
        if (choice_file_cloud != null && choice_file_cloud.size() > 0) {
            for (int i = 0; i < choice_file_cloud.size(); i++) {
                FileBean fileBean = new FileBean();
                fileBean.setId(choice_file_cloud.get(i).getId() + FileBean.CLOUD_TYPE);
                fileBean.setName(choice_file_cloud.get(i).getFileName());
                fileBean.setSize(choice_file_cloud.get(i).getFileSize());
                // The taskId joins the workline task type's string form, the suffixed id, the file
                // name and the size. Progress messages locate their row with this key, and
                // cancelUploadById uses it too.
                fileBean.setTaskId(FileManager.TaskType.workline.toString() + fileBean.getId() + fileBean.getName() + fileBean.getSize());
                fileBean.setCategory(FileManager.Category.pri);
                fileBean.setDirType(choice_file_cloud.get(i).getDirType());
                fileBean.setFileId(choice_file_cloud.get(i).getFileId());
                fileBean.setProgress(0);
                fileBean.setStatus(WorklineEditOrSendActivity.this.mContext.getString(R.string.uploading));
                fileBean.setType(FileBean.CLOUD);

                choice_file_workline.add(fileBean);
            }
        }
        if (choice_file_local != null && choice_file_local.size() > 0) {
            for (int i = 0; i < choice_file_local.size(); i++) {
                FileBean fileBean = new FileBean();
                fileBean.setId(choice_file_local.get(i).getId().toString() + FileBean.LOCAL_TYPE);
                fileBean.setName(choice_file_local.get(i).getFileName());
                fileBean.setSize(choice_file_local.get(i).getFileSize());
                fileBean.setProgress(0);
                fileBean.setTaskId(FileManager.TaskType.workline.toString() + fileBean.getId() + fileBean.getName() + fileBean.getSize());
                fileBean.setType(FileBean.LOCAL);
                fileBean.setStatus(WorklineEditOrSendActivity.this.mContext.getString(R.string.uploading));
                // For local files, url starts as the local path. Progress messages may later
                // overwrite it with the url reported by the upload side.
                fileBean.setUrl(choice_file_local.get(i).getLoaclPath());
                choice_file_workline.add(fileBean);
            }
        }
        // GET_FILEBEAN refreshes the list, applies the 5-file cap and starts uploading the rows.
        if (choice_file_workline != null && choice_file_workline.size() > 0) {
            Message message = new Message();
            message.what = GET_FILEBEAN;
            handleBaseMessage(message);
        }

        // A group launch loads its members and then switches the audience away from everyone.
        // Members then arrive asynchronously through SHOW_GROUP_MEMBER_SUCESS.
        if (!AppUtil.isBlank(groupJid)) {
            loadGroupMembers(groupJid);
            initChoicePerson(false);
        }
        final ArrayList<ImageViewBean> shareImgs = (ArrayList<ImageViewBean>) intent.getSerializableExtra("shareimgs");
        if (shareImgs != null) {
            loadProgressDialog("图片处理...");
            for (int i = 0; i < shareImgs.size(); i++) {
                final ImageViewBean imageViewBean = shareImgs.get(i);
                String filePath = AppUtil.unwrapCdata(shareImgs.get(i).getLocUri().toString());
                if (filePath.startsWith("http://")) {
                    imageViewBean.setUrl(filePath);
                    uploadOk++;
                    if (uploadOk + uploadFail == shareImgs.size() || uploadOk + uploadFail == 9) {
                        Message message = new Message();
                        message.what = HANDLER_COMPRESS_FINISH;
                        message.obj = shareImgs;
                        handleBaseMessage(message);
                        uploadOk = 0;
                        uploadFail = 0;
                    }
                } else {
                    FileUploader.upload(GeneralManager.getFileServer2(), filePath, FileManager.DirType.workline,
                            MainApplication.currentPerson.getProfileId() + "", -1, new FileUploader.UploadCallback() {
                                @Override
                                public void onResult(boolean success, String opStr, int code) {
                                    if (success) {
                                        uploadOk++;
                                        imageViewBean.setUrl(opStr);
                                    } else {
                                        uploadFail++;
                                    }
                                    if (uploadOk + uploadFail == shareImgs.size() || uploadOk + uploadFail == 9) {
                                        Message message = new Message();
                                        message.what = HANDLER_COMPRESS_FINISH;
                                        message.obj = shareImgs;
                                        handleBaseMessage(message);
                                        uploadOk = 0;
                                        uploadFail = 0;
                                    }
                                }
                            });

                }
            }
        }
    }


    /**
     * Binds views and listeners. It seeds the image grid with the add tile followed by a
     * placeholder; taps on a -2 cell are ignored and other taps go to IMAGEVIEW_ACTION. It also
     * builds one emoticon grid page plus one indicator dot for each of EmoticonRes.PAGE_COUNT
     * pages.
     */
    private void initView() {
        scrollview = (WorklineScrollView) findViewById(R.id.scrollview);
        scrollview.setScrollViewListener(this);
        tv_add_workline_file = (TextView) findViewById(R.id.tv_add_workline_file);
        img_add_workline_file = (ImageView) findViewById(R.id.img_add_workline_file);
        personCountView = (TextView) findViewById(R.id.tv_person_numbers);
        fileListView = (NoScrollListView) findViewById(R.id.list_workline_file_content);
        fileAdapter = new WorkLineFileAdapter(mContext, choice_file_workline, WorklineEditOrSendActivity.this, this);
        fileListView.setAdapter(fileAdapter);
        gd_workline_img_content = (NoScrollGridView) findViewById(R.id.gd_workline_img_content);
        imageBeans.add(new ImageViewBean(ImageViewBean.ADDIMG));
        imageBeans.add(new ImageViewBean(-2));
        imgAdapter = new WorkLineImageAdapter(mContext, imageBeans, WorklineEditOrSendActivity.this);
        gd_workline_img_content.setAdapter(imgAdapter);
        gd_workline_img_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ImageViewBean image = imageBeans.get(i);
                if (image.getType() == -2) {
                    return;
                }
                Message message = new Message();
                message.what = IMAGEVIEW_ACTION;
                message.obj = image;
                message.arg1 = i;
                handleBaseMessage(message);
            }
        });


        rl_workline_expression = (RelativeLayout) findViewById(R.id.rl_workline_expression);
        rl_workline_expression.setOnClickListener(this);
        rl_workline_expression.setVisibility(View.GONE);

        view_last = findViewById(R.id.view_last);

        rl_add_workline_file = (RelativeLayout) findViewById(R.id.rl_add_workline_file);
        rl_add_workline_file.setOnClickListener(this);
        rl_workline_person_choice = (RelativeLayout) findViewById(R.id.rl_workline_person_choice);
        rl_workline_person_choice.setOnClickListener(this);
        indicatorLayout = (LinearLayout) findViewById(R.id.char_expression_indicator);

        workline_expression = (RelativeLayout) findViewById(R.id.workline_expression);
        workline_expression.setVisibility(View.GONE);
        workline_expression.setOnClickListener(this);
        img_workline_gif = (ImageView) findViewById(R.id.img_workline_gif);
        img_workline_gif.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.chat_expression_viewPager);
        ed_workline_text_content = (EditText) findViewById(R.id.ed_workline_text_content);
        // The send button turns active or gray after each edit, following hasContent, so files or
        // images alone also keep it active.
        ed_workline_text_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (hasContent()) {
                    rightBtn.setTextColor(getResources().getColor(R.color.btn_click_text));
                } else {
                    rightBtn.setTextColor(getResources().getColor(R.color.dark_gray));
                }
            }
        });
        views = new ArrayList<ExpressionView>();

        // 根据表情页面数来初始化，并为底部index 显示添加View
        indicatorLayout.removeAllViews();
        // Indicator dot margin in pixels: 2.5 times the image density scale, truncated; for
        // example, scale 3 gives 7.
        int u2 = (int) (2.5 * MainApplication.imageDensityScale);
        LinearLayout.LayoutParams lp_index = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_index.gravity = Gravity.CENTER;
        lp_index.setMargins(u2, u2, u2, u2);
        for (int i = 0; i < EmoticonRes.PAGE_COUNT; i++) {
            ExpressionGridView gridView = new ExpressionGridView(this, EmoticonRes.getEmoticonIconPage(i), this);
            gridView.setGravity(Gravity.CENTER);
            // The page's delete action sends a DEL key-down to the text box, so an emoticon span
            // is removed the same way as ordinary backspace.
            ExpressionView view = new ExpressionView(this, gridView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ed_workline_text_content != null) {
                        KeyEvent delKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        ed_workline_text_content.onKeyDown(KeyEvent.KEYCODE_DEL, delKeyEvent);
                    }
                }
            });
            views.add(view);
            ImageView img = new ImageView(mContext);
            img.setLayoutParams(lp_index);
            // Initial dots: page 0 gets test_othr and all others test_cur, matching the
            // selected-page styling used in onPageSelected.
            if (i == 0) {
                img.setBackgroundResource(R.drawable.test_othr);
            } else {
                img.setBackgroundResource(R.drawable.test_cur);
            }
            indicatorLayout.addView(img);
        }

        viewPagerAdapter = new ExpressionPagerAdapter(this, views);
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // 改变表情索引标签
                if (i == 0) {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.test_othr);
                    indicatorLayout.getChildAt(i + 1).setBackgroundResource(R.drawable.test_cur);
                } else if (i == EmoticonRes.PAGE_COUNT - 1) {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.test_othr);
                    indicatorLayout.getChildAt(i - 1).setBackgroundResource(R.drawable.test_cur);
                } else {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.test_othr);
                    indicatorLayout.getChildAt(i + 1).setBackgroundResource(R.drawable.test_cur);
                    indicatorLayout.getChildAt(i - 1).setBackgroundResource(R.drawable.test_cur);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 不允许没有内容和图片的发送
     */
    public boolean hasContent() {
        return !AppUtil.isBlank(ed_workline_text_content.getText().toString())
                || choice_file_workline.size() != 0 || FileSelectionUtil.hasImages(imageBeans);
    }

    /**
     * True when at least one department or at least one individual contact is selected.
     */
    public boolean hasPerson() {
        boolean b2 = (departmentBeans != null && departmentBeans.size() > 0) ? true : false;
        boolean b3 = (selectContactBeans != null && selectContactBeans.size() > 0) ? true : false;
        return b2 ? b2 : b3;
    }

    /**
     * Clears the static handler only if it is still this instance's. It is replaced with a plain
     * Handler rather than nulled, so later posts from upload code reach a handler with no
     * callback. The text draft is saved only when there are no files and no images; otherwise the
     * stored draft is left as it was.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeActivity(this);
        if (handler != null && handler == ownHandler) {
            handler.removeCallbacksAndMessages(null);
            handler = new Handler();
        }
        if (choice_file_workline.size() > 0 || FileSelectionUtil.hasImages(imageBeans)) {
        } else {
            PrefsUtil.putString(mContext, "workline_txt_content" + GeneralManager.getUserJid2(), ed_workline_text_content.getText().toString(), "star_prefsname");
        }
    }

    /**
     * Shows cached members at once when the DAO returns a list, then syncs from the server. The
     * callback signals success whatever its outcome flag, because the handler re-reads members
     * from the database either way. A DAO exception leaves groupMembers unchanged.
     */
    private void loadGroupMembers(String groupJid) {
        try {
            groupMembers = GroupMemberDaoImp.getInstance(mContext).getGroupMembById(groupJid);
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        if (groupMembers != null) {
            mBaseHandler.sendEmptyMessage(SHOW_GROUP_MEMBER_SUCESS);
        }
        loadProgressDialog(getString(R.string.xlistview_header_hint_loading), true);
        groupChatsManager = GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(), this, GeneralManager.getUserJid2());
        groupChatsManager.syncGroupMembers(GeneralManager.getInstance().ensureConnection(), groupJid, this, false, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean b, Object obj) {
                GroupMembReponse groupMembReponse = (GroupMembReponse) obj;
                mBaseHandler.sendEmptyMessage(SHOW_GROUP_MEMBER_SUCESS);
            }
        });
    }

    /**
     * With files or images present, the user must confirm. Confirming cancels every row's upload
     * by taskId before finishing. Text alone exits through the base handler, and onDestroy then
     * keeps it as a draft. The slide-left transition is applied after either branch.
     */
    @Override
    protected void HandleLeftNavBtn() {
        /**如果有内容 弹出对话框 */
        if (choice_file_workline.size() > 0 || FileSelectionUtil.hasImages(imageBeans)) {
            DialogUtils.showCommonDialog(getString(R.string.exit_workline_edit_content), getString(R.string.exit_workline_edit), getString(R.string.exit_workline_edit_fail), mContext,
                    new DialogUtils.CancelDialogListener() {
                @Override
                public void onPositive() {
                    for (FileBean filebean:choice_file_workline
                    ) {
                        fileTransferManager.cancelUploadById(filebean.getTaskId());
                    }
                   mContext.finish();
                    AppUtil.transitionSlideLeft(mContext);
                }

                @Override
                public void onNegative() {
                }
            });
        } else {
            super.HandleLeftNavBtn();
        }

        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is routed to the cancel logic; auto-repeats are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The delete button's tag holds its FileBean. The row is removed, and the matching
            // cloud or local source entry is found by rebuilding the suffixed id; for example,
            // local id 7 matches "7LOCAL". The add row is re-enabled below 5 rows and the row's
            // upload is cancelled.
            case R.id.img_delete_file:
                FileBean fileBean = (FileBean) v.getTag();
                if (fileBean != null) {
                    String id = fileBean.getId();

                    choice_file_workline.remove(fileBean);
                    int local_index = -1;
                    for (int i = 0; i < choice_file_local.size(); i++) {
                        if (("" + id).equals(choice_file_local.get(i).getId().toString() + FileBean.LOCAL_TYPE)) {
                            local_index = i;
                            break;
                        }
                    }
                    int cloud_index = -1;
                    for (int i = 0; i < choice_file_cloud.size(); i++) {
                        if (("" + id).equals(choice_file_cloud.get(i).getId().toString() + FileBean.CLOUD_TYPE)) {
                            cloud_index = i;
                            break;
                        }
                    }

                    if (local_index != -1) {
                        choice_file_local.remove(local_index);
                    }
                    if (cloud_index != -1) {
                        choice_file_cloud.remove(cloud_index);

                    }
                    refreshUI_File();
                    if (choice_file_workline.size() < 5) {
                        tv_add_workline_file.setTextColor(getResources().getColor(R.color.black));
                        rl_add_workline_file.setClickable(true);
                    }
                    fileTransferManager.cancelUploadById(fileBean.getTaskId());

                }
                break;
            case R.id.img_workline_gif:
                onClickExpression();
                break;
            // Sends the current cloud and local selections to the file manager. Its result comes
            // back as CHOICE_FILE and replaces both lists.
            case R.id.rl_add_workline_file:
                MobclickAgent.onEvent(mContext, "WorkCirclePublishAddFile");
                /**点击 添加文件*/
                Intent intent = new Intent();
                intent.putExtra("file_entrance", 2);
                intent.putExtra("choice_file_cloud", choice_file_cloud);
                intent.putExtra("choice_file_local", choice_file_local);
                intent.setClass(mContext, FileManageActivity.class);
                startActivityForResult(intent, CHOICE_FILE);
                AppUtil.transitionSlide(mContext);
                break;
            // Tapping the emoticon bar hides the keyboard if shown and collapses both the bar and
            // the panel when the panel is open.
            case R.id.rl_workline_expression:
                if (isInputOn) {
                    AppUtil.hideSoftKeyboard(WorklineEditOrSendActivity.this, v);
                }
                if (workline_expression.getVisibility() == View.VISIBLE) {
                    rl_workline_expression.setVisibility(View.GONE);
                    workline_expression.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_workline_person_choice:
                MobclickAgent.onEvent(mContext, "WorkCirclePublishAtPerson");
                Intent intent2 = new Intent();
                intent2.setClass(this, SelectContactActivity.class);

                // Current contacts and departments go with the request, and CHOICE_PERSON replaces
                // both with the returned selection.
                intent2.putExtra("selectContactBeans", (Serializable) selectContactBeans);
                intent2.putExtra("create_type", CREATE_WORKLINE);
                if (departmentBeans != null) {
                    intent2.putExtra("departmentIds", (Serializable) departmentBeans);
                }
                startActivityForResult(intent2, CHOICE_PERSON);
                AppUtil.transitionSlide(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * Queues the adapter refresh on the static handler rather than updating inline, then recolors
     * the send button. Nothing happens while show_photo_from_dialog is true.
     */
    private void refreshUI_File() {
        if (!show_photo_from_dialog) {
            Message message = new Message();
            message.what = HANDLER_DATA_CHANGE_FINISH_FILE;
            handler.sendMessage(message);
            if (hasContent()) {
                rightBtn.setTextColor(getResources().getColor(R.color.btn_click_text));
            } else {
                rightBtn.setTextColor(getResources().getColor(R.color.dark_gray));
            }
        }
    }

    /**
     * Queues HANDLER_DATA_CHANGE_FINISH_IMG on the static handler and recolors the send button to
     * match hasContent.
     */
    private void refreshUI_Img() {
        Message message = new Message();
        message.what = HANDLER_DATA_CHANGE_FINISH_IMG;
        handler.sendMessage(message);
        if (hasContent()) {
            rightBtn.setTextColor(getResources().getColor(R.color.btn_click_text));
        } else {
            rightBtn.setTextColor(getResources().getColor(R.color.dark_gray));
        }
    }

    /**
     * Besides the base handler's messages, several methods call this directly with a fresh
     * Message, so those cases run synchronously on the caller's stack.
     */
    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            // The 400 dp bottom margin on view_last leaves room at the bottom of the scroll
            // content for the emoticon panel. onScrollChanged restores it to 19 dp.
            case SHOW_EXPRESSION:
                workline_expression.setVisibility(View.VISIBLE);
                img_workline_gif.setBackgroundResource(R.drawable.opt_expression_current);
                if (rl_workline_expression.getVisibility() == View.GONE) {
                    rl_workline_expression.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(400.0F));
                    view_last.setLayoutParams(layoutParams);
                }
                break;

            // With the keyboard up, the bar shows and the panel hides. With it down, the bar stays
            // only while the panel is open, and the icon shows the panel's state.
            case SHOW_RL_WORKLINE_EXPRESSION:
                if (isInputOn) {
                    rl_workline_expression.setVisibility(View.VISIBLE);
                    workline_expression.setVisibility(View.GONE);
                    img_workline_gif.setBackgroundResource(R.drawable.opt_expression_style);
                } else {
                    if (workline_expression.getVisibility() == View.VISIBLE) {
                        rl_workline_expression.setVisibility(View.VISIBLE);
                        img_workline_gif.setBackgroundResource(R.drawable.opt_expression_current);
                    } else {
                        rl_workline_expression.setVisibility(View.GONE);
                        img_workline_gif.setBackgroundResource(R.drawable.opt_expression_style);
                    }
                }
                break;
            // The add tile opens a camera/gallery/third-button dialog, but is refused once
            // imageBeans has 10 entries. On Android M and later, each option first checks its
            // runtime permissions and requests any missing ones, and the matching request code
            // resumes the action in onRequestPermissionsResult.
            case IMAGEVIEW_ACTION:
                ImageViewBean image = (ImageViewBean) msg.obj;
                if (image == null) {
                    return;
                } else {
                    if (image.getType() == ImageViewBean.ADDIMG) {
                        if (imageBeans.size() == 10) {
                            mToast.show(getString(R.string.img_choice_max));
                            return;
                        }
                        Intent i = new Intent();
                        //显示相机表情对话框
                        DialogUtils.showPhotoSelectDialog(mContext, "", "", "", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The camera path needs mounted external storage, because
                                // doTakePhoto writes the photo file there.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        String[] mPermissionList = new String[]{
                                                Manifest.permission.CAMERA,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE};

                                        PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
                                        if (mPermissionsChecker.lacksAnyPermission(mPermissionList)) {
                                            //无存储权限的情况下
                                            WorklineEditOrSendActivity.this.requestPermissions(mPermissionList, 812);
                                            return;
                                        }
                                    }
                                    doTakePhoto();
                                } else {
                                    mToast.show("没有SD卡");
                                }
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    String[] mPermissionList = new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE};

                                    PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
                                    if (mPermissionsChecker.lacksAnyPermission(mPermissionList)) {
                                        //无存储权限的情况下
                                        WorklineEditOrSendActivity.this.requestPermissions(mPermissionList, 817);
                                        return;
                                    }
                                }
                                doPickPhotoFromGallery();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    show_photo_from_dialog = false;
                                    refreshUI_File();
                                }
                            }
                        });
                    } else {
                        if (image.getType() == 0) {
                            Intent intent2 = new Intent(this, WorklineImageScanActivity.class);
                            List<String> tempList = new ArrayList<>();
                            for (ImageViewBean temp : imageBeans) {
                                if (temp.getType() != ImageViewBean.ADDIMG) {
                                    if (temp.getLocUri().startsWith("file://")) {
                                        tempList.add(temp.getLocUri());
                                    } else {
                                        tempList.add("file://" + temp.getLocUri());
                                    }
                                }
                            }
                            String[] quickReadPic = tempList.toArray(new String[0]);
                            intent2.putExtra("posterImgs", quickReadPic);
                            intent2.putExtra("index", msg.arg1);
                            startActivityForResult(intent2, WORKLINE_IMAGESHOW);
                            AppUtil.transitionSlide(mContext);
                        }
                    }
                }
                break;
            // When FileSelectionUtil reports a placeholder, the last entry is dropped before the
            // new image goes to the front. Example: [add, placeholder] becomes [img, add]. At 10
            // entries the add tile is removed.
            case Get_CAMERA_WITH_DATA: {
                ImageViewBean cameraImage = (ImageViewBean) msg.obj;
                if (cameraImage != null) {
                    // 去掉末尾的占位图后插到最前
                    if (imageBeans != null && imageBeans.size() > 0 && FileSelectionUtil.hasPlaceholder(imageBeans)) {
                        imageBeans.remove(imageBeans.size() - 1);
                        imageBeans.add(0, cameraImage);
                    } else {
                        imageBeans.add(0, cameraImage);
                    }
                    if (imageBeans.size() == 10) {
                        int pos = -1;
                        for (int i = imageBeans.size() - 1; i >= 0; i--) {
                            if (imageBeans.get(i).getType() == ImageViewBean.ADDIMG) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos != -1) {
                            imageBeans.remove(pos);
                        }
                    }
                    LogUtils.logInfo("haodada", "refreshUI_Img()  1161 ");
                    refreshUI_Img();
                }
            }
            break;
            // Merges a list at the front, then trims from index 0 down to 10 entries, which drops
            // the newest images first. Example: [i1..i7, add] plus 4 new gives 12. Removing 2
            // leaves [n3, n4, i1..i7, add], and then removing the add tile leaves 9 images.
            case HANDLER_COMPRESS_FINISH: {
                dismissProgressDialog();
                List<ImageViewBean> tempList = (List<ImageViewBean>) msg.obj;
                if (tempList != null && tempList.size() > 0 && FileSelectionUtil.hasPlaceholder(imageBeans)) {
                    imageBeans.remove(imageBeans.size() - 1);
                    imageBeans.addAll(0, tempList);
                } else {
                    imageBeans.addAll(0, tempList);
                }
                // 最多10个
                if (imageBeans.size() > 10) {
                    boolean flag = true;
                    while (flag) {
                        imageBeans.remove(0);
                        if (imageBeans.size() == 10) {
                            flag = false;
                        }
                    }
                }
                if (imageBeans.size() == 10) {
                    int pos = -1;
                    for (int i = imageBeans.size() - 1; i >= 0; i--) {
                        if (imageBeans.get(i).getType() == ImageViewBean.ADDIMG) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos != -1) {
                        imageBeans.remove(pos);
                    }
                }
                LogUtils.logInfo("haodada", "refreshUI_Img()  1203 ");
                refreshUI_Img();
            }
            break;
            // Refreshes the list and disables the add-file row at 5 or more rows. It then hands
            // every row to FileSelectionUtil.uploadFiles, whose progress arrives as
            // REFRESH_FILE_PROGRESS.
            case GET_FILEBEAN: {
                if (choice_file_workline != null && choice_file_workline.size() > 0) {
                    if (fileAdapter != null) {
                        fileAdapter.notifyDataSetChanged();
                    } else {
                        fileAdapter = new WorkLineFileAdapter(mContext, choice_file_workline, WorklineEditOrSendActivity.this, this);
                        fileListView.setAdapter(fileAdapter);
                    }
                }
                if (choice_file_workline.size() >= 5) {
                    tv_add_workline_file.setTextColor(getResources().getColor(R.color.edit_hint));
                    rl_add_workline_file.setClickable(false);
                }
                FileSelectionUtil.uploadFiles(choice_file_workline, WorklineEditOrSendActivity.this);
                break;
            }
            // Members are re-read from the database so that both the cached and the synced paths
            // rebuild the department audience from the same source.
            case SHOW_GROUP_MEMBER_SUCESS: {
                dismissProgressDialog();
                try {
                    groupMembers = GroupMemberDaoImp.getInstance(mContext).getGroupMembById(groupJid);
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
                initorgMembSumInfos();
            }
            break;
            // The label shows the sum of people over all department beans followed by "人".
            case SHOW_GROUP_ORGMEMBER_SUCESS: {
                int i = 0;
                for (SelectDeptBean selectDeptBean : departmentBeans) {
                    i += selectDeptBean.getPeoples();
                }
                personCountView.setText(i + "人");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Derives the department id from groupJid: the text from index 2 up to two characters before
     * '@'. Example: "ab123cd@x" has '@' at 7, giving substring(2, 5) = "123". deptId must parse as
     * a long for the department lookup. A bean is added only when members exist, and its people
     * count is the member count.
     */
    private void initorgMembSumInfos() {
        departmentBeans.clear();
        int index = groupJid.indexOf("@");
        String deptId = groupJid.substring(2, index - 2);
        SelectDeptBean bean = new SelectDeptBean();
        if (groupMembers != null && groupMembers.size() > 0) {
            bean.setDeptId(deptId);

            DepartmentInfo departmentInfosById = null;
            try {
                departmentInfosById = DepartmentInfoDaoImp.getInstance(mContext).getDepartmentInfosById(Long.valueOf(deptId));
                if (departmentInfosById != null) {
                    bean.setOrgId(departmentInfosById.getOrgId() + "");
                }
            } catch (UnloginException e) {
                e.printStackTrace();
            } catch (AccountException e) {
                e.printStackTrace();
            }
            bean.setPeoples(groupMembers.size());
            departmentBeans.add(bean);
        }
        if (departmentBeans != null && departmentBeans.size() > 0) {
            mBaseHandler.sendEmptyMessage(SHOW_GROUP_ORGMEMBER_SUCESS);
        }
    }

    /* 从相机拍摄 */
    protected void doTakePhoto() {

        File pDir = new File(AppUtil.getStorageDir("/image_files/"));// 首先创建文件目录
        pDir.mkdirs();
        String imgName = UUID.randomUUID() + ".jpg";
        final File img = new File(pDir.getAbsolutePath() + "/" + imgName);// 图像实名为图像名
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraImg = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", img);
        } else {
            cameraImg = Uri.fromFile(img);
        }
        photoPath = img.getAbsolutePath();
        PrefsUtil.putString(mContext, PHOTO_PATH, photoPath, "star_prefsname");
        CameraUtils.startCamera(WorklineEditOrSendActivity.this, null, cameraImg);
    }

    /* 从相册中选择*/
    protected void doPickPhotoFromGallery() {
        try {
            Intent intent = new Intent(this, SelectImageActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("workline_imgnum", getImgSize());
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
            AppUtil.transitionSlide(mContext);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击表情
     */
    private void onClickExpression() {
        if (workline_expression.getVisibility() == View.GONE) {//表情消失
            //点击表情的时候需要隐藏键盘
            if (isInputOn) {
                AppUtil.hideSoftKeyboard(mContext, ed_workline_text_content);
            }
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBaseHandler.sendEmptyMessage(SHOW_EXPRESSION);
                }
            }, 100);
        } else {
            workline_expression.setVisibility(View.GONE);
            AppUtil.toggleSoftKeyboard(mContext);
            ed_workline_text_content.setFocusable(true);
            ed_workline_text_content.setFocusableInTouchMode(true);
            ed_workline_text_content.requestFocus();
        }
    }

    /**
     * 点击发送
     */
    @Override
    public void HandleRightNavBtn() {
        if (AppUtil.isFastClick()) {
            return;
        }
        String content = ed_workline_text_content.getText().toString();

        if (MainApplication.deviceCode == 0) {
            mToast.show(getString(R.string.no_net_notice_false));
            return;
        }
        // 文本没内容，无图片，无cloud，local，无上传文件
        boolean flag = hasContent();
        if (!flag) {
            mToast.show(getString(R.string.edit_effective_content));
            return;
        }
        // 有图片没有文本、无上传文件
        boolean t = AppUtil.isBlank(content) && imageBeans.size() == 1
                && choice_file_workline.size() > 0 && FileSelectionUtil.getUploadedFiles(choice_file_workline, mContext).size() == 0;
        if (t) {
            mToast.show(getString(R.string.edit_effective_content));
            return;
        }
        if (FileSelectionUtil.isUploading(choice_file_workline, mContext)) {
            mToast.show(getString(R.string.file_uploading));
            return;
        }
        if (FileSelectionUtil.hasUploadFailed(choice_file_workline, mContext)) {
            mToast.show(getString(R.string.file_upload_failed));
            return;
        } else {
            loadProgressDialog();
            ServerRequests.publishWorkline(content, imageBeans, choice_file_workline, selectContactBeans, departmentBeans, null, null, departmentInfos, hasFriends, new ServerRequests.ResultCallback() {

                @Override
                public void onResult(boolean ok, Object obj) {
                    boolean b = obj instanceof PubWorklinMsgPacket;
                    if (b) {
                        final PubWorklinMsgPacket pubWorklinMsgPacket = (PubWorklinMsgPacket) obj;
                        String text = pubWorklinMsgPacket.getText();
                        String code = pubWorklinMsgPacket.getCode();
                        boolean b1 = "OK".equals(text) || "0000000".equals(code);
                        if (b1) {
                            Message message = new Message();
                            message.what = WORKLINE_SEND_SUCCEED;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.obj = obj;
                            message.what = WORKLINE_SEND_FAIL;
                            handler.sendMessage(message);
                        }
                    } else {
                        Message message = new Message();
                        message.obj = obj;
                        message.what = WORKLINE_SEND_FAIL;
                        handler.sendMessage(message);
                    }
                }
            }, mContext);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Cancelled or failed returns leave the screen
        // unchanged.
        switch (resultCode) {
            case RESULT_OK: {
                switch (requestCode) {
                    // 相机拍照返回，交给 CameraSendActivity 处理
                    case 1: {
                        if (cameraImg != null) {
                            Intent intent = new Intent(this, CameraSendActivity.class);
                            ImageBean imageBean = new ImageBean(0, 0L, null, cameraImg, photoPath, null, 1, true);
                            intent.putExtra("image_data", imageBean);
                            intent.putExtra("image_data", imageBean);
                            intent.putExtra("image_type", "workline");
                            startActivityForResult(intent, CAMERA_WITH_DATA);
                            AppUtil.transitionSlide(mContext);
                        }
                        break;
                    }
                    // 激活相机操作完成后返回图片
                    case CAMERA_WITH_DATA: {
                        if (data == null) {
                            return;
                        }
                        Bundle bundle = data.getBundleExtra("bundle");
                        ImageViewBean image = (ImageViewBean) bundle.getSerializable(SINGLE_IMAGE_SELECTED);
                        Message message = new Message();
                        message.obj = image;
                        message.what = Get_CAMERA_WITH_DATA;
                        handleBaseMessage(message);
                        break;
                    }
                    //调用系统相册返回的图片
                    case PHOTO_PICKED_WITH_DATA: {
                        if (data == null) {
                            return;
                        }
                        Bundle bundle = data.getBundleExtra("bundle");
                        List<ImageViewBean> temp = (ArrayList<ImageViewBean>) bundle.getSerializable(IMAGEVIEWBEENLIST);
                        if (temp == null) {
                            return;
                        }
                        Message message = new Message();
                        message.what = HANDLER_COMPRESS_FINISH;
                        message.obj = temp;
                        handleBaseMessage(message);
                        break;
                    }
                    case WORKLINE_IMAGESHOW: {
                        if (data == null) {
                            return;
                        }
                        Bundle bundle = data.getBundleExtra("bundle");
                        String[] imgs = (String[]) bundle.getSerializable(URIARR);
                        List<ImageViewBean> tempList = new ArrayList<>();
                        // The add tile is kept only for fewer than 9 returned paths.
                        if (imgs != null && imgs.length > 0 && imgs.length < 9) {
                            tempList.add(new ImageViewBean(ImageViewBean.ADDIMG));
                        }
                        if (imgs == null || imgs.length == 0) {
                            tempList.add(new ImageViewBean(ImageViewBean.ADDIMG));
                            tempList.add(new ImageViewBean(-2));
                            imageBeans.clear();
                            imageBeans.addAll(tempList);
                            LogUtils.logInfo("haodada", "refreshUI_Img()  1456 ");
                            refreshUI_Img();
                            return;
                        }

                        for (int i = imgs.length - 1; i >= 0; i--) {
                            for (int j = 0; j < imageBeans.size(); j++) {
                                if (imageBeans.get(j).getType() != ImageViewBean.ADDIMG) {
                                    if (TextUtils.equals(imageBeans.get(j).getLocUri(), imgs[i]) || imgs[i].contains(imageBeans.get(j).getLocUri())) {
                                        tempList.add(0, imageBeans.get(j));
                                        break;
                                    }
                                }
                            }
                        }
                        imageBeans.clear();
                        imageBeans.addAll(tempList);
                        LogUtils.logInfo("haodada", "refreshUI_Img()  1478 ");
                        refreshUI_Img();
                        break;
                    }
                    // Replaces both source lists with the file manager's selection, treating
                    // missing extras as empty. Existing rows that are still selected are kept with
                    // their upload state. Newly picked files get fresh rows, choice_file_chat rows
                    // go in front, and GET_FILEBEAN runs when any rows remain.
                    case CHOICE_FILE: {
                        if (data == null) {
                            return;
                        }

                        choice_file_cloud = (ArrayList<CloudFile>) data.getSerializableExtra("choice_file_cloud");
                        if (choice_file_cloud == null) {
                            choice_file_cloud = new ArrayList<CloudFile>();
                        }
                        choice_file_local = (ArrayList<LocalFile>) data.getSerializableExtra("choice_file_local");
                        if (choice_file_local == null) {
                            choice_file_local = new ArrayList<LocalFile>();
                        }
                        ArrayList<WorklineEditOrSendActivity.FileBean> choice_file_father = new ArrayList<>();

                        for (FileBean fileBean : choice_file_workline) {
                            boolean isHasFile = false;
                            if (choice_file_cloud != null && choice_file_cloud.size() > 0) {
                                for (CloudFile cloudFile : choice_file_cloud) {
                                    if (TextUtils.equals(cloudFile.getId().toString() + FileBean.CLOUD_TYPE, fileBean.getId())) {
                                        choice_file_father.add(fileBean);
                                        isHasFile = true;
                                        break;
                                    }
                                }
                                if (isHasFile) {
                                    continue;
                                }
                            }
                            if (choice_file_local != null && choice_file_local.size() > 0) {
                                for (LocalFile localFile : choice_file_local) {
                                    if (TextUtils.equals(localFile.getId().toString() + FileBean.LOCAL_TYPE, fileBean.getId())) {
                                        choice_file_father.add(fileBean);
                                        break;
                                    }
                                }
                            }
                        }
                        choice_file_workline.clear();
                        choice_file_workline.addAll(choice_file_father);
                        if (choice_file_cloud != null && choice_file_cloud.size() > 0) {
                            for (int i = 0; i < choice_file_cloud.size(); i++) {
                                if (!FileSelectionUtil.containsFile(null, choice_file_cloud.get(i), choice_file_father)) {
                                    FileBean fileBean = new FileBean();
                                    fileBean.setId(choice_file_cloud.get(i).getId().toString() + FileBean.CLOUD_TYPE);
                                    fileBean.setName(choice_file_cloud.get(i).getFileName());
                                    fileBean.setSize(choice_file_cloud.get(i).getFileSize());
                                    fileBean.setTaskId(FileManager.TaskType.workline.toString() + fileBean.getId() + fileBean.getName() + fileBean.getSize());
                                    fileBean.setCategory(FileManager.Category.pri);
                                    fileBean.setDirType(choice_file_cloud.get(i).getDirType());
                                    fileBean.setFileId(choice_file_cloud.get(i).getFileId());
                                    fileBean.setProgress(0);
                                    fileBean.setStatus(WorklineEditOrSendActivity.this.mContext.getString(R.string.uploading));

                                    fileBean.setType(FileBean.CLOUD);
                                    choice_file_workline.add(fileBean);
                                }
                            }

                        }
                        if (choice_file_local != null && choice_file_local.size() > 0) {
                            for (int i = 0; i < choice_file_local.size(); i++) {

                                if (!FileSelectionUtil.containsFile(choice_file_local.get(i), null, choice_file_father)) {
                                    FileBean fileBean = new FileBean();
                                    fileBean.setId(choice_file_local.get(i).getId().toString() + FileBean.LOCAL_TYPE);
                                    fileBean.setName(choice_file_local.get(i).getFileName());
                                    fileBean.setSize(choice_file_local.get(i).getFileSize());
                                    fileBean.setProgress(0);
                                    fileBean.setStatus(WorklineEditOrSendActivity.this.mContext.getString(R.string.uploading));
                                    fileBean.setTaskId(FileManager.TaskType.workline.toString() + fileBean.getId() + fileBean.getName() + fileBean.getSize());
                                    fileBean.setType(FileBean.LOCAL);
                                    fileBean.setUrl(choice_file_local.get(i).getLoaclPath());
                                    choice_file_workline.add(fileBean);
                                }
                            }
                        }

                        if (choice_file_chat != null && choice_file_chat.size() > 0) {
                            choice_file_workline.addAll(0, choice_file_chat);
                        }
                        if (choice_file_workline != null && choice_file_workline.size() > 0) {
                            Message message = new Message();
                            message.what = GET_FILEBEAN;
                            handleBaseMessage(message);
                        }
                        break;
                    }
                    // The head count is the sum of department people plus individual contacts. A
                    // total of 0 means everyone: departmentInfos is loaded and the label reads
                    // "所有人". Any other total selects a specific audience and shows the count.
                    case CHOICE_PERSON: {
                        Bundle bundle = data.getBundleExtra("bundle");
                        if (selectContactBeans != null) {
                            selectContactBeans.clear();
                        }
                        if (departmentBeans != null) {
                            departmentBeans.clear();
                        }
                        departmentBeans = (ArrayList<SelectDeptBean>) bundle.getSerializable("departmentIds");
                        int i = 0;
                        if (departmentBeans != null) {
                            for (SelectDeptBean selectDeptBean : departmentBeans) {
                                i += selectDeptBean.getPeoples();
                            }
                        }
                        selectContactBeans = (List<SelectContactBean>) bundle.get("selectContactBeans");
                        if (selectContactBeans != null) {
                            i += selectContactBeans.size();
                        }

                        if (i != 0) {
                            initChoicePerson(false);
                        }
                        if (i == 0) {
                            initChoicePerson(true);
                            personCountView.setText("所有人");
                        } else {
                            personCountView.setText(i + "人");
                        }
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Finds the page whose grid raised the tap and takes that page's icon and code arrays. It
     * decodes the icon, scales it to a 23.331 dp square and attaches it as an image span over the
     * code text. The result is inserted at the cursor, so the text holds the code string while the
     * box shows the picture.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < views.size(); i++) {
            View view2 = views.get(i);
            if (parent == ((ExpressionView) view2).getExpressionGridView()) {
                if (view2 instanceof ExpressionView) {
                    LogUtils.logInfo("", "点击第 " + views.indexOf(view2) + " 表情界面的  " + position + " 表情");
                    int viewIndex = views.indexOf(view2);
                    int[] icons = EmoticonRes.getEmoticonIconPage(viewIndex);
                    String[] strings = EmoticonRes.getEmoticonCodePage(viewIndex);
                    if (icons != null && strings != null) {
                        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), icons[position]);
                        decodeResource = Bitmap.createScaledBitmap(decodeResource, DensityUtil.dp2px(23.331f), DensityUtil.dp2px(23.331f), true);
                        ExpressionImageSpan imageSpan = new ExpressionImageSpan(mContext, decodeResource);

                        SpannableString spannableDemo = new SpannableString(strings[position]);

                        // 添加表情图片
                        spannableDemo.setSpan(imageSpan, 0, spannableDemo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ed_workline_text_content.getText().insert(ed_workline_text_content.getSelectionStart(), spannableDemo);

                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
        // No long-click handling; returning false lets the event proceed.
        return false;
    }

    /**
     * Touching the root layout hides the keyboard. Returning false lets the touch continue to
     * normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppUtil.hideSoftKeyboard(mContext, v);
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (v.getId()) {
            case R.id.ed_workline_text_content:

                break;
        }
        return false;
    }

    /**
     * Counts only real images (type 0), leaving out the add tile and placeholders; for example,
     * [img, img, add] gives 2.
     */
    public int getImgSize() {
        int i = 0;
        for (ImageViewBean bean : imageBeans) {
            if (bean.getType() == 0) {
                i++;
            }
        }
        return i;
    }

    /**
     * Any scroll hides the keyboard and, if the emoticon bar is visible, collapses both the bar
     * and the panel. It also restores view_last's 19 dp bottom margin in place of the 400 dp set
     * when the panel opened.
     */
    @Override
    public void onScrollChanged(WorklineScrollView scrollView, int l, int t, int oldl, int oldt) {
        if (isInputOn) {
            AppUtil.hideSoftKeyboard(mContext, ed_workline_text_content);
        }
        if (rl_workline_expression != null && rl_workline_expression.getVisibility() == View.VISIBLE) {
            workline_expression.setVisibility(View.GONE);
            rl_workline_expression.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(19.0F));
            view_last.setLayoutParams(layoutParams);
            view_last.setMinimumHeight(1);
        }
    }

    /**
     权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 812:
                // Camera and storage must all be granted, since the photo is written to storage.
                if (PermissionsChecker.allGranted(grantResults)) {
                    doTakePhoto();
                } else {
                    showMissingPermissionDialog("缺少相机或存储权限", false);
                }
                break;
            // Only the first result is checked, which is READ_EXTERNAL_STORAGE as the first entry
            // in the requested array.
            case 817:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doPickPhotoFromGallery();
                } else {
                    showMissingPermissionDialog("缺少存储权限", false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * One attachment row. id is the source id plus CLOUD_TYPE or LOCAL_TYPE, and taskId is the key
     * that progress updates and cancellation use. status and progress come from the upload side.
     * url starts as the local path for local files and is set from progress messages.
     */
    public static class FileBean implements Serializable {
        private FileManager.Category category;
        private String status;
        private String url;
        private String id;
        private String dirType;
        private String fileId;
        /**
         * Suffixes appended to source ids so that cloud and local files with the same numeric id
         * get different row ids.
         */
        public static String CLOUD_TYPE = "CLOUD";
        public static String LOCAL_TYPE = "LOCAL";
        /**
         * Values for type; they match the activity's own CLOUD and LOCAL file-type codes.
         */
        public static int CLOUD = 1;
        public static int LOCAL = 0;


        /**上传类型    本地cloud*/
        private int type;
        /**文件名*/
        private String name;
        /**文件大小*/
        private Long size;
        /**上传进度*/
        private int progress;
        /**上传ID*/
        private String taskId;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getDirType() {
            return dirType;
        }

        public void setDirType(String dirType) {
            this.dirType = dirType;
        }

        public FileManager.Category getCategory() {
            return category;
        }

        public void setCategory(FileManager.Category category) {
            this.category = category;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getStatus() {

            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Unboxes the stored Long, so size must be set before this is read. Every row built in
         * this file sets it from the source file.
         */
        public long getSize() {
            return size;
        }

        public void setSize(Long size) {
            this.size = size;
        }
    }

    /**
     * One grid cell. type is fixed at construction because it has no setter. locUri is the local
     * path used for viewing, and url is set from the upload result or from an already remote path.
     */
    public static class ImageViewBean implements Serializable {
        private int type = 0;//0表示图片 ，-1表示添加按钮 ，-2 表示占位图
        /**本地地址 */
        private String locUri;
        /**服务器地址 */
        private String url;
        /**图片名*/
        private String name;
        /**
         * Type value of the add tile. Code that counts, trims or views images skips or removes
         * entries of this type.
         */
        public static int ADDIMG = -1;

        public ImageViewBean() {

        }

        public ImageViewBean(int type) {
            this.type = type;
        }

        public String getLocUri() {
            return locUri;
        }

        public void setLocUri(String locUri) {
            this.locUri = locUri;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getType() {
            return type;
        }
    }

}
