/*
 * Barcode-login IQ built on HttpPacket's "do" element. The no-argument constructor makes a
 * result-type packet, which AuthLoginProvider creates for incoming replies. The LoginQRCode
 * constructor makes a set request from the current user's JID to the HTTP service address, and its
 * four code fields become child elements.
 */
package com.torvodex.umtv.simplexmpp.protocol.http.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.LoginQRCode;

import org.jivesoftware.smack.packet.IQ;

public class AuthLoginPacket extends HttpPacket {
    public static final String ACTION = "barcode-login";
    private LoginQRCode loginQRCode;

    public AuthLoginPacket(){
        super(ACTION);

        // Result type marks this form as a reply; it carries no QR code, so it serializes with no
        // children.
        setType(IQ.Type.result);
    }


    public AuthLoginPacket(LoginQRCode qrcode) {
        super(ACTION);
        this.loginQRCode = qrcode;
        setType(IQ.Type.set);
        // The sender is taken from XmppManager when the packet is built, so the user's JID must
        // already be known at that point.
        setFrom(XmppManager.getInstance().getUserJid());
        setTo(ServiceDomain.getServiceHttp());
    }


    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The action attribute has to come before rightAngleBracket closes the start tag;
        // attributes added after that point would land in the element's body.
        xml.attribute("action", ACTION);
        xml.rightAngleBracket();

        // With no QR code, as in the reply form, only the action attribute is written.
        if (loginQRCode != null){
            // The children are written in this order: device, bar-sign, bar-code and token-type.
            xml.element("device", String.valueOf(loginQRCode.getDevice()));
            xml.element("bar-sign", String.valueOf(loginQRCode.getBarSign()));
            xml.element("bar-code", String.valueOf(loginQRCode.getBarCode()));
            xml.element("token-type", String.valueOf(loginQRCode.getTokenType()));
        }

        return xml;
    }
}
