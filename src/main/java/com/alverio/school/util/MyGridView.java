package com.alverio.school.util;

import android.content.Context;
import android.util.AttributeSet;

import com.alverio.school.view.view.NoScrollGridView;

/**
 * Grid inside a scrolling screen (group members, service items): as tall as all its rows.
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
