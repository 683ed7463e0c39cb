/*
 * Builds a set IQ with oper publishcomment that posts a comment on a moment. The five-argument
 * constructor fills a nested Item whose toXml wraps momentid, tojid, content and the parent
 * comment id in a comment element. That comment element sits inside an item element carrying opt
 * comment, and getChildXml returns the resulting string.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import android.text.TextUtils;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class WorkLineCommentReleasePacket extends WorkLineIQ {
    public final static String OPERATION= "publishcomment";
    public final static String OPTION = "comment";

    /**
     * Leaves item null, so getChildXml throws IllegalArgumentException until setItem supplies one.
     */
    public WorkLineCommentReleasePacket(String to) {
        super(OPERATION);
    }

    /**
     * pcommentId may be empty or null, in which case no pcommentid element is written.
     */
    public WorkLineCommentReleasePacket(String to, String momentid, String tojid, String content, String pcommentId) {
        super(OPERATION);
        item = new Item();
        item.setOpt(OPTION);
        item.setMomentid(momentid);
        item.setTojid(tojid);
        item.setContent(content);
        item.setPcommentId(pcommentId);
        this.setTo(to);
        this.setOper(OPERATION);
        this.setType(Type.set);
        this.setItem(item);
    }

    /**
     * text and code are only stored and read through their accessors; they are not part of the
     * request XML.
     */
    private String text;
    private String code;
    private Item item;

    @Override
    public String getChildXml() {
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

    /**
     * The alias makes XStream use item as the element name for this class.
     */
    @XStreamAlias("item")
    public static class Item {
        private String opt;
        private String momentid;
        private String tojid;
        private String content;
        private String pcommentId;
        /**
         * Stored and read through its accessors only; toXml does not write it.
         */
        private WorkLineComment workLineComment;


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

        public String getTojid() {
            return tojid;
        }

        public void setTojid(String tojid) {
            this.tojid = tojid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPcommentId() {
            return pcommentId;
        }

        public void setPcommentId(String pcommentId) {
            this.pcommentId = pcommentId;
        }

        public WorkLineComment getWorkLineComment(){return workLineComment;}

        public void setWorkLineComment(WorkLineComment workLineComment){this.workLineComment = workLineComment;}

        /**
         * The comment wrapper is written even when every field is empty. Example: opt comment,
         * momentid m1, content ok, and tojid and pcommentId null give an item start tag with opt,
         * then <comment><momentid>m1</momentid><content>ok</content></comment></item>.
         */
        public String toXml() {
            XmlStringBuilder builder = new XmlStringBuilder();
            builder.append("<item");

            if (opt != null) {
                builder.attribute("opt", opt);
            }

            builder.append(">");
            builder.append("<comment>");

            if (!TextUtils.isEmpty(momentid)) {
                builder.element("momentid", momentid);
            }

            if (!TextUtils.isEmpty(tojid)) {
                builder.element("tojid", tojid);
            }

            if (!TextUtils.isEmpty(content)) {
                builder.element("content", content);
            }

            // The Java field pcommentId is written under the lowercase element name pcommentid.
            if (!TextUtils.isEmpty(pcommentId)) {
                builder.element("pcommentid", pcommentId);
            }

            builder.append("</comment>");
            builder.closeElement("item");


            return builder.toString();
        }
    }
}
