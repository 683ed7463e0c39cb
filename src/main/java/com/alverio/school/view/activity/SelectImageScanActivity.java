/*
 * Shows a full-screen pager preview of images picked in the gallery screen and lets the user
 * toggle each one and choose whether to send originals. Each selection toggle updates
 * SelectImageActivity's static selectedImage map and posts messages to its static handler, so both
 * screens stay in step. The "original" checkbox, when checked, shows the combined file size of the
 * checked images. Finishing depends on the intent's type. For type 0 it compresses in the
 * background and posts each image to the gallery handler; for type 1 it sends a bundle to
 * ChatActivity's handler and closes.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.ImageBean;
import com.alverio.school.util.ImageCompressor;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.adapter.ImagePagerAdapter;
import com.alverio.school.view.view.HackyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SelectImageScanActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, PhotoViewAttacher.OnViewTapListener {
	public static final String IMG_SELECTED_TOTAL_KEY = "img_selected_total";
	// 相册传入的圈子已选图片
	public static final String IMG_SELECTED_WORKLINE_IMGNUM = "workline_imgnum";
	/**
	 * Equals 5,242,880 bytes; formatSize compares against it only when type is 1.
	 */
	public static final int MAX_PIC_SEND_SIZE = 5 * 1024 * 1024;// 图片最大限制（5M）
	private ViewPager mViewPager;
	private CheckBox photoCheckBox;
	private TextView selectedTextView;
	private ImagePagerAdapter imagePagerAdapter;
	private List<ImageBean> imageBeans;
	private TextView finishButton;
	// 完成按钮上显示的已选数量
	private int selectedSize;
	/**
	 * Rebuilt from the checked beans each time finish is pressed.
	 */
	private ArrayList<ImageBean> selectedImgs = new ArrayList<ImageBean>();
	private int totals;
	private CheckBox picTransport;
	private boolean isSendSourcePic;
	private long sendImgsSize;
	/**
	 * Always two decimals, so 512,000 bytes prints as "500.00".
	 */
	public static final Format numFormat = new DecimalFormat("0.00");
	/**
	 * Latches after the first oversize toast, so the warning shows at most once per activity
	 * instance.
	 */
	private boolean isShowToast;

	private int type;// 0:圈子图片上传压缩 1:聊天中选择需要发送的图片
	private int workline_imgnum;// 圈子传过来的已选择的图片数量
	/**
	 * Comes from the intent's "is_compress" extra; false makes the original checkbox start
	 * checked.
	 */
	private boolean isCompress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_scan_pager);
		StatusBarUtil.setDefaultStatusBarColor(this);
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", 0);
			isCompress = intent.getBooleanExtra("is_compress", false);
		}
		findViews();
		MainApplication.addActivity(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(this);
	}

	private void findViews() {
		initBaseView();
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(this);
		Intent intent = getIntent();
		imageBeans = intent
				.getParcelableArrayListExtra("selected_images");
		totals = intent.getIntExtra(IMG_SELECTED_TOTAL_KEY, 0);
		// Read from the same key as totals, so the count starts at the total passed in.
		selectedSize = intent.getIntExtra(IMG_SELECTED_TOTAL_KEY, 0);
		workline_imgnum = intent.getIntExtra(IMG_SELECTED_WORKLINE_IMGNUM, 0);
		imagePagerAdapter = new ImagePagerAdapter(imageBeans, this);
		mViewPager.setAdapter(imagePagerAdapter);
		photoCheckBox = (CheckBox) findViewById(R.id.friends_photo_pager_check);
		// Only sets the box from the first page when the list is non-empty; later pages are synced
		// in onPageSelected.
		if (imageBeans.size() > 0) {
			photoCheckBox.setChecked(imageBeans.get(0).isChecked());
		}
		finishButton = (TextView) findViewById(R.id.friends_photo_pager_finish);
		finishButton.setText(SelectImageActivity.getFinishButtonText(selectedSize));
		selectedTextView = (TextView) findViewById(R.id.common_title_middle_text);
		selectedTextView.setText((mViewPager.getCurrentItem() + 1) + "/"
				+ totals);
		this.showLeftTxtBtn(R.drawable.bg_back_selector);
		picTransport = (CheckBox) findViewById(R.id.pic_transport_check);
		// The listener is registered before the box is checked below, so that setChecked runs
		// onCheckedChanged and shows the size on open.
		picTransport.setOnCheckedChangeListener(this);
		if(!isCompress){
			picTransport.setChecked(true);
		}
	}

	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// Set before the id check, so showImgSize sees the new state.
		isSendSourcePic = isChecked;
		if (id == R.id.pic_transport_check) {
			Map<String, String> map = new HashMap<String, String>();
			if (isChecked) {
				map.put("oper", "勾选");
				showImgSize();
			} else {
				map.put("oper", "取消勾选");
				picTransport.setText(R.string.res_pic);
			}
			MobclickAgent.onEvent(mContext, "PreviewImageOriginal",
					map);
		}
	}

	/**
	 * 展示图片大小
	 */
	private void showImgSize() {
		// Sums the file lengths of checked images. A missing file adds 0 to the total, so if every
		// file is missing the plain label is shown instead.
		sendImgsSize = 0;
		if (isSendSourcePic) {
			for (ImageBean itm : imageBeans) {
				if (itm.isChecked()) {
					sendImgsSize += new File(itm.getTopImageName()).length();
				}
			}
			if(sendImgsSize>0){
				picTransport.setText(formatSize(sendImgsSize));
			}else{
				picTransport.setText(R.string.res_pic);
			}
		}
	}

	/**
	 * Values below 1,048,576 are shown in K, others in M. For example, 1,572,864 bytes gives
	 * "1.50M" and 512,000 bytes gives "500.00K".
	 */
	private CharSequence formatSize(double size) {
		if (size > MAX_PIC_SEND_SIZE && type == 1) {
			if (!isShowToast) {
				isShowToast = true;
				ToastUtils.getInstance(mContext).showToast(getString(R.string.beyond_max_pic_send_size));
			}
		}
		String source = getString(R.string.res_pic) + " ";
		int step = 1024 * 1024;
		if (size < step) {
			return source + numFormat.format(size / 1024) + "K";
		} else {
			return source + numFormat.format(size / step) + "M";
		}
	}

	public void onClickHandler(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.friends_photo_pager_check:
			MobclickAgent.onEvent(mContext, "PreviewImageSelected");
			int position = mViewPager.getCurrentItem();
			// The current pager position indexes the same list the adapter shows.
			ImageBean imageBean = imageBeans.get(position);
			boolean isChecked = photoCheckBox.isChecked();
			imageBean.setChecked(isChecked);
			if (isChecked) {
				// 选中添加
				selectedSize++;
				SelectImageActivity.selectedImage.put(imageBean.getImageUri(), imageBean);
			} else {
				selectedSize--;
				SelectImageActivity.selectedImage.remove(imageBean.getImageUri());
			}
			// 更新显示
			selectedTextView.setText((position + 1) + "/" + totals);
			// Disables finish when nothing is selected.
			finishButton.setClickable(selectedSize == 0 ? false : true);
			finishButton.setText(SelectImageActivity.getFinishButtonText(selectedSize));
			Message message = Message.obtain();
			// arg1 carries the bean's own index, not the pager position; arg2 is 1 for checked and
			// 0 for unchecked.
			message.arg1 = imageBean.getIndex();
			message.arg2 = isChecked ? 1 : 0;
			message.what = 4;
			SelectImageActivity.mHandler.sendMessage(message);
			SelectImageActivity.mHandler
					.sendEmptyMessage(2);
			break;
		case R.id.friends_photo_pager_finish:
			MobclickAgent.onEvent(mContext, "PreviewImageSend");
			selectedImgs.clear();
			for (ImageBean imageBean2 : imageBeans) {
				if (imageBean2.isChecked())
					selectedImgs.add(imageBean2);
			}
			if(type == 0){
				loadProgressDialog(getString(R.string.workline_imgs_uploading));
				// Captured as a final value for the background task; it is the inverse of the
				// original checkbox, so unchecked means compress.
				final boolean compressChoice = !picTransport.isChecked();
				BackgroundTask task = new BackgroundTask() {
					
					@Override
					public void run() {
						// Runs on the shared executor. When the compressor returns a file, the
						// bean's path and uri are swapped to that file.
						if(selectedImgs!=null && selectedImgs.size()>0){
							for(ImageBean itm:selectedImgs){
								try{
									boolean isCompress=compressChoice;
									if(isCompress){
										File cacheFile=ImageCompressor.compressImage(SelectImageScanActivity.this, itm.getTopImageName());
										if(cacheFile!=null){
											itm.setTopImageName(cacheFile.getAbsolutePath());
											itm.setImageUri(Uri.fromFile(cacheFile));
										}
									}
								}catch(OutOfMemoryError e){
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}finally{
									// The finally block posts a what=7 message for every selected
									// image, whether compression succeeded, failed or was skipped.
									if(SelectImageActivity.mHandler!=null){
										Message msg=new Message();
										msg.what=7;
										msg.obj=itm;
										SelectImageActivity.mHandler.sendMessage(msg);
									}
								}
							}
						}
					}
				};
				ThreadUtil.executor.execute(task);
			}else if(type == 1){
				// 聊天中发送图片
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("selected_images", selectedImgs);
				// The field is overwritten with the current checkbox choice before it is bundled.
				isCompress = !picTransport.isChecked();
				bundle.putBoolean("is_compress", isCompress);
				// Both static handlers are null-checked, because either screen may no longer have
				// one.
				if (ChatActivity.handler != null) {
					Message msg1 = new Message();
					msg1.what = 13;
					msg1.setData(bundle);
					ChatActivity.handler.sendMessage(msg1);
				}
				if (SelectImageActivity.mHandler != null) {
					Message message1 = new Message();
					message1.what = 5;
					SelectImageActivity.mHandler.sendMessage(message1);
				}
				finish();
				AppUtil.transitionSlideLeft(mContext);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// The pager index is zero-based, so page 0 of 8 shows "1/8".
		selectedTextView.setText((arg0 + 1) + "/" + totals);
		// Syncing the checkbox on each page change keeps it matching the bean shown.
		boolean checked = imageBeans.get(arg0).isChecked();
		photoCheckBox.setChecked(checked);
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		Intent intent = new Intent();
		// The result reports the compression choice as the inverse of the original checkbox.
		intent.putExtra("is_compress", !picTransport.isChecked());
		setResult(RESULT_OK,intent);
		finish();
		AppUtil.transitionSlideLeft(mContext);
	}

	@Override
	protected void HandleLeftNavBtn() {
		Intent intent = new Intent();
		intent.putExtra("is_compress", !picTransport.isChecked());
		setResult(RESULT_OK,intent);
		finish();
		AppUtil.transitionSlideLeft(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 handles only the first press of a held key. Returning false reports
		// the event as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}

}
