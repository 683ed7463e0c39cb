/*
 * Builds and holds the operate IQ used for group-style requests: callers set the request
 * attributes and items, and Smack asks getIQChildElementBuilder for the child element when the
 * stanza is written out. The reply fields status, text and code live on the same object, so one
 * class serves both directions, and each Item serializes itself and its tables.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * The {@code <operate xmlns="jabber:iq:group" app oper user ser version>} IQ: a request names the
 * application and operation and carries its values in the tables of its items; a reply adds
 * status, text and code (CommonInfoProvider reads it).
 */
public class CommonInfoPacket extends BaseIQ {

    public static final String ELEMENT = "operate";
    public static final String NAMESPACE = "jabber:iq:group";

    private String app;
    private String oper;
    private String user;
    private String ser;
    private String version;
    private String status;
    private String text;
    private String code;
    private List<Item> items = new ArrayList<Item>();

    public CommonInfoPacket(IQ.Type type) {
        super(type, TYPE_EXT_DEFAULT, ELEMENT, NAMESPACE);
    }

    /**
     * The no-argument form makes a get request.
     */
    public CommonInfoPacket() {
        this(IQ.Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // optAttribute skips null values, so only the attributes that were set appear; for
        // example, a request with only app and oper set writes just those two.
        xml.optAttribute("app", app);
        xml.optAttribute("oper", oper);
        xml.optAttribute("user", user);
        xml.optAttribute("ser", ser);
        xml.optAttribute("version", version);
        xml.optAttribute("status", status);
        xml.optAttribute("text", text);
        xml.optAttribute("code", code);
        // Closes the start tag before the items, which must follow all the attributes.
        xml.rightAngleBracket();
        // setItems may store null, and a null list writes an operate element with no items.
        if (items != null) {
            for (Item item : items) {
                xml.append(item.toXml());
            }
        }
        return xml;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getSer() {
        return ser;
    }

    public void setSer(String ser) {
        this.ser = ser;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
