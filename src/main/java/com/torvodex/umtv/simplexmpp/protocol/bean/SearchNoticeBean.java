/*
 * Serializable holder for one notice search hit: the person involved, a count of matching notices,
 * the conversation ID and one matching ReliableNotice. It has no logic. References start null,
 * count starts at 0, and each setter stores the passed reference as is.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;

import java.io.Serializable;

public class SearchNoticeBean implements Serializable {
    private static final long serialVersionUID = -7707498887201414897L;

    private PersonInfo personInfo;

    // 消息公告的个数
    private int count;

    //会话ID
    private String conversationId;

    //消息内容
    private ReliableNotice notice;

    public ReliableNotice getNotice() {
        return notice;
    }

    public void setNotice(ReliableNotice notice) {
        this.notice = notice;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
