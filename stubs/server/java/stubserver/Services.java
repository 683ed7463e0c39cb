// Stands in for the product's server (which can't be had): the smaller components: command.y
// (commands between devices: add, query, ack), service.y (school services, advert spaces),
// sec.y (the helper account), presence.y (probes), contact.y (the phone contacts the app uploads),
// upgrade.y (the newest version of the seed), token.y (push device tokens), media.y (click to
// call), http.y (a scanned PC/TV login approved by the phone). Answers come from the request and
// the Store.
package stubserver;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Services {
    private final XmppServer server;
    private final Store store;

    Services(XmppServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** The reply, or null when the namespace is not one of these. */
    Xml handle(XmppServer.Session session, Xml iq, Xml payload) {
        String ns = payload.ns;
        Xml reply = XmppServer.result(iq, iq.attr("to"));
        if ("command.star".equals(ns)) {
            return reply.add(command(session, payload));
        }
        if ("contact.star".equals(ns) && "x".equals(payload.name)) {
            return reply.add(contacts(session, payload));
        }
        if ("contact.star".equals(ns) && "contact".equals(payload.name)) {
            return friend(session, iq, payload);
        }
        if ("upgrade.star".equals(ns)) {
            Xml out = new Xml("upgrade", ns).attr("oper", payload.attr("oper"));
            Map<String, String> latest = store.one("version");
            String version = payload.childText("version");
            if (latest != null && version != null && compare(latest.get("version"), version) > 0) {
                out.add(new Xml("item", null).add("config-id", latest.get("version")).add("version", version)
                        .add("target-version", latest.get("version")).add("upgrade-mode", latest.get("update"))
                        .add("desc", latest.get("desc")).add("fileName", latest.get("fileName"))
                        .add("url", latest.get("fileUrl")).add("needClean", "0"));
            }
            return reply.add(out);
        }
        if ("token.star".equals(ns)) {
            Map<String, String> account = session.account();
            String token = payload.find("deviceToken") != null ? payload.find("deviceToken").text() : payload.text();
            if ("cancelDeviceToken".equals(payload.attr("action")) || payload.find("cancelDeviceToken") != null) {
                account.remove("push-token");
            } else {
                account.put("push-token", token);
            }
            return reply.add(payload.copy());
        }
        if ("media.star".equals(ns)) {
            Xml out = new Xml(payload.name, ns).attr("oper", payload.attr("oper"));
            if ("clickToCall".equals(payload.attr("oper"))) {
                String called = payload.find("called-number") == null ? null : payload.find("called-number").text();
                // the account that pays is the one the user chose (account-config), personal when none
                Map<String, String> chosen = store.one("accountconfig", "owner", XmppServer.local(session.bare));
                Map<String, String> paying = store.one("phoneaccount", "owner", XmppServer.local(session.bare),
                        "accountType", chosen == null || chosen.get("type") == null ? "private" : chosen.get("type"));
                if (paying == null || CustomIq.parse(paying.get("call"), 0) <= 0) {
                    // CallHelper offers to choose another account or to top this one up
                    return XmppServer.error(iq, "not-allowed", "cancel", "0140110", "no call minutes left on the account");
                }
                // the call records' screens read the time as yyyyMMddHHmm… (TimeFormatter.formatCompactTimestamp)
                Map<String, String> call = store.insert("call", CustomIq.record("callid", store.newId(),
                        "calling", session.bare, "called", called,
                        "time", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())));
                out.add("callid", call.get("callid")).add("torvodex-tel", store.config("torvodex-tel"));
            } else {
                String callId = payload.find("callid") == null ? "" : payload.find("callid").text();
                Map<String, String> call = store.one("call", "callid", callId);
                if (call == null) {
                    return XmppServer.error(iq, "item-not-found", "cancel");
                }
                call.put("cancelled", "1");
                out.add("callid", callId);
            }
            return reply.add(out);
        }
        if ("service.star".equals(ns)) {
            return reply.add(serviceConfig(session, payload));
        }
        if ("sec.star".equals(ns)) {
            // the helper account's own profile (its record in the seed)
            Map<String, String> helper = store.one("helper", "jid", String.valueOf(iq.attr("to")));
            Xml out = new Xml("sec", ns).attr("action", payload.attr("action"));
            if (helper != null) {
                String[] columns = {"avator", "name", "sex", "birthday", "hometown", "address", "area", "school"};
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    row.append(i == 0 ? "" : ",").append(helper.get(columns[i]) == null ? "" : helper.get(columns[i]));
                }
                out.add(new Xml("item", null).attr("type", "1").add("h", join(columns)).add("r", row.toString()));
            }
            return reply.add(out);
        }
        if ("presence.star".equals(ns)) {
            // a probe: the presences the named accounts last sent come as presence stanzas
            server.custom.presence(session, payload);
            // PresenceProvider reads the IQ type from the element's own type attribute
            return reply.add(new Xml(payload.name, ns).attr("oper", payload.attr("oper")).attr("type", "result"));
        }
        if ("http.star".equals(ns)) {
            // a scanned bar code: the phone's account approves the login of the device that showed it
            Map<String, String> login = CustomIq.record("profile", session.bare, "time", CustomIq.now());
            for (Xml child : payload.elements()) {
                login.put(child.name, child.text());
            }
            login.putAll(payload.attrs);
            store.insert("barcode-login", login);
            return reply.add(payload.copy());
        }
        return null;
    }

    // ---- service.star: the school services and advert spaces of the seed

    private Xml serviceConfig(XmppServer.Session session, Xml service) {
        String oper = service.attr("oper");
        Xml out = new Xml("service", service.ns).attr("oper", oper);
        if ("getAdSpaceDetail".equals(oper)) {
            for (Xml asked : service.all("item")) {
                Xml picList = new Xml("picList", null).attr("location", asked.attr("location")).attr("intervalTime", "5")
                        .attr("etag", String.valueOf(store.where("adspace", "location", String.valueOf(asked.attr("location"))).size()));
                for (Map<String, String> ad : store.where("adspace", "location", String.valueOf(asked.attr("location")))) {
                    picList.add(new Xml("item", null).attr("oper", "add").add("adPicId", ad.get("adPicId"))
                            .add("adUrl", ad.get("adUrl")).add("forwardUrl", ad.get("forwardUrl")).add("sortIndex", ad.get("sortIndex")));
                }
                out.add(picList);
            }
        } else if ("getAllServiceConfig".equals(oper) || "getServiceConfigByID".equals(oper)) {
            String wanted = service.childText("serviceID");
            out.attr("synType", "fullScale").attr("etag", String.valueOf(store.list("service").size()));
            for (Map<String, String> one : store.list("service")) {
                if (wanted == null || wanted.equals(one.get("jid"))) {
                    out.add(new Xml("item", null).attr("jid", one.get("jid")).attr("oper", "add")
                            .add("serviceName", one.get("serviceName")).add("androidUrl", one.get("androidUrl"))
                            .add("iconUrl", one.get("iconUrl")).add("sortIndex", one.get("sortIndex")).add("remark", one.get("remark")));
                }
            }
        } else {
            // notifyContentUpdate: what the user has read of each service (a set sends update),
            // answered as the <jid> and <update> children ConfigProvider reads
            for (Xml item : service.all("item")) {
                Map<String, String> read = store.one("serviceread", "owner", session.bare, "jid", String.valueOf(item.attr("jid")));
                if (read == null && item.attr("update") != null) {
                    read = store.insert("serviceread", CustomIq.record("owner", session.bare, "jid", item.attr("jid")));
                }
                if (item.attr("update") != null) {
                    read.put("update", item.attr("update"));
                }
                out.add(new Xml("item", null).add("jid", item.attr("jid")).add("update", read == null ? "false" : read.get("update")));
            }
        }
        return out;
    }

    private static String join(String[] values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            builder.append(builder.length() == 0 ? "" : ",").append(value);
        }
        return builder.toString();
    }

    // ---- command.star: <command action="add|query|ack"><item value="NAME" id="">params</item><tos><jid/></tos></command>

    private Xml command(XmppServer.Session session, Xml command) {
        String action = command.attr("action");
        Xml out = new Xml("command", command.ns).attr("action", action);
        if ("add".equals(action)) {
            Set<String> targets = new LinkedHashSet<String>();
            Xml tos = command.child("tos");
            if (tos != null) {
                for (Xml jid : tos.all("jid")) {
                    targets.add(XmppServer.bare(jid.text()));
                }
            }
            for (Xml item : command.all("item")) {
                if (item.attr("id") == null || item.attr("id").isEmpty()) {
                    item.attrs.put("id", store.newId());
                }
                Set<String> to = new LinkedHashSet<String>(targets);
                boolean operator = false;
                for (Xml param : item.all(null)) {
                    operator |= "operator".equals(param.attr("name"));
                }
                if ("message-recall".equals(item.attr("value")) && !operator) {
                    // the server names who recalled (GeneralManager reads it as the sender of the message)
                    item.add(new Xml("params", null).attr("name", "operator").attr("ptype", "pub").text(session.bare));
                }
                for (Xml param : item.all(null)) {
                    if ("to-jid".equals(param.attr("name")) && param.text().contains("@")) {
                        to.add(XmppServer.bare(param.text()));
                        // a group (the room's JID) stands for its members
                        for (Map<String, String> member : server.muc.members(XmppServer.bare(param.text()))) {
                            to.add(member.get("jid"));
                        }
                    }
                }
                if (to.isEmpty()) {
                    to.add(session.bare);
                }
                for (Xml param : item.all(null)) {
                    if ("message-recall".equals(item.attr("value")) && "id".equals(param.attr("name"))) {
                        // the history hands the recalled message out as the recall notice under its id and sequence
                        for (Map<String, String> message : store.where("message", "id", param.text())) {
                            message.put("xml", recalled(message.get("xml"), session.account().get("name")));
                        }
                    }
                }
                for (String target : to) {
                    store.insert("command", CustomIq.record("id", item.attr("id"), "to", target, "xml", item.toString()));
                    Xml push = new Xml("command", command.ns).attr("action", "add").add(item.copy());
                    for (XmppServer.Session other : server.sessionsOf(target)) {
                        if (other != session) {
                            other.send(XmppServer.iq("set", "push" + store.newId(), "command." + XmppServer.DOMAIN, other.full).add(push.copy()));
                        }
                    }
                }
                out.add(item.copy());
            }
        } else if ("query".equals(action)) {
            for (Map<String, String> pending : store.where("command", "to", session.bare)) {
                try {
                    out.add(Xml.parse(pending.get("xml")));
                } catch (Exception e) {
                    store.remove("command", pending);
                }
            }
        } else if ("ack".equals(action)) {
            for (Xml item : command.all("item")) {
                for (Map<String, String> pending : store.where("command", "to", session.bare, "id", String.valueOf(item.attr("id")))) {
                    store.remove("command", pending);
                    Map<String, String> ack = CustomIq.record("id", item.attr("id"), "from", session.bare, "xml", item.toString());
                    store.insert("command-ack", ack);
                }
                out.add(item.copy());
            }
        }
        return out;
    }

    /** A stored message as its recall leaves it: the prompt "NAME recalled a message" (type 6) in place of its body. */
    private static String recalled(String xml, String name) {
        try {
            Xml message = Xml.parse(xml);
            message.children.remove(message.child("body"));
            message.add("body", new Xml("prompt", null).add("content", name + " recalled a message").toString());
            Xml attributes = message.child("attributes");
            attributes.children.remove(attributes.child("type"));
            attributes.add("type", 6);
            return message.toString();
        } catch (Exception e) {
            return xml;
        }
    }

    // ---- contact.star: the friend list, and the phone contacts the app uploads and asks for

    private Xml contacts(XmppServer.Session session, Xml x) {
        if ("0003".equals(x.attr("dataid"))) {
            // the friend list, as the app's anchor asks (ServerRequests.requestFriendBeans, "0" at first):
            // the full list for "0", else the friendships made (flag 0) and dropped (flag 2) since that
            // anchor, which SyncPhoneContactPespParaser reads by flag; each answer gives a fresh anchor
            long anchor = CustomIq.parse(x.childText("lastAnchor"), 0L);
            Xml rows = new Xml("item", null).add("h", "jid,profileid,mobile,name,avatar,sex,py-name,pyjc-name,flag");
            Set<String> friends = new LinkedHashSet<String>();
            for (Map<String, String> request : store.where("friendrequest", "status", "1")) {
                if (anchor == 0 || CustomIq.parse(request.get("version"), 0L) > anchor) {
                    friendRow(rows, session, request, "0", friends);
                }
            }
            for (Map<String, String> dropped : store.where("frienddropped")) {
                if (anchor != 0 && CustomIq.parse(dropped.get("version"), 0L) > anchor) {
                    friendRow(rows, session, dropped, "2", friends);
                }
            }
            return new Xml("x", x.ns).attr("action", "syn").attr("dataid", "0003").attr("synType", anchor == 0 ? "fullScale" : "partScale")
                    .add(rows).add("lastAnchor", store.newId());
        }
        Map<String, String> anchors = store.one("phoneanchor", "owner", session.bare);
        if (anchors == null) {
            anchors = store.insert("phoneanchor", CustomIq.record("owner", session.bare, "upload", "0", "version", store.newId()));
        }
        if ("0001".equals(x.attr("dataid"))) {
            // the upload the negotiation below asks for (GeneralManager): a full list replaces the
            // stored one, a part adds and changes; flag 2 drops a contact; synAlert: more pages follow
            for (Map<String, String> stored : store.where("phonecontact", "owner", session.bare)) {
                if ("fullScale".equals(x.attr("synType")) || x.all("item").stream().anyMatch(item -> stored.get("luid").equals(item.attr("luid")))) {
                    store.remove("phonecontact", stored);
                }
            }
            for (Xml item : x.all("item")) {
                String name = "";
                for (Xml param : item.all("params")) {
                    if ("name".equals(param.attr("name"))) {
                        name = param.text();
                    } else if ("mobile".equals(param.attr("name")) && !"2".equals(item.attr("flag"))) {
                        store.insert("phonecontact", CustomIq.record("owner", session.bare, "luid", item.attr("luid"),
                                "name", name, "mobile", param.text().replaceAll("[^0-9+]", "")));
                    }
                }
            }
            anchors.put("upload", String.valueOf(x.childText("lastAnchor")));
            anchors.put("version", store.newId());
            if ("synAlert".equals(x.attr("action"))) {
                negotiate(session, anchors.get("upload"));
            }
            return x.copy();
        }
        // the app asks for its phone contacts (ServerRequests.requestPhoneContacts): the stored ones
        // come back, and the app is asked to upload what changed since its last upload
        Xml rows = new Xml("item", null).add("h", "luid,name,mobile,flag");
        for (Map<String, String> contact : store.where("phonecontact", "owner", session.bare)) {
            rows.add("r", contact.get("luid") + "," + contact.get("name").replace(",", "，") + "," + contact.get("mobile") + ",0");
        }
        negotiate(session, anchors.get("upload"));
        return new Xml("x", x.ns).attr("action", "syn").attr("dataid", x.attr("dataid")).attr("synType", "fullScale")
                .attr("version", x.attr("version")).add(rows).add("lastAnchor", anchors.get("version"));
    }

    /** The row of the friend in a friendship (or a dropped one) of the session's account, once for each friend; a friend again is no longer dropped. */
    private void friendRow(Xml rows, XmppServer.Session session, Map<String, String> friendship, String flag, Set<String> friends) {
        String other = session.bare.equals(friendship.get("from")) ? friendship.get("to")
                : session.bare.equals(friendship.get("to")) ? friendship.get("from") : null;
        Map<String, String> account = other == null ? null : store.account(XmppServer.local(other));
        if (account != null && friends.add(other)) {
            StringBuilder row = new StringBuilder(other);
            for (String key : new String[]{"profile-id", "mobile", "name", "avatar", "sex", "py-name", "pyjc-name"}) {
                String value = "sex".equals(key) ? String.valueOf(CustomIq.parse(account.get(key), 0)) : account.get(key);
                row.append(',').append(value == null ? "" : value.replace(",", "，"));
            }
            rows.add("r", row.append(',').append(flag).toString());
        }
    }

    /** Asks the app for its phone contacts changed since the anchor of its last upload (GeneralManager's get handler). */
    private void negotiate(XmppServer.Session session, String anchor) {
        session.send(XmppServer.iq("get", "push" + store.newId(), "contact." + XmppServer.DOMAIN, session.full)
                .add(new Xml("x", "contact.star").attr("action", "negotiate").attr("dataid", "0001").add("lastAnchor", anchor)));
    }

    // ---- contact.star <contact action>: friend requests (add, delete, invite) and their accept or reject;
    // a request is kept under its thread with status 0 asked, 1 accepted, 2 rejected

    private Xml friend(XmppServer.Session session, Xml iq, Xml contact) {
        String action = contact.attr("action");
        Xml item = contact.child("item") == null ? new Xml("item", null) : contact.child("item");
        Map<String, String> request;
        if ("add".equals(action) || "delete".equals(action)) {
            Map<String, String> account = store.account(item.attr("jid"));
            if (account == null) {
                return XmppServer.error(iq, "item-not-found", "cancel", "404", "no such account");
            }
            String other = account.get("profile-id") + "@" + XmppServer.DOMAIN;
            request = store.one("friendrequest", "from", session.bare, "to", other);
            if (request == null) {
                request = store.one("friendrequest", "from", other, "to", session.bare);
            }
            if ("delete".equals(action)) {
                if (request == null) {
                    return XmppServer.error(iq, "item-not-found", "cancel", "404", "not a friend");
                }
                store.remove("friendrequest", request);
                if ("1".equals(request.get("status"))) {
                    store.insert("frienddropped", CustomIq.record("from", request.get("from"), "to", request.get("to"), "version", store.newId()));
                }
                friendsChanged(request);
            } else if (request == null || "2".equals(request.get("status"))) {
                request = store.insert("friendrequest", CustomIq.record("thread", store.newId(), "from", session.bare,
                        "to", other, "reason", item.attr("reason"), "status", "0"));
                helperMessage(other, session.bare, "add", request);
            }
        } else if ("invite".equals(action)) {
            request = store.insert("friendinvite", CustomIq.record("thread", store.newId(), "from", session.bare,
                    "mobile", item.attr("mobile"), "status", "0"));
        } else {
            request = store.one("friendrequest", "thread", String.valueOf(item.attr("thread")), "to", session.bare);
            if (request == null) {
                return XmppServer.error(iq, "item-not-found", "cancel", "404", "no such request");
            }
            request.put("status", "accept".equals(action) ? "1" : "2");
            request.put("version", store.newId());
            friendsChanged(request);
            // the asked account's card shows the answer, and the asker learns it from the helper too
            helperMessage(request.get("to"), request.get("from"), action, request);
            helperMessage(request.get("from"), request.get("to"), action, request);
        }
        return XmppServer.result(iq, iq.attr("to")).add(new Xml("contact", contact.ns).attr("action", action)
                .attr("status", request.get("status")).add(new Xml("item", null).attr("thread", request.get("thread"))
                        .attr("jid", request.get("to")).attr("mobile", request.get("mobile")).attr("reason", request.get("reason"))));
    }

    /** Both accounts learn that their friend list changed (a set the app answers with requestFriendBeans). */
    private void friendsChanged(Map<String, String> request) {
        for (String jid : new String[]{request.get("from"), request.get("to")}) {
            for (XmppServer.Session other : server.sessionsOf(jid)) {
                other.send(XmppServer.iq("set", "push" + store.newId(), "contact." + XmppServer.DOMAIN, other.full)
                        .add(new Xml("x", "contact.star").attr("action", "negotiate").attr("dataid", "0003")));
            }
        }
    }

    /**
     * A friend request as the helper (sec.y) tells it to an account: a headline message of type 15
     * whose body is the InteractMsg package the app reads (an iq from contact.y with the contact
     * action, its thread and the other account's profile). The asked account's card keeps the
     * message id of the request, so an answer replaces it. Kept in the history of the conversation
     * with sec.y for an account that is not signed in.
     */
    private void helperMessage(String to, String about, String action, Map<String, String> request) {
        Map<String, String> person = store.account(XmppServer.local(about));
        boolean asked = to.equals(request.get("to"));
        String info = person.get("name") + ("add".equals(action) ? " asks to be your friend"
                : (asked ? ": you " : " has ") + ("accept".equals(action) ? "accepted" : "rejected")
                + (asked ? " the friend request" : " your friend request"));
        Xml contact = new Xml("contact", "contact.star").attr("action", action)
                .add(new Xml("item", null).attr("jid", about).attr("thread", request.get("thread")).attr("to", to)
                        .attr("profile-name", person.get("name")).attr("profile-avatar", person.get("avatar"))
                        .attr("profile-mobile", person.get("mobile")).attr("profile-sex", CustomIq.parse(person.get("sex"), 0))
                        .attr("info", info))
                .add("operator", request.get("from"));
        server.custom.helperCard(to, (asked ? "friend" : "answer") + request.get("thread"), request.get("thread"), "contact", contact);
    }

    static int compare(String one, String two) {
        String[] a = one.split("\\.");
        String[] b = two.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? CustomIq.parse(a[i], 0L) : 0;
            long y = i < b.length ? CustomIq.parse(b[i], 0L) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
