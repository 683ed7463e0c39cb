/*
 * Backs the member management screen: loads circle members page by page and toggles mute and
 * exclusion for one member at a time. Each operation builds an observable that works on the IO
 * scheduler and delivers on the main thread, registers it with success and error callbacks under
 * its own request code, and then calls request with that code. Mute and exclusion results reach
 * MenberManageActivity only when the server answers with status 200; another status produces no
 * callback, while a thrown error is shown as a message.
 */
package com.alverio.school.view.circle.manage.task;

import android.os.Bundle;

import com.alverio.school.MainApplication;
import com.alverio.school.view.circle.base.SimpleTask;
import com.alverio.school.view.circle.manage.activity.MenberManageActivity;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.circle.CircleUserReq;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUser;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUserPage;

import java.util.ArrayList;

import rx.Observable;

public class MemberTask extends SimpleTask<MenberManageActivity> {
	/**
	 * Separate codes, 1000 to 1002, keep loading, muting and excluding in their own registrations.
	 */
	private int loadCode = 1000;
	private int muteCode = 1001;
	private int excludeCode = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Turns the page number into a string and hands the page data plus the server's current and
	 * total page numbers to setCircleUsers; unlike the topic loaders, an empty page is still
	 * passed on.
	 */
	public void loadMembers(int currPage, String circleId) {

		final Observable<CircleUserPage> observable = queryMembers("" + currPage, circleId);

		requestLatest(loadCode, new rx.functions.Func0() {
			@Override
			public Observable<CircleUserPage> call() {
				return getObservable();
			}

			Observable<CircleUserPage> getObservable() {
				return observable;
			}
		}, new rx.functions.Action2<MenberManageActivity, CircleUserPage>() {

			@Override
			public void call(MenberManageActivity menberManageActivity, CircleUserPage circleUserPage) {

				menberManageActivity.setCircleUsers((ArrayList<CircleUser>) circleUserPage.getData(), circleUserPage.getPageVo().getCurrPage(),
						circleUserPage.getPageVo().getTotalPage());
			}
		}, new rx.functions.Action2<MenberManageActivity, Throwable>() {

			@Override
			public void call(MenberManageActivity menberManageActivity, Throwable throwable) {
				menberManageActivity.showError(throwable.getMessage());
			}
		});

		request(loadCode);
	}

	private Observable<CircleUserPage> queryMembers(String currPage, String circleId) {

		// Asks for pages of 20 members, with the page number as a string, for example "2" for the
		// second page.
		return getCircleService().queryUsersOfCircle(circleId, "20", currPage)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}

	/**
	 * The request names the target member, the circle from that member's record, and the signed-in
	 * person as operator. turnToMute picks the endpoint and is echoed to sendMuteUserResult with
	 * the member's profile id, so true with a 200 reply reports that member as muted.
	 */
	public void muteMember(final boolean turnToMute, final CircleUser circleUser) {
		final CircleUserReq req = new CircleUserReq();
		req.setProfileId(circleUser.getProfileId());
		req.setCircleId(circleUser.getCircleId());
		req.setOperatorId(MainApplication.currentPerson.getProfileId()+"");
		final Observable<APIResult> observable = buildMuteRequest(req, turnToMute);

		requestLatest(muteCode, new rx.functions.Func0() {
			@Override
			public Observable<APIResult> call() {
				return getObservable();
			}

			Observable<APIResult> getObservable() {
				return observable;
			}
		}, new rx.functions.Action2<MenberManageActivity, APIResult>() {
			@Override
			public void call(MenberManageActivity menberManageActivity, APIResult apiResult) {
				if (200 == apiResult.getStatusCode()) {
					menberManageActivity.sendMuteUserResult(circleUser.getProfileId(), turnToMute);
				}
			}
		}, new rx.functions.Action2<MenberManageActivity, Throwable>() {
			@Override
			public void call(MenberManageActivity menberManageActivity, Throwable throwable) {
				menberManageActivity.showError(throwable.getMessage());
			}
		});

		request(muteCode);
	}

	/**
	 * true calls muteUser, false calls cancleMuteUser; both get the same request body.
	 */
	private Observable<APIResult> buildMuteRequest(CircleUserReq req, boolean turnToMute) {

		if (turnToMute) {//禁言

			return getCircleService().muteUser(req)
					.subscribeOn(rx.schedulers.Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
		} else {//正常

			return getCircleService().cancleMuteUser(req)
					.subscribeOn(rx.schedulers.Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
		}
	}

	/**
	 * Mirrors muteMember: exclude true goes to excludeUser, false to cancleExcludeUser, and a 200
	 * reply passes the member's profile id and the flag to sendExcludeUserResult.
	 */
	public void excludeMember(final boolean exclude, final CircleUser circleUser) {
		final CircleUserReq req = new CircleUserReq();
		req.setProfileId(circleUser.getProfileId());
		req.setCircleId(circleUser.getCircleId());
		req.setOperatorId(MainApplication.currentPerson.getProfileId()+"");

		final Observable<APIResult> observable = buildExcludeRequest(req, exclude);

		requestLatest(excludeCode, new rx.functions.Func0() {
			@Override
			public Observable<APIResult> call() {
				return getObservable();
			}

			Observable<APIResult> getObservable() {
				return observable;
			}
		}, new rx.functions.Action2<MenberManageActivity, APIResult>() {
			@Override
			public void call(MenberManageActivity menberManageActivity, APIResult apiResult) {
				if (200 == apiResult.getStatusCode()) {
					menberManageActivity.sendExcludeUserResult(circleUser.getProfileId(), exclude);
				}
			}
		}, new rx.functions.Action2<MenberManageActivity, Throwable>() {
			@Override
			public void call(MenberManageActivity menberManageActivity, Throwable throwable) {
				menberManageActivity.showError(throwable.getMessage());
			}
		});

		request(excludeCode);
	}

	private Observable<APIResult> buildExcludeRequest(CircleUserReq req, boolean exclude) {

		if (exclude) {

			return getCircleService().excludeUser(req)
					.subscribeOn(rx.schedulers.Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
		} else {

			return getCircleService().cancleExcludeUser(req)
					.subscribeOn(rx.schedulers.Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
		}
	}
}
