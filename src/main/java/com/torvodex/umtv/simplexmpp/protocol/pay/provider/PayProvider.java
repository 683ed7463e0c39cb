/*
 * Smack IQ provider for epay stanzas: it reads the action attribute and hands the parsing to the
 * parser registered for that action.
 */
package com.torvodex.umtv.simplexmpp.protocol.pay.provider;

import com.torvodex.umtv.simplexmpp.protocol.pay.packet.PayIQ;
import com.torvodex.umtv.simplexmpp.protocol.pay.paraser.PayRespParaser;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PayProvider extends IQProvider<PayIQ> {


    @Override
    public PayIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        // Fallback result when no parser matches: a plain PayIQ holding only the action, with the
        // payload left unread.
        PayIQ iq=new PayIQ("");
        // A missing attribute gives null, which matches no registered parser.
        String action = parser.getAttributeValue("", "action");
        iq.setAction(action);
        PayRespParaser paraser = PayParaserManager.getParaser(action);
        if(paraser!=null){
            iq=paraser.parase(parser);
        }
        return iq;
    }
}
