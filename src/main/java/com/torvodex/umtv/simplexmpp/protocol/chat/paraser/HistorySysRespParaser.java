/*
 * Converts history-query result items into SystemMsg objects via MessageFactory and wraps them in
 * a HistorySysResponse, following the same pattern as the chat-message parser.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.QueryHistoryMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistorySysResponse;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;

import java.util.ArrayList;
import java.util.List;

public class HistorySysRespParaser extends HistoryRespParaser {

    @Override
    public Object paraseResponseData(List<QueryHistoryMsgPacket.Item> items) {
        HistorySysResponse response = new HistorySysResponse();
        // respState is false only for a null or empty list. Items without message text, or that
        // the factory turns into null, are dropped while the state stays true.
        if (items == null || items.size() == 0) {
            response.setRespState(false);
        } else {
            List<SystemMsg> systemMsgs = new ArrayList<>();
            for (QueryHistoryMsgPacket.Item item : items) {
                SystemMsg msg = getSysMsgFromItem(item);
                if (msg != null) {
                    systemMsgs.add(msg);
                }
            }
            response.setRespState(true);
            response.setSystemMsgs(systemMsgs);
        }
        return response;
    }

    /**
     * Skips the factory call and returns null when the item or its message text is null or empty.
     */
    private static SystemMsg getSysMsgFromItem(QueryHistoryMsgPacket.Item item) {
        SystemMsg msg = null;
        if (item != null && !TextUtils.isEmpty(item.getMessage())) {
            msg = MessageFactory.messageToSysMsg(item.getMessage());
        }
        return msg;
    }
}
