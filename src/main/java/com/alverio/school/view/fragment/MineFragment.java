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
import com.alverio.school.view.activity.account.MyOrderActivity;
import com.alverio.school.view.activity.invoice.InvAdminActivity;
import com.alverio.school.view.activity.mine.MsgUpdateActivity;
import com.alverio.school.view.activity.mine.QrcodeActivity;
import com.alverio.school.view.activity.mine.SettingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

/**
 * The "Me" tab of IndexActivity: the signed-in person's avatar, name and mobile, and the entries
 * to the profile, the personal QR code, the orders, the invoices and the settings.
 */
public class MineFragment extends TitleBarFragment implements View.OnClickListener {

    private ImageView headView;
    private TextView nameView;
    private TextView mobileView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initTitleBar(view);
        titleText.setText("我");
        headView = (ImageView) view.findViewById(R.id.iv_mine_head);
        nameView = (TextView) view.findViewById(R.id.tv_mine_name);
        mobileView = (TextView) view.findViewById(R.id.tv_mine_mobile);
        view.findViewById(R.id.rl_mine_info).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_qrcode).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_order).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_invoice).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_setting).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showPerson();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showPerson();
        }
    }

    /** Shows MainApplication.currentPerson, which the profile screen edits in place. */
    private void showPerson() {
        PersonInfo person = MainApplication.currentPerson;
        if (person == null || nameView == null) {
            return;
        }
        nameView.setText(person.getName() == null ? "" : person.getName());
        mobileView.setText(person.getMobile() == null ? "" : person.getMobile());
        ImageLoader.getInstance().displayImage(person.getHeadIconUrl() == null ? "" : person.getHeadIconUrl(),
                headView, AppUtil.getStatusImageOptions(person.getSex()));
    }

    @Override
    public void onClick(View v) {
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
            default:
                return;
        }
        startActivity(intent);
        AppUtil.transitionSlide(activity);
    }
}
