/*
 * Measures an image view whose height follows its drawable's aspect ratio: the width comes from
 * the parent's spec, and the height is scaled to match and then limited by the height spec.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for a single photo: it takes the width it is given and a height that keeps the
 * photo's proportions.
 */
public class ResizeImageView extends ImageView {

    public ResizeImageView(Context context) {
        super(context);
    }

    public ResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Without a drawable, or with one that has no intrinsic size, there is no ratio and the
        // division would be by zero, so plain ImageView measuring applies.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = drawable.getIntrinsicWidth();
        }
        // For example, a 400x300 photo given 1080 px of width gets 1080 * 300 / 400 = 810 px of
        // height. With AT_MOST the full offered width is used even for a smaller photo.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }
}
