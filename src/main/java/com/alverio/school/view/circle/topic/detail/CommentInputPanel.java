/*
 * Runs the comment and reply input panel on a topic detail screen. The constructor binds the
 * panel's views from the given container and wires their clicks. showCommentInput opens or closes
 * the panel for a tag object: a TopicComment means a new comment that may carry an image, and a
 * ReplyComment means a text-only reply. The tag is stored on the panel view and read back on
 * submit, when the text and any picked image paths become a ContentItem list that is sent through
 * the TopicDetailActivity task. Opening and closing also restore and save a draft in shared
 * preferences, keyed by the two ids given to the four-argument constructor. The panel has two
 * modes: a compact WRAP_CONTENT mode with an inline submit button, and a full-height MATCH_PARENT
 * mode with a toolbar, entered when an image is picked or restored; inputHeight records the active
 * mode and several methods branch on it.
 */
package com.alverio.school.view.circle.topic.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.EmoticonRes;
import com.alverio.school.util.ImageLoadEngine;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.adapter.ExpressionPagerAdapter;
import com.alverio.school.view.circle.topic.publish.TopicThumbAdapter;
import com.alverio.school.view.view.EditTextChatView;
import com.alverio.school.view.view.ExpressionGridView;
import com.alverio.school.view.view.ExpressionImageSpan;
import com.alverio.school.view.view.ExpressionView;
import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;
import com.torvodex.common.httpmodule.entity.response.circle.ReplyComment;
import com.torvodex.common.httpmodule.entity.response.circle.TopicComment;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The context must be a TopicDetailActivity, because submit, the keyboard calls and the image
 * picker all cast it to that activity or to Activity.
 */
public class CommentInputPanel {

    private Context context;
    private View panelView;
    private ViewGroup parentContainer;
    private ViewGroup inputContainer;
    private EditTextChatView inputEditText;
    private TopicThumbAdapter imageAdapter;
    private ViewGroup imageContainer;
    private View toolbarView;
    private View cancelView;
    private View submitView;
    private Button submitButton;
    private View faceView;
    private View expressionLayout;
    private View imageButtonView;
    /**
     * Mirrors the height last given to setInputHeight. MATCH_PARENT means full-height mode: there,
     * a tap on the panel background does not close it, and submit progress appears on the toolbar
     * instead of inline.
     */
    private int inputHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private View progressView;
    private View toolbarProgressView;

    /**
     * bindViews must run before setupListeners, because the listeners attach to the views that
     * bindViews finds. With this constructor draftKey stays empty, so saving a draft returns early
     * and clearDraft removes nothing.
     */
    public CommentInputPanel(Context context, ViewGroup parent) {
        this.context = context;
        parentContainer = parent;
        bindViews(parent);
        setupListeners();
    }

    private String tempText = "";
    private String tempTitle = "";
    /*草稿键*/
    private String draftKey = "";
    /*草稿键格式*/
    private String draftKeyFormat = "TOPIC_DRAFT_{0}_{1}";

    public CommentInputPanel(Context context, ViewGroup parent, String parentGroupId, String id) {
        this(context, parent);
        draftKey = MessageFormat.format(draftKeyFormat, parentGroupId, id);
    }

    private void bindViews(View view) {
        // The panel is the parent container itself, so that container's visibility and tag make up
        // the panel's open state and its current target.
        panelView = parentContainer;
        imageContainer = view.findViewById(R.id.container_input_image);
        toolbarView = view.findViewById(R.id.container_input_toolbar);
        cancelView = view.findViewById(R.id.iv_cancel);
        submitView = view.findViewById(R.id.tv_submit);
        inputContainer = view.findViewById(R.id.content_input);
        inputEditText = view.findViewById(R.id.etc_input);
        submitButton = view.findViewById(R.id.btn_submit_comment);
        faceView = view.findViewById(R.id.iv_face);
        imageButtonView = view.findViewById(R.id.iv_image);
        progressView = view.findViewById(R.id.progress);
        toolbarProgressView = view.findViewById(R.id.progress_Toolbar);
        // Both progress indicators start hidden; setSubmitState shows one of them only while a
        // submit is in flight.
        progressView.setVisibility(View.GONE);
        toolbarProgressView.setVisibility(View.GONE);
        initExpressionPanel(view);
    }

    private void setToolbarVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        toolbarView.setVisibility(visibility);
    }

    private void setupListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing with a null tag still saves a draft for the previous tag first, because
                // showCommentInput reads the old tag before replacing it.
                showCommentInput(false, null);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit control in the full-height toolbar; empty input shows a toast instead of
                // posting.
                if (!TextUtils.isEmpty(inputEditText.getText())) {
                    submitComment();
                } else {
                    ToastUtils.getInstance(context).showToast(context.getResources().getString(R.string.comment_is_null));
                }
            }
        });
        faceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isShow = expressionLayout.getVisibility() == View.VISIBLE;
                setExpressionPanelVisible(!isShow);
            }
        });
        imageButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to full-height mode at once, before any result arrives; the preview is
                // filled in later by handleImagePickResult.
                openImagePicker();
                setToolbarVisible(true);
                setInputHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inline submit button used in compact mode; setInputHeight hides it in
                // full-height mode. It has the same empty-input check as the toolbar submit.
                if (!TextUtils.isEmpty(inputEditText.getText())) {
                    submitComment();
                } else {
                    ToastUtils.getInstance(context).showToast(context.getResources().getString(R.string.comment_is_null));
                }
            }
        });
        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap outside the input closes the panel only in compact mode, so a tap in the
                // full-height editor does not dismiss it.
                if (inputHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
                    showCommentInput(false, null);
                }
            }
        });
    }

    /**
     * 提交评论/回复
     */
    public void submitComment() {
        // Shows progress, locks the controls and hides the emoji panel before sending. The panel
        // stays open with its text and tag; closeInput or resetInputState undo this state.
        setSubmitState(true);
        setInputEnabled(false);
        expressionLayout.setVisibility(View.GONE);
        collectContents();
    }

    private void setSubmitState(boolean submitting) {
        // Replaces the submit control of the active mode with its progress indicator: the toolbar
        // pair in full-height mode, the inline pair otherwise.
        if (inputHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            toolbarProgressView.setVisibility(submitting ? View.VISIBLE : View.GONE);
            submitView.setVisibility(submitting ? View.GONE : View.VISIBLE);
        } else {
            progressView.setVisibility(submitting ? View.VISIBLE : View.GONE);
            submitButton.setVisibility(submitting ? View.GONE : View.VISIBLE);
        }
    }

    public void closeInput() {
        // Order matters: showCommentInput(false) first saves a draft from the still-filled text,
        // then clearDraft removes it, so a finished send leaves no draft behind.
        setSubmitState(false);
        setInputEnabled(true);
        showCommentInput(false, null);
        clearDraft();
    }

    public void resetInputState() {
        // Unlocks the controls but keeps the panel, text and tag, so the same content can be
        // submitted again.
        setSubmitState(false);
        setInputEnabled(true);
    }

    private void collectContents() {
        // The list puts the text summary first, then one image item per picked path; for example,
        // "hi" with one image gives [summary "hi", image].
        List<ContentItem> contentItems = new ArrayList<>();
        ContentItem item = ContentItem.newSummary(inputEditText.getText().toString());
        contentItems.add(item);
        if (imageAdapter != null) {
            List<String> paths = imageAdapter.getPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    item = ContentItem.newImage(path);
                    contentItems.add(item);
                }
            }
        }
        // The content list is attached to whichever target is stored in the panel tag and sent
        // through the activity's task. With no tag, or a tag of another type, nothing is sent.
        if (panelView.getTag() != null) {
            Object tag = panelView.getTag();
            if (tag instanceof TopicComment) {
                TopicComment comment = (TopicComment) tag;
                comment.setContents(contentItems);
                ((TopicDetailActivity) context).getTask().postComment(comment);
            } else if (tag instanceof ReplyComment) {
                ReplyComment replyComment = (ReplyComment) tag;
                replyComment.setContents(contentItems);
                ((TopicDetailActivity) context).getTask().replyComment(replyComment);
            }
        }
    }

    public void setExpressionPanelVisible(boolean visible) {
        expressionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // When showing, after 200 ms the input takes focus and the soft keyboard is hidden, so the
        // emoji grid takes the keyboard's place.
        panelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    inputEditText.requestFocus();
                    AppUtil.hideSoftKeyboard((Activity) context, inputEditText);
                }
            }
        }, 200);
    }

    public void setInputEnabled(boolean enabled) {
        imageButtonView.setEnabled(enabled);
        faceView.setEnabled(enabled);
        submitButton.setEnabled(enabled);
        inputEditText.setEnabled(enabled);
    }

    /**
     * Builds one ExpressionView page and one indicator dot for each emoticon page. A tap on a grid
     * inserts that emoticon, and a page's delete control sends a delete key to the input.
     */
    private void initExpressionPanel(View view) {

        // 添加表情视图
        expressionLayout = view.findViewById(R.id.activity_chat_layout_expression);
        final ViewPager viewPager = expressionLayout.findViewById(R.id.chat_expression_viewPager);
        final LinearLayout layout = expressionLayout.findViewById(R.id.char_expression_indicator);
        final ArrayList<ExpressionView> expressionViews = new ArrayList<ExpressionView>();
        layout.removeAllViews();
        // Indicator dot margin is 2.5 times the app's image density scale; for example, a scale of
        // 2 gives 5 px on every side.
        int px = (int) (2.5 * MainApplication.imageDensityScale);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(px, px, px, px);
        for (int i = 0; i < EmoticonRes.PAGE_COUNT; i++) {
            int[] icon = EmoticonRes.getEmoticonIconPage(i);
            ExpressionGridView expressionGridView = new ExpressionGridView(context, icon,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The listener captures expressionViews, which the loop fills later;
                            // by the time of a tap it holds every page, so insertExpression can
                            // find the tapped page's index.
                            insertExpression(expressionViews, parent, view, position, id);
                        }
                    });
            expressionGridView.setGravity(Gravity.CENTER);
            ExpressionView expressionView = new ExpressionView(context, expressionGridView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputEditText != null) {
                        // Feeds a delete key-down to the input so it removes text before the
                        // cursor as the keyboard's delete key would.
                        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        inputEditText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                    }
                }
            });
            expressionViews.add(expressionView);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            // The first dot starts with test_othr and all others with test_cur, matching the
            // pattern onPageSelected keeps for the current page.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.test_othr);
            } else {
                imageView.setBackgroundResource(R.drawable.test_cur);
            }
            layout.addView(imageView);
        }
        viewPager.setAdapter(new ExpressionPagerAdapter(context, expressionViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Repaints only the selected dot (test_othr) and its direct neighbours (test_cur).
                // The first and last pages have only one neighbour, hence the separate branches.
                if (i == 0) {
                    layout.getChildAt(i).setBackgroundResource(R.drawable.test_othr);
                    layout.getChildAt(i + 1).setBackgroundResource(R.drawable.test_cur);
                } else if (i == EmoticonRes.PAGE_COUNT - 1) {
                    layout.getChildAt(i).setBackgroundResource(R.drawable.test_othr);
                    layout.getChildAt(i - 1).setBackgroundResource(R.drawable.test_cur);
                } else {
                    layout.getChildAt(i).setBackgroundResource(R.drawable.test_othr);
                    layout.getChildAt(i + 1).setBackgroundResource(R.drawable.test_cur);
                    layout.getChildAt(i - 1).setBackgroundResource(R.drawable.test_cur);
                }
            }
        });
    }

    /**
     * 向输入框里添加表情
     */
    private void insertExpression(ArrayList<ExpressionView> expressionViews,
                                  AdapterView<?> parent, View view, int position, long id) {
        // Finds the tapped page by comparing grid instances, then uses that page's index to fetch
        // its icon and code arrays. The emoticon code text is inserted with an image span over it,
        // so the field shows the icon while its text holds the code.
        for (View vpage : expressionViews) {
            if (vpage instanceof ExpressionView) {
                if (parent == ((ExpressionView) vpage).getExpressionGridView()) {
                    int index = expressionViews.indexOf(vpage);
                    int[] icon = EmoticonRes.getEmoticonIconPage(index);
                    String[] code = EmoticonRes.getEmoticonCodePage(index);
                    if (icon == null || code == null) {
                        return;
                    }
                    Bitmap bm = BitmapFactory.decodeResource(context
                            .getResources(), icon[position]);
                    // Each icon is decoded and scaled to a fixed dp square before it is wrapped in
                    // the span.
                    bm = Bitmap.createScaledBitmap(bm,
                            DensityUtil.dipToPx(21.664501F), DensityUtil.dipToPx(21.664501F),
                            true);
                    ExpressionImageSpan expressionImageSpan = new ExpressionImageSpan(context, bm);
                    SpannableString spannableString = new SpannableString(code[position]);
                    spannableString.setSpan(expressionImageSpan, 0,
                            spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Inserts at the selection start; if a range is selected, the emoticon goes in
                    // front of it and the selected text stays.
                    inputEditText.getText().insert(
                            inputEditText.getSelectionStart(), spannableString);
                }
            }
        }
    }

    public boolean isPanelVisible() {
        return panelView.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置输入框可见性
     */
    public void showCommentInput(final boolean show, Object tag) {
        //设置输入框动作是否可用
        setInputEnabled(show);
        panelView.setVisibility(show ? View.VISIBLE : View.GONE);
        //设置表情面板可见性
        setExpressionPanelVisible(!show);
        //保存或恢复草稿内容
        saveOrRestoreDraft(show, tag);
        //设置Tag
        panelView.setTag(tag);

        // Replies get no image button, while topic comments do. A null tag leaves the button as it
        // was.
        if (tag != null) {
            if (tag instanceof ReplyComment) {
                imageButtonView.setVisibility(View.GONE);
            } else if (tag instanceof TopicComment) {
                imageButtonView.setVisibility(View.VISIBLE);
            }
        }

        //隐藏
        if (!show) {
            // Hiding returns to compact mode and drops the preview and its adapter, so picked
            // images come back on the next open only through a saved draft.
            setInputHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setToolbarVisible(false);
            imageAdapter = null;
            imageContainer.removeAllViews();
        }
        //延迟设置焦点与软键盘
        panelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    inputEditText.requestFocus();
                    AppUtil.showSoftKeyboard(context, inputEditText);
                } else {
                    AppUtil.hideSoftKeyboard((Activity) context, inputEditText);
                    inputEditText.setText("");
                }
            }
        }, 200);
    }

    //保存或还原草稿
    private void saveOrRestoreDraft(boolean show, Object tag) {
        Object oldTag = panelView.getTag();
        if (!show && oldTag != null) {
            //保存草稿文本
            if (oldTag instanceof TopicComment) {
                List<ContentItem> contentItems = new ArrayList<>();
                Editable text = inputEditText.getText();
                // Empty text removes any stored draft and does not save images, even if some were
                // picked.
                if (TextUtils.isEmpty(text)) {
                    clearDraft();
                    return;
                }
                String inputText = text.toString();
                if (imageAdapter != null) {
                    List<String> paths = imageAdapter.getPaths();
                    for (String path : paths) {
                        ContentItem item = ContentItem.newImage(path);
                        contentItems.add(item);
                    }
                }
                // Images come before the summary here, unlike in collectContents; restore does not
                // depend on the order, because it checks each item's type.
                ContentItem item = ContentItem.newSummary(inputText);
                contentItems.add(item);
                Gson gson = new Gson();
                String draftData = gson.toJson(contentItems);
                // The key is checked only after serializing; with an empty key nothing is stored
                // and the activity is not told about a draft.
                if (TextUtils.isEmpty(draftKey)) {
                    return;
                }
                PrefsUtil.putString(this.context, draftKey, draftData, "star_prefsname");
                if (this.context != null && this.context instanceof TopicDetailActivity) {
                    ((TopicDetailActivity) this.context).updateInputDraftState(true);
                }
            }
        } else if (show && tag != null) {
            //恢复草稿文本
            String draftData = PrefsUtil.getString(this.context, draftKey, "star_prefsname");
            if (!TextUtils.isEmpty(draftData)) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<ContentItem>>() {
                }.getType();
                List<ContentItem> draftContents = gson.fromJson(draftData, type);
                // A summary with text sets the input and moves the cursor to the end. Each picture
                // switches to full-height mode and builds a preview holding only that one path.
                for (ContentItem item : draftContents) {
                    if (!TextUtils.isEmpty(item.summary) && item.isSummary()) {
                        inputEditText.setText(item.summary);
                        inputEditText.setSelection(inputEditText.getText().length());
                    } else if (item.isPic()) {
                        setToolbarVisible(true);
                        setInputHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        String url = item.getUrl();
                        List<String> paths = new ArrayList<>();
                        paths.add(url);
                        showImagePreview(paths);
                    }
                }
            }
        }
    }

    /**
     * Removes the stored draft when a key exists, and always tells a TopicDetailActivity context
     * that no draft remains.
     */
    private void clearDraft() {
        if (!TextUtils.isEmpty(draftKey)) {
            PrefsUtil.remove(context, draftKey, "star_prefsname");
        }
        if (this.context != null && this.context instanceof TopicDetailActivity) {
            ((TopicDetailActivity) this.context).updateInputDraftState(false);
        }
    }

    public boolean hasDraft() {
        // True when a non-empty string is stored under draftKey in the same preferences file that
        // saving and removing use.
        return !TextUtils.isEmpty(PrefsUtil.getString(this.context, draftKey, "star_prefsname"));
    }

    /**
     * Replaces any previous preview with a new 4-column grid and a new adapter; collectContents
     * and draft saving read the paths from this adapter.
     */
    private void showImagePreview(List<String> paths) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        imageAdapter = new TopicThumbAdapter(context, paths);
        recyclerView.setAdapter(imageAdapter);
        imageContainer.removeAllViews();
        imageContainer.addView(recyclerView);
    }

    private void openImagePicker() {
        // A single-image picker that can also use the camera. Its result returns to the activity
        // with request code 23 and reaches this panel only when passed to handleImagePickResult,
        // which checks the same code.
        Matisse.from((Activity) context)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new ImageLoadEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.alverio.school.fileprovider"))
                .forResult(23);
    }

    public void handleImagePickResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results, null data and other request codes. On success it shows the
        // picked paths, replacing any earlier preview.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 23) {
                List<String> selected = Matisse.obtainPathResult(data);
                showImagePreview(selected);
            }
        }
    }

    private void setInputHeight(int height) {
        // Stores the mode in inputHeight along with the layout change, because setSubmitState and
        // the panel click read it. Full height uses a white field and hides the inline submit
        // button in favour of the toolbar submit; compact mode restores the fixed background
        // colour and the inline button.
        inputHeight = height;
        inputContainer.getLayoutParams().height = height;
        inputContainer.invalidate();
        if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
            inputEditText.setBackgroundColor(context.getResources().getColor(R.color.white));
            submitButton.setVisibility(View.GONE);
        } else {
            inputEditText.setBackgroundColor(Color.parseColor("#FFF7F7F7"));
            submitButton.setVisibility(View.VISIBLE);
        }
    }
}
