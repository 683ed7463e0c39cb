/*
 * Sends the remind query and the remind cancel for MineCircleActivity and routes the results back
 * to it. A successful query calls showRemind. A successful cancel calls cancelRemind with the type
 * that was sent. Failures are only logged. Both methods follow the same order: cancel the id,
 * register the source and both callbacks with requestLatest, then request that id.
 */
package com.alverio.school.view.circle.mine;

import com.alverio.school.util.RxSchedulers;
import com.alverio.school.view.circle.base.SimpleTask;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.response.circle.Remind;

import org.apache.log4j.Logger;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;

/**
 * Request id 10000 and ids 10001 to 10003 (one per remind type) keep the remind query and the
 * remind cancel independent of each other.
 */
public class RemindTask extends SimpleTask<MineCircleActivity>{
    Logger log = Logger.getLogger(RemindTask.class);
    /**
     * The source is built inside the Func0, so profileId is captured when the method is called.
     * observeOn puts the success callback on the main thread, which showRemind needs because it
     * changes views.
     */
    public void requestRemind(final String profileId){
        cancel(10000);
        requestLatest(10000, new Func0() {
            @Override
            public Object call() {
                return remindRequest();
            }
            public Observable<Remind> remindRequest(){
                log.info("红点请求 "+profileId);
             return getCircleService().remind(profileId).compose(RxSchedulers.transformer()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            }
        }, new Action2<MineCircleActivity,Remind>() {
            @Override
            public void call(MineCircleActivity mineCircleActivity, Remind remind) {
                log.info("红点响应 "+profileId+" result "+remind);
                mineCircleActivity.showRemind(remind);
            }
        }, new Action2<MineCircleActivity, Throwable>() {
            @Override
            public void call(MineCircleActivity mineCircleActivity, Throwable throwable) {
                // On error no marker changes, so the screen keeps whatever state it had before.
                log.info("红点请求异常 "+profileId+" throwable "+throwable);
            }
        });
        request(10000);
    }

    /**
     * 红点点击取消
     * @param profileId 个人profileId
     * @param type circle、topic 或 topicComment
     */
    public void requestRemindCancel(final String profileId, final String type){
        // Cancelling first means a quick second tap on the same marked tab replaces the pending
        // cancel request.
        final int requestId = remindCancelId(type);
        cancel(requestId);
        requestLatest(requestId, new Func0() {
            @Override
            public Object call() {
                return remindCancelRequest();
            }
            public Observable<APIResult> remindCancelRequest(){
                log.info("红点取消请求 profileId "+profileId+" type : "+type);
                return getCircleService().remindCancel(profileId, type).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            }
        }, new Action2<MineCircleActivity,APIResult>() {
            @Override
            public void call(MineCircleActivity mineCircleActivity, APIResult result) {
                log.info("红点取消请求响应 profileId "+profileId+" type : "+type);
                // Hides the marker for the type that was sent; nothing from the response body is
                // read.
                mineCircleActivity.cancelRemind(type);
            }
        }, new Action2<MineCircleActivity, Throwable>() {
            @Override
            public void call(MineCircleActivity mineCircleActivity, Throwable throwable) {
                log.info("红点取消请求异常 profileId "+profileId+" throwable : "+throwable);
            }
        });
        request(requestId);
    }

    /**
     * Maps "topic" to 10002 and "topicComment" to 10003. "circle" and any unknown type share
     * 10001.
     */
    private int remindCancelId(String type){
        if ("topic".equals(type)) {
            return 10002;
        }
        if ("topicComment".equals(type)) {
            return 10003;
        }
        return 10001;
    }
}
