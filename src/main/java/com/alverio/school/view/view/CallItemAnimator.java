package com.alverio.school.view.view;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the call pickers' lists: rows that are added or removed fade in and out, and
 * the others move into place.
 */
public class CallItemAnimator extends DefaultItemAnimator {
}
