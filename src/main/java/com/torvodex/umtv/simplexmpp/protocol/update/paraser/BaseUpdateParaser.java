/*
 * Base for parsers that turn an upgrade element into a BaseUpdatePacket; this default returns
 * null, so subclasses override paraseData.
 */
package com.torvodex.umtv.simplexmpp.protocol.update.paraser;

import com.torvodex.umtv.simplexmpp.protocol.update.packet.BaseUpdatePacket;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseUpdateParaser {
	
	public BaseUpdatePacket paraseData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException{
		return null;
	}
	
}
