package com.torvodex.umtv.simplexmpp.protocol.common.provider;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads only the code and desp attributes of <error>. The parser is not advanced.
 */
public class ErrorProvider extends ExtensionElementProvider<ErrorPacket> {

    @Override
    public  ErrorPacket parse(XmlPullParser parser, int depth)
            throws XmlPullParserException, IOException, SmackException {


        ErrorPacket error = new ErrorPacket();
        // A missing attribute comes back null, which replaces the "" default, so toXML then leaves
        // that attribute out.
        String code = parser.getAttributeValue("", "code");
        String desp = parser.getAttributeValue("", "desp");
       
        error.setCode(code);
        error.setDesp(desp);
        
        return error;
    }

}
