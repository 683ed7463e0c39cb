/*
 * Describes one chat search hit. type selects which of the contact, group or phone-contact fields
 * applies, alongside a hit count, a conversation ID and a matching message. Every field is
 * independent and nullable, and nothing here checks that the filled fields agree with type. The
 * class is not Serializable.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;

public class SearchChatBean {

    /**
     * Starts at 0, which is outside the listed kinds, until setType is called.
     */
    private int type = 0; // 1: 单个联系人消息 2： 单个群组消息 3.所有相关消息

    //联系人才有的参数
    private PersonInfo personInfo;

    // 群组参数
    private GroupInfo groupInfo;

    // 手机内联系人才有参数
    private PhoneContact phoneContact;

    //相关消息的个数
    private int count;

    //会话ID
    private String ConversationId;

    //消息内容
    private ChatMsg chatMsg;

    /**
     * The field is named ConversationId, but the accessors make the bean property conversationId.
     */
    public String getConversationId() {
        return ConversationId;
    }

    public void setConversationId(String conversationId) {
        ConversationId = conversationId;
    }

    public ChatMsg getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(ChatMsg chatMsg) {
        this.chatMsg = chatMsg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public PhoneContact getPhoneContact() {
        return phoneContact;
    }

    public void setPhoneContact(PhoneContact phoneContact) {
        this.phoneContact = phoneContact;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
