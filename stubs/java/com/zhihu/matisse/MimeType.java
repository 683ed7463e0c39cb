/*
 * Stand-in for Matisse's media kinds (no registry serves Matisse): each kind with the media store
 * table it is read from.
 */
package com.zhihu.matisse;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    IMAGE(MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
    VIDEO(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

    private final Uri contentUri;

    MimeType(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
