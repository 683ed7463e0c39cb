/*
 * Inflates the call search layout without attaching it to the container and returns it as the
 * fragment's view, with no further setup or state.
 */
package com.alverio.school.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alverio.school.R;

public class CallSearchFragment extends CallBaseFragment {

	@Nullable
	@SuppressWarnings("ConstantConditions")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_call_search, container, false);


		return view;
	}
}
