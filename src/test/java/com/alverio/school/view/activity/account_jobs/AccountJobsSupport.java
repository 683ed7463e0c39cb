package com.alverio.school.view.activity.account_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.LauncherLogin;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.service.InitializeService;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.AddContactsActivity;
import com.alverio.school.view.activity.ContactActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/** The account tests' common steps: the server stand-in, typing and tapping, following started screens, SMS codes. */
final class AccountJobsSupport {

    /** What this JVM printed: the server stand-in, when it runs in-process, prints the SMS codes it sends. */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private AccountJobsSupport() {
    }

    /** The server stand-in runs before the app starts (the app opens its connection at once, as on a device). */
    static void serverStandIn() throws Exception {
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
        StandInServer.ensureRunning();
    }

    /** As firstStart, at a later start: the first-run guide was seen (FirstRunTest shows it). */
    static void start() throws Exception {
        firstStart();
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "jkey_first_start_app", false, "star_prefsname");
    }

    /** The InitializeService that MainApplication.onCreate started runs as on a device. */
    static void firstStart() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(InitializeService.class, started).create().handleIntent();
    }

    /** A mobile number no account has yet. */
    static String freshPhone() {
        return "139" + String.format("%08d", Math.abs(System.nanoTime() % 100000000L));
    }

    /** The last code the server stand-in sent to the number (its log in CI, this JVM's output when in-process). */
    static String smsCode(String phone) throws Exception {
        return smsCode(phone, 1);
    }

    /** The last code, once the server stand-in has sent the number that many. */
    static String smsCode(String phone, int sent) throws Exception {
        Pattern line = Pattern.compile("code for " + phone + " is (\\d+)");
        String code = null;
        for (long end = System.currentTimeMillis() + 10000; code == null && System.currentTimeMillis() < end; step()) {
            File log = new File("target/stub-server.log");
            String text = printed.toString("UTF-8") + (log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "");
            int count = 0;
            for (Matcher found = line.matcher(text); found.find(); count++) {
                code = found.group(1);
            }
            code = count >= sent ? code : null;
        }
        if (code == null) {
            throw new AssertionError("no code was sent to " + phone);
        }
        return code;
    }

    /** An account made by the registration request of the app (the register screen itself is RegisterTest's). */
    static void register(String phone, String password) throws Exception {
        final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        // the app opens its connection again after a sign-out; the stream is up before the request
        waitFor("the connection", () -> XmppManager.getInstance().getConnection().isConnected());
        ServerRequests.registerByPhone(phone, password, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                done.set(success);
            }
        });
        waitFor("the registration of " + phone, () -> done.get() != null);
        if (!done.get()) {
            throw new AssertionError("registration of " + phone + " refused");
        }
    }

    /** From the launcher: the login screen, the typed account and password, then the main screen. */
    static ActivityController<IndexActivity> signIn(String phone, String password) throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return signInAt(follow(LoginActivity.class).get(), phone, password);
    }

    static ActivityController<IndexActivity> signInAt(Activity login, String phone, String password) throws Exception {
        type(login, R.id.ed_login_account, phone);
        type(login, R.id.ed_login_password, password);
        tap(login, R.id.btn_login);
        return follow(IndexActivity.class);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The button is on with white words, or off with login_no's words (its background tells the two apart). */
    static void button(Activity screen, int id, boolean on) {
        TextView button = (TextView) screen.findViewById(id);
        assertEquals(on, button.isEnabled());
        assertEquals(screen.getColor(on ? R.color.white : R.color.login_no), button.getCurrentTextColor());
        // under them, the selector's green when on, its white when off
        Drawable fill = button.getBackground().getCurrent();
        assertTrue("a background whose states differ", fill instanceof GradientDrawable);
        assertEquals(on, ((GradientDrawable) fill).getColor().getDefaultColor() != Color.WHITE);
    }

    /** The filled screen's button is on; the field emptied turns it off with readable words, typed again on. */
    static void offWhenEmptied(Activity screen, int button, int field) {
        button(screen, button, true);
        String typed = ((EditText) screen.findViewById(field)).getText().toString();
        type(screen, field, "");
        button(screen, button, false);
        type(screen, field, typed);
    }

    /**
     * A user's tap on a view on show, scrolled into the window as a user would; the screens drop taps within half a
     * second of the last one (AppUtil.isFastClick).
     */
    static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            throw new AssertionError(screen.getResources().getResourceEntryName(id) + " is not on the screen");
        }
        AppUtil.setLastClickTime(0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen with its Me tab on show. */
    static Activity meTab(Activity index) {
        tap(index, R.id.activity_main_mine_layout);
        return index;
    }

    /**
     * An account in no organisation scans a code from the add screen that the contact book's empty organisation page
     * opens (the message tab's entry to the contact book, its Create/join button, the add screen's scan button); the
     * add screen gets the scanner's result. The scanner stand-in takes the code as typed.
     */
    static Activity scanOnAddScreen(IndexActivity index, String code) throws Exception {
        tap(index, R.id.activity_main_msg_layout);
        ListView chats = (ListView) index.findViewById(R.id.fragment_msg_list);
        AppUtil.setLastClickTime(0);
        chats.getAdapter().getView(chats.getHeaderViewsCount(), null, chats).findViewById(R.id.msg_tv_concat).performClick();
        Activity book = follow(ContactActivity.class).get();
        waitFor("the organisation page", () -> book.findViewById(R.id.btn_create_org) != null);
        tap(book, R.id.btn_create_org);
        Activity add = follow(AddContactsActivity.class).get();
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(add, R.id.common_title_right_btn);
        LauncherLogin.scan(add, code);
        return add;
    }

    /** A tap on a button of the dialog on show. */
    static void tapInDialog(int id) throws Exception {
        AppUtil.setLastClickTime(0);
        final View[] button = new View[1];
        // the newest dialog on show that holds the button: the app may show others meanwhile (e.g. the index's)
        waitFor("a dialog with its button", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                button[0] = dialog.isShowing() && dialog.findViewById(id) != null ? dialog.findViewById(id) : button[0];
            }
            return button[0] != null;
        });
        button[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app (its threads talk to the server stand-in) until it starts the given activity, then starts it. */
    static <T extends Activity> ActivityController<T> follow(Class<T> type) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; step()) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildActivity(type, next).setup();
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** Runs the main looper in step with real time until the condition holds (20 s at most). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); step()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }

    static void step() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static final class Tee extends PrintStream {
        Tee(final OutputStream out) {
            super(new OutputStream() {
                @Override
                public void write(int b) throws java.io.IOException {
                    out.write(b);
                    synchronized (printed) {
                        printed.write(b);
                    }
                }
            }, true);
        }
    }
}
