/*
 * Common base for upgrade IQs. Each one serializes as an upgrade element in the upgrade.star
 * namespace, with an oper attribute and child XML supplied by the subclass.
 */
package com.torvodex.umtv.simplexmpp.protocol.update.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public abstract class BaseUpdatePacket extends IQ implements
		ExtensionElement {

	public static final String ELEMENT = "upgrade";
	public static final String NAMESPACE = "upgrade.star";
	private String oper = "";
	
	public BaseUpdatePacket(){
		super(ELEMENT, NAMESPACE);
	}
	
	protected BaseUpdatePacket(String element, String namespace) {
		super(element, namespace);
	}
	
	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
		// The attribute value comes from getChildOperation, not from the oper field; oper only
		// holds a value set from outside, as UpgradeParaser does.
		xml.attribute("oper", this.getChildOperation());
		xml.rightAngleBracket();
		// The subclass XML is appended as a raw string after the start tag has been closed.
		xml.append(this.getChildXml());
	
		return xml;
	}

	public abstract String getChildXml();
	public abstract String getChildOperation();

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}
	
}
