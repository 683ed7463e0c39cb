/*
 * Shows the cloud files of one directory type, first from a local DAO cache and then merged with
 * an etag-based incremental listing from the file server. The "file_entrance" extra picks the
 * mode: 0 selects up to 5 files to send into a chat, 2 selects files for a workline post together
 * with files already chosen in FileManageActivity, and 1 manages files (move, share, forward,
 * delete) in an edit mode toggled from the title bar. Checkbox taps keep selectFileList, checkNum
 * and checkFileSize in step. Server callbacks post coded messages to mBaseHandler, and
 * handleBaseMessage applies them to the lists and views, counting delete and move replies down
 * through checkNum and transmit replies through willUploadNum.
 */
package com.alverio.school.view.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.File.FileManager.Category;
import com.alverio.school.protocol.File.FileManager.DirType;
import com.alverio.school.protocol.File.FileManager.OperationCallback;
import com.alverio.school.protocol.File.FileManager.TaskType;
import com.alverio.school.protocol.File.response.CloudFileInfo;
import com.alverio.school.protocol.File.response.FileDirListResult;
import com.alverio.school.protocol.File.response.FileOperateResult;
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.FileSelectionUtil;
import com.alverio.school.util.FileUtils;
import com.alverio.school.util.ParseUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.adapter.CloudFileAdapter2;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;
import com.torvodex.umtv.simplexmpp.db.impl.CloudFileDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FileMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;

/**
 * 我的文件
 */
public class CloudFileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown in place of the list whenever cloudFiles ends up empty, either after a sync or after
     * the last file is deleted.
     */
    private TextView tv_no_file;//没有文件图片
    /**
     * Opens SearchCloudFileActivity with request code 5000. It is visible only while management
     * mode is outside edit mode.
     */
    private LinearLayout ll_search;//搜索

    /**
     * Bound to adapter. Row taps reach this class through the adapter's OnItemCheckListener, not
     * through a ListView item-click listener.
     */
    private ListView receivedFileLV;//已接收文件列表
    /**
     * Bottom bar container. In the choose modes it shows ll_bottom_add, and in edit mode it shows
     * view_bottom_function.
     */
    private RelativeLayout rl_bottom;
    /**
     * Send strip for the choose modes. It is dimmed to alpha 0.3 and disabled until at least one
     * file is selected.
     */
    private RelativeLayout ll_bottom_add;
    /**
     * Label is the send text plus "(checkNum)" while files are selected. In mode 0 it transmits
     * the files to the chat, and in mode 2 it returns the selection to the caller.
     */
    private Button btn_ok;
    /**
     * Shows checkFileSize formatted by FileUtils.formatFileSize, refreshed every time the
     * selection changes in the choose modes.
     */
    private TextView tv_total_size;
    /**
     * Holds the four management actions. setFileEditStatus and showBottomFunction dim and enable
     * this panel as a whole.
     */
    private FrameLayout view_bottom_function;
    /**
     * Relabelled to the "move" string in initView. In this screen it opens the move-target dialog,
     * not a save action.
     */
    private TextView tv_save_cloud;
    /**
     * Hands the selection to WorklineEditOrSendActivity. It is grayed out while more than 5 files
     * are selected.
     */
    private TextView tv_share_work_circle;
    /**
     * Transmits each selected file and then opens ForwardSelectActivity once all the resulting
     * messages are collected.
     */
    private TextView tv_forward;
    /**
     * Confirms with a dialog, then deletes every file in selectFileList on the server.
     */
    private TextView tv_del;

    /**
     * Built over cloudFiles in initData. Row check states live in the map returned by the static
     * CloudFileAdapter2.getCheckStates(), keyed by list position, so they are reset whenever rows
     * are removed.
     */
    private CloudFileAdapter2 adapter;
    /**
     * Read from the "file_entrance" extra in initData, defaulting to 1, and passed on unchanged to
     * the search screen.
     */
    private int operType = 1;//调用入口：0为文件选择，1为文件管理，2为朋友圈发送
    /**
     * Parsed from the "file_type" extra. It decides which cached files are loaded, which etag key
     * is used, the title, and the source directory of every server call.
     */
    private FileManager.DirType dirType;
    /**
     * Set only in initTileName, to Category.pri when dirType is doc, pic, imp or other. It is then
     * sent with every listing, move, transmit and delete call.
     */
    private FileManager.Category category;
    /**
     * At 0 a row tap opens the file's detail screen, and at 1 it toggles the row's checkbox. The
     * adapter is told the value through setMode.
     */
    private int isEdit = 0;//标记是否为编辑模式

    /**
     * Replaced in initData by the list the DAO returns. The adapter and the sync merge both work
     * on this object, and sync results are also pushed to the adapter through setFiles.
     */
    private List<CloudFile> cloudFiles;
    /**
     * Target chat for mode 0, read from the "file_choose_chatentity" extra. While it is null,
     * btn_ok transmits nothing.
     */
    private ChatEntity chatEntity;
    /**
     * Collects the ChatMsg built for each successful transmit until willUploadNum reaches 0. The
     * whole list is then passed on as a Serializable extra.
     */
    private List<ChatMsg> chatmsgList = new ArrayList<ChatMsg>();

    /**
     * Message codes posted to mBaseHandler by server callbacks and switched on in
     * handleBaseMessage. GET is for the listing, DEL for deletes, SEND for transmits, and
     * MOVE_FAIL for failed moves; successful moves post DEL_SUCCESS.
     */
    private static final int HANDLER_GET_FAIL = 1000;
    private static final int HANDLER_GET_SUCCESS = 1001;
    private static final int HANDLER_MOVE_FAIL = 1002;
    private static final int HANDLER_MOVE_SUCCESS = 1003;
    private static final int HANDLER_DEL_FAIL = 1004;
    private static final int HANDLER_DEL_SUCCESS = 1005;
    private static final int HANDLER_SEND_SUCCESS = 1006;

    /**
     * In mode 2 it starts as a copy of FileManageActivity.choice_file_cloud and is returned with
     * selectFileList appended. The share action replaces it with a fresh copy of selectFileList.
     */
    private List<CloudFile> choice_file_cloud = new ArrayList<CloudFile>();
    /**
     * Local files preselected in FileManageActivity. They are copied in initWorkLineChoose and
     * returned unchanged by btn_ok in mode 2.
     */
    private List<LocalFile> choice_file_local = new ArrayList<LocalFile>();
    /**
     * Besides counting checked rows, it includes the files preselected in FileManageActivity in
     * mode 2. During a delete or move it counts the server replies still outstanding.
     */
    private int checkNum = 0;// 记录选中的条目数量
    /**
     * Set to checkNum when a transmit batch starts and decremented per HANDLER_SEND_SUCCESS. Only
     * successful transmits post that message, and the screen navigates on when the count reaches
     * exactly 0.
     */
    private int willUploadNum = 0;

    /**
     * Set in initData. It stays null if getInstance throws UnloginException or AccountException.
     */
    CloudFileDaoImp cloudFileDao;
    /**
     * Running sum of getFileSize over the selection. It is checked against 1073741824 in
     * management mode and against 52428800 when a file comes back from search.
     */
    private long checkFileSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout first, because initView looks up every widget with findViewById.
        setContentView(R.layout.activity_file_list);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initView();
        MainApplication.addActivity(this);
    }

    /**
     * Binds the widgets, registers this activity as their click listener, and hands off to
     * initData. Because of that last step, views are ready before any list or mode setup runs.
     */
    private void initView() {
        initBaseView();

        showLeftTxtBtn(R.drawable.bg_back_selector);

        tv_no_file = (TextView) findViewById(R.id.tv_no_file);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        receivedFileLV = (ListView) findViewById(R.id.lv_received_file);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        ll_bottom_add = (RelativeLayout) findViewById(R.id.ll_bottom_add);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_total_size = (TextView) findViewById(R.id.tv_total_size);
        view_bottom_function = (FrameLayout) findViewById(R.id.view_bottom_function);
        tv_save_cloud = (TextView) findViewById(R.id.tv_save_cloud);
        tv_share_work_circle = (TextView) findViewById(R.id.tv_share_work_circle);
        tv_forward = (TextView) findViewById(R.id.tv_forward);
        tv_del = (TextView) findViewById(R.id.tv_del);

        // The same layout view reads "save to cloud" elsewhere. Here it starts moveFile, so its
        // text is replaced with the move string.
        tv_save_cloud.setText(getResources().getString(R.string.move));

        // The bar stays hidden until a mode decides which strip to show: initFileChoose for the
        // choose modes, or the Edit button path for management.
        rl_bottom.setVisibility(View.GONE);

        ll_search.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        tv_save_cloud.setOnClickListener(this);
        tv_share_work_circle.setOnClickListener(this);
        tv_forward.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        // Runs last so every field that the data and mode setup touch is already bound.
        initData();
    }

    /**
     * Loads the cached file list, sets up the adapter and the row-tap handling, applies
     * mode-specific UI when the cache is not empty, and then starts the server sync. The sync
     * repeats the mode setup in handleBaseMessage once its results arrive.
     */
    private void initData() {
        operType = getIntent().getIntExtra("file_entrance", 1);
        dirType = DirType.fromString(getIntent().getStringExtra("file_type"));
        initTileName();
        cloudFiles = new ArrayList<>();
        // If the DAO cannot be opened, cloudFiles stays the empty list created above and
        // cloudFileDao stays null.
        try {
            cloudFileDao = CloudFileDaoImp.getInstance(mContext);
            cloudFiles.clear();
            cloudFiles = cloudFileDao.getFilesListByDirType(dirType.toString());
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }

        adapter = new CloudFileAdapter2(this, cloudFiles, isEdit);
        receivedFileLV.setAdapter(adapter);

        // With an empty cache the mode setup is skipped here. It then happens only in
        // handleBaseMessage after a successful sync that finds files.
        if (cloudFiles != null && cloudFiles.size() > 0) {
            tv_no_file.setVisibility(View.GONE);
            receivedFileLV.setVisibility(View.VISIBLE);
            if (operType == 0) {
                //文件选择
                initFileChoose();
                // The chat target is read only in mode 0 and only when the list is non-empty.
                // Without it, btn_ok has nowhere to send to.
                if (getIntent().hasExtra("file_choose_chatentity")) {
                    chatEntity = (ChatEntity) getIntent().getSerializableExtra("file_choose_chatentity");
                }
            } else if (operType == 2) {
                //朋友圈发送
                initWorkLineChoose();
            } else if (operType == 1) {
                // 文件管理
                initFileEdit();
            }
            // Pushes the isEdit value chosen by the mode setup to the adapter. initFileChoose sets
            // 1 and initFileEdit sets 0.
            adapter.setMode(isEdit);
        }

        // Row taps arrive with the row view and its CheckBox. Outside edit mode they open the
        // detail screen; in edit mode they toggle the selection under the current mode's limits.
        adapter.setOnItemCheckListener(new CloudFileAdapter2.OnItemCheckListener() {
            @Override
            public void onItemCheck(View view, View CheckBox, int position) {
                if (isEdit == 0) {
                    // Opens FileActivity for this file. Request code 2001 routes its result to the
                    // single-file delete branch of onActivityResult.
                    Intent intent = new Intent(mContext, FileActivity.class);
                    intent.putExtra("task_type", TaskType.filemanage.toString());
                    intent.putExtra("file_type", dirType.toString());
                    intent.putExtra("task_cloud_file", (CloudFile) adapter.getItem(position));
                    mContext.startActivityForResult(intent, 2001);
                    AppUtil.getStatusBarHeight(mContext);
                } else if (isEdit == 1) {
                    // performClick flips the box first, so every cb.isChecked() below reads the
                    // state the user just asked for, not the previous one.
                    CheckBox cb = (CheckBox) CheckBox;
                    cb.performClick();
                    CloudFileAdapter2.getCheckStates().put(position, cb.isChecked());
                    // The row's tag holds the CloudFile shown in it. That object is what gets
                    // added to or removed from selectFileList.
                    CloudFile tagCloud = (CloudFile) CheckBox.getTag();
                    if (operType == 0) {
                        // At the limit, a tap that checks a sixth file is refused with a toast,
                        // while a tap that unchecks a file still shrinks the count and size. In
                        // both cases the stored state and the box end unchecked. Example: with 5
                        // selected, tapping a new row checks it, shows the toast, and then clears
                        // it again.
                        if (checkNum >= 5) {//最多可以选择5个文件，不可再多选
                            if (cb.isChecked()) {
                                mToast.show(getResources().getString(R.string.select_file_max_num));
                            } else {
                                checkNum--;
                                selectFileList.remove(tagCloud);

                                checkFileSize -= tagCloud.getFileSize();

                                btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");
                                tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
                            }
                            CloudFileAdapter2.getCheckStates().put(position, false);//设置未选中状态
                            cb.setChecked(false);//checkBox同步不打勾
                        } else {
                            // Below the limit the box state simply mirrors the tap. The count and
                            // size change by one file, and the stored check state is set
                            // explicitly because the adapter reads it when redrawing rows.
                            if (cb.isChecked()) {
                                checkFileSize += tagCloud.getFileSize();

                                selectFileList.add(tagCloud);
                                checkNum++;
                                CloudFileAdapter2.getCheckStates().put(position, true);//设置选中状态
                                cb.setChecked(true);//checkBox同步打勾
                            } else {
                                selectFileList.remove(tagCloud);

                                checkFileSize -= tagCloud.getFileSize();

                                checkNum--;
                                CloudFileAdapter2.getCheckStates().put(position, false);//设置未选中状态
                                cb.setChecked(false);//checkBox同步不打勾

                            }
                            // When nothing is left selected, initFileChoose puts back the dimmed
                            // strip and a send label without a count.
                            if (checkNum <= 0) {
                                initFileChoose();
                            } else {
                                setFileChooseStatus();
                                btn_ok.setEnabled(true);
                                btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");

                                tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
                            }

                        }
                    } else if (operType == 2) { //朋友圈发送
                        // Same limit handling as mode 0. The difference is in unchecking, where
                        // the file may belong to the preselection copied from FileManageActivity
                        // rather than to selectFileList.
                        if (checkNum >= 5) {//最多可以选择5个文件，不可再多选
                            if (cb.isChecked()) {
                                mToast.show(getResources().getString(R.string.select_file_max_num));
                            } else {
                                checkNum--;
                                selectFileList.remove(tagCloud);

                                checkFileSize -= tagCloud.getFileSize();

                                btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");
                                tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
                            }
                            CloudFileAdapter2.getCheckStates().put(position, false);//设置未选中状态
                            cb.setChecked(false);//checkBox同步不打勾
                        } else {
                            if (cb.isChecked()) {
                                checkFileSize += tagCloud.getFileSize();

                                selectFileList.add(tagCloud);
                                checkNum++;
                                CloudFileAdapter2.getCheckStates().put(position, true);//设置选中状态
                                cb.setChecked(true);//checkBox同步打勾
                            } else {
                                if (operType == 2) {
                                    // Preselected files are marked checked in initWorkLineChoose
                                    // without being added to selectFileList. Unchecking therefore
                                    // first tests the id-plus-CLOUD_TYPE key against
                                    // FileManageActivity's lists: a match is removed from the
                                    // local choice_file_cloud copy by index, and anything else
                                    // from selectFileList.
                                    String key = tagCloud.getId() + WorklineEditOrSendActivity.FileBean.CLOUD_TYPE;
                                    boolean isChecked = FileSelectionUtil.isFileSelected(key, FileManageActivity.choice_file_cloud, FileManageActivity.choice_file_local, true);
                                    if (isChecked) {
                                        if (tagCloud instanceof CloudFile) {
                                            int index = -1;
                                            // Linear search by the same key format. Only the first
                                            // match is removed.
                                            for (int i = 0; i < choice_file_cloud.size(); i++) {
                                                String id = choice_file_cloud.get(i).getId() + WorklineEditOrSendActivity.FileBean.CLOUD_TYPE;
                                                if (TextUtils.equals(key, id)) {
                                                    index = i;
                                                    break;
                                                }
                                            }
                                            if (index > -1) {
                                                choice_file_cloud.remove(index);
                                            }
                                        }
                                    } else {
                                        selectFileList.remove(tagCloud);
                                    }
                                }

                                checkFileSize -= tagCloud.getFileSize();

                                checkNum--;
                                CloudFileAdapter2.getCheckStates().put(position, false);//设置未选中状态
                                cb.setChecked(false);//checkBox同步不打勾

                            }
                            if (checkNum <= 0) {
                                initFileChoose();
                            } else {
                                setFileChooseStatus();
                                btn_ok.setEnabled(true);
                                btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");

                                tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
                            }

                        }
                    } else if (operType == 1) {//文件管理
                        // Management mode allows up to 100 files. At the limit, a checking tap is
                        // refused and an unchecking tap still shrinks the selection. This branch
                        // returns before the share/forward and bottom-bar refresh below.
                        if (checkNum >= 100) {//最多可以选择100个文件，不可再多选
                            if (cb.isChecked()) {
                                mToast.show(getResources().getString(R.string.select_file_max_num));
                            } else {
                                checkNum--;
                                selectFileList.remove(tagCloud);
                                checkFileSize -= tagCloud.getFileSize();

                                titleText.setText(String.format(mContext.getString(R.string.already_select_files), checkNum));

                                //朋友圈过来时，同时从总列表中移除
                                if (dirType == DirType.workline) {
                                    // For the workline directory, the file is also dropped from
                                    // choice_file_cloud so it does not come back if that list is
                                    // handed on later.
                                    choice_file_cloud.remove(tagCloud);
                                }
                            }
                            CloudFileAdapter2.getCheckStates().put(position, false);//设置未选中状态
                            return;
                        } else {
                            if (cb.isChecked()) {
                                checkFileSize += tagCloud.getFileSize();

                                // The size is added first and undone if the sum passes the cap.
                                // Example: with checkFileSize 1073741000, checking a file of size
                                // 1000 makes 1073742000, so the box is cleared, a toast shown, and
                                // the sum restored to 1073741000.
                                if (checkFileSize > 1073741824L) {
                                    CloudFileAdapter2.getCheckStates().put(position, false);//设置未选中状态
                                    cb.setChecked(false);//checkBox同步不打勾
                                    mToast.show(getResources().getString(R.string.select_file_max_size));
                                    checkFileSize -= tagCloud.getFileSize();
                                    return;
                                }
                                selectFileList.add(tagCloud);

                                checkNum++;
                                CloudFileAdapter2.getCheckStates().put(position, true);//设置选中状态
                            } else {
                                selectFileList.remove(tagCloud);

                                checkFileSize -= tagCloud.getFileSize();

                                checkNum--;
                                CloudFileAdapter2.getCheckStates().put(position, false);//设置未选中状态
                            }
                            // Share and forward take at most 5 files. Example: a 6th check grays
                            // both actions, and unchecking back to 5 restores them.
                            if (checkNum > 5) {
                                grayShareAndForward();
                            } else {
                                normalShareAndForward();

                            }
                            // With nothing selected the action panel stays visible but dimmed;
                            // otherwise showBottomFunction enables it.
                            if (checkNum <= 0) {
                                setFileEditStatus();
                            } else {
                                showBottomFunction();
                            }
                            // While in edit mode the title shows the selected count instead of the
                            // directory name.
                            titleText.setText(String.format(mContext.getString(R.string.already_select_files), checkNum));
                        }
                    }
                }
            }
        });
        // Starts the server sync only after the cached list and tap handling are in place, so the
        // cached list shows first.
        syncFromServer();
    }

    /**
     * Maps dirType to a category and title. It is called again when leaving edit mode, or after
     * the last file is deleted, to replace the "selected count" title with the directory name.
     */
    private void initTileName() {
        if (dirType == DirType.doc) {
            category = Category.pri;
            titleText.setText(R.string.document);
        } else if (dirType == DirType.pic) {
            category = Category.pri;
            titleText.setText(R.string.picture);
        } else if (dirType == DirType.imp) {
            category = Category.pri;
            titleText.setText(R.string.import_file);
        } else if (dirType == DirType.other) {
            category = Category.pri;
            titleText.setText(R.string.other);
        }
    }

    /**
     * Dims both views to alpha 0.3 and turns off their clicks. Called when more than 5 files are
     * selected in management mode.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void grayShareAndForward() {
        tv_share_work_circle.setAlpha(0.3f);
        tv_share_work_circle.setEnabled(false);
        tv_share_work_circle.setClickable(false);
        tv_forward.setAlpha(0.3f);
        tv_forward.setEnabled(false);
        tv_forward.setClickable(false);
    }

    /**
     * Undoes grayShareAndForward by restoring full alpha and clickability.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void normalShareAndForward() {
        tv_share_work_circle.setAlpha(1);
        tv_share_work_circle.setEnabled(true);
        tv_share_work_circle.setClickable(true);
        tv_forward.setAlpha(1);
        tv_forward.setEnabled(true);
        tv_forward.setClickable(true);
    }

    /**
     * Shows the management action panel. With nothing selected, which is the usual state right
     * after entering edit mode, it dims the panel and disables all four actions.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showBottomFunction() {
        rl_bottom.setVisibility(View.VISIBLE);
        view_bottom_function.setVisibility(View.VISIBLE);
        if (checkNum == 0) {
            view_bottom_function.setAlpha(0.3f);
            view_bottom_function.setEnabled(false);

            tv_save_cloud.setEnabled(false);
            tv_share_work_circle.setEnabled(false);
            tv_forward.setEnabled(false);
            tv_del.setEnabled(false);
        } else {
            view_bottom_function.setAlpha(1);
            view_bottom_function.setEnabled(true);

            tv_save_cloud.setEnabled(true);
            tv_share_work_circle.setEnabled(true);
            tv_forward.setEnabled(true);
            tv_del.setEnabled(true);
        }
    }

    /**
     * Turns on checkbox mode (isEdit 1) and shows the send strip dimmed and disabled, with a label
     * that has no count. The total-size text shows whatever checkFileSize currently holds.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initFileChoose() {
        isEdit = 1;
        rl_bottom.setVisibility(View.VISIBLE);
        ll_bottom_add.setVisibility(View.VISIBLE);
        ll_bottom_add.setAlpha(0.3f);
        ll_bottom_add.setEnabled(false);
        btn_ok.setText(getResources().getString(R.string.send_notice));
        tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
    }

    /**
     * 保留之前已选的文件
     */
    private void initWorkLineChoose() {
        initFileChoose();
        // Unlike mode 0, the strip is enabled even with nothing selected here, so the caller can
        // confirm an empty or unchanged selection. It stays at alpha 0.3 until setFileChooseStatus
        // runs.
        ll_bottom_add.setEnabled(true);
        // Clears the lists and size before copying, because this method runs again after every
        // successful sync and would otherwise add the preselection twice.
        choice_file_cloud.clear();
        choice_file_local.clear();
        checkFileSize = 0;
        choice_file_cloud.addAll(FileManageActivity.choice_file_cloud);
        choice_file_local.addAll(FileManageActivity.choice_file_local);
        // Preselected cloud and local files count toward the 5-file limit. Example: 2 cloud plus 1
        // local file start checkNum at 3, leaving 2 more picks in this screen.
        checkNum = FileManageActivity.choice_file_cloud.size() + FileManageActivity.choice_file_local.size();
        if (checkNum > 0) {

            Iterator<CloudFile> iterator_cloud = FileManageActivity.choice_file_cloud.iterator();
            while (iterator_cloud.hasNext()) {
                CloudFile object = iterator_cloud.next();
                checkFileSize += object.getFileSize();
            }

            Iterator<LocalFile> iterator_local = FileManageActivity.choice_file_local.iterator();
            while (iterator_local.hasNext()) {
                LocalFile object = iterator_local.next();
                checkFileSize += object.getFileSize();
            }

            btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");
            btn_ok.setEnabled(true);

            tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));

            // Marks the rows whose id matches a preselected cloud file. The positions index
            // cloudFiles, so this has to run on the final, sorted list.
            for (int j = 0; j < cloudFiles.size(); j++) {
                CloudFile content = cloudFiles.get(j);
                Iterator<CloudFile> itc = choice_file_cloud.iterator();
                while (itc.hasNext()) {
                    CloudFile object = itc.next();
                    if (TextUtils.equals(content.getId().toString(), object.getId().toString())) {
                        CloudFileAdapter2.getCheckStates().put(j, true);//设置选中状态

                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            btn_ok.setEnabled(false);
            btn_ok.setText(getResources().getString(R.string.send_notice));
        }
    }

    /**
     * Undoes the dimming from initFileChoose once at least one file is selected.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setFileChooseStatus() {
        rl_bottom.setVisibility(View.VISIBLE);
        ll_bottom_add.setVisibility(View.VISIBLE);
        ll_bottom_add.setAlpha(1);
        ll_bottom_add.setEnabled(true);
    }

    /**
     * Shows the Edit title button and the search bar, and sets isEdit to 0 so row taps open the
     * file instead of toggling it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initFileEdit() {
        showRightNavaBtn(getString(R.string.edit));
        ll_search.setVisibility(View.VISIBLE);
        isEdit = 0;
    }

    /**
     * Keeps the action panel visible but dimmed, with all four actions disabled. Used when the
     * selection becomes empty while still in edit mode.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setFileEditStatus() {
        rl_bottom.setVisibility(View.VISIBLE);
        view_bottom_function.setVisibility(View.VISIBLE);
        view_bottom_function.setAlpha(0.3f);
        view_bottom_function.setEnabled(false);

        tv_save_cloud.setEnabled(false);
        tv_share_work_circle.setEnabled(false);
        tv_forward.setEnabled(false);
        tv_del.setEnabled(false);
    }

    /**
     * 按etag从服务器增量同步当前目录的文件列表
     */
    void syncFromServer() {
        // Without the etag DAO the sync is abandoned and no message is posted, so the screen keeps
        // the cached list as it is.
        EtagDaoImp etagDao = null;
        try {
            etagDao = EtagDaoImp.getInstance(MainApplication.getContext());
        } catch (UnloginException e) {
            e.printStackTrace();
            return;
        } catch (AccountException e) {
            e.printStackTrace();
            return;
        }
        FileManager fileManager = new FileManager();
        // Each directory type has its own etag under GETCLOUDFILEUPLIST plus the upper-cased
        // dirType. Example: dirType doc reads the key ending in "DOC".
        final String etagValue = etagDao.getEtagValue(etagDao.GETCLOUDFILEUPLIST + dirType.toString().toUpperCase());
        final EtagDaoImp finalEtagDao = etagDao;
        // The profile id is turned into a string with "" +. The stored etag goes to the server so
        // that only the changes since then come back.
        fileManager.listFiles("" + MainApplication.currentPerson.getProfileId(), category, dirType, GeneralManager.getFileServer2(), etagValue, new OperationCallback() {
            @Override
            public void onResult(boolean success, String obj, FileResult response) {
                Message message = new Message();
                if (success) {
                    FileDirListResult fileDirListResult = (FileDirListResult) response;
                    // If the stored etag is non-empty and equals the server's updateTime, nothing
                    // changed and only a view refresh is posted. An empty etag, as on a first
                    // sync, always takes the merge branch.
                    if (!TextUtils.isEmpty(etagValue) && TextUtils.equals(etagValue, fileDirListResult.getUpdateTime())) {//没有最新文件更新
                        message.what = HANDLER_GET_SUCCESS;
                        mBaseHandler.sendMessage(message);
                    } else {//有最新文件更新
                        // Stores the new updateTime before applying the lists, so the next sync
                        // asks for changes from this point.
                        finalEtagDao.updateEtag(finalEtagDao.GETCLOUDFILEUPLIST + dirType.toString().toUpperCase(), fileDirListResult.getUpdateTime());
                        List<CloudFileInfo> addList = fileDirListResult.getAddList();
                        List<CloudFileInfo> delList = fileDirListResult.getDelList();
                        List<CloudFile> addCloudList = new ArrayList<CloudFile>();
                        List<CloudFile> delCloudList = new ArrayList<CloudFile>();
                        // Each added entry becomes a CloudFile tagged with the current category
                        // and dirType, so the DAO files it under this directory.
                        if (addList != null && addList.size() > 0) {
                            for (CloudFileInfo i : addList) {
                                CloudFile cloudFile = new CloudFile();
                                cloudFile.setFileName(i.getFileName());
                                cloudFile.setFileId(i.getFileId());
                                cloudFile.setFileSize(i.getFileSize());
                                cloudFile.setUpdateTime(i.getUpdateTime());
                                cloudFile.setPossessType(category.toString());
                                cloudFile.setDirType(dirType.toString());
                                addCloudList.add(cloudFile);
                            }
                        }
                        // Each deleted entry is collected for the DAO and also removed from
                        // cloudFiles by fileId. The iterator's remove drops every match without a
                        // ConcurrentModificationException.
                        if (delList != null && delList.size() > 0) {
                            for (CloudFileInfo i : delList) {
                                CloudFile cloudFile = new CloudFile();
                                cloudFile.setFileName(i.getFileName());
                                cloudFile.setFileId(i.getFileId());
                                cloudFile.setFileSize(i.getFileSize());
                                cloudFile.setUpdateTime(i.getUpdateTime());
                                cloudFile.setDirType(dirType.toString());
                                delCloudList.add(cloudFile);
                                ListIterator<CloudFile> iter = cloudFiles.listIterator();
                                while (iter.hasNext()) {
                                    CloudFile c = iter.next();
                                    if (cloudFile.getFileId().equals(c.getFileId())) {
                                        iter.remove();
                                    }
                                }
                            }
                        }
                        // Writes the changes to the DAO first, then appends the additions to the
                        // in-memory list and re-sorts it. The result is posted to mBaseHandler
                        // instead of touching views from this callback.
                        cloudFileDao.addFiles(addCloudList);
                        cloudFileDao.deleteFiles(delCloudList);
                        cloudFiles.addAll(addCloudList);
                        sortCloudFileList(cloudFiles);
                        message.what = HANDLER_GET_SUCCESS;
                        mBaseHandler.sendMessage(message);
                    }
                } else {
                    message.what = HANDLER_GET_FAIL;
                    mBaseHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Sorts in place, newest first, by the parsed updateTime. date2.compareTo(date1) reverses the
     * natural order. Example: a file updated later sorts ahead of one updated earlier.
     */
    private void sortCloudFileList(List<CloudFile> list) {
        if (list == null || list.size() == 0)//列表为空、长度为0时，不排序
            return;

        //降序
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                return compareByUpdateTime((CloudFile) obj1, (CloudFile) obj2);
            }

            public int compareByUpdateTime(CloudFile obj1, CloudFile obj2) {
                Date date1 = ParseUtils.parseDate(obj1.getUpdateTime());
                Date date2 = ParseUtils.parseDate(obj2.getUpdateTime());
                return date2.compareTo(date1);
            }
        });
    }

    /*********************** 标题栏点击事件 start *****************/
    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
        switch (isEdit) {
            case 0:
                isEdit = 1;
                showRightNavaBtn(getString(R.string.cancel));
                titleText.setText(String.format(mContext.getString(R.string.already_select_files), checkNum));
                ll_search.setVisibility(View.GONE);
                showBottomFunction();
                break;
            case 1:
                isEdit = 0;
                showRightNavaBtn(getString(R.string.edit));
                ll_search.setVisibility(View.VISIBLE);
                initTileName();
                rl_bottom.setVisibility(View.GONE);
                view_bottom_function.setVisibility(View.GONE);
                break;
        }
        // The adapter redraws its rows with or without checkboxes to match the new isEdit.
        adapter.setMode(isEdit);
    }
    /*********************** 标题栏点击事件 end *****************/

    private List<CloudFile> selectFileList = new ArrayList<CloudFile>();

    @Override
    public void onClick(View view) {
        // A single FileManager per click, shared by all the callbacks created for this action's
        // files.
        final FileManager fileManager = new FileManager();
        switch (view.getId()) {
            case R.id.ll_search:
                Intent intentSearch = new Intent();
                intentSearch.setClass(mContext, SearchCloudFileActivity.class);
                // The search screen receives the same type, category and entrance. Its pick comes
                // back through request code 5000.
                intentSearch.putExtra("file_type", dirType.toString());
                intentSearch.putExtra("file_category", category.toString());
                intentSearch.putExtra("file_entrance", operType);
                startActivityForResult(intentSearch, 5000);
                AppUtil.getStatusBarHeight(mContext);
                break;
            case R.id.btn_ok: //点击确定发送按钮
                if (operType == 0) {
                    if (chatEntity != null) {
                        // One HANDLER_SEND_SUCCESS is expected per file. Once willUploadNum
                        // reaches 0 the collected messages go to ChatActivity.
                        willUploadNum = checkNum;
                        for (final CloudFile selectedFile : selectFileList) {
                            // Transmit returns a URL for the stored file. It is wrapped in a
                            // FileMsg and then in a ChatMsg addressed to chatEntity's
                            // conversation.
                            fileManager.transmitFile("" + MainApplication.currentPerson.getProfileId(), category, dirType, GeneralManager.getFileServer2(), selectedFile.getFileName(), selectedFile.getFileId(),
                                    new OperationCallback() {
                                        @Override
                                        public void onResult(boolean success, String obj, FileResult response) {
                                            if (success) {
                                                FileOperateResult operateResult = (FileOperateResult) response;
                                                FileMsg fileMsg = new FileMsg();
                                                fileMsg.setFileName(selectedFile.getFileName());
                                                fileMsg.setFileSize(selectedFile.getFileSize());
                                                // The URL is wrapped in a CDATA section so that its
                                                // characters stay literal when the message is
                                                // serialized to XML by bean2Xml.
                                                fileMsg.setFileUrl("<![CDATA[" + operateResult.getUrl().toString() + "]]>");
                                                fileMsg.setValidity(7);
                                                ChatMsg newMsg = sendNewMsg(chatEntity, fileMsg);
                                                newMsg.setDownloadStatus(ChatMsg.ALREADY_UPLOAD);
                                                Message message = new Message();
                                                message.what = HANDLER_SEND_SUCCESS;
                                                message.obj = newMsg;
                                                mBaseHandler.sendMessage(message);
                                            }
                                        }
                                    }

                            );
                        }
                    }
                } else if (operType == 2) { // 发朋友圈过来
                    // Files preselected elsewhere and files checked here are merged and returned
                    // as Serializable extras.
                    choice_file_cloud.addAll(selectFileList);
                    Intent intent = new Intent();
                    intent.putExtra("choice_file_cloud", (Serializable) choice_file_cloud);
                    intent.putExtra("choice_file_local", (Serializable) choice_file_local);
                    intent.setClass(mContext, FileManageActivity.class);
                    setResult(RESULT_OK, intent);
                    finish();
                    AppUtil.ensureCurrentAccount(mContext);
                }
                break;
            case R.id.tv_save_cloud:

                // Offers the four directory targets. Whichever is chosen moves every selected file
                // from the current category and dirType to Category.pri and that target, with each
                // reply going to its own SaveToCategoryCallback.
                DialogUtils.showCloudDialog(mContext, dirType.toString(),
                        getString(R.string.document), getString(R.string.picture),
                        getString(R.string.import_file), getString(R.string.other),
                        // 移到文档目录
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (CloudFile selectedFile : selectFileList) {
                                    fileManager.moveFile(
                                            "" + MainApplication.currentPerson.getProfileId(),
                                            category,
                                            dirType,
                                            Category.pri,
                                            DirType.doc,
                                            GeneralManager.getFileServer2(),
                                            selectedFile.getFileName(),
                                            selectedFile.getFileId(),
                                            new SaveToCategoryCallback()
                                    );
                                }
                            }
                        },

                        // 移到图片目录
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (CloudFile selectedFile : selectFileList) {
                                    fileManager.moveFile(
                                            "" + MainApplication.currentPerson.getProfileId(),
                                            category,
                                            dirType,
                                            Category.pri,
                                            DirType.pic,
                                            GeneralManager.getFileServer2(),
                                            selectedFile.getFileName(),
                                            selectedFile.getFileId(),
                                            new SaveToCategoryCallback()
                                    );
                                }
                            }
                        },
                        // 导入文件
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (CloudFile selectedFile : selectFileList) {
                                    fileManager.moveFile(
                                            "" + MainApplication.currentPerson.getProfileId(),
                                            category,
                                            dirType,
                                            Category.pri,
                                            DirType.imp,
                                            GeneralManager.getFileServer2(),
                                            selectedFile.getFileName(),
                                            selectedFile.getFileId(),
                                            new SaveToCategoryCallback()
                                    );
                                }
                            }
                        },
                        // 其他目录
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (CloudFile selectedFile : selectFileList) {
                                    fileManager.moveFile(
                                            "" + MainApplication.currentPerson.getProfileId(),
                                            category,
                                            dirType,
                                            Category.pri,
                                            DirType.other,
                                            GeneralManager.getFileServer2(),
                                            selectedFile.getFileName(),
                                            selectedFile.getFileId(),
                                            new SaveToCategoryCallback()
                                    );
                                }
                            }
                        });
                break;
            case R.id.tv_share_work_circle:
                Intent intent = new Intent();
                intent.setClass(mContext, WorklineEditOrSendActivity.class);
                if (selectFileList != null) {
                    // Sends a fresh copy of the selection to WorklineEditOrSendActivity marked as
                    // CLOUD. This screen and the file-management screens are finished before the
                    // new one starts.
                    choice_file_cloud = new ArrayList<CloudFile>();
                    choice_file_cloud.addAll(selectFileList);
                    intent.putExtra(WorklineEditOrSendActivity.FILE, (Serializable) choice_file_cloud);
                    intent.putExtra(WorklineEditOrSendActivity.FILE_TYPE, WorklineEditOrSendActivity.CLOUD);

                    finish();
                    MainApplication.finishFileManageActivities();
                    startActivity(intent);
                    AppUtil.getStatusBarHeight(mContext);
                }
                break;
            case R.id.tv_forward:
                // Works like the mode 0 send, except that messages are built without a chat
                // target. Once every transmit has succeeded they are passed to
                // ForwardSelectActivity.
                willUploadNum = checkNum;
                for (final CloudFile file : selectFileList) {
                    fileManager.transmitFile("" + MainApplication.currentPerson.getProfileId(), category, dirType, GeneralManager.getFileServer2(), file.getFileName(), file.getFileId(),
                            new OperationCallback() {
                                @Override
                                public void onResult(boolean success, String obj, FileResult response) {
                                    if (success) {
                                        FileOperateResult operateResult = (FileOperateResult) response;
                                        FileMsg fileMsg = new FileMsg();
                                        fileMsg.setFileName(file.getFileName());
                                        fileMsg.setFileSize(file.getFileSize());
                                        fileMsg.setFileUrl("<![CDATA[" + operateResult.getUrl().toString() + "]]>");
                                        fileMsg.setValidity(7);
                                        ChatMsg newMsg = sendNewMsg(fileMsg);
                                        newMsg.setDownloadStatus(ChatMsg.ALREADY_UPLOAD);
                                        Message message = new Message();
                                        message.what = HANDLER_SEND_SUCCESS;
                                        message.obj = newMsg;
                                        mBaseHandler.sendMessage(message);
                                    }
                                }
                            });
                }
                break;
            case R.id.tv_del:
                // After confirmation, each selected file is deleted on the server. A success posts
                // DEL_SUCCESS with the server's string; a failure posts DEL_FAIL carrying the
                // file, so it can leave the selection before local cleanup.
                DialogUtils.showDeleteFileDialog(mContext, getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (final CloudFile selectedFile : selectFileList) {
                                    fileManager.deleteFile(
                                            "" + MainApplication.currentPerson.getProfileId(),
                                            category, dirType,
                                            GeneralManager.getFileServer2(),
                                            selectedFile.getFileName(),
                                            selectedFile.getFileId(),
                                            new OperationCallback() {

                                                @Override
                                                public void onResult(boolean success,
                                                                     String obj, FileResult response) {
                                                    Message message = new Message();
                                                    if (success) {
                                                        message.what = HANDLER_DEL_SUCCESS;
                                                        message.obj = obj;
                                                        mBaseHandler.sendMessage(message);

                                                    } else {
                                                        message.what = HANDLER_DEL_FAIL;
                                                        message.obj = selectedFile;
                                                        mBaseHandler.sendMessage(message);

                                                    }
                                                }
                                            });
                                }
                            }
                        }
                );
                break;
        }
    }

    /**
     * Builds, without sending, a file ChatMsg with no chat target. The conversation id is the
     * user's JID plus "/", so splitting at the first "/" gives from as the JID and to as empty.
     * Example: JID "J" gives "J/", from "J", to "". Unlike the overload below, no message type is
     * set.
     */
    private ChatMsg sendNewMsg(Object object) {
        ChatMsg newMsg = new ChatMsg();
        String conversationId = GeneralManager.getUserJid2() + "/";
        String from = conversationId.substring(0, conversationId.indexOf("/"));
        String to = conversationId.substring(conversationId.indexOf("/") + 1, conversationId.length());
        newMsg.setToUser(to);
        newMsg.setFromUser(from);
        newMsg.setConversationId(conversationId);
        newMsg.setSequence(0L);
        newMsg.setSndRcvState(ChatMsg.SND_RCV_ING);
        newMsg.setDate(new Date());

        newMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
        newMsg.setPacketId(StanzaIdUtil.newStanzaId());
        newMsg.setType(ChatMsg.MSG_TYPE_FILE);
        newMsg.setMsgObject(object);
        // The XML content is produced from the bean class that MsgBeanMapList returns for 3,
        // filled from the given object.
        newMsg.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(3), object));
        // Only a TextPicAtMsg can set the has-at flag, which happens when any of its sections has
        // type 2.
        if (object instanceof TextPicAtMsg) {
            TextPicAtMsg txtPicAtMsg = (TextPicAtMsg) object;
            List<TextPicAtMsg.Section> sections = txtPicAtMsg.getSections();
            for (TextPicAtMsg.Section s : sections) {
                if (s.getType() == 2) {
                    newMsg.setIsHasAt(true);
                    break;
                }
            }
        }
        return newMsg;
    }

    /**
     * Builds, without sending, a file ChatMsg for the given chat. Its conversation id must contain
     * "/": the part before the first one becomes the sender and the rest the recipient. Example:
     * "A/B" gives from "A" and to "B". With no "/", substring(0, -1) throws.
     */
    private ChatMsg sendNewMsg(ChatEntity mChat, Object object) {
        ChatMsg newMsg = new ChatMsg();
        String conversationId = mChat.getConversationId();
        String from = conversationId.substring(0, conversationId.indexOf("/"));
        String to = conversationId.substring(conversationId.indexOf("/") + 1, conversationId.length());
        newMsg.setToUser(to);
        newMsg.setFromUser(from);
        newMsg.setConversationId(conversationId);
        newMsg.setSequence(0L);
        newMsg.setSndRcvState(ChatMsg.SND_RCV_ING);
        newMsg.setDate(new Date());
        // Copies the chat's conversation type so the message is filed with the right kind of
        // conversation.
        newMsg.setMsgType(mChat.getConversationType());
        newMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
        newMsg.setPacketId(StanzaIdUtil.newStanzaId());
        newMsg.setType(ChatMsg.MSG_TYPE_FILE);
        newMsg.setMsgObject(object);
        newMsg.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(3), object));
        if (object instanceof TextPicAtMsg) {
            TextPicAtMsg txtPicAtMsg = (TextPicAtMsg) object;
            List<TextPicAtMsg.Section> sections = txtPicAtMsg.getSections();
            for (TextPicAtMsg.Section s : sections) {
                if (s.getType() == 2) {
                    newMsg.setIsHasAt(true);
                    break;
                }
            }
        }
        return newMsg;
    }

    /**
     * Applies server results posted by the callbacks: refreshes the list and mode UI after a sync,
     * counts down and cleans up deletes and moves, collects transmitted messages, and shows
     * failure toasts.
     */
    @Override
    protected void handleBaseMessage(Message message) {
        super.handleBaseMessage(message);
        switch (message.what) {
            case HANDLER_GET_SUCCESS:
                // Repeats the mode setup from initData, because the list may have been empty
                // before the sync or may have changed since. An empty result shows the no-file
                // view instead.
                if (cloudFiles != null && cloudFiles.size() > 0) {
                    tv_no_file.setVisibility(View.GONE);
                    receivedFileLV.setVisibility(View.VISIBLE);

                    adapter.setFiles(cloudFiles, isEdit);
                    if (operType == 0) {
                        //文件选择
                        initFileChoose();
                        if (getIntent().hasExtra("file_choose_chatentity")) {
                            chatEntity = (ChatEntity) getIntent().getSerializableExtra("file_choose_chatentity");
                        }
                    } else if (operType == 2) {
                        //朋友圈发送
                        initWorkLineChoose();
                    } else if (operType == 1) {
                        // 文件管理
                        initFileEdit();
                    }
                    adapter.setMode(isEdit);
                } else {
                    tv_no_file.setVisibility(View.VISIBLE);
                    receivedFileLV.setVisibility(View.GONE);
                }
                break;
            case HANDLER_MOVE_FAIL:
                mToast.show(getResources().getString(R.string.operate_fail));
                break;
            // Success and failure both decrement checkNum (a failure drops its file from
            // selectFileList first), so it counts outstanding delete results. Local cleanup runs
            // when it reaches zero, after every file in selectFileList has had a reply.
            case HANDLER_DEL_SUCCESS:
                checkNum--;
                if (checkNum == 0) {
                    mToast.show(getResources().getString(R.string.operate_success));
                    try {
                        // Removes the files from the DAO and from the list, then resets the
                        // positional check states, since the remaining rows shift to new
                        // positions.
                        CloudFileDaoImp.getInstance(mContext).deleteFiles(selectFileList);
                        adapter.initCheckStates();
                        cloudFiles.removeAll(selectFileList);
                        selectFileList.clear();
                        checkFileSize = 0;
                        adapter.notifyDataSetInvalidated();

                        // checkNum is 0 here, so the title reads as zero selected.
                        titleText.setText(String.format(mContext.getString(R.string.already_select_files), checkNum));
                    } catch (UnloginException e) {
                        e.printStackTrace();
                    } catch (AccountException e) {
                        e.printStackTrace();
                    }
                    if (selectFileList.size() == 0) {
                        setFileEditStatus();
                    }
                    // Once every file is gone, edit mode ends and the bar is hidden, because there
                    // is nothing left to select.
                    if (cloudFiles.size() == 0) {//全部删掉时，退出编辑状态
                        initFileEdit();
                        setFileEditStatus();
                        initTileName();
                        rl_bottom.setVisibility(View.GONE);
                        view_bottom_function.setVisibility(View.GONE);
                    }
                }
                break;
            case HANDLER_DEL_FAIL:
                // Drops the failed file before counting it, so cleanup does not remove it from the
                // DAO or the list. Example: 3 selected with 1 failure gives three countdown
                // messages, and cleanup removes only the 2 that succeeded.
                selectFileList.remove(message.obj);
                mToast.show(getResources().getString(R.string.operate_fail));
                Message doneMsg = new Message();
                doneMsg.what = HANDLER_DEL_SUCCESS;
                mBaseHandler.sendMessage(doneMsg);
                break;
            case HANDLER_MOVE_SUCCESS:
                // Resets the selection, counts and check states and dims the action panel. Unlike
                // the delete path, it leaves cloudFiles as it is.
                mToast.show(getResources().getString(R.string.operate_success));
                adapter.initCheckStates();
                selectFileList.clear();
                checkNum = 0;
                checkFileSize = 0;
                adapter.notifyDataSetInvalidated();
                if (selectFileList.size() == 0) {
                    setFileEditStatus();
                }
                break;
            case HANDLER_SEND_SUCCESS:
                // The >= 0 test keeps any reply that arrives after the count has passed zero out
                // of chatmsgList. Example: with 2 expected, the first reply takes it to 1, the
                // second to 0 and triggers navigation, and a third would reach -1 and be ignored.
                willUploadNum -= 1;
                if (willUploadNum >= 0) {
                    ChatMsg newMsg = (ChatMsg) message.obj;
                    chatmsgList.add(newMsg);
                }
                if (willUploadNum == 0) {
                    // Mode 0 returns to ChatActivity with the collected messages and closes the
                    // chat and file screens. Other modes, as reached from tv_forward, open the
                    // forward picker with the messages instead.
                    if (operType == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("type_chat", 1);
                        intent.putExtra("type_file", 5);
                        intent.putExtra("chat_msg", (Serializable) chatmsgList);
                        intent.putExtra("chat_data", chatEntity);
                        intent.setClass(mContext, ChatActivity.class);
                        startActivity(intent);
                        mContext.finish();
                        AppUtil.getStatusBarHeight(mContext);
                        MainApplication.finishChatActivities();
                        MainApplication.finishFileActivities();
                        MainApplication.finishFileManageActivities();
                        MainApplication.finishCloudFileActivities();
                    } else {
                        Intent intent = new Intent(this, ForwardSelectActivity.class);
                        intent.putExtra("type_file", 5);
                        intent.putExtra("chat_msg_data", (Serializable) chatmsgList);
                        startActivity(intent);
                    }
                }
                break;
            case HANDLER_GET_FAIL:
                mToast.show(getResources().getString(R.string.search_fail));
                break;
        }
    }

    /**
     * Reply handler for each moveFile. A success posts HANDLER_DEL_SUCCESS, so moved files go
     * through the same countdown and local removal as deleted ones. A failure posts
     * HANDLER_MOVE_FAIL, which only shows a toast and leaves checkNum as it is.
     */
    class SaveToCategoryCallback implements FileManager.OperationCallback {
        @Override
        public void onResult(boolean success, String obj, FileResult response) {
            Message message = new Message();
            if (success) {
                message.what = HANDLER_DEL_SUCCESS;
                message.obj = obj;
                mBaseHandler.sendMessage(message);
            } else {
                message.what = HANDLER_MOVE_FAIL;
                message.obj = obj;
                mBaseHandler.sendMessage(message);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request 2001 comes from FileActivity and 5000 from
        // SearchCloudFileActivity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2001:
                    //单个删除
                    CloudFile cloudFile = (CloudFile) data.getSerializableExtra("from_del_file_data");
                    if (cloudFile != null) {
                        for (CloudFile file : cloudFiles) {
                            if (TextUtils.equals(cloudFile.getFileId(), file.getFileId())) {
                                cloudFiles.remove(file);
                                // Breaking right after remove ends the for-each before its
                                // iterator can throw ConcurrentModificationException. Only the
                                // first file with that fileId is removed.
                                break;
                            }
                        }
                        // Removing a row shifts positions, so the whole selection and the
                        // positional check states are reset rather than adjusted.
                        checkNum = 0;
                        adapter.initCheckStates();
                        selectFileList.clear();
                        checkFileSize = 0;
                        adapter.notifyDataSetInvalidated();
                        setFileEditStatus();
                        // With no files left, the Edit button goes away and the no-file view
                        // shows.
                        if (cloudFiles.size() == 0) {//全部删掉时，不显示编辑按钮
                            rightBtn.setVisibility(View.GONE);
                            tv_no_file.setVisibility(View.VISIBLE);
                            receivedFileLV.setVisibility(View.GONE);
                            isEdit = 0;
                            setFileEditStatus();
                            rl_bottom.setVisibility(View.GONE);
                            view_bottom_function.setVisibility(View.GONE);
                        }
                    } else {
                        syncFromServer();
                    }
                    break;
                case 5000:
                    CloudFile file = (CloudFile) data.getSerializableExtra("task_cloud_file");
                    // A file picked in search joins the selection under a 5-file limit and a
                    // 52428800 size cap. The size is added first and undone if the cap is passed;
                    // for example, 52428000 plus a file of size 1000 gives 52429000, so the file
                    // is refused.
                    if (checkNum >= 5) {
                        mToast.show(getResources().getString(R.string.select_file_max_num));
                    } else {

                        checkFileSize += file.getFileSize();

                        if (checkFileSize > 52428800L) {
                            mToast.show(getResources().getString(R.string.select_file_max_size));
                            checkFileSize -= file.getFileSize();
                            break;
                        }
                        // A file that is already selected is not added twice. Its size, added
                        // tentatively above, is taken back out.
                        boolean iscontain = false;
                        Iterator<CloudFile> itc = selectFileList.iterator();
                        while (itc.hasNext()) {
                            CloudFile object = itc.next();
                            if (TextUtils.equals(object.getId().toString(), file.getId().toString())) {
                                iscontain = true;
                                break;
                            }
                        }
                        if (iscontain) {
                            // 已选中的文件不重复计入大小
                            checkFileSize -= file.getFileSize();
                            break;
                        }
                        checkNum++;
                        btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");
                        btn_ok.setEnabled(true);

                        tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));

                        // Looks up the row with the same id to mark it checked. The instance kept
                        // in cloudFiles is added, not the copy the search screen returned.
                        for (int i = 0; i < cloudFiles.size(); i++) {
                            CloudFile content = cloudFiles.get(i);
                            if (TextUtils.equals(content.getId().toString(), file.getId().toString())) {

                                CloudFileAdapter2.getCheckStates().put(i, true);//设置选中状态
                                selectFileList.add(content);
                                break;
                            }
                        }

                        adapter.notifyDataSetChanged();
                        setFileChooseStatus();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter's check states so that rows in the next screen do not start out
        // checked.
        adapter.clearCheckStates();
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        // Plays the slide-left transition after the base class has handled the back button.
        AppUtil.transitionSlideLeft(mContext);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, since a held key's repeats are ignored. super is not
        // called, so finishing with the slide transition replaces the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            AppUtil.transitionSlideLeft(this);
        }
        return false;
    }
}
