/*
 * Runs as an IntentService, handling one intent at a time on its worker thread. It walks the
 * phone's contacts cursor and, for each contact, builds a PhoneContact plus its mobile numbers.
 * Each one is compared with the stored row and that row's stored relation numbers. A contact that
 * differs is rewritten, and all of its relation rows are replaced. After the walk, stored contacts
 * the phone no longer lists are marked deleted in one batch. Any exception stops the pass at that
 * point; rows already written stay written.
 */
package com.alverio.school.service;

import android.Manifest;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ContactConfig;
import com.alverio.school.util.permission.PermissionsChecker;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactRelationDaoImp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Copies the phone's address book into the account's phone contact table. A contact that is
 * new gets flag 0, one that changed flag 1, one gone from the phone flag 2; each of them gets
 * the current time as its date, so the next contact sync with the server (GeneralManager, from
 * the stored anchor) sends it. Unchanged contacts keep their flag and date.
 */
public class ContacterSyncService extends IntentService {
    public static final int FLAG_NEW = 0;
    public static final int FLAG_MODIFIED = 1;
    public static final int FLAG_DELETED = 2;

    public ContacterSyncService() {
        super("ContacterSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without READ_CONTACTS the pass does nothing at all, so no stored contact is marked
        // deleted.
        if (new PermissionsChecker(this).lacksAnyPermission(Manifest.permission.READ_CONTACTS)) {
            return;
        }
        try {
            PhoneContactDaoImp contactDao = PhoneContactDaoImp.getInstance(this);
            PhoneContactRelationDaoImp relationDao = PhoneContactRelationDaoImp.getInstance(this);
            ContentResolver resolver = getContentResolver();
            // Collects every contact id seen on the phone; the deletion sweep after the loop
            // relies on it.
            Set<String> onPhone = new HashSet<String>();
            // One timestamp for the whole pass, so every contact changed in it carries the same
            // date.
            long now = System.currentTimeMillis();
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            // Returning here, before the sweep, keeps a failed query from marking every stored
            // contact as deleted.
            if (cursor == null) {
                return;
            }
            try {
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(0);
                    onPhone.add(contactId);
                    PhoneContact contact = read(resolver, contactId, cursor.getString(1));
                    // Numbers are read apart from the contact because they are stored as relation
                    // rows, not on the contact itself.
                    List<String> mobiles = values(resolver, contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.Phone.NUMBER);
                    PhoneContact stored = contactDao.getPhoneContactByContactId(contactId);
                    // A contact is skipped when it is stored, not marked deleted, has equal
                    // fields, and has the same numbers in the same order. For example, phone
                    // numbers "123","456" and stored ones "123","456" both join to "123,456" and
                    // match, while "456","123" does not.
                    if (stored != null && stored.getFlag() != FLAG_DELETED && same(stored, contact)
                            && TextUtils.join(",", mobiles).equals(storedMobiles(relationDao, contactId))) {
                        continue;
                    }
                    // A contact seen for the first time, or one back after being marked deleted
                    // (flag 2), becomes 0. Any other changed contact becomes 1, including one
                    // still flagged 0 that has not been sent yet.
                    contact.setFlag(stored == null || stored.getFlag() == FLAG_DELETED ? FLAG_NEW : FLAG_MODIFIED);
                    contact.setDate(now);
                    contactDao.updateLocalPhoneContact(contact);
                    // Every old relation row is deleted by contact id and mobile before the new
                    // rows go in, so a number removed on the phone does not linger.
                    List<PhoneContactRelation> old = relationDao.getPhoneContactRelationByContactId(contactId);
                    if (old != null) {
                        for (PhoneContactRelation relation : old) {
                            relationDao.deletePhoneContactRelationBycontactId(contactId, relation.getMobile());
                        }
                    }
                    for (String showMobile : mobiles) {
                        PhoneContactRelation relation = new PhoneContactRelation();
                        relation.setContactId(contactId);
                        relation.setShowMobile(showMobile);
                        // showMobile keeps the number as the phone shows it; mobile holds what
                        // AppUtil.extractDigits derives from it.
                        relation.setMobile(AppUtil.extractDigits(showMobile));
                        // The contact's sort keys are copied so that relation rows sort the same
                        // way as their contact.
                        relation.setNameSortKey1(contact.getNameSortKey1());
                        relation.setNameSortKey2(contact.getNameSortKey2());
                        relation.setRelation(4); // no account known yet; 0 reads as a friend
                        relationDao.updateLocalPhoneContactData(relation);
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when a database call throws.
                cursor.close();
            }
            List<PhoneContact> gone = new ArrayList<PhoneContact>();
            for (PhoneContact stored : contactDao.getAllPhoneContact()) {
                // Rows already marked deleted are skipped, so their date is not renewed on every
                // pass.
                if (!onPhone.contains(stored.getContactId()) && stored.getFlag() != FLAG_DELETED) {
                    stored.setFlag(FLAG_DELETED);
                    stored.setDate(now);
                    gone.add(stored);
                }
            }
            contactDao.updatePhoneContacts(gone);
        } catch (Exception e) {
            // A failure is only printed; the next intent starts a fresh pass.
            e.printStackTrace();
        }
    }

    private PhoneContact read(ContentResolver resolver, String contactId, String name) {
        PhoneContact contact = new PhoneContact();
        contact.setContactId(contactId);
        contact.setName(name);
        // Sort keys are set only for a non-empty name and otherwise stay null.
        if (!TextUtils.isEmpty(name)) {
            contact.setNameSortKey1(AppUtil.getPinyinWithMode(name, "1", 1));
            contact.setNameSortKey2(AppUtil.getPinyin(name, "0"));
        }
        contact.setEmails(join(values(resolver, contactId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.ADDRESS)));
        // Several addresses are joined with ContactConfig.separator, and so are several emails;
        // none gives null.
        contact.setAddress(join(values(resolver, contactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS)));
        List<String> companies = values(resolver, contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Organization.COMPANY);
        List<String> jobs = values(resolver, contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Organization.TITLE);
        // Company and title come from two separate queries of the organisation rows, and only the
        // first non-empty value of each is kept.
        contact.setCompany(companies.isEmpty() ? null : companies.get(0));
        contact.setJob(jobs.isEmpty() ? null : jobs.get(0));
        return contact;
    }

    /** The non-empty values of one column of the contact's data rows of one kind. */
    private List<String> values(ContentResolver resolver, String contactId, String mimeType, String column) {
        List<String> values = new ArrayList<String>();
        // The contact id and mime type are bound as selection arguments rather than written into
        // the SQL.
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{column},
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{contactId, mimeType}, null);
        if (cursor == null) {
            return values;
        }
        try {
            while (cursor.moveToNext()) {
                // Null and empty cells are dropped, so a kind with no real values yields an empty
                // list.
                if (!TextUtils.isEmpty(cursor.getString(0))) {
                    values.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    private static String join(List<String> values) {
        return values.isEmpty() ? null : TextUtils.join(ContactConfig.separator, values);
    }

    private static String storedMobiles(PhoneContactRelationDaoImp relationDao, String contactId) {
        List<String> mobiles = new ArrayList<String>();
        List<PhoneContactRelation> relations = relationDao.getPhoneContactRelationByContactId(contactId);
        if (relations != null) {
            for (PhoneContactRelation relation : relations) {
                mobiles.add(relation.getShowMobile());
            }
        }
        // Builds the same comma-joined string as the phone side. With no relation rows it gives
        // "", which equals the join of an empty number list, so a contact without numbers still
        // counts as unchanged.
        return TextUtils.join(",", mobiles);
    }

    private static boolean same(PhoneContact a, PhoneContact b) {
        // TextUtils.equals treats two nulls as equal; the sort keys, flag and date are not
        // compared.
        return TextUtils.equals(a.getName(), b.getName()) && TextUtils.equals(a.getEmails(), b.getEmails())
                && TextUtils.equals(a.getAddress(), b.getAddress()) && TextUtils.equals(a.getCompany(), b.getCompany())
                && TextUtils.equals(a.getJob(), b.getJob());
    }
}
