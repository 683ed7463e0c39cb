package com.alverio.school;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The tests' one way to wait for the app: the main looper runs in step with real time while its threads talk to the server. */
public final class TestWaits {

    private TestWaits() {
    }

    /** Runs the main looper in step with real time until the condition holds (20 s at most). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
