/*
 * Shows the current user's membership in one class passed as a serialized MoosClassInfo extra, and
 * lets the user rename their member nickname or leave the class. initData loads the member record
 * for the logged-in profile and this class from the local DAO, and both rename and exit work from
 * that record (moosMemberInfo), showing a toast instead when it is null. Both operations call
 * MoosSyncManager and branch on whether the callback object is an APIResult, a RetrofitException
 * or another Throwable. A successful exit deletes local member, class, school and etag records,
 * then clears login data and finishes the screen.
 */
package com.alverio.school.view.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.retrofit.RetrofitException;
import com.torvodex.umtv.simplexmpp.db.account.Etag;
import com.torvodex.umtv.simplexmpp.db.account.MoosClassInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosClassInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosMembInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosSchoolInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

public class ClassInfoActivity extends BaseActivity {

    /**
     * initData casts this extra to MoosClassInfo, so it must hold that Serializable type.
     */
    public static final String PARAM_CLASS_INFO = "class_info";

    private MoosClassInfo classInfo;
    private TextView nickNameText;
    private MoosMemberInfo moosMemberInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_info);

        StatusBarUtil.setDefaultStatusBarColor(this);

        initBaseView();
        Intent intent = getIntent();
        // Checked before initView and initData, so the cast and getName calls there never run
        // without the extra.
        if (null == intent || !intent.hasExtra(PARAM_CLASS_INFO)) {
            ToastUtils.getInstance(ClassInfoActivity.this).showToast("数据异常");
            ClassInfoActivity.this.finish();
            return;
        }
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        nickNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showEditDialog("修改成员昵称", nickNameText.getText().toString(), 12, ClassInfoActivity.this, new DialogUtils.EditDialogListener() {
                    @Override
                    public void onConfirm(final String studentHabit) {
                        if (moosMemberInfo == null) {
                            mToast.showToast("数据异常");
                            return;
                        }
                        // The member's profile id is passed as both the schoolId argument and the
                        // profileId argument.
                        modifyName(moosMemberInfo.getProfileId(), studentHabit,
                                moosMemberInfo.getClassMemberId(), moosMemberInfo.getProfileId());
                    }

                    @Override
                    public void onCancel2(String photoPathName) {

                    }
                });
            }
        });
    }

    /**
     * An empty name gives a toast and sends no request. Every callback branch dismisses the
     * progress dialog before anything else.
     */
    public void modifyName(String schoolId, final String name, String classMemberId, final String profileId) {
        if (TextUtils.isEmpty(name)) {
            mToast.showToast("请输入名字");
            return;
        }
        loadProgressDialog();

        MoosSyncManager.getInstance().modifyClassMember(schoolId, name,
                classMemberId, profileId, new MoosSyncManager.ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        dismissProgressDialog();
                        // A successful APIResult updates the local record before the label. A
                        // callback object that matches none of the three types produces no toast.
                        if (obj instanceof APIResult) {
                            APIResult result = (APIResult) obj;
                            if (result.isSuccess()) {
                                handleModifyNameSuccess(name);
                                mToast.showToast("修改成功");
                                nickNameText.setText(name);
                            } else {
                                mToast.showToast("修改失败");
                            }
                        } else if (obj instanceof RetrofitException) {
                            mToast.showToast("修改失败");
                        } else if (obj instanceof Throwable) {
                            Throwable e = (Throwable) obj;
                            mToast.showToast("修改失败" + e);
                        }
                    }
                });
    }

    /**
     * Changes the cached record in memory and in the DAO; any exception is only printed, and the
     * caller still updates the label.
     */
    private void handleModifyNameSuccess(String name) {
        try {
            MoosMembInfoDaoImp memberInfoDaoImp = MoosMembInfoDaoImp.getInstance(this);
            moosMemberInfo.setName(name);
            memberInfoDaoImp.updateWithMember(moosMemberInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        nickNameText = (TextView) findViewById(R.id.activity_class_info_nick);
        showRightNavaBtn(R.drawable.out_organ);
        showLeftTxtBtn(getResources().getString(R.string.back));
    }

    private void initData() {
        classInfo = (MoosClassInfo) getIntent().getSerializableExtra(PARAM_CLASS_INFO);
        titleText.setText(classInfo.getName());
        try {
            MoosMembInfoDaoImp memberInfoDaoImp = MoosMembInfoDaoImp.getInstance(this);
            // The numeric profile id is turned into a string for the lookup. If the lookup throws,
            // moosMemberInfo stays null and later rename or exit attempts show the error toast.
            moosMemberInfo = memberInfoDaoImp.getMemberInfoById("" + MainApplication.currentPerson.getProfileId(), classInfo.getClassId());
            nickNameText.setText(moosMemberInfo != null && moosMemberInfo.getName() != null ? moosMemberInfo.getName() : "");
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void HandleRightNavBtn() {
        // The confirm text includes the class name and a warning that the class's records will be
        // cleared; confirming calls handleExit.
        DialogUtils.showOutDialog(mContext, "退出" + classInfo.getName() + "\n（将清除该班级所有相关记录，请慎重考虑）", "确认退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleExit();
            }
        });
    }

    private void handleExit() {
        if (moosMemberInfo == null) {
            mToast.showToast("数据异常");
            return;
        }
        loadProgressDialog();
        MoosSyncManager.getInstance().exitClass(moosMemberInfo.getClassMemberId(), new MoosSyncManager.ResultCallback() {
            @Override
            public void onResult(Object object) {
                dismissProgressDialog();
                // Failures are turned into a code string for handleExitFailed: the APIResult
                // status code, the RetrofitException code, or "-1" for any other Throwable.
                if (object instanceof APIResult) {
                    APIResult result = (APIResult) object;
                    if (result.isSuccess()) {
                        handleExitSuccess();
                    } else {
                        handleExitFailed(result.getStatusCode() + "", result.getMessage());
                    }
                } else if (object instanceof RetrofitException) {
                    RetrofitException exception = (RetrofitException) object;
                    handleExitFailed(exception.getCode() + "", exception.getMessage());
                } else if (object instanceof Throwable) {
                    Throwable exception = (Throwable) object;
                    handleExitFailed("-1", exception.getMessage());
                }
            }
        });
    }

    /**
     * Deletes this member's row, the class row, the etag for this class's member list and all
     * member rows of the class. If the user then has no school membership left, it also removes
     * the school, its class-list etag, and the school's classes and members.
     */
    private void handleExitSuccess() {

        try {
            MoosMembInfoDaoImp memberInfoDaoImp = MoosMembInfoDaoImp.getInstance(ClassInfoActivity.this);
            MoosClassInfoDaoImp classInfoDaoImp = MoosClassInfoDaoImp.getInstance(ClassInfoActivity.this);
            MoosSchoolInfoDaoImp schoolInfoDaoImp = MoosSchoolInfoDaoImp.getInstance(ClassInfoActivity.this);
            EtagDaoImp etagDaoImp = EtagDaoImp.getInstance(ClassInfoActivity.this);

            memberInfoDaoImp.deleteById(moosMemberInfo);
            classInfoDaoImp.deleteById(moosMemberInfo.getSchoolId(), moosMemberInfo.getClassId());
            Etag classEtag = new Etag();
            classEtag.setKey(EtagDaoImp.GET_MOOS_MEMBER + moosMemberInfo.getClassId());
            etagDaoImp.deleteEtag(classEtag);
            // 删除该班级的成员数据
            memberInfoDaoImp.deleteByClassId(moosMemberInfo.getClassId());

            // 当前用户已不在该学校时，删除学校相关数据
            boolean isInSchool = memberInfoDaoImp.isInSchool(moosMemberInfo.getProfileId(), moosMemberInfo.getSchoolId());
            // The school check runs after this class's member rows are gone, so it sees only what
            // remains.
            if (!isInSchool) {
                schoolInfoDaoImp.deleteById(moosMemberInfo.getSchoolId());
                Etag schoolEtag = new Etag();
                schoolEtag.setKey(EtagDaoImp.GET_MOOS_CLASS + moosMemberInfo.getSchoolId());
                etagDaoImp.deleteEtag(schoolEtag);
                classInfoDaoImp.deleteByShoolId(moosMemberInfo.getSchoolId());
                memberInfoDaoImp.deleteBySchoolId(moosMemberInfo.getSchoolId());
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        } finally {
            // Runs even when a DAO call throws, so login data is cleared and the screen closes
            // whether or not the local cleanup finished.
            AppUtils.clearLoginData(ClassInfoActivity.this);
            ClassInfoActivity.this.finish();
        }
    }

    private void handleExitFailed(String code, String message) {
        String msg = "退出班级失败";
        // One specific status code switches to a message telling a head teacher to have an
        // administrator do the exit.
        if ("10001001".equals(code)) {
            msg = "班主任退出班级请联系慕校管理员后台操作";
        }
        // The confirm listener does nothing, so the dialog only informs the user.
        DialogUtils.showSureDialog(mContext, getString(R.string.update_apk_dialog_title),
                msg, mContext, new DialogUtils.SureDialogListener() {
                    @Override
                    public void onSure() {
                    }
                });
    }
}
