package com.alverio.school.wheel.widget;

/**
 * Told when a WheelView's current item changes, by touch or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
