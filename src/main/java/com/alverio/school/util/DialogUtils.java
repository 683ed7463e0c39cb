/*
 * Holds the app's dialog and bottom-sheet helpers as static methods. Most of them inflate a
 * layout, fill in its texts and wire click listeners. The user's choice goes back through one of
 * the small listener interfaces at the end, a DialogInterface.OnClickListener, or a Message posted
 * to a caller-supplied Handler. Centered dialogs are shown first, then given their view and set to
 * 80% of MainApplication.screenWidth. Bottom sheets are measured, placed at screenHeight minus
 * their height and slid up over 500 ms. The birthday and address pickers chain WheelView columns,
 * and static fields keep the current dialog and the address pickers' indices between calls.
 */
package com.alverio.school.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.view.activity.DialogStyleActivity;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.wheel.widget.ArrayWheelAdapter;
import com.alverio.school.wheel.widget.BaseCityActivity;
import com.alverio.school.wheel.widget.CityData;
import com.alverio.school.wheel.widget.OnWheelChangedListener;
import com.alverio.school.wheel.widget.WheelView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * Call these helpers from the UI thread, since every one of them creates or shows views, dialogs
 * or activities. Apart from currentDialog and the picker index fields, the class keeps no state
 * between calls.
 */
public class DialogUtils {

    /**
     * Holds the last dialog that showStandardDialog3 created. The next call to that method
     * dismisses it, if its activity is not finishing, before putting a new one here, so repeated
     * calls replace the dialog instead of stacking them. The field is static, so it keeps its
     * dialog, and through it the activity, reachable even after that dialog is dismissed.
     */
    public static Dialog currentDialog = null;//全局的dialog对象

    /**
     * 标准弹出框
     */
    public static void showSizedDialog(int dialogHeight, String title, String message, String sureButton, int color, final Context context, final StandardDialogListener listener) {
        // Centered two-button confirm dialog on standard_dialog, with a message area of fixed
        // height so that long text scrolls inside it. The button colour is optional, and the
        // result goes to the StandardDialogListener.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The width is MATCH_PARENT and the height is exactly dialogHeight pixels.
        // showSendChatDialog, for example, passes MainApplication.imageDensityScale * 60 cast to
        // int.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.standard_dialog, null);
        // 取得自定义View中的布局并显示
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        TextView contentText = (TextView) view.findViewById(R.id.content_text);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.sv_height);
        TextView sureText = (TextView) view.findViewById(R.id.sure_button);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_button);
        // Replaces the ScrollView's layout params wholesale with LinearLayout params, so the
        // ScrollView's parent in standard_dialog has to be a LinearLayout for the height to apply.
        scrollView.setLayoutParams(linearParams);
        titleText.setText(title);
        contentText.setText(message);
        // A blank sureButton keeps the layout's own label and colour. color is a colour resource
        // id, resolved through getResources().getColor, and 0 keeps the default colour even when a
        // label is given.
        if (!AppUtil.isBlank(sureButton)){
            sureText.setText(sureButton);
            if (color != 0) sureText.setTextColor(context.getResources().getColor(color));
        }
        // This is an empty AlertDialog from the Builder. It is shown first, and only then is its
        // window content replaced with the custom view, which overrides the AlertDialog's built-in
        // layout.
        final Dialog dialog = new AlertDialog.Builder(context).create();
        // Neither the back key nor a tap outside closes it, so only the two buttons can close this
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window attributes are read after show(), changed in place and written back below,
        // after the content view is set. Only the width changes; the height stays as the window's
        // default.
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        // The width is 80% of the cached screen width and is truncated by the int cast. For
        // example, a width of 1080 px gives 864 px, and 1079 px gives 863.2, which becomes 863.
        params.width =(int)(MainApplication.screenWidth * 0.8);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setAttributes(params);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppUtil.isFastClick() reports a rapid repeat tap, the tap is ignored, so
                // neither dismiss nor the callback runs for it.
                if (AppUtil.isFastClick()) return;
                // The dialog is dismissed before the listener runs, so the callback sees it
                // already closed and may open another dialog.
                dialog.dismiss();
                // listener is called without a null check, so the method needs a non-null
                // StandardDialogListener.
                listener.onPositive();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                listener.onNegative();
            }
        });

    }

    /**
     * 消息转发的弹出框
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showRichTextDialog(final int dialogHeight, String title, final RichTextMsg msg, String sureButton, int color, final Context context, final RichTextDialogListener listener) {
        // Confirm dialog that previews a forwarded rich-text message: its title, an icon, an
        // optional source line with its own icon, and an EditText for a note. The note's text is
        // passed to onConfirm.
        final ImageLoader imageLoader = ImageLoader.getInstance();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        LinearLayout view = (LinearLayout)layoutInflater.inflate(R.layout.standard_rich_dialog, null);
        // 取得自定义View中的布局并显示
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        ImageView imgRichtext = (ImageView) view.findViewById(R.id.img_richtext);
        TextView tvRichtextTitle = (TextView) view.findViewById(R.id.tv_chat_item_richtext_title);
        TextView tvRichtextFrom = (TextView) view.findViewById(R.id.tv_chat_item_richtext_from);
        ImageView imgRichFromurl = (ImageView) view.findViewById(R.id.img_chat_item_richtext_fromurl);
        final EditText edRich = (EditText) view.findViewById(R.id.ed_rich);
        // Message fields go through AppUtil.unwrapCdata before display, both here and for the room
        // JID, icon URL and source below.
        tvRichtextTitle.setText(AppUtil.unwrapCdata(msg.getTitle()));
        // A non-blank room JID picks MainApplication.groupIconOptions and clears the image's
        // background. Otherwise richTextOptions is used. In both branches a null icon URL becomes
        // an empty string before it reaches ImageLoader.
        if(!AppUtil.isBlank(AppUtil.unwrapCdata(msg.getRoomJid()))){
            // View.setBackground exists from API 16, which matches the JELLY_BEAN TargetApi
            // annotation on this method.
            imgRichtext.setBackground(null);
            imageLoader.displayImage(msg.getIconUrl() == null ? "" : AppUtil.unwrapCdata(msg.getIconUrl()), imgRichtext, MainApplication.groupIconOptions);
        }else {
            imageLoader.displayImage(msg.getIconUrl() == null ? "" : AppUtil.unwrapCdata(msg.getIconUrl()), imgRichtext, MainApplication.richTextOptions);
        }

        // The source line is hidden when msg.getFrom() is blank. The blank test looks at the raw
        // value, while the text shown is the unwrapped one.
        if (AppUtil.isBlank(msg.getFrom())){
            tvRichtextFrom.setVisibility(View.GONE);
        }else {
            tvRichtextFrom.setVisibility(View.VISIBLE);
            tvRichtextFrom.setText(AppUtil.unwrapCdata(msg.getFrom()));
        }

        // When the unwrapped source equals this app's name (R.string.app_name), the bundled
        // launcher drawable is shown in place of a remote image. Otherwise a blank fromUrl hides
        // the source icon, and a non-blank one is loaded with richTextOptions.
        if(!AppUtil.isBlank(msg.getFrom()) && TextUtils.equals(AppUtil.unwrapCdata(msg.getFrom()), context.getString(R.string.app_name))){
            imgRichFromurl.setVisibility(View.VISIBLE);
            imgRichFromurl.setBackgroundResource(R.drawable.ic_launcher1);
        }else{
            if (AppUtil.isBlank(msg.getFromUrl())){
                imgRichFromurl.setVisibility(View.GONE);
            }else {
                imgRichFromurl.setVisibility(View.VISIBLE);
                imageLoader.displayImage(msg.getFromUrl() == null ? "" : msg.getFromUrl(), imgRichFromurl, MainApplication.richTextOptions);
            }
        }
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.sv_height);
        TextView sureText = (TextView) view.findViewById(R.id.sure_button);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_button);
        scrollView.setLayoutParams(linearParams);
        titleText.setText(title);
        if (!AppUtil.isBlank(sureButton)){
            sureText.setText(sureButton);
            if (color != 0) sureText.setTextColor(context.getResources().getColor(color));
        }
        // This is a plain Dialog rather than an AlertDialog, so its title bar is removed with
        // FEATURE_NO_TITLE. The feature has to be requested before show() installs the window's
        // content.
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width =(int)(MainApplication.screenWidth * 0.8);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setAttributes(params);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                // The note typed into ed_rich goes to onConfirm as typed and may be empty.
                // showSendRichTextDialog adds it as an extra message only when it is non-blank.
                listener.onConfirm(edRich.getText().toString());
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                // Cancel reports through onCancel3, which carries no text, so whatever was typed
                // in the note is dropped.
                listener.onCancel3();
            }
        });
    }

    /**
     * 显示 (标题 确认/取消)弹出框
     * title 标题
     * positiveText 确认按钮
     * negativeText 取消按钮
     */
    public static void showCancelDialog(String title, String positiveText, String negativeText, Activity activity, final CancelDialogListener listener) {
        // A title, up to two text buttons and a close icon, on the CustomProgressDialog theme. A
        // blank positiveText or negativeText hides that button with GONE. With both blank, only
        // the close icon can close this non-cancelable dialog.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        RelativeLayout commonCancelDialogLayout = (RelativeLayout)layoutInflater.inflate(R.layout.common_cancel_dialog, null);
        TextView tvTitle = (TextView) commonCancelDialogLayout.findViewById(R.id.tv_title);
        TextView tvPositive = (TextView) commonCancelDialogLayout.findViewById(R.id.tv_positive);
        TextView tvNegative = (TextView) commonCancelDialogLayout.findViewById(R.id.tv_negative);
        ImageView ivCancel = (ImageView)commonCancelDialogLayout.findViewById(R.id.iv_cancel);
        tvTitle.setText(title);
        if (!AppUtil.isBlank(positiveText)){
            tvPositive.setText(positiveText);
            tvPositive.setVisibility(View.VISIBLE);
        }else{
            tvPositive.setVisibility(View.GONE);
        }
        if (!AppUtil.isBlank(negativeText)){
            tvNegative.setText(negativeText);
            tvNegative.setVisibility(View.VISIBLE);
        }else{
            tvNegative.setVisibility(View.GONE);
        }
        // The window width is left to the theme and the layout; nothing here sets params.width.
        final Dialog dialog = new AlertDialog.Builder(activity,R.style.CustomProgressDialog).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(commonCancelDialogLayout);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                // listener may be null here, and then both buttons only close the dialog.
                if (listener != null)listener.onPositive();
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                if (listener != null)listener.onNegative();
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                // The close icon dismisses without calling either listener method, so the caller
                // gets no callback for this way out.
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示 自定义弹出框
     * title 标题
     * positiveText 确认按钮
     * negativeText 取消按钮
     */
    public static void showCommonDialog(String title, String positiveText, String negativeText, Activity activity, final CancelDialogListener listener) {
        // Follows the same label and visibility rules as showCancelDialog, on the common_dialog
        // layout with the default AlertDialog theme. The button handlers call the listener without
        // a null check, so a non-null listener is required.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout commonDialog = (LinearLayout) layoutInflater.inflate(R.layout.common_dialog, null);
        RelativeLayout rlTop = (RelativeLayout)commonDialog.findViewById(R.id.rl_top);
        // Sets the top row visible in code, whatever visibility it has in the layout XML.
        rlTop.setVisibility(View.VISIBLE);
        RelativeLayout rlImgCancel = (RelativeLayout)commonDialog.findViewById(R.id.rl_img_cancael);
        TextView tvTitle = (TextView)commonDialog.findViewById(R.id.tv_title);
        TextView tvPositive = (TextView)commonDialog.findViewById(R.id.tv_positive);
        TextView tvNegative = (TextView)commonDialog.findViewById(R.id.tv_negative);
        tvTitle.setText(title);
        if (!AppUtil.isBlank(positiveText)){
            tvPositive.setText(positiveText);
            tvPositive.setVisibility(View.VISIBLE);
        }else{
            tvPositive.setVisibility(View.GONE);
        }
        if (!AppUtil.isBlank(negativeText)){
            tvNegative.setText(negativeText);
            tvNegative.setVisibility(View.VISIBLE);
        }else{
            tvNegative.setVisibility(View.GONE);
        }
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(commonDialog);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                listener.onPositive();
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                listener.onNegative();
            }
        });
        // The close area only dismisses the dialog; neither onPositive nor onNegative runs.
        rlImgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
            }
        });
    }

    /**
     * 蓝色的弹出框
     */
    public static void showBlueDialog(String title, String content, String positive, String negative, Activity activity, final BlueDialogListener listener) {
        // Blue-styled message dialog. A blank title hides the title row, and a blank positive or
        // negative label hides that button. The dialog cannot be cancelled by back or an outside
        // tap, so callers need to supply at least one label.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout blueDialog = (LinearLayout) layoutInflater.inflate(R.layout.blue_dialog, null);
        TextView tvTitle = (TextView)blueDialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView)blueDialog.findViewById(R.id.tv_content);
        TextView tvPositive = (TextView)blueDialog.findViewById(R.id.tv_positive);
        TextView tvNegative = (TextView)blueDialog.findViewById(R.id.tv_negative);
        if (AppUtil.isBlank(title)) {
            tvTitle.setVisibility(View.GONE);
        }else {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvContent.setText(content);
        if (AppUtil.isBlank(positive)) {
            tvPositive.setVisibility(View.GONE);
        }else {
            tvPositive.setText(positive);
            tvPositive.setVisibility(View.VISIBLE);
        }
        if (AppUtil.isBlank(negative)) {
            tvNegative.setVisibility(View.GONE);
        }else {
            tvNegative.setText(negative);
            tvNegative.setVisibility(View.VISIBLE);
        }
        // Uses the CommonDialogStyle theme. Like the other AlertDialog-based helpers, it gets its
        // content through the window after show().
        final Dialog dialog = new AlertDialog.Builder(activity,R.style.CommonDialogStyle).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(blueDialog);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                listener.onPositive();
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                listener.onNegative();
            }
        });
    }

    /**
     * 标准弹出框
     */
    public static void showStandardDialog(String title, String message, String sureButton, final Context context, final StandardDialogListener listener) {
        // Two-button confirm on standard_dialog without a height or colour option. A blank
        // sureButton keeps the layout's label, and the cancel label always comes from the layout.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.standard_dialog, null);
        // 取得自定义View中的布局并显示
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        TextView contentText = (TextView) view.findViewById(R.id.content_text);
        TextView sureText = (TextView) view.findViewById(R.id.sure_button);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_button);
        titleText.setText(title);
        contentText.setText(message);
        if (!AppUtil.isBlank(sureButton)){
            sureText.setText(sureButton);
        }
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Shown before the attributes are read. The width is written back only after the content
        // view is set, as in showSizedDialog.
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        params.width =(int)(MainApplication.screenWidth * 0.8);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setAttributes(params);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                listener.onPositive();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                listener.onNegative();
            }
        });

    }

    /**
     * 标准弹出框
     */
    public static void showColoredDialog(String title, String message, String sureButton, int color, final Context context, final StandardDialogListener listener) {
        // Same as showStandardDialog, but it tints the confirm label with a colour resource.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout view =(LinearLayout) layoutInflater.inflate(R.layout.standard_dialog, null);
        // 取得自定义View中的布局并显示
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        TextView contentText = (TextView) view.findViewById(R.id.content_text);
        TextView sureText = (TextView) view.findViewById(R.id.sure_button);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_button);
        titleText.setText(title);
        contentText.setText(message);
        // The tint is applied only together with a non-blank sureButton. In that case color has to
        // be a valid colour resource id, because getResources().getColor resolves it.
        if (!AppUtil.isBlank(sureButton)) {
            sureText.setText(sureButton);
            sureText.setTextColor(context.getResources().getColor(color));
        }
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        params.width =(int)(MainApplication.screenWidth * 0.8);
        dialog.getWindow().setAttributes(params);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                listener.onPositive();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                listener.onNegative();
            }
        });
    }

    /**
     * 编辑框确定框
     */
    public static void showEditDialog(final String title, String message, final int maxNum, final Context context, final EditDialogListener listener) {
        // Single-line prompt: a message above an EditText. The text it holds is reported on both
        // confirm and cancel.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout view = (LinearLayout)layoutInflater.inflate(R.layout.edit_dialog, null);
        // 取得自定义View中的布局并显示
        TextView titleText = (TextView)view.findViewById(R.id.title_text);
        TextView contentText = (TextView)view.findViewById(R.id.content_text);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        // The LengthFilter caps the field at maxNum characters. With maxNum 20, typed or pasted
        // characters past the 20th are dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        TextView sureText = (TextView) view.findViewById(R.id.sure_button);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_button);
        titleText.setText(title);
        contentText.setText(message);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(view);
        // AlertDialog windows carry FLAG_ALT_FOCUSABLE_IM when their own content has no text
        // editor, which keeps the soft keyboard away from a custom EditText. Clearing it after
        // setContentView lets the keyboard attach to edit_text.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the keyboard to be visible when the dialog opens, and for the window to resize
        // around it rather than be covered.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        params.width =(int)(MainApplication.screenWidth * 0.8);
        dialog.getWindow().setAttributes(params);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                listener.onConfirm(editText.getText().toString());
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                // Cancel still passes the field's current text to onCancel2, so the caller
                // receives the typed text on both paths.
                listener.onCancel2(editText.getText().toString());
            }
        });
    }

    /**
     * 显示一个提示弹出框
     */
    public static void showSureDialog(Context context,String title,String str,Activity activity,final SureDialogListener listener) {
        // One-button notice on sure_dialog. Inflation and the dialog both use activity, and the
        // first parameter is not involved in either.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout  sureDialog= (LinearLayout) layoutInflater.inflate(R.layout.sure_dialog, null);
        TextView titleText = (TextView) sureDialog.findViewById(R.id.title_text);
        TextView contentText = (TextView) sureDialog.findViewById(R.id.content_text);
        TextView sureText = (TextView) sureDialog.findViewById(R.id.sure_button);
        titleText.setText(title);
        contentText.setText(str);
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Showing a dialog on a finishing activity can fail with a bad window token, so show() is
        // skipped in that case. The content view and width are still applied to the unshown
        // dialog.
        if(!activity.isFinishing()){
            dialog.show();
        }
        dialog.getWindow().setContentView(sureDialog);
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        params.width =(int)(MainApplication.screenWidth * 0.8);
        dialog.getWindow().setAttributes(params);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                // listener may be null, and then the button only closes the notice.
                if (listener != null)listener.onSure();
            }
        });
    }

    /**
     * 显示一个提示弹出框
     */
    public static void showColoredSureDialog(Context context,String title,String str, int color, Activity activity,final SureDialogListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout  sureDialog= (LinearLayout) layoutInflater.inflate(R.layout.sure_dialog, null);
        TextView titleText = (TextView) sureDialog.findViewById(R.id.title_text);
        TextView contentText = (TextView) sureDialog.findViewById(R.id.content_text);
        TextView sureText = (TextView) sureDialog.findViewById(R.id.sure_button);
        titleText.setText(title);
        contentText.setText(str);
        // color here is a packed ARGB int handed straight to setTextColor. It is not a resource
        // id, unlike the color that showSizedDialog and showColoredDialog resolve through
        // getResources().
        sureText.setTextColor(color);
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if(!activity.isFinishing()){
            dialog.show();
        }
        dialog.getWindow().setContentView(sureDialog);
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        params.width =(int)(MainApplication.screenWidth * 0.8);
        dialog.getWindow().setAttributes(params);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                if (listener != null)listener.onSure();
            }
        });
    }

    /**
     * 显示一个确定框
     */
    public static Dialog showHtmlSureDialog(Context context,String title,String str, String btnText, Activity activity, final SureDialogListener listener) {
        // One-button notice whose message is parsed as HTML. The dialog is returned so the caller
        // can dismiss it from outside.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout  sureDialog= (LinearLayout) layoutInflater.inflate(R.layout.sure_dialog, null);
        TextView titleText = (TextView) sureDialog.findViewById(R.id.title_text);
        TextView contentText = (TextView) sureDialog.findViewById(R.id.content_text);
        TextView sureText = (TextView) sureDialog.findViewById(R.id.sure_button);
        titleText.setText(title);
        // Html.fromHtml renders tags such as <b> or <br>, so a literal < or & in str has to be
        // escaped to appear as text.
        contentText.setText(Html.fromHtml(str));
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if(!activity.isFinishing()){
            dialog.show();
        }
        dialog.getWindow().setContentView(sureDialog);
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        params.width =(int)(MainApplication.screenWidth * 0.8);
        dialog.getWindow().setAttributes(params);
        // The button label is set unconditionally, so a null btnText leaves the button showing no
        // text.
        sureText.setText(btnText);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                if (listener != null)listener.onSure();
            }
        });
        // The returned dialog may not be showing if the activity was finishing; it is returned in
        // either case.
        return dialog;
    }

    /**
     * Bottom sheet with add-friend and delete-friend buttons. Each button is shown only when its
     * listener is non-null, and a tap on it reports which = -1 (DialogInterface.BUTTON_POSITIVE)
     * to that listener. A blank label keeps the layout's own text.
     */
    public static void showSelectFriendDialog(final Activity activity, String del, String add, final DialogInterface.OnClickListener addListener, final DialogInterface.OnClickListener delListener) {
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_pop_select_friend, null);
        Button addFriend = (Button) view.findViewById(R.id.dialog_friend_add);
        Button delFriend = (Button) view.findViewById(R.id.dialog_friend_del);
        Button cancelBtn = (Button) view.findViewById(R.id.dialog_sex_cancel);

        if (!AppUtil.isBlank(del)){
            delFriend.setText(del);
        }
        if (!AppUtil.isBlank(add)){
            addFriend.setText(add);
        }
        // A tap on add dismisses the sheet first and then calls addListener. This handler has no
        // isFastClick check.
        if (addListener!=null) {
            addFriend.setVisibility(View.VISIBLE);
            addFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    addListener.onClick(dialog, -1);
                }
            });
        }else {
            addFriend.setVisibility(View.GONE);
        }

        if (delListener!=null){
            delFriend.setVisibility(View.VISIBLE);
            delFriend.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    delListener.onClick(dialog, -1);
                }
            });
        }else {
            delFriend.setVisibility(View.GONE);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before closing, logs a MobclickAgent analytics event for each action button that
                // is present. With both listeners set, both events are recorded.
                if (AppUtil.isFastClick()) return;
                //umeng
                if (addListener !=null){
                    MobclickAgent.onEvent(activity, "PersonProfileCommonOrgNotFriendMoreCancel");
                }
                if (delListener !=null){
                    MobclickAgent.onEvent(activity, "FriendProfileMoreCancel");
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Unlike the centered dialogs, this sheet can be closed by the back key or an outside tap.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With TOP gravity, lp.y is an offset from the top edge. Placing the sheet at screenHeight
        // minus its own height puts its bottom edge at the bottom of the screen.
        window.setGravity(Gravity.TOP);
        // 设置显示在底部
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕宽、高
        // UNSPECIFIED measure specs give the view's natural size before it is attached. Its
        // measured height is then used both to place the window and as the window's height.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // For example, a screenHeight of 1920 and a measured height of 600 put the window's top at
        // y = 1320. The width is the full cached screen width.
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight(); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f; // 设置透明度
        window.setAttributes(lp);
        // 设置显示动画
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                MainApplication.screenHeight, 0);
        // The content slides from screenHeight pixels below its resting place up to it over 500
        // ms. The animation is set before show(), so it plays when the view first draws.
        animation.setDuration(500);
        view.startAnimation(animation);
        dialog.show();
        // Back or an outside tap cancels the sheet. This listener then calls dismiss and cancel
        // again on the same dialog that is already closing.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog2) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
    }

    /**
     * showSexSelectorDialog 显示 性别选择 对话框
      */
    public static void showSexSelectorDialog(int preSex, final Activity activity, final Handler handler) {
        // One-wheel picker between two localized labels. Confirm posts a Message with what = 4040,
        // putting the label under "gender" and the wheel index under "sex" in its Bundle.
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_pop_sex_selector, null);
        // The array order fixes the reported index: R.string.women is 0 and R.string.man is 1.
        final String[] sexArr = new String[]{activity.getString(R.string.women), activity.getString(R.string.man)};
        TextView cancel = (TextView) view.findViewById(R.id.sex_selector_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.sex_selector_confirm);

        final WheelView sex = (WheelView) view.findViewById(R.id.wheel_first);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedSexString = sexArr[sex.getCurrentItem()];
                Message msg = new Message();
                // The label and its index are both read from the wheel position at the moment of
                // the tap.
                msg.what = 4040;
                Bundle data = new Bundle();
                data.putString("gender", selectedSexString);
                data.putInt("sex", sex.getCurrentItem());
                msg.setData(data);
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        sex.init();
        sex.setItemTextSize(14);
        sex.setValueTextSize(16);
        sex.setAdapter(new ArrayWheelAdapter<String>(sexArr));
        // preSex goes to setCurrentItem without a range check, so it should be 0 or 1 to match the
        // two entries.
        sex.setCurrentItem(preSex);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight(); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
        dialog.show();
    }

    /**
     * @param optionsArr 选项参数
     * @param preIndex 当前选项索引
     */
    public static void showWheelSelectorDialog(final String[] optionsArr, int preIndex, final Activity activity, final Handler handler, final int message) {
        // General one-column picker on the same layout as the sex picker. Confirm posts a Message
        // whose what is the caller's message code and whose obj is the chosen string. No Bundle is
        // attached.
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_pop_sex_selector, null);
        TextView cancel = (TextView) view.findViewById(R.id.sex_selector_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.sex_selector_confirm);

        final WheelView sex = (WheelView) view.findViewById(R.id.wheel_first);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedSexString = optionsArr[sex.getCurrentItem()];
                Message msg = new Message();
                msg.what = message;
                msg.obj = optionsArr[sex.getCurrentItem()];
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        sex.init();
        sex.setItemTextSize(14);
        sex.setValueTextSize(16);
        sex.setAdapter(new ArrayWheelAdapter<String>(optionsArr));
        // A preIndex that is negative or past the end falls back to the first item. For example,
        // preIndex 5 with three options selects index 0.
        if(optionsArr != null && preIndex >= 0 && preIndex < optionsArr.length) {
            sex.setCurrentItem(preIndex);
        }else
            sex.setCurrentItem(0);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight(); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
        dialog.show();
    }

    /**
     * 显示通讯录引导弹框
     */
    public static void showPhoneContactGuide(final Activity activity, int photoGuideType) {
        // For type 0, this only stores false under jkey_first_click_contacts in the star_prefsname
        // preferences and opens nothing. For any other type, it starts DialogStyleActivity with
        // that type in the "type" extra.
        final Intent intent = new Intent(activity,DialogStyleActivity.class);
        intent.putExtra("type", photoGuideType);

        if (photoGuideType == 0) {
            PrefsUtil.putBoolean(activity, "jkey_first_click_contacts", false, "star_prefsname");
        } else {
            // The guide activity starts only while jkey_show_guide_phone_contact reads true, and
            // true is passed as the default for a missing key.
            boolean isShowGuide = PrefsUtil.getBoolean2(activity, "jkey_show_guide_phone_contact", true, "star_prefsname");
            if(isShowGuide)
                activity.startActivity(intent);
        }
    }

    /**
     * 显示生日选择框
     */
    public static void showBirthdaySelectorDialog(String preBirthday, final Activity activity, final Handler handler) {
        // Year, month and day wheels on dialog_pop_birthday_selector. Confirm posts a Message with
        // what = 4041 and a "birthday" string shaped yyyy-MM-dd.
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_pop_birthday_selector, null);

        Calendar calendar = Calendar.getInstance();
        // The year wheel lists the 71 years from 70 years back through the current year. With
        // current year Y, yearArr holds Y-70 at index 0 up to Y at index 70.
        int x = 70;
        int startYear = calendar.get(Calendar.YEAR) - x;
        int yearCount = calendar.get(Calendar.YEAR) - startYear + 1; // 设置年份数组
        Integer[] yearArr = new Integer[yearCount];
        for(int i = 0; i < yearCount; i++) {
            yearArr[i] = startYear + i;
        }
        int maxYear = calendar.get(Calendar.YEAR);
        int maxMonth = calendar.get(Calendar.MONTH) + 1;
        int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
        // With a blank preBirthday, the year wheel starts at index 0, the oldest year, and the
        // month and day wheels at indices 9 and 30 of BirthdayData.months and days31.
        int initYear = 0;
        int initMonth = 9;
        int initDay = 30;

        // 1987-10-31
        if(!AppUtil.isBlank(preBirthday)) {
            try {
                // preBirthday is expected to start with at least 10 characters shaped yyyy-MM-dd.
                // Anything after the tenth character, such as a time, is ignored.
                String newBirthday = preBirthday.substring(0, 10);
                String[] temp = newBirthday.split("-");
                // Converts the year into an index counted back from the last entry. With 71
                // entries and a birth year of Y-30, the index is 71 - 30 - 1 = 40, and yearArr[40]
                // = Y-70+40 = Y-30.
                initYear = yearArr.length - (calendar.get(Calendar.YEAR) - Integer.parseInt(temp[0])) - 1;
                // Month and day go from 1-based numbers to 0-based wheel positions, so 10-31
                // becomes month index 9 and day index 30.
                initMonth = Integer.parseInt(temp[1]) - 1;
                initDay = Integer.parseInt(temp[2]) - 1;
                LogUtils.logInfo("blue", initYear + "  " + initMonth + "  " + initDay);
            } catch (Exception ex) {
                ex.printStackTrace();
                initYear = yearArr.length - (calendar.get(Calendar.YEAR) - 1987) - 1;
                initMonth = 10 - 1;
                initDay = 31- 1;
            }
        }

        TextView cancel = (TextView) view.findViewById(R.id.sex_selector_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.sex_selector_confirm);
        final WheelView year = (WheelView) view.findViewById(R.id.wheel_first);
        final WheelView month = (WheelView) view.findViewById(R.id.wheel_second);
        final WheelView day = (WheelView) view.findViewById(R.id.wheel_third);
        year.init();
        month.init();
        day.init();
        year.setItemTextSize(14);
        year.setValueTextSize(16);
        month.setItemTextSize(14);
        month.setValueTextSize(16);
        day.setItemTextSize(14);
        day.setValueTextSize(16);

        year.setVisibility(View.VISIBLE);
        month.setVisibility(View.VISIBLE);
        day.setVisibility(View.VISIBLE);

        year.setAdapter(new ArrayWheelAdapter<Integer>(yearArr));
        month.setAdapter(new ArrayWheelAdapter<Integer>(BirthdayData.months));
        day.setAdapter(new ArrayWheelAdapter<Integer>(BirthdayData.days31));
        year.setCurrentItem(initYear);
        month.setCurrentItem(initMonth);
        day.setCurrentItem(initDay);
        final WheelView finalYear = year;
        // Turning the year rebuilds the month list, cut to months 1 through maxMonth when the
        // current year is picked. It also rebuilds the day list for the month read before the
        // swap, then puts both wheels back on their first item.
        year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    int selectedYear = yearArr[newValue];
                    int selectedMonth = month.getCurrentItem();
                    // monthIndex is the month number stored at the current month position. It is
                    // read before the month adapter is replaced.
                    int monthIndex = BirthdayData.months[selectedMonth];
                    // 当前年份只显示到当前月份
                    if(selectedYear == maxYear) {
                        Integer[] arr = new Integer[maxMonth];
                        for(int i = 0; i < arr.length; i++) {
                            arr[i] = i + 1;
                        }
                        month.setAdapter(new ArrayWheelAdapter<Integer>(arr));
                    } else {
                        month.setAdapter(new ArrayWheelAdapter<Integer>(BirthdayData.months));
                    }

                    // In the current year and month, days run only up to today. On the 15th, for
                    // example, the day wheel lists 1 to 15.
                    if(monthIndex == maxMonth && selectedYear == maxYear) {
                        Integer[] arr = new Integer[maxDay];
                        for(int i = 0; i < arr.length; i++) {
                            arr[i] = i + 1;
                        }
                        day.setAdapter(new ArrayWheelAdapter<Integer>(arr));
                    } else if(monthIndex == 2) {
                        // February gets 29 or 28 entries depending on isLeapYear. Months 1, 3, 5,
                        // 7, 8, 10 and 12 get 31, and the rest get 30.
                        if(isLeapYear(selectedYear)) {
                            day.setAdapter(new ArrayWheelAdapter<Integer>(BirthdayData.days29));
                        } else {
                            day.setAdapter(new ArrayWheelAdapter<Integer>(BirthdayData.days28));
                        }
                    } else if(monthIndex == 1 || monthIndex == 3 || monthIndex == 5 || monthIndex == 7
                            || monthIndex == 8 || monthIndex == 10 || monthIndex == 12) {
                        day.setAdapter(new ArrayWheelAdapter<Integer>(BirthdayData.days31));
                    } else {
                        day.setAdapter(new ArrayWheelAdapter<Integer>(BirthdayData.days30));
                    }
                    day.setCurrentItem(0);
                    month.setCurrentItem(0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Turning the month rebuilds only the day list, using the month and the selected year. The
        // day wheel goes back to its first item in every branch except the current-year,
        // current-month one.
        month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    int monthIndex = BirthdayData.months[newValue];
                    int selectedYearIndex = finalYear.getCurrentItem();
                    int selectedYear = yearArr[selectedYearIndex];
                    if(monthIndex == maxMonth && yearArr[finalYear.getCurrentItem()] == maxYear) {
                        Integer[] arr = new Integer[maxDay];
                        for(int i = 0; i < arr.length; i++) {
                            arr[i] = i + 1;
                        }
                        day.setAdapter(new ArrayWheelAdapter<Integer>(arr));
                    }
                    else if(monthIndex == 2) {
                        if(isLeapYear(selectedYear)) {
                            day.setAdapter(new ArrayWheelAdapter<Integer>(BirthdayData.days29));
                            day.setCurrentItem(0);
                        } else {
                            day.setAdapter(new ArrayWheelAdapter<Integer>(BirthdayData.days28));
                            day.setCurrentItem(0);
                        }
                    } else if(monthIndex == 1 || monthIndex == 3 || monthIndex == 5 || monthIndex == 7
                            || monthIndex == 8 || monthIndex == 10 || monthIndex == 12) {
                        day.setAdapter(new ArrayWheelAdapter<Integer>(BirthdayData.days31));
                        day.setCurrentItem(0);
                    } else {
                        day.setAdapter(new ArrayWheelAdapter<Integer>(BirthdayData.days30));
                        day.setCurrentItem(0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The year comes from yearArr, the month from BirthdayData.months and the day from
                // BirthdayData.days31, each indexed by its wheel's current position.
                int y = yearArr[finalYear.getCurrentItem()];
                int m = BirthdayData.months[month.getCurrentItem()];
                int d = BirthdayData.days31[day.getCurrentItem()];
                // Month and day are zero-padded to two digits. For example, 1990, 3 and 7 become
                // "1990-03-07".
                String birthdayString = y + "-" + (m < 10 ? "0" +  m : m) + "-" + (d < 10 ? "0" + d : d);
                Message msg = new Message();
                msg.what = 4041;
                Bundle data = new Bundle();
                data.putString("birthday", birthdayString);
                msg.setData(data);
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight(); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        // 设置显示动画
        TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
        dialog.show();
    }

    /**
     * Gregorian leap-year rule: divisible by 4 but not by 100, or divisible by 400. So 1900 is not
     * a leap year, 2000 and 1996 are, and 1999 is not.
     */
    private static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * Current province, city and district positions for showAddressSelectorDialog. Its setup code
     * and wheel listeners write them. Because they are static, every open address picker shares
     * them, and they persist until the next setup overwrites them.
     */
    private static int selectedProvinceIndex;
    private static int selectedCityIndex;
    private static int selectedDistrictIndex;
    /**
     * Three-level province, city and district picker over the BaseCityActivity tables. Confirm
     * posts a Message with what = message and the composed text under "address" in its Bundle.
     */
    public static void showAddressSelectorDialog(String preAddress, final int message, final Activity activity, final Handler handler) {
        final String[] previousAddress = new String[3]; // 0: 省, 1: 市, 2: 区
        // preAddress has to be non-null and is split on ASCII spaces. One part fills all three
        // levels, two parts give province = city = the first and district = the second, and three
        // parts map in order. Any other count leaves all three null.
        String[] addressArr = preAddress.split(" ");
        if(addressArr.length == 1) {
            previousAddress[0] = addressArr[0];
            previousAddress[1] = addressArr[0];
            previousAddress[2] = addressArr[0];
        } else if(addressArr.length == 2){
            previousAddress[0] = addressArr[0];
            previousAddress[1] = addressArr[0];
            previousAddress[2] = addressArr[1];
        } else if(addressArr.length == 3) {
            previousAddress[0] = addressArr[0];
            previousAddress[1] = addressArr[1];
            previousAddress[2] = addressArr[2];
        }
        // The tables are indexed as provinces[p], cities[p][c] and districts[p][c][d]. The wheel
        // positions below index into them directly.
        final String[] mProvinceDatas = BaseCityActivity.provinces;
        final String[][] mCitisDataset = BaseCityActivity.cities;
        final String[][][] mDistrictDatasDataset = BaseCityActivity.districts;
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_pop_birthday_selector, null);
        TextView cancel = (TextView) view.findViewById(R.id.sex_selector_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.sex_selector_confirm);
        final WheelView year = (WheelView) view.findViewById(R.id.wheel_first);
        final WheelView month = (WheelView) view.findViewById(R.id.wheel_second);
        final WheelView day = (WheelView) view.findViewById(R.id.wheel_third);

        year.init();
        month.init();
        day.init();
        year.setItemTextSize(14);
        year.setValueTextSize(16);
        month.setItemTextSize(14);
        month.setValueTextSize(16);
        day.setItemTextSize(14);
        day.setValueTextSize(16);
        year.setVisibility(View.VISIBLE);
        month.setVisibility(View.VISIBLE);
        day.setVisibility(View.VISIBLE);
        // Looks up starting positions from the previous address by five-character prefix matching.
        // Any level that finds no match stays at 0.
        int[] indexes = findAddressIndexes(previousAddress[0], previousAddress[1], previousAddress[2]);
        // A blank province falls back to the first province, city and district instead of the
        // looked-up positions.
        if(!AppUtil.isBlank(previousAddress[0])) {
            int provinceIndex = indexes[0];
            int cityIndex = indexes[1];
            int districtIndex = indexes[2];
            findAddressIndexes(previousAddress[0], previousAddress[1], previousAddress[2]);
            year.updateAdapter(new ArrayWheelAdapter(mProvinceDatas), true);
            // The initial city and district lists have to come from the found province and city,
            // so that the selected positions point into the right lists.
            month.updateAdapter(new ArrayWheelAdapter(mCitisDataset[indexes[0]]), true);
            day.updateAdapter(new ArrayWheelAdapter(mDistrictDatasDataset[indexes[0]][indexes[1]]), true);
            year.setCurrentItem(provinceIndex);
            month.setCurrentItem(cityIndex);
            day.setCurrentItem(districtIndex);
            selectedProvinceIndex = provinceIndex;
            selectedCityIndex = cityIndex;
            selectedDistrictIndex = districtIndex;
        } else {
            year.updateAdapter(new ArrayWheelAdapter(mProvinceDatas), true);
            // The default lists are province 0's cities and that province's first city's
            // districts.
            month.updateAdapter(new ArrayWheelAdapter(mCitisDataset[0]), true);
            day.updateAdapter(new ArrayWheelAdapter(mDistrictDatasDataset[0][0]), true);
            year.setCurrentItem(0);
            month.setCurrentItem(0);
            day.setCurrentItem(0);
            selectedProvinceIndex = 0;
            selectedCityIndex = 0;
            selectedDistrictIndex = 0;
        }
        // Turning the province swaps in its cities and clamps the remembered city position to the
        // last city. For example, city 12 in a province with 5 cities becomes 4. Districts are
        // then reloaded and clamped the same way.
        year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    selectedProvinceIndex = newValue;
                    month.updateAdapter(new ArrayWheelAdapter(mCitisDataset[selectedProvinceIndex]), true);
                    // The position kept from the previous province is reused when it still fits,
                    // so the city wheel keeps its place when possible.
                    if(selectedCityIndex > mCitisDataset[selectedProvinceIndex].length - 1) {
                        selectedCityIndex = mCitisDataset[selectedProvinceIndex].length - 1;
                        month.setCurrentItem(selectedCityIndex);
                    } else {
                        month.setCurrentItem(selectedCityIndex);
                    }

                    // Districts are loaded with the already clamped city position, which keeps the
                    // province/city pair inside the table.
                    day.updateAdapter(new ArrayWheelAdapter(mDistrictDatasDataset[selectedProvinceIndex][selectedCityIndex]), true);
                    if(selectedDistrictIndex > mDistrictDatasDataset[selectedProvinceIndex][selectedCityIndex].length - 1) {
                        selectedDistrictIndex = mDistrictDatasDataset[selectedProvinceIndex][selectedCityIndex].length - 1;
                        day.setCurrentItem(selectedDistrictIndex);
                    } else {
                        day.setCurrentItem(selectedDistrictIndex);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Turning the city swaps in its districts and clamps the district position to the new
        // list. The province comes from the shared static field, not from the wheel.
        month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    selectedCityIndex = newValue;
                    day.updateAdapter(new ArrayWheelAdapter(mDistrictDatasDataset[selectedProvinceIndex][selectedCityIndex]), true);
                    if(selectedDistrictIndex > mDistrictDatasDataset[selectedProvinceIndex][selectedCityIndex].length - 1) {
                        selectedDistrictIndex = mDistrictDatasDataset[selectedProvinceIndex][selectedCityIndex].length - 1;
                        day.setCurrentItem(selectedDistrictIndex);
                    } else {
                        day.setCurrentItem(selectedDistrictIndex);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the reported text from the three current items. If both city and district
                // start with the province text, only the province is sent. If only the city does,
                // province and district are joined by a space. Otherwise all three are joined, for
                // example P, C and D gives "P C D".
                String province = mProvinceDatas[year.getCurrentItem()];
                String city = mCitisDataset[year.getCurrentItem()][month.getCurrentItem()];
                String district = mDistrictDatasDataset[year.getCurrentItem()][month.getCurrentItem()][day.getCurrentItem()];
                if(!city.startsWith(province) || !district.startsWith(province)) {
                    if(city.startsWith(province)) {
                        province = province + " " + district;
                    } else {
                        province = province + " " + city + " " + district;
                    }
                }
                Message msg = new Message();
                msg.what = message;
                Bundle data = new Bundle();
                // The composed address travels under the "address" key of the Message's Bundle,
                // not in msg.obj.
                data.putString("address", province);
                msg.setData(data);
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽、高用
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight(); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
        dialog.show();
    }

    /**
     * 显示地址选择框(省市级)
     */
    public static void showTwoLevelSelectorDialog(String address, final int message, final Activity activity, final Handler handler) {
        // Two-level province and city picker over the CityData tables. address has to be non-null.
        final String[] previousAddress = new String[2]; // 0: 省, 1: 市
        // Splits on the full-width ideographic space U+3000 rather than an ASCII space. One part
        // is used as both province and city. Other counts leave both entries null, and exact
        // matching then finds nothing.
        String[] addressArr = address.split("　");
        if(addressArr.length == 1) {
            previousAddress[0] = addressArr[0];
            previousAddress[1] = addressArr[0];
        } else if(addressArr.length == 2){
            previousAddress[0] = addressArr[0];
            previousAddress[1] = addressArr[1];
        }

        final String[] mProvinceDatas = CityData.provinces;
        final String[][] mCitisDataset = CityData.cities;

        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_pop_birthday_selector, null);
        TextView cancel = (TextView) view.findViewById(R.id.sex_selector_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.sex_selector_confirm);

        final WheelView first = (WheelView) view.findViewById(R.id.wheel_first);
        final WheelView second = (WheelView) view.findViewById(R.id.wheel_second);
        final WheelView third = (WheelView) view.findViewById(R.id.wheel_third);
        first.init();
        second.init();
        third.init();
        first.setItemTextSize(14);
        first.setShowLength(8);
        first.setValueTextSize(16);
        second.setItemTextSize(14);
        second.setShowLength(8);
        second.setValueTextSize(16);
        third.setItemTextSize(14);
        third.setShowLength(8);
        third.setValueTextSize(16);

        first.setVisibility(View.VISIBLE);
        second.setVisibility(View.VISIBLE);
        // Only two wheels are used, and the third column of the shared layout is hidden.
        third.setVisibility(View.GONE);
        // Exact-match lookup. A name that is not found leaves position 0.
        int[] indexes = findProvinceCityIndexes(previousAddress[0], previousAddress[1]);
        int provinceIndex;
        int cityIndex;
        // The branch tests the first CityData province, not the incoming address. Both branches
        // build the same adapters and differ only in whether the found positions or 0 are
        // selected.
        if(!AppUtil.isBlank(mProvinceDatas[0])) {
            provinceIndex = indexes[0];
            cityIndex = indexes[1];
            first.updateAdapter(new ArrayWheelAdapter(mProvinceDatas), true);
            second.updateAdapter(new ArrayWheelAdapter(mCitisDataset[indexes[0]]), true);
            first.setCurrentItem(provinceIndex);
            second.setCurrentItem(cityIndex);
            selectedFirstIndex = provinceIndex;
            selectedSecondIndex = cityIndex;
        } else {
            first.updateAdapter(new ArrayWheelAdapter(mProvinceDatas), true);
            second.updateAdapter(new ArrayWheelAdapter(mCitisDataset[indexes[0]]), true);
            first.setCurrentItem(0);
            second.setCurrentItem(0);
            selectedFirstIndex = 0;
            selectedSecondIndex = 0;
        }

        // Turning the province swaps in its cities and clamps selectedSecondIndex to the last city
        // when the new list is shorter. There is no listener on the city wheel, and confirm reads
        // it directly.
        first.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    selectedFirstIndex = newValue;
                    second.updateAdapter(new ArrayWheelAdapter(mCitisDataset[selectedFirstIndex]), true);
                    if(selectedSecondIndex > mCitisDataset[selectedFirstIndex].length - 1) {
                        selectedSecondIndex = mCitisDataset[selectedFirstIndex].length - 1;
                        second.setCurrentItem(selectedSecondIndex);
                    } else {
                        second.setCurrentItem(selectedSecondIndex);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the province alone when the chosen city equals it. Otherwise province and
                // city are joined with the full-width space, which is the same separator the next
                // call splits on.
                String province = mProvinceDatas[first.getCurrentItem()];
                String city = mCitisDataset[first.getCurrentItem()][second.getCurrentItem()];
                if(!city.equals(province)) {
                    province = province + "　" + city;
                }
                Message msg = new Message();
                msg.what = message;
                // The result travels in msg.obj, unlike the three-level picker's Bundle.
                msg.obj = province;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽、高用
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight();
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
        dialog.show();
    }

    /**
     * Current positions for showTwoLevelSelectorDialog. They are shared statically, like the
     * three-level fields above.
     */
    private static int selectedFirstIndex;
    private static int selectedSecondIndex;
    /**
     * Exact lookup in CityData. It takes the first province equal to province, then the first city
     * equal to city within that province. A miss leaves 0, so an unknown name selects the first
     * entry, and a null name never matches because equals(null) is false.
     */
    private static int[] findProvinceCityIndexes(String province, String city) {
        int[] indexes = new int[2];
        for(int i = 0; i < CityData.provinces.length; i++) {
            if(CityData.provinces[i].equals(province)){
                indexes[0] = i;
                break;
            }
        }

        // The city search runs inside the province found above, or inside province 0 when none
        // matched.
        for(int i = 0; i < CityData.cities[indexes[0]].length; i++) {
            if(CityData.cities[indexes[0]][i].equals(city)){
                indexes[1] = i;
                break;
            }
        }
        return indexes;
    }

    /**
     * Fuzzy lookup in the BaseCityActivity tables. Each level searches only inside the previous
     * level's match, and a miss leaves 0. All three arguments have to be non-null, since length()
     * is called on each.
     */
    private static int[] findAddressIndexes(String province, String city, String district) {
        int[] indexes = new int[3];
        // Names longer than five characters are cut to their first five before matching, so a long
        // name and a shorter table entry can still meet on their common prefix.
        if(province.length() > 5) {
            province = province.substring(0, 5);
        }
        if(city.length() > 5) {
            city = city.substring(0, 5);
        }
        if(district.length() > 5) {
            district = district.substring(0, 5);
        }
        for(int i = 0; i < BaseCityActivity.provinces.length; i++) {
            // Matches in either direction: the entry starts with the name, or the name starts with
            // the entry. For example, "AB" matches "ABC", and "ABCDE" matches "ABCD". An empty
            // name matches the first entry.
            if(BaseCityActivity.provinces[i].startsWith(province) || province.startsWith(BaseCityActivity.provinces[i])){
                indexes[0] = i;
                break;
            }
        }

        for(int i = 0; i < BaseCityActivity.cities[indexes[0]].length; i++) {
            if(BaseCityActivity.cities[indexes[0]][i].startsWith(city) || city.startsWith(BaseCityActivity.cities[indexes[0]][i])){
                indexes[1] = i;
                break;
            }
        }

        // The district search is limited to the list of the matched province and city.
        for(int i = 0; i < BaseCityActivity.districts[indexes[0]][indexes[1]].length; i++) {
            if(BaseCityActivity.districts[indexes[0]][indexes[1]][i].startsWith(district) || district.startsWith(BaseCityActivity.districts[indexes[0]][indexes[1]][i])){
                indexes[2] = i;
                break;
            }
        }
        return indexes;
    }

    /**
     * Bottom sheet with three options and a cancel button. A blank label keeps the layout text.
     * Each option dismisses the sheet and then calls its listener, if any, with which = -1.
     * Cancel, back and outside taps only close the sheet.
     */
    public static void showHeadSelectDialog(final Activity activity, String btn1, String btn2, String btn3,
                                      final DialogInterface.OnClickListener btn1Listener, final DialogInterface.OnClickListener btn2Listener, final DialogInterface.OnClickListener btn3Listener) {
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_pop_select_head, null);
        Button btn1v = (Button) view.findViewById(R.id.dialog_btn1);
        Button btn2v = (Button) view.findViewById(R.id.dialog_btn2);
        Button btn3v = (Button) view.findViewById(R.id.dialog_btn3);
        Button cancleBtn = (Button) view.findViewById(R.id.dialog_cancel);
        if (!AppUtil.isBlank(btn1)){
            btn1v.setText(btn1);
        }
        if (!AppUtil.isBlank(btn2)){
            btn2v.setText(btn2);
        }
        if (!AppUtil.isBlank(btn3)){
            btn3v.setText(btn3);
        }
        btn1v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                // A null listener makes this option act like cancel.
                if (btn1Listener != null) {
                    btn1Listener.onClick(dialog, -1);
                }

            }
        });
        btn2v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                if (btn2Listener != null) {
                    btn2Listener.onClick(dialog, -1);
                }

            }
        });
        btn3v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                if (btn3Listener != null) {
                    btn3Listener.onClick(dialog, -1);
                }

            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // 设置显示在底部
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽、高用
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight(); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f; // 设置透明度
        window.setAttributes(lp);
        // 设置显示动画
        TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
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
     * Bottom sheet with a title, one action and a cancel button. The action calls outListener, if
     * given, with which = -1, and cancel only closes the sheet.
     */
    public static void showOutDialog(final Activity activity, String title, String btnOut, final DialogInterface.OnClickListener outListener) {
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_pop_select_out, null);
        TextView titlev = (TextView) view.findViewById(R.id.dialog_out_title);
        Button btnOUtv = (Button) view.findViewById(R.id.btn_out);
        Button cancleBtn = (Button) view.findViewById(R.id.btn_cancel);
        titlev.setText(title);
        // The title and action label are set unconditionally, so null values show as empty text.
        btnOUtv.setText(btnOut);
        btnOUtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                if (outListener != null) {
                    outListener.onClick(dialog, -1);
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // 设置显示在底部
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽、高用
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight(); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f; // 设置透明度
        window.setAttributes(lp);
        // 设置显示动画
        TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog2) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
    }
    /****自己二维码的弹出框
     */
    public static void showShareQrDialog(final Activity activity, String str1, String str2, final DialogInterface.OnClickListener str1Listener, final DialogInterface.OnClickListener str2Listener) {
        // Bottom sheet with two actions and a cancel button. Its label and listener rules match
        // showHeadSelectDialog. The views here are TextViews rather than Buttons.
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_pop_share_qr, null);
        TextView btn1v = (TextView) view.findViewById(R.id.dialog_btn1);
        final TextView btn2v = (TextView) view.findViewById(R.id.dialog_btn2);
        TextView cancleBtn = (TextView) view.findViewById(R.id.dialog_cancel);
        if (!AppUtil.isBlank(str1)){
            btn1v.setText(str1);
        }
        if (!AppUtil.isBlank(str2)){
            btn2v.setText(str2);
        }
        btn1v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                if (str1Listener != null) {
                    str1Listener.onClick(dialog, -1);
                }
            }
        });
        btn2v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                if (str2Listener != null) {
                    str2Listener.onClick(dialog, -1);
                }
            }
        });
        cancleBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // 设置显示在底部
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽、高用
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight(); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f; // 设置透明度
        window.setAttributes(lp);
        // 设置显示动画
        TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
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
     * 头像选择器
     */
    public static void showAvatarDialog(final Activity activity, String photograph, String gallery, final DialogInterface.OnClickListener listener) {
        // Photo, gallery and system-avatar buttons share one listener, which tells them apart by
        // which = 1, 2 and 3. Cancel and back only close the sheet.
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_pop_select_avatar, null);
        TextView titlev = (TextView) view.findViewById(R.id.dialog_out_title);
        Button btnPhotoGraph = (Button) view.findViewById(R.id.btn_photograph);
        Button btnGallery = (Button) view.findViewById(R.id.btn_gallery);
        Button btnSystemAvatar = (Button) view.findViewById(R.id.btn_system_avatar);
        Button cancleBtn = (Button) view.findViewById(R.id.btn_cancel);
        btnPhotoGraph.setText(photograph);
        btnGallery.setText(gallery);
        // The system-avatar button's label is set to an empty string.
        btnSystemAvatar.setText("");
        //拍照
        btnPhotoGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, 1);
                }
            }
        });
        //图库
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, 2);
                }
            }
        });
        //系统头像
        btnSystemAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                // This handler calls listener without a null check, so a null listener throws only
                // when this third button is tapped.
                listener.onClick(dialog, 3);
            }
        });
        //取消
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();

            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // 设置显示在底部
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽、高用
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight(); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f; // 设置透明度
        // This sheet animates through the Dialog_Anim_Style window animation instead of a
        // TranslateAnimation on the view.
        lp.windowAnimations = R.style.Dialog_Anim_Style;
        window.setAttributes(lp);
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
     * 发送聊天内容弹出框
     * targetName   转发给谁
     */
    public static void showSendChatDialog(String targetName, List<ChatMsg> messages, final Activity activity, final Intent intent) {
        // Confirm step before forwarding chat messages, built on showSizedDialog. messages has to
        // be non-empty, since get(0) is read first.
        String contentText;
        // The preview text depends on the first message. A picture (TEXT_PIC_AT) or file message
        // shows a fixed bracketed label, whatever the count. A single message of another type
        // shows its content, and several show the first content followed by "等".
        if (messages.get(0).getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
            contentText = "" + "[图片]";
        } else if (messages.get(0).getType() == ChatMsg.MSG_TYPE_FILE) {
            contentText = "" + "[文件]";
        } else if (messages.size() == 1) {
            contentText = messages.get(0).getContent();
        } else {
            contentText = messages.get(0).getContent() + "等";
        }
        // The message area is MainApplication.imageDensityScale * 60 pixels tall. The send button
        // uses R.color.theme_violet, and the title prefixes "发送到" to targetName.
        showSizedDialog((int) (MainApplication.imageDensityScale * 60.0F), "发送到  " + targetName, contentText, activity.getString(R.string.send),
                R.color.theme_violet, activity, new StandardDialogListener() {
                    @Override
                    public void onPositive() {
                        // On send, this starts the prepared intent and finishes this activity with
                        // a slide transition. It then asks MainApplication to finish its tracked
                        // chat, forward-select, file, cloud, setting, search and share activity
                        // groups.
                        activity.startActivity(intent);
                        activity.finish();
                        AppUtil.transitionSlide(activity);
                        MainApplication.finishChatActivities();
                        MainApplication.finishForwardSelectActivities();
                        MainApplication.finishFileActivities();
                        MainApplication.finishFileManageActivities();
                        MainApplication.finishReceivedFileActivities();
                        MainApplication.finishCloudFileActivities();
                        MainApplication.finishCloudOrgFileActivities();
                        MainApplication.finishChatSettingActivities();
                        MainApplication.finishChatSearchActivities();
                        MainApplication.finishShareSendActivities();
                    }

                    // Cancel does nothing beyond the dialog's own dismissal.
                    @Override
                    public void onNegative() {

                    }
                });
    }

    /****发送聊天内容弹出框
     */
    public static void showSendRichTextDialog(String targetName, final List<ChatMsg> messages, final Activity activity, final Intent intent) {
        // Continues only when the first message parses to a RichTextMsg. For any other message
        // type, nothing is shown.
        Object obj = AppUtil.parseMsgObject(messages.get(0));
        RichTextMsg msg = null;
        if(obj != null && obj instanceof RichTextMsg) {
            msg = (RichTextMsg) obj;
        }
        if(msg != null) {
            // The rich preview area is imageDensityScale * 145 pixels tall, since it holds the
            // card and the note field.
            showRichTextDialog((int) (MainApplication.imageDensityScale * 145.0F), "发送到  " + targetName, msg, activity.getString(R.string.send),
                    R.color.theme_violet, activity, new DialogUtils.RichTextDialogListener() {
                        @Override
                        public void onCancel3() {
                        }

                        @Override
                        public void onConfirm(String text) {
                            // A non-blank note becomes an extra TEXT_PIC_AT message: a
                            // TextPicAtMsg with one type-0 section holding the text, serialized to
                            // XML as its content. Its state, conversation, date, users, message
                            // type, source type and sequence are copied from the first message.
                            if(!AppUtil.isBlank(text)) {
                                TextPicAtMsg tpam = new TextPicAtMsg();
                                TextPicAtMsg.Section S = new TextPicAtMsg.Section();
                                S.setContent(text);
                                tpam.addSection(S);
                                S.setType(0);

                                ChatMsg mg = new ChatMsg();
                                ChatMsg mg1 = messages.get(0);
                                mg.setContent(XmlBeanUtil.bean2Xml(TextPicAtMsg.class, tpam));
                                mg.setMsgObject(tpam);
                                mg.setType(ChatMsg.MSG_TYPE_TEXT_PIC_AT);
                                mg.setSndRcvState(mg1.getSndRcvState());
                                mg.setDownloadStatus(ChatMsg.NOT_DOWNLOAD);
                                mg.setConversationId(mg1.getConversationId());
                                mg.setDate(mg1.getDate());
                                mg.setFromUser(mg1.getFromUser());
                                mg.setToUser(mg1.getToUser());
                                mg.setMsgType(mg1.getMsgType());
                                mg.setSrcType(mg1.getSrcType());
                                mg.setSequence(mg1.getSequence());
                                // Appends to the caller's list in place, so messages has to be
                                // mutable, and the caller sees the added note message afterwards.
                                messages.add(mg);
                            }

                            // The whole list, including any note message, goes into the "chat_msg"
                            // extra. The cast needs the caller's List implementation to be
                            // Serializable, or it throws ClassCastException.
                            intent.putExtra("chat_msg", (Serializable)messages);
                            activity.startActivity(intent);
                            activity.finish();
                            AppUtil.transitionSlide(activity);
                            MainApplication.finishChatActivities();
                            MainApplication.finishForwardSelectActivities();
                            MainApplication.finishFileActivities();
                            MainApplication.finishFileManageActivities();
                            MainApplication.finishReceivedFileActivities();
                            MainApplication.finishCloudFileActivities();
                            MainApplication.finishCloudOrgFileActivities();
                            MainApplication.finishChatSettingActivities();
                            MainApplication.finishChatSearchActivities();
                            MainApplication.finishShareSendActivities();
                        }
                    });
        }

    }

    /**
     * 显示云盘选项
     */
    public static void showCloudDialog(final Activity activity, String type, String recentBtn, String cloudBtn,String cloudOrg,String receivedBtn,
                                      final DialogInterface.OnClickListener listener1, final DialogInterface.OnClickListener listener2,final DialogInterface.OnClickListener listener3,final DialogInterface.OnClickListener listener4) {
        // Bottom sheet with four file-source buttons (recent, cloud, organisation cloud, received)
        // and a cancel button. A blank label keeps the layout text, and each enabled button
        // reports which = -1 to its listener, if given.
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_pop_select_cloud, null);
        Button btn1v = (Button) view.findViewById(R.id.dialog_btn1);
        Button btn2v = (Button) view.findViewById(R.id.dialog_btn2);
        Button btn3v = (Button) view.findViewById(R.id.dialog_btn3);
        Button btn4v = (Button) view.findViewById(R.id.dialog_btn4);
        Button cancleBtn = (Button) view.findViewById(R.id.dialog_cancel);
        if (!AppUtil.isBlank(recentBtn)){
            btn1v.setText(recentBtn);
        }
        if (!AppUtil.isBlank(cloudBtn)){
            btn2v.setText(cloudBtn);
        }
        if (!AppUtil.isBlank(cloudOrg)){
            btn3v.setText(cloudOrg);
        }
        if (!AppUtil.isBlank(receivedBtn)){
            btn4v.setText(receivedBtn);
        }

        // type greys out and disables the button of the current FileManager.DirType: doc the
        // first, pic the second, imp the third, other the fourth. TextUtils.equals accepts a null
        // type, which matches none of them and leaves all four enabled.
        if (TextUtils.equals(type, FileManager.DirType.doc.toString())){
            btn1v.setTextColor(activity.getResources().getColor(R.color.search_tips_color));
            // setEnabled(false) stops taps on that button, so its listener cannot be reached from
            // this sheet.
            btn1v.setEnabled(false);
        }else if (TextUtils.equals(type, FileManager.DirType.pic.toString())){
            btn2v.setTextColor(activity.getResources().getColor(R.color.search_tips_color));
            btn2v.setEnabled(false);
        }else if (TextUtils.equals(type, FileManager.DirType.imp.toString())){
            btn3v.setTextColor(activity.getResources().getColor(R.color.search_tips_color));
            btn3v.setEnabled(false);
        }else if (TextUtils.equals(type, FileManager.DirType.other.toString())){
            btn4v.setTextColor(activity.getResources().getColor(R.color.search_tips_color));
            btn4v.setEnabled(false);
        }
        btn1v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
               dialog.dismiss();
                if (listener1 != null){
                    listener1.onClick(dialog, -1);
                }
            }
        });
        btn2v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
               dialog.dismiss();
                if (listener2 != null){
                    listener2.onClick(dialog, -1);
                }
            }
        });
        btn3v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
               dialog.dismiss();
                if (listener3 != null){
                    listener3.onClick(dialog, -1);
                }
            }
        });
        btn4v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
               dialog.dismiss();
                if (listener4 != null){
                    listener4.onClick(dialog, -1);
                }
            }
        });
        cancleBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
               dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // 设置显示在底部
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽、高用
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight(); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f; // 设置透明度
        window.setAttributes(lp);
        // 设置显示动画
        TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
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
     * 删除文件的弹出框
     */
    public static void showDeleteFileDialog(final Activity activity, String deleteBtn, final DialogInterface.OnClickListener delListener) {
        // Bottom sheet with one delete action and a cancel button. A blank deleteBtn keeps the
        // layout label, and the action reports which = -1 to delListener, if given.
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_pop_delete_file, null);
        Button btnDelete = (Button) view.findViewById(R.id.dialog_btn1);
        Button cancleBtn = (Button) view.findViewById(R.id.dialog_cancel);
        if (!AppUtil.isBlank(deleteBtn)){
            btnDelete.setText(deleteBtn);
        }
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
               dialog.dismiss();
                if (delListener != null){
                    delListener.onClick(dialog, -1);
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
               dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // 设置显示在底部
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽、高用
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight(); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f; // 设置透明度
        window.setAttributes(lp);
        // 设置显示动画
        TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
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
     * showTopToast 显示顶部提示窗口
     * 提供一行文字
     */
    public static void showTopToast(final Activity activity, String message, int timeStamp) {
        // A short message bar near the top of the screen. Nothing is shown when the activity is
        // already finishing.
        if(activity.isFinishing()) return;
        final Dialog dialog = new Dialog(activity, R.style.topDialogStyle);
        View view = View.inflate(activity, R.layout.top_toast, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_top_toast);
        TextView content = (TextView) view.findViewById(R.id.tv_top_toast);
        content.setText(message);
        dialog.setContentView(view);
        // Neither the back key nor a tap outside closes it; only the delayed message below does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽、高用
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With TOP gravity, y is imageDensityScale * 50 pixels from the top. For example, a scale
        // of 3 gives 150 px.
        lp.y = (int) (MainApplication.imageDensityScale * 50.0F); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        // alpha 0.5 makes the whole window, text included, half transparent.
        lp.alpha = 0.5f; // 设置半透明度
        window.setAttributes(lp);
        // 设置显示动画
        TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
        dialog.show();
        // The Handler binds to the calling thread's Looper, so this method needs a thread with a
        // Looper, such as the main thread. The callback checks isFinishing again before closing
        // the bar.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Returning false lets the plain Handler's own handleMessage run afterwards, and
                // that method does nothing here.
                if(activity.isFinishing()) return false;
                dialog.dismiss();
                dialog.cancel();
                return false;
            }
        });
        // The what value 1 is not examined by the callback. The message only times the close, 2000
        // ms after show().
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * 选择图片的弹出框
     */
    public static void showPhotoSelectDialog(final Activity activity, String btn1, String btn2, String btn3,
                                                final DialogInterface.OnClickListener btn1Listener, final DialogInterface.OnClickListener btn2Listener, final DialogInterface.OnClickListener cancelLisntener) {
        // Two-option variant of the head-select sheet, with the third button hidden even when btn3
        // is given. cancelLisntener has to be non-null, because every exit calls it: both options,
        // cancel, and back or outside taps.
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        // Sets a static flag on WorklineEditOrSendActivity before the sheet appears. Nothing in
        // this method clears it.
        WorklineEditOrSendActivity.show_photo_from_dialog = true;
        View view = View.inflate(activity, R.layout.dialog_pop_select_head, null);
        Button btn1v = (Button) view.findViewById(R.id.dialog_btn1);
        Button btn2v = (Button) view.findViewById(R.id.dialog_btn2);
        Button btn3v = (Button) view.findViewById(R.id.dialog_btn3);
        btn3v.setVisibility(View.GONE);
        Button cancleBtn = (Button) view.findViewById(R.id.dialog_cancel);
        if (!AppUtil.isBlank(btn1)){
            btn1v.setText(btn1);
        }
        if (!AppUtil.isBlank(btn2)){
            btn2v.setText(btn2);
        }
        if (!AppUtil.isBlank(btn3)){
            btn3v.setText(btn3);
        }
        btn1v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                // cancelLisntener runs first, then btn1Listener if it is set. The second option
                // uses the same order.
                cancelLisntener.onClick(dialog, -1);
                if (btn1Listener != null) btn1Listener.onClick(dialog, -1);
            }
        });
        btn2v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                cancelLisntener.onClick(dialog, -1);
                if (btn2Listener != null) btn2Listener.onClick(dialog, -1);
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                cancelLisntener.onClick(dialog, -1);
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // 设置显示在底部
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽、高用
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = MainApplication.screenHeight - view.getMeasuredHeight(); // 设置y坐标
        lp.width = MainApplication.screenWidth;
        lp.height = view.getMeasuredHeight();
        lp.alpha = 1.0f; // 设置透明度
        window.setAttributes(lp);
        // 设置显示动画
        TranslateAnimation animation = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog2) {
                // Back or an outside tap also reaches cancelLisntener, so the caller hears about
                // every way the sheet closes.
                dialog.dismiss();
                cancelLisntener.onClick(dialog, -1);
                dialog.cancel();
            }
        });
    }

    /**
     * 显示一个确定框
     */
    public static void showStandardDialog2(String str, String btnText, final Context context, final StandardDialogListener listener) {
        // Confirm dialog without a title, on standard_dialog2. Both buttons use the personal-info
        // button colour, and only the confirm label can be overridden.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout view = (LinearLayout)layoutInflater.inflate(R.layout.standard_dialog2, null);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setVisibility(View.GONE);
        TextView contentText = (TextView) view.findViewById(R.id.content_text);
        TextView sureText = (TextView) view.findViewById(R.id.sure_button);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_button);
        // The colours are fixed resources resolved through the context; callers cannot pass their
        // own.
        sureText.setTextColor(context.getResources().getColor(R.color.personal_info_dialog_pop_buttons_color));
        cancelText.setTextColor(context.getResources().getColor(R.color.personal_info_dialog_pop_buttons_color));
        contentText.setText(str);
        if (!AppUtil.isBlank(btnText)) {
            sureText.setText(btnText);
        }
        final Dialog dialog = new AlertDialog.Builder(context).create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        params.width =(int)(MainApplication.screenWidth * 0.8);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setAttributes(params);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                listener.onPositive();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                dialog.dismiss();
                listener.onNegative();
            }
        });
    }

    /**
     * Confirm dialog without a title, on standard_dialog3, managed through the static
     * currentDialog. A blank btnSureText or btnCancelText keeps the layout label. Both button
     * handlers dismiss whatever currentDialog holds at the time of the tap.
     */
    public static void showStandardDialog3(String str, final String btnSureText, final String btnCancelText, final Activity activity, final StandardDialogListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout view = (LinearLayout)layoutInflater.inflate(R.layout.standard_dialog3, null);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setVisibility(View.GONE);
        TextView contentText = (TextView) view.findViewById(R.id.content_text);
        TextView sureText = (TextView) view.findViewById(R.id.sure_button);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_button);
        sureText.setTextColor(activity.getResources().getColor(R.color.theme_violet));
        cancelText.setTextColor(activity.getResources().getColor(R.color.text_gray));
        contentText.setTextColor(activity.getResources().getColor(R.color.bg_font_member_operate));
        contentText.setText(str);
        if (!AppUtil.isBlank(btnSureText)) {
            sureText.setText(btnSureText);
        }
        if(!AppUtil.isBlank(btnCancelText)) {
            cancelText.setText(btnCancelText);
        }

        // 关闭上一个还在显示的对话框
        if (currentDialog != null) {
            // activity is already declared as Activity, so this instanceof test fails only for
            // null.
            if (activity instanceof Activity) {
                if (!activity.isFinishing()) {
                    currentDialog.dismiss();
                }
            }
        }

        // The new dialog is stored in the field before show(), and the click handlers below reach
        // it through that field.
        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.setCancelable(false);
        currentDialog.setCanceledOnTouchOutside(false);
        if (activity instanceof Activity) {
            if (!activity.isFinishing()) {
                currentDialog.show();
            }
        }

        // If the activity was finishing, the dialog is not shown, but its window still receives
        // the content and the 80% width.
        WindowManager.LayoutParams params=currentDialog.getWindow().getAttributes();
        params.width =(int)(MainApplication.screenWidth * 0.8);
        currentDialog.getWindow().setContentView(view);
        currentDialog.getWindow().setAttributes(params);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                // Dismisses through the field, which means the most recent dialog from this method
                // at the time of the tap.
                currentDialog.dismiss();
                listener.onPositive();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) return;
                currentDialog.dismiss();
                listener.onNegative();
            }
        });
    }

    /**
     * Callbacks of showEditDialog. Both methods receive the EditText contents as they stand when
     * the button is tapped.
     */
    public interface EditDialogListener {
        void onConfirm(String content);
        void onCancel2(String content);
    }

    /**
     * Two-button result used by showSizedDialog, showStandardDialog, showColoredDialog,
     * showStandardDialog2, showStandardDialog3 and showSendChatDialog. It is called after the
     * dialog has been dismissed.
     */
    public interface StandardDialogListener {
        void onPositive();
        void onNegative();
    }

    /**
     * Result of showBlueDialog. A method runs only for a button whose label was given, since a
     * blank label hides that button.
     */
    public interface BlueDialogListener {
        void onPositive();
        void onNegative();
    }

    /**
     * Result of showCancelDialog and showCommonDialog. The close icon or close area calls neither
     * method.
     */
    public interface CancelDialogListener {
        void onPositive();
        void onNegative();
    }

    /**
     * Result of showRichTextDialog. onConfirm receives the note text, and onCancel3 receives
     * nothing.
     */
    public interface RichTextDialogListener {
        void onCancel3();
        void onConfirm(String content);
    }

    /**
     * Single-button result of showSureDialog, showColoredSureDialog and showHtmlSureDialog. It
     * runs only when a non-null listener was passed.
     */
    public interface SureDialogListener {
        void onSure();
    }
}
