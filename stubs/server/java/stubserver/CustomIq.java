// Stands in for the product's server (which can't be had): the answers to the client's custom
// IQs (jabber:iq:group operate tables, conference.star, history.star, session.star,
// systemConfig.star...), to messages and presences sent to the components <name>.y, and the
// store of chat messages with their per-conversation sequence. Every answer is computed from
// the request and from the records earlier requests left in the Store.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Dispatches the client's custom IQs and the stanzas sent to the components. Every helper it
 * builds shares the server's Store, so records one handler writes are read by the others.
 */
public class CustomIq {
    static final String GROUP = "jabber:iq:group";
    /**
     * Columns dropped from every table that operate sends back. Stored passwords, tokens and
     * verification codes never appear in an answer, even when the record holds them.
     */
    private static final Set<String> HIDDEN = new LinkedHashSet<String>(
            java.util.Arrays.asList("password", "token", "device-token", "vc", "image-code"));
    private final XmppServer server;
    private final Store store;
    private final Random random = new Random();
    private final Workline workline;
    private final Services services;
    private final Commerce commerce;
    final Ledger ledger;
    private final Tv tv;

    CustomIq(XmppServer server) {
        this.server = server;
        this.store = server.store;
        this.workline = new Workline(store);
        this.services = new Services(server);
        this.commerce = new Commerce(store);
        this.ledger = new Ledger(store);
        this.tv = new Tv(server);
    }

    /** The reply to a custom IQ, or null to let the server echo the request's payload. */
    Xml iq(XmppServer.Session session, Xml iq) {
        // Only the IQ's first child is read; an IQ with no child answers null, and the server
        // echoes it.
        Xml payload = iq.first();
        if (payload == null) {
            return null;
        }
        String ns = payload.ns;
        // The group operate IQ is served before the sign-in check because operate itself decides
        // which opers work without an account: verification codes, registration, and name and
        // mobile lookups.
        if (GROUP.equals(ns) && "operate".equals(payload.name)) {
            Xml operate = operate(session, payload);
            // ServerRequests.setVerificationCode takes every result as a confirmed code: a wrong one is an IQ error
            if ("confirm-vc".equals(operate.attr("oper")) && !"200".equals(operate.attr("status"))) {
                return XmppServer.error(iq, "not-authorized", "auth", operate.attr("code"), operate.attr("text"));
            }
            return XmppServer.result(iq, iq.attr("to")).add(operate);
        }
        // Every namespace below needs a signed-in session; one without a bare jid gets a
        // not-authorized error.
        if (session.bare == null) {
            return XmppServer.error(iq, "not-authorized", "auth");
        }
        if ("conference.star".equals(ns)) {
            return server.muc.conference(session, iq);
        }
        if ("scan.star".equals(ns)) {
            return tv.iq(session, iq, payload);
        }
        // Services sees each signed-in IQ before the commerce, workline and other handlers, so a
        // namespace it answers never reaches them.
        Xml service = services.handle(session, iq, payload);
        if (service != null) {
            return service;
        }
        // Commerce answers first, and the Ledger only when Commerce returns null. If both return
        // null, the IQ falls through to the checks below.
        if ("ecommerce".equals(payload.name) || "epay.star".equals(ns)) {
            Xml commerceReply = commerce.handle(session, iq, payload);
            if (commerceReply == null) {
                commerceReply = ledger.handle(session, iq, payload);
            }
            if (commerceReply != null) {
                return commerceReply;
            }
        }
        if ("workline.star".equals(ns)) {
            return workline.handle(session, iq, payload);
        }
        if ("relnotice.star".equals(ns)) {
            return relnoticeCounts(iq, payload);
        }
        if ("history.star".equals(ns)) {
            return history(session, iq, payload);
        }
        if ("session.star".equals(ns)) {
            return chatList(session, iq, payload);
        }
        // publish.star marks notices read and conversations on screen, then goes on. As a set IQ
        // it is also kept as a report, and the server echoes it.
        if ("publish.star".equals(ns)) {
            noticesRead(session, payload);
            chatsOnScreen(session, payload);
        }
        // Any set that gets this far is stored, systemConfig.star sets included, and those are
        // still answered below.
        if ("set".equals(iq.attr("type")) && (ns.endsWith(".star") || ns.startsWith("jabber:iq:"))) {
            // other reports and registrations (collection, publish, event...) are kept as sent
            store.insert("report", record("ns", ns, "from", session.bare, "time", now(), "xml", payload.toString()));
        }
        if ("systemConfig.star".equals(ns)) {
            Xml out = new Xml(payload.name, ns).attr("p", payload.attr("p"));
            // p is a comma-separated key list, and a missing p reads as one empty key. For
            // p="$time,order-timeout" the answer holds the clock and the configured timeout; a key
            // with no config value is left out.
            for (String key : (payload.attr("p") == null ? "" : payload.attr("p")).split(",")) {
                // the server's clock as the app reads it (AppUtil.parseCompactTimestamp)
                String value = "$time".equals(key) ? new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) : store.config(key);
                if (value != null) {
                    out.add(new Xml("item", null).attr("name", key).attr("value", value));
                }
            }
            return XmppServer.result(iq, iq.attr("to")).add(out);
        }
        return null;
    }

    // ---- jabber:iq:group <operate app oper><item etag><table><h>a,b</h><r>1,2</r></table></item></operate>

    private Xml operate(XmppServer.Session session, Xml operate) {
        String app = value(operate, "app");
        String oper = value(operate, "oper");
        // Rows come from every table under the operate element, depth first, and most opers read
        // only the first. An operate without a table gives an empty row, so every row.get below
        // returns null instead of failing.
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        collectRows(operate, rows);
        Xml out = new Xml("operate", GROUP).attr("app", app).attr("oper", oper);
        // me is the local part of the signed-in account and is used as its profile-id throughout;
        // it is null when no one has signed in.
        String me = session.bare == null ? null : XmppServer.local(session.bare);
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        String status = "200";
        String text = null;
        String code = null; // the app's own error code, where it looks for one
        Map<String, String> row = rows.isEmpty() ? new LinkedHashMap<String, String>() : rows.get(0);
        // Without an account, only the sys app and these four opers go on. All others answer 401
        // before anything is read or written.
        if (me == null && !"sys".equals(app) && !"add-profile".equals(oper) && !"get-user-name".equals(oper)
                && !"modify-profile".equals(oper) && !"get-member-mobile".equals(oper)) {
            return out.attr("status", "401").attr("text", "not signed in");
        }
        if ("sys".equals(app)) {
            String mobile = row.get("mobile");
            // A right code is not removed here. A following modify-profile without a password can
            // still use it through codeConfirmed, which does remove it. A mobile with no stored
            // code always answers 401.
            if ("confirm-vc".equals(oper)) {
                Map<String, String> vc = store.one("vc", "mobile", String.valueOf(mobile));
                boolean right = vc != null && vc.get("vc").equals(row.get("vc"));
                status = right ? "200" : "401";
                text = right ? null : "wrong code";
                found.add(record("mobile", mobile, "result", right ? "1" : "0"));
            } else {
                // get-vc / get-vc-info: a new code for the number; an SMS gateway would send it,
                // the stand-in prints it where the one who runs it can read it
                Map<String, String> vc = store.one("vc", "mobile", String.valueOf(mobile));
                // One vc record is kept per mobile. A new request overwrites its code, so only the
                // latest code is right.
                if (vc == null) {
                    vc = store.insert("vc", record("mobile", mobile));
                }
                // A uniform number from 0 to 9999, zero-padded to four digits: 7 becomes "0007".
                vc.put("vc", String.format("%04d", random.nextInt(10000)));
                System.out.println("stub server: code for " + mobile + " is " + vc.get("vc"));
                // registered tells the app whether the mobile already has an account.
                found.add(record("mobile", mobile, "registered", store.account(mobile) == null ? "0" : "1"));
            }
        } else if ("feedback".equals(app)) {
            // Feedback is stored as sent, plus its own id and creation time.
            Map<String, String> feedback = new LinkedHashMap<String, String>(row);
            feedback.put("feedback-id", store.newId());
            feedback.put("create-time", now());
            found.add(store.insert("feedback", feedback));
        } else if ("add-profile".equals(oper)) {
            // A mobile that already has an account is refused with 409.
            if (store.account(row.get("mobile")) != null) {
                status = "409";
                text = "mobile already registered";
            } else {
                Map<String, String> profile = new LinkedHashMap<String, String>(row);
                profile.put("profile-id", store.newId());
                // The new profile-id doubles as the user name. defaults fills only the fields the
                // row left null or empty, so a given name is kept and a missing one becomes the
                // mobile. improved is "1" only when sent as "1".
                profile.put("user-name", profile.get("profile-id"));
                defaults(profile, "name", row.get("mobile"), "sex", "0", "avatar", "", "type", "0", "actived", "1", "invalid", "0");
                profile.put("improved", "1".equals(row.get("improved")) ? "1" : "0");
                profile.put("modify-time", now());
                found.add(store.insert("profile", profile));
            }
        } else if ("modify-profile".equals(oper)) {
            // The account is found by profile-id when the row has one, otherwise by mobile.
            // Without a session, the change needs either old-password (checked next) or a waiting
            // verification code; codeConfirmed runs only in that case, and it uses the code up. A
            // signed-in caller may change only its own profile.
            Map<String, String> profile = store.account(row.get("profile-id") != null ? row.get("profile-id") : row.get("mobile"));
            if (profile == null || me == null && row.get("old-password") == null && !codeConfirmed(profile)
                    || me != null && !me.equals(profile.get("profile-id"))) {
                // 404 when there is no such account, and 401 for every other refusal here.
                status = profile == null ? "404" : "401";
            } else if (row.get("old-password") != null && !row.get("old-password").equals(profile.get("password"))) {
                status = "401";
                text = "wrong password";
            } else if (row.get("mobile") != null && row.get("profile-id") != null && store.account(row.get("mobile")) != null
                    && store.account(row.get("mobile")) != profile) {
                status = "409";
                text = "mobile already bound";
            } else {
                // Every other column sent overwrites the profile, password included; old-password
                // and profile-id are never stored.
                for (Map.Entry<String, String> entry : row.entrySet()) {
                    if (!entry.getKey().equals("old-password") && !entry.getKey().equals("profile-id")) {
                        profile.put(entry.getKey(), entry.getValue());
                    }
                }
                profile.put("modify-time", now());
                found.add(profile);
                // Only the account's other sessions are told; the session that made the change
                // gets just the result.
                if (row.containsKey("password")) {
                    // the account's other devices learn that the password changed
                    Xml changed = new Xml("query", "jabber:iq:register").add(new Xml("x", "jabber:x:data").attr("type", "submit")
                            .add(new Xml("field", null).attr("var", "FORM_TYPE").add("value", "jabber:iq:register:changepassword")));
                    for (XmppServer.Session other : server.sessionsOf(profile.get("profile-id") + "@" + XmppServer.DOMAIN)) {
                        if (other != session) {
                            other.send(XmppServer.iq("set", "push" + store.newId(), XmppServer.DOMAIN, other.full).add(changed.copy()));
                        }
                    }
                }
            }
        } else if (oper.startsWith("get-profile") || "get-member-profile".equals(oper) || "get-member-mobile".equals(oper)
                || "get-user-name".equals(oper) || "get-member-summary-jid".equals(oper)) {
            // Each asked row is looked up by the first non-empty value of profile-id, mobile and
            // user-name. A row that finds no account is dropped, except for get-member-mobile.
            for (Map<String, String> asked : rows) {
                Map<String, String> profile = store.account(first(asked, "profile-id", "mobile", "user-name"));
                if (profile != null) {
                    found.add(profile);
                } else if ("get-member-mobile".equals(oper)) {
                    // a number with no account: the app offers to register or invite it (invalid 1)
                    found.add(record("mobile", asked.get("mobile"), "invalid", "1"));
                }
            }
            // get-member-summary-jid answers memberships joined with their profiles rather than
            // the bare profiles.
            if ("get-member-summary-jid".equals(oper)) {
                found = membersOf(found);
            }
        } else if ("search-profile".equals(oper) || "search-org-summary".equals(oper)) {
            // '%' is stripped, and the rest is matched as a plain substring of name or mobile, so
            // an empty pattern matches every record. A field the record lacks is compared as the
            // text "null".
            String pattern = row.get("name") == null ? "" : row.get("name").replace("%", "");
            List<Map<String, String>> all = store.list("search-profile".equals(oper) ? "profile" : "org");
            List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
            for (Map<String, String> record : new ArrayList<Map<String, String>>(all)) {
                if (String.valueOf(record.get("name")).contains(pattern) || String.valueOf(record.get("mobile")).contains(pattern)) {
                    // Organisation hits carry their member count through org(); profile hits are
                    // the stored records themselves.
                    hits.add("org".equals(kindOf(record)) ? org(record) : record);
                }
            }
            // Paging works as in Commerce's product list. With 3 hits, start-index 2 and no
            // page-size give one hit, and a start past the end gives none.
            int start = parse(row.get("start-index"), 0);
            int size = parse(row.get("page-size"), hits.size());
            found = hits.subList(Math.min(start, hits.size()), Math.min(start + size, hits.size()));
        } else if ("get-org".equals(oper) || "get-org-detail".equals(oper)) {
            for (Map<String, String> asked : rows) {
                // Unknown org-ids are skipped, so the answer may hold fewer items than were asked.
                Map<String, String> org = store.one("org", "org-id", String.valueOf(asked.get("org-id")));
                if (org != null) {
                    found.add(org(org));
                }
            }
        } else if ("get-dept-root".equals(oper)) {
            // For each organisation the person belongs to, every one of its departments, not only
            // the root, is sent as a copy with its member count. A person in one organisation
            // twice gets its departments twice, and a missing profile-id is looked up as empty
            // text.
            for (Map<String, String> member : store.where("member", "profile-id", first(row, "profile-id"))) {
                for (Map<String, String> dept : store.where("dept", "org-id", member.get("org-id"))) {
                    Map<String, String> copy = new LinkedHashMap<String, String>(dept);
                    copy.put("count", String.valueOf(store.where("member", "dept-id", dept.get("dept-id")).size()));
                    found.add(copy);
                }
            }
        } else if ("get-all-member-summary-dept".equals(oper)) {
            found = membersOf(store.where("member", "dept-id", String.valueOf(row.get("dept-id"))));
        } else if ("get-all-member-summary-profile".equals(oper)) {
            // A set, so an organisation the person joined through two departments is listed once.
            Set<String> orgs = new LinkedHashSet<String>();
            for (Map<String, String> member : store.where("member", "profile-id", String.valueOf(row.get("profile-id")))) {
                orgs.add(member.get("org-id"));
            }
            for (String orgId : orgs) {
                found.addAll(membersOf(store.where("member", "org-id", orgId)));
            }
        } else if ("add-org-join".equals(oper)) {
            // Creating an organisation also creates its root department under the same name and
            // makes the creator an admin member of it. agree-type 1 and auth 0 override whatever
            // the row sent.
            Map<String, String> org = new LinkedHashMap<String, String>(row);
            org.put("org-id", store.newId());
            org.put("agree-type", "1");
            org.put("auth", "0");
            org.put("create-time", now());
            store.insert("org", org);
            Map<String, String> root = store.insert("dept", record("dept-id", store.newId(), "org-id", org.get("org-id"),
                    "parent-id", "0", "name", org.get("name"), "type", "0", "weight", "0", "root-type", "1", "modify-flag", "0",
                    "modify-time", now()));
            store.insert("member", record("member-id", store.newId(), "org-id", org.get("org-id"), "dept-id",
                    root.get("dept-id"), "profile-id", me, "user-name", me, "join-status", "1", "admin", "1"));
            found.add(org(org));
        } else if (oper.startsWith("add-member")) {
            // The checks run in this order: the organisation exists, the caller is not yet a
            // member, the key code is right (add-member-join only), and no request of the caller
            // is waiting. The first that fails sets the status.
            Map<String, String> org = store.one("org", "org-id", String.valueOf(row.get("org-id")));
            if (org == null) {
                status = "404";
            } else if (!store.where("member", "org-id", org.get("org-id"), "profile-id", me).isEmpty()) {
                status = "409";
                text = "already a member";
            } else if ("add-member-join".equals(oper) && !String.valueOf(org.get("key-code")).equals(row.get("key-code"))) {
                status = "401";
                code = "0070716"; // JoinOrgActivity tells a wrong key code by it
                text = "wrong key";
            } else if ("add-member-join".equals(oper)) {
                // join places the new member in the root department, without admin rights.
                Map<String, String> member = join(org, me, me, row.get("name"));
                found.add(member);
                // as for an approved request: the new member's app loads its memberships again (NoticeHandler)
                notifyOrg(me, "1000017", "join", member);
                for (Map<String, String> admin : store.where("member", "org-id", org.get("org-id"), "admin", "1")) {
                    systemMessage(admin.get("profile-id"), org.get("org-id"), session.bare,
                            store.account(me).get("name") + " joined " + org.get("name"));
                }
            } else if (!store.where("apply", "org-id", org.get("org-id"), "profile-id", me, "join-status", "0").isEmpty()) {
                status = "409";
                code = "0070709"; // the app tells a request that still waits by it (QrScanResultHandler)
                text = "request waiting";
            } else {
                // The request keeps every sent column. profile-id, user-name and name are then set
                // from the caller, and join-status to a waiting 0, so a row cannot ask on behalf
                // of another account.
                Map<String, String> apply = new LinkedHashMap<String, String>(row);
                apply.put("member-apply-id", store.newId());
                apply.put("profile-id", me);
                apply.put("user-name", me);
                apply.put("name", store.account(me).get("name"));
                apply.put("join-status", "0");
                apply.put("create-time", now());
                found.add(store.insert("apply", apply));
                // Each admin gets a group notify, a system message and a helper card for the same
                // request.
                for (Map<String, String> admin : store.where("member", "org-id", org.get("org-id"), "admin", "1")) {
                    notifyOrg(admin.get("profile-id"), "1000013", "member-apply", apply);
                    systemMessage(admin.get("profile-id"), org.get("org-id"), session.bare, apply.get("name") + " asks to join " + org.get("name"));
                    applyCard(admin.get("profile-id"), apply, org, "1000021");
                }
            }
        } else if ("get-member-apply-info".equals(oper)) {
            // join-status may list several values. "0;1" becomes ";0;1;", which matches requests
            // with status 0 or 1 but not 10, because of the separators on both sides.
            String statuses = ";" + String.valueOf(row.get("join-status")) + ";";
            for (Map<String, String> apply : store.list("apply")) {
                // A request is shown to the one who made it and to every admin of its
                // organisation.
                boolean mine = me.equals(apply.get("profile-id"));
                boolean admin = !store.where("member", "org-id", apply.get("org-id"), "profile-id", me, "admin", "1").isEmpty();
                if ((mine || admin) && statuses.contains(";" + apply.get("join-status") + ";")) {
                    found.add(apply);
                }
            }
        } else if ("modify-member-apply".equals(oper) || "modify-member-join".equals(oper)) {
            Map<String, String> apply = store.one("apply", "member-apply-id", String.valueOf(row.get("member-apply-id")));
            if (apply == null) {
                status = "404";
            } else {
                // the helper card's agree sends modify-member-join, its refuse modify-member-apply (GetApplyListPacket: -1 refused)
                apply.put("join-status", row.get("join-status") != null ? row.get("join-status")
                        : "modify-member-join".equals(oper) ? "1" : "-1");
                Map<String, String> org = store.one("org", "org-id", apply.get("org-id"));
                // Only status 1 creates a membership, in the organisation's root department, and
                // tells the joiner.
                if ("1".equals(apply.get("join-status"))) {
                    Map<String, String> member = join(org, apply.get("profile-id"), apply.get("user-name"), null);
                    notifyOrg(apply.get("profile-id"), "1000017", "join", member);
                }
                // Each admin's card is sent again with the outcome: 1001005 for status 1, and
                // 1001006 for any other status.
                for (Map<String, String> admin : store.where("member", "org-id", apply.get("org-id"), "admin", "1")) {
                    applyCard(admin.get("profile-id"), apply, org, "1".equals(apply.get("join-status")) ? "1001005" : "1001006");
                }
                found.add(apply);
            }
        } else if ("modify-member".equals(oper)) {
            // The member is found by member-id, or else by a membership of the given profile-id.
            Map<String, String> member = store.one("member", "member-id", String.valueOf(row.get("member-id")));
            if (member == null && row.get("profile-id") != null) {
                member = store.one("member", "profile-id", row.get("profile-id"));
            }
            if (member == null) {
                status = "404";
            } else {
                // putAll copies every sent column, so a row carrying org-id, dept-id or admin
                // changes those as well.
                member.putAll(row);
                found.add(member);
                // the organisation's admins and the member hear of the change as a system message
                Map<String, String> org = store.one("org", "org-id", member.get("org-id"));
                // The set tells an admin who is also the changed member only once. Removing me
                // keeps the one who made the change from being told.
                Set<String> told = new LinkedHashSet<String>();
                for (Map<String, String> admin : store.where("member", "org-id", member.get("org-id"), "admin", "1")) {
                    told.add(admin.get("profile-id"));
                }
                told.add(member.get("profile-id"));
                told.remove(me);
                for (String profileId : told) {
                    systemMessage(profileId, member.get("org-id"), session.bare, store.account(me).get("name")
                            + " changed the details of " + store.account(member.get("profile-id")).get("name")
                            + " in " + (org == null ? member.get("org-id") : org.get("name")));
                }
            }
        } else if (oper.startsWith("remove-member") || oper.startsWith("cancel-member")) {
            // An oper ending in -apply removes a join request, and any other removes a membership.
            // Only a removed membership sends the 1000014 notify. The answer carries just the key
            // that was removed.
            boolean apply = oper.endsWith("-apply");
            String key = apply ? "member-apply-id" : "member-id";
            Map<String, String> record = store.one(apply ? "apply" : "member", key, String.valueOf(row.get(key)));
            if (record == null) {
                status = "404";
            } else {
                store.remove(apply ? "apply" : "member", record);
                if (!apply) {
                    notifyOrg(record.get("profile-id"), "1000014", "leave", record);
                }
                found.add(record(key, row.get(key)));
            }
        } else if ("get-login-status".equals(oper)) {
            // Counts for one profile. For example, two memberships with admin rights in
            // organisation 5 give join-count 2, admin-count 1, admin-org "5" (several ids joined
            // by ';') and login-status 1. login-status is 0 only when there is no membership.
            String profileId = String.valueOf(row.get("profile-id"));
            List<Map<String, String>> joined = store.where("member", "profile-id", profileId);
            List<Map<String, String>> admin = store.where("member", "profile-id", profileId, "admin", "1");
            StringBuilder adminOrgs = new StringBuilder();
            for (Map<String, String> member : admin) {
                adminOrgs.append(adminOrgs.length() == 0 ? "" : ";").append(member.get("org-id"));
            }
            found.add(record("profile-id", profileId, "join-count", String.valueOf(joined.size()), "admin-count",
                    String.valueOf(admin.size()), "apply-count", String.valueOf(store.where("apply", "profile-id", profileId,
                            "join-status", "0").size()), "admin-org", adminOrgs.toString(),
                    "login-status", joined.isEmpty() ? "0" : "1"));
        } else if ("get-is-in-same-org".equals(oper)) {
            String one = XmppServer.local(row.get("profile-id-1") + "@") ;
            String two = XmppServer.local(row.get("profile-id-2") + "@");
            boolean same = false;
            // The two share an organisation when any organisation of the first also has the second
            // as a member.
            for (Map<String, String> member : store.where("member", "profile-id", one)) {
                same |= !store.where("member", "profile-id", two, "org-id", member.get("org-id")).isEmpty();
            }
            found.add(record("profile-id-1", row.get("profile-id-1"), "profile-id-2", row.get("profile-id-2"),
                    "is-same-org", same ? "1" : "0"));
        } else {
            // An unknown oper answers 501 and changes nothing.
            status = "501";
            text = "no such operation " + oper;
        }
        // A failure carries status, text and code on the operate element and again on a single
        // item. code falls back to the status when no app code was set.
        if (!"200".equals(status)) {
            return out.attr("status", status).attr("text", text).attr("code", code != null ? code : status)
                    .add(new Xml("item", null).attr("status", status).attr("text", text).attr("code", code != null ? code : status));
        }
        out.attr("status", "200");
        // The found rows go out as the first item: a table with status 200, or status 204 and no
        // table when nothing was found.
        out.add(item(found));
        // get-member-profile answers one item for each slot of the asked etag ("a,b,c"): the persons, then
        // their memberships, their member departments (one department a membership, with its path) and join requests
        String asked = operate.child("item") == null ? null : operate.child("item").attr("etag");
        // split with -1 keeps empty parts, so ",," counts three slots, as "a,b,c" does. "a,b,c,d"
        // adds the join requests as the fourth item, and each slot past the fourth repeats the
        // memberships. get-member-mobile always takes three slots: persons, memberships and
        // departments.
        int slots = "get-member-profile".equals(oper) && asked != null ? asked.split(",", -1).length
                : "get-member-mobile".equals(oper) ? 3 : 1;
        List<Map<String, String>> members = new ArrayList<Map<String, String>>();
        List<Map<String, String>> applies = new ArrayList<Map<String, String>>();
        // Memberships and requests are gathered only when more than one slot is asked. A
        // placeholder row without profile-id is looked up as "null".
        for (Map<String, String> person : slots > 1 ? found : new ArrayList<Map<String, String>>()) {
            members.addAll(store.where("member", "profile-id", String.valueOf(person.get("profile-id"))));
            applies.addAll(store.where("apply", "profile-id", String.valueOf(person.get("profile-id"))));
        }
        for (int slot = 1; slot < slots; slot++) {
            out.add(item(slot == 3 ? applies : slot == 2 ? departments(members) : members));
        }
        return out;
    }

    /** The member departments: each membership with its department's path (path-name). */
    private List<Map<String, String>> departments(List<Map<String, String>> members) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> member : members) {
            Map<String, String> row = new LinkedHashMap<String, String>(member);
            row.put("path-name", path(member.get("dept-id")));
            // a membership has one department here: its member-id names that row (the app keeps one row an id and person)
            row.put("member-dept-id", member.get("member-id"));
            rows.add(row);
        }
        return rows;
    }

    /** A department's path from the organisation's root, "a/b" (the member departments' path-name). */
    private String path(String deptId) {
        // Walks up from the department through parent-id until no department is found, putting
        // each name in front. "Class 2" under "Grade 1" under root "School" gives "School/Grade
        // 1/Class 2", and an unknown dept-id gives "".
        String path = "";
        for (Map<String, String> dept = store.one("dept", "dept-id", String.valueOf(deptId)); dept != null;
                dept = store.one("dept", "dept-id", String.valueOf(dept.get("parent-id")))) {
            path = dept.get("name") + (path.isEmpty() ? "" : "/" + path);
        }
        return path;
    }

    private Xml item(List<Map<String, String>> rows) {
        // Status 204 marks an empty result, and then no table is added.
        Xml item = new Xml("item", null).attr("status", rows.isEmpty() ? "204" : "200");
        if (!rows.isEmpty()) {
            item.add(table(rows));
        }
        // The etag is the MD5 of the item as built so far, before the etag itself, so identical
        // rows give an identical etag.
        return item.attr("etag", XmppServer.md5(item.toString()));
    }

    /**
     * An attribute wins over a child element of the same name.
     */
    private static String value(Xml element, String key) {
        return element.attr(key) != null ? element.attr(key) : element.childText(key);
    }

    private static void collectRows(Xml element, List<Map<String, String>> rows) {
        // A table counts only with an h header; its rows are read and its children are not
        // searched further. Any other element is searched child by child, depth first, so the rows
        // of several tables append in document order.
        if ("table".equals(element.name) && element.child("h") != null) {
            String[] keys = element.childText("h").split(",", -1);
            for (Xml r : element.all("r")) {
                // split with -1 keeps trailing empty fields. With header "a,b,c", the row "1,,"
                // gives a=1, b="" and c="", and the short row "1" gives the same. Values past the
                // header's width are dropped; keys are trimmed, values are not.
                String[] values = r.text().split(",", -1);
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (int i = 0; i < keys.length; i++) {
                    row.put(keys[i].trim(), i < values.length ? values[i] : "");
                }
                rows.add(row);
            }
            return;
        }
        for (Xml child : element.elements()) {
            collectRows(child, rows);
        }
    }

    private static Xml table(List<Map<String, String>> records) {
        // The columns are the union of every record's keys in first-seen order, less HIDDEN.
        // Records of different shapes share one header, and a key a record lacks is sent empty.
        Set<String> columns = new LinkedHashSet<String>();
        for (Map<String, String> record : records) {
            columns.addAll(record.keySet());
        }
        columns.removeAll(HIDDEN);
        StringBuilder header = new StringBuilder();
        for (String column : columns) {
            header.append(header.length() == 0 ? "" : ",").append(column);
        }
        Xml table = new Xml("table", null).add("h", header.toString());
        for (Map<String, String> record : records) {
            StringBuilder row = new StringBuilder();
            boolean firstColumn = true;
            for (String column : columns) {
                String value = record.get(column);
                // Commas in values become full-width commas, so they cannot split the row.
                row.append(firstColumn ? "" : ",").append(value == null ? "" : value.replace(",", "，"));
                firstColumn = false;
            }
            table.add("r", row.toString());
        }
        return table;
    }

    private boolean codeConfirmed(Map<String, String> profile) {
        // No code value is given, so any code waiting for the profile's mobile counts, and it is
        // used up.
        return takeCode(profile.get("mobile"), null);
    }

    /** True when a code was handed out for the number (and, if given, it is that code); it is used up. */
    boolean takeCode(String mobile, String code) {
        // A matching code is removed, so each code passes takeCode only once. A wrong code leaves
        // it in place.
        Map<String, String> vc = store.one("vc", "mobile", String.valueOf(mobile));
        if (vc == null || code != null && !code.equals(vc.get("vc"))) {
            return false;
        }
        store.remove("vc", vc);
        return true;
    }

    private String kindOf(Map<String, String> record) {
        // A record counts as an organisation when it has org-id but no profile-id; memberships
        // carry both and count as profiles.
        return record.containsKey("org-id") && !record.containsKey("profile-id") ? "org" : "profile";
    }

    private Map<String, String> org(Map<String, String> org) {
        // The stored organisation is copied, so mbr-count, counted on each call, is never written
        // back.
        Map<String, String> copy = new LinkedHashMap<String, String>(org);
        copy.put("mbr-count", String.valueOf(store.where("member", "org-id", org.get("org-id")).size()));
        return copy;
    }

    /** Member records joined with their profiles (profiles given alone become their memberships). */
    private List<Map<String, String>> membersOf(List<Map<String, String>> records) {
        List<Map<String, String>> joined = new ArrayList<Map<String, String>>();
        for (Map<String, String> record : records) {
            // A record with member-id is already a membership. Any other record is taken as a
            // profile and expanded into all its memberships.
            List<Map<String, String>> members = record.containsKey("member-id")
                    ? java.util.Collections.singletonList(record) : store.where("member", "profile-id", record.get("profile-id"));
            for (Map<String, String> member : members) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                Map<String, String> profile = store.account(member.get("profile-id"));
                if (profile != null) {
                    row.putAll(profile);
                }
                // Member fields are put after the profile's, so where both have a field of one
                // name, such as name or user-name, the membership's value is sent.
                row.putAll(member);
                row.put("path-name", path(member.get("dept-id")));
                row.put("member-dept-id", member.get("member-id"));
                joined.add(row);
            }
            // A profile with no membership is sent as it is, so it still appears in the answer.
            if (members.isEmpty()) {
                joined.add(record);
            }
        }
        return joined;
    }

    private Map<String, String> join(Map<String, String> org, String profileId, String userName, String name) {
        // The first department with parent-id 0 is taken as the root; an organisation without one
        // puts the member in dept-id "0".
        List<Map<String, String>> roots = store.where("dept", "org-id", org.get("org-id"), "parent-id", "0");
        Map<String, String> member = record("member-id", store.newId(), "org-id", org.get("org-id"),
                "dept-id", roots.isEmpty() ? "0" : roots.get(0).get("dept-id"), "profile-id", profileId,
                "user-name", userName, "join-status", "1", "admin", "0");
        // name is stored only when given and non-empty. In membersOf it then overrides the
        // profile's name.
        if (name != null && !name.isEmpty()) {
            member.put("name", name);
        }
        return store.insert("member", member);
    }

    /**
     * Pushes a jabber:iq:group notify to an account: action-code 1000017 joined an organisation,
     * 1000014 left it, 1000013 its organisation changed (a join request waits).
     */
    private void notifyOrg(String profileId, String code, String text, Map<String, String> member) {
        Xml notify = new Xml("notify", GROUP).add(new Xml("item", null).attr("action-code", code).attr("action-text", text)
                .attr("org-id", member.get("org-id")).attr("dept-id", member.get("dept-id")));
        // Each push gets a fresh push id from the store and comes from group.<domain>, with no to
        // attribute.
        server.deliver(profileId + "@" + XmppServer.DOMAIN,
                XmppServer.iq("set", "push" + store.newId(), "group." + XmppServer.DOMAIN, null).add(notify));
    }

    /**
     * A join request as the helper (sec.y) tells it to an organisation's admin: a headline message of type 15 whose
     * body is the InteractMsg package the app reads (an iq from group.y with a notify item: action-code 1000021
     * waiting, 1001005 let in, 1001006 refused; the joiner's profile; thread the member-apply-id that
     * ChatHelperMsgGroupPacket answers). The answer keeps the message id, so it replaces the card.
     */
    private void applyCard(String admin, Map<String, String> apply, Map<String, String> org, String code) {
        String to = admin + "@" + XmppServer.DOMAIN;
        Map<String, String> person = store.account(apply.get("profile-id"));
        // The info line follows the code: 1000021 asks to join, 1001005 has joined, and any other
        // code was not let in.
        String info = person.get("name") + ("1000021".equals(code) ? " asks to join " : "1001005".equals(code) ? " has joined "
                : " was not let into ") + org.get("name");
        Xml notify = new Xml("notify", GROUP).add(new Xml("item", null).attr("to", to).attr("action-code", code).attr("info", info)
                .attr("profile-id", person.get("profile-id")).attr("profile-name", person.get("name"))
                .attr("profile-sex", parse(person.get("sex"), 0)).attr("profile-avatar", person.get("avatar"))
                .attr("profile-mobile", person.get("mobile")).attr("thread", apply.get("member-apply-id")));
        // The message id depends only on the request and the admin, so request 17 shown to admin
        // 42 is always apply17-42.
        helperCard(to, "apply" + apply.get("member-apply-id") + "-" + admin, apply.get("member-apply-id"), "group", notify);
    }

    /**
     * A card of the helper (sec.y) to an account: a headline message of type 15 with the given id, whose body is the
     * InteractMsg package the app reads, an iq from the service (group, conference, contact) with its id and payload.
     * The message is kept for the account and delivered.
     */
    void helperCard(String to, String messageId, String iqId, String service, Xml payload) {
        // The service name comes from a stored helper record for sec.<domain>, or is that jid when
        // none is stored.
        Map<String, String> helper = store.one("helper", "jid", "sec." + XmppServer.DOMAIN);
        Xml body = new Xml("package", null).add("serviceName", helper == null ? "sec." + XmppServer.DOMAIN : helper.get("name"))
                .add(new Xml("iq", null).attr("type", "set").attr("id", iqId).attr("to", to)
                        .attr("from", service + "." + XmppServer.DOMAIN).add(payload));
        Xml message = new Xml("message", XmppServer.CLIENT).attr("type", "headline")
                .attr("id", messageId).attr("from", "sec." + XmppServer.DOMAIN)
                .attr("to", to).add("body", body.toString())
                .add(new Xml("attributes", "message.star").add("type", "15"));
        // The card is stored in the conversation of the account with sec.<domain> before delivery,
        // so the delivered message already carries its sequence and date and can be read back
        // through history.star.
        storeMessage(message, to, "sec." + XmppServer.DOMAIN);
        server.deliver(to, message);
    }

    /**
     * A system message (sys.star, from sys.y, as MessageFactory.assembleSystemMsg reads it) to an account,
     * numbered per account and organisation; operator is who made the change.
     */
    private void systemMessage(String profileId, String orgId, String operator, String content) {
        String to = profileId + "@" + XmppServer.DOMAIN;
        // The sequence counts that account's messages for that organisation, including the one
        // just inserted, so the first is 1 and the next is 2.
        Map<String, String> record = store.insert("sysmsg", record("id", store.newId(), "to", to, "orgid", orgId));
        record.put("sequence", String.valueOf(store.where("sysmsg", "to", to, "orgid", orgId).size()));
        Xml sys = new Xml("sys", "sys.star").attr("orgid", orgId).add("operator", operator).add("date", now())
                .add("id", record.get("id")).add("sequence", record.get("sequence"))
                .add("status", 1).add(new Xml("body", null).add("content", content).add("contentType", 0));
        record.put("xml", sys.toString()); // history.star hands it back under the jid sys.y
        Xml message = new Xml("message", XmppServer.CLIENT).attr("type", "headline").attr("id", store.newId())
                .attr("from", "sys." + XmppServer.DOMAIN).attr("to", to).add(sys);
        if (!server.deliver(to, message)) {
            record.put("pending", message.toString()); // kept until the account signs in, as offline messages are
        }
    }

    /** Sends an account that signs in (its first presence) the system messages kept for it, once. */
    void pendingSystemMessages(XmppServer.Session session) {
        for (Map<String, String> sys : store.where("sysmsg", "to", session.bare)) {
            // remove takes the pending copy off the record, so each kept message is sent at most
            // once; the record itself stays for history.star.
            String pending = sys.remove("pending");
            if (pending != null) {
                session.send(pending);
            }
        }
    }

    // ---- chat messages: each conversation numbers its messages; history.star reads them back

    static String now() {
        // Local time to the millisecond, in a readable form with separators; used for every stored
        // time here.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    /** Stamps a chat or group message with its conversation's next sequence and stores it. */
    void storeMessage(Xml message) {
        // The conversation is that of the bare sender and the bare receiver.
        storeMessage(message, XmppServer.bare(message.attr("from")), XmppServer.bare(message.attr("to")));
    }

    /** The same, in the conversation of user and peer (a notice's is the user's with relnotice.y). */
    void storeMessage(Xml message, String user, String peer) {
        // A message with neither a body nor a relnotice is not stored or numbered, and no chat
        // record is touched.
        if (message.child("body") == null && message.find("relnotice") == null) {
            return;
        }
        String from = XmppServer.bare(message.attr("from"));
        String to = XmppServer.bare(message.attr("to"));
        boolean group = "groupchat".equals(message.attr("type"));
        // A group's messages share one conversation, the room's jid. A two-person conversation is
        // keyed by both bare jids in string order, so a@y writing to b@y and back both land in
        // "a@y|b@y" and share one sequence.
        String conversation = group ? from : (user.compareTo(peer) < 0 ? user + "|" + peer : peer + "|" + user);
        long sequence;
        // Counting and inserting under one lock on the store keeps two messages from drawing the
        // same sequence.
        synchronized (store) {
            // The next sequence is the number of stored messages in the conversation plus one, so
            // the first is 1.
            sequence = store.where("message", "conversation", conversation).size() + 1;
            String date = now();
            // The form is added to the caller's message itself, so whatever is sent after this
            // call carries the sequence and date too.
            message.children.add(new Xml("x", "jabber:x:data").attr("type", "result")
                    .add(new Xml("field", null).attr("var", "sequence").add("value", sequence))
                    .add(new Xml("field", null).attr("var", "date").add("value", date)));
            // a notice counts as sent by its author, also in the copy that answers the author
            Xml notice = message.find("notice");
            store.insert("message", record("conversation", conversation, "sequence", String.valueOf(sequence), "id", message.attr("id"),
                    "from", notice != null && notice.attr("from") != null ? notice.attr("from") + "@" + XmppServer.DOMAIN : from,
                    "to", to, "xml", message.toString()));
        }
        List<String[]> owners = new ArrayList<String[]>();
        if (group) {
            // In a group, every member of the room gets a chat record for the room; otherwise each
            // side gets one for the other.
            for (Map<String, String> member : server.muc.members(from)) {
                owners.add(new String[]{member.get("jid"), from});
            }
        } else {
            owners.add(new String[]{user, peer});
            owners.add(new String[]{peer, user});
        }
        for (String[] owner : owners) {
            Map<String, String> chat = store.one("chat", "owner", owner[0], "jid", owner[1]);
            if (chat == null) {
                // A chat record is created on the first message, with unread count 0.
                chat = store.insert("chat", record("owner", owner[0], "jid", owner[1], "sid", store.newId(), "status", "0"));
            }
            // its owner's unread count (the chat list's status): one more for a chat message, none left for its sender
            // (whose app takes its copy as read) or while the owner has the conversation on screen
            if (message.child("body") != null && ("chat".equals(message.attr("type")) || group)) {
                chat.put("status", owner[0].equals(group ? message.find("operator").text() : from) || server.onScreen(owner[0], owner[1])
                        ? "0" : String.valueOf(Integer.parseInt(chat.get("status")) + 1));
            }
            // maxsequence, flag and anchor are set for every stored message, headlines and notices
            // included. flag 1 puts back a conversation taken off the list (flag 2), and the new
            // anchor makes the next incremental chat list send the row.
            chat.put("maxsequence", String.valueOf(sequence));
            chat.put("flag", "1");
            chat.put("anchor", store.newId());
        }
    }

    /**
     * Answers each asked jid with the stored messages of the session's conversation with it, as
     * item elements whose text is the stored stanza. Items without a jid are skipped.
     */
    private Xml history(XmppServer.Session session, Xml iq, Xml query) {
        Xml out = new Xml("query", query.ns);
        for (Xml item : query.all("item")) {
            String jid = XmppServer.bare(item.childText("jid"));
            if (jid == null) {
                continue;
            }
            // The system messages asked for under sys.<domain> are the session's own, filtered by
            // sequence when sequences is given.
            if (jid.equals("sys." + XmppServer.DOMAIN)) {
                for (Map<String, String> sys : store.where("sysmsg", "to", session.bare)) {
                    String sequences = item.childText("sequences");
                    if (sequences == null || inSequences(sequences, Long.parseLong(sys.get("sequence")))) {
                        out.add(new Xml("item", null).attr("jid", jid).text(sys.get("xml")));
                    }
                }
                continue;
            }
            boolean group = jid.contains("@conference.");
            // A room's history is given only to its members; anyone else gets nothing for that
            // jid.
            if (group && server.muc.member(jid, session.bare) == null) {
                continue;
            }
            // The key is built as in storeMessage, so both sides of a chat read the same
            // conversation.
            String conversation = group ? jid : (jid.compareTo(session.bare) < 0 ? jid + "|" + session.bare : session.bare + "|" + jid);
            String sequences = item.childText("sequences");
            String role = item.childText("role");
            for (Map<String, String> message : store.where("message", "conversation", conversation)) {
                long sequence = Long.parseLong(message.get("sequence"));
                if (sequences != null && !inSequences(sequences, sequence)) {
                    continue;
                }
                // role sender keeps only the messages this account sent, and receiver only those
                // sent to it; any other role, or none, keeps both.
                if ("sender".equals(role) && !session.bare.equals(message.get("from"))
                        || "receiver".equals(role) && !session.bare.equals(message.get("to"))) {
                    continue;
                }
                String xml = message.get("xml");
                if (group && "0".equals(server.muc.member(jid, session.bare).get("notice"))) {
                    // the room keeps one copy, with notify 1; a member who turned the notice off reads it back as delivered (Muc.message)
                    xml = xml.replace("<notify>1</notify>", "<notify>0</notify>");
                }
                out.add(new Xml("item", null).attr("jid", jid).text(xml));
            }
        }
        return XmppServer.result(iq, iq.attr("to")).add(out);
    }

    static boolean inSequences(String sequences, long sequence) {
        // "[3,7]" means 3 to 7 inclusive. Any other text is a comma list of single numbers, so "2,
        // 5,9" matches 2, 5 and 9 and nothing else.
        String list = sequences.trim();
        if (list.startsWith("[")) {
            String[] range = list.substring(1, list.length() - 1).split(",");
            return sequence >= Long.parseLong(range[0].trim()) && sequence <= Long.parseLong(range[1].trim());
        }
        for (String one : list.split(",")) {
            if (one.trim().equals(String.valueOf(sequence))) {
                return true;
            }
        }
        return false;
    }

    private Xml chatList(XmppServer.Session session, Xml iq, Xml x) {
        String lastAnchor = x.childText("lastAnchor");
        // A missing, "null" or non-numeric lastAnchor counts as 0 and asks for the full list;
        // anything else asks only for rows changed since.
        long since = parse(lastAnchor, 0);
        Xml out = new Xml("x", x.ns).attr("action", x.attr("action")).attr("dataid", x.attr("dataid"))
                .attr("synType", since == 0 ? "fullScale" : "increment");
        // The anchor answered is the largest among the rows sent, or the client's own when no row
        // is sent.
        String anchor = lastAnchor == null || "null".equals(lastAnchor) ? "0" : lastAnchor;
        Xml item = new Xml("item", null).add("h", "sid,jid,maxsequence,status,flag");
        for (Map<String, String> chat : store.where("chat", "owner", session.bare)) {
            // a full list leaves out the conversations taken off it (flag 2): the app adds every full row
            if (Long.parseLong(chat.get("anchor")) > since && !(since == 0 && "2".equals(chat.get("flag")))) {
                item.add("r", chat.get("sid") + "," + chat.get("jid") + "," + chat.get("maxsequence") + ","
                        + chat.get("status") + "," + chat.get("flag"));
                anchor = String.valueOf(Math.max(parse(anchor, 0), Long.parseLong(chat.get("anchor"))));
            }
        }
        // rows the client sends with flag 2 take that conversation off its list
        for (Xml sent : x.all("item")) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            Xml table = new Xml("table", null);
            // The item's children are wrapped in a table so that collectRows reads the item's h
            // and r rows directly.
            table.children.addAll(sent.copy().children);
            collectRows(table, rows);
            // Removals are applied after the rows were collected, so a conversation taken off now
            // shows with flag 2 only in the next incremental list, under its new anchor.
            for (Map<String, String> row : rows) {
                Map<String, String> chat = store.one("chat", "owner", session.bare, "jid", String.valueOf(row.get("jid")));
                if (chat != null && "2".equals(row.get("flag"))) {
                    chat.put("flag", "2");
                    chat.put("status", "0");
                    chat.put("anchor", store.newId());
                }
            }
        }
        // The item goes out only when it holds at least one row.
        if (item.all("r").size() > 0) {
            out.add(item);
        }
        return XmppServer.result(iq, iq.attr("to")).add(out.add("lastAnchor", anchor));
    }

    // ---- stanzas to the components themselves

    /**
     * Messages to <name>.y: a reliable notice (relnotice.star, type notice) is numbered, stored and
     * sent on to the accounts, members and departments it names; the sender gets it back as type
     * result under the id of its own message.
     */
    void message(XmppServer.Session session, Xml message) {
        Xml relnotice = message.find("relnotice");
        if (relnotice == null) {
            // a chat with a service account (the helper at sec.y, a school service) is kept in
            // its history; no one answers it
            storeMessage(message);
            return;
        }
        // Each notice is handled on its own: its own targets, record and sequence, and its own
        // result to the sender.
        for (Xml notice : relnotice.all("notice")) {
            Set<String> targets = new LinkedHashSet<String>();
            // Targets are gathered from user elements (any account key), department ids and member
            // ids, at any depth. A set keeps an account named twice from getting two copies, and
            // the sender never gets one.
            for (Xml user : allNamed(notice, "user")) {
                Map<String, String> account = store.account(user.text());
                if (account != null) {
                    targets.add(account.get("profile-id") + "@" + XmppServer.DOMAIN);
                }
            }
            for (Xml dept : allNamed(notice, "did")) {
                for (Map<String, String> member : store.where("member", "dept-id", dept.text())) {
                    targets.add(member.get("profile-id") + "@" + XmppServer.DOMAIN);
                }
            }
            for (Xml mid : allNamed(notice, "mid")) {
                for (Map<String, String> member : store.where("member", "member-id", mid.text())) {
                    targets.add(member.get("profile-id") + "@" + XmppServer.DOMAIN);
                }
            }
            targets.remove(session.bare);
            // The notice's own orgid wins over the relnotice's.
            String orgId = notice.attr("orgid") != null ? notice.attr("orgid") : relnotice.attr("orgid");
            // sequence numbers the notices of one organisation from 1. etag is the current time in
            // milliseconds. read starts empty and gains receivers in noticesRead.
            Map<String, String> record = store.insert("relnotice", record("id", store.newId(), "from", session.bare,
                    "orgid", orgId, "subject", notice.childText("subject"), "details", notice.childText("details"),
                    "date", now(), "etag", String.valueOf(System.currentTimeMillis()), "sequence", String.valueOf(store.where("relnotice", "orgid", String.valueOf(orgId)).size() + 1),
                    "targets", join(targets), "read", ""));
            for (String target : targets) {
                Xml copy = new Xml("message", XmppServer.CLIENT).attr("type", "headline").attr("id", store.newId())
                        .attr("from", session.full).attr("to", target)
                        .add(new Xml("relnotice", relnotice.ns).attr("type", "notice").attr("orgid", orgId).add(notice(record)));
                // Each copy is stored in the conversation of its receiver with the component it
                // was sent to, so it gets that conversation's next sequence.
                storeMessage(copy, target, XmppServer.bare(message.attr("to")));
                server.deliver(target, copy); // read once the receiver's app opens its notice centre (noticesRead)
            }
            // The sender's result keeps the id of the message it sent and is marked status 1. It
            // is stored in the sender's own conversation with the component.
            Xml result = new Xml("message", XmppServer.CLIENT).attr("type", "headline").attr("id", message.attr("id"))
                    .attr("from", message.attr("to")).attr("to", session.full)
                    .add(new Xml("relnotice", relnotice.ns).attr("type", "result").attr("orgid", orgId)
                            .add(notice(record).attr("status", "1")));
            storeMessage(result, session.bare, XmppServer.bare(message.attr("to")));
            session.send(result);
        }
    }

    /** The etag is the notice's time in milliseconds, as NoticePersonReadActivity reads it; the sender a bare user name (MessageFactory adds the domain). */
    private static Xml notice(Map<String, String> record) {
        return new Xml("notice", null).attr("id", record.get("id")).attr("sequence", record.get("sequence"))
                .attr("date", record.get("date")).attr("etag", record.get("etag")).attr("from", XmppServer.local(record.get("from")))
                .attr("orgid", record.get("orgid")).add("subject", record.get("subject")).add("details", record.get("details"));
    }

    /**
     * The receiver's app opens an organisation's notice centre (ReliableNoticeActivity registers relnotice.y with
     * publish.star, action 1), which shows its notices: each notice of that organisation to the receiver counts as read.
     */
    private void noticesRead(XmppServer.Session session, Xml publish) {
        for (Xml item : publish.all("item")) {
            // Only items with action 1 whose jid starts with relnotice. count. Every notice of the
            // publish's organisation that names the session as a target, and not yet as a reader,
            // gains it.
            if ("1".equals(item.childText("action")) && String.valueOf(item.childText("jid")).startsWith("relnotice.")) {
                for (Map<String, String> record : store.where("relnotice", "orgid", String.valueOf(publish.attr("orgid")))) {
                    if (split(record.get("targets")).contains(session.bare) && !split(record.get("read")).contains(session.bare)) {
                        // read is a comma list: the first reader is stored alone, and later ones
                        // are appended after a comma.
                        record.put("read", record.get("read").isEmpty() ? session.bare : record.get("read") + "," + session.bare);
                    }
                }
            }
        }
    }

    /**
     * ChatActivity registers its conversation on screen (publish.star, action 1), which reads it: its unread count goes
     * to 0 and stays there while on screen; action 0 takes it off the screen.
     */
    private void chatsOnScreen(XmppServer.Session session, Xml publish) {
        for (Xml item : publish.all("item")) {
            // The jid is made bare; a missing one becomes the text "null".
            String jid = String.valueOf(XmppServer.bare(item.childText("jid")));
            Map<String, String> chat = store.one("chat", "owner", session.bare, "jid", jid);
            // Any action other than "1", a missing one included, takes the conversation off the
            // screen.
            if (!"1".equals(item.childText("action"))) {
                session.onScreen.remove(jid);
            } else {
                session.onScreen.add(jid);
                if (chat != null) {
                    chat.put("status", "0");
                }
            }
        }
    }

    /** The message with its owner's unread count of the conversation with jid in its form's status, as MessageFactory reads it. */
    Xml unread(Xml message, String owner, String jid) {
        Map<String, String> chat = store.one("chat", "owner", owner, "jid", jid);
        for (Xml form : message.all("x")) {
            // Only jabber:x:data forms are changed, and only when the owner has a chat record with
            // jid. Any status field already there is replaced by one with the stored count.
            if ("jabber:x:data".equals(form.ns) && chat != null) {
                for (Xml field : form.all("field")) {
                    if ("status".equals(field.attr("var"))) {
                        form.children.remove(field);
                    }
                }
                form.add(new Xml("field", null).attr("var", "status").add("value", chat.get("status")));
            }
        }
        return message;
    }

    /** relnotice.star IQs: who has (query) or how many have (relcount) received a notice. */
    private Xml relnoticeCounts(Xml iq, Xml relnotice) {
        String type = relnotice.attr("type");
        Xml out = new Xml("relnotice", relnotice.ns).attr("type", type).attr("orgid", relnotice.attr("orgid"));
        for (Xml asked : relnotice.all("notice")) {
            Map<String, String> record = store.one("relnotice", "id", String.valueOf(asked.attr("id")));
            // An unknown notice id is left out of the answer.
            if (record == null) {
                continue;
            }
            List<String> read = split(record.get("read"));
            List<String> unread = split(record.get("targets"));
            // Unread is the targets less the readers.
            unread.removeAll(read);
            Xml notice = notice(record);
            // relcount sends the two counts. Any other type lists the readers under rnum and the
            // rest under urnum.
            if ("relcount".equals(type)) {
                notice.add("rnum", read.size()).add("urnum", unread.size());
            } else {
                Xml readUsers = new Xml("rnum", null);
                for (String user : read) {
                    readUsers.add("user", user);
                }
                Xml unreadUsers = new Xml("urnum", null);
                for (String user : unread) {
                    unreadUsers.add("user", user);
                }
                notice.add(readUsers).add(unreadUsers);
            }
            out.add(notice);
        }
        return XmppServer.result(iq, iq.attr("to")).add(out);
    }

    private static List<String> split(String csv) {
        List<String> list = new ArrayList<String>();
        // A null value reads as "null" and yields an empty list, since empty parts and "null" are
        // dropped.
        for (String one : String.valueOf(csv).split(",")) {
            if (!one.isEmpty() && !"null".equals(one)) {
                list.add(one);
            }
        }
        return list;
    }

    private static String join(Set<String> values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            builder.append(builder.length() == 0 ? "" : ",").append(value);
        }
        return builder.toString();
    }

    private static List<Xml> allNamed(Xml element, String name) {
        List<Xml> found = new ArrayList<Xml>();
        // Searches the whole subtree depth first and keeps going below a match, so nested elements
        // of that name are found too.
        for (Xml child : element.elements()) {
            if (child.name.equals(name)) {
                found.add(child);
            }
            found.addAll(allNamed(child, name));
        }
        return found;
    }

    /** Presences to presence.y: a probe answers with the presence each named account last sent. */
    void presence(XmppServer.Session session, Xml presence) {
        List<String> jids = new ArrayList<String>();
        // Every item at any depth names a jid, by its jid attribute or else by its text; empty
        // ones are skipped.
        for (Xml item : allItems(presence)) {
            String jid = item.attr("jid") != null ? item.attr("jid") : item.text();
            if (!jid.isEmpty()) {
                jids.add(jid);
            }
        }
        // the probe IQ (PresencePacket) names them in <table><h>userJid</h><r>…</r></table>
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        collectRows(presence, rows);
        for (Map<String, String> row : rows) {
            if (row.get("userJid") != null && !row.get("userJid").isEmpty()) {
                jids.add(row.get("userJid"));
            }
        }
        for (String jid : jids) {
            boolean online = false;
            // Each available session of the account that has sent a presence answers with a copy
            // of it, from that session's full jid to the asker's.
            for (XmppServer.Session other : server.sessionsOf(XmppServer.bare(jid))) {
                if (other.available && other.lastPresence != null) {
                    Xml copy = other.lastPresence.copy();
                    copy.attrs.put("from", other.full);
                    session.send(copy.attr("to", session.full));
                    online = true;
                }
            }
            // A jid with no such session gets an unavailable presence from its bare jid, but only
            // when it contains '@'.
            if (!online && jid.contains("@")) {
                session.send(new Xml("presence", XmppServer.CLIENT).attr("type", "unavailable")
                        .attr("from", XmppServer.bare(jid)).attr("to", session.full));
            }
        }
    }

    private static List<Xml> allItems(Xml element) {
        List<Xml> items = new ArrayList<Xml>();
        // Like allNamed, but for item elements.
        for (Xml child : element.elements()) {
            if ("item".equals(child.name)) {
                items.add(child);
            }
            items.addAll(allItems(child));
        }
        return items;
    }

    // ---- small helpers

    static Map<String, String> record(String... pairs) {
        Map<String, String> record = new LinkedHashMap<String, String>();
        // Keys and values alternate; an odd last argument is ignored.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            record.put(pairs[i], pairs[i + 1]);
        }
        return record;
    }

    private static void defaults(Map<String, String> record, String... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // Only null or empty fields take the default; a value already set stays.
            if (record.get(pairs[i]) == null || record.get(pairs[i]).isEmpty()) {
                record.put(pairs[i], pairs[i + 1]);
            }
        }
    }

    private static String first(Map<String, String> row, String... keys) {
        for (String key : keys) {
            if (row.get(key) != null && !row.get(key).isEmpty()) {
                return row.get(key);
            }
        }
        // Returns "" when every key is missing or empty.
        return "";
    }

    static long parse(String value, long fallback) {
        try {
            // Surrounding space is trimmed. Null, empty or non-numeric text gives the fallback,
            // since any exception is caught.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static int parse(String value, int fallback) {
        // A value outside int range keeps only its low 32 bits after the cast.
        return (int) parse(value, (long) fallback);
    }
}
