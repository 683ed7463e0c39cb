/*
 * Backs the image grid on the screen where a work-line post is written or edited. Each
 * ImageViewBean is drawn according to its type: -1 shows the add-button drawable, 0 loads a
 * network or local picture, and -2 hides the picture and shows the text label. For type 0, one
 * placeholder drawable covers the loading, empty-URI and failed states. The adapter ignores
 * convertView and keeps one inflated view per position in the views array, so a position always
 * gets back the same view and holder. setViewCount throws that cache away and sizes a new one.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity.ImageViewBean;

import java.util.ArrayList;

/**
 * 发布文化圈的图片adapter
 * 
 */
public class WorkLineImageAdapter extends BaseAdapter {

	ImageLoader imageLoader;
	ArrayList<ImageViewBean> images;
	LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	OnClickListener clickListener;
	//按位置缓存的item布局
	View[] views;
	
	private int itemSize = (int) (MainApplication.screenWidth - MainApplication.density*57.67) / 4;
	private LayoutParams layoutParams = null;
	
	public WorkLineImageAdapter(Context context, ArrayList<ImageViewBean> vImages, OnClickListener vClickListener){
		super();
		// getView indexes this cache by position, so every position shown must stay below
		// views.length. The cache starts with eight slots beyond the initial image count.
		views = new View[vImages.size() + 8];
		imageLoader = ImageLoader.getInstance();
		this.inflater = LayoutInflater.from(context);
		this.images = vImages;
		this.clickListener = vClickListener;
		// The cast is applied before the integer division: with screenWidth 1080 and density 3,
		// 1080 - 173.01 truncates to 906, and 906 / 4 gives 226-pixel squares, four per row.
		layoutParams = new LayoutParams(itemSize, itemSize);
		displayOptions =new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.workcircle_default)
		.showImageForEmptyUri(R.drawable.workcircle_default)
		.showImageOnFail(R.drawable.workcircle_default)
		.build();
	}
	
	public void setViewCount(int size){
		// Replacing the array drops every cached row view, so the next getView inflates fresh
		// ones. With size 5, the cache holds six slots, covering positions 0 to 5.
		views = new View[size + 1];
	}
	
	@Override
	public int getCount() {
		if (images == null || images.size() == 0)
			return 0;
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		if(images == null || images.size() <= 0){
			return null;
		}else{
			return images.get(position); 
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The bean is read straight from the list, so position must be a valid index into images.
		ImageViewBean imageBean = images.get(position);
		
		LogUtils.logInfo("workline_img","position=="+position);
		LogUtils.logInfo("workline_img","views.length=="+views.length);
		LogUtils.logInfo("workline_img","imageViewist.size()=="+images.size());
		
		ImageHolder holder = null;
		if(views[position] == null){
			views[position] = inflater.inflate(R.layout.item_gd_workline_img_content, parent, false);
			holder = new ImageHolder(views[position]) ;
			views[position].setTag(holder);
		}else{
			holder = (ImageHolder) views[position].getTag() ;
		}
		
		
		// Layout params are applied on every call, so cached views get them as well as newly
		// inflated ones.
		holder.image.setLayoutParams(layoutParams);
		
		if(imageBean != null){
			if(imageBean.getType() == -1){
				holder.image.setImageResource(R.drawable.btn_workline_add_selector);
			}else if(imageBean.getType() == 0){
				String imageURI = imageBean.getLocUri();
				if(AppUtil.unwrapCdata(imageURI).startsWith("http://")) {
					//网络图片地址
					imageURI = AppUtil.unwrapCdata(imageURI);
				} else if(!imageURI.startsWith("file://")) {
					//为了显示本地的图片
					imageURI = "file://" + imageURI;
				}
				imageLoader.displayImage(imageURI, holder.image, displayOptions);
			}else if(imageBean.getType() == -2){
				// INVISIBLE rather than GONE keeps the picture's fixed-size space in the layout,
				// so the cell keeps its size while the label is shown.
				holder.image.setVisibility(View.INVISIBLE);
				holder.label.setVisibility(View.VISIBLE);
				holder.label.setGravity(Gravity.CENTER_VERTICAL);
				
			}
		}
		
		// The cached view for this position is returned, never convertView.
		return views[position];
	}
	
	class ImageHolder{
		View itemView;
		ImageView image;
		TextView label;
		public ImageHolder(View itemView){
			this.itemView = itemView;
			image = (ImageView) itemView.findViewById(R.id.img_item_gd_workline_img_content);
			label = (TextView) itemView.findViewById(R.id.tv_item_gd_workline_img_content);
		}
	}
	

}
