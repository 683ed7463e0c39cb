/*
 * Describes one comment as decoded from JSON. Its content is a list of ContentItem blocks, its
 * replies are ReplyComment objects, and a nested TopicInfo describes the topic it belongs to.
 * Title and nickname are not stored on the comment itself: getTitle, getNickName and their setters
 * pass through to topicInfo. When topicInfo is absent, the getters fall back to an empty string
 * and the setters do nothing. getPics walks the content blocks to pull out image addresses in
 * order.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MineComment {
    private String commentId;
    private String commentator;
    /**
     * Gson reads this list from either the content or the contents key, and writes it back under
     * content when serialising.
     */
    @SerializedName(value = "content", alternate = {"contents"})
    private List<ContentItem> contents;
    private String createTime;
    private String headImg;
    private String isBlack;
    private String isDesc;
    private String isShow;
    private String modifyTime;
    private String name;
    private String praiseCount;
    /**
     * This is a primitive boolean, so it is false whenever the response omits praiser.
     */
    private boolean praiser;
    private List<ReplyComment> replayComments;
    private String replays;
    private String showPraise;
    private String topicId;
    private String update;
    private int pageIndex;

    /**
     * Left null when the response has no topicInfo object; the title and nickname accessors below
     * check for that.
     */
    @SerializedName(value = "topicInfo")
    private TopicInfo topicInfo;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentator() {
        return commentator;
    }

    public void setCommentator(String commentator) {
        this.commentator = commentator;
    }

    public List<ContentItem> getContents() {
        return contents;
    }

    public void setContents(List<ContentItem> contents) {
        this.contents = contents;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public String getIsDesc() {
        return isDesc;
    }

    public void setIsDesc(String isDesc) {
        this.isDesc = isDesc;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isPraiser() {
        return praiser;
    }

    public void setPraiser(boolean praiser) {
        this.praiser = praiser;
    }

    public List<ReplyComment> getReplayComments() {
        return replayComments;
    }

    public void setReplayComments(List<ReplyComment> replayComments) {
        this.replayComments = replayComments;
    }

    public String getReplays() {
        return replays;
    }

    public void setReplays(String replays) {
        this.replays = replays;
    }

    public String getShowPraise() {
        return showPraise;
    }

    public void setShowPraise(String showPraise) {
        this.showPraise = showPraise;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getTitle() {
        // Returns "" rather than null when topicInfo is missing. When topicInfo exists but its
        // title is null, this still returns null.
        return topicInfo != null ? topicInfo.getTitle() : "";
    }

    public void setTitle(String title) {
        // With no topicInfo the title is dropped and no TopicInfo is created here, so a later
        // getTitle still returns "".
        if (topicInfo != null) {
            topicInfo.setTitle(title);
        }
    }

    /**
     * Uses the same fallback as getTitle, reading nickName from topicInfo.
     */
    public String getNickName() {
        return topicInfo != null ? topicInfo.getNickName() : "";
    }

    public void setNickName(String nickName) {
        if (topicInfo != null) {
            topicInfo.setNickName(nickName);
        }
    }

    /**
     * A non-static inner class holding the topic's nickname, title and a types array.
     * MineComment's own accessors do not expose the types array.
     */
    class TopicInfo {
        private String nickName;
        private String title;
        private String[] types;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String[] getTypes() {
            return types;
        }

        public void setTypes(String[] types) {
            this.types = types;
        }
    }

    private boolean isPic() {
        for (ContentItem item : getContents()) {
            if (item.isPic()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list on each call, adding the url of each block whose type is "2" in content
     * order. Duplicates are kept, and a comment with no images yields an empty list. contents must
     * be non-null, since it is iterated without a check. For blocks [summary, image a, image b]
     * the result is [a, b].
     */
    public List<String> getPics() {
        List<String> list = new ArrayList<>();
        for (ContentItem item : getContents()) {
            if (item.isPic()) {
                list.add(item.getUrl());
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // Includes contents and replayComments through their own toString output. pageIndex and
        // topicInfo are not printed.
        return "MineComment{" +
                "commentId='" + commentId + '\'' +
                ", commentator='" + commentator + '\'' +
                ", contents=" + contents +
                ", createTime='" + createTime + '\'' +
                ", headImg='" + headImg + '\'' +
                ", isBlack='" + isBlack + '\'' +
                ", isDesc='" + isDesc + '\'' +
                ", isShow='" + isShow + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", name='" + name + '\'' +
                ", praiseCount='" + praiseCount + '\'' +
                ", praiser=" + praiser +
                ", replayComments=" + replayComments +
                ", replays='" + replays + '\'' +
                ", showPraise='" + showPraise + '\'' +
                ", topicId='" + topicId + '\'' +
                ", update='" + update + '\'' +
                '}';
    }
}
