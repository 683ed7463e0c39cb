/*
 * Keeps one shared registry of running transfers. startDownload and startUpload build a downloader
 * or uploader that shares this manager's listener list, start it, and store the returned handle
 * under the task id. The cancel methods find handles by id, or by id substring for uploads, cancel
 * them with interruption and remove them, and the counts report how many handles are stored. The
 * downloader and uploader call back into this class when a transfer finishes, so finished tasks
 * remove their own entries.
 */
package com.alverio.school.protocol.File.transfer;

import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TransferManager {

    /**
     * Handles are keyed by task id. Starting a task whose id is already stored overwrites the
     * earlier handle, so only the newer request can be cancelled by id.
     */
    private static HashMap<String, RequestHandle> downloadHandles = new HashMap<String, RequestHandle>();
    private static HashMap<String, RequestHandle> uploadHandles = new HashMap<String, RequestHandle>();

    // listeners take themselves off while a transfer calls them all, so the lists are copied on write
    private List<TransferListener> downloadListeners = new CopyOnWriteArrayList<TransferListener>();
    private List<TransferListener> uploadListeners = new CopyOnWriteArrayList<TransferListener>();

    private static TransferManager instance;

    /**
     * The single instance is created lazily under the class lock, so concurrent first calls share
     * one object.
     */
    public static synchronized TransferManager getInstance() {
        if ( instance == null ) {
            instance = new TransferManager();
        }
        return instance;
    }

    /**
     * Each non-null handle is cancelled and removed through the iterator, which avoids a
     * ConcurrentModificationException, while null entries stay in the map. Afterwards every shared
     * download listener is dropped.
     */
    public void cancelAllDownloads(){
        Set<Entry<String, RequestHandle>> entrySet = downloadHandles.entrySet();
        for (Iterator<Entry<String, RequestHandle>> it = entrySet.iterator(); it.hasNext();) {
            Map.Entry<String, RequestHandle> entry = it.next();
            RequestHandle handle = entry.getValue();
            if ( handle != null ) {
                handle.cancel(true);

                it.remove();
            }
        }
        downloadListeners.clear();
    }

    public void cancelAllUploads(){
        Set<Entry<String, RequestHandle>> entrySet = uploadHandles.entrySet();
        for (Iterator<Entry<String, RequestHandle>> it = entrySet.iterator(); it.hasNext();) {
            Map.Entry<String, RequestHandle> entry = it.next();
            RequestHandle handle = entry.getValue();
            if ( handle != null ) {
                handle.cancel(true);

                it.remove();
            }
        }
        uploadListeners.clear();
    }

    /*-----------------------Download-----------------------------*/
    public void startDownload(final FileTaskInfo taskInfo, final TransferListener listener) {
        if (taskInfo == null) {
            return;
        }

        // The downloader gets both the per-task listener and the shared list. A task without a
        // path returns no handle, so nothing is stored.
        FileDownloader downloader = new FileDownloader(taskInfo, listener, downloadListeners);
        RequestHandle taskHandler = downloader.start();
        if ( taskHandler != null ) {
            downloadHandles.put(taskInfo.getTaskId(), taskHandler);
        }

    }



    public void cancelDownload(final FileTaskInfo taskInfo ) {
        if ( taskInfo == null || TextUtils.isEmpty(taskInfo.getTaskId())) {
            return;
        }
        // FileDownloader.onFinish also calls this, so a finished download removes its own entry.
        // cancel(true) lets the running request be interrupted.
        RequestHandle taskHandler = downloadHandles.get(taskInfo.getTaskId());
        if ( taskHandler != null ) {
            taskHandler.cancel(true);
            downloadHandles.remove(taskInfo.getTaskId());
        }
    }

    /**
     * Null is ignored, but duplicates are kept: a listener added twice hears each event twice, and
     * one removal takes out only the first copy.
     */
    public void addDownloadListener(final TransferListener listener) {
        if ( listener != null ) {
            downloadListeners.add(listener);
        }
    }

    public void removeDownloadListener(final TransferListener listener) {
        if ( listener != null ) {
            downloadListeners.remove(listener);
        }
    }

    /*-----------------------Upload-----------------------------*/

    public void startUpload(final FileTaskInfo taskInfo, final TransferListener listener) {
        if ( taskInfo == null ) {
            return;
        }

        // A task without a URL returns no handle, so nothing is stored and getUploadCount is
        // unchanged.
        FileUploader uploader = new FileUploader(taskInfo, listener, uploadListeners);
        RequestHandle taskHandler = uploader.start();
        if ( taskHandler != null ) {
            uploadHandles.put(taskInfo.getTaskId(), taskHandler);
        }

    }

    public void cancelUpload(final FileTaskInfo taskInfo ) {
        if ( taskInfo == null || TextUtils.isEmpty(taskInfo.getTaskId())) {
            return;
        }

        RequestHandle taskHandler = uploadHandles.get(taskInfo.getTaskId());
        if ( taskHandler != null ) {
            taskHandler.cancel(true);
            uploadHandles.remove(taskInfo.getTaskId());
        }
    }

    /**
     * Works like cancelUpload for callers that hold only the id string.
     */
    public void cancelUploadById(String taskId ) {
        if ( TextUtils.isEmpty(taskId)) {
            return;
        }
        RequestHandle taskHandler = uploadHandles.get(taskId);
        if ( taskHandler != null ) {
            taskHandler.cancel(true);
            uploadHandles.remove(taskId);
        }
    }

    /**
     * Matches by substring of the task id, so fileName "a.jpg" cancels both "1_a.jpg" and
     * "a.jpg_2". Entries whose handle is null are left in place.
     */
    public void cancelUploadsContaining( String fileName) {
        if ( TextUtils.isEmpty(fileName)   ) {
            return;
        }

        Set<Entry<String, RequestHandle>> entrySet = uploadHandles.entrySet();
        for (Iterator<Entry<String, RequestHandle>> it = entrySet.iterator(); it.hasNext();) {
            Map.Entry<String, RequestHandle> entry = it.next();
            String key = entry.getKey();
            RequestHandle handle = entry.getValue();
            if ( key.contains(fileName)  ) {
                if ( handle != null ) {
                    handle.cancel(true);

                    it.remove();
                }
            }
        }


    }

    /**
     * Counts stored handles, which finished uploads remove through their own onFinish.
     */
    public int getUploadCount() {
        return uploadHandles.size();
    }

    public int getDownloadCount() {
        return downloadHandles.size();
    }

    public void addUploadListener(final TransferListener listener) {
        if ( listener != null ) {
            uploadListeners.add(listener);
        }
    }

    public void removeUploadListener(final TransferListener listener) {
        if ( listener != null ) {
            uploadListeners.remove(listener);
        }
    }

}
