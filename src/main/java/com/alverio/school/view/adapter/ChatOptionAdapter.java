/*
 * Fills a grid of chat option tiles, each built from a ChatOption's icon resource, name and badge
 * flag. The constructor computes one square icon size from the screen width. getView applies that
 * size and a top margin to the icon, then sets the text and the badge visibility.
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

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.ChatOption;
import com.alverio.school.util.DensityUtil;

import java.util.List;

public class ChatOptionAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference and exposed through getItems, so callers can change the
     * options and then refresh the adapter.
     */
    private List<ChatOption> items;
    private RelativeLayout.LayoutParams layoutParams = null;
    private int itemSize;
    private LayoutInflater inflater;

    class ChatOptionHolder {
        TextView textView;
        ImageView imageView;
        ImageView badgeView;
    }

    public ChatOptionAdapter(Context context, List<ChatOption> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // Four tiles share the width left after a gap of 130 scaled by imageDensityScale. For
        // example, a width of 1080 and a scale of 3 give (1080 - 390) / 4 = 172 px. The same
        // LayoutParams instance is reused for every icon.
        itemSize = (int) (MainApplication.screenWidth - MainApplication.imageDensityScale * 130.0F) / 4;
        layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
    }

    public List<ChatOption> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null)
            return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatOptionHolder holder = null;
        if (convertView == null) {
            holder = new ChatOptionHolder();
            // The holder is attached as the tag only at the end of getView, and the recycled
            // branch below reads it back from there.
            convertView = inflater.inflate(R.layout.chat_option_item, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.chat_option_item_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.chat_option_item_image);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.activity_main_msg_count);
        } else {
            holder = (ChatOptionHolder) convertView.getTag();
        }

        // The top margin is set on the shared params on each bind, so every icon gets the same
        // 13.7 dp offset.
        layoutParams.setMargins(0, DensityUtil.dip2px(13.7f), 0, 0);
        holder.imageView.setLayoutParams(layoutParams);
        holder.imageView.setBackgroundResource(items.get(position).getIconRes());
        holder.textView.setText(items.get(position).getName());
        // Badge visibility is set both ways because a recycled row may still be showing an earlier
        // badge.
        if (items.get(position).isShowBadge()) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        convertView.setTag(holder);
        return convertView;
    }

}
