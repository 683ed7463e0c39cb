/*
 * Stand-in for Android-PickerView's picker base (no registry serves it): a picker is shown as a
 * dialog.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;

public abstract class BasePickerView {
    protected final Context context;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    protected abstract Dialog createDialog();

    public void show() {
        createDialog().show();
    }
}
