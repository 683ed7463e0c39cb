/*
 * Shows call history grouped into lists, one row per group headed by the compact time of the
 * group's first record. Each record in the group becomes an inflated sub-row with a direction
 * icon, an hour:minute time and a duration. Missed calls get red HTML font markup, which
 * Html.fromHtml renders.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.TimeFormatter;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallRecordBean;

import java.util.ArrayList;
import java.util.List;

public class CallDetailAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's own list, so setRecords clears and
	 * refills that caller-owned object.
	 */
	private List<List<CallRecordBean>> records = new ArrayList<List<CallRecordBean>>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Resources resources;
	private Context context;
	LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MainApplication.imageDensityScale * 23.67));
	
	public CallDetailAdapter(Context context, List<List<CallRecordBean>> records) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.records = records;
		imageLoader = ImageLoader.getInstance();
		resources = context.getResources();
	}
	
	/**
	 * A null argument is ignored. The records are copied first so that passing this adapter's own
	 * list does not lose the data when it is cleared.
	 */
	public void setRecords(List<List<CallRecordBean>> records) {
		if (null == records) {
			return;
		}
		List<List<CallRecordBean>> temp = new ArrayList<List<CallRecordBean>>();
		temp.addAll(records);
		if (null != temp) {
			this.records.clear();
			this.records.addAll(temp);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (null != records ? records.size() : 0);
	}
	
	@Override
	public Object getItem(int position) {
		// Each item is a whole group of records, not a single call.
		return (null != records ? records.get(position) : null);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CallDetailHolder holder = null;
		// First inflation builds a holder; recycled views reuse the one stored in their tag.
		if (null == view) {
			view = inflater.inflate(R.layout.item_call_detail, null);
			holder = new CallDetailHolder();
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			holder.itemsContainer = (LinearLayout) view.findViewById(R.id.ll_item);
			view.setTag(holder);
		} else {
			holder = (CallDetailHolder) view.getTag();
		}
		List<CallRecordBean> temp = (List<CallRecordBean>) getItem(position);
		if ((null != temp) && (temp.size() > 0)) {
			String time = TimeFormatter.formatCompactTimestamp(temp.get(0).getTime());
			holder.timeView.setText(time);
			// A recycled container still holds the previous group's sub-rows, so it is emptied
			// before new ones are added.
			holder.itemsContainer.removeAllViews();
			for (CallRecordBean bean : temp) {
				View subRowView = inflater.inflate(R.layout.item_call_detail_item, null);
				ImageView imageView = (ImageView) subRowView.findViewById(R.id.iv_call_detail_item);
				TextView timeview = (TextView) subRowView.findViewById(R.id.tv_call_detail_time);
				TextView durationView = (TextView) subRowView.findViewById(R.id.tv_call_detail_duration);
				String callTime = "";
				try {
					// Takes characters 8-9 as the hour and 10-11 as the minute, so characters
					// "1430" there give "14:30"; a shorter or null string throws, and the time
					// stays empty.
					callTime = bean.getTime().substring(8, 10) + ":" + bean.getTime().substring(10, 12);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String callDuration = TimeFormatter.formatDuration(bean.getDuration());
				timeview.setTextColor(resources.getColor(R.color.label_normal));
				// State 1 with zero duration gets the missed icon and red text; other state-1
				// records get the outgoing icon; state 0 gets the incoming icon and, at zero
				// duration, a cancelled label in place of the duration.
				if ((1 == bean.getState()) && (0 == bean.getDuration())) {
					imageView.setImageResource(R.drawable.um_call_missed);
					callTime = AppUtil.wrapWithFontColor("#FF3B30", callTime);
					callDuration = AppUtil.wrapWithFontColor("#FF3B30", "未接电话");
				} else if (1 == bean.getState()) {
					imageView.setImageResource(R.drawable.um_call_exhale);
				} else if (0 == bean.getState()) {
					callDuration = (0 == bean.getDuration())?"已取消":callDuration;
					imageView.setImageResource(R.drawable.um_call_incoming);
				}
				
				// fromHtml applies the font tags added for missed calls; plain strings show
				// unchanged.
				timeview.setText(Html.fromHtml(callTime));
				durationView.setText(Html.fromHtml(callDuration));
				holder.itemsContainer.addView(subRowView);
			}
		}
		return view;
	}
	
	class CallDetailHolder {
		TextView timeView;
		LinearLayout itemsContainer;
	}
}
