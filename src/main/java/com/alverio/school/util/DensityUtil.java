package com.alverio.school.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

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

    /**
     * Scales the screen's dp so that its width is designWidth dp, as the screen's layout was
     * drawn for that width.
     */
    public static void adaptScreen(Activity activity, float designWidth) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = metrics.widthPixels / designWidth;
        metrics.scaledDensity = metrics.scaledDensity * density / metrics.density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
