/*
 * Builds the contact IQ used for friend requests: callers set action and status, add one Item per
 * target, and Smack calls getIQChildElementBuilder to write the element when the stanza is written
 * out.
 */
package com.torvodex.umtv.simplexmpp.protocol.friend.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * {@code <contact xmlns="contact.star" action status><item thread jid mobile reason/>…</contact>}:
 * friend requests (add, delete, invite) and the help account's accept or reject of one.
 */
public class FriendIQ extends IQ {

    public static final String ELEMENT = "contact";
    public static final String NAMESPACE = "contact.star";

    private String action;
    private String status;
    /**
     * Starts empty and has no setter, so it is never null; getItems returns this live list, and
     * addItem appends in order.
     */
    private List<Item> items = new ArrayList<Item>();

    public FriendIQ() {
        super(ELEMENT, NAMESPACE);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Item> getItems() {
        return items;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // optAttribute leaves out a null action or status rather than writing it empty.
        xml.optAttribute("action", action);
        xml.optAttribute("status", status);
        xml.rightAngleBracket();
        // Each item becomes an empty item element whose four attributes are read straight from the
        // nested class's private fields, which Java allows from the outer class. For example, an
        // item with only jid and reason set writes an item element carrying just those two
        // attributes.
        for (Item item : items) {
            xml.halfOpenElement("item");
            xml.optAttribute("thread", item.thread);
            xml.optAttribute("jid", item.jid);
            xml.optAttribute("mobile", item.mobile);
            xml.optAttribute("reason", item.reason);
            xml.closeEmptyElement();
        }
        return xml;
    }

    public static class Item {
        private String thread;
        private String jid;
        private String mobile;
        private String reason;

        public String getThread() {
            return thread;
        }

        public void setThread(String thread) {
            this.thread = thread;
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
