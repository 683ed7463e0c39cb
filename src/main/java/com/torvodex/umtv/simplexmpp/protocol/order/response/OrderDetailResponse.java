/*
 * Holds one detailed order as an OrderBean next to BaseResponse's fields; getOrder gives null
 * until setOrder stores one.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.response;

import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

/**
 * One order with its details (qryorderdetail).
 */
public class OrderDetailResponse extends BaseResponse {

    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }
}
