/*
 * Stand-in for Umeng share's image (no registry serves Umeng share): an image given by URL, file
 * or drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final Object source;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, File file) {
        this.source = file;
    }

    public UMImage(Context context, int resourceId) {
        this.source = resourceId;
    }

    @Override
    public String toString() {
        return String.valueOf(source);
    }
}
