/*
 * Builds a focusable popup menu from one inflated option layout and routes every row's clicks to
 * one caller-supplied listener. Both constructors load a list of OrgMember entries for the current
 * member's jid through OrgMemberDaoImp and size the window from MainApplication.imageDensityScale.
 * The three-argument constructor hides eight rows with their separator lines and uses a smaller
 * size, while the two-argument one keeps each row as the layout declares it. The context must be
 * an Activity, since its layout inflater is reached through a cast.
 */
package com.alverio.school.view.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.List;

public class OptionPopWindow extends PopupWindow {
    /**
     * Starts empty and stays empty when the DAO lookup in a constructor throws one of the two
     * caught exceptions.
     */
    private List<OrgMember> orgMembers = new ArrayList<>();
    private Boolean enabled = false;

    /**
     * Reduced variant: create group, notice, working circle, add org, scan QR, video call, multi
     * room and moos rows are set to GONE, leaving add contacts, umai call, create class and the
     * add-contacts branch as the layout declares them. Listeners are still attached to hidden
     * rows, so showing a row again only needs a visibility change; the one listener must tell rows
     * apart by the clicked view, for example by its id.
     */
    @SuppressWarnings("deprecation")
    public OptionPopWindow(final Context context, View.OnClickListener onClickListener, String tag) {
        super(context);
        // 设置外部可点击
        setBackgroundDrawable(new BitmapDrawable());
        // 加载布局
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_window_option, null);
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // the explicit width and height set below decide the window size.
        setContentView(view);

        // Focusable lets the popup take key events such as back; together with outside touch and
        // the non-null background set above, a tap outside dismisses it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // A missing login or an account error only prints a stack trace and construction
        // continues; MainApplication.currentOrgMember must be non-null here or the getJid call
        // throws.
        try {
            orgMembers = OrgMemberDaoImp.getInstance(context).getOrgMembsByJid(MainApplication.currentOrgMember.getJid());
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }

        // At a scale of 2.0 the width is (int) 294.66 = 294 px and the height is (int)(164 + 5) =
        // 169 px, since the 5 is added after scaling and stays 5 px at every density.
        setWidth((int) (MainApplication.imageDensityScale.floatValue() * 147.33));
        setHeight((int) (MainApplication.imageDensityScale * 82.0F + 5.0F));

        RelativeLayout createGroup = (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_create_group);
        View createGroupVidw = view.findViewById(R.id.view_branchline);
        // The row and its separator view are hidden together so no stray divider line is left
        // where the row was.
        createGroup.setVisibility(View.GONE);
        createGroupVidw.setVisibility(View.GONE);
        createGroup.setOnClickListener(onClickListener);

        RelativeLayout createNotice =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_create_notice);
        View createNoticeVidw = view.findViewById(R.id.view_branchline1);
        createNoticeVidw.setVisibility(View.GONE);
        createNotice.setVisibility(View.GONE);
        createNotice.setOnClickListener(onClickListener);

        RelativeLayout workingCircle =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_working_circle);

        View workingCircleView = view.findViewById(R.id.view_branchline2);
        workingCircleView.setVisibility(View.GONE);
        workingCircle.setOnClickListener(onClickListener);
        workingCircle.setVisibility(View.GONE);

        RelativeLayout addContacts =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_add_contacts);
        addContacts.setOnClickListener(onClickListener);

        RelativeLayout addOrg =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_add_org);
        addOrg.setVisibility(View.GONE);
        addOrg.setOnClickListener(onClickListener);

        RelativeLayout scanQr =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_scan_qr);
        View scanQrView = view.findViewById(R.id.view_branchline5);

        scanQrView.setVisibility(View.GONE);
        scanQr.setOnClickListener(onClickListener);

        RelativeLayout umaiCall =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_umai_call);
        // This hides scanQr, looked up above, not umaiCall; umaiCall keeps the layout's
        // visibility.
        scanQr.setVisibility(View.GONE);
        umaiCall.setOnClickListener(onClickListener);

        RelativeLayout videoCall =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_video_call);
        View videoCallView = view.findViewById(R.id.view_branchline6);
        videoCallView.setVisibility(View.GONE);
        videoCall.setOnClickListener(onClickListener);
        videoCall.setVisibility(View.GONE);

        RelativeLayout createMultiRoom =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_create_multi_room);
        createMultiRoom.setOnClickListener(onClickListener);
        createMultiRoom.setVisibility(View.GONE);
        view.findViewById(R.id.view_branchline7).setVisibility(View.GONE);
        view.findViewById(R.id.view_branchline8).setVisibility(View.GONE);

        view.findViewById(R.id.view_branchline);
        RelativeLayout createClass =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_create_class);
        createClass.setOnClickListener(onClickListener);

        RelativeLayout createMoos =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_create_moos);
        createMoos.setOnClickListener(onClickListener);
        createMoos.setVisibility(View.GONE);

        // Fetched as a plain View rather than a RelativeLayout, so its layout type may differ from
        // the rows; it gets the same listener as they do.
        View addContactBranch = view.findViewById(R.id.rl_pop_window_option_add_contacts_branch);
        addContactBranch.setOnClickListener(onClickListener);
    }


    /**
     * Full variant: no row is hidden, so every option shows as the layout declares it, and the
     * window is larger to fit them.
     */
    @SuppressWarnings("deprecation")
    public OptionPopWindow(final Context context, View.OnClickListener onClickListener) {
        super(context);
        // 设置外部可点击
        setBackgroundDrawable(new BitmapDrawable());

        // 加载布局
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_window_option, null);
        setContentView(view);

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        try {
            orgMembers = OrgMemberDaoImp.getInstance(context).getOrgMembsByJid(MainApplication.currentOrgMember.getJid());
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }

        // Both dimensions scale with density, so at 2.0 the window is 324 by 354 px; unlike the
        // other constructor, no fixed pixels are added.
        setWidth((int) (MainApplication.imageDensityScale * 162.0F));
        setHeight((int) (MainApplication.imageDensityScale * 177.0F));

        RelativeLayout createGroup =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_create_group);
        createGroup.setOnClickListener(onClickListener);

        RelativeLayout createNotice =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_create_notice);
        createNotice.setOnClickListener(onClickListener);

        RelativeLayout workingCircle =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_working_circle);
        workingCircle.setOnClickListener(onClickListener);

        RelativeLayout addContacts =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_add_contacts);
        addContacts.setOnClickListener(onClickListener);

        RelativeLayout addOrg =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_add_org);
        addOrg.setOnClickListener(onClickListener);

        RelativeLayout scanQr =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_scan_qr);
        scanQr.setOnClickListener(onClickListener);

        RelativeLayout umaiCall =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_umai_call);
        umaiCall.setOnClickListener(onClickListener);

        RelativeLayout videoCall =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_video_call);
        RelativeLayout createMultiRoom =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_create_multi_room);
        videoCall.setOnClickListener(onClickListener);
        createMultiRoom.setOnClickListener(onClickListener);
        view.findViewById(R.id.view_branchline);

        RelativeLayout createClass =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_create_class);
        createClass.setOnClickListener(onClickListener);

        RelativeLayout createMoos =
                (RelativeLayout) view.findViewById(R.id.rl_pop_window_option_create_moos);
        createMoos.setOnClickListener(onClickListener);

        View addContactBranch = view.findViewById(R.id.rl_pop_window_option_add_contacts_branch);
        addContactBranch.setOnClickListener(onClickListener);

    }
}
