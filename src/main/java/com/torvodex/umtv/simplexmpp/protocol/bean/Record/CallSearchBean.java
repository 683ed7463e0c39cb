/*
 * Holds one entry of a contact search result: an integer type tag next to optional references to a
 * call record, a local phone contact and a PersonInfo. It is a plain Serializable carrier with no
 * logic, and nothing in it links the tag to which reference is filled.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.Record;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;

import java.io.Serializable;

/**
 * 联系人搜索的bean
 */
public class CallSearchBean implements Serializable {


    //类型
    private int type = 0;
    //通话记录
    private CallRecordBean callRecordBean;
    //本地通讯录
    private PhoneContact phoneContact;
    //通讯录的PersonInfo
    private PersonInfo personInfo;

    public int getType() {
        return type;
    }

    /**
     * Stores the tag as given; no range is checked, and 0 is the starting value until this is
     * called.
     */
    public void setType(int type) {
        this.type = type;
    }

    public CallRecordBean getCallRecordBean() {
        return callRecordBean;
    }

    public void setCallRecordBean(CallRecordBean callRecordBean) {
        this.callRecordBean = callRecordBean;
    }

    public PhoneContact getPhoneContact() {
        return phoneContact;
    }

    public void setPhoneContact(PhoneContact phoneContact) {
        this.phoneContact = phoneContact;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }
}
