package com.alverio.school.view.activity.misc;

import static com.alverio.school.LauncherLogin.follow;
import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.LauncherLogin.messageTabEntry;
import static com.alverio.school.LauncherLogin.scan;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.AuthLoginActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.m.MQrLoginAPI;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's TV code scanned from the message tab's menu; a refusal leaves the TV signed out, an approval
 * puts its row on the message tab, which opens the TV screen, whose Log out signs the TV out and takes the row away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class TvLoginTest {

    @Test
    public void anApprovedTvShowsItsRowUntilLogOutAndARefusedOneStaysSignedOut() throws Exception {
        IndexActivity index = logIn("13800000001");
        tap(scanTvCode(index).findViewById(R.id.btn_cancel_login));
        tvStatusBecomes(0);

        tap(scanTvCode(index).findViewById(R.id.btn_auth_login));
        ListView chats = (ListView) index.findViewById(R.id.fragment_msg_list);
        waitFor("the TV row", () -> tvRow(chats) != null && tvRow(chats).getHeight() > 0);
        tap(tvRow(chats));
        AuthLoginActivity tv = follow(AuthLoginActivity.class);
        assertEquals(tv.getString(R.string.tv_auth_success), ((TextView) tv.findViewById(R.id.tv_auth_tip)).getText().toString());
        tap(tv.findViewById(R.id.btn_cancel_auth));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        waitFor("the TV row to go", () -> tvRow(chats) == null);
        tvStatusBecomes(0);
    }

    /** Asked as the main screen does at its start, while there is no connection: the answer is an error, not silence. */
    @Test
    public void theTvStateAskedWithoutAConnectionEndsInAnError() throws Exception {
        XmppManager.getInstance().disconnect();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        MQrLoginAPI.getInstance().getTVLoginStatus().subscribe(entity -> { }, failure::set);
        waitFor("the query to fail", () -> failure.get() != null);
    }

    /** The message tab's menu, Scan, the README's TV code: the screen that asks to sign the TV in. */
    private static AuthLoginActivity scanTvCode(IndexActivity index) throws Exception {
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(messageTabEntry(index, R.id.msg_tv_more));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_pop_window_option_scan_qr));
        scan(index, "action=tvlogin&user=tv1@y/tv");
        return follow(AuthLoginActivity.class);
    }

    private static View tvRow(ListView chats) {
        return chats.findViewById(R.id.rl_tvlogin_status);
    }

    /** Asks as the main screen does at its start (1 waiting, 2 signed in) until the TV's state is the given one. */
    private static void tvStatusBecomes(int status) throws Exception {
        AtomicInteger answer = new AtomicInteger(-1);
        waitFor("the TV's state " + status, () -> {
            MQrLoginAPI.getInstance().getTVLoginStatus().subscribe(entity -> answer.set(entity.getStatus()));
            return answer.get() == status;
        });
    }
}
