/*
 * Pairs the reliable notices parsed from one stanza with the per-user read entries for them. Both
 * lists are null until set, and MessageFactory.assembleReliableNotice always sets both, possibly
 * empty.
 */
package com.torvodex.umtv.simplexmpp.protocol.msg.packet;

import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNoticeInfo;

import java.util.List;

/**
 * 通知类型消息
 *
 */

public class NoticeList {

    private List<ReliableNotice> reliableNotices;
    private List<ReliableNoticeInfo> reliableNoticeInfos;

    public List<ReliableNotice> getReliableNotices() {
        return reliableNotices;
    }

    public void setReliableNotices(List<ReliableNotice> reliableNotices) {
        this.reliableNotices = reliableNotices;
    }

    public List<ReliableNoticeInfo> getReliableNoticeInfos() {
        return reliableNoticeInfos;
    }

    public void setReliableNoticeInfos(List<ReliableNoticeInfo> reliableNoticeInfos) {
        this.reliableNoticeInfos = reliableNoticeInfos;
    }
}
