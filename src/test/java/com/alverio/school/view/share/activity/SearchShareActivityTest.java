/*
 * Fills ShareGroupActivity's static groupInfos with three groups, then starts SearchShareActivity
 * in GROUP mode with an empty chat-message list. It types into the search field and counts the
 * rows listed. Typing "Class" must list the two groups whose names contain it, and clearing the
 * field must list none. Each count subtracts the list's header and footer views, so only result
 * rows are counted.
 */
package com.alverio.school.view.share.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alverio.school.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sharing to a group: the search lists the loaded groups whose name holds the typed text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchShareActivityTest {

    /**
     * Only the jid and name are set; every other field keeps its default.
     */
    private static GroupInfo group(String jid, String name) {
        GroupInfo group = new GroupInfo();
        group.setJid(jid);
        group.setName(name);
        return group;
    }

    @Test
    public void typingListsTheGroupsWhoseNameHoldsTheText() {
        // ImageLoader's singleton must be initialised before it is used, and the screen's rows may
        // load images through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // groupInfos is static and lives as long as its class, so it is cleared before it is
        // filled to keep earlier contents out of the count.
        ShareGroupActivity.groupInfos.clear();
        ShareGroupActivity.groupInfos.add(group("g1@conference.y", "Class One"));
        ShareGroupActivity.groupInfos.add(group("g2@conference.y", "Teachers"));
        ShareGroupActivity.groupInfos.add(group("g3@conference.y", "Class Two"));
        // SHARE_TYPE set to GROUP makes the search look through groupInfos; the other extras are
        // the ones the share flow passes when it opens this screen.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchShareActivity.class)
                .putExtra("type", 1).putExtra("type_file", 6)
                .putExtra("chatMsg", (Serializable) new ArrayList<ChatMsg>())
                .putExtra(SearchShareActivity.SHARE_TYPE, SearchShareActivity.GROUP);
        SearchShareActivity screen = Robolectric.buildActivity(SearchShareActivity.class, start).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_search);

        ((EditText) screen.findViewById(R.id.et_search_content)).setText("Class");
        // "Class One" and "Class Two" contain the text and "Teachers" does not, which gives 2
        // rows.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        ((EditText) screen.findViewById(R.id.et_search_content)).setText("");
        // An empty query lists nothing, not every group.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
