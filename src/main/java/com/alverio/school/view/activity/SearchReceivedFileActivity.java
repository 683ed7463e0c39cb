/*
 * Searches locally stored received files by name as the user types and lets the user pick one.
 * Each text change runs LocalFileDaoImp.getFilesByName on the typed keyword, then sends message 1
 * so handleBaseMessage hands the results and the keyword to the adapter and toggles the list or
 * empty view. The file_entrance extra decides whether a tapped file is returned to the caller as
 * the activity result (values 0 and 2) or opened in FileActivity (any other value).
 */
package com.alverio.school.view.activity;

import android.app.Activity;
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
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.ImageFileAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;
import com.torvodex.umtv.simplexmpp.db.impl.LocalFileDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面名称：搜索文件页面 功能描述：搜索文件
 */
public class SearchReceivedFileActivity extends BaseActivity implements View.OnTouchListener{

    private EditText et_search_content;
    private TextView tv_cancel;
    private TextView tv_empty;
    private XListView lv_search;
    private ImageFileAdapter adapter;
    /**
     * The reference is replaced on every query; the adapter gets the current list through
     * updateFiles in handleBaseMessage.
     */
    private List<LocalFile> searchFiles = new ArrayList<LocalFile>();
    private String keyword;
    public static final int HANDLER_SELECTE_RESULT = 5000;
	/**
	 * Defaults to 1 when the file_entrance extra is absent, which opens tapped files in
	 * FileActivity.
	 */
	private int operType = 1;// 文件入口类型

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
        StatusBarUtil.setDefaultStatusBarColor(this);
		adapter = new ImageFileAdapter(this, searchFiles);
		initView();
        MainApplication.addActivity(this);

    }

    @Override
    protected void onDestroy() {
        // Removal from MainApplication's activity list pairs with the addActivity call in
        // onCreate.
        super.onDestroy();

        MainApplication.removeActivity(this);
    }

    private void initView() {
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_search = (XListView) findViewById(R.id.lv_search);

		lv_search.setPullRefreshEnable(false);
		lv_search.setPullLoadEnable(false);

		et_search_content.addTextChangedListener(new KeywordTextWatcher());
		lv_search.setAdapter(adapter);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				SearchReceivedFileActivity.this.finish();
                AppUtil.refreshPersonNames(mContext);
            }
        });

		// searchFiles is still empty here, so before any typing neither the list nor the empty
		// message is shown.
		if (searchFiles == null || searchFiles.size() == 0) {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.GONE);
		} else {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.VISIBLE);
		}

		lv_search.setOnTouchListener(this);
		tv_empty.setOnTouchListener(this);
		operType = getIntent().getIntExtra("file_entrance", 1);
		 adapter.setItemClickListener(new ImageFileAdapter.ItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					// Entry types 0 and 2 return the tapped LocalFile as task_local_file with
					// RESULT_OK and close; every other type opens FileActivity in filemanage mode
					// on that file.
					if (operType == 0 || operType == 2) {
						Intent intent = new Intent();
						intent.putExtra("task_local_file", (LocalFile) adapter.getItem(position));
						setResult(Activity.RESULT_OK, intent);
						finish();
						AppUtil.refreshPersonNames(mContext);
					} else {// 打开file Activity
						Intent intent = new Intent(mContext, FileActivity.class);
						intent.putExtra("task_type", FileManager.TaskType.filemanage.toString());
						intent.putExtra("task_local_file", (LocalFile) adapter.getItem(position));
						mContext.startActivity(intent);
                        AppUtil.getStatusBarHeight(mContext);
					}
				}
			});
    }

    /**
     * Every message, whatever its what code, pushes the current results and keyword to the
     * adapter, then shows the empty text for no results or the list otherwise.
     */
    @Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
        adapter.updateFiles(searchFiles, keyword);
        if (searchFiles == null || searchFiles.size() == 0) {
			tv_empty.setVisibility(View.VISIBLE);
			lv_search.setVisibility(View.GONE);
		} else {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.VISIBLE);
		}
	}
    
    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press runs HandleLeftNavBtn; returning false leaves every key event
        // unconsumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }
    
	private class KeywordTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			keyword = s.toString();
            // Old results are cleared first; a blank keyword sends no message and hides both views
            // directly instead of showing the empty text.
            searchFiles.clear();
			if (!AppUtil.isBlank(keyword)) {
				try {
                    searchFiles = LocalFileDaoImp.getInstance(mContext).getFilesByName(keyword);
					mBaseHandler.sendEmptyMessage(1);
				} catch (UnloginException e) {
					e.printStackTrace();
					// On account errors the message is still sent, so the cleared list is drawn
					// and the empty text appears.
					mBaseHandler.sendEmptyMessage(1);
				} catch (AccountException e) {
					e.printStackTrace();
					mBaseHandler.sendEmptyMessage(1);
				}
			} else {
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
	public boolean onTouch(View v, MotionEvent event) {
		// Calls AppUtil.showSoftKeyboard for touches on the list or the empty text; returning
		// false leaves the touch to the view's own handling.
		AppUtil.showSoftKeyboard(mContext, v);
		return false;
	}

}
