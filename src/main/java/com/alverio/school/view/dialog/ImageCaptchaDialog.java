/*
 * Centred dialog showing a captcha image above an input field, reporting events to the listener
 * given to showWithListener. Tapping the image calls the listener with 1, and a passing check from
 * CaptchaEditText calls it with 2; the close icon only dismisses. Callers swap the image with
 * updateCaptcha, read the typed text with getCaptcha and can reveal a tip with showTip.
 */
package com.alverio.school.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.CaptchaHelper;
import com.alverio.school.view.view.CaptchaEditText;

public class ImageCaptchaDialog extends Dialog {

    /**
     * Assigned only in showWithListener. The image and check handlers call it, so showWithListener
     * must run before those handlers can fire.
     */
    private DialogInterface.OnClickListener clickListener;

    private Context context;
    private ImageView captchaImage;
    private CaptchaEditText captchaEdit;
    private CaptchaHelper captchaHelper;
    private TextView tipText;
    private ImageView closeButton;
    private String captchaId;

    public ImageCaptchaDialog(Context context) {
        super(context, R.style.ImageCaptchaDialog);
        this.context = context;
        setContentView(R.layout.layout_image_captcha);
        captchaHelper = CaptchaHelper.getInstance();
        setupWindow();
    }

    public void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        initViews();
        // A context that is not an Activity gets the system alert window type.
        if (!(context instanceof Activity)) {
            getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        }
    }

    public void showWithListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // Clears earlier input on every call, even when the dialog is already showing, and calls
        // show only if it is not showing.
        this.clearInput();
        if (!this.isShowing()) {
            super.show();
        }
    }

    private void initViews() {
        captchaImage = findViewById(R.id.iv_captcha);
        closeButton = findViewById(R.id.iv_close);
        // captchaId is still null at this point, because only updateCaptcha assigns it.
        Bitmap bitmap = captchaHelper.loadCaptchaBitmap(captchaId);
        captchaImage.setImageBitmap(bitmap);
        captchaEdit = findViewById(R.id.cet_captcha);
        tipText = findViewById(R.id.tv_tip);
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(ImageCaptchaDialog.this, 1);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        captchaEdit.setCaptchaListener(new CaptchaEditText.OnCaptchaCheckedListener() {
            @Override
            public void onCaptchaChecked(boolean result) {
                // A failed check is ignored; only a pass reaches the listener.
                if (result) {
                    clickListener.onClick(ImageCaptchaDialog.this, 2);
                }
            }
        });
    }

    public void showTip() {
        tipText.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the id and reloads the image through CaptchaHelper.
     */
    public void updateCaptcha(String captchaId) {
        this.captchaId = captchaId;
        Bitmap bitmap = captchaHelper.loadCaptchaBitmap(captchaId);
        captchaImage.setImageBitmap(bitmap);
    }

    public String getCaptcha() {
        return captchaEdit.getCaptcha();
    }

    public void clearInput() {
        captchaEdit.clear();
    }
}
