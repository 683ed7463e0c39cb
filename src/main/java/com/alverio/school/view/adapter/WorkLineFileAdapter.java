/*
 * Lists the files attached to a work-line post that is being written or edited. Each FileBean gets
 * one row with a type icon chosen from the file name, a formatted size, an upload progress bar and
 * a status line. Rows are recycled through a FileHolder kept in the view tag. Every row's delete
 * icon shares the caller's click listener and carries its own FileBean as a tag, so that one
 * listener can read v.getTag() to know which file was tapped. The list is held by reference, so
 * changes the caller makes to it appear after the adapter is refreshed.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.FileUtils;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity.FileBean;

import java.util.ArrayList;
import java.util.List;

public class WorkLineFileAdapter extends BaseAdapter{

	
	ImageLoader imageLoader;
	List<FileBean> files;
	LayoutInflater inflater;
	
	OnLongClickListener longClickListener;
	OnClickListener clickListener;
	Context context;
	
	public WorkLineFileAdapter(Context context,ArrayList<FileBean> files, OnLongClickListener longClickListener, OnClickListener clickListener){
		this.imageLoader = ImageLoader.getInstance();
		this.inflater = LayoutInflater.from(context);
		this.files = files;
		this.longClickListener = longClickListener;
		this.clickListener = clickListener;
		this.context = context;
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be bound before any file has been
		// chosen.
		if (files == null || files.size() == 0)
			return 0;
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		if(files == null || files.size() <= 0){
			return null;
		}else{
			return files.get(position); 
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FileHolder holder = null;
		
		FileBean file = files.get(position);
		
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.item_list_workline_file_content, parent, false);
			holder = new FileHolder();
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.img_delete_file);
			holder.fileIcon = (ImageView) convertView.findViewById(R.id.img_file_ico);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_file_name);
			holder.sizeText = (TextView) convertView.findViewById(R.id.tv_file_size);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_workline_file_content);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_workline_upload_progress);
			
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_workline_upload_status);
			
			convertView.setTag(holder);
		}else{
			holder = (FileHolder) convertView.getTag();
		}
		// Icon, size and name are rebound on every call, including for recycled rows, so a reused
		// row never keeps the previous file's details.
		holder.fileIcon.setBackgroundResource(AppUtil.getFileIconRes(file.getName()));
		holder.sizeText.setText(FileUtils.formatFileSize(file.getSize()));
		holder.nameText.setText(file.getName());
		
		// Progress and status are also set on both paths, so a recycled row does not show another
		// file's upload state.
		holder.progressBar.setProgress(file.getProgress());
		if (file.getStatus() != null) {
			// Only a status equal to the localized upload_fail string is drawn in red through an
			// HTML font tag. Any other status is shown as plain text, and a null status clears the
			// line.
			if (TextUtils.equals(file.getStatus(),
					context.getString(R.string.upload_fail))) {
				holder.statusText.setText(Html.fromHtml("<font color="
						+ "#FF0000" + ">" + file.getStatus() + "</font>"));
			} else {
				holder.statusText.setText((file.getStatus()));
			}
		} else {
			holder.statusText.setText("");
		}
		
		// The tag is reset on each bind so it matches the row's current position after recycling.
		// The shared click listener depends on this tag to find the file.
		holder.deleteIcon.setTag(file);
		holder.deleteIcon.setOnClickListener(clickListener);
		
		return convertView;
	}
	
	class FileHolder{
		RelativeLayout rootLayout;
		ImageView deleteIcon;
		ImageView fileIcon;
		TextView nameText;
		TextView sizeText;
		ProgressBar progressBar;
		TextView statusText;
	}

}
