/*
 * ListView whose rows are SlideView items that can be slid open. On ACTION_DOWN it picks the
 * SlideView under the finger, and it forwards down and up events to that row's handleTouch. When a
 * row was open or sliding as the event arrived, the event is rewritten to ACTION_CANCEL before the
 * list sees it, so a tap that closes or drags a row does not also count as a list click.
 */
package com.alverio.school.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DeleteMembListView extends ListView {
    /**
     * Row captured on the last ACTION_DOWN; null when the down landed outside any row, in which
     * case the up event is not forwarded.
     */
    private SlideView slideView;

    /*
    * 功能：重写构造方法
    * 参数：context- 上下文
    */

    public DeleteMembListView(Context context) {
        super(context);
    }

    /*
    * 功能：重写构造方法
    * 参数：context- 上下文
    * attrs- AttributeSet
    */
    public DeleteMembListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /* 功能：重写构造方法
    * 参数：context- 上下文
    * attrs- AttributeSet
    */
    public DeleteMembListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
    * 功能：重写onTouchEvent
    * 参数：event- MotionEvent
    * 返回值:boolean
    */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // 获取触摸点 
        int x = (int) event.getX();
        int y = (int) event.getY();
        // pointToPosition gives an adapter position; subtracting the first visible position gives
        // the child index, e.g. position 12 with first visible 10 is child 2.
        int position = pointToPosition(x, y);
        int firstItemPosition = getFirstVisiblePosition();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                if (position != INVALID_POSITION) {
                    // The cast requires every row view to be a SlideView.
                    SlideView slideView = (SlideView) getChildAt(position - firstItemPosition); // 列表项的子项的布局文件     
                    this.slideView = slideView;
                } else {
                    this.slideView = null;
                }
                if (this.slideView != null) {
                    // State is read before handleTouch so the cancel decision reflects the row
                    // state when the event arrived; opened is a static field on SlideView, shared
                    // by all rows.
                    boolean opened = SlideView.opened;
                    boolean isSliding = this.slideView.isSliding;
                    this.slideView.handleTouch(event);
                    if (opened || isSliding) {
                        // Changing the action on the same event object makes the ListView handle
                        // this gesture as cancelled.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                break;
            case MotionEvent.ACTION_UP: // 抬起
                if (this.slideView != null) {
                    boolean opened = SlideView.opened;
                    boolean isSliding = this.slideView.isSliding;
                    this.slideView.handleTouch(event);
                    if (opened || isSliding) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }

                }
                return super.onTouchEvent(event);
            // Move and other events go straight to the ListView without reaching the row.
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
