/*
 * Holds the contents of one scan IQ: attributes for the outer element, plus a single Item holding
 * the item element's attributes, its child elements' text keyed by tag, and optional attributes
 * per child. QrLoginProvider fills these maps while parsing and QrLoginPacket walks them to write
 * XML, so the getters return the live maps. Header lookups fall back to an empty string, while
 * value lookups fall back to null, so callers can tell a missing child from an empty one.
 */
package com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm;

import java.util.HashMap;

/**
 * 扫码登录模块消息部分
 */
public class QrLoginMessage {


    private HashMap<String, String> headerMap = new HashMap<String, String>();

    private Item item = new Item();

    public Item getItem() {
        return item;
    }


    public HashMap<String, String> getHeaderMap() {
        return headerMap;
    }

    public String getHeader(String name) {
        if (headerMap.containsKey(name))
            return headerMap.get(name);
        return "";
    }

    public void setHeader(String name, String value) {
        headerMap.put(name, value);
    }


    public static class Item {

        private HashMap<String, String> headerMap = new HashMap<String, String>();

        private HashMap<String, String> valueMap = new HashMap<String, String>();

        //每个节点可能会有属性
        private HashMap<String, HashMap<String, String>> valueHeaderMap = new HashMap<>();

        public HashMap<String, String> getValueMap() {
            return valueMap;
        }


        public HashMap<String, String> getHeaderMap() {
            return headerMap;
        }

        public String getHeader(String name) {
            if (headerMap.containsKey(name))
                return headerMap.get(name);
            return "";
        }

        public String getValue(String name) {
            if (valueMap.containsKey(name))
                return valueMap.get(name);
            return null;
        }

        public void setHeader(String name, String value) {
            headerMap.put(name, value);
        }

        public void setValue(String name, String value) {
            valueMap.put(name, value);
        }

        /**
         * Keyed by child tag name. Returns null when no attribute was ever set for that child,
         * which the packet writer checks before writing attributes.
         */
        public HashMap<String, String> getValueHeaderMap(String value) {
            if (!valueHeaderMap.containsKey(value))
                return null;
            return valueHeaderMap.get(value);
        }

        /**
         * Creates the inner map on the first attribute for a child, so later calls for the same
         * child add to it. A repeated name overwrites the earlier value.
         */
        public void setValueHeader(String value, String name, String header) {
            HashMap<String, String> header_map;
            if (!valueHeaderMap.containsKey(value)) {
                header_map = new HashMap<String, String>();
                valueHeaderMap.put(value, header_map);
            } else {
                header_map = valueHeaderMap.get(value);
            }
            header_map.put(name, header);
        }

    }

}
