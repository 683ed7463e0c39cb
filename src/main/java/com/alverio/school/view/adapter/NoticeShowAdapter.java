/*
 * Lists notices from a NoticeEntity as matches for a search keyword. Each subject is passed
 * through AppUtil.highlightGreen with the current keyword and shown as HTML. The sender shown is
 * the part of the sender address before "@", mapped through AppUtil.getDisplayName.
 * setNoticeAndKeyword replaces both the data and the keyword and triggers a rebind. The last row
 * shows the no-margin divider, and the other rows show the normal one.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.entity.NoticeEntity;
import com.alverio.school.util.AppUtil;

public class NoticeShowAdapter extends BaseAdapter {
    private Context context;
    private NoticeEntity notice;
    private LayoutInflater inflater;
    private ViewHolder holder;
    /**
     * Term marked in each subject; it is null until setNoticeAndKeyword sets it.
     */
    private String keyword;

    class ViewHolder {

        View bottomLine;

        View bottomLineNoMargin;

        TextView senderView;

        TextView titleView;

        TextView dateView;
    }

    public NoticeShowAdapter(Context context, NoticeEntity notice) {
        super();
        this.context = context;
        this.notice = notice;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView != null) {
            // A recycled row keeps its holder in its tag, so the five views are looked up only
            // once per inflated row.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_notice_show, null);

            holder.bottomLineNoMargin = convertView.findViewById(R.id.view_buttom_line_nomargint);
            holder.bottomLine = convertView.findViewById(R.id.view_buttom_line);

            holder.senderView = (TextView) convertView.findViewById(R.id.noctieName);
            holder.titleView = (TextView) convertView.findViewById(R.id.noctieTitle);
            holder.dateView = (TextView) convertView.findViewById(R.id.noctieTime);
            convertView.setTag(holder);
        }
        String highlight = AppUtil.highlightGreen(notice.getNotices().get(position)
                        .getSubject(),
                keyword);
        // highlightGreen returns markup, so the title goes through Html.fromHtml rather than being
        // set as plain text.
        holder.titleView.setText(Html.fromHtml(highlight));
        holder.dateView.setText(AppUtil.formatDateTime(notice.getNotices().get(position)
                .getDate()));
        String from = notice.getNotices().get(position).getFromUser();
        // For example, a sender "teacher01@host" yields "teacher01" before the display-name
        // lookup.
        String userName = from.substring(0, from.indexOf("@"));
        userName = AppUtil.getDisplayName(userName, context);
        holder.senderView.setText(userName);
        // The final row, where position + 1 equals the count, switches to the no-margin divider;
        // both visibilities are set every time because rows are recycled.
        if (position + 1 == notice.getNotices().size()) {
            holder.bottomLine.setVisibility(View.GONE);
            holder.bottomLineNoMargin.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.bottomLineNoMargin.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        if (notice != null && notice.getNotices() != null) {
            return notice.getNotices().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setNoticeAndKeyword(NoticeEntity notice, String keyword) {
        this.notice = notice;
        this.keyword = keyword;
        // Makes the list call getCount and getView again so it picks up the new entity and
        // keyword.
        notifyDataSetChanged();
    }

}
