/*
 * Shows the signed-in person's name, mobile and avatar, and turns taps on ten entries into
 * activity starts. onCreateView binds the views and registers the fragment as the click listener
 * for every entry. showPerson refills the header from MainApplication.currentPerson each time the
 * fragment resumes or is shown again. onClick builds one Intent per entry; it returns early for a
 * fast repeat tap or an unknown id, and otherwise starts the activity with a slide transition. The
 * organisation entry goes through putOrganization, which reads the organisation and its department
 * memberships from the local store and lets the start go ahead only when the organisation is
 * found.
 */
package com.alverio.school.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.FileManageActivity;
import com.alverio.school.view.activity.ManagePhoneActivity;
import com.alverio.school.view.activity.account.MyAccountActivity;
import com.alverio.school.view.activity.account.MyOrderActivity;
import com.alverio.school.view.activity.invoice.InvAdminActivity;
import com.alverio.school.view.activity.mine.ClassInfoActivity;
import com.alverio.school.view.activity.mine.MsgUpdateActivity;
import com.alverio.school.view.activity.mine.OrganizationInfoActivity;
import com.alverio.school.view.activity.mine.QrcodeActivity;
import com.alverio.school.view.activity.mine.SettingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvodex.umtv.simplexmpp.db.account.MoosClassInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.MoosClassInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMembDeptDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Me" tab of IndexActivity: the signed-in person's avatar, name and mobile, and the entries
 * to the profile, the personal QR code, my organisation, my class, the files, the personal account,
 * the phone settings, the orders, the invoices and the settings.
 */
public class MineFragment extends TitleBarFragment implements View.OnClickListener {

    /**
     * Filled by onCreateView and null before it; showPerson checks this through nameView.
     */
    private ImageView headView;
    private TextView nameView;
    private TextView mobileView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // initTitleBar comes from TitleBarFragment and must run before titleText is used on the
        // next line.
        initTitleBar(view);
        titleText.setText("Me");
        headView = (ImageView) view.findViewById(R.id.iv_mine_head);
        nameView = (TextView) view.findViewById(R.id.tv_mine_name);
        mobileView = (TextView) view.findViewById(R.id.tv_mine_mobile);
        // These ten views share this fragment as their listener and onClick tells them apart by
        // id, so a new entry needs both a registration here and a case there.
        view.findViewById(R.id.rl_mine_info).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_qrcode).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_org).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_class).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_file).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_account).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_phone).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_order).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_invoice).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_setting).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up edits made on the profile screen once the user comes
        // back.
        showPerson();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched by show and hide gets no onResume, so the header is also refreshed
        // when the fragment becomes visible again.
        if (!hidden) {
            showPerson();
        }
    }

    /** Shows MainApplication.currentPerson, which the profile screen edits in place. */
    private void showPerson() {
        PersonInfo person = MainApplication.currentPerson;
        // nameView is null until onCreateView has run, so a call before the view exists, or with
        // no signed-in person, leaves the header as it is.
        if (person == null || nameView == null) {
            return;
        }
        // A null name, mobile or avatar URL is shown as an empty string, and the avatar's display
        // options are chosen by the person's sex.
        nameView.setText(person.getName() == null ? "" : person.getName());
        mobileView.setText(person.getMobile() == null ? "" : person.getMobile());
        ImageLoader.getInstance().displayImage(person.getHeadIconUrl() == null ? "" : person.getHeadIconUrl(),
                headView, AppUtil.getStatusImageOptions(person.getSex()));
    }

    @Override
    public void onClick(View v) {
        // A tap that AppUtil.isFastClick rejects does nothing, which keeps a double tap from
        // opening two screens.
        if (AppUtil.isFastClick()) {
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_mine_info:
                intent.setClass(activity, MsgUpdateActivity.class);
                break;
            case R.id.tv_mine_qrcode:
                intent.setClass(activity, QrcodeActivity.class);
                // Passes the whole current person under "personInfo"; this is null when nobody is
                // signed in.
                intent.putExtra("personInfo", MainApplication.currentPerson);
                break;
            case R.id.tv_mine_order:
                intent.setClass(activity, MyOrderActivity.class);
                break;
            case R.id.tv_mine_invoice:
                intent.setClass(activity, InvAdminActivity.class);
                break;
            case R.id.tv_mine_setting:
                intent.setClass(activity, SettingActivity.class);
                break;
            case R.id.tv_mine_org:
                // When putOrganization returns false no target is set, so the toast is shown and
                // the method returns before startActivity.
                if (!putOrganization(intent)) {
                    uiHelper.showToast(getString(R.string.mine_org_none));
                    return;
                }
                break;
            case R.id.tv_mine_class:
                // the stored class; without one ClassInfoActivity says so and closes
                intent.setClass(activity, ClassInfoActivity.class);
                try {
                    // Only the first stored class is sent. With no class, or when the lookup
                    // throws, the activity still starts without the extra.
                    List<MoosClassInfo> classes = MoosClassInfoDaoImp.getInstance(activity).getAllClasses();
                    if (classes != null && !classes.isEmpty()) {
                        intent.putExtra(ClassInfoActivity.PARAM_CLASS_INFO, classes.get(0));
                    }
                } catch (UnloginException | AccountException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_mine_file:
                intent.setClass(activity, FileManageActivity.class);
                // The FILE_MANAGE value under FILE_ENTRANCE tells FileManageActivity which
                // entrance opened it.
                intent.putExtra(FileManageActivity.FILE_ENTRANCE, FileManageActivity.FILE_MANAGE);
                break;
            case R.id.tv_mine_account:
                intent.setClass(activity, MyAccountActivity.class);
                break;
            case R.id.tv_mine_phone:
                intent.setClass(activity, ManagePhoneActivity.class);
                break;
            // An id without a case leaves the Intent without a target, so nothing is started.
            default:
                return;
        }
        // Every case that reaches here by break has set a target class.
        startActivity(intent);
        AppUtil.transitionSlide(activity);
    }

    /**
     * Puts what OrganizationInfoActivity.initIntent reads for the membership the app works in
     * (MainApplication.currentOrgMember): the organisation's type, and its auth, name, id, the
     * membership and the person's departments in it. False when the person is in no organisation.
     */
    private boolean putOrganization(Intent intent) {
        OrgMember member = MainApplication.currentOrgMember;
        OrgInfo org;
        List<OrgMembDept> all;
        try {
            // The organisation is looked up by its id as a string, and the department memberships
            // by the same id. If either store call throws, the method returns false.
            org = OrgInfoDaoImp.getInstance(activity).getOrgInfoById(String.valueOf(member.getOrgId()));
            all = OrgMembDeptDaoImp.getInstance(activity).getAllOrgMembDeptsByOrgId(member.getOrgId());
        } catch (UnloginException | AccountException e) {
            e.printStackTrace();
            return false;
        }
        // An unknown organisation id also yields false, so the caller shows the "no organisation"
        // toast.
        if (org == null) {
            return false;
        }
        ArrayList<OrgMembDept> depts = new ArrayList<OrgMembDept>();
        // Keeps only the entries whose profile id equals the member's. For example, with entries
        // whose profile ids are 5, 7 and 5 and a member with 5, depts holds the first and third
        // entries. A null list leaves depts empty.
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.get(i).getProfileId() == member.getProfileId()) {
                depts.add(all.get(i));
            }
        }
        // The organisation's type travels as a top-level extra, and everything else goes inside
        // the "bundle" extra.
        Bundle bundle = new Bundle();
        bundle.putInt("auth", org.getAuth());
        bundle.putString("organName", org.getName());
        bundle.putString("organId", org.getOrgId());
        bundle.putSerializable("orgMember", member);
        bundle.putSerializable("orgMembDepts", depts);
        intent.setClass(activity, OrganizationInfoActivity.class);
        intent.putExtra("organ_type", org.getType());
        intent.putExtra("bundle", bundle);
        return true;
    }
}
