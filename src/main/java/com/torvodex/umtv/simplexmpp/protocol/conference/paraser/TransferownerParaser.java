/*
 * Parses a group ownership transfer reply into a TransferownerPacket, taking the room jid and
 * operator from element text. Each item element's jid, affiliation and code attributes become an
 * Item, added in document order. The loop stops at the first closing x tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.TransferownerPacket;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 转让群主
 *
 */
public class TransferownerParaser extends ConferenceParaser
{

	@Override
	public ConferenceIQ parase(XmlPullParser pullParser)
	throws XmlPullParserException, IOException 
	{
		TransferownerPacket result = new TransferownerPacket("", "", "", null);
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
				else if("operator".equals(name))
				{
					String operator = pullParser.nextText();
					result.setOperator(operator);
				}
				else if("item".equals(name))
				{
					// Items carry all their data in attributes, so their end tags fall through the
					// loop without effect.
					String memberJid = pullParser.getAttributeValue("", "jid");
					String affiliation = pullParser.getAttributeValue("", "affiliation");
					String code = pullParser.getAttributeValue("", "code");
					Item item = new Item();
					item.setMemberJid(memberJid);
					item.setAffiliation(affiliation);
					item.setErrorCode(code);
					result.getItems().add(item);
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
