package com.alverio.school.view.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Department and class lists of the organization screen, which scrolls as a whole: the list is
 * as tall as all its rows.
 */
public class OrganListView extends NoScrollListView {

    public OrganListView(Context context) {
        super(context);
    }

    public OrganListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
