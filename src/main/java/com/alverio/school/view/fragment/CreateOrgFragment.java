/*
 * Builds a form for creating a new organization and submits it to the server. When the activity is
 * created, the login status decides which of two panels is shown: a notice panel, or the form
 * itself. A shared text watcher copies every field into member strings on each edit and turns the
 * submit button on or off. Two pickers fill in the type and industry labels: the type picker is a
 * bottom-anchored dialog, and the industry result comes back as message 3000. Submitting calls
 * createOrg, then fetches the new organization, updates the shared login status and the
 * organization list, and restarts at the index screen. Progress, timeout and toast updates go
 * through the inherited handler.
 */
package com.alverio.school.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.OrgListStore;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.WebPageActivity;
import com.alverio.school.wheel.widget.CityData;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.LoginStatusEntity;
import com.torvodex.umtv.simplexmpp.protocol.org.response.CreateOrgResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateOrgFragment extends TitleBarFragment implements View.OnClickListener {
  private View rootView;
  private RelativeLayout hasAdminView;
  private ScrollView notAdminView;
  /**
   * Progress helper from CityData.getInstance; init() is called on it once, in onActivityCreated.
   */
  private CityData loadingDialog;
  private EditText orgNameEdit;
  private EditText orgShortNameEdit;
  private EditText orgContactEdit;
  private EditText orgEmailEdit;
  private TextView orgTypeText;
  private TextView industryText;
  private TextView agreement1Text;
  private TextView agreement2Text;
  private Button createButton;
  /**
   * Snapshot of the form that InputWatcher refreshes after each change; the submit handler reads
   * these values, not the views.
   */
  private String orgName;
  private String orgAbbrName;
  private String orgContact;
  private String orgEmail;
  private String orgIndustry;
  //组织类型
  private int orgType;
  /**
   * Profile id as a string, built in onActivityCreated and sent with createOrg.
   */
  private String profileId;
  private Intent intent = new Intent();
  /**
   * Last industry chosen. It is passed to the two-level selector each time it opens, and message
   * 3000 updates it.
   */
  private String industryName = "";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_create_org, container, false);
    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViews(rootView);
    loadingDialog = CityData.getInstance(getActivity());
    loadingDialog.init();
    // Leaving here leaves profileId null and both panels in their layout state.
    if (getActivity().getIntent() == null) {
      return;
    }

    // 获取当前人员信息
    profileId = MainApplication.currentPerson.getProfileId() + "";

    //根据管理员数和加入组织数切换显示
    if (null != MainApplication.loginStatus && (MainApplication.loginStatus
        .getAdminCount() > 0 || MainApplication.loginStatus
        .getJoinCount() >= 3)) {
      hasAdminView.setVisibility(View.VISIBLE);
      notAdminView.setVisibility(View.GONE);
    } else {
      hasAdminView.setVisibility(View.GONE);
      notAdminView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Binds the views and wires listeners. It must run before anything reads the edit fields or
   * createButton.
   */
  private void initViews(View view) {
    hasAdminView = (RelativeLayout) view.findViewById(R.id.view_has_admin);
    notAdminView = (ScrollView) view.findViewById(R.id.view_not_admin);
    orgNameEdit = (EditText) view.findViewById(R.id.ed_org_name);
    orgShortNameEdit = (EditText) view.findViewById(R.id.ed_org_short);
    orgContactEdit = (EditText) view.findViewById(R.id.ed_org_contact);
    orgEmailEdit = (EditText) view.findViewById(R.id.ed_org_email);
    orgTypeText = (TextView) view.findViewById(R.id.tv_org_type);
    industryText = (TextView) view.findViewById(R.id.tv_org_industry);
    agreement1Text = (TextView) view.findViewById(R.id.tv_register_agree1);
    agreement2Text = (TextView) view.findViewById(R.id.tv_register_agree2);
    createButton = (Button) view.findViewById(R.id.btn_create_org);

    //注册监听事件
    orgNameEdit.addTextChangedListener(new InputWatcher());
    orgShortNameEdit.addTextChangedListener(new InputWatcher());
    orgContactEdit.addTextChangedListener(new InputWatcher());
    orgEmailEdit.addTextChangedListener(new InputWatcher());
    orgTypeText.addTextChangedListener(new InputWatcher());
    industryText.addTextChangedListener(new InputWatcher());
    // Runs after every watcher is attached, so afterTextChanged fires once. It fills the captured
    // strings, so none is null at submit, and it starts the button disabled.
    orgNameEdit.setText("");
    // 监听点击
    createButton.setOnClickListener(this);
    agreement1Text.setOnClickListener(this);
    agreement2Text.setOnClickListener(this);
    orgTypeText.setOnClickListener(this);
    industryText.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_org_type:
        showOrgTypePicker();
        break;
      case R.id.tv_org_industry:
        // The selector reports its choice back through handler with what 3000, which
        // handleMessage3 copies into industryText.
        DialogUtils.showTwoLevelSelectorDialog(industryName,
            3000, activity, handler);
        break;
      case R.id.tv_register_agree1:
        WebPageActivity.startActivity(activity, null, 0, false, null);
        AppUtil.getStatusBarHeight(activity);
        break;
      case R.id.tv_register_agree2:
        WebPageActivity.startActivity(activity, null, 1, false, null);
        AppUtil.getStatusBarHeight(activity);
        break;
      case R.id.btn_create_org://立即创建
        MobclickAgent.onEvent(activity, "CreateOrganizationSubmit");
        try {
          // Shows the progress dialog first. Every branch below dismisses it, either directly or
          // through message 5.
          showCancelableProgress(false);
          OrgInfo orgInfo = new OrgInfo();
          orgInfo.setName(orgName);
          orgInfo.setAbbrName(orgAbbrName);
          orgInfo.setContact(orgContact);
          orgInfo.setEmail(orgEmail);
          orgInfo.setType(orgType);
          orgInfo.setIndustry(orgIndustry);

          // Email format is checked here, on submit. The watcher only checks that the email is
          // longer than seven characters.
          if (!AppUtil.isValidEmail(orgEmail)) {
            uiHelper.showToast(getString(R.string.email_address_wrong));
            dismissProgress();

          } else {
            // 创建超时后关闭进度框
            handler.sendEmptyMessageDelayed(5, 10 * 1000);

            ServerRequests.createOrg(orgInfo, profileId, new
                ServerRequests.ResultCallback() {
                  @Override
                  public void onResult(boolean success, Object result) {
                    // A successful create must return a CreateOrgResponse. Its id is sent as a
                    // one-item list to fetch the full organization record.
                    if (success && result != null) {
                      final CreateOrgResponse createOrgResponse = (CreateOrgResponse)
                          result;
                      List<String> orgIds = new ArrayList<String>();
                      orgIds.add(String.valueOf(createOrgResponse.getOrgId()));
                      // The success toast is sent before the organization fetch, so it appears
                      // even if that fetch later fails.
                      handler.sendEmptyMessage(6);

                      ServerRequests.getOrgInfo(orgIds, "" + MainApplication.currentPerson
                          .getProfileId(), new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean success, Object result) {
                          // Dismissed first, so every outcome of the fetch clears the progress
                          // dialog.
                          dismissProgress();
                          if (success) {
                            if (result instanceof OrgResponse) {
                              OrgResponse orgResponse = (OrgResponse) result;
                              List<OrgInfo> orgInfos = orgResponse.getOrgInfos();
                              // An empty list ends here: progress is dismissed but there is no
                              // navigation and no failure toast.
                              if (orgInfos.size() > 0) {
                                //修改管理员个数
                                if (null == MainApplication.loginStatus) {
                                  MainApplication.loginStatus = new
                                      LoginStatusEntity();
                                }
                                // The admin count is set to 1, not incremented. adminOrg is set to
                                // the new id alone.
                                MainApplication.loginStatus.setAdminCount(1);
                                MainApplication.loginStatus.setAdminOrg(createOrgResponse
                                    .getOrgId());

                                final OrgInfo orgInfo = orgInfos.get(0);
                                // Remove-then-add leaves one entry equal to orgInfo, placed last,
                                // before the list is saved.
                                MainApplication.orgInfos.remove(orgInfo);
                                MainApplication.orgInfos.add(orgInfo);
                                OrgListStore.saveOrgs(MainApplication.orgInfos);
                                try {
                                  // A login or account failure while writing to the database is
                                  // only printed; navigation still goes ahead.
                                  OrgInfoDaoImp.getInstance(activity)
                                      .updateWithId(orgInfo, null,
                                          null);
                                } catch (UnloginException e) {
                                  e.printStackTrace();
                                } catch (AccountException e) {
                                  e.printStackTrace();
                                }
                                handler.sendEmptyMessage(3);
                                Intent mIntent = new Intent();
                                //回到主页面
                                MainApplication.finishAllActivities();
                                mIntent.setClass(activity, IndexActivity.class);
                                mIntent.putExtra("join_new_org", true);
                                mIntent.putExtra("index", "contactFragment");
                                startActivity(mIntent);
                                getActivity().finish();
                                AppUtil.getStatusBarHeight(activity);
                              }
                            }
                          } else {
                            handler.sendEmptyMessage(4);
                          }
                        }
                      });

                      // Runs at the same time as the organization fetch. Its result is ignored.
                      ServerRequests.getPersonInfo(MainApplication.currentPerson.getJid(), ""
                          + MainApplication.currentPerson.getProfileId(),
                          GeneralManager.getServiceGroup(), new ServerRequests.ResultCallback() {
                            @Override
                            public void onResult(boolean success, Object result) {
                            }
                          }, activity);
                    } else {
                      // Creation failed, or succeeded with no result. Progress is cleared before a
                      // message is chosen.
                      dismissProgress();
                      // Only this exact result string gets the named-organization toast; any other
                      // failure sends message 4.
                      if (null != result && result.toString().equals("0070713")) {
                        String adminOrgInfo = "";
                        if (null != MainApplication.orgInfos) {
                          // Each organization whose id appears in the semicolon-separated adminOrg
                          // string overwrites adminOrgInfo, so the last match in list order is
                          // what gets formatted into the toast.
                          for (int i = 0; i < MainApplication.orgInfos.size(); i++) {
                            //查找已管理组织的名称
                            List<String> list = Arrays.asList(MainApplication.loginStatus
                                .getAdminOrg().split(";"));
                            if (list.contains(MainApplication.orgInfos.get(i).getOrgId())) {
                              adminOrgInfo = MainApplication.orgInfos.get(i).getName();
                            }
                          }
                        }
                        ToastUtils.getInstance(activity).showToast(String.format(getString(R.string
                            .account_num), adminOrgInfo));
                      } else {
                        handler.sendEmptyMessage(4);
                      }
                    }
                  }
                }, activity);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }
  }

  /**
   * Maps a picker label to its type code by comparing it with six string resources: 0, 3, 4, 5, 6
   * and 99. Anything else, including the empty initial label, returns -1, which keeps submit
   * disabled.
   */
  private int parseOrgType(String orgTypeText1) {
    if (getString(R.string.org_type1).equals(orgTypeText1)) {
      return 0;
    } else if (getString(R.string.org_type2).equals(orgTypeText1)) {
      return 3;
    } else if (getString(R.string.org_type3).equals(orgTypeText1)) {
      return 4;
    } else if (getString(R.string.org_type4).equals(orgTypeText1)) {
      return 5;
    } else if (getString(R.string.org_type5).equals(orgTypeText1)) {
      return 6;
    } else if (getString(R.string.org_type6).equals(orgTypeText1)) {
      return 99;
    }
    return -1;
  }

  /**
   * Each type button copies its own text into orgTypeText and closes the dialog. That text change
   * triggers InputWatcher, which parses it with parseOrgType.
   */
  public void showOrgTypePicker() {
    final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
    View view = View.inflate(activity, R.layout.dialog_pop_select_org, null);
    final Button orgType1Button = (Button) view.findViewById(R.id.dialog_org_type1);
    final Button orgType2Button = (Button) view.findViewById(R.id.dialog_org_type2);
    final Button orgType3Button = (Button) view.findViewById(R.id.dialog_org_type3);
    final Button orgType4Button = (Button) view.findViewById(R.id.dialog_org_type4);
    final Button orgType5Button = (Button) view.findViewById(R.id.dialog_org_type5);
    final Button orgType6Button = (Button) view.findViewById(R.id.dialog_org_type6);
    Button btn_cencal = (Button) view.findViewById(R.id.dialog_sex_cancel);
    orgType1Button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Rapid repeat taps are ignored, so a double tap cannot set the label twice or dismiss
        // twice.
        if (AppUtil.isFastClick()) {
          return;
        }
        orgTypeText.setText(orgType1Button.getText().toString());
        dialog.dismiss();
      }
    });
    orgType2Button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AppUtil.isFastClick()) {
          return;
        }
        orgTypeText.setText(orgType2Button.getText().toString());
        dialog.dismiss();
      }
    });

    orgType3Button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AppUtil.isFastClick()) {
          return;
        }
        orgTypeText.setText(orgType3Button.getText().toString());
        dialog.dismiss();
      }
    });

    orgType4Button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AppUtil.isFastClick()) {
          return;
        }
        orgTypeText.setText(orgType4Button.getText().toString());
        dialog.dismiss();
      }
    });

    orgType5Button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AppUtil.isFastClick()) {
          return;
        }
        orgTypeText.setText(orgType5Button.getText().toString());
        dialog.dismiss();
      }
    });

    orgType6Button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AppUtil.isFastClick()) {
          return;
        }
        orgTypeText.setText(orgType6Button.getText().toString());
        dialog.dismiss();
      }
    });

    btn_cencal.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AppUtil.isFastClick()) {
          return;
        }
        dialog.dismiss();
      }
    });
    dialog.setContentView(view);
    // Tapping outside the dialog or pressing back both cancel it, and the cancel listener at the
    // end of this method handles that.
    dialog.setCanceledOnTouchOutside(true);//点击dialog外部消失
    dialog.setCancelable(true);
    Window mWindow = dialog.getWindow();
    WindowManager.LayoutParams lp = mWindow.getAttributes();
    mWindow.setGravity(Gravity.TOP);
    lp.x = 0; // 新位置X坐标
    DisplayMetrics mDisplayMetrics = new DisplayMetrics();

    activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
    // Measuring with UNSPECIFIED specs gives the content's natural height, which is used for both
    // the offset and the window height.
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    int mHeight = view.getMeasuredHeight();
    // With gravity TOP, y = screenHeight minus the content height pins the dialog to the bottom
    // edge. For example, 1920 - 600 puts its top at 1320.
    lp.y = MainApplication.screenHeight - mHeight; // 新位置Y坐标
    lp.width = MainApplication.screenWidth; // 宽度
    lp.height = view.getMeasuredHeight(); // 高度
    lp.alpha = 1.0f; // 透明度
    mWindow.setAttributes(lp);
    // Slides the content up from a full screen height below over 500 ms.
    TranslateAnimation mShowAction = new TranslateAnimation(0, 0, MainApplication.screenHeight,
        0);
    mShowAction.setDuration(500);
    view.startAnimation(mShowAction);
    dialog.show();
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog2) {
        dialog.dismiss();
        dialog.cancel();
      }
    });
  }

  /**
   * Recomputes the form snapshot and the button state on every change to any of the six fields.
   */
  class InputWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // Each edit or pick recaptures all six values, including the two picker labels, so the
      // submit handler sees the state as of the last change.
      orgName = orgNameEdit.getText().toString().trim();
      orgAbbrName = orgShortNameEdit.getText().toString().trim();
      orgContact = orgContactEdit.getText().toString().trim();
      orgEmail = orgEmailEdit.getText().toString().trim();
      // Each ideographic full-width space in the industry label becomes "@/" before it is sent.
      orgIndustry = industryText.getText().toString().replaceAll("　", "@/");
      orgType = parseOrgType(orgTypeText.getText().toString());
      if (orgName.length() > 1 && orgAbbrName.length() > 0 && orgContact.length() > 0 &&
          orgEmail.length() > 7 && orgType != -1 && orgIndustry.length() > 0) {
        createButton.setEnabled(true);
        createButton.setBackgroundResource(R.drawable.btn_green_selector);
        createButton.setTextColor(getResources().getColor(R.color.white));

      } else {
        // The disabled branch resets only the background. The text colour set by the enabled
        // branch stays.
        createButton.setEnabled(false);
        createButton.setBackgroundResource(R.drawable.login_btn_up);
      }
    }
  }

  @Override
  protected void finishActivity() {
    super.finishActivity();
    AppUtil.refreshPersonNames(activity);
  }

  /**
   * Handles messages from this fragment: 3000 carries the industry string chosen in the selector,
   * 5 is the timeout, 4 is the failure toast and 6 is the success toast.
   */
  @Override
  protected void handleMessage3(Message msg) {
    super.handleMessage3(msg);
    switch(msg.what){
        case 3000:
          industryName = (String) msg.obj;
          industryText.setText(industryName);
          break;
      case 5:
        dismissProgress();
        break;
      case 4:
        uiHelper.showToast("创建组织失败");
        break;
      case 6:
        uiHelper.showToast("创建组织成功");
    }
  }
}
