/*
 * Shows a list of topic picture URLs, loading each one with Glide. Tapping a picture opens
 * ImageScanActivity on the full list, starting at the tapped position.
 */
package com.alverio.school.view.circle.topic.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.ImageScanActivity;

import java.util.List;

public class TopicPictureAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<String> pictureUrls;

    public TopicPictureAdapter(Context context, List<String> pictureUrls) {
        this.context = context;
        this.pictureUrls = pictureUrls;
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_topic_picture, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPicture((PictureViewHolder) holder, position);
    }

    public void bindPicture(@NonNull PictureViewHolder holder, int position) {

        String url = pictureUrls.get(position);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // frame(3000 * 1000) asks Glide for the frame at 3,000,000 microseconds, which is 3
        // seconds in, when a URL is a video. Images are center-cropped by both the view and Glide.
        Glide.with(context).setDefaultRequestOptions(new RequestOptions()
                .frame((long) (3000 * 1000))
                .centerCrop())
                .load(url)
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ImageScanActivity.class);
                // Passes the whole list as an array together with the tapped index, so the viewer
                // can page through every picture. The index is the position captured when this row
                // was bound.
                intent.putExtra("posterImgs", pictureUrls.toArray(new String[0]));
                intent.putExtra("index", position);
                intent.putExtra("display_type", 1);
                v.getContext().startActivity(intent);
                // The slide transition is applied only when the adapter was built with an Activity
                // context.
                if (context instanceof Activity) {
                    AppUtil.transitionSlide(((Activity) context));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictureUrls == null ? 0 : pictureUrls.size();
    }

    class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public PictureViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv);
        }
    }

}
