/*
 * Shows one image full screen in a zoomable PhotoView and closes on a tap or the back key. The
 * caller passes a URL-encoded address under imageUrlExtra, plus an optional sex value; the URL is
 * decoded and handed to ImageLoader. When loading fails, or the loaded URL normalizes to blank, a
 * fallback image is shown through display options chosen by sex. When loading succeeds, the image
 * is loaded again with the first bitmap as its placeholder and with memory and disk caching on.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 单个图像放大查看视图
 */
public class SingleImageScanActivity extends Activity implements PhotoViewAttacher.OnViewTapListener {

    private PhotoView photoView;
    /**
     * Intent key callers use for the encoded image address.
     */
    public static String imageUrlExtra = "image_url_date";
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_image_scan);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            AppUtil.transitionSlideLeft(this);
        }
        imageLoader = ImageLoader.getInstance();
        String url = intent.getStringExtra(imageUrlExtra);
        // -2 marks that no sex was passed. It selects MainApplication.loadFailedOptions instead of
        // AppUtil.getStatusImageOptions for the fallback image.
        final int sex = intent.getIntExtra("sex", -2);
        // A missing or empty extra becomes "" so that decoding always gets a non-null string.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        try {
            // If decoding throws, the trace is printed and url keeps its undecoded value.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoView = (PhotoView) findViewById(R.id.activity_single_scan_image_view);
        // The activity is its own tap listener, so any tap on the image goes to onViewTap.
        photoView.setOnViewTapListener(this);
        imageLoader.displayImage(url, photoView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // Displaying an empty URI makes ImageLoader fall back to the images set in the
                // chosen options.
                imageLoader.displayImage("", (ImageView) view,
                        sex == -2 ? MainApplication.loadFailedOptions : AppUtil.getStatusImageOptions(sex));
            }

            @Override
            public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                // URLs not starting with file: are passed through AppUtil.normalizeFileUrl and
                // logged; file: URLs are used as they are.
                if (!url.startsWith("file:")) {
                    url = AppUtil.normalizeFileUrl(url);
                    LogUtils.logInfo("icon", url);
                }
                if (AppUtil.isBlank(url)) {
                    imageLoader.displayImage("", (ImageView) view,
                            sex == -2 ? MainApplication.loadFailedOptions : AppUtil.getStatusImageOptions(sex));
                } else {
                    // The loaded bitmap becomes the empty, fail and loading image, so it stays
                    // visible while the second load runs and remains if that load fails. That call
                    // passes no listener, so it does not re-enter onLoadingComplete.
                    BitmapDrawable bd = new BitmapDrawable(MainApplication.getContext().getResources(),
                            loadedImage);
                    imageLoader.displayImage(url == null ? "" : url, (ImageView) view, new DisplayImageOptions.Builder().
                            showImageForEmptyUri(bd).
                            showImageOnFail(bd).
                            showImageOnLoading(bd).
                            bitmapConfig(Bitmap.Config.RGB_565).
                            cacheInMemory(true).
                            cacheOnDisk(true).
                            considerExifParams(true).
                            build());
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Closes the viewer with the slide-left transition; the tap coordinates are ignored.
     */
    @Override
    public void onViewTap(View view, float v, float v2) {
        finish();
        AppUtil.transitionSlideLeft(this);
    }

    @Override
    protected void onResume() {
        // The analytics resume and pause calls are paired, so each visible period of this screen
        // is counted as one session.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event closes the viewer; repeats from a held key are ignored, and
        // the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            AppUtil.transitionSlideLeft(this);
        }
        return false;

    }


}
