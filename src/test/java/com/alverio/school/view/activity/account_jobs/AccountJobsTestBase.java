package com.alverio.school.view.activity.account_jobs;

import com.alverio.school.MainApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The account-job test classes' common set-up: the server stand-in, then a later start of the app (guide seen). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public abstract class AccountJobsTestBase {

    @BeforeClass
    public static void serverStandIn() throws Exception {
        AccountJobsSupport.serverStandIn();
    }

    @Before
    public void startedService() throws Exception {
        AccountJobsSupport.start();
    }
}
