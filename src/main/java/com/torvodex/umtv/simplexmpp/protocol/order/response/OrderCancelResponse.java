/*
 * Declares a separate subtype of BaseResponse that adds no fields or methods.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.response;

import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

public class OrderCancelResponse extends BaseResponse {
}
