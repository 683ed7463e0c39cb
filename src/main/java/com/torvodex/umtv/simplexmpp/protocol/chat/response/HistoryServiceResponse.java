/*
 * Holds the service IDs that a reminder query returned, one Item per service account.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.response;

import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The service accounts that have reminders in the history service (QueryServiceRemind).
 */
public class HistoryServiceResponse extends BaseResponse {

    /**
     * Starts empty and has no setter; getItems returns this same list, so a caller fills it by
     * adding to what it returns.
     */
    private List<Item> items = new ArrayList<Item>();

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String serviceID;

        public String getServiceID() {
            return serviceID;
        }

        public void setServiceID(String serviceID) {
            this.serviceID = serviceID;
        }
    }
}
