/*
 * Parses a queryProductDetail reply into a ProductDetailPacket carrying a ProductDetailResponse
 * with one ProductBean. It walks the stream tag by tag until the closing ecommerce tag. Known
 * child tags are mapped onto bean fields through DataParseUtil conversions, and unknown ones are
 * skipped. The parser must start on the ecommerce start tag, because the action attribute is read
 * before the parser advances.
 */
package com.torvodex.umtv.simplexmpp.protocol.product.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductDetailPacket;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductIQ;
import com.torvodex.umtv.simplexmpp.protocol.product.response.ProductDetailResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductDetailRespParaser extends ProductRespParaser {

    @Override
    public ProductIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Starts with an empty id, which is replaced when a product_id tag is read.
        ProductDetailPacket packet=new ProductDetailPacket("");

        String action = parser.getAttributeValue("", "action");
        packet.setAction(action);
        boolean done = false;

        ProductDetailResponse productDetailResp = new ProductDetailResponse();
        ProductBean productBean=new ProductBean();

        // After nextText the parser sits on that child's end tag, so the ecommerce end check below
        // matches only the real closing tag.
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("product_id".equals(name)) {
                    String product_id = parser.nextText();
                    // The id is stored both on the packet and on the bean.
                    packet.setProductId(product_id);
                    productBean.setId(product_id);
                } else if ("product_name".equals(name)) {
                    productBean.setName(parser.nextText());
                } else if ("product_category".equals(name)) {
                    productBean.setCategory(parser.nextText());
                }else if ("cost_price".equals(name)) {
                    productBean.setCostPrice(DataParseUtil.parseFloat(parser.nextText()));
                } else if ("selling_price".equals(name)) {
                    productBean.setSellingPrice(DataParseUtil.parseFloat(parser.nextText()));
                } else if ("gross_profit".equals(name)) {
                    // gross_profit is read and discarded so that its text is consumed.
                    parser.nextText();
                } else if ("promotion".equals(name)) {
                    // The promotion flag comes from the flag attribute, not from element text, so
                    // nothing is consumed here.
                    String tmp = parser.getAttributeValue("", "flag");
                    int promotion_flag = DataParseUtil.parseInt(tmp);
                    productBean.setPromotionFlag(promotion_flag);
                } else if ("promotion_price".equals(name)) {
                    productBean.setPromotionPrice(DataParseUtil.parseFloat(parser.nextText()));
                } else if ("promotion_begin_date".equals(name)) {
                    // Promotion begin and end dates are both read with the yyyy/MM/dd HH:mm:ss
                    // pattern.
                    Date beginDate = DataParseUtil.parseDate(parser.nextText(), "yyyy/MM/dd HH:mm:ss");
                    productBean.setPromotionBeginDate(beginDate);
                } else if ("promotion_end_date".equals(name)) {
                    Date endDate = DataParseUtil.parseDate(parser.nextText(), "yyyy/MM/dd HH:mm:ss");
                    productBean.setPromotionEndDate(endDate);
                } else if ("account_limit_quantity".equals(name)) {
                    int account_limit=DataParseUtil.parseInt(parser.nextText());
                    productBean.setAccountLimit(account_limit);
                } else if ("content_abstract".equals(name)) {
                    productBean.setContentAbstract(parser.nextText());
                } else if ("content".equals(name)) {
                    productBean.setContent(parser.nextText());
                }
            }
            // Only the end tag named ecommerce stops the loop and attaches the bean to the
            // response.
            if (parser.getEventType() == XmlPullParser.END_TAG && TextUtils.equals(parser.getName(), "ecommerce")) {
                done = true;

                productDetailResp.setProduct(productBean);
            }
        }
        packet.setResponse(productDetailResp);
        return packet;
    }
}
