/*
 * Parses incoming conference IQs. It reads the action and orgid attributes from the current start
 * tag and hands the XML parser to the ConferenceParaser registered for that action. When no parser
 * is registered, it falls back to a bare ConferenceIQ carrying only those two values.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.provider;

import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.ConferenceParaser;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConferenceProvider extends IQProvider<ConferenceIQ> {

	@Override
	public ConferenceIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
		
		ConferenceIQ conferenceIQ = new ConferenceIQ("", "");
		
		// getAttributeValue gives null for an absent attribute. A null action then finds no parser
		// unless one was added under a null key.
		String action = parser.getAttributeValue("", "action");
        String orgid = parser.getAttributeValue("", "orgid");
        conferenceIQ.setAction(action);
        conferenceIQ.setOrgId(orgid);
        
        ConferenceParaser parser2 = ConferenceParaserManager.getParaser(action);
        // With a registered parser, its result is returned as is. The action and orgid set above
        // therefore reach the caller only in the fallback ConferenceIQ.
        return parser2 != null ? parser2.parase(parser) : conferenceIQ;
	
	}

}
