/*
 * Shows a topic's comments, each with avatar, name, relative time, comment text, an optional
 * picture, a block of replies, like and reply counts, and a delete button on the current user's
 * own comments. Rows are bound from the adapter's list, which getComments hands out directly
 * rather than as a copy. Taps are reported through OnCommentActionListener: row and reply taps go
 * to onCommentClick, the like view to onPraiseClick and the delete view to onDeleteClick, each
 * with the comment at the row's current adapter position. Each reply's text is built from its
 * content items and a formatted string resource.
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

public class TopicCommentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MineComment> comments = new ArrayList<>();
    /**
     * May stay null; every click handler checks for it before reporting.
     */
    private OnCommentActionListener listener;

    public interface OnCommentActionListener {
        void onCommentClick(int position, MineComment comment);

        void onPraiseClick(int position, MineComment comment);

        void onDeleteClick(int position, MineComment comment);
    }

    public TopicCommentAdapter(Context context) {
        this.context = context;
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, so changes made through it show on screen only after the
     * caller notifies the adapter.
     */
    public List<MineComment> getComments() {
        return this.comments;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TopicCommentViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public TopicCommentViewHolder createItemViewHolder(@NonNull ViewGroup parent,
                                                       int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_topic_comment,
                parent, false);
        return new TopicCommentViewHolder(view);
    }

    public void bindViewHolder(@NonNull TopicCommentViewHolder holder, int position) {
        final MineComment comment = comments.get(position);
        Glide.with(this.context).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.icon_default_head))
                .load(comment.getHeadImg())
                .into(holder.headImage);
        holder.nameView.setText(comment.getName());
        String time = AppUtil.formatRelativeTime(comment.getCreateTime(),
                "yyyy-MM-dd HH:mm:ss");
        holder.timeView.setText(time);
        List<ContentItem> items = comment.getContents();
        // If there are several summary items, the last one becomes the comment text.
        String commentSummary = "";
        boolean hasPicture = false;
        for (final ContentItem item : items) {
            if (item.isSummary()) {
                commentSummary = item.getSummary();
            }
            // Once a picture item is found the picture view stays visible; later non-picture
            // items do not hide it.
            if (item.isPic()) {
                hasPicture = true;
                holder.pictureView.setVisibility(View.VISIBLE);
                // Glide's frame option picks the frame at the given time in microseconds, here
                // three seconds in, so a video url still shows a still image; centerCrop fills the
                // view.
                Glide.with(this.context).setDefaultRequestOptions(
                        new RequestOptions().frame(3000000L).centerCrop()).load(item.getUrl()).into(holder.pictureView);
                // item is final, so a tap opens the url of the picture item bound here; a blank
                // url is sent as an empty string.
                holder.pictureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(v.getContext(), SingleImageScanActivity.class);
                        intent.putExtra(SingleImageScanActivity.imageUrlExtra, (AppUtil.isBlank(item.getUrl()) ? "" : item.getUrl()));
                        v.getContext().startActivity(intent);
                        // The slide transition needs an Activity, so it is skipped when the
                        // adapter was built with another kind of context.
                        if (context instanceof Activity) {
                            AppUtil.transitionSlide((Activity) context);
                        }

                    }
                });
            } else if (!hasPicture) {
                holder.pictureView.setVisibility(View.GONE);
            }
        }

        // Reply lines are joined with a break tag between them and none after the last, so replies
        // A, B and C give A<br/>B<br/>C.
        List<ReplyComment> replayComments = comment.getReplayComments();
        if (replayComments != null && replayComments.size() > 0) {
            String content = "";
            for (int i = 0; i < replayComments.size(); i++) {
                ReplyComment replyComment = replayComments.get(i);
                String replyStr = getReplyText(replyComment);
                if (i == replayComments.size() - 1) {
                    content += replyStr;
                } else {
                    content += (replyStr + "<br/>");
                }
            }
            holder.otherCommentView.setSpanRemindText(content);
            holder.otherCommentView.setVisibility(View.VISIBLE);
        } else {
            // Hidden when the reply list is null or empty, so a recycled row does not keep replies
            // from another comment.
            holder.otherCommentView.setVisibility(View.GONE);
        }

        holder.mineCommentView.setSpanRemindText(commentSummary);
        // The like view's selected state follows isPraiser for this comment.
        holder.likeView.setText(comment.getShowPraise());
        holder.likeView.setSelected(comment.isPraiser());
        holder.replyView.setText(comment.getReplays());
        String commentator = comment.getCommentator();
        // equals is called on the profile id, so a null commentator just hides the delete view.
        boolean ownComment = GeneralManager.getProfileId2().equals(commentator);
        holder.deleteView.setVisibility(ownComment ? View.VISIBLE : View.GONE);
    }

    @NonNull
    private String getReplyText(ReplyComment replyComment) {
        String mediaDesc = "";
        String summary = "";
        for (ContentItem item : replyComment.getContents()) {
            boolean isSummery = item.isSummary();
            boolean isImage = item.isPic();
            boolean isVideo = item.isVideo();
            if (isSummery) {
                summary = item.getSummary();
            }
            if (isImage) {
                mediaDesc += "[图片]";
            }
            if (isVideo) {
                mediaDesc += "[视频]";
            }
        }
        String author = replyComment.getName();
        return context.getResources().getString(R.string.comment_other_reply,
                author, summary, mediaDesc);
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Click handlers are attached once here rather than on each bind, so each one looks up its
     * position and comment at the moment of the tap.
     */
    class TopicCommentViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        private final TextView nameView;
        private final TextView timeView;
        private final ChatTextView mineCommentView;
        private final ChatTextView otherCommentView;
        private final TextView likeView;
        private final TextView replyView;
        private final ImageView pictureView;
        View deleteView;

        public TopicCommentViewHolder(View view) {
            super(view);
            headImage = view.findViewById(R.id.iv_header);
            nameView = view.findViewById(R.id.tv_auther);
            timeView = view.findViewById(R.id.tv_time);
            mineCommentView = view.findViewById(R.id.tv_comment_mine);
            otherCommentView = view.findViewById(R.id.tv_comment_other);
            likeView = view.findViewById(R.id.tv_like);
            replyView = view.findViewById(R.id.tv_reply);
            pictureView = view.findViewById(R.id.iv_image);
            deleteView = view.findViewById(R.id.tv_delete);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        List<MineComment> comments = getComments();
                        // getAdapterPosition gives the row's place in the data at tap time, and
                        // NO_POSITION means the row has no current place; the size check keeps a
                        // list that has since shrunk from being read out of range.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && position < comments.size()) {
                            listener.onCommentClick(position, comments.get(position));
                        }
                    }
                }
            });

            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        List<MineComment> comments = getComments();
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && position < comments.size()) {
                            listener.onPraiseClick(position, comments.get(position));
                        }
                    }
                }
            });
            // A reply tap goes to the same onCommentClick as a tap on the whole row.
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        List<MineComment> comments = getComments();
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && position < comments.size()) {
                            listener.onCommentClick(position, comments.get(position));
                        }
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        List<MineComment> comments = getComments();
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && position < comments.size()) {
                            listener.onDeleteClick(position, comments.get(position));
                        }
                    }
                }
            });
        }
    }
}
