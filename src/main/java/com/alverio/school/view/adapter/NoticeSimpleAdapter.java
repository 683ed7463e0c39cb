/*
 * Shows notices from a NoticeEntity with the same item_notice_show row layout as
 * NoticeShowAdapter, but with the subject as plain text and no highlighting. Each row gives the
 * subject, the formatted date and the sender's display name. The entity is fixed at construction,
 * and the divider used depends on whether the row is the last one.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.entity.NoticeEntity;
import com.alverio.school.util.AppUtil;

public class NoticeSimpleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set only in the constructor, since there is no setter; showing a different entity needs a
     * new adapter.
     */
    private NoticeEntity notice = null;
    private LayoutInflater inflater ;
    /**
     * Holder of the row currently being bound, reassigned on each getView call.
     */
    private ViewHolder holder ;
    class ViewHolder {

        View bottomLine;
        View bottomLineNoMargin;
        TextView senderView;
        TextView titleView;
        TextView dateView;
    }

    public NoticeSimpleAdapter(Context context, NoticeEntity notice){
        super();
        this.context = context;
        this.notice = notice;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if( notice != null && notice.getNotices() != null ){
            return notice.getNotices().size();
        }else{
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in its tag, so view lookups happen once per inflated
        // row.
        if(convertView!=null)
            holder=(ViewHolder) convertView.getTag();
        else{
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_notice_show,null);

            holder.bottomLineNoMargin = convertView.findViewById(R.id.view_buttom_line_nomargint);
            holder.bottomLine = convertView.findViewById(R.id.view_buttom_line);

            holder.senderView = (TextView)convertView.findViewById(R.id.noctieName);
            holder.titleView = (TextView)convertView.findViewById(R.id.noctieTitle);
            holder.dateView = (TextView)convertView.findViewById(R.id.noctieTime);
            convertView.setTag(holder);
        }
        holder.titleView.setText(notice.getNotices().get(position).getSubject());
        holder.dateView.setText(AppUtil.formatDateTime(notice.getNotices().get(position).getDate()));
        String from = notice.getNotices().get(position).getFromUser();
        // The sender name is the text before the first "@"; for example, "abc@server" gives "abc",
        // which is then resolved through AppUtil.getDisplayName.
        String userName = from.substring(0,from.indexOf("@"));
        userName = AppUtil.getDisplayName(userName, context);
        holder.senderView.setText(userName);
        // The last row shows the no-margin divider and hides the normal one, and other rows do the
        // opposite; both are set every time because rows are reused.
        if (position+1 == notice.getNotices().size()) {
            holder.bottomLine.setVisibility(View.GONE);
            holder.bottomLineNoMargin.setVisibility(View.VISIBLE);
        }else{
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.bottomLineNoMargin.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
