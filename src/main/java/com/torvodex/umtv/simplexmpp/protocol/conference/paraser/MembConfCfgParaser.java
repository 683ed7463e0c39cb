/*
 * Reads a member's own group settings reply into a MembConferenceConfigPacket of type result. The
 * room jid and the notice flag are written into the packet's MembGroupConfigEntity. Other children
 * are skipped until the closing x tag ends the loop.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.MembGroupConfigEntity;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.MembConferenceConfigPacket;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
		 * 		<x xmlns='jabber:iq:membgroupconfig'>
		 			<roomjid>conference id</roomjid>
		 			<notice>0（有新会议提醒）/1（无新会议提醒）</notice>
		 		</x>
		 * </iq>
		 *
		 */
		public class MembConfCfgParaser extends ConferenceParaser 
		{
			@Override
			public ConferenceIQ parase(XmlPullParser pullParser) throws XmlPullParserException, IOException 
			{
				MembConferenceConfigPacket result = new MembConferenceConfigPacket(IQ.Type.result, "", new MembGroupConfigEntity(), "");
				// Values are written through the entity that the packet returns here, not through
				// a separate local object.
				MembGroupConfigEntity entity = result.getMembGroupConfigEntity();
				boolean done = false;
				while(!done) 
				{
					int eventType = pullParser.next();
					if (eventType == XmlPullParser.START_TAG) 
					{
						String name = pullParser.getName();
						if("roomjid".equals(name))
						{
							String groupJid = pullParser.nextText();
							entity.setGroupJId(groupJid);
						}
						else if("notice".equals(name))
						{
							String txt = pullParser.nextText();
							// Notice text such as "1" is converted with DataParseUtil and stored
							// as an int.
							int value = DataParseUtil.parseInt(txt);
							entity.setNotice(value);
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
