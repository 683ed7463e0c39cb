/*
 * Shows a grid of system avatar images for a person or a group and returns the chosen image's
 * download URL to the caller. The grid is built from avatar records cached in a local database.
 * onCreate first draws from that cache, then asks the file server for changes since the last
 * stored update time, writes the added and deleted records back to the database and rebuilds the
 * grid from it on the UI thread. Messages to the base handler drive the grid refresh and the empty
 * view. The static headUrl holds the selection, and the save button sends it back as the activity
 * result.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.File.response.CloudFileInfo;
import com.alverio.school.protocol.File.response.FileDirListResult;
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.HeadSelectAdapter;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.impl.CloudFileDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.HeadSelectBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeadSelectActivity extends BaseActivity {
	private ImageLoader imageLoader;
	/**
	 * Chosen from the type extra in initView; it selects both the database records and the server
	 * directory.
	 */
	private FileManager.DirType dirType;// 区分是好友还是群头像
	/**
	 * Reassigned to the database result in getLocalHead; the server callback prunes deleted files
	 * from it and checks it for emptiness on failure.
	 */
	private List<CloudFile> cloudFiles;// 历史头像缓存
	private CloudFileDaoImp cloudFileDaoImp;// 历史头像数据库
	/**
	 * Rebuilt from scratch by getLocalHead whenever the cache holds at least one record.
	 */
	private List<HeadSelectBean> headUrlList = new ArrayList<HeadSelectBean>();// 数据列表
	private HeadSelectAdapter adapter;// 数据适配器
	private GridView gv_head_select;
	private TextView tv_empty;// 暂无数据
	/**
	 * Message codes sent to mBaseHandler and handled in handleBaseMessage.
	 */
	private final int SHOW_LOADING_SUCCESS = 1010;
	private final int SHOW_LOADING_FAIL = 1020;
	private int type = 0;// 0 个人，1 : 群组

	/**
	 * Static, so the value outlives the activity, and getLocalHead may replace the caller's URL
	 * with the first grid entry.
	 */
	public static String headUrl = "";// 当前选中的头像链接地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_select);
		StatusBarUtil.setDefaultStatusBarColor(this);
		imageLoader = ImageLoader.getInstance();
		cloudFiles = new ArrayList<CloudFile>();
		try {
			cloudFileDaoImp = CloudFileDaoImp.getInstance(mContext);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		initView();
	}

	private void initView() {
		initBaseView();
		titleText.setText(getString(R.string.msg_system_head));
		showLeftTxtBtn(R.drawable.bg_back_selector);
		showRightNavaBtn(getString(R.string.save_image));

		gv_head_select = (GridView) findViewById(R.id.gv_head_select);
		gv_head_select.setVerticalSpacing((int) (MainApplication.imageDensityScale * 20));
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		// getStringExtra yields null when the extra is absent; the match in getLocalHead uses
		// TextUtils.equals, which accepts null.
		headUrl = intent.getStringExtra("headUrl");

		if (type == 0) {// 个人
			dirType = FileManager.DirType.avatar;
		} else {// 群组
			dirType = FileManager.DirType.mucAvatar;
		}

		// 获取本地头像
		getLocalHead();
		// 获取云头像
		getCloudHead();
	}

	//填充头像数据
	public void getLocalHead() {
		// 按照类型查询所有的头像
		cloudFiles.clear();
		// Replaces the list object rather than filling it, so the cleared list above is discarded;
		// when the query returns no records nothing is posted and the grid is not refreshed.
		cloudFiles = cloudFileDaoImp.getFilesListByDirType(dirType.toString());
		if (cloudFiles != null && cloudFiles.size() > 0) {
			headUrlList.clear();
			String headUrlStr = "";
			for (CloudFile cloudFile : cloudFiles) {
				headUrlStr = GeneralManager.getFileServer2() + "/" +
						FileManager.Action.download.toString() + "?";
				headUrlStr += "category=" + FileManager.Category.sys
						+ "&type=" + dirType.toString() + "&fileName="
						+ cloudFile.getFileName() + "&fileId="
						+ cloudFile.getFileId();
				HeadSelectBean headSelectBean = new HeadSelectBean();
				if (TextUtils.equals(headUrlStr, headUrl)) {
					headSelectBean.setChecked(true);
				} else {
					headSelectBean.setChecked(false);
				}
				headSelectBean.setHeadUrl(headUrlStr);
				headUrlList.add(headSelectBean);
			}
			// A probe bean carrying only the current URL; whether contains finds it depends on
			// HeadSelectBean.equals.
			HeadSelectBean headSelectBean = new HeadSelectBean();
			headSelectBean.setHeadUrl(headUrl);
			//如果没有默认选中的头像，设置默认第一个选中
			if (headUrlList.size() > 0 && !headUrlList.contains(headSelectBean)) {
				headUrlList.get(0).setChecked(true);
				headUrl = headUrlList.get(0).getHeadUrl();
			}
			mBaseHandler.sendEmptyMessage(SHOW_LOADING_SUCCESS);
		}
	}

	// 获取云端头像
	private void getCloudHead() {
		// The progress dialog is dismissed in the server callback and again by handleBaseMessage.
		loadProgressDialog();
		final FileManager fileManager = new FileManager();
		try {
			final EtagDaoImp etagDao = EtagDaoImp.getInstance(MainApplication.getContext());
			// The stored update time makes the server return only additions and deletions since
			// the last sync.
			// Each avatar directory keeps its own update time.
			final String etagKey = type == 0 ? etagDao.GET_SYS_AVATAR
					: etagDao.GET_SYS_AVATAR + "_" + dirType.toString();
			// The stored update time is sent to listFiles, and a successful response replaces it
			// with the server's new update time.
			String updateTime = etagDao.getEtagValue(etagKey);
			fileManager.listFiles(MainApplication.currentPerson.getProfileId()+"", FileManager.Category.sys, dirType,
					GeneralManager.getFileServer2(), updateTime, new FileManager.OperationCallback() {
						@Override
						public void onResult(boolean bizSuccess, String resultInfo, FileResult result) {
							dismissProgressDialog();
							if (bizSuccess) {
								FileDirListResult resultTmp = (FileDirListResult)result;
								etagDao.updateEtag(etagKey, resultTmp.getUpdateTime());
								List<CloudFileInfo> addFileInfos = resultTmp.getAddList();
								List<CloudFileInfo> delFileInfos = resultTmp.getDelList();
								List<CloudFile> addCloudFiles = new ArrayList<CloudFile>();
								List<CloudFile> delCloudFiles = new ArrayList<CloudFile>();
								if (addFileInfos!=null && addFileInfos.size() > 0) {// 存在新增
									for (CloudFileInfo info : addFileInfos) {
										CloudFile file = new CloudFile();
										file.setFileName(info.getFileName());
										file.setFileId(info.getFileId());
										file.setFileSize(info.getFileSize());
										file.setUpdateTime(info.getUpdateTime());
										file.setPossessType(FileManager.Category.sys.toString());
										// The dir type is what getLocalHead queries by, so tagging
										// added records with it makes them appear in this grid.
										file.setDirType(dirType.toString());
										addCloudFiles.add(file);
									}
								}
								if (delFileInfos!=null && delFileInfos.size() > 0) {// 存在删除
									for (CloudFileInfo info : delFileInfos) {
										CloudFile file = new CloudFile();
										file.setFileName(info.getFileName());
										file.setFileId(info.getFileId());
										file.setFileSize(info.getFileSize());
										file.setUpdateTime(info.getUpdateTime());
										// Deleted records are also dropped from the in-memory
										// cloudFiles by matching fileId; removing through the
										// Iterator avoids a ConcurrentModificationException during
										// the loop.
										delCloudFiles.add(file);
										//遍历内存集合，删除相对应file的本地记录
										for (Iterator min = cloudFiles.listIterator();min.hasNext();){
											CloudFile clf = (CloudFile) min.next();
											if (file.getFileId().equals(clf.getFileId())){
												min.remove();
											}
										}
									}
								}
								cloudFileDaoImp.addFiles(addCloudFiles);
								cloudFileDaoImp.deleteFiles(delCloudFiles);
								// getLocalHead runs through runOnUiThread, so the rebuild and the
								// message it posts happen on the UI thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										getLocalHead();
									}
								});
							} else {
								// On a failed request the empty view appears only when no records
								// remain in memory; otherwise the cached grid stays on screen.
								if(cloudFiles.size() == 0){
									// 显示内容为空
									mBaseHandler.sendEmptyMessage(SHOW_LOADING_FAIL);
								}
							}
						}
					});
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		// Every message, known or not, closes the progress dialog.
		dismissProgressDialog();
		switch (msg.what) {
			case SHOW_LOADING_SUCCESS:
				tv_empty.setVisibility(View.GONE);
				gv_head_select.setVisibility(View.VISIBLE);
				// The adapter is created once and then given each rebuilt list.
				if (adapter != null) {
					adapter.setBeans(headUrlList);
				} else {
					adapter = new HeadSelectAdapter(mContext, headUrlList, imageLoader,type);
					gv_head_select.setAdapter(adapter);
				}
				break;
			case SHOW_LOADING_FAIL:
				tv_empty.setVisibility(View.VISIBLE);
				gv_head_select.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void HandleRightNavBtn() {
		super.HandleRightNavBtn();
		// A blank URL sets no result, so the caller receives RESULT_CANCELED.
		if (!AppUtil.isBlank(headUrl)) {
			Intent intent = new Intent();
			intent.putExtra("headUrl", headUrl);
			setResult(RESULT_OK, intent);
		}
		finish();
		AppUtil.transitionSlideLeft(mContext);
	}
	
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}
	/**
	 * Back, on its first down event, goes through the same handler as the left title button; the
	 * base onKeyDown is never called and every key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.HandleLeftNavBtn();
		}
		return false;
	}
	
	
}
