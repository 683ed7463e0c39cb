/*
 * EditText that treats a touch released over its right or left compound drawable as a click on
 * that icon, with a separate listener for each side. A hit is consumed and never reaches the
 * normal EditText handling. Every other touch does.
 */
package com.alverio.school.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 重写EditText
 * 
 */
public class XEditText extends EditText {
	private OnRightDrawableClickListener rightListener;
	private OnLeftDrawableClickListener leftListener;

	public XEditText(Context context) {
		super(context);
	}

	public XEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableLeftListener(OnLeftDrawableClickListener listener) {
		this.leftListener = listener;
	}
	
	public void setDrawableRightListener(OnRightDrawableClickListener listener) {
		this.rightListener = listener;
	}

	final int firstState = 0;// 第一个状态
	final int secondState = 1;// 第二个状态
	final int thirdState = 2;// 第三个状态
	final int fourthState = 3;// 第四个状态

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Pressed state is set by hand on DOWN and cleared on UP, because a consumed UP
				// below skips the superclass handling.
				setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				setPressed(false);
				if (rightListener != null) {
					// getCompoundDrawables returns left, top, right, bottom, so index 2 is the
					// right icon and index 0 the left.
					Drawable rightDrawable = getCompoundDrawables()[2];
					// On a 300-pixel-wide field with a 40-pixel icon, a release at x 260 or beyond
					// is a right-icon click. The right side is checked first, so it wins where
					// both zones overlap.
					if (rightDrawable != null && event.getX() >= (getWidth() - rightDrawable.getBounds().width()) ){
						rightListener.onRightClick(XEditText.this);
						return true;
					}
				}
				if (leftListener != null) {
					Drawable leftDrawable = getCompoundDrawables()[0];
					if (leftDrawable != null && event.getX() <= leftDrawable.getBounds().width()) {
						leftListener.onLeftClick(XEditText.this);
						return true;
					}
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	public interface OnRightDrawableClickListener {
		public void onRightClick(View view);
	}
	
	public interface OnLeftDrawableClickListener {
		public void onLeftClick(View view);
	}
}
