/*
 * Supplies list rows for class records, each showing the class abbreviation, a position label and
 * the logo of the school the class belongs to. getView reuses rows through a holder kept in the
 * view tag. It looks up the school by id through the DAO obtained in the constructor and passes
 * the logo URL to the shared image loader.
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
import com.torvodex.umtv.simplexmpp.db.account.MoosClassInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosSchoolInfo;
import com.torvodex.umtv.simplexmpp.db.impl.MoosSchoolInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

public class ClassInfoAdapter extends BaseAdapter {

	private Context context;
	
	List<MoosClassInfo> classInfos;
	
	private LayoutInflater inflater;
	ImageLoader imageLoader;
	
	MoosSchoolInfoDaoImp schoolDao;
	
	public ClassInfoAdapter(Context c, List<MoosClassInfo> classinfos){
		this.context = c;
		this.classInfos = classinfos;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		try {
			// If this lookup throws UnloginException or AccountException, the trace is printed and
			// schoolDao stays null, so getView skips the logo lookup and every row shows no logo.
			schoolDao = MoosSchoolInfoDaoImp.getInstance(context);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		if(classInfos == null)
			return 0;
		return classInfos.size();
	}

	@Override
	public Object getItem(int position) {
		if(classInfos == null){
			return null;
		}
		return classInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassInfoViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ClassInfoViewHolder();
			convertView = inflater.inflate(R.layout.item_class_info, null);
			viewHolder.nameView = (TextView) convertView.findViewById(
					R.id.item_class_info_name);
			viewHolder.logoView = (ImageView) convertView.findViewById(R.id.moos_logo);
			viewHolder.indexView = (TextView) convertView.findViewById(R.id.tv_class_index);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ClassInfoViewHolder) convertView.getTag();
		}
		// A null list makes getCount return zero, so this branch hands back the inflated or
		// recycled row unfilled.
		if(classInfos == null){
			return convertView;
		}
		MoosClassInfo info = classInfos.get(position);
		viewHolder.nameView.setText(info.getAbbrName());
		//增加分割线
		if(position == 0){
			// Only the first row shows line_first_01 and every other row shows line_first_02; both
			// are set on each call because the row may be recycled from another position.
			convertView.findViewById(R.id.line_first_01).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.line_first_02).setVisibility(View.GONE);
		}else{
			convertView.findViewById(R.id.line_first_01).setVisibility(View.GONE);
			convertView.findViewById(R.id.line_first_02).setVisibility(View.VISIBLE);
		}
		// With 3 classes, position 2 gives 2 + 1 == 3, so only that row shows line_last.
		if((position+1) == classInfos.size()){
			convertView.findViewById(R.id.line_last).setVisibility(View.VISIBLE);
		}else{
			convertView.findViewById(R.id.line_last).setVisibility(View.GONE);
		}
		boolean logoShown = false;
		if(schoolDao != null && info != null && !TextUtils.isEmpty(info.getSchoolId())){
			String schoolId = info.getSchoolId();
			MoosSchoolInfo schoolInfo = schoolDao.getSchoolById(schoolId);
			if(schoolInfo != null){
				String imageUrl = schoolInfo.getImageUrl();
				imageLoader.displayImage(imageUrl, viewHolder.logoView, AppUtil.getHeadImageOptions());
				logoShown = true;
			}
		}
		// When no logo was found, any pending load is cancelled and the image cleared, so a
		// recycled row neither keeps nor later receives another school's logo.
		if(!logoShown){
			imageLoader.cancelDisplayTask(viewHolder.logoView);
			viewHolder.logoView.setImageDrawable(null);
		}
		// A single class gets the bare label; otherwise the label is followed by position + 1
		// passed through numberToChinese, so the first of several rows uses 1.
		if(classInfos.size() == 1){
			viewHolder.indexView.setText("班级");
		}else{
			viewHolder.indexView.setText("班级"+AppUtil.numberToChinese(position+1));
		}
		return convertView;
	}

	class ClassInfoViewHolder{
		TextView nameView;
		ImageView logoView;
		TextView indexView;
	}
}
