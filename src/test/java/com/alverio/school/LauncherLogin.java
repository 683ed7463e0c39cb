package com.alverio.school;

import static com.alverio.school.TestWaits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alverio.school.multistage.tree.TreeListView;
import com.alverio.school.service.InitializeService;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.alverio.school.view.activity.mine.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.hugo.android.scanner.CaptureActivity;
import stubserver.StandInServer;

/** Starts the app as a user does: the launcher WelcomeActivity, a typed login on LoginActivity, then the main screen; taps and follows screens. */
public final class LauncherLogin {

    private LauncherLogin() {
    }

    /** Launcher, typed login of a seeded account (password 123456), the main screen that follows. */
    public static IndexActivity logIn(String phone) throws Exception {
        StandInServer.ensureRunning();
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (InitializeService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitializeService.class, started).create().handleIntent();
            }
        }
        // a later start: the first-run guide was seen (FirstRunTest shows it)
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "jkey_first_start_app", false, "star_prefsname");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_login_password)).setText("123456");
        tap(login.findViewById(R.id.btn_login));
        return follow(IndexActivity.class);
    }

    /** Signs out as a user does: Me tab, Settings, Log out, then the dialog's confirm. */
    public static void logOut(Activity index) throws Exception {
        tap(index.findViewById(R.id.activity_main_mine_layout));
        tap(index.findViewById(R.id.tv_mine_setting));
        tap(follow(SettingActivity.class).findViewById(R.id.rl_account_out));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_out));
    }

    /** A user's tap (AppUtil.isFastClick drops a second tap within half a second). */
    public static void tap(View view) {
        AppUtil.setLastClickTime(0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TreeListView tree(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TreeListView found = tree(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof TreeListView ? (TreeListView) view : null;
    }

    /** Taps the row of the screen's organization tree that shows the title, once it shows it. */
    public static void tapInTree(Activity screen, String title) throws Exception {
        final int[] row = {-1};
        waitFor(title + " in the tree", () -> {
            TreeListView tree = tree(screen.getWindow().getDecorView());
            for (int i = 0; tree != null && tree.adapter != null && i < tree.adapter.visibleNodes.size(); i++) {
                if (title.equals(tree.adapter.visibleNodes.get(i).getTitle())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        TreeListView tree = tree(screen.getWindow().getDecorView());
        tap(tree.adapter.getView(row[0], null, tree));
    }

    /** Waits until the app starts the activity, then starts it from that intent (other starts on the way are passed over). */
    public static <T extends Activity> T follow(Class<T> type) throws Exception {
        final Intent[] next = {null};
        waitFor(type.getSimpleName() + " started", () -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The entry with the given id in the top row of the main screen's message tab. */
    public static View messageTabEntry(IndexActivity index, int id) {
        tap(index.findViewById(R.id.activity_main_msg_layout));
        ListView chats = (ListView) index.findViewById(R.id.fragment_msg_list);
        return chats.getAdapter().getView(chats.getHeaderViewsCount(), null, chats).findViewById(id);
    }

    /** The code typed into the scanner that the app just started (CaptureActivity's form) and sent; its result goes back to the screen that asked. */
    public static void scan(Activity asker, String code) throws Exception {
        CaptureActivity scanner = follow(CaptureActivity.class);
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        tap(form.getChildAt(1));
        shadowOf(asker).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
