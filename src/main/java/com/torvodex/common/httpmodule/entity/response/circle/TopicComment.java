/*
 * Holds one comment on a topic, whose body is a list of ContentItem entries that Gson reads from
 * either a "content" or "contents" key. The picture helpers scan that list through getContents,
 * which replaces a missing list with an empty one.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TopicComment {
    String topicId;
    String commentator;
    @SerializedName(value = "content", alternate = "contents")
    List<ContentItem> contents;


    /**
     * 是否包含图片
     * @return
     */
    public boolean hasPic() {
        // Returns at the first picture item, so an empty or missing list gives false.
        for (ContentItem item : getContents()) {
            if (item.isPic()) {
                return true;
            }
        }
        return false;
    }

    /**
     *  返回第一张图片的url
     * @return
     */
    public String getPicUrl(){
        // Reads the url field of the first picture item directly; with no picture the result is an
        // empty string, not null.
        for (ContentItem item : getContents()) {
            if (item.isPic()) {
                return item.url;
            }
        }
        return "";
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public List<ContentItem> getContents() {
        // A new empty list on null means callers never see null, but items added to it are not
        // kept.
        if (contents == null) {
            return new ArrayList<>();
        }
        return contents;
    }

    public void setContents(List<ContentItem> contents) {
        this.contents = contents;
    }

    public String getCommentator() {
        return commentator;
    }

    public void setCommentator(String commentator) {
        this.commentator = commentator;
    }

}
