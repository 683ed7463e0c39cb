/*
 * Lets the user pick JPEG and PNG images from external storage, browse them by folder, and then
 * either return them to a chat screen or compress and upload them for a workline post. onCreate
 * reads the mode and selection limit, initViews builds the message handler and grid adapter, and
 * getImages scans MediaStore on a background thread before posting HANDLER_SCAN_ALL back to the
 * handler. initViews must run before getImages, because the scan's final message goes through
 * mHandler and that handler dismisses the dialog getImages opened. Background work and upload
 * callbacks never touch views directly; they post messages, and the handler updates the screen.
 * handlerType, maxCount, mHandler and selectedImage are static, so they are shared with any other
 * code that reads them.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.ImageBean;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.FileUploader;
import com.alverio.school.util.ImageCompressor;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.adapter.SelectPhotoAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SelectImageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "SelectPhotoListActivity";
	
	/**
	 * Intent extra key for the mode; onCreate falls back to TYPE_WORKLINE when the extra is
	 * absent.
	 */
	public static final String TYPE_HANDLER = "type";
	
	/**
	 * Key for the boolean that tells the receiver whether images should be compressed; it is sent
	 * as the inverse of the original-image checkbox.
	 */
	public static final String IS_COMPRESS = "is_compress";
	
	public static final String SELECTED_IMAGES = "selected_images";
	
	public static final int TYPE_WORKLINE = 0;
	
	/** 聊天发送*/
	public static final int TYPE_CHAT = 1;
	
	/** 只选择不操作*/
	public static final int TYPE_SELECT = 2;
	
	/**
	 * Message codes handled by mHandler in initViews; other screens can post them because both the
	 * constants and mHandler are public and static.
	 */
	public static final int HANDLER_CLOSE_VIEW = 5;
	
	/** 全部图片*/
	private static final int HANDLER_SCAN_ALL = 0;
	
	
	/** 切换图片分组 */
	public static final int HANDLER_SCAN_GROUP = 1;
	
	/** 选择照片过多 */
	public static final int HANDLER_IMG_SELECTED_MAX = 3;
	
	/** 刷新已选择图片数 */
	public static final int HANDLER_IMG_SELECTED_REFRESH = 2;
	
	/** 预览中勾选状态变化 */
	public static final int HANDLER_IMG_PAGER_CHECKED = 4;
	
	/** 上传图片 */
	public static final int IMG_UPLOAD_URL = 7;
	
	/** 单张图片上传结束 */
	public static final int IMG_GET_URL = 6;
	
	/**
	 * 5 MiB (5 × 1024 × 1024 = 5,242,880 bytes); in chat mode, a selected total above this
	 * triggers a one-time warning in formatSize.
	 */
	public static final int MAX_PIC_SEND_SIZE = 5 * 1024 * 1024;
	
	/**
	 * Static so the static getFinishButtonText can show it as the "x/max" denominator.
	 */
	private static int maxCount;
	
	public static int handlerType;
	
	private GridView photoScanGrid;
	
	private TextView photoGroupTitle;
	
	private TextView photoGroupTv;
	
	/**
	 * Count of images the workline already holds; subtracted from maxCount to get the adapter's
	 * remaining quota.
	 */
	private int workline_imgnum = 0;
	
	private TextView sendBt;
	
	private TextView previewBt;
	
	private CheckBox picTransport;
	
	/**
	 * Folder name mapped to that folder's images; LinkedHashMap keeps insertion order, so the "all
	 * images" group that getImages inserts first stays first.
	 */
	private LinkedHashMap<String, List<ImageBean>> imgGruopMap = new LinkedHashMap<String, List<ImageBean>>();
	
	/**
	 * Position in imgsIndex of the group currently shown in the grid.
	 */
	private int index = 0;

	/**
	 * Static and cleared in clearImgs on every onCreate, so selections from an earlier instance do
	 * not carry over.
	 */
	public static final Map<Uri, ImageBean> selectedImage = new HashMap<Uri, ImageBean>();

	private SelectPhotoAdapter photoAdapter;
	
	/**
	 * One summary bean per non-empty folder group, built by subGroupOfImage, in the same order as
	 * imgGruopMap.
	 */
	private ArrayList<ImageBean> imgsIndex = new ArrayList<ImageBean>();

	private String photoPath;

	/**
	 * The list handed to the adapter; group switches clear and refill this same object instead of
	 * replacing it. allImgs keeps the full scan so that preview positions index a stable list.
	 */
	private List<ImageBean> currShowImgs = new ArrayList<ImageBean>();
	private List<ImageBean> allImgs = new ArrayList<ImageBean>();

	private String allImg;

	/**
	 * Static so code outside this instance can post to it; it is replaced each time initViews
	 * runs.
	 */
	public static @SuppressLint("HandlerLeak")
	Handler mHandler;

	private ProgressDialog mProgressDialog;

	/** 用于预览按钮的显示 */
	private int selectedSize;

	private boolean isOnBackSendView;
	
	private int totalImgSize;
	
	private long sendImgsSize;
	
	private boolean isSendSourcePic;
	
	/**
	 * Builds the checkbox label from a byte total, using two decimals in K below 1 MiB and in M
	 * otherwise. For example, 512000 gives 500.00K and 3145728 gives 3.00M.
	 */
	private CharSequence formatSize(final double size) {
		// isShowToast is only ever set here, so the over-limit warning appears at most once per
		// activity instance.
		if(size > MAX_PIC_SEND_SIZE && handlerType == TYPE_CHAT && !isShowToast){
			isShowToast = true;
			mToast.showToast(getString(R.string.beyond_max_pic_send_size));
		}
		String pType = getString(R.string.res_pic) + " ";
		if(size < 1024 * 1024){
			pType +=numFormat.format(size / 1024) + "K";
		}else{
			pType +=numFormat.format(size / (double) (1024 * 1024)) + "M";
		}
		return pType;
	}
	
	private boolean isShowToast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photos);
		StatusBarUtil.setDefaultStatusBarColor(this);
		Intent intent = getIntent();
		if (intent != null) {
			// Both branches currently default to 9; only non-chat modes read the existing workline
			// count and let "max_size" override the limit.
			handlerType = intent.getIntExtra(TYPE_HANDLER, 0);
			if (handlerType == TYPE_CHAT) {
				maxCount = 9;
			} else {
			    workline_imgnum = intent.getIntExtra("workline_imgnum", 0);
				maxCount = 9;
				if (intent.hasExtra("max_size")) {
					maxCount = intent.getIntExtra("max_size", 0);
				}
				logger.info(maxCount);
			}
		}
		
		clearImgs();
		initViews();
		getImages();
		MainApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(this);
	}
	@SuppressLint("HandlerLeak")
	private void initViews() {
	    
	    allImg = getText(R.string.all_imgs).toString();
	    
		// Central UI dispatcher; every case runs on the thread that created the handler, which is
		// what lets background tasks and upload callbacks update views safely.
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_IMG_SELECTED_REFRESH:
					// Recounts from the adapter rather than tracking deltas, and disables both
					// buttons when nothing is selected.
					selectedSize = photoAdapter.getSelectedCount();
					sendBt.setText(getFinishButtonText(selectedSize));
					previewBt.setText(getPreviewButtonText(selectedSize));
					if(selectedSize == 0){
						previewBt.setClickable(false);
						sendBt.setClickable(false);
					}else{
						previewBt.setClickable(true);
						sendBt.setClickable(true);
					}
					showImgSize();
					break;
				case HANDLER_SCAN_GROUP:

					currShowImgs.clear();
					// arg1 indexes imgsIndex. The chosen folder's list is copied into
					// currShowImgs, and only that group's summary is marked checked.
					index = msg.arg1;
					ImageBean bean = imgsIndex.get(index);
					currShowImgs.addAll(imgGruopMap.get(bean.getFolderName()));
					totalImgSize = currShowImgs.size();
					
					
					photoGroupTitle.setText(bean.getFolderName());
					
					int size = imgsIndex.size();
					for (int i = 0; i < size; i++) {
						ImageBean imgbean = imgsIndex.get(i);
						if (i == index) {
							imgbean.setChecked(true);
						} else {
							imgbean.setChecked(false);
						}
					}
					photoAdapter.notifyDataSetChanged();
					break;
				case HANDLER_SCAN_ALL:
					// 全部 收起进度框
					mProgressDialog.dismiss();
					photoScanGrid.setAdapter(photoAdapter);
					break;
			    case HANDLER_IMG_SELECTED_MAX:
    				String str = "你最多只能选择" + maxCount + "张图片";
    				mToast.showToast(str);
			        break;
			    case HANDLER_CLOSE_VIEW:
			        finish();
                    AppUtil.transitionSlideLeft(mContext);
                    break;
			    case HANDLER_IMG_PAGER_CHECKED:
	                // Sent from the preview screen. arg1 is a position in allImgs and a non-zero
	                // arg2 means checked, so the flag is set on the bean shown in the full list.
	                int pos = msg.arg1;
	                boolean checked = msg.arg2 != 0;
	                allImgs.get(pos).setChecked(checked);
	                photoAdapter.notifyDataSetChanged();
	                showImgSize();
	                break;
			    case IMG_UPLOAD_URL:
			        // Uploads one image to the file server. The callback increments uploadOk or
			        // uploadFail, records the server path in imageViewBeans on success, and posts
			        // IMG_GET_URL either way so completion can be counted.
			        final ImageBean uploadBean = (ImageBean) msg.obj;
			        if (uploadBean != null) {
			            FileUploader.uploadFile(GeneralManager.getFileServer2(),
			                    uploadBean.getImageUri().toString(), FileManager.DirType.workline, "" + MainApplication.currentPerson.getProfileId(), -1, new FileUploader.UploadCallback() {
                                    @Override
                                    public void onResult(boolean success, String resPath, int resCode) {
                                        final Message message = new Message();
                                        if (success) { //上传成功，记录图片信息
                                            uploadOk++;
                                            // The bean's URI is overwritten with the server result
                                            // path, so getImageUri now refers to the uploaded copy
                                            // rather than the local file.
                                            uploadBean.setImageUri(Uri.parse(resPath));
                                            message.obj=uploadBean;
                                            if (uploadBean != null) {
                                                WorklineEditOrSendActivity.ImageViewBean imageViewBean = new WorklineEditOrSendActivity.ImageViewBean();
                                                imageViewBean.setName(uploadBean.getFolderName());
                                                imageViewBean.setUrl(uploadBean.getImageUri().toString());
                                                imageViewBean.setLocUri(uploadBean.getTopImageName());
                                                imageViewBeans.add(imageViewBean);
                                            }
                                        } else {
                                            uploadFail++;
                                        }
                                        message.what=IMG_GET_URL;
                                        mHandler.sendMessage(message);
                                    }
                                });
			        }
			        break;
			    case IMG_GET_URL:
			        if(handlerType == TYPE_WORKLINE){
			            ArrayList<ImageBean> selectedImgs = photoAdapter.getSelectedImages();
			            final ImageBean image = (ImageBean) msg.obj;
			            int totalNum = selectedImgs.size();
			            
			            // Finishes only when successes plus failures equal the selected count. For
			            // example, with 4 selected, 3 uploaded and 1 failed, it returns the 3
			            // successes. With 0 successes it stays open and shows a network toast.
			            if(uploadOk+uploadFail == totalNum){//如果全部处理结束就关闭进度框跳转
			                dismissProgressDialog();
			                if(uploadOk>0){
			                    Intent intent = new Intent();
			                    Bundle bundle = new Bundle();
			                    bundle.putSerializable("imageviewbeenlist", imageViewBeans);
			                    intent.putExtra("bundle", bundle);
			                    setResult(RESULT_OK,intent);   
			                    finish();
			                    MainApplication.finishSelectImageScanActivities();
			                    AppUtil.transitionSlideLeft(SelectImageActivity.this);
			                 }else{
			                     mToast.showToast("上传图片失败，请检测网络状态");
			                 }
			            }
			        }
		            break;
				}
				return true;
			}
		});
		// The adapter's limit is the remaining quota; for example, maxCount 9 with 3 images
		// already in the workline allows 6 more.
		photoAdapter = new SelectPhotoAdapter(this, currShowImgs, mHandler,
				maxCount - workline_imgnum, handlerType);

		sendBt = (TextView) findViewById(R.id.activity_select_photo_send);
		sendBt.setClickable(false);
		sendBt.setText(getFinishButtonText(photoAdapter.getSelectedCount()));

		previewBt = (TextView) findViewById(R.id.activity_select_preview_bt);
		previewBt.setText(getPreviewButtonText(photoAdapter.getSelectedCount()));
		previewBt.setClickable(false);
		photoScanGrid = (GridView) findViewById(R.id.app_img_grid);
		photoGroupTv = (TextView) findViewById(R.id.photo_group_text);
		photoGroupTitle = (TextView) findViewById(R.id.activity_select_image_text);
	    photoGroupTitle.setText(getString(R.string.all_imgs));
		totalImgSize = currShowImgs.size();
		
		picTransport = (CheckBox) findViewById(R.id.pic_transport_check);
		picTransport.setOnCheckedChangeListener(this);
	}

	public void onClickHandler(View view) {
		// Ignores rapid repeated taps so that send or preview cannot start twice.
		if (AppUtil.isFastClick())
			return;

		int id = view.getId();
		switch (id) {
    		case R.id.activity_select_cancel:
                MobclickAgent.onEvent(mContext, "SelectImageCancle");
    			finish();
    			AppUtil.transitionSlideLeft(mContext);
    			break;
    		case R.id.activity_select_photo_send:
				MobclickAgent.onEvent(mContext, "SelectImageSend");
    			goToSend();
    			break;
    		case R.id.activity_select_preview_bt:
                MobclickAgent.onEvent(mContext, "SelectImagePreview");
    			goToPhotoScan();
    			break;
    		case R.id.photo_group_text:
    			goToGroupScan();
    			break;
		}
	}
	
	/**
	 * Workline mode with a limit of one returns the local path under "data" without uploading.
	 * With a larger limit it compresses and uploads each image. Chat mode returns the selected
	 * beans together with the compress flag.
	 */
	private void goToSend() {
		final ArrayList<ImageBean> selected = photoAdapter.getSelectedImages();
		
		if (handlerType == TYPE_WORKLINE) {
		    loadProgressDialog(
		            getString(R.string.workline_imgs_uploading),300);
		    //单张直接返回本地路径
		    if(maxCount == 1){
		        if (selected != null && selected.size() > 0) {
	                Intent intent = new Intent();
	                Bundle bundle = new Bundle();
	                bundle.putString("data", selected.get(0).getTopImageName());
	                intent.putExtra("bundle", bundle);
	                setResult(RESULT_OK,intent);   
	                finish();
	            }
		    }else{
		    	// Counters and results are reset before the background task starts, because
		    	// IMG_GET_URL compares their sum with the selection size.
		    	uploadOk = 0;
		    	uploadFail = 0;
		    	imageViewBeans.clear();
		    	BackgroundTask backgroudTask = new BackgroundTask(){
					@Override
					public void run() {
						if (selected != null && selected.size() > 0) {
			                for(ImageBean bean : selected ){
			                	try {
				                    // When "original image" is checked the file is sent untouched.
				                    // Otherwise the bean is repointed to the compressed file, but
				                    // only if compression produced one.
				                    if(!picTransport.isChecked()){
				                    	
				                        File imgfile = ImageCompressor.compressImage(SelectImageActivity.this, bean.getTopImageName());
				                        
				                        if (imgfile != null) {
				                            bean.setTopImageName(imgfile.getAbsolutePath());
				                            bean.setImageUri(Uri.fromFile(imgfile));
				                        }
				                    }
			                	} catch (OutOfMemoryError e) {
									e.printStackTrace();
			                	} catch (IOException e) {
									e.printStackTrace();
			                	}finally{
			                		// 无论压缩是否成功都上传该图片
			                		if(mHandler != null){
			    	                	Message message = new Message();
			    	                	message.what=IMG_UPLOAD_URL;
			                            message.obj=bean;
			                            mHandler.sendMessage(message);
			                        }
			                	}
			                }
			            }
					}
		    		
		    	};
		    	ThreadUtil.executor.execute(backgroudTask);
		    }
		    
		} else if (handlerType == TYPE_CHAT) {
		    
			Intent intent = new Intent(SelectImageActivity.this,ChatActivity.class);
			intent.putParcelableArrayListExtra(SELECTED_IMAGES, selected);
			intent.putExtra(IS_COMPRESS, !picTransport.isChecked());
			setResult(RESULT_OK,intent);  
			finish();
			AppUtil.transitionSlideLeft(mContext);
		}
	}

	public static final Format numFormat = new DecimalFormat("0.00");
	
	private void goToPhotoScan() {
		ArrayList<ImageBean> imgBeans = photoAdapter.getSelectedImages();
		
		Intent intent = new Intent(SelectImageActivity.this,
				SelectImageScanActivity.class);
		intent.putParcelableArrayListExtra(SELECTED_IMAGES, imgBeans);
		intent.putExtra("img_selected_total", selectedSize);
		intent.putExtra(TYPE_HANDLER, handlerType);
		intent.putExtra(IS_COMPRESS, !picTransport.isChecked());
		// Request code 32 is matched in onActivityResult to sync the original-image checkbox with
		// the preview screen's choice.
		startActivityForResult(intent, 32);
		AppUtil.getStatusBarHeight(mContext);
    }
	
    private int                     uploadOk        = 0;
    private int                     uploadFail      = 0;
    ArrayList<WorklineEditOrSendActivity.ImageViewBean> imageViewBeans = new ArrayList<WorklineEditOrSendActivity.ImageViewBean>();

	private void goToGroupScan() {
		Intent intent = new Intent(SelectImageActivity.this,
				SelectGroupActivity.class);
		// Passes the folder summaries; picking a group is expected to come back as a
		// HANDLER_SCAN_GROUP message rather than as an activity result.
		intent.putParcelableArrayListExtra("SELECT_PIC_KEY", imgsIndex);
		startActivity(intent);
		AppUtil.getStatusBarHeight(mContext);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
		    
		    // The preview returns a compress flag; false means the user chose original images, so
		    // the checkbox is checked.
		    if(requestCode == 32){
		        boolean isCompress = data.getBooleanExtra(IS_COMPRESS, false);
	            if(!isCompress){
	                picTransport.setChecked(true);
	            }else{
	                picTransport.setChecked(false);
	            }
                
            }
		}
	}

	/**
	 * Shows a toast and skips the scan entirely when external storage is not mounted; in that case
	 * no dialog is shown and the grid never gets its adapter.
	 */
	private void getImages() {
		// 判断是否有外部储存
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			mToast.showToast("暂无外部存储");
			return;
		}
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		BackgroundTask runnable = new BackgroundTask() {
			@Override
			public void run() {
				// 查询 jpeg 和 png 类型的图片
				String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?";
				String[] args = { "image/jpeg", "image/png" };

				Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				Cursor cursor = SelectImageActivity.this
						.getContentResolver().query(uri, null, selection,
								args, MediaStore.Images.Media.DATE_MODIFIED
										+ " desc");
				
				int totalCount = 0;

				List<ImageBean> currImgs = new ArrayList<ImageBean>();
				// The "all images" group is inserted before any folder, which makes it the first
				// entry in both imgGruopMap and imgsIndex.
				imgGruopMap.put(allImg, currImgs);
				
				
				while (cursor.moveToNext()) {
					// 图片文件本地路径
					File targetFile = new File(cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA)));
					long size = cursor
							.getInt(cursor
									.getColumnIndex(MediaStore.Images.Media.SIZE));
					String folderName = targetFile.getParentFile().getName();
					Uri oriUri = Uri.fromFile(targetFile);
					ImageBean imageBean = null;
					// The first image seen in a folder is built with a top URI and flag 1; later
					// images in the same folder get a null top URI and flag 0. totalCount gives
					// each bean its position in the full list.
					if (!imgGruopMap.containsKey(folderName)) {
						List<ImageBean> imgList = new ArrayList<ImageBean>();
						//1 top
						imageBean = new ImageBean(totalCount,size,oriUri,oriUri,
								targetFile.getAbsolutePath(), folderName, 1,false);
						imgList.add(imageBean);
						imgGruopMap.put(folderName, imgList);
					} else {
						imgGruopMap.get(folderName).add(
								//2 children
								imageBean = new ImageBean(totalCount,size,null,oriUri,
										targetFile.getAbsolutePath(),
										folderName, 0,false));
					}
					currImgs.add(imageBean);
					totalCount++;
				}
				cursor.close();
				//全部的list
				currShowImgs.addAll(currImgs);
				allImgs.addAll(currImgs);
				//imgsIndex存的 是First类型的imgeBean集合 是相册分组
				imgsIndex = subGroupOfImage(imgGruopMap);
				mHandler.sendEmptyMessage(HANDLER_SCAN_ALL);
			}
		};
		ThreadUtil.executor.execute(runnable);
	}

	private void clearImgs() {
	    allImgs.clear();
	    selectedImage.clear();
	    imgGruopMap.clear();
	    currShowImgs.clear();
	    imgsIndex.clear();
	}
	
	/**
	 * 组装分组界面GridView的数据源，因为我们扫描手机的时候将图片信息放在HashMap中 所以需要遍历HashMap将数据组装成List
	 */
	private ArrayList<ImageBean> subGroupOfImage(HashMap<String, List<ImageBean>> imgGroup) {
		if (imgGroup.size() == 0) {
			return null;
		}

		ArrayList<ImageBean> origin = new ArrayList<ImageBean>();
		Iterator<Entry<String, List<ImageBean>>> i = imgGroup.entrySet()
				.iterator();
		while (i.hasNext()) {
			ImageBean selectImage = new ImageBean();
			Entry<String, List<ImageBean>> entry = i.next();
			String key = entry.getKey();
			List<ImageBean> value = entry.getValue();
			selectImage.setFolderName(key);//string
			int size = value.size();
			selectImage.setImageCount(value.size());
			if (size > 0) {
				selectImage.setTopImagePath(value.get(0).getTopImagePath());
				origin.add(selectImage);
			}
		}
		if (origin.size() > 0) {
			ImageBean image = origin.get(0);
			image.setChecked(true);
		}
		return origin;
	}

	/**
	 * Static because it relies only on the static mode and limit. For example, 3 selected gives
	 * "完成(3)" in workline or select mode and "发送(3/9)" in chat mode with a limit of 9; an unknown
	 * mode yields an empty string.
	 */
	public static String getFinishButtonText(int selectedCount) {
		if (handlerType == TYPE_WORKLINE || handlerType == TYPE_SELECT) {
			if (selectedCount == 0) {
				return "完成";
			} else {
				return "完成" + "(" + selectedCount + ")";
			}
		} else if (handlerType == TYPE_CHAT) {
			if (selectedCount == 0) {
				return "发送";
			} else {
				return "发送" + "(" + selectedCount + "/" + maxCount + ")";
			}

		}
		return "";
	}

	public static String getPreviewButtonText(int selectedCount) {
		return "预览";
	}

	/** 原图勾选 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// The flag is updated before the switch, so showImgSize sees the new state when it is
		// called on checking.
		isSendSourcePic = isChecked;
        switch (id) {
            case R.id.pic_transport_check:
                Map<String,String> map = new HashMap<String,String>();
                if(isChecked){//原图
                    map.put("oper", "勾选");
                    showImgSize();
                }else{
                    map.put("oper", "取消勾选");
                    // Unchecking restores the plain label because showImgSize only rewrites the
                    // text while the flag is set.
                    picTransport.setText(R.string.res_pic);
                }
                MobclickAgent.onEvent(mContext, "SelectImageOriginal",map);
                break;
            default:
                break;
        }
	}
	
	/**
	 * When sending originals, sums getTimestamp() over the selected beans and shows the total
	 * through formatSize; a zero total falls back to the plain label.
	 */
	private void showImgSize(){
	    sendImgsSize = 0;
	    if(isSendSourcePic){
	        ArrayList<ImageBean> selectedImgs = photoAdapter.getSelectedImages();
    	   for (ImageBean imageBean : selectedImgs) {
               sendImgsSize += imageBean.getTimestamp();
           }
    	    if(sendImgsSize>0){
    	        picTransport.setText(formatSize(sendImgsSize));
    	    }else{
    	        picTransport.setText(R.string.res_pic);
    	    }
    	    
    	}
	}
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the flag is set, back sends the selection instead of leaving and clears the
			// flag so that the next back press exits normally.
			if (isOnBackSendView) {
				goToSend();
				isOnBackSendView = false;
			} else {
				AppUtil.transitionSlideLeft(mContext);
				return super.onKeyDown(keyCode, event);
			}
		}
		// Keys other than back are also reported as handled.
		return true;
	}
}
