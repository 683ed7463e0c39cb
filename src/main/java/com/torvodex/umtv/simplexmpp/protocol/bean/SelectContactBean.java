/*
 * Serializable row state for a contact picker: checked and enabled flags, a current ID, an
 * organization ID, and a checkType saying whether the row wraps a PersonInfo or a PhoneContact.
 * equals and hashCode decide identity by checkType. Rows of type 3 match on contact ID, rows of
 * type 5 match on mobile number, and rows of any other type match through their PersonInfo. Rows
 * from different groups never match. The flags and IDs play no part, so a checked row and an
 * unchecked row for the same contact are equal.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;

import java.io.Serializable;

public class SelectContactBean implements Serializable {
    private static final long serialVersionUID = 2633304148277736561L;

    private boolean isChecked = false;

    private boolean isEnabled = true;

    private String curId = "";

    private String orgId = ""; //在选人界面的组织ID(目前通过在组织通讯录里面单独点个人进入的，才有组织ID)

    /**
     * equals and hashCode also treat 5 as a phone-contact kind; 0, the default, and every other
     * value fall to the PersonInfo comparison.
     */
    private int checkType = 0;//标记类型：1，PersonInfo，2，FriendBean，3，PhoneContact，

    private PersonInfo personInfo;

    private PhoneContact phoneContact;


    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public String getCurId() {
        return curId;
    }

    public void setCurId(String curId) {
        this.curId = curId;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public PhoneContact getPhoneContact() {
        return phoneContact;
    }

    public void setPhoneContact(PhoneContact phoneContact) {
        this.phoneContact = phoneContact;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public boolean equals(Object v) {

        if (v == this) {
            return true;
        }

        if (v == null) {
            return false;
        }

        if (v instanceof SelectContactBean) {
            SelectContactBean ptr = (SelectContactBean) v;

            // Type 3 rows compare contact IDs with String.equals.
            if (getCheckType() == 3 && ptr.getCheckType() == 3) {
                String contactId1 = getPhoneContact().getContactId();
                String contactId2 = ptr.getPhoneContact().getContactId();
                return contactId1.equals(contactId2);
            } else if (getCheckType() == 5 && ptr.getCheckType() == 5) {
                String mobile1 = getPhoneContact().getMobile();
                String mobile2 = ptr.getPhoneContact().getMobile();
                return TextUtils.equals(mobile1, mobile2);
            } else if (isPhoneContact(getCheckType()) && isPhoneContact(ptr.getCheckType())) {
                if (getCheckType() != ptr.getCheckType()) {
                    return false;
                } else {
                    return false;
                }
            } else {
                if (!isPhoneContact(getCheckType()) && !isPhoneContact(ptr.getCheckType())) {
                    // When either row has profileId 0, the jids decide: profileIds 0 and 42 with
                    // the same jid are equal. Otherwise the IDs alone decide, so 42 and 43 differ
                    // even with the same jid.
                    if (getPersonInfo().getProfileId() == 0 || ptr.getPersonInfo().getProfileId() == 0) {
                        return TextUtils.equals(getPersonInfo().getJid(), ptr.getPersonInfo().getJid());
                    } else {
                        return getPersonInfo().getProfileId() == ptr.getPersonInfo().getProfileId();
                    }
                }
                // A phone-contact row and a person row never match.
                return false;
            }
        } else {
            // This is Object identity, which was already ruled out above, so any other type gives
            // false.
            return super.equals(v);
        }
    }

    @Override
    public int hashCode() {
        if (isPhoneContact(checkType)) {
            if (phoneContact == null) {
                return checkType;
            }
            // Uses the key that equals compares for this type. A null key or null phoneContact
            // falls back to checkType, e.g. two type 5 rows with null mobiles both hash to 5 and
            // are equal.
            String key = checkType == 3 ? phoneContact.getContactId() : phoneContact.getMobile();
            return key == null ? checkType : key.hashCode();
        }
        // Person rows may match by profileId or by jid, so all of them share one hash.
        return 0;
    }

    /**
     * Types 3 and 5 are the phone-contact kinds for both equals and hashCode.
     */
    private boolean isPhoneContact(int checkType) {
        return checkType == 3 || checkType == 5;
    }
}
