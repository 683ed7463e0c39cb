package com.alverio.school.view.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;

/**
 * Edits the answer phone of a member. ManagePhoneActivity passes the member in "orgMember" and
 * reads the edited member back from "orgMember"; it sends the new number to the server itself.
 */
public class EditPhoneActivity extends EditInfoActivity {

    private OrgMember orgMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        orgMember = (OrgMember) getIntent().getSerializableExtra("orgMember");
        super.onCreate(savedInstanceState);
        titleText.setText(R.string.tel);
        ed_content.setInputType(InputType.TYPE_CLASS_PHONE);
        if (orgMember != null && orgMember.getAnswerPhone() != null) {
            ed_content.setText(orgMember.getAnswerPhone());
            ed_content.setSelection(ed_content.length());
        }
    }

    @Override
    protected void HandleRightNavBtn() {
        String phone = ed_content.getText().toString().trim();
        if (AppUtil.isBlank(phone) || orgMember == null) {
            mToast.showToast("没有需要保存的内容");
            return;
        }
        orgMember.setAnswerPhone(phone);
        Intent data = new Intent();
        data.putExtra("orgMember", orgMember);
        setResult(RESULT_OK, data);
        finish();
        AppUtil.transitionSlideLeft(mContext);
    }
}
