/*
 * Wraps a reply QrLoginPacket. getCode reads the item element's code attribute and gives an empty
 * string when the reply has none.
 */
package com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm;

import org.jivesoftware.smack.packet.IQ;

/**
 * 扫码登录响应格式
 */
public class QrLoginResponse {

    private QrLoginPacket packet = null;

    public QrLoginResponse() {
        packet = new QrLoginPacket(IQ.Type.result);
    }

    public QrLoginResponse(QrLoginPacket packet) {
        this.packet = packet;
    }

    public QrLoginPacket getPacket() {
        return packet;
    }

    public String getCode() {
        return packet.message.getItem().getHeader("code");
    }


}
