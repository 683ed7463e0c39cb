package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tapInDialog;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;

import android.widget.GridView;

import com.alverio.school.R;
import com.alverio.school.view.activity.HeadSelectActivity;
import com.alverio.school.view.activity.mine.MsgUpdateActivity;
import com.torvodex.umtv.simplexmpp.protocol.bean.HeadSelectBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** Job 43, the system avatars: the profile's avatar dialog lists the file server's two seeded avatars, which download. */
public class SystemAvatarTest extends AccountJobsTestBase {

    @Test
    public void theSystemAvatarsAreListedAndDownload() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        tap(signIn(phone, "abc123").get(), R.id.rl_mine_info);
        tap(follow(MsgUpdateActivity.class).get(), R.id.rl_update_head);
        tapInDialog(R.id.dialog_btn3);
        GridView avatars = (GridView) follow(HeadSelectActivity.class).get().findViewById(R.id.gv_head_select);
        waitFor("the two system avatars", () -> avatars.getAdapter() != null && avatars.getAdapter().getCount() == 2);
        byte[][] seeded = {Files.readAllBytes(Paths.get("stubs/server/avatars/avatar-blue.png")),
                Files.readAllBytes(Paths.get("stubs/server/avatars/avatar-orange.png"))};
        byte[][] shown = new byte[2][];
        for (int i = 0; i < 2; i++) {
            try (InputStream in = new URL(((HeadSelectBean) avatars.getAdapter().getItem(i)).getHeadUrl()).openStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (int b; (b = in.read()) >= 0; ) {
                    bytes.write(b);
                }
                shown[i] = bytes.toByteArray();
            }
        }
        // listed newest first; both seeded at the same time, in either order
        if (!java.util.Arrays.equals(shown[0], seeded[0])) {
            shown = new byte[][] {shown[1], shown[0]};
        }
        assertArrayEquals(seeded, shown);
    }
}
