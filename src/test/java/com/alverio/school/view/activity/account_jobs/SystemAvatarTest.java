/*
 * Checks the profile's system avatar choice end to end: the avatar picker opened from the profile
 * lists what the file server serves, and the pick reaches the server. The test signs up a new
 * account, walks from the me tab through the profile and its avatar dialog to the picker, and
 * waits until the grid's adapter holds two entries. It downloads each entry's url and compares the
 * bytes with the two seeded image files, allowing either order. It then picks the second avatar,
 * hands the picker's result back to the profile screen, and polls the server's person info until
 * its avatar url is the chosen one.
 */
package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.meTab;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tapInDialog;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.view.activity.HeadSelectActivity;
import com.alverio.school.view.activity.mine.MsgUpdateActivity;
import com.torvodex.umtv.simplexmpp.protocol.bean.HeadSelectBean;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetPersonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.OrgMembSumRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** The system avatars: the profile's avatar dialog lists the file server's two seeded avatars, which download; the one chosen is saved. */
public class SystemAvatarTest extends AccountJobsTestBase {

    @Test
    public void theSystemAvatarsAreListedAndDownload() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        // A freshly registered number keeps avatars chosen by earlier runs out of this account's
        // profile.
        tap(meTab(signIn(phone, "abc123").get()), R.id.rl_mine_info);
        Activity profile = follow(MsgUpdateActivity.class).get();
        tap(profile, R.id.rl_update_head);
        // The avatar dialog's third button is the one that opens the system avatar picker.
        tapInDialog(R.id.dialog_btn3);
        Activity select = follow(HeadSelectActivity.class).get();
        GridView avatars = (GridView) select.findViewById(R.id.gv_head_select);
        // The adapter is set and filled only after the list arrives from the server, so both a
        // null adapter and a partial count are waited out.
        waitFor("the two system avatars", () -> avatars.getAdapter() != null && avatars.getAdapter().getCount() == 2);
        byte[][] seeded = {Files.readAllBytes(Paths.get("stubs/server/avatars/avatar-blue.png")),
                Files.readAllBytes(Paths.get("stubs/server/avatars/avatar-orange.png"))};
        byte[][] shown = new byte[2][];
        for (int i = 0; i < 2; i++) {
            // Each entry's url is fetched over the network, so the check covers that the server
            // serves the file and not only that it lists it.
            try (InputStream in = new URL(((HeadSelectBean) avatars.getAdapter().getItem(i)).getHeadUrl()).openStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The stream is copied byte by byte until read returns -1 at its end.
                for (int b; (b = in.read()) >= 0; ) {
                    bytes.write(b);
                }
                shown[i] = bytes.toByteArray();
            }
        }
        // listed newest first; both seeded at the same time, in either order
        if (!java.util.Arrays.equals(shown[0], seeded[0])) {
            // The pair is swapped only when the first download is not the first seeded file, which
            // covers the two possible orders; any other mismatch still fails the assert below.
            shown = new byte[][] {shown[1], shown[0]};
        }
        assertArrayEquals(seeded, shown);

        // the chosen avatar is saved on the server, which hands it out at the next sign-in
        avatars.getAdapter().getView(1, null, avatars).performClick();
        // The title's right button confirms the pick, which sets the picker's result code and
        // result intent.
        tap(select, R.id.common_title_right_btn);
        // The picker's result is delivered to the profile screen by hand, since Robolectric does
        // not pass results between activities on its own.
        shadowOf(profile).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Item 1 is the avatar clicked above, so its url is the one the server must report.
        String chosen = ((HeadSelectBean) avatars.getAdapter().getItem(1)).getHeadUrl();
        String profileId = String.valueOf(MainApplication.currentPerson.getProfileId());
        // Each poll sends a fresh person-info request on the live connection and throws if no
        // reply comes, so the wait ends only when the saved avatar is visible on the server.
        waitFor("the avatar on the server", () -> {
            CommonInfoPacket reply = GeneralManager.getInstance().getConnection().createPacketCollectorAndSend(
                    new GetPersonInfoPacket(GeneralManager.getUserJid2(), GeneralManager.getServiceGroup(), profileId, ",,")).nextResultOrThrow();
            // The reply's items are parsed into a person list, and the first entry is taken as
            // this profile's info.
            PersonInfoResponse person = new OrgMembSumRespParaser().paraseResponseData(reply.getItems());
            return chosen.equals(person.getNewOrgPersonInfos().get(0).getHeadIconUrl());
        });
    }
}
