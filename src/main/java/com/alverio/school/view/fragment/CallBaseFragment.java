/*
 * Base fragment that maps two visibility signals, the pager hint from setUserVisibleHint and show
 * or hide from onHiddenChanged, onto one onShow/onHide pair for subclasses to override; by default
 * both only log.
 */
package com.alverio.school.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alverio.school.util.LogUtils;

/**
 * 展示Fragment基类
 */

public class CallBaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for subclasses; it stays null until onCreate has run.
        activity = getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onShow(); //Fragment show
        } else {
            onHide(); //Fragment hide
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag here is the inverse of the visibility hint above: true means hidden, so it maps
        // to onHide.
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    protected void onShow() {
        LogUtils.logInfo("BlueDebug", "onShow: " + this);
    }

    protected void onHide() {
        LogUtils.logInfo("BlueDebug", "onHide: " + this);
    }
}
