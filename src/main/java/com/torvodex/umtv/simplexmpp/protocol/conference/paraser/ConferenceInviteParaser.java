/*
 * Stands in as the parser for invite IQs and produces no packet.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Invite IQs are not parsed; always returns null.
 */
public class ConferenceInviteParaser extends ConferenceParaser 
{
	@Override
	public ConferenceIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException 
	{
		// The parser is not advanced, so it stays on whatever event the caller left it at.
		return null;
	}
}
