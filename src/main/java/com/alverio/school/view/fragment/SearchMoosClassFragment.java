/*
 * Shows a search row that opens the class search web page in WebPageActivity with a slide
 * transition. onCreateView only inflates the layout; the click listener is attached in
 * onActivityCreated, once activity is available to launch from.
 */
package com.alverio.school.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.WebPageActivity;
import com.torvodex.common.httpmodule.HttpModuleManager;

public class SearchMoosClassFragment extends TitleBarFragment {
    /**
     * Built once when the class is loaded, from the base URL HttpModuleManager holds at that
     * moment; a later change to that base URL does not reach this constant.
     */
    public static final String SEARCH_CLASS_URL = HttpModuleManager.getInstance().getConfig().getBaseUrl() + "/Moos/mobile/moosNew/MoosC/index.html#/searchclass";

    View rootView;
    LayoutInflater inflater;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_moos_class, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inflater = LayoutInflater.from(activity);

        rootView.findViewById(R.id.ll_search_moos_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps are dropped, so a burst of taps opens the page once.
                if (AppUtil.isFastClick()) {
                    return;
                }


                WebPageActivity.startActivity(activity, SEARCH_CLASS_URL, -1, true, null);

                AppUtil.transitionSlide(activity);

            }
        });
    }


}
