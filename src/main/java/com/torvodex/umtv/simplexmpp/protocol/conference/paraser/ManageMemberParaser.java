/*
 * Parses a member management reply into a ManageMemberPacket. The packet holds the room jid, the
 * operator and one Item per item element, built from that element's jid, affiliation and code
 * attributes. Events are read until the first closing x tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ManageMemberPacket;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ManageMemberParaser extends ConferenceParaser 
{
	@Override
	public ConferenceIQ parase(XmlPullParser pullParser)
	throws XmlPullParserException, IOException 
	{
		ManageMemberPacket result = new ManageMemberPacket("", "", "", null);
		 boolean done = false;
		 while(!done) 
		 {
			int eventType = pullParser.next();
			if (eventType == XmlPullParser.START_TAG) 
			{
				String name = pullParser.getName();
				if("roomjid".equals(name))
				{
					String roomJid = pullParser.nextText();
					result.setRoomJid(roomJid);
				}
				else if("item".equals(name))
				{
					// Each item is handled on its start tag only, and a missing attribute gives
					// null. Several items for one room are appended in document order.
					String memberJid = pullParser.getAttributeValue("", "jid");
					String affiliation = pullParser.getAttributeValue("", "affiliation");
					String code = pullParser.getAttributeValue("", "code");
					Item item = new Item();
					item.setMemberJid(memberJid);
					item.setAffiliation(affiliation);
					item.setErrorCode(code);
					result.getItems().add(item);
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
