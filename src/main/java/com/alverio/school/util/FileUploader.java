/*
 * Sends a local file to the file server through FileManager, and fetches a file from a URL into a
 * local path. Each ends in one callback that carries back the caller's type value unchanged. An
 * upload picks FileManager's public or private call from the category. Its TransferListener
 * reposts success and failure to the asking thread's Handler. Downloads share one static
 * AsyncHttpClient. The other static helpers map directory types to categories, build a download
 * URL and guess a MIME type.
 */
package com.alverio.school.util;

import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.protocol.File.response.FileUploadResult;
import com.alverio.school.protocol.File.transfer.FileTaskInfo;
import com.alverio.school.protocol.File.transfer.TransferListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;

import org.apache.http.Header;

import java.io.File;

/**
 * Uploads a local file to the account's file server (through FileManager, which signs the
 * request) and downloads a file by its URL, reporting each as one callback.
 */
public class FileUploader {
    /**
     * Every download shares this client, so a setting made on it, such as the redirect flag, stays
     * for later requests.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /** success, then the stored file's URL (or the failure message), then the caller's type. */
    public interface UploadCallback {
        void onResult(boolean success, String url, int type);
    }

    /** success, then the local path of the downloaded file, then the caller's type. */
    public interface DownloadCallback {
        void onResult(boolean success, String path, int type);
    }

    /** A private upload (FileManager.Category.pri). */
    public static void upload(String fileServer, String path, FileManager.DirType dirType, String profileId,
                              int type, UploadCallback callback) {
        upload(fileServer, path, dirType, FileManager.Category.pri.toString(), profileId, type, callback);
    }

    /** path is a file path or a file:// URI; category is "pri" or "pub". */
    public static void upload(String fileServer, String path, FileManager.DirType dirType, String category,
                              String profileId, final int type, final UploadCallback callback) {
        File file = new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
        // calls back on the looper of the thread that asks (GeneralManager's log upload loops its own and quits it)
        final Handler caller = new Handler();
        TransferListener listener = new TransferListener() {
            // Progress, start and finish are ignored; the caller hears only the final success or
            // failure.
            @Override
            public void onProgress(FileTaskInfo task, int bytesWritten, int totalSize) {
            }

            @Override
            public void onStart(FileTaskInfo task) {
            }

            @Override
            public void onFinish(FileTaskInfo task) {
            }

            @Override
            public void onSuccess(int statusCode, FileTaskInfo task, final FileResult fileResult) {
                caller.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the stored file's URL is passed on; the cast relies on FileManager
                        // handing this listener an upload result.
                        callback.onResult(true, ((FileUploadResult) fileResult).getUrl(), type);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, final String message, FileTaskInfo task, File file) {
                caller.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the message takes the url slot, and the status code and file
                        // are dropped.
                        callback.onResult(false, message, type);
                    }
                });
            }
        };
        FileManager fileManager = new FileManager();
        // Path plus the current milliseconds keeps the id distinct between repeated uploads of one
        // file, e.g. /sdcard/a.jpg at 1000 gives "upload/sdcard/a.jpg1000".
        String taskId = "upload" + file.getPath() + System.currentTimeMillis();
        // The public call is made only when fromString maps the category to pub; otherwise the
        // private branch runs. The server-side name is the file's last path segment.
        if (FileManager.Category.pub == FileManager.Category.fromString(category)) {
            fileManager.uploadPublic(profileId, taskId, dirType, fileServer, file, file.getName(), listener);
        } else {
            fileManager.uploadPrivate(profileId, taskId, dirType, fileServer, file, file.getName(), listener);
        }
    }

    /**
     * uploadFile, uploadFileToServer and uploadLogFile only forward their arguments to upload.
     */
    public static void uploadFile(String fileServer, String path, FileManager.DirType dirType, String profileId,
                                  int type, UploadCallback callback) {
        upload(fileServer, path, dirType, profileId, type, callback);
    }

    public static void uploadFile(String fileServer, String path, FileManager.DirType dirType, String category,
                                  String profileId, int type, UploadCallback callback) {
        upload(fileServer, path, dirType, category, profileId, type, callback);
    }

    public static void uploadFileToServer(String fileServer, String path, FileManager.DirType dirType, String category,
                                          String profileId, int type, UploadCallback callback) {
        upload(fileServer, path, dirType, category, profileId, type, callback);
    }

    public static void uploadLogFile(String fileServer, String path, FileManager.DirType dirType, String profileId,
                                     int type, UploadCallback callback) {
        upload(fileServer, path, dirType, profileId, type, callback);
    }

    public static void download(String url, final String filePath, final int type, final DownloadCallback callback) {
        File file = new File(filePath);
        // The missing parent folders are made so the handler can write the file. A bare name such
        // as "a.jpg" has no parent, so this step is skipped.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Lets the request follow redirects from the given URL to the file's real location.
        client.setEnableRedirects(true);
        client.get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                // Success reports the absolute path of the written file.
                callback.onResult(true, response.getAbsolutePath(), type);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Failure reports filePath exactly as it was given, which may be relative.
                callback.onResult(false, filePath, type);
            }
        });
    }

    public static void downloadFile(String url, String filePath, int type, DownloadCallback callback) {
        download(url, filePath, type, callback);
    }

    /** Org folders are shared (pub); the others belong to the user (pri). */
    public static FileManager.Category getCategory(FileManager.DirType dirType) {
        if (dirType == FileManager.DirType.orgFile || dirType == FileManager.DirType.orgOfficeFile
                || dirType == FileManager.DirType.orgOther) {
            return FileManager.Category.pub;
        }
        return FileManager.Category.pri;
    }

    /** The file server URL that downloads this cloud file. */
    public static String getFileUrl(CloudFile cloudFile, FileManager.Category category, FileManager.DirType dirType) {
        // The file id is URI-encoded, so an id "a b" is sent as fileId=a%20b.
        return com.alverio.school.protocol.origin.imp.GeneralManager.getFileServer2() + "/" + FileManager.Action.download
                + "?fileId=" + Uri.encode(cloudFile.getFileId());
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        // The extension is what follows the last dot, lowercased: "Photo.JPG" gives "jpg", while
        // "README" or a name ending in a dot gives "".
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }
}
