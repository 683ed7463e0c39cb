/*
 * Wraps the file server's operations: upload, download, list, delete, move, transmit and search.
 * Each operation reads MainApplication.currentPerson to build a jid of the form
 * profileId@serviceName and asks ServerRequests.getValidCode2 for a valid code for that jid with
 * "/android" appended. Only inside that asynchronous callback does it build RequestParams with
 * jid, sign, code and its own fields. Uploads and downloads go to TransferManager and report
 * through a TransferListener. The others are sent directly with a new AsyncHttpClient to baseUrl +
 * "/" + action + "?" and report through an OperationCallback via FileResponseHandler.
 */
package com.alverio.school.protocol.File;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.alverio.school.MainApplication;
import com.alverio.school.protocol.File.digest.Md5Utils;
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.protocol.File.transfer.FileTaskInfo;
import com.alverio.school.protocol.File.transfer.TransferListener;
import com.alverio.school.protocol.File.transfer.TransferManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.account.ValidCodeEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * 文件协议接口封装，每次请求前先获取校验码。
 */

public class FileManager {

    /**
     * 集中处理过程承载方法，请求校验码后再上传
     *
     * @param profileId   用户ID
     * @param taskId      任务ID
     * @param category    文件分类
     * @param dirType     文件类别
     * @param baseUrl     地址基准地址
     * @param orgId       组织ID
     * @param srcFile     该文件
     * @param fileName    上传文件名
     * @param listener    回调
     */
    private void uploadWithValidCode(final String profileId, final String taskId, final Category category,
                                     final DirType dirType, final String baseUrl,
                                     final String orgId, final File srcFile,
                                     final String fileName, final TransferListener listener) {
        //参数为空时回调失败
        if (TextUtils.isEmpty(profileId) || TextUtils.isEmpty(baseUrl)
                || srcFile == null || !srcFile.exists()
                || dirType == null || category == null) {
            // This check also covers category, which the public wrappers fix themselves. A failure
            // is reported only when a listener exists, with a FileTaskInfo that uses empty strings
            // in place of a missing taskId or baseUrl.
            if (listener != null) {
                FileTaskInfo info = new FileTaskInfo();
                info.setTaskId(TextUtils.isEmpty(taskId) ? "" : taskId);
                info.setUrl(TextUtils.isEmpty(baseUrl) ? "" : baseUrl);
                info.setFilePath(srcFile == null ? null : srcFile.getPath());
                info.setType(1);
                info.setFileName(fileName);
                listener.onFailure(-1, "params can't be null or empty", info, srcFile);
            }
            return;
        }

        // From here on a null listener is still tolerated; failures are reported only when a
        // listener is given.
        if (MainApplication.currentPerson == null) {
            if (listener != null) {
                listener.onFailure(-1, "person is null", null, null);
            }
            return;
        }
        // The jid uses the logged-in person's profileId, not the profileId argument. For example,
        // profileId 42 and service name "svc" give "42@svc", and the valid code is requested for
        // "42@svc/android".
        final String jid = MainApplication.currentPerson.getProfileId() + "@" + GeneralManager.getServiceName();
        //请求校验码
        ServerRequests.getValidCode2(jid + "/android", new ServerRequests.ValidCodeCallback() {
            @Override
            public void onValidCode(boolean result, ValidCodeEntity data) {
                if (!result || data == null){
                    if (listener != null) {
                        listener.onFailure(-1, "get valid code fail", null, null);
                    }
                    return;
                }

                String index = Action.upload.toString();
                // Parameters travel in RequestParams, so the URL ends at "?"; for an upload the
                // path segment is "upload".
                String fileUrl = baseUrl + "/" + index + "?";
                FileTaskInfo info = new FileTaskInfo();
                info.setTaskId(taskId);
                info.setUrl(fileUrl);
                info.setFilePath(srcFile.getPath());
                info.setType(1);
                info.setFileName(fileName);

                // Here the sign is taken from the valid-code answer; deleteFile instead computes
                // its own.
                String sign = data.getSign();

                RequestParams requestParams = new RequestParams();
                try {
                    // orgId is added only for orgFile, orgOfficeFile and orgOther.
                    if (dirType == DirType.orgFile || dirType == DirType.orgOfficeFile || dirType == DirType.orgOther)
                        requestParams.put("orgId", orgId);
                    requestParams.put("jid", jid);
                    requestParams.put("sign", sign);
                    requestParams.put("code", data.getValidCode());
                    requestParams.put("category", category.toString());
                    requestParams.put("type", dirType.toString());
                    requestParams.put("fileName", fileName);
                    // The profileId argument is sent under "profileId", while jid comes from the
                    // current person.
                    requestParams.put("profileId", profileId.toString());
                    // Adding the File can throw FileNotFoundException. The exists check at entry
                    // ran before the asynchronous wait, so the file can vanish in between; that
                    // case is reported as "file can't be found".
                    requestParams.put("file", srcFile);
                } catch (FileNotFoundException e) {
                    if (listener != null) {
                        listener.onFailure(-1, "file can't be found", null, null);
                    }
                    return;
                }
                info.setRequestParams(requestParams);
                // The prepared FileTaskInfo, with URL, path, type 1, file name and parameters,
                // goes to the TransferManager singleton, which carries out the transfer and
                // reports to the listener.
                TransferManager.getInstance().startUpload(info, listener);
            }
        });
    }

    /**
     * 上传单聊(私有)文件
     *
     * @param profileId        用户id
     * @param taskId           任务id
     * @param dirType          文件类别
     * @param baseUrl          地址基准地址
     * @param srcFile          该文件
     * @param fileName         上传文件名
     * @param listener         回调
     */
    public void uploadPrivate(String profileId, String taskId, DirType dirType,
                              String baseUrl, File srcFile,String fileName, TransferListener listener) {
        //参数为空时回调失败
        if (TextUtils.isEmpty(profileId) || TextUtils.isEmpty(baseUrl)
                || srcFile == null || !srcFile.exists()
                || dirType == null) {
            // The same pre-check as in uploadWithValidCode except for category, which this method
            // sets itself. The failure info built here has no file name.
            FileTaskInfo info = new FileTaskInfo();
            info.setTaskId(TextUtils.isEmpty(taskId) ? "" : taskId);
            info.setUrl(TextUtils.isEmpty(baseUrl) ? "" : baseUrl);
            info.setFilePath(srcFile == null ? null : srcFile.getPath());
            info.setType(1);

            if (listener != null) {
                listener.onFailure(-1, "params can't be null or empty", info, srcFile);
            }
            return;
        }

        // Private uploads always use Category.pri and a null orgId.
        uploadWithValidCode(profileId, taskId, Category.pri, dirType, baseUrl, null, srcFile, fileName, listener);
    }

    /**
     * 上传群聊(公有)文件
     *
     * @param profileId        用户id
     * @param taskId           任务id
     * @param dirType          文件类别
     * @param baseUrl          地址基准地址
     * @param srcFile          该文件
     * @param fileName         上传文件名
     * @param listener         回调
     */
    public void uploadPublic(String profileId, String taskId, DirType dirType,
                             String baseUrl, File srcFile,String fileName, TransferListener listener) {
        //参数为空时回调失败
        if (TextUtils.isEmpty(profileId) || TextUtils.isEmpty(baseUrl)
                || srcFile == null || !srcFile.exists()
                || dirType == null) {
            FileTaskInfo info = new FileTaskInfo();
            info.setTaskId(TextUtils.isEmpty(taskId) ? "" : taskId);
            info.setUrl(TextUtils.isEmpty(baseUrl) ? "" : baseUrl);
            info.setFilePath(srcFile == null ? null : srcFile.getPath());
            info.setType(1);

            if (listener != null) {
                listener.onFailure(-1, "params can't be null or empty", info, srcFile);
            }
            return;
        }

        // Public uploads always use Category.pub and a null orgId; otherwise this path is the same
        // as uploadPrivate.
        uploadWithValidCode(profileId, taskId, Category.pub, dirType, baseUrl, null, srcFile, fileName, listener);
    }

    /**
     * 下载文件
     *
     * @param profileId  用户id
     * @param task       文件task(必须)，包含url/filePath
     * @param file       下载到本地地址
     * @param listener   回调
     */
    public void download(String profileId, FileTaskInfo task, File file, CloudFile cloudFile, FileManager.Category category, FileManager.DirType dirType,
                         final TransferListener listener) {
        // task must be non-null, since its URL is read here. file is checked only for null, not
        // existence, because it is the local destination; this method uses it only in this failure
        // report.
        if (TextUtils.isEmpty(profileId) || TextUtils.isEmpty(task.getUrl())
                || dirType == null || category == null ||
                file == null) {
            if (listener != null) {
                listener.onFailure(-1, "params can't be null or empty", task, file);
            }
            return;
        }
        if (MainApplication.currentPerson == null) {
            listener.onFailure(-1, "person is null", null, null);
            return;
        }
        final String jid = MainApplication.currentPerson.getProfileId() + "@" + GeneralManager.getServiceName();
        // This is the same valid-code step as for uploads. On success the parameters are attached
        // to the caller's task rather than to a new FileTaskInfo, and the task's URL is used as
        // given.
        ServerRequests.getValidCode2(jid + "/android", new ServerRequests.ValidCodeCallback() {
            @Override
            public void onValidCode(boolean result, ValidCodeEntity data) {
                if (!result || data == null){
                    listener.onFailure(-1, "get valid code fail", null, null);
                    return;
                }
                String sign = data.getSign();
                RequestParams requestParams = new RequestParams();
                // orgId comes from cloudFile whenever it has one, regardless of dirType; cloudFile
                // must be non-null.
                if (cloudFile.getOrgId() != null)
                    requestParams.put("orgId", cloudFile.getOrgId());

                requestParams.put("jid", jid);
                requestParams.put("sign", sign);
                requestParams.put("code", data.getValidCode());
                requestParams.put("category", category.toString());
                requestParams.put("type", dirType.toString());
                requestParams.put("fileName", cloudFile.getFileName());
                requestParams.put("fileId", cloudFile.getFileId());
                // The task's file name is replaced by the cloud file's name before the transfer
                // starts.
                task.setFileName(cloudFile.getFileName());
                task.setRequestParams(requestParams);
                TransferManager.getInstance().startDownload(task, listener);
            }
        });
    }

    /**
     * 开始传输
     *
     * @param task         文件task(必须)，包含url/filePath
     * @param srcFile      下载到本地地址
     * @param listener     回调
     */
    public void startTransfer(FileTaskInfo task, File srcFile, TransferListener listener) {
        // No valid code is requested and no parameters are added; the task goes to startDownload
        // as supplied.
        if (TextUtils.isEmpty(task.getUrl()) && listener != null) {
            listener.onFailure(-1, "fileUrl is empty", task, srcFile);
            return;
        }

        TransferManager.getInstance().startDownload(task, listener);
    }

    /**
     * 查询文件列表
     *
     * @param orgId               组织ID
     * @param category            类别
     * @param dirType             文件夹类型
     * @param baseUrl             地址基准地址
     * @param updateTime          最后更新时间
     * @param operCallback           回调
     */
    public void listFiles(final String orgId, final Category category, final DirType dirType,
                          final String baseUrl, final String updateTime, final OperationCallback operCallback) {
        // In this and the following operations, every failure path calls operCallback, so it must
        // be non-null. Failure messages start with the operation name and carry null data.
        if (MainApplication.currentPerson == null) {
            operCallback.onResult(false, "list file failed, person is null", null);
            return;
        }
        final String jid = MainApplication.currentPerson.getProfileId() + "@" + GeneralManager.getServiceName();
        //请求校验码
        ServerRequests.getValidCode2(jid + "/android", new ServerRequests.ValidCodeCallback() {
            @Override
            public void onValidCode(boolean result, ValidCodeEntity data) {
                if (!result || data == null){
                    operCallback.onResult(false, "list file failed, get valid code fail", null);
                    return;
                }

                String sign = data.getSign();
                String index = Action.list.toString();
                String fileUrl = baseUrl + "/" + index + "?";
                // A new client is made for each request, with the library's default timeout; only
                // deleteFile sets its own.
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams requestParams = new RequestParams();
                // The same organization rule as for uploads: orgId is sent only for the three org
                // dir types.
                if (dirType == DirType.orgFile || dirType == DirType.orgOfficeFile || dirType == DirType.orgOther)
                    requestParams.put("orgId", orgId);

                requestParams.put("jid", jid);
                requestParams.put("sign", sign);
                requestParams.put("code", data.getValidCode());
                requestParams.put("category", category.toString());
                requestParams.put("type", dirType.toString());
                // updateTime is passed through as the caller's string, without parsing.
                requestParams.put("updateTime", updateTime);

                // list and search use GET, while delete, move and transmit use POST.
                // FileResponseHandler receives the action together with the callback.
                client.get(fileUrl, requestParams,  new FileResponseHandler(Action.list, operCallback));//结果回调
            }
        });
    }

    /**
     * 删除指定文件
     *
     * @param userProfileId         用户ID
     * @param category              类别
     * @param dirType               文件夹类型
     * @param baseUrl               地址基准地址
     * @param fileName              文件名称
     * @param fileId                附件ID
     * @param operCallback             回调
     */
    public void deleteFile(final String userProfileId, final Category category, final DirType dirType,
                           final String baseUrl, final String fileName, final String fileId, final OperationCallback operCallback) {
        if (MainApplication.currentPerson == null) {
            operCallback.onResult(false, "delete file failed, person is null", null);
            return;
        }
        final String jid = MainApplication.currentPerson.getProfileId() + "@" + GeneralManager.getServiceName();
        //请求校验码
        ServerRequests.getValidCode2(jid + "/android", new ServerRequests.ValidCodeCallback() {
            @Override
            public void onValidCode(boolean result, ValidCodeEntity data) {
                if (!result || data == null){
                    operCallback.onResult(false, "delete file failed, get valid code fail", null);
                    return;
                }

                // Unlike the other operations, the sign is computed locally. It is the digest from
                // Md5Utils.stringMd5 of the token followed by the valid code; for example, token
                // "t" and code "c" hash the string "tc".
                String sign = Md5Utils.stringMd5(GeneralManager.getToken() + data.getValidCode());
                String index = Action.delete.toString();
                String fileUrl = baseUrl + "/" + index + "?";
                AsyncHttpClient client = new AsyncHttpClient();
                // 20 * 1000 ms gives a 20-second timeout for this request only.
                client.setTimeout(20 * 1000);
                RequestParams requestParams = new RequestParams();

                // No orgId is sent for deletes, whatever the dirType.
                requestParams.put("jid", jid);
                requestParams.put("sign", sign);
                requestParams.put("code", data.getValidCode());
                requestParams.put("category", category.toString());
                requestParams.put("type", dirType.toString());
                requestParams.put("fileName", fileName);
                requestParams.put("fileId", fileId);

                client.post(fileUrl, requestParams, new FileResponseHandler(Action.delete, operCallback));//结果回调
            }
        });
    }

    /**
     * 移动文件或文件夹 到指定路径下
     *
     * @param userProfileId            用户ID
     * @param srcCategory              原类别
     * @param srcDirType               原文件夹类型
     * @param tagCategory              目标类别
     * @param tagDirType               目标文件夹类型
     * @param baseUrl                  地址基准地址
     * @param srcFileName              原文件名
     * @param srcFileId                原文件ID
     * @param operCallback                回调
     */
    public void moveFile(final String userProfileId, final Category srcCategory, final DirType srcDirType,
                         final Category tagCategory, final DirType tagDirType, final String baseUrl,
                         final String srcFileName, final String srcFileId, final OperationCallback operCallback) {
        if (MainApplication.currentPerson == null) {
            operCallback.onResult(false, "move file failed, person is null", null);
            return;
        }
        final String jid = MainApplication.currentPerson.getProfileId() + "@" + GeneralManager.getServiceName();
        //请求校验码
        ServerRequests.getValidCode2(jid + "/android", new ServerRequests.ValidCodeCallback() {
            @Override
            public void onValidCode(boolean result, ValidCodeEntity data) {
                if (!result || data == null){
                    operCallback.onResult(false, "move file failed, get valid code fail", null);
                    return;
                }

                String sign = data.getSign();
                String index = Action.move.toString();
                String fileUrl = baseUrl + "/" + index + "?";
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams requestParams = new RequestParams();

                // A move names both the source and the target category and type. For example,
                // moving from pri/doc to pub/doc sends srcCategory "pri", srcType "doc",
                // tagCategory "pub" and tagType "doc".
                requestParams.put("jid", jid);
                requestParams.put("sign", sign);
                requestParams.put("code", data.getValidCode());
                requestParams.put("srcCategory", srcCategory.toString());
                requestParams.put("srcType", srcDirType.toString());
                requestParams.put("tagCategory", tagCategory.toString());
                requestParams.put("tagType", tagDirType.toString());
                requestParams.put("srcFileId", srcFileId);
                requestParams.put("srcFileName", srcFileName);

                client.post(fileUrl, requestParams,  new FileResponseHandler(Action.move, operCallback));//结果回调
            }
        });
    }

    /**
     * 文件转发(仅转发关系)
     *
     * @param userProfileId         用户ID
     * @param category              类别
     * @param dirType               文件夹类型
     * @param baseUrl               地址基准地址
     * @param fileName              文件名称(旧的文件名称)
     * @param fileId                文件ID(旧的文件ID)
     * @param operCallback             回调
     */
    public void transmitFile(final String userProfileId, final Category category, final DirType dirType,
                             final String baseUrl, final String fileName, final String fileId, final OperationCallback operCallback) {
        if (MainApplication.currentPerson == null) {
            operCallback.onResult(false, "transmit file failed, person is null", null);
            return;
        }
        final String jid = MainApplication.currentPerson.getProfileId() + "@" + GeneralManager.getServiceName();
        //请求校验码
        ServerRequests.getValidCode2(jid + "/android", new ServerRequests.ValidCodeCallback() {
            @Override
            public void onValidCode(boolean result, ValidCodeEntity data) {
                if (!result || data == null){
                    operCallback.onResult(false, "transmit file failed, get valid code fail", null);
                    return;
                }

                String sign = data.getSign();
                String index = Action.transmit.toString();
                String fileUrl = baseUrl + "/" + index + "?";
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams requestParams = new RequestParams();

                // The same fields as delete, but the sign comes from the valid-code answer and the
                // default timeout applies.
                requestParams.put("jid", jid);
                requestParams.put("sign", sign);
                requestParams.put("code", data.getValidCode());
                requestParams.put("category", category.toString());
                requestParams.put("type", dirType.toString());
                requestParams.put("fileName", fileName);
                requestParams.put("fileId", fileId);

                client.post(fileUrl, requestParams, new FileResponseHandler(Action.transmit, operCallback));//结果回调
            }
        });
    }

    /**
     * 查询指定文件
     *
     * @param orgId             组织ID
     * @param category          类别
     * @param dirType           文件夹类型
     * @param baseUrl           地址基准地址
     * @param searchChars       查询参数
     * @param operCallback         回调
     */
    public void searchFiles( final String orgId, final Category category, final DirType dirType,
                             final String baseUrl, final String searchChars, final OperationCallback operCallback) {
        if (MainApplication.currentPerson == null) {
            operCallback.onResult(false, "search file failed, person is null", null);
            return;
        }
        final String jid = MainApplication.currentPerson.getProfileId() + "@" + GeneralManager.getServiceName();
        //请求校验码
        ServerRequests.getValidCode2(jid + "/android", new ServerRequests.ValidCodeCallback() {
            @Override
            public void onValidCode(boolean result, ValidCodeEntity data) {
                if (!result || data == null){
                    operCallback.onResult(false, "search file failed, get valid code fail", null);
                    return;
                }

                String sign = data.getSign();
                String index = Action.search.toString();
                String fileUrl = baseUrl + "/" + index + "?";
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams requestParams = new RequestParams();
                // The org rule again: orgId is sent only for the three organization dir types.
                if (dirType == DirType.orgFile || dirType == DirType.orgOfficeFile || dirType == DirType.orgOther)
                    requestParams.put("orgId", orgId);

                requestParams.put("jid", jid);
                requestParams.put("sign", sign);
                requestParams.put("code", data.getValidCode());
                requestParams.put("category", category.toString());
                requestParams.put("type", dirType.toString());
                // searchChars is sent as given, with no trimming or encoding here beyond what
                // RequestParams does.
                requestParams.put("searchChars", searchChars);
                client.get(fileUrl, requestParams, new FileResponseHandler(Action.search, operCallback));//结果回调
            }
        });
    }

    /**
     * Local and valid-code failures arrive as result false with a message and null data.
     */
    public interface OperationCallback {
        void onResult(boolean result, String msg, FileResult data);
    }

    //文件夹类型
    public enum DirType {
        /**
         * Constant names are sent verbatim as the "type" parameter; for example, orgFile is sent
         * as "orgFile".
         */
        doc, pic, other, imp, orgFile, orgOfficeFile, orgOther, im, workline, avatar, mucAvatar;

        public static DirType fromString(String str) {
            // Case-sensitive, unlike the other fromString methods: "orgFile" parses, but "orgfile"
            // throws IllegalArgumentException.
            return valueOf(str);
        }
    }

    //文件夹类别
    public enum Category {
        pri, pub, sys;

        public static Category fromString(String str) {
            // Lowercases with Locale.US so that "PRI" maps to pri whatever the device locale;
            // unknown names throw IllegalArgumentException.
            return valueOf(str.toLowerCase(Locale.US));
        }
    }

    //访问类型
    public enum Action {
        /**
         * Action names become the URL path segment; for example, search gives baseUrl +
         * "/search?".
         */
        list, upload, download, delete, move, transmit, share, search;

        public static Action fromString(String str) {
            // Same lowercase parsing as Category.fromString, so "UPLOAD" maps to upload.
            return valueOf(str.toLowerCase(Locale.US));
        }
    }

    //任务类型
    public enum TaskType {
        im, workline, filemanage;

        public static TaskType fromString(String str) {
            // Same lowercase parsing as Category.fromString; unknown names throw
            // IllegalArgumentException.
            return valueOf(str.toLowerCase(Locale.US));
        }
    }
}
