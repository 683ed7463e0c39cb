package com.alverio.school.view.activity.misc;

import static com.alverio.school.view.activity.misc.MiscTestSupport.signIn;
import static com.alverio.school.view.activity.misc.MiscTestSupport.started;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.ReadOnlyProvider;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.PersonInfoUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.PContactDetailsActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.fragment.PhoneContactFragment;
import com.alverio.school.service.ContacterSyncService;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactRelationDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.ContactIQ;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.PhoneContactListPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ContacterSyncService (started by the message tab) copies the phone's address book into the
 * account's phone contacts, new ones flagged new and those gone from the phone flagged deleted, so the
 * next contact sync sends them; the dial pad's contacts list them on their phone tab, whose row opens the contact's details, which find which of its numbers have accounts; asked for
 * the phone contacts, the server has the app upload them (GeneralManager) and keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PhoneContactsTest {

    /** The phone's address book: contact id to name and number. */
    public static final Map<String, String[]> BOOK = new LinkedHashMap<String, String[]>();

    /** Stands in for the system contacts provider: the contacts and their phone rows of BOOK. */
    public static class AddressBook extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                for (Map.Entry<String, String[]> contact : BOOK.entrySet()) {
                    cursor.addRow(new Object[] {contact.getKey(), contact.getValue()[0]});
                }
            } else if (BOOK.containsKey(selectionArgs[0])
                    && ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(selectionArgs[1])) {
                cursor.addRow(new Object[] {BOOK.get(selectionArgs[0])[1]});
            }
            return cursor;
        }
    }

    private static void sync() {
        Robolectric.buildIntentService(ContacterSyncService.class).create().handleIntent();
    }

    @Test
    public void theAddressBookIsCopiedAndAContactGoneFromItIsFlaggedDeleted() throws Exception {
        signIn(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        BOOK.put("1", new String[] {"Wang Fang", "138 0000 0002"});
        BOOK.put("2", new String[] {"Grandma", "139-0000-0009"});
        sync();
        PhoneContactDaoImp contacts = PhoneContactDaoImp.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(2, contacts.getAllPhoneContact().size());
        PhoneContact grandma = contacts.getPhoneContactByContactId("2");
        assertEquals("Grandma", grandma.getName());
        assertEquals(ContacterSyncService.FLAG_NEW, grandma.getFlag());
        assertEquals("13900000009", PhoneContactRelationDaoImp.getInstance(RuntimeEnvironment.getApplication())
                .getPhoneContactRelationByContactId("2").get(0).getMobile());

        // the dial pad's contacts (as DialActivity's contact button starts them) list her on the phone tab, laid out beside
        // the letter index; her details look her numbers up on the server: Wang Fang's number has an account
        SelectContactActivity book = Robolectric.buildActivity(SelectContactActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SelectContactActivity.class).putExtra("create_type", SelectContactActivity.CALL_MEMBERS_TYPE)).setup().get();
        book.findViewById(R.id.ll_phone_contact).performClick();
        final View[] row = new View[1];
        waitFor("her row on the phone tab", () -> (row[0] = row(book, "Wang Fang")) != null);
        assertFalse(row(book, "Grandma").findViewById(R.id.btn_add).isShown()); // no account: no friend mark
        AppUtil.setLastClickTime(0);
        row[0].findViewById(R.id.rl_contact_list_item).performClick();
        Robolectric.buildActivity(PContactDetailsActivity.class, started(book, PContactDetailsActivity.class)).setup();
        PhoneContactRelationDaoImp relations = PhoneContactRelationDaoImp.getInstance(RuntimeEnvironment.getApplication());
        waitFor("the number's account", () -> "10002".equals(relations.getPhoneContactRelationByContactId("1").get(0).getProfileID()));
        // her account deleted as a friend (DetailsActivity's broadcast, the profile id a long) drops her row from the tab
        book.sendBroadcast(new Intent("action_phone_contact_delete").putExtra("profileId", 10002L));
        waitFor("her row gone", () -> row(book, "Wang Fang") == null);

        BOOK.remove("2");
        sync();
        assertEquals(ContacterSyncService.FLAG_DELETED, contacts.getPhoneContactByContactId("2").getFlag());
        assertEquals(ContacterSyncService.FLAG_NEW, contacts.getPhoneContactByContactId("1").getFlag());

        // asked for the phone contacts, as the index does once connected, the server has them uploaded
        PersonInfoUtil.loadContacts(RuntimeEnvironment.getApplication(), null);
        waitFor("the upload", () -> contacts.getPhoneContactByContactId("1").getFlag() == 4);
        waitFor("the server's copy", () -> serverRows().equals(Collections.singletonList("1,Wang Fang,13800000002,0")));
        BOOK.clear();
        sync();
        waitFor("the contact dropped on the server", () -> serverRows().isEmpty());
    }

    @Test
    public void theDetailsLookupGivesItsThreadBackToThePool() throws Exception {
        signIn(1);
        PhoneContact contact = new PhoneContact(); // as a phone tab row hands it on
        contact.setContactId("1");
        Robolectric.buildActivity(PContactDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PContactDetailsActivity.class).putExtra("phoneContact", contact)).setup();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtil.executor;
        waitFor("the lookup's thread back in the pool", () -> pool.getActiveCount() == 0);
    }

    /** The laid-out row of the phone contacts tab that shows the name. */
    public static View row(SelectContactActivity book, String name) {
        for (Fragment page : book.getSupportFragmentManager().getFragments()) {
            ListView list = page instanceof PhoneContactFragment ? (ListView) page.getView().findViewById(R.id.contactlistview) : null;
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.tv_phone_contact_name);
                if (list.getChildAt(i).getHeight() > 0 && shown != null && name.equals(shown.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The server's rows of the account's phone contacts, asked for as ServerRequests.requestPhoneContacts does. */
    private static List<String> serverRows() throws Exception {
        ContactIQ reply = GeneralManager.getInstance().getConnection()
                .createPacketCollectorAndSend(new PhoneContactListPacket(IQ.Type.get, "0002", "0", "2.0")).nextResultOrThrow();
        return reply.getItems().isEmpty() ? new ArrayList<String>() : reply.getItems().get(0).getR();
    }
}
