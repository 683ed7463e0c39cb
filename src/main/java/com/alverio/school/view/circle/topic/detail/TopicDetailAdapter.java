/*
 * Feeds a RecyclerView with an optional header row, one row per MineComment, and an optional
 * footer row. The header and the footer are each one LinearLayout wrapper that persists across
 * replacements; view types 1 and 2 select them, and any other position maps to the comment at that
 * position minus the header count. A comment row shows the avatar, author, relative time, text, a
 * picture view, the replies joined into one text, and the like and reply counts. The delete
 * control appears only for the current profile's own comments. Row clicks go, with the comment's
 * list index, to a CommentActionListener set by the caller.
 */
package com.alverio.school.view.circle.topic.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.SingleImageScanActivity;
import com.alverio.school.view.view.ChatTextView;
import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;
import com.torvodex.common.httpmodule.entity.response.circle.MineComment;
import com.torvodex.common.httpmodule.entity.response.circle.ReplyComment;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailAdapter extends RecyclerView.Adapter<TopicDetailAdapter.ExtraViewHolder> {

    private LinearLayout headerView;
    private LinearLayout footerView;
    private Context context;
    /*评论列表*/
    private List<MineComment> comments = new ArrayList<>();
    /*评论操作监听器*/
    private CommentActionListener commentListener;

    public TopicDetailAdapter(Context context) {
        this.context = context;
    }

    public void setComments(List<MineComment> comments) {
        // Copies into the existing list instead of keeping the caller's list, so later changes to
        // the argument do not reach the adapter.
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public void appendComments(List<MineComment> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public void updateComments(List<MineComment> newComments) {
        // Replaces each existing comment whose id matches an incoming one, in place; incoming
        // comments with no match are dropped, not added. For example, ids [a, b, c] updated with
        // [b', x] give [a, b', c].
        List<MineComment> copyNew = new ArrayList<>(newComments);
        for (MineComment updateNew : copyNew) {
            String commentId = updateNew.getCommentId();
            for (int i = 0; i < comments.size(); i++) {
                MineComment origin = comments.get(i);
                String originId = origin.getCommentId();
                if (originId.equals(commentId)) {
                    comments.set(i, updateNew);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<MineComment> getComments() {
        return comments;
    }

    @NonNull
    @Override
    public ExtraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ExtraViewHolder holder;
        // Types 1 and 2 wrap the single header or footer wrapper; every other type inflates a new
        // comment row.
        if (viewType == 1) {
            holder = new ExtraViewHolder(headerView);
        } else if (viewType == 2) {
            holder = new ExtraViewHolder(footerView);
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_circle_topic_comment, parent, false);
            holder = new CommentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ExtraViewHolder holder, int position) {
        // Header and footer rows need no binding, because their content is set through
        // addHeaderView and addFooterView.
        switch (holder.getItemViewType()) {
            case 1:

                break;
            case 2:

                break;
            default:
                // Converts the adapter position to a comment index; for example, with a header,
                // position 3 binds comments[2].
                int commentPosition = position - getHeaderCount();
                if (holder instanceof CommentViewHolder) {
                    bindCommentItem((CommentViewHolder) holder, commentPosition);
                }
                break;
        }
    }

    private int getHeaderCount() {
        // The wrapper counts as one row only when it exists and holds a child, so an empty wrapper
        // takes no position.
        return (headerView == null || headerView.getChildCount() == 0) ? 0 : 1;
    }

    private int getFooterCount() {
        return (footerView == null || footerView.getChildCount() == 0) ? 0 : 1;
    }

    private void bindCommentItem(@NonNull CommentViewHolder holder, int position) {
        MineComment comment = comments.get(position);
        //头像
        RequestOptions headerOption = RequestOptions.placeholderOf(R.drawable.icon_default_head);
        Glide.with(context).applyDefaultRequestOptions(headerOption).load(comment.getHeadImg()).into(holder.avatarView);
        //作者
        holder.authorView.setText(comment.getName());
        //时间
        String createTime = comment.getCreateTime();
        String formatTime = AppUtil.formatRelativeTime(createTime, "yyyy-MM-dd HH:mm:ss");
        holder.timeView.setText(formatTime);
        //内容
        List<ContentItem> contents = comment.getContents();
        // Every content item is checked. The last summary becomes the text, and the picture view's
        // visibility follows the last item, so it stays shown only when the final item is a
        // picture.
        String summary = "";
        for (ContentItem contentItem : contents) {
            if (contentItem.isSummary()) {
                summary = contentItem.getSummary();
            }
            if (contentItem.isPic()) {
                holder.imageView.setVisibility(View.VISIBLE);
                // Glide's frame option asks for the frame at 3,000,000 microseconds, which matters
                // only when the URL points at a video.
                RequestOptions options = new RequestOptions().frame(3000000L).centerCrop();
                Glide.with(context).setDefaultRequestOptions(options).load(contentItem.getUrl()).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(v.getContext(), SingleImageScanActivity.class);
                        // A blank URL is passed to the viewer as an empty string.
                        intent.putExtra(SingleImageScanActivity.imageUrlExtra, AppUtil.isBlank(contentItem.getUrl()) ? "" : contentItem.getUrl());
                        v.getContext().startActivity(intent);
                        if (context instanceof Activity) {
                            AppUtil.transitionSlide((Activity) context);
                        }
                    }
                });
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        }
        //回复
        List<ReplyComment> replayComments = comment.getReplayComments();
        if (replayComments != null && replayComments.size() > 0) {
            // Replies are joined with a "<br/>" between them and none after the last; for example,
            // three replies give r1<br/>r2<br/>r3.
            String replyStrs = "";
            for (int i = 0; i < replayComments.size(); i++) {
                ReplyComment replyComment = replayComments.get(i);
                String reply = formatReplyText(replyComment);
                if (i == replayComments.size() - 1) {
                    replyStrs += reply;
                } else {
                    replyStrs += reply + "<br/>";
                }
            }
            holder.otherCommentView.setSpanRemindText(replyStrs);
            holder.otherCommentView.setVisibility(View.VISIBLE);
        } else {
            holder.otherCommentView.setVisibility(View.GONE);
        }
        holder.mineCommentView.setSpanText(null, summary);
        //点赞
        holder.likeView.setText(comment.getShowPraise());
        holder.likeView.setSelected(comment.isPraiser());
        //评论数
        holder.replyView.setText(comment.getReplays());
        //删除
        String profileId = comment.getCommentator();
        // The delete control appears only when the commentator id equals the current profile id.
        boolean isMine = GeneralManager.getProfileId2().equals(profileId);
        holder.deleteView.setVisibility(isMine ? View.VISIBLE : View.GONE);
    }

    public void addHeaderView(View headerView) {
        // A null view is ignored. Otherwise the view replaces any earlier header content inside
        // one wrapper that is created once and kept.
        if (headerView == null) return;
        boolean replaced = getHeaderCount() > 0;
        if (this.headerView == null) {
            this.headerView = new LinearLayout(context);
            this.headerView.setOrientation(LinearLayout.VERTICAL);
        } else {
            this.headerView.removeAllViews();
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.headerView.addView(headerView, params);
        // A replaced header keeps its row: the shared wrapper shown there lays out its new child
        // itself, and announcing a change would bind a second holder to that same wrapper.
        if (!replaced) notifyItemInserted(0);
    }

    public void addFooterView(View footerView) {
        // A null view is ignored. Otherwise the view replaces any earlier footer content inside
        // its single kept wrapper.
        if (footerView == null) return;
        boolean replaced = getFooterCount() > 0;
        if (this.footerView == null) {
            this.footerView = new LinearLayout(context);
            this.footerView.setOrientation(LinearLayout.VERTICAL);
        } else {
            this.footerView.removeAllViews();
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.footerView.addView(footerView, params);
        // This position counts the header slot, if any, plus all comments, so the footer is
        // announced after the last comment row. A replaced footer keeps its row, as a replaced
        // header does.
        if (!replaced) notifyItemInserted(comments.size() + getHeaderCount());
    }

    @Override
    public int getItemCount() {
        // Comments plus at most one header row and one footer row; for example, 5 comments with
        // both give 7.
        int baseCount = comments == null ? 0 : comments.size();
        return baseCount + getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Comments occupy positions from the header count on, so the footer is any position at or
        // beyond size plus the header count.
        if (position == 0 && headerView != null && headerView.getChildCount() > 0) {
            return 1;
        } else if (position >= comments.size() + getHeaderCount() && footerView != null && footerView.getChildCount() > 0) {
            return 2;
        } else {
            return super.getItemViewType(position);
        }
    }

    @NonNull
    private String formatReplyText(ReplyComment replyComment) {
        String replyText = "";
        String replyImg = "";
        List<ContentItem> contents = replyComment.getContents();
        for (ContentItem item : contents) {
            boolean isTxt = item.isSummary();
            boolean isImg = item.isPic();
            boolean isVideo = item.isVideo();
            if (isTxt) {
                replyText = item.getSummary();
            }
            if (isImg) {
                replyImg += "[图片]";
            }
            if (isVideo) {
                replyImg += "[视频]";
            }
        }
        String userName = replyComment.getName();
        return context.getResources().getString(R.string.comment_other_reply, userName, replyText, replyImg);
    }

    public void setCommentListener(CommentActionListener listener) {
        this.commentListener = listener;
    }

    /**
     * Click listeners are set once per holder. Each one computes its index at click time from the
     * layout position minus the header count, and the size check skips positions past the end of
     * the list.
     */
    class CommentViewHolder extends ExtraViewHolder {

        ImageView avatarView;
        private final TextView authorView;
        private final TextView timeView;
        private final ChatTextView mineCommentView;
        private final ChatTextView otherCommentView;
        private final TextView likeView;
        private final TextView replyView;
        private final ImageView imageView;
        View deleteView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_header);
            authorView = itemView.findViewById(R.id.tv_auther);
            timeView = itemView.findViewById(R.id.tv_time);
            mineCommentView = itemView.findViewById(R.id.tv_comment_mine);
            otherCommentView = itemView.findViewById(R.id.tv_comment_other);
            likeView = itemView.findViewById(R.id.tv_like);
            replyView = itemView.findViewById(R.id.tv_reply);
            imageView = itemView.findViewById(R.id.iv_image);
            deleteView = itemView.findViewById(R.id.tv_delete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        List<MineComment> comments = getComments();
                        int position = getLayoutPosition() - getHeaderCount();
                        if (position < comments.size()) {
                            MineComment comment = comments.get(position);
                            commentListener.onCommentClick(position, comment);
                        }
                    }
                }
            });
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        List<MineComment> comments = getComments();
                        int position = getLayoutPosition() - getHeaderCount();
                        if (position < comments.size()) {
                            MineComment comment = comments.get(position);
                            commentListener.onLikeClick(position, comment);
                        }
                    }
                }
            });
            // A tap on the reply count reports onCommentClick, the same callback as a tap on the
            // row.
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        List<MineComment> comments = getComments();
                        int position = getLayoutPosition() - getHeaderCount();
                        if (position < comments.size()) {
                            MineComment comment = comments.get(position);
                            commentListener.onCommentClick(position, comment);
                        }
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        List<MineComment> comments = getComments();
                        int position = getLayoutPosition() - getHeaderCount();
                        if (position < comments.size()) {
                            MineComment comment = comments.get(position);
                            commentListener.onDeleteClick(position, comment);
                        }
                    }
                }
            });
        }
    }

    /**
     * Common holder type, so the header, footer and comment rows all fit the adapter's single type
     * parameter.
     */
    class ExtraViewHolder extends RecyclerView.ViewHolder {

        public ExtraViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Every callback gets the index into the comment list, not the adapter position, together with
     * the comment at that index.
     */
    public interface CommentActionListener {
        void onCommentClick(int position, MineComment comment);

        void onLikeClick(int position, MineComment comment);

        void onDeleteClick(int position, MineComment comment);
    }
}
