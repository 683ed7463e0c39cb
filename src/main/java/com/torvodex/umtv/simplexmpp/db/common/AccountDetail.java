/*
 * Serializable bean for an account's details: a nullable Long key, profile id, head icon URL, an
 * int sex value, name and phone. Each field has a plain getter and setter.
 */
package com.torvodex.umtv.simplexmpp.db.common;

import java.io.Serializable;

/**
 * greenDAO entity of table "ACCOUNT_DETAIL"; AccountDetailDao says each column.
 */
public class AccountDetail implements Serializable {

    /**
     * Explicit so the serialized form's version does not shift when fields change.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String profileId;
    private String headIconUrl;
    /**
     * Primitive int, so it reads 0 until set and cannot express an unknown value as null.
     */
    private int sex;
    private String name;
    private String phone;

    public AccountDetail() {
    }

    /**
     * Assigns all six arguments as given, with no null or format check on the phone string.
     */
    public AccountDetail(Long id, String profileId, String headIconUrl, int sex, String name, String phone) {
        this.id = id;
        this.profileId = profileId;
        this.headIconUrl = headIconUrl;
        this.sex = sex;
        this.name = name;
        this.phone = phone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
