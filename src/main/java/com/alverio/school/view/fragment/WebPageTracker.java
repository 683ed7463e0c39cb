/*
 * Keeps a process-wide list of open WebPageActivity pages keyed by URL, so that opening a URL
 * already on the list finishes the pages opened after it. openPage schedules addViewBean after 200
 * ms on an RxJava timer thread, which is why list changes run under the instance lock.
 * removeViewBean drops an entry by URL, and closeAll finishes every tracked activity and empties
 * the list.
 */
package com.alverio.school.view.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.alverio.school.view.activity.WebPageActivity;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import rx.Observable;
import rx.functions.Action1;

public class WebPageTracker {
	static Logger LOG = Logger.getLogger(WebPageTracker.class);
	private static WebPageTracker instance = new WebPageTracker();
	
	/**
	 * Entries compare by URL only, query included, so contains, indexOf and remove match any entry
	 * with the same full URL whatever its activity.
	 */
	private Vector<PageEntry> viewBeans = new Vector<PageEntry>();

	private WebPageTracker(){}
	
	public static WebPageTracker getInstance(){
		return instance;
	}
	
	private void addViewBean(String url,WebPageActivity activity) 
	{
		synchronized(this){
			for(PageEntry viewBean1 : viewBeans)
			{
				LOG.info("webtest put  viewBean1== "+viewBean1+")(新增url == "+url);
			}
		}
	
		PageEntry vb = new PageEntry();
		vb.setUrl(url);
		vb.setActivity(activity);
		
		synchronized(this){
			
			// Walks from the end back to the matching entry, finishing and removing each. With
			// [A:u1, B:u2, C:u3] and new D on u2, C and B are finished and D is appended, giving
			// [A:u1, D:u2]. If the walk meets an entry whose activity is the new one, it returns
			// with nothing added.
			if(viewBeans.contains(vb)){  //处理已经打开的情况
				int index = viewBeans.indexOf(vb);
				for(int i=viewBeans.size()-1;i>=index;i--){  //关闭以前页面
					PageEntry viewBean = viewBeans.get(i);
					
					if(viewBean.getActivity().equals(vb.getActivity())){
						return;
					}else{
						viewBean.getActivity().finish();
						viewBeans.remove(i);
					}
				}
			}else{
				// A new URL for an activity already listed replaces that entry's URL instead of
				// adding a second entry for it.
				for(PageEntry viewBean:viewBeans){   //替换之前打开的会话页面
					if(viewBean.activity == activity){ 
						viewBean.setUrl(url);
						return;
					}
				}
		
			}
			
			viewBeans.add(vb);
		}
		

		
	}
	
	public void removeViewBean(String url) 
	{
			PageEntry vb = new PageEntry();
			vb.setUrl(url);		
			synchronized(this){
				if(viewBeans.contains(vb)){
					viewBeans.remove(vb);
				}
			}
			
		
		synchronized(this){
			for(PageEntry viewBean1 : viewBeans)
			{
				LOG.info("webtest remove  viewBean1== "+viewBean1);
			}
		}
	}
	
	public void openPage(final String url, final WebPageActivity activity) {
		// delay hands the value to the subscriber on RxJava's computation scheduler, so
		// addViewBean runs off the caller's thread about 200 ms later.
		Observable.just(stripQuery(url)).doOnNext(new Action1<String>() {

			@Override
			public void call(String strippedUrl) {

			}

		}).delay(200, TimeUnit.MILLISECONDS).subscribe(new Action1<String>() {

			@Override
			public void call(String strippedUrl) {
				// registers the original url, query included
				addViewBean(url,activity);
			}

		});

	}
	
	public void closeAll(){
		synchronized(this){
			for(int i=0; i < viewBeans.size(); i++){
				PageEntry viewBean  = viewBeans.get(i);
	        	viewBean.getActivity().finish();
	        }
			viewBeans.clear();
		}
        
        LOG.info("moosurl removeAll viewBeans.size== "+viewBeans.size());
	}

	private String stripQuery(String url){
		// Null or empty input gives ""; the URL is cut at the first "?" only when that is past
		// position 0, so "p/a?x=1" gives "p/a" while "?x=1" stays unchanged.
		if(TextUtils.isEmpty(url)) return "";
		int index = url.indexOf("?");
		if(index>0){
			return url.substring(0,index);
		}
		return url;
	}
	
	public boolean isSameUrl(String url1,String url2){
		// Compares with queries removed, unlike PageEntry equality, which keeps them.
		return stripQuery(url1).equals(stripQuery(url2));
	}
	
	class PageEntry 
	{
		String url;
		Activity activity;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
		public Activity getActivity() {
			return activity;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}
		@Override
		public boolean equals(Object o) {
			// Equality ignores the activity and uses TextUtils.equals, so two null URLs count as
			// equal.
			PageEntry vb = (PageEntry) o;
			return TextUtils.equals(this.url, vb.getUrl());
		}

		

		@Override
		public String toString() {
			// Prints the activity's hash code rather than the activity itself.
			return "(url == "+url+")(activity == "+this.activity.hashCode()+")";
		}
		
		
	}

}
