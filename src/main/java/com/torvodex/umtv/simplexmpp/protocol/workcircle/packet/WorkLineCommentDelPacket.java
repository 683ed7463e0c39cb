/*
 * Builds the set IQ that deletes one comment of one moment. The constructor fills an Item with the
 * fixed opt "comment" plus the moment and comment ids. On each call, getChildXml turns the current
 * Item into the IQ's child element, so changes to the Item before sending are what goes out.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 工作圈删除评论iq包
 */
public class WorkLineCommentDelPacket extends WorkLineIQ {

    /**
     * Operation name passed to WorkLineIQ's constructor.
     */
    public static final String oper = "delcomment";

    public static final String opt = "comment";

    private Item item;

    public WorkLineCommentDelPacket(String to, String momentId, String commentId) {
        super(oper);
        item = new Item();
        item.setOpt(opt);
        item.setMomentid(momentId);
        item.setCommentid(commentId);
        setTo(to);
        // A set IQ, because the request changes data on the server.
        setType(IQ.Type.set);
    }

    @Override
    public String getChildXml() {
        return item.toXml();
    }

    public Item getItem() {
        return item;
    }

    /**
     * Must not be null, since getChildXml calls toXml on this field.
     */
    public void setItem(Item item) {
        this.item = item;
    }

    public static class Item {

        private String opt;
        private String momentid;
        private String commentid;

        public String getOpt() {
            return opt;
        }

        public void setOpt(String opt) {
            this.opt = opt;
        }

        public String getMomentid() {
            return momentid;
        }

        public void setMomentid(String momentid) {
            this.momentid = momentid;
        }

        public String getCommentid() {
            return commentid;
        }

        public void setCommentid(String commentid) {
            this.commentid = commentid;
        }

        /**
         * For momentId "m1" and commentId "c9" this gives <item
         * opt="comment"><momentid>m1</momentid><commentid>c9</commentid></item>. optAttribute
         * leaves opt out entirely when it is null.
         */
        public String toXml() {
            XmlStringBuilder buf = new XmlStringBuilder();
            buf.halfOpenElement("item");
            buf.optAttribute("opt", opt);
            buf.rightAngleBracket();
            buf.element("momentid", momentid);
            buf.element("commentid", commentid);
            buf.closeElement("item");
            return buf.toString();
        }
    }
}
