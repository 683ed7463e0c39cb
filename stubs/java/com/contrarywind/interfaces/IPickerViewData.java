/*
 * Stand-in for Android-PickerView's item text hook (no registry serves it).
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
