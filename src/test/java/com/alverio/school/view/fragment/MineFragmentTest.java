/*
 * Hosts MineFragment in a bare FragmentActivity under a plain Application, so the test sets up by
 * hand the image loader and the current person. It checks the name and mobile labels, then clicks
 * the QR code entry. Finally it inspects the intent the host was asked to start.
 */
package com.alverio.school.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.mine.QrcodeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Me tab shows the signed-in person and opens the QR code of that person. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MineFragmentTest {

    @Test
    public void showsThePersonAndOpensItsQrCode() throws Exception {
        // ImageLoader has to be initialized before the fragment loads images, and the plain
        // Application used here does not do that.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        PersonInfo me = new PersonInfo();
        me.setName("Li Lei");
        me.setMobile("13800000001");
        // The fragment reads the signed-in person from this static field.
        MainApplication.currentPerson = me;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist for the lookups that
        // follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();

        assertEquals("Li Lei", ((TextView) host.findViewById(R.id.tv_mine_name)).getText().toString());
        assertEquals("13800000001", ((TextView) host.findViewById(R.id.tv_mine_mobile)).getText().toString());
        // AppUtil.isFastClick drops a tap within half a second (wall clock) of the last one.
        Thread.sleep(600);
        host.findViewById(R.id.tv_mine_qrcode).performClick();
        // Robolectric records started intents instead of launching them; this returns the one the
        // click produced.
        Intent qrcode = shadowOf(host).getNextStartedActivity();
        assertEquals(QrcodeActivity.class.getName(), qrcode.getComponent().getClassName());
        // The person travels to the QR screen as a Serializable extra under the key personInfo.
        assertEquals("Li Lei", ((PersonInfo) qrcode.getSerializableExtra("personInfo")).getName());
    }
}
