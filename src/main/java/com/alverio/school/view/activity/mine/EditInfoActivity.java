/*
 * Shows one text field preloaded from the starting intent, keeps a live character count beside it,
 * and hands back the trimmed text when the right nav button is pressed. Subclasses assign extraKey
 * before calling super.onCreate, because onCreate reads the incoming text under that key. After
 * super returns, they may retitle the screen or change the input type. A blank entry shows a toast
 * and leaves the screen open without setting a result.
 */
package com.alverio.school.view.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;

/**
 * Edits one text of the profile. MsgUpdateActivity starts it with "flag", "content" and "title"
 * and reads the edited text back from "content" when the result is RESULT_OK.
 */
public class EditInfoActivity extends BaseActivity {

    /**
     * Protected so subclasses can change its input type or text once super.onCreate has found it.
     */
    protected EditText ed_content;
    private TextView tv_length;
    /** Key under which the text comes in and goes back. */
    protected String extraKey = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_group_name);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        // A missing title becomes an empty string; subclasses overwrite it after super.onCreate
        // returns.
        String title = getIntent().getStringExtra("title");
        titleText.setText(title == null ? "" : title);
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showRightNavaBtn(getString(R.string.edit_phone_save));
        tv_length = (TextView) findViewById(R.id.tv_length);
        ed_content = (EditText) findViewById(R.id.ed_update_group_name);
        // Read under extraKey, which is why subclasses must set it first; a String extra is
        // accepted too, since String is a CharSequence.
        CharSequence content = getIntent().getCharSequenceExtra(extraKey);
        ed_content.setText(content == null ? "" : content);
        // Puts the cursor after the last character.
        ed_content.setSelection(ed_content.length());
        // Set here because the watcher only fires on later edits; the count includes spaces that
        // the save step trims.
        tv_length.setText(String.valueOf(ed_content.length()));
        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_length.setText(String.valueOf(ed_content.length()));
            }
        });
    }

    @Override
    protected void HandleRightNavBtn() {
        // Trimmed, so " abc " is saved as "abc" and text of only spaces counts as blank.
        String text = ed_content.getText().toString().trim();
        if (AppUtil.isBlank(text)) {
            mToast.showToast("没有需要保存的内容");
            return;
        }
        Intent data = new Intent();
        data.putExtra(extraKey, text);
        setResult(RESULT_OK, data);
        finish();
        AppUtil.transitionSlideLeft(mContext);
    }
}
