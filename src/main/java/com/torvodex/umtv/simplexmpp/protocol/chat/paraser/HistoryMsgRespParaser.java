/*
 * Converts history-query result items into ChatMsg objects via MessageFactory and wraps them in a
 * HistoryMsgResponse.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.QueryHistoryMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryMsgResponse;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;

import java.util.ArrayList;
import java.util.List;

public class HistoryMsgRespParaser extends HistoryRespParaser {

    @Override
    public Object paraseResponseData(List<QueryHistoryMsgPacket.Item> items) {
        HistoryMsgResponse response = new HistoryMsgResponse();
        // A null or empty list gives respState false and no message list.
        if (items == null || items.size() == 0) {
            response.setRespState(false);
        } else { //获取查询结果包体列表中的单条查询结果包体内容
            List<ChatMsg> chatMsgs = new ArrayList<>();
            for (QueryHistoryMsgPacket.Item item : items) {
                ChatMsg msg = getChatMsgFromItem(item);
                // An item is skipped if it is null, its text is null or empty, or the factory
                // returns null. respState stays true even if no message survives.
                if (msg != null) {
                    chatMsgs.add(msg);
                }
            }
            response.setRespState(true);
            response.setChatMsgs(chatMsgs);
        }
        return response;
    }

    /**
     * Returns null instead of calling the factory when the item has no message text.
     */
    private static ChatMsg getChatMsgFromItem(QueryHistoryMsgPacket.Item item) {
        ChatMsg msg = null;
        if (item != null && !TextUtils.isEmpty(item.getMessage())) {
            msg = MessageFactory.messageToChatMsg(item.getMessage());
        }
        return msg;
    }
}
