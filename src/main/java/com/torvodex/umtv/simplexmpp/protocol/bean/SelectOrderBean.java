/*
 * Serializable row for an order list: one OrderBean plus a clickable flag that starts false. It
 * defines no equality of its own, so rows compare by identity.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import java.io.Serializable;

public class SelectOrderBean implements Serializable {
    private OrderBean orderBean;

    private boolean isClickable = false;

    public OrderBean getOrderBean() {
        return orderBean;
    }

    public void setOrderBean(OrderBean orderBean) {
        this.orderBean = orderBean;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

}
