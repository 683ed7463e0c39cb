/*
 * Lets the user pick one industry from a single wheel and hands the choice back to the calling
 * activity. onCreate wires the views, then initData loads the industry names into a static array
 * and calls show. show opens the wheel dialog with only the first wheel visible, and initPick
 * binds the names to it and copies the current item into tv_industry through setAddress. Each
 * wheel change repeats that copy, and the save button returns whatever tv_industry holds.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.wheel.widget.ArrayWheelAdapter;
import com.alverio.school.wheel.widget.OnWheelChangedListener;
import com.alverio.school.wheel.widget.WheelView;

/**
 * 单位行业选择
 *
 */
public class IndustrySelectActivity extends BaseActivity {
    private TextView tv_industry;
    private LinearLayout ll_wheel_dialog;
    private RelativeLayout rl_wheelview_btn;

    private WheelView wv_first;
    private WheelView wv_second;
    private WheelView wv_third;

    private String first = "";
    private int mSelectedProvince = 0;
    public String oldAddress = "";

    boolean needsInit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_select);
        initView();
        initData();
    }

    /**
     * Filled from the string-array resource on first use and kept across instances, so later
     * launches reuse it; setAddress indexes into it directly.
     */
    public static String[] industrys;

    private void show() {
        // 只显示第一个滚轮
        ll_wheel_dialog.setVisibility(View.VISIBLE);
        wv_first.setVisibility(View.VISIBLE);
        wv_second.setVisibility(View.GONE);
        wv_third.setVisibility(View.GONE);
        wv_first.setItemTextSize(14.f);
        wv_first.setValueTextSize(16.f);
        initPick();
    }

    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showRightNavaBtn(getString(R.string.edit_phone_save));
        titleText.setText(getString(R.string.select_org_industry_title));
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        ll_wheel_dialog = (LinearLayout)findViewById(R.id.ll_wheelview_dialog);
        rl_wheelview_btn = (RelativeLayout) findViewById(R.id.rl_wheelview_btn);
        wv_first = (WheelView) findViewById(R.id.wheel_first);
        wv_second = (WheelView) findViewById(R.id.wheel_second);
        wv_third = (WheelView) findViewById(R.id.wheel_third);

        // The wheel dialog's own button row is hidden; the choice is confirmed with the title bar
        // save button instead.
        rl_wheelview_btn.setVisibility(View.GONE);

        tv_industry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored, so show does not run several times in a row.
                if(AppUtil.isFastClick()){
                    return;
                }
                show();
            }
        });
    }

    private void initData() {
        // Reload only when unset or empty; a non-empty array left by an earlier instance is kept
        // as is.
        if (industrys == null || industrys.length == 0) {
            industrys = getResources().getStringArray(R.array.industry_dialog_arrays);
        }
        show();
    }

    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
        String text = tv_industry.getText().toString();
        // Blank text means nothing was picked, so the caller gets no result and the user sees a
        // toast. Otherwise the text comes back under the extra key industry with RESULT_OK.
        if(!AppUtil.isBlank(text)){
            Intent intent = new Intent();
            intent.putExtra("industry", text);
            setResult(RESULT_OK, intent);
            finish();
            AppUtil.transitionSlideLeft(mContext);
        }else{
            mToast.showToast(getString(R.string.msg_industry_none));
        }
    }

    private void initPick() {
        wv_first.updateAdapter(new ArrayWheelAdapter(industrys), true);
        // Start at the first entry so the text field shows the first industry as soon as the wheel
        // opens.
        wv_first.setCurrentItem(0);
        wv_first.updateAdapter(new ArrayWheelAdapter(industrys), true);
        setAddress();
        wv_first.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {

                    // setAddress reads the wheel's current item rather than newValue, so rolling
                    // from item 0 to item 2 puts industrys[2] into the text field.
                    mSelectedProvince = newValue;
                    setAddress();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAddress(){
        // The wheel's current item must be a valid index into industrys; the chosen name is kept
        // in first and shown at once.
        first = industrys[wv_first.getCurrentItem()];
        tv_industry.setText(first);
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is acted on and auto-repeats of a held key are skipped; it
        // runs the same path as the left nav button, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }

        return false;
    }
}
