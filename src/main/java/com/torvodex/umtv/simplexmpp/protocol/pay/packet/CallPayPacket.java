/*
 * Builds the callpay request sent to the payment service, and on the reply side carries the parsed
 * CallPayResponse. Both constructors make a get IQ from the current user's JID to the
 * ServiceDomain epay address. getChildXml writes the payload as an item element wrapping the
 * PayInfo XML.
 */
package com.torvodex.umtv.simplexmpp.protocol.pay.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.PayInfo;
import com.torvodex.umtv.simplexmpp.protocol.pay.response.CallPayResponse;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class CallPayPacket extends PayIQ {
    public static final String ACTION = "callpay";

    private PayInfo payInfo;
    private CallPayResponse response;

    /**
     * Used by CallPayRespParaser as the container for a parsed reply, so no PayInfo is set here.
     */
    public CallPayPacket() {
        super(ACTION);
        setType(IQ.Type.get);
        setFrom(XmppManager.getInstance().getUserJid());
        setTo(ServiceDomain.getServiceEpay());
    }

    public CallPayPacket(PayInfo payInfo) {
        super(ACTION);
        setType(IQ.Type.get);
        setFrom(XmppManager.getInstance().getUserJid());
        setTo(ServiceDomain.getServiceEpay());
        this.payInfo =payInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public CallPayResponse getResponse() {
        return response;
    }

    public void setResponse(CallPayResponse response) {
        this.response = response;
    }

    @Override
    protected String getChildXml() {
        XmlStringBuilder builder=new XmlStringBuilder();
        builder.openElement("item");
        // With no PayInfo the result is an empty item element; the element itself is still
        // written.
        if(payInfo!=null){
            builder.append(payInfo.toXml());
        }
        builder.closeElement("item");
        return builder.toString();
    }
}
