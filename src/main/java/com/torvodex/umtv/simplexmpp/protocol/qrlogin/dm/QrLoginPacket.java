/*
 * Smack IQ for the scan element in the scan.star namespace; it carries one QrLoginMessage. On
 * send, the child XML is built from that message: the outer attributes, then one item element with
 * its attributes, then one child per stored value with any per-child attributes and escaped text.
 * The item accessors are shortcuts into the message, used by the request, response and API
 * classes. The numeric getters fall back to a default when a value is absent or not a number.
 */
package com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;

/**
 * 扫码登录协议格式
 */
public class QrLoginPacket extends IQ {

    public static final String ELEMENT = "scan";

    public static final String NAME_SPACE = "scan.star";

    public QrLoginMessage message = new QrLoginMessage();

    public QrLoginPacket() {
        super(ELEMENT, NAME_SPACE);
    }

    public QrLoginPacket(String from, String to, IQ.Type type) {
        super(ELEMENT, NAME_SPACE);
        setTo(to);
        setFrom(from);
        setType(type);
    }

    public QrLoginPacket(IQ.Type type) {
        super(ELEMENT, NAME_SPACE);
        setType(type);
    }

    public QrLoginMessage getMessage() {
        return message;
    }

    public void setMessage(QrLoginMessage message) {
        this.message = message;
    }

    /**
     * Attribute and child order follows HashMap iteration, not insertion order. For example, item
     * header action=wait-auth and value from=a@b give <item action='wait-auth'
     * ><from>a@b</from></item>. A stored empty string still writes an empty element.
     */
    @Override
    protected IQChildElementXmlStringBuilder
    getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

        for (Map.Entry<String, String> entry : message.getHeaderMap().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            xml.attribute(key, value);
        }

        xml.rightAngleBracket();

        // The item element is written with raw appends, so each attribute is quoted and escaped by
        // hand and followed by a space before the closing bracket.
        xml.append("<item ");

        for (Map.Entry<String, String> entry : message.getItem().getHeaderMap().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            xml.append(key).append("=");
            xml.append("'").escape(value).append("' ");
        }

        xml.rightAngleBracket();

        for (Map.Entry<String, String> entry : message.getItem().getValueMap().entrySet()) {
            xml.append("<").append(entry.getKey());

            HashMap<String, String> value_header_map = message.getItem().getValueHeaderMap(entry.getKey());

            if (value_header_map != null) {
                xml.append(" ");

                for (Map.Entry<String, String> entryHeader : value_header_map.entrySet()) {
                    String key = entryHeader.getKey();
                    String value = entryHeader.getValue();
                    xml.append(key).append("=");
                    xml.append("'").escape(value).append("' ");
                }
            }
            xml.append(">");
            xml.escape(entry.getValue());
            xml.append("</").append(entry.getKey()).append(">");
        }

        xml.append("</item>");
        return xml;
    }

    public String getItemHeader(String name) {
        return message.getItem().getHeader(name);
    }

    /**
     * Returns defValue only when the child was never stored; a stored empty string is returned as
     * is.
     */
    public String getItemValue(String name, String defValue) {
        String value = message.getItem().getValue(name);
        if (value == null) {
            return defValue;
        }
        return value;
    }

    /**
     * A missing value reaches parseInt as null and throws; so does text such as "abc" or a number
     * beyond int range. Each exception is swallowed and defValue is returned, while "42" returns
     * 42.
     */
    public int getItemIntValue(String name, int defValue) {
        String value = message.getItem().getValue(name);

        try {
            defValue = Integer.parseInt(value);
        } catch (Exception ex) {
        }

        return defValue;
    }

    public long getItemLongValue(String name, long defValue) {
        String value = message.getItem().getValue(name);

        try {
            defValue = Long.parseLong(value);
        } catch (Exception ex) {
        }

        return defValue;
    }

    public void setItemValue(String name, String value) {
        message.getItem().setValue(name, value);
    }

    public void setItemHeader(String name, String header) {
        message.getItem().setHeader(name, header);
    }

    public void setItemValueHeader(String value, String name, String header) {
        message.getItem().setValueHeader(value, name, header);
    }


}
