/*
 * Lets the picture picker draw each thumbnail through the app's shared image loader, which caches
 * it in memory and turns it as its EXIF data says.
 */
package com.alverio.school.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Draws the picture picker's thumbnails with the app's image loader.
 */
public class ImageLoadEngine implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // The picker's placeholder shows while the image loads; the URI is handed over as a
        // string.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().displayImage(uri.toString(), imageView, options);
    }
}
