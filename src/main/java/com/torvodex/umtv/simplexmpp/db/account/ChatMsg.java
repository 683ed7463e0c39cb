/*
 * Defines one chat message as a serializable value object that the table mapper in this package
 * stores as one row, plus the integer and string codes that its state fields take. Message kind,
 * delivery state, transfer status, source and notify flag are all plain ints that callers compare
 * against the constants here. Identity for equals and hashCode comes only from conversation id,
 * packet id and type, not from the database id. The nested ChatMsgType enum turns a numeric type
 * into an HTML-styled label for display.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * A field added here is not saved until the mapper gets a matching column, bind call, read call
 * and property entry.
 */
public class ChatMsg implements Serializable {
    /**
     * 以下为会话类型定义
     */

    public static final int MSG_TYPE_TEXT_PIC_AT = 1;
    /**
     * The ints in this first family overlap the "public" family further down: 1 is both
     * MSG_TYPE_TEXT_PIC_AT and MSG_TYPE_IMAGETEXT_IMG, and 2 is both MSG_TYPE_VOICE and
     * MSG_TYPE_IMAGETEXT_REMIND, so a type value alone does not tell which family set it.
     */
    public static final int MSG_TYPE_VOICE = 2;
    public static final int MSG_TYPE_WORLINE = 11;
    public static final int MSG_TYPE_EMAIL = 12;
    /**
     * 最大语音长度
     */
    public static final int MAX_VOICE_LENGTH = 60;
    /**
     * 收发短信的状态
     */
    public static final int SND_RCV_ING = 0;//表示短信发送或者接收中
    public static final int SND_RCV_SUCCESS = 1;//表示短信发送或者接收成功
    public static final int SND_RCV_FAILED = -1;//表示短信发送或者接收失败

    /**
     * These have the same values as the SND_RCV_* codes but belong in showSndRcvState, so the
     * displayed state can differ from the stored delivery state.
     */
    public static final int SHOW_SND_RCV_ING = 0;//表示短信发送或者接收中
    public static final int SHOW_SND_RCV_SUCCESS = 1;//表示短信发送或者接收成功
    public static final int SHOW_SND_RCV_FAILED = -1;//表示短信发送或者接收失败

    /**
     * Failure and system reasons are two-digit strings, while the sendFailedId field is a double;
     * callers must convert between the two forms themselves.
     */
    public static final String SMS_LIMIT_FAILED_ID = "01";//短信严重超限
    public static final String SMS_FAILED_ID = "02";//短信超限
    public static final String UPLOAD_FILE_FAILED_ID = "11";//上传文件失败
    public static final String FAILED_ID = "98";//发送失败
    public static final String SYSTEM_MSG_ID = "99";//系统消息

    /**
     * This numbering carries on from 11 and 12 above, so new kinds of this family should take
     * values from 18 upward to avoid clashing.
     */
    public static final int MSG_TYPE_CALL_RECORD = 13; // 呼叫记录
    public static final int MSG_TYPE_VEDIO_MEET = 14; //音视频邀请

    public static final int MSG_TYPE_HELPER = 15; //通话助手
    public static final int MSG_TYPE_FEEDBACK = 16; //反馈消息
    public static final int MSG_TYPE_REPLY_FEEDBACK = 17; //反馈回复

    public static final String IM_NET_FAILED_ID = "21";//网络异常
    /**
     * 消息公用定义
     */
    public static final int MSG_TYPE_UNKNOW = -1;//未知消息
    /**
     * Values 1 and 2 here repeat constants declared above; comparisons must use the constant that
     * matches the family the message came from.
     */
    public static final int MSG_TYPE_IMAGETEXT_TEXT = 0;//图文消息：文本
    public static final int MSG_TYPE_IMAGETEXT_IMG = 1;//图文消息：图片
    public static final int MSG_TYPE_IMAGETEXT_REMIND = 2;//图文消息：提醒
    public static final int MSG_TYPE_FILE = 3;//文件消息
    public static final int MSG_TYPE_SMS = 4;//短信消息
    public static final int MSG_TYPE_RICH_TEXT = 5;//富文本消息
    public static final int MSG_TYPE_PROMPT = 6;//提示类消息
    /**
     * 文件的下载、上传状态
     */
    public static final int NOT_DOWNLOAD = 0;//未下载
    /**
     * Download codes are 0 to 4, upload codes 5 to 9 and the two failure codes 10 and 11, so one
     * int can hold either direction without ambiguity.
     */
    public static final int PAUSE_DOWNLOAD = 1;//暂停下载
    public static final int DOWNLOADING = 2;//下载中
    public static final int ALREADY_DOWNLOAD = 3;//已下载
    public static final int WAIT_DOWNLOAD = 4;//等待中

    public static final int NOT_UPLOAD = 5;//未上传
    public static final int PAUSE_UPLOAD = 6;//暂停上传
    public static final int UPLOADING = 7;//上传中
    public static final int ALREADY_UPLOAD = 8;//已上传
    public static final int WAIT_UPLOAD = 9;//等待中

    public static final int FAIL_DOWNLOAD = 10;//下载失败
    public static final int FAIL_UPLOAD = 11;//上传失败

    /**
     * Stored in the notify field; only 0 and 1 are defined.
     */
    public static final int NO_NOTIFY = 0;//不带通知的消息
    public static final int NOTIFY = 1;//带通知的消息

    /**
     * 消息来源：自己产生的为0 别人产生的为1 系统产生的为2
     */
    public static final int SRC_TYPE_SELF = 0;
    /**
     * Stored in srcType; 0 means the local user produced the message.
     */
    public static final int SRC_TYPE_OTHER = 1;
    public static final int SRC_TYPE_SYSTEM = 2;

    /**
     * Fixed so that serialized instances stay readable after the class changes; change it only
     * when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = -1371199881011605753L;
    /**
     * Free slot for a parsed payload; the table mapper has no column for it, so it is lost on
     * every save and reload.
     */
    public Object msgObject;
    /**
     * Null until the row is inserted; the mapper then writes the SQLite row id back here, and a
     * null id makes the insert generate a new key.
     */
    private Long id;
    private String packetId;
    private String fromUser;
    private String toUser;
    private String conversationId;
    private int srcType;//消息来源：自己产生的 为0  别人产生的为1  系统产生的为2
    private String msgType;
    private long sequence;
    /**
     * Saved in a REAL column; as a double it is only exact for whole numbers up to 2^53.
     */
    private double localMsgId;//消息唯一值
    private int type;//消息类型
    private String content;
    private boolean isHasAt; //是否有@提醒
    /**
     * Holds one of the SND_RCV_* codes.
     */
    private int sndRcvState;//收发数据库状态
    private int showSndRcvState;//收发显示状态、以及等待操作图标显示等
    private boolean isListen;//音频文件是否听过
    private int downloadStatus;//音频文件的下载状态
    /**
     * Saved as a REAL column; defaults to 0 when unset.
     */
    private double sendFailedId;//发送失败原因标识
    private int failedCode;
    private int unReadCount;
    private boolean isPlaying;//语音消息是否播放中
    /**
     * Nullable; saved as epoch milliseconds, so any time zone information is not kept.
     */
    private Date date;
    /**
     * 文件消息存储本地路径
     */
    private String disposePath;

    /**
     * 通知栏通知控制字
     */
    private int notify; //0不带通知的消息  1-带通知的消息
    /**
     * Saved in a NOT NULL column, so it reads back as 0 when never set.
     */
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Needed to build an empty message that setters, or the mapper's refresh read, then fill.
     */
    public ChatMsg() {
    }

    /**
     * The mapper's readEntity passes the columns to this constructor by position, so the parameter
     * order here must match the column order 0 to 23 exactly.
     */
    public ChatMsg(Long id, String packetId, String fromUser, String toUser, String conversationId, int srcType, String msgType, long sequence, double localMsgId, int type, String content, boolean isHasAt, int sndRcvState, int showSndRcvState, boolean isListen, int downloadStatus, double sendFailedId, int failedCode, int unReadCount, Date date, String disposePath, int notify, int progress, boolean isPlaying) {
        this.id = id;
        this.packetId = packetId;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.conversationId = conversationId;
        this.srcType = srcType;
        this.msgType = msgType;
        this.sequence = sequence;
        this.localMsgId = localMsgId;
        this.type = type;
        this.content = content;
        this.isHasAt = isHasAt;
        this.sndRcvState = sndRcvState;
        this.showSndRcvState = showSndRcvState;
        this.isListen = isListen;
        this.downloadStatus = downloadStatus;
        this.sendFailedId = sendFailedId;
        this.failedCode = failedCode;
        this.unReadCount = unReadCount;
        this.date = date;
        this.disposePath = disposePath;
        this.notify = notify;
        this.progress = progress;
        this.isPlaying = isPlaying;
    }

    public Object getMsgObject() {
        return msgObject;
    }

    public void setMsgObject(Object msgObject) {
        this.msgObject = msgObject;
    }

    /**
     * Reads the same field as getIsPlaying; both pairs stay in step because they share one field.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Two messages are equal when conversation id, packet id and type match, even if their
     * database ids, content or states differ. TextUtils.equals counts two null ids as equal, so
     * two messages with null conversation and packet ids and the same type compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ChatMsg chatMsg = (ChatMsg) obj;
        return TextUtils.equals(chatMsg.getConversationId(), this.getConversationId()) &&
                TextUtils.equals(chatMsg.getPacketId(), this.getPacketId()) &&
                chatMsg.getType() == this.getType();
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, with null mapped to 0 to match the null rule
        // there. For example, null conversation id, null packet id and type 3 give 31 * (31 * 0 +
        // 0) + 3 = 3.
        int result = conversationId != null ? conversationId.hashCode() : 0;
        result = 31 * result + (packetId != null ? packetId.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }

    /**
     * Returns null for a message that has not been inserted yet.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPacketId() {
        return this.packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getFromUser() {
        return this.fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return this.toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getSrcType() {
        return this.srcType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public long getSequence() {
        return this.sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public double getLocalMsgId() {
        return this.localMsgId;
    }

    public void setLocalMsgId(double localMsgId) {
        this.localMsgId = localMsgId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The "getIs" name is the one the mapper calls when it binds column 12.
     */
    public boolean getIsHasAt() {
        return this.isHasAt;
    }

    public void setIsHasAt(boolean isHasAt) {
        this.isHasAt = isHasAt;
    }

    public int getSndRcvState() {
        return this.sndRcvState;
    }

    public void setSndRcvState(int sndRcvState) {
        this.sndRcvState = sndRcvState;
    }

    public int getShowSndRcvState() {
        return this.showSndRcvState;
    }

    public void setShowSndRcvState(int showSndRcvState) {
        this.showSndRcvState = showSndRcvState;
    }

    public boolean getIsListen() {
        return this.isListen;
    }

    public void setIsListen(boolean isListen) {
        this.isListen = isListen;
    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public double getSendFailedId() {
        return this.sendFailedId;
    }

    public void setSendFailedId(double sendFailedId) {
        this.sendFailedId = sendFailedId;
    }

    public int getFailedCode() {
        return this.failedCode;
    }

    public void setFailedCode(int failedCode) {
        this.failedCode = failedCode;
    }

    public int getUnReadCount() {
        return this.unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDisposePath() {
        return this.disposePath;
    }

    public void setDisposePath(String disposePath) {
        this.disposePath = disposePath;
    }

    public int getNotify() {
        return this.notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    /**
     * Used by the mapper for column 24; it gives the same value as isPlaying().
     */
    public boolean getIsPlaying() {
        return this.isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public enum Type {
        TextPicAt
    }

    /**
     * 消息类型的枚举对象
     */
    public enum ChatMsgType {
        /**
         * TEXT has an empty format string, so String.format returns "" and text messages get no
         * label.
         */
        TEXT(1, "", ""),
        FILE(3, "[文件]", "<font color='#8F8F94'>%1$s</font>"),
        SMS(4, "[短信]", "<font color='#22D0B4'>%1$s</font>");

        private int type;
        private String typeValue;
        private String highlight;

        /**
         * The highlight argument is a format pattern whose %1$s slot receives the label value.
         */
        ChatMsgType(int type, String value, String highlight) {
            this.type = type;
            this.typeValue = value;
            this.highlight = highlight;
        }

        /**
         * Looks up the constant whose code equals type and places its label in its highlight
         * pattern. For example, 4 finds SMS and gives the SMS label inside its font tag, while 1
         * finds TEXT and gives "".
         */
        public static String getTypeValue(int type) {
            for (ChatMsgType value : ChatMsgType.values()) {
                if (value.getType() == type) {
                    return String.format(value.highlight, value.typeValue);
                }
            }
            // Reached for any code not listed, such as 2 or 6; callers get "" rather than null.
            return "";
        }

        public int getType() {
            return type;
        }
    }
}
