/*
 * Shows the cloud files of one organisation directory, lets the user open, select, move, forward,
 * delete or send them, and keeps a local copy in step with the file server. Startup reads the
 * intent and shows the cached list from CloudFileDaoImp. loadCloudFiles then asks the server for
 * changes since the stored etag and merges them in. Network callbacks report by posting a what
 * code to mBaseHandler, and handleBaseMessage updates views and lists. Selection state is shared
 * by selectFileList, checkNum, checkFileSize and the adapter's check states, and checkNum doubles
 * as a countdown of outstanding per-file results.
 */
package com.alverio.school.view.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.alverio.school.protocol.File.response.CloudFileInfo;
import com.alverio.school.protocol.File.response.FileDirListResult;
import com.alverio.school.protocol.File.response.FileOperateResult;
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.protocol.File.digest.Md5Utils;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ChatMsgUtil;
import com.alverio.school.util.FileUtils;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.ParseUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.CloudFileAdapter2;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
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

import org.jivesoftware.smack.packet.id.StanzaIdUtil;

/**
 * Relies on inherited mContext, mToast, titleText, mBaseHandler and the navigation-button hooks.
 * It listens itself for clicks on the search field, the OK button and the four action-bar entries.
 */
public class CloudOrgFileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * what codes posted to mBaseHandler by network callbacks and dispatched in handleBaseMessage:
     * GET is the list refresh, MOVE the save-to-cloud moves, DEL the deletes, and SEND a ready
     * FileMsg.
     */
    private static final int HANDLER_GET_FAIL = 1000;
    private static final int HANDLER_GET_SUCCESS = 1001;
    private static final int HANDLER_MOVE_FAIL = 1002;
    private static final int HANDLER_MOVE_SUCCESS = 1003;
    private static final int HANDLER_DEL_FAIL = 1004;
    private static final int HANDLER_DEL_SUCCESS = 1005;
    private static final int HANDLER_SEND_SUCCESS = 1006;

    /**
     * Files shown in the list. It starts from the local cache, is merged with server changes in
     * loadCloudFiles and shrinks after deletes. It is handed to the adapter again through setFiles
     * on each successful refresh.
     */
    private List<CloudFile> cloudFiles;
    private CloudFileAdapter2 adapter;
    private TextView tv_total_size, tv_no_file,tv_save_cloud, tv_share_work_circle, tv_forward, tv_del;
    /**
     * ChatMsg objects built for forwarding. One is added per HANDLER_SEND_SUCCESS when type is not
     * 0, and the list goes to ForwardSelectActivity when the countdown reaches zero.
     */
    private List<ChatMsg> chatmsgList = new ArrayList<>();
    /**
     * 0 makes the screen a chooser for the chat passed in file_choose_chatentity; read from the
     * file_entrance extra.
     */
    private int type = 1;//进入页面是转发，还是查看，默认是查看
    private ChatEntity chatEntity;

    /**
     * Also reused as a countdown: delete and send results each decrement it, and a batch only
     * finishes when it reaches exactly zero, so it has to match selectFileList.size() when a batch
     * starts.
     */
    private int checkNum = 0;//已选择文件数
    /**
     * Sum of getFileSize over the selected files, kept at or below 1073741824 by the item
     * listener.
     */
    private long checkFileSize = 0;//已选择文件总大小
    private List<CloudFile> selectFileList = new ArrayList<>();  //用来保存已勾选的文件
    private RelativeLayout rl_bottom, ll_bottom_add;
    private FrameLayout view_bottom_function;
    private LinearLayout ll_search;
    private Button btn_ok;

    /**
     * Both are set from the file_type extra in initData. category is pub for all three org
     * directory types, and the pair is sent as the source location with every FileManager call.
     */
    private FileManager.Category category;
    private FileManager.DirType dirType;
    private OrgInfo orgInfo;
    CloudFileDaoImp cloudFileDao;

    /**
     * 0 表示查看状态，1 表示编辑（选择）状态
     */
    private int isEdit = 0;
    private ListView receivedFileLV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, which looks up views from activity_file_list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        StatusBarUtil.setDefaultStatusBarColor(this);
        MainApplication.addActivity(this);

        initView();
    }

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

        // rl_bottom stays hidden. This screen uses ll_bottom_add for the chooser and
        // view_bottom_function for the edit actions instead.
        rl_bottom.setVisibility(View.GONE);


        ll_search.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        tv_save_cloud.setOnClickListener(this);
        tv_share_work_circle.setOnClickListener(this);
        tv_forward.setOnClickListener(this);
        tv_del.setOnClickListener(this);

        // Called last because initData sets the title and uses the views looked up above.
        initData();
    }

    /**
     * 初始化控件数据
     */
    private void initData() {
        // Only 0 and 1 are handled below; any other value skips both mode setups.
        type = getIntent().getIntExtra("file_entrance", 1);
        String typeString = getIntent().getStringExtra("file_type");
        // Only the three org directory types set category, title and orgInfo.
        dirType = FileManager.DirType.fromString(typeString);
        if (dirType == FileManager.DirType.orgFile) {
            category = FileManager.Category.pub;
            titleText.setText(R.string.file);
            orgInfo = (OrgInfo) getIntent().getSerializableExtra("org_info");
        } else if (dirType == FileManager.DirType.orgOfficeFile) {
            category = FileManager.Category.pub;
            titleText.setText(R.string.office_soft);
            orgInfo = (OrgInfo) getIntent().getSerializableExtra("org_info");
        } else if (dirType == FileManager.DirType.orgOther) {
            category = FileManager.Category.pub;
            titleText.setText(R.string.other);
            orgInfo = (OrgInfo) getIntent().getSerializableExtra("org_info");
        }
        // Cached rows for this directory and organisation are shown before the network refresh. If
        // the DAO throws a login or account exception, the list stays the empty ArrayList created
        // here.
        cloudFiles = new ArrayList<>();
        try {
             cloudFileDao = CloudFileDaoImp.getInstance(mContext);
            cloudFiles.clear();
            cloudFiles = cloudFileDao.getFilesListByDirType(dirType.toString(), orgInfo.getOrgId());
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        // The adapter is built even for an empty list so the listener below can be attached;
        // setFiles swaps in refreshed data later.
        adapter = new CloudFileAdapter2(CloudOrgFileActivity.this, cloudFiles, isEdit);
        receivedFileLV.setAdapter(adapter);
        // Mode setup only runs when the cache has rows. With an empty cache it waits for
        // HANDLER_GET_SUCCESS after the server reply.
        if (cloudFiles != null && cloudFiles.size() > 0) {
            tv_no_file.setVisibility(View.GONE);
            receivedFileLV.setVisibility(View.VISIBLE);

            if (type == 0) {
                // The chat to send into, needed later by HANDLER_SEND_SUCCESS.
                chatEntity = (ChatEntity) getIntent().getSerializableExtra("file_choose_chatentity");
                initFileChoose();
            } else if (type == 1) {
                initFileEdit();
            }
            adapter.setMode(isEdit);
        }


        adapter.setOnItemCheckListener(new CloudFileAdapter2.OnItemCheckListener() {
            @Override
            public void onItemCheck(View v, View checkBoxView, int position) {//勾选checkbox时 回调函数
                // In view mode a tap opens FileActivity with request code 2001, and a RESULT_OK
                // return reloads the list in onActivityResult.
                if (isEdit == 0) {//查看状态下打开文件
                    Intent intent = new Intent(mContext, FileActivity.class);
                    intent.putExtra("task_type", FileManager.TaskType.filemanage.toString());
                    intent.putExtra("file_type", dirType.toString());
                    intent.putExtra("task_cloud_file", (CloudFile) adapter.getItem(position));
                    mContext.startActivityForResult(intent, 2001);
                    AppUtil.getStatusBarHeight(mContext);

                } else if (isEdit == 1) {

                    // The checkbox has not been toggled yet, so "unchecked" means this tap would
                    // add a file. At checkNum 5 a sixth file is still allowed, because 5 > 5 is
                    // false. At 6 the add is refused, so at most six files can be selected.
                    if (checkNum > 5 && !((CheckBox) checkBoxView).isChecked()) {//判断是否超过可选择的最大数量
                        mToast.show(getResources().getString(R.string.select_file_max_num));
                        return;
                    }
                    final CheckBox cb = (CheckBox) checkBoxView;
                    // performClick toggles the box as a direct tap would, so isChecked below
                    // already reflects the new state.
                    cb.performClick();
                    CloudFileAdapter2.getCheckStates().put(position, cb.isChecked());//再确保position和checkBox状态保持一致

                    CloudFile cf = (CloudFile) checkBoxView.getTag();//得到选择文件

                    if (cb.isChecked()) {
                        // The size is added first and rolled back if the total passes 1073741824.
                        // For example, 900000000 already selected plus a 200000000 file gives
                        // 1100000000, so the box is unchecked, the map entry reset and the total
                        // returns to 900000000.
                        checkFileSize += cf.getFileSize();
                        if (checkFileSize > 1073741824L) {
                            cb.setChecked(false);
                            CloudFileAdapter2.getCheckStates().put(position, cb.isChecked());
                            mToast.show(getResources().getString(R.string.select_file_max_size));
                            checkFileSize -= cf.getFileSize();
                            return;
                        }

                        // The file joins selectFileList only after passing both limits, which
                        // keeps the list, count and size in step.
                        selectFileList.add(cf);
                        checkNum++;//先选择文件，再切换状态
                    } else {
                        // Unchecking removes the file by equals and reverses the count and size
                        // added when it was checked.
                        selectFileList.remove(cf);
                        checkFileSize -= cf.getFileSize();
                        checkNum--;

                    }

                    if (type == 0) {//从聊天界面进入，选完文件返回聊天界面
                        if (checkNum <= 0) {
                            initFileChoose();
                        } else {
                            // With at least one file chosen, the send bar is enabled and its
                            // button and label show the count and total, for example the send
                            // label followed by "(2)".
                            setFileChooseStatus();
                            btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");
                            tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
                        }

                    } else if (type == 1) {
                        if (checkNum <= 0) {
                            // When the last file is unchecked the action bar stays visible but
                            // dimmed and disabled.
                            setFileEditStatus();
                        } else {
                            showBottomFunction();
                        }
                    }

                }
            }
        });

        // Runs after the cached list is on screen, so the cached data shows until the server
        // answer arrives.
        loadCloudFiles();
    }

    /**
     * Shows the action bar dimmed to 0.3 alpha and disabled when nothing is selected, and fully
     * opaque and enabled otherwise.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showBottomFunction() {
        view_bottom_function.setVisibility(View.VISIBLE);//将底部栏显现
        if (checkNum == 0) {
            view_bottom_function.setAlpha(0.3f);
            view_bottom_function.setEnabled(false);
        } else {
            view_bottom_function.setAlpha(1f);
            view_bottom_function.setEnabled(true);
        }
    }

    /**
     * 初始化文件编辑模式
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initFileChoose() {
        // The chooser skips view mode: isEdit 1 makes taps toggle checkboxes at once, and the send
        // bar stays dimmed until a file is chosen.
        isEdit = 1;
        ll_bottom_add.setVisibility(View.VISIBLE);//先显示，设置不可点击
        ll_bottom_add.setAlpha(0.3f);
        ll_bottom_add.setEnabled(false);
        btn_ok.setText(getResources().getString(R.string.send_notice));
        tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
    }


    /**
     * 设置文件转发可点击状态
     */

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setFileChooseStatus() {
        ll_bottom_add.setVisibility(View.VISIBLE);//显示并设置可点击
        ll_bottom_add.setAlpha(1f);
        ll_bottom_add.setEnabled(true);
    }

    /**
     * Resets to view mode with the action bar hidden; the right navigation button switches to
     * selection later.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initFileEdit() {
        view_bottom_function.setVisibility(View.GONE);//将底部栏隐藏
        isEdit = 0;//初始化为查看状态
    }

    /**
     * Used when the selection becomes empty while still selecting. The bar remains but is dimmed
     * and disabled, unlike initFileEdit, which hides it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setFileEditStatus() {
        view_bottom_function.setVisibility(View.VISIBLE);
        view_bottom_function.setAlpha(0.3f);
        view_bottom_function.setEnabled(false);
    }

    /**
     * Incremental sync: the stored update time for this directory and organisation is sent as an
     * etag, and the server answers with the files added and deleted since then. If the etag DAO
     * cannot be obtained, the method returns without contacting the server.
     */
    void loadCloudFiles() {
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
        // The key is GETCLOUDFILEUPLIST plus the upper-cased dir type plus the org id, so each
        // directory of each organisation keeps its own update time. The same key is written back
        // in the merge branch.
        final String etagValue = etagDao.getEtagValue(etagDao.GETCLOUDFILEUPLIST + dirType.toString().toUpperCase()+ orgInfo.getOrgId());
        // Copied to a final local so the anonymous callback can use it.
        final EtagDaoImp finalEtagDao = etagDao;
        fileManager.listFiles(orgInfo.getOrgId(), category, dirType, GeneralManager.getFileServer2(), etagValue, new FileManager.OperationCallback() {
            @Override
            public void onResult(boolean success, String message, FileResult result) {
                Message msg = new Message();
                if (success) {
                    FileDirListResult result1 = (FileDirListResult) result;
                    // A stored, non-empty etag equal to the server's update time means nothing
                    // changed, so only the display refresh is posted. A first load with no stored
                    // etag always takes the merge path.
                    if (!TextUtils.isEmpty(etagValue) && TextUtils.equals(etagValue, result1.getUpdateTime())) {
                        msg.what = HANDLER_GET_SUCCESS;
                        mBaseHandler.sendMessage(msg);
                    } else {
                        // The new update time is saved before the add and delete lists are
                        // applied.
                        finalEtagDao.updateEtag(finalEtagDao.GETCLOUDFILEUPLIST + dirType.toString().toUpperCase() + orgInfo.getOrgId(), result1.getUpdateTime());
                        List<CloudFileInfo> addList = result1.getAddList();
                        List<CloudFileInfo> delList = result1.getDelList();
                        List<CloudFile> listAdd = new ArrayList<CloudFile>();
                        List<CloudFile> listDel = new ArrayList<CloudFile>();
                        if (addList != null && addList.size() > 0) {
                            // Server entries become CloudFile rows tagged with this category,
                            // directory and organisation, which getFilesListByDirType filters on
                            // next time.
                            for (CloudFileInfo fileInfo : addList) {
                                CloudFile cloudFile = new CloudFile();
                                cloudFile.setFileName(fileInfo.getFileName());
                                cloudFile.setFileId(fileInfo.getFileId());
                                cloudFile.setFileSize(fileInfo.getFileSize());
                                cloudFile.setUpdateTime(fileInfo.getUpdateTime());
                                cloudFile.setPossessType(category.toString());
                                cloudFile.setDirType(dirType.toString());
                                cloudFile.setOrgId(orgInfo.getOrgId());
                                listAdd.add(cloudFile);
                            }
                        }
                        if (delList != null && delList.size() > 0) {
                            for (CloudFileInfo fileInfo : delList) {
                                CloudFile cloudFile = new CloudFile();
                                cloudFile.setFileName(fileInfo.getFileName());
                                cloudFile.setFileId(fileInfo.getFileId());
                                cloudFile.setFileSize(fileInfo.getFileSize());
                                cloudFile.setUpdateTime(fileInfo.getUpdateTime());
                                cloudFile.setOrgId(orgInfo.getOrgId());
                                cloudFile.setDirType(dirType.toString());
                                listDel.add(cloudFile);

                                // Every entry in cloudFiles with the deleted id is removed through
                                // the iterator, which avoids a ConcurrentModificationException
                                // during the scan.
                                for (Iterator<CloudFile> iterator = cloudFiles.listIterator(); iterator.hasNext(); ) {
                                    CloudFile file = iterator.next();
                                    if (cloudFile.getFileId().equals(file.getFileId()))
                                        iterator.remove();
                                }
                            }
                        }
                        // The database and the in-memory list are both updated: deleted rows go,
                        // new ones are added, and the list is re-sorted newest first before the
                        // refresh is posted.
                        cloudFileDao.addFiles(listAdd);
                        cloudFileDao.deleteFiles(listDel);
                        cloudFiles.addAll(listAdd);
                        sortCloudFileList(cloudFiles);
                        msg.what = HANDLER_GET_SUCCESS;
                        mBaseHandler.sendMessage(msg);
                    }

                } else {
                    msg.what = HANDLER_GET_FAIL;
                    mBaseHandler.sendMessage(msg);
                }

            }
        });
    }
    /**
     * Sorts in place by updateTime, newest first; a null or empty list is left alone.
     */
    private void sortCloudFileList(List<CloudFile> cloudFiles) {
        if (null == cloudFiles || cloudFiles.size() == 0)
            return;
        // A raw Comparator, so entries are cast to CloudFile before comparing.
        Collections.sort(cloudFiles, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByUpdateTimeDesc((CloudFile) o1, (CloudFile) o2);
            }

            /**
             * 根据更新时间降序排列
             */
            public int compareByUpdateTimeDesc(CloudFile f1, CloudFile f2) {
                Date dateTime = ParseUtils.parseDate(f1.getUpdateTime());
                Date dateTime2 = ParseUtils.parseDate(f2.getUpdateTime());
                // Reversed operands give descending order: if f1 was updated earlier than f2,
                // dateTime2.compareTo(dateTime) is positive and f2 sorts first.
                return dateTime2.compareTo(dateTime);
            }
        });

    }

    /**
     * 处理右侧导航按钮点击，切换编辑状态
     */
    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();

        // Toggles between view (0) and selection (1). Entering selection relabels the button to
        // cancel and shows the action bar; leaving hides the bar.
        switch (isEdit) {
            case 0:
                isEdit = 1;
                showRightNavaBtn(getString(R.string.cancel));
                showBottomFunction();
                break;
            case 1:
                isEdit = 0;
                showRightNavaBtn(getString(R.string.edit));
                view_bottom_function.setVisibility(View.GONE);
                break;

        }

        adapter.setMode(isEdit);//切换checkbox的模式
    }

    @Override
    public void onClick(View v) {

        // One FileManager is shared by all branches, including the dialog callbacks that capture
        // it.
        final FileManager fileManager = new FileManager();
        switch (v.getId()) {

            case R.id.ll_search:
                Intent intent = new Intent();
                intent.setClass(mContext, SearchCloudFileActivity.class);
                intent.putExtra("file_type", dirType.toString());
                intent.putExtra("file_category", category.toString());
                // The search screen gets the same directory and category, plus org_info only for
                // the org directory types.
                if (dirType == FileManager.DirType.orgFile||dirType == FileManager.DirType.orgOfficeFile ||dirType == FileManager.DirType.orgOther) {
                    intent.putExtra("org_info", orgInfo);
                }
                startActivity(intent);

                AppUtil.getStatusBarHeight(mContext);
                break;
            case R.id.btn_ok:
                if (type == 0) {//如果是选择文件直接转发给联系人

                    // Each selected file is moved into the pub im directory. On success a
                    // move-action URL is assembled and posted as HANDLER_SEND_SUCCESS, whose
                    // handler sends it to the chat. A failed move posts HANDLER_MOVE_FAIL, which
                    // does not decrement checkNum.
                    for (final CloudFile cloudFile : selectFileList
                            ) {
                        fileManager.moveFile(MainApplication.currentPerson.getProfileId() + "", category, dirType, FileManager.Category.pub, FileManager.DirType.im, GeneralManager.getFileServer2(), cloudFile.getFileName(), cloudFile.getFileId(), new FileManager.OperationCallback() {
                            @Override
                            public void onResult(boolean success, String message, FileResult result) {
                                if (!success) {
                                    Message failMsg = new Message();
                                    failMsg.what = HANDLER_MOVE_FAIL;
                                    mBaseHandler.sendMessage(failMsg);
                                    return;
                                }
                                FileMsg fileMsg = new FileMsg();
                                fileMsg.setFileName(cloudFile.getFileName());
                                fileMsg.setFileSize(cloudFile.getFileSize());
                                String url = GeneralManager.getFileServer2() + "/" + FileManager.Action.move.toString() + "?";
                                // token, the MD5 of the profile id, is added only when the source
                                // directory is not im, workline or avatar. The file name is
                                // percent-encoded with Uri.encode, and the file id is appended as
                                // is.
                                if (dirType == FileManager.DirType.im || dirType == FileManager.DirType.workline || dirType == FileManager.DirType.avatar) {
                                    url += "&category=" + category.toString();
                                } else {
                                    url += "token="+ Md5Utils.stringMd5(MainApplication.currentPerson.getProfileId() + "") + "&category=" + category.toString();
                                }
                                url += "&type=" + String.valueOf(dirType) + "&fileName=" + Uri.encode(cloudFile.getFileName()) + "&fileId=" + cloudFile.getFileId();
                                fileMsg.setFileUrl(url);
                                Message msg = new Message();
                                msg.what = HANDLER_SEND_SUCCESS;
                                msg.obj = fileMsg;
                                mBaseHandler.sendMessage(msg);
                            }
                        });

                    }
                }

                break;
            case R.id.tv_save_cloud:
                // Each of the four dialog buttons moves every selected file into the matching
                // private directory (doc, pic, imp or other) and reports through
                // OperateResultCallback.
                DialogUtils.showCloudDialog(mContext,
                        dirType.toString(),
                        getString(R.string.document),
                        getString(R.string.picture),
                        getString(R.string.import_file),
                        getString(R.string.other),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                for (CloudFile CF : selectFileList
                                        ) {
                                    fileManager.moveFile(MainApplication.currentPerson.getProfileId() + "", category, dirType, FileManager.Category.pri, FileManager.DirType.doc, GeneralManager.getFileServer2(), CF.getFileName(), CF.getFileId(), new OperateResultCallback());
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                for (CloudFile CF : selectFileList
                                        ) {
                                    fileManager.moveFile(MainApplication.currentPerson.getProfileId() + "", category, dirType, FileManager.Category.pri, FileManager.DirType.pic, GeneralManager.getFileServer2(), CF.getFileName(), CF.getFileId(), new OperateResultCallback());
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                for (CloudFile CF : selectFileList
                                        ) {
                                    fileManager.moveFile(MainApplication.currentPerson.getProfileId() + "", category, dirType, FileManager.Category.pri, FileManager.DirType.imp, GeneralManager.getFileServer2(), CF.getFileName(), CF.getFileId(), new OperateResultCallback());
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                for (CloudFile CF : selectFileList
                                        ) {
                                    fileManager.moveFile(MainApplication.currentPerson.getProfileId() + "", category, dirType, FileManager.Category.pri, FileManager.DirType.other, GeneralManager.getFileServer2(), CF.getFileName(), CF.getFileId(), new OperateResultCallback());
                                }
                            }
                        });
                break;
            case R.id.tv_share_work_circle:
                // This action only shows the function_developing toast.
                mToast.show(getString(R.string.function_developing));
                break;
            case R.id.tv_forward:

                // transmitFile returns a URL for each file. It is wrapped in a CDATA section so
                // characters such as & stay literal once the FileMsg is serialized to XML.
                // Failures post nothing, so checkNum is not decremented for them.
                for (final CloudFile cloudFile : selectFileList
                        ) {

                    fileManager.transmitFile(MainApplication.currentPerson.getProfileId() + "", category, dirType, GeneralManager.getFileServer2(), cloudFile
                            .getFileName(), cloudFile.getFileId(), new FileManager.OperationCallback() {
                        @Override
                        public void onResult(boolean success, String message, FileResult result) {
                            if (success) {
                                FileOperateResult result1 = (FileOperateResult) result;
                                FileMsg fileMsg = new FileMsg();
                                fileMsg.setFileName(cloudFile.getFileName());
                                fileMsg.setFileSize(cloudFile.getFileSize());
                                fileMsg.setFileUrl("<![CDATA[" + result1.getUrl().toString() + "]]>");
                                Message msg = new Message();
                                msg.what = HANDLER_SEND_SUCCESS;
                                msg.obj = fileMsg;
                                mBaseHandler.sendMessage(msg);
                            }

                        }
                    });
                }
                break;
            case R.id.tv_del:
                // After confirmation, one delete request is sent per selected file. A failure
                // carries its CloudFile so the handler can drop it from the selection.
                DialogUtils.showDeleteFileDialog(mContext, getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (final CloudFile cloudFile : selectFileList
                                        ) {
                                    fileManager.deleteFile(MainApplication.currentPerson.getProfileId() + "", category, dirType, GeneralManager.getFileServer2(), cloudFile.getFileName(), cloudFile.getFileId(), new FileManager.OperationCallback() {
                                        @Override
                                        public void onResult(boolean success, String message, FileResult result) {
                                            Message msg = new Message();
                                            if (success) {
                                                msg.what = HANDLER_DEL_SUCCESS;
                                                msg.obj = message;
                                                mBaseHandler.sendMessage(msg);
                                            } else {
                                                msg.what = HANDLER_DEL_FAIL;
                                                msg.obj = cloudFile;
                                                mBaseHandler.sendMessage(msg);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                break;
            default:
                break;
        }

    }

    //组装消息体
    private ChatMsg sendNewMsg(Object msgObject) {
        // Builds a file ChatMsg without sending it, for the forward screen. The conversation id is
        // the user's JID plus '/', so fromUser is the part before the first '/' and toUser the
        // part after it.
        final ChatMsg chatMsg = new ChatMsg();

        String conversationId = GeneralManager.getUserJid2() + "/";
        String jid = conversationId.substring(0, conversationId.indexOf("/"));

        chatMsg.setToUser(conversationId.substring(conversationId.indexOf("/") + 1, conversationId.length()));
        chatMsg.setFromUser(jid);
        chatMsg.setConversationId(conversationId);
        chatMsg.setSequence(0L);
        chatMsg.setSndRcvState(ChatMsg.SND_RCV_ING);
        chatMsg.setDate(new Date());
        chatMsg.setMsgType(org.jivesoftware.smack.packet.Message.Type.chat.toString());
        chatMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
        // The packet id comes from Smack's StanzaIdUtil here, while the sending overload uses
        // AppUtil.generateUuid.
        final String packie_id = StanzaIdUtil
                .newStanzaId();
        chatMsg.setPacketId(packie_id);
        chatMsg.setType(ChatMsg.MSG_TYPE_FILE);
        chatMsg.setMsgObject(msgObject);
        // The content field holds the message object serialized to XML with the bean class that
        // MsgBeanMapList returns for 3.
        String conten = XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(3), msgObject);
        chatMsg.setContent(conten);
        if (msgObject instanceof TextPicAtMsg) {//检查是否有@消息
            TextPicAtMsg textPicAtMsg = (TextPicAtMsg) msgObject;
            for (TextPicAtMsg.Section section : textPicAtMsg.getSections()
                    ) {
                if (section.getType() == 2) {
                    chatMsg.setIsHasAt(true);
                    break;
                }
            }
        }
        return chatMsg;
    }

    //组装消息体后发送消息
    private void sendNewMsg(String conversationId, Object msgObject) {
        // Builds the same kind of file ChatMsg for an existing conversation and sends it at once.
        // conversationId must contain '/', because substring with an indexOf result of -1 would
        // throw.
        final ChatMsg chatMsg = new ChatMsg();
        String jid = conversationId.substring(0, conversationId.indexOf("/"));

        chatMsg.setToUser(conversationId.substring(conversationId.indexOf("/") + 1, conversationId.length()));
        chatMsg.setFromUser(jid);
        chatMsg.setConversationId(conversationId);
        chatMsg.setSequence(0L);
        chatMsg.setSndRcvState(ChatMsg.SND_RCV_ING);
        chatMsg.setDate(new Date());
        chatMsg.setMsgType(org.jivesoftware.smack.packet.Message.Type.chat.toString());
        chatMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
        final String packie_id = AppUtil
                .generateUuid();
        chatMsg.setPacketId(packie_id);
        chatMsg.setType(ChatMsg.MSG_TYPE_FILE);
        chatMsg.setMsgObject(msgObject);
        String conten = XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(3), msgObject);
        chatMsg.setContent(conten);
        if (msgObject instanceof TextPicAtMsg) {//检查是否有@消息
            TextPicAtMsg textPicAtMsg = (TextPicAtMsg) msgObject;
            for (TextPicAtMsg.Section section : textPicAtMsg.getSections()
                    ) {
                if (section.getType() == 2) {
                    chatMsg.setIsHasAt(true);
                    break;
                }
            }
        }
        //发送文件消息
        ChatMsgUtil.sendChatMsg(this, chatMsg, false);
    }


    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);

        switch (msg.what) {
            case HANDLER_GET_SUCCESS:
                // The mode setup from initData is repeated here because an empty cache skipped it
                // there. setFiles then hands the merged list to the adapter.
                if (cloudFiles.size() > 0) {
                    tv_no_file.setVisibility(View.GONE);
                    receivedFileLV.setVisibility(View.VISIBLE);
                    if (type == 0) {
                        initFileChoose();
                    } else if (type == 1) {
                        initFileEdit();
                    }
                    adapter.setFiles(cloudFiles, isEdit);
                } else {
                    tv_no_file.setVisibility(View.VISIBLE);
                    receivedFileLV.setVisibility(View.GONE);
                }
                break;
            case HANDLER_GET_FAIL:
                mToast.show(getResources().getString(R.string.search_fail));
                break;
            // Any successful move clears the whole selection and its counters. With several files,
            // the first success resets the screen and later ones repeat the reset.
            case HANDLER_MOVE_SUCCESS:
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
            case HANDLER_MOVE_FAIL:
                mToast.show(getResources().getString(R.string.operate_fail));
                break;
            case HANDLER_DEL_SUCCESS:
                // Each delete result counts down checkNum, and only the last one removes the
                // still-selected files from the database and the visible list. With 3 selected and
                // one failure, the failed file leaves selectFileList, and after three decrements
                // the two deleted files are removed while the failed one stays listed.
                checkNum--;
                if (checkNum == 0) {
                    mToast.show(getResources().getString(R.string.operate_success));
                    try {
                        CloudFileDaoImp.getInstance(mContext).deleteFiles(selectFileList);
                        adapter.initCheckStates();
                        cloudFiles.removeAll(selectFileList);
                        selectFileList.clear();
                        adapter.notifyDataSetInvalidated();
                    } catch (UnloginException e) {
                        e.printStackTrace();
                    } catch (AccountException e) {
                        e.printStackTrace();
                    }
                    if (selectFileList.size() == 0) {
                        setFileEditStatus();
                    }
                    // If the directory is now empty, selection ends and the action bar is hidden.
                    if(cloudFiles.size() == 0){
                        initFileEdit();
                        setFileEditStatus();
                        view_bottom_function.setVisibility(View.GONE);
                    }
                }

                break;
            case HANDLER_DEL_FAIL:
                // Removing the failed file keeps it in cloudFiles, and the reposted DEL_SUCCESS
                // keeps the countdown moving.
                selectFileList.remove(msg.obj);
                mToast.show(getResources().getString(R.string.operate_fail));
                Message doneMsg = new Message();
                doneMsg.what = HANDLER_DEL_SUCCESS;
                mBaseHandler.sendMessage(doneMsg);
                break;
            case HANDLER_SEND_SUCCESS:
                // One decrement per ready FileMsg.
                checkNum--;
                // Chooser: each message goes straight into the chat from the intent, and after the
                // last one ChatActivity is opened and this screen finishes.
                if (type == 0) {//从聊天界面进入
                    if (checkNum >= 0) {
                        FileMsg f = (FileMsg) msg.obj;
                        sendNewMsg(chatEntity.getConversationId(), f);
                    }
                    if (checkNum == 0) {//选完文件返回聊天界面
                        Intent intent = new Intent();
                        intent.putExtra("type_chat", 0);
                        intent.putExtra("chat_data", chatEntity);
                        intent.setClass(mContext, ChatActivity.class);
                        startActivity(intent);
                        AppUtil.getStatusBarHeight(mContext);
                        mContext.finish();
                    }
                } else {
                    // Forward: messages are collected without sending and handed together to
                    // ForwardSelectActivity once all have arrived.
                    if (checkNum >= 0) {
                        FileMsg f = (FileMsg) msg.obj;
                        ChatMsg cm = sendNewMsg(f);
                        chatmsgList.add(cm);
                    }
                    if (checkNum == 0) {
                        Intent intent = new Intent(this, ForwardSelectActivity.class);
                        intent.putExtra("type_file", 5);
                        intent.putExtra("chat_msg_data", (Serializable) chatmsgList);
                        startActivity(intent);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shared callback for save-to-cloud moves. It maps the result to HANDLER_MOVE_SUCCESS or
     * HANDLER_MOVE_FAIL and attaches the server message.
     */
    class OperateResultCallback implements FileManager.OperationCallback {

        @Override
        public void onResult(boolean success, String message, FileResult result) {
            Message msg = new Message();
            if (success) {
                msg.what = HANDLER_MOVE_SUCCESS;
                msg.obj = message;
                mBaseHandler.sendMessage(msg);
            } else {
                msg.what = HANDLER_MOVE_FAIL;
                msg.obj = message;
                mBaseHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 2001 is the request code used when a file is opened from the list.
                case 2001:
                    //进来重新加载文件
                    loadCloudFiles();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check-state map is reached through a static accessor on CloudFileAdapter2, so it is
        // cleared when this screen goes away.
        adapter.clearCheckStates();
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        // The back button leaves with the slide-left transition.
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//重写返回方法，使得此返回方法效果和上面返回按钮的一样
        // Only the first back event finishes the screen; repeats from a held key are ignored.
        // Returning false reports the event as not consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {

            finish();
            AppUtil.transitionSlideLeft(this);
        }
        return false;
    }


}
