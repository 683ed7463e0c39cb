/*
 * Smack IQ provider that reads the action attribute of the current element and hands parsing to
 * the parser registered for that action in RecordParaserManager.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.provider;

import com.torvodex.umtv.simplexmpp.protocol.record.packet.RecordIQ;
import com.torvodex.umtv.simplexmpp.protocol.record.paraser.RecordRespParaser;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 记录响应解析
 *
 */
public class RecordProvider extends IQProvider<RecordIQ> {
	@Override
	public RecordIQ parse(XmlPullParser parse, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        RecordIQ message = new RecordIQ("");
        String action = parse.getAttributeValue("","action");
        message.setAction(action);
        // With no registered parser, the result is a bare RecordIQ carrying only the action. A
        // registered parser's result replaces it exactly as returned.
        RecordRespParaser parase = RecordParaserManager.getParaser(action);
        if(parase != null){
            message =  parase.parase(parse);
        }
        return message;
	}
}
