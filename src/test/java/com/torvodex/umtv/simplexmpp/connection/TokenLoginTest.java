/*
 * Runs LoginHelper.login the way the login screen starts it, against StandInServer, with a plain
 * Activity as host and a Handler on the main looper. The first test waits for XmppManager's
 * connection to authenticate. It then checks the bound JID and the values GeneralManager keeps
 * from the login. The second test uses a wrong password and collects every message code the
 * Handler receives. It waits for the refusal's code, then checks that the connection never
 * authenticated. waitFor advances real time and Robolectric's paused main looper together, so
 * background network work and callbacks posted to the main thread both make progress.
 */
package com.torvodex.umtv.simplexmpp.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.LoginHelper;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/**
 * The token login (token-get … t-auth-result, stream restart, bind) as the login screen starts it,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class TokenLoginTest {

    @Test
    public void seededAccountSignsInAndKeepsWhatTheLoginHandsOut() throws Exception {
        // The server has to be listening before login opens its connection.
        StandInServer.ensureRunning();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.login("13800000001", "123456", host, new Handler(Looper.getMainLooper()));
        // login returns before authentication finishes, so the shared connection is fetched here
        // and polled below.
        final UXMPPTCPConnection connection = XmppManager.getInstance().getConnection();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return connection.isAuthenticated();
            }
        });
        // The full JID carries the "android" resource. GeneralManager keeps the bare JID, the
        // profile id and the file server address handed out by the login.
        assertEquals("10001@y/android", connection.getUser());
        assertEquals("10001@y", GeneralManager.getUserJid2());
        assertEquals("10001", GeneralManager.getProfileId2());
        assertEquals("http://127.0.0.1:50080/file", GeneralManager.getFileServer2());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersCode() throws Exception {
        StandInServer.ensureRunning();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> messages = new CopyOnWriteArrayList<Integer>();
        // The Handler subclass records msg.what for every message the login posts to it.
        LoginHelper.login("13800000002", "not-the-password", host, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.contains(3016); // LoginHelper's message for code 0210101
            }
        });
        // The refused login leaves XmppManager's connection unauthenticated.
        assertFalse(XmppManager.getInstance().getConnection().isAuthenticated());
    }

    /** Runs the main looper in step with real time until the condition holds (20 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // The deadline is only checked after the condition fails, so a condition that already
            // holds never times out.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives network threads real time to run. idleFor then moves the paused main
            // looper ahead by the same 20 ms, so posted and delayed messages that fall due are
            // handled.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
