/*
 * Declares, for Retrofit, the HTTP endpoints behind circles, topics, comments, votes, reminders,
 * member moderation, visit logging and video lookups, with no logic or state of its own. Retrofit
 * builds the implementation from these annotations, and every method returns an RxJava 1
 * Observable whose request runs on subscription. @Query arguments become URL query pairs,
 * @QueryMap entries are added as extra pairs, and @Body objects are serialized by whatever
 * converter the Retrofit instance was built with. Every path starts with "/", so Retrofit resolves
 * it against the host root of the base URL and drops any path segment the base URL carries.
 */
package com.torvodex.common.httpmodule.service;

import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.circle.CircleEditReq;
import com.torvodex.common.httpmodule.entity.request.circle.CircleUserReq;
import com.torvodex.common.httpmodule.entity.request.circle.ModifyTopicReq;
import com.torvodex.common.httpmodule.entity.request.circle.Visit;
import com.torvodex.common.httpmodule.entity.response.PublicBucketToken;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.CircleMember;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUser;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUserPage;
import com.torvodex.common.httpmodule.entity.response.circle.HotDotNum;
import com.torvodex.common.httpmodule.entity.response.circle.LikeComment;
import com.torvodex.common.httpmodule.entity.response.circle.MineComment;
import com.torvodex.common.httpmodule.entity.response.circle.MineCommentPage;
import com.torvodex.common.httpmodule.entity.response.circle.Remind;
import com.torvodex.common.httpmodule.entity.response.circle.ReplyComment;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.TopicComment;
import com.torvodex.common.httpmodule.entity.response.circle.TopicMember;
import com.torvodex.common.httpmodule.entity.response.circle.TopicPage;
import com.torvodex.common.httpmodule.entity.response.circle.VideoInfo;
import com.torvodex.common.httpmodule.entity.response.circle.Vote;
import com.torvodex.common.httpmodule.entity.response.circle.VoteAction;
import com.torvodex.common.httpmodule.entity.response.circle.VotePage;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CircleService {

    /**
     * 查询投票列表
     * @param voteId
     * @param profileId
     * @return
     */
    @GET("/Moos/exVote/findVoteList.do")
    Observable<VotePage> findVoteList(@Query("voteId") String voteId,
                              @Query("profileId") String profileId);


    /**
     * 我发布的评论
     * @param profileId
     * @param currPage
     * @param pageSize
     */
    @GET("/Moos/exTopicComment/ownComments.do")
    Observable<MineCommentPage> ownComments(@Query("profileId")String profileId,
                                    @Query("currPage")String currPage,
                                    @Query("pageSize")String pageSize);


    /**
     * 逻辑删除评论
     * @param comment
     * @return
     */
    @POST("/Moos/exTopicComment/removeComment.do")
    Observable<APIResult> removeComment(@Body MineComment comment);

    /**
     * 删除任务
     * @param voteAction
     * @return
     */
    @POST("/Moos/exVote/deleteVote.do")
    Observable<APIResult> deleteVote(@Body VoteAction voteAction);



    /**
     * 保存投票记录
     * @return
     */
    @POST("/Moos/exVote/saveVoteRecord.do")
    Observable<APIResult<Vote>> saveVoteRecord(@Body VoteAction voteAction);



    /**
     * 保存或更新任务
     * @param vote
     * @return
     */
    @POST("/Moos/exVote/saveOrUpdateVote.do")
    Observable<APIResult<Vote>> saveOrUpdateVote(@Body Vote vote);


    /**
     * 删除话题
     * @param topicId
     * @return
     */
    @GET("/Moos/extopic/deleteTopic.do")
    Observable<APIResult> deleteTopic(@Query("topicId")String topicId);

    /**
     * 话题排序
     * @param topicId
     * @param oper
     * @return
     */
    @GET("/Moos/extopic/sortTopic.do")
    Observable<APIResult> sortTopic(@Query("topicId")String topicId,
                             @Query("oper")String oper);

    /**
     * 查找话题(根据权重和创建时间排序)
     * @param currPage
     * @param pageSize
     * @param params
     * @return
     */
    @GET("/Moos/extopic/getTopicList.do")
    Observable<TopicPage> getTopicList(@Query("currPage")String currPage,
                                @Query("pageSize")String pageSize,
                                @QueryMap Map<String, String> params);

    /**
     * 查找话题(根据创建时间排序)
     * @param params
     * @return
     */
    @GET("/Moos/extopic/getTopicList.do")
    Observable<TopicPage> getTopicList(@QueryMap Map<String, String> params);



    /**
     * 获取所有话题列表(根据权重和创建时间排序)
     * @param val
     * @return
     */
    @GET("/Moos/extopic/getMyTopicList.do")
    Observable<APIResult<List<Topic>>> getMyTopicList(@QueryMap Map<String, String> val);


    /**
     * 话题评论分页
     * @param topicId
     * @param profileId
     * @param currPage
     * @param pageSize
     * @return
     */
    @GET("/Moos/exTopicComment/getTopicCommentsPage.do")
    Observable<MineCommentPage> getTopicCommentsPage(@Query("topicId") String topicId,
                                      @Query("profileId") String profileId,
                                      @Query("currPage")String currPage,
                                      @Query("pageSize")String pageSize);



    /**
     * 查看评论详情
     * @param commentId
     * @param profileId
     * @return
     */
    @GET("/Moos/exTopicComment/getTopicCommentInfo.do")
    Observable<APIResult<MineComment>> getTopicCommentInfo(@Query("commentId") String commentId,
                                          @Query("profileId") String profileId);


    /**
     * 查找话题详情
     * @param topicId
     * @return
     */
    @GET("/Moos/extopic/getTopic.do")
    Observable<APIResult<Topic>> getTopic(@Query("topicId")String topicId);

    /**
     * 获取话题详情(Y小友)
     * @param topicId
     * @param operId
     * @return
     */
    @GET("/Moos/extopic/getTopicInfo.do")
    Observable<APIResult<Topic>> getTopicInfo(@Query("topicId") String topicId,
                           @Query("operId") String operId);

    /**
     * 发布话题
     * @param circle
     * @return
     */
    @POST("/Moos/extopic/createTopic.do")
    Observable<APIResult<Topic>> createTopic(@Body Topic circle);


    /**
     * 发布话题评论
     * @param topicComment
     * @return
     */
    @POST("/Moos/exTopicComment/saveComment.do")
    Observable<APIResult> createTopicComment(@Body TopicComment topicComment);


    /**
     * 点赞
     * @param likeComment
     * @return
     */
    @POST("/Moos/exTopicComment/doPraise.do")
    Observable<APIResult<String>> doPraise(@Body LikeComment likeComment);


    /**
     * 发布评论回复
     * @param topicCommentReply
     * @return
     */
    @POST("/Moos/exreply/addTopicCommentReply.do")
    Observable<APIResult> createReplyComment(@Body ReplyComment topicCommentReply);

    /**
     * 获取标签提醒
     * @param profileId
     * @return
     */
    @GET("/Moos/dynamic/remind.do")
    Observable<APIResult<Remind>>remind(@Query("profileId")String profileId);

    /**
     * 标签取消提醒
     */
    @GET("/Moos/dynamic/cancel.do")
    Observable<APIResult> remindCancel(@Query("profileId")String profileId,
                                @Query("type")String type);

    /**
     * 修改话题
     * @param modifyTopicReq
     * @return
     */
    @POST("/Moos/topic/modifyTopic.do")
    Observable<APIResult> modifyTopic(@Body ModifyTopicReq modifyTopicReq);

    /**
     * Sends only currPage and profileId, with no pageSize, so the page length is whatever the
     * server picks. For example, currPage "1" and profileId "p1" produce
     * "?currPage=1&profileId=p1". The response is a bare TopicPage, the same type the getTopicList
     * overloads return, so the same page parsing applies even though the path is under extips
     * rather than extopic.
     */
    @GET("/Moos/extips/queryTipsByProfile.do")
    Observable<TopicPage> queryTipsByProfile(@Query("currPage") String currPage,
                                           @Query("profileId") String profileId);

    /**
     * 创建圈子
     * @param circle
     * @return
     */
    @POST("/Moos/circle/createCircle.do")
    Observable<APIResult<Circle>> createCircle(@Body Circle circle);

    /**
     * Posts a CircleEditReq rather than the Circle entity that createCircle sends, so edits and
     * creation serialize different bodies. The result is an untyped APIResult, so callers can read
     * only the common result fields and not an updated circle. The path sits under "/Moos/circle/"
     * like createCircle, while the other circle calls here use "/Moos/excircle/".
     */
    @POST("/Moos/circle/modifyCircle.do")
    Observable<APIResult> modifyCircle(@Body CircleEditReq circleEditReq );


    /**
     * The wire key is the annotation string "ownnerId" exactly as written. The Java parameter name
     * plays no part in the request, so the string must keep matching what the server reads. Unlike
     * queryAllCircles and queryCirclesByMember, which return CircleMember unwrapped, this call
     * returns CircleMember inside APIResult, so the same entity is parsed under two shapes. It
     * sends no paging parameters.
     */
    @GET("/Moos/excircle/queryCirclesByOwnnerId.do")
    Observable<APIResult<CircleMember>> queryCirclesByOwnnerId(@Query("ownnerId")String ownnerId);

    /**
     * 查询所有圈子
     * @param currPage
     * @param profileId
     * @return
     */
    @GET("/Moos/excircle/queryAllCircles.do")
    Observable<CircleMember> queryAllCircles(@Query("currPage")String currPage,
                                   @Query("profileId")String profileId);
    /**
     * 查询未入驻学校圈子
     * @param title
     * @param schoolId
     * @return
     */
    @GET("/Moos/excircle/queryCircleList.do")
    Observable<APIResult<CircleMember>> queryCircleList(@Query("title")String title,
                                                 @Query("schoolId")String schoolId,
                                                 @Query("isUpper")String isUpper);


    /**
     * 查询所有推荐圈子
     * @param currPage
     * @param profileId
     * @return
     */
    @GET("/Moos/exrecommend/queryRecommendCircleList.do")
    Observable<CircleMember> queryRecommendCircleList(@Query("currPage")String currPage,
                                               @Query("profileId")String profileId);

    /**
     * 查询所有推荐话题
     * @param profileId
     * @param currPage
     * @return
     */
    @GET("/Moos/exrecommend/queryRecommendTopicList.do")
    Observable<TopicMember> queryRecommendTopicList(@Query("profileId")String profileId,
                                                    @Query("currPage")String currPage);
    /**
     * 查询用户所在圈子
     * @param profileId
     * @param currPage
     * @return
     */
    @GET("/Moos/excircle/queryCirclesByMember.do")
    Observable<CircleMember> queryCirclesByMember(@Query("profileId")String profileId,
                                           @Query("currPage")String currPage);


    /**
     * 取消禁言用户
     */
    @POST("/Moos/excircle/cancleMuteUser.do")
    Observable<APIResult> cancleMuteUser(@Body CircleUserReq circleUserReq);

    /**
     * 禁言用户
     */

    @POST("/Moos/excircle/muteUser.do")
    Observable<APIResult> muteUser(@Body CircleUserReq circleUserReq);

    /**
     * 取消踢用户
     */
    @POST("/Moos/excircle/cancleExcludeUser.do")
    Observable<APIResult> cancleExcludeUser(@Body CircleUserReq circleUserReq);
    /**
     * 踢用户
     */
    @POST("/Moos/excircle/excludeUser.do")
    Observable<APIResult> excludeUser(@Body CircleUserReq circleUserReq);

    /**
     * 圈子查看
     */
    @GET("/Moos/excircle/queryCircleInfo.do")
    Observable<APIResult<Circle>> queryCircleById(@Query("circleId")String circleId,
                                           @Query("profileId")String profileId);
    /**
     *删除圈子
     */
    @GET("/Moos/excircle/deleteCircle.do")
    Observable<APIResult> deleteCircle(@Query("circleId")String circleId);


    /**
     *用户加入圈子
     */
    @POST("/Moos/excircle/joinCircle.do")
    Observable<APIResult> joinCircle(@Body CircleUserReq circleUserReq);
    /**
     *用户退出圈子
     */
    @POST("/Moos/excircle/exitCircle.do")
    Observable<APIResult> exitCircle(@Body CircleUserReq circleUserReq);

    /**
     * 查询圈子小友
     */
    @GET("/Moos/excircle/queryUsersOfCircle.do")
    Observable<CircleUserPage> queryUsersOfCircle(@Query("circleId")String circleId,
                                @Query("pageSize")String pageSize,
                                @Query("currPage")String currPage);
    /**
     * 查询圈子成员角色
     */
    @GET("/Moos/excircle/queryMemberInfo.do")
    Observable<APIResult<CircleUser>> queryMemberInfo(@Query("circleId")String circleId,
                                               @Query("profileId")String profileId);

    /**
     * 查询各项数量
     */
    @GET("/Moos/excircle/queryHotDotByMember.do")
    Observable<APIResult<HotDotNum>> queryHotDotByMember(@Query("profileId")String profileId);


    /**
     * 记录圈子访问
     */
    @POST("/Moos/circleStatis/visit.do")
    Observable<APIResult> visit(@Body Visit visit);




    /**
     * 获取云点播视频信息
     */
    @GET("/Moos/rsServer/getCloudVodByVideoId.do")
    Observable<APIResult<VideoInfo>> getCloudVodByVideoId(@Query("videoId") String videoId);

    /**
     * 获取阿里云视频信息
     */
    @GET("/Moos/aliServer/getMezzanineInfo.do")
    Observable<APIResult<VideoInfo>> getMezzanineInfo(@Query("videoId") String videoId);

    /**
     * 获取公共上传VOD相关STS的Token
     */
    @GET("/Moos/aliServer/getUploadVodSTSJson.do")
    Observable<APIResult<PublicBucketToken>> getUploadVodSTSJson();


}
