/*
 * Decides how a web link opens. If a request to a checked URL answers with a redirect status, the
 * queued URL loads in the current page controller; otherwise it opens in a new WebPageActivity.
 * subscribeRedirects must run before checkUrl and openUrl, because the subjects do not replay
 * earlier values and isStopped reads the subscription. Only the first checked and first queued URL
 * are handled: once that pair is acted on the subscription ends, and later openUrl calls open a
 * new activity directly. release ends the subscription and completes both subjects.
 */
package com.alverio.school.util;

import android.content.Context;
import android.util.Pair;

import com.alverio.school.view.activity.WebPageActivity;
import com.alverio.school.view.fragment.WebPageController;
import com.torvodex.common.httpmodule.retrofit.RetrofitBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.log4j.Logger;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class RedirectChecker {

    private Logger logger = Logger.getLogger(RedirectChecker.class);
    private Context context;
    private WebPageController fragment;
    PublishSubject<String> checkSubject = PublishSubject.create();
    PublishSubject<String> queueSubject = PublishSubject.create();
    private Subscription subscription;

    public RedirectChecker(Context context , WebPageController fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void subscribeRedirects(){

        // combineLatest waits for the first check result and the first queued URL in either order,
        // and first takes the single pair. Example: checkUrl(a) answers 302, then openUrl(b)
        // arrives, so b is loaded in the fragment.
        subscription = Observable.combineLatest(
                checkSubject
                .asObservable()
                .take(1)
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String url) {
                        return checkRedirect(url);
                    }
                }),
                queueSubject.asObservable().take(1),
                new Func2<Boolean, String, Pair<Boolean,String>>() {
                    @Override
                    public Pair<Boolean, String> call(Boolean aBoolean, String url) {
                        // The URL acted on is the queued one; the checked URL only supplies the
                        // flag.
                        return new Pair<>(aBoolean, url);
                    }
                })
                .first()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<Boolean,String >>() {
                    @Override
                    public void call(Pair<Boolean, String> pairUrl) {
                        if (pairUrl.first){
                            logger.info("发生了301（302）请求，在当前页面刷新 " + pairUrl.second);
                            fragment.loadUrl(pairUrl.second);
                        }else {
                            logger.info("不是301（302），在新的页面中打开");
                            WebPageActivity.startActivity(context,pairUrl.second,-1, false,null);
                        }

                    }
                });

    }

    public void release() {

        if (subscription !=null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }

        if (checkSubject !=null){
            checkSubject.onCompleted();
        }

        if (queueSubject !=null){
            queueSubject.onCompleted();
        }
    }

    public void checkUrl(String url) {
        checkSubject.onNext(url);
    }

    public void openUrl(String url) {
        if (isStopped()) {
            // Once the pipeline has finished or been released, URLs skip the check and open in a
            // new page.
            WebPageActivity.startActivity(context,url,-1,false,null);
        }else{
            queueSubject.onNext(url);
        }
    }

    private boolean isStopped() {
        // Throws NullPointerException if subscribeRedirects has not been called.
        return subscription.isUnsubscribed();
    }

    private Observable<Boolean> checkRedirect(final String url){
        return Observable.create(
                new Action1<Emitter<Boolean>>() {
                    @Override
                    public void call(final Emitter<Boolean> emitter) {
                        requestRedirect(url, new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                emitter.onNext(aBoolean);
                                emitter.onCompleted();
                            }
                        });
                    }
                },
                Emitter.BackpressureMode.NONE
        );
    }

    private void requestRedirect(final String url ,final Action1<Boolean> callback) {
        // A copy of the shared client with redirect following turned off, so the 3xx code itself
        // is seen.
        OkHttpClient okHttpClient = RetrofitBuilder.get().okHttpClient().newBuilder().followRedirects(false).followSslRedirects(false).build();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure counts as no redirect, so the URL opens in a new page.
                callback.call(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                int responseCode = response.code();
                // Only the status is needed, so the body is closed before the callback runs.
                response.close();

                // 304 is treated the same as 301 and 302.
                if (responseCode == 301 || responseCode == 302 || responseCode == 304) {
                    logger.info(url +" 请求为 ："+responseCode+" 需要进行处理");
                    callback.call(true);
                } else {
                    logger.info(url +" 非301（302）请求");
                    callback.call(false);
                }
            }
        });
    }
}
