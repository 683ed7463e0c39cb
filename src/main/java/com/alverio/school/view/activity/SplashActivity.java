/*
 * Shows a five-page full-screen introduction whose dots follow the swipe position, and moves to
 * the login screen when the user flings left on the last page. onCreate builds the gesture
 * detector first, and then initViews inflates the pages and dots and attaches the pager listeners.
 * The page-change listener keeps currentPage up to date. The pager's touch listener passes events
 * to the detector only while that index is 4. Leaving stores false under the first-start key,
 * starts LoginActivity and finishes this activity.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.PrefsUtil;

public class SplashActivity extends Activity {
	private ViewPager viewPager;
	private LinearLayout tipsLayout;
	/**
	 * The dot and page arrays, backgroundIds and getCount must all stay at five, because the loops
	 * and the adapter index them from 0 to 4.
	 */
	private ImageView[] tipImages;
	private View[] pageViews;
	private GestureDetector gestureDetector;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private int[] backgroundIds = { R.drawable.splash_bg1,
			R.drawable.splash_bg2, R.drawable.splash_bg3,
			R.drawable.splash_bg4, R.drawable.splash_bg5, };
	/**
	 * Index of the page being shown or scrolled from, as reported by onPageScrolled; the touch
	 * listener compares it with 4.
	 */
	private int currentPage = 0;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		activity = this;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		inflater = LayoutInflater.from(this);
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					// Kept from onDown so that onFling still has a start point when the framework
					// passes a null first event.
					MotionEvent downEvent;

					@Override
					public boolean onDown(MotionEvent e) {
						downEvent = e;
						// Returning true marks the down event as consumed, so the rest of the
						// gesture keeps reaching the touch listener and the detector can see the
						// fling.
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 == null) {
							e1 = downEvent;
						}
						if (e1 == null || e2 == null) {
							return false;
						}
						// Horizontal travel in pixels: a drag from x 600 to x 450 gives -150,
						// which passes the -100 threshold; rightward or shorter flings return
						// false.
						float distance = e2.getX() - e1.getX();
						float distanceY = e2.getY() - e1.getY();
						// 在最后一页向左滑动时进入登录页
						if (distance < -100) {
							// Written before leaving, so the first-start flag reads false from
							// then on.
							PrefsUtil
									.putBoolean(
											activity,
											"jkey_first_start_app",
											false,
											"star_prefsname");
							Intent intent = new Intent(activity,
									LoginActivity.class);
							startActivity(intent);
							AppUtil.transitionSlide(activity);
							// Finishing removes the splash from the back stack, so Back from the
							// login screen does not return here.
							finish();
							return true;
						}
						return false;
					}
				});
		initViews();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_splash);
		tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
		tipImages = new ImageView[5];
		for (int i = 0; i < tipImages.length; ++i) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tipImages[i] = imageView;
			// The first dot starts lit to match the pager's initial item 0.
			if (i == 0) {
				tipImages[i].setBackgroundResource(R.drawable.splash_tip_on);
			} else {
				tipImages[i].setBackgroundResource(R.drawable.splash_tip_off);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			tipsLayout.addView(imageView, layoutParams);
		}
		pageViews = new View[5];
		// Each page is inflated once here and reused by the adapter, which adds and removes these
		// same views rather than creating new ones.
		for (int i = 0; i < pageViews.length; ++i) {
			View view = inflater.inflate(R.layout.splash_content, null);
			pageViews[i] = view;
			view.setBackgroundResource(backgroundIds[i]);
		}
		viewPager.setAdapter(new SplashPagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// position is the leftmost visible page, so while dragging from page 3 to page 4
				// it stays 3 until page 4 settles.
				currentPage = position;
			}

			@Override
			public void onPageSelected(int position) {
				selectTip(position);
			}
		});

		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only on the last page does the detector see touches; returning false elsewhere
				// leaves swipes to the pager. Because onDown returns true, a touch on the last
				// page is consumed by this listener.
				if (currentPage == 4) {
					return gestureDetector.onTouchEvent(event);
				} else {
					return false;
				}
			}
		});
		viewPager.setCurrentItem(0);
	}

	/**
	 * Lights only the dot at index and turns the rest off; an index outside 0 to 4 turns all five
	 * off.
	 */
	private void selectTip(int index) {
		for (int i = 0; i < tipImages.length; ++i) {
			if (i == index) {
				tipImages[i].setBackgroundResource(R.drawable.splash_tip_on);
			} else {
				tipImages[i].setBackgroundResource(R.drawable.splash_tip_off);
			}

		}
	}

	class SplashPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The pager passes positions 0 to 4, so position % 5 keeps the same index, and the
			// view removed is the one added in instantiateItem.
			viewPager.removeView(pageViews[position % 5]);
		}

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is returned as the item key, and isViewFromObject matches it by
			// identity.
			viewPager.addView(pageViews[position % 5]);

			return pageViews[position % 5];
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

	}
}
