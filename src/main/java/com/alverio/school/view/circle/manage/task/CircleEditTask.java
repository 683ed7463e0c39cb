/*
 * Sends an edit of a circle's title, summary, verification code and images on behalf of the
 * current user and reports the outcome to CircleDetailActivity. The request is registered under
 * editCode and then started with request(editCode).
 */
package com.alverio.school.view.circle.manage.task;

import com.alverio.school.MainApplication;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.base.SimpleTask;
import com.alverio.school.view.circle.manage.activity.CircleDetailActivity;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.circle.CircleEditReq;

import rx.Observable;

public class CircleEditTask extends SimpleTask<CircleDetailActivity> {
	int editCode = 1000;

	public void editCircle(final String circleId, String verifycode, final String title, final String summary, String coverImg, String thunbnailImg) {
		final CircleEditReq req = new CircleEditReq();
		req.setCircleId(circleId);
		// The operator is the signed-in person's profile id, turned into a string by
		// concatenation.
		req.setOperatorId(MainApplication.currentPerson.getProfileId()+"");
		req.setVerifycode(verifycode);
		req.setSummary(summary);
		req.setTitle(title);
		// Image fields are only set when non-blank, so blank values are left out of the request.
		if (!AppUtil.isBlank(coverImg)) {
			req.setCoverImage(coverImg);
		}

		if (!AppUtil.isBlank(thunbnailImg)) {
			req.setThumbnails(thunbnailImg);
		}

		final Observable<APIResult> observable = buildEditRequest(req);

		requestLatest(editCode, new rx.functions.Func0() {
			@Override
			public Observable<APIResult> call() {
				return getObservable();
			}

			Observable<APIResult> getObservable() {
				return observable;
			}
		}, new rx.functions.Action2<CircleDetailActivity, APIResult>() {
			@Override
			public void call(CircleDetailActivity circleDetailActivity, APIResult apiResult) {

				// Only status 200 counts as success; any other status shows the server's message,
				// and transport errors show the throwable's message.
				if(200 == apiResult.getStatusCode()){

					circleDetailActivity.setModifyCircleResult();
				}else{

					circleDetailActivity.showError(apiResult.getMessage());
				}
			}
		}, new rx.functions.Action2<CircleDetailActivity, Throwable>() {
			@Override
			public void call(CircleDetailActivity circleDetailActivity, Throwable throwable) {
				circleDetailActivity.showError(throwable.getMessage());
			}
		});

		request(editCode);
	}

	private Observable<APIResult> buildEditRequest(CircleEditReq req) {
		return getCircleService().modifyCircle(req)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}
}
