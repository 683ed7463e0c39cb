/*
 * Shows cloud files as list rows with an icon, name, formatted size and update time, plus a
 * checkbox that is visible only in selection mode. Check state per row lives in a static map keyed
 * by list position and shared by every instance of the adapter. That map is rebuilt from the
 * selection lists held in FileManageActivity whenever the constructor or setFiles runs. Row clicks
 * are not handled here: they are forwarded to the registered OnItemCheckListener with the row, its
 * checkbox and its position, so setOnItemCheckListener must be called before any row is clicked.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.FileSelectionUtil;
import com.alverio.school.util.FileUtils;
import com.alverio.school.view.activity.FileManageActivity;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudFileAdapter2 extends BaseAdapter {
	private List<CloudFile> files;

	private LayoutInflater inflater;
	

	/**
	 * Static, so its entries outlive any single adapter and are seen by all instances. Keys are
	 * row positions, not file identities, so they only hold for the current list order.
	 */
	private static HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	/**
	 * Mode 1 shows the row checkboxes; any other value hides them.
	 */
	private int mode = 0;
	
	private OnItemCheckListener listener;

	private Activity activity;
	
	public CloudFileAdapter2(Activity activity,
			List<CloudFile> fileList, int mode) {
		this.activity = activity;
		this.files = fileList;

		this.mode = mode;
		inflater = LayoutInflater.from(activity);
		
		initCheckStates();
	}

	
	/**
	 * Writes true or false for each index from 0 to size - 1, according to whether
	 * FileSelectionUtil finds the file's string form in the activity's cloud or local choice
	 * lists. The map is not cleared first, so entries for higher indexes left from a longer
	 * earlier list remain.
	 */
	public void initCheckStates() {
		for (int i = 0; i < files.size(); i++) {
			if (FileSelectionUtil.isSelected(files.get(i).toString(),
					FileManageActivity.choice_file_cloud,
					FileManageActivity.choice_file_local, false)) {
				getCheckStates().put(i,true);
			}else{
				getCheckStates().put(i,false);
			}
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
		this.notifyDataSetChanged();
	}

	public void setFiles(List<CloudFile> files,int mode) {
		if (files == null){
			return;
		}
		this.mode = mode;
		// The incoming list is copied before this.files is cleared, so passing the adapter's own
		// list does not empty it before it is re-added.
		List<CloudFile> cloudFileList = new ArrayList<CloudFile>();
		cloudFileList.addAll(files);
		if (cloudFileList != null) {
			this.files.clear();
			this.files.addAll(cloudFileList);
		}
		
		// Check states must be recomputed after the contents change because they are stored by
		// position.
		initCheckStates();
		this.notifyDataSetChanged();
	}

	
	/**
	 * Empties the shared map, so every row renders unchecked until initCheckStates runs again.
	 */
	public void clearCheckStates() {
		getCheckStates().clear();
	}

	@Override
	public int getCount() {
		if (files == null)
			return 0;
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list, and getView then leaves the row unfilled.
		if (files == null || files.size() == 0)
			return null;
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CloudFileViewHolder holder;
		if (convertView == null) {
			holder = new CloudFileViewHolder();
			convertView = inflater.inflate(R.layout.item_search_file, parent,
					false);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_select_file);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_file);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_file_name);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.tv_file_size);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_file_time);
			holder.fromView = (TextView) convertView
					.findViewById(R.id.tv_file_from);
			holder.textLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_file_text);
			holder.progressLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_file_progress);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_download_progress);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.tv_download_status);
			convertView.setTag(holder);
		} else {
			holder = (CloudFileViewHolder) convertView.getTag();
		}

		final View rootView = convertView;
		CloudFile file = (CloudFile) getItem(position);
		if (file != null) {

			if (mode == 1) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}

			holder.nameView.setText(file.getFileName());
			holder.timeView.setText(file.getUpdateTime());

			// 显示文件大小
			String formatFileSize = FileUtils.formatFileSize(file.getFileSize().longValue());

			// The icon is chosen from the extension of the file name, and the size text comes from
			// formatFileSize applied to the numeric size as a long.
			String extension = FileUtils
					.getFileExtension(file.getFileName());
			holder.icon
					.setImageDrawable(FileUtils.getFileIcon(activity, extension));
			holder.sizeView.setText(formatFileSize);
			holder.fromView.setVisibility(View.GONE);
			// The file is kept on the checkbox and the checkbox on the item layout, so a click
			// handler can reach the file from the clicked view.
			holder.checkBox.setTag(file);
			// Positions missing from the map render unchecked.
			if (getCheckStates().get(position) != null) {
				boolean checked = getCheckStates().get(position);
				holder.checkBox.setChecked(checked);
			} else {
				holder.checkBox.setChecked(false);
			}
			holder.itemLayout.setTag(holder.checkBox);
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position and rootView are captured for this binding only; a new listener is
					// set on each getView, so a recycled row reports its current position.
					listener.onItemCheck(rootView,holder.checkBox, position);
				}
			});
			holder.progressLayout.setVisibility(View.GONE);
		}

		
		return convertView;
	}
	
	public class CloudFileViewHolder {
		public RelativeLayout itemLayout;
		public CheckBox checkBox;
		public ImageView icon;
		public TextView nameView;
		public TextView sizeView;
		public TextView timeView;
		public TextView fromView;
		public RelativeLayout textLayout;
		public RelativeLayout progressLayout;
		public ProgressBar progressBar;
		public TextView statusView;
	}

	public static HashMap<Integer, Boolean> getCheckStates() {
		return checkedStates;
	}
	
	public static interface OnItemCheckListener{
		public void onItemCheck(View rootView,View cb_selectFile,int position);
	}
	
	public void setOnItemCheckListener(OnItemCheckListener listener){
		this.listener = listener;
	}
	
}
