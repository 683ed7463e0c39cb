/*
 * Posts one file upload on a shared client and passes each event on to a per-task listener and the
 * shared upload listener list. Before the request, if the task has parameters, a hashCode
 * parameter is added that holds the lowercase MD5 of the file. The reply body is parsed into
 * FileUploadResult, and the statuses 7, 8 and 5 mark progress, success and failure. onFinish first
 * removes the per-task listener and the stored handle through TransferManager, then tells
 * listeners the transfer finished.
 */
package com.alverio.school.protocol.File.transfer;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.alverio.school.protocol.File.digest.Md5Utils;
import com.alverio.school.protocol.File.response.FileUploadResult;
import com.alverio.school.util.JsonUtils;
import com.alverio.school.util.LogUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class FileUploader {
	/**
	 * This client and its single-thread executor are separate from the download client, so one
	 * upload and one download can run at the same time.
	 */
	private static AsyncHttpClient httpClient = new AsyncHttpClient();
	static {
        httpClient.setEnableRedirects(true);
        httpClient.setThreadPool(Executors.newSingleThreadScheduledExecutor());
    }

    private FileTaskInfo taskInfo;
    private TransferListener listener;
    private List<TransferListener> listeners;
    private RequestHandle uploadHandle;

    public FileUploader(FileTaskInfo task, TransferListener lis, List<TransferListener> listeners) {
        this.listener = lis;
        this.listeners = listeners;
        this.taskInfo = task;
    }

    public RequestHandle start() {

        // Unlike a download, this checks the URL rather than the path. A task with no path still
        // posts, only without a digest.
        if (taskInfo == null || TextUtils.isEmpty(taskInfo.getUrl())) {
            return null;
        }

        File localFile = taskInfo.getFilePath() == null ? null : new File(taskInfo.getFilePath());
        RequestParams paramsFilter= taskInfo.getRequestParams();
        if ( paramsFilter!= null ) {
            // The digest is computed on the calling thread before the post, so hashing a large
            // file delays the return of start(). hashCode is null when there is no path or hashing
            // fails.
            String digest = localFile == null ? null : Md5Utils.fileMd5(localFile.getAbsolutePath());
            LogUtils.logDebug("yss", "file taskId = " + taskInfo.getTaskId() + " hashcode = " + digest);
            paramsFilter.put("hashCode", digest);
        }

        uploadHandle = httpClient.post(taskInfo.getUrl(), paramsFilter, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if (responseBody != null) {
                    String responseStr =new String(responseBody);

                    // When the body is missing, no listener hears onSuccess or onFailure; only
                    // onFinish follows. A body that does not parse is reported through onFailure.
                    try {

                        // A null parse result makes the toString call below throw, which lands in
                        // the catch and is reported as a failure.
                        FileUploadResult fileResult = JsonUtils.fromJson(responseStr, FileUploadResult.class);
                        LogUtils.logDebug("yss", "responseStr=" + fileResult.toString());
                        if (listener != null) {
                            // Status 8 marks a completed upload, and the parsed result travels
                            // with the task to each listener.
                            taskInfo.setTransferStatus(8);
                            listener.onSuccess(statusCode, taskInfo, fileResult);
                        }

                        if (listeners != null) {
                            taskInfo.setTransferStatus(8);
                            for (TransferListener item : listeners) {
                                item.onSuccess(statusCode, taskInfo, fileResult);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reusing onFailure sets status 5 and gives listeners the parse
                        // exception's message, paired with the original success code such as 200.
                        onFailure(statusCode, headers, responseBody, e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if ( listener != null ) {
                    taskInfo.setTransferStatus(5);
                    // Uploads have no local file to report, so null is passed in its place.
                    listener.onFailure(statusCode, error.getMessage(),taskInfo, null);
                }

                if ( listeners != null ) {
                    taskInfo.setTransferStatus(5);
                    for (TransferListener item : listeners ) {
                        item.onFailure(statusCode, error.getMessage(), taskInfo, null);
                    }
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if ( listener != null ) {
                    taskInfo.setTransferStatus(7);
                    // The int casts wrap sizes beyond Integer.MAX_VALUE to negative numbers.
                    listener.onProgress(taskInfo, (int) bytesWritten, (int) totalSize);
                }

                if ( listeners != null ) {
                    taskInfo.setTransferStatus(7);
                    for (TransferListener item : listeners ) {
                        item.onProgress(taskInfo, (int) bytesWritten, (int) totalSize);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (listener != null) {
                    listener.onStart(taskInfo);
                }
                if (listeners != null) {
                    for (TransferListener item : listeners ) {
                        item.onStart(taskInfo);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleanup runs before the listeners are told, so inside their onFinish the handle
                // no longer counts in getUploadCount.
                TransferManager manager = TransferManager.getInstance();
                manager.removeUploadListener(listener);
                manager.cancelUpload(taskInfo);

                if (listener != null ) {
                    listener.onFinish(taskInfo);
                }

                if (listeners != null) {
                    for (TransferListener item : listeners ) {
                        item.onFinish(taskInfo);
                    }
                }


            }

        });
        return uploadHandle;
    }
}
