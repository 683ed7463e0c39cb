/*
 * Parses a sys extension element into a SysMsgExtensionPacket. The orgid attribute is taken from
 * the opening tag, and simple child elements are copied straight into the packet. The fields of
 * the body are buffered in locals and copied into the MessageBody when the body end tag is
 * reached. Parsing stops at the sys end tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.msg.provider;

import com.torvodex.umtv.simplexmpp.protocol.msg.MessageBody;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.SysMsgExtensionPacket;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SysMsgExtensionProvider extends ExtensionElementProvider<SysMsgExtensionPacket> {

	@Override
	public SysMsgExtensionPacket parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
		SysMsgExtensionPacket sys = new SysMsgExtensionPacket();
		// Read before next() because the parser is still on the sys start tag; the value is null
		// when the attribute is absent.
		String orgid = parser.getAttributeValue("", "orgid");
		sys.setOrgid(orgid);
		MessageBody messageBody = null;		
		// These buffers hold the body's fields until the body end tag. They are not reset, so a
		// later body missing a field keeps the earlier value.
		int contentType = 0;
		int messagetime = 0;
		long fileSize = 0;
		String content = "";
		String fileName = "";
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("operator".equals(name)) {
					// Only the text before the first "/" is kept: "u@host/phone" becomes "u@host",
					// and text with no "/" is kept whole.
					sys.setOperator(parser.nextText().split("/")[0]);
				} else if ("date".equals(name)) {
					sys.setDate(parser.nextText());
				} else if ("id".equals(name)) {
					sys.setId(parser.nextText());
				} else if("sequence".equals(name)){
					// The value is parsed as an int and widened into the long sequence field.
					sys.setSequence(DataParseUtil.parseInt(parser.nextText()));
				} else if ("status".equals(name)) {
					sys.setStatus(DataParseUtil.parseInt(parser.nextText()));
				} else if ("body".equals(name)) {
					// The body is attached right away, but its fields are filled in only at the
					// body end tag.
					messageBody = new MessageBody();
					sys.setBody(messageBody);
				} else if ("content".equals(name)) {
					// These children are matched at any depth and position, not just inside body.
					// Their values are still applied only when a body end tag arrives.
					content = parser.nextText();
				} else if ("contentType".equals(name)) {
					contentType = DataParseUtil.parseInt(parser.nextText());
				} else if("fileName".equals(name)){
					fileName = parser.nextText();
				}else if ("time".equals(name)) {
					messagetime = DataParseUtil.parseInt(parser.nextText());
				} else if ("fileSize".equals(name)) {
					fileSize = DataParseUtil.parseLong(parser.nextText());
				} 
			}else if (eventType == XmlPullParser.END_TAG) {
				// A body end tag with no earlier body start tag leaves messageBody null, and the
				// buffered values are then dropped.
				if ("body".equals(parser.getName())) {
					if(messageBody != null){
						messageBody.setContent(content);
						messageBody.setContentType(contentType);
						messageBody.setFileName(fileName);
						messageBody.setTime(messagetime);
						messageBody.setFileSize(fileSize);
					}
					
				}else if ("sys".equals(parser.getName())) {
					// Parsing ends at the first sys end tag.
					done = true;
				}
			}
		}
		return sys;
	}
}
