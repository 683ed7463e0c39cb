/*
 * The base IQ for config operations, sent and parsed as a service child element in the
 * service.star namespace. Subclasses keep their operation name through setOper and write an oper
 * attribute in their own child-element builders.
 */
package com.torvodex.umtv.simplexmpp.protocol.config.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class ConfigPacket extends IQ implements ExtensionElement {

	/** 配置查询数据包元素命名节点 */
    public static final String ELEMENT = "service";
    /** 配置查询数据包命名空间 */
    public static final String NAME_SPACE = "service.star";
    
    /**
     * Operation name stored through setOper, for callers to read back with getOper.
     */
    private String oper;
    
    
    
    public String getOper() {
		return oper;
	}


	public void setOper(String oper) {
		this.oper = oper;
	}


	public ConfigPacket() {
    	super(ELEMENT, NAME_SPACE);
	}
    
    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
    		IQChildElementXmlStringBuilder xml) {
        return null;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }
}
