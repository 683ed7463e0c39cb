/*
 * Request body describing a stored file: bucket, MIME type, name, size and ossFileId. The fields
 * carry no SerializedName, so Gson writes them under their Java field names, fileMIME included.
 */
package com.torvodex.common.httpmodule.entity.request;

public class AddCloudFileReq {
    private String  bucket;

    private String  fileMIME;

    private String  fileName;

    /**
     * A long, so sizes beyond the int range fit.
     */
    private long    fileSize;

    private String  ossFileId;

    /**
     * Leaves every string null and fileSize 0, for callers that fill the fields through setters.
     */
    public AddCloudFileReq(){

    }
    /**
     * The argument order differs from toString's order. All parameters but fileSize are strings,
     * so swapped arguments still compile and send the wrong values.
     */
    public AddCloudFileReq(String bucket, String fileMIME, String fileName, long fileSize, String ossFileId) {
        this.bucket = bucket;
        this.fileMIME = fileMIME;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.ossFileId = ossFileId;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFileMIME() {
        return fileMIME;
    }

    public void setFileMIME(String fileMIME) {
        this.fileMIME = fileMIME;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getOssFileId() {
        return ossFileId;
    }

    public void setOssFileId(String ossFileId) {
        this.ossFileId = ossFileId;
    }

    @Override
    public String toString() {
        return "AddCloudFileReq{" +
                "ossFileId='" + ossFileId + '\'' +
                ", fileSize=" + fileSize +
                ", fileName='" + fileName + '\'' +
                ", fileMIME='" + fileMIME + '\'' +
                ", bucket='" + bucket + '\'' +
                '}';
    }
}
