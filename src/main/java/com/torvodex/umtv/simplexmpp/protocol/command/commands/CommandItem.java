/*
 * Holds one command as an "item" element: a name, an optional id and status, a namespace that
 * defaults to "command.star", and a map of named params. Callers or subclasses fill the map
 * through addParams, and toXML writes the item's attributes followed by each param's own XML
 * inside it. Params is the value type for a single param and renders itself as a "params" element
 * with escaped text.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.commands;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 消息体
 */
public class CommandItem implements Serializable {

    /** 命令执行的操作结果 等待执行 **/
    public static final String OPER_WAIT_EXE = "0";
    /** 命令执行的操作结果 已经执行 **/
    public static final String PER_HAS_EXE = "1";

    /** 消息id **/
    private String id;
    /** 命令名称 **/
    private String name;
    /** 扩展命令的命令空间 例如：user-select的命令空间为：command.star **/
    private String xmlns = "command.star";
    /** 命令执行的操作结果 **/
    private String operStatus;

    /**
     * Keyed by param name, so adding a second param under the same key replaces the first. As a
     * HashMap it keeps no fixed order, so params may be written in any order.
     */
    private Map<String, Params> paramsMap = new HashMap<String, CommandItem.Params>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live map, so changes a caller makes to it show up in the next toXML.
     */
    public Map<String, Params> getParamsMap() {
        return paramsMap;
    }

    /**
     * A null key or null params is dropped without error.
     */
    public void addParams(String key, Params params) {
        if (key != null && params != null) {
            paramsMap.put(key, params);
        }
    }

    /** 扩展命令的命令空间 例如：user-select的命令空间为：command.star **/
    public String getXmlns() {
        return xmlns;
    }

    /** 扩展命令的命令空间 例如：user-select的命令空间为：command.star **/
    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }

    /** 命令执行的操作结果（0:等待执行；1：已经执行） **/
    public String getOperStatus() {
        return operStatus;
    }

    /** 命令执行的操作结果（0:等待执行；1：已经执行） **/
    public void setOperStatus(String operStatus) {
        this.operStatus = operStatus;
    }

    /**
     * Null or empty fields are left out, but name="command-name" is always written, with the
     * command name in the value attribute. For example, name "user-select" with one param gives
     * <item xmlns="command.star" name="command-name" value="user-select"><params
     * ...>...</params></item>.
     */
    public String toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("item");
        if (!TextUtils.isEmpty(this.xmlns)) {
            xml.attribute("xmlns", this.xmlns);
        }

        xml.attribute("name", "command-name");

        if (!TextUtils.isEmpty(this.name)) {
            xml.attribute("value", this.name);
        }
        if (!TextUtils.isEmpty(this.id)) {
            xml.attribute("id", this.id);
        }
        if (!TextUtils.isEmpty(this.operStatus)) {
            xml.attribute("oper_status", this.operStatus);
        }
        xml.rightAngleBracket();
        if (paramsMap != null && paramsMap.size() > 0) {
            for (Params params : paramsMap.values()) {
                // Each param's XML is appended as built, not escaped again, since Params.toXML
                // already escapes its text.
                xml.append(params.toXML());
            }
        }
        xml.closeElement("item");
        return xml.toString();
    }

    public static class Params implements Serializable {
        /** 发布 **/
        public static final String PTYPE_PUB = "pub";
        /** 个人 **/
        public static final String PTYPE_PER = "per";
        private String ptype;
        private String name;
        private String value;

        public Params(String ptype, String name, String value) {
            this.ptype = ptype;
            this.name = name;
            this.value = value;
        }

        /** pub：发布; per:个人 ,用于扩展命令的一些参数值类型 **/
        public String getPtype() {
            return ptype;
        }

        /** pub：发布; per:个人 ,用于扩展命令的一些参数值类型 **/
        public void setPtype(String ptype) {
            this.ptype = ptype;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Writes name and ptype as attributes when non-empty, and the value as escaped element
         * text so characters such as "<" stay well-formed. An empty value gives an empty element.
         */
        public String toXML() {
            XmlStringBuilder xml = new XmlStringBuilder();
            xml.halfOpenElement("params");

            if (!TextUtils.isEmpty(this.name)) {
                xml.attribute("name", this.name);
            }
            if (!TextUtils.isEmpty(this.ptype)) {
                xml.attribute("ptype", this.ptype);
            }
            xml.rightAngleBracket();
            if (!TextUtils.isEmpty(this.value)) {
                xml.escape(this.value);
            }
            xml.closeElement("params");
            return xml.toString();
        }

    }

}
