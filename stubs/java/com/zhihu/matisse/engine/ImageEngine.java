/*
 * Stand-in for Matisse's image loader hook (no registry serves Matisse): the picker asks it to draw
 * each item's thumbnail.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
