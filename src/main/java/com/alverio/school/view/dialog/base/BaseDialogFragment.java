/*
 * Base for dialog fragments whose subclasses supply a layout, a window size and setup hooks.
 * onCreateView first sets up the dialog window: no title, no cancel on outside touch, horizontal
 * centring and a transparent background. It then inflates the layout. onActivityCreated runs
 * initViews, initData and initListeners in that order, so views exist before data and listeners
 * use them, and onResume applies the size.
 */
package com.alverio.school.view.dialog.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 公用Dialog界面基类
 */

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Host activity captured in onAttach; dismissIfShowing treats a non-null value as a sign that
     * the fragment is attached.
     */
    protected Activity activity;

    private View contentView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features such as FEATURE_NO_TITLE must be requested before the dialog's content
        // is set, so this runs ahead of inflation.
        setupWindow();
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    /***
     * 窗体属性初始化
     */
    private void setupWindow() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        //设置horizontal居中，vertical默认居中
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

        //去除边角
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        getDialog().getWindow().setBackgroundDrawable(drawable);
    }


    /***
     * 窗体大小初始化
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume; getWindowSize is called twice here, so it should return the
        // same pair each time, width at index 0 and height at index 1.
        getDialog().getWindow().setLayout(getWindowSize()[0], getWindowSize()[1]);
    }


    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void initData() {

    }

    protected abstract int[] getWindowSize();

    protected void initListeners() {

    }


    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned; valid only after onCreateView has set contentView.
     */
    protected <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }


    protected void dismissIfShowing() {
        if (activity != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }
}
