/*
 * Builds a CreateConferencePacket from a group-creation reply by scanning pull-parser events until
 * the closing x tag. The room jid, subject and operator come from element text. Each item element
 * becomes an Item built from its jid, affiliation and code attributes and is appended to the
 * packet's list in document order.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.CreateConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <iq type="result" form="" to="" id="">
 *	<x xmlns='jabber:iq:creategroup'>
 *		<roomjid></roomjid>
 *		<subject></subject>
 *		<item jid="" affiliation="" code=""></item>
 *		<operator></operator>
 *	</x>
 *	</iq>
 *
 */
public class CreateConferenceParaser extends ConferenceParaser 
{

	@Override
	public ConferenceIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException 
	{
		CreateConferencePacket result = new CreateConferencePacket(null, "", null);
		boolean done = false;
		while(!done) 
		{
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) 
			{
				String name = parser.getName();
				if("roomjid".equals(name))
				{
					String roomJid = parser.nextText();
					result.setRoomJid(roomJid);
				}
				else if("subject".equals(name))
				{
					String subject = parser.nextText();
					result.setSubject(subject);
				}
				else if("item".equals(name))
				{
					// Attributes are read while the parser sits on the item start tag, and an
					// absent attribute yields null, which is stored as is. The item element is not
					// consumed here, so its end tag later passes through the loop and is ignored.
					String memberJid = parser.getAttributeValue("", "jid");
					String affiliation = parser.getAttributeValue("", "affiliation");
					String code = parser.getAttributeValue("", "code");
					Item item = new Item();
					item.setMemberJid(memberJid);
					item.setAffiliation(affiliation);
					item.setErrorCode(code);
					result.getItems().add(item);
				}
				else if("operator".equals(name))
				{
					String operator = parser.nextText();
					result.setOperator(operator);
				}
			}
			else if(eventType ==  XmlPullParser.END_TAG)
			{
				String name = parser.getName();
				if("x".equals(name))
				{
					done = true;
				}
			}
		}
		return result;
	}

}
