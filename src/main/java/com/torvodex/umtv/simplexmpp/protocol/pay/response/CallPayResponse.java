/*
 * Holds the reply to a pay call: the BaseResponse fields plus one PayInfo, set and read through
 * plain accessors with no checks.
 */
package com.torvodex.umtv.simplexmpp.protocol.pay.response;

import com.torvodex.umtv.simplexmpp.protocol.bean.PayInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

public class CallPayResponse extends BaseResponse {
    private PayInfo payInfo;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
