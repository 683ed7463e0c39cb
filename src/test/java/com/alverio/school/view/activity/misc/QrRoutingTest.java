/*
 * Drives QrScanResultHandler with scanned text, skipping the camera, and checks the intent that
 * each kind of content makes the host activity start, along with its extras. Profile, group, web
 * page, local page, plain text, CloudRoom and PC login JSON codes are covered; the login is
 * approved in AuthLoginActivity and must finish with RESULT_OK. The second test asks for a scan
 * through the education page's JavaScript bridge and reads the script the page evaluates
 * afterwards. Both tests start from signIn(1).
 */
package com.alverio.school.view.activity.misc;

import static com.alverio.school.view.activity.misc.MiscTestSupport.signIn;
import static com.alverio.school.view.activity.misc.MiscTestSupport.started;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.scan.QrScanResultHandler;
import com.alverio.school.view.activity.AuthLoginActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.EducationWebviewActivity;
import com.alverio.school.view.activity.JoinDiscussionActivity;
import com.alverio.school.view.activity.MoosCordovaActivity;
import com.alverio.school.view.activity.TextScannerActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A scanned code goes where its kind says (QrScanResultHandler), and a scanned PC login
 * code is approved on the server through AuthLoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class QrRoutingTest {

    /**
     * Stands in for a finished scan by calling onActivityResult directly with request code 1 and
     * RESULT_OK, passing the text in the "content" extra.
     */
    private static void scan(Activity host, String content) {
        QrScanResultHandler.getInstance(host).onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("content", content));
    }

    @Test
    public void eachKindOfCodeOpensItsScreenAndAPcLoginIsApproved() throws Exception {
        Activity host = signIn(1);

        scan(host, "Profile10002");
        // The found person travels in the serializable "orgMembSumInfo" extra of the intent the
        // host started for DetailsActivity.
        Intent details = started(host, DetailsActivity.class);
        assertEquals("Wang Fang", ((PersonInfo) details.getSerializableExtra("orgMembSumInfo")).getName());

        scan(host, "UMGroupclass1@conference.y");
        assertEquals("class1@conference.y", started(host, JoinDiscussionActivity.class).getStringExtra("roomJid"));

        scan(host, "https://www.edu-service.example/apply");
        assertEquals(1, started(host, EducationWebviewActivity.class).getIntExtra("type", 0));

        scan(host, "http://127.0.0.1:50080/Moos/static/mobile/index.html/home");
        started(host, MoosCordovaActivity.class);

        scan(host, "just some text");
        assertEquals("just some text", started(host, TextScannerActivity.class).getStringExtra("text"));

        // Organisation 1 already holds the signed-in account, so this code starts no screen and
        // shows the has_join_org toast instead.
        scan(host, "CloudRoom1");
        assertEquals(host.getString(R.string.has_join_org), ShadowToast.getTextOfLatestToast());
        scan(host, "CloudRoom77"); // no organisation has that id
        // The failure toast comes only after a server round trip, which is why the check waits
        // instead of asserting at once.
        waitFor("the failure message", () -> "获取组织信息失败".equals(ShadowToast.getTextOfLatestToast()));

        scan(host, "{\"device\":\"pc_win\",\"barCode\":\"B-42\",\"barSign\":\"S-42\",\"tokenType\":\"0\"}");
        // The approval screen is built from the intent the JSON code started, so it receives the
        // barCode and barSign extras as sent.
        AuthLoginActivity approve = Robolectric.buildActivity(AuthLoginActivity.class, started(host, AuthLoginActivity.class)).setup().get();
        approve.findViewById(R.id.btn_auth_login).performClick();
        // The screen finishes only when the server's answer arrives, so isFinishing is polled.
        waitFor("the server's answer", approve::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(approve).getResultCode());
    }

    @Test
    public void aCodeScannedForAWebPageReachesItAsScanned() throws Exception {
        Activity host = signIn(1);
        scan(host, "https://www.edu-service.example/apply");
        EducationWebviewActivity edu = Robolectric.buildActivity(EducationWebviewActivity.class,
                started(host, EducationWebviewActivity.class)).setup().get();
        // The page is the first child of the webview_education container, not that view itself.
        WebView page = (WebView) ((ViewGroup) edu.findViewById(R.id.webview_education)).getChildAt(0);
        // With the camera granted, the bridge's request reaches the point of starting the scanner
        // for a result, and the next lines answer that request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the page asks for a scan through its bridge, as its button does
        Object bridge = shadowOf(page).getJavascriptInterface("torvodex");
        // The bridge is fetched under the name "torvodex" and its method is called by reflection;
        // setAccessible lets the call reach it even if the bridge's class is not public.
        java.lang.reflect.Method ask = bridge.getClass().getMethod("scanQRCode", String.class);
        ask.setAccessible(true);
        ask.invoke(bridge, "class");
        shadowOf(edu).receiveResult(shadowOf(edu).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("content", "Tom's class"));
        // Running the main looper's pending work lets the activity evaluate its script before the
        // assertion reads it.
        ShadowLooper.idleMainLooper();
        // The evaluated call joins the bridge argument "class", the marker '1' and the scanned
        // text "Tom's class".
        assertEquals("onGetQRCode(\"class\",'1',\"Tom's class\")", shadowOf(page).getLastEvaluatedJavascript());
    }
}
