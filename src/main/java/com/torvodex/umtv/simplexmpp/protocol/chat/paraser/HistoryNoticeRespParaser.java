/*
 * Converts history-query result items into ReliableNotice lists via MessageFactory and merges them
 * into one HistoryNoticeResponse. The notice type is chosen from the role given at construction.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.QueryHistoryMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryNoticeResponse;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.Notice;

import java.util.ArrayList;
import java.util.List;

public class HistoryNoticeRespParaser extends HistoryRespParaser {
    /**
     * The receiver default is replaced by whatever the constructor receives, since that is the
     * only constructor.
     */
    private QueryHistoryMsgPacket.Role role = QueryHistoryMsgPacket.Role.receiver;

    public HistoryNoticeRespParaser(QueryHistoryMsgPacket.Role role) {
        this.role = role;
    }

    @Override
    public Object paraseResponseData(List<QueryHistoryMsgPacket.Item> items) {
        HistoryNoticeResponse response = new HistoryNoticeResponse();
        if (items == null || items.size() == 0) {
            response.setRespState(false);
        } else {
            List<ReliableNotice> reliableNotices = new ArrayList<>();
            for (QueryHistoryMsgPacket.Item item : items) {

                // A receiver role parses items as the notice type, and any other role, including
                // null, as the result type. One item can expand into several notices, which are
                // flattened into a single list in item order.
                List<ReliableNotice> noticeList = getRelNoticeFromItem(item,
                        role == QueryHistoryMsgPacket.Role.receiver ?
                                Notice.NoticeType.notice : Notice.NoticeType.result);
                // Null or empty lists from the factory are skipped. respState is false only when
                // the incoming item list is null or empty.
                if (noticeList != null && noticeList.size() > 0) {
                    reliableNotices.addAll(noticeList);
                }
            }
            response.setRespState(true);
            response.setReliableNotices(reliableNotices);
        }
        return response;
    }

    private static List<ReliableNotice> getRelNoticeFromItem(QueryHistoryMsgPacket.Item item,
                                                             Notice.NoticeType noticeType) {
        List<ReliableNotice> notice = null;
        if (item != null && !TextUtils.isEmpty(item.getMessage())) {
            notice = MessageFactory.messageToNotice(item.getMessage(), noticeType);
        }
        return notice;
    }
}
