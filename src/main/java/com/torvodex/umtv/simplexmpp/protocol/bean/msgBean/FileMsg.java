/*
 * Carries a file message's body for XStream, which maps it to a file element with fileSize and
 * validity as attributes and fileName and fileUrl as child elements; each field has a plain getter
 * and setter.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * Body of a file message (type 3): the file's name, size, address and how long the server keeps it.
 */
@XStreamAlias("file")
public class FileMsg implements Serializable {

    private String fileName;
    /**
     * fileSize is a boxed Long and may be null, while validity is an int that reads 0 until set.
     */
    @XStreamAsAttribute
    private Long fileSize;
    private String fileUrl;
    @XStreamAsAttribute
    private int validity;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

}
