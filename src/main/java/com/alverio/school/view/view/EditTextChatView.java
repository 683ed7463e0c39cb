/*
 * EditText that takes over the cut and copy menu items. The selected substring goes to the
 * clipboard, with mention markers converted by AppUtil.replaceAtMentions, and cut also removes it
 * from the field. Focus is then requested and the hidden stopTextActionMode method is looked up by
 * reflection and called to close the selection toolbar. Every other menu item goes to the default
 * EditText handling.
 */
package com.alverio.school.view.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alverio.school.util.AppUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 聊天编辑文本框
 */
public class EditTextChatView extends EditText {

    public EditTextChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditTextChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextChatView(Context context) {
        super(context);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.cut:
            case android.R.id.copy:
                int start = getSelectionStart();
                int end = getSelectionEnd();
                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE); // copy data
                String text = getText().toString();
                String copytext = "";
                // An empty or out-of-range selection puts an empty string on the clipboard.
                if (end > start && text.length() >= start && text.length() >= end) {
                    copytext = text.substring(start, end);
                    if (id == android.R.id.cut) { // cut processing
                        // Cut rebuilds the field from plain text before and after the selection,
                        // so spans on the remaining text are not kept.
                        setText(text.substring(0, start) + text.substring(end));
                    }

                    // Conversion applies only to the clipboard copy; the field keeps its raw
                    // markers.
                    if (AppUtil.hasAtMention(copytext) || copytext.contains("[\\@all@y] ")) {//判断聊天消息是否包含@符号
                        copytext = AppUtil.replaceAtMentions(copytext, getContext());
                    }
                }
                // API 11 and above use ClipData; older versions fall back to the plain-text
                // setter.
                if (Build.VERSION.SDK_INT >= 11) {
                    ClipData newPlainText = ClipData.newPlainText("newPlainTextLabel", copytext);
                    clip.setPrimaryClip(newPlainText);
                } else {
                    clip.setText(copytext);
                }
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
                Object target = this;
                String methodName = "stopTextActionMode";// hide xiala dialog
                // The method is searched from this class up through its superclasses, and a null
                // result just skips the call.
                Method method = findMethod(target, methodName);
                if (method != null) {
                    method.setAccessible(true);
                    try {
                        method.invoke(target);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true stops the platform from running its own cut or copy after this
                // one.
                return true; // 复制/剪切已处理，不再交给系统
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * getDeclaredMethod sees only methods declared on that exact class, including private ones, so
     * the loop moves up one superclass per failure and returns null once Object is reached.
     */
    private Method findMethod(Object target, String methodName, Class<?>... parameterTypes) {
        Class<?> cls = target.getClass();
        while (cls != Object.class) {
            try {
                return cls.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception e) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }
}
