/*
 * Binds a list of CircleDB rows into a RecyclerView grid of fixed-size cells, each with a
 * Glide-loaded cover, a title and a red reminder dot. The adapter keeps its own copy of the rows:
 * setCircles replaces that copy, and the two update methods change a row's new-update flag in
 * place and redraw. The mode given at construction decides whether position 0 becomes an "all
 * circles" entry (mode 1) and whether long clicks are wired (mode 2). The caller's click listener
 * reads the circle, mode and position back from tags on the content view.
 */
package com.alverio.school.view.circle.circleindex;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;

import java.util.ArrayList;

public class CircleAdapter extends RecyclerView.Adapter {

    ArrayList<CircleDB> circleList = new ArrayList();
    private Activity activity;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private int viewType = 0;
    /**
     * Cover size in pixels is the screen width minus 156 density-scaled units, split over five
     * columns. The cast truncates before the integer division, so a width of 1080 and a scale of
     * 3.0 give (int)(1080 - 468) / 5 = 612 / 5 = 122.
     */
    private int itemSize = (int) (MainApplication.screenWidth - MainApplication
            .imageDensityScale * 156) / 5;
    private LinearLayout.LayoutParams itemParams = null;
    /**
     * Cell width is a plain fifth of the screen, e.g. 1080 / 5 = 216, so a cell is never narrower
     * than its cover.
     */
    int itemWidth = MainApplication.screenWidth / 5;

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list are
     * not seen until setCircles is called. itemLayoutId is kept as the display mode compared
     * against 1 and 2, not used as a layout resource.
     */
    public CircleAdapter(Activity activity, ArrayList<CircleDB> circleList,
                         int itemLayoutId, View.OnClickListener listener,
                         View.OnLongClickListener longClickListener) {
        if (this.circleList == null) {
            this.circleList = new ArrayList<CircleDB>();
        } else {
            this.circleList.clear();
        }
        this.circleList.addAll(circleList);
        this.activity = activity;
        this.viewType = itemLayoutId;
        this.clickListener = listener;
        this.longClickListener = longClickListener;
        this.itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
    }

    /**
     * Null input is ignored and leaves the current rows on screen.
     */
    public void setCircles(ArrayList<CircleDB> circleList) {
        if (this.circleList != null && circleList != null) {
            this.circleList.clear();
            this.circleList.addAll(circleList);
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the flag as the string "1" or "0", the same form onBindViewHolder compares against to
     * show the dot. Positions at or beyond the list size are ignored.
     */
    public void updateNewFlagAt(boolean isShow, int position) {
        if (circleList != null && circleList.size() > position) {
            circleList.get(position).setIsNewUpdate(String.valueOf(isShow ? 1 : 0));
            notifyDataSetChanged();
        }
    }


    /**
     * Only the first row whose id matches is updated, and then the loop returns. No match leaves
     * the list unchanged and triggers no redraw.
     */
    public void updateNewFlagByCircleId(boolean isShow, String circleId) {
        String value = String.valueOf(isShow ? 1 : 0);
        if (circleList != null) {
            for (CircleDB circleDB : circleList) {
                if (circleDB != null && circleId.equals(circleDB.getCircleId())) {
                    circleDB.setIsNewUpdate(value);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cricle_rec_adapter,
                parent, false);
        return new CircleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CircleViewHolder vh = (CircleViewHolder) holder;
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        vh.rootView.setLayoutParams(layoutParam);
        vh.coverView.setLayoutParams(itemParams);
        CircleDB circle = circleList.get(position);
        Glide.with(activity).load(circle.getCoverImage()).into(vh.coverView);
        if (clickListener != null) {
            vh.contentLayout.setTag(R.id.circle_bean_view_tag, circle);
            vh.contentLayout.setTag(R.id.circle_type_view_tag, viewType);
            vh.contentLayout.setTag(R.id.circle_position_view_tag, position);
            vh.contentLayout.setOnClickListener(clickListener);
        }
        if (longClickListener != null && viewType == 2) {
            vh.contentLayout.setOnLongClickListener(longClickListener);
        }
        // In mode 1, position 0 is drawn as the all-circles entry with a fixed background and
        // title, but the row at index 0 still supplies the tags and the Glide cover. Every other
        // cell clears the background, so a recycled view does not keep that drawable.
        if (viewType == 1 && position == 0) {
            vh.coverView.setBackgroundResource(R.drawable.all_cricle);
            vh.titleView.setText(activity.getString(R.string.all_circle));
            vh.remindView.setVisibility(View.GONE);
        } else {
            vh.coverView.setBackgroundResource(0);
            vh.titleView.setText(circle.getTitle());
            // The dot is hidden first and shown only when the flag is exactly "1", so a recycled
            // view never keeps a previous row's dot.
            vh.remindView.setVisibility(View.GONE);
            if (TextUtils.equals(circle.getIsNewUpdate(), "1")) {
                vh.remindView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return circleList.size();
    }

    class CircleViewHolder extends RecyclerView.ViewHolder {

        CircleImageView coverView;
        TextView titleView;
        LinearLayout contentLayout;
        ImageView remindView;
        View rootView;

        public CircleViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rl_layout);
            coverView = (CircleImageView) itemView.findViewById(R.id.iv_cricle_head);
            titleView = (TextView) itemView.findViewById(R.id.tv_cricle_name);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ln_item_circle);
            remindView = (ImageView) itemView.findViewById(R.id.img_cricle_remind_red);
        }
    }
}
