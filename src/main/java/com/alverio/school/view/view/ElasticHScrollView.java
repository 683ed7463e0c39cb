/*
 * HorizontalScrollView with an elastic edge: when scrolled fully left or right, finger movement
 * moves its first child's layout directly instead of scrolling. The first edge move saves the
 * child's original bounds in originRect. On up or cancel the child is laid back out at those
 * bounds with a short animation, and originRect is emptied. originRect doubles as the flag for
 * whether the child has been moved.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

/**
 * 水平
 */
public class ElasticHScrollView extends HorizontalScrollView {
    private float    lastX;
    private View     content;
    /**
     * Holds the child's bounds before the first elastic move; empty means the content sits in its
     * normal place.
     */
    private Rect     originRect;

    public ElasticHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.originRect = new Rect();
    }

    public ElasticHScrollView(Context context) {
        super(context);
        this.originRect = new Rect();
    }

    @Override
    protected void onFinishInflate() {
        // content is captured only when the view is inflated with a child, so views built in code
        // keep it null and onTouchEvent falls back to plain scrolling.
        if (this.getChildCount() > 0) {
            this.content = this.getChildAt(0);
        }
    }

    /**
    * 功能：重写onTouchEvent
    * 参数：event- MotionEvent
    * 返回值:boolean
    */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.content == null) {
            return super.onTouchEvent(ev);
        }
        // Elastic handling runs first and normal scrolling still runs after it.
        this.handleTouch(ev);
        return super.onTouchEvent(ev);
    }

    /**
    * 功能：处理触摸事件，滚动到边缘时移动内容
    * 参数：event- MotionEvent
    */
    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                // Positive when the finger moves left, e.g. lastX 100 and current 80 give 20, so
                // the content shifts 20px left.
                float scrolledX = this.lastX - currentX;
                this.lastX = currentX;
                if (this.isAtEdge()) {
                    // Bounds are saved only on the first edge move of a drag, so later moves do
                    // not overwrite the original position.
                    if (this.originRect.isEmpty()) {
                        this.originRect.set(this.content.getLeft(), this.content.getTop(), this.content.getRight(), this.content.getBottom());
                    }
                    this.content.layout(this.content.getLeft() - (int) (scrolledX), this.content.getTop(), this.content.getRight() - (int) (scrolledX),
                            this.content.getBottom());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.hasMoved()) {
                    this.restoreLayout();
                }
                break;
        }
    }

    /**
     * 还原位置
     */
    public void restoreLayout() {
        // Animates from the current left toward the saved left, then lays the content out at the
        // saved bounds and clears the rect so the next drag saves fresh bounds.
        TranslateAnimation anim = new TranslateAnimation(this.content.getLeft(), this.originRect.left, 0, 0);
        // 50 ms keeps the snap-back brief.
        anim.setDuration(50);
        this.content.startAnimation(anim);
        this.content.layout(this.originRect.left, this.originRect.top, this.originRect.right, this.originRect.bottom);
        this.originRect.setEmpty();
    }

    /**
     * 判断内容是否偏移过
     *
     * @return
     */
    public boolean hasMoved() {
        return !this.originRect.isEmpty();
    }

    /**
     * 判断是否滚动到左边缘或右边缘
     *
     * @return
     */
    public boolean isAtEdge() {
        // Maximum scroll is child width minus view width, e.g. 800 - 480 = 320, so edges are
        // scrollX 0 and 320; a child narrower than the view gives a negative maximum and only 0
        // matches.
        int maxScrollAmount = this.content.getMeasuredWidth() - this.getWidth();
        int nowScrollAmount = this.getScrollX();
        return (nowScrollAmount == 0 || nowScrollAmount == maxScrollAmount);
    }
}
