/*
 * Shows a list of MineComment rows, each with avatar, name, relative time, the topic title and a
 * text form of the comment. Rows come from setComments, which replaces the list, and addComments,
 * which appends to it; both redraw the whole list. Tapping a row opens the topic detail screen for
 * that comment's topic id.
 */
package com.alverio.school.view.circle.mine.comment;

import android.content.Context;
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
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.topic.detail.TopicDetailActivity;
import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;
import com.torvodex.common.httpmodule.entity.response.circle.MineComment;

import java.util.ArrayList;
import java.util.List;

public class CommentCircleAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The adapter keeps its own list and copies entries into it, so later changes to a caller's
     * list do not show until the next set or add call.
     */
    private List<MineComment> comments = new ArrayList<>();


    public CommentCircleAdapter(Context context) {
        this.context = context;

    }

    /**
     * Replaces every row; the list passed in must not be null because addAll is called on it.
     */
    public void setComments(List<MineComment> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing rows; notifyDataSetChanged rebinds every row rather than
     * only the new range.
     */
    public void addComments(List<MineComment> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CommentCircleViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public CommentCircleViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_mine_comment,
                parent, false);
        return new CommentCircleViewHolder(view);
    }

    public void bindViewHolder(@NonNull CommentCircleViewHolder holder, int position) {
        // Final so the click listener below opens the topic of the comment bound here.
        final MineComment comment = comments.get(position);
        // The default head icon is the placeholder while the avatar loads.
        Glide.with(context).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.icon_default_head))
                .load(comment.getHeadImg())
                .into(holder.headImage);
        holder.authorView.setText(comment.getName());
        String time = AppUtil.formatRelativeTime(comment.getCreateTime(),
                "yyyy-MM-dd HH:mm:ss");
        holder.timeView.setText(time);
        List<ContentItem> contents = comment.getContents();
        // Builds the row text from the content items: a summary item sets the text and each
        // picture item appends a picture marker after it, so a summary followed by two pictures
        // gives the summary text with two markers.
        String content = "";
        for (ContentItem item : contents) {
            if (item.isSummary()) {
                content = item.getSummary();
            }
            if (item.isPic()) {
                content += "[图片]";
            }
        }
        // The other-comment view gets the title and the mine-comment view gets the text built
        // above.
        holder.otherCommentView.setText(comment.getTitle());
        holder.mineCommentView.setText(content);
        // A new listener on each bind, so a recycled row always opens the topic of the comment it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.startActivity(context, comment.getTopicId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    class CommentCircleViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        private final TextView authorView;
        private final TextView timeView;
        private final TextView mineCommentView;
        private final TextView otherCommentView;


        public CommentCircleViewHolder(View view) {
            super(view);
            headImage = view.findViewById(R.id.iv_header);
            authorView = view.findViewById(R.id.tv_auther);
            timeView = view.findViewById(R.id.tv_time);
            mineCommentView = view.findViewById(R.id.tv_comment_mine);
            otherCommentView = view.findViewById(R.id.tv_comment_other);
        }
    }
}
