/*
 * Shows a bottom share sheet and sends a rich-text article, a picture message or text to in-app
 * chats, to platforms of the UMeng social SDK, by SMS or to the clipboard. Constructors store the
 * message, dialog and share type; showPopup inflates the sheet, and ShareItemAdapter maps each
 * tapped icon id to a method such as shareWeixin or forwardToChat. Platform methods check network
 * and installation, then share2 builds the media from shareType and richText or localPath.
 * shareListener shows and closes the progress dialog and toasts each outcome.
 */
package com.alverio.school.view.view.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.ForwardSelectActivity;
import com.alverio.school.view.adapter.ShareAdapter;
import com.alverio.school.view.share.activity.ShareActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.ShareUmBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    private Context context;

    private RecyclerView recyclerView;
    private ArrayList<ShareUmBean> shareItems;

    private PopupWindow popupWindow;
    private ShareAdapter adapter;

    private RichTextMsg richText;
    private TextPicAtMsg textPicMsg;

    protected ToastUtils toastUtil;

    /**
     * Icons for the full sheet in display order, paired index by index with share_umhelp_arrays,
     * which needs at least this many entries. The icon id also serves as the action key in
     * onItemClick, so reordering changes position but not behavior.
     */
    private int[] iconIds = new int[]{
            R.drawable.share_torvodex_contacts,
            R.drawable.share_weixin_group,
            R.drawable.share_weixin_frends,
            R.drawable.share_qq_frends,
            R.drawable.share_qq_qzone,
            R.drawable.share_xinlang_weibo,
    };

    /**
     * Same list without the in-app contacts entry. It is paired index by index with
     * share_torvodex_arrays.
     */
    private int[] torvodexIconIds = new int[]{
            R.drawable.share_weixin_group,
            R.drawable.share_weixin_frends,
            R.drawable.share_qq_frends,
            R.drawable.share_qq_qzone,
            R.drawable.share_xinlang_weibo,
    };

    private UMShareAPI shareApi;
    /**
     * Shown by shareListener on start and closed on result, error or cancel; the two-argument
     * constructor creates its own, the others use the caller's dialog.
     */
    private Dialog progressDialog;

    /**
     * 分享的类型：
     * 0：文章
     * 1：图片
     * 2：文本
     */
    private int shareType = 0;

    /**
     * 图片的地址路径：分为本地地址和网络地址
     */
    private String localPath;

    /**
     * Set only in share2's article branch from the unwrapped icon URL; a null value there selects
     * the bundled richtext_img drawable as thumbnail.
     */
    private String imageUrl;

    /**
     * Callbacks from the share SDK: onStart shows progressDialog, and each of the three end states
     * closes it and shows its own toast.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA arg0) {
            SocializeUtils.safeShowDialog(progressDialog);
        }

        @Override
        public void onResult(SHARE_MEDIA arg0) {
            ToastUtils.getInstance(context).showToast("发送成功");
            SocializeUtils.safeCloseDialog(progressDialog);
        }

        @Override
        public void onError(SHARE_MEDIA arg0, Throwable t) {
            SocializeUtils.safeCloseDialog(progressDialog);
            ToastUtils.getInstance(context).showToast("发送失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA arg0) {
            SocializeUtils.safeCloseDialog(progressDialog);
            ToastUtils.getInstance(context).showToast("发送取消");
        }
    };

    /**
     * Only this constructor creates its own progress dialog; shareType stays 0, so share2 builds
     * an article from richText.
     */
    public ShareHelper(Context context, RichTextMsg richText) {
        this.context = context;
        this.toastUtil = ToastUtils.getInstance(context);
        this.richText = richText;
        shareApi = UMShareAPI.get(context);
        progressDialog = CustomProgressDialog.createDialog(context);
        initShareItems();
    }

    /**
     * The only constructor that sets shareType and localPath; with shareType 1, share2 shares the
     * picture at localPath and forwardToChat sends textPicMsg, while richText stays null.
     */
    public ShareHelper(Context context, TextPicAtMsg textPicMsg, int shareType,
                       Dialog shareDialog, String localPath) {
        this.context = context;
        this.toastUtil = ToastUtils.getInstance(context);
        this.textPicMsg = textPicMsg;
        shareApi = UMShareAPI.get(context);
        this.progressDialog = shareDialog;
        this.shareType = shareType;
        this.localPath = localPath;
        initShareItems();

    }

    /**
     * Like the two-argument constructor, but reuses the caller's dialog for share progress.
     */
    public ShareHelper(Context context, RichTextMsg richText, Dialog shareDialog) {
        this.context = context;
        this.toastUtil = ToastUtils.getInstance(context);
        this.richText = richText;
        shareApi = UMShareAPI.get(context);
        this.progressDialog = shareDialog;
        initShareItems();
    }


    /**
     * 可以直接在微信群和朋友圈分享调用
     *
     * @param shareType 分享的类型：
     *                  WECHAT_CIRCLE 微信朋友圈
     *                  WECHAT_CONTACTS 微信联系人
     */

    public ShareHelper(Activity activity, String shareType, RichTextMsg richText, Dialog progressDialog) {
        this.context = activity;
        this.toastUtil = ToastUtils.getInstance(activity);
        this.richText = richText;
        shareApi = UMShareAPI.get(activity);
        this.progressDialog = progressDialog;
        // No sheet is built here: a matching type string shares at once from the constructor, any
        // other string does nothing, and shareItems stays null. The int shareType field stays 0,
        // so share2 sends richText as an article, and a true checkNetwork result returns before
        // any share.
        if (TextUtils.equals(shareType, "WECHAT_CIRCLE")) {
            if (checkNetwork()) return;
            shareWeixin(1);
        } else if (TextUtils.equals(shareType, "WECHAT_CONTACTS")) {
            if (checkNetwork()) return;
            shareWeixin(0);
        }
    }

    /**
     * Pairs iconIds[i] with arrays[i]; for i = 0 the in-app contacts icon takes the first string
     * of share_umhelp_arrays. The list is replaced when showPopup is called with location 2.
     */
    private void initShareItems() {
        String[] arrays = context.getResources().getStringArray(R.array.share_umhelp_arrays);
        shareItems = new ArrayList<ShareUmBean>();
        for (int i = 0; i < iconIds.length; i++) {
            ShareUmBean bean = new ShareUmBean();
            bean.setShareImage(iconIds[i]);
            bean.setShareText(arrays[i]);
            shareItems.add(bean);
        }
    }

    /**
     * Builds the five-entry list without the in-app contacts item from share_torvodex_arrays; each
     * call returns a fresh list, which showPopup stores into shareItems.
     */
    private List<ShareUmBean> buildTorvodexItems() {
        String[] arrays = context.getResources().getStringArray(R.array.share_torvodex_arrays);
        List<ShareUmBean> torvodexShareItems = new ArrayList<ShareUmBean>();
        for (int i = 0; i < torvodexIconIds.length; i++) {
            ShareUmBean bean = new ShareUmBean();
            bean.setShareImage(torvodexIconIds[i]);
            bean.setShareText(arrays[i]);
            torvodexShareItems.add(bean);
        }
        return torvodexShareItems;
    }

    /**
     * Returns whichever dialog this instance drives, created here or passed in.
     */
    public Dialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Location 1 keeps the list built by initShareItems, unless an earlier showPopup with location
     * 2 already replaced it.
     */
    public void show(View view) {
        showPopup(view, 1);
    }

    /**
     * Must run after shareItems is settled for this popup, because the adapter receives the list
     * at construction while onItemClick reads the field.
     */
    private void createAdapter() {
        adapter = new ShareItemAdapter();
    }

    private class ShareItemAdapter extends ShareAdapter {
        public ShareItemAdapter() {
            super(shareItems);
        }

        /**
         * Dispatches on the icon id at the tapped position. On a failed network check it returns
         * before dismissPopup, so the sheet stays open behind the toast; each other branch calls
         * its share method first and then closes the sheet.
         */
        @Override
        public void onItemClick(View v, int position) {
            if (shareItems == null || shareItems.size() < position) return;
            ShareUmBean bean = shareItems.get(position);
            switch (bean.getShareImage()) {
                case R.drawable.share_torvodex_contacts:
                    forwardToChat();
                    dismissPopup();
                    break;
                case R.drawable.share_weixin_group:
                    if (checkNetwork()) return;
                    shareWeixin(1);
                    dismissPopup();
                    break;
                case R.drawable.share_weixin_frends:
                    if (checkNetwork()) return;
                    shareWeixin(0);
                    dismissPopup();
                    break;
                case R.drawable.share_qq_frends:
                    if (checkNetwork()) return;
                    shareQq();
                    dismissPopup();
                    break;
                case R.drawable.share_qq_qzone:
                    if (checkNetwork()) return;
                    shareQzone();
                    dismissPopup();
                    break;
                case R.drawable.share_xinlang_weibo:
                    if (checkNetwork()) return;
                    shareSina(true, false, true);
                    dismissPopup();
                    break;

            }

        }
    }

    /**
     * Returns true, after a toast, when MainApplication.deviceCode is 0; callers treat true as
     * stop.
     */
    private boolean checkNetwork() {
        if (MainApplication.deviceCode == 0) {
            toastUtil.showToast(getResString(R.string.no_net_notice_false));
            return true;
        }
        return false;
    }

    /**
     * 分享到包含的应用
     */
    private void forwardToChat() {
        // Both branches open ForwardSelectActivity with type_file 5 and a one-element ChatMsg
        // list; context must be an Activity for the slide transition cast.
        ArrayList<ChatMsg> chatMsgDatas = new ArrayList<>();
        // Picture shares pass 1 and textPicMsg to buildChatMsg; every other shareType passes 5 and
        // richText.
        if (shareType == 1) {
            ChatMsg chatMsg = ShareActivity.buildChatMsg(1, textPicMsg);
            chatMsgDatas.add(chatMsg);
            Intent intent = new Intent();
            intent.putExtra("type_file", 5);
            intent.setClass(context, ForwardSelectActivity.class);
            intent.putExtra("chat_msg_data", chatMsgDatas);
            context.startActivity(intent);
            AppUtil.transitionSlide((Activity) context);

        } else {
            String LOCAL_NAME = getResString(R.string.app_name);
            // A blank sender defaults to the app name; every non-blank field is then passed
            // through unwrapCdata and wrapped in CDATA again. This rewrites richText in place, so
            // later share2, SMS and copy calls read the wrapped values through unwrapCdata.
            if (AppUtil.isBlank(richText.getFrom())) {
                richText.setFrom("<![CDATA[" + LOCAL_NAME
                        + "]]>");
            }
            if (!AppUtil.isBlank(richText.getIconUrl())) {
                richText.setIconUrl("<![CDATA["
                        + AppUtil.unwrapCdata(richText.getIconUrl())
                        + "]]>");
            }
            if (!AppUtil.isBlank(richText.getUrl())) {
                richText.setUrl("<![CDATA["
                        + AppUtil.unwrapCdata(richText.getUrl()) + "]]>");
            }
            if (!AppUtil.isBlank(richText.getTitle())) {
                richText.setTitle("<![CDATA["
                        + AppUtil.unwrapCdata(richText.getTitle()) + "]]>");
            }
            if (!AppUtil.isBlank(richText.getAbstractText())) {
                richText.setAbstractText("<![CDATA["
                        + AppUtil.unwrapCdata(richText.getAbstractText())
                        + "]]>");
            }

            if (!AppUtil.isBlank(richText.getFrom())) {
                richText.setFrom("<![CDATA["
                        + AppUtil.unwrapCdata(richText.getFrom()) + "]]>");
            }
            if (!AppUtil.isBlank(richText.getFromUrl())) {
                richText.setFromUrl("<![CDATA["
                        + AppUtil.unwrapCdata(richText.getFromUrl()) + "]]>");
            }
            ChatMsg chatMsg = ShareActivity.buildChatMsg(5, richText);
            // The activity starts only when buildChatMsg returns a message; on null nothing is
            // forwarded and no feedback is given.
            if (chatMsg != null) {
                chatMsgDatas.add(chatMsg);
                Intent intent = new Intent();
                intent.putExtra("type_file", 5);
                intent.setClass(context, ForwardSelectActivity.class);
                intent.putExtra("chat_msg_data", chatMsgDatas);
                context.startActivity(intent);
                AppUtil.transitionSlide((Activity) context);

            }
        }
    }

    /**
     * Tag 0 shares to SHARE_MEDIA.WEIXIN and tag 1 to WEIXIN_CIRCLE; any other tag does nothing
     * after the install check. The Activity check returns early because isInstall and ShareAction
     * are given the context as an Activity.
     */
    private void shareWeixin(int tag) {
        if (!(context instanceof Activity)) {
            ToastUtils.getInstance(context).showToast("Error: context must be Activity");
            return;
        }
        boolean share = shareApi.isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
        if (!share) {
            dismissPopup();
            ToastUtils.getInstance(context).showToast("尚未安装微信,请先安装微信");
            return;
        }

        if (tag == 0) {
            share2(SHARE_MEDIA.WEIXIN);
        } else if (tag == 1) {
            share2(SHARE_MEDIA.WEIXIN_CIRCLE);
        }

    }

    /**
     * Public entry for SHARE_MEDIA.QQ; its not-installed branch calls popupWindow.dismiss()
     * directly, so showPopup must have run first.
     */
    public void shareQq() {
        if (!(context instanceof Activity)) {
            ToastUtils.getInstance(context).showToast("Error: context must be Activity");
            return;
        }

        boolean share = shareApi.isInstall((Activity) context, SHARE_MEDIA.QQ);
        if (!share) {
            popupWindow.dismiss();
            ToastUtils.getInstance(context).showToast("尚未安装QQ,请先安装QQ");
            return;
        }

        share2(SHARE_MEDIA.QQ);
    }

    /**
     * Installation is checked against SHARE_MEDIA.QQ, not QZONE, before sharing to QZONE; the same
     * showPopup precondition applies.
     */
    private void shareQzone() {
        if (!(context instanceof Activity)) {
            ToastUtils.getInstance(context).showToast("Error: context must be Activity");
            return;
        }
        boolean share = shareApi.isInstall((Activity) context, SHARE_MEDIA.QQ);
        if (!share) {
            popupWindow.dismiss();
            ToastUtils.getInstance(context).showToast("尚未安装QQ,请先安装QQ");
            return;
        }
        share2(SHARE_MEDIA.QZONE);
    }


    /**
     * Builds media by shareType and hands it to ShareAction with shareListener as callback; a
     * shareType other than 0, 1 or 2 sends nothing, and context must be an Activity.
     */
    public void share2(SHARE_MEDIA share_media) {
        switch (shareType) {
            //0：文章
            case 0:
                // Article share: a null unwrapped icon URL falls back to the bundled richtext_img
                // thumbnail, and URL, title and description are read from richText through
                // unwrapCdata.
                imageUrl = AppUtil.unwrapCdata(richText.getIconUrl());

                UMImage image = null;
                if (imageUrl == null) {
                    image = new UMImage(context, R.drawable.richtext_img);
                } else {
                    image = new UMImage(context, imageUrl);
                }
                UMWeb web = new UMWeb(AppUtil.unwrapCdata(richText.getUrl()));
                web.setTitle(AppUtil.unwrapCdata(richText.getTitle()));
                web.setThumb(image);
                web.setDescription(AppUtil.unwrapCdata(richText.getAbstractText()));

                new ShareAction((Activity) context).setPlatform(share_media)
                        .withText("")
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                break;
            //图片
            case 1:
                String replace = localPath.replace("file://", "");

                File file = new File(replace);

                boolean flag = localPath.startsWith("http://");

                UMImage image0 = null;
                if (flag) {
                    image0 = new UMImage(context, localPath);
                } else {
                    image0 = new UMImage(context, file);
                }

                new ShareAction((Activity) context)
                        .setPlatform(share_media)
                        .withText("")
                        .withMedia(image0)
                        .setCallback(shareListener)
                        .share();
                break;
            //文本
            case 2:
                // Text share sends richText's abstract text as read, without unwrapCdata, and
                // attaches no media.
                new ShareAction((Activity) context)
                        .setPlatform(share_media)
                        .withText(richText.getAbstractText())
                        .setCallback(shareListener)
                        .share();
                break;
        }
    }

    /**
     * Only the SINA install check and share2 decide the result; the not-installed toast is
     * centered and built from the application context.
     */
    private void shareSina(boolean friend, boolean group, boolean weixin) {

        boolean share = shareApi.isInstall((Activity) context, SHARE_MEDIA.SINA);
        if (!share) {
            popupWindow.dismiss();
            Toast toast = Toast.makeText(MainApplication.getContext(), "尚未安装微博,请先安装微博", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        share2(SHARE_MEDIA.SINA);
    }

    /**
     * Each call inflates a new sheet and replaces popupWindow, so dismissPopup only closes the
     * latest one. Location 2 swaps shareItems for the reduced list before the adapter is built,
     * and the swap persists for later calls.
     */
    public void showPopup(View v, int location) {
        View popupView = LayoutInflater.from(context).inflate(
                R.layout.share_torvodex_popup, null);
        recyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        if (location == 2) {
            shareItems = (ArrayList<ShareUmBean>) buildTorvodexItems();
        }
        createAdapter();
        recyclerView.setAdapter(adapter);
        // The window fills the parent in both directions and is anchored to the bottom of v's
        // window; the ll_popupwindow_top area inside it dismisses on tap.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        Button popDismiss = (Button) popupView.findViewById(R.id.pup_dismiss);
        LinearLayout popupwindowTop = (LinearLayout) popupView.findViewById(R.id.ll_popupwindow_top);

        /**
         * 添加短信分享和复制链接
         */
        LinearLayout llMessage = (LinearLayout) popupView.findViewById(R.id.ll_message);
        LinearLayout llLianjie = (LinearLayout) popupView.findViewById(R.id.ll_lianjie);
        if (shareType == 1) {
            //图片分享隐藏短信
            llMessage.setVisibility(View.GONE);
        } else {
            //其余类型的分享，都显示短信
            llMessage.setVisibility(View.VISIBLE);
        }
        popupwindowTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        popDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        /**
         * 添加短信分享和复制链接
         */
        llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBySms();
                dismissPopup();
            }
        });
        llLianjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyLink();
                dismissPopup();
                Toast toast = Toast.makeText(MainApplication.getContext(), "分享链接已复制", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Null-safe, so calls made before showPopup do nothing.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private String getResString(int strId) {
        return context.getString(strId);
    }

    /**
     * 直接短信分享
     */
    private void shareBySms() {
        // From API 19 on every share type goes through the default-SMS text intent; below that,
        // article and picture types use the older intents and type 2 sends nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            shareByTextIntent();
            return;
        }
        if (shareType == 0) {

            // The body is the fixed prefix, the app name, "app: ", then the unwrapped title and
            // URL with no separator, so title Notes and URL u end in "app: Notesu".
            String shareTemplate = "分享来自" + getResString
                    (R.string.app_name) + "app: " +
                    AppUtil
                            .unwrapCdata(richText.getTitle()) + AppUtil.unwrapCdata(richText.getUrl());
            String smsBody = shareTemplate;
            // Request codes 1002 here and 1003 below come back to the activity's onActivityResult.
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
            intent.putExtra("sms_body", smsBody);
            intent.setType("vnd.android-dir/mms-sms");

            ((Activity) context).startActivityForResult(intent, 1002);
        } else if (shareType == 1) {
            // The picture branch reads richText's icon URL as a local file path for EXTRA_STREAM,
            // not localPath.
            String content = richText.getIconUrl();

            Uri imageUri = Uri.fromFile(new File(content));

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);


            String imageType = "image/*";//根据图片类型设置
            shareIntent.setType(imageType);
            ((Activity) context).startActivityForResult(Intent.createChooser(shareIntent, "分享到"), 1003);

        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void shareByTextIntent() {
        String LOCAL_NAME = getResString(R.string.app_name);
        String shareTemplate = "分享来自" + LOCAL_NAME + "app: " +
                AppUtil
                        .unwrapCdata(richText.getTitle()) + AppUtil.unwrapCdata(richText.getUrl());
        // getDefaultSmsPackage can return null; then no package is set and the system resolves the
        // plain-text intent to any matching app.
        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTemplate);
        if (defaultSmsPackageName != null)//兼容性，避免有些NULL
        {
            sendIntent.setPackage(defaultSmsPackageName);
        }
        context.startActivity(sendIntent);
    }

    private void copyLink() {
        String shareTemplate = "";
        // richText takes priority: its unwrapped URL is copied even if textPicMsg is also set, and
        // with both null nothing is copied.
        if (richText != null) {
            shareTemplate = AppUtil.unwrapCdata(richText.getUrl());
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("newPlainTextLabel", shareTemplate);
            clipboard.setPrimaryClip(clip);
        } else if (textPicMsg != null) {
            String richTextStr = "";
            // For picture-text messages the first section of type 1 supplies the text; with no
            // such section or blank content the method returns and the clipboard is untouched.
            List<TextPicAtMsg.Section> sections = textPicMsg.getSections();
            if (sections != null && sections.size() > 0) {
                // 取第一个文本段
                for (TextPicAtMsg.Section section : sections) {
                    if (section.getType() == 1) {
                        richTextStr = AppUtil.unwrapCdata(section.getContent());
                        break;
                    }
                }
            }
            if (AppUtil.isBlank(richTextStr))
                return;
            shareTemplate = AppUtil.unwrapCdata(richTextStr);
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("newPlainTextLabel", shareTemplate);
            clipboard.setPrimaryClip(clip);
        }
    }

}
