/*
 * Parses a contact IQ into an InviteBuddyPacket of type result. Action and status come from the
 * root element's attributes. Each item child adds an Item built from its thread, jid, mobile and
 * reason attributes, and reading stops at the closing contact tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.friend.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.friend.packet.FriendIQ;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.InviteBuddyPacket;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 陌生人请求/添加 结果解析
 */
public class FriendProvider extends IQProvider<FriendIQ> {

	@Override
	public FriendIQ parse(XmlPullParser parser, int initialDepth)
			throws XmlPullParserException, IOException, SmackException {
		
		boolean done = false;
		//可以是陌生人服务请求(请求添加好友)，也可以是陌生人列表获取(小秘书操作)
		InviteBuddyPacket packet = new InviteBuddyPacket(IQ.Type.result);
		// Both attributes are read before the first next() call, while the parser still sits on
		// the opening contact tag; after that they are no longer reachable.
		packet.setAction(parser.getAttributeValue("", "action"));
		packet.setStatus(parser.getAttributeValue("", "status"));
		
		while (!done) {
			int eventType = parser.next();
			
			if (eventType == XmlPullParser.START_TAG){
				if ("item".equals(parser.getName())) {
					FriendIQ.Item item = new FriendIQ.Item();
					// getAttributeValue gives null for an absent attribute, and that value is
					// passed to DataParseUtil.parseString as it is.
					item.setThread(DataParseUtil.parseString(parser.getAttributeValue("", "thread")));
					item.setJid(DataParseUtil.parseString(parser.getAttributeValue("", "jid")));
					item.setMobile(DataParseUtil.parseString(parser.getAttributeValue("", "mobile")));
					item.setReason(DataParseUtil.parseString(parser.getAttributeValue("", "reason")));
					packet.addItem(item);
				}
			}
			else if (eventType == XmlPullParser.END_TAG) {
				// End tags of nested elements such as item are passed over; only the contact end
				// tag ends the loop, so the parser is left on that tag.
				if (TextUtils.equals(parser.getName(), "contact"))
					done = true;
			}
		}
		return packet;
	}

}
