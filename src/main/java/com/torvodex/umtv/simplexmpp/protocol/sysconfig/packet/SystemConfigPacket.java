/*
 * SystemConfigPacket is the systemConfig IQ used both to request server configuration and to carry
 * the values that come back. A request names the wanted settings in p, a comma-separated list
 * written as the "p" attribute. The list is either built from the caller's names or set to a
 * default list of eighteen constants. configValues, once set, are written as one empty "item"
 * child per entry, with "name" and "value" attributes. ELEMENT and NAME_SPACE must match the
 * provider registration in SystemConfigAPI for replies to parse into this type.
 */
package com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class SystemConfigPacket extends IQ implements ExtensionElement {
    /**
     * The constants below are setting names that can appear in p. P_SERVICE_TIME is not part of
     * either default list.
     */
    public static final String P_SERVICE_TIME = "$time";
    public static final String P_MOBILE_MOOSHOME = "mobilemooshome";
    public static final String CONFERENCEMAXMEMBER = "conferenceMaxMember";
    public static final String SHARE_TITLE = "registerInvitation-title";
    public static final String SHARE_CONTENT = "registerInvitation-content";
    public static final String SHARE_PIC = "registerInvitation-pic";
    public static final String SHARE_URL = "registerInvitation-url";
    public static final String SHARE_INVITATION_TITLE = "shareInvitation-title";
    public static final String SHARE_INVITATION_CONTENT = "shareInvitation-content";
    public static final String SHARE_INVITATION_PIC = "shareInvitation-pic";
    public static final String SHARE_INVITATION_URL = "shareInvitation-url";
    public final static String ELEMENT = "systemConfig";
    public final static String NAME_SPACE = "systemConfig.star";

    public static final String P_CONFERENCEMAXMEMBER = "conferenceMaxMember";
    public static final String P_ORDER_TIMEOUT = "order-timeout";

    public static final String P_STOCK_BACKTIME = "stock-backtime";

    public static final String P_EGGS_URL = "eggs-url";

    public static final String P_ATMAX_COUNT = "atmax-count";

    public static final String P_SHARENANKAI_TITLE = "sharenankai-title";

    public static final String P_SHARENANKAI_CONTENT = "sharenankai-content";

    public static final String P_SHARENANKAI_PIC = "sharenankai-pic";

    public static final String P_SHARENANKAI_URL = "sharenankai-url";

    public ArrayList<String> list_p;

    /**
     * p starts as "" so the varargs constructor can append names to it directly.
     */
    public String p = "";

    private HashMap<String, String> configValues;

    public SystemConfigPacket(String to, String from) {
        super(ELEMENT, NAME_SPACE);
        setTo(to);
        setFrom(from);
        setType(Type.get);
        // The default list asks for the eighteen constants in this fixed order, with no trailing
        // comma.
        p = CONFERENCEMAXMEMBER + "," + P_ORDER_TIMEOUT + ","
                + P_STOCK_BACKTIME + "," + P_EGGS_URL + "," + SHARE_TITLE + ","
                + SHARE_CONTENT + "," + SHARE_PIC + "," + SHARE_URL + "," +
                 SHARE_INVITATION_TITLE + "," + SHARE_INVITATION_CONTENT + "," +  SHARE_INVITATION_PIC + "," + SHARE_INVITATION_URL + "," +
                P_MOBILE_MOOSHOME + "," + P_ATMAX_COUNT + "," + P_SHARENANKAI_CONTENT + "," + P_SHARENANKAI_PIC + "," + P_SHARENANKAI_TITLE + "," + P_SHARENANKAI_URL;
    }

    public SystemConfigPacket(String to, String from, String... names) {
        super(ELEMENT, NAME_SPACE);
        setTo(to);
        setFrom(from);
        setType(Type.get);
        if (names != null && names.length > 0) {
            // The first name is appended bare and every later one gets a leading comma. For
            // example, {"a", "b", "c"} gives "a,b,c". A null entry becomes the text "null" through
            // string concatenation.
            for (int i = 0; i < names.length; i++) {
                if (i == 0) {
                    p += names[0];
                } else {
                    p += "," + names[i];
                }
            }
        } else {
            p = CONFERENCEMAXMEMBER + "," + P_ORDER_TIMEOUT + ","
                    + P_STOCK_BACKTIME + "," + P_EGGS_URL + "," + SHARE_TITLE + ","
                    + SHARE_CONTENT + "," + SHARE_PIC + "," + SHARE_URL
                    + "," +
                     SHARE_INVITATION_TITLE + "," + SHARE_INVITATION_CONTENT + "," +  SHARE_INVITATION_PIC + "," + SHARE_INVITATION_URL + "," +
                    P_MOBILE_MOOSHOME + "," + P_ATMAX_COUNT + "," + P_SHARENANKAI_CONTENT + "," + P_SHARENANKAI_PIC + "," + P_SHARENANKAI_TITLE + "," + P_SHARENANKAI_URL;
        }

    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // An empty p leaves the attribute out entirely.
        if (!TextUtils.isEmpty(p)) {
            xml.attribute("p", p);
        }
        // The opening tag must be closed before any child items are written.
        xml.rightAngleBracket();
        if (configValues != null && configValues.size() > 0) {
            Set<String> set = configValues.keySet();
            // Items follow HashMap key order, which is unspecified, so the item order can differ
            // between runs. Each value is passed through DataParseUtil.parseString before it is
            // written.
            for (String key : set) {
                xml.halfOpenElement("item").attribute("name", key).attribute("value", DataParseUtil.parseString(configValues.get(key))).closeEmptyElement();
            }
        }
        return xml;
    }

    /**
     * The method returns the stored map itself, so changes a caller makes to it show up in later
     * serialization.
     */
    public HashMap<String, String> getConfigValues() {
        return configValues;
    }

    public void setConfigValues(HashMap<String, String> configValues) {
        this.configValues = configValues;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }
}
