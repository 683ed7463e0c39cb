package com.alverio.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start command (README): starts the app under Robolectric from the manifest's
 * launcher, as a device would, follows each activity that the app starts, prints its name and writes a PNG
 * of each screen to target/screens/. The services the app starts run as a device would run them. The clock runs
 * in step with real time, so the app's own waits and its network round trips play out. It stops once no new
 * screen has come for -Dstart.quiet seconds (default 20).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    public static void main(String[] args) {
        // the server stand-in's certificate is the one this run trusts, as the tests do (pom.xml)
        System.setProperty("javax.net.ssl.trustStore", "stubs/server/standin.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        Result result = new JUnitCore().run(Request.method(StartProgram.class, "start"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        Intent next = launch.setClassName(app, launchers.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        long quietMillis = Long.getLong("start.quiet", 20) * 1000;
        int screen = 0;
        runStartedServices(app);
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            screen++;
            System.out.println("screen " + screen + ": " + type.getName());
            next = null;
            long quietSince = System.currentTimeMillis();
            while (next == null && System.currentTimeMillis() - quietSince < quietMillis) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                runStartedServices(app);
                next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    System.out.println("  (outside the app: " + next + ")");
                    next = null;
                }
            }
            write(activity, screen);
        }
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices(Application app) {
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() == null) {
                continue;
            }
            try {
                Class<?> type = Class.forName(service.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService((Class<IntentService>) type, service).create().handleIntent();
                } else {
                    Robolectric.buildService((Class<Service>) type, service).create().startCommand(0, 1);
                }
                System.out.println("  service " + type.getName());
            } catch (Exception | LinkageError e) {
                System.out.println("  service " + service.getComponent().getClassName() + " failed: " + e);
            }
        }
    }

    private static void write(Activity activity, int screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens", screen + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  wrote " + out);
    }
}
