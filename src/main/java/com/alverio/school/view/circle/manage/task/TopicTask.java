/*
 * Runs the admin topic requests for TopicManageActivity: loading pages of a circle's topics and
 * setting a topic's featured, hidden and pinned flags. Feature and hide both send a ModifyTopicReq
 * through modifyTopic, while pinning goes through sortTopic with the topic id and a "1" or "0"
 * value. Each operation registers a prebuilt observable and its callbacks under its own code and
 * then calls request with that code. On status 200 the activity's matching result method updates
 * its local copy; other statuses are silent and errors are shown as messages.
 */
package com.alverio.school.view.circle.manage.task;

import android.os.Bundle;

import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.base.SimpleTask;
import com.alverio.school.view.circle.manage.activity.TopicManageActivity;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.circle.ModifyTopicReq;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.TopicPage;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;

public class TopicTask extends SimpleTask<TopicManageActivity> {
	/**
	 * One code per operation, 1000 to 1003, so loads and each kind of flag change use separate
	 * registrations.
	 */
	private int loadCode = 1000;
	private int perfectCode = 1001;
	private int hideCode = 1002;
	private int topCode = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The page number arrives already as a string; the query marks the caller as admin with
	 * isAdmin "1".
	 */
	public void loadTopics(String currPage, String circleId) {
		final HashMap map = new HashMap();
		map.put("circleId", circleId);
		map.put("currPage", currPage);
		map.put("isAdmin", "1");
		final Observable<TopicPage> observable = queryTopics(map);

		requestLatest(loadCode, new rx.functions.Func0() {
			@Override
			public Observable<TopicPage> call() {
				return getObservable();
			}

			Observable<TopicPage> getObservable() {
				return observable;
			}
		}, new rx.functions.Action2<TopicManageActivity, TopicPage>() {
			@Override
			public void call(TopicManageActivity topicManageActivity, TopicPage topicPage) {
				ArrayList<TopicDB> topicDBs = new ArrayList<>();
				ArrayList<Topic> list = (ArrayList<Topic>) topicPage.getData();
				// Null or empty data skips setAllTopicData, so the activity's list stays as it
				// was.
				if (null != list && list.size() > 0) {
					for (Topic topic : list) {
						topicDBs.add(AppUtil.convertTopic(topic));
					}
					// The page numbers passed on come from the response's page info, not from the
					// requested value.
					topicManageActivity.setAllTopicData(topicDBs, topicPage.getPagVo().getCurrPage(), topicPage.getPagVo().getTotalPage());
				}

			}
		}, new rx.functions.Action2<TopicManageActivity, Throwable>() {
			@Override
			public void call(TopicManageActivity topicManageActivity, Throwable throwable) {
				topicManageActivity.showError(throwable.getMessage());
			}
		});

		request(loadCode);
	}

	private Observable<TopicPage> queryTopics(HashMap map) {
		return getCircleService().getTopicList(map)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}

	/**
	 * true sends perfect "1" and false "0"; on success the same boolean goes to modifyTopicResult,
	 * which sets the topic's local perfect flag to match.
	 */
	public void markPerfect(final boolean isPerfect, final String topicId) {

		final ModifyTopicReq modifyTopicReq = new ModifyTopicReq(topicId);
		if (isPerfect) {//加精

			modifyTopicReq.setPerfect("1");
		} else {//正常

			modifyTopicReq.setPerfect("0");
		}
		final Observable<APIResult> observable = buildModifyRequest(modifyTopicReq);

		requestLatest(perfectCode, new rx.functions.Func0() {
			@Override
			public Observable<APIResult> call() {
				return getObservable();
			}

			Observable<APIResult> getObservable() {
				return observable;
			}
		}, new rx.functions.Action2<TopicManageActivity, APIResult>() {
			@Override
			public void call(TopicManageActivity topicManageActivity, APIResult apiResult) {
				if (200 == apiResult.getStatusCode()) {
					topicManageActivity.modifyTopicResult(topicId, isPerfect);
				}

			}
		}, new rx.functions.Action2<TopicManageActivity, Throwable>() {
			@Override
			public void call(TopicManageActivity topicManageActivity, Throwable throwable) {
				topicManageActivity.showError(throwable.getMessage());
			}
		});
		request(perfectCode);
	}

	/**
	 * Shared by markPerfect and markHidden; only the field set on the request differs.
	 */
	private Observable<APIResult> buildModifyRequest(ModifyTopicReq modifyTopicReq) {
		return getCircleService().modifyTopic(modifyTopicReq)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}

	/**
	 * Same flow as markPerfect for the hidden flag; success is reported through deleteTopicResult.
	 */
	public void markHidden(final boolean isHidden, final String topicId) {
		final ModifyTopicReq modifyTopicReq = new ModifyTopicReq(topicId);
		if (isHidden) {//隐藏

			modifyTopicReq.setHidden("1");
		} else {//正常

			modifyTopicReq.setHidden("0");
		}
		final Observable<APIResult> observable = buildModifyRequest(modifyTopicReq);

		requestLatest(hideCode, new rx.functions.Func0() {
			@Override
			public Observable<APIResult> call() {
				return getObservable();
			}

			Observable<APIResult> getObservable() {
				return observable;
			}
		}, new rx.functions.Action2<TopicManageActivity, APIResult>() {
			@Override
			public void call(TopicManageActivity topicManageActivity, APIResult apiResult) {
				if (200 == apiResult.getStatusCode()) {
					topicManageActivity.deleteTopicResult(topicId, isHidden);
				}

			}
		}, new rx.functions.Action2<TopicManageActivity, Throwable>() {
			@Override
			public void call(TopicManageActivity topicManageActivity, Throwable throwable) {
				topicManageActivity.showError(throwable.getMessage());
			}
		});

		request(hideCode);
	}

	public void markTop(final boolean isTop, final String topicId) {

		// The boolean becomes "1" or "0": markTop(true, id) calls sortTopic(id, "1") and, on a 200
		// reply, sortTopicResult(id, true).
		final Observable<APIResult> observable = buildSortRequest(topicId, isTop ? "1" : "0");

		requestLatest(topCode, new rx.functions.Func0() {
			@Override
			public Observable<APIResult> call() {
				return getObservable();
			}

			Observable<APIResult> getObservable() {
				return observable;
			}
		}, new rx.functions.Action2<TopicManageActivity, APIResult>() {
			@Override
			public void call(TopicManageActivity topicManageActivity, APIResult apiResult) {
				if (200 == apiResult.getStatusCode()) {
					topicManageActivity.sortTopicResult(topicId, isTop);
				}

			}
		}, new rx.functions.Action2<TopicManageActivity, Throwable>() {
			@Override
			public void call(TopicManageActivity topicManageActivity, Throwable throwable) {
				topicManageActivity.showError(throwable.getMessage());
			}
		});

		request(topCode);
	}

	private Observable<APIResult> buildSortRequest(String topicId, String isTop) {
		return getCircleService().sortTopic(topicId, isTop)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}
}
