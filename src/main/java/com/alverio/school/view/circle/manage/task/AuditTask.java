/*
 * Loads a circle's topic list with the isManual flag and sends audit decisions for single topics,
 * reporting both back to AuditManageActivity. Each operation builds its observable first,
 * registers it with success and error callbacks under its own code, then calls request with that
 * code. Server topics are converted to TopicDB before the activity sees them.
 */
package com.alverio.school.view.circle.manage.task;

import android.os.Bundle;

import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.base.SimpleTask;
import com.alverio.school.view.circle.manage.activity.AuditManageActivity;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.circle.ModifyTopicReq;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.TopicPage;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;

public class AuditTask extends SimpleTask<AuditManageActivity> {
	/**
	 * Request codes keep the two operations apart: 1000 for loading, 1001 for auditing.
	 */
	int loadCode = 1000;
	int auditCode = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void loadTopics(String currPage, String circleId) {
		final HashMap map = new HashMap();
		map.put("circleId", circleId);
		map.put("currPage", currPage);
		map.put("isManual", "1");
		final Observable<TopicPage> observable = queryTopics(map);

		// The Func0 returns the observable built above, so every call of the factory yields that
		// same instance.
		requestLatest(loadCode, new rx.functions.Func0() {
			@Override
			public Observable<TopicPage> call() {
				return getObservable();
			}

			Observable<TopicPage> getObservable() {
				return observable;
			}
		}, new rx.functions.Action2<AuditManageActivity, TopicPage>() {
			@Override
			public void call(AuditManageActivity auditManageActivity, TopicPage topicPage) {
				ArrayList<TopicDB> topicDBs = new ArrayList<>();
				ArrayList<Topic> list = (ArrayList<Topic>) topicPage.getData();
				// A null or empty page is dropped without calling the activity, so its list keeps
				// its previous contents.
				if (null != list && list.size() > 0) {
					for (Topic topic : list) {
						topicDBs.add(AppUtil.convertTopic(topic));
					}
					auditManageActivity.setAllTopicData(topicDBs, topicPage.getPagVo().getCurrPage(), topicPage.getPagVo().getTotalPage());
				}

			}
		}, new rx.functions.Action2<AuditManageActivity, Throwable>() {
			@Override
			public void call(AuditManageActivity auditManageActivity, Throwable throwable) {
				auditManageActivity.showError(throwable.getMessage());
			}
		});

		request(loadCode);
	}

	private Observable<TopicPage> queryTopics(HashMap map) {
		// Network work runs on the IO scheduler and results arrive on the Android main thread, so
		// the callbacks can touch the activity's views.
		return getCircleService().getTopicList(map)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}

	public void auditTopic(final boolean pass, final String topicId) {
		final ModifyTopicReq modifyTopicReq = new ModifyTopicReq(topicId);
		// Passing sends audit "0" and rejecting sends "2"; the same boolean is handed back to
		// modifyTopicResult when a result arrives.
		if (pass) {//通过

			modifyTopicReq.setAudit("0");
		} else {//不通过

			modifyTopicReq.setAudit("2");
		}
		final Observable<APIResult> observable = buildAuditRequest(modifyTopicReq);

		requestLatest(auditCode, new rx.functions.Func0() {
			@Override
			public Observable<APIResult> call() {
				return getObservable();
			}

			Observable<APIResult> getObservable() {
				return observable;
			}
		}, new rx.functions.Action2<AuditManageActivity, APIResult>() {
			@Override
			public void call(AuditManageActivity auditManageActivity, APIResult apiResult) {

				auditManageActivity.modifyTopicResult(topicId, pass);
			}
		}, new rx.functions.Action2<AuditManageActivity, Throwable>() {
			@Override
			public void call(AuditManageActivity auditManageActivity, Throwable throwable) {
				auditManageActivity.showError(throwable.getMessage());
			}
		});

		request(auditCode);
	}

	private Observable<APIResult> buildAuditRequest(ModifyTopicReq modifyTopicReq) {
		return getCircleService().modifyTopic(modifyTopicReq)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}
}
