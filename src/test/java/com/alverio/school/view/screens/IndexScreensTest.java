/*
 * Each test starts signed in as 10001 on a freshly set-up main screen and taps through one tab.
 * messageTabEntry switches to the message tab and builds that tab's top row through the chat
 * list's adapter to reach one of its entries; follow then builds whatever activity the tap
 * started. webViewIn finds the page's WebView so that its shadow can report the last loaded URL,
 * which is compared with the URL constants the fragments expose.
 */
package com.alverio.school.view.screens;

import static com.alverio.school.view.screens.ScreenTestSupport.click;
import static com.alverio.school.view.screens.ScreenTestSupport.follow;
import static com.alverio.school.view.screens.ScreenTestSupport.shows;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.ContactActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.WebPageActivity;
import com.alverio.school.view.fragment.MoosHomeFragment;
import com.alverio.school.view.fragment.MsgFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Screens that the main screen's tabs open: the contact book, the create-class web page, the home page tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class IndexScreensTest {

    private IndexActivity index;

    @Before
    public void signedInOnTheMainScreen() throws Exception {
        ScreenTestSupport.signIn("13800000001", "10001");
        index = Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    /** The entry of the message tab's top row with the given id. */
    private View messageTabEntry(int id) {
        click(index.findViewById(R.id.activity_main_msg_layout));
        ListView chats = (ListView) index.findViewById(R.id.fragment_msg_list);
        // With headers present the adapter numbers the header views first, so position
        // getHeaderViewsCount() is the first real item, the top row. It is inflated fresh, and
        // clicks reach whatever listeners the adapter sets on it.
        return chats.getAdapter().getView(chats.getHeaderViewsCount(), null, chats).findViewById(id);
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test runs on every pass, so a plain View ends the loop at once and yields
        // null. In a tree holding two web views, the first one found depth-first wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theMessageTabOpensTheContactBookWithTheOrganisationAndGroups() throws Exception {
        // A tap on the contact entry must start ContactActivity, or follow fails on the class
        // name.
        click(messageTabEntry(R.id.msg_tv_concat));

        final ContactActivity book = follow(index, ContactActivity.class);
        final View pages = book.findViewById(R.id.viewpager);
        waitFor("the organisation in the contact book", () -> shows(pages, "Alverio Middle School"));
        // The group page is switched in within the same pager, so the same pages view is polled
        // for the group's name.
        click(book.findViewById(R.id.ll_group));
        waitFor("the group in the contact book", () -> shows(pages, "Class 1 parents"));
        // The title's left area closes the book, which leaves it finishing rather than destroyed.
        click(book.findViewById(R.id.ll_title_left));
        assertTrue(book.isFinishing());
    }

    @Test
    public void theMessageTabMenuOpensTheCreateClassPage() throws Exception {
        click(messageTabEntry(R.id.msg_tv_more));
        // The menu is a popup window, not a view of the activity, so it is reached through the
        // shadow application's latest popup.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(menu.findViewById(R.id.rl_pop_window_option_create_class));

        WebPageActivity page = follow(index, WebPageActivity.class);
        // The WebView sits somewhere under the container, so it is searched for rather than looked
        // up by id.
        assertEquals(MsgFragment.createClassUrl, shadowOf(webViewIn(page.findViewById(R.id.container))).getLastLoadedUrl());
    }

    @Test
    public void theHomePageTabShowsTheSchoolHomePage() throws Exception {
        // the Home tab's page came up: no "Refresh" bar, which stands for a page that failed to load
        click(index.findViewById(R.id.activity_main_service_layout));
        // The service tab is checked first through its fragment tag. A visible refresh button
        // would mean its page failed.
        View page = index.getSupportFragmentManager().findFragmentByTag("servicefragment").getView();
        assertFalse(page.findViewById(R.id.btn_refresh).isShown());
        click(index.findViewById(R.id.activity_main_hundred_layout));
        Fragment home = index.getSupportFragmentManager().findFragmentByTag("anniversaryFragment");
        // isVisible holds only when the fragment is added, not hidden, and has its view attached.
        assertTrue(home.isVisible());
        assertEquals(MoosHomeFragment.homeUrl, shadowOf(webViewIn(home.getView())).getLastLoadedUrl());
    }
}
