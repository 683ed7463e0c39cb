/*
 * Parses a group configuration set request into a GroupConfigPacket by copying the text of each
 * known child of x straight into the packet. Unlike ConferenceConfigParaser for the same
 * namespace, it keeps invite, privacy and needaudit as raw strings rather than converting them to
 * numbers.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.GroupConfigPacket;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <iq type='set' from='' to="" id='anid'>
 * 		<x xmlns='jabber:iq:groupconfig'>
 * 			<roomjid>711298077</roomjid>
		 	<subject>TLgroup</subject> 
		 	<avatar></avatar>
		 	<invite>0</invite>
		 	<privacy>0</privacy>
		 	<needaudit>1</needaudit>
		 	<operator></operator>
 *		</x>
 * </iq>
 *
 */
public class GroupConfigParaser extends ConferenceParaser 
{
	@Override
	public ConferenceIQ parase(XmlPullParser pullParser) throws XmlPullParserException, IOException 
	{
		GroupConfigPacket result = new GroupConfigPacket("", "", "", "", "", "", "", "");
		boolean done = false;
		while(!done) 
		{
			int eventType = pullParser.next();
			if (eventType == XmlPullParser.START_TAG) 
			{
				// There is no operator branch, so operator text is skipped along with any unknown
				// element.
				String name = pullParser.getName();
				if("roomjid".equals(name))
				{
					String roomJid = pullParser.nextText();
					result.setRoomJid(roomJid);
				}
				else if("subject".equals(name))
				{
					String subject = pullParser.nextText();
					result.setSubject(subject);
				}
				else if("avatar".equals(name))
				{
					String avatar = pullParser.nextText();
					result.setAvatar(avatar);
				}
				else if("invite".equals(name))
				{
					// Values such as "0" or "1" are passed through unchanged, so callers that need
					// numbers must convert them.
					String invite = pullParser.nextText();
					result.setInvite(invite);
				}
				else if("privacy".equals(name))
				{
					String privary = pullParser.nextText();
					result.setPrivacy(privary);
				}
				else if("needaudit".equals(name))
				{
					String needaudit = pullParser.nextText();
					result.setNeedaudit(needaudit);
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
