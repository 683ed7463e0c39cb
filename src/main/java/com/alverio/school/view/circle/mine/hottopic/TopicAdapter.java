/*
 * Backs the topic ListView with its own list. Callers' items are copied in by replace and append,
 * and removal looks a topic up by its id. getView reuses inflated rows through a view holder. It
 * fills each row from its topic and hides or shows each badge from the topic's flags. Each row's
 * delete button reports the row position and topic id to the listener given to
 * setOnDeleteListener.
 */
package com.alverio.school.view.circle.mine.hottopic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.view.ChatTextView;
import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseAdapter {

    private Context context;
    /**
     * Created here and never reassigned in this class, so the null checks on it below always pass.
     */
    private List<Topic> topics = new ArrayList<Topic>();
    private LayoutInflater inflater;

    private rx.functions.Action2<Integer, String> onDeleteListener;

    /**
     * A null list, as HotTopicFragment passes, leaves the adapter empty.
     */
    public TopicAdapter(Context context, List<Topic> topics) {
        this.context = context;
        if (this.topics != null && topics != null) {
            this.topics.clear();
            this.topics.addAll(topics);
        }

        inflater = LayoutInflater.from(this.context);
    }

    public void replaceTopics(List<Topic> topics) {

        // Copies the caller's items into the internal list, so later changes to the caller's list
        // do not show up here.
        if (this.topics != null) {
            this.topics.clear();
            this.topics.addAll(topics);
        }
        notifyDataSetChanged();
    }

    public void appendTopics(List<Topic> topics) {

        if (this.topics != null) {
            this.topics.addAll(topics);
        }
        notifyDataSetChanged();
    }

    public void removeTopic(String topicId) {

        Topic topicToRemove = null;
        // The match is removed after the loop, because removing inside a for-each over an
        // ArrayList throws ConcurrentModificationException. Only the first match goes. If nothing
        // matches, the list is unchanged and no refresh is sent.
        for (Topic topic : this.topics) {
            if (topic.getTopicId().equals(topicId)) {
                topicToRemove = topic;
                break;
            }
        }
        if (topicToRemove != null) {
            this.topics.remove(topicToRemove);
            notifyDataSetChanged();
        }
    }

    public void setOnDeleteListener(final rx.functions.Action2<Integer, String> onDeleteListener) {

        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Returns the internal list itself, not a copy; the fragment indexes it by clicked position.
     */
    public List<Topic> getTopics() {

        return topics;
    }

    @Override public int getCount() {

        return topics == null ? 0 : topics.size();
    }

    @Override public Object getItem(int position) {

        return topics == null ? null : topics.get(position);
    }

    @Override public long getItemId(int position) {

        // The id is the row position, so it changes when earlier rows are removed.
        return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {

        TopicViewHolder vh;
        // A new row is inflated only when there is no recycled view; its child views are found
        // once and kept in the holder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_essence_topic, parent, false);

            vh = new TopicViewHolder();
            vh.avatar = (ImageView) convertView.findViewById(R.id.iv_header);
            vh.role = (TextView) convertView.findViewById(R.id.tv_role);
            vh.author = (TextView) convertView.findViewById(R.id.tv_auther);
            vh.time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.hotIcon = convertView.findViewById(R.id.iv_type_hot);
            vh.perfectIcon = convertView.findViewById(R.id.iv_type_perfect);
            vh.imgIcon = convertView.findViewById(R.id.iv_type_img);
            vh.videoIcon = convertView.findViewById(R.id.iv_type_video);
            vh.voteIcon = convertView.findViewById(R.id.iv_type_vote);
            vh.title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.content = (ChatTextView) convertView.findViewById(R.id.tv_topic_content);

            vh.praiseNum = (TextView) convertView.findViewById(R.id.tv_praiseNum);
            vh.commentNum = (TextView) convertView.findViewById(R.id.tv_commentNum);
            vh.deleteButton = convertView.findViewById(R.id.tv_delete);

            convertView.setTag(vh);
        } else {
            vh = (TopicViewHolder) convertView.getTag();
        }
        final Topic topic = topics.get(position);

        vh.hotIcon.setVisibility(View.GONE);
        vh.perfectIcon.setVisibility(View.GONE);
        vh.imgIcon.setVisibility(View.GONE);
        vh.videoIcon.setVisibility(View.GONE);
        vh.voteIcon.setVisibility(View.GONE);

        // A new listener is set on every bind and captures this position. The size check at click
        // time skips stale positions. For example, a row bound at position 5 does nothing once the
        // list has shrunk to 5 topics.
        vh.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {

                if (onDeleteListener != null && topics != null && topics.size() > position) {
                    Topic topic = topics.get(position);
                    onDeleteListener.call(position, topic.getTopicId());
                }
            }
        });

        // Shows the default head icon while the creator's image loads.
        Glide.with(context)
                .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.icon_default_head))
                .load(topic.getCreatorImage())

                .into(vh.avatar);

        vh.author.setText(topic.getCreator());

        String strdate = AppUtil.formatTime(topic.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        vh.time.setText(strdate);
        vh.title.setText(topic.getTopicTitle());
        List<ContentItem> listContentItem = topic.getContent();
        // Cleared first, so a reused row keeps no text from its earlier topic. Each content item
        // of type "1" then overwrites the text, so the last one wins: with types "1", "2", "1" the
        // third item's summary is shown.
        vh.content.setLimtText("");
        for (int i = 0; i < listContentItem.size(); i++) {
            ContentItem item = listContentItem.get(i);
            if (item.getType().equals("1")) {
                vh.content.setLimtText(item.summary);
            }
        }

        boolean isVote = topic.isVote();
        boolean isVideo = topic.isVideo();
        boolean isPic = topic.isPic();

        vh.hotIcon.setVisibility(topic.isHot() ? View.VISIBLE : View.GONE);
        vh.perfectIcon.setVisibility(topic.isPerfect() ? View.VISIBLE : View.GONE);
        vh.imgIcon.setVisibility(isPic ? View.VISIBLE : View.GONE);
        vh.videoIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        vh.voteIcon.setVisibility(isVote ? View.VISIBLE : View.GONE);

        //圈主标识的显示隐藏
        vh.role.setVisibility(topic.isCircleOwner() ? View.VISIBLE : View.GONE);

        // Each count follows its localized label and one space.
        vh.praiseNum.setText(context.getString(R.string.praise) + " " + topic.getShowPraiseNumber());
        vh.commentNum.setText(
                context.getString(R.string.comment) + " " + topic.getShowCommentNumber());

        return convertView;
    }

    /**
     * Keeps a row's child views so a reused row needs no findViewById calls.
     */
    class TopicViewHolder {

        ImageView avatar;
        TextView role;
        TextView author;
        TextView time;
        View hotIcon;
        View perfectIcon;
        View imgIcon;
        View videoIcon;
        View voteIcon;
        TextView title;
        ChatTextView content;
        TextView praiseNum;
        TextView commentNum;

        View deleteButton;
    }
}
