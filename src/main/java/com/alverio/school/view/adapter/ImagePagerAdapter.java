/*
 * Supplies zoomable image pages for a ViewPager, taking them either from a list of ImageBean or
 * from an array of URL strings. Each page is created on demand as a new PhotoView added to the
 * container, loaded through the shared ImageLoader, and removed again in destroyItem. When a
 * Callback2 is given, a long press on a page reports that page's URL.
 */
package com.alverio.school.view.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alverio.school.MainApplication;
import com.alverio.school.callback.Callback2;
import com.alverio.school.entity.ImageBean;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;

import java.net.URLDecoder;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter {
	/**
	 * Each constructor sets only one of images and urls; getCount reads images when present, and
	 * createPage reads urls when present.
	 */
	List<ImageBean> images;
	
	String []urls;
	
	private PhotoViewAttacher.OnViewTapListener tapListener; 
	
	/**
	 * Points at the most recently created page only.
	 */
	private PhotoView  photoView; 

	private Callback2 callback;
	
    private String currentUrl = "";
	
	public ImagePagerAdapter(List<ImageBean> infos,PhotoViewAttacher.OnViewTapListener  tapListener){
		this.images = infos;
		this.tapListener = tapListener;
	}
	public ImagePagerAdapter(String []urls,PhotoViewAttacher.OnViewTapListener tapListener){
		this.urls = urls;
		this.tapListener = tapListener;
	}
	public ImagePagerAdapter(String []urls,PhotoViewAttacher.OnViewTapListener tapListener,Callback2 callback){
		this.urls = urls;
		this.tapListener = tapListener;
		this.callback = callback;
	}
	@Override
	public int getCount() {
		return images==null?urls.length:images.size();
	}
	@SuppressLint("NewApi")
	public View createPage(ViewGroup container, int position) {
		photoView = new PhotoView (container.getContext());  
		container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.FILL_PARENT);  
		photoView.setOnViewTapListener(tapListener); 
		// Either source yields a string that goes through AppUtil.unwrapCdata and then URL
		// decoding.
		if(urls==null){
			this.currentUrl = images.get(position).getImageUri().toString();
			currentUrl = AppUtil.unwrapCdata(this.currentUrl);
		}else{
			this.currentUrl =  urls[position];
			currentUrl = AppUtil.unwrapCdata(this.currentUrl);
		}
		// Percent-escapes are decoded as UTF-8, e.g. "a%20b.jpg" becomes "a b.jpg"; on failure the
		// undecoded value is loaded.
		try {
			currentUrl = URLDecoder.decode(currentUrl, "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		imageLoader.displayImage(currentUrl, photoView, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// After the first load, a non-file URI is normalized and the image is shown again.
				// The options for this second request use the bitmap just loaded as the loading,
				// failure and empty placeholder, so the picture stays on screen while it runs.
				// This pass caches in memory and on disk with RGB_565.
				if (!imageUri.startsWith("file:")) {
					imageUri = AppUtil.normalizeFileUrl(imageUri);
					 LogUtils.logInfo("icon", imageUri);
				}
				BitmapDrawable defImage = new BitmapDrawable(MainApplication.getContext().getResources(), bitmap);
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defImage)
				.showImageOnFail(defImage)
				.showImageOnLoading(defImage)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
				imageLoader.displayImage(imageUri == null ? "" : imageUri, (ImageView) view, options);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
		
		if(this.callback!=null){
			// each page reports its own URL, not the last instantiated one
			final String pageUrl = currentUrl;
			photoView.getParent().requestDisallowInterceptTouchEvent(true);
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View arg0) {
					callback.onCallBack(pageUrl);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		
		return photoView;
	}
	
	
	
	/**
	 * Set by the field initializers before any constructor body runs, so createPage can use it
	 * although it is declared below.
	 */
	ImageLoader imageLoader= ImageLoader.getInstance();

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		return createPage(view, position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so identity is the whole test.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	 
    

}
