/*
 * Bridges the page's JavaScript to native Android features through Cordova. execute matches the
 * action name, passes the first argument (most handlers parse it as a JSON object) to a handler,
 * and the handler answers through the Cordova CallbackContext, sometimes at once and sometimes
 * only after other activities return. Picture upload runs in stages: uploadImage or the photo
 * chooser asks for runtime permissions, opens the camera or gallery, and onActivityResult uses the
 * cropPending and thumbUploadPending flags to choose cropping, a thumbnail-plus-image upload or a
 * single upload. The callbackContext field carries the pending upload request across these stages,
 * while contact picking, the chooser and the crop upload answer through a listener registered on
 * EventHub. Upload subscriptions are collected so onDestroy can cancel them.
 */
package com.alverio.cordova.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.alverio.school.MainApplication;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.File.digest.Md5Utils;
import com.alverio.school.protocol.auth.WeChatLogin;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CameraUtils;
import com.alverio.school.util.CloudFileUploader;
import com.alverio.school.util.ContactJsonBuilder;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.FileUploader;
import com.alverio.school.util.ImageCompressor;
import com.alverio.school.util.PersonInfoUtil;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.event.EventCallback;
import com.alverio.school.util.event.EventHub;
import com.alverio.school.util.event.EventKeys;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.BaseCordovaActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.MoosCordovaActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.activity.SelectImageActivity;
import com.alverio.school.view.activity.SingleImageScanActivity;
import com.alverio.school.view.activity.bind.BindActivity;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.view.share.ShareHelper;
import com.umeng.socialize.utils.ContextUtil;
import com.torvodex.common.httpmodule.HttpConfig;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.common.httpmodule.entity.response.CloudFileIdResp;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * One plugin instance keeps state between asynchronous steps, so the fields below carry a request
 * from execute through permission and activity results.
 */
public class CloudRoomJS extends CordovaPlugin {

	/**
	 * Pending upload callback, stored by uploadImage and answered then set to null by the upload
	 * result handlers, by cancellation in onActivityResult and by a permission denial.
	 */
	private CallbackContext callbackContext;
	Logger logger = Logger.getLogger(CloudRoomJS.class);
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them, and also
	 * on the literal 10000 used for the contact picker.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int GALLERY_CODE_0 = 10003;
	private static final int CROP_RESULT_CODE = 10004;
	/**
	 * Where the camera writes its photo: a FileProvider content Uri on Android N and later, a file
	 * Uri before that; read back when CAMERA_REQUEST_CODE returns.
	 */
	private Uri imageUri;
	/**
	 * Filesystem path of the same camera file, kept because compression and upload need a path,
	 * not a Uri.
	 */
	private String imagePath;
	/**
	 * When true, the next camera or gallery result goes to the crop screen instead of being
	 * uploaded; the chooser sets it true, uploadImage sets it false, and it survives a permission
	 * request so the camera reopens in the same mode.
	 */
	private boolean cropPending;
	/**
	 * File Uri string chosen by buildCropIntent; the CROP_RESULT_CODE case uploads the file at
	 * this path.
	 */
	private String cropOutputPath;
	/**
	 * Filter list from registerFilter; the same list is also saved to preferences.
	 */
	private List<String> filterUrls;
	/**
	 * Progress dialog handed to ShareHelper; created on the UI thread and dismissed in onResume if
	 * it is still showing.
	 */
	private Dialog loadingDialog;
	/**
	 * Set by uploadThumbImage so the next camera or gallery result uploads both a thumbnail and a
	 * full image; cleared once that upload starts, on cancel and on permission denial.
	 */
	private boolean thumbUploadPending = false;
	/**
	 * Last value sent by setWebviewSkipTactic, "0" until the page sets one.
	 */
	private String webviewTactic = "0";

	/**
	 * Holds every upload subscription so onDestroy can unsubscribe them and stop results arriving
	 * after the plugin is gone.
	 */
	SubscriptionList subscriptions = new SubscriptionList();

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	/**
	 * Returns true for every recognised action and false otherwise, so Cordova reports an unknown
	 * action as invalid; a true result does not mean the handler has answered the callback.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
						   CallbackContext callbackContext) throws JSONException {
		// coolMethod reads its argument directly, so an empty args array throws JSONException out
		// of execute.
		if (action.equals("coolMethod")) {
			coolMethod(args.getString(0), callbackContext);
			return true;
		}

		// Only the first argument is used; it defaults to an empty string so handlers never get
		// null, and most of them parse it as JSON.
		String parg = "";
		if(args!=null && args.length()>0){
			parg = args.getString(0);
		}
		
		// Action names are matched case-sensitively and in order.
		if("getJid".equals(action)){
			getJid(callbackContext);
			
		}else if("baseUrl".equals(action)) {
			getBaseUrl(callbackContext);
		}else if("getToken".equals(action)){
			getToken(callbackContext);
			
		}else if("getTokenType".equals(action)){
			getTokenType(callbackContext);
			
		}else if("getMd5Hex".equals(action)){
			getMd5Hex(parg, callbackContext);
			
		}else if("getMobile".equals(action)){
			getMobile(callbackContext);
			
		}else if("registerFilter".equals(action)){
			registerFilter(parg, callbackContext);
			
		}else if("sharepage".equals(action)){
			sharePage(parg, callbackContext);
			
		}else if("onGetShareInfo".equals(action)){
			onGetShareInfo(parg, callbackContext);
			
		}else if("setShareType".equals(action)){
			setShareType(parg, callbackContext);
			
		}else if("setFullScreen".equals(action)){
			setFullScreen(parg, callbackContext);
			
		}else if("onSetScreenOrientation".equals(action)){
			setScreenOrientation(parg, callbackContext);
			
		}else if("getNetWorkState".equals(action)){
			getNetWorkState(callbackContext);
			
		}else if("jumpBindMobile".equals(action)){
			jumpBindMobile(callbackContext);
			
		}else if("storePicture".equals(action)){
			storePicture(parg, callbackContext);
			
		}else if("canGoBacks".equals(action)){
			canGoBacks(callbackContext);
			
		}else if("setGoBackStyle".equals(action)){
			setGoBackStyle(parg, callbackContext);
			
		}else if("getWebViewScene".equals(action)){
			getWebViewScene(callbackContext);
			
		}else if("setNavBarShow".equals(action)){
			setNavBarShow(parg, callbackContext);
			
		}else  if("setPullRefreshEnabled".equals(action)){
			setPullRefreshEnabled(parg, callbackContext);
			
		}else  if("setWebviewSkipTactic".equals(action)){
			setWebviewSkipTactic(parg, callbackContext);
			
		}else  if("setShowWebUrl".equals(action)){
			setShowWebUrl(parg, callbackContext);
			
		}else  if("getPictureUrl".equals(action)){
			getPictureUrl(parg, callbackContext);
			
		}else  if("getLoginType".equals(action)){
			getLoginType2(callbackContext);
			
		}else  if("contactorSelect".equals(action)){
			contactorSelect(parg, callbackContext);
			
		}else  if("startPage".equals(action)){
			startPage(parg, callbackContext);
			
		}else  if("setStateBarShow".equals(action)){
			setStateBarShow(parg, callbackContext);
			
		}else if("uploadImage".equals(action)) {
            uploadImage(parg, callbackContext);
        }else if("uploadThumbImage".equals(action)) {
            uploadThumbImage(parg, callbackContext);
        } else {
            return false;
        }
		
		return true;
	}

	private void uploadThumbImage(String parg, CallbackContext callbackContext) {
        // Set before delegating so onActivityResult sees it when the picture comes back and
        // uploads a thumbnail together with the image.
        thumbUploadPending = true;
        uploadImage(parg, callbackContext);
    }

	/**
	 * 上传图片，返回URL。有两种类型 0拍照 1相册
	 */
    private void uploadImage(String parg, CallbackContext callbackContext) {
        // A request without "type" returns here without answering the callback.
        JsonObject root = new JsonParser().parse(parg).getAsJsonObject();
        if (!root.has("type")) {
            return;
        }
        // Stored before any activity is launched, because the upload result arrives later in
        // onActivityResult or an Rx callback that answers through this field.
        this.callbackContext = callbackContext;
        String type = root.get("type").getAsString();

        // Non-numeric types and numbers other than 0 and 1 do nothing and leave the callback
        // unanswered.
        if (AppUtil.isNumeric(type)) {
            int t = Integer.parseInt(type);
            if (t == 0) {
                // The camera path needs mounted external storage; if it is missing a toast is
                // shown and the callback stays pending.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// From Android 6.0 on, the camera and storage permissions must be granted at
					// runtime before the camera opens.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						final String[] permissions = new String[] {
								Manifest.permission.CAMERA,
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE
						};
						PermissionsChecker permissionsChecker = new PermissionsChecker(cordova.getActivity());

						if (permissionsChecker.lacksAnyPermission(permissions)) {
							// Cleared so that after the grant, onRequestPermissionResult calls
							// openCamera(false) and the photo is uploaded rather than cropped.
							cropPending = false;
							// Code 812 is what onRequestPermissionResult checks to reopen the
							// camera once all permissions are granted.
							cordova.requestPermissions(this, 812, permissions);
							return;
						}
					}
                    openCamera(false);
                } else {
                    Toast.makeText(cordova.getActivity(), "没有SD卡", Toast.LENGTH_SHORT).show();
                }
            } else if (t == 1) {
                // The gallery path checks no permissions here and opens the picker without
                // cropping.
                openGallery(false);
            }
        }
    }

    /**
	 * 是否显示状态栏
	 */
	private void setStateBarShow(String parg, CallbackContext callbackContext) {
		// Success is sent before parsing, so the page sees success even when the JSON is malformed
		// and the parse below throws.
		callbackContext.success();
		JsonParser gson = new JsonParser();
		JsonObject root = gson.parse(parg).getAsJsonObject();
		String showIt = root.get("show").getAsString();
		if(AppUtil.isNumeric(showIt)){
			int s = Integer.parseInt(showIt);
			// Broadcasts to the hosting activity and plugins; {"show":"1"} posts true, "0" or "2"
			// post false, and a non-numeric value posts nothing.
			webView.postMessage("onStateBarShow", s==1);
		}
	}

	private void startPage(String parg, CallbackContext callbackContext) {
		// Answered at once; the page opens asynchronously or not at all.
		callbackContext.success();
		JsonParser gson = new JsonParser();
		JsonObject root = gson.parse(parg).getAsJsonObject();
		if(!root.has("page")){
			return;
		}
		
		String page = root.get("page").getAsString();
		
		// The profile is refreshed from the server first, and the details screen opens only if the
		// refresh succeeds and the person is then found locally.
		if("PersonInfoPage".equalsIgnoreCase(page)){
			final String profileId = root.get("params").getAsJsonObject().get("profileId").getAsString();
			
			List<UserInfo> list = new ArrayList<>();
			UserInfo info = new UserInfo();
			try {
				info.setProfileId(Long.parseLong(profileId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			list.add(info);
			ServerRequests.updateUserInfos(GeneralManager.getUserJid2(), GeneralManager.getServiceGroup(), list, cordova.getActivity(), new ServerRequests.ResultCallback() {

				@Override
				public void onResult(boolean ok, Object tag) {
					if (ok) {
						// Looks up the just-refreshed record by profile id; if nothing is found,
						// no screen opens.
						PersonInfo info1 = PersonInfoUtil.findPersonInfo(cordova.getActivity(), profileId, null);
						if (null != info1) {
							Intent intent1 = new Intent(cordova.getActivity(), DetailsActivity.class);
							intent1.putExtra("orgMembSumInfo", info1);
							cordova.getActivity().startActivity(intent1);
							AppUtil.transitionSlide(cordova.getActivity());
						}
					}
				}
			});
		} else if ("ImageScanPage".equalsIgnoreCase(page)) {
            String image = root.get("params").getAsJsonObject().get("image").getAsString();
            Intent intent1 = new Intent();
            intent1.setClass(cordova.getActivity(), SingleImageScanActivity.class);
            // A blank image value is passed on as an empty string, not null.
            intent1.putExtra(SingleImageScanActivity.imageUrlExtra, AppUtil.isBlank(image) ? "" : image);
            cordova.getActivity().startActivity(intent1);
            AppUtil.transitionSlide(cordova.getActivity());
        }
	}

	// 获取baseUrl
	private void getBaseUrl(CallbackContext callbackContext){
		HttpConfig config = HttpModuleManager.getInstance().getConfig();
		// Answers with an error when the HTTP module has no config or its base URL is empty.
		if (config == null || TextUtils.isEmpty(config.getBaseUrl())) {
			callbackContext.error("获取baseURL异常");
		} else {
			callbackContext.success(config.getBaseUrl());
		}
	}
	
	/** The next native result (EventHub) goes back to the page as this call's success. */
	private void answerWith(final CallbackContext callbackContext) {
		// EventHub keeps a single listener, so a later answerWith call replaces an earlier one;
		// the event key is ignored and only the value reaches the page.
		EventHub.getInstance().setListener(new EventCallback() {
			@Override
			public void onEvent(String key, String value) {
				callbackContext.success(value);
			}
		});
	}

	// 获取联系人
	private void contactorSelect(String parg, CallbackContext callbackContext){
		// The listener is set before the picker opens; onActivityResult case 10000 sends the
		// selection through EventHub to it.
		answerWith(callbackContext);
		Intent intent  =  new Intent();
		intent.setClass(cordova.getActivity(), SelectContactActivity.class);
		intent.putExtra("create_type", SelectContactActivity.CHOOSE_MEMBERS_TYPE);
		cordova.startActivityForResult(this, intent, 10000);
	}
	
	// 图片拍照
	private void getPictureUrl(String parg, CallbackContext callbackContext){
		// The chooser always crops, and the crop upload result reaches this callback through
		// EventHub under EventKeys.AVATAR_UPLOAD.
		answerWith(callbackContext);
		showPhotoChooser();
	}
	
	// 获取登陆类型
	private void getLoginType2(CallbackContext callbackContext){
		callbackContext.success(XmppManager.getInstance().getLoginType().getVaule());
	}
	
	// 显示外部地址
	private void setShowWebUrl(String parg, CallbackContext callbackContext){
		if (parg.indexOf("http") == 0) {
			MoosCordovaActivity.startActivity(cordova.getContext(), parg);
		} else {
			MoosCordovaActivity.startHalfUrlActivity(cordova.getContext(), parg);
		}
	}
	
	// 加载webview的方式
	private void setWebviewSkipTactic(String parg, CallbackContext callbackContext){
		callbackContext.success();
		JsonParser gson = new JsonParser();
		JsonObject root = gson.parse(parg).getAsJsonObject();
		// Stores the "tactic" string as sent; a missing key throws a NullPointerException.
		webviewTactic = root.get("tactic").getAsString();
	}
	
	//设置webview的拉下刷新是否开启
	private void setPullRefreshEnabled(String parg, CallbackContext callbackContext){
		callbackContext.success();
		JsonParser gson = new JsonParser();
		JsonObject root = gson.parse(parg).getAsJsonObject();
		String s = root.get("refresh").getAsString();
		// Only the string "1" enables pull to refresh; any other value disables it.
		webView.postMessage("onPullRefreshEnabled", "1".equals(s));
	}
	
	//初始化网页是否显示导航栏
	private void setNavBarShow(String parg, CallbackContext callbackContext){
		callbackContext.success();
		JsonParser gson = new JsonParser();
		JsonObject root = gson.parse(parg).getAsJsonObject();
		String showIt = root.get("show").getAsString();
		if(AppUtil.isNumeric(showIt)){
			int s = Integer.parseInt(showIt);
			webView.postMessage("onNavBarShow", s==1);
		}
	}
	
	//打开网页的场景值
	private void getWebViewScene(CallbackContext callbackContext){
		// Always answers with the constant 1.
		callbackContext.success(1);
	}
	
	//设置返回按钮导航方式，2:关闭页面；其他:网页后退
	private void setGoBackStyle(final String parg, CallbackContext callbackContext){
		JsonObject root = new JsonParser().parse(parg).getAsJsonObject();
		final String style = root.get("style").getAsString();
		
		// finish and backHistory act on the activity and its views, so they are posted to the UI
		// thread; the callback below is answered before they run.
		cordova.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
                if(style.equals("2")){
                    cordova.getActivity().finish();
                } else {
                    webView.backHistory();
                }

			}});
		
		callbackContext.success();
	}
	
//	网页后退
	private void canGoBacks(CallbackContext callbackContext){
		webView.backHistory();
		callbackContext.success();
	}
	
//	保存图片
	private void storePicture(String parg,CallbackContext callbackContext){
		// Success is sent before the download finishes, so it does not mean the picture was saved.
		JsonObject root = new JsonParser().parse(parg).getAsJsonObject();

		String url = root.get("url").getAsString();
		saveQrCodeImage(url);
		callbackContext.success();
	}
	
//	跳转绑定手机号页面
	private void jumpBindMobile(CallbackContext callbackContext){
		// Needs a logged-in MainApplication.currentPerson, or getName throws.
		BindActivity.startActivity(cordova.getActivity(), MainApplication.currentPerson.getName(), WeChatLogin.openId);
		callbackContext.success();
	}
	
//	获取网络状态
	private void getNetWorkState(CallbackContext callbackContext){
		// Concatenation turns MainApplication.deviceCode into text, so a null value is sent as
		// "null".
		callbackContext.success(""+MainApplication.deviceCode);
	}

	private void setScreenOrientation(final String parg, CallbackContext callbackContext){
		// Posts onFullScreen with true only when the raw argument is exactly "1", which is not
		// parsed as JSON; the callback is not answered.
		webView.postMessage("onFullScreen", "1".equals(parg));
	}
	
	private void setFullScreen(final String parg, CallbackContext callbackContext){
		// Same message as setScreenOrientation: true only for the raw string "1", and no callback
		// answer.
		webView.postMessage("onFullScreen", "1".equals(parg));
	}
	
	private void setShareType(String parg, CallbackContext callbackContext){
		JsonObject root = new JsonParser().parse(parg).getAsJsonObject();
		// Only a missing type or type 0 is handled; any other type does nothing, and the callback
		// is never answered.
		if(root.get("type")==null || root.get("type").getAsInt() == 0){
			final RichTextMsg msg = new RichTextMsg();
			// Each of these keys must be present, because get returns null for a missing key and
			// getAsString would then throw.
			msg.setTitle(root.get("title").getAsString());
			msg.setAbstractText(root.get("abstract").getAsString());
			msg.setIconUrl(root.get("iconUrl").getAsString());
			msg.setUrl(root.get("url").getAsString());
			msg.setFrom(root.get("from").getAsString());
			msg.setFromUrl(root.get("fromUrl").getAsString());
			final String shareType = root.get("shareType").getAsString();
			// The dialog and ShareHelper touch views, so they are built on the UI thread; the
			// dialog is created once and reused.
			cordova.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (loadingDialog == null) {
						loadingDialog = CustomProgressDialog.create(cordova.getContext());
					}
					new ShareHelper(cordova.getActivity(), shareType, msg, loadingDialog);
				}
			});
		}
	}

	private void onGetShareInfo(String parg, CallbackContext callbackContext){
        // The built message is not kept; success is sent whatever the share fields contain, unless
        // parsing throws something other than JsonParseException.
        buildRichTextMsg(parg);
		callbackContext.success();
	}
	
	private void sharePage(final String parg, CallbackContext callbackContext){
        // An empty argument returns without answering the callback, and the other branches never
        // answer it either.
        if (TextUtils.isEmpty(parg)) {
            return;
        }
		JsonObject root = new JsonParser().parse(parg).getAsJsonObject();
		if(root.get("type")==null || root.get("type").getAsInt() == 0){
			cordova.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The argument is parsed a second time on the UI thread to build the rich text
					// message.
					RichTextMsg msg = buildRichTextMsg(parg);
					if (loadingDialog == null) {
						loadingDialog = CustomProgressDialog.create(cordova.getContext());
					}
					new ShareHelper(cordova.getActivity(), msg, loadingDialog).show(cordova.getActivity().findViewById(android.R.id.content));
				}
			});

		}else if(root.get("type") != null || root.get("type").getAsInt() == 1){
			// Any CDATA wrapper is removed before download, and the section below wraps the URL in
			// CDATA again for the message.
			final String picUrl = AppUtil.unwrapCdata(root.get("picUrl").getAsString());

            // The file is named after the current time in milliseconds, so two shares started in
            // the same millisecond would use the same file.
            File file = new File(AppUtil.getAppDir("/images/") + Calendar.getInstance().getTimeInMillis() + ".jpg");
            File picFolder = new File(AppUtil.getAppDir("/images/"));
            picFolder.mkdirs();

            // The picture is downloaded first so ShareHelper gets a local path as well as the
            // remote URL in the message.
            FileUploader.downloadFile(picUrl, file.getAbsolutePath(), 1, new FileUploader.DownloadCallback() {
                @Override
                public void onResult(boolean ok, final String path, int width) {
                    if (ok){
                        logger.info(path + "保存图片成功");
                        final TextPicAtMsg msg = new TextPicAtMsg() ;
						TextPicAtMsg.Section section = new TextPicAtMsg.Section() ;
						section.setContent("<![CDATA[" + picUrl + "]]>");
						section.setType(1);
						msg.addSection(section) ;

						// The download finishes later, when the activity may already be gone, so
						// it is checked before posting to the UI thread.
						if (cordova != null && cordova.getActivity() != null) {
							cordova.getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// A new dialog is created here every time, replacing the one
									// kept in loadingDialog.
									loadingDialog = CustomProgressDialog.create(cordova.getContext());
									new ShareHelper(cordova.getActivity(), msg, 1, loadingDialog, path).show(cordova.getActivity().findViewById(android.R.id.content));
								}
							});
						}
                    }
                }
            });
		}
	}
	
	private void registerFilter(String parg, CallbackContext callbackContext){
        // An empty argument returns without answering the callback.
        if (TextUtils.isEmpty(parg)) {
            return;
        }
		// Splits on commas without trimming: "a.com,b.com" gives ["a.com", "b.com"], while "a.com,
		// b.com" keeps the leading space on the second entry.
		String[] array = parg.split(",");
		List<String> urlList = Arrays.asList(array);
		logger.info("moosurl registerFilter  urlList == " +urlList);
        if (urlList == null)
            return;
		this.filterUrls = urlList;
		// Saved under "web_filter_urls" so the list outlasts this plugin instance.
		PrefsUtil.putStringList(cordova.getContext(), "web_filter_urls", urlList);
		callbackContext.success();
	}
	
	private void getMobile(CallbackContext callbackContext){
		callbackContext.success(GeneralManager.getUserName2());
	}
	
	private void getMd5Hex(String parg, CallbackContext callbackContext){
		// Hashes the raw argument string; it is not parsed as JSON first.
		callbackContext.success(Md5Utils.stringMd5(parg));
	}
	
	private void getTokenType(CallbackContext callbackContext){
		// Always answers with the constant "0".
		callbackContext.success("0");
	}
	
	private void coolMethod(String message, CallbackContext callbackContext) {
		// Echoes a non-empty message back; null or empty gives the error.
		if (message != null && message.length() > 0) {
			callbackContext.success(message);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}
	
	private void getToken(CallbackContext callbackContext){
		callbackContext.success(GeneralManager.getToken());
	}
	
	private void getJid(CallbackContext callbackContext){
		callbackContext.success(GeneralManager.getUserJid2());
	}
	
	/**
	 * Shows a dialog with three listeners: camera, gallery, and a third that only clears
	 * WorklineEditOrSendActivity.show_photo_from_dialog when which is -1
	 * (DialogInterface.BUTTON_POSITIVE). Both picture paths crop the result.
	 */
	public void showPhotoChooser() {

		final Context context = webView.getContext();

		DialogUtils.showPhotoSelectDialog(cordova.getActivity(), "", "", "",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/**
						 * android 6.0
						 */
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

								final String[] permissions = new String[] {
										Manifest.permission.CAMERA,
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE
								};
								PermissionsChecker permissionsChecker = new PermissionsChecker(context);

								if (permissionsChecker.lacksAnyPermission(permissions)) {
									// Set before the permission request so that, after the grant,
									// onRequestPermissionResult calls openCamera(true) and the
									// photo is cropped.
									cropPending = true;
									cordova.requestPermissions(CloudRoomJS.this, 812, permissions);
									return;
								}
							}
							openCamera(true);
						} else {
							Toast.makeText(context, "没有SD卡", Toast.LENGTH_SHORT).show();
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/**
						 * android 6.0
						 */
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

							final String[] permissions = new String[] {
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE
							};
							PermissionsChecker permissionsChecker = new PermissionsChecker(context);

							if (permissionsChecker.lacksAnyPermission(permissions)) {
								// Code 817 makes onRequestPermissionResult open the gallery once
								// all permissions are granted; this path does not check that
								// storage is mounted.
								cordova.requestPermissions(CloudRoomJS.this, 817, permissions);
								return;
							}
						}
						openGallery(true);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == -1) {
							WorklineEditOrSendActivity.show_photo_from_dialog = false;
						}
					}
				});
	}

	private void openCamera(boolean crop) {
		// Without a usable camera, a tip is shown on the UI thread and any pending upload callback
		// gets an error.
		if (!CameraUtils.isCameraAvailable(cordova.getActivity())) {
            cordova.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    CameraUtils.showFirstCameraTip(cordova.getActivity());
                }
            });
            // getPictureUrl opens the camera without setting a callback
            if (callbackContext != null) {
                callbackContext.error("没有获得权限");
            }
			return;
		}
		// Set here as well as by the callers, because this method is also the target after a
		// permission grant.
		cropPending = crop;
		File outputImage;
		// Photos go to a directory under the app directory with a random UUID name, so each
		// capture writes a new file.
		File file = new File(AppUtil.getAppDir("/image_files/"));
		file.mkdirs();
		outputImage = new File(file.getAbsolutePath() + "/" + UUID.randomUUID()
				+ ".jpg");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			imageUri = FileProvider.getUriForFile(this.cordova.getContext(),
					ContextUtil.getPackageName() + ".fileprovider",
					outputImage);
		} else {
			imageUri = Uri.fromFile(outputImage);
		}
		// The path is kept because the upload works on files, while the camera app only gets the
		// Uri.
		imagePath = outputImage.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full-size image to that Uri and may return no
		// data intent, which is why onActivityResult reads imageUri instead of the intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		cordova.startActivityForResult(this, intent, CAMERA_REQUEST_CODE);
	}

	private void openGallery(boolean crop) {
		// The flag is set before launching, because the result is handled later in
		// onActivityResult.
		cropPending = crop;
		try {
			Intent i = new Intent(cordova.getContext(),
					SelectImageActivity.class);
			// The picker returns at most one image, and its path comes back in a bundle read by
			// the GALLERY_CODE_0 case.
			i.putExtra("type", 0);
			i.putExtra("workline_imgnum", 0);
			i.putExtra("max_size", 1);
			cordova.startActivityForResult(this, i, GALLERY_CODE_0);
			AppUtil.transitionSlide(cordova.getActivity());
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
		}
	}

	protected void cropImage(Uri imageUri) {
		// Any failure to start the crop screen is only printed, so an EventHub listener waiting
		// for the avatar upload gets no answer.
		try {
			Intent cropIntent = buildCropIntent(imageUri);
			cordova.startActivityForResult(this, cropIntent, CROP_RESULT_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for a square 1:1 crop scaled to 480 by 480; return-data is false, so the image is not
	 * sent back in the intent but written to cropOutputPath.
	 */
	public Intent buildCropIntent(Uri imageUri) {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cropIntent.setDataAndType(imageUri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", 480);
		cropIntent.putExtra("outputY", 480);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("scaleUpIfNeeded", true);
		cropIntent.putExtra("return-data", false);

		// The target is named from the current time and kept in a field, because the
		// CROP_RESULT_CODE case needs the same path.
		cropOutputPath = "file:///sdcard/" + System.currentTimeMillis()
				+ ".jpg";
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(cropOutputPath));
		cropIntent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		cropIntent.putExtra("noFaceDetection", true);
		return cropIntent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only camera and gallery cancellations answer the pending upload callback and clear the
		// thumbnail flag; a cancelled crop or contact pick leaves any EventHub listener waiting.
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == CAMERA_REQUEST_CODE || requestCode == GALLERY_CODE_0) {
				thumbUploadPending = false;
				if (callbackContext != null) {
					callbackContext.error("已取消");
					callbackContext = null;
				}
			}
			return;
		}
		Uri uri = null;
		switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				// imageUri comes from openCamera, because the camera may return a null intent when
				// EXTRA_OUTPUT is set.
				uri = imageUri;
				if (uri != null) {
					// Cropping takes priority, and the flag is cleared first so the crop result is
					// not sent to the crop screen again.
					if (cropPending) {
						cropPending = false;
						logger.info(uri.toString());
						cropImage(uri);
					} else if (thumbUploadPending) {
						uploadImageWithThumb(imagePath);
						thumbUploadPending = false;
					} else {
						uploadSingleImage(imagePath);
					}
				}
				break;

			case GALLERY_CODE_0:
				// A null intent ends here without answering the callback.
				if (intent == null) {
					return;
				}
				Bundle b = intent.getBundleExtra("bundle");
				String imgPath = b.getString("data");
				logger.info("图片路径:" + imgPath);

				if (cropPending) {
					cropPending = false;
					cropImage(Uri.fromFile(new File(imgPath)));
				} else if (thumbUploadPending) {
                    uploadImageWithThumb(imgPath);
                    thumbUploadPending = false;
                } else {
                    uploadSingleImage(imgPath);
                }
				break;
			case CROP_RESULT_CODE:
				logger.info("裁剪图片OK" + (intent == null ? null : intent.getData()));
				new File(cropOutputPath);
				// The cropped file is uploaded as a private avatar for the current profile, and
				// the resulting URL goes to the EventHub listener, which answerWith forwards to
				// the page.
				FileUploader.uploadFileToServer(GeneralManager.getFileServer2(),
						cropOutputPath == null ? "" : Uri.parse(cropOutputPath)
								.getPath(), FileManager.DirType.avatar,
						FileManager.Category.pri.toString(),
						MainApplication.currentPerson.getProfileId() + "", -1,
						new FileUploader.UploadCallback() {

							@Override
							public void onResult(boolean isSuccess,
												   String url, int progress) {
								if (isSuccess) {
									EventHub.getInstance().getListener().onEvent(EventKeys.AVATAR_UPLOAD, url);
								} else {
									EventHub.getInstance().getListener().onEvent(EventKeys.AVATAR_UPLOAD, url);
								}
							}
						});
				break;

			case 10000:
			// An empty selection sends an empty string; otherwise the contacts are sent as JSON
			// and the listener is cleared so later events do not reach this callback.
			if(SelectContactActivity.selectedContacts.size() == 0){
				EventHub.getInstance().getListener().onEvent(EventKeys.CONTACT_SELECT, "");
			}else{
				logger.info("转信息："+ContactJsonBuilder.buildContactJson(SelectContactActivity.selectedContacts));
				if(EventHub.getInstance().getListener() != null){
					EventHub.getInstance().getListener().onEvent(EventKeys.CONTACT_SELECT, ContactJsonBuilder.buildContactJson(SelectContactActivity.selectedContacts));
					EventHub.getInstance().setListener((EventCallback) null);
				}
				
			}
        default:
            break;
		}
	}

    /**
     * Compresses the picture into a full image and a thumbnail, uploads both, and answers with
     * JSON such as {"thumbnail":"<url>","imageUrl":"<url>"}.
     */
    private void uploadImageWithThumb(final String path) {
        if (cordova.getActivity() instanceof BaseCordovaActivity) {
            ((BaseCordovaActivity) cordova.getActivity()).loadProgressDialog();
        }
        Subscription s = Observable.create(new Action1<Emitter<HashMap<String, String>>>() {
            @Override
            public void call(Emitter<HashMap<String, String>> emitter) {
                try {
                    // Compression throws IOException, which becomes onError and leads to the error
                    // answer.
                    File file = ImageCompressor.compressImage(cordova.getActivity(), path);
                    File thumbFile = ImageCompressor.compressThumbnail(cordova.getActivity(), path);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("thumbnail", thumbFile.getAbsolutePath());
                    map.put("imageUrl", file.getAbsolutePath());
                    emitter.onNext(map);
                    emitter.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }

            }
        }, Emitter.BackpressureMode.NONE).flatMap(new Func1<HashMap<String, String>, Observable<HashMap<String,String>>>() {
            @Override
            public Observable<HashMap<String,String>> call(final HashMap<String, String> map) {
                ArrayList<String> files = new ArrayList<>();
                // The local paths are kept so they can be used as keys to look up each file's
                // upload result in the map uploadFiles returns.
                final String thumbKey = map.get("thumbnail");
                final String imageKey = map.get("imageUrl");
                files.add(thumbKey);
                files.add(imageKey);
                return CloudFileUploader.getInstance().uploadFiles(files).map(new Func1<HashMap<String, CloudFileIdResp>, HashMap<String, String>>() {
                    @Override
                    public HashMap<String, String> call(HashMap<String, CloudFileIdResp> uploadResult) {
                        CloudFileIdResp thumb = uploadResult.get(thumbKey);
                        CloudFileIdResp image = uploadResult.get(imageKey);
                        HashMap<String, String>  map = new HashMap<>();
                        map.put("thumbnail", thumb.getFileUrl());
                        map.put("imageUrl", image.getFileUrl());
                        return map;
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (cordova == null || cordova.getActivity() == null) return;
                if (cordova.getActivity() instanceof BaseCordovaActivity) {
                    ((BaseCordovaActivity) cordova.getActivity()).loadProgressDialog();
                }
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                if (cordova == null || cordova.getActivity() == null) return;
                if (cordova.getActivity() instanceof BaseCordovaActivity) {
                    ((BaseCordovaActivity) cordova.getActivity()).dismissProgressDialog();
                }
            }
        }).subscribe(new Action1<HashMap<String, String>>() {
            @Override
            public void call(HashMap<String, String> stringStringHashMap) {
                String json = new Gson().toJson(stringStringHashMap);
                if (callbackContext != null) {
                    // Cleared after answering so no later result can answer the same JavaScript
                    // call again.
                    callbackContext.success(json);
                    callbackContext = null;
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (callbackContext != null) {
                    callbackContext.error("上传失败");
                    callbackContext = null;
                }
            }
        });

        // Kept so onDestroy can cancel an upload that is still running.
        subscriptions.add(s);
    }

    /**
     * Compresses one picture, uploads it and answers with the URL of the uploaded file.
     */
    private void uploadSingleImage(final String path) {
        if (cordova.getActivity() instanceof BaseCordovaActivity) {
            ((BaseCordovaActivity) cordova.getActivity()).loadProgressDialog();
        }
        Subscription s = Observable.create(new Action1<Emitter<File>>() {
            @Override
            public void call(Emitter<File> emitter) {
                try {
                    File file = ImageCompressor.compressImage(cordova.getActivity(), path);
                    emitter.onNext(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }

            }
        }, Emitter.BackpressureMode.NONE).flatMap(new Func1<File, Observable<CloudFileIdResp>>() {
            @Override
            public Observable<CloudFileIdResp> call(File file) {
                // uploadFile gets the compressed copy's path, not the original picture's path.
                return CloudFileUploader.getInstance().uploadFile(file.getAbsolutePath());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CloudFileIdResp>() {
            @Override
            public void call(CloudFileIdResp file) {

                // The activity may be gone by the time the upload finishes, so it is checked
                // before any dialog or callback is used.
                if (cordova == null || cordova.getActivity() == null) return;
                if (cordova.getActivity() instanceof BaseActivity) {
                    ((BaseActivity) cordova.getActivity()).dismissProgressDialog();
                }
                if (callbackContext != null) {
                    callbackContext.success(file.getFileUrl());
                    callbackContext = null;
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (cordova == null || cordova.getActivity() == null) return;
                if (cordova.getActivity() instanceof BaseCordovaActivity) {
                    ((BaseCordovaActivity) cordova.getActivity()).dismissProgressDialog();
                }
                if (callbackContext != null) {
                    callbackContext.error("上传失败");
                    callbackContext = null;
                }
            }
        });

        if (null != subscriptions) {
            subscriptions.add(s);
        }
    }

	@Override
	public boolean onOverrideUrlLoading(String url) {
		// Reads the URL of the page now shown, to decide whether the link leaves a local page.
		String currUrl = ((WebView) webView.getView()).getUrl();
		boolean flag = false;

		if (url.contains("http") && !currUrl.contains("http")) {
			MoosCordovaActivity.startActivity(cordova.getActivity(), url);
			flag = true;
		}
		return flag;
	}

	@Override
	public Boolean shouldAllowBridgeAccess(String url) {
		// null gives no opinion on bridge access, leaving the decision to other plugins or
		// Cordova's default.
		return null;
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		// Any single denial cancels the whole request: the pending upload callback gets an error
		// and the thumbnail flag is cleared.
		for (int r : grantResults) {
			if (r != PackageManager.PERMISSION_GRANTED) {
				thumbUploadPending = false;
				if (callbackContext != null) {
					callbackContext.error("没有获得权限");
					callbackContext = null;
				}
				return;
			}
		}
		// The same codes used in requestPermissions; 812 reopens the camera with the crop mode
		// saved before the request.
		if (requestCode == 812) {
			openCamera(cropPending);
		} else if (requestCode == 817) {
			// 817 is only requested by the chooser's gallery button, so the gallery always opens
			// in crop mode here.
			openGallery(true);
		}
	}

	@NonNull
	private RichTextMsg buildRichTextMsg(String parg) {
		try {
			JsonObject root = new JsonParser().parse(parg).getAsJsonObject();
			if (root.get("type") == null || root.get("type").getAsInt() == 0) {

				RichTextMsg msg = new RichTextMsg();
				msg.setTitle(root.get("title").getAsString());
				msg.setAbstractText(root.get("abstract").getAsString());
				msg.setIconUrl(root.get("iconUrl").getAsString());
				msg.setUrl(root.get("url").getAsString());
				msg.setFrom(root.get("from").getAsString());
				msg.setFromUrl(root.get("fromUrl").getAsString());
                return msg;
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
        return null;
	}

	/**
	 * 保存二维码
	 */
	private void saveQrCodeImage(String url) {
		// The directory is created first so the download can write into it.
		File picFolder = new File(AppUtil.getAppDir("/images/"));
		picFolder.mkdirs();
		// Named from the current time plus "qrcode.png", so each save makes a new file.
		File file = new File(AppUtil.getAppDir("/images/")
				+ Calendar.getInstance().getTimeInMillis() + "qrcode.png");

		FileUploader.downloadFile(url, file.getAbsolutePath(), 1,
				new FileUploader.DownloadCallback() {
					@Override
					public void onResult(boolean ok, String path, int width) {
						if (ok) {
							logger.info(path + "保存图片成功");

							// A media scan broadcast makes the saved picture show up in the
							// gallery.
							Intent intent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri uri = Uri.fromFile(new File(path));
							intent.setData(uri);
							cordova.getActivity().sendBroadcast(intent);
							Toast.makeText(cordova.getActivity(), "保存图片成功", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);
		// Dismisses a share progress dialog that is still showing when the user comes back to this
		// page.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Unsubscribing cancels pending uploads, so their callbacks do not touch a destroyed
		// activity.
		if(null != subscriptions){
			subscriptions.unsubscribe();
		}
	}

}
