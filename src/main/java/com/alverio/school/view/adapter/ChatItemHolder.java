/*
 * Holds the widgets of one chat row and offers two helpers that adapt them to a message.
 * showLayoutForType hides every content section and then reveals the one picked by a numeric type.
 * setScaledBitmap sizes an ImageView from a bitmap's scaled dimensions and then shows the bitmap.
 * No field is assigned in this class, so each may be null, and every visibility change is guarded
 * for that. setScaledBitmap reads the density scale and screen size held as static fields on
 * MainApplication, so those must be set before it runs.
 */
package com.alverio.school.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.view.view.ChatTextView;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;

/**
 * 聊天消息条目的控件持有者
 */
class ChatItemHolder {
    /**
     * Any of these widget references may be null; only showLayoutForType checks them before use.
     */
    RelativeLayout bubbleContainer;
    CircleImageView avatarImage;//头像
    TextView nickText;
    TextView timeText;
    RelativeLayout middleLayout;
    ImageView contentImage;
    ImageView voiceImage;
    LinearLayout voiceLayout;
    TextView voiceText;
    ChatTextView chatText;
    RelativeLayout bubbleLayout;
    RelativeLayout fileContainer;
    TextView fileNameText;
    ImageView fileIcon;
    TextView fileSizeText;
    TextView fileStateText;
    ProgressBar downloadProgress;
    ImageView sendStateIcon;
    ImageView noListenIcon;
    RelativeLayout textLayout;
    TextView remarkText;
    LinearLayout imgtextLayout;
    RelativeLayout helperContainer;
    ImageView helperAvatar;
    TextView readMoreText;
    TextView helperTitleText;
    TextView helperContentText;
    Button helperPassButton;
    Button helperRefuseButton;
    TextView helperAfterText;
    RelativeLayout helperBeforeLayout;
    RelativeLayout richTextLayout;
    TextView richTextHeadText;
    ImageView stateText;
    ImageView statusIcon;
    ImageView richTextIcon;
    TextView extraText;
    RelativeLayout replyFeedbackLayout;
    TextView replyContentText;
    RelativeLayout feedbackLayout;
    TextView progressText;
    TextView richTextAbstractText;
    RelativeLayout workLineLayout;
    ImageView thumbImage;
    TextView downloadText;
    ImageView previewImage;
    TextView nameText;
    TextView timeText2;
    View richTextLine;
    RelativeLayout richTextUrlLayout;
    ImageView richTextFromIcon;
    TextView richTextTitleText;
    TextView richTextFromText;
    TextView helperTelText;
    ImageView workLineImage;
    TextView workLineContentText;
    TextView feedbackContentText;
    TextView replyResponseText;

    /**
     * Sets all ten content sections to GONE first, so a recycled row never keeps the section of
     * the message it last showed. It then makes visible only the section or sections for type. An
     * unmatched value such as -1 leaves every section hidden.
     */
    public void showLayoutForType(int type, ChatMsg chatMsg) {
        if (imgtextLayout != null) {
            imgtextLayout.setVisibility(View.GONE);
        }
        if (voiceLayout != null) {
            voiceLayout.setVisibility(View.GONE);
        }
        if (fileContainer != null) {
            fileContainer.setVisibility(View.GONE);
        }
        if (textLayout != null) {
            textLayout.setVisibility(View.GONE);
        }
        if (richTextLayout != null) {
            richTextLayout.setVisibility(View.GONE);
        }
        if (middleLayout != null) {
            middleLayout.setVisibility(View.GONE);
        }
        if (workLineLayout != null) {
            workLineLayout.setVisibility(View.GONE);
        }
        if (helperContainer != null) {
            helperContainer.setVisibility(View.GONE);
        }
        if (replyFeedbackLayout != null) {
            replyFeedbackLayout.setVisibility(View.GONE);
        }
        if (feedbackLayout != null) {
            feedbackLayout.setVisibility(View.GONE);
        }
        // Type to section: 1 image-text, 2 voice, 3 file, 4 text, 5 rich text (plus image-text for
        // one sender), 6 middle, 11 work line, 15 helper, 16 feedback, 17 reply feedback.
        switch (type) {
            case 1:
                if (imgtextLayout != null) {
                    imgtextLayout.setVisibility(View.VISIBLE);
                    // Clearing the children on type 1 means callers must add image-text content
                    // after this call, not before, or it is wiped.
                    imgtextLayout.removeAllViews();
                }
                break;
            case 2:
                if (voiceLayout != null) {
                    voiceLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (fileContainer != null) {
                    fileContainer.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (textLayout != null) {
                    textLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                // Only type 5 reads chatMsg. Messages from the sender "sec.y" also show the
                // image-text section, without clearing its children. For any other type chatMsg is
                // never dereferenced, so it may be null there.
                if (TextUtils.equals(chatMsg.getFromUser(),"sec.y")){
                    if (imgtextLayout != null) {
                        imgtextLayout.setVisibility(View.VISIBLE);
                    }
                    if (richTextLayout != null) {
                        richTextLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (richTextLayout != null) {
                        richTextLayout.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case 6:
                if (middleLayout != null) {
                    middleLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 11:
                if (workLineLayout != null) {
                    workLineLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 15:
                if (helperContainer != null) {
                    helperContainer.setVisibility(View.VISIBLE);
                }
                break;
            case 16:
                if (feedbackLayout != null) {
                    feedbackLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 17:
                if (replyFeedbackLayout != null) {
                    replyFeedbackLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Multiplies the bitmap's pixel size by MainApplication.imageDensityScale, then picks
     * LinearLayout params for imageView. The shown size stays between a 50 dp floor and a ceiling
     * of two thirds of the screen width by two fifths of its height, and keeps the aspect ratio
     * where a side is shrunk. The first matching branch wins; if none matches, the view's current
     * params are kept. Because LinearLayout.LayoutParams are installed, the ImageView is expected
     * to sit inside a LinearLayout.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void setScaledBitmap(Bitmap bitmap, ImageView imageView, Context context) {
        float scaleWidth = bitmap.getWidth() * MainApplication.imageDensityScale;
        float scaleHeight = bitmap.getHeight() * MainApplication.imageDensityScale;
        // Width over height of the scaled image; compared with screenRatio when both sides exceed
        // their caps.
        float bitmapRatio = scaleWidth / scaleHeight;//宽高比
        float minSize = DensityUtil.dpToPx(50.0F);//图片最小尺寸
        // Example: a 1080 by 1920 screen gives caps of 720 and 768, so screenRatio is 720 / 768 =
        // 0.9375.
        float maxWidth = 2 * MainApplication.screenWidth / 3;
        float maxHeight = 2 * MainApplication.screenHeight / 5;
        float screenRatio = maxWidth / maxHeight;

        // Only one side is undersized: that side is raised to minSize and the other keeps its size
        // up to its cap. Example with a 100 px minSize: a 600x40 image becomes 600x100.
        if (scaleHeight < minSize && scaleWidth > minSize) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (Math.min(scaleWidth, maxWidth))
                    , (int) (minSize));//根据图片实际宽度 最小长度设置
            imageView.setLayoutParams(lp);
        } else if (scaleHeight > minSize && scaleWidth < minSize) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (minSize)
                    , (int) (Math.min(scaleHeight, maxHeight)));//根据图片实际高度 最小宽度设置
            imageView.setLayoutParams(lp);
        } else if (scaleHeight < minSize && scaleWidth < minSize) {
            // Both sides are under the floor, so the view becomes a square of minSize on each
            // side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (minSize), (int) (minSize));
            imageView.setLayoutParams(lp);
            imageView.setLayoutParams(lp);
        } else if (scaleWidth <= maxWidth && scaleHeight <= maxHeight && scaleWidth > minSize && scaleHeight > minSize) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (scaleWidth), (int) (scaleHeight));
            imageView.setLayoutParams(lp);
        } else if (scaleWidth > maxWidth && scaleHeight < minSize) {
            //变宽为最大值  变高为最小值
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (maxWidth), (int) (minSize));
            imageView.setLayoutParams(lp);
        } else if (scaleHeight > maxHeight && scaleWidth < minSize) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (minSize), (int) (maxHeight));
            imageView.setLayoutParams(lp);
        } else if (scaleWidth > maxWidth && scaleHeight > maxHeight) {
            if (bitmapRatio < screenRatio) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (bitmapRatio * maxHeight), (int) (maxHeight));
                imageView.setLayoutParams(lp);
            } else if (bitmapRatio >= screenRatio) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (maxWidth), (int) (maxWidth / bitmapRatio));
                imageView.setLayoutParams(lp);
            }
        } else if (scaleWidth > maxWidth && scaleHeight > minSize && scaleHeight < maxHeight) {
            float hei = scaleHeight / scaleWidth * maxWidth;
            if (hei > minSize) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (maxWidth), (int) (hei));
                imageView.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (maxWidth), (int) (minSize));
                imageView.setLayoutParams(lp);
            }
        } else if (scaleHeight > maxHeight && scaleWidth > minSize && scaleWidth < maxWidth) {
            float wid = bitmapRatio * maxHeight;
            if (!(wid > minSize)) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (minSize), (int) (maxHeight));
                imageView.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (wid), (int) (maxHeight));
                imageView.setLayoutParams(lp);
            }
        } else if (scaleWidth == (160 * MainApplication.imageDensityScale) || ((scaleWidth == (320 * MainApplication.imageDensityScale) && (scaleWidth > scaleHeight)))) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (scaleWidth), (int) (scaleHeight));
            imageView.setLayoutParams(lp);
        } else if (scaleHeight == (160 * MainApplication.imageDensityScale) || ((scaleHeight == (320 * MainApplication.imageDensityScale)) && (scaleHeight > scaleWidth))) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (scaleWidth), (int) (scaleHeight));
            imageView.setLayoutParams(lp);
        }
        // The bitmap is set whether or not any branch replaced the layout params.
        imageView.setImageBitmap(bitmap);
    }
}
