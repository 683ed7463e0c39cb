/*
 * Loads one page of topics for the current user's profile and hands them to CircleDynamicActivity.
 * The request is registered with requestLatest as an observable factory plus success and error
 * callbacks that receive the activity, and request then starts it. On success each Topic is
 * converted to a TopicDB and passed on with the response's page counters.
 */
package com.alverio.school.view.circle.circledetail.dynamic;

import android.os.Bundle;

import com.alverio.school.MainApplication;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.base.SimpleTask;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.TopicPage;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.functions.Func0;

public class DynamicTopicTask extends SimpleTask<CircleDynamicActivity> {
    /**
     * 1 * 1000 gives 1000 ms, passed to both requestLatest and request.
     */
    private int timeoutMillis = 1 * 1000;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    public void loadTopics(String currPage) {

        // The observable is built once here, so the factory below hands back this same instance on
        // every call.
        final Observable<TopicPage> observable = queryTopicPage(currPage);
        requestLatest(timeoutMillis, new Func0() {

            @Override
            public Object call() {
                return createObservable();
            }

            public Observable<TopicPage> createObservable() {
                return observable;
            }
        }, new Action2<CircleDynamicActivity, TopicPage>() {
            @Override
            public void call(CircleDynamicActivity dynamicActivity, TopicPage resultInfo) {
                ArrayList<TopicDB> list = new ArrayList<>();
                // The cast assumes getData returns an ArrayList of Topic.
                ArrayList<Topic> topics = (ArrayList<Topic>) resultInfo.getData();
                // A null page does not reach the activity, so its page counters and list stay as
                // they were. An empty one does, so a refresh clears the list and both indicators stop.
                if (topics != null) {
                    for(Topic item:topics){
                        list.add(AppUtil.convertTopic(item));
                    }
                    dynamicActivity.setAllTopicData(list, resultInfo.getPagVo().getCurrPage(), resultInfo.getPagVo().getTotalPage());
                }
            }
        }, new Action2<CircleDynamicActivity, Throwable>() {
            @Override
            public void call(CircleDynamicActivity dynamicActivity, Throwable throwable) {
                dynamicActivity.showError();
            }

        });
        // Runs after requestLatest, so the factory and callbacks are registered before the request
        // is started.
        request(timeoutMillis);

    }

    /**
     * 查询最新话题
     */
    private Observable<TopicPage> queryTopicPage(String currPage) {
        // The network call runs on the io scheduler and its result is delivered on the Android
        // main thread; it requires MainApplication.currentPerson to be non-null.
        return getCircleService().queryTipsByProfile(currPage, MainApplication.currentPerson.getProfileId() + "")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
