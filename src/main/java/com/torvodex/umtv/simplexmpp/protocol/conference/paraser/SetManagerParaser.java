/*
 * Parses a set-manager reply into a SetManagerPacket. The room jid and operator come from element
 * text, and each item element yields an Item whose affiliation attribute carries the role, such as
 * manager or member. Parsing stops at the first closing x tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.SetManagerPacket;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *	<x xmlns="jabber:iq:setmanager">
        <roomjid></roomjid> 
        <item jid="" affiliation="manager/member"/>
        <operator></operator>
     </x>
 */
public class SetManagerParaser extends ConferenceParaser 
{

	@Override
	public ConferenceIQ parase(XmlPullParser pullParser)
	throws XmlPullParserException, IOException
	{
		SetManagerPacket result = new SetManagerPacket("", "", "", null);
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
					String memberJid = pullParser.getAttributeValue("", "jid");
					String affiliation = pullParser.getAttributeValue("", "affiliation");
					// The sample item has no code attribute, in which case getAttributeValue
					// returns null and the Item's error code is null.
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
