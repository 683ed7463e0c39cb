/*
 * Stand-in for Android-PickerView's time picker builder (no registry serves it): type says which
 * of year, month, day, hour, minute and second are offered.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private OnTimeSelectChangeListener changeListener;
    private boolean[] type;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, changeListener, type);
    }
}
