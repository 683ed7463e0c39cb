/*
 * Task behind the all-circles screen: each public method builds a one-shot network observable,
 * registers it with requestLatest under a fixed key and starts it with request. Results and errors
 * reach the activity only while it is attached, on the main thread, where they call
 * setAllCricleData, setApplyJoinData or showError.
 */
package com.alverio.school.view.circle.circleall;

import android.os.Bundle;

import com.alverio.school.MainApplication;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.base.SimpleTask;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.circle.CircleUserReq;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.CircleMember;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

public class CircleAllTask extends SimpleTask<CircleAllActivity> {
	/**
	 * Request keys; request cancels any running subscription under the same key, so a new page
	 * load or join replaces the previous one still in flight.
	 */
	private int loadRequestId = 1000;
	private int applyRequestId = 1001;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	//异步请求圈子案例，具体流程参考 RxTask#requestLatest() 
	private Observable<CircleMember> queryCircles(String currPage, String userId){
		// Work runs on the io scheduler and results are observed on the main thread, since the
		// callbacks touch views.
		return getCircleService().queryAllCircles(currPage, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
	
	public void loadCircles(int pageIndex){
		// The page number and profile id are sent as strings, and the Func0 below returns this
		// same observable each time it is called.
		final Observable<CircleMember> req = queryCircles(pageIndex+"", "" + MainApplication.currentPerson.getProfileId());
		requestLatest(loadRequestId, new Func0<Observable<CircleMember>>() {
			
			@Override
			public Observable<CircleMember> call() {
				return req;
			}
		}, new Action2<CircleAllActivity, CircleMember>() {

			@Override
			public void call(CircleAllActivity t, CircleMember circleMember) {
				ArrayList<CircleDB> circleDBs = new ArrayList<>();
				// A null or empty page makes no call to the activity.
				ArrayList<Circle> list = (ArrayList<Circle>) circleMember.getData();
				//把接口返回的Circle转换成CircleDB
				if (list != null && list.size() > 0) {
					for (Circle circle : list) {
						CircleDB circleDB = AppUtil.convertCircle(circle);
						circleDBs.add(circleDB);
					}
					t.setAllCricleData(circleDBs, circleMember.getPagVo().getCurrPage(),
							circleMember.getPagVo().getTotalPage());
				}
			}
		}, new Action2<CircleAllActivity, Throwable>() {

			@Override
			public void call(CircleAllActivity t, Throwable throwable) {
				t.showError(throwable.getMessage());
			}
		});
		// If the key is still marked as requested from an earlier call, register has already
		// started it once; this call cancels that run and starts it again.
		request(loadRequestId);
	}
	
	
	
	public void applyJoin(final String circleId){
		CircleUserReq entity = new CircleUserReq();
		entity.setCircleId(circleId);
		entity.setProfileId("" + MainApplication.currentPerson.getProfileId());
		entity.setNickname(MainApplication.currentPerson.getName());
		
		final Observable<APIResult> joinRequest = joinCircle2(entity);
		
		requestLatest(applyRequestId, new Func0<Observable<APIResult>>() {

			@Override
			public Observable<APIResult> call() {
				return joinRequest;
			}
		}, new Action2<CircleAllActivity, APIResult>() {

			@Override
			public void call(CircleAllActivity t, APIResult apiResult) {
				// A result that is not a success never reaches the activity.
				if(apiResult.isSuccess()){
					t.setApplyJoinData(circleId);
				}
			}
		}, new Action2<CircleAllActivity, Throwable>() {

			@Override
			public void call(CircleAllActivity t, Throwable throwable) {
				t.showError(throwable.getMessage());
			}
		});
		
		request(applyRequestId);
		
	}
	
	private Observable<APIResult> joinCircle2(CircleUserReq req){
		return getCircleService().joinCircle(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
		
	}
	
}
