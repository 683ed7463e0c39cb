/*
 * Binds a list of pinned topics to rows that show a title and badge icons. The constructor copies
 * the given topics into the adapter's own list, so later changes to the caller's list only appear
 * in a newly built adapter. getView reuses recycled rows through a ViewHolder, hides every badge,
 * and then shows the hot and perfect badges from the topic's flags. It also shows media badges
 * from the topic's parsed content entries and hides the divider under the last row.
 */
package com.alverio.school.view.circle.circledetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.school.R;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;
import com.torvodex.umtv.simplexmpp.protocol.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;

public class TopTopicAdapter extends BaseAdapter {

    private List<TopicDB> topics = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public TopTopicAdapter(Context context, List<TopicDB> topics) {
        this.context = context;
        // A null topics argument leaves the list empty, so getCount returns 0 and no rows are
        // drawn.
        if (this.topics != null && topics != null) {
            this.topics.clear();
            this.topics.addAll(topics);
        }
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when there is no recycled view; the holder keeps its child views
        // in the view's tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_top_topic, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_topic_title);
            holder.hotView = (ImageView) convertView.findViewById(R.id.img_topic_hot);
            holder.perfectView = (ImageView) convertView.findViewById(R.id.img_topic_perfect);
            holder.imageView= (ImageView) convertView.findViewById(R.id.img_topic_image);
            holder.voteView= (ImageView) convertView.findViewById(R.id.img_topic_vote);
            holder.videoView = (ImageView) convertView.findViewById(R.id.img_topic_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TopicDB topicDB = topics.get(position);
        holder.titleView.setText(topicDB.getTopicTitle());
        // Every badge is reset to GONE first, because a recycled row still carries the visibility
        // set for the topic it showed before.
        holder.hotView.setVisibility(View.GONE);
        holder.perfectView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        holder.voteView.setVisibility(View.GONE);
        holder.videoView.setVisibility(View.GONE);
        // A flag counts only when it is exactly the string "1"; null or any other value leaves the
        // badge hidden.
        if(TextUtils.equals(topicDB.getHot(),"1")){
            holder.hotView.setVisibility(View.VISIBLE);
        }
        if(TextUtils.equals(topicDB.getPerfect(),"1")){
            holder.perfectView.setVisibility(View.VISIBLE);
        }
        ArrayList<ContentBean> contents=topicDB.getConentBeans();
        // Parsed content is built on demand: if there are no beans yet but raw content exists,
        // jsonToBeans parses it and the beans are read again.
        if(contents==null&&topicDB.getContent()!=null){
            topicDB.jsonToBeans();
            contents=topicDB.getConentBeans();
        }


        if(contents!=null){
            // Each entry can turn on one icon, so a topic with type "2" and "3" entries shows both
            // the image and video icons; repeated types just set the same icon again, and unknown
            // types show nothing.
            for (ContentBean content:contents) {
                if(TextUtils.equals(content.getType(), "1")){
                    // text content shows no icon
                }else if(TextUtils.equals(content.getType(), "2")){
                    holder.imageView.setVisibility(View.VISIBLE);
                }else if(TextUtils.equals(content.getType(), "3")){
                    holder.videoView.setVisibility(View.VISIBLE);
                }else if(TextUtils.equals(content.getType(), "4")){
                    holder.voteView.setVisibility(View.VISIBLE);
                }
            }
        }

        // The divider is hidden only on the final row and set visible otherwise, since a recycled
        // view may have it hidden. With 3 topics, position 2 hides it and positions 0 and 1 show
        // it.
        if(position==topics.size()-1){
         convertView.findViewById(R.id.ine_last_view).setVisibility(View.GONE);
        }else{
         convertView.findViewById(R.id.ine_last_view).setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        ImageView hotView;
        ImageView perfectView;
        ImageView imageView;
        ImageView videoView;
        ImageView voteView;
    }
}
