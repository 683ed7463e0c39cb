/*
 * Builds the get IQ for the consume-account query. The constructor passes the action name to
 * RecordIQ and sets type, sender and receiver. The Item keeps the reply's values once something
 * calls setItem; until then it is an empty default.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * 查询短信余额: asks the record service for the account that pays the user's SMS and calls; the
 * reply's item carries account-type, account-id, sms and call.
 */
public class QuerySmsBalancePacket extends RecordIQ {

    /**
     * Action name handed to RecordIQ's constructor; it names this request among the record
     * service's queries.
     */
    public static final String action = "query-consume-account";

    /**
     * Starts as an empty Item, so getItem is non-null until setItem is given null; sms and call
     * then read 0 and both ids read null.
     */
    private Item item = new Item();

    public QuerySmsBalancePacket(String from, String to) {
        super(action);
        // A get IQ, since the request only reads the balance and changes nothing.
        setType(IQ.Type.get);
        setFrom(from);
        setTo(to);
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public static class Item {
        private String account_type;
        private String account_id;
        private int sms;
        private int call;

        public String getAccount_type() {
            return account_type;
        }

        public void setAccount_type(String account_type) {
            this.account_type = account_type;
        }

        public String getAccount_id() {
            return account_id;
        }

        public void setAccount_id(String account_id) {
            this.account_id = account_id;
        }

        public int getSms() {
            return sms;
        }

        public void setSms(int sms) {
            this.sms = sms;
        }

        public int getCall() {
            return call;
        }

        public void setCall(int call) {
            this.call = call;
        }
    }
}
