/*
 * Base IQ for the inform protocol: it passes a fixed element name and namespace to the IQ
 * constructor and reports the same values as an extension element. It also holds the action read
 * by the parsers and returns null from its own child builder, while each subclass here overrides
 * that builder to write its own action value.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

/**
 * 慕校通用信息的IQ
 */
public class InformIQ extends IQ implements ExtensionElement {
    //元素名称
    public static final String ELEMENT = "inform";
    //命名空间
    public static final String NAME_SPACE = "inform.star";
    //生产者生成过程
    public static final String ACTION_PRODUCE = "produce";
    //消费者回馈过程
    public static final String ACTION_CONSUME = "consume";
    //同步产生的关联的通知
    public static final String ACTION_SYN = "syn";

    //服务器通知
    public static final String ACTION_NOTIFY = "notify";

    /**
     * The parsers set this from the incoming action attribute, but the subclass builders write
     * their own constant instead of reading this field.
     */
    protected String action;

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    public InformIQ(Type type) {
        super(ELEMENT, NAME_SPACE);
        this.setType(type);
    }

    public InformIQ() {
        super(ELEMENT, NAME_SPACE);
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder) {
        return null;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }

}
