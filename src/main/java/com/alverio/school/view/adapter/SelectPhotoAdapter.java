/*
 * Shows a grid of images with selection checkboxes and keeps the chosen ones in the static map
 * SelectImageActivity.selectedImage, keyed by image URI. Each checkbox carries its ImageBean as
 * its tag and sends clicks to this adapter's onClick. onClick enforces the maxSelect limit, plays
 * a short scale animation on a new pick, and posts message 2 or 3 to the handler. The shared map,
 * not this adapter, holds the record of the selection, and checkedCount is read from it again on
 * every click.
 */
package com.alverio.school.view.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.ImageBean;
import com.alverio.school.view.activity.SelectImageActivity;
import com.alverio.school.view.view.MyImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoAdapter extends ImageListAdapter implements
        View.OnClickListener {
    private List<ImageBean> images;
    /**
     * Last width and height reported by the measure pass of any image cell; every cell's listener
     * writes to this same Point.
     */
    private Point size = new Point(0, 0);
    /**
     * Upper limit on selections, compared for equality with checkedCount.
     */
    private int maxSelect;
    /**
     * getView binds the image and checkbox only in modes 0 and 1; in other modes it returns the
     * row unbound.
     */
    private int displayMode;
    private Handler handler;
    /**
     * Working count, read again from the shared map at the start of each click.
     */
    private int checkedCount = 0;
    protected LayoutInflater inflater;

    public SelectPhotoAdapter(Context context, List<ImageBean> images, Handler handler, int maxSelect, int displayMode) {
        super(context);
        this.images = images;
        this.handler = handler;
        this.maxSelect = maxSelect;
        this.displayMode = displayMode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    /**
     * Position 0 returns null; any other position indexes images directly.
     */
    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return null;
        }
        return images.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_photo_item, null);
            holder = new PhotoViewHolder();
            holder.imageView = (MyImageView) convertView.findViewById(R.id.select_photo_iv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_photo_list_check);
            // Attached once for each inflated cell, and it keeps overwriting size with that cell's
            // measured dimensions.
            holder.imageView
                    .setOnMeasureListener(new MyImageView.OnMeasureListener() {
                        @Override
                        public void onMeasured(int width, int height) {
                            size.set(width, height);
                        }
                    });
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // The image view's tag holds the position, while the checkbox's tag holds the bean that
        // onClick uses.
        holder.imageView.setTag(position);
        if (displayMode == 1 || displayMode == 0) {
            ImageBean item;
            item = images.get(position);

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setTag(item);
            holder.checkBox.setOnClickListener(this);
            // The checked state comes from the bean, so a recycled cell shows the selection of the
            // image it now holds.
            holder.checkBox.setChecked(item.isChecked());
            Uri uri = item.getImageUri();
            if (uri != null) {
                String uriString = "";
                try {
                    // The URI text is percent-decoded as UTF-8 before loading. If decoding throws,
                    // the stack trace is printed and no decoded text is set.
                    uriString = URLDecoder.decode(uri.toString(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageLoader.displayImage(uriString, holder.imageView,
                        MainApplication.loadFailedOptions);
            }
        }

        return convertView;
    }

    @SuppressLint("NewApi")
    private void playScaleAnimation(View checkBox) {
        // On both axes together, the scale rises from half size to 1.3 and then settles back to
        // 1.0, over 150 ms.
        float[] values = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f,
                1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorx = ObjectAnimator.ofFloat(checkBox, "scaleX",
                values);
        ObjectAnimator animatory = ObjectAnimator.ofFloat(checkBox, "scaleY",
                values);
        set.playTogether(animatorx, animatory);
        set.setDuration(150);
        set.start();
    }

    /**
     * Returns a new list of the map's values, so changing the returned list does not change the
     * selection.
     */
    public ArrayList<ImageBean> getSelectedImages() {
        return new ArrayList<ImageBean>(SelectImageActivity.selectedImage.values());
    }

    public int getSelectedCount() {
        return SelectImageActivity.selectedImage.size();
    }

    /**
     * True only when checkedCount equals maxSelect exactly.
     */
    public boolean isSelectionFull() {
        return this.checkedCount == this.maxSelect;
    }

    /**
     * Example with maxSelect 9: if the map already holds 9 images and the user ticks another,
     * checkedCount becomes 9, the box is unticked again and message 3 is sent. Unticking a box
     * instead removes its URI from the map and sends message 2.
     */
    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        ImageBean item = (ImageBean) checkBox.getTag();
        boolean checked = checkBox.isChecked();
        checkedCount = getSelectedCount();
        if (isSelectionFull() && checked) {
            checkBox.setChecked(false);
            handler.sendEmptyMessage(3);
            return;
        } else {
            if (checked) {
                ++checkedCount;
                // The animation plays and the flag is set only if the bean was not already
                // checked. put runs either way, and an equal URI key replaces its old entry.
                if (!item.isChecked()) {
                    playScaleAnimation(checkBox);
                    item.setChecked(checked);
                }
                SelectImageActivity.selectedImage.put(item.getImageUri(), item);
            } else {
                item.setChecked(false);
                --checkedCount;
                SelectImageActivity.selectedImage.remove(item.getImageUri());
            }
            handler.sendEmptyMessage(2);
        }
    }

    public static class PhotoViewHolder {
        public MyImageView imageView;
        public CheckBox checkBox;
    }

}
