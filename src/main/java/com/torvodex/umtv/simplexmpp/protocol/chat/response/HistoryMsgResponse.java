/*
 * Holds the ChatMsg list of a history-message reply as a BaseResponse subtype.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.response;

import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class HistoryMsgResponse extends  BaseResponse{
   List<ChatMsg> chatMsgs=new ArrayList<ChatMsg>();

    public List<ChatMsg> getChatMsgs() {
        return chatMsgs;
    }

    public void setChatMsgs(List<ChatMsg> chatMsgs) {
        // Appends rather than replaces, so messages added earlier stay, and the getter keeps
        // returning this same list.
        this.chatMsgs.addAll(chatMsgs);
    }
}
