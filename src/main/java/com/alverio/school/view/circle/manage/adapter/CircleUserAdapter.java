/*
 * Adapter that shows circle members with avatar, nickname, topic count and comment count, and
 * marks one row as being edited. It keeps its own copy of the users, filled by the constructor and
 * replaced by setUsers. getView reuses recycled rows through a ViewHolder. It tags each row's root
 * layout with its position so the listener supplied by the caller knows which member was tapped.
 */
package com.alverio.school.view.circle.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUser;

import java.util.ArrayList;
import java.util.List;

public class CircleUserAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds a copy of the caller's users. Later changes to the caller's list are not shown until
     * setUsers is called again.
     */
    private List<CircleUser> users = new ArrayList<>();
    private View.OnClickListener clickListener;
    private ImageLoader imageLoader;
    /**
     * -1 means no row is in edit state. setEditPosition does not refresh the list, so the caller
     * must call notifyDataSetChanged afterwards.
     */
    private int editPosition = -1;

    public CircleUserAdapter(Context ct, List<CircleUser> circleUsers, View.OnClickListener mOnClickListener) {
        this.context = ct;
        if(null != users && circleUsers != null) {
            this.users.clear();
            this.users.addAll(circleUsers);
        }
        this.imageLoader = ImageLoader.getInstance();
        this.clickListener = mOnClickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole contents and redraws the list.
     */
    public void setUsers(List<CircleUser> circleUsers) {
        if (null != users) {
            this.users.clear();
            this.users.addAll(circleUsers);
        }
        notifyDataSetChanged();
    }

    public void setEditPosition(int position) {
        this.editPosition = position;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleUser user = users.get(position);
        ViewHolder holder = null;
        // Inflates and looks up views only when no recycled row is given. The holder is kept in
        // the view's tag for reuse.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_circle_user, parent, false);
            holder = new ViewHolder();
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_circle);
            holder.headerView = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.followView = (TextView) convertView.findViewById(R.id.tv_follow);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
            holder.editView = (ImageView) convertView.findViewById(R.id.img_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_circle);
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
        holder.followView = (TextView) convertView.findViewById(R.id.tv_follow);
        holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
        holder.editView = (ImageView) convertView.findViewById(R.id.img_edit);

        // A null avatar becomes an empty URL, so displayImage always receives a string.
        // MainApplication.defaultHeadOptions controls what appears in that case.
        String heaUrl = user.getAvatar()==null?"":user.getAvatar();
        imageLoader.displayImage(heaUrl, holder.headerView, MainApplication.defaultHeadOptions);
        holder.titleView.setText(user.getNickname());
        holder.followView.setText("话题数 " + user.getTopicNum());
        holder.numberView.setText("回复数 " + user.getCommentNum());
        // Each row is reset to edit_doing or edit_done, so a recycled row never keeps another
        // row's marker.
        if (position == editPosition) {
            holder.editView.setBackgroundResource(R.drawable.edit_doing);
        } else {
            holder.editView.setBackgroundResource(R.drawable.edit_done);
        }

        // Without a listener, rows get no position tag and no click handling.
        if(clickListener != null){
            holder.rootLayout.setTag(position);
            holder.rootLayout.setOnClickListener(clickListener);
        }

        return convertView;
    }

    class ViewHolder {
        RelativeLayout rootLayout;
        ImageView headerView;
        TextView titleView;
        TextView followView;
        TextView numberView;
        ImageView editView;
    }
}
