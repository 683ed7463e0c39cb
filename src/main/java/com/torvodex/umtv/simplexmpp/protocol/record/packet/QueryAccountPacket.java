/*
 * Builds a get request with action query-account, sent to ServiceDomain.getServiceRecord(), asking
 * about the accounts named by its items. Each Item becomes an empty item element carrying its
 * accountType and id when they are non-empty. The sms and call counts are plain fields that the
 * request never writes.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 查询可用的账户
 */
public class QueryAccountPacket extends RecordIQ {

    public static final String action = "query-account";
    /**
     * Null or empty both give a request with no child elements.
     */
    private List<Item> items;

    public QueryAccountPacket(List<Item> items) {
        super(action);
        this.items = items;
        setType(IQ.Type.get);
        setTo(ServiceDomain.getServiceRecord());
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Returns a new Item that is not added to items.
     */
    public Item getItem() {
        return new Item();
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    public String getChildXml() {
        StringBuffer sb = new StringBuffer();
        if (items != null && items.size() > 0) {
            for (Item item : items) {
                sb.append(item.toXML().toString());
            }
        }
        return sb.toString();
    }

    /**
     * 查询账户信息
     *
     */
    public static class Item {
        /*
         * 帐户类型
		 */
        String accountType;
        /*
         * 帐户ID
		 */
        String id;
        /**
         * Boxed Long starting at 0, and the setter accepts null, so callers that unbox the
         * getter's result must handle null.
         */
        Long sms = 0l;
        Long call = 0l;

        public Item() {

        }

        public String getAccountType() {
            return accountType;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Long getSms() {
            return sms;
        }

        public void setSms(Long sms) {
            this.sms = sms;
        }

        public Long getCall() {
            return call;
        }

        public void setCall(Long call) {
            this.call = call;
        }

        /**
         * Example: accountType "2" and an empty id give <item accountType="2"></item>.
         */
        public XmlStringBuilder toXML() {
            XmlStringBuilder sb = new XmlStringBuilder();
            sb.halfOpenElement("item");
            if (!TextUtils.isEmpty(accountType))
                sb.attribute("accountType", accountType);
            if (!TextUtils.isEmpty(id))
                sb.attribute("id", id);
            sb.rightAngleBracket();
            sb.closeElement("item");
            return sb;
        }
    }
}
