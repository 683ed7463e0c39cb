package com.alverio.school.view.activity.misc;

import static com.alverio.school.view.activity.misc.MiscTestSupport.signIn;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alverio.school.MainApplication;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.PersonInfoUtil;
import com.alverio.school.view.activity.PContactDetailsActivity;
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

import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 40: ContacterSyncService (started by the message tab) copies the phone's address book into the
 * account's phone contacts, new ones flagged new and those gone from the phone flagged deleted, so the
 * next contact sync sends them; a contact's details find which of its numbers have accounts; asked for
 * the phone contacts, the server has the app upload them (GeneralManager) and keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PhoneContactsTest {

    /** The phone's address book: contact id to name and number. */
    static final Map<String, String[]> BOOK = new LinkedHashMap<String, String[]>();

    /** Stands in for the system contacts provider: the contacts and their phone rows of BOOK. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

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

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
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

        BOOK.remove("2");
        sync();
        assertEquals(ContacterSyncService.FLAG_DELETED, contacts.getPhoneContactByContactId("2").getFlag());
        assertEquals(ContacterSyncService.FLAG_NEW, contacts.getPhoneContactByContactId("1").getFlag());

        // the contact's details look its numbers up on the server: Wang Fang's number has an account
        List<PhoneContact> one = new ArrayList<PhoneContact>(Collections.singletonList(contacts.getPhoneContactByContactId("1")));
        HistoryDataManager.getInstance(RuntimeEnvironment.getApplication()).fillPhoneContactRelations(one);
        Robolectric.buildActivity(PContactDetailsActivity.class, new Intent().putExtra("phoneContact", one.get(0))).setup();
        PhoneContactRelationDaoImp relations = PhoneContactRelationDaoImp.getInstance(RuntimeEnvironment.getApplication());
        waitFor("the number's account", () -> "10002".equals(relations.getPhoneContactRelationByContactId("1").get(0).getProfileID()));

        // asked for the phone contacts, as the index does once connected, the server has them uploaded
        PersonInfoUtil.loadContacts(RuntimeEnvironment.getApplication(), null);
        waitFor("the upload", () -> contacts.getPhoneContactByContactId("1").getFlag() == 4);
        waitFor("the server's copy", () -> serverRows().equals(Collections.singletonList("1,Wang Fang,13800000002,0")));
        BOOK.clear();
        sync();
        waitFor("the contact dropped on the server", () -> serverRows().isEmpty());
    }

    /** The server's rows of the account's phone contacts, asked for as ServerRequests.requestPhoneContacts does. */
    private static List<String> serverRows() throws Exception {
        ContactIQ reply = GeneralManager.getInstance().getConnection()
                .createPacketCollectorAndSend(new PhoneContactListPacket(IQ.Type.get, "0002", "0", "2.0")).nextResultOrThrow();
        return reply.getItems().isEmpty() ? new ArrayList<String>() : reply.getItems().get(0).getR();
    }
}
