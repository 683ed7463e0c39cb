package com.alverio.school.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alverio.school.view.activity.IndexActivity;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;

/**
 * Rich text messages whose link is one of the app's own (scheme torvodex, e.g. a TV sign-in or a
 * live broadcast): the main screen handles those links (IndexActivity.handleIntent) instead of a
 * web page.
 */
public class RichTextUtil {
    public static final String SCHEME = "torvodex";

    public static boolean isNativeRichText(RichTextMsg richTextMsg) {
        String url = AppUtil.unwrapCdata(richTextMsg.getUrl());
        return url != null && url.startsWith(SCHEME + ":");
    }

    public static boolean canHandle(RichTextMsg richTextMsg) {
        return isNativeRichText(richTextMsg);
    }

    public static void openRichText(Context context, RichTextMsg richTextMsg) {
        Intent intent = new Intent(context, IndexActivity.class);
        intent.setData(Uri.parse(AppUtil.unwrapCdata(richTextMsg.getUrl())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void handle(Context context, RichTextMsg richTextMsg) {
        openRichText(context, richTextMsg);
    }
}
