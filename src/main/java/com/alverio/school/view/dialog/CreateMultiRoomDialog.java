/*
 * Dialog that collects a room name and a verify or no-verify choice, then opens
 * SelectContactActivity in multi-room creation mode with those values. initViews finds the views,
 * restyles the name hint and checks the verify radio, setting the verify field to match.
 * initListeners then wires the two buttons and the radio group. The verify field follows the radio
 * group through onCheckedChanged and is read when the next button is tapped.
 */
package com.alverio.school.view.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.dialog.base.BaseDialogFragment;

public class CreateMultiRoomDialog extends BaseDialogFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private TextView cancelButton;
    private TextView nextButton;
    private EditText roomNameEdit;
    private RadioButton verifyRadio;
    private RadioButton notVerifyRadio;
    private RadioGroup verifyGroup;

    /**
     * Mirrors the checked radio button. initViews sets it by hand because its setChecked call runs
     * before initListeners attaches the group listener.
     */
    boolean verify;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_create_multi_chat;
    }

    @Override
    protected int[] getWindowSize() {
        return new int[]{
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        };
    }

    @Override
    protected void initViews() {
        roomNameEdit = findView(R.id.et_multi_room_name);
        verifyGroup = findView(R.id.rg_verify);
        verifyRadio = findView(R.id.rb_verify);
        notVerifyRadio = findView(R.id.rb_not_verify);
        cancelButton = findView(R.id.btn_cancel);
        nextButton = findView(R.id.btn_next_step);
        // Shrinks the hint to 14 and greys it. The 14 is in dip because setHintStyle passes true
        // to AbsoluteSizeSpan.
        setHintStyle(roomNameEdit, 14, Color.parseColor("#c8c8c8"));
        verifyRadio.setChecked(true);
        verify = true;
    }

    @Override
    protected void initListeners() {
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        verifyGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == cancelButton) {
            dismissIfShowing();
        }else if(view == nextButton) {
            // The name is trimmed, so a name of only spaces counts as empty and shows the
            // empty-name toast.
            String groupName = roomNameEdit.getText().toString().trim();
            if(!TextUtils.isEmpty(groupName)) {
                // Rejects names that AppUtil.hasSpecialChars flags and returns early, leaving the
                // dialog open.
                if(AppUtil.hasSpecialChars(groupName)) {
                    ToastUtils.getInstance(activity).showMessage("讨论组名称不能含特殊字符");
                    return;
                }
                // Dismisses before starting the activity. SelectContactActivity receives the
                // create_type, group_name and verify extras.
                dismissIfShowing();
                Intent intent = new Intent();
                intent.putExtra("create_type", SelectContactActivity.CREATE_MULTI_ROOM_TYPE);
                intent.putExtra("group_name", groupName);
                intent.putExtra("verify", verify);
                intent.setClass(activity, SelectContactActivity.class);
                getActivity().startActivity(intent);
                AppUtil.transitionSlide(activity);
            }else {
                ToastUtils.getInstance(activity).showMessage("讨论组名称不能为空!");
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // An id that matches neither radio leaves verify unchanged.
        if(i == verifyRadio.getId()) {
            verify = true;
        } else if(i == notVerifyRadio.getId()) {
            verify = false;
        }
    }

    /**
     * Wraps the whole current hint in an AbsoluteSizeSpan with its size in dip and sets the hint
     * colour. The span covers only the hint text present at call time, so the hint must be set
     * before this runs.
     */
    public static void setHintStyle(EditText editText, int textSize, int color) {
        CharSequence cs = editText.getHint();
        SpannableString ss = new SpannableString(cs);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);
        editText.setHintTextColor(color);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }
}
