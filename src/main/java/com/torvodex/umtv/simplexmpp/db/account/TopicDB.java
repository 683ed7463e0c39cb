/*
 * Holds one topic record as a Serializable bean whose scalar fields are strings, with two of them
 * also kept in parsed list form. The content string and the conentBeans list are converted by
 * beanToJson and jsonToBeans. Callers must run these explicitly, except that setConentBeans
 * triggers beanToJson itself. The invalidWords string and invalidWordsList are synced by the list
 * setter (list to string) and lazily by the list getter (string to list). setContent and
 * setInvalidWords leave the list forms untouched, so the two representations can differ until a
 * conversion runs.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torvodex.umtv.simplexmpp.protocol.bean.ContentBean;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDB implements Serializable {

    private Long id;
    private String topicId;
    private String topicTitle;
    private String circleId;
    private String circleName;
    private String circleImage;
    private String profileId;
    private String creator;
    private String creatorImage;
    private String content;
    private String visit;
    private String praiseNum;
    private String commentNum;
    private String showCommentNumber;
    private String showPraiseNumber;
    private String createTime;
    private String perfect;
    private String top;
    private String hot;
    private String isAdd;
    /**
     * The only primitive flag, so it is false rather than null when the no-arg constructor is
     * used.
     */
    private boolean circleOwner;
    private String hidden;
    private String invalidWords;
    private String modifyTime;
    private String reason;
    private String visitTimes;
    private String type;
    private String isPraised;
    private String audit;
    //	增加内容扩展字段
    private ArrayList<ContentBean> conentBeans = new ArrayList<ContentBean>();
    //增加屏蔽词扩展字段
    private ArrayList<String> invalidWordsList = new ArrayList<String>();
    /**
     * Fixed UID so streams written by earlier builds of this class still deserialize; changing it
     * makes existing serialized topics unreadable.
     */
    private static final long serialVersionUID = -4387171870025958132L;

    /**
     * Leaves every string field null and both lists empty.
     */
    public TopicDB() {
        super();
    }

    /**
     * Sets every scalar field but neither list, so conentBeans stays empty until jsonToBeans is
     * called on the given content.
     */
    public TopicDB(Long id, String topicId, String topicTitle, String circleId, String circleName, String circleImage, String profileId, String creator, String creatorImage, String content, String visit, String praiseNum, String commentNum, String showCommentNumber, String showPraiseNumber, String createTime, String perfect, String top, String hot, String isAdd, boolean circleOwner, String hidden, String invalidWords, String modifyTime, String reason, String visitTimes, String type, String isPraised, String audit) {
        super();
        this.id = id;
        this.topicId = topicId;
        this.topicTitle = topicTitle;
        this.circleId = circleId;
        this.circleName = circleName;
        this.circleImage = circleImage;
        this.profileId = profileId;
        this.creator = creator;
        this.creatorImage = creatorImage;
        this.content = content;
        this.visit = visit;
        this.praiseNum = praiseNum;
        this.commentNum = commentNum;
        this.showCommentNumber = showCommentNumber;
        this.showPraiseNumber = showPraiseNumber;
        this.createTime = createTime;
        this.perfect = perfect;
        this.top = top;
        this.hot = hot;
        this.isAdd = isAdd;
        this.circleOwner = circleOwner;
        this.hidden = hidden;
        this.invalidWords = invalidWords;
        this.modifyTime = modifyTime;
        this.reason = reason;
        this.visitTimes = visitTimes;
        this.type = type;
        this.isPraised = isPraised;
        this.audit = audit;
    }

    /**
     * Returns the live list rather than a copy; adding to it does not change content until
     * beanToJson runs.
     */
    public ArrayList<ContentBean> getConentBeans() {
        return conentBeans;
    }

    //获取屏蔽词列表
    public ArrayList<String> getInvalidWordsList() {
        // Parses only while the list is null or empty, so once it is filled, a later
        // setInvalidWords is not reflected here. For example, invalidWords ["a","b"] yields [a, b]
        // on the first call and the cached list afterwards. A stored "[]" yields nothing and is
        // re-parsed on every call. Input that is not a JSON array makes getAsJsonArray throw.
        if ((invalidWordsList == null || invalidWordsList.size() == 0)
                && invalidWords != null) {
            JsonArray jsonArray = new JsonParser().parse(
                    invalidWords).getAsJsonArray();
            String s = null;
            Gson gson = new Gson();
            for (JsonElement jsonElement : jsonArray) {
                // Each element is converted through Gson; a JSON null element becomes a null entry
                // in the list.
                s = gson.fromJson(jsonElement, String.class);
                // Recreates the list when the field is null, since the outer check also lets a
                // null list through.
                if (invalidWordsList == null) {
                    invalidWordsList = new ArrayList<String>();
                }
                invalidWordsList.add(s);
            }
        }
        return invalidWordsList;
    }

    //设置屏蔽词列表
    public void setInvalidWordsList(ArrayList<String> invalidWordsList) {
        // Keeps the caller's list by reference and rewrites invalidWords from it, so [a, b] is
        // stored as ["a","b"] and an empty list as "[]".
        this.invalidWordsList = invalidWordsList;
        JSONArray jsonArray = new JSONArray();
        for (String s : invalidWordsList) {
            jsonArray.put(s);
        }
        invalidWords = jsonArray.toString();
    }

    public void setConentBeans(ArrayList<ContentBean> conentBeans) {
        this.conentBeans = conentBeans;
        // Keeps content in step with the new list at once, discarding the previous content string.
        beanToJson();
    }

    /**
     * Writes one JSON object per bean with the keys type, coverImg, from, summary, url and
     * votObjId. With org.json, a null value removes its key, so null bean fields are simply absent
     * from the output.
     */
    public void beanToJson() {
        JSONArray jsonArray = new JSONArray();
        for (ContentBean contentBean : conentBeans) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", contentBean.getType());
                jsonObject.put("coverImg", contentBean.getCoverImg());
                jsonObject.put("from", contentBean.getFrom());
                jsonObject.put("summary", contentBean.getSummary());
                jsonObject.put("url", contentBean.getUrl());
                jsonObject.put("votObjId", contentBean.getVotObjId());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Replaces content entirely, so any content text that did not come from conentBeans is
        // lost.
        this.content = jsonArray.toString();

    }

    /**
     * Appends to conentBeans without clearing it, so calling this twice on the same content
     * duplicates every entry. content must hold a JSON array, or getAsJsonArray throws.
     */
    public void jsonToBeans() {
        JsonArray jsonArray = new JsonParser().parse(content).getAsJsonArray();
        ContentBean contentBean = null;
        Gson gson = new Gson();
        for (JsonElement jsonElement : jsonArray) {
            contentBean = gson.fromJson(jsonElement, ContentBean.class);
            // Restores a list if setConentBeans was given null.
            if (conentBeans == null) {
                conentBeans = new ArrayList<ContentBean>();
            }
            conentBeans.add(contentBean);
        }
    }

    //将服务器时间戳转平时间
    public String getTransferTime() {
        // Passes createTime with the pattern yyyy-MM-dd HH:mm:ss to Utils.transferTime; the stored
        // createTime is not modified.
        return Utils.transferTime(this.createTime, "yyyy-MM-dd HH:mm:ss");
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getCircleImage() {
        return circleImage;
    }

    public void setCircleImage(String circleImage) {
        this.circleImage = circleImage;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorImage() {
        return creatorImage;
    }

    public void setCreatorImage(String creatorImage) {
        this.creatorImage = creatorImage;
    }

    public String getContent() {
        return content;
    }

    /**
     * Does not refresh conentBeans; call jsonToBeans afterwards if the parsed list is needed.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getVisit() {
        return visit;
    }

    public void setVisit(String visit) {
        this.visit = visit;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPerfect() {
        return perfect;
    }

    public void setPerfect(String perfect) {
        this.perfect = perfect;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(String isAdd) {
        this.isAdd = isAdd;
    }

    public boolean getCircleOwner() {
        return circleOwner;
    }

    public void setCircleOwner(boolean circleOwner) {
        this.circleOwner = circleOwner;
    }

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public String getInvalidWords() {
        return invalidWords;
    }

    /**
     * Does not clear invalidWordsList, so if that list is already filled, getInvalidWordsList
     * keeps returning the old words.
     */
    public void setInvalidWords(String invalidWords) {
        this.invalidWords = invalidWords;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getVisitTimes() {
        return visitTimes;
    }

    public void setVisitTimes(String visitTimes) {
        this.visitTimes = visitTimes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsPraised() {
        return isPraised;
    }

    public void setIsPraised(String isPraised) {
        this.isPraised = isPraised;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    /**
     * Stored separately from commentNum; no code here derives one from the other.
     */
    public String getShowCommentNumber() {
        return showCommentNumber;
    }

    public void setShowCommentNumber(String showCommentNumber) {
        this.showCommentNumber = showCommentNumber;
    }

    public String getShowPraiseNumber() {
        return showPraiseNumber;
    }

    /**
     * Likewise independent of praiseNum; setting one leaves the other unchanged.
     */
    public void setShowPraiseNumber(String showPraiseNumber) {
        this.showPraiseNumber = showPraiseNumber;
    }
}
