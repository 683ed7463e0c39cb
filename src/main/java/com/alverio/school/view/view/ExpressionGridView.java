/*
 * GridView that lays out the given emoticon images in 7 columns with a transparent selector
 * through an ExpressionAdapter and reports taps to the supplied item-click listener.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alverio.school.R;
import com.alverio.school.view.adapter.ExpressionAdapter;

/**
 * 表情网格布局类
 */
public class ExpressionGridView extends GridView {

    /**
     * 表情网格布局类的构造方法
     * @param context 上下文
     * @param imgs 表情图片
     */
    public ExpressionGridView(Context context, int[] imgs, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        this.setNumColumns(7);
        this.setSelector(R.color.transparent);
        ExpressionAdapter adapter = new ExpressionAdapter(context, imgs);
        this.setAdapter(adapter);
        this.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 构造方法
     * @param context 上下文
     */
    public ExpressionGridView(Context context, AttributeSet attrs, int defStyle) {
        // The attribute-based constructors set no columns, selector, adapter or listener; callers
        // must configure these themselves.
        super(context, attrs, defStyle);
    }

    /**
     * 构造方法
     * @param context 上下文
     */
    public ExpressionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
