/*
 * Shows local image paths as thumbnails in a RecyclerView, with a delete button on each. The
 * adapter keeps the caller's list itself, so deletions change the same list that the publish
 * screen reads back through getPaths. Display mode 1 gives fixed 80 dp squares with a delete
 * button, and mode 2 gives wrap-content images without one.
 */
package com.alverio.school.view.circle.topic.publish;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alverio.school.R;
import com.alverio.school.util.DensityUtil;

import java.util.List;

public class TopicThumbAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<String> mPaths;
    /**
     * Fixed at 1 here; both the holder constructor and bindThumb branch on it.
     */
    private int mDisplayMode = 1;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createThumbHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       bindThumb((ThumbViewHolder) holder,position);
    }


    @Override
    public int getItemCount() {
        // A null list gives zero items instead of failing.
        return mPaths == null ? 0 : mPaths.size();
    }

    public TopicThumbAdapter(Context context, List<String> paths) {
        mContext = context;
        mPaths = paths;
    }
    @NonNull
    public ThumbViewHolder createThumbHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(mContext).inflate(R.layout.item_circle_topic_thumb,parent,false);
        ThumbViewHolder holder = new ThumbViewHolder(view,mDisplayMode);
        return holder;
    }

    public void bindThumb(@NonNull ThumbViewHolder holder, final int position) {
        final String path = mPaths.get(position);
        holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the path from the shared list and refreshes every item, so each holder
                // is bound again with its new position.
                mPaths.remove(position);
                notifyDataSetChanged();
            }
        });

        // Mode 2 hides delete and lets the image wrap its content; mode 1 shows delete.
        if(mDisplayMode == 2){
            holder.mDeleteButton.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.mImage.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else if(mDisplayMode == 1){
            holder.mDeleteButton.setVisibility(View.VISIBLE);
        }


        Glide.with(mContext)
                .load(path)
                .into(holder.mImage);
    }

    public List<String> getPaths(){
        return mPaths;
    }

     class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        ImageView mDeleteButton;

        public ThumbViewHolder(View view,int displayMode) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.iv_header);
            mDeleteButton = (ImageView) view.findViewById(R.id.ib_delete);
            ViewGroup.LayoutParams params = view.getLayoutParams();

            // Size is set on the inflated item root. Mode 1 makes it a dp2px(80) square, while
            // mode 2 lets it wrap its content.
            if(displayMode == 2){
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else if(displayMode == 1) {
                int thumbSize = DensityUtil.dp2px(80);
                params.height=params.width = thumbSize;
            }
        }
    }
}
