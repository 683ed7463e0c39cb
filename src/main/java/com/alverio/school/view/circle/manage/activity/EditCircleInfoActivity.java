/*
 * Edits one piece of circle text and hands it back to the caller with setResult once the done
 * button passes validation: a name when the flag extra is 1, an introduction when it is 2. A
 * global-layout listener compares the window's visible frame with the root height to set
 * isInputOn. Every layout pass then re-syncs the emoticon toolbar row and panel through
 * handleBaseMessage. Tapping the emoticon icon swaps the soft keyboard for a paged emoticon grid,
 * and the page indicator dots follow the ViewPager. Picking an icon inserts its text code into the
 * field, drawn as a scaled image span.
 */
package com.alverio.school.view.circle.manage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.EmoticonRes;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.ExpressionPagerAdapter;
import com.alverio.school.view.view.ExpressionGridView;
import com.alverio.school.view.view.ExpressionImageSpan;
import com.alverio.school.view.view.ExpressionView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as click listener for the toolbar views, touch listener for the root layout, and
 * item-click listener for every emoticon grid page.
 */
public class EditCircleInfoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {
    private int flag;// 1=编辑标题;2编辑简介

    private RelativeLayout workline_expression;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView img_workline_gif;
    private ArrayList<ExpressionView> views;
    private ExpressionPagerAdapter viewPagerAdapter;
    private EditText editInfoContent;
    private ImageView editInfoClearBtn;
    /**
     * Set only by the global-layout listener; true while the soft keyboard is judged open, and
     * read by the click handlers to decide whether to hide it.
     */
    private boolean isInputOn = false;
    /**
     * The incoming content extra, used to seed the field and to place the cursor at its end.
     */
    private String oldContent;
    private RelativeLayout layout;
    private int statusBarHeight;

    private RelativeLayout rl_workline_expression;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Cases of handleBaseMessage: one opens the emoticon panel, the other re-syncs the toolbar row
     * after a layout change.
     */
    private static final int SHOW_EXPRESSION = 2222;
    private static final int SHOW_RL_WORKLINE_EXPRESSION = 2223;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand so the same root view can take both the touch listener that hides the
        // keyboard and the global-layout listener below.
        layout = (RelativeLayout) LayoutInflater.from(EditCircleInfoActivity.this).inflate(
                R.layout.activity_edit_circleinfo, null);
        setContentView(layout);
        MainApplication.addActivity(this);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showRightNavaBtn(getString(R.string.done));
        final View decorView = mContext.getWindow().getDecorView();
        statusBarHeight = AppUtil.getStatusBarHeight(getApplicationContext());
        layout.setOnTouchListener(this);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                // 获取关键frame
                decorView.getWindowVisibleDisplayFrame(rect);

                // 输入法的显示会让 bottom变小
                int heightDiff = decorView.getRootView().getHeight() - rect.bottom;
                // The keyboard shrinks the visible frame, so a gap above a quarter of the root
                // height counts as keyboard shown. For example, a 1920 px root with rect.bottom at
                // 1100 gives 820 > 480, so isInputOn becomes true, while a gap of 0 or a thin
                // navigation bar leaves it false.
                if (heightDiff > decorView.getRootView().getHeight() / 4) {
                    isInputOn = true;
                } else {
                    isInputOn = false;
                }
                // Called directly rather than posted to a handler, so the toolbar state changes
                // within this same layout pass.
                Message message = new Message();
                message.what = SHOW_RL_WORKLINE_EXPRESSION;
                handleBaseMessage(message);
            }
        };
        layout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        initView();
        // The keyboard is toggled and the field focused 100 ms after onCreate rather than
        // immediately.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtil.toggleSoftKeyboard(mContext);
                editInfoContent.setFocusable(true);
                editInfoContent.setFocusableInTouchMode(true);
                editInfoContent.requestFocus();
            }
        }, 100);
    }

    private void initView() {
        // 0 when the extra is absent, in which case neither length filter below is applied.
        flag = getIntent().getIntExtra("flag", 0);
        String circleName = getIntent().getStringExtra("title");
        String editCircle_notice = getIntent().getStringExtra("content");
        titleText.setText(circleName);
        editInfoContent = (EditText) findViewById(R.id.edit_info_content);
        editInfoClearBtn = (ImageView) findViewById(R.id.edit_info_clear_btn);
        editInfoContent.setText(editCircle_notice);
        // Flag 1 caps the text at 15 characters, flag 2 at 54.
        switch (flag) {
            case 1:
                editInfoContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
                break;
            case 2:
                editInfoContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(54) });
                break;
        }

        oldContent = getIntent().getStringExtra("content");
        if (!AppUtil.isBlank(oldContent)) {
            editInfoContent.setText(oldContent);
            try {
                // setText runs the filters set above, so content longer than the cap is cut and
                // this index can lie past the end. The exception is then swallowed and the cursor
                // stays where setText left it.
                editInfoContent.setSelection(oldContent.length());
            } catch (IndexOutOfBoundsException e) {

            }
        }

        editInfoClearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editInfoContent.setText("");
            }
        });


        // 加载内容表情

        rl_workline_expression = (RelativeLayout) findViewById(R.id.rl_workline_expression);
        // The toolbar row starts hidden; the layout listener shows it while the keyboard is up.
        rl_workline_expression.setOnClickListener(this);
        rl_workline_expression.setVisibility(View.GONE);

        indicatorLayout = (LinearLayout) findViewById(R.id.char_expression_indicator);
        workline_expression = (RelativeLayout) findViewById(R.id.workline_expression);
        workline_expression.setVisibility(View.GONE);
        workline_expression.setOnClickListener(this);
        img_workline_gif = (ImageView) findViewById(R.id.img_workline_gif);
        img_workline_gif.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.chat_expression_viewPager);

        views = new ArrayList<ExpressionView>();

        indicatorLayout.removeAllViews();


        // Integer arithmetic: 350 * 15 = 5250, and dividing by 1000 gives 5 dp. That is halved to
        // 2.5 and scaled by imageDensityScale to give each margin of an indicator dot.
        int imageGapDp = 350 * 15 / 1000;
        int imageIndicatorGapPx = (int) ((imageGapDp / 2.0) * MainApplication.imageDensityScale);
        LinearLayout.LayoutParams imageIndicatorLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageIndicatorLayout.gravity = Gravity.CENTER;
        imageIndicatorLayout
                .setMargins(imageIndicatorGapPx, imageIndicatorGapPx, imageIndicatorGapPx, imageIndicatorGapPx);

        // One grid page and one indicator dot per emoticon page, so index i in views, child i of
        // indicatorLayout and page i of EmoticonRes all refer to the same page.
        for (int i = 0; i < EmoticonRes.PAGE_COUNT; i++) {

            int[] resIds = EmoticonRes.getEmoticonIconPage(i);
            // The activity is passed as the item-click listener, so taps on any grid page reach
            // onItemClick.
            ExpressionGridView gridView = new ExpressionGridView(this, resIds, this);
            gridView.setGravity(Gravity.CENTER);
            ExpressionView view = new ExpressionView(this, gridView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (editInfoContent != null) {
                        // The page's delete button sends a backspace key-down to the field,
                        // removing text before the cursor as a hardware delete key would.
                        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        editInfoContent.onKeyDown(KeyEvent.KEYCODE_DEL, down);
                    }

                }
            });

            views.add(view);
            ImageView image = new ImageView(mContext);
            image.setLayoutParams(imageIndicatorLayout);

            // Dot 0 starts with test_othr, the drawable onPageSelected gives the selected page,
            // and every other dot starts with test_cur.
            if (i == 0) {
                image.setBackgroundResource(R.drawable.test_othr);

            } else {
                image.setBackgroundResource(R.drawable.test_cur);
            }


            indicatorLayout.addView(image);


        }

        viewPagerAdapter = new ExpressionPagerAdapter(this, views);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Only the selected dot and its direct neighbours are repainted, and the first and
                // last pages have one neighbour each. For example, selecting page 2 sets dot 2 to
                // test_othr and dots 1 and 3 to test_cur.
                if (pos == 0) {
                    View image01 = indicatorLayout.getChildAt(pos);
                    image01.setBackgroundResource(R.drawable.test_othr);

                    View image02 = indicatorLayout.getChildAt(pos + 1);
                    image02.setBackgroundResource(R.drawable.test_cur);
                } else if (pos == EmoticonRes.PAGE_COUNT - 1) {

                    View image01 = indicatorLayout.getChildAt(pos);
                    image01.setBackgroundResource(R.drawable.test_othr);

                    View image02 = indicatorLayout.getChildAt(pos - 1);
                    image02.setBackgroundResource(R.drawable.test_cur);
                } else {

                    View image01 = indicatorLayout.getChildAt(pos);
                    image01.setBackgroundResource(R.drawable.test_othr);


                    View image02 = indicatorLayout.getChildAt(pos + 1);
                    image02.setBackgroundResource(R.drawable.test_cur);

                    View image03 = indicatorLayout.getChildAt(pos - 1);
                    image03.setBackgroundResource(R.drawable.test_cur);

                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // Both cases only toggle visibility and the icon drawable; neither touches the text.
        switch (msg.what) {
            case SHOW_EXPRESSION:
                // Opens the emoticon panel, marks the icon as active, and shows the toolbar row if
                // it was hidden.
                workline_expression.setVisibility(View.VISIBLE);
                img_workline_gif.setBackgroundResource(R.drawable.opt_expression_current);
                if (rl_workline_expression.getVisibility() == View.GONE) {
                    rl_workline_expression.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams expressionParms = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    expressionParms.setMargins(0, 0, 0, DensityUtil.dip2px(400));
                }

                break;
            case SHOW_RL_WORKLINE_EXPRESSION:

                // With the keyboard up, the panel is closed and the row kept visible. With it
                // down, the row stays only while the panel is open, so the row is never left
                // showing alone without keyboard or panel.
                if (isInputOn) {
                    rl_workline_expression.setVisibility(View.VISIBLE);
                    workline_expression.setVisibility(View.GONE);
                    img_workline_gif.setBackgroundResource(R.drawable.opt_expression_style);
                } else {
                    if (workline_expression.getVisibility() == View.VISIBLE) {
                        rl_workline_expression.setVisibility(View.VISIBLE);
                        img_workline_gif.setBackgroundResource(R.drawable.opt_expression_current);
                    } else {
                        rl_workline_expression.setVisibility(View.GONE);
                        img_workline_gif.setBackgroundResource(R.drawable.opt_expression_style);
                    }
                }
                break;
        }
    }

    @Override
    protected void HandleRightNavBtn() {
        // super runs first, before the text is checked.
        super.HandleRightNavBtn();
        String editContent = editInfoContent.getText().toString();
        // Blank input is refused with a message chosen by flag. With flag 0 no message is shown,
        // but the method still returns without a result.
        if (AppUtil.isBlank(editContent)) {
            switch (flag) {
                case 1:
                    mToast.showToast("没有输入名称，请重新填写！");
                    break;
                case 2:
                    mToast.showToast("没有输入简介，请重新填写！");
                    break;
            }
            return;
        }

        if (flag == 1) {//标题
            // Only names need at least two characters: with flag 1 "A" is refused while "AB"
            // passes, and a one-character introduction is accepted.
            if (editContent.length() < 2) {
                mToast.showToast("输入标题太短");
                return;
            }
        }
        // The edited text goes back under the same content key it arrived under.
        Intent intent = new Intent();
        intent.putExtra("content", editContent);
        setResult(RESULT_OK, intent);
        finish();
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_workline_gif:
                onClickExpression();
                break;
            case R.id.rl_workline_expression:
                // Tapping the toolbar row hides the keyboard if it is open, and closes both row
                // and panel when the panel is showing.
                if (isInputOn) {
                    AppUtil.hideSoftKeyboard(this, v);
                }
                if (workline_expression.getVisibility() == View.VISIBLE) {
                    rl_workline_expression.setVisibility(View.GONE);
                    workline_expression.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void onClickExpression() {

        // From closed, the keyboard is hidden if up and the panel opens 100 ms later through a
        // SHOW_EXPRESSION message. From open, the panel closes and the keyboard returns to the
        // field.
        if (workline_expression.getVisibility() == View.GONE) {
            if (isInputOn) {
                AppUtil.hideSoftKeyboard(mContext, editInfoContent);
            }
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBaseHandler.sendEmptyMessage(SHOW_EXPRESSION);
                }
            }, 100);
        } else {
            workline_expression.setVisibility(View.GONE);
            AppUtil.toggleSoftKeyboard(mContext);
            editInfoContent.setFocusable(true);
            editInfoContent.setFocusableInTouchMode(true);
            editInfoContent.requestFocus();
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();

        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back key-down runs the left-button path, not auto-repeats. The method
        // returns false for every key and never calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the root layout hides the keyboard; returning false leaves the touch
        // unconsumed.
        AppUtil.hideSoftKeyboard(mContext, v);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Finds the tapped page by matching the grid that raised the event; that view's position
        // in views is the emoticon page index.
        Iterator<ExpressionView> iterator = views.iterator();
        while (iterator.hasNext()) {
            ExpressionView expressionView = iterator.next();
            if (parent == expressionView.getExpressionGridView()) {
                LogUtils.logInfo("", "点击第 " + views.indexOf(expressionView) + " 表情界面的  " + position + " 表情");
                int index = views.indexOf(expressionView);
                int[] res = EmoticonRes.getEmoticonIconPage(index);
                String[] code = EmoticonRes.getEmoticonCodePage(index);
                // A null icon or code array for the page ends the method with nothing inserted.
                if ((res != null) && (code != null)) {
                    // The icon is decoded at full size, then scaled to a square of 23.331 dp
                    // converted to pixels.
                    int marginSize = DensityUtil.dip2px(23.331f);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res[position]);
                    Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, marginSize, marginSize, true);
                    ExpressionImageSpan span = new ExpressionImageSpan(mContext, scaleBitmap);
                    // The span covers the whole code string, so the field stores the code text
                    // while showing the image, and the code text is what the done button returns.
                    SpannableString spannable = new SpannableString(code[position]);
                    spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Inserted at the selection start, the current cursor position.
                    editInfoContent.getText().insert(editInfoContent.getSelectionStart(), spannable);
                } else {
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
