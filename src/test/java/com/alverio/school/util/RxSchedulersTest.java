/*
 * Parses a JSON reply into APIResult<String> with Gson, passes it through
 * RxSchedulers.transformer, and drives a TestSubscriber until the stream completes or fails.
 * Success must emit only the data; failure must emit an error that carries the server's code and
 * message.
 */
package com.alverio.school.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.utils.ServiceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.observers.TestSubscriber;

/** Every HTTP call's reply passes here: its data on success, the server's code and message on failure. */
@RunWith(RobolectricTestRunner.class)
public class RxSchedulersTest {

    /**
     * The transformer may deliver on another thread or on the main looper, so the loop idles the
     * looper and sleeps until the stream completes or fails, for 5 s at most; after a timeout, the
     * caller's assertions report the failure.
     */
    private static TestSubscriber<String> run(String json) throws InterruptedException {
        APIResult<String> result = new Gson().fromJson(json, new TypeToken<APIResult<String>>() { }.getType());
        TestSubscriber<String> subscriber = new TestSubscriber<String>();
        Observable.just(result).compose(RxSchedulers.<String>transformer()).subscribe(subscriber);
        long deadline = System.currentTimeMillis() + 5000;
        while (subscriber.getCompletions() == 0 && subscriber.getOnErrorEvents().isEmpty()
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return subscriber;
    }

    @Test
    public void successGivesTheDataAndFailureTheServersCodeAndMessage() throws Exception {
        // statusCode 200 gives exactly the data string as the one value.
        run("{\"statusCode\":200,\"data\":\"class list\"}").assertValue("class list");

        TestSubscriber<String> failed = run("{\"statusCode\":403,\"message\":\"not a member\"}");
        failed.assertNoValues();
        // The error is a ServiceException whose code is the status as text ("403") and whose
        // message is the reply's message.
        ServiceException error = (ServiceException) failed.getOnErrorEvents().get(0);
        assertEquals("403", error.getCode());
        assertEquals("not a member", error.getMessage());
    }
}
