/*
 * Serializable holder for a user's profile fields, with a getter and setter for each. Equality and
 * hashing depend on profileId alone, so two instances with the same profileId match as keys in
 * sets and maps whatever their other fields hold.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Java serialization checks this id. Changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -8845086290249892941L;

    private Long id;
    private String nameSortKey1;
    private String nameSortKey2;
    private String name;
    private String jid;
    private long profileId;
    private String avatar;
    private String phoneNum;
    private int type;
    private int sex;
    private String etag;
    private int actived;
    /**
     * The twelve-argument constructor does not set this field, so it starts at 0 there and must be
     * set through setModifyFlag. It is also left out of equals and hashCode.
     */
    private int modifyFlag;

    public UserInfo(Long id, String nameSortKey1, String nameSortKey2, String name, String jid, long profileId, String avatar, String phoneNum, int type, int sex, String etag, int actived) {
        this.id = id;
        this.nameSortKey1 = nameSortKey1;
        this.nameSortKey2 = nameSortKey2;
        this.name = name;
        this.jid = jid;
        this.profileId = profileId;
        this.avatar = avatar;
        this.phoneNum = phoneNum;
        this.type = type;
        this.sex = sex;
        this.etag = etag;
        this.actived = actived;
    }

    /**
     * Leaves every field at its default: null for id and the strings, 0 for profileId and the
     * ints. As a result, all instances built this way compare equal until profileId is set.
     */
    public UserInfo() {
    }

    public int getModifyFlag() {
        return modifyFlag;
    }

    public void setModifyFlag(int modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    /** Two users are equal when their profile ids match. */
    @Override
    public boolean equals(Object o) {
        // A matching profileId alone makes two UserInfo objects equal. Otherwise the method falls
        // back to Object identity, which is already false here since o is not this. Null and
        // non-UserInfo arguments give false.
        if (o == this) return true;
        if (o instanceof UserInfo) {
            UserInfo info = (UserInfo) o;
            if (info.getProfileId() == getProfileId()) {
                return true;
            }
        }
        return super.equals(o);
    }

    /** Consistent with equals: depends only on profileId. */
    @Override
    public int hashCode() {
        // Folds the 64-bit profileId into 32 bits by XORing its high and low halves. For example,
        // profileId 5 hashes to 5, and equal profileIds always give equal hashes, as equals
        // requires.
        return (int) (profileId ^ (profileId >>> 32));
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields, including modifyFlag, which equals ignores.
        return "UserInfo{" +
                "id=" + id +
                ", nameSortKey1='" + nameSortKey1 + '\'' +
                ", nameSortKey2='" + nameSortKey2 + '\'' +
                ", name='" + name + '\'' +
                ", jid='" + jid + '\'' +
                ", profileId=" + profileId +
                ", avatar='" + avatar + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", type=" + type +
                ", sex=" + sex +
                ", etag='" + etag + '\'' +
                ", actived=" + actived +
                ", modifyFlag=" + modifyFlag +
                '}';
    }
}
