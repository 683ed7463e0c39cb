/*
 * Lists the locally stored received files and lets the user open one, or select several to send,
 * forward, share, delete or upload to the cloud drive. On creation the file records are read from
 * LocalFileDaoImp, records whose path no longer exists on disk are deleted, and the
 * "file_entrance" extra (operType) picks one of three modes: 0 picks files for an IM conversation,
 * 2 picks attachments for the work circle, and 1 is file management with an Edit toggle. Row taps
 * go through the adapter's item listener, which keeps checkNum, checkFileSize, checkFileSize_local
 * and selectFileList in step with the adapter's selection map; the button handlers in onClick then
 * read selectFileList. Transfer callbacks match a task to rows by file name plus size and post row
 * indexes to mBaseHandler, whose handleBaseMessage updates row progress and, for sends, counts
 * down willUploadNum before moving to the chat or forward screen.
 */
package com.alverio.school.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.protocol.File.transfer.FileTaskInfo;
import com.alverio.school.protocol.File.transfer.TransferManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.receiver.NetStatusNoticeReceiver;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.FileSelectionUtil;
import com.alverio.school.util.FileUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.adapter.LocalFileAdapter;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;
import com.torvodex.umtv.simplexmpp.db.impl.LocalFileDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FileMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;

/**
 * Extends BaseActivity, which supplies titleText, mToast, mBaseHandler and the transfer callbacks
 * overridden below.
 */
public class ReceivedFileActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Handled synchronously: onClick calls handleBaseMessage directly with this code once per
	 * built chat message, not through mBaseHandler.
	 */
	private static final int HANDLER_SEND_SUCCESS = 1006;
	private ListView receivedFileLV;
	private LocalFileAdapter adapter;
	/**
	 * Rows shown by the adapter. This list is passed to the LocalFileAdapter constructor and is
	 * only filled, cleared or trimmed in place, never reassigned, with the adapter notified after
	 * changes. Transfer callbacks use its indexes as row positions.
	 */
	private List<LocalFile> localFiles = new ArrayList<>();
	/**
	 * Files chosen for the work circle: seeded from FileManageActivity.choice_file_local in mode
	 * 2, trimmed when a preselected file is unchecked, extended with selectFileList on confirm,
	 * and rebuilt from scratch when sharing.
	 */
	private List<LocalFile> choice_file_local = new ArrayList<>();
	private TextView tv_total_size;

	/**
	 * Modes 0 and 2 set it to 1 at load, so every tap toggles a checkbox; mode 1 starts at 0 and
	 * HandleRightNavBtn flips it.
	 */
	private int isEdit = 0;// 是否是编辑模式：0：编辑；1：变成取消
	/**
	 * Read from the "file_entrance" extra, defaulting to 1. As the item listener's comments state,
	 * 0 is IM file choice, 2 is work-circle choice and 1 is file management.
	 */
	private int operType = 1;
	private RelativeLayout rl_bottom;
	private RelativeLayout ll_bottom_add;
	private FileManager.DirType dirType;
	private NetStatusNoticeReceiver netStatusNoticeReceiver;
	/**
	 * Message codes for mBaseHandler. The download codes are chars, which widen to int when stored
	 * in message.what and when used as case labels in handleBaseMessage; the upload codes are
	 * ints.
	 */
	private final char SHOW_TOAST_DOWNLOAD_FAIL = 0x01;
	private final char SHOW_DOWNLOAD_PROGRESS = 0x02;
	private final char SHOW_DOWNLOAD_SUCCESS = 0x03;
	private final char SHOW_DOWNLOAD_BEGING = 0x04;
	private final int SHOW_UPLOAD_BEGING = 10000;
	private final int SHOW_UPLOADING = 10001;
	private final int SHOW_UPLOAD_FAIL = 10002;
	private final int SHOW_UPLOAD_SUCCESS = 10003;
	private TextView tv_save_cloud;// 保存到云盘
	private TextView tv_share_work_circle;// 分享到工作圈

	private TextView tv_forward;// 转发
	private TextView tv_del;// 删除
	private TextView tv_no_file;
	private LinearLayout ll_search;
	/**
	 * In mode 2 it also includes the cloud and local files preselected on FileManageActivity.
	 */
	private int checkNum = 0;// 选中文件的个数
	/**
	 * Countdown of chat messages still to be collected by handleBaseMessage before leaving the
	 * screen; it is set from checkNum when sending or forwarding.
	 */
	private int willUploadNum = 0;//上传的文件个数
	private Button btn_ok;// 发送按钮
	/**
	 * Total bytes of the current selection, with cloud files included in mode 2.
	 * checkFileSize_local counts only local files and is the value tested against the 50 MB IM
	 * limit.
	 */
	private long checkFileSize = 0;
	private long checkFileSize_local = 0;
	private ChatEntity chatEntity;
	private FrameLayout view_bottom_function;
	/**
	 * Each selected file is stored as a one-entry map from the LocalFile to its row view.
	 * List.remove compares maps by their entries, so a fresh map built on uncheck removes the
	 * earlier one only when both the key and the view are equal.
	 */
	private List<Map<LocalFile, View>> selectFileList = new ArrayList<Map<LocalFile, View>>();
	/**
	 * Chat messages gathered for the send or forward hand-off; cleared at the start of each
	 * forward.
	 */
	private List<ChatMsg> chatmsgList = new ArrayList<ChatMsg>();
	private LocalFileDaoImp localFileDaoImp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_list);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initView();
		MainApplication.addActivity(this);
	}

	/**
	 * Binds the views, hides the bottom bar until a mode turns it on and wires every clickable to
	 * onClick. It must run before initData, because initData and the mode setup use these views.
	 */
	private void initView() {
		initBaseView();
		titleText.setText(R.string.already_received_files);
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

		rl_bottom.setVisibility(View.GONE);
		ll_search.setOnClickListener(this);

		btn_ok.setOnClickListener(this);
		tv_save_cloud.setOnClickListener(this);
		tv_share_work_circle.setOnClickListener(this);
		tv_forward.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		initData();
	}

	/**
	 * 注册广播
	 */
	@Override protected void registerReceivers() {
		// Creates the network-status receiver once and registers it for
		// AppUtils.ACTION_NET_STATUS. On each broadcast the adapter is set on the list again,
		// which makes the ListView rebuild its rows, and the adapter is then notified.
		super.registerReceivers();
		if (netStatusNoticeReceiver == null) {
			netStatusNoticeReceiver = new NetStatusNoticeReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					if (localFiles != null && adapter != null) {
						receivedFileLV.setAdapter(adapter);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			};
		}
		registerReceiver(netStatusNoticeReceiver,new IntentFilter(AppUtils.ACTION_NET_STATUS));
	}

	/**
	 * 注销广播
	 */
	@Override protected void unregisterReceivers() {
		super.unregisterReceivers();
		// Nulling the receiver after unregistering makes a later registerReceivers call create a
		// new one.
		if (netStatusNoticeReceiver != null) {
			unregisterReceiver(netStatusNoticeReceiver);
			netStatusNoticeReceiver = null;
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		try {
			// If the account is not logged in or is invalid, the exception is only printed and
			// localFileDaoImp stays unset.
			localFileDaoImp = LocalFileDaoImp.getInstance(mContext);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}

		// The two extras select the mode: file_entrance sets operType (default 1), and file_type
		// is parsed by FileManager.DirType.fromString.
		operType = getIntent().getIntExtra("file_entrance", 1);
		dirType = FileManager.DirType.fromString(getIntent()
				.getStringExtra("file_type"));
		// The adapter starts with isEdit at 0; loadLocalFiles later passes the mode's value
		// through setEditMode.
		adapter = new LocalFileAdapter(this, localFiles, isEdit);
		receivedFileLV.setAdapter(adapter);
		adapter.setItemActionListener(new LocalFileAdapter.FileActionListener() {
			@Override
			public void onItemAction(View itemView, View operView,
					final int positon) {
				// Outside edit mode a tap opens FileActivity for that file with request code 2000;
				// case 2000 of onActivityResult handles a deletion done there.
				if (isEdit == 0) {
					Intent intent = new Intent(mContext, FileActivity.class);
					intent.putExtra("task_type",
							FileManager.TaskType.filemanage.toString());
					intent.putExtra("task_local_file",
							(LocalFile) adapter.getItem(positon));
					mContext.startActivityForResult(intent, 2000);
					AppUtil.transitionSlide(mContext);
					MainApplication.addActivity(ReceivedFileActivity.this);
				} else if (isEdit == 1) {// 取消
					// In selection mode the tap is forwarded to the checkbox, so isChecked below
					// already holds the new state, and the adapter's selection map records that
					// state by position.
					CheckBox checkBox = (CheckBox) operView;
					checkBox.performClick();
					LocalFileAdapter.getSelectionMap().put(positon,
							((CheckBox) operView).isChecked());
					// The checkbox tag is read as the row's LocalFile, and the map built next
					// pairs it with the tapped row view.
					final LocalFile localFile = (LocalFile) operView.getTag();
					
					final Map<LocalFile, View> selectFileMap = new HashMap<LocalFile, View>();
					selectFileMap.put(localFile, itemView);
					if (operType == 0) {
						/** IM,文件选择,只能选择五个附件 */
						if (checkNum >= 5) {
							// IM choice is capped at five files. With five selected, a tap that
							// checks a sixth shows a toast, while a tap that unchecks one of the
							// five lowers the count and the size. In both cases the checkbox ends
							// unchecked and the handler returns.
							if (checkBox.isChecked()) {
								mToast.show(getResources().getString(R.string.select_file_max_num));
							} else {
								checkNum--;
								selectFileList.remove(selectFileMap);
								checkFileSize -= localFile.getFileSize();
								btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");
								tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
							}
							LocalFileAdapter.getSelectionMap().put(positon,false);
							checkBox.setChecked(false);
							return;
						}
						if (checkBox.isChecked()) {// 添加数
							// Both totals grow first and are rolled back if the local total passes
							// 50 * 1024 * 1024 = 52,428,800 bytes. For example, 30 MB already
							// chosen plus a 25 MB file gives 55 MB, so the file is refused and the
							// totals return to 30 MB.
							checkFileSize_local += localFile.getFileSize();
							checkFileSize += localFile.getFileSize();
							if (checkFileSize_local > 50 * 1024 * 1024) {
								LocalFileAdapter.getSelectionMap().put(
										positon, checkBox.isChecked());
								mToast.show(getResources().getString(
										R.string.select_file_max_size));
								checkFileSize_local -= localFile
										.getFileSize();
								checkFileSize -= localFile.getFileSize();
								LocalFileAdapter.getSelectionMap().put(
										positon, false);
								checkBox.setChecked(false);
								return;
							}
							selectFileList.add(selectFileMap);
							checkNum++;
						} else {// 删除总数
							// On uncheck the list entry, the size and the count are all lowered;
							// for the workline directory the file is also dropped from
							// choice_file_local.
							selectFileList.remove(selectFileMap);
							checkFileSize -= localFile.getFileSize();
							checkFileSize_local -= localFile
									.getFileSize();
							checkNum--;
							if (dirType == FileManager.DirType.workline) {
								choice_file_local.remove(localFile);
							}
						}
						// When nothing is left selected, initFileChoose resets the bottom bar to
						// its disabled look. Otherwise the bar is enabled and the send button
						// shows the count, e.g. three files show "(3)" after the send label.
						if (checkNum <= 0) {
							initFileChoose();// 初始化
						} else {
							setFileChooseStatus();// 设置按钮状态
							if (checkNum > 0) {
								btn_ok.setEnabled(true);
								btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");
								tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
							} else {
								btn_ok.setEnabled(false);
								btn_ok.setText(getResources().getString(R.string.send_notice));
							}
						}
					} else if (operType == 2) {
						/** 工作圈，只能选择五个附件 */
						if (checkNum >= 5) {
							// The work-circle cap of five counts the preselected cloud and local
							// files as well. Here the adapter is also refreshed so the forced
							// uncheck shows at once.
							if (checkBox.isChecked()) {
								mToast.show(getResources().getString(R.string.select_file_max_num));
							} else {
								checkNum--;
								selectFileList.remove(selectFileMap);
								checkFileSize -= localFile.getFileSize();
								btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");
								tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
							}
							LocalFileAdapter.getSelectionMap().put(positon,false);
							checkBox.setChecked(false);
							adapter.notifyDataSetChanged();
							return;
						}
						if (checkBox.isChecked()) {
							// The work-circle limit is 100 * 1024 * 1024 = 104,857,600 bytes
							// across all chosen files, cloud ones included, because
							// initWorkLineChoose seeded checkFileSize with their sizes.
							checkFileSize += localFile.getFileSize();
							if (checkFileSize > 100 * 1024 * 1024) {
								LocalFileAdapter.getSelectionMap().put(positon, checkBox.isChecked());
								mToast.show(getResources().getString(R.string.select_file_toworkline_max_size));
								checkFileSize -= localFile.getFileSize();
								LocalFileAdapter.getSelectionMap().put(positon, false);
								checkBox.setChecked(false);
								return;
							}
							selectFileList.add(selectFileMap);
							checkNum++;
						} else if (!checkBox.isChecked()) {
							LogUtils.logInfo("testtt", "checkBox.isChecked()==fasle");
							if (operType == 2) {
								// A file preselected on FileManageActivity is not in
								// selectFileList, so it is found by its id plus LOCAL_TYPE key and
								// removed from choice_file_local by index. A file chosen on this
								// screen is removed from selectFileList instead.
								String sendFileKey = localFile.getId() + WorklineEditOrSendActivity.FileBean.LOCAL_TYPE;
								if (FileSelectionUtil.containsFileKey(sendFileKey,FileManageActivity.choice_file_cloud, FileManageActivity.choice_file_local, true)) {// 第一次选择的有该数据
									if (localFile instanceof LocalFile) {
										int location = -1;
										for (int i = 0; i < choice_file_local.size(); i++) {
											LocalFile file_local = choice_file_local.get(i);
											String fileKey = file_local.getId() + WorklineEditOrSendActivity.FileBean.LOCAL_TYPE;
											if (TextUtils.equals(sendFileKey,fileKey)) {
												location = i;
												break;
											}
										}
										if (location > -1) {
											choice_file_local.remove(location);// 删除第一次输入的数据
										}
									}
								} else {
									selectFileList.remove(selectFileMap);
								}
							}
							// The counters drop in both cases, so a preselected file unchecked
							// here also frees its slot and its size.
							checkFileSize_local -= localFile.getFileSize();
							checkFileSize -= localFile.getFileSize();
							checkNum--;
						}
						if (checkNum <= 0) {
							initFileChoose();// 初始化
						} else {
							setFileChooseStatus();// 设置按钮状态
							if (checkNum > 0) {
								btn_ok.setEnabled(true);
								btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");
								tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
							} else {
								btn_ok.setEnabled(false);
								btn_ok.setText(getResources().getString(R.string.send_notice));
							}
						}
					} else if (operType == 1) {
						/** 附件管理，选择大小不能大于1024M */
						if (checkNum >= 100) {
							// File management allows up to 100 files. When the cap is hit, a check
							// is refused with a toast, and an uncheck lowers the count and updates
							// the title.
							if (checkBox.isChecked()) {
								mToast.show(getResources().getString(R.string.select_file_max_num));
							} else {
								checkNum--;
								selectFileList.remove(selectFileMap);
								checkFileSize -= localFile.getFileSize();
								titleText.setText(String.format(mContext.getString(R.string.already_select_files),checkNum));
							}
							LocalFileAdapter.getSelectionMap().put(positon,false);
							return;
						}
						// 编辑模式
						if (checkBox.isChecked()) {// 添加数
							// The management limit is 1024 * 1024 * 1024 = 1,073,741,824 bytes,
							// which still fits in an int before it is compared with the long
							// total.
							checkFileSize += localFile.getFileSize();
							if (checkFileSize > 1024 * 1024 * 1024) {
								LocalFileAdapter.getSelectionMap().put(
										positon, false);
								mToast.show(getResources().getString(
										R.string.select_file_max_size));
								checkFileSize -= localFile.getFileSize();
								return;
							}
							selectFileList.add(selectFileMap);
							checkNum++;
						} else {
							selectFileList.remove(selectFileMap);
							checkFileSize -= localFile.getFileSize();
							checkNum--;
						}
						// Share and forward are greyed once more than five files are chosen. For
						// example, the sixth check greys them, and unchecking back to five
						// restores them.
						if (checkNum > 5) {
							grayShareAndForward();
						} else {
							normalShareAndForward();
						}
						// At zero, setFileEditStatus keeps the bar visible but disabled; otherwise
						// showBottomFunction enables every action.
						if (checkNum <= 0) {
							setFileEditStatus();
						} else {
							showBottomFunction();
						}
						titleText.setText(String.format(mContext
								.getString(R.string.already_select_files),
								checkNum));
					}
				}
			}
		});
		loadLocalFiles();
	}

	/**获取本地文件*/
	private void loadLocalFiles() {
		// Records with missing files are pruned before display. The rows are appended to the list
		// rather than replacing it, so this runs once, from initData.
		List<LocalFile> localFiles_check = checkFileExsists(localFileDaoImp.getAllFilesList());
		if (localFiles_check != null && localFiles_check.size() > 0) {
			localFiles.addAll(localFiles_check);
		}
		// The mode setup runs only when at least one file exists. With an empty list, isEdit stays
		// 0 and the bottom bar stays hidden as initView left it.
		if (localFiles != null && localFiles.size() > 0) {
			tv_no_file.setVisibility(View.GONE);
			receivedFileLV.setVisibility(View.VISIBLE);
			if (operType == 0) {
				initFileChoose();
				if (dirType == FileManager.DirType.im) {
					// Only IM choice reads the target conversation, which sendNewMsg(ChatEntity,
					// ...) needs when the send button is pressed.
					chatEntity = (ChatEntity) getIntent().getSerializableExtra("file_choose_chatentity");
				}
			} else if (operType == 2) {
				initWorkLineChoose();
			} else if (operType == 1) {
				initFileEdit();
			}
			adapter.setEditMode(isEdit);
		}
	}

	/**
	 * Returns null for a null or empty input. Otherwise it splits the records by whether
	 * File.exists is true for their local path, deletes the missing ones from the database in one
	 * batch, and returns the rest in order. For example, three records with one path gone return
	 * two and delete one.
	 */
	private List<LocalFile> checkFileExsists(List<LocalFile> localFilesLists) {
		if (localFilesLists == null || localFilesLists.size() == 0) {
			return null;
		}
		List<LocalFile> localFiles_del = new ArrayList<>();
		List<LocalFile> localFiles_check = new ArrayList<>();
		boolean isExist = true;
		for (LocalFile f : localFilesLists) {
			isExist = new File(f.getLoaclPath()).exists();
			if (isExist) {
				localFiles_check.add(f);
			} else {
				localFiles_del.add(f);
			}
		}
		if (localFiles_del.size() > 0) {
			localFileDaoImp.deleteFiles(localFiles_del);
		}
		return localFiles_check;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) private void grayShareAndForward() {
		// Alpha 0.3 dims both actions, and disabling them together with setClickable(false) keeps
		// taps from reaching onClick.
		tv_share_work_circle.setAlpha(0.3f);
		tv_share_work_circle.setEnabled(false);
		tv_share_work_circle.setClickable(false);
		tv_forward.setAlpha(0.3f);
		tv_forward.setEnabled(false);
		tv_forward.setClickable(false);
	}

	/**
	 * Reverses grayShareAndForward: full alpha, and taps are allowed again.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) private void normalShareAndForward() {
		tv_share_work_circle.setAlpha(1f);
		tv_share_work_circle.setEnabled(true);
		tv_share_work_circle.setClickable(true);
		tv_forward.setAlpha(1f);
		tv_forward.setEnabled(true);
		tv_forward.setClickable(true);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) private void initFileChoose() {
		// Enters selection mode for IM choice and shows the add bar dimmed and disabled, with the
		// send label carrying no count. It is also called whenever the count falls to zero.
		isEdit = 1;
		rl_bottom.setVisibility(View.VISIBLE);
		ll_bottom_add.setVisibility(View.VISIBLE);
		ll_bottom_add.setAlpha(0.3f);
		ll_bottom_add.setEnabled(false);
		btn_ok.setText(getResources().getString(R.string.send_notice));
		tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
	}

	private void initWorkLineChoose() { // 初始化
		// Sets up the work circle. The selection already made on FileManageActivity is copied in,
		// counted and summed so that the caps and the send label include it. Rows whose fileId
		// matches a preselected local file are marked checked.
		isEdit = 1;
		btn_ok.setEnabled(false);
		btn_ok.setText(getResources().getString(R.string.send_notice));
		choice_file_local.addAll(FileManageActivity.choice_file_local);
		tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
		setFileChooseStatus();// 设置按钮状态
		// checkNum counts cloud plus local preselections, so two cloud files and one local file
		// give 3, while checkFileSize_local sums only the local ones.
		checkNum = FileManageActivity.choice_file_cloud.size() + FileManageActivity.choice_file_local.size();
		for (CloudFile f : FileManageActivity.choice_file_cloud) {
			checkFileSize += f.getFileSize();
		}
		for (LocalFile f : FileManageActivity.choice_file_local) {
			checkFileSize += f.getFileSize();
			checkFileSize_local += f.getFileSize();
		}
		if (checkNum > 0) {
			btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");
			btn_ok.setEnabled(true);
			tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
			for (int i = 0; i < localFiles.size(); i++) {
				LocalFile file = localFiles.get(i);
				for (LocalFile file_local : FileManageActivity.choice_file_local) {
					// Matching is by fileId, and each match sets that row's entry in the adapter's
					// selection map; these rows are not added to selectFileList.
					if (TextUtils.equals(file.getFileId(), file_local.getFileId())) {
						LocalFileAdapter.getSelectionMap().put(i, true);
					}
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			btn_ok.setEnabled(false);
			btn_ok.setText(getResources().getString(R.string.send_notice));
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) private void setFileChooseStatus() {
		// Shows the add bar at full alpha and enabled; callers set the button text themselves.
		rl_bottom.setVisibility(View.VISIBLE);
		ll_bottom_add.setVisibility(View.VISIBLE);
		ll_bottom_add.setAlpha(1f);
		ll_bottom_add.setEnabled(true);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) private void initFileEdit() { // 初始化
		// File management starts outside selection mode, with an Edit button and the search entry
		// visible.
		showRightNavaBtn(getString(R.string.edit));
		ll_search.setVisibility(View.VISIBLE);
		isEdit = 0;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) private void setFileEditStatus() {
		// Keeps the action bar on screen but dimmed to 0.3 alpha with all four actions disabled.
		// It is used when nothing is selected.
		rl_bottom.setVisibility(View.VISIBLE);
		view_bottom_function.setVisibility(View.VISIBLE);
		view_bottom_function.setAlpha(0.3f);
		view_bottom_function.setEnabled(false);
		tv_save_cloud.setEnabled(false);
		tv_share_work_circle.setEnabled(false);
		tv_forward.setEnabled(false);
		tv_del.setEnabled(false);
	}

	/** 显示底部工具栏 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) private void showBottomFunction() {
		rl_bottom.setVisibility(View.VISIBLE);
		view_bottom_function.setVisibility(View.VISIBLE);
		// The look follows checkNum, so entering edit mode with an earlier selection enables the
		// actions straight away.
		if (checkNum == 0) {
			view_bottom_function.setAlpha(0.3f);
			view_bottom_function.setEnabled(false);
			tv_save_cloud.setEnabled(false);
			tv_share_work_circle.setEnabled(false);
			tv_forward.setEnabled(false);
			tv_del.setEnabled(false);
		} else {
			view_bottom_function.setAlpha(1f);
			view_bottom_function.setEnabled(true);
			tv_save_cloud.setEnabled(true);
			tv_share_work_circle.setEnabled(true);
			tv_forward.setEnabled(true);
			tv_del.setEnabled(true);
		}
	}

	@Override protected void HandleRightNavBtn() {
		super.HandleRightNavBtn();
		// Toggles selection mode for file management. Cancelling hides the bar and shows the
		// search entry again, but leaves checkNum and selectFileList as they are, so editing again
		// shows the same count.
		switch (isEdit) {
		case 0:
			MobclickAgent.onEvent(mContext, "FileManagerReceivedEdit");
			isEdit = 1;
			showRightNavaBtn(getString(R.string.cancel));
			titleText.setText(String.format(mContext.getString(R.string.already_select_files), checkNum));
			ll_search.setVisibility(View.GONE);
			showBottomFunction();
			break;
		case 1:
			MobclickAgent.onEvent(mContext, "FileManagerReceivedEditCancel");
			isEdit = 0;
			showRightNavaBtn(getString(R.string.edit));
			titleText.setText(mContext.getString(R.string.already_received_files));
			ll_search.setVisibility(View.VISIBLE);
			rl_bottom.setVisibility(View.GONE);
			view_bottom_function.setVisibility(View.GONE);
			break;
		}
		// The adapter is told the new mode after either branch.
		adapter.setEditMode(isEdit);
	}

	@Override public void onClick(View view) {
		// A new FileManager is made for each click and is captured by the cloud-dialog listeners
		// below.
		final FileManager filemanager = new FileManager();
		switch (view.getId()) {
		case R.id.btn_ok:
			if (operType == 0) {
				if (dirType == FileManager.DirType.im) {
					// One HANDLER_SEND_SUCCESS is raised per selected file, and handleBaseMessage
					// opens ChatActivity when the countdown reaches zero. For example, three files
					// set it to 3, and the third call brings it to 0.
					willUploadNum = checkNum;
					for (Map<LocalFile, View> fileMap : selectFileList) {
						ChatMsg chatMsg = null;
						for (Map.Entry<LocalFile, View> entry : fileMap.entrySet()) {
							LocalFile localFile = entry.getKey();
							View itemView = entry.getValue();
							FileMsg nMsg = new FileMsg();
							nMsg.setFileName(localFile.getFileName());
							nMsg.setFileUrl(localFile.getLoaclPath());
							nMsg.setFileSize(localFile.getFileSize());
							chatMsg = sendNewMsg(chatEntity, nMsg);
							// taskKey joins the task type, conversation id, packet id, file name
							// and size, so it contains the name-plus-size text that the transfer
							// callbacks search for.
							taskKey = FileManager.TaskType.im.toString() + chatMsg.getConversationId() + chatMsg.getPacketId() + localFile.getFileName() + localFile.getFileSize();
							adapter.showProgress(itemView, 0, "准备上传");
						}
						if (chatMsg != null) {
							Message message = new Message();
							message.what = HANDLER_SEND_SUCCESS;
							message.obj = chatMsg;
							handleBaseMessage(message);
						}
					}
				}
			} else if (operType == 2) {
				// Confirming the work-circle choice appends the files picked here to the
				// preselected ones and returns both lists to FileManageActivity with RESULT_OK.
				for (Map<LocalFile, View> fileMap : selectFileList) {
					for (Map.Entry<LocalFile, View> entry : fileMap.entrySet()) {
						LocalFile localFile = entry.getKey();
						choice_file_local.add(localFile);
					}
				}
				Intent intent = new Intent();
				intent.putExtra("choice_file_local", (Serializable) choice_file_local);
				intent.putExtra("choice_file_cloud", FileManageActivity.choice_file_cloud);
				intent.setClass(mContext, FileManageActivity.class);
				setResult(Activity.RESULT_OK, intent);
				finish();
				AppUtil.transitionOpenDown(mContext);
			}
			break;
		case R.id.ll_search:
			Intent searchIntent = new Intent();
			searchIntent.setClass(mContext, SearchReceivedFileActivity.class);
			searchIntent.putExtra("file_entrance", operType);
			// Search results come back as request 5000 with one chosen file.
			startActivityForResult(searchIntent, 5000);
			AppUtil.transitionSlide(mContext);
			break;
		case R.id.tv_del:
			MobclickAgent.onEvent(mContext, "FileManagerReceivedEditDelete");
			DialogUtils.showDeleteFileDialog(mContext, getString(R.string.delete), new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					// After confirmation, each selected file loses its database record, its file
					// on disk and its row; the counters and selections are then reset.
					for (Map<LocalFile, View> fileMap : selectFileList) {
						for (Map.Entry<LocalFile, View> entry : fileMap.entrySet()) {
							LocalFile localFile = entry.getKey();
							localFileDaoImp.deleteFile(localFile);
							FileUtils.deleteFileOrDirectory(localFile.getLoaclPath());
							localFiles.remove(localFile);
						}
					}
					checkNum = 0;
					checkFileSize = 0;
					adapter.initSelection();
					selectFileList.clear();
					adapter.notifyDataSetInvalidated();
					// Because selectFileList is empty at this point, the bar is always reset here
					// to its disabled look with a zero count.
					if (selectFileList.size() == 0) {
						setFileEditStatus();
						titleText.setText(String.format(mContext.getString(R.string.already_select_files), checkNum));
					}
					// When the last file is gone, the Edit button, the list and the bar are hidden
					// and the empty-state text is shown, leaving the screen outside edit mode.
					if (localFiles.size() == 0) {
						rightBtn.setVisibility(View.GONE);
						tv_no_file.setVisibility(View.VISIBLE);
						receivedFileLV.setVisibility(View.GONE);
						isEdit = 0;
						setFileEditStatus();
						titleText.setText(String.format(mContext.getString(R.string.already_select_files), checkNum));
						rl_bottom.setVisibility(View.GONE);
						view_bottom_function.setVisibility(View.GONE);
					}
				}
			});
			break;
		case R.id.tv_forward: // 转发
			MobclickAgent.onEvent(mContext, "FileManagerReceivedEditForward");
			// Forward builds chat messages with sendNewMsg(Object), which addresses them from the
			// current user's JID, and hands each one to handleBaseMessage. When operType is not 0,
			// the countdown ends by opening ForwardSelectActivity.
			chatmsgList.clear();
			willUploadNum = checkNum;
			for (Map<LocalFile, View> fileMap : selectFileList) {
				for (Map.Entry<LocalFile, View> entry : fileMap.entrySet()) {
					LocalFile localFile = entry.getKey();
					FileMsg nMsg = new FileMsg();
					nMsg.setFileName(localFile.getFileName());
					nMsg.setFileUrl(localFile.getLoaclPath());
					nMsg.setFileSize(localFile.getFileSize());
					ChatMsg chatMsg = sendNewMsg(nMsg);

					Message message = new Message();
					message.what = HANDLER_SEND_SUCCESS;
					message.obj = chatMsg;
					handleBaseMessage(message);
				}
			}
			break;
		case R.id.tv_save_cloud:// 保存到云盘
			MobclickAgent.onEvent(mContext, "FileManagerReceivedEditSave");
			// The bar is hidden and the dialog offers four folders. Its four listeners differ only
			// in the FileManager.DirType passed to uploadPrivate: doc, pic, imp or other.
			rl_bottom.setVisibility(View.GONE);
			willUploadNum = checkNum;
			DialogUtils.showCloudDialog(mContext, dirType.toString(),
					getString(R.string.document),
					getString(R.string.picture),
					getString(R.string.import_file), getString(R.string.other),
					new DialogInterface.OnClickListener() { // 文档

						@Override public void onClick(DialogInterface dialog, int which) {
							for (Map<LocalFile, View> fileMap : selectFileList) {
								for (Map.Entry<LocalFile, View> entry : fileMap.entrySet()) {
									LocalFile localFile = entry.getKey();
									View itemView = entry.getValue();
									File mDiskFile = new File(localFile.getLoaclPath());
									adapter.showProgress(itemView, 0,"准备上传");
									// A management upload's key is the task type plus the file
									// name plus the size, the same name-plus-size text that
									// onStart, onProgress, onSuccess and onFailure look for. The
									// field is overwritten for each file, but each uploadPrivate
									// call is given the value current at that moment, with this
									// activity as listener.
									taskKey = FileManager.TaskType.filemanage.toString() + localFile.getFileName() + localFile.getFileSize();
									filemanager.uploadPrivate("" + MainApplication.currentPerson.getProfileId(),taskKey, FileManager.DirType.doc,GeneralManager.getFileServer2(), mDiskFile,localFile.getFileName(), ReceivedFileActivity.this);
								}
							}
						}
					}, new DialogInterface.OnClickListener() { // 图片

						@Override public void onClick(DialogInterface dialog, int which) {
							for (Map<LocalFile, View> fileMap : selectFileList) {
								for (Map.Entry<LocalFile, View> entry : fileMap.entrySet()) {
									LocalFile localFile = entry.getKey();
									View itemView = entry.getValue();
									adapter.showProgress(itemView, 0,"准备上传");
									File mDiskFile = new File(localFile.getLoaclPath());
									taskKey = FileManager.TaskType.filemanage.toString() + localFile.getFileName() + localFile.getFileSize();
									filemanager.uploadPrivate("" + MainApplication.currentPerson.getProfileId(),taskKey, FileManager.DirType.pic,GeneralManager.getFileServer2(), mDiskFile,localFile.getFileName(), ReceivedFileActivity.this);
								}
							}
						}
					}, new DialogInterface.OnClickListener() { // 导入文件

						@Override public void onClick(DialogInterface dialog, int which) {
							for (Map<LocalFile, View> fileMap : selectFileList) {
								for (Map.Entry<LocalFile, View> entry : fileMap.entrySet()) {
									LocalFile localFile = entry.getKey();
									View itemView = entry.getValue();
									adapter.showProgress(itemView, 0,"准备上传");
									File mDiskFile = new File(localFile.getLoaclPath());
									taskKey = FileManager.TaskType.filemanage.toString() + localFile.getFileName() + localFile.getFileSize();
									filemanager.uploadPrivate("" + MainApplication.currentPerson.getProfileId(),taskKey, FileManager.DirType.imp,GeneralManager.getFileServer2(), mDiskFile,localFile.getFileName(), ReceivedFileActivity.this);
								}
							}
						}
					}, new DialogInterface.OnClickListener() { // 其他

						@Override public void onClick(DialogInterface dialog, int which) {
							for (Map<LocalFile, View> fileMap : selectFileList) {
								for (Map.Entry<LocalFile, View> entry : fileMap.entrySet()) {
									LocalFile localFile = entry.getKey();
									View itemView = entry.getValue();
									adapter.showProgress(itemView, 0,"准备上传");
									File mDiskFile = new File(localFile.getLoaclPath());
									taskKey = FileManager.TaskType.filemanage.toString() + localFile.getFileName() + localFile.getFileSize();
									filemanager.uploadPrivate("" + MainApplication.currentPerson.getProfileId(),taskKey, FileManager.DirType.other,GeneralManager.getFileServer2(), mDiskFile,localFile.getFileName(), ReceivedFileActivity.this);
								}
							}
						}
					});
			break;
		case R.id.tv_share_work_circle:// 分享到工作圈
			MobclickAgent.onEvent(mContext, "FileManagerReceivedEditShare");
			// Share collects the selected files into a new choice_file_local, closes this screen
			// and the file-management screens, then opens WorklineEditOrSendActivity with the
			// files marked as local.
			Intent shareIntent = new Intent();
			shareIntent.setClass(mContext, WorklineEditOrSendActivity.class);
			if (selectFileList != null) {
				choice_file_local = new ArrayList<LocalFile>();
				for (Map<LocalFile, View> fileMap : selectFileList) {
					for (Map.Entry<LocalFile, View> entry : fileMap.entrySet()) {
						LocalFile localFile = entry.getKey();
						choice_file_local.add(localFile);
					}
				}
				shareIntent.putExtra(WorklineEditOrSendActivity.FILE,
						(Serializable) choice_file_local);
				shareIntent.putExtra(WorklineEditOrSendActivity.FILE_TYPE,
						WorklineEditOrSendActivity.LOCAL);
				finish();
				MainApplication.finishFileManageActivities();
				startActivity(shareIntent);
				AppUtil.transitionSlide(mContext);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds an outgoing file message addressed by the user's own JID. A "/" is appended, the part
	 * before the first "/" becomes fromUser and the rest becomes toUser: "a@b" gives from "a@b"
	 * and an empty toUser, while "a@b/r" gives from "a@b" and to "r/". The content is the object's
	 * XML for the bean class that MsgBeanMapList maps to 3, and a new stanza id becomes the packet
	 * id.
	 */
	private ChatMsg sendNewMsg(Object msgobject) {
		ChatMsg msg = new ChatMsg();
		String myUid = GeneralManager.getUserJid2() + "/";
		String fromUser = myUid.substring(0, myUid.indexOf("/"));
		String toUser = myUid.substring(myUid.indexOf("/") + 1, myUid.length());
		msg.setToUser(toUser);
		msg.setFromUser(fromUser);
		msg.setConversationId(myUid);
		msg.setSequence(0L);
		msg.setSndRcvState(ChatMsg.SND_RCV_ING);
		msg.setDate(new Date());
		msg.setSrcType(ChatMsg.SRC_TYPE_SELF);
		msg.setPacketId(StanzaIdUtil.newStanzaId());
		msg.setType(ChatMsg.MSG_TYPE_FILE);
		msg.setMsgObject(msgobject);
		msg.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(3), msgobject));
		//添加at信息字段
		if (msgobject instanceof TextPicAtMsg){
			List<TextPicAtMsg.Section> sections = ((TextPicAtMsg) msgobject).getSections();
			for (TextPicAtMsg.Section section : sections){
				if (section.getType() == 2){
					msg.setIsHasAt(true);
					break;
				}
			}
		}
		return msg;
	}
	
	/**
	 * Same as sendNewMsg(Object), except that the conversation id comes from the chat entity and
	 * the conversation type is copied into the message type. The id must contain a "/", because
	 * indexOf returning -1 makes substring(0, -1) throw.
	 */
	private ChatMsg sendNewMsg(ChatEntity chatEntity, Object msgobject) {
		ChatMsg msg = new ChatMsg();
		String myUid = chatEntity.getConversationId();
		String fromUser = myUid.substring(0, myUid.indexOf("/"));
		String toUser = myUid.substring(myUid.indexOf("/") + 1, myUid.length());
		msg.setToUser(toUser);
		msg.setFromUser(fromUser);
		msg.setConversationId(myUid);
		msg.setSequence(0L);
		msg.setSndRcvState(ChatMsg.SND_RCV_ING);
		msg.setDate(new Date());
		msg.setMsgType(chatEntity.getConversationType());
		msg.setSrcType(ChatMsg.SRC_TYPE_SELF);
		msg.setPacketId(StanzaIdUtil.newStanzaId());
		msg.setType(ChatMsg.MSG_TYPE_FILE);
		msg.setMsgObject(msgobject);
		msg.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(3), msgobject));
		//添加at信息字段
		if (msgobject instanceof TextPicAtMsg){
			List<TextPicAtMsg.Section> sections = ((TextPicAtMsg) msgobject).getSections();
			for (TextPicAtMsg.Section section : sections){
				if (section.getType() == 2){
					msg.setIsHasAt(true);
					break;
				}
			}
		}
		return msg;
	}

	/**
	 * Nothing happens on finish; row updates come from onSuccess and onFailure.
	 */
	@Override public void onFinish(FileTaskInfo taskInfo) {

	}

	@Override public void onStart(FileTaskInfo taskInfo) {
		// Every row whose name plus size appears in the task id gets a begin message, with its
		// list index in arg1 and 0 progress. Type 0 tasks are treated as downloads and all others
		// as uploads. Two rows with the same name and size both match.
		String taskKey = taskInfo.getTaskId();
		for (int i = 0; i < localFiles.size(); i++) {
			LocalFile localFile = localFiles.get(i);
			if (taskKey.contains(localFile.getFileName() + localFile.getFileSize())) {
				Message msg = new Message();
				if (taskInfo.getType() == 0)
					msg.what = SHOW_DOWNLOAD_BEGING;
				else
					msg.what = SHOW_UPLOAD_BEGING;
				msg.arg1 = i;
				msg.arg2 = 0;
				mBaseHandler.sendMessage(msg);
			}
		}
	}

	@Override public void onSuccess(int code, FileTaskInfo taskInfo, FileResult FileResult) {
		String taskKey = taskInfo.getTaskId();
		for (int i = 0; i < localFiles.size(); i++) {
			LocalFile localFile = localFiles.get(i);
			if (taskKey.contains(localFile.getFileName() + localFile.getFileSize())) {
				Message msg = new Message();
				if (taskInfo.getType() == 0)
					msg.what = SHOW_DOWNLOAD_SUCCESS;
				else
					msg.what = SHOW_UPLOAD_SUCCESS;
				msg.arg1 = i;
				msg.arg2 = 100;
				mBaseHandler.sendMessage(msg);
			}
		}

	}

	@Override public void onProgress(FileTaskInfo taskInfo, int transferred, int total) {
		String taskKey = taskInfo.getTaskId();
		for (int i = 0; i < localFiles.size(); i++) {
			LocalFile localFile = localFiles.get(i);
			if (taskKey.contains(localFile.getFileName() + localFile.getFileSize())) {
				// Both byte counts are turned into megabytes and passed through
				// AppUtil.roundDouble with 3, and their ratio is scaled to a percentage. The cast
				// truncates and then 1 is added, so 0.5 MB of 1 MB gives 50, which becomes 51.
				double baifenbi = (AppUtil.roundDouble((transferred / 1024.0) / 1024.0, 3) / AppUtil.roundDouble((total / 1024.0) / 1024.0, 3)) * 100;
				int n = (int) baifenbi + 1;
				Message msg = new Message();
				if (taskInfo.getType() == 0)
					msg.what = SHOW_DOWNLOAD_PROGRESS;
				else
					msg.what = SHOW_UPLOADING;
				msg.arg1 = i;
				msg.arg2 = n;
				mBaseHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * The base class handles the failure first. Each matching row then gets a fail message, which
	 * does nothing for downloads and, for uploads, shows 0 progress with the upload-fail text.
	 */
	@Override public void onFailure(int code, String reason, FileTaskInfo taskInfo,File tempFile) {
		super.onFailure(code, reason, taskInfo, tempFile);
		String taskKey = taskInfo.getTaskId();
		for (int i = 0; i < localFiles.size(); i++) {
			LocalFile localFile = localFiles.get(i);
			if (taskKey.contains(localFile.getFileName() + localFile.getFileSize())) {
				Message msg = new Message();
				if (taskInfo.getType() == 0)
					msg.what = SHOW_TOAST_DOWNLOAD_FAIL;
				else
					msg.what = SHOW_UPLOAD_FAIL;
				msg.arg1 = i;
				msg.arg2 = 0;
				mBaseHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * arg1 is a row index. Download messages use it as a child index of the ListView; upload
	 * messages subtract the first visible position to find the child.
	 */
	@Override protected void handleBaseMessage(Message message) {
		super.handleBaseMessage(message);
		switch (message.what) {
		case SHOW_TOAST_DOWNLOAD_FAIL:
			break;
		case SHOW_DOWNLOAD_PROGRESS:
			int arg1 = message.arg1;
			int arg2 = message.arg2;
			View item = receivedFileLV.getChildAt(arg1);
			adapter.showProgress(item, arg2, getString(R.string.downloading));
			break;
		case SHOW_DOWNLOAD_SUCCESS:
			int arg11 = message.arg1;
			View item1 = receivedFileLV.getChildAt(arg11);
			adapter.showStatus(item1, getString(R.string.download_success));
			break;
		case SHOW_DOWNLOAD_BEGING:
			int arg111 = message.arg1;
			int arg222 = message.arg2;
			View item11 = receivedFileLV.getChildAt(arg111);
			adapter.showProgress(item11, arg222, getString(R.string.download_wait));
			break;
		case SHOW_UPLOAD_BEGING:
			int upbeging1 = message.arg1;
			int upbeging2 = message.arg2;
			View item4 = receivedFileLV.getChildAt(upbeging1 - receivedFileLV.getFirstVisiblePosition());
			adapter.showProgress(item4, upbeging2, getString(R.string.upload_wait));
			break;
		case SHOW_UPLOADING:
			int uping1 = message.arg1;
			int uping2 = message.arg2;
			View item5 = receivedFileLV.getChildAt(uping1 - receivedFileLV.getFirstVisiblePosition());
			adapter.showProgress(item5, uping2, getString(R.string.uploading));
			break;
		case SHOW_UPLOAD_FAIL:
			int upfail1 = message.arg1;
			int upfail2 = message.arg2;
			View item6 = receivedFileLV.getChildAt(upfail1 - receivedFileLV.getFirstVisiblePosition());
			adapter.showProgress(item6, upfail2, getString(R.string.upload_fail));
			break;
		case SHOW_UPLOAD_SUCCESS:
			int upsuccess1 = message.arg1;
			View item7 = receivedFileLV.getChildAt(upsuccess1 - receivedFileLV.getFirstVisiblePosition());
			adapter.showStatus(item7, getString(R.string.upload_success));
			// Each successful upload also shows the top toast, so several uploads show it several
			// times.
			DialogUtils.showTopToast(mContext, getString(R.string.operate_success), R.id.iv_top_toast);
			break;
		case HANDLER_SEND_SUCCESS:
			// The count is lowered for every message, but a message is kept only while the count
			// stays at or above 0. The hand-off happens only when the count lands exactly on 0.
			willUploadNum--;
			if (willUploadNum >= 0) {
				ChatMsg chatMsg = (ChatMsg) message.obj;
				chatmsgList.add(chatMsg);
			}
			if (willUploadNum == 0) {
				// IM choice opens ChatActivity with the collected messages and the conversation,
				// then closes this screen and the chat, file, file-manage and received-file
				// screens. Any other mode opens ForwardSelectActivity and leaves this screen open.
				if (operType == 0) {
					Intent intent = new Intent();
					intent.putExtra("type_chat", 1);
					intent.putExtra("type_file", 4);
					intent.putExtra("chat_msg", (Serializable) chatmsgList);
					intent.putExtra("chat_data", chatEntity);
					intent.setClass(mContext, ChatActivity.class);
					startActivity(intent);
					AppUtil.transitionSlide(mContext);
					mContext.finish();
					MainApplication.finishChatActivities();
					MainApplication.finishFileActivities();
					MainApplication.finishFileManageActivities();
					MainApplication.finishReceivedFileActivities();
				} else {
					Intent forwardIntentList = new Intent(this,
							ForwardSelectActivity.class);
					forwardIntentList.putExtra("type_file", 4);
					forwardIntentList.putExtra("chat_msg_data",
							(Serializable) chatmsgList);
					startActivity(forwardIntentList);
					AppUtil.transitionSlide(mContext);
				}
			}
			break;
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2000:
				// FileActivity reports a deletion through this extra. The loop breaks right after
				// remove, so the for-each iterator is never advanced over a changed list, which
				// would throw ConcurrentModificationException.
				LocalFile delLocalFile = (LocalFile) data.getSerializableExtra("from_del_file_data");
				if (delLocalFile != null) {
					for (LocalFile localFile : localFiles) {
						if (TextUtils.equals(delLocalFile.getFileId(),localFile.getFileId())) {
							localFiles.remove(localFile);
							break;
						}
					}
					// Selections are cleared because row positions shift after a removal, and the
					// adapter's selection map is keyed by position.
					checkNum = 0;
					checkFileSize = 0;
					adapter.initSelection();
					selectFileList.clear();
					adapter.notifyDataSetInvalidated();
					setFileEditStatus();
					titleText.setText(String.format(mContext.getString(R.string.already_select_files), checkNum));
					if (localFiles.size() == 0) {
						rightBtn.setVisibility(View.GONE);
						tv_no_file.setVisibility(View.VISIBLE);
						receivedFileLV.setVisibility(View.GONE);
						isEdit = 0;
						setFileEditStatus();
						titleText.setText(mContext.getString(R.string.already_received_files));
						rl_bottom.setVisibility(View.GONE);
						view_bottom_function.setVisibility(View.GONE);
					}
				} else {
					// Without a deletion, the list is reloaded and pruned; it is replaced only
					// when at least one file still exists.
					List<LocalFile> localFilesList = localFileDaoImp.getAllFilesList();//获取所有数据
					List<LocalFile> localFiles_check = checkFileExsists(localFilesList);
					if (localFiles_check != null && localFiles_check.size() > 0) {
						localFiles.clear();
						localFiles.addAll(localFiles_check);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 5000:
				// The search screen returns one file. It is refused beyond five selections or when
				// checkFileSize would pass 52,428,800 bytes, and a file already in selectFileList,
				// compared by id, leaves the totals unchanged.
				LocalFile searchLocalFile = (LocalFile) data.getSerializableExtra("task_local_file");
				if (checkNum >= 5) {
					mToast.show(getResources().getString(R.string.select_file_max_num));
					return;
				}
				checkFileSize += searchLocalFile.getFileSize();
				checkFileSize_local += searchLocalFile.getFileSize();
				if (checkFileSize > 50 * 1024 * 1024) {
					mToast.show(getResources().getString(R.string.select_file_max_size));
					checkFileSize -= searchLocalFile.getFileSize();
					checkFileSize_local -= searchLocalFile.getFileSize();
					return;
				} else {
					for (Map<LocalFile, View> fileMap : selectFileList) {
						for (Map.Entry<LocalFile, View> entry : fileMap.entrySet()) {
							LocalFile localFile = entry.getKey();
							if (TextUtils.equals(localFile.getId().toString(),searchLocalFile.getId().toString())) {
								checkFileSize -= searchLocalFile.getFileSize();
								checkFileSize_local -= searchLocalFile.getFileSize();
								return;// 过滤重复
							}
						}
					}
					checkNum++;
				}
				btn_ok.setText(getResources().getString(R.string.send_notice) + "(" + checkNum + ")");
				btn_ok.setEnabled(true);
				tv_total_size.setText(getResources().getString(R.string.choose_size) + FileUtils.formatFileSize(checkFileSize));
				for (int i = 0; i < localFiles.size(); i++) {
					LocalFile localFile = localFiles.get(i);
					if (!TextUtils.equals(localFile.getId().toString(),searchLocalFile.getId().toString())){
						continue;
					}
					// The matching row is marked in the adapter and added to selectFileList. If
					// that row is scrolled out of view, getChildAt is given an index outside the
					// children and returns null, which is stored as the view.
					LocalFileAdapter.getSelectionMap().put(i, true);
					Map<LocalFile, View> selectFileMap = new HashMap<LocalFile, View>();
					// The row view is the visible child that shows position i.
					selectFileMap.put(localFile, receivedFileLV.getChildAt(i - receivedFileLV.getFirstVisiblePosition()));
					selectFileList.add(selectFileMap);
					break;
				}
				adapter.notifyDataSetChanged();

				// The add bar is enabled because at least one file is now chosen.
				setFileChooseStatus();
				break;
			}
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// The activity receives transfer callbacks from the TransferManager singleton only while
		// it is between onResume and onPause.
		fileTransferManager.addDownloadListener(this);
		MobclickAgent.onPageStart("ReceivedFileActivity");
		MobclickAgent.onResume(mContext);
	}

	@Override protected void onPause() {
		super.onPause();
		fileTransferManager.removeDownloadListener(this);
		MobclickAgent.onPageEnd("ReceivedFileActivity");
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Holds the last task key built by onClick; the transfer callbacks read the task id from
	 * FileTaskInfo instead.
	 */
	String taskKey = "";
	/**
	 * Obtained when the activity object is built, so it is ready before onResume.
	 */
	TransferManager fileTransferManager = TransferManager.getInstance();

	@Override protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		// Adds the left-slide exit transition to the base handling.
		AppUtil.transitionSlideLeft(mContext);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat finishes the screen with the left-slide transition. Every key
		// returns false and super is not called, so no other key is handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ReceivedFileActivity.this.finish();
			AppUtil.transitionSlideLeft(ReceivedFileActivity.this);
		}
		return false;
	}
}
