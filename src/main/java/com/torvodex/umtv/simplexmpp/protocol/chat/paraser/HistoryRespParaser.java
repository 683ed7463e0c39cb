/*
 * Base type for parsers turning history-query result items into a response object.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.paraser;

import com.torvodex.umtv.simplexmpp.protocol.chat.packet.QueryHistoryMsgPacket;

import java.util.List;

public abstract class HistoryRespParaser {
    public abstract Object paraseResponseData(List<QueryHistoryMsgPacket.Item> items);
}
