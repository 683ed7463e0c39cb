/*
 * Backs a list of cloud files. Each row shows the file's name, update time, formatted size and an
 * icon chosen from the file extension. Rows are inflated once, and their child views are cached in
 * a FileViewHolder kept as the row tag, so recycled rows skip the view lookups. replaceFiles
 * refills the list in place and redraws it. A tap on a row's item layout goes to the listener
 * given to setItemListener, which must be set before rows are tapped.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.FileUtils;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 云文件列表的adapter
 */
public class CloudFileAdapter extends BaseAdapter {

	/**
	 * 列表中item的操作监听
	 */
	public static interface ItemActionListener {
		/**
		 * The view passed is the row's item layout, whose tag holds that row's check box, and
		 * position is the adapter index of the tapped row.
		 */
		void onItemAction(View view, int position);
	}

	/**
	 * item的view集合
	 */
	class FileViewHolder {
		/**
		 * Child views are found once per inflated row; the holder stays as the row tag and is
		 * refilled on every bind.
		 */
		RelativeLayout itemLayout;
		CheckBox checkBox;
		ImageView iconView;
		TextView nameView;
		TextView sizeView;
		RelativeLayout fileTextLayout;
		TextView timeView;
		TextView fromView;
		RelativeLayout progressLayout;
		ProgressBar progressBar;
		TextView statusView;
	}

	/**
	 * replaceFiles clears and refills this same list object rather than replacing it, so any other
	 * holder of the list sees the new contents.
	 */
	private List<CloudFile> files;

	private Activity activity;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private ItemActionListener itemListener;

	private String keyword = "";

	public CloudFileAdapter() {
		super();
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public CloudFileAdapter(Activity activity, List<CloudFile> files) {
		this.activity = activity;
		this.files = files;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 更新数据
	 * 
	 * @param files
	 * @param search_key
	 */
	public void replaceFiles(List<CloudFile> files, String search_key) {
		if (files == null) {
			return;
		}
		// Copying first matters when the caller passes the adapter's own list, because clear would
		// empty it before addAll could read it.
		List<CloudFile> tempArrayList = new ArrayList<CloudFile>();

		tempArrayList.addAll(files);

		if (tempArrayList != null) {
			this.files.clear();
			this.files.addAll(tempArrayList);
		}
		// notifyDataSetChanged makes the list view call getView again for the visible rows.
		keyword = search_key;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (files == null)
			return 0;
		return files.size();
	}

	@Override
	public Object getItem(int position) {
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
		FileViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new FileViewHolder();
			convertView = inflater.inflate(R.layout.item_search_file, parent, false);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_file);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_item_file);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_file_name);
			viewHolder.sizeView = (TextView) convertView.findViewById(R.id.tv_file_size);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_file_time);
			viewHolder.fromView = (TextView) convertView.findViewById(R.id.tv_file_from);
			viewHolder.fileTextLayout = (RelativeLayout) convertView.findViewById(R.id.rl_file_text);
			viewHolder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.rl_file_progress);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_download_progress);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_download_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FileViewHolder) convertView.getTag();
		}

		CloudFile cloudFile = (CloudFile) getItem(position);

		viewHolder.nameView.setText(cloudFile.getFileName());
		viewHolder.timeView.setText(cloudFile.getUpdateTime());
		String fileSize = FileUtils.formatFileSize(cloudFile.getFileSize().longValue());
		viewHolder.sizeView.setText(fileSize);

		// The icon is chosen from the extension taken from the file name.
		String extension = FileUtils.getFileExtension(cloudFile.getFileName());
		Drawable iconDrawable = FileUtils.getFileIcon(activity, extension);
		viewHolder.iconView.setImageDrawable(iconDrawable);
		// This view is hidden on every bind, so a recycled row never shows it.
		viewHolder.fromView.setVisibility(View.GONE);

		// The check box rides on the item layout's tag so the listener can reach it from the
		// clicked view alone.
		viewHolder.itemLayout.setTag(viewHolder.checkBox);
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the value captured for this bind, and each rebind sets a new
				// listener, so a recycled row reports its current index.
				itemListener.onItemAction(v, position);
			}
		});
		return convertView;
	}

	/**
	 * @param itemListener 要设置的 itemListener
	 */
	public void setItemListener(ItemActionListener itemListener) {
		this.itemListener = itemListener;
	}
}
