package com.alverio.school.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/**
 * Turns the image code the server sends (a Base64 picture, optionally as a data: URL) into the
 * bitmap the captcha dialog shows.
 */
public class CaptchaHelper {
    private static final CaptchaHelper instance = new CaptchaHelper();

    public static CaptchaHelper getInstance() {
        return instance;
    }

    /** null when there is no image code or it is not a picture. */
    public Bitmap loadCaptchaBitmap(String imageCode) {
        if (TextUtils.isEmpty(imageCode)) {
            return null;
        }
        String data = imageCode.contains(",") ? imageCode.substring(imageCode.indexOf(',') + 1) : imageCode;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
