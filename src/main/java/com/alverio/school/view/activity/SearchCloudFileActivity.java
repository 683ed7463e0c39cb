/*
 * Searches cloud files by name, then either returns the chosen file to the caller or opens it for
 * browsing. Typing runs a local database query through CloudFileSearchWatcher, and
 * loadSearchOrgData holds a server search that converts its results into the same CloudFile list.
 * Both paths fill searchFiles and then post HANDLER_SEARCH_SUCCESS to mBaseHandler.
 * handleBaseMessage pushes that list and the current keyword into the adapter and switches between
 * the list and the empty text. The intent extras read in initView (entry mode, directory type,
 * category and, for organisation directories, the org) scope every search and decide what a tapped
 * row does.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.File.response.CloudFileInfo;
import com.alverio.school.protocol.File.response.FileCloudSearchResult;
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.CloudFileAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.impl.CloudFileDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件搜索
 * 
 */
public class SearchCloudFileActivity extends BaseActivity implements View.OnTouchListener{

	private EditText et_search_content;
	private TextView tv_cancel;
	private TextView tv_empty;
	private XListView lv_search;
	private CloudFileAdapter adapter;
	private String keyword;
	/**
	 * This list is passed to the adapter at creation, but the watcher replaces the reference with
	 * each query result. For that reason handleBaseMessage hands the current list to the adapter
	 * again.
	 */
	private List<CloudFile> searchFiles = new ArrayList<CloudFile>();
	/**
	 * Set from file_entrance in initView. A value of 0 or 2 makes a tap return the file with
	 * RESULT_OK, and any other value, including the default 1, opens FileActivity.
	 */
	private int operType = 1;//默认是文件管理
	private static final int HANDLER_SEARCH_SUCCESS = 1000;
	private static final int HANDLER_SEARCH_FAIL = 1001;
	public static final int HANDLER_SELECTE_RESULT = 5000;
	private FileManager.DirType dirType;
	private OrgInfo orgInfo;
	private FileManager.Category category;//文件类型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initView();
		MainApplication.addActivity(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(this);
	}
	private void initView(){
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_search = (XListView) findViewById(R.id.lv_search);
		adapter = new CloudFileAdapter(this,searchFiles);
		lv_search.setPullRefreshEnable(false);
		lv_search.setPullLoadEnable(false);
		lv_search.setAdapter(adapter);
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		et_search_content.addTextChangedListener(new CloudFileSearchWatcher());
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchCloudFileActivity.this.finish();
				AppUtil.transitionSlideLeft(mContext);
			}
		});
		
		// searchFiles is still empty at this point, so both views start hidden.
		if (searchFiles == null || searchFiles.size() == 0) {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.GONE);
		} else {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.VISIBLE);
		}
		
		// Touching the list or the empty text hides the soft keyboard through onTouch.
		lv_search.setOnTouchListener(this);
		tv_empty.setOnTouchListener(this);
		operType = getIntent().getIntExtra("file_entrance", 1);
		dirType = FileManager.DirType.fromString(getIntent().getStringExtra("file_type"));
		category = FileManager.Category.fromString(getIntent().getStringExtra("file_category"));
		// orgInfo is set only for the three organisation directory types, and the watcher uses its
		// presence to scope the query to that org.
		if(dirType==FileManager.DirType.orgFile || dirType==FileManager.DirType.orgOfficeFile || dirType==FileManager.DirType.orgOther){
			orgInfo = (OrgInfo) getIntent().getSerializableExtra("org_info");
		}
		adapter.setItemListener(new CloudFileAdapter.ItemActionListener() {
			
			@Override
			public void onItemAction(View v, int position) {
				
				if(operType==0 || operType==2) {
					Intent result = new Intent();
					result.putExtra("task_cloud_file", (CloudFile)adapter.getItem(position));
					setResult(RESULT_OK,result);
					finish();
					AppUtil.transitionSlideLeft(mContext);
				} else {//浏览
					Intent i = new Intent(mContext,FileActivity.class);
					i.putExtra("task_type", FileManager.TaskType.filemanage.toString());
					i.putExtra("file_type", dirType.toString());
					i.putExtra("task_cloud_file", (CloudFile)adapter.getItem(position));
					mContext.startActivity(i);
					AppUtil.transitionSlide(mContext);
				}
			}
		});
	}
	
	private void loadSearchOrgData(String keyword) {
		String orgId="";
		// Organisation directories search under the org id from the intent. All other directory
		// types use the current person's profile id as a string, so 42 becomes "42".
		if (dirType==FileManager.DirType.orgFile || dirType==FileManager.DirType.orgOfficeFile || dirType==FileManager.DirType.orgOther) {
			OrgInfo option = (OrgInfo) getIntent().getSerializableExtra("org_info");
			orgId=option.getOrgId();
		} else {
			orgId=""+MainApplication.currentPerson.getProfileId();
		}
		FileManager fileManager = new FileManager();
		fileManager.searchFiles(orgId,  category, dirType, GeneralManager.getFileServer2(), keyword,new FileManager.OperationCallback() {
			
			@Override
			public void onResult(boolean success, String errorMsg, FileResult fileResult) {
				Message msg = new Message();
				if(success) {
					// The result is cast to FileCloudSearchResult, so on success the callback must
					// deliver that type.
					List<CloudFileInfo> tmpFiles = ((FileCloudSearchResult)fileResult).getSearchList();
					
					List<CloudFile> cloudFiles = new ArrayList<CloudFile>();
					if(tmpFiles!=null&&tmpFiles.size()>0){
						for (CloudFileInfo t : tmpFiles) {
							CloudFile c = new CloudFile();
							c.setFileName(t.getFileName());
							c.setFileId(t.getFileId());
							c.setFileSize(t.getFileSize());
							String fmt = "yyyy-MM-dd HH:mm";
							SimpleDateFormat sdf = new SimpleDateFormat(fmt);
							// updateTime is parsed as milliseconds and formatted in the device's
							// time zone, so 0 gives "1970-01-01 00:00" in UTC. A non-numeric value
							// makes Long.valueOf throw.
							String dateStr = sdf.format(Long.valueOf(t.getUpdateTime()));
							c.setUpdateTime(dateStr);
							c.setPossessType(category.toString());
							c.setDirType(dirType.toString());
							cloudFiles.add(c);
						}
					}
					// The list is cleared and refilled in place rather than reassigned. Views are
					// touched only in handleBaseMessage, which is reached through mBaseHandler.
					searchFiles.clear();
					searchFiles.addAll(cloudFiles);
					msg.what = HANDLER_SEARCH_SUCCESS;
					mBaseHandler.sendMessage(msg);
				} else {
					msg.what = HANDLER_SEARCH_FAIL;
					mBaseHandler.sendMessage(msg);
				}
				
			}
		});
	}
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case HANDLER_SEARCH_SUCCESS: {
			// keyword is the text the watcher saw last. A null list also counts as empty in the
			// check below.
			adapter.replaceFiles(searchFiles,keyword);
			if (searchFiles == null || searchFiles.size() == 0) {
				tv_empty.setVisibility(View.VISIBLE);
				lv_search.setVisibility(View.GONE);
			} else {
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.VISIBLE);
				
			}
			break;
		}

		case HANDLER_SEARCH_FAIL:
			mToast.show(getResources().getString(R.string.search_fail));
			break;
			
		default:
			break;
		}
	}


	private class CloudFileSearchWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			keyword = s.toString();
			// The old hits are dropped before the query. If the query throws, only the stack trace
			// is printed, no message is posted, and the adapter and views are not refreshed.
			searchFiles.clear();
			if (!AppUtil.isBlank(keyword)) {
				try {
					if(orgInfo!=null){
						// An org passed in narrows the query to its id. Otherwise an empty org id
						// is used.
						searchFiles = CloudFileDaoImp.getInstance(mContext).getFilesListByFileName(dirType.toString(), orgInfo.getOrgId(), keyword);
					} else {
						searchFiles = CloudFileDaoImp.getInstance(mContext).getFilesListByFileName(dirType.toString(), "", keyword);
					}
					
					Message msg = new Message();
					msg.what = HANDLER_SEARCH_SUCCESS;
					mBaseHandler.sendMessage(msg);
				} catch (UnloginException e) {
					e.printStackTrace();
				} catch (AccountException e) {
					e.printStackTrace();
				}
			} else {
				// A blank box hides both views without querying.
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
	
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no key repeat runs the left-nav handling with its slide-left transition.
		// Returning false for every key reports nothing as handled here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the touched view still scroll or handle the touch after the
		// keyboard is hidden.
		AppUtil.hideSoftKeyboard(mContext, v);
		return false;
	}
}
