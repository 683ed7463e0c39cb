/*
 * Sends the circle home screen's three network calls: circle details, joining, and the user's
 * member record. Each public method registers, under its own request id, a factory for the
 * observable, a success action and an error action with SimpleTask.requestLatest, then starts it
 * at once with request. The observables run on the io scheduler and are observed on the main
 * thread, and the callbacks receive the CircleHomeActivity to update. Every error path passes the
 * throwable's message to showError.
 */
package com.alverio.school.view.circle.circledetail;

import android.os.Bundle;

import com.alverio.school.MainApplication;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.RxSchedulers;
import com.alverio.school.view.circle.base.SimpleTask;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.circle.CircleUserReq;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUser;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class CircleHomeTask extends SimpleTask<CircleHomeActivity>{
    /**
     * Separate ids keep the three requests apart when registered and started.
     */
    private int queryCircleRequestId = 1000;
    private int joinCircleRequestId = 1001;
    private int queryMemberRequestId = 1003;


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    public void queryCircle(String circleid){
        // The observable is built once here, outside the factory, so each factory call returns
        // this same instance; queryMemberInfo2 instead builds a new one on each call.
        // Concatenating with "" turns ids into strings, so a null circle id would be sent as
        // "null".
        final Observable<Circle> observable = buildQueryCircle(""+circleid, ""+ MainApplication.currentPerson.getProfileId());
        requestLatest(queryCircleRequestId, new Func0<Observable<Circle>>() {
            @Override
            public Observable<Circle> call() {
                return observable;
            }
        }, new Action2< CircleHomeActivity ,Circle>() {
            @Override
            public void call(CircleHomeActivity circleHomeActivity, Circle circle) {
                // A null circle is ignored; otherwise AppUtil.convertCircle turns it into the
                // CircleDB the activity stores and draws.
                if(circle != null) {
                    CircleDB circleDB = AppUtil.convertCircle(circle);
                    circleHomeActivity.setCricleDetailData(circleDB);
                }
            }
        }, new Action2<CircleHomeActivity,Throwable>() {
            @Override
            public void call(CircleHomeActivity circleHomeActivity, Throwable throwable) {
                circleHomeActivity.showError(throwable.getMessage());
            }
        });
        request(queryCircleRequestId);
    }

    private Observable<Circle> buildQueryCircle(String circleid,String profileId) {
        // RxSchedulers.transformer is composed here and in queryMemberInfo2, but not in
        // buildJoinRequest, which hands back the raw APIResult.
        return getCircleService().queryCircleById(""+circleid, ""+profileId)
                .compose(RxSchedulers.transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void joinCircle3(final String circleId) {
        CircleUserReq req = new CircleUserReq();
        req.setCircleId(circleId);
        // The join request carries the current person's profile id and name as nickname.
        req.setProfileId(""+MainApplication.currentPerson.getProfileId());
        req.setNickname(MainApplication.currentPerson.getName());
        final Observable<APIResult> observable = buildJoinRequest(req);
        requestLatest(joinCircleRequestId, new Func0<Observable<APIResult>>() {
            @Override
            public Observable<APIResult> call() {
                return observable;
            }
        }, new Action2<CircleHomeActivity, APIResult>() {
            @Override
            public void call(CircleHomeActivity circleHomeActivity, APIResult apiResult) {
                // Only a result whose isSuccess is true updates the screen; an unsuccessful result
                // without an exception leaves it unchanged and shows nothing.
                if(apiResult.isSuccess()) {
                    circleHomeActivity.setApplyJoinData(circleId);
                }
            }
        }, new Action2<CircleHomeActivity, Throwable>() {
            @Override
            public void call(CircleHomeActivity circleHomeActivity, Throwable throwable) {
                circleHomeActivity.showError(throwable.getMessage());
            }
        });
        request(joinCircleRequestId);
    }

    private Observable<APIResult> buildJoinRequest(CircleUserReq req){
        return  getCircleService().joinCircle(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void queryMemberInfo2(final String circleId, final String profileId) {
        requestLatest(queryMemberRequestId, new Func0<Observable<CircleUser>>() {
            @Override
            public Observable<CircleUser> call() {
                // Built inside the factory, so each call to the factory creates a new request
                // observable.
                return getCircleService().queryMemberInfo(circleId, profileId)
                        .compose(RxSchedulers.transformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());//主线程观察者
            }
        } ,new Action2<CircleHomeActivity, CircleUser>() {
            @Override
            public void call(CircleHomeActivity circleHomeActivity, CircleUser circleUser) {
                // Passes the record on even when it is null.
                circleHomeActivity.showUserState(circleUser);
            }
        }, new Action2<CircleHomeActivity,Throwable>() {
            // Errors are shown to the user; mCircleUserState stays null and publishing stays blocked.
            @Override
            public void call(CircleHomeActivity circleHomeActivity, Throwable throwable) {
                circleHomeActivity.showError(throwable.getMessage());
            }
        });
        request(queryMemberRequestId);
    }

}
