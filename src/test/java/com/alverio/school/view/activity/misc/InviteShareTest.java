/*
 * Logs in through the launcher and waits until the server's settings hold the invitation's title
 * and link. It then opens the Add screen through the message tab's More popup and checks two
 * things. The SMS it starts must carry a fixed prefix, the app name, the title and the link. Copy
 * link must put the link alone on the clipboard.
 */
package com.alverio.school.view.activity.misc;

import static com.alverio.school.LauncherLogin.follow;
import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.LauncherLogin.messageTabEntry;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.AddContactsActivity;
import com.alverio.school.view.activity.IndexActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The invitation on the Add screen's first tab: its SMS carries the server's title and link, Copy link copies the link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class InviteShareTest {

    @Test
    public void theSmsAndTheCopiedLinkCarryTheInvitation() throws Exception {
        IndexActivity index = logIn("13800000001");
        // the main screen keeps the server's settings, the invitation among them
        waitFor("the invitation's link", () -> PrefsUtil.getStringMap(index, "system_config", "star_prefsname").get("registerInvitation-url") != null);
        Map<String, String> config = PrefsUtil.getStringMap(index, "system_config", "star_prefsname");
        String title = config.get("registerInvitation-title");
        String url = config.get("registerInvitation-url");
        // The link comes from the local test server, so it points at the loopback address.
        assertTrue(url.startsWith("http://127.0.0.1:"));

        tap(messageTabEntry(index, R.id.msg_tv_more));
        // The Add option lives in the popup that More opens, reached through the latest popup
        // window.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_pop_window_option_add_org));
        AddContactsActivity add = follow(AddContactsActivity.class);
        tap(add.findViewById(R.id.ll_search_contact));
        tap(add.findViewById(R.id.ll_message));
        // The next started intent is the SMS composer, with the text in "sms_body".
        Intent sms = shadowOf(add).getNextStartedActivity();
        // The parts are joined with no separator between the title and the link.
        assertEquals("分享来自" + add.getString(R.string.app_name) + "app:" + title + url, sms.getStringExtra("sms_body"));
        tap(add.findViewById(R.id.ll_copy_link));
        ClipboardManager clipboard = (ClipboardManager) add.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds only the link, without the title.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
