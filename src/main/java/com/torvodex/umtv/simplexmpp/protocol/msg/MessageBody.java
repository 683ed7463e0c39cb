package com.torvodex.umtv.simplexmpp.protocol.msg;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * The body of a system message (sys.star): its content and content type, and for a file its name,
 * size and time.
 */
public class MessageBody {

    private String content;
    private int contentType;
    private String fileName;
    private long fileSize;
    private int time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * The children of the body element, as SysMsgExtensionProvider reads them.
     */
    public String toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.optElement("content", content);
        xml.element("contentType", String.valueOf(contentType));
        xml.optElement("fileName", fileName);
        xml.element("time", String.valueOf(time));
        xml.element("fileSize", String.valueOf(fileSize));
        return xml.toString();
    }
}
