package com.alverio.school.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp to pixels; the forms without a context use the display's density.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dp2px(float dpValue) {
        return dip2px(dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(float dpValue) {
        return dip2px(dpValue);
    }

    public static int dipToPx(float dpValue) {
        return dip2px(dpValue);
    }
}
