/*
 * Holds the system messages that one history query returned, on top of BaseResponse's fields.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.response;

import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;
import java.util.List;

/**
 * System messages from the history service.
 */
public class HistorySysResponse extends BaseResponse {

    /**
     * Null until setSystemMsgs is called, so a reader gets null rather than an empty list when
     * nothing was stored.
     */
    private List<SystemMsg> systemMsgs;

    public List<SystemMsg> getSystemMsgs() {
        return systemMsgs;
    }

    public void setSystemMsgs(List<SystemMsg> systemMsgs) {
        this.systemMsgs = systemMsgs;
    }
}
