// Stands in for the product's server (which can't be had): call/SMS accounts and their bills
// (ecommerce account.star) and invoices of orders (ecommerce invoice.star). Accounts come from
// the seed ("phoneaccount"), call records from click-to-call, SMS records from the platform SMS
// sent (chat messages of type 4), invoices from createinvoice.
package stubserver;

import java.util.List;
import java.util.Map;

public class Ledger {
    private static final String DIAL_COLUMNS = "name,phone,time,duration,avatar,sex,state,tag";
    private static final String VOICE_COLUMNS = "accountType,accountId,time,duration,caller,called,calledName,calledAvatar,calledSex,tag";
    private static final String[] INVOICE_FIELDS = {"type", "invoicetitle", "invoicetypeid", "invoicemoney", "status",
            "recipients", "phone", "address", "area", "createdate", "comment"};
    private static final String[] MAP_FIELDS = {"orgid", "invoicetitle", "type", "recipients", "phone", "address", "area", "isdefault"};
    private final Store store;

    Ledger(Store store) {
        this.store = store;
    }

    Xml handle(XmppServer.Session session, Xml iq, Xml payload) {
        String action = payload.attr("action");
        Xml out = new Xml(payload.name, payload.ns).attr("action", action);
        Xml reply = XmppServer.result(iq, iq.attr("to")).add(out);
        String me = XmppServer.local(session.bare);
        if ("account.star".equals(payload.ns)) {
            if ("query-account".equals(action)) {
                for (Map<String, String> account : store.where("phoneaccount", "owner", me)) {
                    out.add(new Xml("item", null).attr("id", account.get("id")).attr("accountType", account.get("accountType"))
                            .attr("sms", account.get("sms")).attr("call", account.get("call")));
                }
            } else if ("account-config".equals(action)) {
                for (Xml item : payload.all("item")) {
                    // one choice a user: the new one replaces it
                    Map<String, String> config = store.one("accountconfig", "owner", me);
                    if (config == null) {
                        config = store.insert("accountconfig", CustomIq.record("owner", me));
                    }
                    config.put("type", item.attr("type"));
                    config.put("value", item.attr("value"));
                    config.put("islocal", item.attr("islocal"));
                    out.add(new Xml("item", null).attr("type", item.attr("type")).attr("value", item.attr("value"))
                            .attr("islocal", item.attr("islocal")).add("status", "0"));
                }
                if (payload.all("item").isEmpty()) {
                    // a get asks for the saved choice; AccountConfigParaser reads the first item (an
                    // empty one when nothing is saved)
                    Map<String, String> config = store.one("accountconfig", "owner", me);
                    out.add(config == null ? new Xml("item", null) : new Xml("item", null).attr("type", config.get("type"))
                            .attr("value", config.get("value")).attr("islocal", config.get("islocal")).add("status", "0"));
                }
            } else if ("query-consume-account".equals(action)) {
                // the account that pays (as for an SMS), none gives zero
                Map<String, String> account = paying(me);
                account = account == null ? CustomIq.record("accountType", "private", "id", "", "sms", "0", "call", "0") : account;
                out.add(new Xml("item", null).attr("account-type", account.get("accountType")).attr("account-id", account.get("id"))
                        .attr("sms", account.get("sms")).attr("call", account.get("call")));
            } else {
                // query-record-terminal / query-bill-terminal: the calls made, or (type sms) the SMS sent by
                // the accounts the request's filters name; the bill comes as <table><item><h/><r/></item></table>
                // as QueryRecordRespParaser reads it, under the columns its request's table names
                boolean bill = "query-bill-terminal".equals(action);
                String asked = payload.child("table") == null ? null : payload.child("table").attr("p");
                // the dial records (DialResponse) read name, phone, avatar, sex and state by name
                String header = bill ? (asked != null && !asked.isEmpty() ? asked : VOICE_COLUMNS) : DIAL_COLUMNS;
                Xml table = new Xml(bill ? "item" : "table", null).add("h", header);
                Map<String, String> profile = store.account(me);
                Map<String, String> chosen = store.one("accountconfig", "owner", me);
                // the call details ask for the calls between two numbers (filter allPhone "mine,other")
                String between = null;
                // a page: pageSize rows an account, after the row tagged "end" (the last one shown) where it is named
                String end = null;
                for (Xml filter : filters(payload)) {
                    between = "allPhone".equals(filter.attr("type")) ? filter.attr("value") : between;
                    end = "end".equals(filter.attr("type")) && !"".equals(filter.attr("value")) ? filter.attr("value") : end;
                }
                List<Map<String, String>> rows = new java.util.ArrayList<Map<String, String>>();
                for (Map<String, String> sms : "sms".equals(payload.attr("type")) ? store.where("sms", "owner", me)
                        : new java.util.ArrayList<Map<String, String>>()) {
                    if (asked(payload, sms)) {
                        rows.add(sms);
                    }
                }
                for (Map<String, String> call : "sms".equals(payload.attr("type")) ? new java.util.ArrayList<Map<String, String>>()
                        : store.where("call", "calling", session.bare)) {
                    if (between != null && !java.util.Arrays.asList(between.split(",")).contains(call.get("called"))) {
                        continue;
                    }
                    Map<String, String> called = store.account(call.get("called"));
                    Map<String, String> values = CustomIq.record("accountType", chosen == null ? "private" : chosen.get("type"),
                            "accountId", chosen == null ? "" : chosen.get("value"), "time", call.get("time"), "duration", "0",
                            "caller", profile.get("mobile"), "called", call.get("called"), "phone", call.get("called"),
                            "calledName", called == null ? call.get("called") : called.get("name"),
                            "calledAvatar", called == null ? "" : called.get("avatar"),
                            "calledSex", called == null || called.get("sex") == null ? "0" : called.get("sex"),
                            "state", "1", "tag", call.get("callid"));
                    values.put("name", values.get("calledName"));
                    values.put("avatar", values.get("calledAvatar"));
                    values.put("sex", values.get("calledSex"));
                    rows.add(values);
                }
                java.util.Collections.reverse(rows); // the latest first
                Map<String, Integer> shown = new java.util.HashMap<String, Integer>();
                for (Map<String, String> values : rows) {
                    String account = values.get("accountType") + "/" + values.get("accountId");
                    int count = shown.containsKey(account) ? shown.get(account) : 0;
                    if (end == null && count < CustomIq.parse(payload.attr("pageSize"), Integer.MAX_VALUE)) {
                        table.add("r", row(header, values));
                        shown.put(account, count + 1);
                    }
                    end = end != null && end.equals(values.get("tag")) ? null : end;
                }
                out.add(new Xml(bill ? "table" : "item", null).add(table));
            }
            return reply;
        }
        if (!"invoice.star".equals(payload.ns)) {
            return null;
        }
        if ("editinvoicemap".equals(action)) {
            String setId = text(payload, "invoicesetid");
            Map<String, String> map = setId == null || setId.isEmpty() ? null : store.one("invoicemap", "invoicesetid", setId, "owner", me);
            if (map == null) {
                String id = store.newId();
                map = store.insert("invoicemap", CustomIq.record("owner", me, "invoicesetid", id, "addressid", id));
            }
            for (String field : MAP_FIELDS) {
                if (text(payload, field) != null) {
                    map.put(field, text(payload, field));
                }
            }
            out.attr("code", "0").add(new Xml("item", null).add("invoicesetid", map.get("invoicesetid")).add("addressid", map.get("addressid")));
        } else if ("qryinvoicemap".equals(action)) {
            for (Map<String, String> map : store.where("invoicemap", "owner", me)) {
                Xml item = new Xml("item", null).add("addressid", map.get("addressid")).add("invoicesetid", map.get("invoicesetid"));
                for (String field : MAP_FIELDS) {
                    item.add(field, map.get(field));
                }
                out.add(item);
            }
            if (out.elements().isEmpty()) {
                // InvoiceQryMapRespParaser reads up to the end of an item: none saved is an empty one
                out.add(new Xml("item", null));
            }
        } else if ("createinvoice".equals(action)) {
            Map<String, String> invoice = store.insert("invoice", CustomIq.record("invoiceid", store.newId(), "owner", me,
                    "creatorfulljid", session.full, "creatorname", store.account(me).get("name"), "status", "1",
                    "createdate", Commerce.stamp(), "invoicetypename", text(payload, "invoicetypeid")));
            for (String field : INVOICE_FIELDS) {
                if (text(payload, field) != null && !invoice.containsKey(field)) {
                    invoice.put(field, text(payload, field));
                }
            }
            StringBuilder orders = new StringBuilder();
            for (Xml orderId : payload.all(null)) {
                collectOrders(orderId, me, invoice.get("invoiceid"), orders);
            }
            invoice.put("orders", orders.toString());
            out.attr("code", "0").add(new Xml("item", null).add("invoiceid", invoice.get("invoiceid")));
        } else if ("cancelinvoice".equals(action)) {
            Map<String, String> invoice = store.one("invoice", "invoiceid", String.valueOf(text(payload, "invoiceid")), "owner", me);
            // the app's invoice status: 1 claimed (it may still be cancelled), 2 opened, 3 sent, 9 cancelled
            if (invoice == null || !"1".equals(invoice.get("status"))) {
                out.attr("code", "404").attr("text", "no invoice to cancel").add(new Xml("item", null));
            } else {
                invoice.put("status", "9");
                for (Map<String, String> order : store.where("order", "invoiceid", invoice.get("invoiceid"))) {
                    order.remove("invoiceid");
                }
                out.attr("code", "0").add(new Xml("item", null).add("invoiceid", invoice.get("invoiceid")));
            }
        } else if ("qryinvoicelist".equals(action)) {
            String maxId = "0";
            for (Map<String, String> invoice : store.where("invoice", "owner", me)) {
                Xml item = new Xml("item", null).attr("flag", "new").add("invoiceid", invoice.get("invoiceid"));
                Xml orderItems = new Xml("orderitems", null);
                for (Map<String, String> order : store.where("order", "invoiceid", invoice.get("invoiceid"))) {
                    orderItems.add(new Xml("orderinfo", null).attr("orderid", order.get("orderid"))
                            .attr("ordername", order.get("ordername")).attr("gernalfee", order.get("generalfee"))
                            .attr("cdate", order.get("createdate")));
                }
                item.add(orderItems);
                for (String field : INVOICE_FIELDS) {
                    item.add(field, invoice.get(field));
                }
                item.add("creatorfulljid", invoice.get("creatorfulljid")).add("creatorname", invoice.get("creatorname"))
                        .add("invoicetypename", invoice.get("invoicetypename"));
                out.add(item);
                maxId = invoice.get("invoiceid");
            }
            out.attr("etag", store.newId()).attr("maxId", maxId);
        } else {
            return null;
        }
        return reply;
    }

    /**
     * A platform SMS (a chat message of type 4, MessageFactory's attributes): kept as a row of the account that
     * pays for it, whose SMS balance it takes one off.
     */
    void sms(XmppServer.Session session, Xml message) {
        Xml attributes = message.child("attributes");
        String me = XmppServer.local(session.bare);
        Map<String, String> account = paying(me);
        if (attributes == null || !"4".equals(attributes.childText("type")) || account == null) {
            return;
        }
        account.put("sms", String.valueOf(CustomIq.parse(account.get("sms"), 0) - 1));
        Map<String, String> chosen = store.one("accountconfig", "owner", me);
        Map<String, String> receiver = store.account(XmppServer.bare(message.attr("to")));
        store.insert("sms", CustomIq.record("owner", me, "accountType", account.get("accountType"),
                "accountId", chosen == null ? me : chosen.get("value"),
                "time", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()), "count", "1",
                "receiverName", receiver == null ? message.attr("to") : receiver.get("name"),
                "calledAvatar", receiver == null ? "" : receiver.get("avatar"),
                "calledSex", receiver == null || receiver.get("sex") == null ? "0" : receiver.get("sex"),
                "categoryType", "0", "tag", message.attr("id")));
    }

    /** The call/SMS account that pays: of the type the user chose (account-config), personal when none. */
    private Map<String, String> paying(String me) {
        Map<String, String> chosen = store.one("accountconfig", "owner", me);
        return store.one("phoneaccount", "owner", me, "accountType",
                chosen == null || chosen.get("type") == null ? "private" : chosen.get("type"));
    }

    /** Whether one of the request's filter groups (an item of its table) names the row's account. */
    private static boolean asked(Xml payload, Map<String, String> row) {
        for (Xml item : payload.child("table") == null ? new java.util.ArrayList<Xml>() : payload.child("table").all("item")) {
            Map<String, String> named = new java.util.HashMap<String, String>();
            for (Xml filter : filters(item)) {
                named.put(filter.attr("type"), filter.attr("value"));
            }
            if (row.get("accountType").equals(named.get("accountType")) && row.get("accountId").equals(named.get("accountId"))) {
                return true;
            }
        }
        return false;
    }

    /** A bill row: the values under the header's columns. */
    private static String row(String header, Map<String, String> values) {
        StringBuilder row = new StringBuilder();
        for (String column : header.split(",")) {
            String value = values.get(column);
            row.append(row.length() == 0 ? "" : ",").append(value == null ? "" : value.replace(",", "，"));
        }
        return row.toString();
    }

    private void collectOrders(Xml element, String me, String invoiceId, StringBuilder orders) {
        if ("orderid".equals(element.name)) {
            Map<String, String> order = store.one("order", "orderid", element.text(), "owner", XmppServer.bare(me + "@" + XmppServer.DOMAIN));
            if (order != null) {
                order.put("invoiceid", invoiceId);
                orders.append(orders.length() == 0 ? "" : ",").append(element.text());
            }
        }
        for (Xml child : element.elements()) {
            collectOrders(child, me, invoiceId, orders);
        }
    }

    /** Every <filter> element under the request. */
    private static List<Xml> filters(Xml element) {
        List<Xml> found = new java.util.ArrayList<Xml>();
        for (Xml child : element.elements()) {
            if ("filter".equals(child.name)) {
                found.add(child);
            }
            found.addAll(filters(child));
        }
        return found;
    }

    private static String text(Xml payload, String name) {
        Xml found = payload.find(name);
        return found == null ? null : found.text();
    }
}
