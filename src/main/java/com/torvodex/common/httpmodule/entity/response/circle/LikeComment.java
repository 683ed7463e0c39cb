/*
 * Builds the body through two factories: newTopicLike fills topicId and newCommentLike fills
 * commentId, each leaving the other id null, while both set profileId and praised.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

/**
 * Body of a praise of a topic or a comment, or its withdrawal.
 */
public class LikeComment {

    private String topicId;
    private String commentId;
    private String profileId;
    private boolean praised;

    /**
     * Example: newTopicLike("t1", "p1", false) gives topicId t1, commentId null, profileId p1 and
     * praised false.
     */
    public static LikeComment newTopicLike(String topicId, String profileId, boolean praised) {
        LikeComment like = new LikeComment();
        like.topicId = topicId;
        like.profileId = profileId;
        like.praised = praised;
        return like;
    }

    public static LikeComment newCommentLike(String commentId, String profileId, boolean praised) {
        LikeComment like = new LikeComment();
        like.commentId = commentId;
        like.profileId = profileId;
        like.praised = praised;
        return like;
    }
}
