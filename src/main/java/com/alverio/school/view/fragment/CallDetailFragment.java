/*
 * Shows one phone contact: avatar, name, company and job, and one row per phone relation with an
 * icon for its relation type. setContact stores the contact and its relations, and updateView
 * renders them. updateView runs from onActivityCreated and again from each onShow, so a contact
 * set while hidden appears on the next show.
 */
package com.alverio.school.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;

import java.util.List;

public class CallDetailFragment extends CallBaseFragment {
    private View rootView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView companyView;
    private LinearLayout phonesContentLayout;
    private LinearLayout phonesLayout;

    private ImageLoader imageLoader;

    private PhoneContact contact;
    private List<PhoneContactRelation> relations;

    /**
     * contact must be non-null here; its relation list is cached for updateView.
     */
    public void setContact(PhoneContact contact){
        this.contact = contact;
        this.relations = this.contact.getPhoneContactRelations();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call_detail, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded before updateView, which uses it for the avatar.
        imageLoader = ImageLoader.getInstance();
        initViews();
        updateView();
    }

    private void initViews() {
        avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        companyView = (TextView) rootView.findViewById(R.id.tv_company);
        phonesContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content_phones);
        phonesLayout = (LinearLayout) rootView.findViewById(R.id.ll_phones);
    }

    private void updateView(){
        // Nothing is drawn until setContact has supplied a contact.
        if (contact == null) {
            return;
        }

        LogUtils.logInfo("BlueDebug",contact.getName()+","+contact.getAvator());
        DisplayImageOptions options = AppUtil.getStatusImageOptions(-1);
        imageLoader.displayImage(AppUtil.isBlank(contact.getAvator()) ? "" : contact.getAvator(), avatarView, options);

        String zendeskname = "";
        if (relations != null && relations.size() > 0) {
            phonesContentLayout.setVisibility(View.VISIBLE);
            PhoneContactRelation firstPcr = relations.get(0);
            // The first relation's mobile is kept as the fallback display name.
            zendeskname = firstPcr.getMobile();

            // Cleared first so repeated updateView calls, one per onShow, do not stack duplicate
            // rows.
            phonesLayout.removeAllViews();
            for (PhoneContactRelation pcr : relations) {
                RelativeLayout phoneSelectedItemView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.item_video_selected_phone, null);
                TextView phoneText = (TextView) phoneSelectedItemView.findViewById(R.id.tv_phone);
                int relation = pcr.getRelation();
                FriendBean friend = null;
                ImageView relationView = (ImageView) phoneSelectedItemView.findViewById(R.id.iv_relation);
                if (pcr != null && pcr.getProfileID() != null) {
                    friend = new FriendBean();
                    friend.setProfileId(Long.parseLong(pcr.getProfileID()));
                }

                // Relation 0, or a profile ID found in ContactListFragment.friendBeans through
                // contains(), shows the friend icon; relation 1 shows the logo, and any other
                // value hides the icon.
                if (relation == 0 || (friend != null && ContactListFragment.friendBeans.contains(friend))) {
                    relationView.setImageResource(R.drawable.phone_contact_friend);
                    relationView.setVisibility(View.VISIBLE);
                } else if (relation == 1) {
                    relationView.setVisibility(View.VISIBLE);
                    relationView.setImageResource(R.drawable.phone_contact_logo);
                } else {
                    relationView.setVisibility(View.GONE);
                }

                phoneText.setText(pcr.getShowMobile());
                phonesLayout.addView(phoneSelectedItemView);
            }
        } else {
            phonesContentLayout.setVisibility(View.GONE);
        }
        String name = contact.getName();
        String displayName = "";
        // A blank name falls back to the first relation's mobile; with no relations the name shows
        // empty.
        if (!AppUtil.isBlank(name)) {
            displayName = name;
        } else {
            displayName = zendeskname;
        }
        nameView.setText(displayName);

        String company = contact.getCompany();
        String job = contact.getJob();

        if (AppUtil.isBlank(company) && AppUtil.isBlank(job)) {
            companyView.setVisibility(View.GONE);
        } else {
            companyView.setVisibility(View.VISIBLE);
        }
        // Example: company "Acme" and job "Teacher" give "Acme    Teacher" with four spaces;
        // "Acme" with a blank job gives "Acme    ".
        String companyAndJob = AppUtil.isBlank(company) ? "" : company + "    " + (AppUtil.isBlank(job) ? "" : job);
        companyView.setText(companyAndJob);
    }

    @Override
    protected void onShow() {
        LogUtils.logInfo("BlueDebug","onShow");
        // Re-renders on every show, so a contact passed to setContact while hidden appears here.
        updateView();
    }

    @Override
    protected void onHide() {
        LogUtils.logInfo("BlueDebug","onHide");
    }
}
