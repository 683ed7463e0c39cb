/*
 * Builds an IQ of type set whose child is an "x" element in the "event.star" namespace, addressed
 * from and to the given addresses. Its start tag carries optional param and code attributes, and
 * it has no child content.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

/**
 * 发送给服务器
 */
public class ChatFileReplyPacket extends IQ implements ExtensionElement {

    public static final String ELEMENT="x";
    public static  final String NAME_SPACE="event.star";
    public static final String FILE_CODE="001";

    String param;
    String code;

    public ChatFileReplyPacket(String from, String to, String param, String code) {
        super(ELEMENT,NAME_SPACE);
        setType(Type.set);
        setFrom(from);
        setTo(to);
        this.code=code;
        this.param=param;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // TextUtils.isEmpty treats null and "" alike, so either value leaves its attribute out
        // rather than writing an empty one.
        if(!TextUtils.isEmpty(param)){
            xml.attribute("param",param);
        }
        if(!TextUtils.isEmpty(code)){
            xml.attribute("code",code);
        }
        // Closes the start tag. Nothing is written inside the element.
        xml.rightAngleBracket();
        return xml;
    }

    @Override
    public String getElementName() {
        return null;
    }

    @Override
    public String getNamespace() {
        return null;
    }
}
