/*
 * Finds child views once and caches them in a SparseArray kept as the container's tag, so later
 * lookups of the same id skip findViewById; the tag must hold nothing else, or the cast fails.
 */
package com.alverio.school.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findCachedView(View contentViewContainer, int resId) {
		SparseArray<View> viewCache = (SparseArray<View>) contentViewContainer.getTag();

		if (viewCache == null) {
			viewCache = new SparseArray<View>();
			contentViewContainer.setTag(viewCache);
		}

		View childView = viewCache.get(resId);

		if (childView == null) {
			childView = contentViewContainer.findViewById(resId);

			viewCache.put(resId, childView);
		}

		return (T)childView;
	}

}
