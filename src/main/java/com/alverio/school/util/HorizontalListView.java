package com.alverio.school.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * One row of the adapter's views (the picked people's heads), scrolled sideways. The row is built
 * again whenever the adapter's data change.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    /**
     * Scrolls so that the item at position, all items being itemWidth wide, comes into view at the
     * right end.
     */
    public void scrollToPosition(final int position, final int itemWidth) {
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo((position + 1) * itemWidth - getWidth(), 0);
            }
        });
    }

    private void fillRow() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
    }
}
