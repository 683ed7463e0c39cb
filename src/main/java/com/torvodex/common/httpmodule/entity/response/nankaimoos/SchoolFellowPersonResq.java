/*
 * Holds one schoolfellow's profile fields as strings: the profile id, name, pyName and pyjcName,
 * contact fields, sex, birthday, avatar, address, hometown, school, company and qrCode, plus the
 * type, improved, invalid and modifyFlag values. Each field can only be read through its getter,
 * and none is parsed or checked, so flags and dates stay as the text the reply held.
 * SchoolFellowDataResq holds a list of these.
 */
package com.torvodex.common.httpmodule.entity.response.nankaimoos;

/**
 * A schoolfellow found by a search.
 */
public class SchoolFellowPersonResq {

    private String profileId;
    private String name;
    private String pyName;
    private String pyjcName;
    private String mobile;
    private String tel;
    private String email;
    private String sex;
    /**
     * Kept as text; no date form is enforced here.
     */
    private String birthday;
    private String avatar;
    private String address;
    private String hometown;
    private String school;
    private String company;
    private String qrCode;
    private String type;
    /**
     * Like invalid and modifyFlag, a string, so callers compare text rather than a boolean.
     */
    private String improved;
    private String invalid;
    private String modifyFlag;

    public String getProfileId() {
        return profileId;
    }

    public String getName() {
        return name;
    }

    public String getPyName() {
        return pyName;
    }

    public String getPyjcName() {
        return pyjcName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAddress() {
        return address;
    }

    public String getHometown() {
        return hometown;
    }

    public String getSchool() {
        return school;
    }

    public String getCompany() {
        return company;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getType() {
        return type;
    }

    public String getImproved() {
        return improved;
    }

    public String getInvalid() {
        return invalid;
    }

    public String getModifyFlag() {
        return modifyFlag;
    }
}
