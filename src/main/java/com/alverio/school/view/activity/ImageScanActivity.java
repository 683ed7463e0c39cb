/*
 * Full-screen viewer for an array of image URIs passed in the intent extras, opened at a given
 * index and paged with a ViewPager that shows either a row of indicator dots or an "n/total"
 * label, depending on the display type. The save button and the dialog's save item both copy the
 * image's disk-cache file from the image loader into the campus/images storage folder under a
 * random name, on a background executor. onCallBack starts a QR decode of the current page in an
 * AsyncTask and opens a share dialog at the same moment. If the decode finds a code, a handler
 * message adds a third dialog entry, which routes the decoded text by its prefix to profile,
 * organization, group, web or text screens. The fields imageUrl, result and isQR carry state
 * between these asynchronous steps.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.barcode.QrCodeDecoder;
import com.alverio.school.callback.Callback2;
import com.alverio.school.entity.ImageBean;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.request.ServerRequests.ResultCallback;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.FileUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.adapter.ImagePagerAdapter;
import com.alverio.school.view.dialog.ImageShareDialog;
import com.alverio.school.view.view.HackyViewPager;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgSumResponse;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageScanActivity extends BaseActivity implements ViewPager.OnPageChangeListener,Callback2,PhotoViewAttacher.OnViewTapListener {
	private String[] uriArr=null;
	private ViewPager mViewPager;// 声明组件
	private ImagePagerAdapter pagerAdapter;// 声明适配器
	private RadioGroup radioGroup = null;
	/**
	 * Length of uriArr, kept for the "n/total" page label; it stays 0 when no array was passed.
	 */
	private int totalNum;//图片的总数
	private File imageFile;
	private GoogleApiClient client;
	private TextView saveBtn;
	/**
	 * Intent extra keys and the two display types read in onCreate.
	 */
	public final static String IMG_KEY = "posterImgs";
	public static final String SECLEC_INDEX = "index";
	public static final String DISPALY_TYPE = "display_type";
	public static final int FRIEND_TYPE = 0;
	public static final int CHAT_TYPE = 1;
	private TextView pageText;
	private int type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pic_gallery);// 设置内容视图

		// 设置当前activity的状态栏颜色
		StatusBarUtil.setDefaultStatusBarColor(this);


		Bundle b = getIntent().getExtras();
		// All three extras are read from the same bundle; a missing int extra reads as 0, which
		// selects FRIEND_TYPE and the first page.
		uriArr = b.getStringArray(IMG_KEY);
		int index = b.getInt(SECLEC_INDEX);
		type = b.getInt(DISPALY_TYPE);
		if(null != uriArr){
			totalNum = uriArr.length;
		}
		// The activity is passed twice, as the adapter's context and as its Callback2 (onCallBack)
		// and tap listener.
		pagerAdapter = new ImagePagerAdapter(uriArr,this,this);// 创建适配器实例

		mViewPager = (HackyViewPager) findViewById(R.id.img_scan_view_pager);
		
		mViewPager.setAdapter(pagerAdapter);// 绑定适配器
		mViewPager.setCurrentItem(index);
		mViewPager.addOnPageChangeListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.app_intro_gallery_mark);
		saveBtn = (TextView) findViewById(R.id.pic_gallery_save_btn);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				
				// Ignores repeated taps within the debounce window of AppUtil.isFastClick.
				if(AppUtil.isFastClick()) return;

				ImageLoader loader1 = ImageLoader.getInstance();
				// The stored URI may be CDATA-wrapped, so it is unwrapped and normalized before
				// the disk-cache lookup, matching the key the image loader used. If the image was
				// never cached, the result is null and the click does nothing.
				File baseImgFile = DiskCacheUtils.findInCache(AppUtil.normalizeFileUrl(AppUtil.unwrapCdata(uriArr[mViewPager.getCurrentItem()])), loader1.getDiskCache());
				File localFile = baseImgFile;
				if (baseImgFile != null) {
					if (!TextUtils.isEmpty(localFile.getAbsolutePath())) {// 复制原图到本地图片目录

						final File sourceFile = new File(localFile
								.getAbsolutePath());
						final FileUtils fileUtils = FileUtils.getInstance();
						Calendar c = Calendar.getInstance();
						// The generator is seeded with the current time, and nextLong may be
						// negative, so a name like "-8812345678901234.jpg" is possible.
						Random r = new Random(c.getTimeInMillis());
						final File destDir = new File(
								fileUtils.getStoragePath() + "/campus/images/");
						// Creates the target folder and its parents before the copy; this is a
						// no-op if it already exists.
						destDir.mkdirs();
						final String targetPath = destDir
								.getAbsolutePath()
								+ "/"
								+ r.nextLong() + ".jpg";
						BackgroundTask backgroundTask = new BackgroundTask() {
							@Override
							public void run() {
								fileUtils.copyFile(
										sourceFile.getAbsolutePath(),
										targetPath);
							}
						};

						// The copy runs on the shared executor, so the toast below appears before
						// the copy has finished and reports only the target path.
						ThreadUtil.EXECUTOR.execute(backgroundTask);
						mToast.showToast("保存图片至" + targetPath);
					} else {
						mToast.showToast("保存图片失败，没有找到该文件！");
					}

				}

			}
		});

		pageText = (TextView) findViewById(R.id.chat_image_mark);
		if(FRIEND_TYPE == type){
			radioGroup.setVisibility(View.VISIBLE);
			pageText.setVisibility(View.GONE);
			// Each dot's id equals its page index, 0 to n-1, which is what lets radioGroup.check
			// select a dot by page position.
			for (int i = 0; i < uriArr.length; i++) {
				RadioButton rb = new RadioButton(this);

				rb.setId(i);// 重要，和ViewPager联系的根本所在
				rb.setButtonDrawable(R.drawable.adv_gallery_mark_selector);
				rb.setClickable(false);
				radioGroup.addView(rb);// 将按钮添加到视图中
			}

			// The modulo keeps the checked id inside the dot range, e.g. index 5 with 3 images
			// checks dot 2.
			radioGroup.check(index % uriArr.length);
		}else if(CHAT_TYPE == type){
			radioGroup.setVisibility(View.GONE);
			pageText.setVisibility(View.VISIBLE);
			// Positions are 0-based but the label is 1-based, e.g. index 2 of 5 images shows
			// "3/5".
			pageText.setText((index+1)+"/"+totalNum);
		}


		MainApplication.addActivity(this);
		
		// App Indexing 客户端
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Any type other than FRIEND_TYPE updates the text label, mirroring the setup in onCreate.
		if(FRIEND_TYPE == type){
			radioGroup.check(position % uriArr.length);
		}else{
			pageText.setText((position+1)+"/"+totalNum);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(this);
	}

	/**
	 * 从Uri加载图片
	 * */
	private Bitmap getBitmapFromUri(Uri photoUri) {

		try {
			// Returns null on any exception, after logging the message and the URI.
			Bitmap photo = MediaStore.Images.Media.getBitmap(
					getContentResolver(), photoUri);
			return photo;
		} catch (Exception e) {
			LogUtils.logError("[Android]", e.getMessage());
			LogUtils.logError("[Android]", "目录为：" + photoUri);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 若此张图片是二维码图片，在分享选项中加入识别二维码
	 */
	@Override
	protected void handleBaseMessage(Message msg) {
		// The base class handles its own messages first; this override only reacts to code 4216,
		// which QrDecodeTask posts when a QR code was found.
		super.handleBaseMessage(msg);
		switch(msg.what){
		case 4216:
			if(isQR){
				// Adds a third entry to the dialog list that is already showing; its position 2 is
				// routed to goIntent in showDialog.
				btnAdapter.add("识别图中二维码");
			}
			btnAdapter.notifyDataSetChanged();
			break;
		}
	}

	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("ImageScan Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder("http://schema.org/ViewAction")
				.setObject(object)
				.setActionStatus("http://schema.org/CompletedActionStatus")
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The client is connected before the indexing start call, and onStop ends indexing before
		// disconnecting, so each call runs on a connected client.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}
	@Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, which avoids acting again on auto-repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
			return false;
		}
		return false;
	}


	@Override
	public void onCallBack(String url) {
		// The url argument is not used; the current page's URI is taken instead and stored in
		// imageUrl for sendToFriends and the decoder.
		imageUrl = uriArr[mViewPager.getCurrentItem()];
		try {
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run.
			imageUrl = URLDecoder.decode(imageUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtils.logInfo("QRCODE", imageUrl);
		// The decode and the dialog run concurrently: the dialog opens with two items, and the QR
		// item is added only if decoding later succeeds.
		new QrDecodeTask().execute(imageUrl);
		showDialog();
	}
	@Override
	public void onViewTap(View view, float x, float y) {
		// Any tap on the photo closes the viewer.
		finish();
		AppUtil.refreshPersonNames(mContext);
	}
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}

	/**
	 * 图片分享对话框的内容
	 */
	private ArrayAdapter<String> btnAdapter;
	private void initBtnAdapter(){
		// Rebuilt on each dialog opening, so every dialog starts with exactly the two default
		// items, and a QR item from an earlier image does not carry over.
		btnAdapter = new ArrayAdapter<String>(this,R.layout.item_image_share);
		btnAdapter.add("发送给朋友");
		btnAdapter.add("保存图片");
	}
	
	private String imageUrl;
	private ImageShareDialog imageShareDialog;
	private void showDialog(){
		initBtnAdapter();
		imageShareDialog = new ImageShareDialog(ImageScanActivity.this){
			@Override
			public void initContent() {
				ListView lv = (ListView) findViewById(R.id.lv_dialog);
				lv.setAdapter(btnAdapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapters,
							View v, int position, long id) {
						// Positions follow the order of btnAdapter.add calls: 0 forward, 1 save, 2
						// the QR item, which exists only after handler message 4216.
						switch (position) {
						case 0:
							sendToFriends();
							dismissSelf();
							break;
						case 1:
							saveImage();
							dismissSelf();
							break;
						case 2:
							goIntent();
							dismissSelf();
							break;
						default:
							dismissSelf();
							break;
						}
					}
				});
			}
		};
		imageShareDialog.show();
	}
	
	private void sendToFriends() {
		Intent forwardIntent = new Intent();
		ChatMsg msg = new ChatMsg();
		TextPicAtMsg chatBean = new TextPicAtMsg();
		TextPicAtMsg.Section section = new TextPicAtMsg.Section();
		
		// Local "file:" images become a full outgoing chat message with send state, packet id and
		// upload status, and are forwarded with type_file 4. Remote URLs are forwarded as a
		// CDATA-wrapped section with type_file 5.
		if(imageUrl.startsWith("file:")){
			File imgFile = new File(URI.create(imageUrl));
			if(imgFile.exists()){
				long length = imgFile.length();
				// The parent folder's name is used as the ImageBean server field.
				String server = imgFile.getParentFile().getName();
				ImageBean ib = new ImageBean(0, length, Uri.parse(imageUrl), Uri.parse(imageUrl), imgFile.getAbsolutePath(), server, 1, false);
				String s = ib.getImageUri().toString();
				section.setContent(s);
			}else{
				ImageLoader imageLoader = ImageLoader.getInstance();
				File cacheFile = DiskCacheUtils.findInCache(imageUrl, imageLoader.getDiskCache());
				// If the local file is gone and the image is not in the disk cache, the method
				// returns before opening ForwardSelectActivity, so nothing happens.
				if (cacheFile == null) {
					return;
				}
				long length = cacheFile.length();
				String server = cacheFile.getParentFile().getName();
				ImageBean ib = new ImageBean(0, length, Uri.fromFile(cacheFile), Uri.fromFile(cacheFile), imgFile.getAbsolutePath(), server, 1, false);
				String s = ib.getImageUri().toString();
				section.setContent(s);
			}
			
			section.setType(1);
			chatBean.addSection(section);
			
			msg.setSndRcvState(ChatMsg.SND_RCV_ING);
			msg.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_SUCCESS);
			msg.setDate(new Date());
			msg.setSrcType(ChatMsg.SRC_TYPE_SELF);
			// A new stanza id gives the forwarded message its own packet id.
			String packetId=StanzaIdUtil.newStanzaId();
			msg.setPacketId(packetId);
			
			msg.setType(ChatMsg.MSG_TYPE_TEXT_PIC_AT);
			msg.setMsgObject(chatBean);
			String contentStr = XmlBeanUtil.bean2Xml(TextPicAtMsg.class, chatBean);
			msg.setContent(contentStr);
			// The dispose path is the same URI string that was put in the section content.
			msg.setDisposePath(section.getContent());
			msg.setDownloadStatus(ChatMsg.UPLOADING);
			
			forwardIntent.putExtra("type_file", 4);
			
		}else{
			section.setType(1);
			section.setContent("<![CDATA["+imageUrl+"]]>");
			chatBean.addSection(section);
			
			msg.setType(ChatMsg.MSG_TYPE_TEXT_PIC_AT);
			String contentStr = XmlBeanUtil.bean2Xml(TextPicAtMsg.class, chatBean);
			msg.setMsgObject(chatBean);
			msg.setContent(contentStr);
			
			forwardIntent.putExtra("type_file", 5);
		}
		forwardIntent.setClass(this, ForwardSelectActivity.class);
		forwardIntent.putExtra("chat_msg_data", msg);
		startActivity(forwardIntent);
		AppUtil.getStatusBarHeight(mContext);
	
	}
	PersonInfo personInfo;
	private void goIntent() {
		
		// result is the field set by decodeImage; this method is reachable only from dialog
		// position 2, which exists only after a successful decode.
		String barcode = result.getText();
		if(barcode.startsWith("Profile")){ // 是个人名片		
			// String.replace removes every occurrence of the prefix, e.g. "Profile12345" gives
			// "12345".
			String qrJid = barcode.replace("Profile", "");
			try{
				// The local lookup appends "@" and the service name to build a full JID; its value
				// is only a fallback for the server response.
				personInfo = PersonInfoDaoImp.getInstance(mContext).getPersonInfoByJid(qrJid + "@" + GeneralManager.getServiceName());
			}catch (UnloginException e) {
				e.printStackTrace();
			}catch(AccountException e){
				e.printStackTrace();
			}finally{
				// Runs in finally, so the server request is made whether or not the local lookup
				// threw.
				try {
					ServerRequests.getPersonInfo(GeneralManager.getUserJid2(),
							 qrJid ,
							GeneralManager.getServiceGroup(), new ResultCallback() {
								@Override
								public void onResult(boolean isSucc, Object paramObject) {
									PersonInfo personInfo = null;
									if(isSucc && null != paramObject){
										PersonInfoResponse personInfoResponse = (PersonInfoResponse) paramObject;
										List<PersonInfo> modifyInfos = personInfoResponse.getModifyPersonInfos();
										List<PersonInfo> newInfos = personInfoResponse.getNewOrgPersonInfos();
										// A new organization person entry is preferred over a
										// modified one; if the server returns neither, the locally
										// looked-up personInfo is used.
										if(null != newInfos && newInfos.size() > 0){
											personInfo = newInfos.get(0);
										}else if(null != modifyInfos && modifyInfos.size() > 0){
											personInfo = modifyInfos.get(0);
										}
									}
									if(null == personInfo){
										personInfo = ImageScanActivity.this.personInfo;
									}
									if(null != personInfo){
										Intent intent = new Intent(mContext, DetailsActivity.class);				
										intent.putExtra("orgMembSumInfo", personInfo);
										mContext.startActivity(intent);
										AppUtil.getStatusBarHeight(mContext);
									} else {
										// The toast is posted through runOnUiThread, while the
										// success branch starts the activity directly.
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												ToastUtils.getInstance(mContext).showToast(R.string.can_not_identify, Toast.LENGTH_SHORT);
											}
										});
									}
								}
							}, mContext);
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgressDialog();
				}
			}

		}else if(barcode.startsWith("CloudRoom")){ // 是个组织二维码
			String orgId = barcode.replace("CloudRoom", "");
			boolean flag = false;
			// Joining is refused once the joined-organization count reaches
			// ThreadUtil.MAX_ORG_COUNT, or when orgId matches one already joined; flag records
			// either case so processBarcode is skipped.
			if(MainApplication.orgInfos!=null && MainApplication.orgInfos.size()>=ThreadUtil.MAX_ORG_COUNT ){
			    flag = true;
			    ToastUtils.getInstance(mContext).showToast(getString(R.string.more_org_not_join));
			}else{
				if (MainApplication.orgInfos!=null) {
					for (OrgInfo mOrgInfo : MainApplication.orgInfos) {
						if (orgId.equals(mOrgInfo.getOrgId())) {
							flag = true;
							ToastUtils.getInstance(MainApplication.getContext()).showToast(getString(R.string.has_join_org));
							break;
						}
					}
				}
			}
			if(!flag){
				processBarcode(orgId);
			}
			
		}else if (barcode.startsWith("UMGroup")) {//群请求
			// The remaining text is passed unchanged as the room JID.
			String service = barcode.replace("UMGroup", "");
			Intent i = new Intent(ImageScanActivity.this, JoinDiscussionActivity.class);
			i.putExtra("roomJid",service);
			mContext.startActivity(i);
			AppUtil.getStatusBarHeight(mContext);
		} else if(barcode.contains("edu-service.example")){// 是服务号二维码
			Intent it = new Intent();
			it.setClass(mContext,EducationWebviewActivity.class);
			it.putExtra("type", 1);
			it.putExtra("url_service", barcode);
			startActivity(it);
			AppUtil.getStatusBarHeight(mContext);
		} else if (barcode.startsWith("http")){//其他http形式
			WebPageActivity.startActivity(mContext,barcode,-1,false,null);
			AppUtil.getStatusBarHeight(mContext);
		}else { // 文字
			Intent it = new Intent();
			it.setClass(mContext,TextScannerActivity.class);
			it.putExtra("text", barcode);
			startActivity(it);
			AppUtil.getStatusBarHeight(mContext);
		}
	}
	/**
	 * 获取组织信息
	 */
	private void processBarcode(String orgId) {
		List<String> list = new ArrayList<>();
		list.add(orgId);
		// Requests the summary for a one-element id list, using the current person's profile id as
		// a string.
		ServerRequests.getOrgSummary(list,MainApplication.currentPerson.getProfileId() + "", new ResultCallback() {
	
			@Override
			public void onResult(boolean isSuccess, Object o) {
				dismissProgressDialog();
				if (isSuccess) {
					// A successful result may carry either an OrgSumResponse or a String result
					// code; only the first returned organization is used.
					List<OrgInfo> orgInfos = (o instanceof OrgSumResponse) ? ((OrgSumResponse)o).getOrgInfos() : null;
					if(orgInfos!=null && orgInfos.size()>0){
						OrgInfo mOrgInfo= orgInfos.get(0);
						joinOrg(mOrgInfo);
					}else if(o instanceof String){
						String result=(String)o;
						// This result string maps to the same more_org_not_join message as the
						// local count check; other strings show a generic failure.
						if("0070710".equals(result)){
							ToastUtils.getInstance(mContext).showToast(getString(R.string.more_org_not_join));
						}else{
							ToastUtils.getInstance(mContext).showToast("获取组织信息失败");
						}
					}else{
						ToastUtils.getInstance(mContext).showToast("获取组织信息失败");
					}
						
				} else {
					ToastUtils.getInstance(mContext).showToast("获取组织信息失败");
				}
	
			}
		});
	}
	
	private void joinOrg(final OrgInfo orgInfo) {
		Intent it = new Intent();
		it.putExtra("OrgInfo", orgInfo);
		// agreeType 1 opens JoinOrgActivity to apply; any other value sends the join request
		// directly with an empty second argument.
		if (orgInfo.getAgreeType() == 1) {
			it.setClass(mContext, JoinOrgActivity.class);
			mContext.startActivity(it);
			AppUtil.getStatusBarHeight(mContext);
		} else {
			
			
			ServerRequests.joinOrg(orgInfo.getAgreeType(), "", String.valueOf(orgInfo.getOrgId()), String.valueOf(MainApplication.currentPerson.getProfileId()), new ResultCallback() {
	
				@Override
				public void onResult(boolean isSuccess, Object o) {
					if (isSuccess) {
						
						ToastUtils.getInstance(mContext).showToast(mContext.getString(R.string.join_result_de));
						
					} else {
						
						// On failure the payload is read as a String result code; "0070709" shows
						// the waiting message, and anything else, including null, shows the
						// join-failed message.
						String res=(String)o;
						if(res!=null){
							if("0070709".equals(res)){
								ToastUtils.getInstance(mContext).showToast(mContext.getString(R.string.wait_resulting));
							}else{
								ToastUtils.getInstance(mContext).showToast(mContext.getString(R.string.search_join_fail));
							}
						}else{
							ToastUtils.getInstance(mContext).showToast(mContext.getString(R.string.search_join_fail));
						}
	
					}
	
				}
			}, mContext);
		}
	}
	private void saveImage() {
		
		if(AppUtil.isFastClick()) return;
		
		// The same lookup as the save button: unwrap the CDATA, normalize, then find the file in
		// the image loader's disk cache. It overwrites imageUrl and imageFile.
		imageUrl = AppUtil.unwrapCdata(uriArr[mViewPager.getCurrentItem()]);
		imageUrl = AppUtil.normalizeFileUrl(imageUrl);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageFile = DiskCacheUtils.findInCache( imageUrl, imageLoader.getDiskCache());
		
	
		// Nothing is shown when the image is not in the disk cache.
		if(imageFile!=null){
			if (!TextUtils.isEmpty(imageFile.getAbsolutePath())) {//复制原图到本地图片目录
		
				final File sourceFile = new File(imageFile
										.getAbsolutePath());
				final FileUtils fileUtils = FileUtils.getInstance();
				Calendar c = Calendar.getInstance();
				Random r = new Random(c.getTimeInMillis());
				final File destDir = new File(fileUtils.getStoragePath()+"/campus/images/");
				destDir.mkdirs();
				final String targetPath = destDir
										.getAbsolutePath()
										+ "/"
										+ r.nextLong() + ".jpg";
				BackgroundTask backgroundTask = new BackgroundTask() {
					@Override
					public void run() {				
							fileUtils.copyFile(sourceFile.getAbsolutePath(),targetPath);						
					}	
				};
	
				// As with the save button, the copy is queued and the toast is shown before it
				// finishes.
				ThreadUtil.EXECUTOR.execute(backgroundTask);
				mToast.showToast("保存图片至"+targetPath);
			}else{
				mToast.showToast("保存图片失败，没有找到该文件！");
			}
		
		}
	}
	/**
	 * Writes the bitmap as a JPEG at quality 100 to a random-named file in campus/images and
	 * records it in imageFile. It returns silently if the file cannot be opened.
	 */
	public void savePictureToLocal(Bitmap bitmap){
		FileOutputStream fos = null;
		FileUtils f = FileUtils.getInstance();
		Calendar c = Calendar.getInstance();   
		Random r = new Random(c.getTimeInMillis());   
		File destDir = new File(f.getStoragePath()+"/campus/images/");
		destDir.mkdirs();
		imageFile = new File( destDir.getAbsolutePath() + "/" + r.nextLong()+".jpg");
		try {
			fos = new FileOutputStream(imageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		try {
			// Flush and close are tried separately, so a flush failure still lets the stream be
			// closed.
			fos.flush();
		} catch (IOException e1) {
			e1.printStackTrace();
			
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 是否是二维码
	 */
	private com.google.zxing.Result result;
	private boolean isQR;
	/**
	 * loadImageSync blocks until the image is loaded, so this runs from
	 * QrDecodeTask.doInBackground. It sets isQR and result, which the UI thread reads later in
	 * showResult and goIntent.
	 */
	private boolean decodeImage(String path) {
		ImageLoader loader = ImageLoader.getInstance();
		Bitmap bitmap = loader.loadImageSync(path);
		if (null == bitmap) {
			isQR = false;
			return isQR;
		} else {
			result = QrCodeDecoder.decode(bitmap);
			if (result == null) {
				isQR = false;
				return isQR;
			} else {
				isQR = true;
				return isQR;
			}
		}
	}
	/**
	 * Decodes on a background thread, then on the main thread posts message 4216 to mBaseHandler
	 * when a QR code was found, which adds the QR item to the dialog.
	 */
	class QrDecodeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return decodeInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		protected void showResult(String result) {
			super.onPostExecute(result);
			if(isQR){
				mBaseHandler.sendEmptyMessage(4216);
			}
		}

		protected String decodeInBackground(String... params) {
			decodeImage(params[0]);
			// The return value is always null; the outcome travels through the isQR and result
			// fields.
			return null;
		}
	}
	/**
	 * Blocking HTTP GET with a 5-second connect timeout, so it must not be called on the main
	 * thread. Only a 200 response is decoded and saved through savePictureToLocal; any other code
	 * or exception returns null.
	 */
	public Bitmap getBitmap(final String picurl) {
		URL url;
		InputStream is = null;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			url = new URL(picurl);
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(5*1000);
			conn.setRequestMethod("GET");
			int responseCode = conn.getResponseCode();
			if(responseCode==HttpURLConnection.HTTP_OK){
				is = conn.getInputStream();
				Bitmap decoded = BitmapFactory.decodeStream(is);
				savePictureToLocal(decoded);
				bitmap = decoded;
			}
		} catch (Exception e) {			
			e.printStackTrace();
		} finally {
			// The stream and the connection are released in finally on every path, including
			// exceptions.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;		
	}
}
