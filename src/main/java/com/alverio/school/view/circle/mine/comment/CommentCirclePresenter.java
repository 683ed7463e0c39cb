/*
 * Fetches the user's comments page by page from the circle service and passes each page to
 * CommentCircleFragment. onCreate registers, under id 1000, an observable that asks for page 1 and
 * then for each page number pushed into requestSubject, one request at a time and in order. Each
 * result records its PageVo and goes to the fragment, and an error goes to showLoadError.
 * setUserId starts the request, loadNextPage pushes the following page number, and isLastPage
 * compares the recorded current and total pages.
 */
package com.alverio.school.view.circle.mine.comment;

import android.os.Bundle;

import com.alverio.school.view.circle.base.SimpleTask;
import com.torvodex.common.httpmodule.entity.response.circle.MineCommentPage;
import com.torvodex.common.httpmodule.entity.response.circle.PageVo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Action2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class CommentCirclePresenter extends SimpleTask<CommentCircleFragment> {
    private String userId = "";
    /**
     * Carries page numbers from loadNextPage into the request chain; as a PublishSubject it passes
     * on only numbers pushed after the chain has subscribed.
     */
    PublishSubject<Integer> requestSubject = PublishSubject.create();
    private PageVo pageVo;


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        requestReplay(1000, new Func0() {
                    @Override
                    public Object call() {
                        return requestPage();
                    }

                    public Observable<MineCommentPage> requestPage() {
                        // startWith(1) makes each new subscription begin at page 1. concatMap
                        // waits for each page's response before it requests the next number, so
                        // pages arrive in the order they were asked for. Each request asks for ten
                        // items and reads userId when it is built, so it uses the id set most
                        // recently.
                        return requestSubject.startWith(1).concatMap(new Func1<Integer, Observable<MineCommentPage>>() {
                            @Override
                            public Observable<MineCommentPage> call(Integer page) {
                                return getCircleService().ownComments(userId, String.valueOf(page), "10")
                                        .subscribeOn(Schedulers.io());
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    }
                }, new Action2<CommentCircleFragment, MineCommentPage>() {
                    @Override
                    public void call(CommentCircleFragment circleFragment, MineCommentPage mineCommentPage) {
                        // Stored before the fragment is told, so loadNextPage and isLastPage
                        // already see the new page when the fragment updates.
                        pageVo = mineCommentPage.getPageVo();
                        circleFragment.showCommentPage(mineCommentPage);
                    }
                },
                new Action2<CommentCircleFragment, Throwable>() {
                    @Override
                    public void call(CommentCircleFragment circleFragment, Throwable throwable) {
                        circleFragment.showLoadError();
                    }
                });
    }


    public void setUserId(String userId) {
        this.userId = userId;
        // Id 1000 is the one registered in onCreate.
        request(1000);
    }

    public void loadNextPage() {
        // With no page received there is no current page to advance from, so nothing is requested;
        // after page 2 this pushes 3.
        if (pageVo != null) {
            int currPage = pageVo.getCurrPage() + 1;
            requestSubject.onNext(currPage);
        }
    }

    public boolean isLastPage() {
        if (pageVo == null) {
            return true;
        }
        // The last page is reached once the current page is not below the total: page 3 of 5 gives
        // false and page 5 of 5 gives true.
        return pageVo == null || pageVo.getCurrPage() < pageVo.getTotalPage() ? false : true;
    }
}
