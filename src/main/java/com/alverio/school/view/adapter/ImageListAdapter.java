/*
 * Base for list adapters that show images: subclasses get the shared ImageLoader instance, an
 * optional context and a loading listener that fades an image in only the first time its URI
 * finishes loading.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class ImageListAdapter extends BaseAdapter {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected ImageLoadingListener loadingListener = new FadeInListener();
    protected Context context;

    public ImageListAdapter(){
    }

    public ImageListAdapter(Context context) {
        super();
        this.context = context;
    }

    private static class FadeInListener extends SimpleImageLoadingListener {

        /**
         * Static, so a URI faded in under one adapter's listener is not faded again under
         * another's.
         */
        static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            // A null bitmap skips both the animation and the record, so a later successful load of
            // that URI still fades in; the view is cast to ImageView.
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }
}
