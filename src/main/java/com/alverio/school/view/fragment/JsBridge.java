/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface. Getter calls return the
 * user's token, jid and mobile, a digest of a string, the device code and the page type given to
 * the constructor. Setter calls mostly take a JSON string, pick out the fields they need and
 * forward the result to the single JsBridgeListener set by setListener, and most skip the call
 * when no listener is set. The context is used to open the binding screen and, cast to an
 * Activity, to finish the page.
 */
package com.alverio.school.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.alverio.school.MainApplication;
import com.alverio.school.protocol.File.digest.Md5Utils;
import com.alverio.school.protocol.auth.WeChatLogin;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.FileUploader;
import com.alverio.school.view.activity.bind.BindActivity;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;

import java.io.File;

import org.apache.log4j.Logger;

public class JsBridge {
	private Context context;
Logger logger = Logger.getLogger(JsBridge.class);
	@JavascriptInterface
	public int getTokenType() {
		logger.info("moosurl getTokenType  ");
		// Always 0; the page gets no other token type from this bridge.
		return 0;
	}

	@JavascriptInterface
	public String getToken() {
		logger.info("moosurl getToken  ");
		return GeneralManager.getToken();
	}

	@JavascriptInterface
	public String getJid()
	{
		logger.info("moosurl getJid  ");
		return GeneralManager.getUserJid2();
	}
	
	@JavascriptInterface
	public String getMd5Hex(String value)
	{
		logger.info("moosurl getMd5Hex  ");
		
		return Md5Utils.stringMd5(value);
	}
	
	@JavascriptInterface
	public String getMobile()
	{
		logger.info("moosurl getMobile  ");
		return GeneralManager.getUserName2();
	}
	
	@JavascriptInterface
	public void registerFilter(String value)
	{
		logger.info("moosurl registerFilter  ");
		
		if(listener!=null)
		{
			listener.onRegisterFilter(value);
		}
	}
	
	@JavascriptInterface
	public void sharepage(String shareInfo){
		logger.info("moosurl sharepage  shareInfo == "+shareInfo);
		// An empty or null payload is ignored without touching the listener.
		if(TextUtils.isEmpty(shareInfo)){
			return;
		}
		JsonParser jsonParser = new JsonParser();
		try {
			JsonObject object = jsonParser.parse(shareInfo).getAsJsonObject();
			// A missing type or type 0 means a rich-text link share, whose fields parseRichTextMsg
			// reads again from the same string.
			if(object.get("type") == null || object.get("type").getAsInt() == 0){
				RichTextMsg richTextMsg = parseRichTextMsg(shareInfo);
				if(richTextMsg != null && listener!=null){
					listener.onShare(richTextMsg);
				}
			}else if(object.get("type") != null || object.get("type").getAsInt() == 1){
				final String url = AppUtil.unwrapCdata(object.get("picUrl").getAsString());
				// The local name is the current time in milliseconds plus .jpg under the images
				// storage directory, which is created before the download starts so the file can
				// be written.
				final File file = new File(AppUtil.getStorageDir("/images/") + java.util.Calendar.getInstance().getTimeInMillis() + ".jpg");
				new File(AppUtil.getStorageDir("/images/")).mkdirs();
				FileUploader.download(url, file.getAbsolutePath(), 1, new FileUploader.DownloadCallback() {
					@Override
					public void onResult(boolean success, String downloadUrl, int type) {
						// A failed download ends silently; the listener only hears about pictures
						// saved to the file.
						if (success) {
							logger.info(downloadUrl + "保存图片成功");
							TextPicAtMsg picAtMsg = new TextPicAtMsg();
							TextPicAtMsg.Section section = new TextPicAtMsg.Section();
							// The section carries the remote URL wrapped again in CDATA with type
							// 1, while the saved file and downloadUrl are passed alongside it.
							section.setContent("<![CDATA[" + url + "]]>");
							section.setType(1);
							picAtMsg.addSection(section);
							if(listener!=null){
								listener.onSharePicture(picAtMsg, file, downloadUrl);
							}
						}
					}
				});
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	}

	@NonNull
	private RichTextMsg parseRichTextMsg(String shareInfo) {
		RichTextMsg richTextMsg = null;
		JsonParser jsonParser = new JsonParser();
		try {
			JsonObject object = jsonParser.parse(shareInfo).getAsJsonObject();
			if(object.get("type") == null || object.get("type").getAsInt() == 0){
				richTextMsg = new RichTextMsg();
				richTextMsg.setTitle(object.get("title").getAsString());
				richTextMsg.setAbstractText(object.get("abstract").getAsString());
				richTextMsg.setIconUrl(object.get("iconUrl").getAsString());
				richTextMsg.setUrl(object.get("url").getAsString());
				richTextMsg.setFrom(object.get("from").getAsString());
				richTextMsg.setFromUrl(object.get("fromUrl").getAsString());
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return richTextMsg;
	}

	/**
	 * Callbacks the host implements to act on page requests; string arguments arrive as the page
	 * sent them, except those read out of JSON first.
	 */
	public static interface JsBridgeListener{
		public void onCanGoBack();
		public void onShare(RichTextMsg richTextMsg);
		void onSharePicture(TextPicAtMsg picAtMsg, File file, String downloadUrl);
		public void onShareWithType(RichTextMsg richTextMsg,String shareType);
		public void onRegisterFilter(String value);
		public void onShareInfo(RichTextMsg richTextMsg);
		public void onScreenModeChange(String mode);
		public void onStorePicture(String url);
		public void onNavBarShow(String mode);
		public void onPullRefresh(String mode);
		public void onSkipTactic(String mode);
		public void onShowWebUrl(String url);
	}
	public JsBridgeListener listener;
	
	public void setListener(JsBridgeListener listener) {
		this.listener = listener;
	}
	
	
	@JavascriptInterface
	public void onGetShareInfo(String richTextMsgStr)
	{
		logger.info("moosurl onGetShareInfo  shareInfo == "+richTextMsgStr);
		// The listener may receive null here, when the type is non-zero or the JSON does not
		// parse.
		RichTextMsg richTextMsg = parseRichTextMsg(richTextMsgStr);
			if(listener!=null)
			{
				listener.onShareInfo(richTextMsg);
			}
		
	}
	
	@JavascriptInterface
	public void setShareType(String richTextMsgStr)
	{
		logger.info("moosurl setShareType  shareInfo == "+richTextMsgStr);
		JsonParser jsonParser = new JsonParser();
		try {
			JsonObject object = jsonParser.parse(richTextMsgStr).getAsJsonObject();
			if(object.get("type") == null || object.get("type").getAsInt() == 0){
				RichTextMsg richTextMsg = new RichTextMsg();
				richTextMsg.setTitle(object.get("title").getAsString());
				richTextMsg.setAbstractText(object.get("abstract").getAsString());
				richTextMsg.setIconUrl(object.get("iconUrl").getAsString());
				richTextMsg.setUrl(object.get("url").getAsString());
				richTextMsg.setFrom(object.get("from").getAsString());
				richTextMsg.setFromUrl(object.get("fromUrl").getAsString());
				// Same fields as a rich-text share plus shareType; a non-zero type sends nothing.
				String shareType =  object.get("shareType").getAsString();
					if(listener!=null)
					{
						listener.onShareWithType(richTextMsg, shareType);
					}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void setFullScreen(String screenModel){
		logger.info("moosurl setFullScreen   type == "+screenModel);
		if(listener!=null)
		{
			listener.onScreenModeChange(screenModel);
		}
	}
	
	@JavascriptInterface
	public void onSetScreenOrientation(String mode)
	{
		logger.info("moosurl onSetScreenOrientation   type == "+mode);
		if(listener!=null)
		{
			// setFullScreen and onSetScreenOrientation both report through onScreenModeChange, so
			// the listener gets the same callback for either.
			listener.onScreenModeChange(mode);
		}
	}
	
	@JavascriptInterface
	public String getNetWorkState() {
		logger.info("moosurl 网络变换   网页getNetWorkState  MainApplication.netmode== "+MainApplication.deviceCode);
		// Concatenating with an empty string turns the device code into text.
		return MainApplication.deviceCode+"";
	}
	
	@JavascriptInterface
	public void  jumpBindMobile()
	{
		logger.info("moosurl jumpBindMobile   ");
		 // Opens the binding screen with the current person's name and the WeChat openId.
		 BindActivity.startActivity(context,MainApplication.currentPerson.getName(),WeChatLogin.openId);
	}
	
	@JavascriptInterface
	public void storePicture(String url)
	{
		
		JsonParser jsonParser = new JsonParser();
		JsonObject object = jsonParser.parse(url).getAsJsonObject();
		// The payload is JSON with a url field, and only that value goes to the listener.
		String temUrl = object.get("url").getAsString();
		if(listener!=null)
		{
			listener.onStorePicture(temUrl);
		}
		
	}
	@JavascriptInterface
	public void canGoBacks(){
		logger.info("moosurl canGoBacks   ");
		if(listener!=null)
		{
			listener.onCanGoBack();
		}
	}
	/**
	 * Page scene reported to JavaScript; the constructor replaces this default with its second
	 * argument.
	 */
	private String pageType = "1";
	@JavascriptInterface
	public void setGoBackStyle(String t1){
		logger.info("moosurl setGoBackStyle resp == "+t1);
		JsonParser jsonParser = new JsonParser();
		JsonObject object = jsonParser.parse(t1).getAsJsonObject();
		String stype =  object.get("style").getAsString();
		// Style 2 closes the page only when the scene is 2, style 1 asks the listener through
		// canGoBacks, and any other style is ignored.
		if (stype.equals("2")){
			// Bridge methods run off the main thread, so finishing is posted to the UI thread;
			// context must be an Activity for this cast.
			if ("2".equals(pageType)) {
				((Activity) context).runOnUiThread(new Runnable(){
					@Override
					public void run() {
						((Activity) context).finish();
					}
				});
			}
		}else if(stype.equals("1")){
			canGoBacks();
		}
	}
	@JavascriptInterface
	public String getWebViewScene(){
		logger.info("moosurl getWebViewScene pageType == "+pageType);
		return pageType;
	}

	@JavascriptInterface
	public void setNavBarShow(String t1){
		logger.info("moosurl setNavBarShow resp == "+t1);
		if(listener!=null)
		{
			listener.onNavBarShow(t1);
		}
	}


	@JavascriptInterface
	public void setPullRefreshEnabled(String t1){
		logger.info("moosurl setPullRefreshEnabled refresh == "+t1);
		JsonParser jsonParser = new JsonParser();
		try {
			// Reads the value from {"refresh": ...}; a missing key makes get return null, and the
			// resulting NullPointerException is caught below.
			String  mode =  jsonParser.parse(t1).getAsJsonObject().get("refresh").getAsString();
			if (AppUtil.isNumeric(mode)) {
				if(listener!=null)
				{
					listener.onPullRefresh(mode);
				}
			}
		}catch (JsonParseException e) {
			e.printStackTrace();
		}catch (NullPointerException exception){
			exception.printStackTrace();
		}
	}


	@JavascriptInterface
	public void setWebviewSkipTactic(String t1){
		logger.info("webview 跳转策略-> "+t1);
		logger.info("moosurl setWebviewSkipTactic 跳转策略  resp == "+t1);
		JsonParser jsonParser = new JsonParser();
		try {
			// Same shape as setPullRefreshEnabled with the key tactic; the value is forwarded only
			// when AppUtil.isNumeric accepts it.
			String  type =  jsonParser.parse(t1).getAsJsonObject().get("tactic").getAsString();
			if (AppUtil.isNumeric(type)) {
				if(listener!=null)
				{
					listener.onSkipTactic(type);
				}
			}
		}catch (JsonParseException e) {
			e.printStackTrace();
		}catch (NullPointerException exception){
			exception.printStackTrace();
		}
	}

	@JavascriptInterface
	public void setShowWebUrl(String url){
		logger.info("moosurl setShowWebUrl   url == "+url);
		listener.onShowWebUrl(url);
	}
	public JsBridge(Context context,String t1){
		this.context = context;
		pageType  = t1;
	}
}
