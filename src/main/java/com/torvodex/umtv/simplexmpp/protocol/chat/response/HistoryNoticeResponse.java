/*
 * Holds the ReliableNotice list of a history-notice reply as a BaseResponse subtype.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.response;

import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.List;

public class HistoryNoticeResponse extends  BaseResponse{
    /**
     * Has no initial value, so the getter returns null until the setter runs; the setter keeps the
     * caller's list by reference.
     */
    List<ReliableNotice> reliableNotices;

    public List<ReliableNotice> getReliableNotices() {
        return reliableNotices;
    }

    public void setReliableNotices(List<ReliableNotice> reliableNotices) {
        this.reliableNotices = reliableNotices;
    }
}
