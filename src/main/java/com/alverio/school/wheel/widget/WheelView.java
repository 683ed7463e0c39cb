package com.alverio.school.wheel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: shows five items of its adapter with the current one in the middle row. Dragging
 * up or down moves the current item one row per row height; a tap on a row above or below the
 * middle picks that row. Each change of the current item is told to the changing listeners.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    /** Sizes in sp of the other rows' text and of the current item's text. */
    private float itemTextSize;
    private float valueTextSize;
    /** Longest text shown in characters, 0 for no limit; longer items end in "...". */
    private int showLength;
    private float lastY;
    private float dragOffset;
    private boolean moved;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Back to the default look: 14 sp rows, a 16 sp current item, no length limit.
     */
    public void init() {
        itemTextSize = 14;
        valueTextSize = 16;
        showLength = 0;
        requestLayout();
    }

    public void setItemTextSize(float itemTextSize) {
        this.itemTextSize = itemTextSize;
        invalidate();
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
        requestLayout();
    }

    public void setShowLength(int showLength) {
        this.showLength = showLength;
        invalidate();
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        updateAdapter(adapter, true);
    }

    /**
     * Puts in new items. The current index is kept, or moved to the last item if the new list is
     * shorter, without telling the listeners. With redraw false the wheel is drawn again at its
     * next layout only.
     */
    public void updateAdapter(ArrayWheelAdapter<?> adapter, boolean redraw) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        if (redraw) {
            invalidate();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index, kept within the items; the listeners hear of it only if the item changed.
     */
    public void setCurrentItem(int index) {
        index = Math.max(0, Math.min(index, getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        int oldValue = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int getItemHeight() {
        return (int) (spToPx(valueTextSize) * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int middleTop = itemHeight * (VISIBLE_ITEMS / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, middleTop, getWidth(), middleTop, paint);
        canvas.drawLine(0, middleTop + itemHeight, getWidth(), middleTop + itemHeight, paint);
        for (int row = -VISIBLE_ITEMS / 2; row <= VISIBLE_ITEMS / 2; row++) {
            int index = currentItem + row;
            if (index < 0 || index >= getItemsCount()) {
                continue;
            }
            String text = adapter.getItem(index);
            if (showLength > 0 && text.length() > showLength) {
                text = text.substring(0, showLength) + "...";
            }
            paint.setTextSize(spToPx(row == 0 ? valueTextSize : itemTextSize));
            paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            float centerY = middleTop + row * itemHeight + itemHeight / 2f + dragOffset;
            canvas.drawText(text, getWidth() / 2f, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                moved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                moved = moved || Math.abs(dragOffset) > itemHeight / 4f;
                // Dragging down brings earlier items into the middle, dragging up later ones.
                while (dragOffset >= itemHeight && currentItem > 0) {
                    dragOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (dragOffset <= -itemHeight && currentItem < getItemsCount() - 1) {
                    dragOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    setCurrentItem(currentItem + (int) (event.getY() / itemHeight) - VISIBLE_ITEMS / 2);
                }
                dragOffset = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
