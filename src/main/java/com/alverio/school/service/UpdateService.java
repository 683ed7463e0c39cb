/*
 * Downloads the update package described by the UpdateItem in its start intent into the app's
 * apk_files storage folder and reports to UpdateShowActivity through that activity's static
 * handler. onStartCommand resolves the target file and folder, then startDownload issues an
 * asynchronous GET whose callbacks post progress, completion or failure messages. The static
 * isDownloading flag is raised when the transfer starts and lowered on success, failure or
 * destruction. Success and failure both stop the service.
 */
package com.alverio.school.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.alverio.school.update.UpdateShowActivity;
import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.protocol.update.packet.GetUpdateInfoPacket.UpdateItem;

import java.io.File;

import org.apache.http.Header;
import org.apache.log4j.Logger;

/**
 * 下载更新包
 */
public class UpdateService extends Service {
	Logger logger = Logger.getLogger(UpdateService.class);
	private Context context;						//上下文
	/**
	 * Static and visible to other classes; it is true only between the response handler's onStart
	 * and the end of the transfer or the service's destruction.
	 */
	public static boolean isDownloading;			//是否正处于下载中
	private UpdateItem updateItem = null;			//更新信息实体
	private File apkDir = null;
	private File apkFile = null;
	/**
	 * Last percentage sent to the screen. It rises by one per qualifying progress callback rather
	 * than jumping to the computed value.
	 */
	private int downloadCount = 0;					//下载的百分比

	public UpdateService() {
		context = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		/* 从intent中得到配置信息 */
		updateItem = (UpdateItem) intent.getExtras().get(
				UpdateShowActivity.UPDATE_INFO);
		// Only the last path segment of the file name is used, so the file always lands directly
		// in apk_files. This path must match the one UpdateManager and UpdateShowActivity build
		// when they look for the package.
		apkFile = new File(AppUtil.getStorageDir("/apk_files/")
				+ new File(String.valueOf(updateItem.getFileName())).getName());
		apkDir = new File(AppUtil.getStorageDir("/apk_files/"));
		// 创建APK的下载目标文件夹
		if (!apkDir.exists()){
			apkDir.mkdirs();
		}
		
		startDownload(context, updateItem);
		
		// START_REDELIVER_INTENT makes the system restart the service with the same intent if its
		// process is killed before stopSelf, which runs this method and startDownload again.
		flags = Service.START_REDELIVER_INTENT;
		return flags;
	}

	/**
	 * 异步下载更新包
	 * @param context
	 * @param item
	 */
	public void startDownload(Context context, final UpdateItem item) {
		//异步任务;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(item.getUrl(), new FileAsyncHttpResponseHandler(apkFile) {

			/**
			 * ACTION_UPDATE_PROGRESS action下载进度更新，动态更新，每增加一个百分比更新一次
			 */
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				
				//返回原始字节值
				double writtenMb  = bytesWritten/1024.0/1024.0;
				double roundedWrittenMb = AppUtil.roundDouble(writtenMb, 3); //转换为M，并取3位小数
				double totalMb  = totalSize/1024.0/1024.0;
				double roundedTotalMb = AppUtil.roundDouble(totalMb, 3);  //转换为M，并取3位小数
				
				//计算百分比
				int uploadCount =(int)((roundedWrittenMb/roundedTotalMb)*100);
				
				logger.info("updateinfo bytesWritten == "+bytesWritten+")(totalSize == "+totalSize+")(uploadCount == "+uploadCount);
				// The first callback always passes, so the bar shows 1 even at 0%. After that a
				// message goes out only while the computed percent is ahead of downloadCount,
				// moving the shown value up one step at a time.
				if(downloadCount==0 || (uploadCount>downloadCount)){
					downloadCount++;
					
					Message msg = new Message();
					msg.what = UpdateShowActivity.ACTION_UPDATE_PROGRESS; //progress
					
					Bundle bundle = new Bundle();
					bundle.putInt("downloadCount", downloadCount);
					bundle.putString("bytesWritten", AppUtil.roundDouble(writtenMb, 2)+" / "+AppUtil.roundDouble(totalMb, 2)+"M");
					msg.setData(bundle);
					if(UpdateShowActivity.mBaseHandler!=null){
						UpdateShowActivity.mBaseHandler.sendMessage(msg);
					}
				}
			}
			
            //下载成功
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Message msg = new Message();
                if(UpdateShowActivity.mBaseHandler!=null){
                    //安装更新包
                    msg.what = UpdateShowActivity.ACTION_UPDATE_INSTALL_APK_COMPLETED;
                    UpdateShowActivity.mBaseHandler.sendMessage(msg);
                }
                
                //修改下载状态
                isDownloading = false;
                UpdateService.this.stopSelf();
            }

			//下载失败
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				Message msg = new Message();
				msg.obj = item;
				if(UpdateShowActivity.mBaseHandler!=null){
					// 更新下载失败 
					msg.what = UpdateShowActivity.ACTION_UPDATE_INSTALL_APK_FAILED;
					UpdateShowActivity.mBaseHandler.sendMessage(msg);
				}
				
				//修改下载状态
				isDownloading = false;
				UpdateService.this.stopSelf();
			}

			/**
			 * 下载开始，修改下载标记
			 */
			@Override
			public void onStart() {
				super.onStart();
				isDownloading = true;
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDownloading = false;
	}

}
