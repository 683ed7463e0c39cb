/*
 * Adapter for topic list rows. It keeps its own copy of the topics and inflates item_circle_topic
 * once per recycled row, caching the child views in a TopicViewHolder stored as the row's tag. For
 * each row it hides every badge and icon first and then shows only those the topic calls for, so
 * recycled rows carry nothing over. With a click listener, listStyle 1 makes an edit list whose
 * rows are tagged with their position; any other style tags rows with the TopicDB itself.
 */
package com.alverio.school.view.circle.circledetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alverio.school.R;
import com.alverio.school.view.view.ChatTextView;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;
import com.torvodex.umtv.simplexmpp.protocol.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Initialised here and never set to null, so the null checks on it always pass; callers' lists
     * are copied, not kept.
     */
    private List<TopicDB> topics = new ArrayList<>();
    private View.OnClickListener itemClickListener;

    /**
     * 1 selects the edit layout in getView; any other value is the plain list.
     */
    private int listStyle = 0;
    /**
     * -1 matches no position, so no row shows the in-progress edit icon.
     */
    private int selectedPosition = -1;

    public TopicListAdapter(Context context, List<TopicDB> dbs) {
        this.context = context;
        // A null list leaves the adapter empty.
        if(topics != null && dbs != null) {
            topics.clear();
            topics.addAll(dbs);
        }
        inflater = LayoutInflater.from(this.context);
    }

    public TopicListAdapter(Context context, List<TopicDB> dbs, View.OnClickListener itemClickListener, int listStyle) {
        this.context = context;
        if(topics != null && dbs != null) {
            topics.clear();
            topics.addAll(dbs);
        }
        this.listStyle = listStyle;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Unlike the constructors this has no check on dbs, so dbs must not be null, since addAll
     * rejects null.
     */
    public void setTopics(List<TopicDB> dbs) {
        if(topics != null) {
            topics.clear();
            topics.addAll(dbs);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the list for the new icon to
     * show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics == null ? null : topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder = null;
        if(convertView == null) {
            holder = new TopicViewHolder();
            convertView = inflater.inflate(R.layout.item_circle_topic, parent, false);
            holder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_topic_commentNum);
            holder.tvPraiseNum = (TextView) convertView.findViewById(R.id.tv_topic_praiseNum);
            holder.tvCreator = (TextView) convertView.findViewById(R.id.tv_topic_creator);
            holder.ivCreatorImage = (ImageView) convertView.findViewById(R.id.iv_topic_creatorImage);
            holder.tvContent = (ChatTextView) convertView.findViewById(R.id.tv_topic_content);
            holder.tvTitle = (ChatTextView) convertView.findViewById(R.id.tv_topic_title);
            holder.imgHot = (ImageView) convertView.findViewById(R.id.img_topic_hot);
            holder.imgPerfect = (ImageView) convertView.findViewById(R.id.img_topic_perfect);
            holder.imgImage = (ImageView) convertView.findViewById(R.id.img_topic_image);
            holder.imgVote = (ImageView) convertView.findViewById(R.id.img_topic_vote);
            holder.imgVideo = (ImageView) convertView.findViewById(R.id.img_topic_video);
            holder.tvCircleOwner = (TextView) convertView.findViewById(R.id.tv_circleOwner);
            holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_topic_createTime);
            holder.lnItem = (LinearLayout) convertView.findViewById(R.id.ln_item_topic);
            holder.rlEdit = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
            holder.imgEdit = (ImageView) convertView.findViewById(R.id.img_edit);

            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder)convertView.getTag();
        }

        // Views are reset to GONE first because a recycled row may still show the badges of the
        // topic it held before.
        TopicDB topic = topics.get(position);
        holder.tvCreateTime.setText(topic.getTransferTime());
        holder.tvCreator.setText(topic.getCreator());
        Glide.with(context).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.icon_default_head)).load(topic.getCreatorImage()).into(holder.ivCreatorImage);
        holder.tvTitle.setSpanRemindText(topic.getTopicTitle());
        holder.tvCircleOwner.setVisibility(View.GONE);
        holder.imgHot.setVisibility(View.GONE);
        holder.imgPerfect.setVisibility(View.GONE);
        holder.imgImage.setVisibility(View.GONE);
        holder.imgVote.setVisibility(View.GONE);
        holder.imgVideo.setVisibility(View.GONE);

        if(topic.getCircleOwner()) {
            holder.tvCircleOwner.setVisibility(View.VISIBLE);
        }
        // Hot and perfect flags are strings, and only the exact value "1" shows the badge.
        if(TextUtils.equals(topic.getHot(), "1")){
            holder.imgHot.setVisibility(View.VISIBLE);
        }
        if(TextUtils.equals(topic.getPerfect(), "1")){
            holder.imgPerfect.setVisibility(View.VISIBLE);
        }
        // Content blocks are parsed from JSON on first display and kept on the TopicDB, so later
        // calls for the same topic skip jsonToBeans.
        ArrayList<ContentBean> contentBeans = topic.getConentBeans();
        if (contentBeans == null && topic.getContent() != null) {
            topic.jsonToBeans();
            contentBeans = topic.getConentBeans();
        }
        // Cleared before the loop so a recycled row never keeps old text; each type "1" block is
        // passed to setLimtText in order, while types "2", "3" and "4" only turn on the image,
        // video and vote icons.
        holder.tvContent.setText("");
        if(contentBeans != null) {
            for( ContentBean contentBean:contentBeans) {
                if(TextUtils.equals(contentBean.getType(), "1")) {
                    holder.tvContent.setLimtText(contentBean.getSummary());
                } else if(TextUtils.equals(contentBean.getType(), "2")) {
                    holder.imgImage.setVisibility(View.VISIBLE);
                } else if(TextUtils.equals(contentBean.getType(), "3")) {
                    holder.imgVideo.setVisibility(View.VISIBLE);
                } else if(TextUtils.equals(contentBean.getType(), "4")) {
                    holder.imgVote.setVisibility(View.VISIBLE);
                }
            }
        }

        holder.tvCommentNum.setText(context.getString(R.string.comment) + " " + topic.getShowCommentNumber());
        holder.tvPraiseNum.setText(context.getString(R.string.praise) + " " + topic.getShowPraiseNumber());

        // Only the row at selectedPosition gets the in-progress edit drawable; every other row is
        // reset to the done drawable.
        if(position == selectedPosition) {
            holder.imgEdit.setBackgroundResource(R.drawable.edit_doing);
        } else {
            holder.imgEdit.setBackgroundResource(R.drawable.edit_done);
        }

        // Without a listener, rows get no click handler and rlEdit keeps its layout default.
        if(itemClickListener != null) {
            if(listStyle == 1) { //编辑列表
                holder.rlEdit.setVisibility(View.VISIBLE);
                // In edit mode the tag is the Integer position, otherwise it is the TopicDB, so
                // the shared listener has to cast the tag according to the list style.
                holder.lnItem.setTag(position);
                holder.lnItem.setOnClickListener(itemClickListener);
            } else {
                holder.rlEdit.setVisibility(View.GONE);
                holder.lnItem.setTag(topic);
                holder.lnItem.setOnClickListener(itemClickListener);
            }
        }
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row.
     */
    class TopicViewHolder{
        TextView tvCommentNum;
        TextView tvPraiseNum;
        TextView tvCreator;
        ImageView ivCreatorImage;
        ChatTextView tvContent;
        ChatTextView tvTitle;
        ImageView imgHot;
        ImageView imgPerfect;
        ImageView imgImage;
        ImageView imgVideo;
        ImageView imgVote;
        TextView tvCreateTime;
        LinearLayout lnItem;
        TextView tvCircleOwner;
        RelativeLayout rlEdit;
        ImageView imgEdit;
    }
}
