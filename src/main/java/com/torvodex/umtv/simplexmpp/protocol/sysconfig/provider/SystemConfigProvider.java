/*
 * Turns a system-config IQ child into a SystemConfigPacket holding name/value pairs. The parser
 * advances one event at a time. Each item start tag adds its name and value attributes to a map.
 * The map is attached to the packet only when the closing systemConfig tag arrives, and that tag
 * also ends the loop.
 */
package com.torvodex.umtv.simplexmpp.protocol.sysconfig.provider;

import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;

import java.io.IOException;
import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SystemConfigProvider extends IQProvider<SystemConfigPacket> {

    @Override
    public SystemConfigPacket parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        String namespace = "";
        String id = "";
        boolean done = false;
        // The packet starts with empty id and namespace strings and a one-element string array;
        // only its config values are filled in below.
        SystemConfigPacket systemConfigPacket = new SystemConfigPacket(id, namespace, new String[]{""});
        HashMap<String, String> kvs = new HashMap<String, String>();
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if ("item".equals(parser.getName())) {
                    String key = parser.getAttributeValue(id, "name");
                    String value = parser.getAttributeValue(id, "value");
                    // A repeated item name replaces the earlier value, because HashMap.put keeps
                    // the last one.
                    kvs.put(key, value);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("systemConfig".equals(parser.getName())) {
                    systemConfigPacket.setConfigValues(kvs);
                    done = true;
                }
            }
        }
        return systemConfigPacket;
    }
}
