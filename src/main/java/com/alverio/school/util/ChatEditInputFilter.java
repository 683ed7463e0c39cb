package com.alverio.school.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.alverio.school.view.activity.SelectPersonActivity;

/**
 * The group chat input's filter: typing "@" opens the member list (SelectPersonActivity, result
 * 1501 to the chat screen), and a chosen mention is drawn as one picture in the text.
 */
public class ChatEditInputFilter implements InputFilter {
    /** The request code the chat screen answers with the chosen member's jid. */
    public static final int REQUEST_CODE_MENTION = 1501;

    private final Context context;
    private final String groupJid;
    private boolean skipFilter;

    public ChatEditInputFilter(Context context) {
        this(context, null, null);
    }

    public ChatEditInputFilter(Context context, String groupJid, TextView editText) {
        this.context = context;
        this.groupJid = groupJid;
    }

    /** While true, text written by the program (the mention itself) opens nothing. */
    public void setSkipFilter(boolean skipFilter) {
        this.skipFilter = skipFilter;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!skipFilter && groupJid != null && context instanceof Activity
                && TextUtils.equals("@", source.subSequence(start, end))) {
            Intent intent = new Intent(context, SelectPersonActivity.class);
            intent.putExtra("groupjid", groupJid);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_MENTION);
        }
        return null;
    }

    /** The mention text drawn in the view's text size and colour. */
    public Bitmap textToBitmap(String text, TextView view) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(view.getTextSize());
        paint.setColor(view.getCurrentTextColor());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }

    public Bitmap getAtBitmap(String text, TextView view) {
        return textToBitmap(text, view);
    }
}
