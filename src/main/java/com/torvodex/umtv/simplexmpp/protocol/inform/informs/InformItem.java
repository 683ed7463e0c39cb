/*
 * Holds one inform entry: a jid, an informid, an extra string, a notifytype and a string-to-string
 * params map. toXML renders these as an "info" element. The three NOTIFY_ string constants are
 * public for callers.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.informs;

import android.text.TextUtils;

import java.util.HashMap;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class InformItem {
    public static final String NOTIFY_SCHOOLLISTUPDATE = "schoollistupdate";
    public static final String NOTIFY_CLASSLISTUPDATE = "classlistupdate";
    public static final String NOTIFY_CLASSMEMBERUPDATE = "classmemberupdate";
    private String jid;
    private String informid;
    private String extra;
    private String notifytype;
    /**
     * Stays null until setParam is called; getParam returns the stored map itself, so changes made
     * through it reach this item.
     */
    private HashMap<String, String> params;

    public String getJid() {
        return jid;
    }

    public HashMap<String, String> getParam() {
        return params;
    }

    public void setParam(HashMap<String, String> params) {
        this.params = params;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getInformid() {
        return informid;
    }

    public void setInformid(String informid) {
        this.informid = informid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNotifytype() {
        return notifytype;
    }

    public void setNotifytype(String notifytype) {
        this.notifytype = notifytype;
    }

    /**
     * Writes only fields that are not null or empty, always in the order jid, informid, extra,
     * notifytype; params are never written. For example, jid "a" with every other field empty
     * gives <info><jid>a</jid></info>.
     */
    public String toXML() {
        XmlStringBuilder builder = new XmlStringBuilder();
        builder.halfOpenElement("info");
        // Closes the start tag so children can follow; if every field is empty, the output is just
        // an opening and a closing info tag.
        builder.rightAngleBracket();

        if (!TextUtils.isEmpty(jid))
            builder.element("jid", jid);
        if (!TextUtils.isEmpty(informid))
            builder.element("informid", informid);
        if (!TextUtils.isEmpty(extra))
            builder.element("extra", extra);
        if (!TextUtils.isEmpty(notifytype))
            builder.element("notifytype", notifytype);
        builder.closeElement("info");

        return builder.toString();
    }
}
