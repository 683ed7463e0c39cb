/*
 * Feeds call records into rows that can be slid sideways, each showing a name, a phone line, a
 * time, a head image and a call-direction icon. The adapter keeps its own copy of the records.
 * setRecords and setRecordsWithKeyword replace that copy and refresh the list, and the second also
 * stores a search keyword that getView highlights. Row taps go to the listener passed in, which
 * can read the record from the holder layout's tag. The details icon opens the call details
 * screen, and the item area dials the record.
 */
package com.alverio.school.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.TimeFormatter;
import com.alverio.school.view.activity.dial.CallDetailsActivity;
import com.alverio.school.view.activity.dial.DialActivity;
import com.alverio.school.view.view.SlideView;
import com.alverio.school.view.view.SlideView.OnSlideListener;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号记录界面列表适配器
 * 
 */
public class DialRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<CallRecordBean> records = new ArrayList<CallRecordBean>();

	private Activity activity;

	private ImageLoader imageLoader;

	private OnClickListener itemClickListener;

	private OnSlideListener slideListener;

	/**
	 * Search text set by setRecordsWithKeyword; when blank, rows show the time in the phone line
	 * instead of highlighting matches.
	 */
	private String keyword;
	
	private Resources resources;

	/**
	 * Copies the given records into the adapter's own list, so records must not be null, and later
	 * changes to the caller's list show only after a setter is called.
	 */
	public DialRecordAdapter(Activity activity, List<CallRecordBean> records, OnSlideListener slideListener, OnClickListener itemClickListener) {
		this.activity = activity;
		this.resources = activity.getResources();
		this.inflater = LayoutInflater.from(activity);
		this.records.addAll(records);
		this.imageLoader = ImageLoader.getInstance();
		this.itemClickListener = itemClickListener;
		this.slideListener = slideListener;
	}

	/**
	 * A null list is ignored, leaving the current rows and keyword as they were; otherwise the
	 * rows are replaced with a copy and the keyword is kept for the next bind.
	 */
	public void setRecordsWithKeyword(List<CallRecordBean> records, String keyword) {
		if (records == null) {
			return;
		}
		List<CallRecordBean> cloneRecords = new ArrayList<CallRecordBean>();
		cloneRecords.addAll(records);
		if (cloneRecords != null) {
			this.records.clear();
			this.records.addAll(cloneRecords);
		}
		this.keyword = keyword;
		notifyDataSetChanged();
	}

	public void setRecords(List<CallRecordBean> records) {
		if (records == null) {
			return;
		}
		List<CallRecordBean> cloneRecords = new ArrayList<CallRecordBean>();
		cloneRecords.addAll(records);
		if (cloneRecords != null) {
			this.records.clear();
			this.records.addAll(cloneRecords);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (records == null) {
			return 0;
		}
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		if (records == null) {
			return null;
		}
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class DialViewHolder {
		TextView nameView;
		TextView phoneView;
		TextView timeView;
		ImageView headView;
		ImageView callView;
		ImageView detailsView;
		View dividerView;
		/**
		 * Divider padding as inflated, saved so a reused row can get it back after it was zeroed
		 * for the last position.
		 */
		int[] dividerPadding;
		public RelativeLayout holderLayout;
		public RelativeLayout  itemLayout;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlideView slideView = null;
		// Only a SlideView can be reused; any other convertView is dropped and a new row is built.
		if (convertView instanceof SlideView) {
			slideView = (SlideView) convertView;
		}
		DialViewHolder holder = null;
		if (slideView == null) {
			slideView = new SlideView(activity);
			slideView.setContentView(inflater.inflate(R.layout.item_dial, null));
			slideView.setOnSlideListener(slideListener);
			slideView.hideHolder();
			holder = new DialViewHolder();
			holder.nameView = (TextView) slideView.findViewById(R.id.tv_dial_name);
			holder.phoneView = (TextView) slideView.findViewById(R.id.tv_dial_phone);
			holder.timeView = (TextView) slideView.findViewById(R.id.tv_dial_time);
			holder.headView = (ImageView) slideView.findViewById(R.id.iv_dial_head);
			holder.callView = (ImageView) slideView.findViewById(R.id.iv_dial_call);
			holder.detailsView = (ImageView) slideView.findViewById(R.id.iv_details);
			holder.dividerView = slideView.findViewById(R.id.v_line);
			holder.dividerPadding = new int[] { holder.dividerView.getPaddingLeft(), holder.dividerView.getPaddingTop(),
					holder.dividerView.getPaddingRight(), holder.dividerView.getPaddingBottom() };
			holder.holderLayout = (RelativeLayout) slideView.findViewById(R.id.holder);
			holder.itemLayout = (RelativeLayout) slideView.findViewById(R.id.rl_dial_list_item);
			holder.holderLayout.setOnClickListener(itemClickListener);  
			slideView.setOnClickListener(itemClickListener);  
			slideView.setTag(holder);
		} else {
			holder = (DialViewHolder) slideView.getTag();
		}
		final CallRecordBean record = (CallRecordBean) getItem(position);
		// The hideHolder call made at creation is undone here on every bind.
		slideView.findViewById(R.id.holder).setVisibility(View.VISIBLE);
		if(record != null){
			int alike = record.getAlike();
			// A record without a name shows its phone number as the name.
			String name = (AppUtil.isBlank(record.getName())) ? record.getPhone() : record.getName();
			String userId = record.getPhone();
			String duration = TimeFormatter.formatCompactTimestamp(record.getTime());
			holder.phoneView.setTextColor(resources.getColor(R.color.label_normal));
			//未接来电
			if(record.getState() == 1 && record.getDuration() == 0){
				name += alike > 1 ? ("(" + alike + ")") : "";
				holder.phoneView.setTextColor(resources.getColor(R.color.data_red));
				duration = AppUtil.wrapWithFontColor("#FF3B30", duration);
				holder.callView.setImageResource(R.drawable.um_call_missed);
			}else if(record.getState() == 1){//呼出	
				holder.callView.setImageResource(R.drawable.um_call_exhale);
			}else if(record.getState() == 0){//呼入
				holder.callView.setImageResource(R.drawable.um_call_incoming);
			}
			holder.timeView.setText(Html.fromHtml(duration));
			// With no keyword the phone line shows the formatted time and the separate time view
			// is hidden; with a keyword the phone number takes that line and the time moves to its
			// own view.
			if(AppUtil.isBlank(keyword)){
				holder.phoneView.setText(Html.fromHtml(duration));
				holder.timeView.setVisibility(View.GONE);
			}else{
				//设置标记颜色
				if(!AppUtil.isBlank(name)){
					// String.replace swaps every occurrence and is case-sensitive, so with keyword
					// "13" the number "1381300" gets both matches wrapped in font tags before
					// Html.fromHtml renders them.
					name = name.replace(keyword, "<font color=#22D0B4>" + keyword + "</font>");
				}
				if(!AppUtil.isBlank(userId) && !AppUtil.isBlank(keyword)){
					userId = userId.replace(keyword, "<font color=#22D0B4>" + keyword + "</font>");
				}
				holder.phoneView.setText(Html.fromHtml(userId));
				holder.timeView.setVisibility(View.VISIBLE);
			}
			
			// Missed-call colouring is applied after highlighting, so any highlight tags end up
			// nested inside the outer font tag.
			if(record.getState() == 1 && record.getDuration() == 0){
				name = AppUtil.wrapWithFontColor("#FF3B30", name);
			}
			holder.nameView.setText(Html.fromHtml(name));

			// A blank head URL is passed as an empty string; the display options are picked from
			// the record's sex.
			String iconUrl = (AppUtil.isBlank(record.getHeadUrl())) ? "" : record.getHeadUrl();
			imageLoader.displayImage(iconUrl, holder.headView, AppUtil.getStatusImageOptions(record.getSex()));
			// Gives the shared item click listener set on this layout the record of the tapped
			// row.
			holder.holderLayout.setTag(record);
			// The last row gets a zero-padded divider and every other row gets the saved padding
			// back; both cases are needed because rows move between positions.
			if (records.size() - 1 == position) {
				holder.dividerView.setPadding(0, 0, 0, 0);
			} else {
				holder.dividerView.setPadding(holder.dividerPadding[0], holder.dividerPadding[1],
						holder.dividerPadding[2], holder.dividerPadding[3]);
			}
			holder.detailsView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, CallDetailsActivity.class);
					intent.putExtra("callRecordBean", record);
		            activity.startActivity(intent);
				}
				
			});
			holder.detailsView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, CallDetailsActivity.class);
					intent.putExtra("callRecordBean", record);
		            activity.startActivity(intent);
				}
				
			});
			holder.itemLayout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					DialActivity.dialCallPhone(activity,record);
				}
				
			});
			/**
			 * 每次重用初始化一次
			 */
			slideView.close();
		}
		
		// When the record is null the row is returned without rebinding, so it keeps the content
		// of its last position.
		return slideView;
	}

}
