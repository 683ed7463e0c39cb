/*
 * Loads circle and topic data for the circle index screen and hands the results to a
 * CircleIndexFragment through the SimpleTask request calls. Each public method registers, under
 * its own fixed task id, a factory that builds an RxJava Observable, a success handler and usually
 * an error handler, and then calls request with that id. Most of them call cancel on the same id
 * first. The network loaders also store what they fetch in the local circle or topic tables, in a
 * doOnNext step placed before observeOn, so the write runs off the main thread. The hot and self
 * loaders read those tables instead of the network, while join, quit and remind only talk to the
 * service and then update the screen, the preferences or send broadcasts.
 */
package com.alverio.school.view.circle.circleindex;

import android.content.Intent;
import android.os.Bundle;

import com.alverio.school.MainApplication;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.RxSchedulers;
import com.alverio.school.view.circle.base.SimpleTask;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.circle.CircleUserReq;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.CircleMember;
import com.torvodex.common.httpmodule.entity.response.circle.Remind;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.TopicMember;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;
import com.torvodex.umtv.simplexmpp.db.impl.CircleDBDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.TopicDBDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class CircleIndexPresenter extends SimpleTask<CircleIndexFragment> {

    /**
     * Each operation uses its own id, so the cancel and request calls for one kind of load never
     * name the id of another kind.
     */
    private int recommendTaskId = 1000;
    private int memberTaskId = 1001;
    private int topicTaskId = 1002;
    private int exitTaskId = 1003;
    private int joinTaskId = 1004;
    private int selfTaskId = 1005;
    private int hotTaskId = 1006;
    private int remindTaskId = 1007;

    @Override
    protected void onCreate(Bundle savedState) {
        // Adds nothing beyond the base setup. Requests are registered by each load method when it
        // is called, not here.
        super.onCreate(savedState);

    }

    /**
     * Fetches one page of recommended circles for the current profile. Before the item moves
     * downstream, each circle is converted with convertHotCircle(circle, true) and the batch is
     * written through updateWithHot. The write comes before observeOn, so it runs off the main
     * thread, and delivery then switches to the main thread.
     */
    private Observable<CircleMember> loadRecommendCircles(String pageNo) {
        return getCircleService().queryRecommendCircleList(String.valueOf(pageNo),
                MainApplication.currentPerson.getProfileId() + "").doOnNext(new
                                                                                      Action1<CircleMember>() {
                                                                                          @Override
                                                                                          public void call(CircleMember obj) {

                                                                                              saveRecommendCircles(obj);
                                                                                          }

                                                                                          private void saveRecommendCircles(CircleMember obj) {
                                                                                              try {
                                                                                                  ArrayList<CircleDB> circleDBs = new ArrayList<CircleDB>();
                                                                                                  List<Circle> circles =
                                                                                                          obj.getData();
                                                                                                  // An empty or missing page writes nothing and leaves
                                                                                                  // the stored hot circles as they were.
                                                                                                  if (circles != null && circles.size
                                                                                                          () > 0) {
                                                                                                      for (Circle circle : circles) {
                                                                                                          circleDBs.add(AppUtil
                                                                                                                  .convertHotCircle
                                                                                                                          (circle, true));
                                                                                                      }
                                                                                                      CircleDBDaoImp.getInstance
                                                                                                              (MainApplication
                                                                                                                      .getContext())
                                                                                                              .updateWithHot
                                                                                                                      (circleDBs);
                                                                                                  }
                                                                                              } catch (UnloginException e) {

                                                                                                  // Account exceptions from the database layer are
                                                                                                  // only printed. The response still flows on to the
                                                                                                  // subscriber, so the screen can update even when
                                                                                                  // storing fails.
                                                                                                  e.printStackTrace();
                                                                                                  Observable.error(e);
                                                                                              } catch (AccountException e) {
                                                                                                  e.printStackTrace();
                                                                                                  Observable.error(e);
                                                                                              }
                                                                                          }
                                                                                      }

        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Fetches one page of the circles the current profile belongs to and stores them through
     * convertCircle and updateWithCircleId, passing null for the two extra arguments. As with the
     * recommended loader, storing runs before observeOn, and its account exceptions are printed
     * without stopping the item.
     */
    private Observable<CircleMember> loadMemberCircles(String pageNo) {
        return getCircleService().queryCirclesByMember(MainApplication.currentPerson.getProfileId() + "",
                pageNo).doOnNext(new Action1<CircleMember>() {


            @Override
            public void call(CircleMember obj) {

                saveMemberCircles(obj);
            }

            private void saveMemberCircles(CircleMember obj) {
                ArrayList<CircleDB> circleDBs = new ArrayList<CircleDB>();
                ArrayList<Circle> circles = (ArrayList<Circle>) obj.getData();
                if (circles != null && circles.size() > 0) {
                    for (Circle circle : circles) {
                        circleDBs.add(AppUtil.convertCircle(circle));
                    }
                    try {
                        CircleDBDaoImp.getInstance(MainApplication.getContext()).updateWithCircleId(circleDBs, null, null);
                    } catch (UnloginException e) {
                        e.printStackTrace();
                    } catch (AccountException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Same pattern for recommended topics: each Topic is converted with convertTopic and stored
     * through updateWithTopicId before the page goes on to the subscriber.
     */
    private Observable<TopicMember> loadRecommendTopics(String pageNo) {
        return getCircleService().queryRecommendTopicList(MainApplication.currentPerson.getProfileId() + "",
                pageNo).doOnNext(new Action1<TopicMember>() {


                    @Override
                    public void call(TopicMember obj) {

                        saveRecommendTopics(obj);
                    }

                    private void saveRecommendTopics(TopicMember obj) {
                        try {
                            ArrayList<TopicDB> mTopicList = new ArrayList<TopicDB>();
                            ArrayList<Topic> topics = (ArrayList<Topic>) obj.getData();
                            // Null or empty topic lists skip both the conversion and the write.
                            if (topics != null && topics.size() > 0) {
                                for (Topic topic : topics) {
                                    mTopicList.add(AppUtil.convertTopic(topic));
                                }
                                TopicDBDaoImp.getInstance(MainApplication.getContext()).updateWithTopicId(mTopicList, null, null);

                            }
                        } catch (UnloginException e) {
                            e.printStackTrace();

                        } catch (AccountException e) {
                            e.printStackTrace();
                        }
                    }
                }


        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Reads the stored hot circles instead of calling the network. The emitter pushes the whole
     * list once and completes, or signals onError on an account exception. Success reaches
     * onHotCirclesLoaded as page 1 of 1, so the fragment sees a single complete page. The error
     * handler is empty, so a failed read changes nothing on screen. No cancel comes before this
     * registration.
     */
    public void loadHotCircles() {
        requestLatest(
                hotTaskId,
                new Func0() {
                    @Override
                    public Observable call() {
                        return createRequest();
                    }

                    public Observable<ArrayList<CircleDB>> createRequest() {
                        return Observable
                                .fromEmitter(
                                        new Action1<Emitter<ArrayList<CircleDB>>>() {
                                            @Override
                                            public void call(
                                                    Emitter<ArrayList<CircleDB>> circleDBEmitter) {
                                                emitHotCircles(circleDBEmitter);
                                            }

                                            // Runs on the io scheduler when subscribed. Exactly
                                            // one list or one error is emitted, so the
                                            // backpressure mode NONE has at most one item to
                                            // deliver.
                                            public void emitHotCircles(
                                                    Emitter<ArrayList<CircleDB>> circleDBEmitter) {
                                                try {
                                                    ArrayList<CircleDB> circles = (ArrayList<CircleDB>) CircleDBDaoImp.getInstance(MainApplication.getContext()).getCricleByHot();
                                                    circleDBEmitter.onNext(circles);

                                                    circleDBEmitter.onCompleted();
                                                } catch (UnloginException e) {
                                                    e.printStackTrace();
                                                    circleDBEmitter.onError(e);
                                                } catch (AccountException e) {
                                                    e.printStackTrace();
                                                    circleDBEmitter.onError(e);
                                                }
                                            }

                                        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, ArrayList<CircleDB>>() {
                    @Override
                    public void call(CircleIndexFragment circleIndexFragment,
                                  ArrayList<CircleDB> circles) {
                        circleIndexFragment.onHotCirclesLoaded(circles, 1, 1);
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, Throwable>() {
                    @Override
                    public void call(CircleIndexFragment circleIndexFragment,
                                  Throwable error) {
                    }
                }
        );
        request(hotTaskId);
    }

    /**
     * Reads the circles stored for the current user through getCricleBySelf and, like
     * loadHotCircles, delivers them as page 1 of 1 through onHotCirclesLoaded. It registers
     * through requestLatestNoErrorHandler and supplies no error action, so a failed read reaches
     * no fragment callback here.
     */
    public void loadSelfCircles() {

        requestLatestNoErrorHandler(
                selfTaskId,
                new Func0() {
                    @Override
                    public Observable call() {
                        return createRequest();
                    }

                    public Observable<ArrayList<CircleDB>> createRequest() {
                        return Observable
                                .fromEmitter(
                                        new Action1<Emitter<ArrayList<CircleDB>>>() {
                                            @Override
                                            public void call(
                                                    Emitter<ArrayList<CircleDB>> circleDBEmitter) {
                                                emitSelfCircles(circleDBEmitter);
                                            }

                                            public void emitSelfCircles(
                                                    Emitter<ArrayList<CircleDB>> circleDBEmitter) {
                                                try {
                                                    ArrayList<CircleDB> circles = (ArrayList<CircleDB>) CircleDBDaoImp.getInstance(MainApplication.getContext()).getCricleBySelf();
                                                    circleDBEmitter.onNext(circles);

                                                    circleDBEmitter.onCompleted();
                                                } catch (UnloginException e) {
                                                    e.printStackTrace();
                                                    circleDBEmitter.onError(e);
                                                } catch (AccountException e) {
                                                    e.printStackTrace();
                                                    circleDBEmitter.onError(e);
                                                }
                                            }

                                        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, ArrayList<CircleDB>>() {
                    @Override
                    public void call(CircleIndexFragment circleIndexFragment,
                                  ArrayList<CircleDB> circles) {
                        circleIndexFragment.onHotCirclesLoaded(circles, 1, 1);
                    }
                }
        );
        request(selfTaskId);
    }

    /**
     * Cancels any recommended-page task, then registers a factory that calls loadRecommendCircles
     * only when the factory is invoked, so the network call and its storing step run per request
     * rather than here. The success handler converts the page again for display, separately from
     * the stored copy, and passes currPage and totalPage from the response's page info. A null
     * data list produces no callback, and failures show e.getMessage() through onLoadFailed.
     */
    public void loadRecommendCirclePage(final int page) {
        cancel(recommendTaskId);
        requestLatest(
                recommendTaskId,
                new Func0() {
                    @Override
                    public Observable call() {
                        return createRequest();
                    }

                    public Observable<CircleMember> createRequest() {
                        return loadRecommendCircles(page + "");
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, CircleMember>() {
                    @Override
                    public void call(CircleIndexFragment circleIndexFragment,
                                  CircleMember circleMember) {
                        ArrayList<CircleDB> mCircleList = new ArrayList<>();
                        ArrayList<Circle> circles = (ArrayList<Circle>) circleMember.getData();
                        if (circles != null) {
                            for (Circle circle : circles) {
                                mCircleList.add(AppUtil.convertHotCircle(circle, true));
                            }
                            circleIndexFragment.onHotCirclesLoaded(mCircleList,
                                    circleMember.getPagVo().getCurrPage(),
                                    circleMember.getPagVo().getTotalPage());
                        }
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, Throwable>() {
                    @Override
                    public void call(CircleIndexFragment fragment, Throwable e) {
                        fragment.onLoadFailed(e.getMessage());
                    }
                }
        );
        request(recommendTaskId);
    }

    /**
     * Unlike the other page loaders, the Observable is built once before registration, and the
     * factory hands back that same instance on every call.
     */
    public void loadMemberCirclePage(final int page) {
        cancel(memberTaskId);
        final Observable<CircleMember> observable = loadMemberCircles(page + "");
        requestLatest(
                memberTaskId,
                new Func0() {
                    @Override
                    public Observable call() {
                        return createRequest();
                    }

                    public Observable<CircleMember> createRequest() {
                        return observable;
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, CircleMember>() {
                    @Override
                    public void call(CircleIndexFragment circleIndexFragment,
                                  CircleMember circleMember) {
                        // Member circles are converted with convertCircle, as loadMemberCircles
                        // stored them, and go to onSelfCirclesLoaded with the response's current
                        // and total page.
                        ArrayList<CircleDB> mCircleList = new ArrayList<>();
                        ArrayList<Circle> circles =
                                (ArrayList<Circle>) circleMember.getData();

                        if (circles != null) {
                            for (Circle circle : circles) {
                                mCircleList.add(AppUtil.convertCircle(circle));
                            }
                            circleIndexFragment.onSelfCirclesLoaded(mCircleList,
                                    circleMember.getPagVo().getCurrPage(),
                                    circleMember.getPagVo().getTotalPage());
                        }
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, Throwable>() {
                    @Override
                    public void call(CircleIndexFragment fragment, Throwable e) {
                        fragment.onLoadFailed(e.getMessage());
                    }
                }
        );
        request(memberTaskId);
    }

    /**
     * Cancels the topic task and loads one page of recommended topics through loadRecommendTopics.
     * On success the topics are converted for display and sent to onTopicsLoaded with the current
     * and total page, while a null data list sends nothing. Errors go to onLoadFailed.
     */
    public void loadTopicPage(final int page) {
        cancel(topicTaskId);
        requestLatest(
                topicTaskId,
                new Func0() {
                    @Override
                    public Observable call() {
                        return createRequest();
                    }

                    public Observable<TopicMember> createRequest() {
                        return loadRecommendTopics(page + "");
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, TopicMember>() {
                    @Override
                    public void call(CircleIndexFragment circleIndexFragment,
                                  TopicMember topicMember) {
                        ArrayList<TopicDB> mTopicList = new ArrayList<>();
                        ArrayList<Topic> topics = (ArrayList<Topic>) topicMember.getData();
                        if (topics != null) {
                            for (Topic topic : topics) {
                                mTopicList.add(AppUtil.convertTopic(topic));
                            }

                            circleIndexFragment.onTopicsLoaded(mTopicList,
                                    topicMember.getPagVo().getCurrPage(),
                                    topicMember.getPagVo().getTotalPage());
                        }
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, Throwable>() {
                    @Override
                    public void call(CircleIndexFragment fragment, Throwable e) {
                        fragment.onLoadFailed(e.getMessage());
                    }
                }
        );
        request(topicTaskId);
    }

    /**
     * Joins a circle for the signed-in profile. The request is built inside the factory, so the
     * profile id and display name are read from currentPerson when the factory runs, not when
     * joinCircle4 is called. onCircleJoin fires only when the API result reports success. A result
     * that is not successful but throws nothing gives no callback, while a thrown error goes to
     * onLoadFailed.
     */
    public void joinCircle4(final String circleId) {
        cancel(joinTaskId);
        requestLatest(
                joinTaskId,
                new Func0() {
                    @Override
                    public Observable call() {
                        return createRequest();
                    }

                    public Observable<APIResult> createRequest() {
                        CircleUserReq req = new CircleUserReq();
                        req.setCircleId(circleId);
                        req.setProfileId(MainApplication.currentPerson.getProfileId() + "");
                        req.setNickname(MainApplication.currentPerson.getName());
                        return requestJoin(req);
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, APIResult>() {
                    @Override
                    public void call(CircleIndexFragment circleIndexFragment,
                                  APIResult apiResult) {
                        if (apiResult.isSuccess()) {
                            circleIndexFragment.onCircleJoin(circleId);
                        }
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, Throwable>() {
                    @Override
                    public void call(CircleIndexFragment fragment, Throwable e) {
                        fragment.onLoadFailed(e.getMessage());
                    }
                }
        );
        request(joinTaskId);
    }

    /**
     * Sends the join request on the io scheduler and delivers the API result on the main thread.
     */
    private Observable<APIResult> requestJoin(CircleUserReq req) {
        return getCircleService().joinCircle(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Works like joinCircle4 but for leaving a circle: the same request fields, exitCircle on the
     * service, and onCircleQuit only when the result reports success.
     */
    public void quitCircle(final String circleId) {
        cancel(exitTaskId);
        requestLatest(
                exitTaskId,
                new Func0() {
                    @Override
                    public Observable call() {
                        return createRequest();
                    }

                    public Observable<APIResult> createRequest() {
                        CircleUserReq req = new CircleUserReq();
                        req.setCircleId(circleId);
                        req.setProfileId(MainApplication.currentPerson.getProfileId() + "");
                        req.setNickname(MainApplication.currentPerson.getName());
                        return requestQuit(req);
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, APIResult>() {
                    @Override
                    public void call(CircleIndexFragment circleIndexFragment,
                                  APIResult apiResult) {
                        if (apiResult.isSuccess()) {
                            circleIndexFragment.onCircleQuit(circleId);
                        }
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, Throwable>() {
                    @Override
                    public void call(CircleIndexFragment fragment, Throwable e) {
                        fragment.onLoadFailed(e.getMessage());
                    }
                }
        );
        request(exitTaskId);
    }

    /**
     * Sends the exit request on io and observes the result on the main thread.
     */
    private Observable<APIResult> requestQuit(CircleUserReq req) {
        return getCircleService().exitCircle(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the profile id from XmppManager instead of currentPerson. On success it stores
     * getOwnCircleStatus in the star_prefsname preferences under jkey_circle_remind_msg and
     * broadcasts whether a red mark should show. A status of 3 sends the red action, while 0, a
     * negative value or a null Remind sends the unred action. On error nothing is written and
     * nothing is broadcast.
     */
    public void loadRemind() {
        cancel(remindTaskId);
        requestLatest(
                remindTaskId,
                new Func0() {
                    @Override
                    public Observable call() {
                        return createRequest();
                    }

                    public Observable<Remind> createRequest() {
                        String profileId = XmppManager.getInstance().getProfileId();
                        // applySchedulers is composed in along with explicit subscribeOn and
                        // observeOn calls, and the final observeOn still delivers on the main
                        // thread.
                        return getCircleService().remind(profileId).compose(RxSchedulers.<Remind>applySchedulers())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, Remind>() {
                    @Override
                    public void call(CircleIndexFragment fragment, Remind remind) {
                        if (remind != null) {
                            PrefsUtil.putValue(MainApplication.getContext(), "jkey_circle_remind_msg", remind.getOwnCircleStatus(), "star_prefsname");
                        }

                        // A null Remind skips the preference write above but still sends the unred
                        // broadcast.
                        if (remind == null || remind.getOwnCircleStatus() <= 0) {
                            MainApplication.getContext().sendBroadcast(new Intent("action_show_mine_workline_unred"));
                        } else {
                            MainApplication.getContext().sendBroadcast(new Intent("action_show_mine_workline_red"));
                        }
                    }
                },
                new rx.functions.Action2<CircleIndexFragment, Throwable>() {
                    @Override
                    public void call(CircleIndexFragment fragment, Throwable e) {
                    }
                }
        );
        request(remindTaskId);
    }
}
