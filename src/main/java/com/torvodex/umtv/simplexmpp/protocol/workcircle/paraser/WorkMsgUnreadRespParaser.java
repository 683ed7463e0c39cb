/*
 * Reads an unread-count reply into a WorklineNewMsgPacket. The recnewmsg attribute of item sets
 * the new-message count, and the text of unsend sets the unsend count. Parsing stops at the
 * closing item or workline tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorklineNewMsgPacket;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 
 * @ClassName: WorkMsgUnreadRespParaser
 * @Description:查询未读返回解析器 
 * 
 */
public class WorkMsgUnreadRespParaser extends WorkLineRespParaser {
	@Override
	public WorkLineIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {
		WorklineNewMsgPacket packet = new WorklineNewMsgPacket();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (TextUtils.equals(name, "item")) {
					String recnewmsg = parser.getAttributeValue("", "recnewmsg");
					// A missing or empty attribute leaves the count at the packet's default
					// instead of reaching parseInt.
					if(!TextUtils.isEmpty(recnewmsg)){
						packet.item.setNewMsg(Integer.parseInt(recnewmsg));
					}
				} else if (TextUtils.equals(name, "unsend")) {
					String text = parser.nextText();
					// This value is not checked first, so empty or non-numeric text throws
					// NumberFormatException.
					packet.item.setUnsend(Integer.parseInt(text));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (TextUtils.equals(parser.getName(), "item") || TextUtils.equals(parser.getName(), "workline")) {
					done = true;
				}
			}
		}
		return packet;
	}
}
