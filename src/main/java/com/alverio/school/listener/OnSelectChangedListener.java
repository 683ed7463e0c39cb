/*
 * Callback that receives the newly selected item, typed by T.
 */
package com.alverio.school.listener;

public interface OnSelectChangedListener<T> {
	void onSelectChanged(T selectedItem);
}
