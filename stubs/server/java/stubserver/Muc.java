// Stands in for the product's server (which can't be had): group chat at conference.y. Rooms are
// the "group" records of the store, their members the "groupmember" records; occupants join by
// presence, groupchat messages go to every member and occupant and into the room's history. The
// conference.star IQs (create, querymucs, querymems, config, memconfig, memmanage, setadmin,
// transferowner, atcount, destroy, invite) read and change the same records; a join that the group
// wants checked waits for a manager's answer on the helper's card.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Muc {
    static final String MUC = "http://jabber.org/protocol/muc";
    private final XmppServer server;
    private final Store store;
    /** room JID → nick → occupant's full JID */
    private final Map<String, Map<String, String>> occupants = new ConcurrentHashMap<String, Map<String, String>>();
    /** etag → the group or member list it was sent with */
    private final Map<String, Map<String, Xml>> sent = new ConcurrentHashMap<String, Map<String, Xml>>();

    Muc(XmppServer server) {
        this.server = server;
        this.store = server.store;
    }

    Map<String, String> room(String roomJid) {
        return roomJid == null ? null : store.one("group", "roomjid", XmppServer.bare(roomJid));
    }

    List<Map<String, String>> members(String roomJid) {
        return store.where("groupmember", "roomjid", roomJid);
    }

    Map<String, String> member(String roomJid, String jid) {
        return store.one("groupmember", "roomjid", roomJid, "jid", XmppServer.bare(jid));
    }

    private void addMember(String roomJid, String jid, String affiliation) {
        Map<String, String> member = member(roomJid, jid);
        if (member == null) {
            member = store.insert("groupmember", new LinkedHashMap<String, String>());
            member.put("roomjid", roomJid);
            member.put("jid", XmppServer.bare(jid));
            member.put("notice", "1");
        }
        member.put("affiliation", affiliation);
    }

    private void touch(Map<String, String> room) {
        room.put("etag", store.newId());
    }

    void presence(XmppServer.Session session, Xml presence) {
        String to = presence.attr("to");
        String roomJid = XmppServer.bare(to);
        String nick = XmppServer.resource(to);
        Map<String, String> room = room(roomJid);
        Map<String, String> nicks = occupants.get(roomJid);
        if (nicks == null) {
            nicks = new ConcurrentHashMap<String, String>();
            occupants.put(roomJid, nicks);
        }
        if ("unavailable".equals(presence.attr("type"))) {
            leave(roomJid, nick, session.full);
            return;
        }
        if (room == null) {
            // a join to a room nobody created makes it, with the joiner as owner (standard MUC)
            room = store.insert("group", new LinkedHashMap<String, String>());
            room.put("roomjid", roomJid);
            room.put("subject", XmppServer.local(roomJid));
            room.put("owner", session.bare);
            room.put("type", "0");
            touch(room);
            addMember(roomJid, session.bare, "owner");
        }
        if (nick == null) {
            nick = XmppServer.local(session.bare);
        }
        for (Map.Entry<String, String> other : nicks.entrySet()) {
            session.send(occupantPresence(roomJid, other.getKey(), other.getValue(), session.full, false));
        }
        nicks.put(nick, session.full);
        for (String occupant : nicks.values()) {
            server.deliver(occupant, occupantPresence(roomJid, nick, session.full, occupant, occupant.equals(session.full)));
        }
    }

    private Xml occupantPresence(String roomJid, String nick, String occupantJid, String to, boolean self) {
        Map<String, String> member = member(roomJid, occupantJid);
        String affiliation = member == null ? "none" : member.get("affiliation");
        // Only owners get the moderator role here; XEP-0045 by default also gives admins the
        // moderator role, but a member stored as manager (shown as admin) is sent as participant.
        Xml x = new Xml("x", MUC + "#user").add(new Xml("item", null)
                .attr("affiliation", "manager".equals(affiliation) ? "admin" : affiliation)
                .attr("role", "owner".equals(affiliation) ? "moderator" : "participant").attr("jid", occupantJid));
        if (self) {
            x.add(new Xml("status", null).attr("code", "110"));
        }
        return new Xml("presence", XmppServer.CLIENT).attr("from", roomJid + "/" + nick).attr("to", to).add(x);
    }

    private void leave(String roomJid, String nick, String fullJid) {
        Map<String, String> nicks = occupants.get(roomJid);
        if (nicks == null) {
            return;
        }
        for (Map.Entry<String, String> entry : new ArrayList<Map.Entry<String, String>>(nicks.entrySet())) {
            if (entry.getValue().equals(fullJid) && (nick == null || nick.equals(entry.getKey()))) {
                nicks.remove(entry.getKey());
                // This unavailable presence has no muc#user item, and the leaver's own copy has no
                // status code 110, which XEP-0045 puts in the self-presence on exit.
                Xml gone = new Xml("presence", XmppServer.CLIENT).attr("type", "unavailable")
                        .attr("from", roomJid + "/" + entry.getKey());
                server.deliver(fullJid, gone);
                for (String occupant : nicks.values()) {
                    server.deliver(occupant, gone);
                }
            }
        }
    }

    void leaveAll(XmppServer.Session session) {
        for (String roomJid : occupants.keySet()) {
            leave(roomJid, null, session.full);
        }
    }

    void message(XmppServer.Session session, Xml message) {
        String roomJid = XmppServer.bare(message.attr("to"));
        Map<String, String> nicks = occupants.get(roomJid);
        String nick = null;
        if (nicks != null) {
            for (Map.Entry<String, String> entry : nicks.entrySet()) {
                if (entry.getValue().equals(session.full)) {
                    nick = entry.getKey();
                }
            }
        }
        if (room(roomJid) == null || (nick == null && member(roomJid, session.bare) == null)) {
            Xml error = message.copy();
            error.attrs.put("type", "error");
            error.attrs.put("from", roomJid);
            error.attrs.put("to", session.full);
            session.send(error.add(new Xml("error", null).attr("type", "cancel")
                    .add(new Xml("not-acceptable", "urn:ietf:params:xml:ns:xmpp-stanzas"))
                    .add(new Xml("error", "error.star").attr("code", "406").attr("desp", "not a member of " + roomJid))));
            return;
        }
        if (nick == null) {
            nick = XmppServer.local(session.bare);
        }
        if ("groupchat".equals(message.attr("type"))) {
            // Groupchat messages go out from the bare room JID here, whereas XEP-0045 sends them
            // from the sender's occupant JID (room/nick).
            message.attrs.put("from", roomJid);
            // the app's MessageFactory takes the sender from <operator> in the message.star attributes
            Xml attributes = message.child("attributes");
            if (attributes == null || !"message.star".equals(attributes.ns)) {
                attributes = new Xml("attributes", "message.star");
                message.add(attributes);
            }
            attributes.children.remove(attributes.child("operator"));
            attributes.add("operator", session.bare);
            if (message.toString().contains("all@" + XmppServer.DOMAIN)) {
                Map<String, String> room = room(roomJid);
                String used = room.get("atcount-" + session.bare);
                room.put("atcount-" + session.bare, String.valueOf(used == null ? 1 : Integer.parseInt(used) + 1));
            }
            // the room's one stored copy (history.star) is as a member with the group's notice on gets it
            server.custom.storeMessage(XmppServer.withNotify(message, true));
            // every member gets it, in the room or not (the app sends without joining)
            List<String> targets = new ArrayList<String>();
            for (Map<String, String> member : members(roomJid)) {
                targets.add(member.get("jid"));
            }
            for (String occupant : nicks == null ? new ArrayList<String>() : nicks.values()) {
                if (!targets.contains(XmppServer.bare(occupant))) {
                    targets.add(occupant);
                }
            }
            for (String target : targets) {
                // a member who turned the group's notice off (GroupSettingActivity) is not notified
                Map<String, String> member = member(roomJid, XmppServer.bare(target));
                server.deliver(target, server.custom.unread(XmppServer.withNotify(message, member == null || !"0".equals(member.get("notice"))),
                        XmppServer.bare(target), roomJid));
            }
        } else {
            // a private message to an occupant, or a mediated invitation
            Xml invite = message.find("invite");
            if (invite != null && invite.attr("to") != null) {
                addMember(roomJid, invite.attr("to"), "member");
                message.attrs.put("from", roomJid);
                server.deliver(XmppServer.bare(invite.attr("to")), message);
            } else if (nicks != null && nicks.get(XmppServer.resource(message.attr("to"))) != null) {
                message.attrs.put("from", roomJid + "/" + nick);
                server.deliver(nicks.get(XmppServer.resource(message.attr("to"))), message);
            }
        }
    }

    /** MUC owner/admin IQs: the configuration form is accepted as sent, member lists come from the records. */
    Xml iq(XmppServer.Session session, Xml iq) {
        String roomJid = XmppServer.bare(iq.attr("to"));
        Xml payload = iq.first();
        Xml reply = XmppServer.result(iq, iq.attr("to"));
        if ("get".equals(iq.attr("type")) && payload.ns.endsWith("#admin")) {
            Xml query = new Xml("query", payload.ns);
            Xml asked = payload.child("item");
            for (Map<String, String> member : members(roomJid)) {
                String affiliation = "manager".equals(member.get("affiliation")) ? "admin" : member.get("affiliation");
                if (asked == null || affiliation.equals(asked.attr("affiliation"))) {
                    query.add(new Xml("item", null).attr("jid", member.get("jid")).attr("affiliation", affiliation));
                }
            }
            return reply.add(query);
        }
        if ("get".equals(iq.attr("type"))) {
            Map<String, String> room = room(roomJid);
            Xml form = new Xml("x", "jabber:x:data").attr("type", "form");
            if (room != null) {
                form.add(new Xml("field", null).attr("var", "muc#roomconfig_roomname").add("value", room.get("subject")));
            }
            return reply.add(new Xml("query", payload.ns).add(form));
        }
        if (payload.ns.endsWith("#admin")) {
            for (Xml item : payload.all("item")) {
                String affiliation = item.attr("affiliation");
                if ("none".equals(affiliation) || "outcast".equals(affiliation)) {
                    Map<String, String> member = member(roomJid, item.attr("jid"));
                    if (member != null) {
                        store.remove("groupmember", member);
                    }
                } else if (affiliation != null && item.attr("jid") != null) {
                    addMember(roomJid, item.attr("jid"), "admin".equals(affiliation) ? "manager" : affiliation);
                }
            }
        }
        // A set in any namespace but #admin stores nothing here: an owner's configuration form is
        // neither checked nor applied, and an owner's destroy request leaves the room in place,
        // unlike XEP-0045.
        return reply;
    }

    /** The conference.star IQs; the reply carries the same element with what the records now hold. */
    Xml conference(XmppServer.Session session, Xml iq) {
        Xml x = iq.first();
        String action = x.attr("action");
        String roomJid = x.childText("roomjid");
        Xml out = new Xml("x", x.ns).attr("action", action).attr("orgid", x.attr("orgid"));
        Map<String, String> room = room(roomJid);
        boolean set = "set".equals(iq.attr("type"));
        if ("create".equals(action)) {
            roomJid = roomJid != null ? roomJid : store.newId() + "@conference." + XmppServer.DOMAIN;
            room = store.insert("group", new LinkedHashMap<String, String>());
            room.put("roomjid", roomJid);
            room.put("owner", session.bare);
            room.put("orgid", x.attr("orgid"));
            room.put("type", x.attr("createtype") != null ? x.attr("createtype") : "0");
            room.put("needaudit", x.attr("needaudit") != null ? x.attr("needaudit") : "0");
            room.put("invite", "1");
            room.put("privacy", "0");
            addMember(roomJid, session.bare, "owner");
            List<String> names = new ArrayList<String>();
            names.add(name(session.bare));
            for (Xml item : x.all("item")) {
                addMember(roomJid, item.attr("jid"), "member");
                names.add(name(item.attr("jid")));
            }
            String subject = x.childText("subject") != null ? x.childText("subject") : x.childText("name");
            room.put("subject", subject != null ? subject : join(names));
            touch(room);
            out.add("roomjid", roomJid).add("subject", room.get("subject")).add("operator", session.bare);
            for (Map<String, String> member : members(roomJid)) {
                out.add(new Xml("item", null).attr("jid", member.get("jid")).attr("affiliation", member.get("affiliation")).attr("code", "0"));
            }
            notifyMembers(roomJid, out, session.bare);
            return XmppServer.result(iq, iq.attr("to")).add(out);
        }
        if ("querymucs".equals(action)) {
            Map<String, Xml> now = new LinkedHashMap<String, Xml>();
            for (Map<String, String> member : store.where("groupmember", "jid", session.bare)) {
                Map<String, String> mine = room(member.get("roomjid"));
                if (mine != null) {
                    now.put(mine.get("roomjid"), new Xml("item", null).attr("jid", mine.get("roomjid"))
                            .add("subject", mine.get("subject")).add("avatar", mine.get("avatar"))
                            .add("type", mine.get("type")).add("numbers", members(mine.get("roomjid")).size())
                            .add("notice", member.get("notice")).add("orgid", mine.get("orgid")));
                }
            }
            return XmppServer.result(iq, iq.attr("to")).add(changes(out, x.childText("etag"), now));
        }
        if (room == null) {
            return XmppServer.error(iq, "item-not-found", "cancel");
        }
        out.add("roomjid", roomJid);
        Map<String, String> self = member(roomJid, session.bare);
        if ("querymems".equals(action)) {
            Map<String, Xml> now = new LinkedHashMap<String, Xml>();
            for (Map<String, String> member : members(roomJid)) {
                now.put(member.get("jid"), new Xml("item", null).attr("jid", member.get("jid"))
                        .attr("affiliation", member.get("affiliation")).attr("code", "0"));
            }
            changes(out, x.childText("etag"), now);
        } else if ("config".equals(action)) {
            String[] fields = {"avatar", "subject", "invite", "privacy", "needaudit"};
            for (String field : fields) {
                if (set && x.childText(field) != null) {
                    room.put(field, x.childText(field));
                }
                out.add(field, room.get(field));
            }
            if (set) {
                touch(room);
                out.add("operator", session.bare);
                notifyMembers(roomJid, out, session.bare);
            }
        } else if ("memconfig".equals(action)) {
            if (self == null) {
                return XmppServer.error(iq, "forbidden", "auth");
            }
            if (set && x.childText("notice") != null) {
                self.put("notice", x.childText("notice"));
            }
            out.add("notice", self.get("notice"));
        } else if ("memmanage".equals(action) || "setadmin".equals(action) || "transferowner".equals(action)) {
            // a join by the group's code (oper "invite"), or a plain member bringing people in, waits for a
            // manager where the group asks for it; by code without that the joiner comes in at once
            boolean byCode = "memmanage".equals(action) && "invite".equals(x.attr("oper"));
            boolean plain = self != null && "member".equals(self.get("affiliation"));
            if ((byCode || "memmanage".equals(action) && plain) && "1".equals(room.get("needaudit"))) {
                for (Xml item : x.all("item")) {
                    Map<String, String> request = store.insert("groupinvite", CustomIq.record("thread", store.newId(),
                            "roomjid", roomJid, "jid", XmppServer.bare(item.attr("jid")), "invitejid", session.bare));
                    for (Map<String, String> manager : members(roomJid)) {
                        if (!"member".equals(manager.get("affiliation"))) {
                            auditCard(manager.get("jid"), request, "invite");
                        }
                    }
                }
                return XmppServer.error(iq, "not-allowed", "wait", "0020513", "waiting for a manager of " + roomJid);
            }
            if (self == null && !byCode || "member".equals(self == null ? "member" : self.get("affiliation")) && !"memmanage".equals(action)) {
                return XmppServer.error(iq, "forbidden", "auth");
            }
            List<Map<String, String>> before = members(roomJid);
            for (Xml item : x.all("item")) {
                String jid = item.attr("jid");
                String affiliation = item.attr("affiliation");
                if ("transferowner".equals(action)) {
                    addMember(roomJid, session.bare, "member");
                    addMember(roomJid, jid, "owner");
                    room.put("owner", XmppServer.bare(jid));
                    affiliation = "owner";
                } else if (affiliation == null || "none".equals(affiliation) || "outcast".equals(affiliation)) {
                    Map<String, String> member = member(roomJid, jid);
                    if (member != null) {
                        store.remove("groupmember", member);
                    }
                    affiliation = "none";
                } else {
                    addMember(roomJid, jid, affiliation);
                }
                out.add(new Xml("item", null).attr("jid", jid).attr("affiliation", affiliation).attr("code", "0"));
            }
            touch(room);
            out.add("operator", session.bare);
            notifyMembers(roomJid, out, session.bare);
            for (Map<String, String> gone : before) {
                if (member(roomJid, gone.get("jid")) == null) {
                    // the removed learn it too
                    server.deliver(gone.get("jid"), XmppServer.iq("set", "push" + store.newId(),
                            "conference." + XmppServer.DOMAIN, null).add(out.copy()));
                }
            }
            if (byCode) {
                // and so does one who came in by the group's code
                server.deliver(session.bare, XmppServer.iq("set", "push" + store.newId(), "conference." + XmppServer.DOMAIN, null).add(out.copy()));
            }
        } else if ("atcount".equals(action)) {
            // how many reminders of everyone (all@y) this member has sent to the group; the app shows
            // the system config's atmax-count less this
            String used = room.get("atcount-" + session.bare);
            out.add("atcount", used == null ? "0" : used);
        } else if ("destroy".equals(action)) {
            if (!session.bare.equals(room.get("owner"))) {
                return XmppServer.error(iq, "forbidden", "auth");
            }
            out.add("operator", session.bare);
            notifyMembers(roomJid, out, session.bare);
            for (Map<String, String> member : members(roomJid)) {
                store.remove("groupmember", member);
            }
            store.remove("group", room);
        } else if ("invite".equals(action)) {
            // a manager's answer to a join waiting in the group (the card's thread)
            Map<String, String> request = store.one("groupinvite", "thread", String.valueOf(x.childText("thread")), "roomjid", roomJid);
            if (request == null || self == null || "member".equals(self.get("affiliation"))) {
                return XmppServer.error(iq, "item-not-found", "cancel", "404", "no such request");
            }
            String status = "accept".equals(x.attr("status")) ? "accept" : "reject";
            store.remove("groupinvite", request);
            if ("accept".equals(status)) {
                addMember(roomJid, request.get("jid"), "member");
                touch(room);
                Xml added = new Xml("x", x.ns).attr("action", "memmanage").add("roomjid", roomJid).add("operator", session.bare)
                        .add(new Xml("item", null).attr("jid", request.get("jid")).attr("affiliation", "member").attr("code", "0"));
                notifyMembers(roomJid, added, session.bare);
            }
            for (Map<String, String> manager : members(roomJid)) {
                if (!"member".equals(manager.get("affiliation"))) {
                    auditCard(manager.get("jid"), request, status);
                }
            }
            out.attr("status", status).add("invitejid", request.get("invitejid")).add("thread", request.get("thread"))
                    .add(new Xml("item", null).attr("jid", request.get("jid")).attr("status", "200"));
        }
        return XmppServer.result(iq, iq.attr("to")).add(out);
    }

    /**
     * The etag names the list as it was sent. Asked with an etag this server sent, the reply holds
     * only the changes since then (flag add, modify or delete); asked without one, or with one it
     * doesn't know, the whole list without flags.
     */
    private Xml changes(Xml out, String etag, Map<String, Xml> now) {
        Map<String, Xml> then = etag == null ? null : sent.get(etag);
        for (Map.Entry<String, Xml> entry : now.entrySet()) {
            Xml before = then == null ? null : then.get(entry.getKey());
            if (then == null) {
                out.add(entry.getValue());
            } else if (before == null || !before.toString().equals(entry.getValue().toString())) {
                out.add(entry.getValue().copy().attr("flag", before == null ? "add" : "modify"));
            }
        }
        if (then != null) {
            for (String key : then.keySet()) {
                if (!now.containsKey(key)) {
                    out.add(then.get(key).copy().attr("flag", "delete"));
                }
            }
        }
        StringBuilder list = new StringBuilder();
        for (Xml item : now.values()) {
            list.append(item);
        }
        String newEtag = Integer.toHexString(list.toString().hashCode());
        sent.put(newEtag, now);
        return out.add("etag", newEtag);
    }

    private void notifyMembers(String roomJid, Xml x, String except) {
        for (Map<String, String> member : members(roomJid)) {
            if (!member.get("jid").equals(except)) {
                server.deliver(member.get("jid"), XmppServer.iq("set", "push" + store.newId(),
                        "conference." + XmppServer.DOMAIN, null).add(x.copy()));
            }
        }
    }

    /**
     * A join waiting in a group, as the helper (sec.y) tells it to a manager: a headline message of
     * type 15 whose body is the InteractMsg package the app reads (an iq from conference.y with the
     * conference status invite, accept or reject, the joiner and the request's thread). The answer
     * keeps the message id, so it replaces the card.
     */
    private void auditCard(String to, Map<String, String> request, String status) {
        Map<String, String> person = store.account(request.get("jid"));
        Map<String, String> room = room(request.get("roomjid"));
        String info = name(request.get("jid")) + ("invite".equals(status) ? " asks to join " : "accept".equals(status)
                ? " has joined " : " was not let into ") + (room == null ? request.get("roomjid") : room.get("subject"));
        Xml conference = new Xml("conference", "conference.star").attr("action", "invite").attr("status", status)
                .add(new Xml("item", null).attr("jid", request.get("jid")).attr("invitejid", request.get("invitejid"))
                        .attr("thread", request.get("thread")).attr("manager", to).attr("name", name(request.get("jid")))
                        .attr("mobile", person == null ? null : person.get("mobile"))
                        .attr("sex", person == null ? null : person.get("sex")).attr("info", info))
                .add("roomjid", request.get("roomjid"));
        server.custom.helperCard(to, "join" + request.get("thread") + to.hashCode(), request.get("thread"), "conference", conference);
    }

    private String name(String jid) {
        Map<String, String> account = store.account(jid);
        return account == null ? XmppServer.local(jid) : account.get("name");
    }

    private static String join(List<String> names) {
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            builder.append(builder.length() == 0 ? "" : "、").append(name);
        }
        return builder.toString();
    }
}
