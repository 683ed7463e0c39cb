/*
 * Lists system messages from a SystemMsgEntity and shows each message's content. A formatted time
 * line appears above the first message, and above any message that comes more than
 * ThreadUtil.SHOW_TIME_INTERVAL after the one before it. getView recycles rows through a
 * SystemMsgViewHolder and tags the content layout with its SystemMsg. It then wires that layout to
 * the click and long-click listeners given to the constructor, so those shared listeners can read
 * the message from the view's tag.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.entity.SystemMsgEntity;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.TimeFormatter;
import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;

import java.util.Date;

public class SystemMsgAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private SystemMsgEntity entity;
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;
    private ImageLoader imageLoader;

    public SystemMsgAdapter(Context context, SystemMsgEntity entity, View.OnClickListener itemClickListener, View.OnLongClickListener itemLongClickListener) {
        this.context = context;
        this.entity = entity;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A missing entity or message list counts as empty.
        if (entity == null || entity.getSystemMsgs() == null) return 0;
        else return entity.getSystemMsgs().size();
    }

    @Override
    public Object getItem(int position) {
        if (entity == null || entity.getSystemMsgs() == null) return null;
        else return entity.getSystemMsgs().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SystemMsgViewHolder holder;
        LogUtils.logInfo("", position + "");
        if (convertView == null) {
            holder = new SystemMsgViewHolder();
            convertView = inflater.inflate(R.layout.item_watchnotic, parent, false);
            holder.contentView = (TextView) convertView.findViewById(R.id.watchnotice_text_content);
            holder.dateView = (TextView) convertView.findViewById(R.id.watchnotice_text_date);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.watchnotice_rl_content);
        } else {
            // The holder is stored as the row's tag below, after the listeners are set, not at
            // inflation.
            holder = (SystemMsgViewHolder) convertView.getTag();
        }

        SystemMsg msg = entity.getSystemMsgs().get(position);
        holder.contentLayout.setOnClickListener(itemClickListener);
        holder.contentLayout.setOnLongClickListener(itemLongClickListener);
        // The clicked view carries its own SystemMsg, so one listener can serve every row.
        holder.contentLayout.setTag(msg);
        convertView.setTag(holder);
        // 消息体为空时直接返回
        if (msg == null) {
            // A null message returns before the date and content are set, so a recycled row keeps
            // what it last showed.
            return convertView;
        }
        // 设置显示消息发送时间
        if (position == 0) {
            // The first row shows its time whenever the message has a date.
            String dateStr1 = msg.getDate() == null ? null : ThreadUtil.DATE_FORMAT.get().format(msg.getDate());
            if (dateStr1 != null) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(TimeFormatter.formatDateTimeFromString(dateStr1, context));
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
        } else {
            Date date1 = msg.getDate();
            SystemMsg preMsg = entity.getSystemMsgs().get(position - 1);
            Date date2 = preMsg == null ? null : preMsg.getDate();
            // Both dates must be present and the gap must be strictly above SHOW_TIME_INTERVAL
            // milliseconds. For example, with an interval of 300000, a message 360000 ms after the
            // previous one shows its time, and one exactly 300000 ms after does not.
            if (date1 != null && date2 != null && date1.getTime() - date2.getTime() > ThreadUtil.SHOW_TIME_INTERVAL) {
                // The date is first formatted to a string because TimeFormatter takes a string and
                // turns it into the displayed text.
                String dateStr2 = ThreadUtil.DATE_FORMAT.get().format(msg.getDate());
                if (dateStr2 != null) {
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.dateView.setText(TimeFormatter.formatDateTimeFromString(dateStr2, context));
                }
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
        }
        holder.contentView.setVisibility(View.VISIBLE);
        holder.contentView.setText(msg.getContent());

        return convertView;
    }

    class SystemMsgViewHolder {
        TextView dateView;
        TextView contentView;
        RelativeLayout contentLayout;
    }

}
