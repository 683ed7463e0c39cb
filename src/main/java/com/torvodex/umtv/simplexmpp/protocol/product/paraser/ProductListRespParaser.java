/*
 * Parses a queryProductByArea reply into a ProductListPacket carrying a ProductListResponse. The
 * reply holds paging numbers plus a table: one h element with comma-separated column names and one
 * r element per product with comma-separated values. Tags are collected until the closing
 * ecommerce tag. parseToMap then pairs each row with the header into a map, and each map becomes a
 * ProductBean appended to the response.
 */
package com.torvodex.umtv.simplexmpp.protocol.product.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductIQ;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductListPacket;
import com.torvodex.umtv.simplexmpp.protocol.product.response.ProductListResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductListRespParaser extends ProductRespParaser {
    @Override
    public ProductIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException {
        ProductListPacket packet=new ProductListPacket();
        String action = parser.getAttributeValue("", "action");
        packet.setAction(action);
        boolean done = false;

        // Holds the last h text seen; a second h tag replaces the first.
        String header = "";
        List<String> r = new ArrayList<>();
        ProductListResponse resp = new ProductListResponse();

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("start_index".equals(name)) {
                    // Paging values use Integer.parseInt directly, so non-numeric text throws
                    // NumberFormatException out of parase.
                    int start_index = Integer.parseInt(parser.nextText());
                    resp.setStartIndex(start_index);
                } else if ("page_size".equals(name)) {
                    int pageSize = Integer.parseInt(parser.nextText());
                    resp.setPageSize(pageSize);
                } else if ("h".equals(name)) {
                    header = parser.nextText();
                    header =DataParseUtil.parseString(header);
                } else if ("r".equals(name)) {
                    // Rows are kept as raw strings in arrival order and are split only once the
                    // whole reply has been read.
                    String product = DataParseUtil.parseString(parser.nextText());
                    r.add(product);
                }
            }
            if (parser.getEventType() == XmlPullParser.END_TAG && "ecommerce".equals(parser.getName())) {
                done = true;

                // Splitting happens only here, after the header is known, so an r tag that arrives
                // before h still gets its columns.
                List<Map<String, String>> list = parseToMap(header, r);
                if (list == null) return packet;
                // Products are appended to the list the response already holds, and that list is
                // then set back on it.
                List<ProductBean> products = resp.getProducts();
                Iterator<Map<String, String>> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Map<String, String> productMap = iterator.next();
                    ProductBean product = new ProductBean();
                    // A column that is absent from the header or from a short row gives a null map
                    // value, which is passed straight to DataParseUtil.
                    product.setId(DataParseUtil.parseString(productMap.get("product_id")));
                    product.setName(DataParseUtil.parseString(productMap.get("product_name")));
                    product.setPromotionFlag(DataParseUtil.parseInt(productMap.get("promotion_flag")));
                    product.setPromotionPrice(DataParseUtil.parseFloat(productMap.get("promotion_price")));
                    product.setSellingPrice(DataParseUtil.parseFloat(productMap.get("selling_price")));
                    Date beginDate = DataParseUtil.parseDate(productMap.get("promotion_begin_date"), "yyyy/MM/dd HH:mm:ss");
                    product.setPromotionBeginDate(beginDate);
                    Date endDate = DataParseUtil.parseDate(productMap.get("promotion_end_date"), "yyyy/MM/dd HH:mm:ss");
                    product.setPromotionEndDate(endDate);
                    Date currentDate = DataParseUtil.parseDate(productMap.get("current_date"), "yyyy/MM/dd HH:mm:ss");
                    product.setCurrentDate(currentDate);
                    product.setContentAbstract(DataParseUtil.parseString(productMap.get("content_abstract")));
                    product.setContent(DataParseUtil.parseString(productMap.get("content")));
                    product.setStockQuantity(DataParseUtil.parseInt(productMap.get("stock_quantity")));
                    products.add(product);
                }
                resp.setProducts(products);
            }
        }
        // Set after the loop, so the packet returned from the normal path carries the response.
        packet.setResponse(resp);
        return packet;
    }

    /**
     * 将数据转为Map 与 List 格式
     *
     * @param header 表头
     * @param r      数据列
     */
    private List<Map<String, String>> parseToMap(String header, List<String> r) {
        // An empty header or no rows gives an empty list, never null.
        List<Map<String, String>> list = new ArrayList<>();
        if (TextUtils.isEmpty(header) || r == null || r.size() == 0) {
            return list;
        }
        // The -1 limit keeps trailing empty fields, so a row that ends in a comma still lines up
        // with the header.
        String[] split_header = header.split(",", -1);

        for (int index = 0; index < r.size(); index++) {
            String[] split_values = r.get(index).split(",", -1);
            Map<String, String> map = new HashMap<>();
            // Columns are paired up to the shorter of header and row; e.g. header id,name,price
            // with row 7,Tea gives {id=7, name=Tea} and no price key. A repeated header name keeps
            // the later value.
            for (int i = 0; i < split_header.length && i < split_values.length; i++) {
                map.put(split_header[i], split_values[i]);
            }
            list.add(map);
        }
        return list;
    }
}
