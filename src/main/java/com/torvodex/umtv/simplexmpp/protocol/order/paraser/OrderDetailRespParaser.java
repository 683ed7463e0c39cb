/*
 * Parses an order-detail reply into an OrderDetailPacket whose OrderDetailResponse carries one
 * OrderBean with its product. The packet's action, text and code are attributes of the tag the
 * parser is on at entry. From there, events are read one by one until the end tag named item. Each
 * known child tag of orderinfo fills one bean field, with numeric tags parsed from text. The bean
 * is attached to the response when orderinfo closes.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderDetailPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderIQ;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderDetailResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderDetailRespParaser extends OrderRespParaser {

    public OrderDetailRespParaser() {

    }

    @Override
    public OrderIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {

        OrderDetailPacket orderDetailPacket = new OrderDetailPacket();

        String action = parser.getAttributeValue("", "action");
        orderDetailPacket.setAction(action);

        OrderDetailResponse orderResponse = new OrderDetailResponse();


        String text = parser.getAttributeValue("", "text");
        String code = parser.getAttributeValue("", "code");

        orderDetailPacket.text = text;
        orderDetailPacket.code = code;

        OrderBean order = null;

        // One ProductBean is made before the loop and shared by the product, productid,
        // productname and price branches. Its fields are therefore filled whether those tags come
        // before or after the product tag itself.
        ProductBean product = new ProductBean();

        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // The order fields below write into the bean made here, so they rely on being
                // nested inside orderinfo.
                if (TextUtils.equals(name, "orderinfo")) {
                    order = new OrderBean();
                } else if (TextUtils.equals(name, "orderid")) {
                    order.setOrderId(parser.nextText());
                } else if (TextUtils.equals(name, "ordername")) {
                    order.setOrderName(parser.nextText());
                } else if(TextUtils.equals(name, "orderdetail")) {
                    order.setOrderDetail(parser.nextText());
                } else if(TextUtils.equals(name, "ordercontent")) {
                    order.setOrderContent(parser.nextText());
                } else if(TextUtils.equals(name, "ordertype")) {
                    order.setOrderType(parser.nextText());
                } else if(TextUtils.equals(name, "orderstatus")) {

                } else if(TextUtils.equals(name, "paytypeid")) {
                    order.setPayTypeId(parser.nextText());
                } else if(TextUtils.equals(name, "totalfee")) {
                    // Fees are parsed with Float.parseFloat, so "12.50" gives 12.5f; malformed
                    // text throws NumberFormatException out of parase.
                    order.setTotalFee(Float.parseFloat(parser.nextText()));
                } else if(TextUtils.equals(name, "generalfee")) {
                    order.setGeneralFee(Float.parseFloat(parser.nextText()));
                } else if(TextUtils.equals(name, "createdate")) {
                    order.setCreateDate(parser.nextText());
                } else if(TextUtils.equals(name, "paystatus")) {
                    order.setPayStatus(Integer.parseInt(parser.nextText()));
                } else if(TextUtils.equals(name, "paydate")) {
                    order.setPayDate(parser.nextText());
                } else if(TextUtils.equals(name, "ordertimeout")) {
                    // ordertimeout needs integer text such as "30"; a decimal like "30.0" makes
                    // parseInt throw.
                    order.setOrderTimeout(Integer.parseInt(parser.nextText()));
                } else if(TextUtils.equals(name, "product")) {
                    // Passes the single product instance; productid, productname and price tags
                    // after this point still update that instance.
                    order.setProduct(product);
                }else if(TextUtils.equals(name, "productid")) {
                    String text1 = parser.nextText();
                    if(product != null) {
                        product.setId(text1);
                    }
                }else if(TextUtils.equals(name, "productname")) {
                    String text1 = parser.nextText();
                    if(product != null) {
                        product.setName(text1);
                    }
                }else if(TextUtils.equals(name, "price")) {
                    String text1 = parser.nextText();
                    if(product != null) {
                        // price is stored on the product as its selling price, while amount below
                        // goes on the order.
                        product.setSellingPrice(Float.parseFloat(text1));
                    }
                }else if(TextUtils.equals(name, "amount")) {
                    order.setAmount(Integer.parseInt(parser.nextText()));
                }else if(TextUtils.equals(name, "currentdate")) {
                    order.setCurrentDate(parser.nextText());
                }
            }
            // Uses getEventType, not eventType, since nextText leaves the parser on the child's
            // end tag. Only the orderinfo and item end tags matter here.
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if (TextUtils.equals(name, "orderinfo")) {
                    // With no orderinfo element the response's order is never set; if several
                    // appear, the last one closed is kept.
                    orderResponse.setOrder(order);
                } else if(TextUtils.equals(name, "item")) {
                    done = true;
                }
            }
        }

        orderDetailPacket.setResponse(orderResponse);

        return orderDetailPacket;

    }


}
