/*
 * Builds a get IQ with oper qrycomment that asks for the comments of a moment. The constructor
 * fills a nested Item with momentid, etag and commentid, and getChildXml returns that item's XML
 * as the child content. The comment list field is carried alongside and is not serialised.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;

import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class WorkLineCommentPacket extends WorkLineIQ {
    public final static String OPERATION = "qrycomment";

    /**
     * item is already non-null here because field initialisers run after super(OPERATION) returns
     * and before this body, so the setters can be called directly.
     */
    public WorkLineCommentPacket(String to, String momentid, String etag, String commentId) {
        super(OPERATION);
        item.setMomentid(momentid);
        item.setEtag(etag);
        item.setCommentid(commentId);
        this.setTo(to);
        this.setOper(OPERATION);
        this.setType(Type.get);
        this.setItem(item);
    }

    private String text;
    private String code;
    private Item item = new Item();
    /**
     * Set from outside through setWorkLineCommentList; not part of the request XML.
     */
    private List<WorkLineComment> workLineCommentList;

    @Override
    public String getChildXml() {
        // Reachable only after setItem(null), since the field initialiser provides an item for
        // every instance.
        if (item == null) {
            throw new IllegalArgumentException("Item must not be null");
        }

        return item.toXml();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public List<WorkLineComment> getWorkLineCommentList(){return workLineCommentList;}

    public void setWorkLineCommentList(List<WorkLineComment> workLineComments){this.workLineCommentList = workLineComments;}

    public static class Item {
        private String momentid;
        private String etag;
        private String commentid;

        public String getMomentid() {
            return momentid;
        }

        public void setMomentid(String momentid) {
            this.momentid = momentid;
        }

        public String getEtag() {
            return etag;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }

        public String getCommentid() {
            return commentid;
        }

        public void setCommentid(String commentid) {
            this.commentid = commentid;
        }

        /**
         * TextUtils.isEmpty skips both null and empty strings. For example, momentid m1 with an
         * empty etag and a null commentid gives <item><momentid>m1</momentid></item>.
         */
        public String toXml() {
            XmlStringBuilder builder = new XmlStringBuilder();
            builder.openElement("item");

            if (!TextUtils.isEmpty(momentid)) {
                builder.element("momentid", momentid);
            }

            if (!TextUtils.isEmpty(etag)) {
                builder.element("etag", etag);
            }

            if (!TextUtils.isEmpty(commentid)) {
                builder.element("commentid", commentid);
            }

            builder.closeElement("item");

            return builder.toString();
        }
    }
}
