/*
 * Loads one page of a circle's topics from the circle service for a NormalTopicFragment. It has
 * two variants that differ only in the top parameter: "0" for the main list and "1" for the pinned
 * header list. Each variant builds the query, runs the call on the io scheduler with delivery on
 * the Android main thread, and passes it with success and failure callbacks to requestLatest under
 * its own id. It then calls request with that id. On success, each Topic is converted to a TopicDB
 * and passed to showTopics or showTopTopics.
 */
package com.alverio.school.view.circle.circledetail.normal;

import android.os.Bundle;

import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.base.SimpleTask;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.TopicPage;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Func0;

public class NormalTopicPresenter extends SimpleTask<NormalTopicFragment> {

    /**
     * The two loads use different ids, which keeps normal-list and pinned-list requests apart.
     */
    private int normalRequestId = 1000;
    private int topRequestId = 1001;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    public void loadTopics(String page, String circleId){
        // Every value is a string; the caller passes page already formatted, such as "1".
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("circleId",circleId);
        params.put("currPage",page);
        params.put("audit","0");
        params.put("top","0");

        // The observable is built once here, so the factory below returns this same instance each
        // time it is called.
        final Observable<TopicPage> observable=requestTopics(params);
        requestLatest(normalRequestId, new Func0<Observable<TopicPage>>() {
                    @Override
                    public Observable<TopicPage> call() {
                        return observable;
                    }
                }
                , new rx.functions.Action2<NormalTopicFragment, TopicPage>() {
                    @Override
                    public void call(NormalTopicFragment normalTopicFragment, TopicPage response) {
                        ArrayList<TopicDB> topics=new ArrayList<TopicDB>();
                        // A null or empty data list skips the fragment call entirely, leaving its
                        // topics and page counters as they were.
                        ArrayList<Topic> retrieveTopics= (ArrayList<Topic>) response.getData();
                        if(retrieveTopics!=null&&retrieveTopics.size()>0){
                            for (Topic topic:retrieveTopics){
                               TopicDB topicDB=AppUtil.convertTopic(topic);
                                topics.add(topicDB);
                            }
                            // The page numbers from getPagVo become the fragment's page and
                            // totalPages, which decide whether load-more fetches another page.
                            normalTopicFragment.showTopics(topics, response.getPagVo().getCurrPage(), response.getPagVo().getTotalPage());
                        }

                    }
                }
                , new rx.functions.Action2<NormalTopicFragment, Throwable>() {
                    @Override
                    public void call(NormalTopicFragment normalTopicFragment, Throwable throwable) {
                        // Failures from both loads are routed to onLoadFailed.
                        normalTopicFragment.onLoadFailed();
                    }
                });
        request(normalRequestId);


    }


    private Observable<TopicPage> requestTopics(HashMap<String,String> params) {
        // subscribeOn runs the network call on the io scheduler, and observeOn delivers results on
        // the main thread, where the callbacks change the fragment's lists and views.
        return  getCircleService().getTopicList(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void loadTopTopics(String page, String circleId){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("circleId",circleId);
        params.put("currPage",page);
        // This is the same query as loadTopics except that top is "1".
        params.put("top","1");
        params.put("audit","0");
        final Observable<TopicPage> observable=requestTopics(params);
        requestLatest(topRequestId, new Func0<Observable<TopicPage>>() {
                    @Override
                    public Observable<TopicPage> call() {
                        return observable;
                    }
                }
                , new rx.functions.Action2<NormalTopicFragment, TopicPage>() {
                    @Override
                    public void call(NormalTopicFragment normalTopicFragment, TopicPage response) {
                        ArrayList<TopicDB> topics=new ArrayList<TopicDB>();
                        ArrayList<Topic> retrieveTopics= (ArrayList<Topic>) response.getData();
                        if(retrieveTopics!=null&&retrieveTopics.size()>0){
                            for (Topic topic:retrieveTopics){
                                TopicDB topicDB=AppUtil.convertTopic(topic);
                                topics.add(topicDB);
                            }

                            // showTopTopics replaces the fragment's pinned list with this result.
                            normalTopicFragment.showTopTopics(topics, response.getPagVo().getCurrPage(), response.getPagVo().getTotalPage());
                        }

                    }
                }
                , new rx.functions.Action2<NormalTopicFragment, Throwable>() {
                    @Override
                    public void call(NormalTopicFragment normalTopicFragment, Throwable throwable) {
                        normalTopicFragment.onLoadFailed();
                    }
                });
        request(topRequestId);


    }

}
