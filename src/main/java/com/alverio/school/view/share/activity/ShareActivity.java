/*
 * Receives a system share intent (one text, one image or several images), turns it into a list of
 * outgoing chat messages, hands that list to the send screen or the start screen, and closes
 * itself. For text, extractLink pulls the first http link and a description into the shared
 * richTextMsg field. If the title or icon is still missing, parseLinkPage fetches the linked page
 * on a pool thread, and the handler resumes on the main thread with shareRichText. Image shares
 * drop files inside the app's own data directory through isPrivateAppFile, and every message is
 * built by buildChatMsg.
 */
package com.alverio.school.view.share.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LoginHelper;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.WelcomeActivity;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.visitors.HtmlPage;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;

public class ShareActivity extends Activity {


    /**
     * Messages collected for the current share; each branch of handleShareIntent creates a fresh
     * list, and shareRichText appends the rich-text message to it before it is passed on as an
     * extra.
     */
    ArrayList<ChatMsg> chatMsgs;

    /**
     * Built up in steps: extractLink sets the source, handleShareIntent sets text, link and icon,
     * the background parse fills a blank title or icon, and shareRichText falls back to
     * description for the title; most values are stored wrapped in CDATA.
     */
    public RichTextMsg richTextMsg = new RichTextMsg();
    /**
     * Written by extractLink and used by shareRichText as the title when no title was found
     * anywhere else.
     */
    public String description = "";
    Handler handler;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        if (MainApplication.hasLoginActivityRunning()) {
            MainApplication.finishAllActivities();
        }

        // Created on the main thread, so it runs on the main looper; the pool thread sends what 12
        // to it to finish a text share, and every other what is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 12:
                        shareRichText();
                        break;

                    default:
                        break;
                }
            }
        };

        handleShareIntent();


    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleShareIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND and ACTION_SEND_MULTIPLE are handled; any other action builds nothing,
        // and onStart closes the activity.
        if (Intent.ACTION_SEND.equals(action)) {
            //获取文字信息
            if (type == null) {//无类型



            }else if ("text/plain".equals(type) || "text/*".equals(type)) {

                //清空集合
                chatMsgs = new ArrayList<ChatMsg>();
                //获取分享过来的文本
                String link = "";//链接的地址
                // A share without EXTRA_TEXT builds no message and forwards nothing.
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null) {//判断内容是否为空
                    link = extractLink(sharedText);//抽取文本的链接地址

                    //获取其他属性，可能会有其他属性。例如，标题等。
                    Bundle bundle = intent.getExtras();
                    String title = (String) bundle.get(Intent.EXTRA_TITLE);
                    // EXTRA_TITLE is tried first, then a plain "title" extra.
                    if (AppUtil.isBlank(title)) {//若title为空，直接从bundle的title来取
                        title = (String) bundle.get("title");
                    }

                    // Fields are wrapped in CDATA, so blank checks elsewhere go through
                    // AppUtil.unwrapCdata.
                    richTextMsg.setAbstractText("<![CDATA[" + sharedText + "]]>");
                    richTextMsg.setUrl("<![CDATA[" + link + "]]>");

                    String iconUrl = "";
                    if (bundle != null) {//有属性的时候
                        iconUrl = (String) bundle.get("file");
                        if (!AppUtil.isBlank(iconUrl)) {//有缩略图片,获取其缩略图片
                            if (!iconUrl.startsWith("file")) {
                                iconUrl = "file://" + iconUrl;
                            }
                            // A thumbnail inside the app's own data directory is dropped, and the
                            // blank iconUrl then triggers the page fetch below.
                            if (isPrivateAppFile(iconUrl)) {
                                iconUrl = "";
                            } else {
                                richTextMsg.setIconUrl(iconUrl);
                            }
                        }
                    }

                    //发起新的线程，解决网络问题
                    if (AppUtil.isBlank(title) || AppUtil.isBlank(iconUrl)) {//若title或者iconurl为空的时候
                        final String finalLink = link;

                        final Runnable ru = new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    //发起网络访问
                                    HashMap<String, String> map = parseLinkPage(finalLink);

                                    // Only blank fields are filled from the page, so an icon
                                    // already taken from the "file" extra is kept.
                                    if (AppUtil.isBlank(AppUtil.unwrapCdata(richTextMsg.getTitle()))) {
                                        richTextMsg.setTitle("<![CDATA[" + map.get("title") + "]]>");
                                    }
                                    if (AppUtil.isBlank(AppUtil.unwrapCdata(richTextMsg.getIconUrl()))) {
                                        richTextMsg.setIconUrl("<![CDATA[" + map.get("img") + "]]>");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Sent in finally, so the share goes on with whatever fields
                                    // exist even when fetching or parsing the page throws.
                                    handler.sendEmptyMessage(12);
                                }
                            }
                        };
                        ThreadUtil.THREAD_POOL.execute(ru);
                        // Returning here keeps shareRichText from running twice; the rest of the
                        // text share runs when the handler receives what 12.
                        return;
                    }else {
                        richTextMsg.setTitle("<![CDATA[" + title + "]]>");
                    }

                    //分享富文本信息
                    shareRichText();
                }

            } else if (type.startsWith("image/")) {//分享的是图片


                chatMsgs = new ArrayList<>();
                ChatMsg chatMsg = new ChatMsg();

                Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                String path = "";
                if (uri != null) {
                    // file URIs are used as they are, content URIs are resolved to a path, and an
                    // unresolvable content URI ends the share with nothing sent.
                    if (uri.toString().startsWith("file:///")) {
                        path = uri.toString();
                    } else if (uri.toString().startsWith("content://")) {
                        path = AppUtil.getFilePathFromUri(MainApplication.appContext, uri);
                        if (AppUtil.isBlank(path)) {
                            return;
                        }
                    }
                    if (isPrivateAppFile(path)) {
                        return;
                    }
                    TextPicAtMsg textPicAtMsg = new TextPicAtMsg();
                    TextPicAtMsg.Section section = new TextPicAtMsg.Section();
                    section.setType(1);
                    section.setContent(path.toString());
                    textPicAtMsg.addSection(section);
                    intent.putExtra("chatmsg", chatMsg);
                    // A single section of type 1 holding the path; buildChatMsg reads that section
                    // as the file to upload.
                    chatMsg = buildChatMsg(1, textPicAtMsg);
                    chatMsgs.add(chatMsg);
                }
                // When the URI was null the list is empty and forwardMessages returns without
                // starting anything.
                forwardMessages();
            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {//多媒体分享( 多张图片一起分享)
            if (type == null) {
                return;
            }

            //清空集合
            chatMsgs = new ArrayList<ChatMsg>();
            if (type.startsWith("image/")) {
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // Each URI goes through the same steps as the single-image case, but a bad or
                // private one is skipped with continue instead of ending the whole share.
                if (uris != null && uris.size() > 0) {
                    for (Uri uri : uris) {
                        ChatMsg chatMsg = new ChatMsg();
                        if (uri != null) {
                            String path = "";
                            if (uri.toString().startsWith("file:///")) {
                                path = uri.toString();
                            } else if (uri.toString().startsWith("content://")) {
                                path = AppUtil.getFilePathFromUri(MainApplication.appContext, uri);
                                if (AppUtil.isBlank(path)) {
                                    continue;
                                }
                            }
                            if (isPrivateAppFile(path)) {
                                continue;
                            }
                            TextPicAtMsg textPicAtMsg = new TextPicAtMsg();
                            TextPicAtMsg.Section section = new TextPicAtMsg.Section();
                            section.setType(1);
                            section.setContent(path.toString());
                            textPicAtMsg.addSection(section);
                            intent.putExtra("chatmsg", chatMsg);
                            chatMsg = buildChatMsg(1, textPicAtMsg);
                            chatMsgs.add(chatMsg);
                        }
                    }
                    // If every URI was skipped, nothing is forwarded.
                    if (chatMsgs == null || chatMsgs.size() == 0) {
                        return;
                    }
                    intent.putExtra(ShareSendActivity.CHATMSGS, chatMsgs);
                }
                forwardMessages();

            }
        }

    }

    /**
     * Returns true when a path or file: URI resolves inside the app's data directory. Canonical
     * paths remove symlinks and .. parts, and the separator suffix stops a sibling such as
     * /data/data/app2 from matching /data/data/app. A blank path returns false; a path that cannot
     * be canonicalized returns true, so callers drop it.
     */
    private boolean isPrivateAppFile(String path) {
        if (AppUtil.isBlank(path)) {
            return false;
        }
        String filePath = path.startsWith("file:") ? Uri.parse(path).getPath() : path;
        if (AppUtil.isBlank(filePath)) {
            return false;
        }
        try {
            String canonical = new File(filePath).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /***
     * 分享中解析文本，获取文本链接
     */
    private String extractLink(final String sharedText) {
        if (AppUtil.isBlank(sharedText)) {
            return "";
        }
        String link = "";

        //如文本中包含"http"
        if (sharedText.contains("http")) {

            //获取http的下标值
            final int index = sharedText.indexOf("http");
            //去掉http头部,从http开始作为字符串
            link = sharedText.substring(index);
            // For the newline case, the source is set only when the text also contains that marker
            // phrase.
            if (link.contains("\n")) {//链接中包含“\n”时，则取者之前的部分作为链接
                //根据字符串分隔符，进行字符串分隔，然后取其数组的第一个元素作为链接
                String[] arr = link.split("\n");
                link = arr[0];
                if (sharedText.contains("更深度内容，更有趣网友，尽在 网易新闻")) {
                    richTextMsg.setFrom("网易新闻");
                }

            } else if (link.contains("-来自凤凰新闻")) {//链接中包含“-来自凤凰新闻”时，刚取者之前的部分作为链接
                //根据字符串分隔符，进行字符串分隔，然后取其数组的第一个元素作为链接
                String[] arr = link.split("-来自凤凰新闻");
                link = arr[0];
                richTextMsg.setFrom("凤凰新闻");
            } else if (sharedText.contains("更多精彩尽在360手机浏览器")) {
                richTextMsg.setFrom("360手机浏览器");
            }
        }
        // Only the first 【 and the first 】 are used.
        if (sharedText.contains("【") && sharedText.contains("】")) {//分享文字含有"【”，"】"的时候，截取【】中的内容
            int indexStart = sharedText.indexOf("【") + 1;
            int indexEnd = sharedText.indexOf("】");
            description = sharedText.substring(indexStart, indexEnd);
        } else {//不含上面符号，直接截取  http开始之前的部分
            int indexEnd = sharedText.indexOf("http");

            description = indexEnd >= 0 ? sharedText.substring(0, indexEnd) : sharedText;
        }


        return link;
    }

    //创建ChatMsg

    public static ChatMsg buildChatMsg(int type, Object object) {
        // Fills a new outgoing message from the current token, a fresh stanza id and the current
        // time, with state SND_RCV_ING and source SRC_TYPE_SELF. Called with type 1 for image
        // messages and type 5 for the rich-text message.
        ChatMsg chat = new ChatMsg();
        chat.setFromUser(GeneralManager.getToken());
        chat.setSequence(0L); // sequence
        chat.setSndRcvState(ChatMsg.SND_RCV_ING); // 设置发送状态
        chat.setDate(new Date()); // 日期
        chat.setSrcType(ChatMsg.SRC_TYPE_SELF);
        chat.setPacketId(StanzaIdUtil.newStanzaId());
        chat.setType(type);
        chat.setMsgObject(object);
        // The content is the XML form of the object, using the bean class that MsgBeanMapList maps
        // to the given type.
        chat.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(type), object));
        if (object instanceof RichTextMsg) {
            RichTextMsg richTextMsg = (RichTextMsg) object;
            String iconUrl = richTextMsg.getIconUrl();
            iconUrl = AppUtil.unwrapCdata(iconUrl);


            if (!AppUtil.isBlank(iconUrl)) {

                // A local file: icon must still be uploaded, so its path becomes the dispose path;
                // any other non-blank icon, such as an http address, is marked already uploaded.
                if (iconUrl.startsWith("file")) {
                    chat.setDisposePath(AppUtil.unwrapCdata(richTextMsg.getIconUrl()));
                    chat.setDownloadStatus(ChatMsg.UPLOADING);
                } else {
                    chat.setDownloadStatus(ChatMsg.ALREADY_UPLOAD);
                }
            }
        } else if (object instanceof TextPicAtMsg) {
            TextPicAtMsg obj = (TextPicAtMsg) object;
            List<TextPicAtMsg.Section> sections = obj.getSections();
            // When several sections have type 1, the last one sets the dispose path.
            for (TextPicAtMsg.Section sec : sections) {
                if (sec.getType() == 1) {
                    chat.setDisposePath(sec.getContent());
                    chat.setDownloadStatus(ChatMsg.UPLOADING);
                }
            }
        }

        return chat;
    }

    //转发信息（图片，文件等）

    public void forwardMessages() {
        // Goes to ShareSendActivity when the main screen is running or the user is logged in, and
        // to WelcomeActivity otherwise; either way the message list travels as the CHATMSGS extra
        // and this activity finishes.
        if (chatMsgs == null || chatMsgs.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        // signed in without the main screen (a share that started the app went straight to the chooser): the
        // start screen would only bring the running screen forward and drop the share
        if (MainApplication.isIndexActivityRunning() || LoginHelper.loggedIn) {

            intent.setClass(ShareActivity.this, ShareSendActivity.class);
        } else {
            intent.setClass(ShareActivity.this, WelcomeActivity.class);
        }

        intent.putExtra(ShareSendActivity.CHATMSGS, chatMsgs);
        startActivity(intent);
        ShareActivity.this.finish();
    }

    /**
     * 分享富文本
     */
    public void shareRichText() {
        ChatMsg chatMsg = new ChatMsg();
        //获取title
        if (AppUtil.isBlank(AppUtil.unwrapCdata(richTextMsg.getTitle()))) {//title为空的时候用description内容作为标题
            // description is stored without a CDATA wrapper, unlike the other title paths.
            richTextMsg.setTitle(description);
        }
        // Follows the same routing as forwardMessages, carrying the list with the rich-text
        // message added.
        chatMsg = buildChatMsg(5, richTextMsg);
        chatMsgs.add(chatMsg);
        if (chatMsgs == null || chatMsgs.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        // signed in without the main screen (a share that started the app went straight to the chooser): the
        // start screen would only bring the running screen forward and drop the share
        if (MainApplication.isIndexActivityRunning() || LoginHelper.loggedIn) {

            intent.setClass(ShareActivity.this, ShareSendActivity.class);
        } else {
            intent.setClass(ShareActivity.this, WelcomeActivity.class);
        }

        intent.putExtra(ShareSendActivity.CHATMSGS, chatMsgs);
        startActivity(intent);
        ShareActivity.this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Finishing on every start keeps the activity without a visible screen; the message queued
        // by the background parse is still handled afterwards.
        finish();
    }


    /**
     * 解析网站内容，获取网站的标题及图片
     */
    public static HashMap<String, String> parseLinkPage(final String url) throws ParserException {
        // Downloads and parses the page at url, returning "title" from the page title and "img"
        // from the first .jpg or .JPEG image, else the first data-echo value, else the first image
        // URL. It performs network I/O, so callers run it off the main thread, and parser errors
        // are thrown to them.
        HashMap<String, String> result = new HashMap<String, String>();

        final Parser p = new Parser(url);

        // The page is always decoded as UTF-8, whatever charset it declares.
        p.setEncoding("utf-8");


        //用于提取标题的visitor
        final HtmlPage visitor = new HtmlPage(p);
        // HtmlPage records the title and body as it visits every node; both are read below.
        p.visitAllNodesWith(visitor);

        //提取所有图片
        final NodeFilter picFilter = new TagNameFilter("IMG");
        final NodeList imgNodeList = visitor.getBody().extractAllNodesThatMatch(picFilter, true);
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < imgNodeList.size(); i++) {
            final ImageTag imgTag = (ImageTag) imgNodeList.elementAt(i);
            urls.add(imgTag.getImageURL());

            // The match is case-sensitive, so ".JPG" or ".jpeg" endings do not stop the loop here.
            if (imgTag.getImageURL().endsWith(".jpg") || imgTag.getImageURL().endsWith(".JPEG")) {

                result.put("img", imgTag.getImageURL());
                break;
            }

            if (imgTag.getText().contains("data-echo")) {
                String echoLinkStr = imgTag.getText();
                echoLinkStr = echoLinkStr.substring(echoLinkStr.indexOf("data-echo="));
                echoLinkStr = echoLinkStr.substring(echoLinkStr.indexOf("\""));
                echoLinkStr = echoLinkStr.substring(1, echoLinkStr.indexOf("\" "));
                if (!AppUtil.isBlank(echoLinkStr)) {
                    urls.add(imgTag.getImageURL());
                    result.put("img", echoLinkStr);
                    break;
                }
            }

        }


        //如果提取不到图片,且存在可选图片
        if (AppUtil.isBlank(result.get("img")) && urls != null && urls.size() > 0) {
            // The fallback is the first image URL the loop collected.
            result.put("img", urls.get(0));
        }

        String str = visitor.getBody().asString();

        // The title may be null or blank when the page has none; the caller wraps it in CDATA as
        // it is.
        result.put("title", visitor.getTitle());


        //设置获取文字
        str = str.replaceAll("[　\\t\\n\\r\\f(&nbsp;|gt) ]+", " ");//设置获取文字，含回车符等等

        return result;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
