/*
 * Holds the created order as an OrderBean next to BaseResponse's fields; getOrder returns null
 * until setOrder is called.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.response;

import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

/**
 * The order the server created (createorder).
 */
public class OrderCreateResponse extends BaseResponse {

    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }
}
