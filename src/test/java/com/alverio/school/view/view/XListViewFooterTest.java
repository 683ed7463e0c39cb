/*
 * Builds an XListViewFooter, sets its load-more text, moves it to STATE_READY and back to
 * STATE_NORMAL, and checks that the hint is visible again and shows the text that was set.
 */
package com.alverio.school.view.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.alverio.school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pull list's footer: its load-more hint at rest. */
@RunWith(RobolectricTestRunner.class)
public class XListViewFooterTest {

    @Test
    public void theLoadMoreHintShowsAgainAtRestAfterAPull() {
        XListViewFooter footer = new XListViewFooter(RuntimeEnvironment.getApplication());
        TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        footer.setLoadMoreText("Load more");
        // Passing through READY first means NORMAL has to restore the hint, rather than the test
        // just seeing the footer's initial state.
        footer.setState(XListViewFooter.STATE_READY);
        footer.setState(XListViewFooter.STATE_NORMAL);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("Load more", hint.getText().toString());
    }
}
