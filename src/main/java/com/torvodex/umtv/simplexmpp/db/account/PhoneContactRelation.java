/*
 * Holds one phone contact record as a plain bean with eleven private fields, a no-argument
 * constructor, a constructor that fills every field in declaration order, and a getter and setter
 * for each field. It does no checking or conversion, so whatever a caller passes is stored and
 * returned as is, null strings included.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "PHONE_CONTACT_RELATION"; PhoneContactRelationDao says each column.
 */
public class PhoneContactRelation implements Serializable {

    /**
     * An explicit serialVersionUID stops Java serialization from deriving one from the class
     * shape, so adding or removing a field does not by itself make earlier serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long rather than long, so an object that has no key yet can hold null.
     */
    private Long id;
    private String contactId;
    private String appName;
    private String nameSortKey1;
    private String nameSortKey2;
    private String mobile;
    private String showMobile;
    /**
     * sex, type and relation are primitive ints, so they cannot be null and read 0 after the
     * no-argument constructor until a setter runs.
     */
    private int sex;
    private String profileID;
    private int type;
    private int relation;

    public PhoneContactRelation() {
    }

    /**
     * Each argument is assigned to its field with no validation; the parameter order matches the
     * field order, so swapping two String arguments still compiles and stores them in the wrong
     * fields.
     */
    public PhoneContactRelation(Long id, String contactId, String appName, String nameSortKey1, String nameSortKey2, String mobile, String showMobile, int sex, String profileID, int type, int relation) {
        this.id = id;
        this.contactId = contactId;
        this.appName = appName;
        this.nameSortKey1 = nameSortKey1;
        this.nameSortKey2 = nameSortKey2;
        this.mobile = mobile;
        this.showMobile = showMobile;
        this.sex = sex;
        this.profileID = profileID;
        this.type = type;
        this.relation = relation;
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

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getShowMobile() {
        return showMobile;
    }

    public void setShowMobile(String showMobile) {
        this.showMobile = showMobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProfileID() {
        return profileID;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
