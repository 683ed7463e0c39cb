/*
 * Drives the topic detail screen. Each public method sends a request through the circle service on
 * the io scheduler and hands the result or error to TopicDetailActivity on the main thread. Every
 * request calls cancel, then requestLatest or requestReplay, then request, all on one numeric code
 * of its own. Comment paging shares the pageVo and pageSubject fields: loadComments opens a
 * stream, loadNextCommentPage feeds it page numbers, and isLastPage reads the result. The topicId
 * field is set by loadTopic and loadComments, and replyComment reads it for its follow-up fetch,
 * so one of those must run first.
 */
package com.alverio.school.view.circle.topic.detail;

import android.os.Bundle;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CloudFileUploader;
import com.alverio.school.util.ImageCompressor;
import com.alverio.school.util.RxSchedulers;
import com.alverio.school.view.circle.base.RxTask;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.circle.Visit;
import com.torvodex.common.httpmodule.entity.response.CloudFileIdResp;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUser;
import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;
import com.torvodex.common.httpmodule.entity.response.circle.LikeComment;
import com.torvodex.common.httpmodule.entity.response.circle.MineComment;
import com.torvodex.common.httpmodule.entity.response.circle.MineCommentPage;
import com.torvodex.common.httpmodule.entity.response.circle.PageVo;
import com.torvodex.common.httpmodule.entity.response.circle.ReplyComment;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.TopicComment;
import com.torvodex.common.httpmodule.entity.response.circle.VideoInfo;
import com.torvodex.common.httpmodule.entity.response.circle.Vote;
import com.torvodex.common.httpmodule.entity.response.circle.VoteAction;
import com.torvodex.common.httpmodule.retrofit.RetrofitException;
import com.torvodex.umtv.simplexmpp.XmppModuleManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class TopicDetailPresenter extends RxTask<TopicDetailActivity> {

    Logger logger = Logger.getLogger(TopicDetailPresenter.class);

    /**
     * Paging info of the latest comment page received. It is null until the first page arrives,
     * and requestComments clears it when a new stream starts; while it is null, isLastPage reports
     * true and loadNextCommentPage does nothing.
     */
    private PageVo pageVo;
    /**
     * Carries requested page numbers from loadNextCommentPage into the stream built by
     * loadComments. As a PublishSubject it drops any number pushed while no stream is subscribed.
     */
    private PublishSubject<Integer> pageSubject = PublishSubject.create();
    /**
     * Topic shown on this screen. loadTopic and loadComments set it, and replyComment's refetch
     * reads it directly because that method has no topicId parameter.
     */
    private String topicId;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }


    /**
     * Fetches the info for videoId and passes it to showVideo. Errors reach an empty handler, so
     * the view gets no call.
     */
    public void loadVideoInfo(final String videoId) {

        cancel(1008);
        requestLatest(1008, new Func0<Observable<VideoInfo>>() {
            @Override
            public Observable<VideoInfo> call() {
                return requestVideoInfo();
            }

            public Observable<VideoInfo> requestVideoInfo() {
                return getCircleService().getMezzanineInfo(videoId)
                        .compose(RxSchedulers.transformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }, new Action2<TopicDetailActivity, VideoInfo>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, VideoInfo videoInfo) {
                topicDetailActivity.showVideo(videoInfo);
            }
        }, new Action2<TopicDetailActivity, Throwable>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, Throwable throwable) {

            }
        });
        request(1008);
    }

    /**
     * Loads the votes of the topic for the current profile and shows only the first one.
     */
    public void loadVote(final String topicId) {

        cancel(1006);
        requestLatest(1006, new Func0<Observable<Vote>>() {
            @Override
            public Observable<Vote> call() {
                return requestVote();
            }

            public Observable<Vote> requestVote() {
                return getCircleService().findVoteList(topicId, GeneralManager.getProfileId2()).compose(RxSchedulers.transformer())
                        .map(new Func1<List<Vote>, Vote>() {
                            @Override
                            public Vote call(List<Vote> votes) {
                                return firstVote(votes);
                            }

                            // Reduces the list to its first vote. A null or empty list yields
                            // null, and that null is still passed to showVoteContent.
                            public Vote firstVote(List<Vote> votes) {
                                return votes == null || votes.size() == 0 ? null : votes.get(0);
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }, new Action2<TopicDetailActivity, Vote>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, Vote vote) {
                topicDetailActivity.showVoteContent(vote);
            }
        }, new Action2<TopicDetailActivity, Throwable>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, Throwable throwable) {

            }
        });
        request(1006);

    }

    /**
     * Saves the profile's chosen options for a vote and shows the Vote the server returns.
     */
    public void submitVote(final String voteId, final String profileId, final String[] optionIds) {

        final VoteAction action = new VoteAction();
        action.setVoteId(voteId);
        action.setProfileId(profileId);
        // Joins the ids with commas, with no trailing comma: {"a","b","c"} gives "a,b,c", one id
        // gives just that id, and an empty array leaves the empty start value.
        String join = "";
        for (int i = 0; i < optionIds.length; i++) {
            String id = optionIds[i];
            if (i == (optionIds.length - 1)) {
                join = join + id;
            } else {
                join = join + id + ",";
            }
        }

        action.setOptionIds(join);

        cancel(1007);
        requestLatest(1007, new Func0<Observable<Vote>>() {
            @Override
            public Observable<Vote> call() {
                return requestVote();
            }

            public Observable<Vote> requestVote() {
                return getCircleService().saveVoteRecord(action).compose(RxSchedulers.transformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }, new Action2<TopicDetailActivity, Vote>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, Vote vote) {
                topicDetailActivity.showVoteContent(vote);
            }
        }, new Action2<TopicDetailActivity, Throwable>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, Throwable throwable) {
                // Only a RetrofitException with code 10000300 is acted on, by calling
                // onErrorVoteByTimeout. Every other error is ignored.
                if (throwable instanceof RetrofitException) {
                    RetrofitException e = (RetrofitException) throwable;
                    if (e.getCode() == 10000300) {
                        // 投票结束
                        topicDetailActivity.onErrorVoteByTimeout();
                    }

                }
            }
        });
        request(1007);
    }

    /**
     * Loads the topic for the current profile and remembers its id in the topicId field.
     */
    public void loadTopic(final String topicId) {

        this.topicId = topicId;

        cancel(1000);
        requestLatest(1000, new Func0<Observable<Topic>>() {
            @Override
            public Observable<Topic> call() {
                return requestTopic();
            }

            public Observable<Topic> requestTopic() {
                logger.info("话题请求 ： " + topicId);
                return getCircleService().getTopicInfo(topicId, GeneralManager.getProfileId2()).compose(RxSchedulers.transformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }, new Action2<TopicDetailActivity, Topic>() {

            @Override
            public void call(TopicDetailActivity topicDetailActivity, Topic topic) {
                logger.info("话题响应 ：" + topic);
                // On success it first records a visit, then shows the topic, then loads the user's
                // state in the topic's circle. The two follow-up calls use their own request
                // codes, 1011 and 1013.
                visitTopic(topic.getCircleId(), topic.getTopicId(), GeneralManager.getProfileId2());
                topicDetailActivity.showContent(topic);


                loadUserState(topic.getCircleId(), GeneralManager.getProfileId2());

            }

        }, new Action2<TopicDetailActivity, Throwable>() {

            @Override
            public void call(TopicDetailActivity topicDetailActivity, Throwable throwable) {
                if (throwable != null && throwable instanceof RetrofitException) {
                    RetrofitException retrofitException = (RetrofitException) throwable;
                    retrofitException.getCode();
                }
                // Every error, whatever its type, is logged and passed to showError.
                logger.info("话题异常 ：" + throwable);
                topicDetailActivity.showError(throwable);
            }

        });
        
        request(1000);
    }

    /**
     * Queries the profile's member info in circleId and passes it to showUserState. Errors are
     * only logged.
     */
    public void loadUserState(final String circleId, final String profileId) {

        cancel(1013);
        requestLatest(1013, new Func0<Observable<CircleUser>>() {
            @Override
            public Observable<CircleUser> call() {
                return requestUserState();
            }

            public Observable<CircleUser> requestUserState() {
                logger.info("用户状态 请求");
                return getCircleService().queryMemberInfo(circleId, profileId)
                        .compose(RxSchedulers.transformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }, new Action2<TopicDetailActivity, CircleUser>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, CircleUser circleUser) {
                logger.info("用户状态 响应" + circleUser);
                topicDetailActivity.showUserState(circleUser);
            }
        }, new Action2<TopicDetailActivity, Throwable>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, Throwable throwable) {
                logger.info("用户状态 异常" + throwable);
            }
        });

        request(1013);
    }

    /**
     * Likes or unlikes a comment. The callback combines the praise id returned by the server with
     * the commentId and flag captured here.
     */
    public void praiseComment(final String commentId, final boolean praised) {

        LikeComment like = LikeComment.newCommentLike(commentId, GeneralManager.getProfileId2(), praised);

        doLike(like, 1003, new Action2<TopicDetailActivity, String>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, String praiseId) {
                topicDetailActivity.updateCommentLikeState(commentId, praised, praiseId);
            }
        });

    }

    /**
     * Likes or unlikes the topic. The callback hands the flag and the returned like id to
     * updateTopicLikeState.
     */
    public void praiseTopic(String topicId, final boolean isLike) {

        LikeComment like = LikeComment.newTopicLike(topicId, GeneralManager.getProfileId2(), isLike);

        doLike(like, 1001, new Action2<TopicDetailActivity, String>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, String
                    likeId) {
                topicDetailActivity.updateTopicLikeState(isLike, likeId);
            }
        });
    }

    /**
     * Shared by both like actions. The callers pass distinct request codes, 1003 for comments and
     * 1001 for the topic. The server's String answer goes to the caller's onNext, and errors reach
     * an empty handler.
     */
    private void doLike(final LikeComment like, int reqCodeTopicPraise, Action2<TopicDetailActivity,
            String> onNext) {

        cancel(reqCodeTopicPraise);
        requestLatest(reqCodeTopicPraise, new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return requestLike();
            }

            public Observable<String> requestLike() {
                return getCircleService().doPraise(like)
                        .compose(RxSchedulers.transformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }, onNext, new Action2<TopicDetailActivity, Throwable>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, Throwable throwable) {

            }
        });

        request(reqCodeTopicPraise);
    }

    /**
     * Asks for the page after the last one received by pushing its number into pageSubject; with
     * currPage 2 it pushes 3. Nothing is pushed before the first page has arrived, because pageVo
     * is null then.
     */
    public void loadNextCommentPage() {

        if (null != pageVo) {
            int nextPageIndex = pageVo.getCurrPage() + 1;
            pageSubject.onNext(nextPageIndex);
        }

    }

    /**
     * Returns true when no page has arrived yet or when currPage has reached totalPage: page 2 of
     * 3 gives false, page 3 of 3 gives true.
     */
    public boolean isLastPage() {

        if (pageVo == null) {
            return true;
        }

        return pageVo == null || pageVo.getCurrPage() < pageVo.getTotalPage() ?
                false : true;
    }

    /**
     * Starts a comment stream for topicId that begins at pageIndex. Later pages come through
     * loadNextCommentPage on this same stream.
     */
    public void loadComments(final String topicId, final String profileId, String pageIndex) {
        this.topicId = topicId;

        cancel(1002);
        requestReplay(1002, new Func0<Observable<MineCommentPage>>() {
            @Override
            public Observable<MineCommentPage> call() {
                return requestComments();
            }

            public Observable<MineCommentPage> requestComments() {

                // Clearing pageVo makes the first page of the new stream count as new content.
                // That page then goes to showCommentContent rather than the reload path.
                pageVo = null;

                // The given page first, then each page that loadNextCommentPage asks for.
                return pageSubject.startWith(Integer.valueOf(pageIndex))
                        .concatMap(new Func1<Integer, Observable<MineCommentPage>>() {
                            @Override
                            public Observable<MineCommentPage> call(Integer nextPageIndex) {
                                return requestPage(nextPageIndex);
                            }

                            public Observable<MineCommentPage> requestPage(Integer nextPageIndex) {
                                // Pages hold ten comments each, and both the page number and the
                                // size are sent as strings.
                                return getCircleService().getTopicCommentsPage(topicId, profileId, String.valueOf(nextPageIndex), String.valueOf(10))
                                        .doOnNext(new Action1<MineCommentPage>() {
                                            @Override
                                            public void call(MineCommentPage mineCommentPage) {
                                                markPageIndexes(mineCommentPage);
                                            }

                                            // Stamps every comment with the number of the page it
                                            // came from, taken from that page's own PageVo.
                                            public void markPageIndexes(MineCommentPage mineCommentPage) {
                                                List<MineComment> data = mineCommentPage.getData();
                                                PageVo pageVo = mineCommentPage.getPageVo();
                                                for (MineComment mineComment : data) {
                                                    mineComment.setPageIndex(pageVo.getCurrPage());
                                                }
                                            }

                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }, new Action2<TopicDetailActivity, MineCommentPage>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, MineCommentPage mineCommentPage) {

                List<MineComment> data = mineCommentPage.getData();
                // A page whose number equals the stored one is treated as a reload and goes to
                // updateCurrentCommentContent; any other page is new and goes to
                // showCommentContent. With stored currPage 2, an incoming page 3 is shown as new
                // and an incoming page 2 is updated in place. pageVo takes the incoming value
                // either way.
                boolean isRefresh = pageVo != null && pageVo.getCurrPage() == mineCommentPage.getPageVo().getCurrPage();

                if (isRefresh) {
                    pageVo = mineCommentPage.getPageVo();

                    topicDetailActivity.updateCurrentCommentContent(mineCommentPage);
                    return;
                }

                pageVo = mineCommentPage.getPageVo();

                topicDetailActivity.showCommentContent(mineCommentPage);

            }
        }, new Action2<TopicDetailActivity, Throwable>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, Throwable throwable) {
                topicDetailActivity.showCommentError(throwable);
            }
        });
        request(1002);
    }

    /**
     * Posts a reply, then fetches the page that holds the replied comment again to get its updated
     * form.
     */
    public void replyComment(final ReplyComment reply) {

        cancel(1005);
        requestLatest(1005, new Func0<Observable<MineComment>>() {
            @Override
            public Observable<MineComment> call() {
                return requestReply();
            }

            public Observable<MineComment> requestReply() {

                return getCircleService().createReplyComment(reply)
                        .flatMap(new Func1<APIResult, Observable<MineComment>>() {
                            @Override
                            public Observable<MineComment> call(APIResult result) {
                                return fetchCommentsAfterReply(result);
                            }

                            public Observable<MineComment> fetchCommentsAfterReply(APIResult result) {

                                String profileId = GeneralManager.getProfileId2();
                                // Fetches page reply.getPageIndex() of the topicId field again,
                                // ten per page, and picks the comment whose id equals
                                // reply.getCommentId(). If no comment on that page matches, the
                                // result is null.
                                return getCircleService().getTopicCommentsPage(topicId, profileId, String.valueOf(reply.getPageIndex()), String.valueOf(10))
                                        .map(new Func1<MineCommentPage, MineComment>() {
                                            @Override
                                            public MineComment call(MineCommentPage mineCommentPage) {
                                                return findReplyComment(mineCommentPage);
                                            }

                                            public MineComment findReplyComment(MineCommentPage mineCommentPage) {
                                                List<MineComment> data = mineCommentPage.getData();
                                                String commentId = reply.getCommentId();
                                                for (MineComment mineComment : data) {
                                                    if (mineComment.getCommentId().equals(commentId)) {
                                                        return mineComment;
                                                    }
                                                }
                                                return null;
                                            }
                                        });
                            }

                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }, new Action2<TopicDetailActivity, MineComment>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, MineComment mineCommentPage) {

                // A null result skips the item update but still counts as success, so
                // onSuccessComment runs and the comment count is refreshed.
                if (mineCommentPage != null)
                    topicDetailActivity.updateCommentItem(mineCommentPage);

                topicDetailActivity.onSuccessComment();

                refreshCommentCount(TopicDetailPresenter.this.topicId);

            }
        }, new Action2<TopicDetailActivity, Throwable>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, Throwable throwable) {
                topicDetailActivity.onErrorComment();
                topicDetailActivity.showError(throwable);
            }
        });
        request(1005);
    }

    /**
     * Removes a comment by sending a MineComment that carries only its id. On success the activity
     * updates its page for that id and the count is refreshed. It uses
     * requestLatestNoErrorHandler, so no error callback is passed here.
     */
    public void deleteComment(final String topicId, final String commentId) {

        cancel(1009);
        requestLatestNoErrorHandler(1009, new Func0<Observable<APIResult>>() {
            @Override
            public Observable<APIResult> call() {
                return requestDelete();
            }

            public Observable<APIResult> requestDelete() {

                MineComment comment = new MineComment();
                comment.setCommentId(commentId);
                return getCircleService().removeComment(comment)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }, new Action2<TopicDetailActivity, APIResult>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, APIResult apiResult) {
                topicDetailActivity.updateCommentPage(commentId);
                refreshCommentCount(topicId);
            }
        });
        request(1009);
    }

    /**
     * Posts a topic comment. When the comment has a picture, it first compresses and uploads that
     * picture.
     */
    public void postComment(final TopicComment comment) {

        cancel(1004);

        requestLatest(1004, new Func0<Observable<APIResult>>() {
            @Override
            public Observable<APIResult> call() {
                return requestPost();
            }

            public Observable<APIResult> requestPost() {

                // Observable.create runs its body only on subscription. Building this pipe for a
                // comment without a picture therefore does no work, because the pipe is replaced
                // below before anything subscribes.
                Observable<TopicComment> pipe = Observable.create(new Action1<Emitter<String>>() {

                            @Override
                            public void call(Emitter<String> emitter) {
                                uploadPicture(emitter);
                            }

                            public void uploadPicture(Emitter<String> emitter) {

                                String picUrl = comment.getPicUrl();

                                try {
                                    // Compresses the image at picUrl, using the view as context,
                                    // and emits the path of the resulting file. An IOException
                                    // ends the chain with an error, which reaches the error
                                    // callback below.
                                    File file = ImageCompressor.compress(getView(), picUrl);

                                    emitter.onNext(file.getAbsolutePath());
                                    emitter.onCompleted();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    emitter.onError(e);
                                }
                            }
                        }, Emitter.BackpressureMode.NONE).flatMap(new Func1<String, Observable<CloudFileIdResp>>() {
                            @Override
                            public Observable<CloudFileIdResp> call(String path) {
                                return uploadFile(path);

                            }

                            public Observable<CloudFileIdResp> uploadFile(String path) {

                                return CloudFileUploader.getInstance().uploadFile(path);
                            }
                        })
                        .map(new Func1<CloudFileIdResp, TopicComment>() {
                            @Override
                            public TopicComment call(CloudFileIdResp resp) {
                                return attachPicUrl(resp);
                            }

                            // Every content item marked as a picture receives the same uploaded
                            // file URL, and the mutated comment object is passed on.
                            public TopicComment attachPicUrl(CloudFileIdResp resp) {
                                List<ContentItem> contents = comment.getContents();
                                for (ContentItem item : contents) {

                                    if (item.isPic()) {
                                        item.setUrl(resp.getFileUrl());
                                    }
                                }

                                return comment;
                            }
                        });

                // A comment without a picture goes straight to creation and skips compression and
                // upload.
                if (!comment.hasPic()) {
                    pipe = Observable.just(comment);
                }

                return pipe.flatMap(new Func1<TopicComment, Observable<APIResult>>() {
                    @Override
                    public Observable<APIResult> call(TopicComment topicComment) {
                        return createComment(topicComment);
                    }

                    public Observable<APIResult> createComment(TopicComment topicComment) {

                        return getCircleService().createTopicComment(topicComment);
                    }

                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }, new Action2<TopicDetailActivity, APIResult>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, APIResult apiResult) {

                topicDetailActivity.onSuccessComment();

                // After posting, the comment list restarts from page "1", which also clears
                // pageVo. The topic's comment count is refreshed as well.
                loadComments(comment.getTopicId(), GeneralManager.getProfileId2(), "1");

                refreshCommentCount(comment.getTopicId());

            }
        }, new Action2<TopicDetailActivity, Throwable>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, Throwable throwable) {
                topicDetailActivity.onErrorComment();
                topicDetailActivity.showError(throwable);
            }
        });

        request(1004);
    }

    /**
     * Records that the profile viewed the topic in circleId. The result reaches an empty callback,
     * and no error callback is passed.
     */
    public void visitTopic(final String circleId, final String topicId, final String profileId) {

        cancel(1011);
        requestLatestNoErrorHandler(1011, new Func0<Observable<APIResult>>() {
            @Override
            public Observable<APIResult> call() {
                return requestVisit();
            }

            public Observable<APIResult> requestVisit() {
                Visit visit = new Visit();
                visit.setCircleId(circleId);
                visit.setProfileId(profileId);
                visit.setTopicId(topicId);

                return getCircleService().visit(visit)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }, new Action2<TopicDetailActivity, APIResult>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, APIResult result) {

            }
        });
        request(1011);

    }
    


    /**
     * Fetches the whole topic again only to take its comment number. That number goes as a string
     * to updateTopicCommentNumber, and errors are only logged.
     */
    public void refreshCommentCount(final String topicId) {

        cancel(1010);
        requestLatest(1010, new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return requestCommentCount();
            }

            public Observable<String> requestCommentCount() {
                logger.info("话题评论数量 请求");
                // This request takes the profile id from the "profileId" parameter of the XMPP
                // client config, not from GeneralManager.getProfileId2() as the other requests do.
                String profileId = (String) XmppModuleManager.getInstance().getClientConfig().getParam("profileId");
                return getCircleService().getTopicInfo(topicId, profileId)
                        .compose(RxSchedulers.transformer())
                        .map(new Func1<Topic, String>() {
                            @Override
                            public String call(Topic topic) {
                                return toCommentNum(topic);
                            }

                            public String toCommentNum(Topic topic) {
                                return topic.getCommentNum();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }, new Action2<TopicDetailActivity, String>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, String commentNum) {
                logger.info("话题评论数量 成功 " + commentNum);
                topicDetailActivity.updateTopicCommentNumber(commentNum);

            }
        }, new Action2<TopicDetailActivity, Throwable>() {
            @Override
            public void call(TopicDetailActivity topicDetailActivity, Throwable throwable) {
                logger.info("话题评论数量 异常 " + throwable);
            }
        });
        request(1010);

    }

    /**
     * Loads the circle for the current person's profile, converts it with AppUtil.convertCircle
     * and passes it to setCricleDetailData. A null circle is ignored, and errors go to showError.
     */
    public void loadCircle(String circleId) {

        // The observable is built once, before registration, and the factory below returns this
        // same instance every time it is called.
        final Observable<Circle> circleRequest =
                queryCircle("" + circleId, "" + MainApplication.currentPerson.getProfileId());

        requestLatest(1012, new Func0<Observable<Circle>>() {
            @Override
            public Observable<Circle> call() {
                return requestCircle();
            }

            public Observable<Circle> requestCircle() {
                return circleRequest;
            }
        }, new Action2<TopicDetailActivity, Circle>() {
            @Override
            public void call(TopicDetailActivity activity, Circle circle) {
                if (null == circle) {
                    return;
                }
                activity.setCricleDetailData(AppUtil.convertCircle(circle));
            }
        }, new Action2<TopicDetailActivity, Throwable>() {
            @Override
            public void call(TopicDetailActivity activity, Throwable throwable) {
                activity.showError(throwable);
            }
        });

        request(1012);
    }

    /**
     * Both ids are passed as strings. The request runs on io and delivers its result on the main
     * thread.
     */
    private Observable<Circle> queryCircle(String circleId, String profileId) {
        return getCircleService().queryCircleById(circleId, profileId).compose(RxSchedulers.transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
}
