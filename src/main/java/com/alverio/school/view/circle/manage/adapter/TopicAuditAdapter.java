/*
 * Adapter for the topic audit list. Each row shows the topic title and a text preview built from
 * its content beans, with invalid words highlighted. The row shows either pass and reject buttons
 * or a passed or rejected status, depending on the audit code. The row at editPosition shows its
 * full content and the others are cut to four lines. Row taps carry the position, and the pass and
 * reject buttons carry the TopicDB, all to the listener passed in, which is how
 * AuditManageActivity learns which topic to act on.
 */
package com.alverio.school.view.circle.manage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.view.ChatTextView;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;
import com.torvodex.umtv.simplexmpp.protocol.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;

public class TopicAuditAdapter extends BaseAdapter {

    /**
     * A copy of the list given to the constructor or setTopics, not the caller's own list.
     */
    private List<TopicDB> topics = new ArrayList<>();
    private Context context;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * -1 means every row is collapsed. The caller sets it and then refreshes the list.
     */
    private int editPosition = -1;

    public TopicAuditAdapter(Context ct, List<TopicDB> TopicDBs, View.OnClickListener mOnClickListener) {
        this.context = ct;
        if (topics != null && TopicDBs != null) {
            this.topics.clear();
            this.topics.addAll(TopicDBs);
        }
        this.clickListener = mOnClickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * AuditManageActivity calls this from handleBaseMessage after each load or audit result.
     */
    public void setTopics(List<TopicDB> TopicDBs) {
        if (null != topics) {
            this.topics.clear();
            this.topics.addAll(TopicDBs);
        }
        notifyDataSetChanged();
    }

    public void setEditPosition(int position) {
        this.editPosition = position;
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
        TopicViewHolder holder = null;
        if (null == convertView) {
            holder = new TopicViewHolder();
            convertView = inflater.inflate(R.layout.item_topic_audit, parent, false);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_audit_topic);
            holder.titleView = (ChatTextView) convertView.findViewById(R.id.tv_topic_title);
            holder.contentView = (ChatTextView) convertView.findViewById(R.id.tv_topic_content);
            holder.passView = (TextView) convertView.findViewById(R.id.tv_pass);
            holder.unpassView = (TextView) convertView.findViewById(R.id.tv_unpass);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.ln_status_action);
            holder.passStatusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_topic_pass_status);
            holder.unpassStatusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_topic_unpass_status);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        TopicDB db = topics.get(position);
        String title = db.getTopicTitle();
        String content = "";

        // Content beans are parsed from the topic's JSON on first display. After that the parsed
        // list on TopicDB is reused.
        if (null == db.getConentBeans()) {
            db.jsonToBeans();
        }

        List<ContentBean> contentBeans = db.getConentBeans();
        if (null != contentBeans && contentBeans.size() > 0) {
            for (ContentBean bean : contentBeans) {
                // Type "1" adds its summary text, and types "2" to "4" add a bracketed placeholder
                // label; any other type adds nothing. For example, a "1" bean with summary "Hi"
                // followed by a "2" bean gives "Hi[图片]".
                if ("1".equals(bean.getType())) {
                    content = content + bean.getSummary();
                } else if ("2".equals(bean.getType())) {
                    content = content + "[图片]";
                } else if ("3".equals(bean.getType())) {
                    content = content + "[视频]";
                } else if ("4".equals(bean.getType())) {
                    content = content + "[投票]";
                }
            }
        }

        // Each invalid word is passed to highlightPink in turn, on the result of the previous
        // word, for both the title and the content.
        ArrayList<String> invalidWords = db.getInvalidWordsList();
        if (null != invalidWords && invalidWords.size() > 0) {
            for (String word : invalidWords) {
                content = AppUtil.highlightPink(content, word);
                title = AppUtil.highlightPink(title, word);
            }
        }
        // The content is set here and then set again in the expanded or collapsed branch below.
        holder.contentView.setSpanRemindText(content);
        holder.titleView.setSpanRemindText(title);
        if (clickListener != null) {
            // The position tag is what AuditManageActivity reads to choose the row to expand.
            holder.itemLayout.setTag(position);
            holder.itemLayout.setOnClickListener(clickListener);
        }

        if (position == editPosition) {
            // The expanded row has no line limit and no ellipsis. Every other row goes back to
            // four lines ending in an ellipsis, so a recycled view never stays expanded.
            holder.contentView.setMaxLines(Integer.MAX_VALUE);
            holder.contentView.setEllipsize(null);
            holder.contentView.setSpanRemindText(content);
        } else {
            holder.contentView.setLimtText(content);
            holder.contentView.setMaxLines(4);
            holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
        }

        holder.passView.setTag(db);
        holder.passView.setOnClickListener(clickListener);
        holder.unpassView.setTag(db);
        holder.unpassView.setOnClickListener(clickListener);
        // All three areas are hidden first so a recycled row drops the previous topic's state. An
        // audit value other than "3", "0" or "2" leaves all three hidden.
        holder.actionLayout.setVisibility(View.GONE);
        holder.passStatusLayout.setVisibility(View.GONE);
        holder.unpassStatusLayout.setVisibility(View.GONE);
        // "3": awaiting review (show actions), "0": passed, "2": rejected
        if (TextUtils.equals("3", db.getAudit())) {
            holder.actionLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("0", db.getAudit())) {
            holder.passStatusLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", db.getAudit())) {
            holder.unpassStatusLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class TopicViewHolder {
        RelativeLayout itemLayout;
        LinearLayout actionLayout;
        ChatTextView titleView;
        ChatTextView contentView;
        TextView passView;
        TextView unpassView;
        RelativeLayout passStatusLayout;
        RelativeLayout unpassStatusLayout;
    }
}
