package com.alverio.school.view.view;

import android.content.Context;
import android.widget.TextView;

/**
 * Text shown in a floating window over other apps (the number of files still uploading).
 * FileManageActivity adds it to the WindowManager and updates its text.
 */
public class FloatTextView extends TextView {

    public FloatTextView(Context context) {
        super(context);
    }
}
