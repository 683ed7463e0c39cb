package com.alverio.school.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.File.response.FileOperateResult;
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity.FileBean;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity.ImageViewBean;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The files and pictures picked for a work circle post or for sending: which ones are picked
 * (cloud files keyed id + FileBean.CLOUD_TYPE, local files id + FileBean.LOCAL_TYPE), and the
 * uploads of the picked files, whose progress goes to WorklineEditOrSendActivity.handler.
 */
public class FileSelectionUtil {

    /** Whether a real picture (type 0) is among the picture grid's entries. */
    public static boolean hasImages(List<ImageViewBean> imageBeans) {
        if (imageBeans != null) {
            for (ImageViewBean bean : imageBeans) {
                if (bean.getType() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the grid ends with the add button or the placeholder (a negative type). */
    public static boolean hasPlaceholder(List<ImageViewBean> imageBeans) {
        return imageBeans != null && !imageBeans.isEmpty() && imageBeans.get(imageBeans.size() - 1).getType() < 0;
    }

    /** Whether the picked rows already hold this local or cloud file. */
    public static boolean containsFile(LocalFile localFile, CloudFile cloudFile, List<FileBean> fileBeans) {
        String key = localFile != null ? localFile.getId() + FileBean.LOCAL_TYPE : cloudFile.getId() + FileBean.CLOUD_TYPE;
        for (FileBean bean : fileBeans) {
            if (TextUtils.equals(bean.getId(), key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the file is among the picked cloud and local files. With typedKey the key carries
     * the source suffix (e.g. "42CLOUD"); without it the key is the bare id, looked up in both.
     */
    public static boolean containsFileKey(String key, List<CloudFile> cloudFiles, List<LocalFile> localFiles, boolean typedKey) {
        if (cloudFiles != null) {
            for (CloudFile file : cloudFiles) {
                if (TextUtils.equals(key, file.getId() + (typedKey ? FileBean.CLOUD_TYPE : ""))) {
                    return true;
                }
            }
        }
        if (localFiles != null) {
            for (LocalFile file : localFiles) {
                if (TextUtils.equals(key, file.getId() + (typedKey ? FileBean.LOCAL_TYPE : ""))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isFileSelected(String key, List<CloudFile> cloudFiles, List<LocalFile> localFiles, boolean typedKey) {
        return containsFileKey(key, cloudFiles, localFiles, typedKey);
    }

    public static boolean isSelected(String key, List<CloudFile> cloudFiles, List<LocalFile> localFiles, boolean typedKey) {
        return containsFileKey(key, cloudFiles, localFiles, typedKey);
    }

    /** The rows whose upload finished, with the URL the post carries. */
    public static List<FileBean> getUploadedFiles(List<FileBean> fileBeans, Context context) {
        List<FileBean> uploaded = new ArrayList<FileBean>();
        for (FileBean bean : fileBeans) {
            if (TextUtils.equals(bean.getStatus(), context.getString(R.string.upload_success))) {
                uploaded.add(bean);
            }
        }
        return uploaded;
    }

    public static List<FileBean> resolveFileBeans(List<FileBean> fileBeans, Context context) {
        return getUploadedFiles(fileBeans, context);
    }

    public static boolean isUploading(List<FileBean> fileBeans, Context context) {
        return hasStatus(fileBeans, context.getString(R.string.uploading));
    }

    public static boolean hasUploadFailed(List<FileBean> fileBeans, Context context) {
        return hasStatus(fileBeans, context.getString(R.string.upload_fail));
    }

    private static boolean hasStatus(List<FileBean> fileBeans, String status) {
        for (FileBean bean : fileBeans) {
            if (TextUtils.equals(bean.getStatus(), status)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the upload of every row still uploading: a local file goes to the work circle
     * folder, a cloud file is forwarded there on the server.
     */
    public static void uploadFiles(List<FileBean> fileBeans, final Context context) {
        String profileId = MainApplication.currentPerson.getProfileId() + "";
        for (final FileBean bean : fileBeans) {
            if (!TextUtils.equals(bean.getStatus(), context.getString(R.string.uploading))) {
                continue;
            }
            if (bean.getType() == FileBean.LOCAL) {
                FileUploader.upload(GeneralManager.getFileServer2(), bean.getUrl(), FileManager.DirType.workline, profileId, -1,
                        new FileUploader.UploadCallback() {
                            @Override
                            public void onResult(boolean success, String url, int type) {
                                report(context, bean, success, url);
                            }
                        });
            } else {
                new FileManager().transmitFile(profileId, bean.getCategory(), FileManager.DirType.workline,
                        GeneralManager.getFileServer2(), bean.getName(), bean.getFileId(), new FileManager.OperationCallback() {
                            @Override
                            public void onResult(boolean success, String msg, FileResult data) {
                                report(context, bean, success, success ? ((FileOperateResult) data).getUrl() : null);
                            }
                        });
            }
        }
    }

    private static void report(Context context, FileBean bean, boolean success, String url) {
        if (WorklineEditOrSendActivity.handler == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("taskId", bean.getTaskId());
        bundle.putString("status", context.getString(success ? R.string.upload_success : R.string.upload_fail));
        bundle.putInt("progress", success ? 100 : 0);
        bundle.putString("url", success ? url : bean.getUrl());
        Message message = Message.obtain(WorklineEditOrSendActivity.handler, WorklineEditOrSendActivity.REFRESH_FILE_PROGRESS);
        message.setData(bundle);
        message.sendToTarget();
    }
}
