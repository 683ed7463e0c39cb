/*
 * Hosts a Cordova web page inside a native layout with a title bar, pull-to-refresh and an error
 * panel. The launch helpers put into the intent either a full URL or a suffix to append to the
 * inherited launchUrl. onCreate picks one, loads it and passes it to the HotCodePush plugin.
 * Cordova's web view arrives through setContentView(View), which wraps it in this layout. Page
 * events in onMessage drive the progress dialog, refresh state, nav bar, title and status bar.
 * isFull records whether the page asked to hide the status bar, and keyboard and orientation
 * changes consult it.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.nordnetab.chcp.main.HotCodePushPlugin;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.KeyboardListener;
import com.alverio.school.util.StatusBarUtil;

import java.util.concurrent.TimeUnit;

import org.apache.cordova.PluginEntry;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 承载 Cordova H5 页面的界面
 */
public class MoosCordovaActivity extends BaseCordovaActivity {
    /**
     * The "url" extra replaces launchUrl entirely, while the "half_url" extra is appended to it.
     */
    private static final String KEY_PARAME = "url";
    private static final String KEY_PARAME_HALF = "half_url";
    /**
     * Static and reset from "isShowAD" in every onCreate, so it reflects the most recently created
     * instance.
     */
    public static boolean showAD = false;
    public static void startActivity(Context context, String param) {
        Intent intent = new Intent(context, MoosCordovaActivity.class);
        intent.putExtra(KEY_PARAME, param);
    
        context.startActivity(intent);
    }

    public static void startHalfUrlActivity(Context context, String param) {
        Intent intent = new Intent(context, MoosCordovaActivity.class);
        intent.putExtra(KEY_PARAME_HALF, param);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        // Clears FLAG_FORCE_NOT_FULLSCREEN, which would otherwise override the FLAG_FULLSCREEN
        // later set by setStatusBarVisibility.
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
        Intent data = getIntent();
        showAD = data.getBooleanExtra("isShowAD", false);
                
        // The half URL wins when both extras are present. For example, a launchUrl of "index.html"
        // with half_url "#/news" loads "index.html#/news". With neither extra, the inherited
        // launchUrl loads unchanged.
        boolean hasHalf = data.hasExtra(KEY_PARAME_HALF);
        boolean hasFull = data.hasExtra(KEY_PARAME);        
        if(hasHalf){
            String half_url = data.getStringExtra(KEY_PARAME_HALF);
            launchUrl = launchUrl + half_url;
            loadUrl(launchUrl);
        }else if(hasFull){
            launchUrl = data.getStringExtra(KEY_PARAME);
            loadUrl(launchUrl);
        }else{
            loadUrl(launchUrl);
        }
        
        // Finds the first HotCodePush plugin entry and gives the plugin the URL actually loaded,
        // then stops searching.
        for(PluginEntry entry : pluginEntries){
            if("HotCodePush".equals(entry.service)){
                HotCodePushPlugin plugin = (HotCodePushPlugin) appView.getPluginManager().getPlugin(entry.service);
                plugin.setLaunchUrl(launchUrl);
                break;
            }
        }       

        StatusBarUtil.setDefaultStatusBarColor(this);
        // While the page is in full screen, showing the keyboard brings back the status bar and
        // hiding it restores full screen. Both do nothing when isFull is false.
        KeyboardListener.setListener(this, new KeyboardListener.SoftKeyboardListener(){

            @Override
            public void onKeyboardShow(int height) {
                if(isFull){
                    setStatusBarVisibility(true);
                }
            }

            @Override
            public void onKeyboardHide(int height) {
                if(isFull){
                    setStatusBarVisibility(false);
                }
            }
              
        });
        MainApplication.addActivity(this);
    }

    @Override
    public void setContentView(View view) {      

        setContentView(R.layout.layout_cordova_page_2);
        mContainerTitle = findViewById(R.id.rl_top);
        initBaseView();

        showLeftTxtBtn(R.drawable.bg_finish_selector);
        mContainerError = findViewById(R.id.rl_web_load_fail);
        btnRefresh = mContainerError.findViewById(R.id.btn_refresh);
        // Retry hides the error panel and reloads, but only when the Cordova view is a WebView;
        // otherwise it just hides the panel.
        btnRefresh.setOnClickListener(new View.OnClickListener() {      
            @Override
            public void onClick(View v) {             
                mContainerError.setVisibility(View.GONE);
                View parentView = appView.getView();
                if (parentView instanceof WebView) {
                    ((WebView) parentView).reload();
                }
            }
        });
        
        ViewGroup parent = ((ViewGroup)findViewById(R.id.container_cordova));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(view,lp);     
        refreshView = (SwipeRefreshLayout) findViewById(R.id.moos_refreshLayout);
        // Pull-to-refresh stays off until the page sends "onPullRefreshEnabled" with true.
        refreshView.setEnabled(false);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {                          
            @Override
            public void onRefresh() {
                mContainerError.setVisibility(View.GONE);
                View parentView = appView.getView();
                if (parentView instanceof WebView) {
                    ((WebView) parentView).reload();
                }
            }
        });
        // Shows the title bar after 3000 ms on the main thread, unless an "onNavBarShow" message
        // unsubscribes first.
        mTitleSubscribe = Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1() {

            @Override
            public void call(Object t) {
                mContainerTitle.setVisibility(View.VISIBLE);
            }

        });
    }
    
    /**
     * True after the page sends "onStateBarShow" with false, meaning the status bar should stay
     * hidden.
     */
    private boolean isFull;
    private View mContainerTitle;
    private View btnRefresh;
    private View mContainerError;
    private SwipeRefreshLayout refreshView;
    private Subscription mTitleSubscribe;
    @Override
    public Object onMessage(String id, final Object data) {
        super.onMessage(id, data);
        if ("onPageStarted".equals(id)) {
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    loadProgressDialog();
                }
            });
        } else if ("onPageFinished".equals(id)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                   dismissProgressDialog();
                   if(refreshView != null){
                       refreshView.setRefreshing(false);
                   }
                }
            });
        } else if ("onPullRefreshEnabled".equals(id)) {
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                   if(refreshView != null){
                       refreshView.setEnabled((Boolean)data);
                   }
                }
            });
        } else if("onNavBarShow".equals(id)){
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // Cancels the pending 3-second timer so it cannot override the visibility the
                    // page chose.
                    if(mTitleSubscribe != null){
                        mTitleSubscribe.unsubscribe();
                    }
                    int visibility = (Boolean) data ? View.VISIBLE : View.GONE;
                    if(mContainerTitle != null){
                        mContainerTitle.setVisibility(visibility);
                    }
                }
            });
        }else if("onReceivedTitle".equals(id)){
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                   if(titleText != null){
                       titleText.setText((String) data);
                   }
                }
            });
        }else if("onStateBarShow".equals(id)){
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // For example, data false sets isFull to true and hides the status bar.
                    boolean bVisible = (Boolean)data;
                    isFull = !bVisible;
                    setStatusBarVisibility(bVisible);
                }
            });
            
        }
        return null;
    }
    
    private void setStatusBarVisibility(boolean bVisible){
        StatusBarUtil.setStatusbarVisibility(this, bVisible);
        // FLAG_FULLSCREEN is the mask, so true sets the flag bits to 0, leaving full screen. False
        // sets FLAG_FULLSCREEN, entering it.
        int flag = bVisible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    }
    
    @Override
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Logs the error, stops the refresh spinner and shows the error panel. Both steps
                // happen only once refreshView has been set in setContentView.
                logger.info("errorCode-"+errorCode +" description-"+description+" failingUrl-"+failingUrl);
                if(refreshView != null){
                    refreshView.setRefreshing(false);
                    mContainerError.setVisibility(View.VISIBLE);
                }
            }
        });
        
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the status bar after 100 ms on the main thread, regardless of isFull.
        // Portrait shows it unless the page asked for full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 表示右左横向|| 向左横向时
            Observable.timer(100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Long>() {

                @Override
                public void call(Long t) {
                    hideStatusBarDelayed(t);
                }
                public void hideStatusBarDelayed(Long times){
                    setStatusBarVisibility(false);
                }
            });            
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) // 表示竖屏状态
        {
            if(isFull){
                setStatusBarVisibility(false);
            }else{
                setStatusBarVisibility(true);
            }
        }
    }
    /**
     * Starts IndexActivity beneath this page in one startActivities call, so leaving the ad page
     * lands on IndexActivity. It also sets isShowAD to true.
     */
    public static void startADActivity(Activity context, String param) {
        Intent[] intents = new Intent[] {
            new Intent(context, IndexActivity.class),
            new Intent(context, MoosCordovaActivity.class)};
        intents[1].putExtra(KEY_PARAME, param);        
        intents[1].putExtra("isShowAD", true);
        context.startActivities(intents);
    }
    
    @Override
    public void onDestroy() {
        MainApplication.removeActivity(this);
        // Unsubscribes the title timer so it cannot touch views after the activity is destroyed.
        if (mTitleSubscribe != null) {
            mTitleSubscribe.unsubscribe();
        }
        super.onDestroy();
    }
}
