/*
 * Shows a set of selectable head images where one is checked at a time. A tap marks the tapped
 * bean checked and all others unchecked, stores its URL in HeadSelectActivity.headUrl and redraws.
 * getView turns the checked state into a visible check box and a highlighted background.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.activity.HeadSelectActivity;
import com.torvodex.umtv.simplexmpp.protocol.bean.HeadSelectBean;

import java.util.List;

/**
 * 头像选择列表适配器
 * 
 */
public class HeadSelectAdapter extends BaseAdapter {

	private Activity activity;

	private LayoutInflater inflater;

	/**
	 * Held by reference, not copied, so the click handler changes the checked state of the
	 * caller's beans.
	 */
	private List<HeadSelectBean> beans;

	private ImageLoader imageLoader;
	
	private Resources resources;
	
	/**
	 * 0 chooses image options from the current person's sex; any other value uses the discussion
	 * group options.
	 */
	private int mode;
	
	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	public HeadSelectAdapter(){
		
	}
	public HeadSelectAdapter(Activity activity, List<HeadSelectBean> beans, ImageLoader loader, int mode) {
		this.activity = activity;
		this.beans = beans;
		this.imageLoader = loader;
		this.mode = mode;
		this.inflater = LayoutInflater.from(activity);
		this.resources = activity.getResources();
	}
	
	public void setBeans(List<HeadSelectBean> beans){
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	/**
	 * Returns null only when no list is set; a position out of range still throws from List.get.
	 */
	public HeadSelectBean getBean(int position) {
		if(beans == null){
			return null;
		}
		HeadSelectBean bean = beans.get(position);
		return bean;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils.logInfo("gonggao", "getView-->" + position);
		HeadSelectBean bean = getBean(position);
		
		HeadSelectViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_head_select, parent, false);
			viewHolder = new HeadSelectViewHolder();
			viewHolder.headView = (ImageView) convertView.findViewById(R.id.iv_head_select);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_head_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HeadSelectViewHolder) convertView.getTag();
		}
		if(bean != null){

			imageLoader.displayImage(bean.getHeadUrl(), viewHolder.headView, mode == 0 ? AppUtil.getStatusImageOptions(MainApplication.currentPerson.getSex()) : MainApplication.discussionGroupOptions);

			// Both branches set visibility and background because a recycled row may carry the
			// other state.
			if(bean.isChecked()){
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.bg_item_head_select);
			}else{
				viewHolder.checkBox.setVisibility(View.GONE);
				convertView.setBackgroundColor(resources.getColor(R.color.transparent));
			}
			viewHolder.checkBox.setChecked(bean.isChecked());
			convertView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Walks the whole list, so only the tapped bean stays checked even if several
					// were checked before.
					for(int i=0 ; i < beans.size(); i++){
						if( i == position){
							beans.get(i).setChecked(true);
							HeadSelectActivity.headUrl = beans.get(i).getHeadUrl();
						}else{
							beans.get(i).setChecked(false);
						}
					}
					// Redraws every row, since the other rows' checked states changed too.
					notifyDataSetChanged();
				}
			});
			
		}
		return convertView;
	}
	
	private class HeadSelectViewHolder{
		ImageView headView;
		CheckBox checkBox;
	}

}
