/*
 * A response carrying only the contact-book anchor on top of BaseResponse; lastAnchor stays null
 * until setLastAnchor is called.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact.response;

import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

/**
 * 手机通讯录解析结果
 */
public class PhoneContactResponse extends BaseResponse {


    /**通讯录统一锚值 */
    private String lastAnchor;

    public String getLastAnchor() {
        return lastAnchor;
    }

    public void setLastAnchor(String lastAnchor) {
        this.lastAnchor = lastAnchor;
    }
}
