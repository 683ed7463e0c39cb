/*
 * Wraps one pickable person from one of three sources, a PersonInfo, a FriendBean or a
 * PhoneContact, and records which one as type 1, 2 or 3. Each constructor copies sex, avatar, name
 * and mobile from its source once. Later calls to the source setters leave those copied fields
 * unchanged. compareTo orders members by the name sort key of the source their type points to,
 * ignoring case, so mixed sources sort together. isChecked holds selection state and plays no part
 * in ordering.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import android.support.annotation.NonNull;

import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;

import java.io.Serializable;

public class SelectMember implements Serializable, Comparable<SelectMember> {
    private int type, sex;
    private String avatar, name, mobile;
    private PersonInfo personInfo;
    private FriendBean friendBean;
    private PhoneContact phoneContact;
    private boolean isChecked;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * A null person keeps type 1 but leaves sex at 0 and the text fields null.
     */
    public SelectMember(PersonInfo person) {
        type = 1;
        this.personInfo = person;
        if (personInfo != null) {
            sex = personInfo.getSex();
            avatar = personInfo.getHeadIconUrl();
            name = personInfo.getName();
            mobile = personInfo.getMobile();
        }
    }

    public SelectMember(FriendBean friend) {
        type = 2;
        this.friendBean = friend;
        if (friendBean != null) {
            sex = friendBean.getSex();
            avatar = friendBean.getHeadIconUrl();
            name = friendBean.getName();
            mobile = friendBean.getMobile();
        }
    }

    public SelectMember(PhoneContact phoneContact) {
        type = 3;
        this.phoneContact = phoneContact;
        if (this.phoneContact != null) {
            // Phone contacts get sex -1, while person and friend members copy the value from their
            // source.
            sex = -1;
            avatar = phoneContact.getAvator();
            name = phoneContact.getName();
            mobile = phoneContact.getMobile();
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing type here does not swap the source object; compareTo then reads whichever source
     * matches the new type.
     */
    public void setType(int type) {
        this.type = type;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public FriendBean getFriendBean() {
        return friendBean;
    }

    public void setFriendBean(FriendBean friendBean) {
        this.friendBean = friendBean;
    }

    public PhoneContact getPhoneContact() {
        return phoneContact;
    }

    public void setPhoneContact(PhoneContact phoneContact) {
        this.phoneContact = phoneContact;
    }

    @Override
    public int compareTo(@NonNull SelectMember arg0) {
        String str1 = "";
        String str2 = "";

        // A type outside 1 to 3 matches no case and leaves the key "", which sorts before any
        // non-empty key.
        switch (getType()) {
            case 1:
                str1 = this.getPersonInfo().getNameSortKey1();
                break;
            case 2:
                str1 = this.getFriendBean().getNameSortKey1();
                break;
            case 3:
                str1 = this.getPhoneContact().getNameSortKey1();
                break;
        }
        switch (arg0.getType()) {
            case 1:
                str2 = arg0.getPersonInfo().getNameSortKey1();
                break;
            case 2:
                str2 = arg0.getFriendBean().getNameSortKey1();
                break;
            case 3:
                str2 = arg0.getPhoneContact().getNameSortKey1();
                break;
        }
        // Both keys are lowercased before comparing, e.g. "Bob" and "alice" become "bob" and
        // "alice", so alice sorts first.
        return str1.toLowerCase().compareTo(str2.toLowerCase());
    }
}
