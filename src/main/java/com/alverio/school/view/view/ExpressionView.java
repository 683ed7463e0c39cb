/*
 * RelativeLayout for one emoticon page: the supplied ExpressionGridView fills the layout, and a
 * delete ImageView is overlaid near the bottom-right corner. The delete listener, when given, is
 * attached to that button.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alverio.school.R;
import com.alverio.school.util.DensityUtil;

/**
 * 表情视图类
 */
public class ExpressionView extends RelativeLayout {

    private ExpressionGridView gridView; // 表情网格布局
    private ImageView          deleteButton; // 删除键
    private OnClickListener    deleteListener; // 删除键点击监听器

    /**
     * 表情视图类的构造方法
     * @param context 上下文
     * @param gridView 表情网格布局
     * @param deleteListener 删除监听器
     */
    public ExpressionView(Context context, ExpressionGridView gridView, OnClickListener deleteListener) {
        super(context);
        this.gridView = gridView;
        this.deleteListener = deleteListener;
        // The grid is added first, so the delete button added later draws on top of it.
        this.addView(this.gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.deleteButton = new ImageView(context);
        this.deleteButton.setBackgroundResource(R.drawable.btn_exp_delete);
        // Sizes are in dp converted by DensityUtil.dip2px: a 33.33dp square button, 59dp above the
        // bottom edge and 14dp from the right edge.
        RelativeLayout.LayoutParams deleteButtonLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(33.33F), DensityUtil.dip2px(33.33F));
        deleteButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        deleteButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteButtonLayoutParams.bottomMargin = DensityUtil.dip2px(59.0F);
        deleteButtonLayoutParams.rightMargin = DensityUtil.dip2px(14.0F);
        this.addView(this.deleteButton, deleteButtonLayoutParams);
        // A null listener leaves the button without a click handler.
        if (this.deleteListener != null) {
            this.deleteButton.setOnClickListener(this.deleteListener);
        }
    }

    /**
     * 获取表情网格布局
     * @return 表情网格布局
     */
    public ExpressionGridView getExpressionGridView() {
        return this.gridView;
    }

    /**
     * 以下构造方法保留
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ExpressionView(Context context, AttributeSet attrs, int defStyle) {
        // The attribute-based constructors create neither the grid nor the delete button, so
        // getExpressionGridView returns null for views built this way.
        super(context, attrs, defStyle);
    }

    public ExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
