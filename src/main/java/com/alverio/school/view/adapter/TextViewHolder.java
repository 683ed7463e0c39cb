/*
 * Holds three text views for a row: title, subtitle and detail.
 */
package com.alverio.school.view.adapter;

import android.widget.TextView;

class TextViewHolder {
	public TextView titleView;
	public TextView subtitleView;
	public TextView detailView;
}
