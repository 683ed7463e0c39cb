/*
 * Lists call or SMS records, choosing the row layout and the fields to fill from the type string
 * given to the constructor. A voice row shows the callee's name or number, the call duration and
 * an avatar. An SMS row shows the receiver, a message count, a category label and an avatar. Both
 * kinds show a compact time. Rows are recycled through a holder in the view tag, and because the
 * type is fixed per adapter, recycled rows carry the fields that type needs.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.ConsumerListBean;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryRecordPacket;

import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter{
	private ArrayList<ConsumerListBean> consumers;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader ;
	View.OnClickListener clickListener;
	private String type;

	/**
	 * consumers arrives as a raw ArrayList and is stored in a typed field, so its elements are
	 * taken to be ConsumerListBean.
	 */
	public RecordListAdapter(Context context, ArrayList consumers,View.OnClickListener clickListener,String type){
		this.consumers = consumers;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.clickListener=clickListener;
		this.type=type;
	}
	
	@Override
	public int getCount() {
		if(consumers == null || consumers.size() == 0)
			return 0;
		return consumers.size();
	}

	@Override
	public Object getItem(int position) {
		return consumers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsumerListBean bean = consumers.get(position);
		RecordViewHolder holder;
		if(convertView == null){
			holder = new RecordViewHolder();
			// Only the holder fields for the matching type are looked up; the other type's fields
			// stay null and are not read by this adapter.
			if(TextUtils.equals(type, QueryRecordPacket.TYPE_VOICE)){
				convertView = inflater.inflate(R.layout.listview_item_call_morelist, null);
				holder.headerView = (ImageView) convertView
						.findViewById(R.id.iv_call_list_header);
				holder.userView = (TextView) convertView
						.findViewById(R.id.tv_call_list_user);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.durationView = (TextView) convertView
						.findViewById(R.id.tv_time_long);
			}else if(TextUtils.equals(type, QueryRecordPacket.TYPE_SMS)){
				convertView = inflater.inflate(R.layout.listview_item_sms_morelist, null);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_sms_time);
				holder.countView = (TextView) convertView
						.findViewById(R.id.tv_sms_count);
				holder.smsHeaderView = (ImageView) convertView
						.findViewById(R.id.iv_sms_list_header);
				holder.categoryView = (TextView) convertView
						.findViewById(R.id.tv_category_type);
				holder.smsUserView = (TextView) convertView
						.findViewById(R.id.tv_sms_list_user);
			}
			
			holder.bottomLine = convertView
					.findViewById(R.id.v_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (RecordViewHolder) convertView.getTag();
		}
		
		if(TextUtils.equals(type, QueryRecordPacket.TYPE_VOICE)){
			//设置用户名称
			String name = AppUtil.isBlank(bean.getCalledName()) ? bean
					.getCalled() : bean.getCalledName();
			// The callee's display name is used unless it is blank, in which case the raw called
			// value is shown.
			holder.userView.setText(name);
	
	
			long duration = bean.getDuration();
			// Durations of a minute or more show minutes, plus seconds only when the remainder is
			// non-zero: 125 gives 2分5秒 and 120 gives 2分. Values from 0 to 59 show seconds alone,
			// such as 45秒, and a negative value is shown as its bare number.
			if(duration >= 60){
				holder.durationView.setText((duration/60)+"分"+((duration%60) > 0 ? ((duration%60) + "秒") : ""));
			}else if(duration >= 0 && duration < 60){
				holder.durationView.setText(duration+"秒");
			}else{
				holder.durationView.setText(duration+"");
			}
			
			// A blank avatar becomes an empty URI, and the image options are chosen from the
			// callee's sex.
			String avataruri = AppUtil.isBlank(bean.getCalledAvatar()) ? ""
					: bean.getCalledAvatar();
			imageLoader.displayImage(avataruri, holder.headerView,
					AppUtil.getStatusImageOptions(bean.getCalledSex()));
		}else if(TextUtils.equals(type, QueryRecordPacket.TYPE_SMS)){
			holder.smsUserView.setText(bean.getReceiverName());
			holder.countView.setText(bean.getCount()+"");
			holder.smsUserView.setText(bean.getReceiverName());
			holder.smsUserView.setText(bean.getReceiverName());
			String avataruri = AppUtil.isBlank(bean.getCalledAvatar()) ? ""
					: bean.getCalledAvatar();
			imageLoader.displayImage(avataruri, holder.smsHeaderView,
					AppUtil.getStatusImageOptions(bean.getCalledSex()));
			// Category 0 shows the sms string and category 1 the relnotice string; any other value
			// leaves the view's text as it was.
			if(bean.getCategoryType() == 0){
				holder.categoryView.setText(context.getString(R.string.sms));
			}else if(bean.getCategoryType() == 1){
				holder.categoryView.setText(context.getString(R.string.relnotice));
			}
		}
		
		// Both layouts supply timeView under their own ids, so this line serves either type.
		holder.timeView.setText(AppUtil.formatCompactDateTime(bean.getTime()));
		return convertView;
	}
	
	class RecordViewHolder{
		ImageView headerView;
		TextView userView;
		TextView timeView;
		TextView durationView;
		View bottomLine;
		TextView smsUserView;
		TextView countView;
		ImageView smsHeaderView;
		TextView categoryView;
	}

}
