/*
 * Loads the profile's circles one page at a time for CircleMineFragment. onCreate registers a
 * single request under REQUEST_CODE, and its source reads profileId and page only when it runs.
 * reload and loadMore therefore just set those fields and request again. A response stores its
 * page info, converts each Circle to a CircleDB and passes the list to the fragment. An error
 * calls showLoadError.
 */
package com.alverio.school.view.circle.mine.list;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.base.SimpleTask;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.CircleMember;
import com.torvodex.common.httpmodule.entity.response.circle.PageVo;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;

public class CircleMinePresenter extends SimpleTask<CircleMineFragment> {

  private int REQUEST_CODE = 1000;
  private String profileId;
  /**
   * Page info from the latest response. loadMore and hasMorePages both read it.
   */
  private PageVo pageInfo;
  /**
   * A 1-based page number, sent to the service as a string.
   */
  private int page = 1;

  @Override protected void onCreate(Bundle state) {
    super.onCreate(state);

    requestLatest(REQUEST_CODE, new Func0() {
      @Override public Object call() {
        return request();
      }

      //查询我的订阅圈子
      public Observable<CircleMember> request() {
        return queryCircles();
      }
    }, new Action2<CircleMineFragment, CircleMember>() {
      @Override public void call(CircleMineFragment fragment, CircleMember data) {
        pageInfo = data.getPagVo();
        ArrayList<Circle> circles = (ArrayList<Circle>) data.getData();
        // An empty page 1 calls showEmpty. An empty later page calls no fragment method at all.
        if (pageInfo != null && pageInfo.getCurrPage() == 1 && (circles == null || circles.size() == 0)) {
          fragment.showEmpty();
          return;
        }
        ArrayList<CircleDB> list = new ArrayList<>();
        if (circles != null && circles.size() > 0) {
          for (Circle circle : circles) {
            list.add(toCircleDB(circle));
          }
          fragment.showCircles(list);
        }
      }
    }, new Action2<CircleMineFragment, Throwable>() {
      @Override public void call(CircleMineFragment fragment, Throwable throwable) {
        fragment.showLoadError();
      }
    });
  }

  @NonNull private CircleDB toCircleDB(Circle circle) {
    return AppUtil.convertCircle(circle);
  }

  private Observable<CircleMember> queryCircles() {
    return getCircleService().queryCirclesByMember(profileId, String.valueOf(page)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Resets to page 1 so the fragment's next result replaces its rows.
   */
  public void reload(String profileId) {
    this.profileId = profileId;
    page = 1;
    request(REQUEST_CODE);
  }

  public void loadMore() {
    // Works from the page the last response reported, so a currPage of 2 requests page 3. pageInfo
    // is non-null here because hasMorePages returns false until a response arrives, and Paginate
    // only calls loadMore when hasLoadedAllItems is false.
    page = pageInfo.getCurrPage() + 1;
    request(REQUEST_CODE);
  }

  public boolean hasMorePages() {
    // Null before the first response gives false. Page 1 of 1 gives false, because the check uses
    // < rather than <=.
    return pageInfo != null && pageInfo.getCurrPage() < pageInfo.getTotalPage();
  }
}
