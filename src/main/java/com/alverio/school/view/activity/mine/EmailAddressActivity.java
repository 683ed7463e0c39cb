package com.alverio.school.view.activity.mine;

import android.os.Bundle;

import com.alverio.school.R;

/**
 * Edits the organisation e-mail address. OrganizationInfoActivity passes it in "email" and reads
 * the new one back from "email".
 */
public class EmailAddressActivity extends EditInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        extraKey = "email";
        super.onCreate(savedInstanceState);
        titleText.setText(R.string.email_address);
    }
}
