/*
 * Drives the profile screen as a signed-in user would, and also opens it with no one signed in.
 * Each edit row starts EditInfoActivity for a result, and Robolectric does not run a started
 * screen. So the test builds the editor from the captured intent, types, saves, and feeds the
 * editor's result code and intent back with receiveResult. Values on screen are checked at once,
 * while the local person record is polled with waitFor. The sex comes from a wheel dialog, and the
 * QR screen's bitmap is decoded back to text with ZXing.
 */
package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.meTab;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tapInDialog;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.view.activity.mine.EditInfoActivity;
import com.alverio.school.view.activity.mine.MsgUpdateActivity;
import com.alverio.school.view.activity.mine.QrcodeActivity;
import com.alverio.school.wheel.widget.WheelView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * On an account the test registers: the profile screen from the Me tab saves a new name and sex on the
 * server (the local record follows the server's answer), and the QR code screen encodes the profile.
 */
public class ProfileTest extends AccountJobsTestBase {

    /** JUnit runs this one before the test that signs in (it orders by the names' hashes). */
    @Test
    public void theProfileClosesWhenSignedOut() throws Exception {
        // With no account signed in, building the profile screen through its full lifecycle leaves
        // it finishing at once.
        assertTrue(org.robolectric.Robolectric.buildActivity(MsgUpdateActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theProfileSavesANewNameAndSexAndItsQrCodeNamesTheProfile() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        tap(meTab(signIn(phone, "abc123").get()), R.id.rl_mine_info);
        Activity profile = follow(MsgUpdateActivity.class).get();

        tap(profile, R.id.ll_msg_name);
        Intent edit = shadowOf(profile).getNextStartedActivity();
        // The captured intent is checked to target the editor before it is used to build that
        // screen.
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = org.robolectric.Robolectric.buildActivity(EditInfoActivity.class, edit).setup().get();
        type(editor, R.id.ed_update_group_name, "Lucy Chen");
        tap(editor, R.id.common_title_right_btn);
        // Hands the editor's result to the profile screen the way an activity result arrives, and
        // that result is what the name row then shows.
        shadowOf(profile).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Lucy Chen", ((TextView) profile.findViewById(R.id.tv_msg_name)).getText().toString());
        // The record is looked up by the signed-in user's jid and polled, because it changes only
        // after the save round-trip, later than the row does.
        waitFor("the name saved", () -> "Lucy Chen".equals(PersonInfoDaoImp.getInstance(profile)
                .getPersonInfoByJid(GeneralManager.getUserJid2()).getName()));

        // the phone: saved, and the next edit starts from it
        tap(profile, R.id.ll_msg_tel);
        Intent editTel = shadowOf(profile).getNextStartedActivity();
        Activity telEditor = org.robolectric.Robolectric.buildActivity(EditInfoActivity.class, editTel).setup().get();
        type(telEditor, R.id.ed_update_group_name, "022-5550123");
        tap(telEditor, R.id.common_title_right_btn);
        shadowOf(profile).receiveResult(editTel, shadowOf(telEditor).getResultCode(), shadowOf(telEditor).getResultIntent());
        tap(profile, R.id.ll_msg_tel);
        // Reopening the phone editor proves the profile kept the saved number, since the profile
        // passes the current value to the editor in the content extra.
        assertEquals("022-5550123", shadowOf(profile).getNextStartedActivity().getStringExtra("content"));

        // the sex: its row, the dialog's wheel turned to the other one, OK
        tap(profile, R.id.ll_msg_sex);
        WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_first);
        // The test treats the wheel as holding items 0 and 1, so 1 minus the current item picks
        // the other one. A wheel on 1 gives 0, which the label check reads as women and which the
        // stored sex must equal.
        int sex = 1 - wheel.getCurrentItem();
        wheel.setCurrentItem(sex);
        tapInDialog(R.id.sex_selector_confirm);
        assertEquals(profile.getString(sex == 0 ? R.string.women : R.string.man),
                ((TextView) profile.findViewById(R.id.tv_msg_sex)).getText().toString());
        waitFor("the sex saved", () -> sex == PersonInfoDaoImp.getInstance(profile)
                .getPersonInfoByJid(GeneralManager.getUserJid2()).getSex());

        tap(profile, R.id.rl_msg_qrcode);
        Activity qrcode = follow(QrcodeActivity.class).get();
        assertEquals("Lucy Chen", ((TextView) qrcode.findViewById(R.id.my_qrcode_name)).getText().toString());
        ImageView image = (ImageView) qrcode.findViewById(R.id.my_qrcode_image);
        // The image is filled after the screen is created, so the test waits for a bitmap drawable
        // before casting.
        waitFor("the QR code", () -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the whole bitmap as ARGB ints, one row of width pixels after another, which is
        // the layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the code is drawn without a quiet zone (MARGIN 0): read as a pure barcode, which any profile id decodes as
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // The decoded text is the word Profile followed by the signed-in person's profile id.
        assertEquals("Profile" + MainApplication.currentPerson.getProfileId(), text);
    }
}
