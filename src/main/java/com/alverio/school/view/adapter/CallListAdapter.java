/*
 * Lists call or SMS summary rows, with the layout and bound fields chosen by the type string fixed
 * at construction. Rows sharing an account id form runs: a header naming the account appears on a
 * run's first row, a "more" button shows from a run's third row, and the bottom line spans the
 * full width only at the end of a run of one or two rows. The more button carries the row's bean
 * as its tag and calls the listener passed in.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.ConsumerListBean;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryRecordPacket;

import java.util.ArrayList;

public class CallListAdapter extends BaseAdapter {
	
	private ArrayList<ConsumerListBean> items;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private String type;
	View.OnClickListener clickListener;
	/**
	 * The type must match one of the two packet type constants, or no layout is inflated.
	 */
	public CallListAdapter(Context context,ArrayList items,View.OnClickListener clickListener,String type) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.clickListener = clickListener;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Every row is disabled, so list item clicks never fire; the more button is the only click
	 * target.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ConsumerListBean bean = items.get(position);
		final ListItemHolder holder;
		// Since type never changes, a recycled view always has the layout this type inflates.
		if (null == view) {
			holder = new ListItemHolder();
			if(TextUtils.equals(type, QueryRecordPacket.TYPE_VOICE)){
				view = inflater.inflate(R.layout.listview_item_calllist, null);
				holder.header = (ImageView) view.findViewById(R.id.iv_call_list_header);
				holder.userView = (TextView) view.findViewById(R.id.tv_call_list_user);
				holder.timeView = (TextView) view.findViewById(R.id.tv_time);
				holder.durationView = (TextView) view.findViewById(R.id.tv_time_long);
			}else if(TextUtils.equals(type, QueryRecordPacket.TYPE_SMS)){
				view = inflater.inflate(R.layout.listview_item_smslist, null);
				holder.timeView = (TextView) view.findViewById(R.id.tv_sms_time);
				holder.countView = (TextView) view.findViewById(R.id.tv_sms_count);
				holder.smsHeader = (ImageView) view.findViewById(R.id.iv_sms_list_header);
				holder.smsUserView = (TextView) view.findViewById(R.id.tv_sms_list_user);
				holder.categoryView = (TextView) view.findViewById(R.id.tv_category_type);
			}
			holder.searchTitle = (TextView) view.findViewById(R.id.tv_search_title);
			holder.titleContainer = (LinearLayout) view.findViewById(R.id.ll_search_title);
			holder.moreButton = (TextView) view.findViewById(R.id.btn_search_more);
			holder.divider = view.findViewById(R.id.v_line);
			holder.bottomLine = view.findViewById(R.id.v_bottom_line);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams();
			// The layout's own margins are saved once on first inflation, because later bindings
			// may set them to zero and must be able to restore them.
			holder.bottomMargins = new int[]{lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
			view.setTag(holder);
		} else {
			holder = (ListItemHolder) view.getTag();
		}

		if(TextUtils.equals(type, QueryRecordPacket.TYPE_VOICE)){
			// A blank called name falls back to the called number.
			String userName = AppUtil.isBlank(bean.getCalledName())?bean.getCalled():bean.getCalledName();
			holder.userView.setText(userName);
			long duration = bean.getDuration();
			// Example: 125 seconds shows "2分5秒", 120 shows "2分" because a zero seconds part is
			// dropped, and 45 shows "45秒".
			if (duration >= 60) {
				long min = duration / 60;
				long second = duration % 60;
				String sec = (second > 0) ? (second + "秒") : "";
				holder.durationView.setText(min + "分" + sec);
			} else if (duration >= 0 && duration < 60) {
				holder.durationView.setText(duration + "秒");
			} else {
				holder.durationView.setText(duration + "秒");
			}
			String avatar = AppUtil.isBlank(bean.getCalledAvatar())?"":bean.getCalledAvatar();
			imageLoader.displayImage(avatar, holder.header, AppUtil.getStatusImageOptions(bean.getCalledSex()));
		}else if(TextUtils.equals(type, QueryRecordPacket.TYPE_SMS)){
			holder.smsUserView.setText(bean.getReceiverName());
			holder.countView.setText(bean.getCount()+"");
			holder.smsUserView.setText(bean.getReceiverName());
			holder.smsUserView.setText(bean.getReceiverName());
			String avatar = AppUtil.isBlank(bean.getCalledAvatar())?"":bean.getCalledAvatar();
			imageLoader.displayImage(avatar, holder.smsHeader, AppUtil.getStatusImageOptions(bean.getCalledSex()));
			// Category 0 shows the SMS label and category 1 the notice label.
			if(bean.getCategoryType()==0){
				holder.categoryView.setText(context.getString(R.string.sms));
			}else if(bean.getCategoryType()==1){
				holder.categoryView.setText(context.getString(R.string.relnotice));
			}
		}
		// Both row types show the record time formatted by AppUtil.
		String formatTime = AppUtil.formatCompactDateTime(bean.getTime());
		holder.timeView.setText(formatTime);
		
		// A private account gets its header only on the first row; an org account gets one
		// whenever the previous row's account id differs, titled with the organisation name.
		if (TextUtils.equals(bean.getAccountType(), "private")) {
			if (0 == position) {
				holder.titleContainer.setVisibility(View.VISIBLE);
				holder.searchTitle.setText(context.getString(R.string.personal_account));
			} else {
				holder.titleContainer.setVisibility(View.GONE);
			}
		} else if (TextUtils.equals(bean.getAccountType(), "org")) {
			// Example: account ids A, A, B give headers on positions 0 and 2.
			if ((0 == position) || ((position > 0) && (!TextUtils.equals(((ConsumerListBean) getItem(position - 1)).getAccountId(), bean.getAccountId())))) {
				holder.titleContainer.setVisibility(View.VISIBLE);
				holder.searchTitle.setText(AppUtil.getOrgName(bean.getAccountId(),context));
			} else {
				holder.titleContainer.setVisibility(View.GONE);
			}
		}

		// The third and later rows of a run show the more button; its tag carries this row's bean
		// so the shared listener knows which account was chosen.
		if ((position > 1) && (TextUtils.equals(((ConsumerListBean)getItem(position-2)).getAccountId(), bean.getAccountId()))) {
			holder.moreButton.setVisibility(View.VISIBLE);
			holder.moreButton.setOnClickListener(clickListener);
			holder.moreButton.setTag(bean);
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.moreButton.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		}
		
		// The short-circuit evaluation keeps items.get(position + 1) from running on the last row.
		// Example: for ids A, A, B, position 1 ends its run of two and gets a full-width line; in
		// a run of three the last row shows the more button and keeps the inset margins.
		if ((((items.size() - 1) == position) || !TextUtils.equals(items.get(position + 1).getAccountId(), bean.getAccountId())) && ((position < 2) || ((position > 1) && !TextUtils.equals(((ConsumerListBean) getItem(position-2)).getAccountId(), bean.getAccountId())))) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			holder.bottomLine.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams();
			params.setMargins(holder.bottomMargins[0], holder.bottomMargins[1], holder.bottomMargins[2], holder.bottomMargins[3]);
			holder.bottomLine.setLayoutParams(params);
		}
		return view;
	}
	
	/**
	 * Voice rows fill header, userView and durationView; SMS rows fill countView, smsHeader,
	 * smsUserView and categoryView; both fill the title, button and line fields.
	 */
	class ListItemHolder {
		ImageView header;
		TextView userView, timeView, durationView, countView;
		TextView smsUserView;
		TextView searchTitle, moreButton;
		ImageView smsHeader;
		LinearLayout titleContainer;
		TextView categoryView;
		View divider,bottomLine;
		int[] bottomMargins;
	}
	
}
