/*
 * Reads an update-info reply into a GetUpdateInfoPacket. As each known start tag appears, in any
 * order, its text is stored in a local variable. The values are copied into the packet only at the
 * closing upgrade tag, and that tag also ends the loop.
 */
package com.torvodex.umtv.simplexmpp.protocol.update.paraser;

import com.torvodex.umtv.simplexmpp.protocol.update.packet.BaseUpdatePacket;
import com.torvodex.umtv.simplexmpp.protocol.update.packet.GetUpdateInfoPacket;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetUpdateInfoParaser extends BaseUpdateParaser {

	@Override
	public BaseUpdatePacket paraseData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
		// The packet starts with an empty version and recipient; the parsed version replaces the
		// empty one at the end.
		GetUpdateInfoPacket packet = new GetUpdateInfoPacket("", false, "", "");
		parser.getAttributeValue("", "oper");
		GetUpdateInfoPacket.UpdateItem updateItem = null;
		boolean done = false;
		String fileName = "";
		String configId = "";
		String targetVer = "";
		String url = "";
		String desc = "";
		String version = "";
		String verifyCode = "";
		int upgradeMode = 0;
		int needClean = 0;

		while (!done) {
			int eventType = parser.next();

			if (eventType == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("version".equals(tag)) {
					version = DataParseUtil.parseString(parser.nextText());

				} else if ("config-id".equals(tag)) {
					configId = DataParseUtil.parseString(parser.nextText());

				} else if ("target-version".equals(tag)) {
					targetVer = DataParseUtil.parseString(parser.nextText());

				} else if ("url".equals(tag)) {
					url = DataParseUtil.parseString(parser.nextText());

				} else if ("fileName".equals(tag)) {
					fileName = DataParseUtil.parseString(parser.nextText());

				} else if ("upgrade-mode".equals(tag)) {
					upgradeMode = DataParseUtil.parseInt(parser.nextText());

				} else if ("desc".equals(tag)) {
					desc = DataParseUtil.parseString(parser.nextText());

				} else if ("item".equals(tag)) {
					// The item tag only records that an item exists. Its fields come from sibling
					// tags, which may appear before or after it, and when a tag repeats the last
					// value wins.
					updateItem = new GetUpdateInfoPacket.UpdateItem();

				} else if ("needClean".equals(tag)) {
					needClean = DataParseUtil.parseInt(parser.nextText());
				} else if ("verify-code".equals(tag)) {
					verifyCode = DataParseUtil.parseString(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("upgrade".equals(parser.getName())) {
					done = true;
					// Without an item tag the packet's item stays null. The version is always set,
					// and stays an empty string if no version tag appeared.
					if (updateItem != null) {
						updateItem.setConfigId(configId);
						updateItem.setDesc(desc);
						updateItem.setFileName(fileName);
						updateItem.setUpgradeMode(upgradeMode);
						updateItem.setUrl(url);
						updateItem.setTargetVer(targetVer);
						updateItem.setNeedClean(needClean);
						updateItem.setVerifyCode(verifyCode);
						packet.setItem(updateItem);
					}
					packet.setVersion(version);
				}
			}
		}
		return packet;
	}
	
}
