/*
 * Two Robolectric tests drive the file screens after MessagingTestSupport.signIn. The first saves
 * a local file to the personal cloud, checks the cloud list's row and its Edit actions, downloads
 * the file and compares the bytes, forwards it and deletes it, then asks the file server's list
 * directly. The second uploads a file with FileUploader, stores it as an organisation file through
 * CloudFileDaoImp, picks it in CloudOrgFileActivity for a chat and checks the sent FileMsg's URL.
 * Work that runs off the main thread is awaited with waitFor on a condition: a top toast's text, a
 * laid-out list row, a finished activity, or a callback having filled an AtomicReference. topToast
 * reads only the newest dialog, so each wait on it needs the toast dialog to be the latest one
 * shown.
 */
package com.alverio.school.view.activity.messaging;

import static com.alverio.school.view.activity.messaging.MessagingTestSupport.follow;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.signIn;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.tap;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.tapDialog;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.File.response.FileDirListResult;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.FileUploader;
import com.alverio.school.view.activity.CloudFileActivity;
import com.alverio.school.view.activity.CloudOrgFileActivity;
import com.alverio.school.view.activity.FileActivity;
import com.alverio.school.view.activity.FileManageActivity;
import com.alverio.school.view.activity.ForwardSelectActivity;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.CloudFileDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FileMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A received file is saved to the personal cloud disk through the file server; the cloud list shows it (its
 * actions under Edit), its detail screen downloads the same bytes and forwards it, and deleting it takes it off the
 * server's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class FilesTest {

    @Test
    public void receivedFileGoesToTheCloudComesBackAndIsDeleted() throws Exception {
        Activity host = signIn("13800000001", "10001");
        // Both storage permissions are granted on the application's shadow before any file screen
        // is built.
        shadowOf(host.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // The file is written to the app's own files directory with known UTF-8 text, which is
        // compared byte for byte with the downloaded copy further down.
        File disk = new File(host.getFilesDir(), "timetable.txt");
        Files.write(disk.toPath(), "Monday: maths, Tuesday: music".getBytes(StandardCharsets.UTF_8));
        LocalFile received = new LocalFile(); // as ReceivedFileActivity hands on a row of its list
        received.setFileId("received-timetable");
        received.setFileName("timetable.txt");
        // The size comes from the file just written, so it matches what the upload sends.
        received.setFileSize(disk.length());
        received.setLoaclPath(disk.getPath());
        received.setTime("2024-09-02 08:00");
        received.setSrcType(0);
        // The LocalFile goes into the Intent as an extra object, so it has to be Serializable or
        // Parcelable.
        Intent detail = new Intent(host, FileActivity.class).putExtra("task_type", FileManager.TaskType.filemanage.toString())
                .putExtra("task_local_file", received);
        FileActivity local = Robolectric.buildActivity(FileActivity.class, detail).setup().get();
        assertFalse(local.findViewById(R.id.rl_file_status).isShown()); // no "Download" status beside Open file: the code only ever hides it
        // tap clears the fast-click guard and idles the main looper, so the folder dialog is
        // already on show when tapDialog takes the latest dialog.
        tap(local, R.id.tv_save_cloud);
        tapDialog(R.id.dialog_btn1); // "documents"
        // topToast returns null until the toast dialog exists, and equals on null is false, so the
        // wait keeps polling until the upload_success text appears.
        waitFor("the upload", () -> local.getString(R.string.upload_success).equals(topToast()));

        Intent cloud = new Intent(host, CloudFileActivity.class).putExtra("file_type", FileManager.DirType.doc.toString());
        CloudFileActivity list = Robolectric.buildActivity(CloudFileActivity.class, cloud).setup().get();
        final ListView files = (ListView) list.findViewById(R.id.lv_received_file);
        // Exactly one row with a nonzero height means the list is both filled and laid out, which
        // getChildAt(0) below depends on; a second row would also fail the wait.
        waitFor("the cloud list's row laid out", () -> files.getChildCount() == 1 && files.getChildAt(0).getHeight() > 0);
        assertEquals("timetable.txt", ((CloudFile) files.getAdapter().getItem(0)).getFileName());
        String time = ((TextView) files.getChildAt(0).findViewById(R.id.tv_file_time)).getText().toString(); // it read 2026-12-18 04:10:00.123
        // The pattern is today's date followed by two-digit hours, minutes and seconds; matches
        // needs the whole text, so a trailing fraction such as ".123" fails, and the assertion
        // message shows the text that was read.
        assertTrue(time, time.matches(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " \\d\\d:\\d\\d:\\d\\d"));
        assertFalse(list.findViewById(R.id.tv_del).isShown()); // the actions wait for Edit
        // The right title button toggles edit mode: this first tap shows the delete action, and
        // the second tap leaves edit mode before the row is clicked.
        tap(list, R.id.common_title_right_btn);
        assertTrue(list.findViewById(R.id.tv_del).isShown());
        tap(list, R.id.common_title_right_btn);
        files.getChildAt(0).findViewById(R.id.rl_item).performClick();
        // follow waits for the Intent the list started and builds that FileActivity, so remote is
        // the cloud file's detail screen, not the local one.
        FileActivity remote = follow(list, FileActivity.class);
        tap(remote, R.id.btn_download_file);
        waitFor("the download", () -> remote.getString(R.string.download_success).equals(topToast()));
        // Exactly one file in the transfer directory means only this download landed there, and
        // its text equals what was written at the start.
        File[] transferred = new File(AppUtil.getAppDir("/transfer_files/")).listFiles();
        assertEquals(1, transferred.length);
        assertEquals("Monday: maths, Tuesday: music", new String(Files.readAllBytes(transferred[0].toPath()), StandardCharsets.UTF_8));
        // forwarded, it goes to the chooser of a conversation; the forwarded copy stays out of the documents
        tap(remote, R.id.tv_forward);
        // Only the start of ForwardSelectActivity is checked; no conversation is chosen.
        follow(remote, ForwardSelectActivity.class);
        tap(remote, R.id.tv_del);
        // The delete is confirmed in the dialog; the detail screen finishing is taken as the end
        // of the delete.
        tapDialog(R.id.dialog_btn1);
        waitFor("the delete", remote::isFinishing);

        // A fresh CloudFileActivity built from the same Intent reloads the list instead of reusing
        // the first one.
        CloudFileActivity after = Robolectric.buildActivity(CloudFileActivity.class, cloud).setup().get();
        final ListView left = (ListView) after.findViewById(R.id.lv_received_file);
        final TextView none = (TextView) after.findViewById(R.id.tv_no_file);
        // Both conditions are required: an empty adapter and the visible no-file text.
        waitFor("the emptied list", () -> left.getAdapter().getCount() == 0 && none.getVisibility() == android.view.View.VISIBLE);
        // the server's documents, listed from the start, hold no copy of the forwarded file either
        AtomicReference<FileDirListResult> documents = new AtomicReference<FileDirListResult>();
        // The callback casts its result to FileDirListResult and stores it; the wait below ends
        // only once a result has been stored.
        new FileManager().listFiles(null, FileManager.Category.pri, FileManager.DirType.doc, GeneralManager.getFileServer2(), "0",
                (success, reason, result) -> documents.set((FileDirListResult) result));
        waitFor("the documents", () -> documents.get() != null);
        // Zero entries with the name means neither the deleted file nor a forwarded copy remains
        // on the server.
        assertEquals(0, documents.get().getAddList().stream().filter(file -> "timetable.txt".equals(file.getFileName())).count());
    }

    @Test
    public void organisationFileSentToAContactKeepsItsWholeNameInTheLink() throws Exception {
        Activity host = signIn("13800000001", "10001");
        // Spaces and an ampersand in the name are characters that a URL query must encode, which
        // the last assertion checks.
        File disk = new File(host.getFilesDir(), "Sports day & games.txt");
        Files.write(disk.toPath(), "Relay at ten".getBytes(StandardCharsets.UTF_8));
        AtomicReference<String> stored = new AtomicReference<String>();
        // The upload's callback stores the returned URL, and the wait ends once it is set.
        FileUploader.upload(GeneralManager.getFileServer2(), disk.getPath(), FileManager.DirType.doc, "10001", 0, (ok, url, type) -> stored.set(url));
        waitFor("the upload", () -> stored.get() != null);
        OrgInfo school = MainApplication.orgInfos.get(0);
        CloudFile file = new CloudFile(); // the upload above as the school's file list keeps it on the phone
        // The file id is path segment 2 of the returned URL: for a path /a/b/c/d it is "c".
        file.setFileId(Uri.parse(stored.get()).getPathSegments().get(2));
        file.setFileName(disk.getName());
        file.setFileSize(disk.length());
        file.setUpdateTime("2024-09-02 08:00:00");
        // Public possession, the orgFile folder and the first org's id mark the row as that
        // organisation's file.
        file.setPossessType(FileManager.Category.pub.toString());
        file.setDirType(FileManager.DirType.orgFile.toString());
        file.setOrgId(school.getOrgId());
        CloudFileDaoImp.getInstance(host).addFile(file);
        ChatEntity wang = new ChatEntity(); // the chat with 10002 whose file button asked for it
        // The conversation id is the signed-in user's JID, a slash, and the other account's JID.
        wang.setConversationId(GeneralManager.getUserJid2() + "/10002@y");
        // FILE_CHOOSE opens the organisation list in choose mode for the given chat, organisation
        // and folder.
        Intent choose = new Intent(host, CloudOrgFileActivity.class).putExtra(FileManageActivity.FILE_ENTRANCE, FileManageActivity.FILE_CHOOSE)
                .putExtra(FileManageActivity.FILE_CHOOSE_CHATENTITY, wang).putExtra(FileManageActivity.ORG_INFO, school)
                .putExtra(FileManageActivity.FILE_TYPE, FileManager.DirType.orgFile.toString());
        CloudOrgFileActivity org = Robolectric.buildActivity(CloudOrgFileActivity.class, choose).setup().get();
        final ListView files = (ListView) org.findViewById(R.id.lv_received_file);
        waitFor("the school's file laid out", () -> files.getChildCount() == 1 && files.getChildAt(0).getHeight() > 0);
        files.getChildAt(0).findViewById(R.id.rl_item).performClick();
        // The row click selects the file and btn_ok sends it to the chat.
        tap(org, R.id.btn_ok);
        AtomicReference<FileMsg> sent = new AtomicReference<FileMsg>(); // the chat may hold earlier tests' messages
        // The messages are parsed and searched for a FileMsg with this file's name; compareAndSet
        // comes last in the && chain, so it runs only on a match and keeps that first match.
        waitFor("the sent file", () -> ChatMsgDaoImp.getInstance(host).getChatMsgsById(wang.getConversationId()) != null
                && ChatMsgDaoImp.getInstance(host).getChatMsgsById(wang.getConversationId()).stream().map(AppUtil::parseMsgObject)
                        .anyMatch(msg -> msg instanceof FileMsg && disk.getName().equals(((FileMsg) msg).getFileName()) && sent.compareAndSet(null, (FileMsg) msg)));
        // The URL is taken out of its CDATA and Uri decodes the fileName parameter; if the
        // ampersand were left raw, the value would stop at "Sports day ".
        assertEquals(disk.getName(), Uri.parse(AppUtil.unwrapCdata(sent.get().getFileUrl())).getQueryParameter("fileName"));
    }

    /** The text of the top toast on show (DialogUtils.showTopToast), or null. */
    private static String topToast() {
        // With no dialog, or a dialog without the toast's text view, the result is null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_top_toast);
        return text == null ? null : text.getText().toString();
    }
}
