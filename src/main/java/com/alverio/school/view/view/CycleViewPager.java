/*
 * Makes a ViewPager wrap around by wrapping any adapter with one extra copy page at each end.
 * LoopPagerAdapter maps outer positions to inner ones: 0 shows the last inner page, count + 1
 * shows the first, and any other p shows p - 1. LoopPageChangeListener records the selected outer
 * position, and when scrolling settles on an end copy it jumps without animation to the matching
 * real page. setAdapter starts on outer position 1, the first real page. Client listeners are
 * wrapped and receive outer positions, which are shifted by one from inner ones.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CycleViewPager extends ViewPager {

	private LoopPagerAdapter loopAdapter;

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installs the looping listener with no inner listener, so wrap-around works even if the
		// caller never sets a listener.
		setOnPageChangeListener(null);
	}

	public CycleViewPager(Context context) {
		super(context);
		setOnPageChangeListener(null);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		loopAdapter = new LoopPagerAdapter(adapter);
		super.setAdapter(loopAdapter);
		// Outer position 1 is inner page 0, skipping the leading copy page.
		setCurrentItem(1);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		super.setOnPageChangeListener(new LoopPageChangeListener(listener));
	}

	/**
	 * PagerAdapter的包装类，首尾各加一页以实现循环滑动
	 * 
	 */
	private class LoopPagerAdapter extends PagerAdapter {

		private PagerAdapter adapter;

		public LoopPagerAdapter(PagerAdapter adapter) {
			super();
			this.adapter = adapter;

			// 监听内层数据更改事件
			this.adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetChanged();
				};
			});
		}

		@Override
		public int getCount() { // 总数 +2
			// Inner count 3 gives outer count 5: outer 0 shows inner 2, outer 1 to 3 show inner 0
			// to 2, and outer 4 shows inner 0.
			return adapter.getCount() + 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return adapter.isViewFromObject(view, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int newPosition = position;
			// 如果到达首尾了要都要跳转
			if (position == 0) { // 如果是第一张，跳到倒数第二张
				newPosition = adapter.getCount() - 1;
			} else if (position == adapter.getCount() + 1) { // 如果是最后一张，跳到第二张
				newPosition = 0;
			} else {
				newPosition = position - 1;
			}
			return adapter.instantiateItem(container, newPosition);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Uses the same position mapping as instantiateItem, so the inner adapter destroys the
			// item it created.
			int newPosition = position == 0 ? adapter.getCount() - 1
					: (position == adapter.getCount() + 1 ? 0 : position - 1);
			adapter.destroyItem(container, newPosition, object);
		}
	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class LoopPageChangeListener implements OnPageChangeListener {

		private OnPageChangeListener listener;

		/**
		 * Last selected outer position; starts at 0 until a page is selected.
		 */
		private int position;

		public LoopPageChangeListener(OnPageChangeListener listener) {
			this.listener = listener;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (listener != null) {
				listener.onPageScrollStateChanged(state);
			}
			// pager处于空闲状态
			if (state == ViewPager.SCROLL_STATE_IDLE) { // 如果是最后一张，跳到第二张
				// With outer count 5, settling on 4 jumps to 1 and settling on 0 jumps to 3, both
				// without animation, so the swipe looks continuous.
				if (position == loopAdapter.getCount() - 1) {
					CycleViewPager.this.setCurrentItem(1, false);
				} else if (position == 0) { // 如果是第一张，跳到倒数第二张
					CycleViewPager.this.setCurrentItem(loopAdapter.getCount() - 2, false);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (listener != null) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			this.position = position;

			if (listener != null) {
				listener.onPageSelected(position);
			}
		}
	}
}
