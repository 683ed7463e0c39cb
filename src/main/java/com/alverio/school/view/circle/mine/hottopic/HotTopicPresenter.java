/*
 * Supplies topic pages and deletes topics for HotTopicFragment through two SimpleTask request
 * slots: 1000 for pages and 1001 for deletes. Page loading is one long stream. pageSubject starts
 * with 1, and each later page number that loadNextPage pushes is fetched in order and delivered to
 * the view. pageVo is the shared paging state: refresh clears it, each delivered page sets it, and
 * isLastPage and loadNextPage read it.
 */
package com.alverio.school.view.circle.mine.hottopic;

import android.os.Bundle;

import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.view.circle.base.SimpleTask;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.response.circle.PageVo;
import com.torvodex.common.httpmodule.entity.response.circle.TopicPage;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class HotTopicPresenter extends SimpleTask<HotTopicFragment> {

    /**
     * Paging info of the last delivered page; null means nothing has arrived since the last
     * refresh.
     */
    private PageVo pageVo;
    /**
     * Carries page numbers after the first. A PublishSubject does not replay, so numbers pushed
     * while nothing is subscribed are not fetched.
     */
    PublishSubject<Integer> pageSubject = PublishSubject.create();

    @Override protected void onCreate(Bundle savedState) {

        super.onCreate(savedState);

        // Registers slot 1000 with a factory for the page stream plus success and error handlers;
        // refresh starts it through request(1000).
        requestReplay(1000, new Func0<Observable<TopicPage>>() {
                    @Override public Observable<TopicPage> call() {

                        // concatMap keeps pages in request order: the fetch for page 3 starts only
                        // after the observable for page 2 completes.
                        return pageSubject.startWith(1).concatMap(new Func1<Integer, Observable<TopicPage>>() {
                            @Override public Observable<TopicPage> call(Integer pageNo) {

                                return fetchTopicPage(pageNo);
                            }
                        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                }, new Action2<HotTopicFragment, TopicPage>() {
                    @Override public void call(HotTopicFragment view, TopicPage topicPage) {

                        // Stored before the view is updated, so the paginator's later
                        // hasLoadedAllItems check sees this page.
                        pageVo = topicPage.getPagVo();
                        view.showTopicPage(topicPage);
                    }
                },
                new Action2<HotTopicFragment, Throwable>() {
                    @Override public void call(HotTopicFragment view, Throwable throwable) {
                        view.onLoadFailed();
                    }
                });
    }

    public void deleteTopic2(final String topicId) {
        // Slot 1001 is cancelled, then registered again with handlers for this topicId, then
        // started; the id is captured by the handlers, so they report the id of this call.
        cancel(1001);
        requestLatest(1001, new Func0<Observable<APIResult>>() {
                    @Override public Observable<APIResult> call() {
                        return createDeleteRequest();
                    }

                    private Observable<APIResult> createDeleteRequest() {
                        return getCircleService().deleteTopic(topicId)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                }, new Action2<HotTopicFragment, APIResult>() {
                    @Override public void call(HotTopicFragment view, APIResult result) {
                        view.onDeleteSuccess(topicId);
                    }
                },

                new Action2<HotTopicFragment, Throwable>() {
                    @Override public void call(HotTopicFragment view, Throwable throwable) {
                        view.onDeleteError(topicId, throwable);
                    }
                });
        request(1001);
    }

    private Observable<TopicPage> fetchTopicPage(int pageNo) {

        Map<String, String> query = new HashMap<String, String>();

        String profileId = GeneralManager.getProfileId2();
        // Every page request carries the current profile id as a query value and asks for 10
        // topics per page.
        query.put("profileId", profileId);
        return getCircleService().getTopicList(String.valueOf(pageNo), "10", query)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Example: currPage 3 with totalPage 3 gives true and currPage 2 gives false. A totalPage of 0
     * also gives true.
     */
    public boolean isLastPage() {
        if (pageVo == null) {
            return true;
        }

        if (pageVo == null || pageVo.getCurrPage() >= pageVo.getTotalPage()) {
            return true;
        }
        return false;
    }

    public void refresh() {
        // Clearing pageVo stops paging until page 1 arrives again.
        pageVo = null;
        request(1000);
    }

    public void loadNextPage() {

        // Does nothing before a page is known. Otherwise it pushes the next number, e.g. currPage
        // 2 pushes 3.
        if (pageVo != null) {
            int pageNo = pageVo.getCurrPage() + 1;
            pageSubject.onNext(pageNo);
        }
    }
}
