/*
 * Holds a reply's comment id, name, replyPersion, content items and page index; the id,
 * replyPersion and contents can be set, while name and pageIndex can only be read.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

import java.util.List;

/**
 * A reply to a topic or a comment, and the page it lands on.
 */
public class ReplyComment {

    private String commentId;
    private String name;
    private String replyPersion;
    private List<ContentItem> contents;
    /**
     * Stays 0 until something assigns it, since the class itself never does.
     */
    private int pageIndex;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getName() {
        return name;
    }

    public void setReplyPersion(String replyPersion) {
        this.replyPersion = replyPersion;
    }

    public List<ContentItem> getContents() {
        return contents;
    }

    public void setContents(List<ContentItem> contents) {
        this.contents = contents;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
