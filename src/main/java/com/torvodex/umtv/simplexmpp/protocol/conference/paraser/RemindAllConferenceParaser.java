/*
 * Parses a mention-count notice for a room into a RemindAllConferencePacket. The room jid and
 * atcount are gathered in locals and copied into the packet only when the closing x tag is
 * reached.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.RemindAllConferencePacket;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RemindAllConferenceParaser extends ConferenceParaser
{
	@Override
	public ConferenceIQ parase(XmlPullParser pullParser)
			throws XmlPullParserException, IOException 
	{
		RemindAllConferencePacket resultIQ = new RemindAllConferencePacket("");
		String roomjid = "";
		// atcount stays 0 and roomjid stays empty if those elements never appear.
		int atcount = 0;
		boolean done = false;
		while(!done) 
		{
			int eventType = pullParser.next();
			if (eventType == XmlPullParser.START_TAG) 
			{
				String name = pullParser.getName();	
				if("roomjid".equals(name))
				{
					String room = pullParser.nextText();
					roomjid = room;
				}
				else if("atcount".equals(name))
				{
					String count = pullParser.nextText();
					atcount = DataParseUtil.parseInt(count);
				}
			}
			else if(eventType ==  XmlPullParser.END_TAG)
			{
				String name = pullParser.getName();
				if("x".equals(name))
				{
					// Because the values are set only here, a parse that throws before x closes
					// leaves no partial values on the packet.
					resultIQ.setRoomJid(roomjid);
					resultIQ.setAtcount(atcount);
					done = true;
				}
			}
			
		}
		return resultIQ;
	}
}
