/*
 * Shows the people who liked a work-line post as a row of round avatars, each sized as a square so
 * that eight fit across the screen. The adapter reads a PersonInfo list supplied by the caller.
 * Each head icon is loaded through the shared ImageLoader, using role image options chosen by the
 * person's sex. Each avatar opens WorkLinePersonActivity for its person with a slide transition.
 * setPersons swaps the list without calling notifyDataSetChanged, so the caller has to refresh the
 * adapter itself.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout.LayoutParams;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.workline.WorkLinePersonActivity;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import java.util.List;

public class WorkLikeHeadAdapter extends BaseAdapter{

	private Context context;
	private List<PersonInfo> persons;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private LayoutParams layoutParams = null;
	//一行放8个
	private int itemSize = (int) (MainApplication.screenWidth - MainApplication.density*115.3) / 8;
	
	public WorkLikeHeadAdapter(Context context,List<PersonInfo> persons){
		this.context = context;
		this.persons = persons;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		// All avatars share one params object sized from itemSize. The int cast is applied before
		// the division by 8: with screenWidth 1080 and density 3, 1080 - 345.9 = 734.1 truncates
		// to 734, and 734 / 8 gives 91-pixel squares.
		layoutParams = new LayoutParams(itemSize, itemSize);
	}
	
	public void setPersons(List<PersonInfo> persons) {
		this.persons = persons;
	}
	
	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		// On an empty list this returns null instead of indexing, and getView then skips loading
		// an image for that row.
		if(persons.size() == 0){
			return null;
		}
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HeadHolder holder = null;
		if(convertView==null){
			
			holder = new HeadHolder();
			convertView = inflater.inflate(R.layout.item_workline_like_head, parent, false);
			
			holder.headImage = (CircleImageView)convertView.findViewById(R.id.ci_mine_head);
			holder.headImage.setLayoutParams(layoutParams);
			
			convertView.setTag(holder);
		}else{
			holder = (HeadHolder) convertView.getTag();
		}
		
		
		final PersonInfo person = (PersonInfo) getItem(position);
		String imageURI = "";
		if(person != null){
			// A null head URL becomes an empty string, so the loader always gets a string rather
			// than null.
			imageURI = person.getHeadIconUrl() == null ? "" : person.getHeadIconUrl();
			imageLoader.displayImage(imageURI, holder.headImage, AppUtil.getRoleImageOptions(person.getSex()));
		}
		
		//点击赞人的头像,进入赞人的信息页面
		holder.headImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener captures this bind's person as a final local, so a recycled avatar
				// opens the person it currently shows.
				Intent intent = new Intent(context, WorkLinePersonActivity.class);
				intent.putExtra("jid", person.getJid());
				intent.putExtra("personInfo", person);
				context.startActivity(intent);
				// The context is cast to Activity here, so an avatar click needs the adapter to
				// have been built with an Activity.
				AppUtil.transitionSlide((Activity) context);
			}
		});
		
		return convertView;
	}
	
	class HeadHolder{
		CircleImageView headImage = null;
	}

}
