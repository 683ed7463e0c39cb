/*
 * Base type for parsers that turn a ChatListEntityPacket into a response object.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.paraser;

import com.torvodex.umtv.simplexmpp.protocol.chat.packet.ChatListEntityPacket;

public abstract class ChatEntityRespParaser {
    public abstract Object paraseResponseData(ChatListEntityPacket packet);
}
