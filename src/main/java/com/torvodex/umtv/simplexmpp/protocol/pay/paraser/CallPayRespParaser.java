/*
 * Parses a callpay reply into a CallPayPacket whose CallPayResponse holds the PayInfo read from
 * it. The parser is expected to sit on the epay start tag, where the action attribute is read. It
 * then walks the events: it starts a PayInfo at payinfo, fills it from the orderid, paytypeid,
 * paymethodid and postdata text, and attaches it when payinfo closes.
 */
package com.torvodex.umtv.simplexmpp.protocol.pay.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.bean.PayInfo;
import com.torvodex.umtv.simplexmpp.protocol.pay.packet.CallPayPacket;
import com.torvodex.umtv.simplexmpp.protocol.pay.packet.PayIQ;
import com.torvodex.umtv.simplexmpp.protocol.pay.response.CallPayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CallPayRespParaser extends PayRespParaser {

    @Override
    public PayIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean done=false;
        CallPayPacket packet=new CallPayPacket();
        String action = parser.getAttributeValue("", "action");
        packet.setAction(action);
        CallPayResponse response=new CallPayResponse();
        PayInfo payInfo=null;
        while(!done){
            // Unknown tags fall through both checks and are skipped. nextText leaves the parser on
            // the field's end tag, which the end-tag check ignores.
            int eventType=parser.next();
            if(eventType==XmlPullParser.START_TAG){
                String elem = parser.getName();
                if(TextUtils.equals(elem,"payinfo")){
                     // Each payinfo start replaces the previous object, so with several payinfo
                     // blocks the one closed last ends up in the response.
                     payInfo=new PayInfo();
                }else if(TextUtils.equals(elem,"orderid")){
                    payInfo.setOrderId(parser.nextText());
                }
                else if(TextUtils.equals(elem,"paytypeid")){
                    payInfo.setPayTypeId(parser.nextText());
                }
                else if(TextUtils.equals(elem,"paymethodid")){
                    payInfo.setPayMethodId(parser.nextText());
                }
                else if(TextUtils.equals(elem,"postdata")){
                    payInfo.setPostData(parser.nextText());
                }
            }
            // Reads the current event again instead of using eventType, because nextText may have
            // moved the parser onto an end tag.
            if(parser.getEventType()==XmlPullParser.END_TAG){
                String elem = parser.getName();
                if(TextUtils.equals(elem,"payinfo")){
                    response.setPayInfo(payInfo);
                }
                else if(TextUtils.equals(elem,"item")){
                    done=true;
                }
                else if(TextUtils.equals(elem,"epay")){
                    done=true;
                }
            }
        }
        // The response is attached even when no payinfo was seen, in which case setPayInfo was
        // never called on it.
        packet.setResponse(response);
        return packet;
    }
}
