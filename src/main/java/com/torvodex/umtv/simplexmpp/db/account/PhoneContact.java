/*
 * Holds one phone contact: contact id, name, a numeric date, remote and local avatar strings, two
 * name sort keys, company, job, address, an emails string and a flag. The constructor sets those
 * thirteen fields. mobile and the PhoneContactRelation list are not constructor parameters; they
 * stay null until their setters run.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;
import java.util.List;

/**
 * greenDAO entity of table "PHONE_CONTACT"; PhoneContactDao says each column.
 */
public class PhoneContact implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String contactId;
    private String name;
    /**
     * Primitive long, so it reads 0 when unset rather than null; this class gives it no unit.
     */
    private long date;
    /**
     * avator and localAvator are separate strings, and updating one leaves the other as it was.
     */
    private String avator;
    private String localAvator;
    private String nameSortKey1;
    private String nameSortKey2;
    private String company;
    private String job;
    private String address;
    /**
     * All addresses sit in one string, and nothing here splits or validates them, so any separator
     * is a convention of the callers.
     */
    private String emails;
    /**
     * Primitive int that reads 0 when unset; no value has a meaning assigned in this class.
     */
    private int flag;
    /** The number the contact was matched by; not stored. */
    private String mobile;
    /** The numbers of the contact (table PHONE_CONTACT_RELATION); not stored here. */
    private List<PhoneContactRelation> phoneContactRelations;

    public PhoneContact() {
    }

    /**
     * Takes the thirteen fields in declaration order; mobile and phoneContactRelations are not
     * parameters, so a contact built here has both null.
     */
    public PhoneContact(Long id, String contactId, String name, long date, String avator, String localAvator, String nameSortKey1, String nameSortKey2, String company, String job, String address, String emails, int flag) {
        this.id = id;
        this.contactId = contactId;
        this.name = name;
        this.date = date;
        this.avator = avator;
        this.localAvator = localAvator;
        this.nameSortKey1 = nameSortKey1;
        this.nameSortKey2 = nameSortKey2;
        this.company = company;
        this.job = job;
        this.address = address;
        this.emails = emails;
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getLocalAvator() {
        return localAvator;
    }

    public void setLocalAvator(String localAvator) {
        this.localAvator = localAvator;
    }

    public String getNameSortKey1() {
        return nameSortKey1;
    }

    public void setNameSortKey1(String nameSortKey1) {
        this.nameSortKey1 = nameSortKey1;
    }

    public String getNameSortKey2() {
        return nameSortKey2;
    }

    public void setNameSortKey2(String nameSortKey2) {
        this.nameSortKey2 = nameSortKey2;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the list reference itself, or null if it was never set, so check for null before
     * iterating.
     */
    public List<PhoneContactRelation> getPhoneContactRelations() {
        return phoneContactRelations;
    }

    /**
     * Keeps the caller's list without copying it, so later edits to that list show through the
     * getter.
     */
    public void setPhoneContactRelations(List<PhoneContactRelation> phoneContactRelations) {
        this.phoneContactRelations = phoneContactRelations;
    }
}
