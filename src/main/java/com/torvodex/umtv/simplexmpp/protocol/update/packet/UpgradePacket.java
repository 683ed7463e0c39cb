/*
 * Server-pushed upgrade notice sent under the pushUpgradeInfo operation. Its child XML carries
 * only the terminal type, which is taken from Utils when the packet is built.
 */
package com.torvodex.umtv.simplexmpp.protocol.update.packet;

import com.torvodex.umtv.simplexmpp.utils.Utils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 服务器主动发送升级信息给客户端
 */
public class UpgradePacket extends BaseUpdatePacket {

	public static final String OPER = "pushUpgradeInfo";

	/**
	 * This static field is separate from the one in GetUpdateInfoPacket, and each constructor
	 * overwrites it for all instances.
	 */
	private static String TYPE;

	public UpgradePacket() {
		super();
		TYPE = Utils.getTypeTerminal();
	}

	public UpgradePacket(String from, String to) {
		super();
		TYPE = Utils.getTypeTerminal();
		this.setFrom(from);
		this.setTo(to);
		// Marks the packet as a set IQ with an explicit sender and recipient.
		this.setType(IQ.Type.set);
	}

	@Override
	public String getChildXml() {
		XmlStringBuilder xml = new XmlStringBuilder();
		xml.append("<type>" + TYPE + "</type>");
		return xml.toString();
	}

	@Override
	public String getChildOperation() {
		return OPER;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

}
