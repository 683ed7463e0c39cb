package com.alverio.school.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Number field of the dial pad. DialActivity keeps the soft keyboard away from it and fills it
 * from its own keys.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
