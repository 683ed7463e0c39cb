/*
 * Shows a search row that opens SearchOrgActivity with a slide transition; the layout is inflated
 * in onCreateView and the click listener attached in onActivityCreated, where rootView already
 * exists.
 */
package com.alverio.school.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.SearchOrgActivity;

public class SearchOrgFragment extends TitleBarFragment {

    View rootView;
    LayoutInflater inflater;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_org, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inflater = LayoutInflater.from(activity);

        rootView.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that AppUtil.isFastClick flags as too quick are ignored, so a burst of taps
                // starts one activity.
                if (AppUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(SearchOrgFragment.this.activity, SearchOrgActivity.class);
                startActivity(intent);

                // The slide transition is applied on the host activity right after startActivity.
                AppUtil.transitionSlide(SearchOrgFragment.this.activity);

            }
        });
    }


}
