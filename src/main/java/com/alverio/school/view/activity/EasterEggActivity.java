/*
 * Shows a web page whose address comes from the server's system config under the "eggs-url" key.
 * On create it shows a progress dialog and requests the config. The callback merges a single-entry
 * reply into the "system_config" string map in preferences and then posts
 * HANDLER_REFRESH_EGGS_URL, which handleBaseMessage answers by setting up the WebView. The WebView
 * reads the address back from that map, falling back to a fixed guide page when none is stored.
 * The message is sent on every callback path, so a page loads even when the request fails.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.request.ServerRequests.ResultCallback;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;

import java.util.HashMap;
import java.util.Set;

/**
 * 彩蛋页面
 */
public class EasterEggActivity extends BaseActivity {
	
	/**
	 * Posted once the config request has completed, to load the page.
	 */
	public final static int HANDLER_REFRESH_EGGS_URL = 1;	
	
	private WebView wv_easter_egg;						// 显示彩蛋所用的网页
	private String eggs_url;							// 彩蛋url
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easter_egg);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initView();
		initEggsURL();
		MainApplication.addActivity(EasterEggActivity.this);
	}
	
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		if(msg.what == HANDLER_REFRESH_EGGS_URL)
			initWebView();			
	}
	
	private void initView() {
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(getString(R.string.easter_egg));
		wv_easter_egg = (WebView) findViewById(R.id.wv_easter_egg);
	}
	
	private void initEggsURL() {
		loadProgressDialog();
		// The result arrives in onResult below, and the progress dialog stays up until the page
		// finishes loading.
		ServerRequests.getSystemConfig(GeneralManager.getUserJid2(), GeneralManager.getServiceSystemConfig(), new ResultCallback() {	
			@Override
			public void onResult(boolean isOk, Object obj) {
				// Failed, null or non-config results skip storage and fall through to the message
				// below, so an earlier stored URL or the fallback page is loaded.
				if (isOk && obj != null && obj instanceof SystemConfigPacket) {
					HashMap<String,String>  sysConfigMap=((SystemConfigPacket) obj).getConfigValues();
					// Starts from the saved map so a new entry adds or replaces one key without
					// dropping the others; a null read starts from an empty map.
					HashMap<String,String> hashmap=(HashMap<String, String>) PrefsUtil.getStringMap(MainApplication.appContext, "system_config", "star_prefsname");
					if (hashmap == null) {
						hashmap = new HashMap<String, String>();
					}
					// A response with more than one entry is not stored, but the page is still
					// refreshed.
					if(sysConfigMap.size()>1){
						mBaseHandler.sendEmptyMessage(HANDLER_REFRESH_EGGS_URL);
				    	return;
				    }
					Set<String> s_set = sysConfigMap.keySet();
					// With a single entry, this saves it exactly once. An empty map saves
					// nothing.
					for (String key_name : s_set) {
						hashmap.put(key_name, sysConfigMap.get(key_name));
						PrefsUtil.putStringMap(MainApplication.appContext, "system_config",hashmap, "star_prefsname");
					}
				}
				// Sent only after any storing, so initWebView sees the updated map.
				Message msg=new Message();
				msg.what=HANDLER_REFRESH_EGGS_URL;
				mBaseHandler.sendMessage(msg);
			}
		},mContext,"eggs-url");	
	}
	
	private void initWebView() {
		wv_easter_egg.getSettings().setJavaScriptEnabled(true); //支持js
		
		wv_easter_egg.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		
		wv_easter_egg.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimeType,
					long contentLength) {
				// Downloads are not fetched by the WebView; the URL is passed to whichever app
				// handles ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		wv_easter_egg.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only a complete load closes the dialog opened in initEggsURL; intermediate
				// progress values leave it showing.
				if(newProgress == 100)
					dismissProgressDialog();
			}
		});
		// Reads the URL back from preferences, where initEggsURL may have saved it before posting the
		// message.
		HashMap<String,String> storedMap=(HashMap<String,String>) PrefsUtil.getStringMap(MainApplication.appContext, "system_config", "star_prefsname");
		// A null map and a missing key both leave eggs_url null, which selects the fallback page
		// below.
		eggs_url=storedMap == null ? null : storedMap.get("eggs-url");
		
		if(eggs_url == null)
			wv_easter_egg.loadUrl("http://www.guide.example/UserGuide.jsp");
		else 
			wv_easter_egg.loadUrl(eggs_url);
	}
	
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		// Finishes first, then asks AppUtil to refresh person names with this context.
		finish();
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity registration made in onCreate.
		MainApplication.removeActivity(EasterEggActivity.this);
	}
}
