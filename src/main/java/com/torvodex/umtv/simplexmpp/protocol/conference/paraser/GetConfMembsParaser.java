/*
 * Turns a group member list reply into a GetConferenceMembsPacket. The etag and room jid come from
 * element text, and each item element adds one Item holding its member jid, affiliation, code and
 * flag attributes, in the order the items appear. Parsing stops at the first closing x tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.GetConferenceMembsPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
<iq id="" from="" type="get">
<x xmlns="jabber:iq:getgroupmembs">
<etag></etag>
<roomjid></roomjid>
<item jid="" affiliation="owner" code="0" flag="1"></item>
<item jid="" affiliation="manager" code="0" flag="1"></item>
</x>
</iq>
 */
public class GetConfMembsParaser extends ConferenceParaser
{
	@Override
	public ConferenceIQ parase(XmlPullParser pullParser)
			throws XmlPullParserException, IOException 
	{
		GetConferenceMembsPacket result = new GetConferenceMembsPacket("", "", "", "");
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
					// All four attributes are kept as raw strings, and a missing one is stored as
					// null. For example, an owner item and a manager item, each with flag "1",
					// yield a list of two Items whose flag is "1".
					String memberJid = pullParser.getAttributeValue("", "jid");
					String affiliation = pullParser.getAttributeValue("", "affiliation");
					String code = pullParser.getAttributeValue("", "code");
					String flag = pullParser.getAttributeValue("", "flag");
					Item item = new Item();
					item.setMemberJid(memberJid);
					item.setAffiliation(affiliation);
					item.setErrorCode(code);
					item.setFlag(flag);
					result.getItems().add(item);
				}
				else if("etag".equals(name))
				{
					// The etag may come before or after the items, since no branch here depends on
					// the order of the children.
					String etag = pullParser.nextText();
					result.setEtag(etag);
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
