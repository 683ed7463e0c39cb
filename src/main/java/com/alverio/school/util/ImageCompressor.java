/*
 * Decodes a picture at a power-of-two reduction chosen from its bounds and writes it as a JPEG at
 * QUALITY 80 into the app's cache. It returns that cache file, which is named from a prefix and
 * the current milliseconds. A file that cannot be read as a picture raises an IOException.
 */
package com.alverio.school.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a picture down and writes it as a JPEG in the app's cache before it is sent, so a
 * photo from the camera does not travel at full size.
 */
public class ImageCompressor {
    private static final int MAX_IMAGE_SIDE = 1280;
    private static final int MAX_THUMBNAIL_SIDE = 200;
    private static final int QUALITY = 80;

    public static File compressImage(Context context, String path) throws IOException {
        return compress(context, path, MAX_IMAGE_SIDE, "img_");
    }

    public static File compress(Context context, String path) throws IOException {
        return compressImage(context, path);
    }

    public static File compressThumbnail(Context context, String path) throws IOException {
        return compress(context, path, MAX_THUMBNAIL_SIDE, "thumb_");
    }

    private static File compress(Context context, String path, int maxSide, String prefix) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int sampleSize = 1;
        // The sample size doubles while halving again still leaves the longer side at least
        // maxSide. For 4000x3000 and 1280 this gives 2 and decodes about 2000x1500; for the 200
        // thumbnail it gives 16 and about 250x187.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        // Fresh options clear inJustDecodeBounds, so this pass decodes real pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File file = new File(context.getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // Closing the stream and recycling the bitmap happen even when compress throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return file;
    }
}
