/*
 * Wraps a QrLoginPacket as an outgoing request or an incoming set notification. New packets are
 * addressed from the user's full JID, or a given sender, to the auth server named by
 * QrLoginXmppConfig, with type set by default. The action is stored as an attribute on the scan
 * element.
 */
package com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm;

import org.jivesoftware.smack.packet.IQ;

/**
 * 扫码登录协议格式
 */
public class QrLoginRequest {

    private QrLoginPacket packet = null;

    public QrLoginRequest() {
        packet = new QrLoginPacket(QrLoginXmppConfig.getInstance().getFullJid(), QrLoginXmppConfig.getInstance().getAuthServer(), IQ.Type.set);
    }

    public QrLoginRequest(QrLoginPacket packet) {
        this.packet = packet;
    }

    public QrLoginRequest(String from, IQ.Type type) {
        packet = new QrLoginPacket(from, QrLoginXmppConfig.getInstance().getAuthServer(), type);
    }

    public QrLoginRequest(IQ.Type type) {
        packet = new QrLoginPacket(QrLoginXmppConfig.getInstance().getFullJid(), QrLoginXmppConfig.getInstance().getAuthServer(), type);
    }


    public QrLoginPacket getPacket() {
        return packet;
    }

    public String getAction() {
        return packet.message.getHeader("action");
    }

    public void setAction(String action) {
        packet.message.setHeader("action", action);
    }

}
