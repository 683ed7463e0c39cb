/*
 * Reads a group configuration reply from a pull parser into a ConferenceConfigPacket typed as
 * result. The method walks events until the closing x tag. It routes the room jid, subject, avatar
 * and the three numeric flags into the packet's GroupConfigEntity, and puts the operator on the
 * packet itself. The text of each known child is taken with nextText, which also consumes that
 * child's end tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.GroupConfigEntity;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *	<iq type='reuslt' from='' to='' id="">
 *		<x xmlns='jabber:iq:groupconfig'>
 *			<roomjid>conference id(discussion group)</roomjid>
 *			<subject>conference name</subject>
 *			<avatar>conference logo</avatar>
 *			<invite>0：members invite other,1：members can`t invite other</invite>
 *			<privacy>0：public,1：private</privacy>
 *			<needaudit>0：whether owner or manager need verify the members`join request,1：must verify</needaudit>
 *			<operator>operator jid</operator>
 *		</x>
 *	</iq>
 *
 */
public class ConferenceConfigParaser extends ConferenceParaser
{
	@Override
	public ConferenceIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException 
	{
		ConferenceConfigPacket result = new ConferenceConfigPacket(IQ.Type.result, new GroupConfigEntity(), "", "");
		GroupConfigEntity entity = result.getGroupConfigEntity();
		// The loop ends only on an end tag named x. Children read with nextText have already
		// consumed their own end tags, so the end tags seen here belong to x or to elements
		// without a branch.
		boolean done = false;
		while(!done) 
		{
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) 
			{
				String name = parser.getName();
				if("roomjid".equals(name))
				{
					String groupJid = parser.nextText();
					entity.setGroupJId(groupJid);
				}
				else if("subject".equals(name))
				{
					String txt = parser.nextText();
					entity.setSubject(txt);
				}
				else if("avatar".equals(name))
				{
					String txt = parser.nextText();
					entity.setAvatar(txt);
				}
				else if("invite".equals(name))
				{
					String txt = parser.nextText();
					// invite, privacy and needaudit arrive as digit text such as "1" and pass
					// through DataParseUtil before being stored as ints.
					int value = DataParseUtil.parseInt(txt);
					entity.setInvite(value);
				}
				else if("privacy".equals(name))
				{
					String txt = parser.nextText();
					int value = DataParseUtil.parseInt(txt);
					entity.setPrivacy(value);
				}
				else if("needaudit".equals(name))
				{
					String txt = parser.nextText();
					int value = DataParseUtil.parseInt(txt);
					entity.setNeedaudit(value);
				}
				else if("operator".equals(name))
				{
					String txt = parser.nextText();
					// The operator is set on the packet, not on the entity.
					result.setOperator(txt);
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
