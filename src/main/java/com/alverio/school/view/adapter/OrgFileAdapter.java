/*
 * Lists organizations by name, each row with three clickable text views that all report to one
 * listener given by the caller. Each of the three views carries its row's OrgInfo as its tag, so
 * the listener can learn the organization from the view it receives.
 */
package com.alverio.school.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alverio.school.R;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;

import java.util.List;

public class OrgFileAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied.
	 */
	private List<OrgInfo> orgInfos;
	private OnClickListener clickListener;

	public OrgFileAdapter(Context context, List<OrgInfo> orgInfos, OnClickListener clickListener) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.orgInfos = orgInfos;
		this.clickListener = clickListener;

	}

	@Override
	public int getCount() {

		if (orgInfos != null) {
			return orgInfos.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// An empty or null list gives null instead of throwing.
		if (orgInfos != null && orgInfos.size() != 0) {
			return orgInfos.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrgFileViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so the layout root's layout parameters are not applied.
			convertView = inflater.inflate(R.layout.orgfile_item, null);
			holder = new OrgFileViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.orgfile_item_name);
			holder.fileView = (TextView) convertView.findViewById(R.id.orgfile_item_file);
			holder.softView = (TextView) convertView.findViewById(R.id.orgfile_item_soft);
			holder.otherView = (TextView) convertView.findViewById(R.id.orgfile_item_other);
			convertView.setTag(holder);
		} else {
			holder = (OrgFileViewHolder) convertView.getTag();
		}
		OrgInfo org = (OrgInfo) getItem(position);
		if (org != null) {
			holder.nameView.setText(org.getName());
			// Listener and tags are set on every bind, so a recycled row reports the organization
			// it now shows, not the one it was built for.
			holder.fileView.setOnClickListener(clickListener);
			holder.softView.setOnClickListener(clickListener);
			holder.otherView.setOnClickListener(clickListener);
			holder.fileView.setTag(org);
			holder.softView.setTag(org);
			holder.otherView.setTag(org);
		}
		return convertView;
	}

	class OrgFileViewHolder {
		TextView nameView;
		TextView fileView;
		TextView softView;
		TextView otherView;

	}

}
