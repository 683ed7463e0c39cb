package com.alverio.school.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Follows an input field: its clear button shows only while the field holds text, and the
 * field's icon (when there is one) is marked selected while it does. The mode says what the
 * field holds; the screens pass it along with the views.
 */
public class ClearButtonWatcher implements TextWatcher {
    public static final int DEFAULT_MODE = 0;
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_PASSWORD = 2;
    public static final int TYPE_PHONE = 3;
    public static final int TYPE_CODE = 4;
    public static final int PHONE_MODE = TYPE_PHONE;
    public static final int CODE_MODE = TYPE_CODE;

    private final View icon;
    private final View clearButton;
    private final EditText editText;
    private final int mode;

    public ClearButtonWatcher(View icon, View clearButton, EditText editText, int mode) {
        this.icon = icon;
        this.clearButton = clearButton;
        this.editText = editText;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean hasText = editText.getText().length() > 0;
        if (clearButton != null) {
            clearButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        }
        if (icon != null) {
            icon.setSelected(hasText);
        }
    }
}
