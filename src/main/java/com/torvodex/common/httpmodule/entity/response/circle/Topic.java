/*
 * Holds one circle topic as Gson parses it from a server response, with most values, counters and
 * flags included, kept as raw strings. The body arrives as a list of ContentItem entries. The
 * helper methods find pictures, the summary, the video id, the vote id and the media-kind flags by
 * scanning that list through getContent, which replaces a missing list with an empty one. Flag
 * getters such as isTop or isInCircle turn the stored strings into booleans by testing for exactly
 * "1". The inner ContentItem subclasses each build an entry with a fixed type code.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Topic {

    private String topicId;
    /**
     * Gson reads this from either "title" or "topicTitle" and writes it back as "title"; creator,
     * creatorImage, praiseNum, commentNum and isAdd below follow the same value/alternate pattern.
     */
    @SerializedName(value = "title", alternate = "topicTitle")
    private String topicTitle;
    private String circleId;
    /**
     * Only the JSON key "circleTitle" fills this field; a key named "circleName" is ignored
     * because no alternate is listed.
     */
    @SerializedName(value = "circleTitle")
    private String circleName;
    private String circleImage;
    private String profileId;
    @SerializedName(value = "creator", alternate = "nickName")
    private String creator;
    @SerializedName(value = "creatorImage", alternate = "avatar")
    private String creatorImage;
    /**
     * Stays null when the response has no content key, so callers should read it through
     * getContent rather than the field.
     */
    private List<ContentItem> content;
    private String visit;
    /**
     * Counts are kept as the strings the server sent, so any arithmetic needs parsing by the
     * caller.
     */
    @SerializedName(value = "praiseNum", alternate = "praiseNumber")
    private String praiseNum;
    @SerializedName(value = "commentNum", alternate = "commentNumber")
    private String commentNum;
    private String createTime;
    private String modifyTime;
    private String perfect;
    private String top;
    private String hot;
    @SerializedName(value = "isAdd", alternate = "isInCircle")
    private String isAdd;
    private String isPraised;
    private String shareUrl;
    private String fromUrl;
    private String fromTag;

    /**
     * Display strings kept apart from praiseNum and commentNum; nothing in this class fills them
     * from those counts.
     */
    private String showPraiseNumber;
    private String showCommentNumber;

    public String getShowPraiseNumber() {
        return showPraiseNumber;
    }

    public void setShowPraiseNumber(String showPraiseNumber) {
        this.showPraiseNumber = showPraiseNumber;
    }

    public String getShowCommentNumber() {
        return showCommentNumber;
    }

    public void setShowCommentNumber(String showCommentNumber) {
        this.showCommentNumber = showCommentNumber;
    }

    public String getFromTag() {
        return fromTag;
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }
    public String getFromUrl() {
        return fromUrl;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }



    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


    private String audit;
    private List<String> invalidWords; //<!--不规范字符串-->
    private String hidden;  //		<!--是否隐藏-->
    private String reason;
    private String visitTimes;
    private String type;


    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getIsPraised() {
        return isPraised;
    }

    public void setIsPraised(String isPraised) {
        this.isPraised = isPraised;
    }

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public List<String> getInvalidWords() {
        return invalidWords;
    }

    public void setInvalidWords(List<String> invalidWords) {
        this.invalidWords = invalidWords;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getVisitTimes() {
        return visitTimes;
    }

    public void setVisitTimes(String visitTimes) {
        this.visitTimes = visitTimes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * True only when the stored value is exactly "1": "0", null or "true" all give false, while
     * getIsPraised returns the raw string.
     */
    public boolean isPraised() {
        return "1".equals(isPraised);
    }

    /**
     * Writes the same field as setIsPraised and takes the raw string, not a boolean.
     */
    public void setPraised(String isPraised) {
        this.isPraised = isPraised;
    }

    /**
     * Primitive, so it stays false when the response omits it.
     */
    private boolean circleOwner;    //是否是圈主
    public boolean isCircleOwner() {
        return circleOwner;
    }

    public void setCircleOwner(boolean circleOwner) {
        this.circleOwner = circleOwner;
    }


    public String getIsAdd() {
        return isAdd;
    }

    /**
     * Compares the raw isAdd value with "1", so an absent or any other value means not in the
     * circle.
     */
    public boolean isInCircle() {
        return "1".equals(isAdd);
    }

    public void setIsAdd(String isAdd) {
        this.isAdd = isAdd;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getCircleImage() {
        return circleImage;
    }

    public void setCircleImage(String circleImage) {
        this.circleImage = circleImage;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorImage() {
        return creatorImage;
    }

    public void setCreatorImage(String creatorImage) {
        this.creatorImage = creatorImage;
    }

    /**
     * Returns a new empty list when the field is null, so anything added to that result is not
     * kept on this topic; when the field is set, the stored list itself is returned and changes to
     * it are shared.
     */
    public List<ContentItem> getContent() {
        if (content == null) {
            return new ArrayList<>();
        }
        return content;
    }

    public void setContent(List<ContentItem> content) {
        this.content = content;
    }

    public String getVisit() {
        return visit;
    }

    public void setVisit(String visit) {
        this.visit = visit;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPerfect() {
        return perfect;
    }

    public void setPerfect(String perfect) {
        this.perfect = perfect;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    /**
     * Like isInCircle, these three treat only "1" as set; getTop, getHot and getPerfect give the
     * raw strings.
     */
    public boolean isTop() {
        return "1".equals(top);
    }

    public boolean isHot() {
        return "1".equals(hot);
    }

    public boolean isPerfect() {
        return "1".equals(perfect);
    }


    /**
     * Collects getUrl of every picture item in list order into a fresh list on each call; a topic
     * with no content gives an empty list.
     */
    public List<String> getPictures() {
        List<String> uris = new ArrayList<>();
        if (content == null) {
            return uris;
        }
        for (ContentItem contentItem : getContent()) {
            if (contentItem.isPic()) {
                uris.add(contentItem.getUrl());
            }
        }
        return uris;
    }

    /**
     * Returns the text of the first summary item and ignores any later ones; with no summary item
     * the result is an empty string, not null.
     */
    public String getSummary() {

        for (ContentItem contentItem : getContent()) {
            if (contentItem.isSummary()) {
                return contentItem.getSummary();
            }
        }
        return "";
    }

    /**
     * Same first-match scan as getSummary, over video items, giving "" when there is none.
     */
    public String getVideoId() {
        for (ContentItem contentItem : getContent()) {
            if (contentItem.isVideo()) {
                return contentItem.getVideoId();
            }
        }
        return "";
    }

    /**
     * Takes getVotObjId of the first vote item, or "" when there is none.
     */
    public String getVoteId() {
        for (ContentItem contentItem : getContent()) {
            if (contentItem.isVote()) {
                return contentItem.getVotObjId();
            }
        }
        return "";
    }

    /**
     * Returns true at the first video item, so items [summary, video] stop on the second; an empty
     * content list gives false.
     */
    public boolean isVideo() {
        List<ContentItem> contentItems = getContent();
        if (contentItems == null) {
            return false;
        }
        boolean isVideo = false;
        for (ContentItem item : contentItems) {
            isVideo = item.isVideo();
            if (isVideo) {
                return true;
            }
        }
        return isVideo;
    }

    /**
     * Same early-exit scan as isVideo, testing each item with isPic.
     */
    public boolean isPic() {

        List<ContentItem> contentItems = getContent();
        if (contentItems == null) {
            return false;
        }
        boolean isPic = false;
        for (ContentItem item : contentItems) {
            isPic = item.isPic();
            if (isPic) {
                return true;
            }
        }
        return isPic;
    }

    /**
     * Same early-exit scan, testing items with isVote.
     */
    public boolean isVote() {
        List<ContentItem> contentItems = getContent();
        if (contentItems == null) {
            return false;
        }
        boolean isVote = false;
        for (ContentItem item : contentItems) {
            isVote = item.isVote();
            if (isVote) {
                return true;
            }
        }
        return isVote;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing Topic, as in topic.new
     * ItemSummary(text); building one does not add it to that topic's content. It tags the entry
     * with type code "1".
     */
    public class ItemSummary extends ContentItem {
        public ItemSummary(String summary) {
            this.type = "1";
            this.summary = summary;
        }
    }

    /**
     * Picture entry with type code "2" holding only the image URL.
     */
    public class ItemImage extends ContentItem {
        public ItemImage(String url) {
            this.type = "2";
            this.url = url;
        }
    }

    /**
     * Video entry with type code "3", carrying the URL and its cover image.
     */
    public class ItemVideo extends ContentItem {
        public ItemVideo(String url, String coverImg) {
            this.type = "3";
            this.url = url;
            this.coverImg = coverImg;
        }
    }

    /**
     * Vote entry with type code "4" holding the vote object id.
     */
    public class ItemVotObjId extends ContentItem {
        public ItemVotObjId(String votObjId) {
            this.type = "4";
            this.votObjId = votObjId;
        }
    }

    /**
     * Entry with type code "5" holding a URL, cover image and the from value.
     */
    public class ItemConnection extends ContentItem {
        public ItemConnection(String url, String coverImg, String from) {
            this.type = "5";
            this.url = url;
            this.coverImg = coverImg;
            this.from = from;
        }
    }

    /**
     * Prints identity, counters and flags only, leaving out fields such as shareUrl, audit and
     * invalidWords; content is printed through the list's own toString.
     */
    @Override
    public String toString() {
        return "Topic{" +
                "topicId='" + topicId + '\'' +
                ", topicTitle='" + topicTitle + '\'' +
                ", circleId='" + circleId + '\'' +
                ", circleName='" + circleName + '\'' +
                ", circleImage='" + circleImage + '\'' +
                ", profileId='" + profileId + '\'' +
                ", creator='" + creator + '\'' +
                ", creatorImage='" + creatorImage + '\'' +
                ", content=" + content +
                ", visit='" + visit + '\'' +
                ", praiseNum='" + praiseNum + '\'' +
                ", commentNum='" + commentNum + '\'' +
                ", createTime='" + createTime + '\'' +
                ", perfect='" + perfect + '\'' +
                ", top='" + top + '\'' +
                ", hot='" + hot + '\'' +
                ", isAdd='" + isAdd + '\'' +
                ", circleOwner=" + circleOwner +
                '}';
    }
}
