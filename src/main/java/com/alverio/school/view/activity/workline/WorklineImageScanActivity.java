/*
 * Full-screen pager for browsing image URIs, with deletion of the shown image. The start index and
 * URI array come in the intent extras. currentIndex is kept 1-based for the "n/total" title while
 * the pager uses 0-based positions. Deleting rebuilds the array and adapter, and leaving returns
 * the remaining array in the result under "uriarr".
 */
package com.alverio.school.view.activity.workline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.ImagePagerAdapter;
import com.alverio.school.view.view.HackyViewPager;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 工作圈 图片浏览
 */
public class WorklineImageScanActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PhotoViewAttacher.OnViewTapListener {
	private ViewPager mViewPager;
	/**
	 * Extra keys for the 0-based start index and the URI array in the launching intent.
	 */
	public static final String SECLEC_INDEX = "index";
	public static final String IMG_KEY = "posterImgs";
	/**
	 * 1-based position of the shown image; onPageSelected keeps it in step with the pager.
	 */
	int currentIndex = 0;
	private int totalNum;
	private ImagePagerAdapter imagePagerAdapter;
	private String[] uriArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_gallery_workline);
		MainApplication.addActivity(this);
		super.initBaseView();

		showRightNavaBtn(R.drawable.workline_delete_img);
		showLeftTxtBtn(R.drawable.bg_back_selector);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initView();

		initData();
	}

	// 初始化数据
	public void initData() {

		final Bundle bundle = getIntent().getExtras();
		currentIndex = bundle.getInt(WorklineImageScanActivity.SECLEC_INDEX);
		// Example: extra index 2 gives currentIndex 3, the title "3/5" for five URIs, and pager
		// item 2.
		currentIndex += 1;
		uriArr = bundle.getStringArray(WorklineImageScanActivity.IMG_KEY);
		// Without a URI array the pager gets no adapter and the title is left unset.
		if (uriArr != null){
			totalNum = uriArr.length;
			// 显示当前的数字
			titleText.setText(currentIndex + "/" + totalNum);
			imagePagerAdapter = new ImagePagerAdapter(uriArr, WorklineImageScanActivity.this);
			mViewPager = ((HackyViewPager) findViewById(R.id.img_scan_view_pager));
			mViewPager.setAdapter(imagePagerAdapter);
			mViewPager.setCurrentItem(currentIndex - 1);
			mViewPager.setOnPageChangeListener(this);
		}

	}

	// 删除开始
	@Override
	public void HandleRightNavBtn() {
		try {
			// A repeated tap reported by isFastClick is ignored.
			if (AppUtil.isFastClick()) return;
			// Deleting the first image keeps currentIndex at 1, so the new first image is shown.
			// Deleting the only image sets the array to null and leaves through the back path,
			// returning null.
			if (currentIndex == 1) {
				if (uriArr.length == 1) {
					uriArr = null;
					HandleLeftNavBtn();
				} else {
					initUriArr(currentIndex);
					imagePagerAdapter = new ImagePagerAdapter(uriArr, this);
					mViewPager.setAdapter(imagePagerAdapter);
					mViewPager.setCurrentItem(currentIndex - 1);
					titleText.setText(currentIndex + "/" + uriArr.length);
				}
			}
			else {
				initUriArr(currentIndex);
				imagePagerAdapter = new ImagePagerAdapter(uriArr, this);
				mViewPager.setAdapter(imagePagerAdapter);
				// Otherwise the image before the deleted one is shown. With 5 images and
				// currentIndex 3, entry 2 is dropped, currentIndex becomes 2 and the title reads
				// "2/4".
				currentIndex--;
				mViewPager.setCurrentItem(currentIndex - 1);
				titleText.setText(currentIndex + "/" + uriArr.length);
			}
		}
		catch (Exception e) {
		}

	}

	/**
	 * Removes the entry at the 1-based index and shifts later entries down by one, so [a,b,c] with
	 * index 2 becomes [a,c]. It replaces the field and returns it.
	 */
	public String[] initUriArr(int index) {
		String[] uris = new String[uriArr.length-1];
		if ((uriArr != null) && (uriArr.length > 0)) {
			for (int x = 0; x < uriArr.length; x++) {
				if (x == index-1) {
					// 什么都不做
				}
				else if (x< index-1) {
					uris[x] = uriArr[x];
				}
				else {
					uris[x-1] = uriArr[x];
				}
			}
			uriArr = uris;
		}
		return uriArr;
	}

	public void initView() {
		mViewPager = ((HackyViewPager) findViewById(R.id.img_scan_view_pager));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(this);
	}

	@Override
	public void onViewTap(View view, float x, float y) {
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions are 0-based; adding 1 keeps the title 1-based.
		currentIndex = position + 1;
		// 显示当前的数字
		titleText.setText(currentIndex + "/" + uriArr.length);
	}

	@Override
	public void HandleLeftNavBtn() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// A String array is Serializable, so the remaining URIs travel in a nested bundle under
		// "bundle".
		bundle.putSerializable("uriarr", uriArr);
		intent.putExtra("bundle", bundle);
		setResult(RESULT_OK, intent);
		this.finish();
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0) {
					HandleLeftNavBtn();
				}
			default:
				break;
		}
		return false;
	}
}
