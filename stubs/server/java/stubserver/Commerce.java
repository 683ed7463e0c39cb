// Stands in for the product's server (which can't be had): products, orders and payment at
// ecommerce.y / epay.y. Products come from the seed ("product" records), orders from createorder.
// Payment is a billing service and is not rebuilt: callpay answers with a page that says the
// order stays unpaid, and no order is ever marked paid.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Answers the product.star, epay.star and order.star payloads that CustomIq routes here. A null
 * answer means the namespace or action is not handled here, and CustomIq then asks the Ledger.
 * Failures go back inside a normal result, as code and text attributes on the reply element, not
 * as IQ errors.
 */
public class Commerce {
    /**
     * The product fields in the order they are sent. They form the CSV header and every row of
     * queryProductByArea, and one child element each for the single-product actions.
     */
    private static final String[] PRODUCT_COLUMNS = {"product_id", "product_name", "product_category", "selling_price",
            "promotion_flag", "promotion_price", "promotion_begin_date", "promotion_end_date", "stock_quantity",
            "content_abstract", "content"};
    private final Store store;

    Commerce(Store store) {
        this.store = store;
    }

    Xml handle(XmppServer.Session session, Xml iq, Xml payload) {
        String action = payload.attr("action");
        // The reply element repeats the payload's name, namespace and action. It is wrapped in the
        // result before any branch runs, so each branch only adds to out and returns the same
        // reply.
        Xml out = new Xml(payload.name, payload.ns).attr("action", action);
        Xml reply = XmppServer.result(iq, iq.attr("to")).add(out);
        if ("product.star".equals(payload.ns)) {
            return products(reply, out, payload, action);
        }
        if ("epay.star".equals(payload.ns)) {
            // Looking the order up by both id and owner keeps each account to its own orders. A
            // missing orderid element turns, through String.valueOf, into the text "null", which
            // finds an order only if one has that id.
            Map<String, String> order = store.one("order", "orderid", String.valueOf(payload.find("orderid") == null
                    ? null : payload.find("orderid").text()), "owner", session.bare);
            // CallPayRespParaser reads the item up to its end and the pay fields inside <payinfo>
            Xml item = new Xml("item", null);
            out.add(item);
            if (order == null) {
                out.attr("code", "404").attr("text", "no such order");
                return reply;
            }
            // A missing paytypeid counts as empty. Type "01" is answered with paymethodid "02",
            // and every other type, empty included, with "05".
            String type = payload.find("paytypeid") == null ? "" : payload.find("paytypeid").text();
            // The postdata page is built from the stored order's id and totalfee. The order record
            // is not written, so its paystatus stays as createorder left it.
            item.add(new Xml("payinfo", null).add("orderid", order.get("orderid")).add("paytypeid", type)
                    .add("paymethodid", "01".equals(type) ? "02" : "05")
                    .add("postdata", "<html><body><p>Order " + order.get("orderid") + " (" + order.get("totalfee")
                            + "): payment is not available on this server; the order stays unpaid.</p></body></html>"));
            return reply;
        }
        // Other namespaces are not orders; null lets CustomIq hand the payload to the Ledger.
        if (!"order.star".equals(payload.ns)) {
            return null;
        }
        Xml item = new Xml("item", null);
        out.add(item);
        if ("createorder".equals(action)) {
            // The product is found by the productid sent. An unknown id ends with code 404, and no
            // order is stored.
            Map<String, String> product = store.one("product", "product_id", text(payload, "productid"));
            if (product == null) {
                out.attr("code", "404").attr("text", "no such product");
                return reply;
            }
            // Fees, amount, ordertype and paytypeid are stored as the client sent them, or null
            // when absent. Only the name, detail and price come from the product, and totalfee is
            // not recomputed from price times amount. A new order starts at paystatus 1 and
            // orderstatus 0, with an empty paydate.
            Map<String, String> order = store.insert("order", CustomIq.record("orderid", store.newId(), "owner", session.bare,
                    "ordername", product.get("product_name"), "orderdetail", product.get("content_abstract"),
                    "ordertype", text(payload, "ordertype"), "paytypeid", text(payload, "paytypeid"),
                    "totalfee", text(payload, "totalfee"), "generalfee", text(payload, "generalfee"),
                    "productid", product.get("product_id"), "productname", product.get("product_name"),
                    "price", product.get("selling_price"), "amount", text(payload, "amount"),
                    "paystatus", "1", "orderstatus", "0", "paydate", "", "createdate", stamp()));
            out.attr("code", "0");
            item.add(new Xml("orderinfo", null).add("orderid", order.get("orderid")).add("createtime", order.get("createdate"))
                    .add("paystatus", "1"));
        } else if ("qryorderlist".equals(action)) {
            Xml list = new Xml("orderlist", null);
            // maxId takes the id of the first order that passes the filter, which after the
            // reverse is the newest one; with no match it stays "0".
            String maxId = "0";
            List<Map<String, String>> orders = new java.util.ArrayList<Map<String, String>>(store.where("order", "owner", session.bare));
            java.util.Collections.reverse(orders); // the latest first, as MyOrderActivity reads the oldest last
            for (Map<String, String> order : orders) {
                if (meets(order, payload.find("qrycondition"))) {
                    list.add(order(order, false));
                    maxId = "0".equals(maxId) ? order.get("orderid") : maxId;
                }
            }
            // A new id as etag means no two answers carry the same etag, even for an unchanged
            // list.
            item.attr("etag", store.newId()).attr("maxId", maxId).add(list);
        } else if ("qryorderdetail".equals(action) || "cancelorder".equals(action)) {
            Map<String, String> order = store.one("order", "orderid", text(payload, "orderid"), "owner", session.bare);
            if (order == null) {
                out.attr("code", "404").attr("text", "no such order");
            } else if ("cancelorder".equals(action)) {
                // Only a paid order (paystatus 2) is refused with 409. Any other status, including
                // an order already cancelled with 9, is set to 9 and answered with code 0.
                if ("2".equals(order.get("paystatus"))) {
                    out.attr("code", "409").attr("text", "order is paid");
                } else {
                    order.put("paystatus", "9");
                    out.attr("code", "0");
                    item.add(new Xml("orderinfo", null).add("orderid", order.get("orderid")));
                }
            } else {
                // The detail shape adds the product element and the ordertimeout value, read from
                // the store's config on each call.
                item.add(order(order, true).add("ordertimeout", store.config("order-timeout")));
            }
        } else if ("qryordercount".equals(action)) {
            int count = 0;
            // Counts with the same filter as qryorderlist, so for one set of conditions the count
            // and the listed rows agree.
            for (Map<String, String> order : store.where("order", "owner", session.bare)) {
                count += meets(order, payload.find("qrycondition")) ? 1 : 0;
            }
            item.add("ordercount", count);
        } else {
            // An unknown action answers null, and CustomIq then tries the Ledger.
            return null;
        }
        return reply;
    }

    /**
     * Serves the product.star actions. queryProductByArea pages through every stored product as
     * CSV rows; every other action answers one product, found by product_id, as separate elements.
     */
    private Xml products(Xml reply, Xml out, Xml payload, String action) {
        List<Map<String, String>> products = store.list("product");
        if ("queryProductByArea".equals(action)) {
            // start defaults to 0 and page_size to the whole list, and both ends are clamped. With
            // 5 products, start 3 and size 10 give subList(3, 5), two rows; start 8 gives
            // subList(5, 5), none.
            int start = CustomIq.parse(text(payload, "start_index"), 0);
            int size = CustomIq.parse(text(payload, "page_size"), products.size());
            StringBuilder header = new StringBuilder();
            for (String column : PRODUCT_COLUMNS) {
                header.append(header.length() == 0 ? "" : ",").append(column);
            }
            out.add("start_index", start).add("page_size", size).add("h", header.toString());
            for (Map<String, String> product : products.subList(Math.min(start, products.size()), Math.min(start + size, products.size()))) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < PRODUCT_COLUMNS.length; i++) {
                    String value = product.get(PRODUCT_COLUMNS[i]);
                    // A comma inside a value becomes a full-width comma so it cannot split the CSV
                    // row. A missing field becomes an empty one, which keeps every row as wide as
                    // the header.
                    row.append(i == 0 ? "" : ",").append(value == null ? "" : value.replace(",", "，"));
                }
                out.add("r", row.toString());
            }
            return reply;
        }
        // Every other action, viewProduct included, needs the product to exist. A missing
        // product_id becomes the text "null" and normally ends in 404.
        Map<String, String> product = store.one("product", "product_id", String.valueOf(text(payload, "product_id")));
        if (product == null) {
            out.attr("code", "404").attr("text", "no such product");
            return reply;
        }
        if ("viewProduct".equals(action)) {
            // The views count lives on the stored product record. A missing or non-numeric value
            // counts from 0, so the first view stores "1".
            product.put("views", String.valueOf(CustomIq.parse(product.get("views"), 0) + 1));
        }
        for (String column : PRODUCT_COLUMNS) {
            // promotion_flag goes out as the flag attribute of a promotion element. Other fields
            // are sent only when the product has them, so an absent field is left out rather than
            // sent empty.
            if (column.equals("promotion_flag")) {
                out.add(new Xml("promotion", null).attr("flag", product.get(column)));
            } else if (product.get(column) != null) {
                out.add(column, product.get(column));
            }
        }
        return reply;
    }

    /**
     * Builds one order's orderinfo. The list shape nests the product as attributes of
     * orderEntrys/productinfo; the detail shape sends it as child elements of product, plus an
     * ordercontent line.
     */
    private static Xml order(Map<String, String> order, boolean detail) {
        Xml info = new Xml("orderinfo", null);
        String[] fields = {"orderid", "ordername", "orderdetail", "totalfee", "paystatus", "paytypeid", "paydate",
                "generalfee", "createdate", "orderstatus", "ordertype"};
        for (String field : fields) {
            info.add(field, order.get(field));
        }
        // currentdate is the server's stamp at the time of the answer, not a stored value.
        info.add("currentdate", stamp());
        if (detail) {
            // OrderDetailActivity's Content row: what the order holds
            info.add("ordercontent", order.get("productname") + " × " + order.get("amount"));
            info.add(new Xml("product", null).add("productid", order.get("productid"))
                    .add("productname", order.get("productname")).add("price", order.get("price"))
                    .add("amount", order.get("amount")));
        } else {
            info.add(new Xml("orderEntrys", null).add(new Xml("productinfo", null).attr("productid", order.get("productid"))
                    .attr("productname", order.get("productname")).attr("amount", order.get("amount"))));
        }
        return info;
    }

    /**
     * Whether the order meets each <qrycondition> child with oper="eq" (field, value). Pay status
     * as the app reads it: 1 to pay, 2 paid, 9 cancelled; drawingstate 1 once an invoice holds it.
     */
    private static boolean meets(Map<String, String> order, Xml conditions) {
        boolean meets = true;
        // With no qrycondition element, every order meets the filter.
        for (Xml condition : conditions == null ? new java.util.ArrayList<Xml>() : conditions.elements()) {
            String name = condition.name;
            // creatorid and creator are compared with the order's owner. drawingstate is compared
            // with 1 or 0, from whether invoiceid is set. ordertypeid is compared with ordertype,
            // and any other condition name with the order field of that name.
            String value = "creatorid".equals(name) || "creator".equals(name) ? order.get("owner")
                    : "drawingstate".equals(name) ? (order.get("invoiceid") == null ? "0" : "1")
                    : order.get("ordertypeid".equals(name) ? "ordertype" : name);
            // A condition whose oper is not "eq" is skipped. An "eq" condition passes only when
            // its trimmed text, after XmppServer.bare, equals the value, so a field the order
            // lacks never passes. For example, <paystatus oper="eq">2</paystatus> keeps only paid
            // orders.
            meets &= !"eq".equals(condition.attr("oper")) || XmppServer.bare(condition.text().trim()).equals(value);
        }
        return meets;
    }

    private static String text(Xml payload, String name) {
        Xml found = payload.find(name);
        // Null when the payload has no element of that name.
        return found == null ? null : found.text();
    }

    static String stamp() {
        // A 17-digit local time from year down to milliseconds, so later stamps also sort later as
        // text.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }
}
