package com.alverio.school.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span that stands for one emoticon code such as "[smile]" in chat text. ChatTextView
 * finds these spans by their drawable to redraw animated emoticons.
 */
public class ExpressionImageSpan extends ImageSpan {

    public ExpressionImageSpan(Drawable drawable) {
        super(drawable);
    }

    public ExpressionImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
}
