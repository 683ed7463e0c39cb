/*
 * Shows a full-screen splash ad pager built from local image paths passed in the intent, with a
 * countdown skip label, then moves on to IndexActivity. A background thread counts countdown down
 * from 4 once a second and posts message 1 to the main-thread handler. The handler refreshes the
 * label and, once the count hits zero, opens IndexActivity. Tapping an ad page stops the countdown
 * and opens the matching server URL in MoosCordovaActivity instead, while the skip label and the
 * back key go straight to IndexActivity. All page views are built up front, and the adapter hands
 * them out by position.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.Constants;
import com.torvodex.umtv.simplexmpp.protocol.BaseRunable;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description:广告活动
 */
public class ShowADActivity extends Activity {
    private ViewPager viewPager;
    private LinearLayout tipLayout;

    /**
     * Page indicator dots, created only when there is more than one ad.
     */
    private ImageView[] tipViews;
    private View[] pageViews;

    /**
     * Number of ad pages, taken from the size of loc_urls. Because it is static, every instance of
     * this activity shares it; it drives both the page array and the adapter count.
     */
    private static int adCount;
    private String[] imageUrls;
    private ImageLoader imageLoader;
    private ArrayList<String> locUrls; // 本地路径
    /**
     * Click targets, looked up at the same position as the local paths, so this list needs at
     * least as many entries as locUrls.
     */
    private ArrayList<String> serUrls;
    /**
     * Updated by onPageScrolled and read only by the touch listener.
     */
    private int currentPage = 0;

    private LayoutInflater inflater;

    private GestureDetector gestureDetector;
    private Activity activity;
    private TextView cancelView;
    private Handler handler;
    /**
     * Seconds left before the automatic jump; the counter thread writes it and the handler reads
     * it for the label.
     */
    private int countdown = 4;
    /**
     * Cleared when an ad is tapped, which stops the counter loop and blocks the automatic jump.
     */
    private boolean running = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_ad);
        activity = this;
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is initialised here with its default configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        inflater = LayoutInflater.from(this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is the only one handled. Each refreshes the skip label; e.g. a
                // countdown of 3 shows "3 跳过".
                if (msg.what == 1) {
                    if (cancelView != null) {
                        //显示出来时候，才需要修改
                        cancelView.setVisibility(View.VISIBLE);
                        cancelView.setText(countdown + " 跳过");
                    }

                    // The jump needs all three conditions: the count reached zero, MainApplication
                    // still reports this activity, and no ad was tapped.
                    if (countdown <= 0 && MainApplication.hasShowADActivity() && running) {
                        jumpToIndex();
                    }
                }
            }
        };
        readIntentUrls();
        initViews();
        MainApplication.addActivity(ShowADActivity.this);
    }

    /**
     * Starts IndexActivity with the slide-left transition and finishes this screen, so back does
     * not return to the ad.
     */
    private void jumpToIndex() {
        Intent i = new Intent();
        i.setClass(activity, IndexActivity.class);
        startActivity(i);
        AppUtil.transitionSlideLeft(activity);
        finish();
    }

    /**
     * 读取来自intent的所有图片连接
     */
    private void readIntentUrls() {
        // imageUrls becomes a copy of loc_urls. With an empty list adCount is 0, so no pages or
        // dots are built and the pager stays empty.
        locUrls = getIntent().getStringArrayListExtra("loc_urls");
        serUrls = getIntent().getStringArrayListExtra("ser_urls");
        getIntent().getParcelableArrayListExtra("mapLists");
        if (locUrls.size() > 0) {
            imageUrls = new String[locUrls.size()];
            for (int i = 0; i < locUrls.size(); i++) {
                imageUrls[i] = locUrls.get(i);
            }
            adCount = locUrls.size();
        } else {
            adCount = 0;
        }

    }

    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.vp_splash);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tips);
        cancelView = (TextView) findViewById(R.id.tv_cancel_show);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                jumpToIndex();
            }
        });

        // The first update comes after 500 ms and shows the starting count of 4 before the counter
        // thread has ticked.
        handler.sendEmptyMessageDelayed(1, 500L);
        //倒计时线程，每秒减一并通知界面
        Constants.cachedThreadPool.execute(new BaseRunable() {
            @Override
            public void run() {
                try {
                    // The thread waits 500 ms and then ticks once a second. The label goes 3, 2,
                    // 1, 0 at about 1.5, 2.5, 3.5 and 4.5 s, and the handler jumps on the message
                    // carrying 0.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The loop ends as soon as running turns false, so a tapped ad stops further
                // updates.
                while (countdown > 0 && running) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    countdown--;
                    //每隔1秒发送一个消息出来，更新广告上面的倒计时的
                    handler.sendEmptyMessage(1);
                }
            }
        });

        // With a single ad no dots are shown. The first dot starts highlighted to match the
        // pager's initial page 0.
        if (adCount > 1) {
            tipViews = new ImageView[adCount];
            for (int i = 0; i < tipViews.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                tipViews[i] = imageView;
                if (i == 0) {
                    tipViews[i].setBackgroundResource(R.drawable.splash_tip_on);
                } else {
                    tipViews[i].setBackgroundResource(R.drawable.splash_tip_off);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                tipLayout.addView(imageView, layoutParams);
            }
        }

        // One view per ad, inflated once and reused by the adapter for the whole life of the
        // screen.
        pageViews = new View[adCount];
        for (int i = 0; i < pageViews.length; i++) {
            final View view = inflater.inflate(R.layout.splash_content, null);
            final ImageView imageView = (ImageView) view
                    .findViewById(R.id.iv_splash);

            pageViews[i] = view;

            final int index = i;
            // A missing file leaves the page without a background image instead of failing. The
            // bitmap is decoded at full size on the main thread.
            File file = new File(imageUrls[i]);
            if (file.exists()) {
                final Bitmap bitmap = BitmapFactory.decodeFile(imageUrls[i]);
                view.setBackground(new BitmapDrawable(bitmap));
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // running is cleared first, so the countdown cannot also open IndexActivity
                    // after this screen hands off to the ad page.
                    running = false;
                    String url = serUrls.get(index);
                    MoosCordovaActivity.startADActivity(activity, url);
                    AppUtil.transitionSlide(activity);
                    finish();
                }
            });
        }

        viewPager.setAdapter(new ImagePagerAdapter());
        // onPageScrolled keeps currentPage on the left-hand visible page, and onPageSelected moves
        // the highlighted dot.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                currentPage = arg0;
            }

            @Override
            public void onPageSelected(int arg0) {
                updateTips(arg0);
            }
        });

        // Touches reach gestureDetector only on page index 4 and only when a detector is set.
        // Otherwise the listener returns false, so the pager handles the swipe itself.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (currentPage == 4 && gestureDetector != null) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
                return false;
            }
        });

        viewPager.setCurrentItem(0);
    }

    /**
     * Highlights the dot at position and turns every other dot off.
     */
    private void updateTips(int position) {
        for (int i = 0; i < tipViews.length; i++) {
            if (i == position) {
                tipViews[i].setBackgroundResource(R.drawable.splash_tip_on);
            } else {
                tipViews[i].setBackgroundResource(R.drawable.splash_tip_off);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips the ad, the same as tapping the skip label; the method returns false for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            jumpToIndex();
        }
        return false;

    }

    /**
     * Serves the prebuilt pageViews instead of inflating one per position. Views are added to and
     * removed from viewPager directly, which is the container passed in.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return adCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The count equals adCount, so positions run from 0 to adCount-1 and the modulo leaves
            // them unchanged; e.g. position 2 of 3 maps to page 2.
            viewPager.removeView(pageViews[position % adCount]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            viewPager.addView(pageViews[position % adCount]);
            return pageViews[position % adCount];
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are returned as their own keys from instantiateItem, so identity comparison is
            // enough.
            return view == o;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate, so MainApplication no longer tracks this
        // screen.
        MainApplication.removeActivity(this);
    }
}
