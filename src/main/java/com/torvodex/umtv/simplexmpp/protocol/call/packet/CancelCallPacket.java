/*
 * IQ that cancels a call. The two-argument constructor builds an outgoing set request to the given
 * address with a call id. The no-argument constructor gives the result object that
 * ClickToCallProvider returns for incoming cancelcall IQs.
 */
package com.torvodex.umtv.simplexmpp.protocol.call.packet;

import android.text.TextUtils;

public class CancelCallPacket extends CallPacket {
    public CancelCallPacket() {
        // Here oper means this class's static constant, which hides the inherited field, so the
        // inherited field is set to "cancelcall".
        setOper(oper);
        setType(Type.result);
    }

    public CancelCallPacket(String to, String callId) {
        setOper(oper);
        setTo(to);
        setType(Type.set);
        setCallId(callId);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("oper", oper);
        xml.attribute("type", media_type.voice.toString());
        xml.rightAngleBracket();
        // Attributes must come before rightAngleBracket closes the opening tag. The callid child
        // is left out when the id is null or empty.
        if (!TextUtils.isEmpty(callId)) {
            xml.element("callid", callId);
        }
        return xml;
    }

    private String callId;
    final public static String oper = "cancelcall";

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    @Override
    public String getOper() {
        return oper;
    }
}
