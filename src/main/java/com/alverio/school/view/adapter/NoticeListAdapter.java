/*
 * Shows the notices held by a NoticeEntity as a chat-like list and looks up each sender in the
 * entity's member map to show an avatar and a name. A time label appears on the first row when
 * that notice has a date. On later rows it appears only when the gap to the previous notice
 * exceeds ThreadUtil.timeInterval. The last row gets a 19dp bottom margin and every other row gets
 * none. Clicks on the avatar and on the row body go to the listener passed in, with the
 * ReliableNotice set as the view's tag, and long clicks on the body go to the long-click listener.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.entity.NoticeEntity;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.TimeFormatter;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;

import java.util.Date;
import java.util.Map;

public class NoticeListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Source of both the notice list and the member map; getCount and getItem treat a null entity
     * or a null list as empty.
     */
    private NoticeEntity notice;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private ImageLoader imageLoader;

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {

        TextView timeView;
        TextView nameView;
        TextView contentView;
        ImageView avatar;
        RelativeLayout layout;
        TextView subjectView;

    }

    public NoticeListAdapter(Context context, NoticeEntity notice,

                             View.OnClickListener clickListener,

                             View.OnLongClickListener longClickListener) {

        this.context = context;
        this.notice = notice;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        inflater = LayoutInflater.from(context);
        // Shared ImageLoader instance, used both to start avatar loads and to cancel stale ones on
        // recycled rows.
        imageLoader = ImageLoader.getInstance();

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
        if (notice != null && notice.getNotices() != null) {
            return notice.getNotices().get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id changes when notices are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.logInfo("", position+"");
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflating against parent with attachToRoot false lets the row take its layout params
            // from the parent without being added to it here.
            convertView = inflater.inflate(R.layout.notice_item, parent, false);
            vh.contentView = (TextView) convertView.findViewById(R.id.notice_item_left_text);
            vh.subjectView = (TextView) convertView.findViewById(R.id.notice_item_left_subject);
            vh.nameView = (TextView) convertView.findViewById(R.id.notice_item_left_name);
            vh.avatar = (ImageView) convertView.findViewById(R.id.notice_item_left_ico);
            vh.timeView = (TextView) convertView.findViewById(R.id.notice_item_left_time);
            vh.layout = (RelativeLayout) convertView.findViewById(R.id.notice_item_left_layout);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The tag is set on both paths, so a fresh row gets its holder and a recycled row keeps
        // it.
        convertView.setTag(vh);

        ReliableNotice notice1 = notice.getNotices().get(position);
        Map<String, PersonInfo> map = notice.getMembSumMap();
        // A null notice returns the row as recycled, still showing whatever avatar, name and time
        // it had before.
        if (notice1 == null) {
            return convertView;
        }
        // A recycled row is cleared first. The pending image load is cancelled so an earlier
        // sender's avatar cannot land here, and the click handler and tag are removed so a row
        // with an unknown sender is not clickable.
        imageLoader.cancelDisplayTask(vh.avatar);
        vh.avatar.setImageDrawable(null);
        vh.avatar.setOnClickListener(null);
        vh.avatar.setTag(null);
        vh.nameView.setText("");
        if (map != null) {
            PersonInfo person = map.get(notice1.getFromUser());
            if (person != null) {
                // A missing icon URL is passed as an empty string rather than null, and the
                // display options are chosen from the person's sex.
                String url = person.getHeadIconUrl() == null ? "" : person.getHeadIconUrl();
                imageLoader.displayImage(url, vh.avatar, AppUtil.getStatusImageOptions(person.getSex()));
                vh.avatar.setOnClickListener(clickListener);
                vh.avatar.setTag(notice1);
                vh.nameView.setText(person.getName());
            }
        }
        // The first row shows its time whenever it has a date, because there is no earlier notice
        // to compare with.
        if (position == 0) {
            if (notice1.getDate() == null) {
                vh.timeView.setVisibility(View.GONE);
            } else {
                // The date is formatted through the formatter in ThreadUtil and then rewritten by
                // TimeFormatter for display.
                String s = ThreadUtil.dateFormat.get().format(notice1.getDate());
                if (s != null) {
                    vh.timeView.setVisibility(View.VISIBLE);
                    vh.timeView.setText(TimeFormatter.formatDateTimeFromString(s, context));
                }
            }

        } else {
            // Later rows compare their time with the previous notice. For example, with notices 20
            // minutes apart the gap is 1,200,000 ms, and the label shows only if that exceeds
            // ThreadUtil.timeInterval. A missing date on either notice hides the label.
            ReliableNotice preNotice = notice.getNotices().get(position - 1);
            Date curdate = notice1.getDate();
            Date predate = preNotice == null ? null : preNotice.getDate();
            if (curdate != null && predate != null && curdate.getTime() - predate.getTime()
                    > ThreadUtil.timeInterval) {


                String s = ThreadUtil.dateFormat.get().format(notice1.getDate());
                if (s != null) {
                    vh.timeView.setVisibility(View.VISIBLE);
                    vh.timeView.setText(TimeFormatter.formatDateTimeFromString(s, context));
                }
            } else {
                vh.timeView.setVisibility(View.GONE);
            }
        }
        // Margins are set on every bind, not only on the last row, because a recycled view would
        // otherwise carry the 19dp bottom gap to other positions.
        if (position + 1 == notice.getNotices().size()) {
            // 底部间距
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (vh.layout != null) {
                params.setMargins(DensityUtil.dip2px(0.0f), DensityUtil.dip2px(0.0f),
                        DensityUtil.dip2px(0.0f), DensityUtil.dip2px(19.0f));
                vh.layout.setLayoutParams(params);
            }
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (vh.layout != null) {
                params.setMargins(DensityUtil.dip2px(0.0f), DensityUtil.dip2px(0.0f),
                        DensityUtil.dip2px(0.0f), DensityUtil.dip2px(0.0f));
                vh.layout.setLayoutParams(params);
            }
        }

        vh.contentView.setVisibility(View.VISIBLE);
        vh.contentView.setText(notice1.getContent());
        vh.subjectView.setText(notice1.getSubject());
        // The row body gets both listeners and the notice as its tag, so the handlers can read
        // which ReliableNotice was clicked.
        vh.layout.setOnClickListener(clickListener);
        vh.layout.setOnLongClickListener(longClickListener);
        vh.layout.setTag(notice1);
        return convertView;
    }
}
