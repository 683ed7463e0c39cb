/*
 * Binds share targets, each an image resource and a label, into RecyclerView rows, and passes
 * clicks to a subclass through the abstract onItemClick. onCreateViewHolder and onBindViewHolder
 * delegate to the public createHolder and bindHolder. Only the first row shows its left edge line
 * and only the last row its right one.
 */
package com.alverio.school.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.school.R;
import com.torvodex.umtv.simplexmpp.protocol.bean.ShareUmBean;

import java.util.ArrayList;

/**
 * 分享的适配器
 */
public abstract class ShareAdapter extends RecyclerView.Adapter {

    private ArrayList<ShareUmBean> shareItems;

    public ShareAdapter(ArrayList<ShareUmBean> shareItems) {
        this.shareItems = shareItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ShareViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_torvodex_recyclerview_item, parent, false);
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds as long as createHolder returns a ShareViewHolder, which is what it
        // builds here.
        bindHolder((ShareViewHolder) holder, position);
    }

    public void bindHolder(ShareViewHolder holder, final int position) {
        ShareUmBean shareUmBean = shareItems.get(position);
        holder.image.setImageResource(shareUmBean.getShareImage());
        holder.text.setText(shareUmBean.getShareText());
        // Both lines are hidden first so a recycled holder drops the lines from its previous
        // position; in a one-item list both lines end up visible.
        holder.leftLine.setVisibility(View.GONE);
        holder.rightLine.setVisibility(View.GONE);

        if (position == 0) {
            holder.leftLine.setVisibility(View.VISIBLE);
        }
        if (position == getItemCount() - 1) {
            holder.rightLine.setVisibility(View.VISIBLE);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when this holder was last bound.
                onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shareItems.size();
    }

    /**
     * 点击事件
     */
    public abstract void onItemClick(View view, int postion);

    public class ShareViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView text;
        private View leftLine;
        private View rightLine;
        private View rootView;

        public ShareViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_image);
            text = (TextView) view.findViewById(R.id.tv_text);
            leftLine = view.findViewById(R.id.v_init_left_out);
            rightLine = view.findViewById(R.id.v_init_right_out);
            rootView = view;
        }
    }
}
