/*
 * Holds one friend's stored profile fields, with an optional database id, and serves as the entity
 * that FriendBeanDao reads and writes. Equality and hashing are decided only by profileId, so two
 * beans with different ids, names or jids but the same profileId count as equal in sets and maps.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

public class FriendBean implements Serializable {

    /**
     * Fixed stream version id so serialized instances stay readable as long as the field layout is
     * compatible.
     */
    private static final long serialVersionUID = -5753501493707939062L;
    /**
     * Nullable database key; stays null until FriendBeanDao assigns the row id on insert.
     */
    private Long id;
    private String jid;
    private long profileId;
    private String mobile;
    private String headIconUrl;
    private String name;
    private String nameSortKey1;
    private String nameSortKey2;
    private int sex;

    public FriendBean(Long id, String jid, long profileId, String mobile, String headIconUrl,
            String name, String nameSortKey1, String nameSortKey2, int sex) {
        super();
        this.id = id;
        this.jid = jid;
        this.profileId = profileId;
        this.mobile = mobile;
        this.headIconUrl = headIconUrl;
        this.name = name;
        this.nameSortKey1 = nameSortKey1;
        this.nameSortKey2 = nameSortKey2;
        this.sex = sex;
    }

    public FriendBean() {

    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FriendBean) {
            FriendBean o2 = (FriendBean) o;
            // Only profileId is compared; all other fields, including id, are ignored.
            if (profileId == o2.profileId) {
                return true;
            }
            return false;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit profileId into 32 bits by XORing its high and low halves; for profileId
        // 0x0000000100000002 the halves 1 and 2 give hash 3, and equal profileIds always give
        // equal hashes.
        return (int) (profileId ^ (profileId >>> 32));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

}
