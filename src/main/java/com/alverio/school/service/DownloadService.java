/*
 * The queue, the pause flag and the downloader are static, so they outlive any one service
 * instance; onStartCommand only makes sure a worker thread is running. The worker takes the head
 * of the queue, starts its download through HttpUtils, removes it, and loops until the queue is
 * empty. The response handler records the outcome in the ChatMsg, saves it and broadcasts it.
 * setDownloading(false) cancels the request in progress.
 */
package com.alverio.school.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.HttpUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FileMsg;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads the files of the chat messages queued in pendingMessages, one after another, into
 * the app's file folder. A message's download status ends as ChatMsg.ALREADY_DOWNLOAD with its
 * local path stored, or as ChatMsg.FAIL_DOWNLOAD; either way the change is broadcast.
 */
public class DownloadService extends Service {
    /**
     * A copy-on-write list lets other threads add messages while the worker reads, without
     * locking.
     */
    public static final List<ChatMsg> pendingMessages = new CopyOnWriteArrayList<ChatMsg>();
    /**
     * One flag shared by every download; the worker clears it before each item.
     */
    public static final DownloadCallback currentCallback = new DownloadCallback();
    public static final Downloader downloader = new Downloader();

    /** Tells the running download that the user paused it. */
    public static class DownloadCallback {
        /**
         * volatile because it is set from one thread and read in the response callback on another.
         */
        private volatile boolean paused;

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public boolean isPaused() {
            return paused;
        }
    }

    /** The worker that drains the queue. */
    public static class Downloader {
        private Thread worker;
        private RequestHandle current;

        /** true starts the worker when it is not running; false stops the running download. */
        public synchronized void setDownloading(final Context context, boolean downloading) {
            // Stopping only cancels the current request; the worker and the queue are left alone.
            if (!downloading) {
                if (current != null) {
                    current.cancel(true);
                }
                return;
            }
            // The check and the start happen under the method's lock, so at most one worker runs
            // at a time.
            if (worker != null && worker.isAlive()) {
                return;
            }
            // The application context keeps the thread from holding on to a service or activity.
            final Context appContext = context.getApplicationContext();
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!pendingMessages.isEmpty()) {
                        ChatMsg chatMsg = pendingMessages.get(0);
                        // Clearing the flag keeps a pause of the previous item from marking this
                        // one as paused.
                        currentCallback.setPaused(false);
                        download(appContext, chatMsg);
                        pendingMessages.remove(chatMsg);
                    }
                }
            }, "DownloadService");
            worker.start();
        }

        private void download(final Context context, final ChatMsg chatMsg) {
            Object msgObject = AppUtil.parseMsgObject(chatMsg);
            // A message that does not parse to a FileMsg is skipped and then removed from the
            // queue with its status unchanged.
            if (!(msgObject instanceof FileMsg)) {
                return;
            }
            FileMsg fileMsg = (FileMsg) msgObject;
            File dir = new File(AppUtil.getAppDir("files"));
            dir.mkdirs();
            // Taking only the name part keeps the file inside dir; two messages with the same file
            // name share one target file.
            final File target = new File(dir, new File(fileMsg.getFileName()).getName());
            // This status is set only in memory; it reaches the database only in finish.
            chatMsg.setDownloadStatus(ChatMsg.DOWNLOADING);
            RequestHandle handle = HttpUtils.downloadFile(fileMsg.getFileUrl(), new FileAsyncHttpResponseHandler(target) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    chatMsg.setDisposePath(file.getAbsolutePath());
                    finish(context, chatMsg, ChatMsg.ALREADY_DOWNLOAD);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // A failure that arrives while the pause flag is set is saved as
                    // PAUSE_DOWNLOAD instead of FAIL_DOWNLOAD.
                    finish(context, chatMsg, currentCallback.isPaused() ? ChatMsg.PAUSE_DOWNLOAD : ChatMsg.FAIL_DOWNLOAD);
                }
            });
            // The handle is stored under the same lock that setDownloading uses, so a stop request
            // sees the latest request.
            synchronized (this) {
                current = handle;
            }
        }

        private void finish(Context context, ChatMsg chatMsg, int status) {
            chatMsg.setDownloadStatus(status);
            try {
                // A database error is only printed; the broadcast below still goes out with the
                // new status.
                ChatMsgDaoImp.getInstance(context).updateChatMsg(chatMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<ChatMsg> changed = new ArrayList<ChatMsg>();
            changed.add(chatMsg);
            AppUtils.updateChatMsgs(null, null, changed, false, context);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloader.setDownloading(this, true);
        // START_NOT_STICKY means the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
