package com.alverio.school.view.activity.misc;

import static com.alverio.school.view.activity.misc.MiscTestSupport.signIn;
import static com.alverio.school.view.activity.misc.MiscTestSupport.started;
import static com.alverio.school.TestWaits.shows;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.view.activity.FindFriendActivity;
import com.alverio.school.view.activity.FindFriendBranchActivity;
import com.alverio.school.view.activity.MoosCordovaActivity;
import com.alverio.school.view.activity.VerifyInfoActivity;
import com.alverio.school.view.activity.SearchAllActivity;
import com.alverio.school.view.activity.SearchAllDetailsActivity;
import com.alverio.school.view.activity.SearchContactActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The global search finds people by name (search-profile) and opens one found by mobile
 * (get-member-mobile); the schoolfellow search lists the server's matches and opens a found person;
 * a schoolfellow verifies against the school's rolls and finds the alumni branches; the address book search
 * lists the phone contacts its words find.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class SearchTest {

    private static boolean lists(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /** The list laid out as on the screen, its rows recycled as there, shows the text. */
    private static boolean laidOutShows(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return shows(list, text);
    }

    /**
     * What the screen shows: the list, told of the rows its adapter holds, laid out shows the text. A search fills the
     * adapter's rows on its own thread and tells the list later on the UI thread, with its words (updateResults);
     * until then the list is not laid out, which would throw.
     */
    private static boolean onScreen(ListView list, String text) {
        return list.getCount() == list.getAdapter().getCount() && laidOutShows(list, text);
    }


    @Test
    public void searchesFindPeopleOnTheServer() throws Exception {
        signIn(1);

        // not laid out on a window: SearchAllActivity's search task fills the list's rows on a background
        // thread, and a layout pass meanwhile throws; the test lays the list out once it is told of them (onScreen)
        SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class).create().start().postCreate(null).resume().get();
        EditText words = search.findViewById(R.id.et_search_content);
        ListView results = search.findViewById(R.id.lv_search);
        // words that find no one: a row offers to search the server for them; the next words' rows don't
        words.setText("qqqq");
        waitFor("the row that searches the server for qqqq", () -> lists(results, "qqqq"));
        assertTrue(laidOutShows(results, "qqqq"));
        words.setText("Li Ming");
        waitFor("Li Ming among the results", () -> lists(results, "Li Ming") && onScreen(results, "Li Ming"));
        assertFalse(laidOutShows(results, "到服务器搜索"));
        // Search is pressed once the typed words' own search shows, as a user sees it: that search, on its own thread,
        // would otherwise empty the list after the server's results
        words.setText("Zhao");
        waitFor("the row that searches the server for Zhao", () -> onScreen(results, "到服务器搜索“Zhao”"));
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // More results hands on the words the screen shows: it is pressed on the rows laid out once the search has
        // told the list of them, not as soon as the adapter's shared list holds Zhao Lei
        waitFor("Zhao Lei among the results", () -> onScreen(results, "Zhao Lei"));
        // More results under the contacts found opens them all, each row without a More results of its own
        for (int i = 0; i < results.getChildCount(); i++) {
            View more = results.getChildAt(i).findViewById(R.id.btn_search_more);
            if (more != null && more.getVisibility() == View.VISIBLE) {
                more.performClick();
                break;
            }
        }
        ListView all = Robolectric.buildActivity(SearchAllDetailsActivity.class, started(search, SearchAllDetailsActivity.class)).setup().get().findViewById(R.id.lv_search);
        waitFor("Zhao Lei among all the contacts found", () -> lists(all, "Zhao Lei"));
        assertFalse(lists(all, "More results"));

        Intent byMobile = new Intent(RuntimeEnvironment.getApplication(), SearchAllActivity.class).putExtra("type", 2);
        SearchAllActivity phone = Robolectric.buildActivity(SearchAllActivity.class, byMobile).setup().get();
        ((EditText) phone.findViewById(R.id.et_search_content)).setText("13800000003");
        Intent person = started(phone, DetailsActivity.class);
        assertEquals("Zhao Lei", ((PersonInfo) person.getSerializableExtra("orgMembSumInfo")).getName());

        FindFriendActivity fellows = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        EditText name = fellows.findViewById(R.id.ed_search_friends);
        name.setText("Wang");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = fellows.findViewById(R.id.listview);
        waitFor("Wang Fang among the schoolfellows", () -> lists(found, "Wang Fang"));
        found.performItemClick(null, 1, 1);
        assertEquals("Wang Fang", ((PersonInfo) started(fellows, DetailsActivity.class).getSerializableExtra("orgMembSumInfo")).getName());

        // as the index's dialog starts it: the rolls' newest year, its first department and class are filled in
        Intent verify = new Intent(RuntimeEnvironment.getApplication(), VerifyInfoActivity.class).putExtra("action_type", 1);
        VerifyInfoActivity info = Robolectric.buildActivity(VerifyInfoActivity.class, verify).setup().get();
        // Submit is off until all four are filled in
        assertFalse(info.findViewById(R.id.btn_submit).isEnabled());
        EditText year = info.findViewById(R.id.ed_info_year);
        waitFor("the rolls", () -> "2020".equals(year.getText().toString()));
        assertEquals("Mathematics", ((EditText) info.findViewById(R.id.ed_info_school)).getText().toString());
        assertEquals("Class 1", ((EditText) info.findViewById(R.id.ed_info_class)).getText().toString());
        ((EditText) info.findViewById(R.id.ed_info_name)).setText("Zhao Lei");
        int toasts = ShadowToast.shownToastCount();
        info.findViewById(R.id.btn_submit).performClick();
        waitFor("the refusal", () -> ShadowToast.shownToastCount() > toasts);
        assertTrue(!info.isFinishing());
        ((EditText) info.findViewById(R.id.ed_info_name)).setText("Li Ming");
        info.findViewById(R.id.btn_submit).performClick();
        waitFor("the verification", info::isFinishing);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        Object[] confirmed = new Object[1];
        MoosSyncManager.getInstance().checkWhetherNeedsAuth("10001", result -> confirmed[0] = result);
        waitFor("isConfirmed", () -> "true".equals(confirmed[0]));

        FindFriendBranchActivity branches = Robolectric.buildActivity(FindFriendBranchActivity.class).setup().get();
        ListView groups = branches.findViewById(R.id.listview);
        waitFor("the branches", () -> lists(groups, "Beijing alumni branch"));
        EditText title = branches.findViewById(R.id.ed_search_friends);
        title.setText("Shanghai");
        title.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the branch found", () -> !lists(groups, "Beijing") && lists(groups, "Shanghai alumni branch"));
        groups.performItemClick(null, 1, 1);
        assertEquals("#/alumnus?alumniGroupId=9002", started(branches, MoosCordovaActivity.class).getStringExtra("half_url"));
    }

    @Test
    public void theAddressBookSearchListsThePhoneContactsTheWordsFind() throws Exception {
        signIn(1);
        PhoneContact grandma = new PhoneContact();
        grandma.setContactId("9");
        grandma.setName("Grandma");
        grandma.setNameSortKey1("Grandma");
        grandma.setNameSortKey2("Grandma");
        PhoneContactDaoImp.getInstance(RuntimeEnvironment.getApplication()).insertPhoneContact(grandma);
        SearchContactActivity search = Robolectric.buildActivity(SearchContactActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search_content)).setText("Gran");
        assertTrue(lists((ListView) search.findViewById(R.id.lv_search), "Grandma"));
    }
}
