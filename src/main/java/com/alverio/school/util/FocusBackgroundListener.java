/*
 * Swaps a background view's drawable between focused and unfocused versions for either the account
 * or the code input of a login form. The type given to the constructor chooses which pair of
 * drawables is used.
 */
package com.alverio.school.util;

import android.view.View;
import android.widget.EditText;

import com.alverio.school.R;

public class  FocusBackgroundListener implements View.OnFocusChangeListener {
	/**
	 * Type values are compared by value in onFocusChange; a type other than these two leaves the
	 * background unchanged.
	 */
	public static int TYPE_ACCOUNT = 1;
	public static int TYPE_CODE = 2;
	private View backgroundView;
	private EditText inputField;
	private int inputType;

	public FocusBackgroundListener(View backgroundView, EditText inputField,
			int type) {
		this.inputField = inputField;
		this.backgroundView = backgroundView;
		this.inputType = type;
	}

	@Override
	public void onFocusChange(View targetView, boolean hasFocus) {
		int viewId = targetView.getId();
		// Focus changes are applied only when they come from the view with the same id as the
		// field given at construction.
		if (viewId == inputField.getId() && inputType == TYPE_ACCOUNT) {
			if (hasFocus) {
				backgroundView
						.setBackgroundResource(R.drawable.login_account_foucs);
			} else {
				backgroundView
						.setBackgroundResource(R.drawable.login_account);// 没焦点的效果
			}
		} else if (viewId == inputField.getId() && inputType == TYPE_CODE) {
			if (hasFocus) {
				backgroundView
						.setBackgroundResource(R.drawable.login_code_foucs);
			} else {
				backgroundView
						.setBackgroundResource(R.drawable.login_code);// 没焦点的效果
			}
		}
	}

}
