/*
 * Logs in, opens the circle index, waits for the hot list to hold more than its first fixed entry,
 * then takes the first recommended circle straight from the service and checks that the index
 * shows it and that the local database has it flagged hot.
 */
package com.alverio.school.view.circle;

import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.circle.circleindex.CircleActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.umtv.simplexmpp.db.impl.CircleDBDaoImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Recommended circles: the circle index shows the server's recommendations and stores them as hot circles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class RecommendedCirclesTest {

    @Test
    public void recommendedCirclesShowAndAreStored() throws Exception {
        CircleActivity index = CircleTestSupport.circleIndex(logIn("13800000001"));
        final RecyclerView hot = (RecyclerView) index.findViewById(R.id.rec_hot);
        // position 0 is the "all circles" entry; the recommended circles follow it
        waitFor("recommended circles", () -> hot.getAdapter().getItemCount() > 1);
        // The expected id is read from the service rather than from the screen, so the test does
        // not depend on the row order the adapter uses.
        String first = HttpManager.createCircleService().queryRecommendCircleList("1", "10001").toBlocking().first().getData().get(0).getCircleId();
        CircleTestSupport.circleIn(index, R.id.rec_hot, first);
        // The index activity serves as the database context; the query must return a row for this
        // id, or the getIsHot call has nothing to read.
        assertTrue(CircleDBDaoImp.getInstance(index).queryByCircleId(first).getIsHot());
    }
}
