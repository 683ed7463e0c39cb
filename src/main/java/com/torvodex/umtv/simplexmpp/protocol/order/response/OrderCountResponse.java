/*
 * Holds the order count the server returned, on top of BaseResponse's fields; it reads 0 until
 * setCount is called.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.response;

import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

/**
 * How many orders the user has (qryordercount).
 */
public class OrderCountResponse extends BaseResponse {

    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
