/*
 * Reads the list of groups the user belongs to into a GetSelfConferencesPacket. An item start tag
 * opens a new GetSelfConferencesPacket.Item from its jid and flag attributes and makes it the
 * current item. The subject, avatar, type, numbers, notice and orgid elements that follow are
 * written into that current item. The etag is stored on the packet, and the loop ends at the
 * closing x tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.GetSelfConferencesPacket;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <iq><x><etag></etag><item jid="" flag=""></item></x></iq>
 *
 */
public class GetSelfConfParaser extends ConferenceParaser
{
	@Override
	public ConferenceIQ parase(XmlPullParser pullParser)
			throws XmlPullParserException, IOException
	{
		GetSelfConferencesPacket result = new GetSelfConferencesPacket("", "", null);
		// Holds the most recently opened item. For example, item a, subject S1, item b, subject S2
		// gives a the subject S1 and b the subject S2.
		GetSelfConferencesPacket.Item item = null;
		boolean done = false;
		while(!done) 
		{
			int eventType = pullParser.next();
			if (eventType == XmlPullParser.START_TAG) 
			{
				String name = pullParser.getName();
				if("etag".equals(name))
				{
					String etag = pullParser.nextText();
					result.setEtag(etag);
				}
				else if("subject".equals(name))
				{
					String subject = pullParser.nextText();
					// Detail elements that come before the first item are read and then dropped,
					// because no current item exists yet.
					if(item != null)
					{
						item.setSubject(subject);
					}
				}
				else if("avatar".equals(name))
				{
					String avatar = pullParser.nextText();
					if(item != null)
					{
						item.setAvatar(avatar);
					}
				}
				else if("type".equals(name))
				{
					String type = pullParser.nextText();
					// The text is converted before the null check, so the conversion runs even
					// when the value is then dropped.
					int type_int = DataParseUtil.parseInt(type);
					if(item != null)
					{
						item.setType(type_int);
					}
				}
				else if("numbers".equals(name))
				{
					String numbers = pullParser.nextText();
					int numbers_int = DataParseUtil.parseInt(numbers);
					if(item != null)
					{
						item.setNumbers(numbers_int);
					}
				}
				else if("notice".equals(name))
				{
					String notice = pullParser.nextText();
					int notice_int = DataParseUtil.parseInt(notice);
					if(item != null)
					{
						item.setNotice(notice_int);
					}
				}
				else if("orgid".equals(name))
				{
					String orgId = pullParser.nextText();
					// orgid stays a string but still passes through DataParseUtil.parseString.
					String orgId_string = DataParseUtil.parseString(orgId);
					if(item != null)
					{
						item.setOrgId(orgId_string);
					}
				}
				else if("item".equals(name))
				{
					String jid = pullParser.getAttributeValue("", "jid");
					String flag = pullParser.getAttributeValue("", "flag");
					item = new GetSelfConferencesPacket.Item();
					item.setJid(jid);
					item.setFlag(flag);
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
