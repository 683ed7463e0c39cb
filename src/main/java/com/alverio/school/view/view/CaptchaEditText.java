/*
 * A row of one-character `EditText` boxes for entering a code, with 1-pixel dividers between them.
 * `currentIndex`, kept in step with focus, is shared by the text watcher and the key listener.
 * Typing a character moves focus to the next box, and deleting in an empty box moves back and
 * clears the previous box. After every text change, the listener is told whether the joined text
 * has reached `captchaLength` characters.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alverio.school.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建几位输入框
 *
 */
public class CaptchaEditText extends LinearLayout implements TextWatcher, View.OnKeyListener {

	private Context context;
	private int captchaLength;
	private List<EditText> editTexts = new ArrayList<EditText>();
	private OnCaptchaCheckedListener listener;
	private int currentIndex = 0;

	private float textSize;
	private int textColor;
	private int inputType;
	private int spacing;
	private int boxSize;
	private LinearLayout.LayoutParams childParams;
	private LinearLayout.LayoutParams view_divider_param;

	public CaptchaEditText(Context context) {
		this(context, null);
	}

	public CaptchaEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CaptchaEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		//获取自定义属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CaptchaEditText);
		// Read once: `buildInputs` creates this many boxes in the constructor. The default is 4.
		captchaLength = typedArray.getInteger(2,4);	//验证码长度
		// Passed to `setTextSize(float)`, which treats the value as sp.
		textSize = typedArray.getFloat(5,20);			//验证码字号
		textColor = typedArray.getColor(4,Color.BLACK);  //验证码文字颜色
		inputType = typedArray.getInteger(0, 2);  		//验证码输入键盘类型
		// `boxSize` is in dp and is scaled by the display density below.
		boxSize = typedArray.getInteger(1,20);			//验证码每个按钮大小
		spacing = typedArray.getInteger(3,20);			//验证码间隔大小
		typedArray.recycle();

		float scale = getResources().getDisplayMetrics().density;

		// A box side is `boxSize` × density; for example, 20 × 3.0 = 60 px. A divider is 1 px wide
		// and 80% of that, 48 px, tall.
		childParams = new LinearLayout.LayoutParams((int) (boxSize * scale), (int) (boxSize * scale));

		view_divider_param = new LinearLayout.LayoutParams(1, (int) (boxSize * scale * 0.8));

		buildInputs();
	}

	private void buildInputs() {
		for (int i = 0; i < captchaLength; i++) {
			EditText editText = new EditText(context);
			editText.setOnKeyListener(this);
			editText.setTextSize(textSize);
			editText.setInputType(inputType);
			editText.setTextColor(textColor);
			editText.setPadding(0, 0, 0, 0);
			// Each box holds at most one character, so the length of `getCaptcha` equals the
			// number of filled boxes.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
			editText.addTextChangedListener(this);
			editText.setLayoutParams(childParams);
			editText.setGravity(Gravity.CENTER);
			editText.setBackgroundColor(Color.TRANSPARENT);

			// Copied to a final local so that each box's focus listener records its own index.
			final int position = i;
			editText.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						currentIndex = position;
					}
				}
			});
			addView(editText);
			editTexts.add(editText);
			// Dividers go only between boxes, so children alternate box, divider, …, box, with
			// `captchaLength`−1 dividers.
			if (i!=captchaLength-1) {
				View view_divider = new View(context);
				view_divider.setLayoutParams(view_divider_param);
				view_divider.setBackgroundColor(getResources().getColor(R.color.dark_gray));
				addView(view_divider);
			}
		}
	}

	public void setCaptchaListener(OnCaptchaCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// All boxes share this watcher, so it relies on `currentIndex` naming the box that
		// changed. An insertion at position 0 advances focus unless the last box is current.
		if (start == 0 && count >= 1 && currentIndex != editTexts.size() - 1) {
			editTexts.get(++currentIndex).requestFocus();
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (listener != null) {
			// Fires for every box's change, so `clear` produces one callback per box.
			listener.onCaptchaChecked(getCaptcha().length() == captchaLength);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void clear() {
		for (EditText editText : editTexts) {
			editText.setText("");
		}
		// With a length of 0 there are no boxes, and `get(0)` throws.
		editTexts.get(0).requestFocus();
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		EditText et = (EditText) view;
		// Only Delete pressed in an already empty box steps back; other keys are left to the box,
		// since the method returns false.
		if (keyCode == KeyEvent.KEYCODE_DEL && et.getText().length() == 0) {
			int action = keyEvent.getAction();
			// The first box has nowhere to step back to.
			if (currentIndex == 0) {
				return false;
			}
			// Acting only on key down keeps the key-up event from stepping back a second time.
			if (action == KeyEvent.ACTION_DOWN) {
				editTexts.get(--currentIndex).requestFocus();
				editTexts.get(currentIndex).setText("");
			}
		}
		return false;
	}

	public String getCaptcha() {
		StringBuffer stringBuffer = new StringBuffer();
		for (EditText editText : editTexts) {
			String value = editText.getText().toString();
			stringBuffer.append(value);
		}
		return stringBuffer.toString();
	}

	public void setCaptcha(String captcha) {
		// Codes of the wrong length are ignored; for example, "123" with a length of 4 changes
		// nothing.
		if (captcha == null || captcha.length() != captchaLength) return;
		for (int i = 0; i < captchaLength; i++) {
			editTexts.get(i).setText(captcha.substring(i, i + 1));
		}
	}

	public interface OnCaptchaCheckedListener {
		void onCaptchaChecked(boolean checkIsOk);
	}
}
