/*
 * Stand-in for Android-PickerView's time change listener (no registry serves it).
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
