/*
 * Uploads local files to object storage and registers each with the app server, and uploads videos
 * through the VOD SDK. The one shared instance caches a bucket token and an OSS client that all
 * image uploads reuse. uploadFile first makes sure the client exists via initOssClient, then
 * requests a fresh token naming the bucket and object key, puts the file synchronously, and calls
 * addCloudFile to get a server-side id. A failed put clears both cached values so the next upload
 * rebuilds them. uploadFiles runs one uploadFile per path and merges the results into a map, and
 * uploadVideo fetches VOD credentials, uploads, then queries the stored video's info.
 */
package com.alverio.school.util;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.vod.upload.ResumableVODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;
import com.alverio.school.MainApplication;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.request.AddCloudFileReq;
import com.torvodex.common.httpmodule.entity.response.CloudFileIdResp;
import com.torvodex.common.httpmodule.entity.response.PublicBucketToken;
import com.torvodex.common.httpmodule.entity.response.circle.VideoInfo;
import com.torvodex.common.httpmodule.service.RequestService;
import com.torvodex.common.httpmodule.utils.DataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class CloudFileUploader {

    /**
     * Created eagerly and returned by getInstance, so the cached token and client below are shared
     * by every caller.
     */
    private static CloudFileUploader instance = new CloudFileUploader();
    final RequestService requestService = HttpManager.createRequestService();
    Logger logger = Logger.getLogger(CloudFileUploader.class);
    /**
     * Token from which ossClient was built; null before the first fetch and after a failed put,
     * which makes the next upload fetch a new one.
     */
    PublicBucketToken bucketToken;
    /**
     * Built by createOssClient from bucketToken and reset to null together with it.
     */
    private OSS ossClient ;

    public static CloudFileUploader getInstance(){
        return instance;
    }


    /**
     * Each upload is subscribed on the io scheduler so uploads run in parallel, and combineLatest
     * emits a path-to-id map only after every upload has emitted. If any upload fails, the
     * combined stream fails and no map arrives. Duplicate paths are uploaded twice but keep one
     * map entry.
     */
    public Observable<HashMap<String,CloudFileIdResp>> uploadFiles(List<String> filePaths){
        List<Observable<Pair<String,CloudFileIdResp>>> list = new ArrayList<>();
        for (final String filePath : filePaths) {

            Observable<Pair<String, CloudFileIdResp>> fileWithIdObservable = uploadFile(filePath)
                    .map(new Func1<CloudFileIdResp, Pair<String, CloudFileIdResp>>() {
                        @Override
                        public Pair<String, CloudFileIdResp> call(CloudFileIdResp cloudFileIdResp) {
                            // combineLatest passes values without their source, so the path
                            // travels with its id to key the map.
                            return new Pair<String, CloudFileIdResp>(filePath, cloudFileIdResp);
                        }
                    })
                    .subscribeOn(Schedulers.io());

            list.add(fileWithIdObservable);
        }

        // combineLatest over an empty list completes without emitting, so an empty map is emitted
        // directly instead.
        if (list.isEmpty()) {
            return Observable.just(new HashMap<String, CloudFileIdResp>());
        }

        return Observable.combineLatest(list, new FuncN<HashMap<String,CloudFileIdResp>>() {
            @Override
            public HashMap<String, CloudFileIdResp> call(Object... objects) {
                HashMap<String,CloudFileIdResp> filepathWithCloudFileIdMap = new HashMap<>();
                for (Object obj : objects) {
                    // combineLatest hands the values over as Object[], so each one is checked and
                    // cast back to the pair built above.
                    if (obj instanceof Pair){
                        Pair<String,CloudFileIdResp> filepathWithId = (Pair<String,CloudFileIdResp>) obj;
                        filepathWithCloudFileIdMap.put(filepathWithId.first, filepathWithId.second);
                    }
                }

                return filepathWithCloudFileIdMap;
            }
        });

    }

    /**
     * @param filePath 待上传的文件路径
     */
    public Observable<CloudFileIdResp> uploadFile(final String filePath){

        // MainApplication.currentPerson must be set, or this throws NullPointerException before
        // any stream is built.
        String ossDir = MainApplication.currentPerson.getJid()+"/android";

        logger.info("1 开始上传");

        // The numbered log messages mark the stages; stage 3 is logged only when initOssClient has
        // to fetch a new token.
        return fetchBucketToken(ossDir)
                .map(
                        new Func1<PublicBucketToken, Pair<PublicBucketToken, PutObjectResult>>() {
                            @Override
                            public Pair<PublicBucketToken, PutObjectResult> call(PublicBucketToken publicBucketToken) {

                                logger.info("4 进行上传");
                                // The token supplies both the bucket and the object key
                                // (ossFileId), so each upload needs its own freshly fetched token.
                                PutObjectRequest putObjectRequest = new PutObjectRequest(publicBucketToken.getBucket(), publicBucketToken.getOssFileId(), filePath);

                                PutObjectResult putResult = null;
                                try {
                                    // putObject blocks on the subscribing thread. With no client,
                                    // or when the SDK throws, control falls through to return
                                    // null.
                                    if (ossClient != null) {
                                        putResult = ossClient.putObject(putObjectRequest);
                                        Pair<PublicBucketToken, PutObjectResult> pair = new Pair<PublicBucketToken, PutObjectResult>(publicBucketToken, putResult);
                                        return pair;
                                    }
                                } catch (ClientException e) {
                                    e.printStackTrace();
                                } catch (ServiceException e) {
                                    e.printStackTrace();
                                }

                                // RxJava 1 lets null through, and the doOnNext check below turns
                                // it into an error.
                                return null;

                            }
                        })
                .doOnNext(new Action1<Pair<PublicBucketToken, PutObjectResult>>() {
                    @Override
                    public void call(Pair<PublicBucketToken, PutObjectResult> publicBucketTokenPutObjectResultPair) {
                        // Only a non-null result with HTTP status 200 counts as success.
                        if (publicBucketTokenPutObjectResultPair != null && publicBucketTokenPutObjectResultPair.second!=null && publicBucketTokenPutObjectResultPair.second.getStatusCode() == 200){

                        }else {
                            //如果出现异常，则初始化 ossclient
                            ossClient = null;
                            // Clearing both cached values makes the next initOssClient call fetch
                            // a new token and build a new client.
                            bucketToken = null;

                            // Throwing here turns the stream into an error, so addCloudFile is
                            // never called for a failed put.
                            throw new RuntimeException();
                        }
                    }
                })
                .flatMap(new Func1<Pair<PublicBucketToken, PutObjectResult>, Observable<CloudFileIdResp>>() {
                    @Override
                    public Observable<CloudFileIdResp> call(Pair<PublicBucketToken, PutObjectResult> publicBucketTokenPutObjectResultPair) {

                        logger.info("5 上传成功 开始同步到服务器");
                        File file = new File(filePath);

                        PublicBucketToken bucketToken = publicBucketTokenPutObjectResultPair.first;
                        // The request uses the bucket and key from the same token as the put, the
                        // file's name and current length in bytes, and a fixed "image/jpeg" type
                        // whatever the file is.
                        AddCloudFileReq addCloudFileReq = new AddCloudFileReq(bucketToken.getBucket(),"image/jpeg",file.getName(), file.length(), bucketToken.getOssFileId());
                        return requestService.addCloudFile(addCloudFileReq).compose(DataUtils.<CloudFileIdResp>dataTransformer());
                    }
                });

    }

    @NonNull
    private Observable<PublicBucketToken> fetchBucketToken(String ossDir) {
        // initOssClient runs first so ossClient is set before the put; the client it emits is not
        // used here, and a second token is then requested for the upload target.
        return initOssClient().flatMap(new Func1<OSS, Observable<PublicBucketToken>>() {
            @Override
            public Observable<PublicBucketToken> call(OSS oss) {

                return requestService.getPublicBucketToken().compose(DataUtils.<PublicBucketToken>dataTransformer());
            }
        });
    }

    /**
     * 初始化 oss client
     */
    public Observable<OSS> initOssClient() {

        // Subscribed only when the cached token is missing or fails isOk; doOnNext caches the
        // fetched token and rebuilds the client before the filter sees it.
        Observable<PublicBucketToken> c_bucketToken = requestService.getPublicBucketToken().compose(DataUtils.<PublicBucketToken>dataTransformer())
                .doOnNext(new Action1<PublicBucketToken>() {
                    @Override
                    public void call(PublicBucketToken publicBucketToken) {
                        logger.info("3 初始化 aliyun oss");
                        bucketToken = publicBucketToken;
                        ossClient = createOssClient(publicBucketToken);
                    }
                }).subscribeOn(Schedulers.io());


        // concat offers the cached token first and subscribes to the fetch only if the filter
        // rejects it. Example: on the first call bucketToken is null, so the fetched token is
        // cached and emitted if isOk, and later calls with an ok cached token skip the network. If
        // the fetched token is not ok, first finds no match and errors with
        // NoSuchElementException.
        return Observable.concat(Observable.just(bucketToken), c_bucketToken)
                .first(new Func1<PublicBucketToken, Boolean>() {
                    @Override
                    public Boolean call(PublicBucketToken publicBucketToken) {
                        if (publicBucketToken != null && publicBucketToken.isOk()){
                            return true;
                        }else {
                            return false;
                        }
                    }
                })
                .map(new Func1<PublicBucketToken, OSS>() {
                    @Override
                    public OSS call(PublicBucketToken publicBucketToken) {
                        // Emits the shared field, which holds whatever createOssClient last built.
                        return ossClient;
                    }
                });
    }

    /**
     *
     * @param filePath  文件路径
     */
    public void uploadFileAsync(final String filePath, final Action1<CloudFileIdResp> callback, final Action1<Throwable> onError) {
        // Runs the upload on an io thread and delivers the id or the error on the Android main
        // thread; the subscription is not returned, so the caller cannot cancel it.
        uploadFile(filePath).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CloudFileIdResp>() {
            @Override
            public void call(CloudFileIdResp cloudFileIdResp) {
                callback.call(cloudFileIdResp);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError.call(throwable);
            }
        });
    }

    /**
     * alibaba vod
     * @return 视频信息
     */


    public Observable<VideoInfo> uploadVideo(final String filePath) {
        final String ossDir = MainApplication.currentPerson.getJid()+"/android";

        // Turns the callback-based VOD upload into an Observable that emits one result and
        // completes, or errors.
        return Observable.create(new Action1<Emitter<VodUploadResult>>() {
            @Override
            public void call(final Emitter<VodUploadResult> emitter) {
                HttpManager.createCircleService().getUploadVodSTSJson().compose(RxSchedulers.<PublicBucketToken>transformer()).subscribe(new Action1<PublicBucketToken>() {
                    @Override
                    public void call(PublicBucketToken publicBucketToken) {
                        // A new VOD client is made per call; the file is queued with addFile
                        // before init and start.
                        VODUploadClientImpl vodClient = new VODUploadClientImpl(MainApplication.getContext());
                        VodInfo vodInfo = new VodInfo();
                        vodInfo.setTitle(new File(filePath).getName());
                        vodInfo.setDesc("");
                        vodClient.addFile(filePath, vodInfo);
                        vodClient.init(
                                publicBucketToken.getAccessKeyId(),//accessKeyId
                                publicBucketToken.getAccessKeySecret(),//accessKeySecret
                                publicBucketToken.getSecurityToken(),//stsToken
                                publicBucketToken.getExpiration(), //临时凭证过期时间
                                new ResumableVODUploadCallback() {
                                    @Override
                                    public void onUploadFinished(UploadFileInfo info, VodUploadResult result) {
                                        super.onUploadFinished(info, result);
                                        logger.info("上传成功 - info:" + info + " result :" + result);
                                        // The emitted result's video id drives the info lookup
                                        // below.
                                        emitter.onNext(result);
                                        emitter.onCompleted();
                                    }

                                    @Override
                                    public void onUploadFailed(UploadFileInfo info, String code, String message) {
                                        super.onUploadFailed(info, code, message);
                                        logger.info("上传失败 - " + info + " code- " + code + " msg- " + message);
                                        // SDK failures surface as the app's ServiceException
                                        // carrying the SDK's code and message.
                                        emitter.onError(new com.torvodex.common.httpmodule.utils.ServiceException(code,message));
                                    }
                                });
                        vodClient.start();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // If fetching credentials fails, the stream ends before any upload starts.
                        emitter.onError(throwable);
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE).flatMap(new Func1<VodUploadResult, Observable<VideoInfo>>() {
            @Override
            public Observable<VideoInfo> call(VodUploadResult vodUploadResult) {
                // The video id from the upload fetches the stored video's info, which becomes the
                // final emitted value.
                String videoid = vodUploadResult.getVideoid();
                return HttpManager.createCircleService().getMezzanineInfo(videoid).compose(RxSchedulers.<VideoInfo>transformer());
            }
        });


    }


    /**
     * Credentials are the token's access key id, secret and security token, and the endpoint also
     * comes from the token.
     */
    private OSSClient createOssClient(PublicBucketToken info) {
        String endpoint = info.getEndpoint();

        final OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(info.getAccessKeyId(), info.getAccessKeySecret(), info.getSecurityToken());

        ClientConfiguration conf = new ClientConfiguration();
        // 15 000 ms each for connection and socket timeouts, at most 5 concurrent requests, and up
        // to 2 retries on error.
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2);
        // Turns on SDK logging each time a client is built.
        OSSLog.enableLog();

        return new OSSClient(MainApplication.getContext(),endpoint,credentialProvider,conf);
    }

}
