/*
 * Smack IQ provider that reads the action attribute of the incoming element and hands parsing to
 * the parser registered for that action in InvoiceParaserManager. When no parser is registered, it
 * returns an InvoiceIQ that carries only the action.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.provider;

import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceIQ;
import com.torvodex.umtv.simplexmpp.protocol.invoice.paraser.InvoiceRespParaser;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InvoicePrivider extends IQProvider<InvoiceIQ> {
    Logger logger = Logger.getLogger(InvoicePrivider.class);
    @Override
    public InvoiceIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        logger.info("moosnotice  InvoicePrivider   parse () ");
        InvoiceIQ iq = new InvoiceIQ("");
        // The empty namespace selects the unqualified attribute. A missing attribute gives null,
        // which is then looked up like any other key.
        String action = parser.getAttributeValue("","action");
        iq.setAction(action);

        InvoiceRespParaser paraser = InvoiceParaserManager.getParaser(action);

        // When a parser exists, its result is returned instead, so the InvoiceIQ built above and
        // its action are discarded.
        if(paraser == null){
            return iq;
        }else return  paraser.parase(parser);

    }

}
