/*
 * Lets the user rename a group or discussion group. onCreate reads a serialized GroupInfo from the
 * intent, and initView prefills the edit field from it and keeps a live "n/20" length counter. The
 * save button sends the new subject through GroupChatManager. On success it writes the new name
 * into the same GroupInfo, pushes it through AppUtils and the group DAO, then closes. The intent
 * "flag" value only picks which wording the result toasts use.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.List;

public class UpdateGroupNameActvity extends BaseActivity {

    private EditText ed_update_group_name;
    /**
     * Name as loaded, kept to detect an unchanged edit; it stays null when no GroupInfo was
     * passed.
     */
    private String groupName;
    private GroupInfo groupInfo;
    private TextView tv_length;
    private GroupChatManager groupChatsManager;
    /**
     * Read from the "flag" extra with default 1; 2 selects the group wording in the result toasts,
     * and any other value selects the discussion-group wording.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_group_name);
        StatusBarUtil.setDefaultStatusBarColor(this);
        groupChatsManager = GroupChatManager.getInstance(GeneralManager.getInstance()
                .getConnection(), this, GeneralManager.getUserJid2());
        Intent intent = getIntent();
        // Read before initView runs, because initView prefills the field from it.
        groupInfo = (GroupInfo) intent.getSerializableExtra("groupInfo");
        initView();
    }

    private void initView() {
        initBaseView();
        flag = getIntent().getIntExtra("flag", 1);
        if (flag == 2) {
            titleText.setText(R.string.setting_group_name);
        } else
            titleText.setText(R.string.setting_group_name);
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showRightNavaBtn(getString(R.string.save_image));
        tv_length = (TextView) findViewById(R.id.tv_length);
        ed_update_group_name = (EditText) findViewById(R.id.ed_update_group_name);
        ed_update_group_name.setVisibility(View.VISIBLE);
        if (groupInfo != null) {
            groupName = groupInfo.getName();
            ed_update_group_name.setText(groupName);
        }
        // Puts the cursor after the prefilled text; with no GroupInfo the length is 0.
        ed_update_group_name.setSelection(ed_update_group_name.length());
        // Shows the current length over a fixed 20, so a 7-character name shows "7/20".
        tv_length.setText(ed_update_group_name.length() + "/20");
        // 对输入的内容进行监听 获取输入的字符数
        ed_update_group_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit so the counter follows typing, deleting and pasting
                // alike.
                tv_length.setText(ed_update_group_name.length() + "/20");
            }
        });
    }

    @Override
    protected void HandleRightNavBtn() {
        // Normalizing to "" lets the equals check below compare safely when the original name was
        // missing.
        if (AppUtil.isBlank(groupName))
            groupName = "";
        final String newName = ed_update_group_name.getText().toString();
        // Blank or unchanged input sends no request; for example, loaded "Class 3" and saved
        // "Class 3" only shows a toast.
        if (AppUtil.isBlank(newName) || newName.equals(groupName))
            mToast.showToast("没有需要保存的内容");
        else {
            // The request is asynchronous, so this returns at once and the callback runs later.
            groupChatsManager.updateGroupSubject(new GroupChatManager.ResultCallback() {
                @Override
                public void onResult(boolean success, String reason) {
                    if (success) {
                        if (flag == 2)
                            ToastUtils.getInstance(mContext).showToast(
                                    "保存群名称成功");
                        else
                            ToastUtils.getInstance(mContext).showToast(
                                    "保存讨论组名称成功");
                        List<GroupInfo> groups = new ArrayList<GroupInfo>();
                        // The shared GroupInfo is updated before both the AppUtils and DAO updates
                        // so each sees the new name.
                        groupInfo.setName(newName);
                        groups.add(groupInfo);
                        AppUtils.updateGroupInfos(null, null, groups, false,
                                mContext);

                        GroupInfoDaoImp groupInfoDao;
                        try {
                            groupInfoDao = GroupInfoDaoImp
                                    .getInstance(mContext);
                            ArrayList<GroupInfo> addList = new ArrayList<GroupInfo>();
                            ArrayList<GroupInfo> removeList = new ArrayList<GroupInfo>();
                            // Empty add and remove lists mean only the group's own record changes,
                            // with no membership change.
                            groupInfoDao.updateGroupWithJid(groupInfo, addList,
                                    removeList);
                        } catch (UnloginException e1) {
                            e1.printStackTrace();
                        } catch (AccountException e1) {
                            e1.printStackTrace();
                        }
                        finish();
                        AppUtil.refreshPersonNames(mContext);
                    } else if (flag == 2)
                        mToast.showToast("保存群名称失败");
                    else
                        mToast.showToast("保存讨论组名称失败");
                }
            }, newName, groupInfo.getJid());
        }
        // Base handling runs on every press, including the nothing-to-save case and before any
        // callback arrives.
        super.HandleRightNavBtn();
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        // Names are refreshed after the base back handling so other screens show the current group
        // names.
        AppUtil.refreshPersonNames(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
            return false;
        }
        return false;
    }

}
