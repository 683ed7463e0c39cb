/*
 * Drives a ViewPager that cycles through a fixed list of views with no end. It reports
 * Integer.MAX_VALUE pages and maps each page position back into the list by remainder.
 * instantiateItem detaches the chosen view from any parent before adding it, and destroyItem
 * leaves views in place, so one view is reused for many page positions.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private Context context;

	public ViewPagerAdapter(List<View> views, Context context) {
		this.views = views;
		this.context = context;
	}

	public int getCount() {
		// Any non-empty list reports the largest int as the page count, so paging in either
		// direction has room to go on.
		return views.size() != 0 ? Integer.MAX_VALUE : 0;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public int getItemPosition(Object obj) {
		return super.getItemPosition(obj);
	}

	public Object instantiateItem(ViewGroup container, int position) {
		if (views == null || views.size() == 0) {
			return new View(context);
		}
		// Example with 3 views: positions 0 and 1 are kept, position 2 becomes 2 % 3 = 2, and
		// position 7 becomes 1.
		if (position >= (views.size() - 1) && views.size() != 0) {
			position = position % views.size();
		}
		// A negative position is shifted up by one list length.
		if (position < 0) {
			position = position + views.size();
		}

		try {
			// A view can have only one parent, so it is detached from where it still sits before
			// being added at index 0 again.
			ViewParent vp = views.get(position).getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(views.get(position));
			}
			container.addView(views.get(position), 0);
		} catch (Exception e) {

		}

		return views.get(position);
	}

	public void destroyItem(View container, int position, Object object) {
		// 缓存的 View 在 instantiateItem 中重新挂载，这里不移除
	}

	public void finishUpdate(View container) {
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View container) {
	}
}
