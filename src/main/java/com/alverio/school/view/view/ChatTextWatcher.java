package com.alverio.school.view.view;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps emoticon codes whole while the text is edited: when a deletion removes part of the text
 * that an ExpressionImageSpan covers, the rest of that code is removed as well, so one delete
 * takes away the whole emoticon.
 */
public class ChatTextWatcher implements TextWatcher {
    private final TextView textView;
    private final List<ExpressionImageSpan> touchedSpans = new ArrayList<ExpressionImageSpan>();
    private boolean removing;

    public ChatTextWatcher(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only deletions count: replacing the text (setText) or typing keeps every code.
        if (removing || count == 0 || after != 0 || !(s instanceof Spannable)) {
            return;
        }
        for (ExpressionImageSpan span : ((Spannable) s).getSpans(start, start + count, ExpressionImageSpan.class)) {
            int spanStart = ((Spannable) s).getSpanStart(span);
            int spanEnd = ((Spannable) s).getSpanEnd(span);
            // Only spans whose text is really cut into; a deletion next to a code leaves it alone.
            if (spanStart < start + count && spanEnd > start) {
                touchedSpans.add(span);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (removing || touchedSpans.isEmpty()) {
            return;
        }
        removing = true;
        for (ExpressionImageSpan span : touchedSpans) {
            int spanStart = s.getSpanStart(span);
            int spanEnd = s.getSpanEnd(span);
            s.removeSpan(span);
            if (spanStart >= 0 && spanEnd > spanStart) {
                s.delete(spanStart, spanEnd);
            }
        }
        touchedSpans.clear();
        removing = false;
        textView.invalidate();
    }
}
