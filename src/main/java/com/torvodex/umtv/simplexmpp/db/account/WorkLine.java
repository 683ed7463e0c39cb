/*
 * Holds one circle post with its stored columns and counters, and turns XML payloads into
 * structured lists. paraserContent reads the content field's sections XML and fills words, photos,
 * files and richTextMsgs, plus the rich-text title, link and source fields. paraserComment and
 * paraserLike read separate comment and like XML strings into add and delete lists, choosing the
 * list by each entry's opt attribute. All three use Android's pull parser over the string's bytes
 * and print XML and I/O errors instead of throwing them, so a malformed payload leaves whatever
 * was parsed before the error.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.text.TextUtils;
import android.util.Xml;

import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WorkLine implements Serializable {

    /**
     * Java serialization compares this ID when reading an instance back; changing it makes
     * previously serialized WorkLine objects fail to deserialize.
     */
    private static final long serialVersionUID = -8569012315488338232L;

    private Long id;
    private String circleId;
    private String content;
    /**
     * Filled from the constructor's create parameter; it is kept as the raw string and never
     * parsed.
     */
    private String createime;
    private String publicjid;
    private String imageList;
    private String searchContent;
    private int likeNum;
    private int commentNum;
    private int mycomment;
    private int mylike;
    private String transmitId;
    private String transmitPublicJid;
    private String transmitContent;
    private String Source;

    /**
     * From words through roomJid, the constructor never fills these fields; title through roomJid
     * are written only by paraserContent, and words also has a setter.
     */
    private String words;
    private String title;
    private String description;
    private String iconUrl;
    private String url;
    private String fromUrl;
    private String from;
    private String roomJid;

    /**
     * Set to 3 as soon as paraserContent meets a type-3 section; parsing never resets it, so
     * content without rich text keeps the earlier value.
     */
    private int workLinkType;


    /**
     * photos and files are created lazily by paraserContent at the first type 1 or type 2 section,
     * so they stay null when the content has none.
     */
    private List<WorkLineDetail> photos;
    private List<WorkLineDetail> files;
    private List<RichTextMsg> richTextMsgs;
    private PersonInfo personInfo;
    private PersonInfo transferPersonInfo;//转发的用户

    private int dataFlag;


    public List<RichTextMsg> getRichTextMsgs() {
        return richTextMsgs;
    }

    public void setRichTextMsgs(List<RichTextMsg> richTextMsgs) {
        this.richTextMsgs = richTextMsgs;
    }

    public int getWorkLinkType() {
        return workLinkType;
    }

    public void setWorkLinkType(int workLinkType) {
        this.workLinkType = workLinkType;
    }

    /**
     * Copies the fifteen stored columns; the parse-derived lists and rich-text fields stay null
     * until paraserContent runs.
     */
    public WorkLine(Long id, String circleId, String content, String create, String publicjid, String imageList, String searchContent
            , int likeNum, int commentNum, int mycomment, int mylike, String transmitId, String transmitPublicJid,
                    String transmitContent, String Source) {
        this.id = id;
        this.circleId = circleId;
        this.content = content;
        this.createime = create;
        this.publicjid = publicjid;
        this.imageList = imageList;
        this.searchContent = searchContent;
        this.likeNum = likeNum;
        this.commentNum = commentNum;
        this.mycomment = mycomment;
        this.mylike = mylike;
        this.transmitId = transmitId;
        this.transmitPublicJid = transmitPublicJid;
        this.transmitContent = transmitContent;
        this.Source = Source;
    }

    public WorkLine() {

    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public List<WorkLineDetail> getPhotos() {
        return photos;
    }

    public void setPhotos(List<WorkLineDetail> photos) {
        this.photos = photos;
    }

    public List<WorkLineDetail> getFiles() {
        return files;
    }

    public void setFiles(List<WorkLineDetail> files) {
        this.files = files;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public PersonInfo getTransferPersonInfo() {
        return transferPersonInfo;
    }

    public void setTransferPersonInfo(PersonInfo transferPersonInfo) {
        this.transferPersonInfo = transferPersonInfo;
    }

    public int getDataFlag() {
        return dataFlag;
    }

    public void setDataFlag(int dataFlag) {
        this.dataFlag = dataFlag;
    }


    /**
     * Existing lists are emptied in place rather than replaced, so a caller holding one of them
     * sees it cleared, and parsing twice does not duplicate entries; the scalar fields are not
     * cleared and keep old values when the new content lacks them.
     */
    public void paraserContent() {
        if (Utils.isNull(content)) return;
        if (photos != null)
            photos.clear();
        if (files != null)
            files.clear();
        if (richTextMsgs != null)
            richTextMsgs.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // On Android the default charset used by getBytes is UTF-8, which matches the encoding
            // given to the parser.
            parser.setInput(new ByteArrayInputStream(content.getBytes()), "UTF-8");
            boolean bSectionChildEnd = false;

            WorkLineDetail workLineDetail = null;
            int sectionChildType = 0;
            String words = null;
            RichTextMsg richTextMsg = null;
            // Ends at the closing sections tag; anything after it is not read.
            while (bSectionChildEnd == false) {
                parser.next();

                // This check and the END_TAG check below are separate ifs because nextText leaves
                // the parser on the element's end tag. For <s type="0">hi</s>, nextText returns
                // "hi", the parser now sits on </s>, and the END_TAG block stores words in the
                // same pass.
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (TextUtils.equals(parser.getName(), "sections")) {//解析第一个子标签
                        continue;//sections为父标签，重新循环
                    } else if (TextUtils.equals(parser.getName(), "s")) { //s 子表现，解析属性
                        // Every s element needs a numeric type attribute; a missing or non-numeric
                        // value throws NumberFormatException, which neither catch handles, so it
                        // reaches the caller.
                        sectionChildType = Integer.parseInt(parser.getAttributeValue("", "type"));
                        if (sectionChildType == 0) {
                            words = parser.nextText();
                        } else if (sectionChildType == 1 || sectionChildType == 2) {
                            String fileName = parser.getAttributeValue("", "fileName");
                            String fileSize = parser.getAttributeValue("", "fileSize");
                            if (fileSize == null)
                                fileSize = "0";
                            int nFileSize = Integer.parseInt(fileSize);
                            String removeFlag = parser.nextText();
                            workLineDetail = new WorkLineDetail(sectionChildType, fileName, nFileSize, removeFlag);
                        } else if (sectionChildType == 3) {
                            // A type-3 section has child elements instead of text, so its closing
                            // s tag arrives later, after the title-to-roomJid tags fill this
                            // object.
                            richTextMsg = new RichTextMsg();
                            workLinkType = sectionChildType;
                        }
                    } else if (TextUtils.equals(parser.getName(), "title")) {
                        // sectionChildType holds the type of the most recent s start tag, so these
                        // child tags count only inside a type-3 section. Each value goes both to
                        // the RichTextMsg and to the matching WorkLine field, so with several rich
                        // sections the fields end up holding the last one's values.
                        if (sectionChildType == 3) {
                            title = parser.nextText();
                            richTextMsg.setTitle(title);
                        }
                    } else if (TextUtils.equals(parser.getName(), "abstract")) {
                        if (sectionChildType == 3) {
                            description = parser.nextText();
                            richTextMsg.setAbstractText(description);
                        }
                    } else if (TextUtils.equals(parser.getName(), "iconUrl")) {
                        if (sectionChildType == 3) {
                            iconUrl = parser.nextText();
                            richTextMsg.setIconUrl(iconUrl);
                        }

                    } else if (TextUtils.equals(parser.getName(), "url")) {
                        if (sectionChildType == 3) {
                            url = parser.nextText();
                            richTextMsg.setUrl(url);
                        }
                    } else if (TextUtils.equals(parser.getName(), "fromUrl")) {
                        if (sectionChildType == 3) {
                            fromUrl = parser.nextText();
                            richTextMsg.setFromUrl(fromUrl);
                        }
                    } else if (TextUtils.equals(parser.getName(), "from")) {
                        if (sectionChildType == 3) {
                            from = parser.nextText();
                            richTextMsg.setFrom(from);
                        }
                    } else if (TextUtils.equals(parser.getName(), "roomJid")) {
                        if (sectionChildType == 3) {
                            roomJid = parser.nextText();
                            richTextMsg.setRoomJid(roomJid);
                        }
                    }
                }

                if (parser.getEventType() == XmlPullParser.END_TAG) {

                    if (TextUtils.equals(parser.getName(), "s")) {
                        // Files the section that just closed. Type 0 overwrites words, so only the
                        // last text section is kept. Types outside 0 to 3 are skipped.
                        switch (sectionChildType) {
                            case 0:
                                this.words = words;
                                break;
                            case 1:
                                if (photos == null)
                                    photos = new ArrayList<WorkLineDetail>();
                                // workLineDetail is rebuilt at each type 1 or 2 start tag, so each
                                // section adds its own object.
                                photos.add(workLineDetail);
                                break;
                            case 2:
                                if (files == null)
                                    files = new ArrayList<WorkLineDetail>();
                                files.add(workLineDetail);
                                break;
                            case 3:
                                workLinkType = sectionChildType;
                                if (richTextMsgs == null)
                                    richTextMsgs = new ArrayList<>();
                                richTextMsgs.add(richTextMsg);
                                break;
                        }

                    }
                    if (TextUtils.equals(parser.getName(), "sections")) {
                        bSectionChildEnd = true;
                    }
                }

            }

        } catch (XmlPullParserException e) {
            // Only printed; entries added before the failure remain in the lists.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    //------------------------------COMMENT---------------------------------------

    private List addCommentList;
    /**
     * paraserComment only appends to these lists and never creates them, so both must be set to
     * lists through the setters before it runs.
     */
    private List delCommentList;

    public List<WorkLineComment> getAddCommentList() {
        return addCommentList;
    }

    public void setAddCommentList(List<WorkLineComment> addCommentList) {
        this.addCommentList = addCommentList;
    }

    public List<WorkLineComment> getDelCommentList() {
        return delCommentList;
    }

    public void setDelCommentList(List<WorkLineComment> delCommentList) {
        this.delCommentList = delCommentList;
    }


    /**
     * 评论xml解析
     */
    public void paraserComment(String content) {
        // Empty input leaves both comment lists unchanged; entries from earlier calls are kept,
        // because this parser appends.
        if (Utils.isNull(content)) return;
        WorkLineComment newMessage = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(content.getBytes()), "UTF-8");
            boolean bCommentsEnd = false;
            String opt = "";
            while (bCommentsEnd == false) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    // Each comment element starts a fresh WorkLineComment and records its opt
                    // attribute; the child tags after it fill that object.
                    if (TextUtils.equals(tagName, "comment")) {
                        opt = parser.getAttributeValue("", "opt");
                        newMessage = new WorkLineComment();
                    } else if (TextUtils.equals(tagName, "commentid")) {
                        // nextText moves the parser onto the child's end tag, which the END_TAG
                        // branch ignores because its name is neither comment nor comments.
                        newMessage.setCommentId(parser.nextText());
                    } else if (TextUtils.equals(tagName, "commentjid")) {
                        newMessage.setCommentJid(parser.nextText());
                    } else if (TextUtils.equals(tagName, "commenttojid")) {
                        newMessage.setCommentToJid(parser.nextText());
                    } else if (TextUtils.equals(tagName, "pcommentid")) {
                        newMessage.setToCommentId(parser.nextText());
                    } else if (TextUtils.equals(tagName, "createtime")) {
                        // The createtime text is stored as the comment's contentTime without
                        // conversion.
                        newMessage.setContentTime(parser.nextText());
                    } else if (TextUtils.equals(tagName, "etag")) {
                        newMessage.setEtag(parser.nextText());
                    } else if (TextUtils.equals(tagName, "content")) {
                        newMessage.setContent(parser.nextText());
                    }

                } else if (eventType == XmlPullParser.END_TAG) {
                    // Parsing stops at the closing comments tag, not at the end of the document.
                    if (TextUtils.equals(parser.getName(), "comments")) {
                        bCommentsEnd = true;
                    } else if (TextUtils.equals(parser.getName(), "comment")) {

                        // Only opt="delete" goes to the delete list; any other value, or a missing
                        // attribute that yields null, files the comment as added. Unlike
                        // paraserLike, circleId is not copied onto the comment.
                        if (TextUtils.equals(opt, "delete"))
                            delCommentList.add(newMessage);
                        else
                            addCommentList.add(newMessage);

                    }
                }
            }
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    //------------------------LIKE--------------------------------

    private List addLikeList;
    private List delLikeList;

    public List<WorkLineLike> getAddLikeList() {
        return addLikeList;
    }

    public void setAddLikeList(List<WorkLineLike> addLikeList) {
        this.addLikeList = addLikeList;
    }

    public List<WorkLineLike> getDelLikeList() {
        return delLikeList;
    }

    public void setDelLikeList(List<WorkLineLike> delLikeList) {
        this.delLikeList = delLikeList;
    }

    /**
     * like xml 解析
     *
     * @param content
     */
    public void paraserLike(String content) {
        // Empty input returns before the lists are replaced, so the previous like results stay.
        if (Utils.isNull(content)) return;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(content.getBytes()), "UTF-8");
            boolean bLikeEnd = false;
            WorkLineLike workLineLike = null;
            String opt = "";
            // Fresh lists on every call, so results from an earlier paraserLike call are discarded
            // rather than merged.
            addLikeList = new ArrayList<WorkLineLike>();
            delLikeList = new ArrayList<WorkLineLike>();
            while (bLikeEnd == false) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    // The like element's text is the user jid, and the like is tied to this post
                    // through its circleId.
                    if (TextUtils.equals(parser.getName(), "like")) {
                        workLineLike = new WorkLineLike();
                        opt = parser.getAttributeValue("", "opt");
                        workLineLike.setUserJid(parser.nextText());
                        workLineLike.setCircleId(this.circleId);
                        // nextText leaves the parser on the like's end tag, which next() passes,
                        // so the like is filed here.
                        if (TextUtils.equals(opt, "delete"))
                            delLikeList.add(workLineLike);
                        else
                            addLikeList.add(workLineLike);
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    // Stops at END_DOCUMENT rather than at a closing tag, so like elements are
                    // collected wherever they appear in the document.
                    bLikeEnd = true;
                }
            }
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateime() {
        return createime;
    }

    public void setCreateime(String createime) {
        this.createime = createime;
    }

    public String getPublicjid() {
        return publicjid;
    }

    public void setPublicjid(String publicjid) {
        this.publicjid = publicjid;
    }

    /**
     * Stored as given; paraserContent neither reads nor fills it, since photos come from the
     * content XML.
     */
    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    /**
     * likeNum and commentNum are the stored counts; parsing likes or comments does not change
     * them.
     */
    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getMycomment() {
        return mycomment;
    }

    public void setMycomment(int mycomment) {
        this.mycomment = mycomment;
    }

    public int getMylike() {
        return mylike;
    }

    public void setMylike(int mylike) {
        this.mylike = mylike;
    }

    public String getTransmitId() {
        return transmitId;
    }

    public void setTransmitId(String transmitId) {
        this.transmitId = transmitId;
    }

    public String getTransmitPublicJid() {
        return transmitPublicJid;
    }

    public void setTransmitPublicJid(String transmitPublicJid) {
        this.transmitPublicJid = transmitPublicJid;
    }

    public String getTransmitContent() {
        return transmitContent;
    }

    public void setTransmitContent(String transmitContent) {
        this.transmitContent = transmitContent;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        this.Source = source;
    }
}
