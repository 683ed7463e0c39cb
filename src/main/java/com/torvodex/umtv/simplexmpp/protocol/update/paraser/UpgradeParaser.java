/*
 * Parses a pushed upgrade notice into an UpgradePacket that keeps only the oper attribute.
 */
package com.torvodex.umtv.simplexmpp.protocol.update.paraser;

import com.torvodex.umtv.simplexmpp.protocol.update.packet.BaseUpdatePacket;
import com.torvodex.umtv.simplexmpp.protocol.update.packet.UpgradePacket;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpgradeParaser extends BaseUpdateParaser {

	@Override
	public BaseUpdatePacket paraseData(XmlPullParser parser)
			throws XmlPullParserException, IOException, SmackException {
		// Reads the attribute from the current event, so the parser must already sit on the
		// upgrade start tag; this method does not advance it.
		String oper = parser.getAttributeValue("", "oper");
		UpgradePacket packet = new UpgradePacket();
		packet.setOper(oper);
		return packet;
	}

}
