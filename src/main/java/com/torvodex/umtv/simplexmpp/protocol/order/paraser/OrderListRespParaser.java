/*
 * Parses an order-list reply into an OrderListPacket whose OrderListResponse carries an etag, a
 * maxId and a list of OrderBeans. Text and code are attributes of the tag the parser is on at
 * entry. The item start tag supplies etag and maxId, and each orderinfo element becomes one bean.
 * Productinfo attributes give that bean its product and amount. Events are read until the end tag
 * named item, after which the collected values are stored on the response.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderIQ;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderListPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderListResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderListRespParaser extends OrderRespParaser {
    public OrderListRespParaser() {

    }


    @Override
    public OrderIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {

        OrderListPacket orderList = new OrderListPacket();

        String action = parser.getAttributeValue("", "action");
        String text = parser.getAttributeValue("", "text");
        String code = parser.getAttributeValue("", "code");

        orderList.text = text;
        orderList.code = code;




        // Both stay null if no item start tag is seen; getAttributeValue also returns null for an
        // attribute the tag lacks.
        String etag = null, maxId = null;
        // Starts empty, so a reply without any orderinfo yields an empty list rather than null.
        List<OrderBean> orders = new ArrayList<>();
        OrderListResponse orderResponse = new OrderListResponse();
        OrderBean order = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");


        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (TextUtils.equals(name, "item")) {
                    etag = parser.getAttributeValue("", "etag");
                    maxId = parser.getAttributeValue("", "maxId");
                } else if (TextUtils.equals(name, "orderlist")) {

                } else if (TextUtils.equals(name, "orderinfo")) {
                    // A fresh bean is made for each orderinfo. The field tags that follow write
                    // into the latest one, so they rely on being inside an orderinfo.
                    order = new OrderBean();
                } else if (TextUtils.equals(name, "orderid")) {
                    order.setOrderId(parser.nextText());
                } else if (TextUtils.equals(name, "ordername")) {
                    order.setOrderName(parser.nextText());
                } else if (TextUtils.equals(name, "orderdetail")) {
                    order.setOrderDetail(parser.nextText());
                } else if (TextUtils.equals(name, "totalfee")) {
                    order.setTotalFee(Float.parseFloat(parser.nextText()));
                } else if (TextUtils.equals(name, "paystatus")) {
                    order.setPayStatus(Integer.parseInt(parser.nextText()));
                } else if (TextUtils.equals(name, "paytypeid")) {
                    order.setPayTypeId(parser.nextText());
                } else if (TextUtils.equals(name, "paydate")) {
                    order.setPayDate(parser.nextText());
                } else if (TextUtils.equals(name, "generalfee")) {
                    order.setGeneralFee(Float.parseFloat(parser.nextText()));
                } else if (TextUtils.equals(name, "createdate")) {
                    order.setCreateDate(parser.nextText());
                } else if (TextUtils.equals(name, "etag")) {
                    order.setEtag(parser.nextText());
                } else if (TextUtils.equals(name, "etag")) {
                    order.setEtag(parser.nextText());
                } else if (TextUtils.equals(name, "currentdate")) {
                    order.setCurrentDate(parser.nextText());
                }else if (TextUtils.equals(name, "orderEntrys")) {

                } else if (TextUtils.equals(name, "productinfo")) {

                    // productinfo carries its data as attributes, not as child text. Each
                    // productinfo therefore builds its own ProductBean from productid and
                    // productname.
                    ProductBean product = new ProductBean();

                    String itemid1 = parser.getAttributeValue("", "productid");
                    product.setId(itemid1);
                    String product1 = parser.getAttributeValue("", "productname");
                    product.setName(product1);
                    order.setProduct(product);

                    String amount = parser.getAttributeValue("", "amount");
                    // amount must be an integer attribute such as "2". If it is absent,
                    // getAttributeValue gives null and parseInt(null) throws
                    // NumberFormatException.
                    order.setAmount(Integer.parseInt(amount));


                }

            }
            // Checks the current event because nextText leaves the parser on the child's end tag
            // rather than on the event next returned.
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if (TextUtils.equals(name, "orderinfo")) {

                    // Appends the bean when its orderinfo closes, so orders keep document order;
                    // for example, three orderinfo elements give a three-element list.
                    orders.add(order);

                } else if (TextUtils.equals(name, "item")) {
                    done = true;
                }
            }
        }

        orderResponse.setEtag(etag);
        orderResponse.setMaxId(maxId);
        orderResponse.setOrders(orders);



        orderList.setResponse(orderResponse);

        return orderList;

    }


}
