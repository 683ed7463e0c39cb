/*
 * Turns a workline message-list reply into a WorklineMsgPacket by pulling parser events until the
 * closing item or workline tag. Each msg element becomes a new CircleMessage, its child tags fill
 * that object's fields, and the closing msg tag appends it to the message list taken from the
 * packet's item. The opt attribute of item goes into a static field, and the etag attribute of
 * msgs goes onto the packet's item.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.CircleMessage;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorklineMsgPacket;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @ClassName: WorkMsgRespParaser
 * @Description:返回消息列表解析器
 */
public class WorkMsgRespParaser extends WorkLineRespParaser {
	@Override
	public WorkLineIQ parase(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		WorklineMsgPacket packet = new WorklineMsgPacket("", -1L, "");
		List<CircleMessage> msgs = packet.item.getMsgs();
		// Holds the message being built, so field tags such as msgId must come inside a msg
		// element, after its start tag has created the object.
		CircleMessage msg = null;
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (TextUtils.equals(name, "item")) {
					// Static field, so each parse overwrites the value every packet sees.
					WorklineMsgPacket.cutOpt = parser.getAttributeValue("", "opt");
				} else if (TextUtils.equals(name, "msg")) {
					msg = new CircleMessage();
				} else if (TextUtils.equals(name, "msgId")) {
					// The text must be a decimal number or parseLong throws NumberFormatException;
					// for example <msgId>42</msgId> sets 42L.
					msg.setMessageId(Long.parseLong(parser.nextText()));
				} else if (TextUtils.equals(name, "nextId")) {
					msg.setNextId(parser.nextText());
				} else if (TextUtils.equals(name, "type")) {
					msg.setType(Integer.parseInt(parser.nextText()));
				} else if (TextUtils.equals(name, "publicjid")) {
					msg.setPublicjid(parser.nextText());
				} else if (TextUtils.equals(name, "fromjid")) {
					msg.setFromJid(parser.nextText());
				} else if (TextUtils.equals(name, "tojid")) {
					// Tag names differ from the setters here and below: tojid fills commentToJid,
					// detail fills content, content fills circleDetail, momentId fills circleId
					// and id fills commentId.
					msg.setCommentToJid(parser.nextText());
				} else if (TextUtils.equals(name, "flag")) {
					msg.setFlag(Integer.parseInt(parser.nextText()));
				} else if (TextUtils.equals(name, "detail")) {
					msg.setContent(parser.nextText());
				} else if (TextUtils.equals(name, "momentId")) {
					msg.setCircleId(parser.nextText());
				} else if (TextUtils.equals(name, "content")) {
					msg.setCircleDetail(parser.nextText());
				} else if (TextUtils.equals(name, "time")) {
					msg.setMessageTime(parser.nextText());
				} else if (TextUtils.equals(name, "id")) {
					msg.setCommentId(parser.nextText());
				} else if (TextUtils.equals(name, "pid")) {
					msg.setPId(parser.nextText());
				}else if(TextUtils.equals(name, "msgs")){
					String etag = parser.getAttributeValue("", "etag");
					packet.item.setEtag(etag);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Stopping at either closing tag ends the parse whether or not the reply wraps its
				// data in item.
				if (TextUtils.equals(parser.getName(), "item") || TextUtils.equals(parser.getName(), "workline")) {
					done = true;
				} else if (TextUtils.equals(parser.getName(), "msg")) {
					// The same object has been filled tag by tag since its start tag, so a message
					// is stored only when its closing msg tag is reached.
					msgs.add(msg);
				}
			}
		}
		return packet;
	}
}
