package com.alverio.school.util;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of the chat screen's note popup.
 */
public class InputBar {
    public TextView cancelBtn;
    public TextView submitBtn;
    public TextView noteTv;
    public EditText contentEdit;
    public LinearLayout otherLayout;
}
