/*
 * Sends vote saves and deletions through the SimpleTask request calls and routes each result back
 * to the attached VoteActivity. submitVote stores the vote in a field, registers a request under
 * id 10000 whose factory builds the save call from that field, then starts it with request.
 * deleteVote2 calls cancel on id 10001, registers the delete request under that id and starts it.
 * Successes and errors go to the activity's onSuccess/onError and onSuccessDelete/onErrorDelete
 * callbacks.
 */
package com.alverio.school.view.circle.topic.vote;

import android.os.Bundle;

import com.alverio.school.util.RxSchedulers;
import com.alverio.school.view.circle.base.SimpleTask;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.response.circle.Vote;
import com.torvodex.common.httpmodule.entity.response.circle.VoteAction;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;

public class VotePresenter extends SimpleTask<VoteActivity> {

    /**
     * Read only when the factory builds the save call, so it must be set before then; submitVote
     * assigns it before registering the request.
     */
    private Vote vote;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    private Observable<Vote> buildSaveVoteObservable() {
        // Subscribes on the io scheduler and delivers on the Android main thread, so the activity
        // callbacks run on the main thread.
        return getCircleService().saveOrUpdateVote(vote).compose(RxSchedulers.ioToMain())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void submitVote(Vote vote) {
        this.vote = vote;
        // 10000: id of the save request
        requestLatest(10000, new Func0<Observable<Vote>>() {
                    public Observable<Vote> call() {
                        return createObservable();
                    }

                    public Observable<Vote> createObservable() {
                        return buildSaveVoteObservable();
                    }
                }, new Action2<VoteActivity, Vote>() {
                    @Override
                    public void call(VoteActivity voteActivity, Vote vote) {
                        voteActivity.onSuccess(vote);
                    }
                },
                new Action2<VoteActivity, Throwable>() {
                    @Override
                    public void call(VoteActivity activity, Throwable throwable) {
                        activity.onError(throwable);
                    }
                }
        );
        // Starts the request registered just above. The id given to requestLatest and the id given
        // to request must match.
        request(10000);
    }

    //删除调查
    public void deleteVote2(String voteId) {
        // 10001: id of the delete request
        cancel(10001);
        requestLatest(10001, new Func0<Observable<APIResult>>() {
                    public Observable<APIResult> call() {
                        return createDeleteObservable();
                    }

                    public Observable<APIResult> createDeleteObservable() {
                        VoteAction action = new VoteAction();
                        action.setVoteId(voteId);
                        // The VoteAction carries only the vote id. The call subscribes on io and
                        // delivers on the main thread.
                        return getCircleService().deleteVote(action).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                }, new Action2<VoteActivity, APIResult>() {
                    @Override
                    public void call(VoteActivity activity, APIResult result) {
                        activity.onSuccessDelete();
                    }
                },
                new Action2<VoteActivity, Throwable>() {
                    @Override
                    public void call(VoteActivity voteActivity, Throwable throwable) {
                        voteActivity.onErrorDelete(throwable);
                    }
                }
        );
        request(10001);
    }
}
