/*
 * Callback for an item click, given the clicked view and position.
 */
package com.alverio.school.listener;

import android.view.View;

public interface OnViewItemClickListener {
	void onItemClick(View view, int position);
	
}
