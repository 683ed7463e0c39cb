package com.alverio.school.view.activity.mine;

import android.os.Bundle;
import android.text.InputType;

import com.alverio.school.R;

/**
 * Edits the phone number kept for the organisation. OrganizationInfoActivity passes it in "phone"
 * and reads the new one back from "phone".
 */
public class EditHomePhoneActivity extends EditInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        extraKey = "phone";
        super.onCreate(savedInstanceState);
        titleText.setText(R.string.tel);
        ed_content.setInputType(InputType.TYPE_CLASS_PHONE);
    }
}
