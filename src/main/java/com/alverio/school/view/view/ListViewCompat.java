package com.alverio.school.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * XListView whose rows may be SlideView: a touch on such a row is passed to it as well, so the
 * row can be slid open to show its buttons. Rows of other kinds (headers, banners) are only
 * scrolled and clicked.
 */
public class ListViewCompat extends XListView {
    private SlideView touchedView;
    private boolean isMsg;

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marks the list as the message list, whose banner rows are not SlideView. Every row kind is
     * checked before it is slid, so both lists are handled alike.
     */
    public void setMsg(boolean isMsg) {
        this.isMsg = isMsg;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchedView = child instanceof SlideView ? (SlideView) child : null;
                passToRow(event);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                passToRow(event);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * As in DeleteMembListView, an open or sliding row turns the event into CANCEL, so the list
     * does not take it as a click.
     */
    private void passToRow(MotionEvent event) {
        if (touchedView == null) {
            return;
        }
        boolean opened = SlideView.opened;
        boolean isSliding = touchedView.isSliding;
        touchedView.handleTouch(event);
        if (opened || isSliding) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
    }
}
