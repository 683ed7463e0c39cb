package com.alverio.school.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical bar of the letters A to Z and "#" beside a contact list. Touching or sliding over it
 * reports the letter under the finger, once per change, and shows it in the given TextView until
 * the finger is lifted.
 */
public class SideIndexBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener onLetterChangedListener;
    private TextView textView;
    /** Index of the letter under the finger, -1 while the bar is not touched. */
    private int touchedIndex = -1;

    public SideIndexBar(Context context) {
        super(context);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - (itemHeight - paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A finger above or below the bar counts as the first or last letter.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
