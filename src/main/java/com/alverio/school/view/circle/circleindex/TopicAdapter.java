/*
 * Feeds a ListView of topic cards, each showing the creator, circle, title, time, comment and
 * praise counts, small type icons and a join button. getView reuses row views through a
 * TopicViewHolder stored as the view's tag and rebinds every field from the TopicDB at that
 * position. The same click listener is attached both to the join button, tagged with the circle
 * id, and to the whole item, tagged with the TopicDB, so the listener has to tell the two apart by
 * view or by tag. viewMode 1 hides the join button.
 */
package com.alverio.school.view.circle.circleindex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alverio.school.R;
import com.alverio.school.view.view.ChatTextView;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;
import com.torvodex.umtv.simplexmpp.protocol.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TopicAdapter extends BaseAdapter {

    Logger logger = Logger.getLogger(TopicAdapter.class);
    private Context context;
    /**
     * The adapter copies rows into its own list, so the caller's list can change without affecting
     * what is shown until setTopics is called.
     */
    private List<TopicDB> topicList = new ArrayList();
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private int viewMode = 0;

    /**
     * A null datas leaves the list empty. The inflater is taken from the given context once and
     * reused for every row.
     */
    public TopicAdapter(Context context, List<TopicDB> datas, View.OnClickListener listener, int viewMode) {
        this.context = context;
        if (topicList != null && datas != null) {
            topicList.clear();
            topicList.addAll(datas);
        }
        this.viewMode = viewMode;
        this.clickListener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces every row with a copy of datas and asks the list to redraw.
     */
    public void setTopics(List<TopicDB> datas) {
        if (topicList != null) {
            topicList.clear();
            topicList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topicList == null ? 0 : topicList.size();
    }

    @Override
    public Object getItem(int i) {
        return topicList == null ? null : topicList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so they are not stable across setTopics calls.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TopicViewHolder holder = null;
        View v = view;
        // Inflating with the parent but attachToRoot false lets the row take its layout params
        // from the ListView without being added to it. Recycled rows skip all lookups and take the
        // holder from the tag.
        if (v == null) {
            holder = new TopicViewHolder();
            v = inflater.inflate(R.layout.item_topic, viewGroup, false);
            holder.commentView = (TextView) v.findViewById(R.id.tv_topic_commentNum);
            holder.praiseView = (TextView) v.findViewById(R.id.tv_topic_praiseNum);
            holder.creatorView = (TextView) v.findViewById(R.id.tv_topic_creator);
            holder.creatorImage = (ImageView) v.findViewById(R.id.iv_topic_creatorImage);
            holder.contentView = (ChatTextView) v.findViewById(R.id.tv_topic_content);

            holder.titleView = (ChatTextView) v.findViewById(R.id.tv_topic_title);
            holder.hotIcon = (ImageView) v.findViewById(R.id.img_topic_hot);
            holder.perfectIcon = (ImageView) v.findViewById(R.id.img_topic_perfect);
            holder.imageIcon = (ImageView) v.findViewById(R.id.img_topic_image);
            holder.voteIcon = (ImageView) v.findViewById(R.id.img_topic_vote);
            holder.videoIcon = (ImageView) v.findViewById(R.id.img_topic_video);
            holder.joinButton = (Button) v.findViewById(R.id.bt_join);
            holder.timeView = (TextView) v.findViewById(R.id.tv_topic_createTime);
            holder.circleNameView = (ChatTextView) v.findViewById(R.id.tv_circleName);
            holder.circleImage = (ImageView) v.findViewById(R.id.img_circleImage);
            holder.itemLayout = (LinearLayout) v.findViewById(R.id.ln_item_topic);
            v.setTag(holder);
        } else {
            holder = (TopicViewHolder) v.getTag();
        }
        TopicDB entry = topicList.get(position);
        holder.joinButton = (Button) v.findViewById(R.id.bt_join);
        holder.timeView.setText(entry.getTransferTime());
        holder.creatorView.setText(entry.getCreator());
        holder.circleNameView.setSpanRemindText(entry.getCircleName());
        Glide.with(context).load(entry.getCircleImage()).into(holder.circleImage);
        Glide.with(context).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.icon_default_head)).load(entry.getCreatorImage()).into(holder.creatorImage);
        holder.titleView.setSpanRemindText(entry.getTopicTitle());
        // Every icon is hidden and the content text cleared before this entry's flags and beans
        // are applied, so a recycled row never keeps marks from a previous topic.
        holder.hotIcon.setVisibility(View.GONE);
        holder.perfectIcon.setVisibility(View.GONE);
        holder.imageIcon.setVisibility(View.GONE);
        holder.voteIcon.setVisibility(View.GONE);
        holder.videoIcon.setVisibility(View.GONE);
        holder.contentView.setLimtText("");
        if (TextUtils.equals(entry.getHot(), "1")) {
            holder.hotIcon.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(entry.getPerfect(), "1")) {
            holder.perfectIcon.setVisibility(View.VISIBLE);
        }
        ArrayList<ContentBean> bodybeans =
                entry.getConentBeans();
        // content beans missing but raw content present: parse them again
        if (bodybeans == null && entry.getContent() != null) {
            entry.jsonToBeans();
            bodybeans = entry.getConentBeans();
        }
        if (bodybeans != null) {
            // A topic can have several beans. Each type only switches its own icon on, and among
            // text beans the last non-null summary wins.
            for (ContentBean bodybean : bodybeans) {

                if (TextUtils.equals(bodybean.getType(),
                        "1")) {
                    //text
                    String content =
                            bodybean.getSummary();
                    if (content != null) {
                        holder.contentView.setLimtText(content);
                    }
                } else if (TextUtils.equals(bodybean.getType(), "2")) {
                    //image
                    holder.imageIcon.setVisibility(View.VISIBLE);

                } else if (TextUtils.equals(bodybean.getType(), "3")) {
                    //video
                    holder.videoIcon.setVisibility(View.VISIBLE);

                } else if (TextUtils.equals(bodybean.getType(), "4")) {
                    //vote
                    holder.voteIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        // A non-empty display count is preferred over the raw number. For example, an empty show
        // value with a raw count of 12 puts 12 after the comment label.
        String commentNum = TextUtils.isEmpty(entry.getShowCommentNumber()) ?
                entry.getCommentNum() : entry.getShowCommentNumber();
        String praiseNum = TextUtils.isEmpty(entry.getShowPraiseNumber()) ?
                entry.getPraiseNum() : entry.getShowPraiseNumber();
        holder.commentView.setText(context.getString(R.string.comment) + " " + commentNum);
        holder.praiseView.setText(context.getString(R.string.praise) + " " + praiseNum);
        // Mode 1 only hides the button and never shows it again, which holds because viewMode is
        // fixed for the adapter's life. Otherwise a topic whose isAdd is "1" gets a disabled
        // joined label, and any other topic gets an enabled join label whose tag carries the
        // circle id for the listener.
        if (viewMode == 1) {
            holder.joinButton.setVisibility(View.GONE);
        } else if (TextUtils.equals(entry.getIsAdd(), "1")) {
            holder.joinButton.setEnabled(false);
            holder.joinButton.setText("已加入");
        } else {
            holder.joinButton.setEnabled(true);
            holder.joinButton.setText("加入");
            if (clickListener != null) {
                holder.joinButton.setTag(entry.getCircleId());
                holder.joinButton.setOnClickListener(clickListener);
            }
        }
        // The item layout always receives the listener, even when it is null, and its tag is the
        // whole TopicDB for the click handler.
        holder.itemLayout.setTag(entry);
        holder.itemLayout.setOnClickListener(clickListener);
        return v;
    }

    class TopicViewHolder {
        Button joinButton;
        TextView timeView;
        ImageView hotIcon;
        ImageView perfectIcon;
        ImageView imageIcon;
        ImageView voteIcon;
        ImageView videoIcon;
        TextView commentView;
        TextView praiseView;
        TextView creatorView;
        ImageView creatorImage;
        ChatTextView contentView;
        ChatTextView titleView;
        ChatTextView circleNameView;
        ImageView circleImage;
        LinearLayout itemLayout;

    }
}
