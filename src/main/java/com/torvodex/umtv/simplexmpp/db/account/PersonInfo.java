/*
 * Holds one person's profile: two name sort keys, hometown, school, jid, profile id, avatar URL,
 * name, birthday, sex, contact details, company, a QR code string and several int fields. The
 * 25-argument constructor fills every field in declaration order, and the setters change them one
 * at a time. No method derives one field from another. equals and hashCode are not overridden, so
 * two beans with the same jid or profile id stay distinct in sets and maps.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "PERSON_INFO"; PersonInfoDao says each column.
 */
public class PersonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The boxed id may be null, whereas profileId below is a primitive long.
     */
    private Long id;
    /**
     * Both sort keys are kept separately, and nothing here computes them from name. Setting a new
     * name without also setting these leaves them describing the old one.
     */
    private String nameSortKey1;
    private String nameSortKey2;
    private String hometown;
    private String school;
    /**
     * improved, invalid, moos, onlymoos, type, sex, modifyFlag and actived are primitive ints that
     * read 0 when unset, and nothing here limits their range.
     */
    private int improved;
    private int invalid;
    private String smobile;
    private int moos;
    private int onlymoos;
    private String jid;
    private int type;
    /**
     * Primitive long, so an absent profile id reads 0 and cannot be told apart from an explicit 0.
     */
    private long profileId;
    private String headIconUrl;
    private String name;
    /**
     * Kept as text, with no date parsing or format check in this class.
     */
    private String birthday;
    private int sex;
    private String address;
    private String tel;
    /**
     * tel, mobile and smobile are separate fields, and no method keeps them in step.
     */
    private String mobile;
    private String email;
    private String company;
    private String qrCode;
    private int modifyFlag;
    private int actived;

    /**
     * Leaves every String null and every number 0, including profileId.
     */
    public PersonInfo() {
    }

    /**
     * Parameters follow field order. Runs of same-typed parameters, such as tel, mobile, email,
     * company and qrCode, mean a swapped pair compiles silently and lands in the wrong fields.
     */
    public PersonInfo(Long id, String nameSortKey1, String nameSortKey2, String hometown, String school, int improved, int invalid, String smobile, int moos, int onlymoos, String jid, int type, long profileId, String headIconUrl, String name, String birthday, int sex, String address, String tel, String mobile, String email, String company, String qrCode, int modifyFlag, int actived) {
        this.id = id;
        this.nameSortKey1 = nameSortKey1;
        this.nameSortKey2 = nameSortKey2;
        this.hometown = hometown;
        this.school = school;
        this.improved = improved;
        this.invalid = invalid;
        this.smobile = smobile;
        this.moos = moos;
        this.onlymoos = onlymoos;
        this.jid = jid;
        this.type = type;
        this.profileId = profileId;
        this.headIconUrl = headIconUrl;
        this.name = name;
        this.birthday = birthday;
        this.sex = sex;
        this.address = address;
        this.tel = tel;
        this.mobile = mobile;
        this.email = email;
        this.company = company;
        this.qrCode = qrCode;
        this.modifyFlag = modifyFlag;
        this.actived = actived;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getImproved() {
        return improved;
    }

    public void setImproved(int improved) {
        this.improved = improved;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    public String getSmobile() {
        return smobile;
    }

    public void setSmobile(String smobile) {
        this.smobile = smobile;
    }

    public int getMoos() {
        return moos;
    }

    public void setMoos(int moos) {
        this.moos = moos;
    }

    public int getOnlymoos() {
        return onlymoos;
    }

    public void setOnlymoos(int onlymoos) {
        this.onlymoos = onlymoos;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getModifyFlag() {
        return modifyFlag;
    }

    public void setModifyFlag(int modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }
}
