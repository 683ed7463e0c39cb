package com.alverio.school.view.screens;

import static com.alverio.school.view.screens.ScreenTestSupport.click;
import static com.alverio.school.view.screens.ScreenTestSupport.follow;
import static com.alverio.school.view.screens.ScreenTestSupport.shows;
import static com.alverio.school.view.screens.ScreenTestSupport.waitFor;

import android.view.View;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.ContactActivity;
import com.alverio.school.view.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The contact book: opened from the message tab, it shows the organisation that the server holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ContactScreensTest {

    @Test
    public void theMessageTabOpensTheContactBookWithTheOrganisation() throws Exception {
        ScreenTestSupport.signIn("13800000001", "10001");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        click(index.findViewById(R.id.activity_main_msg_layout));
        ListView chats = (ListView) index.findViewById(R.id.fragment_msg_list);
        int top = chats.getHeaderViewsCount();
        View contacts = chats.getAdapter().getView(top, null, chats).findViewById(R.id.msg_tv_concat);
        click(contacts);

        final ContactActivity book = follow(index, ContactActivity.class);
        final View pages = book.findViewById(R.id.viewpager);
        waitFor("the organisation in the contact book", () -> shows(pages, "Alverio Middle School"));
        click(book.findViewById(R.id.ll_title_left));
        org.junit.Assert.assertTrue(book.isFinishing());
    }
}
