package com.torvodex.common.httpmodule.service;

import com.torvodex.common.httpmodule.entity.request.dbp.GetCallVideoRequest;
import com.torvodex.common.httpmodule.entity.request.dbp.GetLiveListByIdRequest;
import com.torvodex.common.httpmodule.entity.request.dbp.GetLiveListRequest;
import com.torvodex.common.httpmodule.entity.request.dbp.GetLiveMoosNamesRequest;
import com.torvodex.common.httpmodule.entity.request.dbp.GetTryLiveStartRequest;
import com.torvodex.common.httpmodule.entity.response.dbp.GetCallVideoResp;
import com.torvodex.common.httpmodule.entity.response.dbp.GetCloseSpotsVideoResp;
import com.torvodex.common.httpmodule.entity.response.dbp.GetLiveInfoResp;
import com.torvodex.common.httpmodule.entity.response.dbp.GetLiveListResp;
import com.torvodex.common.httpmodule.entity.response.dbp.GetMoosNameListResp;
import com.torvodex.common.httpmodule.entity.response.dbp.GetTryLiveStartResp;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 实现预约直播的Service
 */
public interface GetLiveService {
    /**
     * 实现操作播放直播
     *
     * @param callVideoRequest
     * @return
     */
    @POST("/Moos/exsubject/playInsertVideo.do")
    Observable<GetCallVideoResp> getCallWaitingVideo(@Body GetCallVideoRequest callVideoRequest);

    /**
     * 实现直播暂停操作
     *
     * @param getCallVideoRequest
     * @return
     */
    @POST("/Moos/exsubject/endPlayInsertVideo.do")
    Observable<GetCloseSpotsVideoResp> getCloseSpotsVideo(@Body GetCallVideoRequest getCallVideoRequest);

    /**
     * 实现查看Live是否回放
     *
     * @param getTryLiveStartRequest
     * @return
     */
    @POST("/Moos/exsubject/tryLiveEnd.do")
    Observable<GetTryLiveStartResp> getLiveEnd(@Body GetTryLiveStartRequest getTryLiveStartRequest);

    /**
     * 根据SubjectID获取具体的LiveInfo信息
     *
     * @param getLiveListByIdRequest
     * @return
     */
    @POST("/Moos/exsubject/getSubjectBySubjectId.do")
    Observable<GetLiveInfoResp> getLiveInfoBySubjectId(@Body GetLiveListByIdRequest getLiveListByIdRequest);

    /**
     * 获取预约直播的列表
     *
     * @param getLiveListRequest
     * @return
     */
    @POST("/Moos/exsubject/getSubejctPageForDirector.do")
    Observable<GetLiveListResp> getLiveList(@Body GetLiveListRequest getLiveListRequest);

    /**
     * 获取Moos视频ID的列表
     *
     * @param profileId
     * @param sign
     * @param from
     * @param tokenType
     * @param getLiveMoosNamesRequest
     * @return
     */
    @POST("/Moos/complex/myManagerMoosList.do")
    Observable<GetMoosNameListResp> getMoosNameList(@Query("profileId") String profileId, @Query("sign") String sign, @Query("from") String from, @Query("tokenType") String tokenType, @Body GetLiveMoosNamesRequest getLiveMoosNamesRequest);

    /**
     * 实现尝试开始的网络监测
     */
    @POST("/Moos/exsubject/tryLiveStart.do")
    Observable<GetTryLiveStartResp> tryLiveStart(@Body GetTryLiveStartRequest getTryLiveStartRequest);
}
