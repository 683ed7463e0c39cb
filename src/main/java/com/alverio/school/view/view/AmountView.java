/*
 * A quantity picker built from an inflated layout with a minus button, a text field and a plus
 * button. `amount` mirrors the field: the buttons change `amount` and write it into the field, and
 * `afterTextChanged` parses the text back into `amount`. `afterTextChanged` also caps the value at
 * `goodsStorage` and notifies the listener, so typed, clicked and `setAmount` changes all reach
 * the listener through the same text-change path. Clicks that hit a bound leave the text alone, so
 * `onClick` reports the unchanged value itself.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alverio.school.R;

/**
 * 数量控件
 *
 */
public class AmountView extends LinearLayout implements TextWatcher, View.OnClickListener {

    private EditText amountEditText;    //输入框
    private RelativeLayout decreaseButton;      //下降箭头
    private RelativeLayout increaseButton;      //上升箭头
    private ImageView decreaseIcon;      //下降箭头图标
    private ImageView increaseIcon;      //上升箭头图标
    /**
     * Written by `onClick` and `afterTextChanged`. It becomes 0 when the field is emptied.
     */
    private int amount = 1;
    /**
     * The cap used until `setGoodsStorage` is called. `afterTextChanged` rewrites any larger typed
     * value to this one.
     */
    private int goodsStorage = 99999;     //物品库存
    private OnAmountChangeListener listener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        amountEditText = (EditText) findViewById(R.id.etAmount);
        decreaseButton = (RelativeLayout) findViewById(R.id.btnDecrease);
        increaseButton = (RelativeLayout) findViewById(R.id.btnIncrease);
        decreaseIcon = (ImageView) findViewById(R.id.ivDecrease);
        increaseIcon = (ImageView) findViewById(R.id.ivIncrease);

        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        amountEditText.addTextChangedListener(this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        // Styleable attributes are read by index. The button width comes from index 1; its
        // default, `WRAP_CONTENT`, is a valid `LayoutParams` width.
        int buttonWidth = typedArray.getDimensionPixelSize(1, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Index 3 gives the field's minimum width, 80 pixels by default. Index 2 gives the text
        // size in pixels, where 0 keeps the layout's size.
        int editWidth = typedArray.getDimensionPixelSize(3, 80);
        int textSize = typedArray.getDimensionPixelSize(2, 0);
        typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();

        // One `LayoutParams` instance is shared by both buttons, and their height fills this view.
        LayoutParams layoutParams = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        decreaseButton.setLayoutParams(layoutParams);
        increaseButton.setLayoutParams(layoutParams);

        if (editWidth != 0) amountEditText.setMinWidth(editWidth);
        if (textSize != 0) amountEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.listener = onAmountChangeListener;
    }

    /**
     * 设置商品的库存总数
     *
     * @param goodsStorage 库存总数
     */
    public void setGoodsStorage(int goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    /**
     * 当减加时候的控件的操作
     *
     * @param view v
     */
    @Override
    public void onClick(View view) {
        // `setEnabled(false)` also makes the buttons unclickable, so this check covers clicks that
        // still arrive.
        if (!amountEditText.isEnabled()) {
            return;
        }
        int id = view.getId();
        // Kept so the end of the method can tell whether the count moved.
        int previousAmount = amount;
        if (id == R.id.btnDecrease) {
            // The minus button stops at 1: at 1, nothing changes and the listener still receives 1
            // below.
            if (amount > 1) {
                amount--;
                // setText also runs afterTextChanged, which notifies the listener. The call below
                // therefore only runs when the count did not change.
                amountEditText.setText("" + amount);
            }
        } else if (id == R.id.btnIncrease) {
            // The plus button stops at the stock; for example, with stock 5 and amount 5, a click
            // reports 5 again.
            if (amount < goodsStorage) {
                amount++;
                amountEditText.setText("" + amount);
            }
        }
        // Runs when the count is already at a bound and did not change.
        if (listener != null && amount == previousAmount) {
            listener.onAmountChanged(this, amount);
        }
    }

    /**
     * 监听输入框
     *
     * @param s s
     */
    @Override
    public void afterTextChanged(Editable s) {
        // An empty field sets `amount` to 0 without notifying, so `getAmount` can return 0, below
        // the minus button's floor.
        if (s.toString().isEmpty()) {
            amount = 0;
        } else {
            // `Integer.valueOf` throws `NumberFormatException` for text that is not an int.
            amount = Integer.valueOf(s.toString());
            if (amount > goodsStorage) {
                // Replacing the text re-enters this method with the stock value, which then
                // notifies. For example, with stock 50, typing 120 yields the text "50" and one
                // callback with 50. The cursor is then moved to the end.
                amountEditText.setText(goodsStorage + "");
                Editable editable = amountEditText.getText();
                Selection.setSelection(editable, editable.length());
            } else {
                if (listener != null) listener.onAmountChanged(this, amount);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public interface OnAmountChangeListener {
        void onAmountChanged(View view, int amount);
    }

    public void setAmount(int count) {
        // Goes through `afterTextChanged`, so the value is capped at the stock and the listener is
        // notified, but it is not raised to 1.
        amountEditText.setText(count + "");
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Icons are swapped only when disabling. Enabling restores the field and the clickability
        // but leaves the icons as they are.
        amountEditText.setEnabled(enabled);
        decreaseButton.setClickable(enabled);
        increaseButton.setClickable(enabled);
        if (!enabled) {
            decreaseIcon.setBackgroundResource(R.drawable.symbol_del_p);
            increaseIcon.setBackgroundResource(R.drawable.symbol_add_p);
        }
    }

}
