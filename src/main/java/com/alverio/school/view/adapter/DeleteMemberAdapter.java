/*
 * Supplies rows for a swipe-to-delete member list: each PersonInfo is shown with its name and
 * avatar inside a SlideView that can be slid open to show a delete control. getView tags the row
 * body with its PersonInfo and both delete views with their SlideView, so the caller's single
 * click listener can tell which person and which row were hit. Slide events go to the caller's
 * slide listener.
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
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.view.SlideView;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import java.util.List;

/**
 * 侧滑删除人员适配器
 */
public class DeleteMemberAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private List<PersonInfo> members;
    private Context context;

    private int selectedPosition = -1;
    private String selectedKey;
    private ImageLoader imageLoader;
    private View.OnClickListener clickListener;
    private SlideView.OnSlideListener slideListener;

    public DeleteMemberAdapter(Context context, List<PersonInfo> members, SlideView.OnSlideListener slideListener, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.slideListener = slideListener;
        this.members = members;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        if (members == null)
            return 0;
        else
            return members.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list reads as empty, so in that case getItem returns null instead of throwing.
        if (members == null)
            return null;
        else
            return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class DeleteMemberViewHolder {
        ImageView iconView;
        TextView nameView;
        RelativeLayout holderView;
        RelativeLayout deleteLayout;
        ImageView deleteIconView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 初始化布局
        SlideView slideView = null;
        // Only a SlideView can be recycled; any other convertView is ignored and a new row is
        // built.
        if (convertView instanceof SlideView) {
            slideView = (SlideView) convertView;
        }
        DeleteMemberViewHolder holder = null;
        if (slideView == null) {
            View itemView = inflater.inflate(R.layout.list_delete_member, null);

            // 使用自定义的控件，不用系统的控件了.
            holder = new DeleteMemberViewHolder();
            // The inflated layout is wrapped in a SlideView, so the findViewById calls below
            // search through the wrapper.
            slideView = new SlideView(context);
            slideView.setContentView(itemView);
            slideView.setOnSlideListener(slideListener);

            holder.iconView = (ImageView) slideView
                    .findViewById(R.id.list_delete_member_icon);
            holder.nameView = (TextView) slideView
                    .findViewById(R.id.list_delete_member_name);
            holder.holderView = (RelativeLayout) slideView
                    .findViewById(R.id.holder);
            holder.deleteIconView = (ImageView) slideView
                    .findViewById(R.id.list_delete_member_delete_icon);
            holder.deleteLayout = (RelativeLayout) slideView
                    .findViewById(R.id.list_delete_member_delete_icon_layout);
            // Listeners are attached once per new row; the tags set on each bind tell the shared
            // listener which person and slide view belong to the click.
            holder.holderView.setOnClickListener(clickListener);
            holder.deleteIconView.setOnClickListener(clickListener);
            holder.deleteLayout.setOnClickListener(clickListener);

            slideView.hideHolder();
            slideView.setTag(holder);

        } else {
            holder = (DeleteMemberViewHolder) slideView.getTag();
        }

        PersonInfo person = members.get(position);

        holder.nameView.setText(person.getName());
        holder.deleteIconView.setVisibility(View.VISIBLE);
        holder.deleteLayout.setOnClickListener(clickListener);

        String headUrl = person.getHeadIconUrl() == null ? "" : person.getHeadIconUrl();

        imageLoader.displayImage(headUrl, holder.iconView, AppUtil.getStatusImageOptions(person.getSex()));

        // Closing on every bind stops a recycled row from showing up slid open for a different
        // person.
        slideView.close();
        holder.holderView.setTag(members.get(position));
        holder.deleteIconView.setTag(slideView);
        holder.deleteLayout.setTag(slideView);

        slideView.findViewById(R.id.view_content).setBackgroundDrawable(null);

        return slideView;
    }

    public void setSelection(int position, String selectPersonJid) {
        this.selectedPosition = position;
        this.selectedKey = selectPersonJid;
    }
}
