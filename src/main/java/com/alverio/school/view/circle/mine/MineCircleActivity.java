/*
 * Shows the user's circle screen as three pager tabs (circles, topics, comments), each with a
 * red-dot remind marker. After the base class's onCreate and setContentView, onPostCreate builds
 * the tabs and asks RemindTask for the remind state, which comes back through showRemind.
 * Selecting a tab whose marker is visible sends a cancel request for that tab's type. The cancel's
 * success callback calls cancelRemind, which hides the marker. Tab position, type string and
 * marker index share one mapping: 0 is "circle", 1 is "topic" and 2 is "topicComment". getType,
 * showRemind, cancelRemind and RemindTask.remindCancelId must keep that mapping in step.
 */
package com.alverio.school.view.circle.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.circle.base.BaseCircleActivity;
import com.alverio.school.view.circle.mine.comment.CommentCircleFragment;
import com.alverio.school.view.circle.mine.hottopic.HotTopicFragment;
import com.alverio.school.view.circle.mine.list.CircleMineFragment;
import com.torvodex.common.httpmodule.entity.response.circle.Remind;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Description: 我的圈子页面
 */
public class MineCircleActivity extends BaseCircleActivity<RemindTask> {

  /**
   * The context is cast to Activity for the slide transition, so it must be an Activity. The cast
   * runs after the activity has already been started.
   */
  public static void startActivity(Context context) {
    context.startActivity(new Intent(context, MineCircleActivity.class));
    AppUtil.transitionSlide((Activity) context);
  }


  /**
   * Assigned in onPostCreate. showRemind, cancelRemind and updateRemindState read it, so they may
   * only run after that point.
   */
  private TabLayout mTablayout;
  private ViewPager mViewPager;

  /**
   * Gives getTask() its RemindTask, which is why the remind calls below need no cast.
   */
  @Override public RemindTask createTask() {
    return new RemindTask();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mine_cirle);
    StatusBarUtil.setDefaultStatusBarColor(this);
  }

  /**
   * initBaseView has to run before titleText and the left button are used. The tab setup lives
   * here, after the content view exists.
   */
  @Override protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    initBaseView();
    titleText.setText(getString(R.string.mine_circle));
    showLeftTxtBtn(R.drawable.bg_back_selector);
    mTablayout = (TabLayout) findViewById(R.id.tablayout);
    mViewPager = (ViewPager) findViewById(R.id.viewpager);

    // A selected tab's title turns darker and an unselected tab's title returns to the lighter
    // gray. The null checks skip any tab that has no custom view yet.
    mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (null != customView) {
          TextView textView = (TextView) customView.findViewById(R.id.tv_title);
          textView.setTextColor(getResources().getColor(R.color.text_gray_3));

          // The cancel request is sent only when the marker is showing, so selecting an unmarked
          // tab sends nothing. The marker itself stays visible until the cancel succeeds.
          boolean showRemind = customView.findViewById(R.id.remind).getVisibility() == View.VISIBLE;
          if (showRemind) {
            int position = tab.getPosition();
            String type = getType(position);
            getTask().requestRemindCancel(GeneralManager.getProfileId2(), type);
          }
        }
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (null != customView) {
          TextView textView = (TextView) customView.findViewById(R.id.tv_title);
          textView.setTextColor(getResources().getColor(R.color.text_gray_2));
        }
      }

      @Override public void onTabReselected(TabLayout.Tab tab) {

      }
    });

    ArrayList<Fragment> fragments = new ArrayList<>();
    fragments.add(CircleMineFragment.newInstance(GeneralManager.getProfileId2()));
    fragments.add(new HotTopicFragment());
    fragments.add(new CommentCircleFragment());

    // Returns the same three prebuilt fragment instances every time. Page order must match the tab
    // order used by getType.
    FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

      @Override public int getCount() {
        return fragments.size();
      }

      @Override public Fragment getItem(int position) {
        return fragments.get(position);
      }
    };

    mViewPager.setAdapter(adapter);
    // With a limit equal to the page count (3), every page stays alive, so switching tabs does not
    // rebuild a list that has already loaded.
    mViewPager.setOffscreenPageLimit(fragments.size());
    // setupWithViewPager creates one tab per adapter page. That guarantees tabs 0 to 2 exist, and
    // their custom views can only be set after it runs.
    mTablayout.setupWithViewPager(mViewPager);

    mTablayout.getTabAt(0).setCustomView(createTabView(getString(R.string.circle)));

    mTablayout.getTabAt(1).setCustomView(createTabView(getString(R.string.circle_topic)));

    mTablayout.getTabAt(2).setCustomView(createTabView(getString(R.string.comment)));

    // 调整下tab 间距
    reflex(mTablayout);

    // Requested last, because its success handler reaches into each tab's custom view, which must
    // already be attached.
    getTask().requestRemind(GeneralManager.getProfileId2());
  }

  /**
   * The view is inflated with no parent. The tab listeners and updateRemindState look up its
   * tv_title and remind views.
   */
  @NonNull private View createTabView(String string) {
    View view = LayoutInflater.from(this).inflate(R.layout.item_tab_circle_mine, null);
    ((TextView) view.findViewById(R.id.tv_title)).setText(string);
    return view;
  }

  /**
   * A status above zero shows the marker. For example, circleStatus 2 with topicStatus 0 shows the
   * marker on tab 0 and hides it on tab 1.
   */
  public void showRemind(Remind remind) {
    updateRemindState(0, remind.getCircleStatus() > 0);
    updateRemindState(1, remind.getTopicStatus() > 0);
    updateRemindState(2, remind.getTopicCommentStatus() > 0);
  }

  /**
   * Takes the same strings that getType produces; any other code changes nothing.
   */
  public void cancelRemind(String code) {
    if ("circle".equals(code)) {
      updateRemindState(0, false);
    } else if ("topic".equals(code)) {
      updateRemindState(1, false);
    } else if ("topicComment".equals(code)) {
      updateRemindState(2, false);
    }
  }

  /**
   * Assumes the tab has a custom view, so it is only valid after the custom views are set.
   */
  private void updateRemindState(int tabPosition, boolean visible) {
    mTablayout.getTabAt(tabPosition).getCustomView().findViewById(R.id.remind).setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Posted to the TabLayout so it runs after the current layout pass. It treats the TabLayout's
   * first child as the strip of tab views. For each tab it reads the private mCustomView field by
   * reflection, removes the tab padding, and sizes the tab to the custom view's width with dp10 on
   * each side. For example, a 120px custom view with dp10 of 20px takes 160px in all.
   */
  private void reflex(final TabLayout tabLayout) {
    tabLayout.post(new Runnable() {
      @Override
      public void run() {
        try {
          //拿到tabLayout的mTabStrip属性
          LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

          int dp10 = DensityUtil.dip2px(tabLayout.getContext(), 10.0F);

          for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            LinearLayout tabView = (LinearLayout) mTabStrip.getChildAt(i);

            //通过反射拿到tabView的mCustomView属性
            Field mTextViewField = tabView.getClass().getDeclaredField("mCustomView");
            mTextViewField.setAccessible(true);

            LinearLayout mTextView = (LinearLayout) mTextViewField.get(tabView);
            tabView.setPadding(0, 0, 0, 0);

            //测量mTextView的宽度
            int width = mTextView.getWidth();
            // A width of 0 means the view has not been laid out yet. measure(0, 0) passes
            // UNSPECIFIED specs, so the measured width is the content's natural width.
            if (width == 0) {
              mTextView.measure(0, 0);
              width = mTextView.getMeasuredWidth();
            }

            //设置tab左右间距为10dp
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            params.width = width;
            params.leftMargin = dp10;
            params.rightMargin = dp10;
            tabView.setLayoutParams(params);

            tabView.invalidate();
          }

        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Positions beyond 2 fall back to "circle".
   */
  private String getType(int position) {
    if (position == 0) {
      return "circle";
    } else if (position == 1) {
      return "topic";
    } else if (position == 2) {
      return "topicComment";}

    return "circle";
  }
}
