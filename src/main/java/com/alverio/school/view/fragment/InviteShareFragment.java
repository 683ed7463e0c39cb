/*
 * Presents invitation share options and a contact-search entry. onCreateView inflates the layout,
 * wires the four option rows to onClick and fills the invite title, content, picture URL and link
 * from the stored system config. onActivityCreated then builds the progress dialog and UMShareAPI
 * instance that both social share methods rely on. Social shares run through ShareAction with
 * shareListener, which shows the dialog on start and closes it with a toast on result, error or
 * cancel. The search row asks for the contacts permission on API 23 and later, and the request
 * result re-enters through onRequestPermissionsResult to open the same search screen.
 */
package com.alverio.school.view.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.SearchAllActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.HashMap;

public class InviteShareFragment extends TitleBarFragment implements View.OnClickListener {

    View rootView;
    LayoutInflater inflater;

    /**
     * The four option rows; bindViews gives each this fragment as click listener, and onClick
     * dispatches them by view id.
     */
    private LinearLayout weixinLayout, qqLayout, messageLayout, copyLinkLayout;

    /**
     * Shown by shareListener.onStart and closed by every other callback and by onResume; created
     * in onActivityCreated.
     */
    private Dialog shareProgressDialog;
    private UMShareAPI shareApi;

    /**
     * Invite texts and URLs filled only by loadInviteConfig; each stays null when its config value
     * is blank or absent, and that null then flows into the share payloads, SMS text and
     * clipboard.
     */
    private String inviteTitle;
    private String inviteContent;
    private String invitePicUrl;
    private String inviteUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_contact, container, false);
        bindViews(rootView);
        // Runs after bindViews inside view creation, so the config values are in place before any
        // row can be clicked.
        loadInviteConfig();

        return rootView;
    }

    private void loadInviteConfig() {
        // Asks AppUtil to sync these four keys, then reads the whole map saved under
        // "system_config" in the "star_prefsname" preferences.
        AppUtil.syncSystemConfig(activity, "registerInvitation-title", "registerInvitation-content", "registerInvitation-pic", "registerInvitation-url");
        HashMap<String, String> configMap = (HashMap<String, String>) PrefsUtil.getStringMap(MainApplication
                .appContext, "system_config", "star_prefsname");

        // Each field is taken only when its value is not blank, so a missing or empty key keeps
        // the field's previous value, which is null on a fresh fragment.
        if (!AppUtil.isBlank(configMap.get("registerInvitation-title"))) {
            inviteTitle = configMap.get("registerInvitation-title");
        }
        if (!AppUtil.isBlank(configMap.get("registerInvitation-content"))) {
            inviteContent = configMap.get("registerInvitation-content");
        }
        if (!AppUtil.isBlank(configMap.get("registerInvitation-pic"))) {
            invitePicUrl = configMap.get("registerInvitation-pic");
        }
        if (!AppUtil.isBlank(configMap.get("registerInvitation-url"))) {
            inviteUrl = configMap.get("registerInvitation-url");
        }
    }

    private void bindViews(View view) {
        weixinLayout = (LinearLayout) view.findViewById(R.id.ll_weixin);
        qqLayout = (LinearLayout) view.findViewById(R.id.ll_QQ);
        messageLayout = (LinearLayout) view.findViewById(R.id.ll_message);
        copyLinkLayout = (LinearLayout) view.findViewById(R.id.ll_copy_link);

        weixinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        copyLinkLayout.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Closes any progress dialog left over from a share started through shareListener.onStart
        // when this screen comes back to the front.
        SocializeUtils.safeCloseDialog(shareProgressDialog);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inflater = LayoutInflater.from(activity);

        rootView.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that AppUtil reports as too soon after the last one are dropped.
                if (AppUtil.isFastClick()) {
                    return;
                }
                // Runtime permissions apply only from API 23; below that the search opens
                // directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[1];
                    mPermissionList[0] = Manifest.permission.READ_CONTACTS;
                    PermissionsChecker permissionsChecker = new PermissionsChecker(InviteShareFragment.this.activity);
                    // When READ_CONTACTS is missing, the request goes out with code 802 and this
                    // tap ends; onRequestPermissionsResult opens the search once it is granted.
                    if (permissionsChecker.lacksAnyPermission(mPermissionList)) {
                        requestPermissions(mPermissionList, 802);
                        return;
                    }
                }


                Intent intent = new Intent(InviteShareFragment.this.activity, SearchAllActivity.class);
                // The same type extra of 2 is set in the permission-result path, so both routes
                // open SearchAllActivity alike.
                intent.putExtra("type", 2);
                startActivity(intent);

                AppUtil.transitionSlide(InviteShareFragment.this.activity);

            }
        });

        // Share state used by shareToWeixin, shareToQq and shareListener is created here, after
        // the search listener is attached.
        shareProgressDialog = CustomProgressDialog.createDialog(getActivity());
        shareApi = UMShareAPI.get(getActivity());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Code 802 matches the search row's request; only grantResults[0] is checked because
            // that request holds one permission, and a denied or cancelled request falls to
            // showPermissionDialog.
            case 802: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(InviteShareFragment.this.activity, SearchAllActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);

                    AppUtil.transitionSlide(InviteShareFragment.this.activity);

                } else {
                    showPermissionDialog("缺少通讯录权限");
                }
            }
            break;
            default:
                // Any other request code is passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }


    @Override
    public void onClick(View v) {
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_weixin:
                // Only the two social shares check for a network (deviceCode 0, per the inline
                // note); SMS and copy-link run without it.
                if (MainApplication.deviceCode == 0) { // 0代表无网络
                    uiHelper.showToast(getString(R.string.no_net_notice_false)); // 失败 退出
                    return;
                } else {
                    // Argument 0 selects SHARE_MEDIA.WEIXIN inside shareToWeixin.
                    shareToWeixin(0);
                }
                break;
            case R.id.ll_QQ:
                if (MainApplication.deviceCode == 0) { // 0代表无网络
                    uiHelper.showToast(getString(R.string.no_net_notice_false)); // 失败 退出
                    return;
                } else {
                    shareToQq();
                }

                break;
            case R.id.ll_message:
                shareBySms();
                break;
            case R.id.ll_copy_link:
                copyInviteLink();
                // The centered toast follows the clipboard write.
                Toast toast = Toast.makeText(MainApplication.getContext(), "分享链接已复制", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                break;


        }
    }

    private void shareToWeixin(int sharetype) {
        // Without the target app installed, a centered toast is shown and nothing is shared.
        if (!shareApi.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
            Toast toast = Toast.makeText(MainApplication.getContext(), "尚未安装微信,请先安装微信", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // The web card is built from the config fields: link, title, description, and a thumbnail
        // loaded from invitePicUrl.
        UMImage thumb = new UMImage(getContext(), invitePicUrl);
        UMWeb web = new UMWeb(inviteUrl);
        web.setTitle(inviteTitle);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(inviteContent);//描述
        // sharetype 0 posts to SHARE_MEDIA.WEIXIN and 1 to WEIXIN_CIRCLE; any other value builds
        // the card but shares nothing.
        if (sharetype == 0) {
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText("")
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share();

        } else if (sharetype == 1) {
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("")
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share();

        }

    }

    private void shareBySms() {
        // The SMS text joins the app name and invite title, then appends inviteUrl with no
        // separator; with title "T" and URL "u" it ends "app:Tu". A null title or URL appears as
        // the text null through string concatenation.
        String baseSmsBody = "分享来自" + activity.getString(R.string.app_name) + "app:" + inviteTitle;

        String smsBody = baseSmsBody + inviteUrl;

        // The empty smsto: URI opens a message with no recipient, sms_body prefills the text, and
        // the launch uses request code 1002.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", smsBody);
        intent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(intent, 1002);
    }

    private void copyInviteLink() {
        String shareUrl = inviteUrl;
        ClipboardManager cmb = (ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);


        // Puts inviteUrl on the clipboard as plain text under a fixed label.
        ClipData mClipData = ClipData.newPlainText(
                "newPlainTextLabel", shareUrl);
        cmb.setPrimaryClip(mClipData);

    }

    /**
     * Same flow as shareToWeixin but fixed to SHARE_MEDIA.QQ with no type choice, and public
     * rather than private.
     */
    public void shareToQq() {
        if (!shareApi.isInstall(getActivity(), SHARE_MEDIA.QQ)) {
            Toast toast = Toast.makeText(MainApplication.getContext(), "尚未安装QQ,请先安装QQ", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        UMImage thumb = new UMImage(getContext(), invitePicUrl);
        UMWeb web = new UMWeb(inviteUrl);
        web.setTitle(inviteTitle);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(inviteContent);//描述
        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                .withText("")
                .withMedia(web)
                .setCallback(shareListener)
                .share();

    }

    /**
     * One listener shared by both social shares; it keeps the progress dialog in step with the
     * share lifecycle and reports each outcome with a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(shareProgressDialog);
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.getInstance(getContext()).showToast("发送成功");
            SocializeUtils.safeCloseDialog(shareProgressDialog);
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(shareProgressDialog);
            ToastUtils.getInstance(getContext()).showToast("发送失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(shareProgressDialog);
            ToastUtils.getInstance(getContext()).showToast("发送取消");
        }
    };

    @Override
    protected void handleMessage3(Message msg) {
        super.handleMessage3(msg);
        // The switch has no cases, so every message is handled only by the superclass call above.
        switch (msg.what) {

        }
    }


}
