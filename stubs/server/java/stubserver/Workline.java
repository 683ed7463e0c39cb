// Stands in for the product's server (which can't be had): the work circle at workline.y
// (workline.star): moments, their comments and likes, and the messages those leave for the
// moment's author. Records: moment, wcomment, wlike, wmsg.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Workline {
    private final Store store;

    Workline(Store store) {
        this.store = store;
    }

    Xml handle(XmppServer.Session session, Xml iq, Xml workline) {
        String oper = workline.attr("oper");
        Xml item = workline.child("item") != null ? workline.child("item") : new Xml("item", null);
        Xml out = new Xml("workline", workline.ns).attr("oper", oper);
        Xml reply = XmppServer.result(iq, iq.attr("to")).add(out);
        String me = session.bare;
        // a comment (WorkLineCommentReleasePacket) names its moment inside <comment>
        String momentId = item.childText("momentid") != null || item.child("comment") == null ? item.childText("momentid")
                : item.child("comment").childText("momentid");
        Map<String, String> moment = momentId == null ? null : store.one("moment", "momentid", momentId);
        if ("pubwmsg".equals(oper)) {
            // a forward sends the forwarder's words in <transfer> and no <content>: the feed and the detail show the
            // forwarded moment's content after its author's name (transferJid), and the words in the box below it
            Xml transfer = item.child("transfer");
            Map<String, String> forwarded = transfer == null ? null : store.one("moment", "momentid", String.valueOf(transfer.attr("transferId")));
            Map<String, String> record = store.insert("moment", CustomIq.record("momentid", store.newId(),
                    "publicjid", me, "createtime", stamp(), "content", forwarded != null ? forwarded.get("content") : inner(item.child("content"))));
            if (transfer != null) {
                record.put("transferId", transfer.attr("transferId"));
                record.put("transferJid", transfer.attr("transferJid"));
                record.put("transfer", inner(transfer));
            }
            out.attr("code", "0000000"); // the publisher (PubWorklinMsgParaser) reads success from the reply itself
            out.add(new Xml("item", null).attr("opt", "add").attr("code", "0").add("momentid", record.get("momentid"))
                    .add("createtime", record.get("createtime")).add("etag", record.get("momentid")));
        } else if ("queryrecmsg".equals(oper) || "querymmsg".equals(oper) || "queryomsg".equals(oper)) {
            Set<String> authors = new LinkedHashSet<String>();
            if ("querymmsg".equals(oper)) {
                authors.add(me);
            } else if ("queryomsg".equals(oper)) {
                authors.add(XmppServer.bare(workline.attr("publicjid")));
            } else {
                authors.add(me);
                for (Map<String, String> mine : store.where("member", "profile-id", XmppServer.local(me))) {
                    for (Map<String, String> mate : store.where("member", "org-id", mine.get("org-id"))) {
                        authors.add(mate.get("profile-id") + "@" + XmppServer.DOMAIN);
                    }
                }
            }
            Xml moments = new Xml("moments", null).attr("etag", store.newId());
            List<Map<String, String>> all = new ArrayList<Map<String, String>>(store.list("moment"));
            java.util.Collections.reverse(all);
            // "load" asks for the moments older than the oldest one the app holds (momentid, which grows with time)
            long before = "load".equals(item.attr("opt")) ? CustomIq.parse(momentId, Long.MAX_VALUE) : Long.MAX_VALUE;
            for (Map<String, String> one : all) {
                if (authors.contains(one.get("publicjid")) && Long.parseLong(one.get("momentid")) < before) {
                    moments.add(moment(new Xml("moment", null).attr("opt", "add"), one, me));
                }
            }
            out.add(moments);
        } else if (moment == null && !oper.startsWith("query") && !"readmsg".equals(oper) && !"querymsgunread".equals(oper)) {
            return XmppServer.error(iq, "item-not-found", "cancel");
        } else if ("qrywmsg".equals(oper)) {
            Xml detail = moment(new Xml("item", null).attr("opt", "add").attr("state", "1"), moment, me);
            detail.add("etag", moment.get("momentid"));
            Xml comments = new Xml("comments", null).attr("opt", "comments");
            List<Map<String, String>> list = store.where("wcomment", "momentid", momentId);
            comments.attr("size", list.size());
            for (Map<String, String> comment : list) {
                comments.add(comment(comment));
            }
            Xml likes = new Xml("likes", null).attr("opt", "likes");
            List<Map<String, String>> liked = store.where("wlike", "momentid", momentId);
            likes.attr("size", liked.size());
            for (Map<String, String> like : liked) {
                likes.add(new Xml("like", null).attr("opt", "add").text(like.get("likejid")));
            }
            out.add(detail.add(comments).add(likes));
        } else if ("publike".equals(oper) || "dellike".equals(oper)) {
            Map<String, String> like = store.one("wlike", "momentid", momentId, "likejid", me);
            if ("publike".equals(oper) && like == null) {
                store.insert("wlike", CustomIq.record("momentid", momentId, "likejid", me));
                notice(moment, me, "2", null);
            } else if ("dellike".equals(oper) && like != null) {
                store.remove("wlike", like);
                for (Map<String, String> msg : store.where("wmsg", "momentId", momentId, "fromjid", me, "type", "2")) {
                    store.remove("wmsg", msg);
                }
            }
            out.add(new Xml("item", null).add("momentid", momentId).add("likejid", me));
        } else if ("publishcomment".equals(oper)) {
            Xml sent = item.child("comment") != null ? item.child("comment") : item;
            Map<String, String> comment = store.insert("wcomment", CustomIq.record("commentid", store.newId(),
                    "momentid", momentId != null ? momentId : sent.childText("momentid"), "commentjid", me,
                    "commenttojid", sent.childText("tojid"), "pcommentid", sent.childText("pcommentid"),
                    "content", unescape(sent.childText("content")),
                    // the comment list shows it in that pattern and sorts it as a number
                    "createtime", stamp()));
            notice(moment, me, "1", comment);
            out.add(new Xml("item", null).attr("code", "0").add(new Xml("comment", null).attr("momentid", comment.get("momentid"))
                    .add("commentid", comment.get("commentid")).add("tojid", comment.get("commenttojid"))
                    .add("content", comment.get("content")).add("pcommentid", comment.get("pcommentid"))
                    .add("createtime", comment.get("createtime"))));
        } else if ("qrycomment".equals(oper)) {
            // WorkLineCommentRespParase stops at <momentid>: it comes after the comments
            Xml list = new Xml("item", null);
            for (Map<String, String> comment : store.where("wcomment", "momentid", momentId)) {
                list.add(comment(comment));
            }
            out.add(list.add("etag", store.newId()).add("momentid", momentId));
        } else if ("delcomment".equals(oper)) {
            Map<String, String> comment = store.one("wcomment", "commentid", String.valueOf(item.childText("commentid")));
            if (comment == null || !me.equals(comment.get("commentjid")) && !me.equals(moment.get("publicjid"))) {
                return XmppServer.error(iq, "forbidden", "auth");
            }
            store.remove("wcomment", comment);
            // the author's message about it stays, shown as deleted (flag 0)
            for (Map<String, String> msg : store.where("wmsg", "id", comment.get("commentid"))) {
                msg.put("flag", "0");
            }
            out.add(new Xml("item", null).attr("opt", "delete").attr("code", "0").add("momentid", momentId)
                    .add("commentid", comment.get("commentid")));
        } else if ("delwmsg".equals(oper)) {
            if (!me.equals(moment.get("publicjid"))) {
                return XmppServer.error(iq, "forbidden", "auth");
            }
            store.remove("moment", moment);
            out.add(new Xml("item", null).attr("code", "0").add("momentid", momentId));
        } else if ("querymsg".equals(oper)) {
            Xml msgs = new Xml("msgs", null).attr("etag", store.newId());
            // newest first; each names the one after it (nextId, 0 for the oldest), which WorkMessageActivity
            // checks to know its pages follow each other
            List<Map<String, String>> mine = new ArrayList<Map<String, String>>(store.where("wmsg", "tojid", me));
            java.util.Collections.reverse(mine);
            for (int i = 0; i < mine.size(); i++) {
                Map<String, String> msg = mine.get(i);
                Map<String, String> about = store.one("moment", "momentid", msg.get("momentId"));
                msgs.add(new Xml("msg", null).add("msgId", msg.get("msgId")).add("nextId", i + 1 < mine.size() ? mine.get(i + 1).get("msgId") : "0")
                        .add("type", msg.get("type"))
                        .add("publicjid", msg.get("publicjid")).add("fromjid", msg.get("fromjid"))
                        // whom the comment answers (WorkMsgRespParaser: commentToJid, shown as "回复了 <name>")
                        .add("tojid", msg.get("commenttojid") != null ? msg.get("commenttojid") : me)
                        .add("flag", msg.get("flag")).add("momentId", msg.get("momentId")).add("detail", msg.get("detail"))
                        .add("content", about == null ? "" : about.get("content")).add("time", msg.get("time"))
                        .add("id", msg.get("id")).add("pid", msg.get("pid")));
            }
            out.add(new Xml("item", null).attr("opt", item.attr("opt")).add(msgs));
        } else if ("querymsgunread".equals(oper)) {
            out.add(new Xml("item", null).attr("recnewmsg", store.where("wmsg", "tojid", me, "read", "0").size()).add("unsend", 0));
        } else if ("readmsg".equals(oper)) {
            for (Map<String, String> msg : store.where("wmsg", "tojid", me)) {
                msg.put("read", "1");
            }
            out.add(new Xml("item", null).attr("code", "0"));
        } else {
            return null;
        }
        return reply;
    }

    private Xml moment(Xml element, Map<String, String> moment, String me) {
        String id = moment.get("momentid");
        element.add("momentid", id).add("createtime", moment.get("createtime")).add("publicjid", moment.get("publicjid"))
                .add("content", moment.get("content"));
        if (moment.get("transferId") != null) {
            element.add(new Xml("transfer", null).attr("transferId", moment.get("transferId"))
                    .attr("transferJid", moment.get("transferJid")).text(String.valueOf(moment.get("transfer"))));
        }
        return element.add(new Xml("comments", null).attr("opt", "comment")
                        .attr("size", store.where("wcomment", "momentid", id).size())
                        .attr("mycomment", store.where("wcomment", "momentid", id, "commentjid", me).isEmpty() ? 0 : 1))
                .add(new Xml("likes", null).attr("opt", "like").attr("size", store.where("wlike", "momentid", id).size())
                        .attr("mylike", store.where("wlike", "momentid", id, "likejid", me).isEmpty() ? 0 : 1));
    }

    private static Xml comment(Map<String, String> comment) {
        return new Xml("comment", null).attr("opt", "add").add("commentid", comment.get("commentid"))
                .add("commentjid", comment.get("commentjid")).add("commenttojid", comment.get("commenttojid"))
                .add("pcommentid", comment.get("pcommentid")).add("createtime", comment.get("createtime"))
                .add("content", comment.get("content"));
    }

    /**
     * A comment (type 1) or like (type 2) leaves a message for the moment's author, unread until
     * readmsg; flag 1 while its comment stands (WorkLineMsgAdapter shows flag 0 as deleted).
     */
    private void notice(Map<String, String> moment, String from, String type, Map<String, String> comment) {
        if (!from.equals(moment.get("publicjid"))) {
            store.insert("wmsg", CustomIq.record("msgId", store.newId(), "momentId", moment.get("momentid"),
                    "publicjid", moment.get("publicjid"), "fromjid", from, "tojid", moment.get("publicjid"),
                    "type", type, "detail", comment == null ? null : comment.get("content"),
                    "commenttojid", comment == null ? null : comment.get("commenttojid"),
                    "id", comment == null ? null : comment.get("commentid"), "pid", comment == null ? null : comment.get("pcommentid"),
                    "time", stamp(), "flag", "1", "read", "0"));
        }
    }

    /** yyyyMMddHHmmss: the feed, a moment's detail and the work-circle messages read times so (AppUtil.formatRelativeTimeDefault). */
    private static String stamp() {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
    }

    /**
     * WorkLineDetailActivity escapes the comment it wraps in CDATA before the packet escapes it again: it is kept as
     * the app wrote it, as a moment's content is, so the replies (escaped once) hand back that text.
     */
    private static String unescape(String text) {
        return text == null ? null : text.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private static String inner(Xml element) {
        // the app sends the sections markup as escaped text; it is kept as that text, which the replies escape once
        return element == null ? "" : element.elements().isEmpty() ? element.text() : element.inner();
    }
}
