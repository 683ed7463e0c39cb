/*
 * Renders chat message text in a TextView, turning bracketed codes such as [smile] into emoticon
 * image spans, mention markers into bitmap images and URLs into clickable spans. setMentionText
 * resolves comma-separated jids to profile-id markers and hands them to setChatText. setChatText
 * places mention bitmaps and link spans, then calls applyEmojiSpans when the raw text holds any
 * code. Emoticons are animated GIFs when fewer than smileyLimit codes match and static PNGs
 * otherwise, and each drawable's callback is this view so invalidateDrawable can re-set its span.
 * setSpanRemindText does the same for HTML-formatted text using centered spans, and setLimtText
 * removes the constructor-installed watcher first when no code is present.
 */
package com.alverio.school.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ChatEditInputFilter;
import com.alverio.school.util.EmoticonRes;
import com.alverio.school.view.activity.MoosCordovaActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;

public class ChatTextView extends AppCompatTextView {
    /**
     * Watcher created by every constructor; the field keeps the same instance so setLimtText can
     * remove exactly that listener.
     */
    private ChatTextWatcher  textWatcher;
    /**
     * Match-count threshold: 7 or fewer codes get GIF drawables, 8 or more get PNG drawables.
     */
    private final int        smileyLimit = 8;
    /**
     * Last raw string handed to applyEmojiSpans, setChatText or setSpanRemindText; for setChatText
     * this is the original message, not the copy with added spaces.
     */
    private String           text;
    private boolean          longClick   = true;

    /**
     * Each constructor chains to the matching super constructor and then registers textWatcher, so
     * every instance starts with the watcher attached.
     */
    public ChatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextWatcher();
    }

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextWatcher();
    }

    public ChatTextView(Context context) {
        super(context);
        initTextWatcher();
    }

    /**
     * 将表情代号设置成相对的表情图片
     * 表情少于8个时使用gif图片，否则使用静态图片
     *
     * @param text   要设置的文本
     * @param string 已设置好span的文本，为空时根据text新建
     */
    @SuppressLint("NewApi")
    private void applyEmojiSpans(String text, SpannableString string) {
        // Before new spans are built, callbacks of drawables in the previous ExpressionImageSpans
        // are detached so old animations stop invalidating this view, and old ChatTextWatcher
        // spans are removed; this is skipped when getEditableText returns null or empty text.
        Editable edit = getEditableText();
        if (!TextUtils.isEmpty(edit)) {
            //清除ExpressionImageSpan 增加性能
            ExpressionImageSpan[] l1 = edit.getSpans(0, edit.length(), ExpressionImageSpan.class);
            for (ExpressionImageSpan l : l1) {
                l.getDrawable().setCallback(null);
            }
            //清除ChatTextWatcher 增加性能
            ChatTextWatcher[] l2 = edit.getSpans(0, edit.length(), ChatTextWatcher.class);
            for (ChatTextWatcher l : l2) {
                edit.removeSpan(l);
            }
        }

        // Null or empty text leaves the view and the text field unchanged.
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            int spanCount = 0;
            // Counting pass over every [word] code, recognized or not, to choose GIF or PNG; for
            // "[smile] hi [cry]" the count is 2, below 8, so the GIF branch runs.
            Pattern pat = Pattern.compile("\\[\\w+\\]");
            Matcher matcher = pat.matcher(text);
            boolean flag = true;
            while (matcher.find()) {
                spanCount++;
            }
            // Rewinds the matcher so the replacement pass scans again from the start.
            matcher.reset();
            if (spanCount < smileyLimit) {
                // Match offsets come from text, so a passed-in spannable must carry the same
                // characters; setChatText passes one built from the same display copy.
                if (string == null) {
                    string = new SpannableString(this.text);
                }
                while (matcher.find()) {
                    String key = matcher.group();
                    // 根据key找到gif文件的索引
                    int iconRes = EmoticonRes.getEmoticonIconByCode(key);
                    if (iconRes > 0) {
                        int start = matcher.start();
                        int end = matcher.end();

                        GifDrawable gifFromResource = GifDrawable.createFromResource(getResources(), iconRes);

                        //按0.7倍设置大小
                        gifFromResource.setBounds(0, 0, (int) (gifFromResource.getIntrinsicWidth() * 0.7), (int) (gifFromResource.getIntrinsicHeight() * 0.7));

                        // Routes GIF frame invalidations to this view's invalidateDrawable, which
                        // looks the span up by this drawable.
                        gifFromResource.setCallback(this);
                        //将gif设置到spannablestring上
                        ExpressionImageSpan span = new ExpressionImageSpan(gifFromResource);
                        ChatTextWatcher watcher = new ChatTextWatcher(this);
                        string.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Watcher span over the same range, with 100 shifted into the priority
                        // bits so it sorts ahead of lower-priority spans over the text.
                        string.setSpan(watcher, start, end, Spanned.SPAN_MARK_POINT | (100 << Spanned.SPAN_PRIORITY_SHIFT));

                        // setText runs after each replaced code; the final call shows the
                        // spannable carrying every span added in the loop.
                        setText(string);
                        // Cleared once any code maps to a resource, so the fallback below runs
                        // only when no code was recognized.
                        flag = false;
                    }
                }
            } else {
                // Same steps as the GIF branch but with static drawables from
                // getEmoticonPngByCode, used when 8 or more codes matched.
                if (string == null) {
                    string = new SpannableString(this.text);
                }
                while (matcher.find()) {
                    String key = matcher.group();
                    // 根据key找到png图片的索引
                    int pngRes = EmoticonRes.getEmoticonPngByCode(key);
                    if (pngRes > 0) {
                        int start = matcher.start();
                        int end = matcher.end();

                        //按0.7倍设置大小
                        Drawable pngDrawable = getResources().getDrawable(pngRes);
                        pngDrawable.setBounds(0, 0, (int) (pngDrawable.getIntrinsicWidth() * 0.7), (int) (pngDrawable.getIntrinsicHeight() * 0.7));
                        pngDrawable.setCallback(this);
                        //将png设置到spannablestring上
                        ExpressionImageSpan span = new ExpressionImageSpan(pngDrawable);
                        ChatTextWatcher watcher = new ChatTextWatcher(this);
                        string.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        string.setSpan(watcher, start, end, Spanned.SPAN_MARK_POINT | (100 << Spanned.SPAN_PRIORITY_SHIFT));
                        setText(string);
                        flag = false;
                    }
                }
            }

            // When no code was recognized, the plain text is set and then the spannable replaces
            // it with setTextKeepState, so mention and link spans from setChatText still show.
            if (flag) {
                setText(text);
                setTextKeepState(string);
            }
        }
    }

    /**
     * 初始化textwatcer
     */
    private void initTextWatcher() {
        // The listener is registered through addTextChangedListener in addition to any span
        // watchers added later.
        textWatcher = new ChatTextWatcher(this);
        addTextChangedListener(textWatcher);
    }

    /**
     * 根据图片找到相对应的ExpressionImageSpan
     *
     * @param who
     * @return
     */
    private ExpressionImageSpan findSpanByDrawable(Drawable who) {
        // Matches by identity; if several spans hold the same drawable the last one found wins,
        // and null is returned for empty or unspanned text.
        ExpressionImageSpan result = null;
        CharSequence c = getText();
        if (!TextUtils.isEmpty(c) && c instanceof Spanned) {
            Spanned spanned = (Spanned) c;
            ExpressionImageSpan[] spans = spanned.getSpans(0, c.length(), ExpressionImageSpan.class);
            if (spans != null && spans.length > 0) {
                for (final ExpressionImageSpan span : spans) {
                    if (who == span.getDrawable()) {
                        result = span;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 重写找到相对的ExpressionImageSpan 重新更新ExpressionImageSpan
     * (non-Javadoc)
     * @see android.widget.TextView#invalidateDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        // A drawable from one of this view's ExpressionImageSpans is redrawn by re-setting its
        // span with unchanged start, end and flags on the editable text; any other drawable goes
        // to the normal TextView handling.
        final ExpressionImageSpan span = findSpanByDrawable(who);
        if (span != null) {
            final Editable s = (getEditableText());
            if (!TextUtils.isEmpty(s) && s instanceof Editable) {
                s.setSpan(span, s.getSpanStart(span), s.getSpanEnd(span), s.getSpanFlags(span));
            }
        } else {
            super.invalidateDrawable(who);
        }
    }

    /**
     * 设置聊天文本
     * 1.@的内容替换成对应的图片
     * 2.链接设置成可点击
     * 3.表情代号设置成表情图片
     *
     * @param ChatTextString
     * @param mentions
     * @param context
     */
    private void setChatText(String ChatTextString, String mentions, Context context) {
        String text = ChatTextString;
        // Spaces may be added after mentions only in the display copy. Link and code spans
        // below are placed using offsets in that copy.
        if (AppUtil.hasAtMention(ChatTextString) || ChatTextString.contains("[\\@all@y] ")) {//判断聊天消息是否包含@符号
            text = AppUtil.addSpaceAfterAtMention(ChatTextString, context);
        }
        SpannableString spanText = new SpannableString(text);
        //设置Span
        if (mentions != null) {
            // mentions is the list built by setMentionText, e.g. "[\@42] ,[\@all@y] "; splitting
            // on commas yields one marker per entry and blank entries are skipped.
            String[] mentionsArray = mentions.split(",");
            if (mentionsArray != null && mentionsArray.length > 0) {
                for (String str : mentionsArray) {
                    if (str != null && str.trim().length() > 0) {
                        // substring(3, length - 2) strips the three-character "[\@" prefix and the
                        // trailing "] ", so "[\@42] " yields "42"; the display name gets "@" in
                        // front and a space after before being drawn to a bitmap.
                        String realtionStr = "@" + AppUtil.getDisplayName(str.substring(3, str.length() - 2), context) + " ";
                        ChatEditInputFilter cef = new ChatEditInputFilter(context);
                        Bitmap b = cef.textToBitmap(realtionStr, this);
                        // A marker that is not in the text gets no span.
                        if (text.indexOf(str) >= 0 && text.indexOf(str) + str.length() <= text.length()) {
                            //判断出现@次数
                            int countSubstring = AppUtil.countSubstring(text, str, 0);
                            if (countSubstring > 1) {
                                //判断出每次@的位置
                                for (int i = 1; i <= countSubstring; i++) {
                                    int multipleIndexOf = AppUtil.indexAfterOccurrences(text, str, i);
                                    spanText.setSpan(new BitmapSpan(context, 0, b), multipleIndexOf - str.length(),
                                            multipleIndexOf,
                                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                            } else {
                                spanText.setSpan(new BitmapSpan(context, 0, b), text.indexOf(str), text.indexOf(str)
                                        + str.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }
        }
        int spanCount = 0;
        // Stores the original message; the spaced display copy is used only for span offsets.
        this.text = ChatTextString;
        // URL spans are placed on the same display copy as the mention spans.
        addLinkSpans(spanText, text, context);
        Pattern pat = Pattern.compile("\\[\\w+\\]");
        // Codes are counted in the original message; with none, the spannable is shown directly,
        // otherwise applyEmojiSpans adds emoticons on top of the existing mention and link spans.
        Matcher matcher = pat.matcher(ChatTextString);
        while (matcher.find()) {
            spanCount++;
        }
        if (spanCount == 0) {
            setTextKeepState(spanText);
        } else {
            applyEmojiSpans(text, spanText);
        }
    }

    public void setSpanText(Handler handler, String text) {
        // Starts from a fresh spannable, so only emoticon spans are added, with no mention or link
        // spans.
        applyEmojiSpans(text, null);
    }

    /**
     * 设置聊天内容显示文本
     *
     * @param mHandler
     * @param text        要设置的文本
     * @param mentionJids
     * @param context
     */
    public void setMentionText(Handler mHandler, String text, String mentionJids, Context context) {
        UserInfoDaoImp userInfoDaoImp;
        PersonInfoDaoImp personInfoDaoImp;
        // Collects one marker per resolved jid, comma-separated, e.g. jids "a@x,all@y" where a@x
        // has profile id 7 give "[\@7] ,[\@all@y] ".
        StringBuffer sbf = new StringBuffer();
        try {
            userInfoDaoImp = UserInfoDaoImp.getInstance(context);
            personInfoDaoImp = PersonInfoDaoImp.getInstance(context);
            if (mentionJids != null) {
                String[] arr = mentionJids.split(",");
                for (int i = 0; i < arr.length; i++) {
                    // "all@y" is kept as is; other jids are looked up as UserInfo first, then as
                    // PersonInfo, and jids found in neither are dropped.
                    if (TextUtils.equals(arr[i], "all@y")) {
                        // The blank check keeps the first marker from gaining a leading comma.
                        if (AppUtil.isBlank(sbf.toString())) {
                            sbf.append("[\\@" + arr[i] + "] ");
                        } else {
                            sbf.append(",[\\@" + arr[i] + "] ");
                        }
                    } else {
                        UserInfo userInfo = userInfoDaoImp.getUserInfoByJid(arr[i]);
                        if (userInfo != null) {
                            if (AppUtil.isBlank(sbf.toString())) {
                                sbf.append("[\\@" + userInfo.getProfileId() + "] ");
                            } else {
                                sbf.append(",[\\@" + userInfo.getProfileId() + "] ");
                            }
                        } else {
                            PersonInfo personInfo = personInfoDaoImp.getPersonInfoByJid(arr[i]);
                            if (personInfo != null) {
                                userInfo = new UserInfo();
                                userInfo.setProfileId(personInfo.getProfileId());
                                if (AppUtil.isBlank(sbf.toString())) {
                                    sbf.append("[\\@" + userInfo.getProfileId() + "] ");
                                } else {
                                    sbf.append(",[\\@" + userInfo.getProfileId() + "] ");
                                }
                            }
                        }
                    }
                }
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        if (text == null) {
            text = "";
        }
        // An empty buffer gives "", which splits to a single blank entry that setChatText skips.
        setChatText(text, String.valueOf(sbf), context);
    }

    /**
     * 设置加强显示文本
     *
     * @param textString
     */
    public void setSpanRemindText(String textString) {
        if (textString == null) {
            textString = "";
        }
        // Line breaks become <br/> because Html.fromHtml does not keep raw newlines as line
        // breaks.
        String htmlText = textString.replace("\n", "<br/>");
        SpannableString spanText = new SpannableString(Html.fromHtml(htmlText));
        //限制表情上限
        int spanCount = 0;
        this.text = textString;
        Pattern pat = Pattern.compile("\\[\\w+\\]");
        Matcher matcher = pat.matcher(textString);
        while (matcher.find()) {
            spanCount++;
        }
        if (spanCount == 0) {
            htmlText = htmlText.replace("\n", "<br/>");
            setText(Html.fromHtml(htmlText));
        } else {
            // Same cleanup as in applyEmojiSpans: detach old emoticon drawables and drop old
            // watcher spans before rebuilding.
            Editable edit = getEditableText();
            if (!TextUtils.isEmpty(edit)) {
                //清除ExpressionImageSpan 增加性能
                ExpressionImageSpan[] l1 = edit.getSpans(0, edit.length(), ExpressionImageSpan.class);
                for (ExpressionImageSpan l : l1) {
                    l.getDrawable().setCallback(null);
                }
                //清除ChatTextWatcher 增加性能
                ChatTextWatcher[] l2 = edit.getSpans(0, edit.length(), ChatTextWatcher.class);
                for (ChatTextWatcher l : l2) {
                    edit.removeSpan(l);
                }
            }

            if (!TextUtils.isEmpty(textString)) {
                this.text = textString;
                matcher.reset();
                // A new matcher runs over the HTML-rendered string, whose characters and offsets
                // differ from the raw text once tags and entities are parsed, so spans land on the
                // right range in spanText.
                matcher = pat.matcher(spanText.toString());
                boolean flag = true;
                if (spanCount < smileyLimit) {
                    if (spanText == null) {
                        spanText = new SpannableString(this.text);
                    }
                    while (matcher.find()) {
                        String key = matcher.group();
                        // 根据key找到gif文件的索引
                        int iconRes = EmoticonRes.getEmoticonIconByCode(key);
                        if (iconRes > 0) {
                            int start = matcher.start();
                            int end = matcher.end();

                            GifDrawable gifFromResource = GifDrawable.createFromResource(getResources(), iconRes);

                            //按0.65倍设置大小
                            gifFromResource.setBounds(0, 0, (int) (gifFromResource.getIntrinsicWidth() * 0.65), (int) (gifFromResource.getIntrinsicHeight() * 0.65));
                            gifFromResource.setCallback(this);

                            //将gif设置到spannablestring上
                            CenteredDrawableSpan span = new CenteredDrawableSpan(gifFromResource);
                            ChatTextWatcher watcher = new ChatTextWatcher(this);
                            spanText.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spanText.setSpan(watcher, start, end, Spanned.SPAN_MARK_POINT | (100 << Spanned.SPAN_PRIORITY_SHIFT));
                            setText(spanText);
                            flag = false;
                        }
                    }
                } else {
                    if (spanText == null) {
                        spanText = new SpannableString(this.text);
                    }
                    while (matcher.find()) {
                        String key = matcher.group();
                        // 根据key找到png图片的索引
                        int pngRes = EmoticonRes.getEmoticonPngByCode(key);
                        if (pngRes > 0) {
                            int start = matcher.start();
                            int end = matcher.end();

                            //按0.65倍设置大小
                            Drawable pngDrawable = getResources().getDrawable(pngRes);
                            pngDrawable.setBounds(0, 0, (int) (pngDrawable.getIntrinsicWidth() * 0.65), (int) (pngDrawable.getIntrinsicHeight() * 0.65));
                            pngDrawable.setCallback(this);

                            //将png设置到spannablestring上
                            CenteredDrawableSpan span = new CenteredDrawableSpan(pngDrawable);
                            ChatTextWatcher watcher = new ChatTextWatcher(this);
                            spanText.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spanText.setSpan(watcher, start, end, Spanned.SPAN_MARK_POINT | (100 << Spanned.SPAN_PRIORITY_SHIFT));
                            setText(spanText);
                            flag = false;
                        }
                    }
                }
                // With no recognized code the HTML-rendered text is shown without images.
                if (flag) {
                    Spanned spanned = Html.fromHtml(htmlText);
                    setText(spanned);
                }
            }
        }
    }

    public boolean getLongClick() {
        return longClick;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    private void addLinkSpans(SpannableString spanText, String text, final Context context) {
        String regUrl = "((ftp|(https?))):\\/\\/[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-\\.,@?^=%&:\\/~\\+#]*[\\w\\-\\@?^=%&\\/~\\+#])?";
        Pattern p = Pattern.compile(regUrl);
        Matcher m = p.matcher(text);
        while (m.find()) {
            String key = m.group();
            int start = m.start();
            int end = m.end();
            LinkSpan linkSpan = new LinkSpan(key, context);
            // Offsets come from the text that was matched, so spanText must hold the same
            // characters.
            spanText.setSpan(linkSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * When the text holds no [word] code the watcher is removed before rendering, and nothing here
     * adds it back.
     */
    public void setLimtText(String text) {
        Pattern pat = Pattern.compile("\\[\\w+\\]");
        Matcher matcher = pat.matcher(text);
        boolean flag = false;
        if (matcher.find()) {
            flag = true;
        }
        if (!flag) {
            //取消文字改变监听
            removeTextChangedListener(textWatcher);
        }
        setSpanRemindText(text);
    }

    /**
     * Clickable span that keeps its URL and context and opens the URL through
     * MoosCordovaActivity.startActivity when tapped.
     */
    class LinkSpan extends ClickableSpan {
        private Context context;
        private String  url;

        public LinkSpan(String url, Context context) {

            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            MoosCordovaActivity.startActivity(context, url);
        }
    }
}
