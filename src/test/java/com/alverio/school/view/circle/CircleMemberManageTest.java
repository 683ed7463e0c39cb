package com.alverio.school.view.circle;

import static com.alverio.school.view.circle.CircleTestSupport.follow;
import static com.alverio.school.TestWaits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.manage.activity.CircleManageActivity;
import com.alverio.school.view.circle.manage.activity.MenberManageActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Job 48: the owner of a circle mutes a member from member management, and the server keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class CircleMemberManageTest {

    @Test
    public void theOwnerMutesAMember() throws Exception {
        CircleTestSupport.signIn("13800000001", "123456", "10001");
        final Circle circle = CircleTestSupport.circle("Parents " + System.nanoTime(), "10001", "10002");

        CircleManageActivity manage = Robolectric.buildActivity(CircleManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleManageActivity.class)
                        .putExtra("circleDB", AppUtil.convertCircle(circle))).setup().get();
        manage.findViewById(R.id.rl_circle_meber).performClick();
        MenberManageActivity members = follow(manage, MenberManageActivity.class);

        final ListView list = (ListView) members.findViewById(R.id.list_topic);
        final int[] row = {-1};
        waitFor("member 10002 in the list", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof CircleUser && "10002".equals(((CircleUser) item).getProfileId())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        list.getAdapter().getView(row[0], null, list).findViewById(R.id.rl_item_circle).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_menber_banned).performClick();

        waitFor("the mute on the server", () -> HttpManager.createCircleService()
                .queryMemberInfo(circle.getCircleId(), "10002").toBlocking().first().getData().isMute());
        waitFor("the mute in the list", () -> "1".equals(((CircleUser) list.getAdapter().getItem(row[0])).getIsMute()));
    }
}
