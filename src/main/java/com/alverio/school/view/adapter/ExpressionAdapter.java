/*
 * Shows a grid of images from an array of drawable resource ids, one cell per id, with each cell's
 * picture set as its background.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alverio.school.R;

public class ExpressionAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Must not be null; getCount reads its length directly.
	 */
	private int[] imageIds;

	public ExpressionAdapter(Context context, int[] images) {
		this.context = context;
		imageIds = images;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object or distinct id is exposed; only the position identifies a cell.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup root) {
		ImageView imageView = null;
		if (view == null) {
			view = inflater.inflate(R.layout.expresssion_gridview_item, root, false);
			imageView = (ImageView) view.findViewById(R.id.expression_image);
		} else {
			imageView = (ImageView) view.getTag();
		}
		int res = imageIds[position];
		imageView.setBackgroundResource(res);
		// The ImageView itself is the tag, so a reused cell gets it back without another
		// findViewById.
		view.setTag(imageView);
		return view;
	}
}
