/*
 * Parses a group deletion reply into a DeleteConferencePacket, keeping only the room jid and
 * operator texts and skipping any other element until the closing x tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.DeleteConferencePacket;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteConferenceParaser extends ConferenceParaser 
{
	@Override
	public ConferenceIQ parase(XmlPullParser pullParser)
	throws XmlPullParserException, IOException 
	{
		DeleteConferencePacket result = new DeleteConferencePacket("", "", "");
		boolean done = false;
		while(!done) 
		{
			// The first end tag named x stops the loop, so the parser is left on that tag when the
			// method returns.
			int eventType = pullParser.next();
			if (eventType == XmlPullParser.START_TAG) 
			{
				String name = pullParser.getName();
				if("roomjid".equals(name))
				{
					String roomJid = pullParser.nextText();
					result.setRoomJid(roomJid);
				}
				else if("operator".equals(name))
				{
					String operator = pullParser.nextText();
					result.setOperator(operator);
				}
			}
			else if(eventType ==  XmlPullParser.END_TAG)
			{
				String name = pullParser.getName();
				if("x".equals(name))
				{
					done = true;
				}
			}
		}
		
		return result;
	}

}
