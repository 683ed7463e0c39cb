/*
 * Runs one file download on a shared client and passes each event on to a per-task listener and to
 * a shared list of listeners. The response body is written to the file at the task's path, and the
 * task's transfer status is updated as events arrive: 2 while progressing, 3 on success and 0 on
 * failure. On success with the file present, the task's local file record is renamed through the
 * local-file store and saved before listeners hear of it. onFinish notifies listeners first, then
 * asks TransferManager to drop the per-task listener and the stored request handle.
 */
package com.alverio.school.protocol.File.transfer;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.alverio.school.MainApplication;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;
import com.torvodex.umtv.simplexmpp.db.impl.LocalFileDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class FileDownloader {
    /**
     * One client serves every downloader, and its single-thread executor runs the downloads one at
     * a time.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    static {
        httpClient.setEnableRedirects(true);
        httpClient.setThreadPool(Executors.newSingleThreadScheduledExecutor());
    }

    private final FileTaskInfo taskInfo;
    private TransferListener listener;
    /**
     * This is the manager's shared download list, iterated as passed and never copied here.
     */
    private List<TransferListener> listeners;
    private RequestHandle handle;

    public FileDownloader(FileTaskInfo task, TransferListener lis, List<TransferListener> listeners) {
        this.listener = lis;
        this.listeners = listeners;
        this.taskInfo = task;
    }

    public RequestHandle start() {
        // Without a target path no request is made and null is returned, so startDownload stores
        // no handle. The URL is not checked here.
        if ( taskInfo == null || TextUtils.isEmpty(taskInfo.getFilePath())) {
            return null;
        }

        File file = new File(taskInfo.getFilePath());
        // FileAsyncHttpResponseHandler writes the body into file, which is the same File later
        // handed to onSuccess as response.
        handle = httpClient.get(taskInfo.getUrl(), taskInfo.getRequestParams(),
                new FileAsyncHttpResponseHandler(file) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        if (listener != null) {
                            // The status is set before the call so the listener reads 0. It
                            // changes only when some listener is present to hear it, and the same
                            // holds for the statuses set in onSuccess and onProgress.
                            taskInfo.setTransferStatus(0);
                            listener.onFailure(statusCode, throwable.getMessage(), taskInfo, file);
                        }
                        if (listeners != null) {
                            taskInfo.setTransferStatus(0);
                            for (TransferListener item : listeners ) {
                                item.onFailure(statusCode, throwable.getMessage(),taskInfo, file);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File response) {
                        // A name is looked up from the record's name and id and replaces the
                        // record's name before addFile stores it. Login and account exceptions are
                        // only printed, and listeners still hear success.
                        if (response.exists()) {
                            try {
                                LocalFile file = taskInfo.getLocalFile();
                                String fname = LocalFileDaoImp.getInstance(MainApplication.appContext).getFileNameByName(file.getFileName(), file.getFileId());
                                file.setFileName(fname);
                                taskInfo.setLocalFile(file);
                                LocalFileDaoImp.getInstance(MainApplication.appContext).addFile(file);
                            } catch (UnloginException e) {
                                e.printStackTrace();
                            } catch (AccountException e) {
                                e.printStackTrace();
                            }
                        }

                        if (listener != null) {
                            taskInfo.setTransferStatus(3);
                            // Downloads pass no parsed result; the task itself carries the updated
                            // record and status.
                            listener.onSuccess(statusCode, taskInfo, null);
                        }
                        if (listeners != null) {
                            taskInfo.setTransferStatus(3);
                            for (TransferListener item : listeners ) {
                                item.onSuccess(statusCode, taskInfo, null);
                            }
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        if (listener != null) {
                            taskInfo.setTransferStatus(2);
                            // The byte counts are cast to int, so sizes beyond Integer.MAX_VALUE
                            // wrap to negative numbers.
                            listener.onProgress(taskInfo, (int) bytesWritten, (int) totalSize);
                        }
                        if (listeners != null) {
                            taskInfo.setTransferStatus(2);
                            for (TransferListener item : listeners ) {
                                item.onProgress(taskInfo, (int) bytesWritten, (int) totalSize);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (listener != null ) {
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
                        if (listener != null ) {
                            listener.onFinish(taskInfo);
                        }

                        if (listeners != null) {
                            for (TransferListener item : listeners ) {
                                item.onFinish(taskInfo);
                            }
                        }

                        // This cleanup runs after every listener has been told, so during onFinish
                        // the handle still counts in getDownloadCount. Removing the per-task
                        // listener changes nothing unless it was also added to the shared list.
                        TransferManager manager = TransferManager.getInstance();
                        manager.removeDownloadListener(listener);
                        manager.cancelDownload(taskInfo);
                    }

                });
        return handle;
    }



}
