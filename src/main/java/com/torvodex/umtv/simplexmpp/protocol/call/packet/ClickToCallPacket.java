/*
 * IQ for starting a click-to-call between two numbers. The six-argument constructor builds an
 * outgoing set request. The no-argument constructor gives the packet that ClickToCallProvider
 * fills from an incoming reply, which can carry torvodex-tel and callid. The XML builder writes
 * the oper and type attributes, then writes only the children that hold a value.
 */
package com.torvodex.umtv.simplexmpp.protocol.call.packet;

import android.text.TextUtils;

public class ClickToCallPacket extends CallPacket {

    private String calling_number;
    private String called_number;
    private String torvodex_tel;
    // -1 leaves the needRecord element out
    private int needRecord = -1;

    public ClickToCallPacket() {
        // oper here is the static "clickToCall" constant, which hides the inherited field of the
        // same name.
        setOper(oper);
        setType(Type.result);
    }
    public ClickToCallPacket(String to,String from, String callingNumber,
                             String  calledNumber, int needRecord) {
        setOper(oper);
        setTo(to);
        setFrom(from);
        setType(Type.set);
        setCalling_number(callingNumber);
        setCalled_number(calledNumber);
        setNeedRecord(needRecord);
    }
    
    /**
     * Set only by the provider from a callid element; it is never written into outgoing XML.
     */
    private String CallId;
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

        xml.attribute("oper", oper);
        xml.attribute("type", media_type.voice.toString());
        xml.rightAngleBracket();
        setCalling_number(calling_number);
        setCalled_number(called_number);
        setNeedRecord(needRecord);
        // For example, calling 1001, called 1002 and needRecord 1 produce oper="clickToCall"
        // type="voice", then calling-number, called-number and needRecord children in that order.
        // A null or empty number drops its element.
        if (!TextUtils.isEmpty(calling_number)) {
            xml.element("calling-number", calling_number);
        }
        if (!TextUtils.isEmpty(called_number)) {
            xml.element("called-number", called_number);
        }
        if (needRecord != -1) {
            // Appended as raw text rather than through element(). Any value other than -1, such as
            // 0 or 1, is written out, for example <needRecord>1</needRecord>.
            xml.append("<needRecord>" + needRecord + "</needRecord>");
        }
        // Set only through setTorvodex_tel, which the provider calls when reading a reply.
        if (!TextUtils.isEmpty(torvodex_tel)){
            xml.element("torvodex-tel", torvodex_tel);
        }
        return xml;
    }
    /**
     * Static constant that hides CallPacket's oper field; inside this class a bare oper refers to
     * this value.
     */
    final public static String oper = "clickToCall";

    public String getTorvodex_tel() {
        return torvodex_tel;
    }

    public void setTorvodex_tel(String torvodex_tel) {
        this.torvodex_tel = torvodex_tel;
    }

    public String getCalling_number() {
        return calling_number;
    }

    public void setCalling_number(String calling_number) {
        this.calling_number = calling_number;
    }

    public String getCalled_number() {
        return called_number;
    }

    public void setCalled_number(String called_number) {
        this.called_number = called_number;
    }

    public int getNeedRecord() {
        return needRecord;
    }

    public void setNeedRecord(int needRecord) {
        this.needRecord = needRecord;
    }
    public String getCallId() {
		return CallId;
	}
	public void setCallId(String callId) {
		CallId = callId;
	}
	@Override
    public String getOper() {
        return oper;
    }
}
